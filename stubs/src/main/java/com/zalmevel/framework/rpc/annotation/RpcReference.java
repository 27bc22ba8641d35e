// Stands in for the suite's RPC injection annotation: the field receives the Spring bean of its type (see RpcReferenceInjector).
package com.zalmevel.framework.rpc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RpcReference {

    /** The provider group of the remote service (unused here: the Spring bean of the field's type is injected). */
    String group() default "";

    /** The call timeout in milliseconds (unused here). */
    int timeout() default 0;
}
