/*
 * Reuses the parent's column listing, saving and sort translation for a second form and project,
 * which init sets before building the maps. Each initMap call replaces all three maps with another
 * whitelist, lower-case sort keys and other label ids, so the parent's one-time fill of orderData
 * does not apply here.
 */
package com.zalmevel.common.form.fieldmanage.service.impl;

import com.zalmevel.common.form.util.FormUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("fieldManageFormCustomColumnService")
public class FormFieldManageCustomColumnServiceImpl extends FormCustomColumnServiceImpl {

    /**
     * The form id and project must be set before initMap, because the listing that follows uses
     * them for its DAO queries.
     */
    @Override
    public void init() {
        this.customProjectName = "fieldManage";
        this.customProjectFormId = 7833853780921356901L;
        initMap();
    }

    /**
     * fieldId is whitelisted but has no i18n entry, so its name is the literal "ID". The "type"
     * value here is also the name checkType gives renamed componentKey rows.
     */
    @Override
    public void initMap() {
        Map<String, String> customColumns = new LinkedHashMap<>();
        customColumns.put("title", "字段名称");
        customColumns.put("fieldId", "ID");
        customColumns.put("dataKey", "数据key");
        customColumns.put("columnName", "数据库字段名称");
        customColumns.put("type", "字段类型");
        customColumns.put("showOrder", "显示顺序");
        customColumns.put("groupId", "分组");
        this.customColumns = customColumns;

        // Built anew on each init. Keys are lower-case and matched exactly, so
        // "showorder desc" gives "SHOW_ORDER desc " while "showOrder desc" gives null.
        Map<String, String> orderData = new HashMap<>();
        orderData.put("fieldid", "FIELD_ID"); //字段id
        orderData.put("title", "TITLE"); //字段名称
        orderData.put("datakey", "DATA_KEY"); //数据key
        orderData.put("columnname", "COLUMN_NAME"); //数据库字段名称
        orderData.put("type", "COMPONENT_TYPE"); //控件
        orderData.put("showorder", "SHOW_ORDER"); //显示顺序
        orderData.put("groupid", "GROUP_ID"); //分组
        orderData.put("groupname", "GROUP_NAME"); //分组名称
        orderData.put("systemfield", "SYSTEM_FIELD"); //系统字段
        this.orderData = orderData;
        Map<String, List<String>> i18nColumnNames = new LinkedHashMap<>();
        i18nColumnNames.put("title", FormUtils.newArrayList("18298", "字段名称"));
        i18nColumnNames.put("dataKey", FormUtils.newArrayList("120584", "数据key"));
        i18nColumnNames.put("columnName", FormUtils.newArrayList("120205", "数据库字段名称"));
        i18nColumnNames.put("type", FormUtils.newArrayList("13058", "字段类型"));
        i18nColumnNames.put("showOrder", FormUtils.newArrayList("119756", "显示顺序"));
        i18nColumnNames.put("groupId", FormUtils.newArrayList("119783", "分组"));
        this.i18nColumnNames = i18nColumnNames;
    }

    /**
     * Delegates to the parent, which looks up this class's orderData because initMap replaced that
     * field.
     */
    @Override
    public String getOrderTrans(String orderFieldName) {
        return super.getOrderTrans(orderFieldName);
    }
}
