/*
 * Builds a static registry of card detail form providers once the Spring context has created its
 * singletons, then serves lookups by module and type to any caller. Providers can also be added by
 * hand through register.
 */
package com.zalmevel.common.component.carddetailform.register;

import com.zalmevel.common.component.carddetailform.api.CardDetailFormProvider;
import com.zalmevel.common.component.carddetailform.register.annotation.WeaCardDetailForm;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;

/**
 * Holds the card detail form providers, keyed "module_type" from their @WeaCardDetailForm. At
 * start every annotated provider class under com.zalmevel is registered: its Spring bean when it
 * is one, else an instance made and autowired by the bean factory.
 */
@Component
public class WeaCardDetailFormContainer implements SmartInitializingSingleton {
    private static final Logger logger = LoggerFactory.getLogger(WeaCardDetailFormContainer.class);

    /**
     * Static and concurrent, so lookups need no instance. A second provider under the same key
     * replaces the first.
     */
    private static final Map<String, CardDetailFormProvider> PROVIDERS = new ConcurrentHashMap<>();

    private final ApplicationContext applicationContext;

    public WeaCardDetailFormContainer(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * For module "a" and type "list" the key is "a_list". An unknown pair gives null.
     */
    public static CardDetailFormProvider get(String module, String type) {
        return PROVIDERS.get(module + "_" + type);
    }

    public static void register(String module, String type, CardDetailFormProvider provider) {
        PROVIDERS.put(module + "_" + type, provider);
    }

    /**
     * Running after all singletons exist lets getBeanNamesForType see every provider bean.
     */
    @Override
    public void afterSingletonsInstantiated() {
        // false switches off the default component filters, so only classes carrying the
        // annotation are found.
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
        scanner.addIncludeFilter(new AnnotationTypeFilter(WeaCardDetailForm.class));
        AutowireCapableBeanFactory factory = applicationContext.getAutowireCapableBeanFactory();
        for (BeanDefinition definition : scanner.findCandidateComponents("com.zalmevel")) {
            try {
                Class<?> clazz = ClassUtils.forName(definition.getBeanClassName(), applicationContext.getClassLoader());
                // Annotated classes that are not providers are skipped without a log entry.
                if (!CardDetailFormProvider.class.isAssignableFrom(clazz)) {
                    continue;
                }
                WeaCardDetailForm form = clazz.getAnnotation(WeaCardDetailForm.class);
                String[] names = applicationContext.getBeanNamesForType(clazz);
                // When several beans share the class, the first name is used. A created instance
                // is autowired but not held in the context.
                Object provider = names.length > 0 ? applicationContext.getBean(names[0]) : factory.createBean(clazz);
                register(form.module(), form.type(), (CardDetailFormProvider) provider);
            } catch (Exception e) {
                logger.error("card detail form provider {} not registered", definition.getBeanClassName(), e);
            }
        }
    }
}
