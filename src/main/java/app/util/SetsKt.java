package app.util;

import java.util.Set;

/**
 * A static facade forwarding to kotlin-stdlib's SetsKt and CollectionsKt. Their behaviour
 * applies unchanged.
 */
public final class SetsKt {
    public static final <T> Set<T> setOfSingle(T element) {
        return kotlin.collections.SetsKt.setOf(element);
    }

    public static final <T> Set<T> emptySet() {
        return kotlin.collections.SetsKt.emptySet();
    }

    public static final <T> Set<T> setOf(T... elements) {
        return kotlin.collections.SetsKt.setOf(elements);
    }

    public static final <T> Set<T> union(Set<? extends T> a, Iterable<? extends T> b) {
        return kotlin.collections.CollectionsKt.union(a, b);
    }
}
