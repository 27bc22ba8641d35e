/*
 * Holds, for one annotated field, what is needed to render it: the Form, TableColumn and
 * SearchCondition annotation instances, the field's name and value, its label text and labelId,
 * and lists of options, browser options and row operations. Every member is a plain getter and
 * setter pair with no validation and no copying of lists, so the caller and this object share
 * whatever list is passed in. Reference fields start as null, except tableType, which starts as
 * WeaTableTypeEnum.NONE.
 */
package com.zalmevel.common.authority.format;

import com.zalmevel.common.component.browser.combination.TypesBrowser;
import com.zalmevel.common.component.browser.combination.TypesBrowserOption;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;

import java.util.List;

/**
 * configuration解析定义
 *
 */
public class FormatParse {

    // form表单
    private Form form;

    // table表格
    private TableColumn tableColumn;

    // searchCondition高级搜索
    private SearchCondition searchCondition;

    // 字段名
    private String fieldName;

    // 字段值
    private Object fieldValue;

    // 国际化多语言label、labelId
    private String label;
    /**
     * This is a primitive long, so an unset value reads 0 rather than the -1L that WeaFormat,
     * TableColumn and Operates use as their labelId default.
     */
    private long labelId;

    // 选择类型列表
    private List<WeaFormOption> optionList;

    // 选择类型option
    private List<WeaSearchConditionOption> searchConditionOptionList;

    // 浏览框类型
    private TypesBrowser typesBrowser;

    // 行操作
    private List<Operates> operatesList;

    /**
     * This getter appears before its backing field, which is declared further down; Java allows
     * this because declaration order does not matter inside method bodies.
     */
    public List<TypesBrowserOption> getTypesBrowserOptionList() {
        return typesBrowserOptionList;
    }

    public void setTypesBrowserOptionList(List<TypesBrowserOption> typesBrowserOptionList) {
        this.typesBrowserOptionList = typesBrowserOptionList;
    }

    // 表格-用
    private WeaTableTypeEnum tableType = WeaTableTypeEnum.NONE;

    // 浏览框类型
    private List<TypesBrowserOption> typesBrowserOptionList;

    /**
     * This returns NONE until a caller sets another value, and it is null only if null is passed
     * to the setter.
     */
    public WeaTableTypeEnum getTableType() {
        return tableType;
    }

    public void setTableType(WeaTableTypeEnum tableType) {
        this.tableType = tableType;
    }

    public List<Operates> getOperatesList() {
        return operatesList;
    }

    public void setOperatesList(List<Operates> operatesList) {
        this.operatesList = operatesList;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getLabelId() {
        return labelId;
    }

    public void setLabelId(long labelId) {
        this.labelId = labelId;
    }

    public List<WeaFormOption> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<WeaFormOption> optionList) {
        this.optionList = optionList;
    }

    public List<WeaSearchConditionOption> getSearchConditionOptionList() {
        return searchConditionOptionList;
    }

    public void setSearchConditionOptionList(List<WeaSearchConditionOption> searchConditionOptionList) {
        this.searchConditionOptionList = searchConditionOptionList;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * The value is typed as Object, so callers must cast it according to the field's own type.
     */
    public Object getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(Object fieldValue) {
        this.fieldValue = fieldValue;
    }

    public TableColumn getTableColumn() {
        return tableColumn;
    }

    public void setTableColumn(TableColumn tableColumn) {
        this.tableColumn = tableColumn;
    }

    /**
     * This returns the annotation instance itself, so its settings, such as itemType(), are read
     * by calling its attribute methods.
     */
    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public SearchCondition getSearchCondition() {
        return searchCondition;
    }

    public void setSearchCondition(SearchCondition searchCondition) {
        this.searchCondition = searchCondition;
    }

    public TypesBrowser getTypesBrowser() {
        return typesBrowser;
    }

    public void setTypesBrowser(TypesBrowser typesBrowser) {
        this.typesBrowser = typesBrowser;
    }
}
