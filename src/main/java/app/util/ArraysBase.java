package app.util;

import java.util.Comparator;
import java.util.List;

import kotlin.collections.IndexedValue;
import kotlin.jvm.functions.Function1;

import static app.util.CollectionsBase.arg;

/** The array functions behind ArraysKt, forwarded to kotlin-stdlib. */
class ArraysBase {
    static <T> T last(T[] array) { return kotlin.collections.ArraysKt.last(array); }

    static <T> int lastIndex(T[] array) { return kotlin.collections.ArraysKt.getLastIndex(array); }

    static <T> int indexOf(T[] array, T element) { return kotlin.collections.ArraysKt.indexOf(array, element); }

    /** mask bits 1..32: separator, prefix, postfix, limit, truncated, transform take their defaults. */
    static String joinToString(int[] array, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int mask, Object unused) {
        return kotlin.collections.ArraysKt.joinToString(array, arg(mask, 1, separator, ", "), arg(mask, 2, prefix, ""),
                arg(mask, 4, postfix, ""), arg(mask, 8, limit, -1), arg(mask, 16, truncated, "..."), arg(mask, 32, transform, null));
    }

    static String joinToStringAll(Object[] array, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int mask, Object unused) {
        return kotlin.collections.ArraysKt.joinToString(array, arg(mask, 1, separator, ", "), arg(mask, 2, prefix, ""),
                arg(mask, 4, postfix, ""), arg(mask, 8, limit, -1), arg(mask, 16, truncated, "..."), arg(mask, 32, transform, null));
    }

    static char single(char[] array) { return kotlin.collections.ArraysKt.single(array); }

    static <T> T singleOrNull(T[] array) { return kotlin.collections.ArraysKt.singleOrNull(array); }

    static <T> List<T> sortedWith(T[] array, Comparator<? super T> comparator) { return kotlin.collections.ArraysKt.sortedWith(array, comparator); }

    static <T> List<T> toMutableList(T[] array) { return kotlin.collections.ArraysKt.toMutableList(array); }

    static <T> List<T> toList(T[] array) { return kotlin.collections.ArraysKt.toList(array); }

    static <T> Iterable<IndexedValue<T>> withIndex(T[] array) { return kotlin.collections.ArraysKt.withIndex(array); }
}
