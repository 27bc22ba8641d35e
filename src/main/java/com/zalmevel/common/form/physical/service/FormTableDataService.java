package com.zalmevel.common.form.physical.service;

import com.zalmevel.common.form.component.editable.SerialNumber;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataRedundancyDto;
import com.zalmevel.common.form.dto.data.RowDataDto;
import com.zalmevel.common.form.interfaces.BaseDefaultInterface;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.param.FormDataMatchRowDatasParam;
import com.zalmevel.common.form.param.FormDataRedundancyParam;
import com.zalmevel.common.form.param.FunDataParam;
import com.zalmevel.common.form.param.ValidationFieldParams;
import com.zalmevel.common.form.physical.entity.FormDataPhysical;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.entity.FormTableColumnData;
import com.zalmevel.common.form.physical.entity.FormTableDynamic;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public interface FormTableDataService extends
		BaseDefaultInterface {
	/**
	 * 
	 * @Title: saveDataInPhysicalTable @Description: 把数据存到对应的物理表中 @param @param
	 * fd 数据 @return void @ throws
	 */
	public void saveDataInPhysicalTable(FormDataPhysical fd, SimpleEmployee params, Boolean isSynData);

	public void batchSaveRowsDataInPhysicalTable(List<FormDataPhysical> fds, SimpleEmployee loginUser);

	/**
	 * isSynData is a primitive boolean here, so it can never be null. In saveDataInPhysicalTable
	 * and saveData it is a nullable Boolean.
	 */
	public void batchSaveRowsDataInPhysicalTable(List<FormDataPhysical> fds, boolean isSynData, SimpleEmployee loginUser);

	/**
	 * The third flag here is isJob, not isSynData. As a Boolean object it may be null.
	 */
	public void updateDataInPhysicalTable(FormDataPhysical fd, SimpleEmployee params, Boolean isJob);

	// 根据请求参数获取获取该整张表单的所有表单的所有字段名 fieldname 和值 columnValue。
	public FormData saveData(FormDataPhysical fd, SimpleEmployee params, Boolean isSynData);

	/**
	 * Takes isJob like updateDataInPhysicalTable and returns the resulting FormData.
	 */
	public FormData saveFieldData(FormDataPhysical fd, SimpleEmployee params, Boolean isJob);

	/**
	 * 批量存储里面的物理字段数据
	 * 
	 * @param datas
	 * @return
	 */
	@Deprecated
	public List<FormDataPhysical> saveFieldColumnDatas(List<FormDataPhysical> datas, SimpleEmployee params);

	/**
	 * REQUIRES_NEW suspends any caller transaction and runs the cleanup in its own transaction.
	 * Its commit therefore does not depend on whether the caller later rolls back.
	 */
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public void cleanOldData(Long formId, SimpleEmployee params);




	@Deprecated
	/**
	 * 具体实现前往子类查看
	 */
	public FormData findFormData(Long id, SimpleEmployee loginUser);

	/**
	 * formId comes before id, and both are Long. Swapping them still compiles, so check the
	 * argument order at every call.
	 */
	public FormData findFormDataNew(Long formId, Long id, SimpleEmployee loginUser);

	@Deprecated
	public FormData findFormDataNewFormat(Long id, SimpleEmployee loginUser);

	/**
	 * Current form of findFormDataNewFormat; the deprecated overload takes only the data id.
	 */
	public FormData findFormDataNewFormat(Long formId, Long id, SimpleEmployee loginUser);

	/**
	 * Three overloads select data by id list, by id list narrowed by subRowIds, or by a search
	 * entity.
	 */
	public List<FormData> findAllFormDataList(List<Long> dataIds, SimpleEmployee employee);

	public List<FormData> findAllFormDataList(List<Long> dataIds, SimpleEmployee employee, List<Long> subRowIds);

	public List<FormData> findAllFormDataList(FormDataSearchEntity entity, SimpleEmployee employee);

	/**
	 * Paged lookup. The caller supplies the Page, and fieldsConfig is passed through as a string.
	 */
	public Page<FormData> findAllFormDataPage(Long formId, Long dataId, Long fieldId, SimpleEmployee loginUser,
			List<Long> rowIds, Page<FormData> page, String fieldsConfig);

	@Deprecated
	public FormData findFormData(Long id, SimpleEmployee loginUser, boolean isRequest);

	public FormData findFormDataNew(Long formId, Long id, SimpleEmployee loginUser, boolean isRequest);

	/**
	 *
	 * @param id
	 * @param loginUser
	 * @param isRequest
	 * @param rowIndexs
	 * @param fieldId
	 * @param columnParams
	 * @return
	 */
	@Deprecated
	public FormData findFormData(Long id, SimpleEmployee loginUser, boolean isRequest, List<Long> rowIndexs,
			Integer fieldId, List<String> columnParams);

	/**
	 * fieldId is an Integer here, while the neighbouring methods use Long for ids.
	 */
	public FormData findFormDataNew(Long formId, Long id, SimpleEmployee loginUser, boolean isRequest, List<Long> rowIndexs,
			Integer fieldId, List<String> columnParams);

	@Deprecated
	public FormData findFormDataByStatus(Long id, SimpleEmployee loginUser, List<Integer> status);

	/**
	 * Restricts the result to the given status values.
	 */
	public FormData findFormDataByStatusNew(Long formId, Long id, SimpleEmployee loginUser, List<Integer> status);

	@Deprecated
	public FormData findFormData(Long id, SimpleEmployee loginUser, boolean isRequest, List<Long> rowIndexs);

	public FormData findFormDataNew(Long formId, Long id, SimpleEmployee loginUser, boolean isRequest, List<Long> rowIndexs);

	@Deprecated
	public FormData findFormData(Long id, SimpleEmployee loginUser, boolean isRequest, List<Long> rowIndexs, List<Long> tableIndexs);

	/**
	 * rowIndexs narrows rows and tableIndexs narrows tables. Both lists are Long and adjacent, so
	 * order matters.
	 */
	public FormData findFormDataNew(Long formId, Long id, SimpleEmployee loginUser, boolean isRequest, List<Long> rowIndexs, List<Long> tableIndexs);

	@Deprecated
	public FormData findFormDataAndDeleteTypes(Long id, SimpleEmployee loginUser, List<Integer> status, boolean isRequest, List<Long> rowIndexs, List<Long> tableIndexs);

	/**
	 * 具体实现前往子类查看
	 */
	public FormData findFormDataAndDeleteTypesNew(Long formId, Long id, SimpleEmployee loginUser, List<Integer> status, boolean isRequest, List<Long> rowIndexs, List<Long> tableIndexs);

	@Deprecated
	public List<FormData> findFormDatas(List<Long> ids, SimpleEmployee loginUser, boolean isRequest, List<Long> rowIndexs, List<String> omitIndex, List<Long> fieldId);

	/**
	 * fieldId is a List<Long> despite its singular name. omitIndex lists entries to leave out.
	 */
	public List<FormData> findFormDatasNew(Long formId, List<Long> ids, SimpleEmployee loginUser, boolean isRequest, List<Long> rowIndexs, List<String> omitIndex,
			List<Long> fieldId);

	@Deprecated
	public FormData findFormDataNewFormat(Long id, SimpleEmployee loginUser, List<Long> rowIndexs, List<String> omitIndex);

	public FormData findFormDataNewFormat(Long formId, Long id, SimpleEmployee loginUser, List<Long> rowIndexs, List<String> omitIndex);

	@Deprecated
	public FormData findFormDataByComponentKeys(Long id, SimpleEmployee loginUser, boolean isRequest, List<String> componentKeys);

	/**
	 * Limits the loaded data to the listed component keys.
	 */
	public FormData findFormDataByComponentKeysNew(Long formId, Long id, SimpleEmployee loginUser, boolean isRequest, List<String> componentKeys);

	/**
	 * Takes a main-table index, sub-table indexes and a single field column, with no form id.
	 */
	FormData findPointFormData(Long mainTableIndex, SimpleEmployee loginUser, List<Long> subTableIndexs, String fieldColumn);

	/**
	 * 需要传递field
	 * 
	 * @param diliRow
	 * @param loginUser
	 */
	public void updateDynamicTableOneRow(String tableName, FormTableDynamic diliRow, SimpleEmployee loginUser);

	/**
	 * Multi-row counterpart of updateDynamicTableOneRow. One tableName applies to every row in the
	 * list.
	 */
	public void updateDynamicTableMultiRows(String tableName, List<FormTableDynamic> diliRows, SimpleEmployee loginUser);

	/**
	 * 根据选项来查询选中的数量
	 * 
	 * @param tableId
	 * @param columnId
	 * @param opions
	 * @return
	 */
	public List<Map<String, Object>> selectOptionCounts(Long tableId, Long columnId, List<Long> opions, SimpleEmployee loginUser);

	@Deprecated
	public List<Map<String, Object>> getFormData(Long id, SimpleEmployee loginUser);

	public FormDataDetail updateSerialnumberByRowId(FormData processData, SimpleEmployee loginUser, SerialNumber model);

	/**
	 * isNeedToOld also appears on the other row-deletion methods and is passed through unchanged.
	 */
	public void deleteDataByRowId(Long formId, Long id, SimpleEmployee loginUser, boolean isNeedToOld);

	@Deprecated
	public void deleteDataByRowIds(List<Long> ids, Long formId, SimpleEmployee loginUser, boolean isNeedToOld);

	/**
	 * ids comes before formId here. This is the reverse of deleteDatas(formId, ids, ...), and both
	 * are Long types, so check the order.
	 */
	public void deleteDatasByRowIds(List<Long> ids, Long formId, List<Long> rowIds, SimpleEmployee loginUser, boolean isNeedToOld);

	@Deprecated
	/**
	 * 内部方法
	 */
	public void deleteDataByTableName(Long formId, SimpleEmployee loginUser);

	/**
	 * id then formId, both Long. A swapped call compiles silently.
	 */
	public void deleteDataByTableName(Long id, Long formId, SimpleEmployee loginUser);

	/**
	 * List form of the single-id overload above.
	 */
	public void deleteDataByTableName(List<Long> ids, Long formId, SimpleEmployee loginUser);

	@Deprecated
	public void deleteDatas(List<Long> ids, SimpleEmployee loginUser, boolean isNeedToOld);

	/**
	 * formId-first replacement for the deprecated deleteDatas.
	 */
	public void deleteDatas(Long formId, List<Long> ids, SimpleEmployee loginUser, boolean isNeedToOld);

	@Deprecated
	public List<Map<?, ?>> getAllFormDataByTableName(List<FormTable> tables, SimpleEmployee loginUser);

	/**
	 * 根据DataId 查询Form
	 *
	 * @param formDataId
	 * @param loginUser
	 * @return
	 */
	public Form getFormByDataId(Long formDataId, SimpleEmployee loginUser);

	/**
	 * 获取某表单数据的条数
	 * @param formId
	 * @param loginUser
	 * @return
	 */
	@Deprecated
	public int getFormDataCount(Long formId, SimpleEmployee loginUser);

	/**
	 * 根据formData更新表数据
	 *
	 * @param fd
	 * @param params
	 */
	public void updateTableByFormData(FormDataPhysical fd, SimpleEmployee params);

	/**
	 * 将旧数据生成至物理表中
	 *
	 * @param formId
	 * @param loginUser
	 */
	public void changeOldDataToPhysical(Long formId, SimpleEmployee loginUser);

	/**
	 * 查询主表所有行的序号（用于序号组件重置）
	 * 
	 * @param formId
	 * @param loginUser
	 * @return
	 */
	@Deprecated
	public List<Double> getRowIndexList(Long formId, SimpleEmployee loginUser);

	/**
	 * 查询主表和子从表中最大的rowId
	 * 
	 * @param formId
	 * @param mainTableIndex
	 * @param loginUser
	 * @return
	 */
	public List<Map<String, Object>> getTableFormDataIndex(Long formId, Long mainTableIndex, SimpleEmployee loginUser);

	/**
	 * Adds isDeleteData to the lookup of the largest row ids in the main and sub tables.
	 */
	public List<Map<String, Object>> getTableFormDataIndex(Long formId, Long mainTableIndex, boolean isDeleteData, SimpleEmployee loginUser);

	/**
	 * @description：查询datas中的rowId集合在主表中对应的rowId
	 * @param: datas
	 * @return: java.util.Map<java.lang.String, java.lang.Long>
	 */
	@Deprecated
	public Map<String, Long> listMainTableRowIds(List<Long> datas, Long subFormId, SimpleEmployee loginUser);

	/**
	 * 设置字段数据与行基础数据设置
	 * 
	 * @param dynamicRow
	 * @param fields
	 * @param loginUser
	 */
	public void fillCompleteData(FormTableDynamic dynamicRow, List<FormTableField> fields, SimpleEmployee loginUser);

	public void fillCompleteData(FormDataPhysical dynamicRow, Long formId, List<Long> diliFields, SimpleEmployee loginUser);

	/**
	 * Same as the overload above, plus a fieldConfig map with Long keys.
	 */
	public void fillCompleteData(FormDataPhysical data, Long formId, List<Long> diliFields, SimpleEmployee loginUser, Map<Long, Object> fieldConfig);

	public List<Map<String, String>> getMaxSubFormIndex(Long formId, Long mainTabbleId, SimpleEmployee loginUser);

	/**
	 * 查询formData传入fieldId和rowId则可以查到新增的数据
	 * @return
	 */
	public FormData findFormDataByFormDataIdAndFieldIds(Long dataId,List<Long> rowIds,SimpleEmployee loginUser);

	/**
	 * 查询formData传入fieldId和rowId则可以查到新增的数据
	 * @return
	 */
	public FormData findFormDataByFormDataIdAndFieldIds(List<Integer> status,Long dataId,List<Long> rowIds,SimpleEmployee loginUser);

	/**
	 * 查询formData传入FieldId和rowId则可以查到新增的数据
	 * @return
	 */
	public FormData findFormDataByFormDataIdAndFieldIds(Long dataId,List<Long> rowIds, List<Long> fieldIds,SimpleEmployee loginUser);


	/**
	 * 根据查询实体进行查询动态表中数据（查询物理表用）
	 * @param dataIds
	 * @param rowIds
	 * @param employee
	 * @return
	 */
	@Deprecated
	List<FormData> listBySearchEntity(List<Long> dataIds, List<Long> rowIds, SimpleEmployee employee);

	/**
	 * 根据查询实体进行查询动态表中数据（查询物理表用）
	 * @param dataIds
	 * @param employee
	 * @return
	 */
	@Deprecated
	List<FormData> listBySearchEntity(List<Long> dataIds, List<Long> rowIds, List<Long> fieldIds, SimpleEmployee employee);

	/**
	 * 根据查询实体进行查询动态表中数据
	 * 
	 * @param dataIds
	 * @param employee
	 * @return
	 */
	List<FormData> listBySearchEntity(List<Long> dataIds, Long formId, List<Long> rowIds, List<Long> fieldIds, SimpleEmployee employee);

	/**
	 * 根据查询实体进行查询动态表中数据
	 * 
	 * @param dataIds
	 * @param employee
	 * @return
	 */
	List<FormData> listBySearchEntity(List<Long> dataIds, Long formId, List<Long> rowIds, List<Long> fieldIds, Boolean needAll, SimpleEmployee employee);

	/**
	 * 查询某个表单组件有多少提交人 查询所有条件,时间,输入
	 */
	public List<FormData> queryAllSubmitorDatas(ModuleSource source, Long modelId, Long componentId, List<Long> legalObjectIds,
			Long subFormId, Long dataId, String creator, String creatorName, SimpleEmployee employee);

	/**
	 * 查询某个员工组件设计时用到的员工id
	 */
	public List<FormData> queryEmployeeComponentDatas(ModuleSource source, Long modelId, Long componentId, Long userId, List<Long> legalObjectIds,
                                                      Long subFormId, Long dataId, String creator, String creatorName, SimpleEmployee employee);

	/**
	 * 查询物理表table中数据特定的列数据
	 *
	 * @param table
	 * @param loginUser
	 * @return
	 */
	@Deprecated
	public List<FormTableColumnData> getColumnData(FormTableField table, SimpleEmployee loginUser);

	/**
	 * Adds an int count that the deprecated overload lacks.
	 */
	public List<FormTableColumnData> getColumnData(FormTableField table, int count, SimpleEmployee loginUser);

	/**
	 * 排除字段ids中为空的字段
	 * 
	 * @param tableId
	 * @param fieldIds
	 * @return
	 */
	public List<Long> listFormFieldHasData(Long tableId, List<Long> fieldIds, boolean isDel, SimpleEmployee employee);

	/**
	 * 取消函数校验的时候，修改的接口
	 * 
	 * @param type
	 * @param mainTabbleId
	 * @param loginUser
	 * @return
	 */
	public Map<String, Object> getDataFunVal(String type, Long mainTabbleId, SimpleEmployee loginUser);

	/**
	 * 根据表单ID和Type获取数据
	 * 
	 * @param type
	 * @param mainTabbleId
	 * @param loginUser
	 * @return
	 */
	public Map<String, Object> getOptionDataFunVal(String type, Long mainTabbleId, SimpleEmployee loginUser);

	/**
	 * 根据表单ID和字段编码对比其他格式
	 * 
	 * @param tableId
	 * @param details
	 * @param fieldKeys
	 * @param easyFrame
	 * @param dataId
	 * @param matchType
	 * @param loginUser
	 * @return
	 */
	// 在画各种组件时, 需要查询数据库对应的 表和字段的数据, 可以通过对应的站点id
	public List<Map<String, Object>> listMatchRowDataByContent(Long tableId, List<FormDataDetailDto> details,
			List<String> fieldKeys, Long easyFrame, Long dataId, String matchType, SimpleEmployee loginUser);

	/**
	 * 根据表单ID和字段编码对比其他格式
	 * 
	 * @param tableId
	 * @param params
	 * @param loginUser
	 * @return
	 */
	// 在画各种组件时, 需要查询数据库对应的 表和字段的数据, 可以通过对应的站点id
	public List<Map<String, Object>> listMatchRowDatasByContent(Long tableId, List<FormDataMatchRowDatasParam> params,
			SimpleEmployee loginUser);

	/**
	 * 根据表单ID和字段编码对比其他格式
	 * 
	 * @param tableId
	 * @param details
	 * @param matchType
	 * @param loginUser
	 * @return
	 */
	// 在画各种组件时, 需要查询数据库对应的 表和字段的数据, 可以通过对应的站点id
	public List<Map<String, Object>> listMatchDataIdByContent(Long tableId, Map<Long, List<FormDataDetailDto>> details,
			String matchType, SimpleEmployee loginUser);

	/**
	 * Same as the three-argument form, plus an option map.
	 */
	public List<Map<String, Object>> listMatchDataIdByContent(Long tableId, Map<Long, List<FormDataDetailDto>> details,
			String matchType, Map<String, Object> option, SimpleEmployee loginUser);

	/**
	 * 具体实现查看子类
	 */
	public List<Map<String, Object>> listMatchDataByContent(Long formId, List<ValidationFieldParams> fieldParams, SimpleEmployee loginUser);

	/**
	 * Batch counterpart of listMatchDataByContent with the same parameters.
	 */
	public List<Map<String, Object>> listBatchMatchDataByContent(Long formId, List<ValidationFieldParams> fieldParams, SimpleEmployee loginUser);

	// 需要传递formId
	/**
	 * 具体实现查看子类
	 */
	public List<Map<String, Object>> listBatchUniqueFieldContent(Long formId, List<Long> fieldIds, Map<Integer, FormData> formData, SimpleEmployee loginUser);

	/**
	 * 统计物理字段的使用次数
	 * 
	 * @param formId
	 * @param fieldId
	 * @param values
	 * @param loginUser
	 * @return
	 */
	public Long getPhysicalFieldValueUsedTimes(List<Long> formId, Long fieldId, List<String> values, SimpleEmployee loginUser, boolean isDelete);

	/**
	 * 查询物理字段的函数值（根据函数字段查询）
	 * 
	 * @param formId
	 * @param functionType
	 * @param dataIds
	 * @param funId
	 * @param loginUser
	 * @return
	 */
	public BigDecimal getPhysicalFieldValuesFun(String functionType, Integer formId, List<Long> dataIds, Long funId, SimpleEmployee loginUser, boolean isReject);

	/**
	 * 根据字段id(subFormId)，数据id(dataId),查询模糊查询内容(searchWrapper)获取到满足条件的rowId集合
	 * @param subFormIds
	 * @param dataIds
	 * @param entity
	 * @param loginUser
	 * @return
	 */
	public List<Map<String, Object>> listRowIdBySubFormIds(List<Long> subFormIds, List<Long> dataIds, FormDataSearchEntity entity, SimpleEmployee loginUser);

	/**
	 *
	 * 根据formId,dataId,datastatus(可选)，deleteType(必选)查询物理表数据
	 * @param formId
	 * @param dataId
	 * @param datastatus
	 * @param deleteType
	 * @param loginUser
	 * @return
	 */
	Long getFormDataCountByDeleteType(Long formId, Integer dataId,List<Integer> datastatus, SimpleEmployee loginUser);

	/**
	 * 查询某个表单组件有多少提交人 查询所有条件,时间,输入
	 */
	List<FormData> queryAllSubmitorDatasNew(Long formId, Long fieldId, List<Long> legalObjectIds, Long dataId, Long rowId, String creator, String creatorName, SimpleEmployee employee);

	/**
	 * 查询某个员工组件设计时用到的员工id
	 */
	List<FormData> queryEmployeeComponentDatasNew(Long formId, Long fieldId, Long userIds, List<Long> legalObjectIds, Long dataId, Long rowId, String creator, String creatorName, SimpleEmployee employee);

	/**
	 * Checks the given row ids against the listed tables and data ids. The outcome comes back as a
	 * map.
	 */
	public Map<String,Object> listCheckRowIdsIsExists(List<Long> rowIds,List<FormTable> tables,List<Long> dataIds,SimpleEmployee loginUser);

	/**
	 * Batch counterpart of saveNullContent. Null values are written so that later loads are not
	 * affected.
	 */
	public void batchSaveNullDataInPhysicalTable(List<FormData> datas,SimpleEmployee loginUser);

	public Map<String, List<FormDataRedundancyDto>> getRedundancyDataByRowIds(FormDataRedundancyParam param, SimpleEmployee loginUser);

	/**
	 * Same result shape as getRedundancyDataByRowIds, but selected by relation rather than by row
	 * ids.
	 */
	public Map<String, List<FormDataRedundancyDto>> getRedundancyDataByRel(FormDataRedundancyParam param,SimpleEmployee loginUser);

	public void batchSaveRedundancyData(List<FormDataRedundancyDto> datas, SimpleEmployee loginUser);

	/**
	 * deleteStatus is a plain int applied to the rows matching both dataIds and rowIds.
	 */
	public void changeDataDeleteStatus(List<Long> dataIds,List<Long> rowIds,SimpleEmployee loginUser,int deleteStatus);

	/**
	 * Has no id argument, so its scope comes only from the employee passed in.
	 */
	void changeDeleteStatusByTenant(SimpleEmployee employee, int deleteStatus);

    /**
     * Returns row data grouped under Long keys.
     */
    Map<Long, List<RowDataDto>> listDataDetailsByDataIds(FormDataSearchEntity search, SimpleEmployee employee);

	/**
	 * 存入null值，避免后续的数据加载受到影响（当前只针对函数值）
	 * @param data
	 * @param loginUser
	 */
	public void saveNullContent(FormData data, SimpleEmployee loginUser);


	/**
	 * Returns void, so results are written into the caller's Page.
	 */
	public void listFormDataIdsByFieldIdAndFieldValue(Long fieldId,List<String> fieldValues, SimpleEmployee loginUser, Page<Long> page);

	/**
	 * 支持分页查询数据（大数据场景查询数据）
	 *
	 * @param formId      表单id
	 * @param dataId      数据id
	 * @param subFormId   子表id
	 * @param componentId 字段列表
	 * @param employee    操作员工
	 * @param page        分页信息
	 * @return
	 */
	Page<FormDataDetail> listTableDataByPage(Long formId, Long dataId, Long subFormId, List<Long> componentId, Page<FormDataDetail> page, SimpleEmployee employee);

	/**
	 * 获取函数值
	 * @param data_ids
	 * @param loginUser
	 * @return
	 */
	Map<String,Object> listFormFieldDataFunVals(Map<Long, List<FunDataParam>> data_ids, SimpleEmployee loginUser);

	/**
	 * 根据字段查询最大长度（主从表）
	 * @param field
	 * @param loginUser
	 * @return
	 */
	Integer getMaxLenByField(FormTableField field, SimpleEmployee loginUser);

	/**
	 * 获取数据字段为数字的时候，小数位最大长度
	 * @param field
	 * @param loginUser
	 * @return
	 */
	Integer getMaxScaleLenByField(FormTableField field, SimpleEmployee loginUser);

	/**
	 * 判断基础字段是否存在多行数据
	 * @param field
	 * @param loginUser
	 * @return
	 */
	Integer getHasMultiRowsDataByField(FormTableField field, SimpleEmployee loginUser);

	/**
	 * 根据rowId，dataId，formId查询data
	 * @param rowIds
	 * @param loginUser
	 * @return
	 */
	Map<Long,Long> listDataIdByRowIdAndFormId(List<Long> rowIds,Long formId,Long dataId, SimpleEmployee loginUser);

	/**
	 * A record (form formId, id dataId) made from rows of its physical tables, given per table name
	 * (e.g. a sub-form's table: [{id, data_index, column: value}, ...]; columns named in any case): a
	 * detail per row and field of that table, with the options the row keeps.
	 */
	FormData changePhysicalTableDataToFormData(Long formId, Long dataId, Map<String, List<Map<String, Object>>> physicalTableDataMap, SimpleEmployee loginUser);
}
