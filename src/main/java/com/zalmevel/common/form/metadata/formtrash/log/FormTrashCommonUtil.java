/*
 * Supports the form recycle bin: it writes audit log entries and normalizes FormTrashParam
 * requests before they are queried. addFormTrashLog reads a string map and turns its operation and
 * group codes into display labels. It fills a LoggerContext from the employee and passes it to the
 * FormLayoutLog bean taken from SpringContext. buildOrderData, typeToComponentKey and
 * getRealFormModules each rewrite FormTrashParam fields in place: sort keys become column
 * expressions, field types become component keys, and module aliases become canonical module
 * names. The trashOrderData table is filled once in the static initializer and is only read after
 * that.
 */
package com.zalmevel.common.form.metadata.formtrash.log;

import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.layout.log.FormLayoutLog;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.param.FormTrashParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FormTrashCommonUtil {

    /**
     * Used only by the catch block of addFormTrashLog, which records failures here instead of
     * throwing them.
     */
    protected static final Logger logger = LoggerFactory.getLogger(FormTrashCommonUtil.class);

    /**
     * Holds the same value as the function in FormTrashLog's LoggerTarget annotation, just as
     * FUNCTION_MODULE matches its module.
     */
    private static final String FUNCTION_NAME = "formtrash_";

    private static final String FUNCTION_MODULE = "form";

    /**
     * The plain codes are compared against the incoming groupName and operateType values; each
     * matching *LabelName or *LabelId constant is the display text written into the log.
     */
    public static final String form = "form";
    public static final String field = "field";
    public static final String layout = "layout";
    public static final String subForm = "subForm";
    public static final String deleteTrash = "deleteTrash";
    public static final String deleteTrashLabelId = "删除至回收站";
    public static final String syncTrash = "syncTrash";
    public static final String syncTrashLabelId = "同步至回收站";
    public static final String restore = "restore";
    public static final String restoreLabelId = "还原";
    public static final String realDelete = "realDelete";
    public static final String realDeleteLabelId = "彻底删除";
    public static final String formLabelName = "表单";
    public static final String fieldLabelName = "字段";
    public static final String layoutLabelName = "布局";
    public static final String subFormLabelName = "明细表";
    public static final String mainFormLabelName = "主表";
    public static final String layoutTypeFlow = "流式布局";
    public static final String layoutTypeExcel = "表格式布局";
    public static final String terminalTypePc = "PC端布局";
    public static final String terminalTypeMobile = "移动端布局";
    /**
     * Outer key is the trash type (form, field or layout); inner key is a lowercase "sortkey
     * direction" pair that maps to the column expression used for ordering; subForm has no entry
     * of its own.
     */
    private static final Map<String, Map<String, String>> trashOrderData = new HashMap<>();

    /**
     * 初始化trashOrderData
     */
    static {
        // 表单
        Map<String,String> formMap = new HashMap<>();
        // For forms, deleter and deletetime map to the trash row's creator and create_time, while
        // creater and createtime map to operator and F_CREATETIME.
        formMap.put("formname asc","name asc");
		formMap.put("formname desc","name desc");
		formMap.put("creater asc","operator asc");
		formMap.put("creater desc","operator desc");
		formMap.put("createtime asc","F_CREATETIME asc");
		formMap.put("createtime desc","F_CREATETIME desc");
		formMap.put("physicaltable asc","physical_table asc");
		formMap.put("physicaltable desc","physical_table desc");
		formMap.put("deleter asc","creator asc");
		formMap.put("deleter desc","creator desc");
		formMap.put("deletetime asc","create_time asc");
		formMap.put("deletetime desc","create_time desc");
        trashOrderData.put("form",formMap);
        // 字段
        Map<String,String> fieldMap = new HashMap<>();
        // Every field column is qualified with the alias tt, so the ordering text is only valid in
        // a query that defines that alias.
        fieldMap.put("fieldname asc","tt.field_title asc");
		fieldMap.put("fieldname desc","tt.field_title desc");
		fieldMap.put("fieldtype asc","tt.field_component_key asc");
		fieldMap.put("fieldtype desc","tt.field_component_key desc");
		fieldMap.put("sourceform asc","tt.source_form_id asc");
		fieldMap.put("sourceform desc","tt.source_form_id desc");
		fieldMap.put("creater asc","tt.field_creator asc");
		fieldMap.put("creater desc","tt.field_creator desc");
		fieldMap.put("createtime asc","tt.field_create_time asc");
		fieldMap.put("createtime desc","tt.field_create_time desc");
		fieldMap.put("deleter asc","tt.creator asc");
		fieldMap.put("deleter desc","tt.creator desc");
		fieldMap.put("deletetime asc","tt.create_time asc");
		fieldMap.put("deletetime desc","tt.create_time desc");
        trashOrderData.put("field",fieldMap);
        // 布局
        Map<String,String> layoutMap = new HashMap<>();
        // Layout columns use the flm_ and flt_ prefixes, except deletetime, which maps to an
        // unqualified create_time.
        layoutMap.put("layoutname asc","flm_name asc");
		layoutMap.put("layoutname desc","flm_name desc");
		layoutMap.put("layouttype asc","flm_layout_type asc");
		layoutMap.put("layouttype desc","flm_layout_type desc");
		layoutMap.put("terminaltype asc","flm_terminal_type asc");
		layoutMap.put("terminaltype desc","flm_terminal_type desc");
		layoutMap.put("creater asc","flm_operator asc");
		layoutMap.put("creater desc","flm_operator desc");
		layoutMap.put("createtime asc","flm_createtime asc");
		layoutMap.put("createtime desc","flm_createtime desc");
		layoutMap.put("deleter asc","flt_creator asc");
		layoutMap.put("deleter desc","flt_creator desc");
		layoutMap.put("deletetime asc","create_time asc");
		layoutMap.put("deletetime desc","create_time desc");
        trashOrderData.put("layout",layoutMap);
    }

    /**
     * 方法：添加表单、字段、布局、明细表的回收站操作日志
     */
    public static void addFormTrashLog(Map<String, String> formLayoutLogMap, SimpleEmployee employee) {
        try {
            // Only formId has a non-null default ("0"); a missing key leaves the other values
            // null, and the null is carried into the log.
            String formId = formLayoutLogMap.getOrDefault("formId", "0");
            String targetId = formLayoutLogMap.getOrDefault("targetId", null);
            String targetName = formLayoutLogMap.getOrDefault("targetName", null);
            String groupName = formLayoutLogMap.getOrDefault("groupName", null);
            String operateType = formLayoutLogMap.getOrDefault("operateType", null);
            String interfaceName = formLayoutLogMap.getOrDefault("interfaceName", null);
            String sourceForm = formLayoutLogMap.getOrDefault("sourceForm", null);
            String sourceType = formLayoutLogMap.getOrDefault("sourceType", null);
            String sourceTerminal = formLayoutLogMap.getOrDefault("sourceTerminal", null);
            // If the bean cannot be found, nothing is written and the method returns silently.
            FormLayoutLog formLayoutLog = SpringContext.getBean(FormLayoutLog.class);
            if (Objects.nonNull(formLayoutLog)) {
                LoggerContext<Map<String, String>> loggerContext = new LoggerContext<>();
                loggerContext.setFunctionName(FUNCTION_NAME);
                loggerContext.setModuleName(FUNCTION_MODULE);
                loggerContext.setTargetId(targetId);
                loggerContext.setTargetName(targetName);
                loggerContext.setOperateType(operateType);
                // An unrecognized operateType still produces a log entry, just without an
                // operateTypeName.
                if (FormTrashCommonUtil.deleteTrash.equals(loggerContext.getOperateType())) {
                    loggerContext.setOperateTypeName(FormTrashCommonUtil.deleteTrashLabelId);
                } else if (FormTrashCommonUtil.restore.equals(loggerContext.getOperateType())) {
                    loggerContext.setOperateTypeName(FormTrashCommonUtil.restoreLabelId);
                } else if (FormTrashCommonUtil.realDelete.equals(loggerContext.getOperateType())) {
                    loggerContext.setOperateTypeName(FormTrashCommonUtil.realDeleteLabelId);
                } else if (FormTrashCommonUtil.syncTrash.equals(loggerContext.getOperateType())) {
                    loggerContext.setOperateTypeName(FormTrashCommonUtil.syncTrashLabelId);
                }
                // Unlike operateType, an unknown or null groupName makes the method return without
                // writing, so only the four known groups are ever logged.
                if (FormTrashCommonUtil.form.equals(groupName)) {
                    loggerContext.setGroupNameLabel(FormTrashCommonUtil.formLabelName);
                } else if (FormTrashCommonUtil.field.equals(groupName)) {
                    loggerContext.setGroupNameLabel(FormTrashCommonUtil.fieldLabelName);
                } else if (FormTrashCommonUtil.layout.equals(groupName)) {
                    loggerContext.setGroupNameLabel(FormTrashCommonUtil.layoutLabelName);
                } else if (FormTrashCommonUtil.subForm.equals(groupName)) {
                    loggerContext.setGroupNameLabel(FormTrashCommonUtil.subFormLabelName);
                } else {
                    return;
                }
                loggerContext.setGroupId(groupName);
                // A null employee id is recorded as -1 for creator and "-1" for operator; a null
                // employee throws here and ends up in the catch block.
                loggerContext.setCreator(employee.getId() != null ? employee.getId().longValue() : -1L);
                loggerContext.setOperator(employee.getId() != null ? employee.getId().toString() : "-1");
                loggerContext.setTenant_key(employee.getTenantKey());
                loggerContext.setOperatorName(employee.getUsername());
                loggerContext.setDate(new Date());
                loggerContext.setInterfaceName(interfaceName);
                loggerContext.setOldValues(null);
                loggerContext.setNewValues(null);
                // The source fields plus formId (stored under targetformid) travel as custom info,
                // because old and new values are left null.
                Map<String, String > customInfo = new HashMap<>();
                customInfo.put("sourceForm", sourceForm);
                customInfo.put("sourceType", sourceType);
                customInfo.put("sourceTerminal", sourceTerminal);
                customInfo.put("targetformid", formId);
                loggerContext.setCustomInfo(customInfo);
                formLayoutLog.write(loggerContext, true);
            }
        } catch (Exception e) {
            // Only the exception message is logged, with no stack trace, and callers never learn
            // that the write failed.
            logger.error("添加表单回收站操作日志异常：{}", e.getMessage());
        }
    }

    /**
     * Returns true when the input is unusable, not when it is valid; for example, an employee with
     * id 5 and an empty tenant key gives true.
     */
    public static boolean checkParams(FormTrashParam formTrashParam, SimpleEmployee employee) {
        return formTrashParam == null || employee == null
                || employee.getId() == null || StringUtils.isEmpty(employee.getTenantKey());
    }

    /**
     * Copies only id, username and tenantKey into a new object; a null input gives null.
     */
    public static SimpleEmployee convertSimpleEmployee(SimpleEmployee employee) {
        if (employee == null) {
            return null;
        }
        SimpleEmployee simpleEmployee = new SimpleEmployee();
        simpleEmployee.setId(employee.getId());
        simpleEmployee.setUsername(employee.getUsername());
        simpleEmployee.setTenantKey(employee.getTenantKey());
        return simpleEmployee;
    }

    public static void buildOrderData(FormTrashParam formTrashParam) {
        // A blank orderData is left as it is, so the caller's value passes through unchanged.
        if (formTrashParam == null || StringUtils.isBlank(formTrashParam.getTrashSearchEntity().getOrderData())) {
            return;
        }
        // An unknown or null type, including subForm, falls back to the form mapping.
        Map<String, String> orderMap = trashOrderData.get(formTrashParam.getType());
        if (orderMap == null) {
            orderMap = trashOrderData.get(FormTrashCommonUtil.form);
        }
        StringBuilder orderDataString = new StringBuilder();
        // Example: "FormName DESC,foo asc" is lowercased and split into "formname desc" and "foo
        // asc"; only the first is in the form map, so the result is "name desc". Pieces are not
        // trimmed, so " creater asc" after a comma and space is dropped too.
        String[] orderData = formTrashParam.getTrashSearchEntity().getOrderData().toLowerCase(Locale.ROOT).split(",");
        for (String order : orderData) {
            // Only whitelisted keys are kept, so the stored orderData only ever holds expressions
            // from the table; if nothing matches it becomes an empty string.
            if (orderMap.containsKey(order)) {
                orderDataString.append(orderMap.get(order)).append(",");
            }
        }
        // Removes the trailing comma left by the last appended entry.
        if (orderDataString.length() > 0) {
            orderDataString.deleteCharAt(orderDataString.length() - 1);
        }
        formTrashParam.getTrashSearchEntity().setOrderData(orderDataString.toString());
    }

    public static void typeToComponentKey(FormTrashParam formTrashParam) {
        // A null or empty list is left unchanged.
        List<String> fieldTypes = formTrashParam.getTrashSearchEntity().getFieldTypes();
        if (CollectionUtils.isNotEmpty(fieldTypes)) {
            List<String> componentTypeList = new ArrayList<>();
            for (String fieldType : fieldTypes) {
                ComponentType componentKey = ComponentConfig.getComponentKey(fieldType);
                if (componentKey != null) {
                    componentTypeList.add(componentKey.name());
                } else {
                    // A type that ComponentConfig does not recognize is kept as given, so the list
                    // keeps its length and order.
                    componentTypeList.add(fieldType);
                }
            }
            formTrashParam.getTrashSearchEntity().setFieldTypes(componentTypeList);
        }
    }

    public static void getRealFormModules(FormTrashParam formTrashParam) {
        if (formTrashParam == null || StringUtils.isBlank(formTrashParam.getModule())) {
            return;
        }
        // The module is compared case-insensitively, but it is always rewritten to the enum's
        // exact name.
        if (ModuleSource.formdatareport.name().equalsIgnoreCase(formTrashParam.getModule())) {
            formTrashParam.setModule(ModuleSource.biaoge.name());
        }
        // All four ebuilder variants, including ebuilder itself in any letter case, collapse to
        // ebuilder; any other module is left as given.
        if (ModuleSource.ebuilderform.name().equalsIgnoreCase(formTrashParam.getModule())
                || ModuleSource.ebuilder.name().equalsIgnoreCase(formTrashParam.getModule())
                || ModuleSource.ebuildercard.name().equalsIgnoreCase(formTrashParam.getModule())
                || ModuleSource.ebuilderworkflow.name().equalsIgnoreCase(formTrashParam.getModule())) {
            formTrashParam.setModule(ModuleSource.ebuilder.name());
        }
    }
}
