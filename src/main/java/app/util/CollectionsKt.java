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
 * A static facade in which each method forwards unchanged to CollectionsBase, CollectionsJvm,
 * CollectionsCommon, Iterables, MutableCollectionsJvm or MutableCollections. Behaviour on empty,
 * null or duplicate input belongs to those callees.
 */
public final class CollectionsKt extends CollectionsBase {
    public static final <T> int lastIndexOf(List<? extends T> list, T t) {
        return CollectionsBase.lastIndexOf(list, t);
    }

    /**
     * Every argument passes positionally to the callee. Four CharSequence and two int parameters
     * share types, so a reordering still compiles but swaps meanings.
     */
    public static final Appendable joinTo(Iterable iterable, Appendable appendable, CharSequence charSequence, CharSequence charSequence2, CharSequence charSequence3, int n, CharSequence charSequence4, Function1 l_22,int Object,Object objectt) {
        return CollectionsBase.joinTo(iterable, appendable, charSequence, charSequence2,charSequence3,n,charSequence4, l_22,Object, objectt);
    }

    /**
     * The same positional rule as joinTo: argument order must match CollectionsBase.joinToString
     * exactly.
     */
    public static String joinToString(Iterable iterable, CharSequence charSequence, CharSequence charSequence2, CharSequence charSequence3, int n, CharSequence charSequence4, Function1 l_22, int Object,Object objectt) {
        return CollectionsBase.joinToString(iterable, charSequence, charSequence2, charSequence3,n,charSequence4,l_22,Object,objectt);
    }

    public static final <T> T first(List<? extends T> oss) {
        return CollectionsBase.first(oss);
    }

    public static final <T> T last(List<? extends T> asd ) {
        return CollectionsBase.last(asd);
    }

    public static final <T extends Comparable<? super T>> T max(Iterable<? extends T> iterable) {
        return CollectionsBase.max(iterable);
    }

    public static final <T> List<T> plus(Collection<? extends T> collection, Iterable<? extends T> iterable) {
        return CollectionsBase.plus(collection,iterable);
    }

    public static final <T> List<T> plusElement(Collection<? extends T> collection, T t) {
        return CollectionsBase.plusElement(collection,t);
    }

    /**
     * firstOrNull takes any Iterable, while first, last and lastOrNull need a List.
     */
    public static final <T> T firstOrNull(Iterable<? extends T> iterable) {
        return CollectionsBase.firstOrNull(iterable);
    }

    public static final <T> T lastOrNull(List<? extends T> asdffffff ) {
        return CollectionsBase.lastOrNull(asdffffff);
    }

    /**
     * sortedWith returns a List, while sortWith below returns nothing, so any effect of sortWith
     * is on the list passed in.
     */
    public static final <T> List<T> sortedWith(Iterable<? extends T> showedUp, Comparator<? super T>comparator) {
        return CollectionsBase.sortedWith(showedUp,comparator);
    }

    public static final boolean[] toBooleanArray(Collection<Boolean> collection) {
        return CollectionsBase.toBooleanArray(collection);
    }

    public static final <T> HashSet<T> toHashSet(Iterable<? extends T> letsRippa) {
        return CollectionsBase.toHashSet(letsRippa);
    }

    public static final <T> List<T> toList(Iterable<? extends T> letsFlip) {
        return CollectionsBase.toList(letsFlip);
    }

    public static final <T> List<T> toMutableList(Collection<? extends T> allArrrrray ) {
        return CollectionsBase.toMutableList(allArrrrray);
    }

    public static final <T> Set<T> toSet(Iterable<? extends T> imOut) {
        return CollectionsBase.toSet(imOut);
    }

    public static  final <T> Set<T> toMutableSet(Iterable<? extends T> takeMeThere) {
        return CollectionsBase.toMutableSet(takeMeThere);
    }

    public static final <T> List<T> listOf(T element) {
        return CollectionsJvm.listOf(element);
    }

    public static final <T> ArrayList<T> arrayListOf(T... values) {
        return CollectionsCommon.arrayListOf(values);
    }

    public static final <T> List<T> emptyList() {
        return CollectionsCommon.emptyList();
    }

    public static final IntRange indices(Collection<?> boss) {
        return CollectionsCommon.indices(boss);
    }

    public static final <T> int getLastIndex(List<? extends T> list){
        return CollectionsCommon.getLastIndex(list);
    }

    public static final <T> List<T> listOfAll(T... lemmeFinallySayIt) {
        return CollectionsCommon.listOfAll(lemmeFinallySayIt);
    }

    public static final <T> List<T> mutableListOf(T... yesImMut) {
        return CollectionsCommon.mutableListOf(yesImMut);
    }

    public static final <T> List<T> reversed(List<? extends T> reversal) {
        return CollectionsCommon.reversed(reversal);
    }

    public static final void shuffle(){
        CollectionsCommon.shuffle();
    }

    public static final <T> T elementAt(Iterable<? extends T> iterable, int index){
        return Iterables.elementAt(iterable,index);
    }

    /**
     * The void return means any result lands in the given list itself.
     */
    public static final <T> void sortWith(List<T> elephant, Comparator<? super T>elefanst){
        MutableCollectionsJvm.sortWith(elephant,elefanst);
    }

    public static final <T> boolean addAll(Collection<? super T> collection, Iterable<? extends T> animal){
        return MutableCollections.addAll(collection,animal);
    }

    /**
     * addAllArray takes an array, and addAll takes an Iterable. Both return the callee's boolean.
     */
    public static final <T> boolean addAllArray(Collection<? super T> whale, T[] ttt){
        return MutableCollections.addAllArray(whale,ttt);
    }

    /**
     * removeIfMatch returns the callee's boolean rather than the removed elements.
     */
    public static final <T> boolean removeIfMatch(List<T> list, Function1<? super T, Boolean> predicate){
        return MutableCollections.removeIfMatch(list,predicate);
    }

    /**
     * removeLast and removeFirst return an element of type T from the given list.
     */
    public static final <T> T removeLast(List<T> ninthGuest) {
        return MutableCollections.removeLast(ninthGuest);
    }

    public static final <T> T removeFirst(List<T> tenthGuest) {
        return MutableCollections.removeFirst(tenthGuest);
    }

    public static  final <T> Sequence<T> asSequence(Iterable<? extends T> iterable) {
        return CollectionsBase.asSequence(iterable);
    }

    public static final <T> boolean contains(Iterable<? extends T> bestBrand, T fanciful) {
        return CollectionsBase.contains(bestBrand, fanciful);
    }

    public static final <T> List<T> distinct(Iterable<? extends T> lifes){
        return CollectionsBase.distinct(lifes);
    }
    public static final <T> T single(List<? extends T> lif){
        return CollectionsBase.single(lif);
    }
}
