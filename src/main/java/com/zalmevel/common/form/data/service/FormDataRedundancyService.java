/*
 * Contract for saving, updating, querying, refreshing and cleaning redundant copies of form field
 * option values, looked up by field id and option id and, in the I18n variant, by language id.
 * Several operations come as overloads with and without a SimpleEmployee. handleReddByFormData is
 * the method the formData_redundancy queue listener calls for each message. Two methods return
 * browser-ready groupings. cleanFormDataRedundancy takes field ids and option ids as separate
 * lists.
 */
package com.zalmevel.common.form.data.service;

import com.zalmevel.common.form.browser.data.FormBrowserEntityDto;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.entity.FormDataRedundancy;
import com.zalmevel.common.form.dto.data.FormDataRedundancyDto;
import com.zalmevel.common.form.interfaces.BaseDefaultInterface;
import com.zalmevel.common.form.param.FormDataRedundancyParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

public interface FormDataRedundancyService extends BaseDefaultInterface {
    /**
     *批量新增更新冗余实体类
     * @param redundancyList
     */
    void batchSave(List<FormDataRedundancy> redundancyList);

    void batchSave(List<FormDataRedundancy> redundancies, SimpleEmployee employee);

    /**
     * 通过字段id和选择项id获取对应多语言字段
     * @param fieldIds
     * @param optionIds
     * @param tenantKey
     * @return
     */
    List<FormDataRedundancy> queryByFieldIdAndOptionId(List<Long> fieldIds, List<String> optionIds, String tenantKey);

    /**
     * 通过字段id和选择项id，语言ID获取对应多语言字段
     * @param fieldIds
     * @param optionIds
     * @param tenantKey
     * @param langId
     * @return
     */
    List<FormDataRedundancy> queryByFieldIdAndOptionIdI18n(List<Long> fieldIds, List<String> optionIds, String tenantKey, Integer langId);

    void batchUpdate(List<FormDataRedundancy> redundancies,SimpleEmployee employee);

    void batchUpdate(List<FormDataRedundancy> redundancies);

    /**
     * 通过表单数据获取对应字段选择项对应的数据(语言ID)
     * @param fieldIds 表单字段ID
     * @param optionIds 选择项ID
     * @param tenantKey
     * @return
     */
    List<FormDataRedundancy> queryFormDataRedundancy(List<Long> fieldIds, List<String> optionIds, String tenantKey,SimpleEmployee employee);

    /**
     * 刷新表单数据
     * @param data
     * @param employee
     */
    void refreshFormDataRedundancy(List<FormData> data, SimpleEmployee employee);

    /**
     * Called by the formData_redundancy listener with the message's list and user; anything it
     * throws is logged there and not rethrown.
     */
    void handleReddByFormData(List<FormDataRedundancy> formDataRedundancyList, SimpleEmployee user);

    Map<String, List<FormDataRedundancyDto>> queryRedundancyForBrowser(FormDataRedundancyParam formDataRedundancyParam, SimpleEmployee simpleEmployee);

    /**
     * Returns the same nested map type as FormDataBrowserService.queryBrowserDataByData, where the
     * previous method returns flat lists of redundancy DTOs per key.
     */
    Map<String, Map<String,List<FormBrowserEntityDto>>> queryRedundancyForBrowserByFdBrowserDataDto(FormDataRedundancyParam request, SimpleEmployee simpleEmployee);

    /**
     * 清理表单数据冗余信息
     * @param listsSplit : fieldIds
     * @param listsSplits : optionIds
     * @param simpleEmployee : 员工信息
     */
    void cleanFormDataRedundancy(List<Long> listsSplit, List<String> listsSplits, SimpleEmployee simpleEmployee);
}
