package com.zalmevel.common.form.base.scan;

import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.annotation.ClassPathBeanDefinitionScanner;

/**
 * Registers the classes of the packages that @FormBizScan names as beans; only the filters its
 * caller adds decide which classes are taken (Spring's default @Component filters are off).
 */
public class FormBizBeanDefinitionScanner extends ClassPathBeanDefinitionScanner {

    public FormBizBeanDefinitionScanner(BeanDefinitionRegistry registry) {
        super(registry, false);
    }
}
