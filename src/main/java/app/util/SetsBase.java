package app.util;

import java.util.Set;

/** The set operations behind SetsKt, forwarded to kotlin-stdlib. */
class SetsBase {
    static <T> Set<T> union(Set<? extends T> a, Iterable<? extends T> b) { return kotlin.collections.CollectionsKt.union(a, b); }
}
