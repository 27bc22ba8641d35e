package com.zalmevel.common.form.metadata.option;

import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.param.FormDataTemplateParam;
import com.zalmevel.common.form.searchentity.FieldOptionSearchEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * FieldOption Dao
 * 
 */
@Mapper
public interface FieldOptionDao extends EntityDao<FieldOption> {

    /**
     * 查询复制用的表单字段选项
     * 
     * @param formFieldId
     * @param selectId
     * @return List\<FieldOption\>
     */
    List<FieldOption> getByFormFieldForCopy(@Param("formFieldId") Long formFieldId, @Param("selectId") Long selectId);

    /**
     * Single unannotated argument, so the mapper statement may refer to it by any name.
     */
    void deleteByFormId(Long formId);

    /**
     * 根据表单ID逻辑删除字段选项
     * 
     * @param formId
     */
    void updateIsDeleteByFormId(Long formId);

    /**
     * Single unannotated argument, like deleteByFormId.
     */
    void updateComplexIsDeleteByFormId(Long formId);

    /**
     * Field ids are passed as strings here, unlike the Long ids used by most other methods.
     */
    void updateIsDeleteByFieldIdList(@Param("fieldIdList") List<String> fieldIdList);

    /**
     * 根据ID逻辑删除字段选项
     * 
     * @param ids
     * @param tenantKey 租户key
     */
    void updateIsDeleteByIds(@Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey);

    /**
     * 根据ID和字段ID逻辑删除字段选项
     *
     * @param ids
     * @param fieldIds
     * @param deleteType
     * @param tenantKey 租户key
     */
    void updateDeleteByIds(@Param("ids") List<Long> ids, @Param("fieldIds") List<Long> fieldIds, @Param("deleteType") int deleteType, @Param("tenantKey") String tenantKey);

    /**
     * 根据字段id获取字段选项
     */
    List<FieldOption> getByFieldId(@Param("fieldId") Long fieldId);

    /**
     * 根据状态查询选项
     *
     * @param fieldId
     * @param state
     * @param employee
     * @return
     */
    List<FieldOption> getByFieldIdByState(@Param("fieldId") Long fieldId, @Param("state") Integer state, @Param("employee") SimpleEmployee employee);

    /**
     * 根据FieldId获取字段选项
     *
     * @param fieldId
     * @param isDelete
     * @return
     */
    List<FieldOption> getByFieldIdAndIsDelete(@Param("fieldId") Long fieldId, @Param("isDelete") Integer isDelete);

    /**
     * 根据选项的名字获取字段选项
     *
     * @param fieldId
     * @param parentId
     * @param name
     * @param other
     * @return
     */
    List<FieldOption> getOptionByName(@Param("fieldId") Long fieldId, @Param("parentId") Long parentId, @Param("name") String name,
                                      @Param("other") boolean other);

    /**
     * Single result: null when no option has this id, an exception if several rows match.
     */
    FieldOption getFieldOptionAndFieldById(@Param("id") Long id);

    /**
     * 查询字段下相同名称的选项
     *
     * @param currentDataFiled 字段id
     * @return
     */
    List<FieldOption> getSameNameOptionByFieldId(@Param("fieldId") Long currentDataFiled);

    /**
     * 查询表单下相同名称的选项
     *
     * @param formId
     * @return
     */
    List<FieldOption> getSameNameOptionByFormId(@Param("formId") Long formId);

    /**
     * Takes a whole FieldOption, and its properties serve as the query parameters.
     */
    List<FieldOption> getByFieldAndName(FieldOption option);

    List<FieldOption> getByParentId(@Param("parentId") Long parentId);

    void insertDistinct(@Param("id") Long id);

    void insertDistinctByParentId(@Param("parentId") Long parentId);

    /**
     * The Java names are crossed with the bound ones: parentId is bound as before and id as after.
     */
    void updateParentId(@Param("before") Long parentId, @Param("after") Long id);

    List<FieldOption> getByFieldIdAndNames(@Param("fieldId") Long fieldId, @Param("names") List<String> names);

    /**
     * Status is a Boolean and may be null.
     */
    List<FieldOption> getByFieldIdAndNamesStatus(@Param("fieldId") Long fieldId, @Param("names") List<String> names,
                                                 @Param("status") Boolean status);

    /**
     * 根据指定的field id 和 选项ID列表 查询 可用的表单字段配置选项
     *
     * @param fieldId 表单字段Id
     * @param ids 选项ID列表
     * @param employee 当前查询对应的登录用户
     * @return 可用的表单字段配置选项列表
     */
    List<FieldOption> listForFieldIdAndIds(@Param("fieldId") Long fieldId, @Param("ids") List<String> ids, SimpleEmployee employee);

    /**
     * 表单转换后批量更新字段选项
     * @param formId
     * @param loginUser
     */
    void updateDuringConvertForm(@Param("formId") Long formId, @Param("employee") SimpleEmployee loginUser);

    /**
     * 根据ID列表查询 选项列表信息.
     *
     * @param ids 字段选项id列表
     * @return 选项列表信息
     */
    List<FieldOption> listByIds(@Param("ids") List<Long> ids);

    /**
     * Returns the number of rows updated.
     */
    int updateByResult(FieldOption fieldOption);

    /**
     * 根据字段id列表查询有效的字段选项
     *
     * @param fieldIds 字段id列表
     * @param employee 当前查询对应的登录用户
     * @return 查询结果列表
     */
    List<FieldOption> listFieldOptionByFieldIds(@Param("fieldIds") List<Long> fieldIds, SimpleEmployee employee);

    /**
     * Redeclared to bind the list as fieldOptionList and the user as employee. The mapper
     * statement depends on these names.
     */
    @Override
    void batchInsert(@Param("fieldOptionList") List<FieldOption> fieldOptionList, @Param("employee") SimpleEmployee employee);

    /**
     * 根据字段id 选项key列表 查询选项列表
     *
     * @param fieldId 字段id
     * @param valueKeys 选项key列表
     * @param status 状态
     * @param employee 当前登录用户
     * @return 查询结果列表
     */
    List<FieldOption> listByFieldIdAndValueKeys(@Param("fieldId") Long fieldId, @Param("valueKeys") List<String> valueKeys, @Param("status")Integer status, @Param("employee") SimpleEmployee employee);

    /**
     * The option id is a String here, not a Long. Returns null when nothing matches.
     */
    FieldOption getByFieldIdAndOptionId(@Param("fieldId") Long fieldId, @Param("optionId") String optionId, @Param("employee")SimpleEmployee employee);

    /**
     * Params is bound as a whole map, and the statement reads its entries by key.
     */
    List<FieldOption> listByFieldIdAndOptionIds(@Param("fieldId") Long fieldId, @Param("optionIds") List<String> optionIds, @Param("status")Integer status, @Param("params") Map<String, Object> params, @Param("employee")SimpleEmployee employee);

    /**
     * Single result: null when no option has this value key.
     */
    FieldOption getByFieldIdAndValueKey(@Param("fieldId") Long fieldId, @Param("valueKey") String valueKey, @Param("employee")SimpleEmployee employee);

    /**
     * Same binding as listByFieldIdAndOptionIds, but matches on value keys.
     */
    List<FieldOption> listByFieldIdAndValueKeysParams(@Param("fieldId") Long fieldId, @Param("valueKeys") List<String> valueKeys, @Param("status")Integer status, @Param("params") Map<String, Object> params, @Param("employee") SimpleEmployee employee);

    /**
     * 根据给定的检索条件返回FieldOption
     * @param param
     * @return
     */
    List<FieldOption> listFieldOptionsByParam(@Param("param") FieldOptionSearchEntity param, @Param("employee") SimpleEmployee employee);

    /**
     * 根据表单字段配置选项检索实体分页返回选项列表
     *
     * @param searchEntity 表单字段配置选项检索实体
     * @param page 分页
     * @param employee 当前查询对应的登录用户
     * @return 选项列表
     */
    List<FieldOption> listFieldOptionsBySearchEntity(@Param("param") FieldOptionSearchEntity searchEntity, Page<FieldOption> page, @Param("employee") SimpleEmployee employee);

    /**
     * 根据字段id返回选项列表
     *
     * @param fieldId 字段id
     * @param isDelete 是否逻辑删除 0--false 1--true
     * @return 选项列表
     */
    List<FieldOption> listFieldOptionsByFieldId(@Param("fieldId") Long fieldId, @Param("isDelete") Integer isDelete);

    /**
     * 根据id更新选项的排列顺序
     *
     * @param optionId
     * @param order
     */
    void updateFieldOptionOrder(@Param("optionId") Long optionId, @Param("order") Long order);

    /**
     * 修改 其他选项
     *
     * @param optionId 其它 option id
     * @param order 排列顺序
     * @param extra 扩展信息
     */
    void updateOtherOption(@Param("optionId") Long optionId, @Param("order") Long order, @Param("extra") String extra);

    /**
     * 根据父表字段列表检索选项列表
     *
     * @param fieldIdList 父表字段列表
     * @param employee 当前查询对应的登录用户
     * @return 选项列表
     */
    List<FieldOption> listFieldOptionByParentFieldIds(@Param("fieldIdList") List<Long> fieldIdList, @Param("employee") SimpleEmployee employee);

    /**
     * 批量更新字段选项key值
     *
     * @param parentFieldId
     * @param tenantKey
     * @param formDataTemplateParams 数据模板参数
     */
    void batchUpdateFieldOptionValueKey(@Param("fieldId") Long parentFieldId, @Param("tenantKey") String tenantKey, @Param("formDataTemplateParams") List<FormDataTemplateParam> formDataTemplateParams);

    /**
     * 更新选项key
     *
     * @param formSubId 字段Id
     * @param fieldOptionId 字段选项Id
     * @param currentValueKey 字段选项新的Key
     * @param tenantKey 租户key
     */
    void updateFieldOptionValueKey(@Param("fieldId") Long formSubId, @Param("optionId") Long fieldOptionId, @Param("newValueKey") String currentValueKey, @Param("tenantKey") String tenantKey);

    /**
     * 根据表单ID和字段ID列表返回选项列表
     *
     * @param formId 表单ID
     * @param fieldIds 字段ID列表
     * @param employee 当前查询对应的登录用户
     * @return 选项列表
     */
    List<FieldOption> listFieldOptionDtosByFormId(@Param("formId") Long formId, @Param("fieldIds")List<Long> fieldIds, @Param("employee")SimpleEmployee employee);
}
