/*
 * Gives the HRM code one entry point to the request context. Spring beans come from
 * I18nContextUtil, and the language id comes from I18nLanguageUtil. The tenant key and employee id
 * come from the thread's security context, with the RPC context as fallback. getCurrentUser is the
 * core method, and getCurrentOrgId and getCurrentEmployeeId derive from it, so each of their calls
 * repeats its lookup, which may hit the employee cache.
 */
package com.zalmevel.common.hrm.util;

import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.transformation.HrmEmployeeTransProcessor;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.TenantContext;
import com.zalmevel.teams.security.context.UserContext;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component("HrmContextUtil")
public class HrmContextUtil implements ApplicationContextAware {

    private static final Logger logger = LoggerFactory.getLogger(HrmContextUtil.class);

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
    }

    /**
     * 从容器中获取bean
     */
    public static Object getBean(String beanName) {
        return I18nContextUtil.getBean(beanName);
    }


    /**
     * Returns def when the name is blank, the bean is null or the lookup throws. The cast to T is
     * unchecked, so a bean of the wrong type is not caught here and fails with a
     * ClassCastException where the caller uses the result.
     */
    public static <T> T getBeanIfNUll(String beanName, T def) {
        if (StringUtils.isBlank(beanName)) {
            return def;
        }
        try {
            Object bean = I18nContextUtil.getBean(beanName);
            if (bean == null) {
                return def;
            }
            return (T) bean;
        } catch (Exception e) {
            return def;
        }
    }

    public static <T> T getBean(Class<T> bean) {
        return I18nContextUtil.getBean(bean);
    }

    public static String getRootPath() {
        return System.getProperty("user.dir");
    }

    /**
     * 获取当前租户
     */
    public static String getCurrentTenantKey() {
        // The thread's security context wins, and the RPC context is consulted only when that key
        // is blank.
        String tenantKey = TenantContext.getCurrentTenantKey();
        if (StringUtils.isNotBlank(tenantKey)) {
            return tenantKey;
        }
        return TenantRpcContext.getCurrentTenantKey();
    }


    /**
     * 获取当前用户
     */
    public static SimpleEmployee getCurrentUser() {
        SimpleEmployee currentUser = (SimpleEmployee) UserContext.getCurrentUser();
        // A sign-in context that carries only the employee id (no employee type) is completed
        // from the employee cache like a missing one.
        if (currentUser == null || currentUser.getEmployeeId() == null || currentUser.getType() == null) {
            // Keeps the context user's id when it has one, even if its type is missing, and falls
            // back to the RPC employee id only otherwise.
            Long employeeId = currentUser != null && currentUser.getEmployeeId() != null
                    ? currentUser.getEmployeeId() : TenantRpcContext.getEmployeeIdLong();
            //未找到人员
            if (employeeId == null) {
                return null;
            } else {
                HrmEmployeeComInfo info =
                        I18nContextUtil.getBean(ComInfoCache.class).getCacheById(HrmEmployeeComInfo.class, employeeId);
                // With no cache entry the context user is returned as is, which may be null or
                // lack its type.
                if (info == null) {
                    logger.info("getCurrentUser 人员未找到:" + employeeId);
                    return currentUser;
                }
                HrmEmployeeTransProcessor employeeTransProcessor = I18nContextUtil.getBean(HrmEmployeeTransProcessor.class);
                // A cache hit replaces the context user entirely with a SimpleEmployee built from
                // the cached record.
                return employeeTransProcessor.transToSimpleWithNoBuild(info);
            }
        } else {
            return currentUser;
        }
    }

    /**
     * 获取eteams 标识 账号标识
     */
    public static String getEteamsId() {
        return TenantRpcContext.getEteamsId();
    }

    /**
     * 获取当前组织id
     */
    public static Long getCurrentOrgId() {
        SimpleEmployee currentUser = getCurrentUser();
        // The organization here is the resolved user's department id.
        return HrmStreamsUtil.ofNullValue(currentUser, SimpleEmployee::getDepartmentId);
    }

    /**
     * 获取当前人员id
     */
    public static Long getCurrentEmployeeId() {
        SimpleEmployee currentUser = getCurrentUser();
        // Uses getId rather than getEmployeeId, and gives null when no user can be resolved.
        return Optional.ofNullable(currentUser).map(SimpleEmployee::getId).orElse(null);
    }


    /**
     * Only the id and tenant key are set and other fields stay at their defaults, so the result
     * does not stand in for getCurrentUser.
     */
    public static SimpleEmployee build(Long employeeId, String tenantKey) {
        SimpleEmployee simpleEmployee = new SimpleEmployee(employeeId);
        simpleEmployee.setTenantKey(tenantKey);
        return simpleEmployee;
    }

    public static int getLangId() {
        return getLangId(null);
    }

    public static int getLangId(Long employeeId) {
        // A null id means the language of the current context; otherwise the language set for that
        // employee is used.
        if (employeeId == null) {
            return I18nLanguageUtil.getLangId();
        } else {
            return I18nLanguageUtil.getLangId(employeeId.longValue());
        }
    }


}
