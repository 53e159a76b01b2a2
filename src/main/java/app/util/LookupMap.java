package app.util;

import java.util.Map;

import f3.MapMarker;

/**
 * Package-private Map type that adds lookup to the standard operations.
 */
interface LookupMap<K, V> extends Map<K, V>, MapMarker {
    V lookup(K key);
}
