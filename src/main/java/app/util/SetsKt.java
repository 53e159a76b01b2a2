package app.util;

import java.util.Set;

/**
 * A static facade forwarding to SetsJvm, SetsCommon or SetsBase. Their behaviour applies
 * unchanged.
 */
public final class SetsKt extends SetsBase {
    public static final <T> Set<T> setOfSingle(T element) {
        return SetsJvm.setOfSingle(element);
    }

    public static final <T> Set<T> emptySet() {
        return SetsCommon.emptySet();
    }

    public static final <T> Set<T> setOf(T... elements) {
        return SetsCommon.setOf(elements);
    }

    public static final <T> Set<T> union(Set<? extends T> a, Iterable<? extends T> b) {
        return SetsBase.union(a,b);
    }
}
