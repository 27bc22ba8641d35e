/*
 * Builds a name-to-handler registry of bean methods annotated with BatchExportHandler, which
 * callers look up by name through the static loadMethodHandler. Spring first passes the context to
 * setApplicationContext and then calls afterSingletonsInstantiated once every singleton exists.
 * The scan checks each singleton bean's type, validates each annotation name and stores the bean
 * instance with its method as a MethodHandler. The registry is static, so every instance of this
 * class shares it.
 */
package com.zalmevel.common.batch.executor;

import com.zalmevel.common.batch.handler.BatchExportHandler;
import com.zalmevel.common.batch.handler.MethodHandler;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.MethodIntrospector;
import org.springframework.core.annotation.AnnotatedElementUtils;

public class BatchExportExecutor implements ApplicationContextAware, SmartInitializingSingleton, DisposableBean {
    private static final Logger LOGGER = LoggerFactory.getLogger(BatchExportExecutor.class);

    /**
     * Static and concurrent, so lookups from any thread see the handlers registered at startup;
     * nothing in this class removes entries.
     */
    private static ConcurrentMap<String, MethodHandler> methodHandlerRepository = new ConcurrentHashMap<>();

    /**
     * Returns null for a name that was never registered.
     */
    public static MethodHandler loadMethodHandler(String name){
        return methodHandlerRepository.get(name);
    }
    /**
     * Returns the handler previously stored under the name, or null; a repeated name overwrites
     * here without a check, because the conflict check exists only in the scan.
     */
    public MethodHandler registMethodHandler(String name, MethodHandler jobHandler){
        LOGGER.info(">>>>>>>>>>> batch register method-exporthandler  success, name:{}, jobHandler:{}", name, jobHandler);
        return methodHandlerRepository.put(name, jobHandler);
    }

    private ApplicationContext applicationContext;

    @Override
    public void afterSingletonsInstantiated() {
        // init ExportHandler BatchMethod
        this.initBatchExportHandlerMethodRepository(applicationContext);
    }

    private void initBatchExportHandlerMethodRepository(ApplicationContext applicationContext) {
        // Without a context, as when setApplicationContext was never called, the scan is skipped
        // and the registry stays empty.
        if (applicationContext == null) {
            return;
        }
        // The arguments false and true list singleton beans only and allow eager initialisation,
        // so prototype-scoped beans are never scanned.
        String[] beanDefinitionNames = applicationContext.getBeanNamesForType(Object.class, false, true);
        for (String beanDefinitionName : beanDefinitionNames) {
            Map<Method, BatchExportHandler> annotatedMethods = null;

            Class clazz = null;
            try {
                clazz = applicationContext.getType(beanDefinitionName);
                annotatedMethods = MethodIntrospector.selectMethods(clazz,
                        new MethodIntrospector.MetadataLookup<BatchExportHandler>() {
                            @Override
                            public BatchExportHandler inspect(Method method) {
                                return AnnotatedElementUtils.findMergedAnnotation(method, BatchExportHandler.class);
                            }
                        });
            } catch (Throwable ex) {
                // A bean whose type or methods cannot be resolved is logged and skipped, since
                // annotatedMethods stays null, and the scan goes on to the next bean.
                LOGGER.error(" batch method-exporthandler resolve error for bean[" + beanDefinitionName + "].", ex);
            }
            if (annotatedMethods==null || annotatedMethods.isEmpty()) {
                continue;
            }

            for (Map.Entry<Method, BatchExportHandler> methodEntity : annotatedMethods.entrySet()) {
                Method executeMethod = methodEntity.getKey();
                BatchExportHandler batchExportHandler = methodEntity.getValue();
                if (batchExportHandler == null) {
                    continue;
                }
                String name = batchExportHandler.value();

                // A blank or whitespace-only name such as " " throws and aborts startup rather
                // than skipping the method.
                if (name.trim().length() == 0) {
                    throw new RuntimeException("batch method-exporthandler name invalid, for[" + clazz
                            + "#" + executeMethod.getName() + "] .");
                }
                // The same name on two different methods, in any beans, fails startup instead of replacing
                // the first handler.
                if (loadMethodHandler(name) != null && !loadMethodHandler(name).getMethod().equals(executeMethod)) {
                    throw new RuntimeException("batch method-exporthandler[" + name + "] naming conflicts.");
                }

                // Lets later reflective calls reach handler methods that are not public.
                executeMethod.setAccessible(true);

                // Two beans of the same class report an equal Method, which passes the conflict
                // check, so the bean met later in the scan replaces the earlier one as the
                // handler's target.
                Object obj = applicationContext.getBean(beanDefinitionName);
                // registry jobhandler
                registMethodHandler(name, new MethodHandler(obj,executeMethod));
            }

        }
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    @Override
    public void destroy() throws Exception {
    }
}
