package com.zalmevel.common.form.data.detail;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.dto.data.check.FormCheckDataDto;
import com.zalmevel.common.form.searchentity.FormDataCheckEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 表单数据校验相关服务
 */
public interface FormCheckDataService {


    /**
     * 后直接一行提示单个表单数据的有效性/唯一性
     * @param formData
     * @param employee
     */
    void checkFormData(FormData formData, SimpleEmployee employee);
    /**
     * 校验单个表单数据的有效性/唯一性
     * @param formData
     * @param employee
     */
    Set<Map<String,Object>> checkFormDataMap(FormData formData, SimpleEmployee employee);

    /**
     * 校验多个表单数据的有效性/唯一性
     * @param formData
     * @param employee
     */
    void checkFormDataList(List<FormData> formData, Long layoutId, SimpleEmployee employee);

    /**
     * 校验多个表单数据的有效性/唯一性
     * @param formData
     * @param employee
     */
    Set<Set<Map<String,Object>>> checkFormDataListMap(List<FormData> formData, Long layoutId, SimpleEmployee employee);

    /**
     * 同步 - 校验单个表单数据的有效性/唯一性
     * @param formData
     * @param fieldId
     * @param employee
     */
    void checkFormDataByFieldId(FormData formData, Long fieldId, SimpleEmployee employee);

    /**
     * 同步 - 校验单个表单数据的有效性/唯一性
     * @param formData
     * @param fieldId
     * @param employee
     */
    Map<String,Object> checkFormDataByFieldIdMap(FormData formData, Long fieldId, SimpleEmployee employee);

    /**
     * 同步 - 校验单个表单数据的有效性/唯一性
     * @param formData
     * @param fieldIds
     * @param employee
     */
    void checkFormDataByFieldIdList(FormData formData, List<Long> fieldIds, SimpleEmployee employee);
    /**
     * 设置子表字段的数据，需要有dataIndex
     * @param formData
     * @param fieldIds 为了对外接口加入了此参数
     * @param subFormIds
     * @param employee
     */
    void checkFormDataByFieldIdList(FormData formData, List<Long> fieldIds, List<Long> subFormIds,
        SimpleEmployee employee);

    /**
     * 同步 - 校验单个表单数据的有效性/唯一性
     * @param formDatas
     * @param fieldIds
     * @param employee
     */
    WeaResult checkFormDataByFieldIdListAndReturn(FormData formDatas, List<Long> fieldIds, SimpleEmployee employee);

    /**
     * Same check as above, also limited to the given sub-form ids. The void checks return nothing,
     * the ...Map variants return maps, and the ...AndReturn variants return a WeaResult.
     */
    WeaResult checkFormDataByFieldIdListAndReturn(FormData formDatas, List<Long> fieldIds, List<Long> subFormIds,
        SimpleEmployee employee);

    /**
     * 设置子表字段的数据，需要有dataIndex
     * @param formData
     * @param fieldIds 为了对外接口加入了此参数
     * @param employee
     */
    Set<Map<String,Object>> checkFormDataByFieldIdListMap(FormData formData, List<Long> fieldIds, SimpleEmployee employee);


    /**
     * Returns a boolean for the data against the given layout id. beginTime is passed as a Long.
     */
    boolean formFieldDisplayCheck(FormData formData, Long formLayoutId, SimpleEmployee employee,
            Long beginTime);

    /**
     * Overload taking a FormDataCheckEntity instead of a FormData. Unlike the void checkFormData,
     * it returns its outcome as a FormCheckDataDto.
     */
    FormCheckDataDto checkFormData(FormDataCheckEntity entity, SimpleEmployee employee);
}
