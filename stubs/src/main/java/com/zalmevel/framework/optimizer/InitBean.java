// Stands in for the suite framework's start-up optimizer mark (a bean to be made when the program starts); here Spring makes every singleton at start, so it only marks the class.
package com.zalmevel.framework.optimizer;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface InitBean {
}
