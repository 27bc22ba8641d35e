/*
 * Builds one audit log entry for a form-layout batch setting change and hands it to the
 * FormBatchSettingLog bean to write. The module, function name and group id come from fixed
 * constants. The operation fields, target, and old and new values come from the caller, and the
 * operator fields come from the employee. The filled context is returned to the caller.
 */
package com.zalmevel.common.form.formmanage.log;

import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class FormLayoutBatchSettingLogUtil {

    private static final String FUNCTION_MODULE = "form";
    private static final String FUNCTION_NAME = "batch_setting_";

    private static final String FORM_LAYOUT_BATCH_SETTING_GROUP_TYPE = "form_layout_batch_setting";

    public static LoggerContext addFormLayoutBatchSettingDetails(String uuid, String operateTypeName,
                                                                 String operateType,String targetId,
                                                                 String groupName,String interfaceName,
                                                                 Object oldValueList,
                                                                 Object newValueList,
                                                                 SimpleEmployee employee) {
        FormBatchSettingLog formBatchSettingLog = SpringContext.getBean(FormBatchSettingLog.class);
        LoggerContext<?> context = new LoggerContext();
        // A null or empty uuid leaves the context's own uuid untouched instead of overwriting it.
        if(StringUtils.isNotEmpty(uuid)){
            context.setUuid(uuid);
        }
        context.setModuleName(FUNCTION_MODULE);
        context.setFunctionName(FUNCTION_NAME);
        context.setTargetId(targetId);
        context.setGroupId(FORM_LAYOUT_BATCH_SETTING_GROUP_TYPE);
        context.setOperateTypeName(operateTypeName);
        context.setOperateType(operateType);
        context.setGroupNameLabel(groupName);
        context.setInterfaceName(interfaceName);
        ((LoggerContext) context).setOldValues(oldValueList);
        ((LoggerContext) context).setNewValues(newValueList);
        // The employee must not be null, but its id may be: id 42 gives creator 42 and operator
        // "42", while a null id gives -1 and "-1".
        context.setCreator(employee.getId() != null ? employee.getId().longValue() : -1L);
        context.setOperator(employee.getId() != null ? employee.getId().toString() : "-1");
        context.setTenant_key(employee.getTenantKey());
        context.setOperatorName(employee.getUsername());
        context.setDate(new Date());
        formBatchSettingLog.writeBigDataLog(context);
        return context;
    }
}
