/*
 * Declares the service operations on the data-relation settings that FormDataRelateConfigDao
 * stores, on top of what BaseService already gives for FormDataRelateConfig with Long ids. Reads
 * return lists, or maps keyed by a Long id, chosen by layout version, list of versions, form or
 * relate field. Writes insert, update or mark settings deleted in batches, or save them per form.
 * Most operations take the acting SimpleEmployee; batchInsert and batchUpdate take only the
 * entities.
 */
package com.zalmevel.common.form.relate.data;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.dto.relate.FormDataRelateConfigDto;
import com.zalmevel.common.form.service.BaseService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * Data-relation settings of the fields of a form's layout versions: read by version, form or
 * relate field, saved per field, and built into DTOs for the designer.
 */
public interface FormDataRelateConfigService extends BaseService<FormDataRelateConfig, Long> {

    void batchInsert(List<FormDataRelateConfig> relateFuncList);

    void batchUpdate(List<FormDataRelateConfig> relateFuncList);

    void batchDelete(List<Long> ids, SimpleEmployee simpleEmployee);

    void batchDeleteByVersionIds(List<Long> versionIds, SimpleEmployee simpleEmployee);

    List<FormDataRelateConfig> listByVersionId(Long versionId, SimpleEmployee simpleEmployee);

    /**
     * isDelete picks the delete state the settings must have, as the mapper method of the same
     * name does.
     */
    List<FormDataRelateConfig> listByVersionIdAndDeleteType(Long versionId, Integer isDelete, SimpleEmployee simpleEmployee);

    List<FormDataRelateConfig> listFieldConfigByCondition(Long formId, Integer isDelete, List<Long> filterFieldIds,
                                                          List<Long> fieldIds, SimpleEmployee simpleEmployee);

    /**
     * relateFieldId is a Long here, while the mapper method of the same name takes the JSON
     * fragment text that names the field instead.
     */
    List<FormDataRelateConfig> listByRelateFieldId(Long formId, Long relateFieldId, SimpleEmployee simpleEmployee);

    void batchSaveConfig(Long formId, List<FormDataRelateConfig> configs, SimpleEmployee simpleEmployee);

    List<FormDataRelateConfig> listConfigContainsFormAndLayout(Long formId, Long versionId, Integer isDelete,
                                                               SimpleEmployee simpleEmployee);

    /**
     * The map has the same type as the one getFieldConfigMap returns, a JSONObject per Long key.
     */
    void batchSaveFieldConfig(Long formId, Map<Long, JSONObject> configMap, SimpleEmployee simpleEmployee);

    Map<Long, JSONObject> getFieldConfigMap(Long formId, List<Long> fieldIds, SimpleEmployee simpleEmployee);

    Map<Long, FormDataRelateConfig> getDataRelateMapByVersionId(Long versionId, SimpleEmployee simpleEmployee);

    Map<Long, FormDataRelateConfig> getMapByVersionIdAndDeleteType(Long versionId, Integer isDelete, SimpleEmployee simpleEmployee);

    Map<Long, FormDataRelateConfig> getFieldConfigMapByFormId(Long formId, Integer isDelete, SimpleEmployee simpleEmployee);

    void deleteByVersionId(Long versionId, SimpleEmployee simpleEmployee);

    Map<Long, JSONObject> buildFormDataRelateConfig(Long versionId, SimpleEmployee simpleEmployee);

    List<FormDataRelateConfig> listByVersionIdList(List<Long> versionIdList, SimpleEmployee simpleEmployee);

    List<FormDataRelateConfigDto> buildDtoList(Long formId, Long versionId, Boolean simple, SimpleEmployee simpleEmployee);
}
