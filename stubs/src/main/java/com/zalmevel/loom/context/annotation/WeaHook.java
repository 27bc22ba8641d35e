// Stands in for the suite's second-development hook registry (loom): marks a field as a hook code.
package com.zalmevel.loom.context.annotation;

import java.lang.annotation.*;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface WeaHook {
    String code();

    String owner() default "";

    String desc() default "";

    long descLabelId() default 0L;
}
