package app.util;

import java.util.Collection;
import java.util.List;

import kotlin.jvm.functions.Function1;

/** In-place collection changes behind CollectionsKt, forwarded to kotlin-stdlib. */
final class MutableCollections {
    static <T> boolean addAll(Collection<? super T> collection, Iterable<? extends T> elements) { return kotlin.collections.CollectionsKt.addAll(collection, elements); }

    static <T> boolean addAllArray(Collection<? super T> collection, T[] elements) { return kotlin.collections.CollectionsKt.addAll(collection, elements); }

    /** Removes the elements matching predicate; true when any was removed. */
    static <T> boolean removeIfMatch(List<T> list, Function1<? super T, Boolean> predicate) { return kotlin.collections.CollectionsKt.removeAll(list, predicate); }

    static <T> T removeLast(List<T> list) { return kotlin.collections.CollectionsKt.removeLast(list); }

    static <T> T removeFirst(List<T> list) { return kotlin.collections.CollectionsKt.removeFirst(list); }
}
