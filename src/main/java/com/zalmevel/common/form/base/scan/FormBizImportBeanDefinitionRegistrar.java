/*
 * Runs when a class carrying @FormBizScan is imported. It reads the annotation's base package and
 * has FormBizBeanDefinitionScanner register bean definitions for the classes under it. The include
 * filter it adds accepts every class the scanner reads, so this filter does not narrow what is
 * registered.
 */
package com.zalmevel.common.form.base.scan;

import com.zalmevel.common.form.base.annotation.FormBizScan;

import java.util.Map;

import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.type.AnnotationMetadata;

public class FormBizImportBeanDefinitionRegistrar implements ImportBeanDefinitionRegistrar {





    /**
     * 扫描@FormBizScan指定的包，将其中的类注册到Bean中
     *
     * @param importingClassMetadata 导入@FormBizScan的类的所有信息
     * @param registry  Bean中的描述类
     */
    @Override
    public void registerBeanDefinitions(AnnotationMetadata importingClassMetadata, BeanDefinitionRegistry registry) {

        // 获取扫描包路径
        Map<String, Object> annotationAttributes = importingClassMetadata.getAnnotationAttributes(FormBizScan.class.getName());
        // The fallback "com" matches the annotation's own default and applies only when the value
        // attribute is missing.
        String path = annotationAttributes.containsKey("value") ? (String) annotationAttributes.get("value") : "com";

        // 初始化BeanDefinit扫描类
        FormBizBeanDefinitionScanner scanner = new FormBizBeanDefinitionScanner(registry);

        // 所有扫描包中的类纳入处理范围
        scanner.addIncludeFilter((metadataReader, metadataReaderFactory) -> true);

        // 开始扫描
        scanner.scan(path);
    }
}
