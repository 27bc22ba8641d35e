/*
 * Declares the service contract for form-data option records: creating, updating, reading and
 * deleting them, counting how often options or value keys are selected, and building option lists
 * for form data. Many signatures line up with the mapper methods of FormDataOptionDao, which carry
 * a SimpleEmployee on nearly every call, while here many operations come as one overload with an
 * employee and one without. For several deprecated overloads a sibling with more parameters
 * (employee, form id or field id) is still in force. The interface holds no state of its own.
 */
package com.zalmevel.common.form.data.option;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.browser.BrowserFieldTypeConfig;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.dto.form.FormLocalDto;
import com.zalmevel.common.form.excel.model.RelateData;
import com.zalmevel.common.form.excel.model.SearchRelateEntity;
import com.zalmevel.common.form.interfaces.BaseDefaultInterface;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.searchentity.FieldOptionSearchEntity;
import com.zalmevel.common.form.searchentity.FormDataOptionSearchEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * Implementations must also meet the contract of BaseDefaultInterface, which this interface
 * extends.
 */
public interface FormDataOptionService extends BaseDefaultInterface {
    /**
     * Returns nothing, so a caller that needs the stored record afterwards has to read it back,
     * for example through getById.
     */
    public void update(FormDataOption dataOption,
                                       SimpleEmployee employee);

    /**
     * Unlike update, this returns a FormDataOption, so callers should keep the returned instance
     * rather than relying on the argument they passed in.
     */
    public FormDataOption create(FormDataOption dataOption,
                                       SimpleEmployee employee);

    public void delete(Long id, SimpleEmployee employee);

    public FormDataOption getById(Long id, SimpleEmployee employee);

    /**
     * Takes the same arguments as create and update but returns nothing.
     */
    public void save(FormDataOption formDataOption,SimpleEmployee employee);

    /**
     * Returns List<Object> rather than List<FormDataOption>, so callers must cast each element;
     * the same holds for the other two overloads of this name.
     */
    public List<Object> getDataOptionByFormData(Long formData);

    public List<FormDataOption> getByDataDetailId(Long dataDetailId);

    /**
     * Three overloads share this name: by form data id alone, with an employee, and with an
     * employee plus a list of subform ids that narrows the delete.
     */
    public void deleteByFormDataId(Long formDataId);
    
    public void deleteByFormDataId(Long formDataId, SimpleEmployee employee);
    
    public void deleteByFormDataIds(List<Long> formDataIds, SimpleEmployee employee);

    /**
     * The subform list matches the DAO's deleteByFormDataIdSubFormIds, which takes the same three
     * values.
     */
    public void deleteByFormDataId(Long formDataId, List<Long> subFormIds, SimpleEmployee employee);

    public void deleteByDetail(List<Long> detailIds);

    public void deleteByDetail(List<Long> detailIds, SimpleEmployee employee);

    /**
     * Takes a raw Map, so the compiler checks neither key nor value types; the accepted keys are
     * set by the implementation.
     */
    public void deleteByMap(Map map);

    public void deleteByMap(Map map, SimpleEmployee employee);

    public List<FormDataOption> getUsedOption(Long optionId);

    public List<FormDataOption> getUsedOption(Long optionId, SimpleEmployee employee);

    /**
     * Find all options in the page table control
     * @param fieldIds
     * @param formdataId
     * @return
     */
    @Deprecated
    public List<FormDataOption> queryOptionsByFieldId(List<Long> fieldIds, Long formdataId);

    /**
     * Non-deprecated counterpart of the overload above, differing only by the employee argument.
     */
    public List<FormDataOption> queryOptionsByFieldId(List<Long> fieldIds, Long formdataId, SimpleEmployee employee);

    /**
     * Get old and new data in linkage
     * @param fieldId
     * @param keywords
     * @param type
     * @param currentId
     * @param formId
     * @return
     */
    @Deprecated
    public List<FormDataOption> queryRelevanceDataOptions(Long fieldId, String keywords, String type,
                                                          Long currentId, Long formId, Page<FormDataOption> page);

    /**
     * Has no employee parameter, while the DAO method of the same name takes one.
     */
    public List<FormDataOption> getByDataDetailIds(List<Long> dataDetailIds);

    /**
     * Get check school data
     *
     * @return
     */
    @Deprecated
    public List<FormDataOption> queryFormDataOptions(Long fieldId, String keywords, Page<FormDataOption> page);

    /**
     * Get check school data Create new methods by hand
     *
     * @return
     */
    @Deprecated
    public List<FormDataOption> queryFormDataOptions(Long fieldId, String keywords, Page<FormDataOption> page, SimpleEmployee employee);

    /**
     * pagequery
     *
     * @param formDataOptionSearchPo
     * @return
     */
    @Deprecated
    public List<FormDataOption> pageFormDataOptionBySearchEntity(FormDataOptionSearchEntity formDataOptionSearchPo,
                                                                 Page<FormDataOption> page, SimpleEmployee employee);

    /**
     * The three-argument overload below puts a data id ahead of the form data id and is not
     * deprecated.
     */
    @Deprecated
    public List<Object> getDataOptionByFormData(Long formData, SimpleEmployee employee);

    /**
     * getDataOptionByFormData
     * @param dataId
     * @param formData
     * @return
     */
    public List<Object> getDataOptionByFormData(Long dataId, Long formData, SimpleEmployee employee);

    /**
     *
     * @param dataId
     * @param fieldId
     * @return
     */
    public List<FormDataOption> queryOptionsByDataIdAndFieldId(Long dataId, Long fieldId, String comKey);

    /**
     * batchInsert
     * @param dataOptionList
     */
    void batchInsert(List<FormDataOption> dataOptionList, SimpleEmployee employee);

    /**
     * getByFieldIdExist
     * @param fieldId
     * @return
     */
    public List<FieldOption> getByFieldIdExist(Long fieldId, SimpleEmployee employee);

    /**
     * queryFirstLevelOptions
     * @return
     */
    public List<FieldOption> queryFirstLevelOptions(List<Long> fieldIds, SimpleEmployee employee);

    /**
     *
     * @param parentId
     * @return
     */
    public List<FieldOption> queryOptionsByParentId(Long parentId, SimpleEmployee employee);

    /**
     * Returns a single Integer for one option, where the field-level queries below return one map
     * per row.
     */
    Integer querySelectedTimesByOptionId(Long optionId, Long fieldId, Long formId, SimpleEmployee employee);

    /**
     * The trailing Map<String, Object> carries extra query values whose keys are fixed by the
     * implementation.
     */
    Integer querySelectedTimesByValueKey(Long formId, Long fieldId, String valueKey, SimpleEmployee employee, Map<String, Object> param);

    List<Map<String, Object>> querySelectedTimesByFieldId(Long dataId, Long formId, Long fieldId, SimpleEmployee employee);

    /**
     * Same as the overload above except that it lacks the field id.
     */
    @Deprecated
    public List<Map<String, Object>> querySelectedTimesByFieldId(Long dataId, Long formId, SimpleEmployee employee);

    /**
     * Argument order differs from the non-deprecated overload below (fieldIds before dataId here,
     * after it there), so moving a call across needs reordering; because List and Long differ, a
     * mismatch fails to compile rather than passing silently.
     */
    @Deprecated
    public Integer querySelectedTimesByOptionIdAndFieldIds(Long optionId, List<Long> fieldIds, Long dataId,
                                                           SimpleEmployee employee);

    Integer querySelectedTimesByOptionIdAndFieldIds(Long optionId, Long dataId, List<Long> fieldIds, Long formId, SimpleEmployee employee);

    /**
     * Lacks the optionId that the next overload takes as its first argument.
     */
    @Deprecated
    Integer querySelectedTimesByValueKeyAndFieldIds(Long dataId, List<Long> fieldIds, String valueKey, SimpleEmployee employee, Map<String, Object> param);

    Integer querySelectedTimesByValueKeyAndFieldIds(Long optionId, Long dataId, List<Long> fieldIds, String valueKey, SimpleEmployee employee, Map<String, Object> param);

    /**
     * The deprecated overload that follows drops formId but keeps dataId and fieldIds in the same
     * order.
     */
    List<Map<String, Object>> querySelectedTimesByFieldIds(Long dataId, Long formId, List<Long> fieldIds, SimpleEmployee employee);
    @Deprecated 
    public List<Map<String, Object>> querySelectedTimesByFieldIds(Long dataId, List<Long> fieldIds, SimpleEmployee employee);

    /**
     * Takes a map from field id to its option ids and returns results grouped under String keys,
     * each holding a map of values, instead of a flat list of rows.
     */
    Map<String, Map<String, Object>> querySelectedTimesByFieldIds(FormLocalDto formLocalDto, Long formDataId, List<Long> fieldIds, Map<Long, List<Long>> fieldOptionIds, SimpleEmployee employee);

    /**
     * Mirrors querySelectedTimesByFieldIds in its arguments but asks for operators rather than
     * counts; the deprecated overload below again drops formId.
     */
    List<Map<String, Object>> querySelectedOperatorByFieldIds(Long dataId, Long formId, List<Long> fieldIds, SimpleEmployee employee);

    
    
    @Deprecated
    public List<Map<String, Object>> querySelectedOperatorByFieldIds(Long dataId, List<Long> fieldIds, SimpleEmployee employee);

    /**
     * Lines up with the DAO method of the same name, which takes the employee as its third
     * argument too.
     */
    public List<FormDataOption> queryDetailsByFieldIds(Long dataId, List<Long> fieldIds, SimpleEmployee employee);


    /**
     * Builds one FormDataOption from a list of Option components, an option value and a key; the
     * list overloads below return several.
     */
    FormDataOption bulidFormDataOption(List<Option> options, String optionValue, String key);

    /**
     *
     * @param options
     * @param employee
     * @return
     */
    List<FormDataOption> bulidFormDataOptions(List<FormDataOption> oldoptions, List<Option> options, String employee);

    /**
     * Adds an operate flag and a multi-value string to the list builder; the next overload adds a
     * boolean isDisplay on top of these.
     */
    List<FormDataOption> bulidFormDataOptions(List<FormDataOption> formDataOptions, List<Option> options, String operate, String multiVal);

    List<FormDataOption> bulidFormDataOptions(List<FormDataOption> formDataOptions, List<Option> options, String operate, String multiVal, boolean isDisplay);

    /**
     *
     * @param searchEntity
     * @param page
     * @param employee
     * @return
     */
    List<FieldOption> listExistFieldOption(
            FieldOptionSearchEntity searchEntity,
            Page<FieldOption> page,
            SimpleEmployee employee);

    /**
     *
     * @param optionIds
     * @param fieldId
     * @param employee
     * @return
     */
    List<Map<String, Object>> getOptionUsedCount(List<Long> optionIds, Long fieldId, boolean isChecked, SimpleEmployee employee);

    /**
     * queryFirstLevelOptionsNew
     * @return
     */
    List<FieldOption> queryFirstLevelOptionsNew(List<Long> fieldIds, SimpleEmployee employee);

    /**
     *
     * @param parentId
     * @return
     */
    List<FieldOption> queryOptionsByParentIdNew(Long parentId, SimpleEmployee employee);

    /**
     * Option ids arrive as Strings here, unlike the Long ids used by most methods above; this
     * overload also takes a FormField and data id, which the next one does without.
     */
    public List<FormDataOption> getFormDataOptions(FormDataDto dataDto, FormField formField, Long dataId, List<String> optionIds, BrowserFieldTypeConfig config, SimpleEmployee employee);

    List<FormDataOption> getFormDataOptions(FormDataDto formDataDto, List<String> optionIds, BrowserFieldTypeConfig config, SimpleEmployee employee);

    /**
     * 列出新的选项信息
     * @param type
     * @param formData
     * @param formDataId
     * @param jsons
     * @param details
     * @param employee
     * @return
     */
    List<FormDataOption> listNewFormDataOptionInfo(int type, FormData formData, Long formDataId, Map<String, JSONObject> jsons, Map<String, List<FormDataDetail>> details, SimpleEmployee employee);

    /**
     *
     * @param optionIds
     * @param fieldName
     * @param fieldId
     * @param employee
     * @return
     */
    List<Map<String, Object>> getOptionUsedCount(List<Long> optionIds, List<String> fieldName,  Long fieldId, boolean isChecked, SimpleEmployee employee);

    /**
     * 通过fieldIds组合获取选中的条数
     *
     * @param dataId
     * @param valueKeys
     * @param employee
     * @return
     */
    List<Map<String, Object>> getOptionUsedCountByFieldIds(Long dataId, Map<Long, List<String>> valueKeys, SimpleEmployee employee);

    /**
     * 获取表单通过ReturnType返回的值
     *
     * @param userInfo
     * @param params
     * @return
     */
    Map<String, Map<String, RelateData>> getOptionInfoByParam(List<SearchRelateEntity> params, SimpleEmployee userInfo);

}
