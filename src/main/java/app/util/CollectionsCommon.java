package app.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.ranges.IntRange;

/** The common list builders and helpers behind CollectionsKt, forwarded to kotlin-stdlib. */
final class CollectionsCommon {
    @SafeVarargs
    static <T> ArrayList<T> arrayListOf(T... values) { return kotlin.collections.CollectionsKt.arrayListOf(values); }

    static <T> List<T> emptyList() { return kotlin.collections.CollectionsKt.emptyList(); }

    static IntRange indices(Collection<?> collection) { return kotlin.collections.CollectionsKt.getIndices(collection); }

    static <T> int getLastIndex(List<? extends T> list) { return kotlin.collections.CollectionsKt.getLastIndex(list); }

    @SafeVarargs
    static <T> List<T> listOfAll(T... elements) { return kotlin.collections.CollectionsKt.listOf(elements); }

    @SafeVarargs
    static <T> List<T> mutableListOf(T... elements) { return kotlin.collections.CollectionsKt.mutableListOf(elements); }

    static <T> List<T> reversed(List<? extends T> list) { return kotlin.collections.CollectionsKt.reversed(list); }

    /** Called without a list, so there is nothing to shuffle. */
    static void shuffle() {
    }
}
