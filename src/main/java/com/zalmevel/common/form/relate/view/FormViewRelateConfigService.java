/*
 * Declares the service contract for FormViewRelateConfig records on top of BaseService with Long
 * ids. It covers batch writes, deletes, lookups that return lists or maps, and conversions into
 * FormViewRelateConfigDto, FormViewAttrDto and JSONObject forms. Many lookups come as overload
 * chains in which each longer form adds a filter such as an Integer type, a refId or a
 * referenceId. Except for batchInsert, batchUpdate and batchUpdateByFieldId, each method declared
 * here takes a SimpleEmployee as its last argument.
 */
package com.zalmevel.common.form.relate.view;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.dto.relate.FormViewAttrDetailDto;
import com.zalmevel.common.form.dto.relate.FormViewAttrDto;
import com.zalmevel.common.form.dto.relate.FormViewRelateConfigDto;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.common.form.param.layout.relate.FormViewRelateConfigQueryParam;
import com.zalmevel.common.form.service.BaseService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

public interface FormViewRelateConfigService extends BaseService<FormViewRelateConfig, Long> {

    /**
     * The three batch write methods take only the entities and no SimpleEmployee, unlike every
     * other method declared in this interface.
     */
    void batchInsert(List<FormViewRelateConfig> newConfigs);

    void batchUpdate(List<FormViewRelateConfig> updateConfigs);

    void batchUpdateByFieldId(List<FormViewRelateConfig> lists);

    /**
     * Takes field ids, whereas batchDeleteByVersionIds below takes version ids; both receive the
     * caller as a SimpleEmployee.
     */
    void batchDelete(List<Long> fieldIds, SimpleEmployee employee);

    void batchDeleteByVersionIds(List<Long> versionIds, SimpleEmployee employee);

    List<FormViewRelateConfig> listByFieldIds(List<Long> fieldId, SimpleEmployee employee);

    List<FormViewRelateConfig> listByVersionId(Long versionId, SimpleEmployee employee);

    /**
     * The three listByVersionId overloads widen the filter step by step: the version id alone,
     * then with an Integer type, then with a refId as well.
     */
    List<FormViewRelateConfig> listByVersionId(Long versionId, Integer type, SimpleEmployee employee);

    List<FormViewRelateConfig> listByVersionId(Long versionId, Long refId, Integer type, SimpleEmployee employee);

    List<FormViewRelateConfig> listByParam(FormViewRelateConfigQueryParam returnParam, SimpleEmployee employee);

    Map<String, FormViewRelateConfig> getMapByParam(FormViewRelateConfigQueryParam queryParam, SimpleEmployee employee);

    List<FormViewRelateConfig> listBusinessFieldByRefId(Long modelId, SimpleEmployee employee);

    FormViewRelateConfig getByRefIdAndFieldId(Long modelId, Long modelFieldId, SimpleEmployee employee);

    /**
     * Follows the same overload chain as listByVersionId, but the results come back as a map keyed
     * by Long instead of a list.
     */
    Map<Long, FormViewRelateConfig> getViewRelateMapByVersionId(Long versionId, SimpleEmployee employee);

    Map<Long, FormViewRelateConfig> getViewRelateMapByVersionId(Long versionId, Integer type, SimpleEmployee employee);

    Map<Long, FormViewRelateConfig> getViewRelateMapByVersionId(Long versionId, Long refId, Integer type, SimpleEmployee employee);

    /**
     * String-keyed counterparts of the Long-keyed map lookups above; getViewRelateMapOnlyLayout
     * has the same four-argument parameter list as the second overload.
     */
    Map<String, FormViewRelateConfig> getViewRelateMap(Long versionId, Integer type, SimpleEmployee employee);

    Map<String, FormViewRelateConfig> getViewRelateMap(Long versionId, Long refId, Integer type, SimpleEmployee employee);

    Map<String, FormViewRelateConfig> getViewRelateMapOnlyLayout(Long versionId, Long refId, Integer type, SimpleEmployee employee);


    /**
     * Takes a list of business field ids next to the version id and type; the longer overload adds
     * both a refId and a referenceId.
     */
    Map<String, FormViewRelateConfig> getViewConfigMergeFieldPermission(Long versionId, Integer type, List<Long> businessFieldIds, SimpleEmployee employee);

    Map<String, FormViewRelateConfig> getViewConfigMergeFieldPermission(Long versionId, Long refId, Long referenceId, Integer type, List<Long> businessFieldIds,
                                                                        SimpleEmployee employee);

    void deleteByVersionId(Long versionIdSource, SimpleEmployee employee);
    void physicalDeleteByRefId(Long refId, SimpleEmployee employee);

    /**
     * Both overloads return one JSONObject per Long key; the second puts a refId ahead of the
     * source version id.
     */
    Map<Long, JSONObject> buildOldFormViewRelateConfig(Long versionIdSource, SimpleEmployee employee);

    Map<Long, JSONObject> buildOldFormViewRelateConfig(Long refId, Long versionIdSource, SimpleEmployee employee);

    FormViewAttrDto getConfig(FormViewAttrParam viewAttrParam, SimpleEmployee employee);

    /**
     * Saves a list of FormViewAttrDetailDto against a layout version id; the second overload puts
     * a refId in front.
     */
    void saveFormViewRelateConfig(Long formLayoutVersionId, List<FormViewAttrDetailDto> param, SimpleEmployee employee);
    void saveFormViewRelateConfig(Long refId, Long formLayoutVersionId, List<FormViewAttrDetailDto> param, SimpleEmployee employee);


    /**
     * Takes the layout version id, an Integer source and a list of data keys, and returns configs
     * in a String-keyed map.
     */
    Map<String, FormViewRelateConfig> getViewRelateMapByVersionIdAndDataKey(Long layoutVersionId, Integer source,List<String> dataKey, SimpleEmployee employee);

    List<FormViewRelateConfigDto> listFormViewRelateConfigDto(FormLayoutVersion version, SimpleEmployee employee);

    /**
     * Multi-version list lookups; the second overload filters by an Integer moduleSource, while
     * the permission reset overload below takes the ModuleSource type itself.
     */
    List<FormViewRelateConfig> listByVersionIdList(List<Long> versionId, SimpleEmployee employee);

    List<FormViewRelateConfig> listByVersionIdList(List<Long> versionId, Integer moduleSource, SimpleEmployee employee);

    /**
     * 考虑合规的字段权限转换（转换数据）
     */
    List<FormViewRelateConfigDto> resetFormViewRelateConfigByPermission(List<FormViewRelateConfigDto> formViewRelateConfigDtoList,Long formId, List<Long> fieldIds,
                                                                        SimpleEmployee employee);

    /**
     * Overload of the method above that adds a ModuleSource between formId and the field id list.
     */
    List<FormViewRelateConfigDto> resetFormViewRelateConfigByPermission(List<FormViewRelateConfigDto> formViewRelateConfigDtoList,Long formId, ModuleSource moduleSource, List<Long> fieldIds,
                                                                        SimpleEmployee employee);

    List<FormViewRelateConfigDto> buildDtoList(Long versionId, Long formId, SimpleEmployee employee);

    /**
     * 将旧配置项中的字段权限转换到配置项DTO中
     */
    void convertOldPermissionToDto(List<FormViewRelateConfigDto> formViewRelateConfigDtoList, Map<Long, Boolean> readFieldMap,
                                   Map<Long, Boolean> writeFieldMap, Map<Long, Boolean> hideFieldMap,
                                   Map<Long, Boolean> requiredFieldMap, SimpleEmployee employee);

    /**
     * 根据布局版本ID与表单ID统计
     */
    Long countWriteFieldByLayoutId(Long versionId, Long modelId, SimpleEmployee employee);

    /**
     * 根据表单ID统计
     */
    Long countByFormId(Long modelId, SimpleEmployee employee);

    /**
     * 根据表单ID列表，查询转换过旧字段权限代码的记录
     */
    List<Long> listConvertedByFormIds(List<Long> formIdList, SimpleEmployee employee);

    /**
     * 根据传入表单ID，查询转换过旧字段权限代码的记录
     */
    List<Long> listConvertedPermissionIds(List<Long> modelIds, SimpleEmployee employee);

}
