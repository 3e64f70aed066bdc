// Stand-in for the platform's runtime entity type: a name and the keys of its properties.
package kd.bos.entity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class MainEntityType {

    private final String name;
    private final Set<String> properties;

    public MainEntityType(String name, String... properties) {
        this.name = name;
        this.properties = new HashSet<>(Arrays.asList(properties));
    }

    public String getName() {
        return name;
    }

    /**
     * The property's key, or null when the type has no such property.
     */
    public String findProperty(String key) {
        return properties.contains(key) ? key : null;
    }
}
