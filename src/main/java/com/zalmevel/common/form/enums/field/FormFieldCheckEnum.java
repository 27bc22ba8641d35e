/*
 * Names the checks run when a form field or its physical table is changed, each with a fixed
 * Chinese description. The two list methods build the two groups of checks: those that leave the
 * database column format as it is, and those that change it. Not every constant is in a group: the
 * ebuilder format, source-country uniqueness and sub-form delete checks appear in neither list.
 * isNeedDataCount separately flags which checks return true, cutting across both groups.
 */
package com.zalmevel.common.form.enums.field;

import java.util.ArrayList;
import java.util.List;

public enum FormFieldCheckEnum {
    // ------ 库无变化的
    FORM_FIELD_CHECK_MAX_MIN("表单字段校验：最大最小值"),
    FORM_FIELD_CHECK_LOCATION("表单字段校验：字段位置"),
    FORM_FIELD_CHECK_BROWSER_TYPE_CHANGE("表单字段校验：浏览按钮类型切换"),

    FORM_FIELD_CHECK_OPTION_KEY_CHANGE("表单字段校验：选项valueKey切换"),
    FORM_FIELD_CHECK_EMPLOYEE_AGGREGATION_CHANGE("表单字段校验：人员聚合切换"),
    FORM_FIELD_CHECK_EMPLOYEE_DYNAMIC_SUPERIOR_CHANGE("表单字段校验：动态上级切换"),
    FORM_FIELD_CHECK_OPTION_PARENT_LEVELS("表单字段校验：选项父子级层级"),
    FORM_FIELD_CHECK_OPTION_TEMPLATE_CHANGE("表单字段校验：选项模板切换"),
    FORM_FIELD_CHECK_DATA_KEY_CHANGE("表单字段校验：dataKey规则"),
    FORM_FIELD_CHECK_DATA_KEY_SAME("表单字段校验：dataKey是否重复"),
    FORM_FIELD_CHECK_DATE_TIME_FORMAT("表单字段校验：日期时间格式"),
    /**
     * Belongs to neither listNotDbFormatChecks nor listDbFormatChecks, and isNeedDataCount returns
     * false for it.
     */
    FORM_FIELD_CHECK_EBUILDER_FORMAT("表单字段校验：关联eb控件格式"),

    /**
     * Also belongs to neither list and gets false from isNeedDataCount.
     */
    FORM_FIELD_SOURCECOUNTRY_UNIQUE("表单字段校验：所属国家字段唯一校验"),
    // ------ 库有变化的
    FORM_FIELD_CHECK_DELETE("表单字段校验：字段删除"),
    FORM_FIELD_CHECK_TYPE_CHANGE("表单字段校验：字段类型切换"),
    FORM_FIELD_CHECK_SINGLE_CHANGE("表单字段校验：单多选切换"),
    FORM_FIELD_CHECK_SCALE_CHANGE("表单字段校验：字段精度修改"),
    FORM_FIELD_CHECK_LEN_CHANGE("表单字段校验：字段长度修改"),


    FORM_FIELD_CHECK_RELATION_SINGLE_TYPE_CHANGE("表单字段校验：关联控件单多选数据库类型切换"),

    FORM_FIELD_CHECK_MULTIPLE_SELECT_LEVELS_CHANGE("表单字段校验：多级下拉层级变更校验"),


    FORM_TABLE_CHECK_NAME_CHANGE("物理表校验：数据库表名称切换"),
    FORM_TABLE_CHECK_NAME_SAME("物理表校验：数据库表名称重复"),
    FORM_TABLE_CHECK_ROW_LEN("物理表校验：行长度限制"),
    FORM_TABLE_CHECK_PAGE_LEN("物理表校验：页大小限制"),
    FORM_TABLE_CHECK_COLUMN_NAME_CHANGE("物理表校验：列名称修改"),
    FORM_TABLE_CHECK_COLUMN_NAME_SAME("物理表校验：列名称重复"),
    /**
     * Listed after the table checks but belongs to neither list, and isNeedDataCount returns false
     * for it.
     */
    FORM_SUB_FORM_CHECK_DELETE("表单字段校验：明细表删除"),
    ;

    private String description;

    FormFieldCheckEnum(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Builds a new mutable list on each call, so a caller may add or remove entries without
     * affecting other callers. It holds eleven checks in declaration order, from max-min through
     * date-time format.
     */
    public static List<FormFieldCheckEnum> listNotDbFormatChecks() {
        List<FormFieldCheckEnum> list = new ArrayList<>();
        list.add(FORM_FIELD_CHECK_MAX_MIN);
        list.add(FORM_FIELD_CHECK_LOCATION);
        list.add(FORM_FIELD_CHECK_BROWSER_TYPE_CHANGE);
        list.add(FORM_FIELD_CHECK_OPTION_KEY_CHANGE);
        list.add(FORM_FIELD_CHECK_EMPLOYEE_AGGREGATION_CHANGE);
        list.add(FORM_FIELD_CHECK_EMPLOYEE_DYNAMIC_SUPERIOR_CHANGE);
        list.add(FORM_FIELD_CHECK_OPTION_PARENT_LEVELS);
        list.add(FORM_FIELD_CHECK_OPTION_TEMPLATE_CHANGE);
        list.add(FORM_FIELD_CHECK_DATA_KEY_CHANGE);
        list.add(FORM_FIELD_CHECK_DATA_KEY_SAME);
        list.add(FORM_FIELD_CHECK_DATE_TIME_FORMAT);
        return list;
    }

    /**
     * Builds a new mutable list on each call with thirteen checks: the five field checks from
     * delete to length change, the relation and multi-level select checks, and the six
     * physical-table checks. It leaves out the sub-form delete check.
     */
    public static List<FormFieldCheckEnum> listDbFormatChecks() {
        List<FormFieldCheckEnum> list = new ArrayList<>();
        list.add(FORM_FIELD_CHECK_DELETE);
        list.add(FORM_FIELD_CHECK_TYPE_CHANGE);
        list.add(FORM_FIELD_CHECK_SINGLE_CHANGE);
        list.add(FORM_FIELD_CHECK_SCALE_CHANGE);
        list.add(FORM_FIELD_CHECK_LEN_CHANGE);
        list.add(FORM_FIELD_CHECK_RELATION_SINGLE_TYPE_CHANGE);
        list.add(FORM_FIELD_CHECK_MULTIPLE_SELECT_LEVELS_CHANGE);
        list.add(FORM_TABLE_CHECK_NAME_CHANGE);
        list.add(FORM_TABLE_CHECK_NAME_SAME);
        list.add(FORM_TABLE_CHECK_ROW_LEN);
        list.add(FORM_TABLE_CHECK_PAGE_LEN);
        list.add(FORM_TABLE_CHECK_COLUMN_NAME_CHANGE);
        list.add(FORM_TABLE_CHECK_COLUMN_NAME_SAME);
        return list;
    }

    /**
     * The switch returns true for twenty-one checks and false for the other six: location, option
     * key change, option parent levels, ebuilder format, source-country uniqueness and sub-form
     * delete. A null argument throws NullPointerException when the switch runs, since Java cannot
     * switch on a null enum.
     */
    public static boolean isNeedDataCount(FormFieldCheckEnum fieldCheckEnum) {
        switch (fieldCheckEnum) {
            case FORM_FIELD_CHECK_DELETE:
            case FORM_FIELD_CHECK_MAX_MIN:
            case FORM_FIELD_CHECK_BROWSER_TYPE_CHANGE:
            case FORM_FIELD_CHECK_EMPLOYEE_AGGREGATION_CHANGE:
            case FORM_FIELD_CHECK_EMPLOYEE_DYNAMIC_SUPERIOR_CHANGE:
            case FORM_FIELD_CHECK_OPTION_TEMPLATE_CHANGE:
            case FORM_FIELD_CHECK_DATA_KEY_CHANGE:
            case FORM_FIELD_CHECK_DATA_KEY_SAME:
            case FORM_FIELD_CHECK_DATE_TIME_FORMAT:
            case FORM_FIELD_CHECK_TYPE_CHANGE:
            case FORM_FIELD_CHECK_SINGLE_CHANGE:
            case FORM_FIELD_CHECK_SCALE_CHANGE:
            case FORM_FIELD_CHECK_LEN_CHANGE:
            case FORM_FIELD_CHECK_RELATION_SINGLE_TYPE_CHANGE:
            case FORM_FIELD_CHECK_MULTIPLE_SELECT_LEVELS_CHANGE:
            case FORM_TABLE_CHECK_NAME_CHANGE:
            case FORM_TABLE_CHECK_NAME_SAME:
            case FORM_TABLE_CHECK_ROW_LEN:
            case FORM_TABLE_CHECK_PAGE_LEN:
            case FORM_TABLE_CHECK_COLUMN_NAME_CHANGE:
            case FORM_TABLE_CHECK_COLUMN_NAME_SAME:
                return true;
            default:
                return false;
        }
    }
}
