// Stand-in for the platform's deploy binder: ORM types registered by name.
package kd.bos.metadata.deploy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeployMetadataBinder {

    private static final Map<String, Class<?>> TYPES = new ConcurrentHashMap<>();

    public static void putDataEntityType(String name, Class<?> type) {
        TYPES.put(name, type);
    }
}
