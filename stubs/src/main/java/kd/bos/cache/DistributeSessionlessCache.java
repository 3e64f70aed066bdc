// Stand-in for the platform's distributed cache: string entries grouped by type, in memory.
package kd.bos.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DistributeSessionlessCache {

    private final Map<String, Map<String, String>> types = new ConcurrentHashMap<>();

    public String get(String type, String key) {
        Map<String, String> entries = types.get(type);
        return entries == null ? null : entries.get(key);
    }

    public void put(String type, String key, String value) {
        types.computeIfAbsent(type, t -> new ConcurrentHashMap<>()).put(key, value);
    }

    public void remove(String type, String key) {
        Map<String, String> entries = types.get(type);
        if (entries != null) {
            entries.remove(key);
        }
    }

    /**
     * Drops each whole type.
     */
    public void remove(String... typesToRemove) {
        for (String type : typesToRemove) {
            types.remove(type);
        }
    }
}
