/*
 * At startup, finds each Spring bean annotated with WeaBrowserTypeLink and records a descriptor
 * for it in WeaBrowserContainer; it also offers static lookups into the Spring context.
 * setApplicationContext stores the context in a static field, which run and each getBean helper
 * read, and until that callback the helpers return null. run resolves each bean's user class,
 * reads its annotation and chooses the registry key. A new type goes under the plain type, and a
 * repeated type goes under module_type, so beans of one type from different modules can coexist.
 */
package com.zalmevel.common.component.browser.register;

import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.service.Browser;
import com.zalmevel.common.component.browser.util.BrowserUtil;

import java.util.Map;
import java.util.Optional;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.SpringProxy;
import org.springframework.beans.BeansException;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;

/**
 * @PACKAGE_NAME: com.zalmevel.common.component.browser.register
 * @ClassName: WeaBrowserRegister
 * @Description: Browser注册器
 */
@Component
public class WeaBrowserRegister implements ApplicationRunner, ApplicationContextAware {

    private static final Logger logger = LoggerFactory.getLogger(WeaBrowserRegister.class);

    /**
     * Static so the static lookup helpers can reach it; only setApplicationContext writes it.
     */
    private static ApplicationContext applicationContext;

    @Override
    public void run(ApplicationArguments args) throws Exception {
        // Names of beans whose type carries the annotation; the loop registers them one at a time.
        String[] mappers = applicationContext.getBeanNamesForAnnotation(WeaBrowserTypeLink.class);
        for (String mapName : mappers) {
            try {
                Class<?> clazz = applicationContext.getType(mapName);
                // For a CGLIB-proxied bean the reported type is a generated subclass, so its
                // superclass is used and the stored class and class path name the user's class.
                if (SpringProxy.class.isAssignableFrom(clazz) && ClassUtils.isCglibProxyClass(clazz)) {
                    clazz = clazz.getSuperclass();
                }

                WeaBrowserTypeLink typeLink =
                        AnnotationUtils.findAnnotation(clazz, WeaBrowserTypeLink.class);

                if (typeLink != null) {
                    // The type is already held. If the bean BrowserUtil.getLinkBean returns for
                    // the type has a module, that entry moves to module_type. The new bean then
                    // takes the plain type if it has no module, or module_type unless that key is
                    // already taken. Example: that bean has module A and the new annotation has
                    // module B, so the registry ends with keys "A_doc" and "B_doc" for type "doc".
                    if (WeaBrowserContainer.getBrowserBeanMap().containsKey(typeLink.type())) {
                        WeaBrowserTypeLinkBean browserBean = BrowserUtil.getLinkBean(typeLink.type());
                        if (StringUtils.isNotBlank(browserBean.getModule())) {
                            WeaBrowserContainer.getBrowserBeanMap().remove(typeLink.type());
                            WeaBrowserContainer.setBrowserBeanMap(browserBean.getModule() + "_" + browserBean.getType(),
                                    browserBean);
                            String module = typeLink.module();
                            if (StringUtils.isBlank(module)) {
                                WeaBrowserTypeLinkBean tpBean = new WeaBrowserTypeLinkBean(typeLink);
                                tpBean.setClassPath(clazz.getName());
                                tpBean.setClazz(clazz);
                                tpBean.setName(mapName);
                                WeaBrowserContainer.setBrowserBeanMap(typeLink.type(), tpBean);
                            } else {
                                if (!WeaBrowserContainer.getBrowserBeanMap().containsKey(module + "_" + typeLink.type())) {
                                    WeaBrowserTypeLinkBean tpBean = new WeaBrowserTypeLinkBean(typeLink);
                                    tpBean.setClassPath(clazz.getName());
                                    tpBean.setClazz(clazz);
                                    tpBean.setName(mapName);
                                    WeaBrowserContainer.setBrowserBeanMap(module + "_" + typeLink.type(), tpBean);
                                } else {
                                    logger.info("repetitive browser class name: {} class: {}",
                                            typeLink.type(), clazz.toString());
                                }
                            }
                        } else {
                            // The existing entry has no module and keeps the plain key. The
                            // newcomer is added under module_type only if its annotation names a
                            // module; otherwise it is logged and skipped.
                            String module = typeLink.module();
                            if (StringUtils.isNotBlank(module)) {
                                WeaBrowserTypeLinkBean tpBean = new WeaBrowserTypeLinkBean(typeLink);
                                tpBean.setClassPath(clazz.getName());
                                tpBean.setClazz(clazz);
                                tpBean.setName(mapName);
                                WeaBrowserContainer.setBrowserBeanMap(module + "_" + typeLink.type(), tpBean);
                            } else {
                                logger.info("repetitive browser class name: {} class: {}",
                                        typeLink.type(), clazz.toString());
                            }
                        }
                    } else {
                        // First bean seen for this type, so it is registered under the plain type
                        // whatever its module.
                        WeaBrowserTypeLinkBean tpBean = new WeaBrowserTypeLinkBean(typeLink);
                        tpBean.setClassPath(clazz.getName());
                        tpBean.setClazz(clazz);
                        tpBean.setName(mapName);
                        WeaBrowserContainer.setBrowserBeanMap(typeLink.type(), tpBean);
                    }
                }

            } catch (Exception e) {
                // Failures are logged per bean, so one failing bean does not stop the rest from
                // registering.
                logger.error(e.getMessage(), e);
            }
        }
    }

    /**
     * The argument must be a Class instance because it is cast before the lookup. Returns null
     * while no context is set; Spring's getBean throws when no unique bean of that type exists.
     */
    public static Object getBean(@NotNull Object clazz) throws BeansException {
        return applicationContext != null ? applicationContext.getBean((Class) clazz) : null;
    }

    public static Object getBean(@NotNull Class<?> clazz) throws BeansException {
        return applicationContext != null ? applicationContext.getBean(clazz) : null;
    }

    /**
     * Looks the bean up by the name that run stored in the descriptor.
     */
    public static Browser getBean(@NotNull WeaBrowserTypeLinkBean weaBrowserTypeLinkBean) throws BeansException {
        return getBeanOfName(weaBrowserTypeLinkBean.getName());
    }

    /**
     * getBeansOfType maps bean names to beans, so beanType is matched against bean names. Yields
     * null when the context is unset or no bean has that name.
     */
    public static <T> T getBeanOfType(@NotNull Class<T> clazz, String beanType) throws BeansException {
        return Optional.ofNullable(applicationContext)
                .map(context -> {
                    Map<String, T> beansOfType = context.getBeansOfType(clazz);
                    logger.info("beansOfType: {}", beansOfType);
                    return beansOfType;
                })
                .map(beansOfTypeMap -> beansOfTypeMap.get(beanType))
                .orElse(null);
    }

    /**
     * Returns null only while the context is unset. Otherwise Spring's getBean throws if the name
     * is unknown or the bean is not a Browser.
     */
    public static Browser getBeanOfName(String beanName) throws BeansException {
        return Optional.ofNullable(applicationContext)
                .map(context -> context.getBean(beanName, Browser.class))
                .orElse(null);
    }

    /**
     * 实现ApplicationContextAware接口的回调方法，设置上下文环境
     *
     * @param applicationContext applicationContext
     */
    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // Spring calls this while setting up the context, before ApplicationRunner.run.
        WeaBrowserRegister.applicationContext = applicationContext;
    }

}
