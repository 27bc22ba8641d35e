/*
 * Makes a class trigger a package scan through the imported registrar; FormBizContext also
 * collects every bean that carries this annotation.
 */
package com.zalmevel.common.form.base.annotation;

import com.zalmevel.common.form.base.scan.FormBizImportBeanDefinitionRegistrar;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Import(FormBizImportBeanDefinitionRegistrar.class)
public @interface FormBizScan {
    /**
     * Base package for the scan; the registrar uses the same "com" default when the attribute is
     * absent.
     */
    String value() default "com";
}
