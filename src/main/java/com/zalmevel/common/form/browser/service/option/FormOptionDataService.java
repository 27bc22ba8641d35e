package com.zalmevel.common.form.browser.service.option;

import com.zalmevel.common.form.browser.data.FormBrowserDataDto;
import com.zalmevel.common.form.browser.data.FormBrowserEntityDto;
import com.zalmevel.common.form.browser.data.FormOptionDataDto;
import com.zalmevel.common.form.datasource.FormDataTemplateRel;
import com.zalmevel.common.form.datasource.FormdataTemplate;
import com.zalmevel.common.form.datasource.FormdataTemplateDetails;
import com.zalmevel.common.form.dto.datasource.FormDataTemplateDetailDto;
import com.zalmevel.common.form.dto.datasource.FormDataTemplateDetailExtraDto;
import com.zalmevel.common.form.dto.datasource.FormDataTemplateDto;
import com.zalmevel.common.form.excel.model.SearchRelateEntity;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.searchentity.FormDataTemplateSearchEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * Lookups over form data-source templates, their detail options and field options. Two kinds of
 * identifier appear: Long template or detail IDs, and String value keys or codes. The parameter
 * type shows which one a method expects. queryDetailsByIds is overloaded. One form takes a
 * template plus Long IDs and returns a FormdataTemplate. The other takes only Long IDs and an
 * employee-free signature and returns details. listDataDetailMapByParentIds keys its result by
 * Long parent ID. listDataDetailMapByTemplateAndParentIds keys its result by String parent value
 * key. The two maps cannot be used interchangeably. Most query methods also take the employee and
 * a request params map, which are passed through with the IDs.
 */
public interface FormOptionDataService {

    /**
     * 根据ID列表查询选项列表
     * @param browserDataDtoList
     * @param employee 员工信息
     * @return
     */
    Map<String, List<FormBrowserEntityDto>> listOptionDataByList(List<FormBrowserDataDto> browserDataDtoList, SimpleEmployee employee);

    /**
     * 根据参数查询选项列表
     * @param browserDataDto
     * @param employee 员工信息
     * @return
     */
    List<FormBrowserEntityDto> listOptionDataByDto(FormBrowserDataDto browserDataDto, SimpleEmployee employee);

    /**
     * 根据字段及选项列表，
     * 分组查询出对应的字段选项信息(字段ID - 数据列表)
     * @param optionDataDtoList
     * @param employee 员工信息
     * @return
     */
    Map<String, List<FieldOption>> listFieldOptionByFieldIdAndParam(List<FormOptionDataDto> optionDataDtoList, boolean layerFlag,SimpleEmployee employee);

    /**
     * 根据选项列表及valueKeys列表，
     * 分组查询出对应的选项明细
     * @param templateId
     * @param enabled true:启用，false：禁用
     * @param valueKeys
     * @param employee 员工信息
     * @param params 请求参数
     * @return
     */
    FormDataTemplateDto queryDetailsByIdsAndValueKeys(Long templateId, Boolean enabled, List<String> valueKeys, SimpleEmployee employee, Map<String,Object> params);

    /**
     * 查询所有明细数据数据，包括禁用的选项，用于更新数据
     * @param details 明细查询对象
     * @return
     */
    List<FormdataTemplateDetails> queryAllDetailsByTemplateId(FormdataTemplateDetails details);

    /**
     * 根据ID列表查询明细对象列表
     * @param details
     * @param ids
     * @return
     */
    List<FormdataTemplateDetails> queryDataDetailsByDetails(FormdataTemplateDetails details, List<Long> ids);

    /**
     * 根据数据源ID分组查询全部启用的明细列表
     * @param details
     * @param employee 员工信息
     * @return
     */
    List<FormdataTemplateDetails> queryAllDetailsByTemplateIdAndEmployee(FormdataTemplateDetails details, SimpleEmployee employee);

    /**
     * 根据编码查询数据源
     * @param template
     * @return
     */
    FormdataTemplate queryDataSourcesByTemplate(FormdataTemplate template);

    /**
     * 根据数据源ID,选值编码查询明细选项信息
     * @param templateId
     * @param valueKey
     * @return
     */
    FormdataTemplateDetails queryDetailByTemplateIdAndName(Long templateId, String valueKey);

    /**
     * 根据数据源ID列表，全部启用的数据源
     * @param template
     * @param ids
     * @return
     */
    FormdataTemplate queryDetailsByIds(FormdataTemplate template, List<Long> ids);

    /**
     * 根据数据源ID列表或数据源编码列表，全部启用的数据源
     * @param template
     * @param ids
     * @return
     */
    FormdataTemplate queryDetailsByIdsOrName(FormdataTemplate template, List<String> ids);

    /**
     * 根据数据源分组ID查询明细列表
     * @param tempId
     * @return
     */
    List<FormdataTemplateDetails> queryGroupDetailsByTempId(Long tempId);

    /**
     * 根据节点ID列表/模板ID批量查询明细
     * @param parentIds 节点ID列表
     * @param templateId 模板
     * @param employee 员工信息
     * @return
     */
    Map<Long, List<FormdataTemplateDetails>> listDataDetailMapByParentIds(List<Long> parentIds, Long templateId, SimpleEmployee employee);

    /**
     * 根据数据源ID查询数据源
     * @param template
     * @param employee 员工信息
     * @param params 请求参数
     * @return
     */
    FormDataTemplateDto queryDataSourcesByTemplateId(FormdataTemplate template, SimpleEmployee employee, Map<String,Object> params);

    /**
     * 根据数据源ID及父节点ID查询下级明细
     * @param templateId
     * @param hasSub
     * @param parentId
     * @param employee 员工信息
     * @param params 请求参数
     * @return
     */
    FormDataTemplateDto queryDetailsDtoByTemplateIdAndParentId(Long templateId, Boolean hasSub, String parentId, SimpleEmployee employee, Map<String, Object> params);

    /**
     * 根据数据源ID，选项ID列表查询选项列表
     * @param templateId 数据源ID
     * @param valueKeys 选项ID列表
     * @param employee 员工信息
     * @param params 请求参数
     * @return
     */
    List<FormDataTemplateDetailDto> queryDetailsByTemplateIdAndIds(Long templateId, List<String> valueKeys, SimpleEmployee employee, Map<String,Object> params);

    /**
     * 根据选项列表批量查询下级明细列表
     * @param details
     * @param parentIds
     * @param employee 员工信息
     * @param params 请求参数
     * @return
     */
    List<FormDataTemplateDetailDto> queryDataDetailsDtoByDetails(FormDataTemplateDetailDto details, List<String> parentIds, SimpleEmployee employee, Map<String,Object> params);

    /**
     * 根据父选项列表批量分组查询下级明细列表
     * @param parentIds
     * @param templateId
     * @param employee 员工信息
     * @param params 请求参数
     * @return
     */
    Map<String, List<FormDataTemplateDetailDto>> listDataDetailMapByTemplateAndParentIds(List<String> parentIds, Long templateId, SimpleEmployee employee, Map<String,Object> params);

    /**
     * 根据数据源ID,选值编码查询明细选项信息
     * @param templateId
     * @param layerFlag
     * @param valueKeys
     * @param employee 员工信息
     * @param params 请求参数
     * @return
     */
    FormDataTemplateDto queryDetailsByIdsAndValueKeysForCascader(Long templateId, Boolean enabled, List<String> valueKeys, boolean layerFlag, SimpleEmployee employee, Map<String,Object> params);

    /**
     * 查询出所有明细选项，并按照条件汇总分组
     * @param templateId 数据源ID
     * @param columns 汇总列
     * @param names 检索列
     * @param params 过参数
     * @param employee 员工信息
     * @return
     */
    List<FormdataTemplateDetails> listDataDetailsByTemplateIdAndParam(Long templateId, List<String> columns, List<String> names, Map<String, Object> params, SimpleEmployee employee);

    /**
     * 获取明细的扩展字段值
     * @param templateId
     * @param valueKey
     * @param employee
     * @param params
     * @return
     */
    FormDataTemplateDetailExtraDto getTemplateExtraDto(Long templateId, String valueKey, SimpleEmployee employee, Map<String, Object> params);

    /**
     * 根据数据源ID及选值编码列表查询明细列表
     * @param templateId
     * @param valueKeys
     * @param includeSuperior 是否展示上级
     * @param employee 员工信息
     * @return
     */
    List<FormdataTemplateDetails> queryDetailsByValueKeysAndTemplateId(Long templateId, List<String> valueKeys, boolean includeSuperior, SimpleEmployee employee);

    /**
     * 根据条件分页查询所有明细数据数据
     * @param details 明细查询对象
     * @param page 分页对象
     * @return
     */
    List<FormdataTemplateDetails> queryDetailsByEntityPage(FormdataTemplateDetails details, Page<FormdataTemplateDetails> page, SimpleEmployee employee);

    /**
     *给员工开放的明细查询接口
     * @param valueKeyIds 编码id列表
     * @return
     */
    List<FormdataTemplateDetails> queryDetailsByIds(List<Long> valueKeyIds);

    /**
     * 明细对象列表查询
     * @param searchEntity 请求参数
     * @param employee 员工信息
     * @return
     */
    List<FormdataTemplateDetails> listDataSourceDetailsByEntity(FormDataTemplateSearchEntity searchEntity, SimpleEmployee employee);

    /**
     * 添加外部数据回调保存
     * @param formDataTemplateRel 外部数据回调entity
     * @return
     */
    FormDataTemplateRel saveFormDataTemplateRel(FormDataTemplateRel formDataTemplateRel,SimpleEmployee employee);

    /**
     * 批量查询数据源
     *
     * @param  templateIds
     * @param  employee
     * @return List<FormdataTemplate>
     */
    List<FormdataTemplate> listDataSourceByIds(List<Long> templateIds, SimpleEmployee employee);

    /**
     * 通过层级筛选数据源
     *
     * @param  template
     * @param  employee
     * @param  params
     * @return List<FormdataTemplate>
     */
    List<FormdataTemplate> queryDataListByLevelType(FormdataTemplate template, SimpleEmployee employee, Map<String, Object> params);

    /**
     * @Description 批量查询单选下拉列表样式映射
     *
     * @param  typeStylePairs
     * @return Map<String,Map<String,String>>
     */
    Map<String, Map<String, String>> listOptionStyleConfig(List<Long> typeStylePairs);

    /**
     * 根据数据源id，批量查询出明细
     * @param listQueryIds
     * @return
     */
    Map<Long, List<FormdataTemplateDetails>> listDataDetailsByTemplateIds(List<Long> listQueryIds, boolean queryName, boolean hasSub, FormdataTemplateDetails details, Map<String, Object> params, SimpleEmployee employee);

    /**
     * 根据valueKey,templateId批量查询出选项名称
     * @param entities
     * @return
     */
    Map<Long, Map<String, String>> getValueKeyByTemplateId(List<SearchRelateEntity> entities, boolean condition, SimpleEmployee employee, Map<String, Object> params);

    /**
     * 根据条件分页查询明细
     * @param details
     * @param page
     * @param employee
     * @return
     */
    Page<FormdataTemplateDetails> queryDetailsPageByEntity(FormdataTemplateDetails details, Page<FormdataTemplateDetails> page, SimpleEmployee employee);

    /**
     * 数据源明细列表查询 （带限制 包含可查看层级限制）
     * @param templateIds 明细ID集合
     * @param level(0 默认只可搜索末级，1，可不只限末级，2，可不只限末级，包含上方全路径，3，可不只限末级，包含上方全路径,包含启用参数)
     * @param employee
     * @return
     */
    List<FormdataTemplateDetails> listFormDataTemplateDetailByIds(List<Long> templateIds, Integer level, SimpleEmployee employee, Map<String, Object> params);

    /**
     * 数据源列表查询 （带限制 包含二开模板过滤）
     * @param templateIds 数据源ID列表
     * @param queryName
     * @param employee
     * @return
     */
    List<FormdataTemplate> listFormDataTemplate(List<Long> templateIds, boolean queryName, SimpleEmployee employee, Map<String, Object> params);

    /**
     * 根据参数查询选项列表
     * @param dataSourceId
     * @param employee 员工信息
     * @return
     */
    List<FieldOption> listFieldOptionByEntity(Long dataSourceId, List<String> valueKeys, Boolean enabled, boolean queryName,boolean isLayer, SimpleEmployee employee, Map<String, Object> params);

    /**
     * 查询数据源明细值列表
     * @param dataSourceId
     * @param valueKeys
     * @param employee
     * @param params
     * @return
     */
    Map<String, String> getTemplateOptionName(Long dataSourceId, List<String> valueKeys, Boolean enabled, boolean queryName, boolean isLayer, SimpleEmployee employee, Map<String, Object> params);

    /**
     * 数据源列表查询 （带限制 包含二开模板过滤）
     * @param templateIds 数据源ID列表
     * @param queryName
     * @param employee
     * @return
     */
    List<FormdataTemplate> listFormDataTemplateFilter(List<Long> templateIds, Integer type, boolean queryName, SimpleEmployee employee, Map<String, Object> params);

    /**
     * 批量保存外部数据回调
     * @param formDataTemplateRel
     * @param employee
     * @return
     */
    List<FormDataTemplateRel> batchSaveFormDataTemplateRel(List<FormDataTemplateRel> formDataTemplateRel, SimpleEmployee employee);
}
