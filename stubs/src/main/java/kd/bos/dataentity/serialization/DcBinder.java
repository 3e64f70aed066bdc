// Stand-in for the platform's data-entity binder: turns an object's attributed properties into
// nested maps and back, whole or as the difference from a base object.
package kd.bos.dataentity.serialization;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.utils.OrmUtils;

public class DcBinder {

    /**
     * The root map names the object's class under this key.
     */
    private static final String TYPE = "_Type_";

    /**
     * The public getters that carry a property attribute, ordered by property name.
     */
    public static List<Method> properties(Class<?> type) {
        List<Method> getters = new ArrayList<>();
        for (Method getter : type.getMethods()) {
            if (getter.getParameterCount() == 0 && (getter.isAnnotationPresent(SimplePropertyAttribute.class)
                    || getter.isAnnotationPresent(ComplexPropertyAttribute.class)
                    || getter.isAnnotationPresent(CollectionPropertyAttribute.class))) {
                getters.add(getter);
            }
        }
        getters.sort(Comparator.comparing(OrmUtils::propertyName));
        return getters;
    }

    /**
     * Against a base object only the properties that differ are written: a nested object as its
     * own difference, a locale value as the locales that differ unless localeFull is set. With
     * localeOnly, simple properties other than locale values are left out.
     */
    public Map<String, Object> serialize(Object obj, Object base, boolean localeFull, boolean localeOnly) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(TYPE, obj.getClass().getName());
        map.putAll(write(obj, base, localeFull, localeOnly));
        return map;
    }

    private Map<String, Object> write(Object obj, Object base, boolean localeFull, boolean localeOnly) {
        Map<String, Object> map = new TreeMap<>();
        for (Method getter : properties(obj.getClass())) {
            boolean locale = getter.getReturnType() == LocaleString.class;
            if (localeOnly && !locale && getter.isAnnotationPresent(SimplePropertyAttribute.class)) {
                continue;
            }
            Object value = OrmUtils.invoke(getter, obj);
            Object old = base == null ? null : OrmUtils.invoke(getter, base);
            Object plain = plain(value, localeFull, localeOnly);
            if (base != null && Objects.equals(plain, plain(old, localeFull, localeOnly))) {
                continue;
            }
            if (value != null && old != null && locale && !localeFull) {
                ((Map<?, ?>) plain).entrySet().removeIf(e -> Objects.equals(e.getValue(), ((LocaleString) old).get(e.getKey())));
            } else if (value != null && old != null && getter.isAnnotationPresent(ComplexPropertyAttribute.class)) {
                plain = write(value, old, localeFull, localeOnly);
            }
            if (plain != null || base != null) {
                map.put(OrmUtils.propertyName(getter), plain);
            }
        }
        return map;
    }

    private Object plain(Object value, boolean localeFull, boolean localeOnly) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        } else if (value instanceof Date) {
            return ((Date) value).getTime();
        } else if (value instanceof LocaleString) {
            return new TreeMap<>((LocaleString) value);
        } else if (value instanceof List) {
            List<Object> items = new ArrayList<>();
            for (Object item : (List<?>) value) {
                items.add(plain(item, localeFull, localeOnly));
            }
            return items;
        }
        return write(value, null, localeFull, localeOnly);
    }

    /**
     * Reading starts from a copy of the base object, or else from a new object of the class that
     * the map names.
     */
    public Object deserialize(Map<?, ?> map, Object base) {
        Object obj = base != null ? deserialize(serialize(base, null, true, false), null)
                : OrmUtils.newInstance(forName((String) map.get(TYPE)));
        read(obj, map);
        return obj;
    }

    @SuppressWarnings("unchecked")
    private void read(Object obj, Map<?, ?> map) {
        for (Method getter : properties(obj.getClass())) {
            String name = OrmUtils.propertyName(getter);
            if (!map.containsKey(name)) {
                continue;
            }
            Object raw = map.get(name);
            Object current = OrmUtils.invoke(getter, obj);
            CollectionPropertyAttribute collection = getter.getAnnotation(CollectionPropertyAttribute.class);
            if (collection != null) {
                List<Object> list = current != null ? (List<Object>) current : new ArrayList<>();
                list.clear();
                for (Object item : raw instanceof List ? (List<?>) raw : Collections.emptyList()) {
                    Object element = OrmUtils.newInstance(collection.collectionItemPropertyType());
                    read(element, asMap(item));
                    list.add(element);
                }
                OrmUtils.setProperty(obj, name, list);
            } else if (raw != null && getter.getReturnType() == LocaleString.class) {
                LocaleString text = current != null ? (LocaleString) current : new LocaleString();
                asMap(raw).forEach((locale, value) -> text.put(String.valueOf(locale), value == null ? null : value.toString()));
                OrmUtils.setProperty(obj, name, text);
            } else if (raw != null && getter.isAnnotationPresent(ComplexPropertyAttribute.class)) {
                Object element = current != null ? current : OrmUtils.newInstance(getter.getReturnType());
                read(element, asMap(raw));
                OrmUtils.setProperty(obj, name, element);
            } else {
                OrmUtils.setProperty(obj, name, raw);
            }
        }
    }

    /**
     * An empty nested object may come back from XML as an empty text.
     */
    private static Map<?, ?> asMap(Object raw) {
        return raw instanceof Map ? (Map<?, ?>) raw : Collections.emptyMap();
    }

    private static Class<?> forName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
