package app.util;

import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

/**
 * A static facade whose methods forward unchanged to MapsJvm or MapsCommon. Null, empty and
 * duplicate input is handled by those callees.
 */
public final class MapsKt extends MapsBase {
    public static final int mapCapacity(int expectedSize) {
        return MapsJvm.mapCapacity(expectedSize);
    }

    public static final <K, V> Map<K, V> mapOfPair(Pair<? extends K, ? extends V> pair) {
        return MapsJvm.mapOfPair(pair);
    }

    public static final <K, V> Map<K, V> emptyMap() {
        return MapsCommon.emptyMap();
    }

    public static final <K, V> V getValue(Map<K, ? extends V> map, K key) {
        return MapsCommon.getValue(map, key);
    }

    /**
     * hashMapOf, mapOf and linkedMapOf take and return raw types, so callers get unchecked
     * conversions.
     */
    public static final HashMap hashMapOf(Pair... pairs) {
        return MapsCommon.hashMapOf(pairs);
    }

    public static final Map mapOf(Pair... pairs) {
        return MapsCommon.mapOf(pairs);
    }

    public static final Map linkedMapOf(Pair... pairs) {
        return MapsCommon.linkedMapOf(pairs);
    }

    public static final <K, V> Map<K, V> pairsToMap(Iterable<? extends Pair<? extends K, ? extends V>> pairs){
        return MapsCommon.pairsToMap(pairs);
    }

    public static final <K, V> Map<K, V> copyToMap(Map<? extends K, ? extends V> map) {
        return MapsCommon.copyToMap(map);
    }
}
