package app.util;

import java.util.Map;

import kotlin.Pair;

/** The JVM map functions behind MapsKt, forwarded to kotlin-stdlib. */
final class MapsJvm {
    static int mapCapacity(int expectedSize) { return kotlin.collections.MapsKt.mapCapacity(expectedSize); }

    static <K, V> Map<K, V> mapOfPair(Pair<? extends K, ? extends V> pair) { return kotlin.collections.MapsKt.mapOf(pair); }
}
