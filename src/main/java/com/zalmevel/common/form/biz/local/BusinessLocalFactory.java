/*
 * Looks up BusinessLocalService beans by a short key, so "task" resolves to the bean registered as
 * "taskBusinessLocalService". When Spring supplies the context, instanceMap is filled with every
 * such bean under its bean name plus an alias derived by getKeyByServiceName. The lookups work
 * only after that callback has run.
 */
package com.zalmevel.common.form.biz.local;

import com.zalmevel.common.form.util.FormUtils;

import java.util.ArrayList;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class BusinessLocalFactory implements ApplicationContextAware {
    /**
     * Holds each service under its bean name and under its derived alias, so one service can
     * appear under two keys.
     */
    private Map<String, BusinessLocalService> instanceMap;

    private final String serviceName = BusinessLocalService.class.getSimpleName();

    public boolean hasInstance(String key) {
        // The key gets the "BusinessLocalService" suffix appended, so callers pass only the
        // prefix, such as "task".
        return instanceMap.containsKey(key + serviceName);
    }

    public BusinessLocalService getInstance(String key) {
        // Returns null for an unknown key, so callers can check hasInstance first.
        return instanceMap.get(key + serviceName);
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // 未定义Bean名称时
        instanceMap = applicationContext.getBeansOfType(BusinessLocalService.class);
        // 自定义Bean名称时定义别名
        instanceMap.putAll(FormUtils.listObjToMapKey(new ArrayList<>(instanceMap.entrySet()), String.class,
            entry -> getKeyByServiceName(entry.getKey()), Map.Entry::getValue));
    }

    public String getKeyByServiceName(String serviceName) {
        // Handles bean names that are fully qualified class names:
        // "com.x.TaskBusinessLocalServiceImpl" keeps only "TaskBusinessLocalServiceImpl", which
        // then becomes "taskBusinessLocalService".
        if (serviceName.contains(".")) {
            serviceName = serviceName.substring(serviceName.lastIndexOf(".") + 1);
        }
        // Every "Impl" in the name is removed, not just a trailing one: "taskBusinessLocalServiceImpl" -> "taskBusinessLocalService".
        serviceName = serviceName.substring(0, 1).toLowerCase() + serviceName.substring(1).replace("Impl", "");
        return serviceName;
    }
}
