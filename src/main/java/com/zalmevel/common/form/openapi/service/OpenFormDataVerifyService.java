package com.zalmevel.common.form.openapi.service;

import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Map;

/**
 * Validation of incoming form data against a layout version. Each check returns a boolean. Only
 * checkAndCreateFormData also covers creating the data, and its contract stops the request when
 * the data fails.
 */
public interface OpenFormDataVerifyService {
    /**
     * 验证表单明细Map数据是否合格
     *
     * @param dataMap
     * @param formId
     * @param dataId
     * @param layoutVersion
     * @param employee
     * @param extraDatasMap
     * @param usedFields
     * @param source
     */
    boolean checkDataMap(Map<String, Object> dataMap, Long formId, Long dataId, FormLayoutVersion layoutVersion, SimpleEmployee employee,
                         Map<String, Object> extraDatasMap, Map<Long, Boolean> usedFields, ModuleSource source);

    /**
     * Same inputs as checkDataMap, with the extra data passed as a map rather than the extraJson
     * string that checkDataJson takes.
     */
    boolean checkDataMapByDataKey(Map<String, Object> dataMap, Long formId, Long dataId, FormLayoutVersion layoutVersion, SimpleEmployee employee, Map<String, Object> extraDatasMap, Map<Long, Boolean> usedFields, ModuleSource source);

    /**
     * 验证表单数据json数据是否合格
     *
     * @param dataMap
     * @param formId
     * @param dataId
     * @param layoutVersion
     * @param employee
     * @param extraJson
     * @param usedFields
     * @param source
     * @return
     */
    boolean checkDataJson(Map<String, Object> dataMap, Long formId, Long dataId, FormLayoutVersion layoutVersion, SimpleEmployee employee,
                          String extraJson, Map<Long, Boolean> usedFields, ModuleSource source);

    /**
     * 判断当前数据是否合格，不合格则中止请求，合格则创建数据
     *
     * @param dataMap
     * @param formId
     * @param dataId
     * @param layoutVersion
     * @param employee
     * @param extraJson
     * @param usedFields
     * @param source
     * @return
     */
    boolean checkAndCreateFormData(Map<String, Object> dataMap, Long formId, Long dataId, FormLayoutVersion layoutVersion, SimpleEmployee employee,
                                   String extraJson, Map<Long, Boolean> usedFields, ModuleSource source);

}
