package app.util;

import java.util.Comparator;
import java.util.List;

/** In-place list sorting behind CollectionsKt, forwarded to kotlin-stdlib. */
final class MutableCollectionsJvm {
    static <T> void sortWith(List<T> list, Comparator<? super T> comparator) { kotlin.collections.CollectionsKt.sortWith(list, comparator); }
}
