package app.util;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

/**
 * The Iterable and List functions behind CollectionsKt, forwarded to kotlin-stdlib.
 */
class CollectionsBase {
    /** Kotlin's default-argument mask: bit set means the parameter takes its default. */
    static <T> T arg(int mask, int bit, T value, T byDefault) {
        return (mask & bit) != 0 ? byDefault : value;
    }

    /** Bit 1 is buffer (no default); separator, prefix, postfix, limit, truncated, transform follow. */
    static Appendable joinTo(Iterable iterable, Appendable buffer, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int mask, Object unused) {
        return kotlin.collections.CollectionsKt.joinTo(iterable, buffer, arg(mask, 2, separator, ", "), arg(mask, 4, prefix, ""),
                arg(mask, 8, postfix, ""), arg(mask, 16, limit, -1), arg(mask, 32, truncated, "..."), arg(mask, 64, transform, null));
    }

    static String joinToString(Iterable iterable, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int mask, Object unused) {
        return kotlin.collections.CollectionsKt.joinToString(iterable, arg(mask, 1, separator, ", "), arg(mask, 2, prefix, ""),
                arg(mask, 4, postfix, ""), arg(mask, 8, limit, -1), arg(mask, 16, truncated, "..."), arg(mask, 32, transform, null));
    }

    static <T> int lastIndexOf(List<? extends T> list, T t) { return kotlin.collections.CollectionsKt.lastIndexOf(list, t); }

    static <T> T first(List<? extends T> list) { return kotlin.collections.CollectionsKt.first(list); }

    static <T> T last(List<? extends T> list) { return kotlin.collections.CollectionsKt.last(list); }

    static <T extends Comparable<? super T>> T max(Iterable<? extends T> iterable) { return kotlin.collections.CollectionsKt.maxOrThrow(iterable); }

    static <T> List<T> plus(Collection<? extends T> collection, Iterable<? extends T> iterable) { return kotlin.collections.CollectionsKt.plus(collection, iterable); }

    static <T> List<T> plusElement(Collection<? extends T> collection, T t) { return kotlin.collections.CollectionsKt.plus(collection, t); }

    static <T> T firstOrNull(Iterable<? extends T> iterable) { return kotlin.collections.CollectionsKt.firstOrNull(iterable); }

    static <T> T lastOrNull(List<? extends T> list) { return kotlin.collections.CollectionsKt.lastOrNull(list); }

    static <T> List<T> sortedWith(Iterable<? extends T> iterable, Comparator<? super T> comparator) { return kotlin.collections.CollectionsKt.sortedWith(iterable, comparator); }

    static boolean[] toBooleanArray(Collection<Boolean> collection) { return kotlin.collections.CollectionsKt.toBooleanArray(collection); }

    static <T> HashSet<T> toHashSet(Iterable<? extends T> iterable) { return kotlin.collections.CollectionsKt.toHashSet(iterable); }

    static <T> List<T> toList(Iterable<? extends T> iterable) { return kotlin.collections.CollectionsKt.toList(iterable); }

    static <T> List<T> toMutableList(Collection<? extends T> collection) { return kotlin.collections.CollectionsKt.toMutableList(collection); }

    static <T> Set<T> toSet(Iterable<? extends T> iterable) { return kotlin.collections.CollectionsKt.toSet(iterable); }

    static <T> Set<T> toMutableSet(Iterable<? extends T> iterable) { return kotlin.collections.CollectionsKt.toMutableSet(iterable); }

    static <T> Sequence<T> asSequence(Iterable<? extends T> iterable) { return kotlin.collections.CollectionsKt.asSequence(iterable); }

    static <T> boolean contains(Iterable<? extends T> iterable, T element) { return kotlin.collections.CollectionsKt.contains(iterable, element); }

    static <T> List<T> distinct(Iterable<? extends T> iterable) { return kotlin.collections.CollectionsKt.distinct(iterable); }

    static <T> T single(List<? extends T> list) { return kotlin.collections.CollectionsKt.single(list); }
}
