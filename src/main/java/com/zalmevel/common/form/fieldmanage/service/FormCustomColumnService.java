package com.zalmevel.common.form.fieldmanage.service;

import com.zalmevel.common.form.stat.column.FormColumn;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * Contract for the custom view columns used in field template data entry. The two
 * listFieldTemplateCustomColumn overloads differ only by isAdmin. Because isAdmin is a Boolean
 * rather than a boolean, a caller may pass null, and each implementation decides what null means.
 * getOrderData and getOrderTrans take no employee argument.
 */
public interface FormCustomColumnService {

    /**
     * 功能描述: <br>
     * 查询表单数据录入定制查看列列表
     *
     * @param column
     * @param employee
     * @return java.util.List<com.zalmevel.common.form.stat.column.FormColumn>
     */
    public List<FormColumn> listFieldTemplateCustomColumn(FormColumn column, SimpleEmployee employee);


    /**
     * 功能描述: <br>
     * 查询数据录入定制查看列列表
     *
     * @param column
     * @param isAdmin
     * @param employee
     * @return java.util.List<com.zalmevel.common.form.stat.column.FormColumn>
     */
    public List<FormColumn> listFieldTemplateCustomColumn(FormColumn column, Boolean isAdmin, SimpleEmployee employee);


    /**
     * 功能描述: <br>
     * 保存表单数据录入定制查看列
     *
     * @param param
     * @param employee
     * @return com.zalmevel.common.form.stat.column.FormColumn
     */
    public FormColumn saveFieldTemplateCustomColumn(FormColumn param, SimpleEmployee employee);

    /**
     * 功能描述: <br>
     * 保存字段模板定制字段
     *
     * @param param
     * @param employee
     * @return java.util.List<com.zalmevel.common.form.stat.column.FormColumn>
     */
    public List<FormColumn> batchSaveFieldTemplateCustomColumns(List<FormColumn> param, SimpleEmployee employee);

    /**
     * 功能描述: <br>
     * 获取定制字段顺序值信息
     *
     * @return java.util.Map<java.lang.String,java.lang.String>
     */
    public Map<String, String> getOrderData();

    /**
     * 功能描述: <br>
     * 根据key获取定制字段顺序名
     *
     * @param key
     * @return java.lang.String
     */
    public String getOrderTrans(String key);


    /**
     * 功能描述: <br>
     * 获取定制查询定义的formId
     *
     * @return java.lang.Long
     */
    Long getCustomColumnFormId();
}
