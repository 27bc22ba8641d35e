/*
 * Declares the contract for querying, saving, copying and deleting form field metadata. It covers
 * fields of a form, its sub-forms, complex fields, panels and data templates, and adds to what
 * FormFieldBaseService already requires. Lookups are keyed by form id, sub-form id, complex field
 * id, explicit field id lists or a FormFieldSearchEntity. Results come back as lists, Page
 * objects, or maps keyed by String or Long. Most methods also take a SimpleEmployee for caller
 * context. Two JSON libraries meet here: org.json.JSONObject is imported, while the fastjson
 * JSONObject is written fully qualified.
 */
package com.zalmevel.common.form.metadata.field;

import com.alibaba.fastjson.JSONArray;
import com.zalmevel.common.form.datasource.FormdataTemplate;
import com.zalmevel.common.form.dto.datasource.FormTemplateRelateFieldDto;
import com.zalmevel.common.form.dto.field.SelectFieldDto;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.panel.PanelField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.param.BrowserConfigParam;
import com.zalmevel.common.form.param.FieldManageParam;
import com.zalmevel.common.form.param.FormDataTemplateParam;
import com.zalmevel.common.form.param.field.FormSwitchParam;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.searchentity.FormSearchEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.ibatis.annotations.Param;
import org.json.JSONObject;

/**
 * An implementation must provide every method here plus those inherited from FormFieldBaseService.
 */
public interface FormFieldService extends FormFieldBaseService {
    List<FormField> getByForm(Long formId, SimpleEmployee user);

    /**
     * Same as the two-argument getByForm but with an extra componentKey string filter.
     */
    List<FormField> getByForm(Long formId, String componentKey, SimpleEmployee user);

    /**
     * Its signature is identical to getByForm(Long, SimpleEmployee), so callers pick between them
     * by method name alone.
     */
    List<FormField> getByFormAll(Long formId, SimpleEmployee user);

    /**
     * The jsonObject here is the imported org.json type, not fastjson. complexFieldId and
     * subFormId are boxed Longs, so callers may pass null for either.
     */
    FormField saveFormFieldByJson(JSONObject jsonObject, Long formId, Long complexFieldId, Long subFormId, boolean flag, SimpleEmployee user);

    /**
     * Takes only a form id and no SimpleEmployee, so no caller context reaches the implementation.
     * The same holds for deleteByFormId and batchUpdateIsDelete.
     */
    void updateIsDeleteByFormId(Long formId);

    List<FormField> getByFormIdForCopy(Long formId, SimpleEmployee user);


    /**
     * The Integer list is named list here and delete in the NoFilter variant below, but both
     * appear at the same position after the form id.
     */
    List<FormField> queryFormFieldByFormId(Long childFormId, List<Integer> list, SimpleEmployee user);

    List<FormField> queryFormFieldByFormIdNoFilter(Long formId, List<Integer> delete, SimpleEmployee user);

    List<FormField> getBySubFormId(Long subFormId, SimpleEmployee user);

    /**
     * Takes a Set, so duplicate sub-form ids collapse before the call reaches the implementation.
     */
    List<FormField> getBySubFormIds(Set<Long> subFormIds, SimpleEmployee user);


    /**
     * Overload that also passes the owning form id alongside the sub-form id set.
     */
    List<FormField> getBySubFormIds(Long formId, Set<Long> subFormIds, SimpleEmployee user);

    void deleteByFormId(Long formId);

    List<FormField> findNewField(Long formId, SimpleEmployee user);

    List<FormField> findFieldByFormId(Long formId, SimpleEmployee user);

    List<FormField> getConditionFieldByFormId(Long formId, SimpleEmployee user);

    /**
     * Takes a caller-supplied Page yet declares a List return, unlike pageBySearchEntity, which
     * returns a Page.
     */
    List<FormField> getFieldPageByFormId(Long formId, Boolean canCondit, Page<FormField> page, SimpleEmployee user);

    /**
     * Same as the previous overload without the Page argument.
     */
    List<FormField> getFieldPageByFormId(Long formId, Boolean canCondit, SimpleEmployee user);

    /**
     * 查询getFieldOnComplexByFormId
     * 主表和复杂字段的子字段，如地址、收货人、出差等
     * @param formId
     * @return
     */
    List<FormField> getFieldOnComplexByFormIdWithOutI18n(Long formId, SimpleEmployee user);

    /**
     * deleteType is a boxed Integer here. updateDeleteTypeByFormId takes a primitive int and
     * deleteFieldList a Long, so callers must convert to match each signature.
     */
    List<FormField> getFieldByStatus(Long formId, Integer deleteType, SimpleEmployee user);

    /**
     * Adds a sortType string to the formId and deleteType pair.
     */
    List<FormField> listFormFieldOrderBySubFormIdAndShowOrder(Long formId, Integer deleteType, String sortType, SimpleEmployee user);

    /**
     * Returns SimpleFormField rather than FormField.
     */
    List<SimpleFormField> getSimpleFieldByStatus(Long formId, Integer deleteType, SimpleEmployee user);

    /**
     * 查询getFieldByStatus
     * 只查询form_field表，不关联多语言，因此需注意，只能合理使用，除非是明确不用多语，才可用此接口
     *
     * @param formId
     * @param deleteType
     * @return
     */
    @Deprecated
    List<FormField> getFieldByStatusWithOutI18n(Long formId, Integer deleteType, SimpleEmployee user);

    /**
     * Narrows the formId and deleteType query by a list of form table ids.
     */
    List<FormField> listFieldByStatusAndFormTableId(Long formId, List<Long> formTableIds, Integer deleteType, SimpleEmployee user);

    List<FormField> getFieldByStatusOrderByCreateTime(Long formId, Integer deleteType, SimpleEmployee user);

    List<FormField> findAllFieldByFormId(Long formId, Integer deleteType, SimpleEmployee user);

    /**
     * Differs from the three-argument findAllFieldByFormId only by an extra appInfoMap of string
     * keys to objects.
     */
    List<FormField> findAllFieldByFormId(Long id, Integer deleteType, Map< String, Object > appInfoMap, SimpleEmployee user);

    /**
     * Batch form of findAllFieldByFormId over a list of form ids.
     */
    List<FormField> findAllFieldByFormIds(List<Long> formIds, Integer deleteType, SimpleEmployee user);

    /**
     * formId is a primitive long, so passing a null Long unboxes and throws NullPointerException
     * at the call site.
     */
    Map<String, FormField> getExitFormFieldMap(long formId, SimpleEmployee user);


    /**
     * Combines form id, sub-form id and deleteType in one lookup.
     */
    List<FormField> listFormFieldByFormIdAndSubFormId(Long formId, Long subFormId, Integer deleteType, SimpleEmployee user);

    List<FormField> listBySearchEntity(FormFieldSearchEntity searchEntity, SimpleEmployee user);

    /**
     * 查询listBySearchEntityWithOutI18n
     *
     * @param searchEntity
     * @param user
     * @return
     */
    List<FormField> listBySearchEntityWithOutI18n(FormFieldSearchEntity searchEntity, SimpleEmployee user);


    /**
     * Takes a field list and returns nothing.
     */
    void updateDuringConvertForm(List<FormField> fields, SimpleEmployee user);

    /**
     * Looks up fields by an explicit id list.
     */
    List<FormField> listByIds(List<Long> ids, SimpleEmployee user);

    /**
     * Both page methods receive the caller's Page and return a Page of FormField.
     */
    Page<FormField> pageBySearchEntity(FormFieldSearchEntity searchEntity, Page<FormField> page, SimpleEmployee user);

    Page<FormField> pageBySearchEntityFilter(FormFieldSearchEntity searchEntity, Page<FormField> page, SimpleEmployee user);

    /**
     * Filters a form's fields by several component keys at once, where the single-key methods take
     * one.
     */
    List<FormField> queryFieldsByComponentKeys(Long formId, List<String> componentKeys, SimpleEmployee user);

    /**
     * 查询queryDateComponent
     *
     * @param formId
     * @param user
     * @return
     */
    List<FormField> queryDateComponent(Long formId, SimpleEmployee user);


    /**
     * Single-argument overload with neither subFormId nor user, unlike the documented
     * three-argument form below.
     */
    String getFieldLayoutDetail(Long fieldId);

    /**
     * 构建字段布局详情
     *
     * @param fieldId 字段id
     * @param subFormId 从表id
     * @return 字段布局详情
     */
    String getFieldLayoutDetail(Long fieldId, Long subFormId, SimpleEmployee user);

    /**
     * Two-argument form of getRelateConfigField; the overload below adds a subFormId.
     */
    List<FormField> getRelateConfigField(Long formId, SimpleEmployee user);
    /**
     * 查询getRelateConfigField
     *
     * @param formId
     * @param subFormId
     * @param user
     * @return
     */
    List<FormField> getRelateConfigField(Long formId, Long subFormId, SimpleEmployee user);

    /**
     * Takes a name filter and a Page but no SimpleEmployee, and returns a List.
     */
    List<FormField> getEmployeeField(Long formId, String name, Page<FormField> page);

    List<FormField> queryFieldForTitle(Long formId, SimpleEmployee user);

    /**
     * Overload pair: the second getByComplexId below adds a deleteType filter.
     */
    List<FormField> getByComplexId(Long complexFieldId, SimpleEmployee user);

    /**
     * 查询listComplexFieldByIds
     *
     * @param lists
     * @param user
     * @return
     */
    List<FormField> listComplexFieldByIds(List<Long> lists, SimpleEmployee user);

    /**
     * 查询listComplexFieldByIds
     *
     * @param lists
     * @param type
     * @param user
     * @return
     */
    List<FormField> listComplexFieldByIds(List<Long> lists, Integer type, SimpleEmployee user);

    /**
     * 查询listFieldByIdsAndComplexIds
     *
     * @param searchEntity
     * @param user
     * @return
     */
    List<FormField> listFieldByIdsAndComplexIds(FormFieldSearchEntity searchEntity, SimpleEmployee user);

    /**
     * Same lookup as getByComplexId(Long, SimpleEmployee) with a deleteType filter added.
     */
    List<FormField> getByComplexId(Long complexId, Integer deleteType, SimpleEmployee user);


    /**
     * selectFormFieldByKey, selectRelateFormField and queryFieldByComponentkey share the same
     * (formId, componentKey, user) shape.
     */
    List<FormField> selectFormFieldByKey(Long formId, String componentKey, SimpleEmployee user);

    /**
     * Parameter order puts user before the search key and page, unlike most paged methods here.
     */
    Page<FormField> queryFormFieldByKey(Long formId, String componentKey, SimpleEmployee user, String key, Page<FormField> page);

    List<FormField> selectRelateFormField(Long formId, String componentKey, SimpleEmployee user);

    /**
     * typeKey is a Long that comes before formId. The ContainsLayoutDetail variant at the same
     * arity keeps that order.
     */
    List<FormField> selectFormField(Long typeKey, Long formId, SimpleEmployee user);

    /**
     * Three-argument form; the overload below inserts a boolean flag after subFormId.
     */
    List<FormField> selectRuleField(Long subFormId, Long formId, SimpleEmployee user);

    List<FormField> selectRuleField(Long subFormId, boolean flag, Long formId, SimpleEmployee user);

    List<FormField> selectFormFieldContainsLayoutDetail(Long typeKey, Long formId, SimpleEmployee user);

    /**
     * Looks up fields by an id list with no deleteType, unlike getFieldByIds below.
     */
    List<FormField> getByIds(List<Long> targetFieldIds, SimpleEmployee user);
    /**
     * 查询getFieldByIds
     *
     * @param targetFieldIds
     * @param deleteType
     * @param user
     * @return
     */
    List<FormField> getFieldByIds(List<Long> targetFieldIds, Integer deleteType, SimpleEmployee user);
    /**
     * 查询getFieldByIdsWithNoI18n
     * 若是明确不使用多语，查这个接口
     *
     * @param targetFieldIds
     * @param deleteType
     * @param user
     * @return
     */
    List<FormField> getFieldByIdsWithNoI18n(List<Long> targetFieldIds, Integer deleteType, SimpleEmployee user);


    /**
     * Two-argument form; the overload below adds subFormId.
     */
    List<FormField> selectNumberField(Long formId, SimpleEmployee user);
    /**
     * 查询selectNumberField
     *
     * @param formId
     * @param subFormId
     * @param user
     * @return
     */
    List<FormField> selectNumberField(Long formId, Long subFormId, SimpleEmployee user);

    List<FormField> queryNumberField(Long targetFormId, SimpleEmployee user);

    List<FormField> queryEmpAndDeptComponent(Long formId, SimpleEmployee user);

    List<FormField> queryFieldByComponentkey(Long formId, String componentKey, SimpleEmployee user);

    List<FormField> queryFormFieldsByFormId(Long formId, SimpleEmployee user);


    List<FormField> queryBySubFormIdAndFields(Long subFormId, @Param("fieldIds") List<Long> fieldIds, SimpleEmployee user);

    /**
     * 查询selectComplexFields
     *
     * @param formId
     * @param user
     * @return
     */
    List<FormField> selectComplexFields(Long formId, SimpleEmployee user);

    /**
     * 查询queryDateEmpTextFieldByFormId
     *
     * @param formId
     * @param user
     * @return
     */
    Map<String, List<FormField>> queryDateEmpTextFieldByFormId(Long formId, SimpleEmployee user);

    /**
     * 查询getFieldLayoutDetails
     *
     * @param fieldIds
     * @param formId
     * @param user
     * @return
     */
    Map<Long, String> getFieldLayoutDetails(List<Long> fieldIds, Long formId, SimpleEmployee user);

    /**
     * 查询buildFieldLayout
     *
     * @param fields
     * @param formId
     * @param user
     * @return
     */
    List<FormField> buildFieldLayout(List<FormField> fields, Long formId, SimpleEmployee user);

    /**
     * Keys the form's fields by Long, where getExitFormFieldMap keys them by String.
     */
    Map<Long, FormField> getFieldMapByFormId(Long formId, SimpleEmployee user);

    /**
     * 查询listFormFieldByFormIdAndPermissionIdContainsChild
     * 根据表单id和字段权限Id转成map
     *
     * @param formId
     * @param permisssionIds
     * @param deleteType
     * @param user
     * @return
     */
    Map<String, List<FormField>> listFormFieldByFormIdAndPermissionIdContainsChild(Long formId, List<Long> permisssionIds, Integer deleteType, SimpleEmployee user);

    /**
     * 查询listFormFieldByFormIdAndPermissionIdContainsChild
     *
     * @param formId
     * @param permisssionIds
     * @param deleteType
     * @param flag
     * @param user
     * @return
     */
    Map<String, List<FormField>> listFormFieldByFormIdAndPermissionIdContainsChild(Long formId, List<Long> permisssionIds, Integer deleteType, boolean flag, SimpleEmployee user);

    /**
     * 查询listFormFieldByFormIdAndPermissionIdContainsChild
     *
     * @param id
     * @param permisssionIds
     * @param deleteType
     * @param checkPermission
     * @param appInfoMap
     * @param user
     * @return
     */
    Map<String, List<FormField>> listFormFieldByFormIdAndPermissionIdContainsChild(Long id, List<Long> permisssionIds, Integer deleteType, boolean checkPermission, Map< String, Object > appInfoMap, SimpleEmployee user);

    /**
     * 查询listFormFieldByFormIdAndPermissionId
     *
     * @param formId
     * @param permisssionIds
     * @param deleteType
     * @param user
     * @return
     */
    Map<String, List<FormField>> listFormFieldByFormIdAndPermissionId(Long formId, List<Long> permisssionIds, Integer deleteType, SimpleEmployee user);

    /**
     * 查询listFormFieldByFormIdAndPermissionId
     *
     * @param formIds
     * @param containsChild
     * @param targetFormFields
     * @param istranslate
     * @param user
     * @return
     */
    @Deprecated
    Map<String, List<FormField>> listFormFieldByFormIdAndPermissionId(List<Long> formIds, boolean containsChild, List<FormField> targetFormFields, boolean istranslate, SimpleEmployee user);

    /**
     * 查询listFormFieldByFormIdAndPermissionId
     *
     * @param formId
     * @param permisssionIds
     * @param containsChild
     * @param targetFormFields
     * @param istranslate
     * @param user
     * @return
     */
    Map<String, List<FormField>> listFormFieldByFormIdAndPermissionId(Long formId, List<Long> permisssionIds, boolean containsChild, List<FormField> targetFormFields, boolean istranslate, SimpleEmployee user);

    /**
     * 查询listFormFieldByFormIdAndPermissionId
     * 根据表单id和字段权限Id转成map
     *
     * @param formId
     * @param permisssionIds
     * @param deleteType
     * @param inherit
     * @param user
     * @return
     */
    Map<String, List<FormField>> listFormFieldByFormIdAndPermissionId(Long formId, List<Long> permisssionIds, Integer deleteType, boolean inherit, SimpleEmployee user);

    /**
     * 查询listFormFieldByFormIdAndPermissionId
     * 根据表单id和字段权限Id转成map
     *
     * @param id
     * @param permisssionIds
     * @param deleteType
     * @param inherit
     * @param appInfoMap
     * @param user
     * @return
     */
    Map<String, List<FormField>> listFormFieldByFormIdAndPermissionId(Long id, List<Long> permisssionIds, Integer deleteType, boolean inherit, Map< String, Object > appInfoMap, SimpleEmployee user);

    /**
     * 查询listFormFieldFilterByLayoutMultiple
     *
     * @param searchEntity
     * @param user
     * @return
     */
    Map<String, List<FormField>> listFormFieldFilterByLayoutMultiple(FormFieldSearchEntity searchEntity, SimpleEmployee user);

    /**
     * The first argument is a bare id, passed with the ids to update.
     */
    void batchUpdateIsDelete(Long id, List<Long> deleteIdList);

    /**
     * The int-returning writes here report a count of type int, not a boolean flag.
     */
    int updateFieldByCondition(FormField field);

    /**
     * Takes both the old and new group ids plus the fields to move.
     */
    int changeGroupId(Long formId, Long oldGroupId, Long newGroupId, List<FormField> groupFields);

    int deleteById(Long fieldId);


    /**
     * Takes source and target form ids and returns a list of fields.
     */
    List<FormField> copyFormFieldByFormId(Long formId, Long newFormId, SimpleEmployee user);

    /**
     * Takes one field and returns a FormField.
     */
    FormField copyFormField(FormField copyField, SimpleEmployee user);

    /**
     * layoutConfig is written fully qualified as the fastjson type because org.json.JSONObject
     * holds the simple name in this file. The sibling method below uses the imported fastjson
     * JSONArray.
     */
    FormField saveFormFieldByLayoutConfig(com.alibaba.fastjson.JSONObject layoutConfig, String appId, Form form, ComplexField complexField, SubForm subform, boolean flagRefresh, SimpleEmployee user);

    /**
     * Returns void, unlike saveFormFieldByLayoutConfig, which returns the FormField.
     */
    void saveChildFormFieldByLayoutConfig(JSONArray errorsReficationFields, String appId, Form form, ComplexField complexField, SubForm subform, SimpleEmployee user);

    /**
     * Takes an appId string and no SimpleEmployee.
     */
    List<FormField> queryFieldAndSubFieldByFormId(Long formId, FormFieldSearchEntity searchEntity, String appId);

    List<FormField> listFieldAndSubFieldByEntity(FormFieldSearchEntity searchEntity, SimpleEmployee user);

    /**
     * 查询ListFieldAndSubFieldByFormId
     * @deprecated 查询主从表及附表字段的方法，要查出来subfields
     * @param searchEntity
     * @param user
     * @return
     */
    @Deprecated
    List<FormField> ListFieldAndSubFieldByFormId(FormFieldSearchEntity searchEntity, SimpleEmployee user);

    /**
     * Also takes no SimpleEmployee; formId is passed separately from the search entity.
     */
    Page<FormField> pageFieldAndSubFieldByFormId(Long formId, FormFieldSearchEntity searchEntity, String appId, Page<FormField> page);

    List<FormField> listConfiguredTemplate(Long targetFormId, Long templateId, SimpleEmployee user);

    /**
     * Looks fields up by a dataKey string inside a form and optional sub-form.
     */
    List<FormField> listFieldByDataKey(Long formId, Long subFormId, String dataKey, SimpleEmployee user);

    /**
     * Returns a generic map rather than a boolean. excludeField lets a caller leave one field out
     * of the check, and commonI18n passes a shared map in.
     */
    Map<String, Object> checkDataKey(String dataKey, Long formId, Long subFormId, SimpleEmployee user, FormField excludeField, String appId, Map<String, Object> commonI18n);

    Page<FormField> listRadioFieldPageByFormId(Long formId, Boolean canCondit, Page<FormField> page, SimpleEmployee user);

    /**
     * These three methods return FormTableField from the physical entity package rather than
     * FormField.
     */
    List<FormTableField> getAllFormFieldJsonByFormId(Long formId, SimpleEmployee user);

    List<FormTableField> getAllFormFieldJsonByFieldIds(FieldManageParam param, SimpleEmployee user);

    List<FormTableField> getFormFieldJsonByFormId(FieldManageParam param, SimpleEmployee user);

    /**
     * Returns fastjson JSONObject values keyed by String.
     */
    Map<String, com.alibaba.fastjson.JSONObject> listFormFieldJsonMap(FieldManageParam param, SimpleEmployee user);

    /**
     * simple is a boxed Boolean, so a null can be passed.
     */
    List<SelectFieldDto> listAllArchiveFields(FormFieldSearchEntity searchEntity, Boolean simple, SimpleEmployee user);


    /**
     * Takes a table id and panel fields but no SimpleEmployee.
     */
    List<FormTableField> appendPanelFieldJsonObj(List<PanelField> panelFields, Long tableId);

    /**
     * 查询pagePanelFieldAndSubFieldByFormId
     * 包含面板内字段，字段、具体单据调用方法会内部隔离
     * @param searchEntity
     * @param distinct
     * @param user
     * @param copy
     * @return
     */
    Page<FormField> pagePanelFieldAndSubFieldByFormId(FormFieldSearchEntity searchEntity, boolean distinct, SimpleEmployee user, Page< FormField > copy);

    Page<FormField> pageFormFieldAdvanceByEntity(FormFieldSearchEntity searchEntity, Page<FormField> page, SimpleEmployee user);

    /**
     * deleteType is a Long here, unlike the Integer used by the other query methods.
     */
    List<FormField> deleteFieldList(Long formId, Long deleteType, String appId, SimpleEmployee user);

    List<FormField> listFormFieldByCondition(FormFieldSearchEntity cond, SimpleEmployee user);

    List<FormField> listFormFieldAdvanceByEntity(FormFieldSearchEntity cond, SimpleEmployee user);

    /**
     * 查询listBySearchEntityFilter
     *
     * @param searchEntity
     * @param user
     * @return
     */
    List<FormField> listBySearchEntityFilter(FormFieldSearchEntity searchEntity, SimpleEmployee user);

    /**
     * Returns pages of FormTemplateRelateFieldDto rather than FormField.
     */
    Page<FormTemplateRelateFieldDto> pageDataTemplateRelateField(FormFieldSearchEntity searchEntity, Page<FormTemplateRelateFieldDto> page, SimpleEmployee user);

    /**
     * The id list parameter is named copy.
     */
    List<FormField> listFieldAllTypeByIds(List<Long> copy, SimpleEmployee user);

    List<FormField> listFieldAndComplexByIds(List<Long> lists, SimpleEmployee user);

    List<FormField> listFieldAndComplexByEntity(FormFieldSearchEntity searchEntity, SimpleEmployee user);


    /**
     * The caller's Page is named returnPage and comes last.
     */
    Page<FormField> pageFieldAndComplexByEntity(FormFieldSearchEntity searchEntity, SimpleEmployee user, Page<FormField> returnPage);

    /**
     * 查询PageFieldByEntity
     * 主从附各自查询
     *
     * @param searchEntity
     * @param user
     * @param destPage
     * @return
     */
    Page<FormField> pageFieldByEntity(FormFieldSearchEntity searchEntity, SimpleEmployee user, Page<FormField> destPage);

    /**
     * Fetches a single FormField by id.
     */
    FormField getFormFieldById(Long formFieldId, SimpleEmployee user);

    /**
     * 查询listFormFieldHasEncByFormId
     *
     * @param formId
     * @param notContainsIds
     * @param flag
     * @param user
     * @return
     */
    List<FormField> listFormFieldHasEncByFormId(Long formId, List<Long> notContainsIds, Boolean flag, SimpleEmployee user);

    /**
     * 查询listFormFieldByEncType
     *
     * @param formId
     * @param notContainsIds
     * @param encType
     * @param user
     * @return
     */
    List<FormField> listFormFieldByEncType(Long formId, List<Long> notContainsIds, int encType, SimpleEmployee user);

    /**
     * 查询字段模板引用的模板名
     *
     * @param formId
     * @return
     */
    Map<String, Map<String, String>> listFieldTemplateOptions(Long formId, SimpleEmployee user, Map<String, Object> params);

    /**
     * Takes the ids first and the user second, unlike batchUpdateIsDelete.
     */
    void deleteByIds(List<Long> deleteIdList, SimpleEmployee user);

    List<FormField> listRequiredField(FormFieldSearchEntity formFieldSearchEntity, SimpleEmployee user);

    List<FormField> listManagerFields(Long formId, List<Long> notAddFieldIds, SimpleEmployee user);

    /**
     * The Page comes first here and the BrowserConfigParam second.
     */
    Page<FormField> listFormFieldByBrowserConfig(Page<FormField> returnPage, BrowserConfigParam configParam, SimpleEmployee user);

    /**
     *
     * @param complexId
     * @param user
     * @return
     */
    List<FormField> listFormFieldByComplexId(Long complexId, SimpleEmployee user);

    /**
     *
     * @param formId
     * @param groupIds
     * @param field
     * @param user
     * @return
     */
    List<FormField>  listAllExistsFields(Long formId, List<Long> groupIds, Integer field, SimpleEmployee user);

    /**
     * Takes no arguments and returns lists of strings keyed by string.
     */
    Map<String,List<String>> queryReleColumnTypeConfig();


    /**
     * Scopes a parent id lookup to one form.
     */
    List<FormField> listByParentId(Long formId, Long parentId, SimpleEmployee user);

    List<FormField> listBySwitchParam(FormSwitchParam param, SimpleEmployee user);

    /**
     * Returns a boolean rather than a count.
     */
    boolean batchUpdateConfigByList(List<FormField> options, SimpleEmployee user);

    /**
     * Takes an app id string, form id and dbType string, but no SimpleEmployee.
     */
    List<FormField> listByFreshAppId(String triggerAppId, Long formId, String dbType);

    String checkFormFieldUsedLayoutName(Long targetFormId, Map<String, Object> params, SimpleEmployee user);

    /**
     * Accepts several delete types at once as a List of Integer.
     */
    List<FormField> listAllFieldIdsByDeleteType(Long formId, List<Integer> deleteTypes, SimpleEmployee user);

    /**
     * Both template methods return lists of strings keyed by string.
     */
    Map<String, List<String>> resetTemplateValue(FormDataTemplateParam templateParam, SimpleEmployee user, Map<String, Object> param);

    /**
     * Also takes the list of FormdataTemplate entries and a parameter map.
     */
    Map<String, List<String>> getResetTemplateValueExecuteSql(FormDataTemplateParam appIdMap, List< FormdataTemplate > formdataTemplateList, SimpleEmployee user, Map<String, Object> param);

    /**
     * type is a primitive int, so a null cannot be passed.
     */
    void updateDeleteTypeByFormId(Long formId, int type, SimpleEmployee user);

    /**
     * Returns the field itself; listSourceCountryFieldId below returns only its Long id for the
     * same arguments.
     */
    FormField listSourceCountryField(Long formId, SimpleEmployee simpleEmployee);

    Long listSourceCountryFieldId(Long formId, SimpleEmployee simpleEmployee);

    /**
     * excludeLayoutFieldIds is a list of id lists, and condFormId is a primitive int while other
     * form ids here are Long.
     */
    Page<FormField> listFormFieldBySearchEntity(List<List< Long >> excludeLayoutFieldIds, List<FormFieldSearchEntity> searchEntities, int condFormId, SimpleEmployee user, Page<FormField> returnPage);

    /**
     * Same as the overload above with a FormSearchEntity inserted after the exclusion lists.
     */
    Page<FormField> listFormFieldBySearchEntity(List<List< Long >> excludeLayoutFieldIds, FormSearchEntity formSearchEntity, List<FormFieldSearchEntity> searchEntities, int condFormId, SimpleEmployee user, Page<FormField> returnPage);

    /**
     * Returns a Long from a form id and field group id.
     */
    Long getAppIdByFieldId(Long formId, Long formFieldGroupId, SimpleEmployee user);

    /**
     * Returns fastjson JSONObject values keyed by String for one form.
     */
    Map<String, com.alibaba.fastjson.JSONObject> listSerialNumberByFormId(Long id, SimpleEmployee simpleEmployee);

    List<String> listDefaultFileByFormId(Long formId, SimpleEmployee simpleEmployee);

    /**
     * Takes a FormFieldSearchEntity named cond and returns a list.
     */
    List<FormField> listFormFieldBySFormId(FormFieldSearchEntity cond, SimpleEmployee simpleEmployee);

}
