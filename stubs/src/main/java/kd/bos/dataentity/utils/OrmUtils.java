// Stand-in for the platform's ORM helper: builds entity types from the property attributes.
package kd.bos.dataentity.utils;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DataEntityTypeAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.metadata.IDataEntityType;

public class OrmUtils {

    /**
     * The table comes from the class or its nearest annotated superclass. The columns are the
     * public getters with a simple property attribute, named by alias or else by property.
     */
    public static IDataEntityType getDataEntityType(Class<?> type) {
        String table = null;
        for (Class<?> c = type; table == null && c != null; c = c.getSuperclass()) {
            DataEntityTypeAttribute attribute = c.getAnnotation(DataEntityTypeAttribute.class);
            table = attribute == null ? null : attribute.tableName();
        }
        Map<String, Method> columns = new LinkedHashMap<>();
        String key = null;
        for (Method getter : type.getMethods()) {
            SimplePropertyAttribute attribute = getter.getAnnotation(SimplePropertyAttribute.class);
            if (attribute == null || attribute.isDbIgnore() || getter.getParameterCount() != 0) {
                continue;
            }
            String column = attribute.alias().isEmpty() ? propertyName(getter) : attribute.alias();
            columns.put(column, getter);
            if (attribute.isPrimaryKey()) {
                key = column;
            }
        }
        String tableName = table;
        String primaryKey = key;
        return new IDataEntityType() {
            public String getTableName() {
                return tableName;
            }

            public String getPrimaryKey() {
                return primaryKey;
            }

            public Map<String, Method> getColumns() {
                return columns;
            }

            public Object createInstance() {
                return newInstance(type);
            }
        };
    }

    public static Object newInstance(Class<?> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object invoke(Method method, Object target, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * getName and isName both give "name".
     */
    public static String propertyName(Method getter) {
        String name = getter.getName().substring(getter.getName().startsWith("is") ? 2 : 3);
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    /**
     * Sets a property through its one-argument setter, converting the value to the setter's type.
     * A property without such a setter is left as it is.
     */
    public static void setProperty(Object target, String property, Object value) {
        String name = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
        for (Method setter : target.getClass().getMethods()) {
            if (setter.getName().equals(name) && setter.getParameterCount() == 1) {
                Class<?> type = setter.getParameterTypes()[0];
                if (value != null || !type.isPrimitive()) {
                    invoke(setter, target, convert(value, type));
                }
                return;
            }
        }
    }

    /**
     * Converts a stored value, a JSON number or an XML text to a property type.
     */
    private static Object convert(Object value, Class<?> type) {
        if (value == null || type.isInstance(value)) {
            return value;
        }
        String text = value.toString();
        if (type == String.class) {
            return text;
        } else if (type == int.class || type == Integer.class) {
            return Integer.valueOf(text);
        } else if (type == long.class || type == Long.class) {
            return Long.valueOf(text);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(text);
        } else if (type == Date.class) {
            return new Date(Long.parseLong(text));
        }
        return value;
    }
}
