// Stand-in for the suite's config-center client annotation (the config center is a host program): it only marks a class with the config sources it would load.
package com.zalmevel.configcenter.custom;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface WeaverConfigCenter {

    /** Order among config centers: a lower number is loaded first. */
    int priority() default 0;

    ConfigProperty[] sources() default {};

    @interface ConfigProperty {

        String dataId();

        String group() default "DEFAULT_GROUP";

        String refresh() default "false";
    }
}
