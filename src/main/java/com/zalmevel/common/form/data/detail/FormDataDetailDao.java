/*
 * Declares MyBatis mapper operations over form data detail records, addressed by form data id,
 * field id, sub form id, row id and data index, plus serial number records and the matching
 * queries that validation callers use. Each method's SQL is found by the method name, and every
 * @Param value is the placeholder name that SQL reads, so Java parameter names can change freely
 * while the @Param strings cannot. The @Sharding annotation names FormDataSharding as the
 * converter. Most methods bind the caller's SimpleEmployee as employee; batchInsertFormDataSerial
 * takes none, and the two paging methods at the end take a tenantKey string instead.
 */
package com.zalmevel.common.form.data.detail;

import com.zalmevel.common.form.component.editable.SerialNumber;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.serial.OptionSerialDto;
import com.zalmevel.common.form.param.FormDataMatchRowDatasParam;
import com.zalmevel.common.form.param.ValidationFieldParams;
import com.zalmevel.common.form.searchentity.FormDataDeatilSearchEntity;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.core.orm.shard.Sharding;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * FormDataDetailDao
 *
 */
@Mapper
@Sharding(converter = "FormDataSharding")
public interface FormDataDetailDao {

    /**
     * Single-record lookup; a MyBatis method returning one object fails if its SQL matches more
     * than one row.
     */
    FormDataDetail getById(@Param("id") Long id, @Param("employee") SimpleEmployee employee);

    /**
     * The limit is a boxed Integer, so null can be bound; how the SQL treats a null limit is
     * decided by the mapping.
     */
    List<FormDataDetail> getByRowId(@Param("rowId") Long rowId, @Param("fieldId") Long fieldId, @Param("employee") SimpleEmployee employee,@Param("limit") Integer limit);

    /**
     * Insert and update both bind the detail under the name entity, so their SQL reads fields as
     * entity properties.
     */
    void insert(@Param("entity") FormDataDetail formDataDetail, @Param("employee") SimpleEmployee employee);

    void update(@Param("entity") FormDataDetail formDataDetail, @Param("employee") SimpleEmployee employee);

    /**
     * Single-id delete; deleteByIds, deleteByFormDataId and deleteByMap cover the id list,
     * per-entry and map-condition cases.
     */
    void delete(@Param("id") Long id, @Param("employee") SimpleEmployee employee);

    /**
     * Batch insert and batch update bind the list as dataDetailList; an empty list reaches the SQL
     * as it is, and whether that yields valid SQL depends on the mapping.
     */
    void batchInsert(@Param("dataDetailList") List<FormDataDetail> formDataDetails, @Param("employee") SimpleEmployee employee);

    void batchUpdate(@Param("dataDetailList") List<FormDataDetail> formDataDetails, @Param("employee") SimpleEmployee employee);

    /**
     * Shares the dataDetailList binding with batchUpdate; only the SQL behind the two names
     * differs.
     */
    void batchUpdateByRowIds(@Param("dataDetailList") List<FormDataDetail> formDataDetails, @Param("employee") SimpleEmployee employee);

    List<FormDataDetail> getByFieldInfo(@Param("formDataId") Long id,@Param("notLoadingTableData") int count,  @Param("fieldIds") List<Long> componentIds, @Param("employee") SimpleEmployee employee);

    /**
     * List form of the lookup by form data id, bound as formDataIds.
     */
    List<FormDataDetail> getByFormDataIds(@Param("formDataIds") List<Long> formDataIds, @Param("employee") SimpleEmployee employee);

    /**
     * 根据表单数据id获取具体的字段明细内容
     *
     * @param id
     * @param employee
     * @return
     */
    List<Long> getSubFormIdsByFormData(@Param("formDataId") Long id, @Param("employee") SimpleEmployee employee);

    /**
     * 获取最大的子表索引值
     *
     * @param id
     * @param employee
     * @return
     */
    List<Map<Object, Object>> getMaxSubFormIndex(@Param("formDataId") Long id, @Param("formLayoutId") Long layoutId, @Param("employee") SimpleEmployee employee);

    /**
     * Single-id and list forms of deletion by form data id; the list form below binds formDataIds.
     */
    void deleteByFormDataId(@Param("formDataId") Long id, @Param("employee") SimpleEmployee employee);

    void deleteByFormDataIds(@Param("formDataIds") List<Long> ids, @Param("employee") SimpleEmployee employee);

    /**
     * 根据id和子表id清除对应明细
     * @param id
     * @param subFormId
     * @param employee
     */
    void deleteByFormDataIdSubFormIds(@Param("formDataId") Long id, @Param("subFormIds") List<Long> subFormId, @Param("employee") SimpleEmployee employee);

    /**
     * 根据条件清除对应明细
     * @param params
     * @param employee
     */
    void deleteByMap(@Param("map") Map params, @Param("employee") SimpleEmployee employee);

    /**
     * Removes details by their own ids, bound as ids.
     */
    void deleteByIds(@Param("ids") List<Long> ids, @Param("employee") SimpleEmployee employee);

    /**
     * 根据formData和subeFormData的rowId+columnid,获取对应明细
     */
    List<FormDataDetail> getByMap(@Param("map") Map params, @Param("employee") SimpleEmployee employee);

    /**
     * The Java parameter is named idList but is a raw Map bound as map, the same binding name that
     * getByMap and deleteByMap use.
     */
    List<FormDataDetail> getBatchData(@Param("map") Map idList, @Param("employee") SimpleEmployee employee);

    /**
     * 查询当前数据的字段信息列表
     *
     * @param formDataId
     * @param employee
     * @return
     */
    List<Long> getFieldsByFormData(@Param("formDataId") Long formDataId, @Param("employee") SimpleEmployee employee);

    /**
     * Takes lists for both data ids and field ids, unlike the two methods below, which take one
     * formDataId.
     */
    List<FormDataDetail> queryDetailByFormDataAndFieldId(@Param("dataIds") List<Long> dataIds, @Param("fieldIds") List<Long> fieldIds,
                                                         @Param("employee") SimpleEmployee employee);

    /**
     * Has the same bindings as queryAllDetailAndSubByFormDataAndFieldId; only the SQL behind each
     * name differs.
     */
    List<FormDataDetail> queryAllDetailByFormDataAndFieldId(@Param("formDataId") Long dataId,@Param("fieldIds") List<Long> fieldIds,
                                                            @Param("employee") SimpleEmployee employee);

    List<FormDataDetail> queryAllDetailAndSubByFormDataAndFieldId(@Param("formDataId") Long dataId,@Param("fieldIds") List<Long> fieldIds,
                                                                       @Param("employee") SimpleEmployee employee);

    /**
     * Binds componentIds as fieldIds; the variants below add deleteTypes, rowIds or dataIndexs
     * bindings to this same formDataId, subFormIds and fieldIds set.
     */
    List<FormDataDetail> getByFormDataIdAndField(@Param("formDataId") Long formDataId, @Param("subFormIds") List<Long> subFormIds,
                                                 @Param("fieldIds") List<Long> componentIds,
                                                 @Param("employee") SimpleEmployee employee);

    /**
     * The deleteTypes are Integers, unlike the Long id lists around them.
     */
    List<FormDataDetail> getByFormDataIdAndFieldByDeleteTypes(@Param("formDataId") Long formDataId, @Param("subFormIds") List<Long> subFormIds,
                                                              @Param("fieldIds") List<Long> componentIds,@Param("deleteTypes") List<Integer> deleteTypes,
                                                              @Param("employee") SimpleEmployee employee);

    /**
     * Adds a rowIds filter to the formDataId, subFormIds and fieldIds set.
     */
    List<FormDataDetail> getByFormDataIdAndFieldAndRowIds(@Param("formDataId") Long formDataId, @Param("subFormIds") List<Long> subFormIds,
                                                          @Param("fieldIds") List<Long> componentIds, @Param("rowIds") List<Long> rowIds,
                                                          @Param("employee") SimpleEmployee employee);

    /**
     * Among the row-id variants, the only one that takes a list of form data ids rather than one.
     */
    List<FormDataDetail> getByDataDetailsByRowIds(@Param("formDataIds") List<Long> formDataIds, @Param("subFormIds") List<Long> subFormIds,
                                                  @Param("fieldIds") List<Long> componentIds,
                                                  @Param("rowIds") List<Long> rowIds,
                                                  @Param("employee") SimpleEmployee employee);

    /**
     * The dataIndexs here are Longs, while queryDetailByFieldIdAndDataId binds a single dataIndex
     * as an Integer.
     */
    List<FormDataDetail> getByFormDataIdAndFieldAndRowIdsORDataIndexs(@Param("formDataId") Long formDataId, @Param("subFormIds") List<Long> subFormIds,
                                                                      @Param("fieldIds") List<Long> componentIds, @Param("rowIds") List<Long> rowIds,
                                                                      @Param("dataIndexs") List<Long> dataIndexs,
                                                                      @Param("employee") SimpleEmployee employee);

    /**
     * Combines the rowIds, dataIndexs and deleteTypes filters in one statement.
     */
    List<FormDataDetail> getByFormDataIdAndFieldAndRowIdsORDataIndexsDeleteTypes(@Param("formDataId") Long formDataId, @Param("subFormIds") List<Long> subFormIds,
                                                                                 @Param("fieldIds") List<Long> componentIds, @Param("rowIds") List<Long> rowIds,
                                                                                 @Param("dataIndexs") List<Long> dataIndexs, @Param("deleteTypes") List<Integer> deleteTypes,
                                                                                 @Param("employee") SimpleEmployee employee);

    /**
     * The search entity is bound as entity, so its SQL reads its conditions from entity
     * properties.
     */
    List<FormDataDetail> listBySearchEntity(@Param("entity") FormDataDeatilSearchEntity entity, @Param("employee") SimpleEmployee employee);

    /**
     * Uses a FormDataDetail as the query example, bound as dataDetail.
     */
    List<FormDataDetail> getByDataDetail(@Param("dataDetail") FormDataDetail dataDetail, @Param("employee") SimpleEmployee employee);

    /**
     * The FormData argument is named detail in Java but bound as formData; if the mapping is an
     * insert, update or delete statement, the int return carries the affected-row count MyBatis
     * reports.
     */
    int saveSerialNumber(@Param("id") Long serialId, @Param("serialNumber") SerialNumber serialNumber, @Param("formData") FormData detail, @Param("employee") SimpleEmployee employee);

    /**
     * insertSerial, updateSerialDateContent and selectSerial each work on a single FormDataSerial
     * record; the batch forms appear further down.
     */
    void insertSerial(@Param("serial") FormDataSerial serial, @Param("employee") SimpleEmployee employee);

    /**
     * Passes the date content through unchanged as a String bound as dateContent.
     */
    void updateSerialDateContent(@Param("serialId") Long serialId, @Param("dateContent") String dateContent, @Param("employee") SimpleEmployee employee);

    /**
     * The Long parameter named formData is bound as formData, and optionId is a String rather than
     * a Long; the single-object return fits a query matching at most one row, since MyBatis raises
     * an error when a single-result method gets several.
     */
    FormDataSerial selectSerial(@Param("formData") Long formData, @Param("fieldId") Long fieldId, @Param("optionId") String optionId, @Param("employee") SimpleEmployee employee);

    /**
     * Fields are split into noSubFormFields and subFormFields lists, so the SQL can treat the two
     * groups apart.
     */
    List<FormDataDetail> queryContentByFormDataAndField(@Param("formDataId") Long formDataId, @Param("noSubFormFields") List<Long> noSubFormFields,
                                                        @Param("subFormFields") List<Long> subFormFields, @Param("employee") SimpleEmployee employee);

    /**
     * 根据数据id，获取字段上的数据id集合(fieldIds为空时查出所有）
     * @param formDataIds
     * @param fieldIds
     * @param employee
     * @return
     */
    List<FormDataDetail> getByFormDataIdsAndField(@Param("formDataIds") Set<Long> formDataIds,
                                                  @Param("fieldIds") Set<Long> fieldIds, @Param("needField") boolean needField,
        @Param("employee") SimpleEmployee employee);

    /**
     * Single-key form; getByFormDataAndKeys takes a list whose Java name is componentKey but whose
     * binding is componentKeys.
     */
    List<FormDataDetail> getByFormDataAndKey(@Param("formDataId") Long formDataId,@Param("componentKey") String componentKey,
                                             @Param("employee") SimpleEmployee employee);

    List<FormDataDetail> getByFormDataAndKeys(@Param("formDataId") Long formDataId,@Param("componentKeys") List<String> componentKey,
                                             @Param("employee") SimpleEmployee employee);
    /**
     * 根据 formdata-id、fieldId查询内容
     * @param dataId
     * @param fieldId
     * @param employee
     * @return
     */
    FormDataDetail queryDetailByFieldIdAndDataId(@Param("dataId") Long dataId, @Param("fieldId") Long fieldId,
        @Param("subFormId") Long subFormId, @Param("dataIndex") Integer dataIndex, @Param("employee") SimpleEmployee employee);

    /**
     * 根据formdataId来寻找内容
     *
     * @param dataId
     * @param employee
     * @return
     */
    List<FormDataDetail> getDataDetailsAndFieldByFormData(@Param("formDataId") Long dataId, @Param("employee") SimpleEmployee employee);

    /**
     * The statusList narrows the getDataDetailsAndFieldByFormData lookup to the given Integer
     * status values.
     */
    List<FormDataDetail> getDataDetailsAndFieldByFormDataAndStatus(@Param("formDataId") Long dataId,@Param("statusList") List<Integer> statusList, @Param("employee") SimpleEmployee employee);

    /**
     * 统计字段值使用次数（是个精确匹配，没模糊匹配）
     * @param fieldList 要统计的字段内容
     * @return 总次数
     */
    Long getFieldValueUsedTimes(@Param("formDataIds") List<Long> list, @Param("formId") Long formId, @Param("fieldId") Long fieldId,
                                @Param("fieldValues") List<String> fieldList, @Param("employee")SimpleEmployee employee,
                                @Param("isExcludeDataId") boolean isExcludeDataId);


    /**
     *
     * @param list
     * @param pointSize 小数位数
     * @param formId
     * @param fieldId
     * @param funType 函数(SUM：求和  AVG：求平均值  COUNT：求计数)
     * @param employee
     * @param isExcludeDataId 是否排除该id
     * @return 计算结果
     */
    BigDecimal getFieldValuesFun(@Param("formDataIds") List<Long> list, @Param("pointSize") Integer pointSize, @Param("formId") Long formId, @Param("fieldId") Long fieldId,
                                 @Param("funType") String funType, @Param("employee")SimpleEmployee employee, @Param("isExcludeDataId") boolean isExcludeDataId);

    /**
     * 根据数据id删除是否删除明细表
     * @param id
     * @param employee
     */
    void updateDetailDeleteByDataId(@Param("formDataId") Long id, @Param("employee")SimpleEmployee employee);

    /**
     * 根据指定内容，获取对应明细
     * @param dtos
     * @param subFormId
     * @param employee
     * @return
     */
    List<Map<String,Object>> listMatchRowDataByContent(@Param("detailDtos") List<FormDataDetailDto> dtos, @Param("inDataIndexs") List<String> dataIndexs,
                                          @Param("subFormId") Long subFormId,@Param("formDataId") Long formDataId, @Param("oldDataQueryCondition") String oldDataQueryCondition,
                                          @Param("employee")SimpleEmployee employee);

    /**
     * 根据指定内容，获取对应明细
     * @param params
     * @param employee
     * @return
     */
    List<Map<String,Object>> listMatchRowDatasByContent(@Param("paramList") List<FormDataMatchRowDatasParam> params,
                                                            @Param("employee")SimpleEmployee employee);


    /**
     * 根据指定内容，获取对应明细
     * @param dtos
     * @param subFormId
     * @param employee
     * @return
     */
    List<Map<String,Object>> listMatchDataIdByContent(@Param("detailDtos") Map<Long, List<FormDataDetailDto>> dtos, @Param("subFormId") Long subFormId,
                                          @Param("formId") Long formId, @Param("oldDataQueryCondition") String oldDataQueryCondition,
                                          @Param("employee")SimpleEmployee employee);


    /**
     * 根据条件获取数据集合
     * @param validationFieldList
     * @param formId
     * @param employee
     * @return
     */
    List<Map<String,Object>> listMatchDataByContent(@Param("params")List<ValidationFieldParams> validationFieldList, @Param("formId") Long formId,@Param("employee") SimpleEmployee employee);


    /**
     * 批量校验时候，判断哪些数据重复了
     * @param validationFieldList
     * @param formId
     * @param employee
     * @return
     */
    List<Map<String, Object>> listBatchMatchDataByContent(@Param("params") List<ValidationFieldParams> validationFieldList, @Param("formId") Long formId,@Param("employee") SimpleEmployee employee);



    /**
     *
     * @param fieldContents
     * @return
     */
    List<Map<String, Object>> listBatchUniqueFieldContent(@Param("formId") Long formId,@Param("fieldContents") Map<Long, Set<String>> fieldContents,@Param("dataIds") Set<Long> dataIds,@Param("employee") SimpleEmployee employee);


    /**
     * 根据传入的表单数据id、子表id获取指定行id
     * @param formDataIds
     * @param subFormIds
     * @param entity
     * @param employee
     * @return
     */
    List<Map<String,Object>> listRowIdBySubFormIds(@Param("formDataIds") List<Long> formDataIds, @Param("subFormIds") List<Long> subFormIds,
                                                          @Param("entity") FormDataSearchEntity entity, @Param("employee") SimpleEmployee employee);
    /**
     * 查询流水号
     * @param serialNumber
     * @param employee
     * @return
     */
    Integer getLatestSerialWithNoOptionId(@Param("serialNumber") SerialNumber serialNumber,@Param("employee") SimpleEmployee employee);

    /**
     * 查询流水号
     * @param fieldId
     * @param serialNumber
     * @param optionIdList
     * @param employee
     * @return
     */
    List<OptionSerialDto> getLatestSerialWithOptionId(@Param("fieldId") String fieldId, @Param("serialNumber") SerialNumber serialNumber,
                                                      @Param("optionIdList") List<String> optionIdList, @Param("employee") SimpleEmployee employee);

    /**
     *
     * @param formDataSerialList
     */
    void batchInsertFormDataSerial(@Param("formDataSerialList") List<FormDataSerial> formDataSerialList);


    /**
     * 保存流水号
     * @param dataDetailList
     * @param employee
     */
    void batchInsertSerialNumber(@Param("dataDetailList") List<FormDataDetail> dataDetailList, @Param("employee") SimpleEmployee employee);

    /**
     * 查询流水号
     * @param formDataIdList
     * @param fieldId
     * @param employee
     * @return
     */
    List<FormDataSerial> getLatestSerialWithNoOptionIdByDataId(@Param("formDataIdList") List<Long> formDataIdList, @Param("fieldId") String fieldId,
                                                               @Param("employee") SimpleEmployee employee);
    /**
     * 查询流水号
     * @param formDataIdList
     * @param fieldId
     * @param optionId
     * @param employee
     * @return
     */
    List<FormDataSerial>  getLatestSerialWithOptionIdByFormDataId(@Param("formDataIdList") List<Long> formDataIdList, @Param("fieldId") String fieldId,
                                                                   @Param("optionId") String optionId, @Param("employee") SimpleEmployee employee);


    /**
     * Updates serial numbers from SerialNumber objects bound as serialNumberList, unlike
     * batchInsertSerialNumber, which takes details.
     */
    void	batchUpdateSerialNumber(@Param("serialNumberList") List<SerialNumber> serialNumberList, @Param("employee") SimpleEmployee employee);

    /**
     * Deletes details for many form data ids but for only one field id.
     */
    void	deleteByFormDataIdsAndFieldId(@Param("formDataIds") List<Long> formDataIds, @Param("fieldId") Long fieldId,
                                          @Param("employee") SimpleEmployee employee);

	/**
	 * Returns raw column maps whose keys are the column names the SQL selects; optionComponentKeys
	 * is a String list, unlike the Long id lists.
	 */
	List<Map<String,Object>> listRowDataByDataIds(@Param("formDataIds") List<Long> formDataIds, @Param("optionComponentKeys") List<String> optionComponentKeys,
                                                      @Param("entity") FormDataSearchEntity entity, @Param("employee") SimpleEmployee employee);

    /**
     * 用于分段处理性能问题数据
     * @param formId
     * @param page
     * @return
     */
    List<Long> listRowIdByPage(@Param("formId") Long formId,@Param("subFormId") Long subFormId,@Param("dataId") Long dataId,
        @Param("fieldIds") List<Long> fieldIds,@Param("tenantKey") String tenantKey , @Param("page")Page page);

    /**
     * Uses the same formId, subFormId, dataId, fieldIds and tenantKey bindings as listRowIdByPage,
     * with a rowIds list in place of the Page, so the ids a page returns can be passed straight
     * in.
     */
    List<FormDataDetail> listFormDataByPage(@Param("formId") Long formId,@Param("subFormId") Long subFormId,
        @Param("dataId") Long dataId,@Param("fieldIds") List<Long> fieldIds,@Param("tenantKey") String tenantKey,
        @Param("rowIds") List<Long> rowIds);

    /**
     * Takes only formId and employee and returns nothing, so no affected-row count reaches the
     * caller.
     */
    void updateNewRowId(@Param("formId") Long formId,@Param("employee") SimpleEmployee employee);
}
