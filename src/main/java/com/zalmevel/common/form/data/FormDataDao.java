/*
 * Declares the MyBatis mapper for form data rows: lookups, inserts, updates, delete flags and
 * status changes, counts, permission queries and aggregate field values, each bound to a mapped
 * statement by method name. Arguments reach the statements under their @Param names. Most methods
 * carry the acting SimpleEmployee as "employee", and the rest carry a "tenantKey" string or a bare
 * Form. These are the values a SqlConverter such as FormDataSimpleSharding reads from the
 * parameter to choose the tenant's shard table before the SQL runs.
 */
package com.zalmevel.common.form.data;

import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.permission.FormPermission;
import com.zalmevel.common.form.param.FunDataParam;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.core.orm.shard.Sharding;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
@Sharding(converter = "FormDataSharding")
public interface FormDataDao {
	FormData getById(@Param("id") Long id, @Param("employee") SimpleEmployee employee);
	
	int insert(@Param("entity") FormData entity, @Param("employee") SimpleEmployee employee);
	
	/**
	 * The tenant, and with it the table suffix, comes from the one employee argument for the whole
	 * list rather than from each row.
	 */
	int batchInsert(@Param("datas") List<FormData> datas, @Param("employee") SimpleEmployee employee);

	void update(@Param("entity") FormData entity, @Param("employee") SimpleEmployee employee);
	
	void updateForStatus(@Param("entity") FormData entity, @Param("employee") SimpleEmployee employee);
	
	void batchUpdate(@Param("datas") List<FormData> datas, @Param("employee") SimpleEmployee employee);

	void delete(@Param("id") Long id, @Param("employee") SimpleEmployee employeeSimple);
	
	void cleanData(@Param("tenantKey") String tenantKey, @Param("employee") SimpleEmployee employeeSimple);

	List<FormData> getByFormId(@Param("formId") Long formId, @Param("employee") SimpleEmployee employee, Page<FormData> pages);
	
	List<FormData> getFormDataByFormId(@Param("formId") Long formId, @Param("employee") SimpleEmployee employee);
	
	Long getCountByFormId(@Param("formId") Long formId, @Param("employee") SimpleEmployee employee);

	List<FormData> getByLayoutId(@Param("layoutId") Long layoutId, @Param("employee") SimpleEmployee employee);
	
	Long getCountByLayoutId(@Param("layoutId") Long layoutId, @Param("employee") SimpleEmployee employee);
	
	/**
	 * Returns each row as a map of strings; getFieldCountByLayoutIds takes the same layoutIds and
	 * employee and returns typed FormBaseCount rows.
	 */
	@Deprecated
	List<Map<String,String>> getCountByLayoutIds(@Param("layoutIds") List<Long> layoutIds, @Param("employee") SimpleEmployee employee);

	List<FormBaseCount> getFieldCountByLayoutIds(@Param("layoutIds") List<Long> layoutIds, @Param("employee") SimpleEmployee employee);

	/**
	 * beginDate and endDate stay strings, so nothing in this interface parses or checks their
	 * format; the caller must match what the statement expects.
	 */
	List<FormData> findFormDataByFormId(@Param("formId") Long formId, @Param("page") Page<FormData> pages,
										@Param("beginDate") String beginDate,
										@Param("endDate") String endDate,
										@Param("employee") SimpleEmployee employee);
	
	void updateFormDataStatus(@Param("formData") FormData formData, @Param("employee") SimpleEmployee employee);
	
	void batchUpdateFormDataStatus(@Param("ids") List<Long> ids, @Param("employee") SimpleEmployee employee);

	/**
	 * The status string is bound as given to every id in the list; there is no per-id status here,
	 * unlike batchUpdateStatusAndDelete.
	 */
	void batchUpdateStatusByDataIds(@Param("ids") List<Long> ids, @Param("dataStatus") String dataStatus, @Param("employee") SimpleEmployee employee);

	void batchUpdateDeleteTypeByDataIds(@Param("ids") List<Long> ids, @Param("deleteType") Integer deleteType, @Param("employee") SimpleEmployee employee);

	void batchUpdateStatus(@Param("ids") List<Long> ids, @Param("employee") SimpleEmployee employee);

	List<FormData> getFormDataByFormIdAndAuth(@Param("formId") Long formId, @Param("operator") Long operator, @Param("page") Page<FormData> pages,
									@Param("keywords") String keywords, @Param("id") Long id, @Param("employee") SimpleEmployee employee);

	List<FormData> getFormDataByStatusAndIds(@Param("dataIds") List<Long> dataIds, @Param("employee") SimpleEmployee employee);

	/**
	 * Ids come as a Set, so duplicates are dropped before binding, and isDelete is a primitive
	 * int, so a flag value is always bound.
	 */
	void updateFormDataIsDelete(@Param("formDataIds") Set<Long> formDataIds, @Param("isDelete") int isDelete, @Param("employee") SimpleEmployee employee);

	List<FormData> getFormDatasByIds(@Param("formDataIds") Set<Long> formDataIds, @Param("employee") SimpleEmployee employee);

	List<FormData> listBySearchEntity(@Param("entity") FormDataSearchEntity entity, @Param("employee") SimpleEmployee employee);

	void updateFormDataName(@Param("name") String name, @Param("formDataId") Long formDataId, @Param("employee") SimpleEmployee employee);
	
	int queryAllFormDataCount(@Param("currentId") Long currentId, @Param("formId") Long formId, @Param("employee") SimpleEmployee employee);
	
	int queryMySelfAndEmployeeAuthFormDataCount(@Param("currentId") Long currentId, @Param("formId") Long formId, @Param("employee") SimpleEmployee employee);
	
	/**
	 * Keys are form data ids and values are the new names, so one call can rename many rows to
	 * different names.
	 */
	void batchUpdateNameByMap(@Param("formDataMap") Map<Long, String> formDataMap, @Param("employee") SimpleEmployee employee);
	
	/**
	 * Keys are form data ids and values are the status strings to set for each row.
	 */
	void batchUpdateStatusAndDelete(@Param("dataMap") Map<Long, String> dataMap, @Param("employee") SimpleEmployee employee);

	void updateStatusAndDelete(@Param("formData") FormData formData, @Param("employee") SimpleEmployee employee);

	void updateDataStatus(@Param("formData") FormData formData, @Param("employee") SimpleEmployee employee);
	
	int queryFieldAuthCountById(Form form);

	int querySelfSubmitCountById(Form form);
	
	int queryFormDataCountById(Form form);
	
	List<Form> queryFieldAuthCount(Form form);

	List<Form> querySelfSubmitCount(Form form);
	
	List<Form> queryFormDataCount(Form form);
	
	/**
	 * Takes tenantKey as a plain string instead of an employee. FormDataSimpleSharding.convert
	 * checks the "tenantKey" entry before "employee", so this string alone picks the shard table.
	 */
	List<FormPermission> queryEmpAuthByFormDataIds(@Param("formDataIds") List<Long> formDataIds, 
								@Param("formId") Long formId, @Param("tenantKey") String tenantKey, @Param("currentId") Long currentId);

	List<FormPermission> querySelectCurrentFieldAuth(@Param("formData") Long formData, @Param("formId") Long formId, 
							@Param("currentId") Long currentId, @Param("tenantKey") String tenantKey, @Param("currentDeptId") Long currentDeptId);
	
	/**
	 * queryEmployeeComponentDatas takes the same arguments plus employeeId; both narrow by form,
	 * text field, user ids and a date range bounded by two field ids.
	 */
	List<FormData> queryAllSubmitorDatas(@Param("module") String module, @Param("formId") Long formId, @Param("textId") Long textId,
			@Param("userIds") List<Long> userIds, @Param("startFieldId") Long startFieldId, @Param("endFieldId") Long endFieldId,
			@Param("startDate") String startDate, @Param("endDate") String endDate, @Param("tenantKey") String tenantKey, @Param("currentUserId") Long currentUserId);
	
	List<FormData> queryEmployeeComponentDatas(@Param("module") String module, @Param("formId") Long formId, @Param("employeeId") Long employeeId,
			@Param("textId") Long textId, @Param("userIds") List<Long> userIds, @Param("startFieldId") Long startFieldId,
			@Param("endFieldId") Long endFieldId, @Param("startDate") String startDate, @Param("endDate") String endDate,
			@Param("tenantKey") String tenantKey, @Param("currentUserId") Long currentUserId);

	/**
	 * 判断指定表单的字段中是否有数据</br>
	 * 
	 */
	List<Long> listFormFieldHasData(@Param("formId") Long formId, @Param("fieldIds") List<Long> fieldIds, @Param("isDel") boolean isDel,
			@Param("employee") SimpleEmployee employee);

	/**
	  *  @Description    根据表单id和subFormId来获取数据数量
	  * @param formId  表单的id
	  * @param subFormId 子表的id
	  * @param limit 数据范围
	  * @param deleteTypes 删除类型
	  */
	Long getFormDataCount(@Param("formId") Long formId, @Param("subFormId") Long subFormId, @Param("limit") Integer limit, @Param("deleteTypes") List<Integer> deleteTypes,@Param("employee")  SimpleEmployee employee);

	/**
	  *  @Description    统计函数计算
	  * @param funName 统计函数
	  * @param fieldId 字段id
	  * @param keys 数据key
	  * @return  Map<String ,Object>
	  */
	Map<String ,Object> getDataFunVal(@Param("funName") String funName, @Param("fieldId") Long fieldId,@Param("keys")  String keys, @Param("employee") SimpleEmployee employee);

	/**
	  *  @Description    获取统计函数
	  * @param employee 人员
	  * @param funName 统计函数
	  * @param fieldId 字段id
	  */
	Map<String ,Object> getDataFunVal(@Param("funName") String funName, @Param("fieldId") Long fieldId,@Param("employee") SimpleEmployee employee);

	/**
	  *  @Description    获取选配合并函数的整数型和浮点型数据
	 * @param funName 统计函数
	 * @param fieldId 字段id
	 * @param employee 员工实体
	  */
	Map<String ,Object>  getOptionDataFunVal(@Param("funName") String funName, @Param("fieldId") Long fieldId,@Param("employee")SimpleEmployee employee);
	
	/**
	  *  @Description    list字段统计函数计算
	  * @param fieldFunDataMap 字段id及其统计数据集合
	  * @param employee 员工实体
	  * @return  Map<String ,Object>
	  */
	Map<String ,Object> listFormFieldDataFunVals(@Param("fieldFunDataMap") Map<Long, List<FunDataParam>> fieldFunDataMap,
			@Param("employee") SimpleEmployee employee);
	
	/**
	 * Returns only the ids of the form's data, not the rows.
	 */
	List<Long> listFormDataIdsByFormId(@Param("formId") Long formId, @Param("employee") SimpleEmployee employee);
	
	/**
	 * Takes the same arguments as queryAllSubmitorDatas except module;
	 * queryEmployeeComponentDatasNew relates to queryEmployeeComponentDatas the same way.
	 */
	List<FormData> queryAllSubmitorDatasNew(@Param("formId") Long formId, @Param("textId") Long textId,
			@Param("userIds") List<Long> userIds, @Param("startFieldId") Long startFieldId, @Param("endFieldId") Long endFieldId,
			@Param("startDate") String startDate, @Param("endDate") String endDate, @Param("tenantKey") String tenantKey, @Param("currentUserId") Long currentUserId);

	List<FormData> queryEmployeeComponentDatasNew(@Param("formId") Long formId, @Param("employeeId") Long employeeId,
			@Param("textId") Long textId, @Param("userIds") List<Long> userIds, @Param("startFieldId") Long startFieldId,
			@Param("endFieldId") Long endFieldId, @Param("startDate") String startDate, @Param("endDate") String endDate,
			@Param("tenantKey") String tenantKey, @Param("currentUserId") Long currentUserId);
	
	/**
	 * Ids arrive as a Set, so repeated ids are bound once; the tenant is taken from the tenantKey
	 * string.
	 */
	List<Long> getFormIdByDataIds(@Param("formDataIds") Set<Long> formDataIds, @Param("tenantKey") String tenantKey,
			@Param("type") String type);

	List<Long> listExistedFormDataIds(@Param("formDataIds") Set<Long> formDataIds, @Param("tenantKey") String tenantKey);

	List<Map<String, Object>> listFormDataIdByField(@Param("formId") Long formId, @Param("fieldId") Long fieldId, @Param("tenantKey") String tenantKey,
			Page<Long> page);

	/**
	 * Unlike listFormDataIdByField, the page here is bound under the name "page".
	 */
	List<Long> listFormDataIdsByFieldIdAndFieldValue(@Param("fieldId") Long fieldId,
			@Param("fieldValueList") List<String> fieldValueList, @Param("tenantKey") String tenantKey, @Param("page") Page<Long> page);

	/**
	 * 根据表单数据id删除表单数据
	 * @param formDataId
	 * @param newId
	 * @param employee
	 */
	void deleteByFormDataId(@Param("formDataId") Long formDataId, @Param("newId") Long newId, @Param("employee") SimpleEmployee employee);

	/**
	 * 根据fieldId来获取数据是否有超过1行以上的数据
	 * @param fieldId
	 * @param employee
	 */
	Integer getHasMultiRowsDataByFieldId(@Param("fieldId")Long fieldId, @Param("employee") SimpleEmployee employee);

	/**
	 * 根据字段id来获取最大小数的长度
	 * @param fieldId
	 * @param employee
	 */
	Integer getMaxScaleLenByFieldId(@Param("fieldId") Long fieldId, @Param("employee") SimpleEmployee employee);

	/**
	 * 根据数据id获取更新时间
	 * @param dataId
	 * @param employee
	 */
	Date getDataUpdateTime(@Param("dataId") Long dataId, @Param("employee") SimpleEmployee employee);
}
