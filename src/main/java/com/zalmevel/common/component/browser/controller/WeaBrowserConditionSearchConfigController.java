/*
 * Reads, saves and clears advanced-search configurations of browser controls, and reports variable
 * keys and setting status per control. Storage is left to BrowserSearchConfigService and
 * BrowserDataDefineService. Every handler is marked with public permission and wraps its outcome
 * in a WeaResult whose message is a label fetched by numeric id with Chinese text passed
 * alongside. The two control-id lookups reject an empty id list or a blank businessId up front,
 * and pass the tenant key from TenantContext to the define service explicitly.
 */
package com.zalmevel.common.component.browser.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.BrowserSettingParam;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchConditionEntity;
import com.zalmevel.common.component.browser.service.BrowserDataDefineService;
import com.zalmevel.common.component.browser.service.BrowserSearchConfigService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.teams.security.context.TenantContext;
import com.zalmevel.teams.security.context.UserContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 高级搜索配置接口
 */
@RestController
@RequestMapping({"/api/{module}/common/browser/searchConfig","/api/{module}/{childmodule}/common/browser/searchConfig","/api/{module}/{childmodule}/{thirdmodule}/common/browser/searchConfig"})
public class WeaBrowserConditionSearchConfigController {

    private static final Logger log= LoggerFactory.getLogger(WeaBrowserConditionSearchConfigController.class);

    @Autowired
    private BrowserSearchConfigService configService;

    @Autowired
    private BrowserDataDefineService defineService;

	/**
     * 获取高级搜索信息
     */
	@WeaPermission(publicPermission = true)
	@GetMapping("/getAdvanceSearchConfig")
	public WeaResult<WeaBrowserSearchConditionEntity> getAdvanceSearchConfig(@RequestParam("controlId") String controlId,
                                                                             @RequestParam("businessId")String  businessId) {
		//参数初始化
        WeaBrowserSearchConditionEntity config = new WeaBrowserSearchConditionEntity();
		I18nLanguageUtil.getLangId(UserContext.getCurrentEmployeeId());
        TenantContext.getCurrentTenantKey();
		try {
			// On success the service's result replaces the empty entity created above, even if
			// that result is null.
			config = configService.getAdvanceSearchConfig(controlId,businessId);
		} catch (Exception e) {
			// Any exception becomes a fail result carrying the exception, with the query-failure
			// label.
			return WeaResult.fail(SystemEnv.getHtmlLabelName(31742L,"查询失败"),e);
		}
		return WeaResult.success(config,SystemEnv.getHtmlLabelName(200483L,"查询成功"));
	}

    /**
     * 保存/更新高级搜索
     */
    @WeaPermission(publicPermission = true)
	@PostMapping("/saveAdvanceSearchConfig")
	public WeaResult saveAdvanceSearchConfig(@RequestBody WeaBrowserSearchConditionEntity condition) {
        // There is no try block, so a service exception propagates; only a null return is reported
        // as a save failure.
        condition = configService.saveAdvanceSearchConfig(condition);
        if(Objects.isNull(condition)){
        return  WeaResult.fail(SystemEnv.getHtmlLabelName(12944L,"保存失败"),true);
        }
        return WeaResult.success(condition,SystemEnv.getHtmlLabelName(32223L,"保存成功"));
	}
    /**
     * 清除高级搜索配置
     */
    @WeaPermission(publicPermission = true)
    @PostMapping("/clearAdvanceSearchConfig")
    public WeaResult clearAdvanceSearchConfig(@RequestBody WeaBrowserSearchConditionEntity condition) {
        // Both keys only have to be non-null; empty strings are not rejected here and reach the
        // service.
        if(Objects.isNull(condition)|| Objects.isNull(condition.getBusinessId()) || Objects.isNull(condition.getControlId())){
            return WeaResult.fail(SystemEnv.getHtmlLabelName(16090L,"参数错误"),true);
        }
        //如果删除成功
        if(configService.clearAdvanceSearchConfig(condition)){
            // The same delete-success label is sent both as data and as message.
            return WeaResult.success(SystemEnv.getHtmlLabelName(63114L,"删除成功"),SystemEnv.getHtmlLabelName(63114L,"删除成功"));
        }
        return WeaResult.fail(SystemEnv.getHtmlLabelName(27480L,"删除失败"),true);
    }
    /**
     * 根据ID返回ID具体变量
     */
    @WeaPermission(publicPermission = true)
    @PostMapping("/getVariablesByControlIds")
    public WeaResult getVariablesByControlIds(@RequestParam("controlIds") List<String> ids,@RequestParam("businessId") String businessId) {
        Map<String, List<String>> variableKeyMap = new HashMap<>();
        I18nLanguageUtil.getLangId(UserContext.getCurrentEmployeeId());
        TenantContext.getCurrentTenantKey();
        // isBlank already covers null, so this rejects a missing or empty id list and a null,
        // empty or whitespace businessId, reusing the query-failure label for bad input.
        if(Objects.isNull(ids) || ids.isEmpty() || Objects.isNull(businessId) || StringUtils.isBlank(businessId)){
            return WeaResult.fail(SystemEnv.getHtmlLabelName(31742L,"查询失败"),true);
        }
        // Replaces the empty map created above with the service's result, which is returned as-is.
        variableKeyMap = defineService.getVariableKeys(ids,businessId,TenantContext.getCurrentTenantKey());
        return  WeaResult.success(variableKeyMap,SystemEnv.getHtmlLabelName(200483L,"查询成功"));
    }
    /**
     * 根据ID返回配置状况
     */
    @WeaPermission(publicPermission = true)
    @PostMapping("/getSettingStatusByControlIds")
    public WeaResult getSettingStatusByControlIds(@RequestBody BrowserSettingParam param) {
        I18nLanguageUtil.getLangId(UserContext.getCurrentEmployeeId());
        TenantContext.getCurrentTenantKey();
        // @RequestBody is required by default, so param itself is present, though its fields may
        // still be null.
        List<String> ids = param.getControlIds();
        String businessId = param.getBusinessId();
        // Same guard as getVariablesByControlIds: for example, controlIds [] or businessId "  "
        // returns the query-failure result without calling the service.
        if(Objects.isNull(ids) || ids.isEmpty() || Objects.isNull(businessId) || StringUtils.isBlank(businessId)){
            return WeaResult.fail(SystemEnv.getHtmlLabelName(31742L,"查询失败"),true);
        }
        // The nested map of boolean flags comes from the define service and is sent unchanged.
        Map<String, Map<String,Boolean>> settingStatusByControlIds = defineService.getSettingStatusByControlIds(ids, businessId, TenantContext.getCurrentTenantKey());
        return  WeaResult.success(settingStatusByControlIds,SystemEnv.getHtmlLabelName(200483L,"查询成功"));
    }
}
