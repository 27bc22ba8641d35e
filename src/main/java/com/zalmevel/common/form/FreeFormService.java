/*
 * Declares, with no implementation, fields or default methods, the operations behind form
 * building, layout lookup, form data entry and reading, option selection statistics, field
 * permissions and layout maintenance in this package. The interface holds no state of its own, so
 * any shared state or required call order has to come from an implementation. Calls pass ids,
 * mostly Long, or param and search-entity objects, and get back entities, DTOs, string- or
 * id-keyed maps, or teams Page results. Several operations come in pairs where the @Deprecated
 * variant has a replacement that adds a layout or layout-version id, so new callers can pick the
 * layout-aware form.
 */
package com.zalmevel.common.form;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.builder.entity.FormFieldCommonConfig;
import com.zalmevel.common.form.builder.entity.FormFieldExistComps;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.FormFunc;
import com.zalmevel.common.form.component.base.RelateConfig;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.log.FormDataLog;
import com.zalmevel.common.form.data.log.FormDataRecordLog;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.datasource.FormdataTemplate;
import com.zalmevel.common.form.dto.builder.FormPreviewDto;
import com.zalmevel.common.form.dto.data.InitialDataDto;
import com.zalmevel.common.form.dto.data.OrderDataDto;
import com.zalmevel.common.form.dto.datasource.FormTemplateRelateFieldDto;
import com.zalmevel.common.form.dto.field.i18n.FormFieldI18nDto;
import com.zalmevel.common.form.dto.form.FormInitDto;
import com.zalmevel.common.form.dto.relate.FormViewRelateConfigDto;
import com.zalmevel.common.form.excel.model.RelateData;
import com.zalmevel.common.form.fieldpermission.FieldPermission;
import com.zalmevel.common.form.fieldpermission.FieldPermissionDetail;
import com.zalmevel.common.form.formfieldauth.FormFieldAuth;
import com.zalmevel.common.form.layout.FieldLayout;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormType;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.catagory.FormCategory;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.field.FormCommonField;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldGroup;
import com.zalmevel.common.form.metadata.formlabel.FormLabelType;
import com.zalmevel.common.form.metadata.language.FormFieldLanguage;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.permission.FormPermission;
import com.zalmevel.common.form.metadata.style.FormStyle;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.param.BrowserConfigParam;
import com.zalmevel.common.form.param.FormBuilderParam;
import com.zalmevel.common.form.param.FormDataParam;
import com.zalmevel.common.form.param.FormImportParam;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.common.form.param.real.FdRealDetailOptionParam;
import com.zalmevel.common.form.relate.data.FormDataRelateConfig;
import com.zalmevel.common.form.searchentity.FieldOptionSearchEntity;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.common.form.searchentity.FormSearchEntity;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageRunFieldDto;
import com.zalmevel.common.form.setting.validate.po.FormDataValidate;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import com.zalmevel.teams.api.tenant.Tenant;
import com.zalmevel.teams.core.mvc.ActionMessage;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.module.admin.SimpleModuleShare;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Service contract for free forms: their metadata, layouts, field data, options and permissions.
 * Most methods take the acting SimpleEmployee as their last argument. The tenant-keyed lookups
 * take a tenantKey string instead (queryFormsByEnable, getFormById, queryFormByIds,
 * selectCommonFieldBytenantKey, queryRecommendFormById, getFormReportsByReportId). Several methods
 * take no caller at all, and appendRealDetailOption takes a FormUser. Two unrelated LayoutType
 * enums appear here. The imported one comes from the ebuilder designer package and is used only by
 * initComponent. The layout lookups spell out com.zalmevel.common.form.layout.LayoutType in full, so
 * editing the import does not touch their signatures.
 */
public interface FreeFormService {

    /**
     * 保存流程设计器新建表单
     * @param result
     * @param layoutVersion
     * @param user
     * @return
     */
    FormLayoutVersion saveFormAndLayout(Form result, FormLayoutVersion layoutVersion, Map<String, Object> langMap, SimpleEmployee user);

    /**
     * 获取组件分类
     * @param fieldPropsType
     * @param paramsMap
     * @param user
     * @return
     */
    List<FormFieldExistComps> getFormFieldExistNew(FormField fieldPropsType, Map<String, Object> paramsMap, SimpleEmployee user);
    /**
     * Same inputs as getFormFieldExistNew minus its paramsMap, with the same FormFieldExistComps
     * result type, so extra request parameters can only be passed through the New variant.
     */
    List<FormFieldExistComps> getFormFieldExist(FormField fieldPropsType, SimpleEmployee user);

    /**
     * Takes no SimpleEmployee, only two string keys. It returns a single ebuilder
     * LayoutComponentEntity, the element type initComponent returns as a list.
     */
    LayoutComponentEntity getFormFieldConfig(String componentKey,String configKey);

    /**
     * Breaks the usual order by taking the employee first. The FormCommonField list it consumes
     * has the element type selectCommonFieldBytenantKey returns for a tenant, so that result can
     * be passed in directly.
     */
    List<FormFieldCommonConfig> getFormFieldCommonConfig(SimpleEmployee user, List<FormCommonField> allCommonField);

    /**
     * 表单预览，根据类型返回数据
     * @param formBuilderParam
     * @param user
     * @return
     */
    FormPreviewDto findPreviewForm(FormBuilderParam formBuilderParam, SimpleEmployee user);

    /**
     * Takes the same FormBuilderParam as findPreviewForm and saveSubFormSortColumns, and returns
     * the same FormFieldExistComps type as getFormFieldExist.
     */
    List<FormFieldExistComps> listRecycleFormFields(FormBuilderParam builderParam, SimpleEmployee user);

    /**
     * Shares its FormInitDto input with createFormAndLayoutByInitDto. The two differ only in what
     * they hand back: this one a FormLayoutVersion, the next one the Form.
     */
    FormLayoutVersion createFormByInitDto(FormInitDto formInitDto, SimpleEmployee user);

    Form createFormAndLayoutByInitDto(FormInitDto formInitDto, SimpleEmployee user);

    /**
     * Component is the value type of the map buildComponentMap returns, so those values can be
     * gathered into the list passed here.
     */
    List<LayoutComponentEntity> initComponent(List<Component> components, LayoutType layoutType, SimpleEmployee user);

    /**
     * Returns an untyped String-keyed map rather than an entity, so callers depend on the keys an
     * implementation puts in it. resetImportFormName below takes the same FormImportParam and
     * returns that type.
     */
    Map<String, Object> saveFormImportData(FormImportParam param, SimpleEmployee user);

    /**
     * 下载模板时，审批历史中的表单字段显示名称用该接口处理
     * @param param
     * @param user
     * @return
     */
    FormImportParam resetImportFormName(FormImportParam param, SimpleEmployee user);

    /**
     * 此方法是用于旧表单创建完成之后做表单布局
     * @param form
     * @param user
     * @return
     */
    Form createOldFormAndInitFormLayout(Form form, SimpleEmployee user);

    /**
     * 根据组件类别获取组件列表
     * @param i_formFieldExist
     * @param user
     * @return
     */
    List<FormFieldExistComps> listFieldTemplateBuilder(FormField i_formFieldExist, SimpleEmployee user);

    /**
     * 通过参数获取表单布局
     * @param formParam
     * @param user
     * @return
     */
    FormLayoutVersion getFormLayoutByParams(FormParam formParam, SimpleEmployee user);

    /**
     * 通过参数获取表单数据
     * @param formParam
     * @param user
     * @return
     */
    FormData getFormDataByParams(FormParam formParam, SimpleEmployee user);

    /**
     * Same parameter list and return type as getFormDataByParams, so switching between the two
     * changes only the method name and the compiler will not catch a mix-up.
     */
    FormData getDefaultDataByParams(FormParam formParam, SimpleEmployee user);

    /**
     * 创建默认空数据
     * @param
     * @return
     */
    FormData createDefaultData(FormLayoutVersion formLayoutVersion, SimpleEmployee user);

    /**
     * 创建默认初始数据
     * @param
     * @return
     */
    FormData createInitialData(FormLayoutVersion formLayoutVersion, List<InitialDataDto> initialDatas, SimpleEmployee user);

    /**
     * 保存表单数据
     * @param dataParam
     * @param user
     * @return
     */
    FormData saveFormData(FormDataParam dataParam, SimpleEmployee user);

    /**
     * 保存字段数据
     * @param dataParam
     * @param user
     * @return
     */
    FormData saveFieldData(FormDataParam dataParam, SimpleEmployee user);

    /**
     * Takes the same FormParam as the data and layout lookups above and reduces the answer to a
     * primitive boolean.
     */
    boolean checkNewForm(FormParam formParam, SimpleEmployee user);

    /**
     * Takes a String-keyed config map and returns one of the same type. The signature does not say
     * whether the result is the same instance, so callers should use the returned map.
     */
    Map<String, Object> resetFormRelateConfigMap(Map<String, Object> configMap, FormLayoutVersion layoutVersion, SimpleEmployee user);

    /**
     * Same parameter and return types as buildFormRelateConfigMap(FormParam, SimpleEmployee), so
     * the compiler will not flag one being called in place of the other.
     */
    Map<String, Object> packageFormConfigMap(FormParam param, SimpleEmployee user);

    /**
     * 根据表单ID查找表单语言指定文件
     * @param formId
     * @return
     */
    FormFieldLanguage getFormLanguageByFormId(Long formId);

    /**
     * Its only argument is a FormCategory, with no SimpleEmployee, and it returns a list of that
     * same type.
     */
    List<FormCategory> findAllFormCategory(FormCategory formCategory);

    /**
     * 根据表单id获取复合字段表格数据
     * @param formId 表单ID
     * @param status 状态 1:有效 2：无效
     * @param user 登陆人信息
     * @return List<ComplexField>
     */
    List<ComplexField> getComplexFieldListByStatus(Long formId,Integer status, SimpleEmployee user);

    /**
     * 根据ID查询表单信息
     * @param formId 表单id
     * @param user 登陆人信息
     * @return Form
     */
    Form getById(Long formId, SimpleEmployee user);

    /**
     * 根据ID查询表单信息
     * @param formId 表单id
     * @param user 登陆人信息
     * @return 编辑模式下Form
     */
    Form getByIdEditor(Long formId, SimpleEmployee user);

    /**
     * 根据ID查询表单下面的字段集合
     * @param formId 表单id
     * @param user 登陆人信息
     * @return List<FormField>
     */
    List<FormField> getAllFormFieldByFormId(Long formId, SimpleEmployee user);

    /**
     * 根据ID查询表单下面的字段集合
     * @param formIds 表单id
     * @param user 登陆人信息
     * @return List<FormField>
     */
    List<FormField> getAllFormFieldByFormIds(List<Long> formIds, Integer status, SimpleEmployee user);

    /**
     * 根据ID查询表单下面的字段集合
     * @param formId 表单id
     * @param user 登陆人信息
     * @return List<FormField>
     */
    List<FormField> listAllFormFieldByFormId(Long formId,Integer status, SimpleEmployee user);

    /**
     * 根据ID查询表单下面的字段集合
     * @param formId 表单id
     * @param user 登陆人信息
     * @return List<FormField>
     */
    List<FormFieldI18nDto> listAllFormFieldByFormIdWithI18n(Long formId, Integer status, SimpleEmployee user);

    /**
     * 表单详情(字段 子表 表格字段)
     * @param formId 表单id
     * @param user 登陆人信息
     * @return Form
     */
    Form getFormDetail(Long formId, SimpleEmployee user);

    /**
     * 更新表单字段、子表、表格字段个数统计
     * @param formId 表单id
     * @param countType 统计类型 Field(字段) SubForm(子表) Table(表格字段)
     * @param user 登陆人信息
     */
    void updateAllCount(Long formId, String countType, SimpleEmployee user);

    /**
     * 通过表单ID和布局类型，不走缓存
     * @param formId
     * @param layoutType
     * @param user
     * @return
     */
    FormLayoutVersion getByFormIdAndTypeNotCache(Long formId, com.zalmevel.common.form.layout.LayoutType layoutType, SimpleEmployee user, FormData formData);

    /**
     * 通过布局ID和布局类型，不走缓存
     * @param layoutId
     * @param layoutType
     * @param user
     * @return
     */
    FormLayoutVersion getByLayoutIdAndTypeNotCache(Long layoutId, com.zalmevel.common.form.layout.LayoutType layoutType, SimpleEmployee user, FormData formData, Long mainId);

    /**
     * Parameter list matches getByFormIdAndTypeNotCache exactly, including the trailing FormData.
     * Only the name tells the edit lookup from the uncached one.
     */
    FormLayoutVersion getByFormIdAndTypeEdit(Long formId, com.zalmevel.common.form.layout.LayoutType layoutType, SimpleEmployee user, FormData formData);

    /**
     * Mirrors getByLayoutIdAndTypeNotCache, including mainId after formData. Keep argument order
     * in step with that method when changing either, since both Long ids would still compile if
     * swapped.
     */
    FormLayoutVersion getByLayoutIdAndTypeEdit(Long layoutId, com.zalmevel.common.form.layout.LayoutType layoutType, SimpleEmployee user, FormData formData, Long mainId);

    /**
     * 经典模式根据表单ID__获取字段列表
     * @param formId 表单ID
     * @param type 类型 0.全字段 1.普通 2.行政组织单独（部门|人员|岗位）
     * @param user 登陆人信息
     * @return List<FormField>
     */
    List<FormField> getFormFieldListByStatus(Long formId,Integer type, SimpleEmployee user);

    /**
     * 根据表单id/批量编辑id获取字段分页列表
     *
     * @param searchEntity
     * @param user
     * @return
     */
    List<FormField> listFormFieldFilterByLayoutMultiple(FormFieldSearchEntity searchEntity, SimpleEmployee user);

    /**
     * 根据批量编辑id获取对应复合字段表格数据
     * @param formId 表单ID
     * @param status 状态 1:有效 2：无效
     * @param multipleLayoutId 布表格式布局id
     * @param user 登陆人信息
     * @return List<ComplexField>
     */
    List<ComplexField> getComplexFieldListFilterByLayoutMultiple(Long formId,Integer status,Long multipleLayoutId, SimpleEmployee user);

    /**
     * 根据表单ID__获取子表列表
     * @param formId 表单ID
     * @param type 类型 0.全字段 1.普通 2.行政组织单独（部门|人员|岗位）
     * @param user 登陆人信息
     * @return List<SubForm>
     */
    List<SubForm> getSubFormListbyStatus(Long formId,Integer type, SimpleEmployee user);

    /**
     * 查询某个表单一定数量的历史布局
     * @param formId
     * @param layoutType
     * @param count
     * @param user
     * @return
     */
    List<FormLayoutVersion> findHistoryVersions(Long formId, com.zalmevel.common.form.layout.LayoutType layoutType, int count, SimpleEmployee user);

    /**
     * Drops the int count of the overload above. This signature alone does not say how many
     * versions come back.
     */
    List<FormLayoutVersion> findHistoryVersions(Long formId, com.zalmevel.common.form.layout.LayoutType layoutType, SimpleEmployee user);

    /**
     * Unlike both findHistoryVersions overloads, it takes no LayoutType, and its count, named
     * historyCount, sits between formId and the employee.
     */
    List<FormLayoutVersion> findHistoryVersionsContainDetail(Long formId, int historyCount, SimpleEmployee user);

    /**
     * Returns a boxed Long, so null is possible at the type level, and unboxing it unchecked would
     * throw NullPointerException.
     */
    Long getCountByLayoutId(Long formLayoutVersionId, SimpleEmployee user);

    /**
     * Keyed by the same formLayoutVersionId as getCountByLayoutId, but returns the version itself
     * rather than a count.
     */
    FormLayoutVersion getLayoutById(Long formLayoutVersionId, SimpleEmployee user);

    /**
     * Unlike saveFormAndLayout, it takes no langMap and returns the Form rather than the
     * FormLayoutVersion.
     */
    Form saveCompleteForm(Form form, FormLayoutVersion formLayoutVersion, SimpleEmployee user);

    /**
     * Puts the employee before fieldTyps, unlike most methods here. The NoFilter twin below has an
     * identical parameter list, so only the name separates them.
     */
    List<FormField> queryFormFieldByFormId(Long formId, SimpleEmployee user, List<Integer> fieldTyps);

    /**
     * Same parameters, in the same order, as queryFormFieldByFormId, so callers switching between
     * them change only the name.
     */
    List<FormField> queryFormFieldByFormIdNoFilter(Long formId, SimpleEmployee user, List<Integer> fieldTyps);

    /**
     * Needs only formId and the employee, with no status or type filter argument like
     * getFormFieldListByStatus or listAllFormFieldByFormId.
     */
    List<FormField> getByFormAll(Long formId, SimpleEmployee user);

    /**
     * Has the same signature as getFormdataAndLayoutById below, and as getFullFormData further
     * down. All three take one data id and the employee and return FormData.
     */
    FormData getFormdataById(Long formDataId, SimpleEmployee user);

    /**
     * Identical parameter list to getFormdataById. Only the name distinguishes the two lookups.
     */
    FormData getFormdataAndLayoutById(Long formDataId, SimpleEmployee user);

    /**
     * 根据表单数据ID获取详细信息，常规取数 （跟随表单最新布局）
     * @param formDataId 表单数据ID
     * @param user 操作人
     * @return 数据详情
     */
    @Deprecated
    List<FormDataDetail> getDataDetailsByFormData(Long formDataId, SimpleEmployee user);

    /**
     * Non-deprecated replacement for the overload above. It adds a layoutId between formDataId and
     * the employee.
     */
    List<FormDataDetail> getDataDetailsByFormData(Long formDataId, Long layoutId, SimpleEmployee user);

    /**
     * Returns a list of maps whose values are typed String, so any number in them has to be parsed
     * by the caller.
     */
    List<Map<String, String>> getMaxSubFormIndex(Long formDataId, SimpleEmployee user);

    /**
     * The second argument is named taskId although the method name says target id. The overload
     * below inserts a routerName string before the employee.
     */
    Form queryFormByModuleAndTargetId(ModuleSource moduleSource, Long taskId, SimpleEmployee user);

    /**
     * Same leading arguments as the previous overload, plus routerName. Passing null for it is
     * allowed by the type, with the effect left to the implementation.
     */
    Form queryFormByModuleAndTargetId(ModuleSource moduleSource, Long taskId, String routerName, SimpleEmployee user);

    /**
     * Takes a single Form named rootForm. saveCompleteForm instead also takes the
     * FormLayoutVersion.
     */
    Form saveForm(Form rootForm, SimpleEmployee user);

    /**
     * Returns a String rather than a parsed object. The overload below adds a layoutId, and
     * getFieldLayoutDetails returns such strings per field id in a Map<Long, String>.
     */
    String getFieldLayoutDetail(Long formId, SimpleEmployee user);

    /**
     * Adds layoutId between formId and the employee. Both are Long, so swapped arguments still
     * compile.
     */
    String getFieldLayoutDetail(Long formId, Long layoutId, SimpleEmployee user);

    /**
     * Values are fastjson JSONObject instances keyed by Long. The three Long arguments come as
     * subFormId, formId, mainLayoutId, so a wrong order compiles unnoticed.
     */
    Map<Long,JSONObject> getSubFormLayoutDetail(Long subFormId, Long formId, Long mainLayoutId, SimpleEmployee user);

    /**
     * One of three saveFieldData overloads. This one adds a boolean withLang after layoutId, and
     * the one taking FormDataParam wraps its inputs in a param object instead.
     */
    FormData saveFieldData(FormData formData, List<Long> subFormIds, String subFormArray, Long layoutId, boolean withLang, SimpleEmployee user);

    /**
     * Same as the previous overload without withLang. subFormIds, subFormArray and layoutId stay
     * in the same order.
     */
    FormData saveFieldData(FormData formData, List<Long> subFormIds, String subFormArray, Long layoutId, SimpleEmployee user);

    /**
     * Takes a ruleId rather than a form id and returns Long ids.
     */
    List<Long> getFieldIdByAuth(Long ruleId,SimpleEmployee user);

    /**
     * 根据formdataID获取关联数据集合
     * @param formDataId
     * @param user
     * @return
     */
    @Deprecated
    List<Object> getDataOptionByFormData(Long formDataId, SimpleEmployee user);

    /**
     * Non-deprecated replacement that adds layoutId. The List<Object> result is untyped, so
     * callers must cast each element.
     */
    List<Object> getDataOptionByFormData(Long formDataId, Long layoutId, SimpleEmployee user);

    /**
     * Single lookup by complex field id. queryComplexFiledByIds is the list variant.
     */
    ComplexField getComplexField(Long complexFieldId, SimpleEmployee user);

    /**
     * 查询指定表单关于人员字段名称或登陆账号或人员姓名的查询条件
     * @param formId 表单ID
     * @param searchValue 查询值
     * @param currentPage 分页信息
     * @param user 登录人信息
     * @return Page<FormField>
     */
    Page<FormField> getEmployeeField(Long formId, String searchValue, Page<FormField> currentPage, SimpleEmployee user);

    /**
     * 根据条件搜索表格DetailDetail
     * @param formDataDetail
     * @param user
     * @return
     */
    List<FormDataDetail> getByDataDetail(FormDataDetail formDataDetail, SimpleEmployee user);

    /**
     * Takes a list of data ids and folds the outcome into one primitive boolean, so it gives no
     * per-id detail.
     */
    boolean checkUnique(List<Long> formDataIds, SimpleEmployee user);

    /**
     * First of four selectRelateDataMap overloads. It and the next share a Set of sourceKeys,
     * formType, formId and uid, with the employee after them.
     */
    Map<String,RelateData> selectRelateDataMap(Set<String> sourceKeys, String formType, Long formId, Long uid, SimpleEmployee user);

    /**
     * Adds ruleTriggerParam after the employee, the same position it has in
     * querySelectedTimesByValueKey. checkFormDataIsNew takes it before the employee instead.
     */
    Map<String,RelateData> selectRelateDataMap(Set<String> sourceKeys, String formType, Long formId, Long uid, SimpleEmployee user, Map<String, Object> ruleTriggerParam);

    /**
     * Takes one formDataId and a List of field ids. getByFormDataIdsAndField below takes Sets for
     * both.
     */
    List<FormDataDetail> getByFormDataIdAndField(Long formDataId, List<Long> fieldIds, SimpleEmployee user);

    /**
     * Adds a boolean selectZb before the employee. Otherwise it has the same inputs as
     * getByFormDataIdAndField.
     */
    List<FormDataDetail> getFormDataByDataIdAndField(Long formDataId, List<Long> fieldIds, boolean selectZb,SimpleEmployee user);

    /**
     * Adds subFormIds after fieldIds. Both are List<Long>, so the compiler will not catch them
     * swapped.
     */
    List<FormDataDetail> getByFormDataIdAndSub(Long formDataId, List<Long> fieldIds, List<Long> subFormIds, SimpleEmployee user);

    /**
     * Uses Sets rather than Lists, so callers holding lists must convert them, and duplicate ids
     * collapse before the call.
     */
    List<FormDataDetail> getByFormDataIdsAndField(Set<Long> formDataIds, Set<Long> fieldIds, SimpleEmployee user);

    /**
     * Same formId and employee inputs as getFormFieldByForm and queryFormFieldsByFormId, all
     * returning List<FormField>.
     */
    List<FormField> getRelateConfigField(Long formId, SimpleEmployee user);

    /**
     * Keyed by a complex field id rather than a form id.
     */
    List<FormField> getByComplexId(Long complexId, SimpleEmployee user);

    /**
     * selectRelateFormField below has the identical parameter list, a String type after formId.
     */
    List<FormField> selectFormFieldByKey(Long formId, String type, SimpleEmployee user);

    /**
     * Paged variant of selectFormFieldByKey. keyword and page come after the employee, and the
     * Page it returns is the teams Page type.
     */
    Page<FormField> queryFormFieldByKey(Long formId, String type, SimpleEmployee user,String keyword,Page<FormField> page);

    /**
     * Same signature as selectFormFieldByKey. Only the name differs.
     */
    List<FormField> selectRelateFormField(Long formId, String type, SimpleEmployee user);

    /**
     * Shares its exact parameter list with selectRuleField and selectNumberField. filterFieldId is
     * the second Long, after formId.
     */
    List<FormField> selectFormField(Long formId, Long filterFieldId, SimpleEmployee user);

    /**
     * Same parameters as selectFormField and selectNumberField, so the three cannot be told apart
     * by arguments.
     */
    List<FormField> selectRuleField(Long formId, Long filterFieldId, SimpleEmployee user);

    /**
     * filterTypes is a List<Long> here, while queryFormFieldByFormId takes its field types as
     * List<Integer>.
     */
    FormData findAllFormDataFields(Long formDataId, List<Long> filterTypes, SimpleEmployee user);

    /**
     * Adds layoutId between formDataId and filterTypes. All three are Long-based, so order
     * mistakes compile.
     */
    FormData findAllFormDataFields(Long formDataId, Long layoutId , List<Long> filterTypes, SimpleEmployee user);

    /**
     * Same signature shape as queryFormFieldById further down: one field id and the employee.
     */
    FormField getFormFieldById(Long formFieldId, SimpleEmployee user);

    /**
     * Returns options for one field. queryFirstLevelOptions and queryOptionsByParentId narrow by
     * level or parent.
     */
    List<FieldOption> queryOptionByFieldId(Long formFieldId, SimpleEmployee user);

    /**
     * Differs from buildFormFieldDetailMap below by more than spelling. It takes a formId and has
     * no isDelete flag.
     */
    Map<String,String> bulidFormFieldDetailMap(Long formId,SimpleEmployee user);

    /**
     * isDelete is a boxed Boolean, so null can be passed, and its meaning then rests with the
     * implementation.
     */
    Map<String,String> buildFormFieldDetailMap(FormLayoutVersion layoutVersion, Boolean isDelete,SimpleEmployee user);

    /**
     * Same parameters as buildFormFieldDetailMap. The declared return is plain Map, so the
     * signature alone promises no entry order.
     */
    Map<String,String> buildOldFormFieldDetailLinkedMap(FormLayoutVersion layoutVersion, Boolean isDelete,SimpleEmployee user);

	/**
	 * Takes only formId and the employee, while getByFormIdAndType also needs a LayoutType.
	 */
	FormLayoutVersion getFormLayoutByFormId(Long formId,
			SimpleEmployee simpleEmployee);
	
	/**
	 * First of three createFormData overloads. This one starts from a formId, while the next two
	 * start from a FormLayoutVersion.
	 */
	FormData createFormData(Long formId, SimpleEmployee simpleEmployee);

    /**
     * setDefaultValue is a primitive boolean and cannot be null.
     */
    FormData createFormData(FormLayoutVersion layoutVersion, boolean setDefaultValue, SimpleEmployee simpleEmployee);

    /**
     * Adds a primitive isPortal flag after setDefaultValue. Two adjacent booleans are easy to swap
     * without a compile error.
     */
    FormData createFormData(FormLayoutVersion layoutVersion, boolean setDefaultValue, boolean isPortal,SimpleEmployee simpleEmployee);

    /**
     * 先保存按布局排序的字段，再保存按多布局批量编辑设置的子表自定义字段，再保存移动端布局的字段
     * @param formId
     * @param layoutVersion
     * @param simpleEmployee
     * @return
     */
    FormData createFormDataFromFieldLayout( Long formId, FormLayoutVersion layoutVersion, SimpleEmployee simpleEmployee);

	/**
	 * The FieldOption passed as searchEntity is the same type as the result, with formId and the
	 * employee after it.
	 */
	FieldOption getFieldOptionByFieldAndName(FieldOption searchEntity, Long formId,SimpleEmployee simpleEmployee);

    /**
     * The parameter is named formId although the method name says field id.
     * getExistFieldOptionByFieldId below has the same shape.
     */
    List<FieldOption> getFieldOptionByFieldId(Long formId, SimpleEmployee simpleEmployee);

    /**
     * Same parameter list as getFieldOptionByFieldId. Only the name separates them.
     */
    List<FieldOption> getExistFieldOptionByFieldId(Long formId, SimpleEmployee simpleEmployee);

    /**
     * Takes a teams Page but returns a plain List, so paging totals do not come back through the
     * return value.
     */
    List<FieldOption> listExistFieldOption(FieldOptionSearchEntity searchEntity,Page<FieldOption> page, SimpleEmployee simpleEmployee);

    /**
     * Takes both the data id list and the formId that the ids belong to.
     */
    List<FormData> getFullFormDatasByIds(List<Long> dataIds, Long formId,SimpleEmployee simpleEmployee);

    /**
     * Takes only a list of data ids and the employee, and returns FormData entities.
     */
    List<FormData> getFormDataByStatusAndIds(List<Long> formDataIds,SimpleEmployee simpleEmployee);

    /**
     * Argument order is formId, dataId, fieldId, all Long, unlike the field-then-data order of the
     * name. isDetail is a boxed Integer.
     */
    FormDataDetail queryDetailByFieldIdAndDataId(Long formId, Long dataId, Long fieldId, Integer isDetail, SimpleEmployee simpleEmployee);

    /**
     * Has no filterFieldId, unlike selectNumberField further down, which takes one.
     */
    List<FormField> queryNumberField(Long formId,SimpleEmployee simpleEmployee);

    /**
     * 通过多个条件查询日志
     * @param dataIds
     * @param page
     * @param formIds
     * @param user
     * @return
     */
    Page<FormDataLog> getPageByFormDataIds(List<Long> dataIds, Page<FormDataLog> page, List<Long> formIds, SimpleEmployee user);

    /**
     * 通过ID获取具体日志
     * @param logId
     * @return
     */
    FormDataLog getFormDataLogById(Long logId,SimpleEmployee user);

    /**
     * Returns the MyBatis-Plus Page type, not the com.zalmevel.teams Page that every other paged
     * method here uses. The two types are unrelated, so this result cannot be handed to code
     * expecting a teams Page. Unlike the other form lookups, formId is an Integer here, and userId
     * and optType are lists.
     */
    com.baomidou.mybatisplus.extension.plugins.pagination.Page<FormDataRecordLog> listFormDataRecordLogs(Long formDataId, List<Long> userId, List<String> optType, Integer formId, Map<String, Object> params, SimpleEmployee user);

    /**
     * Returns Long ids rather than FormField objects. sourceIds is a list scoped by the given
     * ModuleSource.
     */
    List<Long> listFormFieldByPermissionOfRead(Long formId, ModuleSource moduleSource, List<Long> sourceIds, SimpleEmployee user);

    /**
     * 复制表单，支持跨模块
     * @param formId
     * @param isRecommend
     * @param newFormType
     * @param moduleSource
     * @param toForm
     * @param simpleEmployee
     * @param toModuleSource
     * @return
     */
    Form copyForm(Long formId, String isRecommend, FormType newFormType, ModuleSource moduleSource, Form toForm, SimpleEmployee simpleEmployee,ModuleSource toModuleSource);

    /**
     * Returns a plain List with no paging, and takes no employee.
     */
    List<Form> queryFormsByEnable(String tenantKey);

    /**
     * Takes no employee. The source forms and the new name are its only inputs.
     */
    List<Form> queryByNameByModule(List<Form> sourceForms, String newFormName);

    /**
     * 查询某人是否有表单的某个权限
     * @param formPermission 表单导航相关表单权限信息
     * @param simpleEmployee 登录人
     * @return List<FormPermission>
     */
    List<FormPermission> queryOneConfig(FormPermission formPermission, SimpleEmployee simpleEmployee);

    /**
     * Single-permission create. addDefaultPermissionFromApply below works from a list of
     * SimpleModuleShare entries instead.
     */
    FormPermission create(FormPermission formPermission, SimpleEmployee user);

    /**
     * The ModuleSource argument is named formType. It is not the FormType enum that copyForm
     * takes.
     */
    void addDefaultPermissionFromApply(Long formId, List<SimpleModuleShare> simpleModuleShares, ModuleSource formType, SimpleEmployee user);

    /**
     * Counterpart of getById for callers holding a tenant key instead of a SimpleEmployee.
     */
    Form getFormById(Long formId, String tenantKey);

    /**
     * List form of getFormById, with the same trailing tenantKey.
     */
    List<Form> queryFormByIds(List<Long> formIds, String tenantKey);

    /**
     * Takes a comma-free String of fieldIds rather than a list, plus a Page, yet returns a plain
     * List.
     */
    @Deprecated
    List<FormDataOption> queryFormDataOptions(Long uid, String fieldIds, Page<FormDataOption> currentPage, SimpleEmployee simpleEmployee);

    /**
     * Takes a FormLayoutVersion and returns FormDataDetail entries without any data id argument.
     */
    List<FormDataDetail> createDataDetail(FormLayoutVersion layoutVersion, SimpleEmployee simpleEmployee);

    /**
     * Returns nothing, so callers keep their own reference to newDataEntity.
     */
    void updateFormData(FormData newDataEntity, SimpleEmployee simpleEmployee);

    /**
     * Deprecated and takes no arguments at all, neither tenant key nor employee.
     */
    @Deprecated
    List<Form> getRecommend();

    /**
     * Deprecated. getDataDetailsAndFieldByFormDataNew adds a layoutId between formDataId and the
     * employee.
     */
    @Deprecated
    List<FormDataDetail> getDataDetailsAndFieldByFormData(Long formDataId, SimpleEmployee user);

    /**
     * Layout-aware replacement for the deprecated two-argument overload.
     */
    List<FormDataDetail> getDataDetailsAndFieldByFormDataNew(Long formDataId, Long layoutId, SimpleEmployee user);

    /**
     * Deprecated overload with fieldTyps. The New variant below keeps fieldTyps and adds layoutId
     * before it.
     */
    @Deprecated
    List<FormDataDetail> getDataDetailsAndFieldByFormData(Long formDataId, List<Integer> fieldTyps,SimpleEmployee user);

    /**
     * Replacement for the deprecated fieldTyps overload. fieldTyps is List<Integer>, matching
     * queryFormFieldByFormId.
     */
    List<FormDataDetail> getDataDetailsAndFieldByFormDataNew(Long formDataId, Long layoutId, List<Integer> fieldTyps,SimpleEmployee user);

    /**
     * Takes a FormField and returns FormField, so the returned object is the one to use
     * afterwards.
     */
    FormField createFormField(FormField formField, SimpleEmployee simpleEmployee);

    /**
     * Same parameter list as selectFormField and selectRuleField.
     */
    List<FormField> selectNumberField(Long formId, Long filterFieldId, SimpleEmployee simpleEmployee);

    /**
     * Takes no employee, and its input and output share the FormdataTemplate type.
     */
    FormdataTemplate queryDataSourcesByTemplate(FormdataTemplate datatemplateEntity);

    /**
     * Tenant-keyed source of the FormCommonField list that getFormFieldCommonConfig consumes.
     */
    List<FormCommonField> selectCommonFieldBytenantKey(String tenantKey);

    /**
     * Takes no employee or tenant key. Any tenant has to travel inside the FormCommonField.
     */
    FormCommonField createFormCommonField(FormCommonField formCommonField);

    /**
     * Deletes by uid with no employee argument.
     */
    void deleteFormCommonField(Long uid);

    /**
     * Deprecated. queryFormAuthByFormId has the identical signature and also returns a String.
     */
    @Deprecated
    String queryWorkflowFormAuth(Long formId, SimpleEmployee simpleEmployee);

    /**
     * Lookup by uid named for deleted forms. getById takes the same two arguments.
     */
    Form getDelById(Long uid, SimpleEmployee simpleEmployee);

    /**
     * Returns a primitive int, so there is no null result.
     */
    int getFormNameCount(Form formEntity, SimpleEmployee simpleEmployee);

    /**
     * Teams Page in, teams Page out. The Form argument comes first and the Page second.
     */
    Page<Form> queryFormsByTenantKey(Form formEntity, Page<Form> currentPage, SimpleEmployee simpleEmployee);

    /**
     * Takes the whole Form entity. batchDeleteForm further down takes ids and no employee.
     */
    void deleteForm(Form formEntity, SimpleEmployee simpleEmployee);


    /**
     * Takes a raw tableName String and no employee. The boxed Integer result may be null at the
     * type level.
     */
    Integer querySubHasMaxRow(String tableName);

    /**
     * 查询某人或某人所在部门对某表单是否有维护权限
     * @param formId  表单id
     * @param simpleEmployee 操作人
     * @return 是否有权限
     */
    String queryFormAuthByFormId(Long formId, SimpleEmployee simpleEmployee);

    /**
     * Third selectRelateDataMap overload. It takes a Set of sourceKeys with a List of Long ids and
     * no formType or formId.
     */
    Map<String,RelateData> selectRelateDataMap(Set<String> sourceKeys, List<Long> ids, SimpleEmployee simpleEmployee);

    /**
     * Uses the same formId and employee pair as most form lookups here.
     */
    List<FormFieldAuth> queryFieldAuthByUidOrDeptId(Long formId, SimpleEmployee simpleEmployee);

    /**
     * Same signature as getFormFieldByForm and getRelateConfigField. Only the name differs.
     */
    List<FormField> queryFormFieldsByFormId(Long formId, SimpleEmployee simpleEmployee);

    /**
     * The first Long is named formId, and fieldIds follows as a List.
     */
    List<FormField> queryBySubFormIdAndFields(Long formId, List<Long> fieldIds, SimpleEmployee simpleEmployee);

    /**
     * The method name spells Filed. Its inputs are complex field ids.
     */
    List<ComplexField> queryComplexFiledByIds(List<Long> ids,SimpleEmployee simpleEmployee);

    /**
     * queryFirstLevelOptionsNew further down has the same parameter list.
     */
    List<FieldOption> queryFirstLevelOptions(List<Long> fieldIds, SimpleEmployee simpleEmployee);

    /**
     * queryOptionsByParentIdNew further down has the same parameter list.
     */
    List<FieldOption> queryOptionsByParentId(Long parentId, SimpleEmployee simpleEmployee);

    /**
     * The list holds String names, not ids, and is matched against the field identified by formId.
     */
    List<FieldOption> getByFieldIdAndNames(Long formId, List<String> list, SimpleEmployee simpleEmployee);

    /**
     * Takes only formId, with no employee or tenant key.
     */
    List<Long> querySourceIds(Long formId);

    /**
     * Takes ruleTriggerParam before the employee, the opposite of querySelectedTimesByValueKey.
     */
    boolean checkFormDataIsNew(Long formDataId, String uuid, Map<String, Object> ruleTriggerParam, SimpleEmployee user);

    /**
     * Argument order is formId, optionId, fieldId. querySelectedTimesByValueKey puts fieldId
     * second.
     */
    Integer querySelectedTimesByOptionId(Long formId, Long optionId, Long fieldId, SimpleEmployee simpleEmployee);

    /**
     * Argument order is formId, fieldId, valueKey, then the employee and ruleTriggerParam last.
     */
    Integer querySelectedTimesByValueKey(Long formId, Long fieldId, String valueKey, SimpleEmployee simpleEmployee, Map<String, Object> ruleTriggerParam);

    /**
     * Deprecated, and it puts fieldId before formId, unlike the other querySelectedTimes methods.
     * The replacement keeps that order and adds layoutVersionId.
     */
    @Deprecated
    List<Map<String, Object>> querySelectedTimesByFieldId(Long fieldId, Long formId, SimpleEmployee simpleEmployee);

    /**
     * Replacement that adds layoutVersionId after formId. fieldId still comes first.
     */
    List<Map<String, Object>> querySelectedTimesByFieldId(Long fieldId, Long formId, Long layoutVersionId, SimpleEmployee simpleEmployee);

    /**
     * Deprecated. The replacement inserts layoutVersionId right after formId.
     */
    @Deprecated
    Integer querySelectedTimesByOptionIdAndFieldIds(Long formId, List<Long> fieldIds, Long optionId, SimpleEmployee simpleEmployee);

    /**
     * With layoutVersionId added, three Long arguments precede fieldIds, so order mistakes
     * compile.
     */
    Integer querySelectedTimesByOptionIdAndFieldIds(Long formId, Long layoutVersionId, List<Long> fieldIds, Long optionId, SimpleEmployee simpleEmployee);

    /**
     * Deprecated. The replacement adds layoutVersionId after formId, and ruleTriggerParam stays
     * after the employee.
     */
    @Deprecated
    Integer querySelectedTimesByValueKeyAndFieldIds(Long formId, List<Long> fieldIds, String rightValueKey, SimpleEmployee simpleEmployee, Map<String, Object> ruleTriggerParam);

    /**
     * Layout-aware replacement, with ruleTriggerParam still last.
     */
    Integer querySelectedTimesByValueKeyAndFieldIds(Long formId, Long layoutVersionId, List<Long> fieldIds, String rightValueKey, SimpleEmployee simpleEmployee, Map<String, Object> ruleTriggerParam);

    /**
     * Deprecated. The replacement adds layoutVersionId after formId.
     */
    @Deprecated
    List<Map<String, Object>> querySelectedTimesByFieldIds(Long formId, List<Long> fieldIds, SimpleEmployee simpleEmployee);

    /**
     * Replacement for the deprecated fieldIds overload. It returns rows as String-keyed maps.
     */
    List<Map<String, Object>> querySelectedTimesByFieldIds(Long formId, Long layoutVersionId, List<Long> fieldIds, SimpleEmployee simpleEmployee);

    /**
     * Deprecated. The parameter is named requestIds although the method name says field ids.
     */
    @Deprecated
    List<Map<String, Object>> querySelectedOperatorByFieldIds(Long formId, List<Long> requestIds,SimpleEmployee simpleEmployee);

    /**
     * Replacement adding layoutVersionId. It keeps the requestIds parameter name.
     */
    List<Map<String, Object>> querySelectedOperatorByFieldIds(Long formId, Long layoutVersionId, List<Long> requestIds,SimpleEmployee simpleEmployee);

    /**
     * 根据表单ID查询日期、人员字段、文本字段
     * @param formId
     * @param user
     * @return
     */
    Map<String,List<FormField>> queryDateEmpTextFieldByFormId(Long formId, SimpleEmployee user);

    /**
     * startTime and endTime are Strings, while startId and endId are Long. The format of the time
     * strings is not fixed by this signature.
     */
    List<FormData> queryAllSubmitorDatas(ModuleSource moduleSource, Long formId, Long layoutVersionId,List<Long> employeeIds, Long startId, Long endId, String startTime, String endTime, SimpleEmployee currentUser);

    /**
     * Adds fieldId and rightIds to the argument set of queryAllSubmitorDatas, with the same id and
     * time range parameters after them.
     */
    List<FormData> queryEmployeeComponentDatas(ModuleSource moduleSource, Long formId, Long layoutVersionId, Long fieldId, List<Long> rightIds, Long startId, Long endId, String startTime, String endTime, SimpleEmployee currentUser);

    /**
     * The String parameter is named TASK_CODE as it stands. getFormBySourceId below returns a
     * single Form for the same inputs.
     */
    List<Form> getFormsBySourceId(Long taskId, String TASK_CODE);

    /**
     * Single-result sibling of getFormsBySourceId, with identical parameters.
     */
    Form getFormBySourceId(Long taskId, String TASK_CODE);

    /**
     * Takes a Form named simpleForm and returns a Form, so callers should use the returned
     * instance.
     */
    Form checkFormLayout(Form simpleForm, SimpleEmployee user);

    /**
     * 初始化表单模块依赖数据
     * @param formId          表单ID
     * @param source          模块来源
     * @param currentEmployee 操作人
     */
    @Deprecated
    void initFormBySources(Long formId, ModuleSource source, SimpleEmployee currentEmployee);

    /**
     * Deprecated like initFormBySources, but it returns the Form where that one returns nothing.
     */
    @Deprecated
    Form initFormBySource(Long formId, ModuleSource source, SimpleEmployee currentEmployee);


    /**
     * Returns a Long-to-Long map. layoutVersionId and layoutId are both Long, so swapping them
     * compiles.
     */
    Map<Long,Long> layoutSubFieldId(Long layoutVersionId, Long layoutId, SimpleEmployee simpleEmployee);

    /**
     * Batch form of getFieldLayoutDetail, returning the detail string for each field id.
     */
    Map<Long, String> getFieldLayoutDetails(List<Long> fieldIds, Long layoutId, SimpleEmployee simpleEmployee);

    /**
     * 根据布局构建字段
     * @param formFields
     * @param layoutId
     * @param simpleEmployee
     * @return
     */
    List<FormField> buildFieldLayout(List<FormField> formFields,  Long layoutId, SimpleEmployee simpleEmployee);

    /**
     * Same shape as getFormFieldById but for a list of ids.
     */
    List<FormField> getFormFieldByIds(List<Long> fieldIds, SimpleEmployee user);

    /**
     * 根据formDataId获取当前表单元素id
     * @param formDataId formdata表Id
     * @return 表单元素id
     */
    Long getObjectIdByFormData(Long formDataId);

    /**
     * 根据模块类型和ID构建关联
     * @param packageId
     * @param entityType
     * @param objectIds
     * @param user
     * @return
     */
    Map<String, List<Object>> buildRelevances(Long packageId, EntityType entityType, List<Object> objectIds, SimpleEmployee user);

    /**
     * 新增模块主体关联关系
     * @param packageId
     * @param entityType
     * @param objectIds
     * @param currentEmployee
     */
    void addMainlineRel(Long packageId, EntityType entityType, List<Object> objectIds, SimpleEmployee currentEmployee);

    /**
     * Takes only formId. getById also takes the employee.
     */
    Form queryByFormId(Long formId);

    /**
     * Keyed by field id. Duplicate ids cannot appear as map keys.
     */
    Map<Long, FormField> getFieldMapByFormId(Long formId, SimpleEmployee user);

    /**
     * 根据表单主键和分页集合查询指定表单下所有字段信息
     * @param formId 表单主键
     * @param includeSub 是否包含子表
     * @param page 分页
     * @param user 当前用户
     * @return 分页信息
     */
    Page<FormField> getFieldPageByFormId(Long formId, Boolean includeSub, Page<FormField> page, SimpleEmployee user);

    /**
     * 根据表单主键查询指定表单下所有字段信息
     * @param formId 表单主键
     * @param includeSub 是否包含子表
     * @param user 当前用户
     * @return 字段列表
     */
    List<FormField> getFieldPageByFormId(Long formId, Boolean includeSub, SimpleEmployee user);

    /**
     * Same formId and employee inputs as the other field lookups, returning a plain list.
     */
    List<FormField> getConditionFieldByFormId(Long formId, SimpleEmployee user);

    /**
     * Takes uid and a boxed Integer isValid, with no employee, unlike getComplexFieldListByStatus.
     */
    List<ComplexField> getComplexFieldOutSubForm(Long uid, Integer isValid);

    /**
     * Deprecated. queryFlowApply below takes a tempId with the same EntityType argument.
     */
    @Deprecated
    void saveFlowApply(Long formId, EntityType appApply, List<FormPermission> formPermissions, SimpleEmployee user);

    /**
     * Deprecated read counterpart of saveFlowApply, with currentUser last.
     */
    @Deprecated
    List<FormPermission> queryFlowApply(Long tempId, EntityType appApply, SimpleEmployee currentUser);

    /**
     * Returns the FormStyle, so callers should use that instance after the update.
     */
    FormStyle updateStyle(FormStyle formStyle, SimpleEmployee currentUser);

    /**
     * Its name is generic, but it is keyed by layoutId and returns FormStyle.
     */
    FormStyle getByLayoutId(Long layoutId, SimpleEmployee currentUser);


    /**
     * Takes a FormLayoutVersion and returns one, so callers should use the returned value.
     */
    FormLayoutVersion assembleLayout(FormLayoutVersion formLayout, SimpleEmployee user);

    /**
     * Takes only a permissionKey String, with no employee.
     */
    boolean isSelfFormPermission(String permissionKey);

    /**
     * One source form id, a list of target form ids and a FormLabelType. It returns nothing.
     */
    void linkPaasForm(Long sourceFormId, List<Long> linkFormIds, FormLabelType type, SimpleEmployee user);

    /**
     * 检查免费模块个数限制情况
     * @param freeType
     * @param appId
     * @param tenant
     * @return
     */
    ActionMessage checkUnpaidFormNum(ModuleSource freeType, String appId, Tenant tenant);

    /**
     * 判断实体是否为免费模块
     * @param entityType
     * @return
     */
    Boolean isUnpaidModule(EntityType entityType, Tenant standardTenant);

    /**
     * Deprecated and argument-free, returning a primitive boolean.
     */
    @Deprecated
	boolean handleOldLanguageData();

    /**
     * Form ids arrive as a String array, not Long values, so callers convert before calling.
     */
    boolean handleFreeFormRedisCacheByFormId(String[] formId);

    /**
     * Takes a single String key and returns a primitive boolean.
     */
    boolean handleFreeFormRedisCache(String key);

    /**
     * 通用表单数据保存【优用】
     * @param formData
     * @param currentEmployee
     * @return
     */
    FormData processFormData(FormData formData, SimpleEmployee currentEmployee);

    /**
     * Deprecated, with categoryUid and tenantKey as Strings after the Long formId.
     */
    @Deprecated
    Form queryRecommendFormById(Long formId, String categoryUid, String tenantKey);

    /**
     * 查询所有表格推荐模板
     * @param tenantKey 登录人租户
     * @param searchValue 模板名称
     * @param currentPage
     * @return
     */
    @Deprecated
    Page<Form> queryRecommendBiaogeForms(String tenantKey, String searchValue, Page<Form> currentPage);

    /**
     * Deprecated. Its first argument is named fieldIdBySourceFormId.
     */
    @Deprecated
    List<FieldOption> getByFieldIdAndFormId(Long fieldIdBySourceFormId, Long formId, SimpleEmployee user);

    /**
     * Returns a primitive int count.
     */
    int queryFormFillCount(Long formId, SimpleEmployee user);

    /**
     * Keyed by String. Its Component values are the element type initComponent takes.
     */
    Map<String, Component> buildComponentMap(Long formId, SimpleEmployee user);

    /**
     * 根据表单ID集合获取数据日志
     * @param formIdBySourceId
     * @param user
     * @return
     */
    List<FormDataLog> getFormDataLogBySourceIds(List<Long> formIdBySourceId, SimpleEmployee user);

    /**
     * Same formId and employee inputs as getFormFieldByForm, returning FormField entries.
     */
    List<FormField> findExcelFormField(Long formId, SimpleEmployee user);

    /**
     * Same signature shape as getFormFieldById.
     */
    FormField queryFormFieldById(Long fieldId, SimpleEmployee user);

    /**
     * 获取表单所有字段
     * @param formId
     * @param status
     * @param user
     * @return
     */
    List<FormField> findAllFieldByFormId(Long formId, Integer status, SimpleEmployee user);

    /**
     * Returns BigDecimal, so scores keep decimal precision rather than passing through double.
     */
    BigDecimal getOptionScore(String value, Long formId, FormDataDetail formDataDetail, SimpleEmployee user);

    /**
     * Takes only formId, with no employee.
     */
    List<FieldLayout> getFieldLayoutListByFormId(Long formId);

    /**
     * Lookup by layout-multiple id.
     */
    FormLayoutMultiple getFormLayoutMultipleById(Long formLayoutMultipleId, SimpleEmployee user);

    /**
     * 表格配置页面获取分页列表
     * @param formId
     * @param searchValue
     * @param currentPage
     * @param simpleEmployee
     * @return
     */
    Page<FormLayoutMultiple> getFormLayoutMultiplePage(Long formId, String searchValue, Page<FormLayoutMultiple> currentPage, SimpleEmployee simpleEmployee);

    /**
     * Takes a search entity where getFormLayoutMultiplePage takes formId and searchValue, and both
     * return teams Page.
     */
    Page<FormLayoutMultiple> getFormLayoutMultiplePageByEntity(FormLayoutMultipleSearchEntity searchEntity, Page<FormLayoutMultiple> currentPage, SimpleEmployee simpleEmployee);

    /**
     * 列表配置筛选获取列表
     *
     * @param searchEntity
     * @param user
     * @return
     */
    List<FormLayoutMultiple> listFormLayoutMultipleByEntity(FormLayoutMultipleSearchEntity searchEntity, SimpleEmployee user);


    /**
     * 更新删除状态
     * @param formId
     * @param isDelete
     * @param simpleEmployee
     */
    WeaResult updateFormLayoutMultipleIsDelete(Long formId, Integer isDelete, SimpleEmployee simpleEmployee);

    /**
     * isdelete is lowercase here, while updateFormLayoutMultipleIsDelete names it isDelete. Both
     * are boxed Integers.
     */
    void batchUpdateFormLayoutMultipleIsDelete(List<Long> ids, Integer isdelete, SimpleEmployee simpleEmployee);

    /**
     * Returns nothing. getDefaultFormLayoutMultipleByFormId below reads the default back.
     */
    void updateFormLayoutMultipleDefault(FormLayoutMultiple formLayoutMultiple, SimpleEmployee simpleEmployee);

    /**
     * Reads the default layout multiple by formId.
     */
    FormLayoutMultiple getDefaultFormLayoutMultipleByFormId(Long formId, SimpleEmployee simpleEmployee);

    /**
     * 更新表格布局，删除布局中的无效字段
     * @param formLayoutMultiple
     * @param simpleEmployee
     */
    void updateFormLayoutMultipleById(FormLayoutMultiple formLayoutMultiple, SimpleEmployee simpleEmployee);

    /**
     * 更新表格布局，删除布局中的无效字段
     */
    void updateFormLayoutMultipleById(FormLayoutMultiple layoutMultiple,Map<String,Object> param,SimpleEmployee simpleEmployee);


    /**
     * 更新字段中的状态信息
     * @param formId
     * @param ids
     * @param simpleEmployee
     */
    void batchUpdateFieldIsDelete(Long formId,List<Long> ids, SimpleEmployee simpleEmployee);

    /**
     * 通过字段id获取表单数据值信息
     * @return
     */
    List<FormDataDetail> getMonitorValueByFieldIds(List<Long> fieldIds, List<Long> formDataIds, FormData entity, SimpleEmployee simpleEmployee);

    /**
     * 通过表单字段id获取表单最新数据值
     * @return
     */
    List<FormDataDetail> getMonitorValueByIds(List<Long> filterTypes, List<Long> fieldIds, FormData form, SimpleEmployee simpleEmployee);

    /**
     * Takes formId, then layoutVersionId, then the employee.
     */
    List<FormFunc> getFormFuncs(Long formId, Long layoutVersionId, SimpleEmployee simpleEmployee);

	/**
	 * reportId comes before formId, and the tenant key replaces the employee.
	 */
	Form getFormReportsByReportId(Long reportId,Long formId,String tenantKey);

    /**
     * Ids are a Set, so duplicates collapse before the call.
     */
    List<RelateData> queryRelateDataByIds(Set<Long> ids, Long formId, SimpleEmployee simpleEmployee);

    /**
     * Returns a primitive boolean.
     */
    boolean checkImportPermission(Long formId, SimpleEmployee user);

    /**
     * Same signature as queryFormFieldsByFormId.
     */
    List<FormField> getFormFieldByForm(Long formId, SimpleEmployee currentEmployee);

    /**
     * Unpaged. listFormFieldAdvanceByEntity and listBySearchEntityFilter take the same argument
     * types.
     */
    List<FormField> listFormFieldBySearchEntity(FormFieldSearchEntity searchEntity, SimpleEmployee simpleEmployee);

    /**
     * Returns the saved FieldPermission, which callers should use afterwards.
     */
    FieldPermission saveFieldPermission(FieldPermission fieldPermission, SimpleEmployee simpleEmployee);

    /**
     * isConfigMode is a boxed Integer. The result is an untyped String-keyed map.
     */
    Map<String, Object> getFieldPermissionViewDataById(Long permissionId, Long formId, Integer isConfigMode, SimpleEmployee simpleEmployee);

    /**
     * Takes formId, then fieldPermissionId.
     */
    List<FormField> listWriteFormFieldByFormIdAndPermissionId(Long formId, Long fieldPermissionId, SimpleEmployee user);

    /**
     * Same parameter list as getPageByFormDataIds.
     */
    Page<FormDataLog> getByFormDataIds(List<Long> dataIds, Page<FormDataLog> page, List<Long> formIds, SimpleEmployee user);

    /**
     * The second id is a permission id, not a form id.
     */
    FormData copyFormDataByIdAndPermissionId(Long formDataId, Long permissionId, SimpleEmployee simpleEmployee);

    /**
     * 根据表单id和字段权限id查询字段名称，主要包括主表字段，子表字段，明细表
     * @param formId
     * @param permissionIds
     * @param isConfigMode
     * @param simpleEmployee
     * @return
     */
    Map<String,List<FormField>>  listFormFieldByFormIdAndPermissionId(Long formId, List<Long> permissionIds, Integer isConfigMode, SimpleEmployee simpleEmployee);

    /**
     * Keyed by field id, returning one FieldLayout.
     */
    FieldLayout getNewByFieldId(Long fieldId, SimpleEmployee simpleEmployee);

    /**
     * 获取下拉框/单选框/多选框的子组件的最大配置层级
     * @param formId
     * @param fieldId
     * @param simpleEmployee
     * @return
     */
    Integer getComboSelectChildComponentLevel(Long formId, Long fieldId, SimpleEmployee simpleEmployee);

    /**
     * Takes permission ids in a list and returns their details.
     */
    List<FieldPermissionDetail> listByPermissionIds(List<Long> permissionIds, SimpleEmployee simpleEmployee);

    /**
     * Unpaged. pageFormBySearchEntity is the paged form.
     */
    List<Form> listBySearchEntity(FormSearchEntity entity, SimpleEmployee simpleEmployee);

    /**
     * Takes no employee. formId comes first and ids second.
     */
    void batchDeleteForm(Long formId, List<Long> ids);

    /**
     * Takes a Form and a permissionManage String, with no employee.
     */
    void updateformStatusById(Form form, String permissionManage);

    /**
     * The overload below adds langMap before the employee.
     */
    FormLayoutMultiple createFormLayoutMultipleAndInitFormLayout(FormLayoutMultiple layoutMultiple, Form form, SimpleEmployee simpleEmployee);

    FormLayoutMultiple createFormLayoutMultipleAndInitFormLayout(FormLayoutMultiple layoutMultiple, Form form, Map<String, Object> langMap, SimpleEmployee simpleEmployee);

    /**
     * The first argument is the source id. The overload below adds langMap.
     */
    FormLayoutMultiple copyFormLayoutMultipleById(Long copyFromId, FormLayoutMultiple formLayoutMultiple, SimpleEmployee simpleEmployee);

    FormLayoutMultiple copyFormLayoutMultipleById(Long copyFromId, FormLayoutMultiple formLayoutMultiple,Map<String,Object> langMap, SimpleEmployee simpleEmployee);

    /**
     * Takes a primitive boolean, so null cannot be passed.
     */
    void updateFormIsMultiple(Long formId, boolean isMultipleLayout);

    /**
     * Takes formId and LayoutType. getByLayoutIdAndType further down also needs a layoutId.
     */
    FormLayoutVersion getByFormIdAndType(Long formId, com.zalmevel.common.form.layout.LayoutType layoutType, SimpleEmployee user);

    /**
     * Takes layout ids and returns the matching versions.
     */
    List<FormLayoutVersion> findFormLayoutIds(List<Long> formLayoutIds, SimpleEmployee user);

    /**
     * Takes both layoutId and formId, whereas getByLayoutIdAndTypeNotCache takes no formId.
     */
    FormLayoutVersion getByLayoutIdAndType(Long layoutId, Long formId, com.zalmevel.common.form.layout.LayoutType layoutType, SimpleEmployee user);

    /**
     * Same signature as getFormdataById.
     */
    FormData getFullFormData(Long dataId, SimpleEmployee user);

    /**
     * 查询formData所有subFormData信息
     * @param sourceKeys
     * @param simpleEmployee
     * @return
     */
    Map<String,RelateData> selectRelateDataMap(List<String> sourceKeys, SimpleEmployee simpleEmployee);

    /**
     * 获取表单关联配置
     * @param user 登录人信息
     * @param formParam 表单参数
     * @return Map<String, Object>
     */
    Map<String, Object> buildFormRelateConfigMap(FormParam formParam, SimpleEmployee user);

    /**
     * Overload of buildFormRelateConfigMap keyed by layoutVersionId instead of a FormParam.
     */
    Map<String, Object> buildFormRelateConfigMap(Long layoutVersionId, SimpleEmployee user);

    /**
     * 获取表单视图关联配置
     * @param layoutVersion 表单布局
     * @param simpleEmployee 登录人信息
     * @return List<FormViewRelateConfigDto>
     */
    List<FormViewRelateConfigDto> listFormViewRelateConfigDto(FormLayoutVersion layoutVersion, SimpleEmployee simpleEmployee);

    /**
     * Deprecated. The replacement inserts a params map before the employee.
     */
    @Deprecated
    boolean findDataLogReadAuth(Long formId, SimpleEmployee simpleEmployee);

    /**
     * Replacement overload taking a String-keyed params map.
     */
    boolean findDataLogReadAuth(Long formId, Map<String,Object> params, SimpleEmployee simpleEmployee);

    /**
     * 获取日志查看权限
     * @param formId
     * @param fieldIds
     * @param simpleEmployee
     * @return
     */
    List<Long> listReadFieldIdsByAuth(Long formId, List<Long> fieldIds, SimpleEmployee simpleEmployee);

    /**
     * 获取表单关联配置
     * @param layoutVersionId 布局ID
     * @param currentEmployee 当前登录人
     * @return List<FormDataRelateConfig>
     */
    List<FormDataRelateConfig> listFormDataRelateConfigByVersionId(Long layoutVersionId, SimpleEmployee currentEmployee);


    /**
     * 查找表单的主动关联配置
     * @param formId
     * @param user
     * @return
     */
    RelateConfig getRelateConfig(Long formId, SimpleEmployee user);


    /**
     * Same parameters as queryFirstLevelOptions.
     */
    List<FieldOption> queryFirstLevelOptionsNew(List<Long> fieldIds, SimpleEmployee simpleEmployee);

    /**
     * Same parameters as queryOptionsByParentId.
     */
    List<FieldOption> queryOptionsByParentIdNew(Long parentId, SimpleEmployee simpleEmployee);

    /**
     * 获取主表和子表字段（id为数值）
     * @param formId 表单id
     * @param searchEntity 搜索实体
     * @param keyword 关键字 name|describe
     */
    List<FormField> queryFieldAndSubFieldByFormId(Long formId, FormFieldSearchEntity searchEntity, String keyword);

    /**
     * Paged twin of queryFieldAndSubFieldByFormId. Like it, this takes no employee.
     */
    Page<FormField> pageFieldAndSubFieldByFormId(Long formId, FormFieldSearchEntity searchEntity, String keyword, Page<FormField> page);


    /**
     * isDelete is a boxed Boolean here, while buildPageLayoutConfigMap takes a primitive boolean.
     */
    Map<String, String> buildFieldConfigMapByPageLayouts(Long layoutVersionId,Boolean isDelete, SimpleEmployee simpleEmployee);

    /**
     * 根据表单id查询构建自由布局的配置
     * @param formId 表单id
     * @param isDelete 是否删除
     * @param simpleEmployee 当前用户
     * @return 自由布局的配置
     */
    Map<String, String> buildPageLayoutConfigMap(Long formId, boolean isDelete, SimpleEmployee simpleEmployee);

    /**
     * Takes no employee. name and describe are both Strings, so swapping them compiles.
     */
    void updateNameAndDescribeById(Long formId, String name, String describe);

    /**
     * The overload below adds the employee.
     */
    void updatePageLayouts(Long layoutVersionId, List<PageLayoutEntity> entities);

    void updatePageLayouts(Long layoutVersionId, List<PageLayoutEntity> entities,SimpleEmployee user);

    /**
     * 保存自由布局配置信息
     * @param layoutVersion 布局
     * @param pageLayouts 执行自由布局保存的配置
     * @return
     */
    FormLayoutVersion enablePageLayout(FormLayoutVersion layoutVersion, List<PageLayoutEntity> pageLayouts, SimpleEmployee user);

    /**
     * Takes no arguments and returns a String.
     */
    String getNewFormTenantKey();

    /**
     * @Description 根据环境变量或替换key值
     * @param
     * @return java.lang.String
     */
    String getFormRunEnv();

    /**
     * Paged, returning a teams Page.
     */
    Page<FormField> pageBySearchEntityFilter(FormFieldSearchEntity searchEntity, Page<FormField> page, SimpleEmployee simpleEmployee);

    /**
     * The employee parameter is named handleFormEmployee.
     */
    List<FormDataValidate> listFormDataValidates(Long formId,SimpleEmployee handleFormEmployee);

    /**
     * Paged twin of listFormFieldAdvanceByEntity.
     */
    Page<FormField> pageFormFieldAdvanceByEntity(FormFieldSearchEntity formFieldSearchEntity, Page<FormField> page, SimpleEmployee simpleEmployee);

    /**
     * The Page comes first here, before the BrowserConfigParam.
     */
    Page<FormField> listFormField(Page<FormField> page, BrowserConfigParam browserConfigParam,SimpleEmployee simpleEmployee);

    /**
     * The Page comes last, after the employee.
     */
    Page<Form> pageFormBySearchEntity(FormSearchEntity searchEntity, SimpleEmployee simpleEmployee,Page<Form> page);

    /**
     * 筛选字段
     *
     * @param formFieldSearchEntity
     * @param simpleEmployee
     * @return
     */
    List<FormField> listFormFieldAdvanceByEntity(FormFieldSearchEntity formFieldSearchEntity, SimpleEmployee simpleEmployee);

    /**
     * Same argument types as listFormFieldBySearchEntity.
     */
    List<FormField> listBySearchEntityFilter(FormFieldSearchEntity searchEntity, SimpleEmployee simpleEmployee);

    /**
     * Takes a FormBuilderParam and returns OrderDataDto entries.
     */
    List<OrderDataDto> saveSubFormSortColumns(FormBuilderParam param, SimpleEmployee simpleEmployee);

    /**
     * 获取字段模板绑定的其它表单字段分页列表
     *
     * @param entity
     * @param page
     * @param user
     * @return
     */
    Page<FormTemplateRelateFieldDto> pageDataTemplateRelateField(FormFieldSearchEntity entity, Page<FormTemplateRelateFieldDto> page, SimpleEmployee user);

    /**
     * Lists FormFieldGroup entries by formId.
     */
    List<FormFieldGroup> listFieldGroups(Long formId, SimpleEmployee simpleEmployee);

    /**
     * Lookup of a single group by id.
     */
    FormFieldGroup getFieldGroupById(Long fieldGroupId, SimpleEmployee simpleEmployee);

    /**
     * 批量联动(无需连表)
     * @param formParam 表单参数
     * @param batchRunFields 批量联动数据
     * @param runFields 联动数据
     * @param fieldValue 获取联动数据的字段
     * @param fieldValues 获取联动数据的字段值
     * @param operateType 操作类型
     * @param simpleEmployee 登录人
     * @return 联动结果
     */
    List<FormDataDetail> batchLinkage(FormParam formParam, List<Long> batchRunFields, List<FdLinkageRunFieldDto> runFields, List<FormDataDetail> fieldValues, List<FdLinkageRunFieldDto> fieldValue, Integer operateType, SimpleEmployee simpleEmployee);

    /**
     * 复制表单显示名称配置
     * @param sourceFormId
     * @param targetFormId
     * @param simpleEmployee
     * @return
     */
    Map<String,String> copyFormFieldGroup(Long sourceFormId, Long targetFormId, SimpleEmployee simpleEmployee);

    /**
     * Returns FormDataDetail entries, the same result type as batchLinkage.
     */
    List<FormDataDetail> appendRealDetailOption(FdRealDetailOptionParam fdRealDetailOptionParam, FormUser formUser);
}
