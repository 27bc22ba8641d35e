package com.zalmevel.common.form.metadata.complex;

import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.service.BaseService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.json.JSONObject;

/**
 * 表单复合字段
 *
 */
public interface ComplexFieldBaseService extends BaseService<ComplexField, Long> {

    /**
     * 保存表单复合字段
     *
     * @param jsonObject
     * @param isCopy        是否复制
     * @param formId        表单Id
     * @param user
     * @return
     */
    public ComplexField saveComplexFieldByJson(JSONObject jsonObject, boolean isCopy, Long formId, SimpleEmployee user);

    /**
     * 根据表单id获取表单所有复合字段
     *
     * @param formId
     * @param isDel  是否删除
     * @return
     */
    public List<ComplexField> getByFormId(Long formId, Integer isDel);

    /**
     * 根据表单id批量获取复合字段
     *
     * @param formIds
     * @param isDel
     * @return
     */
    public List<ComplexField> getByFormIds(List<Long> formIds, Integer isDel);

    /**
     * 根据表单和所属明细表获取表单明细表字段
     *
     * @param formId
     * @param subFormId
     * @param isDeleteType
     * @return
     */
    public List<ComplexField> listByFormIdAndSubFormId(Long formId, Long subFormId, Integer isDeleteType);

    /**
     * 根据表单Id获取主表复合字段
     *
     * @param formId
     * @param isDeleteType
     * @return
     */
    public List<ComplexField> getComplexFieldOutSubForm(Long formId, Integer isDeleteType);

    /**
     * 根据表单id修改复合字段删除标识
     *
     * @param formId
     */
    public void updateIsDeleteByFormId(Long formId);

    /**
     * 根据表单id删除复合字段
     *
     * @param formId
     */
    public void deleteByFormId(Long formId);

    /**
     * 通过主键批量查询复合字段
     *
     * @param ids
     * @return
     */
    List<ComplexField> queryByIds(List<Long> ids);

    /**
     * 通过主键、TenantKey批量查询复合字段
     *
     * @param ids
     * @param employee 当前登录人
     * @return
     */
    List<ComplexField> queryByIdsAndTenantKey(List<Long> ids, SimpleEmployee employee);

    /**
     * 根据表单字段参数对象查询复合字段
     * @param formFieldSearchEntity
     * @param employee
     * @return
     */
    List<ComplexField> listByFormFieldSearchEntity(FormFieldSearchEntity formFieldSearchEntity, SimpleEmployee employee);

    /**
     * 批量更新复合字段删除标识
     *
     * @param formId 主表Id
     * @param ids    复合字段id集合
     */
    void batchUpdateIsDelete(Long formId, List<Long> ids);

    /**
     * 批量更新复合字段删除标识
     *
     * @param formId    主表Id
     * @param ids       复合字段id集合
     * @param isDelType 删除类型
     */
    void batchUpdateDelete(Long formId, List<Long> ids, int isDelType);
}
