/*
 * Declares the checks run when a form field or table is changed or deleted. Each check takes a
 * loose parameter map and the acting SimpleEmployee, and returns a FormFieldCheckRewriteResultDto
 * that carries a status flag. The methods share no state and need no call order.
 * needCheckErrorResult is a separate flag that does not depend on any field or parameter.
 */
package com.zalmevel.common.form.fieldmanage.check;

import com.zalmevel.common.form.formmanage.entity.FormFieldCheckRewriteResultDto;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Map;

public interface FormFieldCheckRewriteService {


    /**
     * Takes no input, so its answer cannot depend on the change being checked;
     * FormFieldCheckRewriteServiceImpl returns false.
     */
    Boolean needCheckErrorResult();

    /**
     * 检查字段类型修改
     */
    FormFieldCheckRewriteResultDto checkColumnType(Map<String, Object> param, SimpleEmployee simpleEmployee);

    /**
     * 检查字段长度修改
     */
    FormFieldCheckRewriteResultDto checkFieldLen(Map<String, Object> param, SimpleEmployee simpleEmployee);

    /**
     * 检查选择字段选项模板
     */
    FormFieldCheckRewriteResultDto checkFieldOptionTemplate(Map<String, Object> param, SimpleEmployee simpleEmployee);

    /**
     * 检查字段删除时的删除条件
     */
    FormFieldCheckRewriteResultDto deleteField(Map<String, Object> param, SimpleEmployee simpleEmployee);


    /**
     * Checks a change of field type. In FormFieldCheckRewriteServiceImpl this is the only check
     * that is handed to another service instead of passing at once.
     */
    FormFieldCheckRewriteResultDto checkFieldType(Map<String, Object> param, SimpleEmployee simpleEmployee);

    /**
     * 检查单行文本的字段修改
     */
    FormFieldCheckRewriteResultDto checkFieldSingle(Map<String, Object> param, SimpleEmployee simpleEmployee);

    /**
     * 数字/金额 校验范围是否开启，以及一些范围修改的判断
     */
    FormFieldCheckRewriteResultDto checkFeidlMaxMin(Map<String, Object> param, SimpleEmployee simpleEmployee);

    /**
     * 特定字段的日期格式
     */
    FormFieldCheckRewriteResultDto checkDateTimeFormat(Map<String, Object> param, SimpleEmployee simpleEmployee);

    /**
     * 数字类型设置
     */
    FormFieldCheckRewriteResultDto checkFieldScale(Map<String, Object> param, SimpleEmployee simpleEmployee);

    /**
     * 表单删除检查
     */
    FormFieldCheckRewriteResultDto checkTableDelete(Map<String, Object> param, SimpleEmployee simpleEmployee);

    /**
     * 检查人员字段改聚合属性
     */
    FormFieldCheckRewriteResultDto checkFieldEmployeeAggregationChange(Map<String, Object> param, SimpleEmployee simpleEmployee);

    /**
     * 检查字段数据来源改数据来源
     */
    FormFieldCheckRewriteResultDto checkFieldDataKeyChange(Map<String, Object> param, SimpleEmployee simpleEmployee);

    /**
     * 检查浏览框字段类型修改
     */
    FormFieldCheckRewriteResultDto checkFieldBrowserTypeChange(Map<String, Object> param, SimpleEmployee simpleEmployee);

    /**
     * 检查选择框字段数据来源改
     */
    FormFieldCheckRewriteResultDto checkFieldOptionKeyChange(Map<String, Object> param, SimpleEmployee simpleEmployee);

    /**
     * 检查字段的ebuilder类型
     */
    FormFieldCheckRewriteResultDto checkFieldEbuilderFormat(Map<String, Object> param, SimpleEmployee simpleEmployee);

    /**
     * 检查国家地址字段key唯一
     */
    FormFieldCheckRewriteResultDto checkSourceCountryUnique(Map<String, Object> paramMap, SimpleEmployee loginUser);

    /**
     * 字段column改变检查是否使用
     */
    FormFieldCheckRewriteResultDto checkFieldColumnNameChange(Map<String, Object> param, SimpleEmployee loginUser);
}
