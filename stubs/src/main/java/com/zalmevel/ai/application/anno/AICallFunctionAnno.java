// Stands in for com.zalmevel.ai.application.anno.AICallFunctionAnno of the suite (outside code).
package com.zalmevel.ai.application.anno;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface AICallFunctionAnno {
}
