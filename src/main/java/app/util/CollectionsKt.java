/*
 * Java-callable forwards to kotlin-stdlib helpers for lists, sets and iterables. Methods ending in
 * a mask and an extra Object follow Kotlin's default-argument convention, with arg deciding per
 * parameter whether the caller's value or Kotlin's default is used; the rest take and return
 * exactly what the stdlib function does.
 */
package app.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function1;
import kotlin.ranges.IntRange;
import kotlin.sequences.Sequence;

/**
 * A static facade in which each method forwards unchanged to kotlin-stdlib's CollectionsKt.
 * Behaviour on empty, null or duplicate input belongs to those callees.
 */
public final class CollectionsKt {
    /** Kotlin's default-argument mask: bit set means the parameter takes its default. */
    static <T> T arg(int mask, int bit, T value, T byDefault) {
        // With mask 6, bit 2 gives 6 & 2 = 2, so the default wins, while bit 1 gives 6 & 1 = 0, so
        // value is kept; mask 0 keeps every caller value.
        return (mask & bit) != 0 ? byDefault : value;
    }

    /**
     * Index of the last equal element, or -1 when absent.
     */
    public static final <T> int lastIndexOf(List<? extends T> list, T t) {
        return kotlin.collections.CollectionsKt.lastIndexOf(list, t);
    }

    /**
     * Bit 1 is not read here, so separator starts at bit 2, one bit higher than in joinToString;
     * mask 4 defaults only the prefix. The same buffer comes back after the text is appended.
     */
    public static final Appendable joinTo(Iterable iterable, Appendable buffer, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int mask, Object unused) {
        return kotlin.collections.CollectionsKt.joinTo(iterable, buffer, arg(mask, 2, separator, ", "), arg(mask, 4, prefix, ""),
                arg(mask, 8, postfix, ""), arg(mask, 16, limit, -1), arg(mask, 32, truncated, "..."), arg(mask, 64, transform, null));
    }

    /**
     * The same positional rule as joinTo: argument order must match kotlin-stdlib's joinToString
     * exactly.
     */
    public static String joinToString(Iterable iterable, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int mask, Object unused) {
        // Bits run from 1 for separator to 32 for transform; with mask 55, limit 2 and [a, b, c],
        // the result is "a, b, ...".
        return kotlin.collections.CollectionsKt.joinToString(iterable, arg(mask, 1, separator, ", "), arg(mask, 2, prefix, ""),
                arg(mask, 4, postfix, ""), arg(mask, 8, limit, -1), arg(mask, 16, truncated, "..."), arg(mask, 32, transform, null));
    }

    /**
     * Throws NoSuchElementException on an empty list.
     */
    public static final <T> T first(List<? extends T> list) {
        return kotlin.collections.CollectionsKt.first(list);
    }

    /**
     * Throws NoSuchElementException on an empty list.
     */
    public static final <T> T last(List<? extends T> list) {
        return kotlin.collections.CollectionsKt.last(list);
    }

    /**
     * Calls maxOrThrow, so an empty iterable throws NoSuchElementException rather than giving
     * null.
     */
    public static final <T extends Comparable<? super T>> T max(Iterable<? extends T> iterable) {
        return kotlin.collections.CollectionsKt.maxOrThrow(iterable);
    }

    /**
     * Returns a new list: the collection's elements followed by the iterable's.
     */
    public static final <T> List<T> plus(Collection<? extends T> collection, Iterable<? extends T> iterable) {
        return kotlin.collections.CollectionsKt.plus(collection, iterable);
    }

    /**
     * A new list with t appended; the input collection is untouched.
     */
    public static final <T> List<T> plusElement(Collection<? extends T> collection, T t) {
        return kotlin.collections.CollectionsKt.plus(collection, t);
    }

    /**
     * Gives null for an empty iterable.
     */
    public static final <T> T firstOrNull(Iterable<? extends T> iterable) {
        return kotlin.collections.CollectionsKt.firstOrNull(iterable);
    }

    /**
     * Gives null for an empty list.
     */
    public static final <T> T lastOrNull(List<? extends T> list) {
        return kotlin.collections.CollectionsKt.lastOrNull(list);
    }

    /**
     * Stable sort into a new list; equal elements keep their order.
     */
    public static final <T> List<T> sortedWith(Iterable<? extends T> iterable, Comparator<? super T> comparator) {
        return kotlin.collections.CollectionsKt.sortedWith(iterable, comparator);
    }

    /**
     * Unboxes in iteration order into a primitive array.
     */
    public static final boolean[] toBooleanArray(Collection<Boolean> collection) {
        return kotlin.collections.CollectionsKt.toBooleanArray(collection);
    }

    /**
     * Duplicates collapse by equals into one entry.
     */
    public static final <T> HashSet<T> toHashSet(Iterable<? extends T> iterable) {
        return kotlin.collections.CollectionsKt.toHashSet(iterable);
    }

    /**
     * A copy in iteration order.
     */
    public static final <T> List<T> toList(Iterable<? extends T> iterable) {
        return kotlin.collections.CollectionsKt.toList(iterable);
    }

    /**
     * An independent copy the caller may change.
     */
    public static final <T> List<T> toMutableList(Collection<? extends T> collection) {
        return kotlin.collections.CollectionsKt.toMutableList(collection);
    }

    /**
     * Duplicates are dropped, keeping first-seen iteration order.
     */
    public static final <T> Set<T> toSet(Iterable<? extends T> iterable) {
        return kotlin.collections.CollectionsKt.toSet(iterable);
    }

    /**
     * A LinkedHashSet copy the caller may modify.
     */
    public static  final <T> Set<T> toMutableSet(Iterable<? extends T> iterable) {
        return kotlin.collections.CollectionsKt.toMutableSet(iterable);
    }

    /**
     * A read-only list of exactly one element.
     */
    public static final <T> List<T> listOf(T element) {
        return kotlin.collections.CollectionsKt.listOf(element);
    }

    /**
     * Copies the values into a new ArrayList; no values give an empty one.
     */
    public static final <T> ArrayList<T> arrayListOf(T... values) {
        return kotlin.collections.CollectionsKt.arrayListOf(values);
    }

    /**
     * A shared read-only empty list.
     */
    public static final <T> List<T> emptyList() {
        return kotlin.collections.CollectionsKt.emptyList();
    }

    /**
     * The range 0..size-1; an empty collection gives 0..-1, which iterates nothing.
     */
    public static final IntRange indices(Collection<?> collection) {
        return kotlin.collections.CollectionsKt.getIndices(collection);
    }

    /**
     * Gives size - 1, so -1 for an empty list.
     */
    public static final <T> int getLastIndex(List<? extends T> list){
        return kotlin.collections.CollectionsKt.getLastIndex(list);
    }

    /**
     * No elements give the empty list.
     */
    public static final <T> List<T> listOfAll(T... elements) {
        return kotlin.collections.CollectionsKt.listOf(elements);
    }

    /**
     * A new modifiable list holding the elements in order.
     */
    public static final <T> List<T> mutableListOf(T... elements) {
        return kotlin.collections.CollectionsKt.mutableListOf(elements);
    }

    /**
     * A new list in reverse order; the input is unchanged.
     */
    public static final <T> List<T> reversed(List<? extends T> list) {
        return kotlin.collections.CollectionsKt.reversed(list);
    }

    /** Called without a list, so there is nothing to shuffle. */
    public static final void shuffle(){
    }

    /**
     * Throws IndexOutOfBoundsException when index is outside the elements.
     */
    public static final <T> T elementAt(Iterable<? extends T> iterable, int index){
        return kotlin.collections.CollectionsKt.elementAt(iterable, index);
    }

    /**
     * Sorts the list in place and stably; lists of size 0 or 1 are left as they are.
     */
    public static final <T> void sortWith(List<T> list, Comparator<? super T> comparator){
        kotlin.collections.CollectionsKt.sortWith(list, comparator);
    }

    /**
     * True only if the collection changed, so adding values a set already holds gives false.
     */
    public static final <T> boolean addAll(Collection<? super T> collection, Iterable<? extends T> elements){
        return kotlin.collections.CollectionsKt.addAll(collection, elements);
    }

    /**
     * Array counterpart of addAll with the same true-on-change result.
     */
    public static final <T> boolean addAllArray(Collection<? super T> collection, T[] elements){
        return kotlin.collections.CollectionsKt.addAll(collection, elements);
    }

    /**
     * Removes every element the predicate accepts and reports whether any were removed.
     */
    public static final <T> boolean removeIfMatch(List<T> list, Function1<? super T, Boolean> predicate){
        return kotlin.collections.CollectionsKt.removeAll(list, predicate);
    }

    /**
     * Throws NoSuchElementException on an empty list.
     */
    public static final <T> T removeLast(List<T> list) {
        return kotlin.collections.CollectionsKt.removeLast(list);
    }

    /**
     * Throws NoSuchElementException on an empty list.
     */
    public static final <T> T removeFirst(List<T> list) {
        return kotlin.collections.CollectionsKt.removeFirst(list);
    }

    /**
     * A lazy Sequence over the iterable; nothing is read until the sequence is iterated.
     */
    public static  final <T> Sequence<T> asSequence(Iterable<? extends T> iterable) {
        return kotlin.collections.CollectionsKt.asSequence(iterable);
    }

    /**
     * Matches by equals; a Collection answers through its own contains.
     */
    public static final <T> boolean contains(Iterable<? extends T> iterable, T element) {
        return kotlin.collections.CollectionsKt.contains(iterable, element);
    }

    /**
     * Keeps the first occurrence of each value, in iteration order.
     */
    public static final <T> List<T> distinct(Iterable<? extends T> iterable){
        return kotlin.collections.CollectionsKt.distinct(iterable);
    }
    /**
     * Throws NoSuchElementException when empty and IllegalArgumentException when the list has more
     * than one element.
     */
    public static final <T> T single(List<? extends T> list){
        return kotlin.collections.CollectionsKt.single(list);
    }
}
