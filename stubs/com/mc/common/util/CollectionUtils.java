// Stand-in for the maker's common library: copies and changes of shared collections made while holding the collection's lock.
package com.mc.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every method synchronizes on the collection or map it is given, so callers that guard their
 * collections the same way get consistent copies to iterate over.
 */
public class CollectionUtils {

    public static <T> Collection<T> copySyncronous(Collection<T> collection) {
        synchronized (collection) {
            return new ArrayList<T>(collection);
        }
    }

    public static <T> List<T> copySyncronous(List<T> list) {
        synchronized (list) {
            return new ArrayList<T>(list);
        }
    }

    public static <T> Set<T> copySyncronous(Set<T> set) {
        synchronized (set) {
            return new LinkedHashSet<T>(set);
        }
    }

    public static <K, V> Map<K, V> copySyncronous(Map<K, V> map) {
        synchronized (map) {
            return new LinkedHashMap<K, V>(map);
        }
    }

    public static <K, V> Set<K> copyKeysSyncronous(Map<K, V> map) {
        synchronized (map) {
            return new LinkedHashSet<K>(map.keySet());
        }
    }

    public static <K, V> Collection<V> copyValuesSyncronous(Map<K, V> map) {
        synchronized (map) {
            return new ArrayList<V>(map.values());
        }
    }

    /** Copies of the entries, which do not change with the map. */
    public static <K, V> Collection<Map.Entry<K, V>> copyEntriesSyncronous(Map<K, V> map) {
        synchronized (map) {
            List<Map.Entry<K, V>> entries = new ArrayList<Map.Entry<K, V>>(map.size());
            for (Map.Entry<K, V> entry : map.entrySet()) {
                entries.add(new java.util.AbstractMap.SimpleImmutableEntry<K, V>(entry));
            }
            return entries;
        }
    }

    public static <T> boolean addSyncronous(Collection<T> collection, T element) {
        synchronized (collection) {
            return collection.add(element);
        }
    }

    public static <T> boolean removeSyncronous(Collection<T> collection, T element) {
        synchronized (collection) {
            return collection.remove(element);
        }
    }

    public static <K, V> V putSyncronous(Map<K, V> map, K key, V value) {
        synchronized (map) {
            return map.put(key, value);
        }
    }
}
