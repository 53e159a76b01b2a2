package app.util;

import java.util.List;

import static app.util.CollectionsBase.arg;

/** The JVM array functions behind ArraysKt, forwarded to kotlin-stdlib. */
final class ArraysJvm {
    static <T> List<T> asList(T[] array) { return kotlin.collections.ArraysKt.asList(array); }

    /** Copies source[startIndex, endIndex) into destination at destinationOffset; mask 2, 4, 8 default those to 0, 0, source size. */
    static Object[] copyInto(Object[] destination, Object[] source, int destinationOffset, int startIndex, int endIndex, int mask, Object unused) {
        return kotlin.collections.ArraysKt.copyInto(source, destination, arg(mask, 2, destinationOffset, 0),
                arg(mask, 4, startIndex, 0), arg(mask, 8, endIndex, source.length));
    }

    static <T> void fillRange(T[] array, T element, int fromIndex, int toIndex) { kotlin.collections.ArraysKt.fill(array, element, fromIndex, toIndex); }

    /** fill with mask 2, 4 defaulting fromIndex to 0 and toIndex to the array size. */
    static void fillInRange(Object[] array, Object element, int fromIndex, int toIndex, int mask, Object unused) {
        kotlin.collections.ArraysKt.fill(array, element, arg(mask, 2, fromIndex, 0), arg(mask, 4, toIndex, array.length));
    }
}
