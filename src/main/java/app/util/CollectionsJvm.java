package app.util;

import java.util.List;

/** The JVM-only list builders behind CollectionsKt, forwarded to kotlin-stdlib. */
final class CollectionsJvm {
    static <T> List<T> listOf(T element) { return kotlin.collections.CollectionsKt.listOf(element); }
}
