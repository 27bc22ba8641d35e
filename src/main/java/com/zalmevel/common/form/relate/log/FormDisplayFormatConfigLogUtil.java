/*
 * Builds log contexts for display format configuration changes and writes them as one batch
 * through the FormDisplayFormatConfigLog bean. A caller makes one LoggerContext for each change
 * with buildConfigLogContext, then passes the list to writeBatchConfigLogs.
 */
package com.zalmevel.common.form.relate.log;

import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;
import java.util.List;

/**
 * @description: 显示格式配置工具类
 */
public class FormDisplayFormatConfigLogUtil {
    private static final String FUNCTION_MODULE = "form";
    private static final String FUNCTION_NAME = "dfc_";

    /**
     * 构建参数
     *
     * @param operateType
     * @param operateTypeName
     * @param targetId
     * @param groupId
     * @param targetName
     * @param groupName
     * @param oldValueList
     * @param newValueList
     * @param employee
     * @return
     */
    public static LoggerContext buildConfigLogContext(String operateType, String operateTypeName, String targetId,
                                                      String groupId, String targetName, String groupName,
                                                      Object oldValueList, Object newValueList, SimpleEmployee employee) {
        // Each call makes a new context, so one context can be built for each change in a batch.
        LoggerContext logContext = new LoggerContext();
        logContext.setModuleName(FUNCTION_MODULE);
        logContext.setFunctionName(FUNCTION_NAME);
        logContext.setTargetId(targetId);
        logContext.setGroupId(groupId);
        logContext.setOperateType(operateType);
        logContext.setOperateTypeName(operateTypeName);
        logContext.setTargetName(targetName);
        // groupName is stored as the group name label.
        logContext.setGroupNameLabel(groupName);
        logContext.setOldValues(oldValueList);
        logContext.setNewValues(newValueList);
        // The employee must not be null. A missing id gives creator -1 and operator "-1".
        logContext.setCreator(employee.getId() != null ? employee.getId().longValue() : -1L);
        logContext.setOperator(employee.getId() != null ? employee.getId().toString() : "-1");
        logContext.setTenant_key(employee.getTenantKey());
        logContext.setOperatorName(employee.getUsername());
        // The timestamp is taken when the context is built, not when it is written.
        logContext.setDate(new Date());

        return logContext;
    }

    /**
     * 批量记录日志
     *
     * @param loggerContexts
     */
    public static void writeBatchConfigLogs(List<LoggerContext> loggerContexts) {
        // A static method cannot receive injection, so the logger bean is looked up from the
        // Spring context on every call.
        FormDisplayFormatConfigLog formDisplayFormatLog =
                (FormDisplayFormatConfigLog) SpringContext.getBean(FormDisplayFormatConfigLog.class);
        // The whole list is handed to the logger in a single call.
        formDisplayFormatLog.writeBatchContext(loggerContexts);
    }
}
