package com.zalmevel.common.form.layout;

import com.zalmevel.common.form.interfaces.BaseDefaultInterface;
import com.zalmevel.common.form.service.BaseService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * 表单分段设计信息表 服务类
 * </p>
 *
 */
public interface FieldLayoutService extends BaseService<FieldLayout, Long>, BaseDefaultInterface{

    /**
     * 根据字段Id和分组Id获取分组配置字段
     * @param fieldId 字段Id
     * @param layoutId 分组Id
     * @return
     */
    FieldLayout getByFieldIdAndLayoutId(Long fieldId,Long layoutId);

    /**
     * 根据字段Id和分组Id获取单个字段配置信息
     * @param fieldId 字段Id
     * @param layoutId 分组Id
     * @return
     */
    FieldLayout getByFieldAndLayout(Long fieldId, Long layoutId);

    /**
     * Returns layouts of the given field type within one layout; the implementation passes both
     * values straight to the DAO.
     */
    List<FieldLayout> getByTypeAndLayout(String fieldType,Long layoutId);

    /**
     * 根据字段Id获取字段布局
     * @param fieldId 字段Id
     * @return
     */
    FieldLayout getNewByFieldId(Long fieldId);

    /**
     * 批量获取字段布局配置
     * @param fieldIds 字段Id集合
     * @param simpleEmployee 员工信息
     * @return
     */
    Map<Long, String> getFieldLayoutMap(List<Long> fieldIds , SimpleEmployee simpleEmployee);

    /**
     * Keys are field IDs as strings. For multi-layout forms the map is built from the layout
     * version rather than from stored field layouts.
     */
    Map<String, String> getDetailsByLayoutId(Long layoutId);

    /**
     * 批量获取布局
     * @param fieldIds 字段Id
     * @return
     */
    Map<Long, String> getNewByFieldIds(List<Long> fieldIds);

    /**
     * 批量获取布局
     * @param fieldIds 字段Id集合
     * @param employee 员工
     * @return
     */
    Map<Long, String> getNewByFieldIds(List<Long> fieldIds , SimpleEmployee employee);

    /**
     * With a non-null formId the result is read from the form's cache hash; with null it is
     * queried by tenant key.
     */
    Map<Long, String> getNewByFieldIds(Long formId, List<Long> fieldIds , SimpleEmployee employee);

    /**
     * 获取表单字段布局信息
     * @param formId 表单Id
     * @return
     */
    List<FieldLayout> getFieldLayoutListByFormId(Long formId);

    /**
     * 转换表单时获取布局信息
     * @param formId 表单Id
     * @param simpleEmployee 员工信息
     * @return
     */
    List<FieldLayout> listByFormIdDuringConvertForm(Long formId, SimpleEmployee simpleEmployee);

    /**
     * Keys are field IDs as strings; values are layout details, in the order of the cached list.
     */
    Map<String, String> getFieldLayoutMapByFormId(Long formId);

    void updateStatusByFieldId(Long id);

    /**
     * The IDs are layout version IDs; an empty list returns an empty list.
     */
    List<FieldLayout> listByVersionIdList(List<Long> layoutIdList, SimpleEmployee simpleEmployee);

}
