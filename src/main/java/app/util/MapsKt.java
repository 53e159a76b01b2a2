/*
 * Kotlin map helpers for Java callers; in the vararg builders a later pair overwrites an earlier
 * one with the same key.
 */
package app.util;

import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

/**
 * A static facade whose methods forward unchanged to kotlin-stdlib's MapsKt. Null, empty and
 * duplicate input is handled by those callees.
 */
public final class MapsKt {
    public static final int mapCapacity(int expectedSize) {
        // HashMap capacity for expectedSize entries at load factor 0.75: 12 gives 12 / 0.75 + 1 =
        // 17, and sizes below 3 give expectedSize + 1.
        return kotlin.collections.MapsKt.mapCapacity(expectedSize);
    }

    public static final <K, V> Map<K, V> mapOfPair(Pair<? extends K, ? extends V> pair) {
        // A read-only map holding that single entry.
        return kotlin.collections.MapsKt.mapOf(pair);
    }

    public static final <K, V> Map<K, V> emptyMap() {
        return kotlin.collections.MapsKt.emptyMap();
    }

    public static final <K, V> V getValue(Map<K, ? extends V> map, K key) {
        // Throws NoSuchElementException when the key is missing.
        return kotlin.collections.MapsKt.getValue(map, key);
    }

    public static final HashMap hashMapOf(Pair... pairs) {
        return kotlin.collections.MapsKt.hashMapOf(pairs);
    }

    public static final Map mapOf(Pair... pairs) {
        return kotlin.collections.MapsKt.mapOf(pairs);
    }

    public static final Map linkedMapOf(Pair... pairs) {
        // Keeps the pairs in insertion order.
        return kotlin.collections.MapsKt.linkedMapOf(pairs);
    }

    public static final <K, V> Map<K, V> pairsToMap(Iterable<? extends Pair<? extends K, ? extends V>> pairs){
        return kotlin.collections.MapsKt.toMap(pairs);
    }

    public static final <K, V> Map<K, V> copyToMap(Map<? extends K, ? extends V> map) {
        // A new map copy, so later changes to the source don't show in it.
        return kotlin.collections.MapsKt.toMap(map);
    }
}
