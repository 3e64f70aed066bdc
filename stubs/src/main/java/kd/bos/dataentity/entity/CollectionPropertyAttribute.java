// Stand-in for the platform's attribute of a property that holds a list of nested objects.
package kd.bos.dataentity.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface CollectionPropertyAttribute {
    Class<?> collectionItemPropertyType();
}
