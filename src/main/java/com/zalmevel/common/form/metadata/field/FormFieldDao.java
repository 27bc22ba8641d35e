/*
 * Declares the MyBatis mapper for form field rows. MyBatis binds each abstract method to a mapped
 * statement whose id is the method name, and each @Param value is the name that statement uses for
 * that argument. Inputs are form, sub-form, complex-field or field ids, often with a tenantKey
 * string or a SimpleEmployee passed as employee. Results come back as FormField, SimpleFormField
 * or DTO lists, single rows, ids or affected-row counts. Paged variants take a Page beside the
 * named arguments, and the methods returning List<String> return the type that
 * batchUpdateFormFieldData takes as executeSqlList.
 */
package com.zalmevel.common.form.metadata.field;

import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.dto.datasource.FormTemplateRelateFieldDto;
import com.zalmevel.common.form.dto.field.SelectFieldDto;
import com.zalmevel.common.form.param.BrowserConfigParam;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.searchentity.FormSearchEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FormFieldDao extends EntityDao<FormField> {

    List<FormField> getByForm(@Param("formId") Long formId, @Param("tenantKey") String tenantKey);

    /**
     * deleteType is a boxed Integer and may be passed as null, while needOtherProperties is a
     * primitive boolean and always has a value; rows map to the lighter SimpleFormField rather
     * than FormField.
     */
    List<SimpleFormField> listFieldsByFormId(
        @Param("formId") Long formId,
        @Param("deleteType") Integer deleteType,
        @Param("needOtherProperties") boolean needOtherProperties,
        @Param("fieldTypeList") List<String> fieldTypeList,
        @Param("tenantKey") String tenantKey
    );

    List<FormField> getByFormAll(@Param("formId") Long formId);

    public void updateIsDeleteByFormId(Long formId);

    List<FormField> getByFormIdForCopy(Long formId);

    List<FormField> queryFormFieldByFormId(@Param("formId") Long formId, @Param("statusList") List<Integer> statusList);

    /**
     * Takes the same formId and statusList as queryFormFieldByFormId, but it has its own statement
     * id, so the SQL behind the two can differ.
     */
    List<FormField> queryFormFieldByFormIdNoFilter(@Param("formId") Long formId, @Param("statusList") List<Integer> statusList);

    List<FormField> getBySubFormId(Long subFormId);

    /**
     * 根据子表ID集合批量查询字段映射集合 <br> 建议使用 {@link #getBySubFormIdsAndFormId(Long, Set)} 缩小查询范围
     *
     * @param subFormIds 子表ID集合
     * @return 集合
     */
    @Deprecated
    List<FormField> getBySubFormIds(@Param("subFormIds") Collection<Long> subFormIds);

    /**
     * 根据主表和子表集合批量查询所有绑定字段
     *
     * @param formId     主表
     * @param subFormIds 子表集合
     * @return 所有符合条件的字段集合
     */
    List<FormField> getBySubFormIdsAndFormId(@Param("formId") Long formId, @Param("subFormIds") Collection<Long> subFormIds);

    void deleteByFormId(Long formId);

    /**
     * Returns the affected-row count that MyBatis reports, so 0 means no row matched the given id.
     */
    int deleteById(Long id);

    void deleteByIds(@Param("idMap") Map<Long, Long> idMap, @Param("employee") SimpleEmployee employee);

    List<FormField> findNewField(@Param("formId") Long formId);

    List<FormField> findFieldByFormId(@Param("formId") Long formId);

    List<FormField> findFieldByFormIdAndTenantKey(@Param("formId") Long formId, @Param("tenantKey") String tenantKey);

    /**
     * 查询表单的条件字段
     *
     * @param formId 表单id
     * @return 返回字段对象 List<FormField>
     */
    List<FormField> getConditionFieldByFormId(@Param("formId") Long formId);

    List<FormField> getFieldPageByFormId(@Param("formId") Long formId, @Param("isDel") Boolean isDel, Page<FormField> page);

    /**
     * Overloads the method above, and because MyBatis keys statements by method name, both
     * overloads resolve to the same statement id; this call supplies no Page.
     */
    List<FormField> getFieldPageByFormId(@Param("formId") Long formId, @Param("isDel") Boolean isDel);

    /**
     * 根据表单id查询
     *
     * @param formId 表单ID
     * @param isDel  是否删除
     * @return 表单字段集合
     */
    @Deprecated
    List<FormField> getFieldByStatus(@Param("formId") Long formId, @Param("isDel") Integer isDel);

    /**
     * Takes the same formId and Integer isDel as the deprecated getFieldByStatus, plus the
     * employee. Note that isDel is an Integer here, while getFieldPageByFormId takes a Boolean.
     */
    List<FormField> getFieldByStatusByEmployee(@Param("formId") Long formId, @Param("isDel") Integer isDel, @Param("employee") SimpleEmployee employee);

    /**
     * Same inputs as getFieldByStatusByEmployee, but rows map to SimpleFormField instead of
     * FormField.
     */
    List<SimpleFormField> getSimpleFieldByStatus(@Param("formId") Long formId, @Param("isDel") Integer isDel, @Param("employee") SimpleEmployee employee);

    /**
     * 根据表单id查询（按添加时间排序）
     */
    List<FormField> getFieldByStatusOrderByCreateTime(@Param("formId") Long formId, @Param("isDel") Integer isDel);

    List<FormField> getFieldByFormIdsAndStatus(@Param("formIds") List<Long> formIds, @Param("isDel") Integer isDel);

    List<FormField> getRelateConfigField(@Param("formId") Long formId);

    List<FormField> getRelateConfigFieldAndSubFormId(@Param("formId") Long formId, @Param("subFormId") Long subFormId);

    public List<FormField> queryFieldsByComponentKeys(@Param("formId") Long formId, @Param("componentKeys") List<String> componentKeys);

    List<FormField> queryDateComponent(@Param("formId") Long formId);

    /**
     * The Page argument is bound under the name userSelector rather than page, so the statement
     * must refer to it by that name.
     */
    List<FormField> queryEmployeeField(@Param("formId") Long formId, @Param("keyword") String keyword, @Param("userSelector") Page<FormField> page);


    List<FormField> getFieldByComplexOptionId(@Param("optionId") Long optionId);

    List<FormField> queryFieldForTitle(@Param("formId") Long formId);

    /**
     * 根据复合控件id，获取对应的字段集合
     *
     * @param complexId 复合控件id
     * @return 复合控件子字段
     */
    List<FormField> getByComplexId(@Param("complexId") Long complexId, @Param("tenantKey") String tenantKey);

    List<FormField> listComplexFieldByIds(@Param("complexIds") List<Long> complexIds, @Param("tenantKey") String tenantKey);

    /**
     * Same inputs as listComplexFieldByIds plus a boxed Integer deleteType, which may be null.
     */
    List<FormField> listComplexFieldByIdsAndDeleteType(@Param("complexIds") List<Long> complexIds, @Param("deleteType") Integer deleteType, @Param("tenantKey") String tenantKey);

    /**
     * 根据复合控件id获取所有的字段集合
     */
    List<FormField> getAllByComplexId(@Param("complexId") Long complexId, @Param("isDelete") Integer isDelete, @Param("tenantKey") String tenantKey);

    List<FormField> selectFormFieldByKey(@Param("formId") Long formId, @Param("componentKey") String componentKey, @Param("tenantKey") String tenantKey);

    /**
     * Searchable, paged form of selectFormFieldByKey; keywords is a free-text string, and the
     * unannotated Page follows it.
     */
    List<FormField> queryFormFieldByKey(@Param("formId") Long formId, @Param("componentKey") String componentKey, @Param("tenantKey") String tenantKey, @Param("keywords") String keywords, Page<FormField> page);

    List<FormField> selectRelateFormField(@Param("formId") Long formId, @Param("module") String module, @Param("tenantKey") String tenantKey);

    List<FormField> selectFormField(@Param("formId") Long formId, @Param("subFormId") Long subFormId, @Param("tenantKey") String tenantKey);

    List<FormField> getByIds(@Param("ids") List<Long> ids, @Param("employee") SimpleEmployee employee);

    List<FormField> getFieldByIds(@Param("ids") List<Long> ids, @Param("delType") Integer delType, @Param("employee") SimpleEmployee employee);

    /**
     * Overload of getByIds without employee; it shares one statement id with the two-argument
     * version above, since ids come from method names.
     */
    List<FormField> getByIds(@Param("ids") List<Long> ids);

    /**
     * Shares its statement id with the three-argument getFieldByIds in the same way.
     */
    List<FormField> getFieldByIds(@Param("ids") List<Long> ids, @Param("delType") Integer delType);

    List<FormField> selectNumberField(@Param("formId") Long formId, @Param("subFormId") Long subFormId, @Param("tenantKey") String tenantKey);

    List<FormField> queryEmpAndDeptComponent(@Param("formId") Long formId);

    List<FormField> queryNumberField(@Param("formId") Long formId);

    List<FormField> queryFieldByComponentkey(@Param("formId") Long formId, @Param("componentkey") String componentkey, SimpleEmployee employee);

    List<FormField> queryFormFieldsByFormId(@Param("formId") Long formId);

    List<FormField> queryBySubFormIdAndFields(@Param("subFormId") Long subFormId, @Param("fieldIds") List<Long> fieldIds);

    /**
     * 查询表单下的所有复合控件
     *
     * @param formId 表单ID
     * @return 复合控件集合
     */
    List<FormField> selectComplexFields(@Param("formId") Long formId);

    List<FormField> listConfiguredTemplate(@Param("formId") Long formId, @Param("subFormId") Long subFormId);

    List<FormField> queryDateEmpTextFieldByFormId(@Param("formId") Long formId);

    List<FormField> listFormFieldByFormIdAndSubFormId(@Param("formId") Long formId, @Param("subFormId") Long subFormId, @Param("isDelete") Integer isDelete);

    void updateDuringConvertForm(@Param("entitys") List<FormField> entitys, @Param("employee") SimpleEmployee employee);

    List<FormField> listByIds(@Param("ids") List<Long> ids, @Param("employee") SimpleEmployee employee);

    List<FormField> listBySearchEntity(@Param("entity") FormFieldSearchEntity entity);

    /**
     * Paged counterpart of listBySearchEntity; the Page rides unannotated after the entity.
     */
    public List<FormField> pageBySearchEntity(@Param("entity") FormFieldSearchEntity entity, Page<FormField> page);

    /**
     * 分页查询，复合控件会带上它的子字段
     *
     * @param entity 搜索条件
     * @param page   页面信息
     * @return 字段结果集合
     */
    public List<FormField> pageBySearchEntityAdvance(@Param("entity") FormFieldSearchEntity entity, Page<FormField> page);

    /**
     * Unpaged counterpart of pageBySearchEntityAdvance, taking the employee where that method
     * takes a Page.
     */
    List<FormField> listBySearchEntityAdvance(@Param("entity") FormFieldSearchEntity entity, @Param("employee") SimpleEmployee employee);

    public List<FormField> pageBySearchEntityFilter(@Param("entity") FormFieldSearchEntity entity, Page<FormField> page);

    /**
     * Unpaged counterpart of pageBySearchEntityFilter, again trading the Page for the employee.
     */
    List<FormField> listBySearchEntityFilter(@Param("entity") FormFieldSearchEntity entity, @Param("employee") SimpleEmployee employee);

    int updateByCondition(FormField field);

    /**
     * Returns the affected-row count; fieldList is bound by name alongside the two group ids and
     * formId.
     */
    int changeGroupId(@Param("oldGroupId") Long oldGroupId, @Param("newGroupId") Long newGroupId, @Param("formId") Long formId, @Param("fieldList") List<FormField> fieldList);

    void batchUpdateIsDelete(@Param("formId") Long formId, @Param("ids") List<Long> ids);

    List<FormField> getFormFieldExist(@Param("field") FormField field);

    /**
     * The Page comes first and unannotated; the browser settings are read as param and the user as
     * employee.
     */
    public List<FormField> getConfigFormFieldList(Page<FormField> page, @Param("param") BrowserConfigParam browserConfigParam, @Param("employee") SimpleEmployee employee);

    /**
     * 查询字段，包括列表或单元格中的字段
     *
     * @param formId 表单ID
     * @param entity 查询参数
     * @return 表单字段
     */
    List<FormField> queryFieldAndSubFieldByEntity(@Param("formId") Long formId, @Param("entity") FormFieldSearchEntity entity, @Param("tenantKey") String tenantKey);

    /**
     * 分页查询字段，包括列表或单元格中的字段
     *
     * @param formId 表单ID
     * @param entity 查询参数
     * @return 表单字段
     */
    List<FormField> pageFieldAndSubFieldByEntity(@Param("formId") Long formId, @Param("entity") FormFieldSearchEntity entity, @Param("tenantKey") String tenantKey,
                                                 Page<FormField> page);

    List<FormField> listFieldByDataKey(@Param("formId") Long formId, @Param("subFormId") Long subFormId, @Param("dataKey") String dataKey, @Param("employee") SimpleEmployee employee);

    List<FormField> listFieldByFormId(@Param("formId") Long formId, @Param("employee") SimpleEmployee employee);

    /**
     * 获取所有的存档流程字段
     *
     * @param entity     搜索实体类
     * @param onlySelect 是否仅下拉框控件
     * @return 字段集合
     */
    List<SelectFieldDto> listAllArchiveFields(@Param("entity") FormFieldSearchEntity entity, @Param("onlySelect") Boolean onlySelect, @Param("employee") SimpleEmployee employee);

    List<FormField> listFormFieldByCondition(@Param("entity") FormFieldSearchEntity entity, @Param("employee") SimpleEmployee employee);

    /**
     * 根据字段名称查询相似字段
     *
     * @param entity entity
     * @return 相似字段
     */
    List<FormField> listFormFieldByColumnNameCondition(@Param("entity") FormFieldSearchEntity entity, @Param("employee") SimpleEmployee employee);

    /**
     * Returns FormTemplateRelateFieldDto rows instead of FormField, so its Page is typed for that
     * DTO.
     */
    List<FormTemplateRelateFieldDto> pageDataTemplateRelateField(@Param("entity") FormFieldSearchEntity entity, Page<FormTemplateRelateFieldDto> page, @Param("employee") SimpleEmployee employee);

    List<FormField> pageFieldAndComplexByEntity(@Param("entity") FormFieldSearchEntity entity, @Param("tenantKey") String tenantKey, Page<FormField> page);

    List<FormField> pageFieldByEntity(FormFieldSearchEntity entity, @Param("tenantKey") String tenantKey, Page<FormField> wrap);

    List<FormField> listFormFieldByParentIds(@Param("parentIds") List<Long> parentIds, @Param("employee") SimpleEmployee employee);

    /**
     * Single-row result: MyBatis returns null when no row matches and throws
     * TooManyResultsException when more than one does.
     */
    FormField getFormFieldById(@Param("fieldId") Long fieldId, @Param("employee") SimpleEmployee employee);

    List<FormField> listFormFieldOrderBySubFormIdAndShowOrder(@Param("formId") Long formId, @Param("isDel") Integer isDel, @Param("orderBySubFormIdAndShowOrder") String orderBySubFormIdAndShowOrder, @Param("employee") SimpleEmployee employee);

    /**
     * isEnc is a boxed Boolean and can be null, whereas listFormFieldByEncType below takes a
     * primitive int encFlag that always has a value.
     */
    List<FormField> listFormFieldHasEncByFormId(@Param("formId") Long formId, @Param("fieldIds") List<Long> fieldIds, @Param("isEnc") Boolean isEnc, @Param("employee") SimpleEmployee employee);

    List<FormField> listFormFieldByEncType(@Param("formId") Long formId, @Param("fieldIds") List<Long> fieldIds, @Param("encFlag") int encFlag, @Param("employee") SimpleEmployee employee);

    /**
     * 按表单ID和字段ID查询字段
     */
    List<FormField> listManagerFormFields(@Param("formId") Long formId, @Param("fieldIds") List<Long> fieldIds, @Param("employee") FormUser employee);

    List<FormField> listTemplateIdsByFormId(@Param("formId") Long formId, @Param("employee") SimpleEmployee employee);

    /**
     * Redeclares the EntityDao batch insert so its arguments reach the statement under the names
     * fieldList and employee.
     */
    @Override
    void batchInsert(@Param("fieldList") List<FormField> fieldList, @Param("employee") SimpleEmployee employee);

    /**
     * The same redeclaration for the batch update, with the same two names.
     */
    @Override
    void batchUpdate(@Param("fieldList") List<FormField> fieldList, @Param("employee") SimpleEmployee employee);

    List<FormField> listFormFieldByComplexId(@Param("complexId") Long complexId, @Param("employee") SimpleEmployee employee);

    List<FormField> listAllExistsFields(@Param("formId") Long formId, @Param("fieldIds") List<Long> fieldIds, @Param("deleteType") Integer deleteType, @Param("employee") SimpleEmployee employee);

    /**
     * 根据字段ID批量查询所有字段
     *
     * @param formId  表单ID
     * @param fieldIds fieldIds
     * @param types    types
     * @param employee 当前用户
     * @return 所有字段
     */
    List<FormField> listAllFormFieldByIdsAndType(@Param("formId") Long formId, @Param("fieldIds") List<Long> fieldIds, @Param("types") Set<String> types,
                                                 @Param("otherLikes") String otherLikes, @Param("employee") SimpleEmployee employee);

    /**
     * 根据所属父页面ID获取字段信息
     *
     * @param parentId parentId
     * @param formId formId
     * @param tenantKey tenantKey
     * @return 字段集合
     */
    List<FormField> listByParentId(@Param("parentId") Long parentId, @Param("formId") Long formId, @Param("tenantKey") String tenantKey);

    /**
     * Binds the list as formFields with tenantKey; unlike batchUpdateByList at the end, it returns
     * nothing and takes no operator.
     */
    void batchUpdateConfigByList(@Param("formFields") List<FormField> formFields, @Param("tenantKey") String tenantKey);

    /**
     * Deprecated variant whose otherLikes is a Long; listForFreshAppId below takes otherLikes as a
     * String, with the same componentKey and tenantKey.
     */
    @Deprecated
    List<FormField> listByFreshAppId(@Param("componentKey") String componentKey, @Param("otherLikes") Long otherLikes,
                                     @Param("tenantKey") String tenantKey);

    List<FormField> listForFreshAppId(@Param("componentKey") String componentKey, @Param("otherLikes") String otherLikes,
                                      @Param("tenantKey") String tenantKey);

    List<FormField> listAllFieldIdsByDeleteType(@Param("formId") Long formId, @Param("deleteTypes") List<Integer> deleteTypes, @Param("employee") SimpleEmployee employee);

    /**
     * Takes a list of template ids and a tenantKey and returns strings of the List<String> type
     * that batchUpdateFormFieldData accepts; the third- to fifth-level methods have the same
     * shape.
     */
    List<String> getSecondLevelExecuteSql(@Param("templateIds") List<Long> templateIds, @Param("tenantKey") String tenantKey);

    List<String> getThirdLevelExecuteSql(@Param("templateIds") List<Long> templateIds, @Param("tenantKey") String tenantKey);

    List<String> getFourthLevelExecuteSql(@Param("templateIds") List<Long> templateIds, @Param("tenantKey") String tenantKey);

    List<String> getFifthLevelExecuteSql(@Param("templateIds") List<Long> templateIds, @Param("tenantKey") String tenantKey);

    /**
     * Takes the strings as executeSqlList, the type returned by each get...ExecuteSql method in
     * this mapper.
     */
    void batchUpdateFormFieldData(@Param("executeSqlList") List<String> executeSqlList);

    /**
     * The Java parameter value is bound as oldValue, so the statement must use oldValue. All five
     * precise methods share this naming and take a single templateId rather than a list.
     */
    List<String> getPreciseFirstLevelExecuteSql(@Param("templateId") Long templateId, @Param("tenantKey") String tenantKey,
                                                @Param("oldValue") String value, @Param("newValue") String newValue);

    List<String> getPreciseSecondLevelExecuteSql(@Param("templateId") Long templateId, @Param("tenantKey") String tenantKey,
                                                 @Param("oldValue") String value, @Param("newValue") String newValue);

    List<String> getPreciseThirdLevelExecuteSql(@Param("templateId") Long templateId, @Param("tenantKey") String tenantKey,
                                                @Param("oldValue") String value, @Param("newValue") String newValue);

    List<String> getPreciseFourthLevelExecuteSql(@Param("templateId") Long templateId, @Param("tenantKey") String tenantKey,
                                                 @Param("oldValue") String value, @Param("newValue") String newValue);

    List<String> getPreciseFifthLevelExecuteSql(@Param("templateId") Long templateId, @Param("tenantKey") String tenantKey,
                                                @Param("oldValue") String value, @Param("newValue") String newValue);

    /**
     * 按表单更新字段删除类型
     *
     * @param formId 表单Id
     */
    void updateDeleteTypeByFormId(@Param("formId") Long formId, @Param("deleteType") int deleteType, @Param("employee") SimpleEmployee employee);

    List<FormField> listAllByFormIdAndDeletes(@Param("formId") Long formId, @Param("deleteTypes") List<Integer> deleteTypes, @Param("employee") SimpleEmployee employee);

    /**
     * Returns one FormField, so the one-row rule applies: null on no match,
     * TooManyResultsException on several.
     */
    FormField listSourceCountryField(@Param("formId") Long formId, @Param("employee") SimpleEmployee employee);

    /**
     * Returns a boxed Long, which is null when no row matches.
     */
    Long listSourceCountryFieldId(@Param("formId") Long formId, @Param("employee") SimpleEmployee employee);

    /**
     * 查询实体类中按搜索条件拥有有查看权限的字段（有新建权限的字段默认可查看）
     *
     * @param entityList      搜索条件
     * @param deleteType    字段删除类型
     * @param employee 用户
     * @return 查询实体类中按搜索条件拥有有查看权限的字段（有新建权限的字段默认可查看）
     */
    List<FormField> listFormFieldBySearchEntity(Page<FormField> page, @Param("formIdGroupList") List<List<Long>> formIdGroupList,
                                                @Param("entityList") List<FormFieldSearchEntity> entityList,
                                                @Param("deleteType") Integer deleteType, @Param("employee") SimpleEmployee employee);

    /**
     * 查询实体类中按搜索条件拥有有查看权限的字段（有新建权限的字段默认可查看）
     *
     * @param entityList      搜索条件
     * @param deleteType    字段删除类型
     * @param employee 用户
     * @return 查询实体类中按搜索条件拥有有查看权限的字段（有新建权限的字段默认可查看）
     */
    List<FormField> listFormFieldBySearchEntityFilter(Page<FormField> page, @Param("formIdGroupList") List<List<Long>> formIdGroupList,
                                                      @Param("searchEntity") FormSearchEntity searchEntity, @Param("entityList") List<FormFieldSearchEntity> entityList,
                                                      @Param("deleteType") Integer deleteType, @Param("employee") SimpleEmployee employee);

    List<SelectFieldDto> listOptionLimitFields(@Param("formId") Long formId, @Param("tenantKey") String tenantKey);

    List<FormField> listSerialNumberByFormId(Long formId, SimpleEmployee simpleEmployee);

    /**
     * 根据表单获取是作为目录的字段 -> 简化版
     *
     * @param formId      表单Id
     * @param deleteType  字段删除标识
     * @param simpleEmployee 用户信息
     * @return 字段集合
     */
    List<SimpleFormField> listFolderFieldsNeedAllPathByFormId(@Param("formId") Long formId, @Param("deleteType") Integer deleteType, @Param("employee") SimpleEmployee simpleEmployee);

    /**
     * 获取表单字段 -> 简化
     *
     * @param formFieldSearchEntity searchEntity
     * @param simpleEmployee employee
     * @return 字段
     */
    List<FormField> listFormFieldBySFormId(@Param("searchEntity") FormFieldSearchEntity formFieldSearchEntity, @Param("employee") SimpleEmployee simpleEmployee);

    /**
     * 查找多语字段集合 -> 简化
     *
     * @param formId 表单Id
     * @param tenantKey 租户
     * @return 字段集合
     */
    List<SimpleFormField> listMultiLangFieldsByFormId(@Param("formId") Long formId, @Param("tenantKey") String tenantKey);

    /** The live fields of the main form and the sub-fields of its complex fields (no sub-form fields), without their texts in other languages. */
    List<FormField> getFieldOnComplexByFormIdWithOutI18n(@Param("formId") Long formId, @Param("employee") SimpleEmployee employee);

    /**
     * The live fields of the forms of the browser configuration (formIdList) that are one of its
     * components, browse one of its modules (and types), or are custom browsers (browser type
     * starting with customRelateBrowserKey); all of the forms' fields when none of these is given.
     */
    List<FormField> listFormFieldByBrowserConfig4Db(@Param("param") BrowserConfigParam param, @Param("employee") SimpleEmployee employee);

    /** Updates each field's settings (other properties and layout detail) and operator. */
    int batchUpdateByList(@Param("formFields") List<FormField> formFields, @Param("tenantKey") String tenantKey, @Param("operator") Long operator);
}
