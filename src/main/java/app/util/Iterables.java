package app.util;

/** Iterable access behind CollectionsKt, forwarded to kotlin-stdlib. */
final class Iterables {
    static <T> T elementAt(Iterable<? extends T> iterable, int index) { return kotlin.collections.CollectionsKt.elementAt(iterable, index); }
}
