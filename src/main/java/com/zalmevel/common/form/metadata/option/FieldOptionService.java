/*
 * Declares the field option operations that go beyond FieldOptionBaseService. These cover saving
 * options from org.json or fastjson configuration, logical deletion by form, field or id, and
 * lookups by field, form, name, parent, value key or option id. Most methods take the acting
 * SimpleEmployee. Several also take an isCopy flag or a custom parameter map, and the overloads
 * differ mainly in which of these extras they add.
 */
package com.zalmevel.common.form.metadata.option;

import com.alibaba.fastjson.JSONArray;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.dto.field.option.FieldOptionCatalogueDto;
import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import com.zalmevel.common.form.metadata.option.entity.FieldOptionSearchParam;
import com.zalmevel.common.form.param.FormDataTemplateParam;
import com.zalmevel.common.form.param.OptionResetValueKeyParam;
import com.zalmevel.common.form.searchentity.FieldOptionSearchEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The imported JSONObject is the org.json one, so saveSelectionByJson takes org.json input, while
 * the layout-config methods name the fastjson JSONObject in full.
 */
public interface FieldOptionService extends FieldOptionBaseService {
    /**
     * 获取字段选项
     */
    List<FieldOption> getByFormFieldForCopy(Long formId, Long fieldId, SimpleEmployee user);

    /**
     * 根据json配置 保存字段选项
     */
    FieldOption saveSelectionByJson(JSONObject obj, Long formId, Long fieldId, boolean isCopy,
                                    SimpleEmployee user, Long tempId);

    /**
     * 保存选项
     */
    FieldOption saveFieldOption(FieldOption fieldOption, boolean isCopy, SimpleEmployee user);

    /**
     * 批量删除字段选项
     */
    void batchDeleteByOptionIds(Long formId, List<Long> opIds, SimpleEmployee user);

    /**
     * Adds the isCopy flag to the two-argument overload above.
     */
    void batchDeleteByOptionIds(Long formId, List<Long> opIds, boolean isCopy, SimpleEmployee user);

    /**
     * Takes the tenant key as an argument of its own, separate from the SimpleEmployee.
     */
    void batchDeleteByOptionIds(Long formId, List<Long> opIds, boolean isCopy, String tenantKey, SimpleEmployee user);

    /**
     * 批量保存字段配置
     */
    void batchSaveFieldOption(List<FieldOption> optionList, boolean isCopy, SimpleEmployee user);

    /**
     * 根据表单ID逻辑删除字段选项
     */
    void deleteByFormId(Long formId);

    /**
     * Form-wide update that, like deleteByFormId, takes no user argument.
     */
    void updateIsDeleteByFormId(Long formId);

    /**
     * Companion to updateIsDeleteByFormId, also form-wide and without a user.
     */
    void updateComplexIsDeleteByFormId(Long formId);

    /**
     * The first parameter is a List despite its name, and isDelete is a plain int, so the caller
     * chooses the flag value.
     */
    void updateIsDeleteByIds(List<Long> formId, List<Long> ids, int isDelete, SimpleEmployee user);

    /**
     * 根据字段ID逻辑删除字段选项
     */
    void updateIsDeleteByFieldIdList(List<String> fieldIdList);

    /**
     * Lookup by field id alone; the overload further down also takes a form id.
     */
    List<FieldOption> getByFieldId(Long fieldId, SimpleEmployee user);

    /**
     * 根据fieldId获取字段选项列表
     */
    List<FieldOption> getByFieldIdAndFormId(Long fieldId, Long formId, SimpleEmployee user);

    /**
     * Adds an Integer state filter; being boxed, the state argument may be null.
     */
    List<FieldOption> getByFieldIdAndFormId(Long fieldId, Long formId, Integer state, SimpleEmployee user);

    /**
     * 根据选项Id查询选项及字段
     */
    FieldOption getFieldOptionAndFieldById(Long optionId);

    /**
     * Three-argument overload of getByFieldId that also takes a form id.
     */
    List<FieldOption> getByFieldId(Long fieldId, Long formId, SimpleEmployee user);

    /**
     * 获取重名字段选项
     */
    List<FieldOption> getSameNameOptionByFieldId(Long fieldId, SimpleEmployee user);

    /**
     * Form-wide counterpart of getSameNameOptionByFieldId.
     */
    List<FieldOption> getSameNameOptionByFormId(Long fomrId, SimpleEmployee user);

    /**
     * 根据Field 和 name 获取FieldOption
     */
    FieldOption getByFieldAndName(FieldOption fieldOption, Long fieldId, SimpleEmployee user);

    /**
     * Takes neither a user nor a tenant key, only the parent id.
     */
    List<FieldOption> getByParentId(Long parentId);

    /**
     * Works on a whole fromId and takes no user argument.
     */
    void insertDistinct(Long fromId);

    /**
     * Pairs a parentId with a fromId; like insertDistinct, it takes no user argument.
     */
    void updateParentId(Long parentId, Long fromId);

    /**
     * 根据字段ID和选项Names查询字段选项
     */
    List<FieldOption> getByFieldIdAndNames(Long fieldId, List<String> names, SimpleEmployee user);

    /**
     * Adds a boxed Boolean isCopy, unlike the primitive boolean used elsewhere in this interface,
     * so null is a possible argument.
     */
    List<FieldOption> getByFieldIdAndNames(
            Long fieldId,
            List<String> names,
            SimpleEmployee user,
            Boolean isCopy);

    /**
     * 获选项得分
     */
    BigDecimal getOptionScore(String value,
                              Long fieldId,
                              FormDataDetail mainTableData,
                              SimpleEmployee employee);

    /**
     * Returns a two-level map with String keys at both levels, built for a list of field ids and a
     * fromId.
     */
    Map<String, Map<String, FieldOption>> getMapByFields(List<Long> listFieldId,
                                                         Long fromId,
                                                         SimpleEmployee employee);

    /**
     * Same result shape as the overload above, with an isCopy flag added.
     */
    Map<String, Map<String, FieldOption>> getMapByFields(List<Long> listFieldId,
                                                         Long fromId,
                                                         boolean isCopy,
                                                         SimpleEmployee employee);

    /**
     * 获取多个字段的选项
     */
    Map<String, Map<String, FieldOption>> getMapByFieldsForLangId(List<Long> listFieldId,
                                                                  int langId,
                                                                  SimpleEmployee employee);

    /**
     * Matches on field id, tid and name, and takes no user argument.
     */
    List<FieldOption> getOptionByName(Long fieldId, Long tid, String name, boolean isCopy);

    /**
     * 根据表单类型保存字段选项
     */
    FieldOption saveFieldOptionByLayoutConfig(com.alibaba.fastjson.JSONObject layoutData,
                                              Long fieldId,
                                              Long exfieldId,
                                              Long formId,
                                              boolean isCopy,
                                              SimpleEmployee user);

    /**
     * 根据表单类型保存字段选项
     */
    void saveOptionsByLayoutConfig(com.alibaba.fastjson.JSONObject layoutData,
                                   Long fieldId,
                                   Long formId,
                                   Long parentId,
                                   Map<Long, JSONArray> parentOption,
                                   SimpleEmployee user);

    /**
     * Takes ids as Strings, while listByIds below takes Long ids.
     */
    List<FieldOption> listForFieldIdAndIds(Long tid, List<String> ids, SimpleEmployee user);

    /**
     * 转化异构表单更新
     */
    void updateDuringConvertForm(Long fromId, SimpleEmployee user);

    /**
     * Long-id lookup; the String-id variant is listForFieldIdAndIds.
     */
    List<FieldOption> listByIds(List<Long> ids, SimpleEmployee user);

    /**
     * 更新得分结果和分数
     */
    int updateGetResult(FieldOption record, SimpleEmployee user);

    /**
     * 根据OptionId获取联动字段
     */
    String getRelateDirByOptionId(Long optionId, SimpleEmployee user);

    /**
     * 根据formId获取选择/多选字段的选项
     */
    List<FieldOptionDto> listFieldOptionDto(Long formId, SimpleEmployee user);

    /**
     * Multi-field variant of getByFieldId, returning one flat list.
     */
    List<FieldOption> listFieldOptionByFieldIds(List<Long> fieldIds, SimpleEmployee user);

    /**
     * Single-field lookup narrowed by a boxed state, which may be null.
     */
    List<FieldOption> getByFieldIdByState(Long fieldId, Integer state, SimpleEmployee user);

    /**
     * Overloaded below by a version that also takes a custom_params map.
     */
    List<FieldOption> listByFieldIdAndValueKeys(Long fieldId,
                                                List<String> valueKeys,
                                                Integer state,
                                                SimpleEmployee user);

    /**
     * Takes the option id as a Long and the field id as a String, the reverse of
     * getByFieldIdAndOptionId below.
     */
    String getRelateDirByOptionIdAndFieldId(Long Id, String fieldId, SimpleEmployee user);

    /**
     * The option id is passed as a String here.
     */
    FieldOption getByFieldIdAndOptionId(Long fieldId, String optionId, SimpleEmployee user);

    /**
     * Option ids are Strings here, whereas listFieldOptionByFieldIdAndOptionId takes Long ids.
     */
    List<FieldOption> listByFieldIdAndOptionIds(
            Long fieldId,
            List<String> optionIds,
            Integer state,
            Map<String, Object> custom_params,
            SimpleEmployee user);

    /**
     * Single-key counterpart of listByFieldIdAndValueKeys.
     */
    FieldOption getByFieldIdAndValueKey(Long fieldId, String valueKey, SimpleEmployee user);

    /**
     * Same as the four-argument overload above, plus a custom_params map.
     */
    List<FieldOption> listByFieldIdAndValueKeys(
            Long fieldId,
            List<String> valueKeys,
            Integer state,
            Map<String, Object> custom_params,
            SimpleEmployee user);

    /**
     * <p>批量保存字段，存在忽略</p>
     */
    void batchSaveFieldOptions(List<FieldOption> fieldOptionList,
                               Map<String, Object> customParams,
                               SimpleEmployee user);

    /**
     * Takes a list of search parameters and groups the results into lists under Long keys.
     */
    Map<Long, List<FieldOption>> listFieldOptionByFieldIdAndParam(List<FieldOptionSearchParam> searchParam,
                                                                  boolean isCopy,
                                                                  SimpleEmployee user);


    /**
     * Takes both a formId and a fieldId, plus custom parameters.
     */
    Map<Long, List<FieldOption>> listFieldOptionByFormIdOrFieldId(Long formId,
                                                                  Long fieldId,
                                                                  SimpleEmployee user,
                                                                  Map<String, Object> customParams);

    /**
     * 获取字段选项
     */
    Map<Long, List<FieldOption>> listFieldOptionsByParam(FieldOptionSearchEntity fieldSearchEntity,
                                                         SimpleEmployee user);

    /**
     * The Page argument is the MyBatis page object from the teams core package; the matches come
     * back as a plain list.
     */
    List<FieldOption> listFieldOptionBySearchEntity(FieldOptionSearchEntity fieldOptionSearch,
                                                    Page<FieldOption> page,
                                                    SimpleEmployee user);

    /**
     * Returns a list of the same DTO type it receives.
     */
    List<FieldOptionCatalogueDto> listFieldOptionCatalogueId(List<FieldOptionCatalogueDto> listVO,
                                                             SimpleEmployee user,
                                                             Map<String, Object> customParams);

    /**
     * Returns a fastjson JSONArray rather than entities.
     */
    JSONArray quickCreateFieldOption(List<FieldOption> fieldOptionList,
                                     SimpleEmployee user,
                                     Map<String, Object> customParams);

    /**
     * Option ids are Longs here, under the parameter name optoinIds.
     */
    List<FieldOption> listFieldOptionByFieldIdAndOptionId(Long fieldId,
                                                          List<Long> optoinIds,
                                                          Integer state,
                                                          SimpleEmployee user,
                                                          Map<String, Object> customParams);

    /**
     * Returns a single String for one field id and value key pair.
     */
    String getCatalogueIdByFieldIdAndValueKey(Long fieldId,
                                              String valueKey,
                                              SimpleEmployee user,
                                              Map<String, Object> customParams);

    /**
     * 根据父字段ID获取选项
     */
    List<FieldOption> listFieldOptionByParentFieldIds(List<Long> parentFieldIds, SimpleEmployee user);

    @Deprecated
    Map<String, Object> resetFieldOptionValueKey(Long formId,
                                                 FormDataTemplateParam param,
                                                 SimpleEmployee user,
                                                 Map<String, Object> customParams);


    /**
     * 获取字段选项
     */
    List<FieldOption> listFieldOptionByFieldId(Long fieldId,
                                               Integer state,
                                               boolean isCopy,
                                               SimpleEmployee user);

    /**
     * Returns the same parameter type it receives.
     */
    OptionResetValueKeyParam updateFieldOptionValueKey(OptionResetValueKeyParam param,
                                                       SimpleEmployee user,
                                                       Map<String, Object> customParams);
}
