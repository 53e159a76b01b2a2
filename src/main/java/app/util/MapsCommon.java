package app.util;

import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

/** The common map functions behind MapsKt, forwarded to kotlin-stdlib. */
final class MapsCommon {
    static <K, V> Map<K, V> emptyMap() { return kotlin.collections.MapsKt.emptyMap(); }

    static <K, V> V getValue(Map<K, ? extends V> map, K key) { return kotlin.collections.MapsKt.getValue(map, key); }

    static HashMap hashMapOf(Pair... pairs) { return kotlin.collections.MapsKt.hashMapOf(pairs); }

    static Map mapOf(Pair... pairs) { return kotlin.collections.MapsKt.mapOf(pairs); }

    static Map linkedMapOf(Pair... pairs) { return kotlin.collections.MapsKt.linkedMapOf(pairs); }

    static <K, V> Map<K, V> pairsToMap(Iterable<? extends Pair<? extends K, ? extends V>> pairs) { return kotlin.collections.MapsKt.toMap(pairs); }

    static <K, V> Map<K, V> copyToMap(Map<? extends K, ? extends V> map) { return kotlin.collections.MapsKt.toMap(map); }
}
