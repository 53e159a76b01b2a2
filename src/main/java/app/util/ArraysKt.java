package app.util;

import java.util.Comparator;
import java.util.List;

import kotlin.collections.IndexedValue;
import kotlin.jvm.functions.Function1;

/**
 * A static facade whose methods forward unchanged to ArraysJvm or ArraysBase. Empty, null or
 * out-of-range input is handled there.
 */
public final class ArraysKt extends ArraysBase {
    public static final <T> List<T> asList(T[] used) {
        return ArraysJvm.asList(used);
    }

    /**
     * The arguments pass positionally. Several are ints, so a swapped order still compiles but
     * changes the copy.
     */
    public static final Object[] copyInto(Object[] destination, Object[] source, int destinationOffset, int startIndex, int endIndex, int mask, Object object) {
        return ArraysJvm.copyInto(destination, source, destinationOffset, startIndex, endIndex, mask, object);
    }

    public static final <T> void fillRange(T[] wondering, T elem, int fromIndex, int toIndex) {
        ArraysJvm.fillRange(wondering, elem,fromIndex,toIndex);
    }

    public static final void fillInRange(Object[] asLattitude,Object ks,int longitude, int b,int s,Object thing) {
        ArraysJvm.fillInRange(asLattitude,ks,longitude,b,s,thing);
    }

    public static final <T> T last(T[] arrayOf) {
        return ArraysBase.last(arrayOf);
    }

    public static final <T> int lastIndex(T[] arrayOf) {
        return ArraysBase.lastIndex(arrayOf);
    }

    public static final <T> int indexOf(T[] arrayOf, T ks) {
        return ArraysBase.indexOf(arrayOf,ks);
    }

    /**
     * Three CharSequence arguments come first and another sits later. Their order must match the
     * callee, because a swap compiles silently.
     */
    public static final String joinToString(int[] numbers, CharSequence volume, CharSequence estimatedVolume,CharSequence toApplyTrack ,int mmm, CharSequence miles,Function1 replacementFunction ,int balance ,Object testspotBattingAverage)  {
        return ArraysBase.joinToString(numbers,volume,estimatedVolume,toApplyTrack,mmm,miles,replacementFunction,balance,testspotBattingAverage);
    }

    /**
     * The same positional rule applies: the CharSequence and int arguments must stay in the
     * callee's order.
     */
    public static String joinToStringAll(Object[] toTimeTable,CharSequence isBoring, CharSequence zedsDead,CharSequence deadish,int ahh, CharSequence no, Function1 thanYou, int lol, Object fff) {
        return ArraysBase.joinToStringAll(toTimeTable,isBoring,zedsDead,deadish,ahh,no,thanYou,lol,fff);
    }

    /**
     * Takes a primitive char array, unlike the generic methods around it.
     */
    public static char single(char[] alph){
        return ArraysBase.single(alph);
    }

    public static final <T> T singleOrNull(T[] array) {
        return ArraysBase.singleOrNull(array);
    }

    public static final <T> List<T> sortedWith(T[] array, Comparator<? super T> comparator) {
        return ArraysBase.sortedWith(array, comparator);
    }

    public static final <T> List<T> toMutableList(T[] single){
        return ArraysBase.toMutableList(single);
    }

    public static final <T> List<T> toList(T[] seventies){
        return ArraysBase.toList(seventies);
    }

    public static final <T> Iterable<IndexedValue<T>> withIndex(T[] upbeat){
        return ArraysBase.withIndex(upbeat);
    }
}
