package com.zalmevel.common.form.data.layoutrel;

import com.zalmevel.common.form.data.FormBaseCount;
import com.zalmevel.common.form.service.BaseService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * <p>表单数据与布局关系的服务层接口
 */
public interface FormDataLayoutRelevanceService extends BaseService<FormDataLayoutRelevance, Long> {

    /**
     * 根据表单数据id和布局id查询冗余表信息
     *
     * @param formDataId
     * @param multipleLayoutId
     * @return
     */
    FormDataLayoutRelevance getByFormDataAndLayoutMulti(Long formDataId, Long multipleLayoutId, SimpleEmployee employee);

    /**
     * 根据表单数据id查询冗余表信息
     *
     * @param formDataId
     * @param employee
     * @return
     */
    List<FormDataLayoutRelevance> listByFormDataAndLayoutMulti(Long formDataId, SimpleEmployee employee);

    /**
     * 更新冗余表中的版本id
     *
     * @param formDataLayoutRelevance
     * @param employee
     */
    void updateVersionId(FormDataLayoutRelevance formDataLayoutRelevance, SimpleEmployee employee);

    /**
     * 根据表单id、 表单数据id和 多语言布局id 获取版本id
     *
     * @param formId
     * @param formDataId
     * @param multipleLayoutId
     * @param employee
     * @return
     */
    Long getVersionId(Long formId, Long formDataId, Long multipleLayoutId, SimpleEmployee employee);

    /**
     * 根据表单id、 表单数据id和 多语言布局id 获取版本id
     *
     * @param formId
     * @param formDataId
     * @param multipleLayoutId
     * @param wantedNew        是否要最新版本；
     * @param employee
     * @return
     */
    Long getVersionId(Long formId, Long formDataId, Long multipleLayoutId, boolean wantedNew, SimpleEmployee employee);

    /**
     * 根据版本ID 查询 数据量
     *
     * @param layoutId
     * @return
     */
    Long getCountByVersionId(Long layoutId, SimpleEmployee employee);

    /**
     * 根据版本ID 批量查询 数据量
     *
     * @param layoutIds
     * @return
     */
    List<FormBaseCount> getCountByVersionIds(List<Long> layoutIds, SimpleEmployee employee);

    /**
     * 批量新增
     * @param formDataLayoutRelevanceList
     */
    @Override
    void batchInsert(List<FormDataLayoutRelevance> formDataLayoutRelevanceList, SimpleEmployee employee);
}
