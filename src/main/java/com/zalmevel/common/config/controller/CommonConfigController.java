/*
 * Exposes HTTP endpoints for reading and changing module configuration, and serves both base paths
 * with the same handlers. Each handler builds a WeaResult and reads the current user from
 * UserContext as a SimpleEmployee. It then passes that user's tenant key, and in most cases the
 * user, to CommonConfigService. Any exception, including a failed cast or a null user, is caught
 * and handed to WeaResultUtils.processException, so the handler returns the result object instead
 * of throwing. Only the read endpoints and updateTenantConfigs put data into the result.
 */
package com.zalmevel.common.config.controller;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.config.entity.CommonConfig;
import com.zalmevel.common.config.service.CommonConfigService;
import com.zalmevel.common.result.WeaResultUtils;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.UserContext;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 配置的controller
 */
@RequestMapping(value = {"/api/crm/common/config", "/api/market/common/config"})
@RestController
public class CommonConfigController {
    private static final Logger logger = LoggerFactory.getLogger(CommonConfigController.class);

    // Field-injected by Spring; every handler delegates its work to this service.
    @Autowired
    private CommonConfigService commonConfigService;

    // No HTTP method is given, so any method is accepted; the plain parameters are bound from
    // request parameters by name, and onlyEnable is null when it is omitted.
    @RequestMapping(value = "/getTenantConfigs")
    public WeaResult<Object> getTenantConfigs(String module, String type, String configId, Boolean onlyEnable) {
        WeaResult<Object> result = WeaResultUtils.generateResult();
        try {
            SimpleEmployee employee = (SimpleEmployee) UserContext.getCurrentUser();
            // The tenant key comes from the logged-in employee, not from any request parameter.
            result.setData(commonConfigService.getTenantConfigs(employee.getTenantKey(), employee, module, type, configId, onlyEnable));
        } catch (Exception e) {
            WeaResultUtils.processException(result, e, logger);
        }
        return result;
    }

    @RequestMapping(value = "/getEmployeeConfigs")
    public WeaResult<Object> getEmployeeConfigs(String module, String type, Boolean onlyEnable) {
        WeaResult<Object> result = WeaResultUtils.generateResult();
        try {
            SimpleEmployee employee = (SimpleEmployee) UserContext.getCurrentUser();
            result.setData(commonConfigService.getEmployeeConfigs(employee.getTenantKey(), employee, module, type, onlyEnable));
        } catch (Exception e) {
            WeaResultUtils.processException(result, e, logger);
        }
        return result;
    }

    // Unlike the other handlers, only the tenant key and module reach the service, and the
    // employee is not passed on.
    @RequestMapping(value = "/getCardFieldNames")
    public WeaResult<Object> getCardFieldNames(String module) {
        WeaResult<Object> result = WeaResultUtils.generateResult();
        try {
            SimpleEmployee employee = (SimpleEmployee) UserContext.getCurrentUser();
            result.setData(commonConfigService.getCardFieldNames(employee.getTenantKey(), module));
        } catch (Exception e) {
            WeaResultUtils.processException(result, e, logger);
        }
        return result;
    }

    @RequestMapping(value = "/updateTenantConfigs")
    public WeaResult<Object> updateTenantConfigs(String module, String type, @RequestBody List<CommonConfig> configs) {
        WeaResult<Object> result = WeaResultUtils.generateResult();
        try {
            SimpleEmployee employee = (SimpleEmployee) UserContext.getCurrentUser();
            commonConfigService.updateTenantConfigs(employee.getTenantKey(), employee, module, type, configs);
            // After the write, the response holds the tenant's configs read again with configId
            // null and onlyEnable true, which is the same call /getTenantConfigs makes for those
            // arguments; if the update throws, this read is skipped.
            result.setData(commonConfigService.getTenantConfigs(employee.getTenantKey(), employee, module, type, null, true));
        } catch (Exception e) {
            WeaResultUtils.processException(result, e, logger);
        }
        return result;
    }

    @RequestMapping(value = "/updateTenantConfig")
    public WeaResult<Object> updateTenantConfig(String module, String type, @RequestBody CommonConfig config) {
        WeaResult<Object> result = WeaResultUtils.generateResult();
        try {
            SimpleEmployee employee = (SimpleEmployee) UserContext.getCurrentUser();
            // Unlike updateTenantConfigs, the result carries no data on success.
            commonConfigService.updateTenantConfig(employee.getTenantKey(), employee, module, type, config);
        } catch (Exception e) {
            WeaResultUtils.processException(result, e, logger);
        }
        return result;
    }

    @RequestMapping(value = "/updateEmployeeConfigs")
    public WeaResult<Object> updateEmployeeConfigs(String module, String type, @RequestBody List<CommonConfig> configs) {
        WeaResult<Object> result = WeaResultUtils.generateResult();
        try {
            SimpleEmployee employee = (SimpleEmployee) UserContext.getCurrentUser();
            commonConfigService.updateEmployeeConfigs(employee.getTenantKey(), employee, module, type, configs);
        } catch (Exception e) {
            WeaResultUtils.processException(result, e, logger);
        }
        return result;
    }

    @RequestMapping(value = "/restoreEmployee2TenantConfigs")
    public WeaResult<Object> restoreEmployee2TenantConfigs(String module, String type) {
        WeaResult<Object> result = WeaResultUtils.generateResult();
        try {
            SimpleEmployee employee = (SimpleEmployee) UserContext.getCurrentUser();
            // Only module and type are sent, together with the current tenant and employee.
            commonConfigService.restoreEmployee2TenantConfigs(employee.getTenantKey(), employee, module, type);
        } catch (Exception e) {
            WeaResultUtils.processException(result, e, logger);
        }
        return result;
    }


}
