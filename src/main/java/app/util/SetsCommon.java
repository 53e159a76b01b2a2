package app.util;

import java.util.Set;

/** The common set builders behind SetsKt, forwarded to kotlin-stdlib. */
final class SetsCommon {
    static <T> Set<T> emptySet() { return kotlin.collections.SetsKt.emptySet(); }

    @SafeVarargs
    static <T> Set<T> setOf(T... elements) { return kotlin.collections.SetsKt.setOf(elements); }
}
