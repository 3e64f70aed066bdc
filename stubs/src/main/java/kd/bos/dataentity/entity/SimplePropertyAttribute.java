// Stand-in for the platform's attribute of a simple property: its column and key flags.
package kd.bos.dataentity.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SimplePropertyAttribute {
    String name() default "";

    String alias() default "";

    int dbType() default java.sql.Types.VARCHAR;

    boolean isPrimaryKey() default false;

    boolean isDbIgnore() default false;
}
