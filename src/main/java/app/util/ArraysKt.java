/*
 * Forwards array helpers to kotlin-stdlib for Java callers and turns Kotlin's default-argument
 * convention into plain calls: where a method takes a mask, each set bit, read through
 * CollectionsKt.arg, replaces the matching parameter with Kotlin's default.
 */
package app.util;

import java.util.Comparator;
import java.util.List;

import kotlin.collections.IndexedValue;
import kotlin.jvm.functions.Function1;

import static app.util.CollectionsKt.arg;

/**
 * A static facade whose methods forward unchanged to kotlin-stdlib's ArraysKt. Empty, null or
 * out-of-range input is handled there.
 */
public final class ArraysKt {
    /**
     * Returns a fixed-size list view backed by the array, so writes to one show in the other.
     */
    public static final <T> List<T> asList(T[] array) {
        return kotlin.collections.ArraysKt.asList(array);
    }

    /**
     * Destination comes first here but is passed second to the callee. Bits 2, 4 and 8 default
     * destinationOffset to 0, startIndex to 0 and endIndex to source.length; with mask 8 and
     * startIndex 3, elements from index 3 to the end of source are copied. The destination array
     * is returned.
     */
    public static final Object[] copyInto(Object[] destination, Object[] source, int destinationOffset, int startIndex, int endIndex, int mask, Object unused) {
        return kotlin.collections.ArraysKt.copyInto(source, destination, arg(mask, 2, destinationOffset, 0),
                arg(mask, 4, startIndex, 0), arg(mask, 8, endIndex, source.length));
    }

    /**
     * Unlike fillInRange, both bounds are required; toIndex is exclusive.
     */
    public static final <T> void fillRange(T[] array, T element, int fromIndex, int toIndex) {
        kotlin.collections.ArraysKt.fill(array, element, fromIndex, toIndex);
    }

    /**
     * Bit 2 defaults fromIndex to 0 and bit 4 defaults toIndex to array.length, so mask 6 fills
     * the whole array.
     */
    public static final void fillInRange(Object[] array, Object element, int fromIndex, int toIndex, int mask, Object unused) {
        kotlin.collections.ArraysKt.fill(array, element, arg(mask, 2, fromIndex, 0), arg(mask, 4, toIndex, array.length));
    }

    /**
     * Throws NoSuchElementException for an empty array.
     */
    public static final <T> T last(T[] array) {
        return kotlin.collections.ArraysKt.last(array);
    }

    /**
     * Gives array.length - 1, so -1 for an empty array.
     */
    public static final <T> int lastIndex(T[] array) {
        return kotlin.collections.ArraysKt.getLastIndex(array);
    }

    /**
     * Index of the first equal element, or -1 when absent.
     */
    public static final <T> int indexOf(T[] array, T element) {
        return kotlin.collections.ArraysKt.indexOf(array, element);
    }

    /**
     * Bits 1 to 32 select defaults for separator, prefix, postfix, limit, truncated and transform,
     * in that order, and limit -1 means no limit; with mask 62, [1, 2, 3] and separator ";" give
     * "1;2;3".
     */
    public static final String joinToString(int[] array, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int mask, Object unused) {
        return kotlin.collections.ArraysKt.joinToString(array, arg(mask, 1, separator, ", "), arg(mask, 2, prefix, ""),
                arg(mask, 4, postfix, ""), arg(mask, 8, limit, -1), arg(mask, 16, truncated, "..."), arg(mask, 32, transform, null));
    }

    /**
     * Same mask layout as the int[] joinToString, applied to object arrays.
     */
    public static String joinToStringAll(Object[] array, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int mask, Object unused) {
        return kotlin.collections.ArraysKt.joinToString(array, arg(mask, 1, separator, ", "), arg(mask, 2, prefix, ""),
                arg(mask, 4, postfix, ""), arg(mask, 8, limit, -1), arg(mask, 16, truncated, "..."), arg(mask, 32, transform, null));
    }

    /**
     * Throws unless the array holds exactly one char.
     */
    public static char single(char[] array){
        return kotlin.collections.ArraysKt.single(array);
    }

    /**
     * Gives null when the array is empty or has more than one element.
     */
    public static final <T> T singleOrNull(T[] array) {
        return kotlin.collections.ArraysKt.singleOrNull(array);
    }

    /**
     * Returns a new list sorted stably by the comparator; the array itself is left unchanged.
     */
    public static final <T> List<T> sortedWith(T[] array, Comparator<? super T> comparator) {
        return kotlin.collections.ArraysKt.sortedWith(array, comparator);
    }

    /**
     * A new growable list copied from the array, independent of it afterwards.
     */
    public static final <T> List<T> toMutableList(T[] array){
        return kotlin.collections.ArraysKt.toMutableList(array);
    }

    /**
     * A copy, so later writes to the array don't show in it.
     */
    public static final <T> List<T> toList(T[] array){
        return kotlin.collections.ArraysKt.toList(array);
    }

    /**
     * Lazily pairs each element with its index as an IndexedValue while iterating.
     */
    public static final <T> Iterable<IndexedValue<T>> withIndex(T[] array){
        return kotlin.collections.ArraysKt.withIndex(array);
    }
}
