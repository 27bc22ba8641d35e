/*
 * Declares the lookups that resolve form components. Most of them return maps keyed by component
 * type, holding settable property lists, categories, DTOs for controls that save related fields
 * separately, multilingual names or custom component entities. The interface fixes only these map
 * shapes, so callers depend on whatever key strings an implementation chooses.
 */
package com.zalmevel.common.form.ebuilder.component.service;

import com.zalmevel.common.form.enums.component.FormComponentCategory;
import com.zalmevel.common.form.searchentity.FormComponentSearchEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.ComponentEntity;
import com.zalmevel.form.dto.FormComponentDto;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * getComponentProperty takes the form type (main table or detail entry), a custom field and extra
 * params, and returns lists of property maps grouped under string keys.
 * getComponentMultipleI18Name expects a type such as bill_Text plus an employee, and returns names
 * keyed by component name.
 */
public interface FormComponentPropertyService {
    /**
     * 获取componentType和property的对应map
     *
     * @return map对象
     */
    Map<String, List<String>> getPropertiesMap();

    /**
     * 查询表单型的组件
     */
    Map<String, String> getComponentCategory();

    /**
     * 获取可单独保存关联字段的控件
     */
    Map<String, FormComponentDto> getFormComponentDto();

    /**
     * 获取组件分类
     */
    Map<String, FormComponentCategory> getComponentCategoryEnum();

    /**
     * 获取需要从外部获取数据的组件
     */
    Map<String, String> getNeedReturnOptionObjType();


    /**
     * 根据实体类查询属性字段
     *
     * @param search 查询实体对象FormComponentSearchEntity对象
     * @return 返回属性集合
     */
    Map<String, List<String>> getPropertiesMapByEntity(FormComponentSearchEntity search);

    /**
     * 获取组件类型-对应的可设置的属性
     */
    Map<String, Object> getComponentPropertyAndCategory();

    /**
     * 依据重复明细筛选条件获取重复明细中可选的属性
     *
     * @param formType      表单类型：主表或者EBuilderEntry明细表
     * @param fieldByCustom 表单自定义字段
     * @param params        其他参数
     */
    Map<String, List<Map<String, Object>>> getComponentProperty(String formType, String fieldByCustom,
                                                                Map<String, Object> params);

    /**
     * 返回组件的多语言名称
     *
     * @param componentType 组件类型。格式为：formField_property_custom，如：bill_Text
     * @param employee      员工
     * @return key为componentName。如Text：文本
     */
    Map<String, String> getComponentMultipleI18Name(String componentType, SimpleEmployee employee);

    /**
     * 获得全部自定义组件
     *
     * @return map(key=componentType,value=ComponentEntity)
     */
    Map<String, ComponentEntity> getAllComponentEntity();

    /**
     * 列出全部表单组件类型
     *
     * @return 表单组件类型List
     */
    List<String> listAllFormComponentType();

}
