/*
 * Base class for HR services that reads the current tenant, operator and language from request
 * context and uses them to look up localized text and the users hidden from an operator.
 * Subclasses inherit the injected services and helper methods. getMultiLanguageLabel combines
 * getCurrentUserId and getCurrentTenantKey. getInvUserIds fills in a missing operator or tenant
 * from context before delegating.
 */
package com.zalmevel.common.hrm.service;

import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.api.tenant.Tenant;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.i18n.service.I18nService;
import com.zalmevel.teams.security.context.TenantContext;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * （人资模块抽象父类）
 **/
public class HrmCommonBaseServiceImpl {
    /**
     * Protected and static, so every subclass logs under this base class's name.
     */
    protected static final Logger logger = LoggerFactory.getLogger(HrmCommonBaseServiceImpl.class);

    /**
     * Protected so subclasses can call it directly; findLan and getPerLang also go through it.
     */
    @Autowired
    protected I18nService i18n;

    @Autowired
    private AuthorityService authorityService;

    @Autowired
    private HrmCommonUserSettingService hrmCommonUserSettingService;

    /**
     * 获取当前租户
     *
     * @return
     */
    public Tenant getCurrentTenant() {
        return TenantContext.getCurrentTenant();
    }

    /**
     * 获取当前操作人员ID
     *
     * @return
     */
    public Long getCurrentUserId() {
        SimpleEmployee simpleEmployee = getCurrentUser();
        // Null when the context holds no current user.
        return simpleEmployee == null ? null : simpleEmployee.getId();
    }

    /**
     * 获取当前操作人员信息
     *
     * @return
     */
    public SimpleEmployee getCurrentUser() {
        SimpleEmployee simpleEmployee = HrmContextUtil.getCurrentUser();
        return simpleEmployee;
    }

    /**
     * 获取多语言
     *
     * @param id
     * @return
     */
    public String findLan(String id) {
        // The language can be null when getPerLang fails; it is passed to getLan as is.
        String langType = getPerLang();
        return i18n.getLan(id, langType);
    }

    /**
     * 获取当前语言
     *
     * @return
     */
    public String getPerLang() {
        // Any failure is logged and swallowed, and the method returns null instead of throwing.
        try {
            return i18n.getLanType();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * 获取当前操作人员租户ID
     *
     * @return
     */
    public String getCurrentTenantKey() {
        Tenant tenant = TenantContext.getCurrentTenant();
        // Logs and returns null instead of throwing, so callers must handle a missing tenant.
        if (tenant == null) {
            logger.error("无法获取租户！");
            return null;
        }
        return tenant.getTenantKey();
    }

    /**
     * 根据标签ID获取当前语言标签数据
     *
     * @return
     */
    public String getMultiLanguageLabel(int labelId, String defaultValue) {
        // Needs a current user, because the returned id is unboxed with longValue.
        return SystemEnv.getHtmlLabelName(labelId, I18nLanguageUtil.getLangId(getCurrentUserId().longValue()),
                getCurrentTenantKey(), defaultValue);
    }

    /**
     * 根据取数对象移除不可见人员
     *
     * @param simpleEmployees 存数对象
     */
    public void removeInvUsers(List<SimpleEmployee> simpleEmployees) {

    }

    /**
     * 根据当前登录人查询不可见人员id
     *
     * @return 不可见人员id集合
     */
    public List<Long> getInvUserIds(Long id, String tenantKey) {
        // The fallback uses the context user's employee id, not the getId value that
        // getCurrentUserId returns. If the lookup throws, for example because there is no current
        // user, it is logged at info level and id stays null.
        if (null == id) {
            try {
                id = HrmContextUtil.getCurrentUser().getEmployeeId();
            } catch (Exception e) {
                logger.info("不可见人员查询缺失当前操作人员Id");
            }
        }
        if (StringUtils.isBlank(tenantKey)) {
            // The fallback tenant comes from the RPC context, not from the TenantContext used by
            // getCurrentTenantKey.
            tenantKey = TenantRpcContext.getCurrentTenantKey();
        }
        // Returns null, not an empty list, when either the id or the tenant is still missing.
        if (null == id || StringUtils.isBlank(tenantKey)) {
            return null;
        }
        return hrmCommonUserSettingService.queryInvisibleUserId(id, tenantKey);
    }

}
