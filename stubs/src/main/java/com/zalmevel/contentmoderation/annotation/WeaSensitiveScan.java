// Stands in for the suite's content-moderation service: marks a route whose input is (not) scanned for sensitive words.
package com.zalmevel.contentmoderation.annotation;

import java.lang.annotation.*;

@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface WeaSensitiveScan {
    boolean scan() default true;
}
