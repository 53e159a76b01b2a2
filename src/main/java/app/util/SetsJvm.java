package app.util;

import java.util.Set;

/** The JVM set builders behind SetsKt, forwarded to kotlin-stdlib. */
final class SetsJvm {
    static <T> Set<T> setOfSingle(T element) { return kotlin.collections.SetsKt.setOf(element); }
}
