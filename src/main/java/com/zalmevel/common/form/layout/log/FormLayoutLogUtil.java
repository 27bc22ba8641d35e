/*
 * Builds audit log records for layouts and writes them through the FormLayoutLog bean. The public
 * methods for layout groups and for layout versions all lead to addLogDetails. That method writes
 * a record only when FormService.checkNewForm is true for the form, and returns the written
 * context or null. For a version, the old and new page layouts and styles are compared as JSON
 * text. Only the parts that differ go into a JSON description, which is stored as the params
 * string. batchRollbackLayoutLogs takes contexts returned earlier and asks the log bean to roll
 * each one back.
 */
package com.zalmevel.common.form.layout.log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.style.FormStyle;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 布局日志工具
 */
public class FormLayoutLogUtil {

    /**
     * 功能模块标识
     */
    private static final String FUNCTION_MODULE = "form";

    /**
     * 功能名称
     */
    private static final String FUNCTION_NAME = "layout_";

    public static void addFormLayoutMultipleLog(Long formId, String multipleId, String multipleName,
                                                String interfaceName, String operateType, String operateTypeSpan,
                                                FormLayoutMultiple oldValue, FormLayoutMultiple newValue,
                                                SimpleEmployee employee) {
        // The form id serves as both form id and parent id, so it must not be null. The change
        // flags are passed as null and the description is empty, which suits the non-version
        // branch of addLogDetails.
        addLogDetails(formId, formId.toString(), multipleId, multipleName, interfaceName, operateType, operateTypeSpan,
                FormLayoutMultiple.convertToLogEntityBuilder(oldValue), FormLayoutMultiple.convertToLogEntityBuilder(newValue),
                "", null, null, employee);
    }

    public static void addFormLayoutVersionLog(Long formId, String multipleId, String layoutId, String multipleName,
                                             String interfaceName, String operateType, String operateTypeSpan,
                                             FormLayoutVersion oldValue, FormLayoutVersion newValue, SimpleEmployee employee) {
        // The written context, or null, is discarded here for callers that have no need to roll
        // back.
        addFormLayoutVersionLogWithContext(formId, multipleId, layoutId, multipleName, interfaceName, operateType,
                operateTypeSpan, oldValue, newValue, employee);
    }

    public static LoggerContext addFormLayoutVersionLogWithContext(Long formId, String multipleId, String layoutId, 
                                                                 String multipleName, String interfaceName, 
                                                                 String operateType, String operateTypeSpan,
                                                                 FormLayoutVersion oldValue, FormLayoutVersion newValue, 
                                                                 SimpleEmployee employee) {
        FormLayoutVersion oldLayout = FormLayoutVersion.convertToLogEntityBuilder(oldValue);
        FormLayoutVersion newLayout = FormLayoutVersion.convertToLogEntityBuilder(newValue);

        Map<String, Object> map = new LinkedHashMap<>();
        // A null converted value counts as an empty page layout list. So creating or deleting a
        // version compares an empty list with the other side's list.
        List<PageLayoutEntity> oldLayouts = oldLayout != null ? oldLayout.getPageLayouts() : new ArrayList<PageLayoutEntity>();
        List<PageLayoutEntity> newLayouts = newLayout != null ? newLayout.getPageLayouts() : new ArrayList<PageLayoutEntity>();
        List<Map<String, Object>> oldLayoutList = FreeFormUtil.parseLayoutVersion(oldLayouts);
        List<Map<String, Object>> newLayoutList = FreeFormUtil.parseLayoutVersion(newLayouts);
        // Changes are found by comparing serialized JSON text, so a difference in order or in any
        // field counts. Two empty lists both give "[]", so they record no change.
        boolean pageLayoutChange = !JSON.toJSONString(oldLayoutList).equals(JSON.toJSONString(newLayoutList));
        //如果分页布局前后有不一致的地方，记录数据。否则，列表里不保存该数据
        if (pageLayoutChange) {
            // The LinkedHashMap keeps the keys in order in the JSON: old details, new details, old
            // style, new style.
            map.put(SystemEnv.getHtmlLabelName(247798, "旧布局详情"), oldLayoutList);
            map.put(SystemEnv.getHtmlLabelName(247799, "新布局详情"), newLayoutList);
        }
        FormStyle oldStyle = oldLayout != null ? oldLayout.getFormStyle() : null;
        FormStyle newStyle = newLayout != null ? newLayout.getFormStyle() : null;
        boolean styleChange = !JSON.toJSONString(oldStyle).equals(JSON.toJSONString(newStyle));
        //如果分页样式前后有不一致的地方，记录数据。否则，列表里不保存该数据
        if (styleChange) {
            // A null style is written as "" so that both style keys still appear once a change is
            // found.
            map.put(SystemEnv.getHtmlLabelName(248542, "旧布局样式"), oldStyle != null ? oldStyle : "");
            map.put(SystemEnv.getHtmlLabelName(248543, "新布局样式"), newStyle != null ? newStyle : "");
        }
        // When nothing changed, the description is "". A log record is still written.
        String desc = map.isEmpty() ? "" : new JSONObject(map).toJSONString();
        // The converted versions are passed on. If the new one is not null, addLogDetails stores
        // placeholders instead of these objects.
        return addLogDetails(formId, multipleId, layoutId, multipleName, interfaceName, operateType,
                operateTypeSpan, oldLayout, newLayout, desc, pageLayoutChange, styleChange, employee);
    }

    public static void batchRollbackLayoutLogs(List<LoggerContext> oldLogContexts) {
        // Null entries are skipped. These come from addLogDetails returning null for forms that
        // fail the form check. The list itself must not be null.
        for (LoggerContext oldLogContext : oldLogContexts) {
            if (oldLogContext != null) {
                FormLayoutLog formLayoutLog = SpringContext.getBean(FormLayoutLog.class);

                LoggerContext rollbackContext = new LoggerContext();
                rollbackContext.setModuleName("form");
                rollbackContext.setFunctionName("layout_");
                rollbackContext.setId(oldLogContext.getId());
                rollbackContext.setUuid(oldLogContext.getUuid());
                // The rollback is requested with the context exactly as addLogDetails returned it.
                formLayoutLog.writeRollBack(oldLogContext);
            }
        }
    }

    /**
     * 支持大数据的日志记录（旧对象支持对象或字符串）
     *
     * @param parentId 父ID，如表单Id
     * @param childId 子Id，如布局Id
     * @param oldValue 旧值
     * @param newValue 新值
     */
    private static LoggerContext addLogDetails(Long formId, String parentId, String childId, String targetName,
                                       String interfaceName, String operateType, String operateTypeSpan,
                                       Object oldValue, Object newValue, String desc,
                                       Boolean pageLayoutChange, Boolean styleChange,
                                       SimpleEmployee employee) {
        // Forms for which checkNewForm is false get no record, and the method returns null.
        FormService formService = SpringContext.getBean(FormService.class);
        boolean newForm = formService.checkNewForm(formId, employee);
        if (newForm) {
            FormLayoutLog formLayoutLog = SpringContext.getBean(FormLayoutLog.class);
            LoggerContext context = new LoggerContext();
            context.setModuleName(FUNCTION_MODULE);
            context.setFunctionName(FUNCTION_NAME);
            context.setTargetId(parentId);
            context.setGroupId(childId);
            context.setTargetName(targetName);
            context.setInterfaceName(interfaceName);
            context.setOperateType(operateType);
            context.setOperateTypeName(operateTypeSpan);
            context.setGroupNameLabel(SystemEnv.getHtmlLabelName(146842, "表单布局"));
            // The employee must not be null. A null employee id becomes -1 for the creator and
            // "-1" for the operator.
            context.setCreator(employee.getId() != null ? employee.getId() : -1);
            context.setOperator(employee.getId() != null ? employee.getId().toString() : "-1");
            context.setTenant_key(employee.getTenantKey());
            context.setOperatorName(employee.getUsername());
            context.setDate(new Date());
            // The full version data is not stored in the old and new values. Both are empty
            // FormLayoutVersion objects. The new one gets an empty FormStyle and/or an empty page
            // layout list only for the parts that changed, while the actual content travels in
            // desc. The version path always passes non-null flags, so unboxing them here succeeds.
            if (newValue instanceof FormLayoutVersion) {
                FormLayoutVersion oldLayout = new FormLayoutVersion();
                context.setOldValues(oldLayout);
                FormLayoutVersion newLayout = new FormLayoutVersion();
                if (styleChange) {
                    newLayout.setFormStyle(new FormStyle());
                }

                if (pageLayoutChange) {
                    newLayout.setPageLayouts(new ArrayList<>());
                }
                context.setNewValues(newLayout);
            } else {
                // Group records, and version calls whose new value converted to null, store the
                // objects they were given directly.
                context.setOldValues(oldValue);
                context.setNewValues(newValue);
            }
            context.setParamsStr(desc);
            context.setParamsIgnore(true);
            formLayoutLog.writeBigDataLog(context);
            return context;
        }
        return null;
    }

}
