package com.zalmevel.common.form.formapi;

import com.zalmevel.common.form.api.rest.data.FormDataRest;
import com.zalmevel.common.form.browser.FdBrowserDataDto;
import com.zalmevel.common.form.browser.FdBrowserDto;
import com.zalmevel.common.form.browser.data.FormBrowserEntityDto;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataRowNumberDto;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.SimpleFormDataDetail;
import com.zalmevel.common.form.data.log.FormDataLogSearchParam;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.dto.data.FormDataSearchDto;
import com.zalmevel.common.form.dto.data.FormDataSearchDtoParam;
import com.zalmevel.common.form.dto.field.FormFieldTypeDto;
import com.zalmevel.common.form.param.FormDataFileParam;
import com.zalmevel.common.form.param.FormDataShowContentParam;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Service for reading, converting and aggregating form data. It extends FormDataRest, so an
 * implementation serves both the REST contract and these calls. Every method here takes the acting
 * employee as its last argument. Several names are overloaded: listFileByDataId (parameter object
 * or formId plus dataId), getFieldValuesFunAsStr (with or without autoScale and withSepar) and
 * getFormDataByOrder (with or without the two Boolean flags). The argument types decide which
 * overload runs, so a change to one overload should be matched in the others. Counts come back as
 * Long and aggregates as Double. The aggregate function is passed as a plain String, documented as
 * sum, avg, max or min. The exclude variants reuse the same shape but add the dataIds to leave
 * out. For getFieldUsedTimesExcludeDataIds these are a List of String, not Long.
 */
public interface FormDataAPIService extends FormDataRest {

    /**
     * 转化字段数据
     *
     * @param formDataDto
     * @param loginUser
     * @return
     */
    List<FormDataDetail> listFieldDetail(FormDataDto formDataDto, SimpleEmployee loginUser);

    /**
     * 转化成api需要
     *
     * @param fieldDetail
     * @param loginUser
     * @return
     */
    FormDataDetailDto convertFormDataDetail(FormDataDetail fieldDetail, SimpleEmployee loginUser);

    /**
     * 转化成api需要 添加nameSpace "component_key"，"field_name" 换成 "field_key"，"field_value"
     *
     * @param formData
     * @param loginUser
     * @return
     */
    FormData convertFormDataDto(FormDataDto formData, SimpleEmployee loginUser);

    /**
     * 根据条件查询表单数据中的文件id
     *
     * @param param
     * @param loginUser
     * @return
     */
    Set<Long> listFileByDataId(FormDataFileParam param, SimpleEmployee loginUser);

    /**
     * 根据formId和dataId查询表单数据中包含的文件id
     *
     * @param formId
     * @param dataId
     * @param loginUser
     * @return
     */
    Set<Long> listFileByDataId(Long formId, Long dataId, SimpleEmployee loginUser);

    // 查询子表单数据的文档id
    Set<Long> listDocByDataId(Long formId, Long dataId, SimpleEmployee loginUser);

    /**
     * 查询多值字段是否包含某个值,计算使用次数
     * 兼容多值字段,包含多个值
     *
     * @param dataIds   查询数据范围, 为空时表示无操作项
     * @param fieldId   查询字段
     * @param values    包含的值
     * @param loginUser
     * @return
     */
    Long getFieldValueUsedTimes(List<Long> dataIds, Long formId, Long fieldId, List<String> values,
                                SimpleEmployee loginUser);

    /**
     * 计算字段使用次数,排除某些dataId
     *
     * @param dataIds
     * @param formId,通用字段必填
     * @param excDataIds 排除的dataId
     * @param loginUser
     * @return
     */
    Long getFieldUsedTimesExcludeDataIds(List<Long> dataIds, Long formId, Long fieldId, List<String> excDataIds,
                                         SimpleEmployee loginUser);

    /**
     * 表单数据计算
     *
     * @param dataIds
     * @param formId
     * @param fieldId
     * @param function :sum,avg,max,min
     * @param loginUser
     * @return
     */
    Double getFieldValuesFun(List<Long> dataIds, Long formId, Long fieldId, String function,
                             SimpleEmployee loginUser);

    /**
     * 表单数据计算,排除一些dataId
     *
     * @param dataIds
     * @param formId
     * @param fieldId
     * @param function :sum,avg,max,min
     * @param loginUser
     * @return
     */
    Double getFieldValuesFunExcludeDataIds(List<Long> dataIds, Long formId, Long fieldId, String function,
                                         SimpleEmployee loginUser);

    // 字符串形式展示
    String getFieldValuesFunAsStr(List<Long> dataIds, Long formId, Long fieldId, String function, Integer scale,
                                  SimpleEmployee loginUser);

    /**
     * @param dataIds
     * @param formId
     * @param fieldId
     * @param function   :sum,avg,max,min
     * @param scale:小数点
     * @param autoScale
     * @param withSepar
     * @param loginUser
     * @return
     */
    String getFieldValuesFunAsStr(List<Long> dataIds, Long formId, Long fieldId, String function, Integer scale,
                                  Boolean autoScale, Boolean withSepar, SimpleEmployee loginUser);


    /**
     * 根据查询实体包含删除状态条件
     *
     * @param searchEntity
     * @param loginUser
     * @return
     */
    List<FormDataDetail> listFormDataDetailsByRowIds(FormDataSearchEntity searchEntity,
                                                     SimpleEmployee loginUser);

    /**
     * 根据查询实体包含删除状态条件
     *
     * @param searchEntity
     * @param loginUser
     * @return
     */
    List<FormDataDetail> listFormDataDetailsByRowIdsAndDeleteTypes(FormDataSearchEntity searchEntity,
                                                                   SimpleEmployee loginUser);

    /**
     * 根据组件id列表查询表单数据
     *
     * @param dataIds              第一层意义: 数据id
     * @param formFieldTypeDtoList 第二层意义: 组件 数量依组件元数据列表而定
     * @param loginEmployee        登录用户
     * @return
     */
    Map<String, Object> listFormDataDetailsByDataIdsAndComponentKeys(List<Long> dataIds,
                                                                             List<FormFieldTypeDto> formFieldTypeDtoList,
                                                                             SimpleEmployee loginEmployee);


    /**
     * 更新管理者显示数据字段
     *
     * @param formId
     * @param dataIds
     * @param loginUser
     */
    void updateManagerData(Long formId, Set<Long> dataIds, SimpleEmployee loginUser);

    /**
     * 根据数据id和当前用户获取formData
     * @param formId
     * @param dataId
     * @param ignoreReadPermission 是否忽略读取权限,直接判断是否有对象权限
     * @param loginEmployee
     * @return
     */
    FormData getFormDataByOrder(Long formId, Long dataId, Set<Long> toDataIds,
                                Boolean ignoreReadPermission,
                                Boolean addManager, SimpleEmployee loginEmployee);

    /**
     * Short form of getFormDataByOrder without the ignoreReadPermission and addManager flags. It
     * is its own abstract method, so each implementation decides how it behaves when those flags
     * are absent. toDataIds is passed in both forms. If the fuller overload changes meaning, this
     * one should be kept in step with it.
     */
    FormData getFormDataByOrder(Long formId, Long dataId, Set<Long> toDataIds,
                                SimpleEmployee loginEmployee);

    /**
     * 复杂高级明细表存储的数据模式： 物理表id --> rowId
     * addId模式存储的数据： 每行在物理表的id  --> rowId   id 唯一, 与formDataId无关
     * 根据addId模式存储的数据，获取row_id, 一行数据一个row_id
     * @param formId
     * @param rowIdMap
     * @param loginEmployee
     * @return
     */
    Map<String,Object> convertPhysicalDataId(Long formId, Map<Long, Long> rowIdMap,
                                             SimpleEmployee loginEmployee);


    /**
     * 根据条件查询表单数据
     * @param param
     * @param loginEmployee
     * @return
     */
    List<FormDataDetail> getByFormDataIdsAndField(FormDataShowContentParam param, SimpleEmployee loginEmployee);


    /**
     * 获取字段值匹配的数据id
     *
     * @param param
     * @param loginEmployee
     * @return
     */
    FormDataSearchDto listFormDataIdsByFieldIdAndFieldValue(FormDataSearchDtoParam param,
                                                            SimpleEmployee loginEmployee);

    /**
     * 根据formId和dataId、字段fieldId, 给定展现内容参数展示表单数据content
     *
     * @param param
     * @param loginEmployee
     * @return
     */
    Map<Long, List<SimpleFormDataDetail>> getFormDataByIdsAndFieldIds(FormDataShowContentParam param,
                                                                      SimpleEmployee loginEmployee);


    /**
     * 根据明细rowId查询对应的数据id
     *
     * @param rowIds 明细的rowIds
     * @param formId 子表单Id
     * @param mainFormId 主表单Id
     * @param loginEmployee
     * @return
     */
    Map<Long, Long> listDataIdByRowIdAndFormId(List<Long> rowIds, Long formId,
                                               Long mainFormId,SimpleEmployee loginEmployee);


    /**
     * 仅仅根据条件查询，但是不能添加明细字段条件过来
     * @param param
     * @param loginEmployee
     * @return
     */
    List<Long> listFormDataLogRefIds(FormDataLogSearchParam param, SimpleEmployee loginEmployee);

    /**
     * 数据集中根据dataIds分组后的结果查询每个dataId的扩展单据数据
     *@param browserDto 扩展配置数据
     *@param originData 原始数据， 需要筛选出fieldType成员有BROWSER的数据
     *@param loginEmployee
     * 根据子表单fieldConfigKey(二级分组的key的map), 进行分组
     */
    Map<String,Map<String,List<FormBrowserEntityDto>>> queryBrowserDataByDataMap(FdBrowserDto browserDto, Map<String,List<FdBrowserDataDto>> originData,
                                                                   SimpleEmployee loginEmployee);

    /**
     * 根据dataIds查询每个dataId对应的子表单最大的行号
     * @param formId 子表单id
     * @param dataIds 父表单dataId集合
     * @param loginUser
     * @return
     */
    FormDataRowNumberDto getMaxRowNumberByDataIds(Long formId, List<Long> dataIds, SimpleEmployee loginUser);


    /**
     * 物理表数据转化成api的数据结构 formData
     * @param formId
     * @param mainFormId
     * @param valueMap : tableName:rowList{}  例如  formtable_main_58_dt1: [{},{},{}]
     * @param loginEmployee
     * @return
     */
    FormData changePhysicalTableDataToFormData(Long formId, Long mainFormId,
                                               Map<String,List<Map<String,Object>>> valueMap,
                                               SimpleEmployee loginEmployee);

}
