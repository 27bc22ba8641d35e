package com.zalmevel.common.form.context;

import com.zalmevel.common.form.metadata.ModuleSource;

import java.util.Locale;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * The form module's static bean lookup (Spring hands it the context at start). A business module
 * replaces a form service by a bean named {@code <module>_<ServiceName>}; without one the form
 * module's own bean (the service name with its first letter lowercased) serves it.
 */
@Component("formSpringContext")
public class SpringContext implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) {
        applicationContext = context;
    }

    public static <T> T getBean(Class<T> type) {
        return applicationContext.getBean(type);
    }

    public static Object getBean(String name) {
        return applicationContext.getBean(name);
    }

    public static <T> T getBean(String name, Class<T> type) {
        return applicationContext.getBean(name, type);
    }

    public static <T> Map<String, T> getBeans(Class<T> type) {
        return applicationContext.getBeansOfType(type);
    }

    /**
     * The bean prefix of a module: biaoge and formdatareport (any case) share the formdatareport
     * beans; any other module is its own prefix.
     */
    public static String convertModule(String module) {
        if (ModuleSource.biaoge.name().equalsIgnoreCase(module) || ModuleSource.formdatareport.name().equalsIgnoreCase(module)) {
            return ModuleSource.formdatareport.name();
        }
        return module;
    }

    /**
     * The bean {@code <module>_<serviceName>} (module converted), else the bean named after
     * serviceName with its first letter lowercased, e.g. "FormService" gives "formService".
     */
    public static <T> T getRealService(String module, String serviceName, Class<T> type) {
        try {
            return getBean(convertModule(module) + '_' + serviceName, type);
        } catch (BeansException e) {
            if (serviceName == null || serviceName.length() < 2) {
                throw e;
            }
            return getBean(serviceName.substring(0, 1).toLowerCase(Locale.ROOT) + serviceName.substring(1), type);
        }
    }
}
