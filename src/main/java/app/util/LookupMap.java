package app.util;

import java.util.Map;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * Adds a lookup(key) accessor to Map, together with a kotlin-stdlib marker interface.
 */
interface LookupMap<K, V> extends Map<K, V>, KMappedMarker {
    V lookup(K key);
}
