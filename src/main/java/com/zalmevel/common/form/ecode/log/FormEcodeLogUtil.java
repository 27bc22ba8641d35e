/*
 * Helpers for ecode configuration logging. buildFormEcodeConfig fills one LoggerContext with the
 * operation, target, old and new values and the acting employee. writeBatchConfigLogs hands a
 * batch of such contexts to the FormEcodeLog bean.
 */
package com.zalmevel.common.form.ecode.log;

import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;
import java.util.List;

public class FormEcodeLogUtil {

    /**
     * Must match the module and function on FormEcodeLog's LoggerTarget so that built contexts and
     * the writer agree.
     */
    private static final String FUNCTION_MODULE = "form";
    private static final String FUNCTION_NAME = "ecode_";

    /**
     * The employee must be non-null, since its fields are read directly, and the date is the
     * moment of building.
     */
    public static LoggerContext buildFormEcodeConfig(String operateTypeName, String operateType, String targetId, String groupName, String targetName, Object oldValueList,
                                                         Object newValueList, SimpleEmployee employee) {
        LoggerContext<?> context = new LoggerContext();
        context.setModuleName(FUNCTION_MODULE);
        context.setFunctionName(FUNCTION_NAME);
        context.setOperateTypeName(operateTypeName);
        context.setOperateType(operateType);
        context.setTargetId(targetId);
        context.setGroupNameLabel(groupName);
        context.setTargetName(targetName);
        ((LoggerContext) context).setOldValues(oldValueList);
        ((LoggerContext) context).setNewValues(newValueList);
        // A null employee id gives -1 as creator and "-1" as operator.
        context.setCreator(employee.getId() != null ? employee.getId().longValue() : -1L);
        context.setOperator(employee.getId() != null ? employee.getId().toString() : "-1");
        context.setTenant_key(employee.getTenantKey());
        context.setOperatorName(employee.getUsername());
        context.setDate(new Date());
        return context;
    }


    /**
     * Looks up the bean from the Spring context on each call, so the context must already be
     * started.
     */
    public static void writeBatchConfigLogs(List<LoggerContext> loggerContexts) {
        FormEcodeLog formEcodeLog = SpringContext.getBean(FormEcodeLog.class);
        formEcodeLog.writeBatchContext(loggerContexts);
    }

}
