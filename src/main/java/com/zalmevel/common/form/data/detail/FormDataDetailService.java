/*
 * Declares the service contract for form data detail records: lookups, single and batch writes,
 * deletes, validation, serial numbers, content matching and path building over FormDataDetail
 * lists. Many operations come as overload families, where a @Deprecated form leaves out the formId
 * and a sibling, often suffixed New, adds it, or where one form takes the acting SimpleEmployee
 * and another does not. Records are addressed by data id (fid or formDataId), form id, field id or
 * key, sub-form id, row id or index. Results are plain lists, maps, a BigDecimal, a Long count or
 * a Page.
 */
package com.zalmevel.common.form.data.detail;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.RowDataDto;
import com.zalmevel.common.form.dto.enums.DataQueryCondition;
import com.zalmevel.common.form.interfaces.BaseDefaultInterface;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.param.FormDataMatchRowDatasParam;
import com.zalmevel.common.form.param.FormDataShowContentParam;
import com.zalmevel.common.form.param.ValidationFieldParams;
import com.zalmevel.common.form.searchentity.FormDataDeatilSearchEntity;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Extends BaseDefaultInterface, so an implementation must also supply whatever that interface
 * declares, on top of the members listed here.
 */
public interface FormDataDetailService extends BaseDefaultInterface {

    FormDataDetail getById(Long id, SimpleEmployee employee);

    /**
     * Needs the formId next to the rowId, and a deleteType Integer that lets the caller choose
     * which deletion state to match; the result is a list, not a single record.
     */
    List<FormDataDetail> getByRowId(Long formId, Long rowId, SimpleEmployee employee, Integer deleteType);

    /**
     * save and update return nothing, while create hands back a FormDataDetail, so a caller that
     * needs the resulting record must go through create.
     */
    void save(FormDataDetail data, SimpleEmployee employee);

    FormDataDetail create(FormDataDetail data, SimpleEmployee employee);

    void update(FormDataDetail data, SimpleEmployee employee);

    void delete(Long id, SimpleEmployee employee);

    /**
     * The overload without an employee cannot pass the acting user on, so the two forms are not
     * interchangeable when user context matters.
     */
    void deleteByIds(List<Long> ids);

    void deleteByIds(List<Long> ids, SimpleEmployee employee);

    /**
     * Same split as deleteByIds: a form without an employee and a form with one, both keyed by a
     * single formDataId.
     */
    void deleteByFormDataId(Long formDataId);
    void deleteByFormDataId(Long formDataId,SimpleEmployee employee);

    void deleteByFormDataIds(List<Long> formDataIds, SimpleEmployee employee);

    /**
     * Deprecated form keyed only by detail ids; the overload on the next line adds the formId and
     * takes the user as its last argument.
     */
    @Deprecated
    void deleteDetailByDataIds(List<Long> detailIds, SimpleEmployee employee);
    void deleteDetailByDataIds(Long formId, List<Long> detailIds,SimpleEmployee user);

    /**
     * Takes a raw Map, so which keys it reads is fixed only by the implementation; the signature
     * checks nothing about them.
     */
    void deleteByMap(Map map, SimpleEmployee employee);

    /**
     * Scoped more narrowly than the delete methods, by one formDataId together with a single
     * fieldId.
     */
    void cleanByFormDataId(Long formDataId, Long fieldId, SimpleEmployee user);

    List<FormDataDetail> getByDataDetail(FormDataDetail data);

    List<FormDataDetail> getByDataDetail(FormDataDetail data, SimpleEmployee employee);

    /**
     * Deprecated lookup by data id alone; getByFormDataNew and the formId overloads below take the
     * form id as well.
     */
    @Deprecated
    List<FormDataDetail> getByFormData(Long fid);

    List<FormDataDetail> getByFormDataNew(Long fid, Long formId);

    @Deprecated
    List<FormDataDetail> getByFormData(Long fid, SimpleEmployee employee);

    List<FormDataDetail> getByFormData(Long fid, Long formId, SimpleEmployee employee);
    /**
     * Adds a fieldIds list to the formId overload, so the caller can restrict the result to those
     * fields.
     */
    List<FormDataDetail> getByFormData(Long fid, Long formId, List<Long> fieldIds, SimpleEmployee employee);

    /**
     * Both reset overloads take a details list and return a list; the current one also takes the
     * data id fid, and the deprecated one does not.
     */
    List<FormDataDetail> resetFormDataDetails(Long fid, List<FormDataDetail> details, SimpleEmployee employee);

    @Deprecated
    List<FormDataDetail> resetFormDataDetails(List<FormDataDetail> details, SimpleEmployee employee);

    /**
     * 将字段类型type为共享用户的内容转换为查询的content
     *
     * @param employee
     * @return 如果字段类型不是共享用户，直接返回原实体
     */
    List<FormDataDetail> convertEmployeeShare(List<FormDataDetail> detail, SimpleEmployee employee);

    /**
     * This block of lookups uses string field keys instead of numeric field ids; each deprecated
     * form has a New sibling that adds formId.
     */
    @Deprecated
    List<FormDataDetail> getByFormDataAndKey(Long fid, String fieldKey);
    List<FormDataDetail> getByFormDataAndKeyNew(Long fid, Long formId, String fieldKey);

    @Deprecated
    List<FormDataDetail> getByFormDataAndKey(Long fid, String fieldKey, SimpleEmployee employee);
    List<FormDataDetail> getByFormDataAndKeyNew(Long fid, Long formId, String fieldKey, SimpleEmployee employee);

    @Deprecated
    List<FormDataDetail> getByFormDataAndKeys(Long fid, List<String> fieldKeys);
    List<FormDataDetail> getByFormDataAndKeysNew(Long fid, Long formId, List<String> fieldKeys);

    @Deprecated
    List<FormDataDetail> getByFormDataAndKeys(Long fid, List<String> fieldKeys, SimpleEmployee employee);
    List<FormDataDetail> getByFormDataAndKeysNew(Long fid, Long formId, List<String> fieldKeys, SimpleEmployee employee);

    List<FormDataDetail> getByFormDataIdAndField(Long fid,List<Long> fieldIds);

    /**
     * Same inputs as the employee overload of getByFormDataIdAndField, but kept as a separate
     * entry point marked WithOutI18n.
     */
    List<FormDataDetail> getByFormDataIdAndFieldWithOutI18n(Long fid,List<Long> fieldIds, SimpleEmployee employee);

    List<FormDataDetail> getByFormDataIdAndField(Long fid,List<Long> fieldIds,SimpleEmployee employee);

    /**
     * Adds a list of Integer types as an extra filter on top of data id and field ids.
     */
    List<FormDataDetail> getByFormDataIdAndField(Long fid, List<Long> fieldIds, List<Integer> type, SimpleEmployee employee);

    /**
     * Takes a FormDataShowContentParam in place of separate ids; the same param type also feeds
     * the second dealShowContent overload.
     */
    List<FormDataDetail> getByFormDataIdAndField(FormDataShowContentParam param, SimpleEmployee employee);

    /**
     * Returns nothing, so its outcome can reach the caller only through the details list passed in
     * or through other side effects.
     */
    void dealShowContent(Long filedId, Long formId, List<FormDataDetail> details, SimpleEmployee employee);

    void dealShowContent(Long filedId, List<Long> formIds, List<FormDataDetail> details, FormDataShowContentParam param, SimpleEmployee employee);


    //区分权限控制和数据规则校验
    List<FormDataDetail> getByFormDataIdAndFieldForDataRule(Long fid, List<Long> fieldIds,SimpleEmployee employee);

    /**
     * Filtering is driven wholly by the FormDataDeatilSearchEntity, so the caller fills that
     * object rather than passing ids.
     */
    List<FormDataDetail> listBySearchEntity(FormDataDeatilSearchEntity searchEntity,
                                            SimpleEmployee user);
    /**
     * 根据表单id及从表id列表返回formdatadetail
     * @param sub 表单id
     * @param idForSub 从表id列表
     */
    List<FormDataDetail> getByFormDataIdAndSub(Long sub, List<Long> idForSub,List<Long> fieldIds, SimpleEmployee userinfo);
    /**
     * Batch lookup over many data ids at once; takes no employee, unlike most lookups here.
     */
    List<FormDataDetail> getByFormDataIds(List<Long> fids);
    List<FormDataDetail> getByFormDataIdsAndField(Set<Long> fids, Set<Long> fieldIds);
    @Deprecated
    List<FormDataDetail> getByFormDataIdsAndField(Set<Long> fids, Set<Long> fieldIds, SimpleEmployee user);
    /**
     * 优化根据主表id查询字段详情
     */
    List<FormDataDetail> getByFormDataIdsAndField(Long formId, Set<Long> fids, Set<Long> fieldIds, SimpleEmployee user);
    /**
     * Takes a FormDataSearchEntity or a FormDataShowContentParam in place of separate id sets.
     */
    List<FormDataDetail> getByFormDataIdsAndField(FormDataSearchEntity searchEntity, SimpleEmployee user);
    List<FormDataDetail> getByFormDataIdsAndField(FormDataShowContentParam param, SimpleEmployee user);
    /**
     * isMain is a boxed Boolean, so callers may pass null, and how null is handled is left to the
     * implementation.
     */
    List<FormDataDetail> getByMap(Map<String, Object> params,Boolean isMain, SimpleEmployee employee);
    List<FormDataDetail> getByNewMap(Map<String, Object> params,Boolean isMain, SimpleEmployee employee);
    /**
     * Unlike getByMap and getByNewMap, this batch lookup takes a primitive isNew flag, so it
     * cannot receive null.
     */
    List<FormDataDetail> batchGetByMap(Map<String, Object> queryParam, boolean isNew,SimpleEmployee employee);

    /**
     * 根据formdataid 查所有fieldId
     */
    @Deprecated
    List<Long> getFieldsByFormData(Long formDataId);

    /**
     * The first argument is named id, but it pairs with getFieldsByFormData(formDataId) and also
     * takes the formId.
     */
    List<Long> getFieldsByFormDataNew(Long id, Long formId);

    @Deprecated
    List<Long> getFieldsByFormData(Long formDataId, SimpleEmployee user);

    List<Long> getFieldsByFormData(Long formDataId, Long formId,SimpleEmployee user);

    @Deprecated
    List<Map<String,String>> getMaxSubFormIndex(Long formDataId);

    List<Map<String,String>> getMaxSubFormIndexNew(Long formDataId, Long formId);

    @Deprecated
    List<Map<String,String>> getMaxSubFormIndex(Long formDataId, SimpleEmployee employee);

    List<Map<String,String>> getMaxSubFormIndex(Long formDataId, Long formId, SimpleEmployee employee);

    /**
     * Returns sub-form ids for one data id and takes no employee.
     */
    List<Long> getSubFormIdsByFormData(Long id);

    List<FormDataDetail> queryAllDetailByFormDataAndFieldId(Long formDataId, List<Long> fieldIds);

    List<FormDataDetail> queryAllDetailByFormDataAndFieldId(Long formDataId, List<Long> fieldIds, SimpleEmployee employee);

    List<FormDataDetail> queryAllDetailAndSubByFormDataAndFieldId(Long formDataId, List<Long> fieldIds, SimpleEmployee employee);

    List<FormDataDetail> queryContentByFormDataAndField(Long formId, List<Long> fieldIds, List<Long> subIds, SimpleEmployee employee);

    /**
     * Returns a single FormDataDetail, not a list, for a data id, sub id, row id and Integer
     * index; a second form also takes the employee.
     */
    FormDataDetail queryDetailByFieldIdAndDataId(Long formDataId, Long subId,Long rowId, Integer index);

    FormDataDetail queryDetailByFieldIdAndDataId(Long formDataId, Long subId, Long rowId, Integer index, SimpleEmployee employee);

    @Deprecated
    List<FormDataDetail> getDataDetailsAndFieldByFormData(Long formDataId, SimpleEmployee user);

    List<FormDataDetail> getDataDetailsAndFieldByFormDataNew(Long formDataId, Long formId, SimpleEmployee user);

    @Deprecated
    List<FormDataDetail> getDataDetailsAndFieldByFormData(Long formDataId ,List<Integer> contentType, SimpleEmployee user);

    List<FormDataDetail> getDataDetailsAndFieldByFormDataNew(Long formDataId, Long formId ,List<Integer> contentType, SimpleEmployee user);

    /**
     * Takes a list of data ids, unlike queryAllDetailByFormDataAndFieldId, which takes a single
     * one.
     */
    List<FormDataDetail> queryDetailByFormDataAndFieldId(List<Long> formDataId, List<Long> fieldIds);

    List<FormDataDetail> queryDetailByFormDataAndFieldId(List<Long> formDataId, List<Long> fieldIds, SimpleEmployee employee);

    List<FormDataDetail> queryFieldValue(Long formDataId, List<Long> fieldIds);

    List<FormDataDetail>  queryFieldValue(Long formDataId, List<Long> fieldIds, SimpleEmployee employee);

    /**
     * Adds a deleteTypes list, so the caller states which deletion states to include.
     */
    List<FormDataDetail>  queryFieldValueAndDeleteTypes(Long formDataId, List<Long> fieldIds,List<Integer> deleteTypes, SimpleEmployee employee);

    /**
     * Batch writes that take the whole list at once; insert, update and update by row id are
     * separate operations.
     */
    void batchInsert(List<FormDataDetail> updateList,SimpleEmployee employee);

    void batchUpdate(List<FormDataDetail> list,SimpleEmployee employee);

    void batchUpdateByRowIds(List<FormDataDetail> list, SimpleEmployee employee);

    void saveFormDataDetails(FormData formData,SimpleEmployee employee);
    /**
     * The overloads without isNew give the caller no way to set that flag; the ones that take it
     * let the caller choose.
     */
    void saveFormDataDetails(FormData formData,SimpleEmployee employee, boolean isNew);

    void saveFormDatasDetails(List<FormData> formDatas,SimpleEmployee employee);

    void saveFormDataDetailsByRowIds(FormData formData,SimpleEmployee employee);
    /**
     * Row-id based counterpart of saveFormDataDetails, with the same pair of overloads with and
     * without isNew.
     */
    void saveFormDataDetailsByRowIds(FormData formData,SimpleEmployee employee,boolean isNew);

    void checkFormDataDetail(FormData formData,List<Long> fieldIds,SimpleEmployee employee);

    void checkFormDataDetail(FormData formData, List<Long> fieldIds, boolean isNew,SimpleEmployee employee);

    /**
     * Takes pre-built field type and field maps in place of a fieldIds list, so the caller
     * supplies the field metadata up front.
     */
    void checkFormDataDetail(FormData formData,Map<String, JSONObject> fieldTypeMap, Map<Long, FormField> fieldMap, SimpleEmployee employee);
    void checkFormDataDetail(FormData formData,Map<String, JSONObject> fieldTypeMap, Map<Long, FormField> fieldMap, boolean isNew,SimpleEmployee employee);


    /**
     * Checks a list of FormData in one call using the same maps; the SimpleFormField variant below
     * takes no employee.
     */
    void checkFormDataDetails(List<FormData> formDatas, Map<String, JSONObject> fieldTypeMap, Map<Long, FormField> fieldMap, boolean isNew, SimpleEmployee employee);

    void checkFormDataDetailsBySimpleFields(List<FormData> formDatas, Map<String, SimpleFormField> fieldMap, boolean isNew);

    /**
     * Scoped by formId and formDataId and takes the details list to check.
     */
    void checkDataDetailOptionLimit(Long formId, Long formDataId, List<FormDataDetail> details, SimpleEmployee employee);

    void saveFormSerialNumber(FormData formData, SimpleEmployee employee);
    /**
     * Argument order differs across these overloads: employee comes before isNew here, after the
     * two booleans in the next one, and after the map in the last.
     */
    void saveFormSerialNumber(FormData formData, SimpleEmployee employee, boolean isNew);

    void saveFormSerialNumber(FormData formData, boolean isCheckOrigin, boolean isNew, SimpleEmployee employee);

    void saveFormSerialNumber(Map<String, JSONObject> fieldTypeMap, FormData formData, SimpleEmployee employee, boolean isNew);

    /**
     * findFormDetails is overloaded on single versus list field ids and on form ids;
     * findFormDetailList adds a rowIds filter.
     */
    List<FormDataDetail> findFormDetails(Long formDataId, Long formId, Long fieldId, List<Long> subFormIds, SimpleEmployee employee);
    List<FormDataDetail> findFormDetails(Long formDataId, List<Long> formIds, List<Long> fieldIds, SimpleEmployee employee);
    List<FormDataDetail> findFormDetailList(Long formDataId, List<Long> formIds, List<Long> fieldIds, List<Long> rowIds, SimpleEmployee employee);
    List<FormDataDetail> findFormDetails(Long formDataId, List<Long> formIds, Long fieldId, List<Long> subFormIds, Long rowId, SimpleEmployee employee);

    /**
     * The Map variant deletes by indexList, and its ByRowIds sibling deletes by rowIds.
     */
    void deleteDataDetailMap(Long formDataId, Long formId, List<Long> fieldIds, List<Long> indexList, SimpleEmployee employee);
    void deleteDataDetailMapByRowIds(Long formDataId, Long formId, List<Long> fieldIds, List<Long> rowIds, SimpleEmployee employee);

    void deleteDataDetail(Long formDataId, Long formId, Long fieldId, List<Long> indexList);

    void deleteDataDetail(Long formDataId, Long formId, Long fieldId, List<Long> indexList, SimpleEmployee employee);

    /**
     * Deletes by row ids across a list of form ids; the next overload also narrows by field ids.
     */
    void deleteDataDetailByRowIds(Long formDataId, List<Long> formIds, List<Long> rowIds, SimpleEmployee employee);

    void deleteDataDetailByRowIds(Long formDataId, List<Long> formIds, List<Long> rowIds, List<Long> fieldIds, SimpleEmployee employee);

    /**
     * Fully batched variant: data ids, form ids, row ids and field ids are all lists.
     */
    void deleteDataDetailsAndRowIds(List<Long> formDataIds, List<Long> formIds, List<Long> rowIds, List<Long> fieldIds, SimpleEmployee employee);

    /**
     * Takes the detail records themselves instead of ids.
     */
    void deleteDataDetail(List<FormDataDetail> details, SimpleEmployee employee);

    List<FormDataDetail> getFormDataDetailByFieldId(FormData formData, Long fieldId, Long index);

    /**
     * Takes a details list as input instead of a FormData, filtering by field id and index; the
     * next two use row ids instead of an index.
     */
    List<FormDataDetail> getFormDataDetailByFieldId(List<FormDataDetail> details, Long fieldId, Long index);
    List<FormDataDetail> getFormDataDetailByComplexId(List<FormDataDetail> details, Long fieldId, Long rowId);
    List<FormDataDetail> getFormDataDetailByFieldIds(List<FormDataDetail> details, List<Long> fieldIds,List<Long> rowIds);

    void buildSignContractParams(Long formDataId, List<FormDataDetail> details, SimpleEmployee employee);

    void buildSignContractParams(List<FormDataDetail> details, SimpleEmployee employee);

    /**
     * Options of fields that keep an object (files, images, ...) get it back from its stored JSON.
     */
    List<FormDataDetail> convertFieldObj(List<FormDataDetail> details, SimpleEmployee employee);

    /**
     * 查询字段值在表中已经使用过的次数
     */
    Long getFieldValueUsedTimes(List<Long> fieldIds, Long excludeDataId, Long formId, List<String> values, SimpleEmployee employee, boolean isSystemCall);

    /**
     * fun is an Integer selector and sql is a raw String passed through, so callers must build
     * that string themselves; isSystemCall is a separate flag.
     */
    BigDecimal getFieldValuesFun(List<Long> fieldIds, Integer fun, Long excludeDataId, Long formId, String sql, SimpleEmployee employee, boolean isSystemCall);

    /**
     * The overloads without isSystemCall give the caller no way to set that flag.
     */
    Long getFieldValueUsedTimes(List<Long> fieldIds, Long excludeDataId, Long formId, List<String> values, SimpleEmployee employee);

    BigDecimal getFieldValuesFun(List<Long> fieldIds, Integer fun, Long excludeDataId, Long formId, String sql, SimpleEmployee employee);

    List<FormDataDetail> getDetailsByRowIds(FormDataSearchEntity searchEntity, SimpleEmployee employee);

    /*
     * 根据rowId从数据表查询ids对应多明细的数据
     * */
    List<FormDataDetail> getDetailsByRowIdsNotDecrypt(FormDataSearchEntity search, SimpleEmployee employee);

    /**
     * Adds deleteTypes filtering, carried inside the search entity.
     */
    List<FormDataDetail> getDetailsByRowIdsAndDeleteTypes(FormDataSearchEntity searchEntity, SimpleEmployee employee);

    /**
     * Each match method returns rows as string-keyed maps, so callers read values by key rather
     * than through typed fields.
     */
    List<Map<String, Object>> listMatchRowDataByContent(Long formId, List<FormDataDetailDto> fieldDetails, List<String> tableKeyList, Long formDataId, Long subFormId, DataQueryCondition rule, SimpleEmployee employee);

    List<Map<String, Object>> listMatchRowDatasByContent(Long targetFormId, List<FormDataMatchRowDatasParam> paramList, SimpleEmployee employee);

    List<Map<String, Object>> listMatchDataIdByContent(Long formId, Map<Long, List<FormDataDetailDto>> fieldDetailsMap, DataQueryCondition rule, SimpleEmployee employee);

    /**
     * Extends the previous overload with a formParams map for extra query values.
     */
    List<Map<String, Object>> listMatchDataIdByContent(Long formId, Map<Long, List<FormDataDetailDto>> fieldDetailsMap, DataQueryCondition rule, Map<String, Object> formParams, SimpleEmployee employee);

    List<Map<String, Object>> listMatchDataByContent(Long formId, List<ValidationFieldParams> fieldValue, SimpleEmployee employee);

    /**
     * 根据rowIds查新表details，已经根据index排序
     */
    List<FormDataDetail>  getNewFormDataDetails(Long formDataId, List<Long> rowIds, Integer contentType, SimpleEmployee employee);

    /**
     * Returns a FormData, and the batch form returns a list of FormData for a list passed in.
     */
    FormData getDepartmentAllPath(FormData formData, SimpleEmployee employee);

    FormData getFolderAllPath(Long formId,FormData formData, SimpleEmployee employee);

    List<FormData> batchGetDepartmentAllPath(List<FormData> formDatas, SimpleEmployee employee);

    /**
     * 从表字段id查明细表，聚合成map返回
     */
    Map<String,Object> listRowIdsBySubFormIds(List<Long> subIds, List<Long> fids,FormDataSearchEntity fds,  SimpleEmployee employee);

    /**
     * Keyed by a Long in the result, unlike listRowIdsBySubFormIds, which returns a string-keyed
     * map of objects.
     */
    Map<Long, List<FormDataDetail>> listSimpleDataDetailsBySubFormIds(List<Long> subIds, List<Long> fids, FormDataSearchEntity fds, SimpleEmployee employee);

    /**
     * 更新表内容字段包含更新时间，发起人，审批人
     */
    void updateFormTableData(List<FormData> datas, SimpleEmployee employee);

    /**
     * Returns nothing, so its effect shows only on the FormData passed in or through other side
     * effects.
     */
    void checkAndSetRowId(FormData formData, SimpleEmployee employee);

    /**
     * Returns a boolean for the given details list.
     */
    boolean checkFormDataDetailsCorrect(List<FormDataDetail> formDataDetails, SimpleEmployee employee);

    /**
     * 根据数据id查新表的数据包含从表
     */
    Map<Long, List<RowDataDto>> listDataDetailsByDataIds(FormDataSearchEntity fds, SimpleEmployee employee);

    /**
     * Same inputs as getByNewMap; the name marks that this variant skips decryption.
     */
    List<FormDataDetail> getByNewMapNotDecrypt(Map<String, Object> params, Boolean isMain, SimpleEmployee employee);

    /**
     * 分页查询字段明细
     */
    Page<FormDataDetail> listFormDataDetailsByPage(Long subFormId, Long formId, Long subId, List<Long> fieldIds, Page<FormDataDetail> page, SimpleEmployee employee);

    /**
     * 根据fid更新值行为0的值
     */
    void updateDetailRowIdByFormId(Long formId, SimpleEmployee employee);
}
