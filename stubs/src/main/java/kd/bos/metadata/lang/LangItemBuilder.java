// Stand-in for the platform's collector of locale values: every locale value that an object
// and its nested objects hold, each under its property path.
package kd.bos.metadata.lang;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.ILocaleValue;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.serialization.DcBinder;
import kd.bos.dataentity.utils.OrmUtils;

public class LangItemBuilder {

    private final List<Map<String, ILocaleValue<?>>> items = new ArrayList<>();

    public LangItemBuilder(DcBinder binder) {
    }

    /**
     * parentPath is the path of obj itself, null for the root.
     */
    public void builderResouces(Object obj, String parentPath) {
        for (Method getter : DcBinder.properties(obj.getClass())) {
            Object value = OrmUtils.invoke(getter, obj);
            String path = (parentPath == null ? "" : parentPath + ".") + OrmUtils.propertyName(getter);
            if (value instanceof LocaleString) {
                items.add(Collections.singletonMap(path, (LocaleString) value));
            } else if (value instanceof List) {
                List<?> list = (List<?>) value;
                for (int i = 0; i < list.size(); i++) {
                    builderResouces(list.get(i), path + "[" + i + "]");
                }
            } else if (value != null && !getter.isAnnotationPresent(SimplePropertyAttribute.class)) {
                builderResouces(value, path);
            }
        }
    }

    public List<Map<String, ILocaleValue<?>>> getLocaleItemValues() {
        return items;
    }
}
