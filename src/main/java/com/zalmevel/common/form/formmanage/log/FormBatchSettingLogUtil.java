/*
 * Static helpers for form batch-setting logs: one turns the "maininfo" section of a log map into
 * an operator with tenant and id, the other fills a LoggerContext and writes it through the
 * FormBatchSettingLog bean.
 */
package com.zalmevel.common.form.formmanage.log;

import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;
import java.util.Map;

public class FormBatchSettingLogUtil {
    /**
     * These match the module and function declared on FormBatchSettingLog.
     */
    private static final String FUNCTION_MODULE = "form";
    private static final String FUNCTION_NAME = "batch_setting_";
    private static final String FORM_BATCH_SETTING_GROUP_TYPE = "form_batch_setting";

    /**
     * Returns null unless "maininfo" has both keys and a non-empty tenant key; an operator that is
     * not a number makes parseLong throw.
     */
    public static SimpleEmployee parseSimpleEmployee(Map valueChanges) {
        SimpleEmployee employee = null;
        if (valueChanges.containsKey("maininfo")) {
            Map<String, Object> maininfoMap = (Map<String, Object>) valueChanges.get("maininfo");
            if (maininfoMap.containsKey("tenant_key") && maininfoMap.containsKey("operator")) {
                String tenantKey = maininfoMap.get("tenant_key").toString();
                Long operator = Long.parseLong(maininfoMap.get("operator").toString());
                if (StringUtils.isNotEmpty(tenantKey) && operator != null) {
                    employee = new SimpleEmployee();
                    employee.setTenantKey(tenantKey);
                    employee.setId(operator);
                }
            }
        }

        return employee;
    }

    public static LoggerContext addFormBatchSettingDetails(
            String operateTypeName, String operateType,
            String groupName, String interfaceName,
            Object oldValueList, Object newValueList,
            SimpleEmployee employee) {
        // The bean is looked up from the Spring context because this method is static and cannot
        // use injection.
        FormBatchSettingLog formBatchSettingLog = SpringContext.getBean(FormBatchSettingLog.class);
        LoggerContext context = new LoggerContext();
        context.setModuleName(FUNCTION_MODULE);
        context.setFunctionName(FUNCTION_NAME);
        context.setGroupId(FORM_BATCH_SETTING_GROUP_TYPE);
        context.setOperateTypeName(operateTypeName);
        context.setOperateType(operateType);
        context.setGroupNameLabel(groupName);
        context.setInterfaceName(interfaceName);
        context.setOldValues(oldValueList);
        context.setNewValues(newValueList);
        // The employee must not be null; a missing id is recorded as -1 for both creator and
        // operator.
        context.setCreator(employee.getId() != null ? employee.getId().longValue() : -1L);
        context.setOperator(employee.getId() != null ? employee.getId().toString() : "-1");
        context.setTenant_key(employee.getTenantKey());
        context.setOperatorName(employee.getUsername());
        context.setDate(new Date());
        // The context is written first and then returned to the caller.
        formBatchSettingLog.writeBigDataLog(context);
        return context;
    }
}
