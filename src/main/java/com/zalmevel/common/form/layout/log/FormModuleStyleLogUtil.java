/*
 * Writes one module-style audit record through the FormModuleStyleLog bean. It fills a
 * LoggerContext from the given group label, operation, target, group id, old and new values and
 * the employee. It stamps the current time, calls writeBigDataLog, and returns the context. Unlike
 * the layout logs, no form check gates the write, so each call writes a record.
 */
package com.zalmevel.common.form.layout.log;

import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;

public class FormModuleStyleLogUtil {

    /**
     * 功能模块标识
     */
    private static final String FUNCTION_MODULE = "form";

    /**
     * 功能名称
     */
    private static final String FUNCTION_NAME = "module_style_";

    public static LoggerContext addFormModuleStyleLogDetails(String groupNameLabel, String operateType, String operateName,
                                                             String targetName, String groupId,
                                                             Object oldValueList, Object newValueList, SimpleEmployee employee) {
        // The bean is looked up from SpringContext on each call, since this static method cannot
        // use injection.
        FormModuleStyleLog formModuleStyleLog = SpringContext.getBean(FormModuleStyleLog.class);
        LoggerContext context = new LoggerContext();
        context.setModuleName(FUNCTION_MODULE);
        context.setFunctionName(FUNCTION_NAME);
        context.setGroupNameLabel(groupNameLabel);
        context.setOperateType(operateType);
        context.setOperateTypeName(operateName);
        context.setTargetName(targetName);
        context.setGroupId(groupId);
        context.setOldValues(oldValueList);
        context.setNewValues(newValueList);
        // The employee must not be null. A null id becomes -1 for the creator and "-1" for the
        // operator.
        context.setCreator(employee.getId() != null ? employee.getId() : -1);
        context.setOperator(employee.getId() != null ? employee.getId().toString() : "-1");
        context.setTenant_key(employee.getTenantKey());
        context.setOperatorName(employee.getUsername());
        context.setDate(new Date());
        formModuleStyleLog.writeBigDataLog(context);
        return context;
    }


}
