/*
 * Lists, saves and orders the display columns kept for one fixed custom-column form, identified by
 * customProjectFormId and customProjectName. A listing call first runs init, which rebuilds the
 * whitelist of fields (customColumns), their fallback names and their label ids. It then reads the
 * operator's stored columns. It falls back to, or merges with, the default rows when none are
 * stored or defaults are asked for. Every listing path ends in checkType, which renames
 * componentKey to type. Saves upsert by id, and getOrderTrans turns a sort request like "title
 * asc" into a database column through orderData.
 */
package com.zalmevel.common.form.fieldmanage.service.impl;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.fieldmanage.service.FormCustomColumnService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.stat.column.FormColumn;
import com.zalmevel.common.form.stat.column.FormColumnDao;
import com.zalmevel.common.form.stat.column.FormFixedColumn;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The bean name lets a subclass register under another name and override init with its own form id
 * and project. Every inherited method then works on that form.
 */
@Service("fieldTemplateFormCustomColumnService")
@AopClass
public class FormCustomColumnServiceImpl implements FormCustomColumnService {
    @Autowired
    protected FormColumnDao formColumnDao;

    /**
     * These two values go into every DAO call and choose whose columns are read and written. A
     * subclass init overwrites both.
     */
    public Long customProjectFormId = 7833854380921356901L;
    public String customProjectName = "fieldTemplate";

    //默认排序自定义字段时重定义字段
    public volatile Map<String, String> orderData = new HashMap<>();

    /**
     * Called at the start of each listing call, not just once, so the maps are rebuilt per
     * request. Subclasses override it to set their form id before the maps are built.
     */
    public void init() {
        initMap();
    }

    /**
     * 默认使用字段
     * key:内置控制项key
     * value:显示名
     */
    public volatile Map<String, String> customColumns;

    /**
     * value:[labelId,默认名称]
     */
    public volatile Map<String, List<String>> i18nColumnNames = new LinkedHashMap<>();

    /**
     * customColumns acts as a whitelist: listings drop any row whose field is not a key here,
     * except componentKey. Its values are used as names when a field has no i18nColumnNames entry.
     * For example, "id" has no entry, so its name is the literal "ID".
     */
    public void initMap() {
        Map<String, String> customColumns = new LinkedHashMap<>();
        customColumns.put("title", SystemEnv.getHtmlLabelName(18298, "字段名称") );
        customColumns.put("dataKey", SystemEnv.getHtmlLabelName(120551, "数据库字段名称") );
        customColumns.put("colType", SystemEnv.getHtmlLabelName(122690, "数据库字段类型") );
        customColumns.put("sysField", SystemEnv.getHtmlLabelName(34576, "系统字段") );
        customColumns.put("fieldStatus", SystemEnv.getHtmlLabelName(31153, "是否启用") );
        customColumns.put("type", SystemEnv.getHtmlLabelName(13058, "字段类型") );
        customColumns.put("id", "ID");
        this.customColumns = customColumns;
        // orderData is filled only while empty, so repeated init calls keep the first set. Both
        // "type" and "componentKey" map to COMPONENT_KEY, and both "dataKey" and "colName" map to
        // COL_NAME.
        if (orderData.isEmpty()) {
            orderData.put("title", "FIELD_TITLE"); //字段名称
            orderData.put("dataKey", "COL_NAME"); //数据库字段名称
            orderData.put("componentKey", "COMPONENT_KEY"); //控件key
            orderData.put("showOrder", "SHOW_ORDER"); //显示顺序
            orderData.put("fieldStatus", "FIELD_STATUS"); //字段状态
            orderData.put("colName", "COL_NAME"); //数据占用字段
            orderData.put("colType", "COL_TYPE"); //数据库字段类型
            orderData.put("sysField", "SYS_FIELD"); //系统字段
            orderData.put("type", "COMPONENT_KEY"); //字段类型
            orderData.put("id", "ID"); //id
        }
        // Built anew so repeated init calls do not pile up entries. Index 0 is the label id as
        // text and is parsed with Long.parseLong when read, so it must stay numeric.
        Map<String, List<String>> i18nColumnNames = new LinkedHashMap<>();
        i18nColumnNames.put("title", FormUtils.newArrayList("18298", "字段名称"));
        i18nColumnNames.put("dataKey", FormUtils.newArrayList("120551", "数据库字段名称"));
        i18nColumnNames.put("colType", FormUtils.newArrayList("122690", "数据库字段类型"));
        i18nColumnNames.put("sysField", FormUtils.newArrayList("34576", "系统字段"));
        i18nColumnNames.put("fieldStatus", FormUtils.newArrayList("31153", "是否启用"));
        i18nColumnNames.put("type", FormUtils.newArrayList("13058", "字段类型"));
        this.i18nColumnNames = i18nColumnNames;
    }

    @Override
    public List<FormColumn> listFieldTemplateCustomColumn(FormColumn formColumn, SimpleEmployee operator) {
        return listFieldTemplateCustomColumn(formColumn, false, operator);
    }

    @Override
    public List<FormColumn> listFieldTemplateCustomColumn(FormColumn formColumn, Boolean isDataList, SimpleEmployee operator) {
        // Rebuilds the maps so the whitelist and labels used below come from this class's or the
        // subclass's initMap.
        this.init();
        formColumn.setForm(new Form(this.customProjectFormId));
        formColumn.setProject(this.customProjectName);
        // Remembers that the caller asked for defaults and clears the flag on the query object, so
        // the first query reads the stored, non-default rows.
        boolean isDefault = false;
        if (formColumn.getIsDefault()) {
            formColumn.setIsDefault(false);
            isDefault = true;
        }
        List<FormColumn> formColumnList = formColumnDao.listStaticFieldColumnByFormId(formColumn, operator);
        // Nothing is stored, isDataList is given (true or false) and defaults were not asked for,
        // so the default rows are returned. If isDataList is null, the code falls through to the
        // loop below, and an empty list comes back empty.
        if (CollectionUtils.isEmpty(formColumnList) && isDataList != null && !isDefault) {
            formColumn.setIsDefault(true);
            List<FormColumn> defaultFormColumnList = formColumnDao.listStaticFieldColumnByFormId(formColumn, null);
            // Keeps only whitelisted fields plus componentKey; checkType later renames
            // componentKey to type.
            defaultFormColumnList.removeIf(m -> !this.customColumns.containsKey(m.getFixField()) && !m.getFixField().equalsIgnoreCase("componentKey"));
            for (FormColumn defaultFormColumn : defaultFormColumnList) {
                FormFixedColumn formFixedColumn = new FormFixedColumn();
                formFixedColumn.setField(defaultFormColumn.getFixField());
                // An i18n entry gives the label id at index 0 and the default text at index 1.
                // Otherwise the name comes from customColumns.
                if(i18nColumnNames.containsKey(defaultFormColumn.getFixField())){
                    formFixedColumn.setName(SystemEnv.getHtmlLabelName( Long.parseLong(i18nColumnNames.get(defaultFormColumn.getFixField()).get(0)), i18nColumnNames.get(defaultFormColumn.getFixField()).get(1)));
                }else {
                    formFixedColumn.setName(this.customColumns.get(defaultFormColumn.getFixField()));
                }

                defaultFormColumn.setFixedColumn(formFixedColumn);
                defaultFormColumn.setIsDefault(false);
                // These rows are not stored yet, so each gets a new id. Form and operator are
                // cleared so the result looks like stored columns.
                defaultFormColumn.setId(IdGenerator.generate());
                defaultFormColumn.setForm(null);
                defaultFormColumn.setOperator(null);
            }
            this.checkType(defaultFormColumnList);
            return defaultFormColumnList;
        } else if (isDefault) {
            formColumn.setIsDefault(true);
            List<FormColumn> defaultFormColumnList = formColumnDao.listStaticFieldColumnByFormId(formColumn, null);
            defaultFormColumnList.removeIf(m -> !this.customColumns.containsKey(m.getFixField()) && !m.getFixField().equalsIgnoreCase("componentKey"));
            for (FormColumn defaultFormColumn : defaultFormColumnList) {
                FormFixedColumn formFixedColumn = new FormFixedColumn();
                formFixedColumn.setField(defaultFormColumn.getFixField());
                if(i18nColumnNames.containsKey(defaultFormColumn.getFixField())){
                    formFixedColumn.setName(SystemEnv.getHtmlLabelName( Long.parseLong(i18nColumnNames.get(defaultFormColumn.getFixField()).get(0)), i18nColumnNames.get(defaultFormColumn.getFixField()).get(1)));
                }else {
                    formFixedColumn.setName(this.customColumns.get(defaultFormColumn.getFixField()));
                }
                defaultFormColumn.setFixedColumn(formFixedColumn);
                defaultFormColumn.setIsDefault(false);
                defaultFormColumn.setForm(null);
                defaultFormColumn.setOperator(null);
                defaultFormColumn.setId(IdGenerator.generate());
                // Fields match ignoring case. A default componentKey row also matches a stored
                // "type" row, which is the name checkType gives componentKey. With no match, the
                // generated id is kept.
                for (FormColumn columnData : formColumnList) {
                    if (defaultFormColumn.getFixField().equalsIgnoreCase(columnData.getFixField())
                            || (defaultFormColumn.getFixField().equalsIgnoreCase("componentKey") && "type".equalsIgnoreCase(columnData.getFixField()))) {
                        defaultFormColumn.setId(columnData.getId());
                        break;
                    }
                }
            }
            this.checkType(defaultFormColumnList);
            return defaultFormColumnList;
        }
        // Stored rows are kept only if whitelisted or componentKey. When isDataList is true, rows
        // that are not applied are dropped too. A removed row still gets a fixed column set, but
        // it is not in the returned list.
        Iterator<FormColumn> iterator = formColumnList.iterator();
        while (iterator.hasNext()) {
            FormColumn formColumnTemp = iterator.next();
            if (customColumns.containsKey(formColumnTemp.getFixField()) || formColumnTemp.getFixField().equalsIgnoreCase("componentKey")) {
                if (isDataList != null && isDataList && !formColumnTemp.isApply()) {
                    iterator.remove();
                }
                FormFixedColumn formFixedColumn = new FormFixedColumn();
                formFixedColumn.setField(formColumnTemp.getFixField());
                if(i18nColumnNames.containsKey(formColumnTemp.getFixField())){
                    formFixedColumn.setName(SystemEnv.getHtmlLabelName( Long.parseLong(i18nColumnNames.get(formColumnTemp.getFixField()).get(0)), i18nColumnNames.get(formColumnTemp.getFixField()).get(1)));
                }else {
                    formFixedColumn.setName(this.customColumns.get(formColumnTemp.getFixField()));
                }
                formColumnTemp.setFixedColumn(formFixedColumn);
                formColumnTemp.setForm(null);
                formColumnTemp.setOperator(null);
            } else {
                iterator.remove();
            }
        }
        this.checkType(formColumnList);
        return formColumnList;
    }

    /**
     * Renames componentKey to type on both the row and its fixed column. The name is taken from
     * customColumns, not from the i18n entry. Every row must carry a fixed column, and every
     * listing path sets one. A null or empty list is left alone.
     */
    protected void checkType(List<FormColumn> formColumnList) {
        if (CollectionUtils.isNotEmpty(formColumnList)) {
            for (FormColumn formColumn : formColumnList) {
                FormFixedColumn formFixedColumn = formColumn.getFixedColumn();
                if (formFixedColumn.getField() != null && formFixedColumn.getField().equalsIgnoreCase("componentKey")) {
                    formColumn.setFixField("type");
                    formFixedColumn.setField("type");
                    formFixedColumn.setName(this.customColumns.get("type"));
                }
                formColumn.setFixedColumn(formFixedColumn);
            }
        }
    }

    @Override
    @Transactional
    public FormColumn saveFieldTemplateCustomColumn(FormColumn formColumn, SimpleEmployee operator) {
        formColumn.setForm(new Form(this.customProjectFormId));
        formColumn.setOperator(operator);
        if (formColumn.getId() != null) {
            if (this.formColumnDao.getById(formColumn.getId(), operator) != null) {
                this.formColumnDao.updateByCondition(formColumn);
            }else{
                this.formColumnDao.insertByCondition(formColumn);
            }
        } else {
            formColumn.setId(IdGenerator.generate());
            this.formColumnDao.insertByCondition(formColumn);
        }
        return formColumn;
    }

    @Override
    @Transactional
    public List<FormColumn> batchSaveFieldTemplateCustomColumns(List<FormColumn> formColumnList, SimpleEmployee operator) {
        // Each row's sort is its list position (0, 1, 2, …), set before it is saved, so the stored
        // order follows the caller's list. The whole batch runs under this method's transaction.
        AtomicInteger i = new AtomicInteger();
        formColumnList.forEach(m -> {
            m.setSort(i.get());
            this.saveFieldTemplateCustomColumn(m, operator);
            i.getAndIncrement();
        });
        return formColumnList;
    }

    @Override
    public Map<String, String> getOrderData() {
        return orderData;
    }

    @Override
    public String getOrderTrans(String orderFieldName) {
        if(orderFieldName.contains("asc")){
            String str = orderFieldName.split("asc")[0].trim();
            if(StringUtils.isNotBlank(str) && orderData.containsKey(str)){
                orderFieldName = orderData.get(str) + " asc ";
            }else{
                orderFieldName = null;
            }
        }else if(orderFieldName.contains("desc")){
            String str = orderFieldName.split("desc")[0].trim();
            if(StringUtils.isNotBlank(str) && orderData.containsKey(str)){
                orderFieldName = orderData.get(str) + " desc ";
            }else{
                orderFieldName = null;
            }
        }else{
            orderFieldName = null;
        }
        return orderFieldName;
    }

    @Override
    public Long getCustomColumnFormId(){
        return this.customProjectFormId;
    }
}
