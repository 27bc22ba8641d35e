/*
 * Declares the operations a form-data service offers over FormData records and their
 * FormDataDetail entries: creating, saving and batch saving, status and name updates, deleting and
 * restoring, copying, counting, paged and filtered queries, default-data construction and import
 * validation. Many operations come as overloads that differ only by a trailing SimpleEmployee.
 * Each method marked deprecated sits beside a replacement that takes an extra id, usually a
 * formId. Only signatures are declared, so the behaviour of every call is set by the implementing
 * class; further members are inherited from BaseDefaultInterface.
 */
package com.zalmevel.common.form.data;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.dto.data.FormDataCopyDto;
import com.zalmevel.common.form.dto.data.FormDataDelDto;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.dto.data.FormDataDtoParam;
import com.zalmevel.common.form.dto.data.FormDataSearchDto;
import com.zalmevel.common.form.dto.data.FormDataSearchDtoParam;
import com.zalmevel.common.form.dto.data.InitialDataDto;
import com.zalmevel.common.form.dto.data.RowDataDto;
import com.zalmevel.common.form.formdataimport.FormDataImportCheckEntity;
import com.zalmevel.common.form.interfaces.BaseDefaultInterface;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.param.FormDataPageSearchParam;
import com.zalmevel.common.form.param.FunDataParam;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.common.form.setting.validate.po.FormDataValidate;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface FormDataService  extends BaseDefaultInterface {

	void save(FormData formData,SimpleEmployee employee);

	/**
	 * Unlike save, which returns nothing, this hands a FormData back to the caller.
	 */
	FormData create(FormData formData,SimpleEmployee employee);
	
	/**
	 * The form id is passed once for the whole batch, not per item, and the result is a list of
	 * FormData.
	 */
	List<FormData> batchCreate(Long formId, List<FormData> list,SimpleEmployee employee);


	void update(FormData formData,SimpleEmployee employee);


	void updateForStatus(FormData formData,SimpleEmployee employee);

	/**
	 * One formId covers the whole list, and nothing is returned.
	 */
	void batchUpdate(Long formId, List<FormData> list,SimpleEmployee employee);

	/**
	 * Returns a plain List while taking a Page; findFormDataByFormId instead returns the Page
	 * itself and also accepts sqlForm and orderValue strings.
	 */
	List<FormData> getByFormId(Long formId,Page<FormData> page);

	List<FormData> getFormDataByFormId(Long formId);

	/**
	 * Two overloads: this one takes only the form id, and the next also receives the acting
	 * employee.
	 */
	Long getCountByFormId(Long formId);

	Long getCountByFormId(Long formId,SimpleEmployee employee);

	List<FormData> getByLayoutId(Long layoutId);

	Long getCountByLayoutId(Long layoutId);

	/**
	 * Overloaded below with a Boolean isModule flag; being boxed, that flag can also be passed as
	 * null, which is distinct from false.
	 */
	void saveFormData(FormData formData,SimpleEmployee employee);

	FormData saveSubFormData(FormData formData,Long userId,SimpleEmployee employee);

	FormData saveFormData(FormData formData, Boolean isModule,SimpleEmployee employee);

	List<FormData> saveFormDatas(List<FormData> datas,SimpleEmployee employee);
	
	FormData saveFormDataAndCheck(FormData formData, List<Long> fieldIds,SimpleEmployee employee);
	
	/**
	 * Takes full FormField objects rather than the field ids accepted by saveFormDataAndCheck.
	 */
	FormData saveAndCheckFormDataFilterAuth(FormData formData, List<FormField> fileds,SimpleEmployee employee);
	
	FormData saveFieldData(FormData formData,SimpleEmployee employee);
	
	FormData saveFieldDataRelateAndMonitor(FormData formData,SimpleEmployee employee);

	/**
	 * This overload takes a list of field ids, a type string, a Long value and a commit-mode flag;
	 * the next takes a Set of ids with a detail type and an operator id instead.
	 */
	FormData saveFieldData(FormData formData, List<Long> fieldIds, String type,
			Long value, boolean isCommitMode,SimpleEmployee employee);

	FormData saveFieldData(FormData formData, Set<Long> tableableFieldIds,
			String detailType, Long operatorId,SimpleEmployee employee);

	void createFormData(FormData formData,SimpleEmployee employee);

	Page<FormData> findFormDataByFormId(Long formId, Page<FormData> page,
			String sqlForm, String orderValue);

	void updateFormDataStatus(FormData formData,SimpleEmployee employee);

	void updateDataStatus(FormData formData,SimpleEmployee employee);

	void batchUpdateFormDataStatus(List<Long> dataIds, Long fieldId,SimpleEmployee employee);

	/**
	 * Deprecated; the overload below takes the same arguments plus a formId.
	 */
	@Deprecated
	void batchUpdateStatusByDataIds(List<Long> dataIds, FormDataStatus status,SimpleEmployee employee);
	
	void batchUpdateStatusByDataIds(List<Long> dataIds, FormDataStatus status,Long formId,SimpleEmployee employee);

	/**
	 * Two overloads share this name with different argument lists: this one takes a Long userId
	 * and an orderType, and the next a dataId, a String subUserId and the acting employee.
	 */
	Page<FormData> queryFormDataDetails(Long userId, Long formId,
			Page<FormData> page, List<Long> fieldIds, String orderType,
			Long personDetailId);
	
	Page<FormData> queryFormDataDetails(Long formId, Long dataId,
			Page<FormData> page, List<Long> fieldIds, String subUserId,
			Long detailId,SimpleEmployee employee);

	List<FormData> getFormDataByStatusAndIds(List<Long> ids, SimpleEmployee em);
	
	List<FormData> listFormDataByStatusAndIds(List<Long> ids, SimpleEmployee em);
	
	/**
	 * deleteFormData, restoreFormData and thorougDeleteFormData each come as a pair, one without
	 * and one with the acting employee, all keyed by a Set of data ids.
	 */
	void deleteFormData(Set<Long> ids);

	void deleteFormData(Set<Long> ids,SimpleEmployee employee);

	void restoreFormData(Set<Long> ids);

	void restoreFormData(Set<Long> ids,SimpleEmployee employee);

	void thorougDeleteFormData(Set<Long> id);

	void thorougDeleteFormData(Set<Long> id,SimpleEmployee employee);

	FormData findAllFormDataFields(Long dataId, List<Long> layoutFieldId);
	
	List<FormData> getFormDatasByIds(Set<Long> dataIds,SimpleEmployee employee);

	void updateFormDataName(String name, Long dataId);
	
	void updateFormDataName(String name, Long dataId,SimpleEmployee employee);

	FormData bulidFormData(Long formId, Long layoutId, Long dataId,
			ModuleSource source,SimpleEmployee employee);

	/**
	 * createFormData is declared six times: once returning nothing for a given FormData, and five
	 * times returning a FormData built from a data id, from a FormLayoutVersion with one or two
	 * boolean flags, or from ids plus an existing FormData.
	 */
	FormData createFormData(Long id,SimpleEmployee employee);

	FormData createFormData(FormLayoutVersion layoutVersion,SimpleEmployee employee, boolean isCopy);

	FormData createFormData(FormLayoutVersion layoutVersion, boolean onlyDisplay, boolean isCopy,SimpleEmployee employee);
	
	/**
	 * createDefaultData has three overloads, taking a formId with detail DTOs, a bare layout
	 * version, or a layout version with a defaultId and initial-data DTOs.
	 */
	FormData createDefaultData(Long formId, List<FormDataDetailDto> list,SimpleEmployee employee);

	FormData createDefaultData(FormLayoutVersion layoutVersion,SimpleEmployee employee);

	FormData createDefaultData(FormLayoutVersion layoutVersion, Long defaultId, List<InitialDataDto> list,SimpleEmployee employee);

	FormData createFormDataFromFieldLayout(Long dataId, FormLayoutVersion version,SimpleEmployee employee);

	FormData createFormData(Long id, FormData data,SimpleEmployee employee);

	FormData createFormData(Long dataId, Long relationId, FormData data,SimpleEmployee employee);

	String bulidFormDataHtml(Long dataId);
	
	String bulidFormDataHtml(Long dataId,SimpleEmployee employee);

	List<FormDataDetail> createDataDetail(FormLayoutVersion layoutVersion,SimpleEmployee employee);

	List<FormDataDetail> createDataDetail(FormLayoutVersion layoutVersion,
			boolean isCopy,SimpleEmployee employee);

	/**
	 * The widest createDataDetail overload adds a field-id container and a FormField list to the
	 * layout version and copy flag.
	 */
	List<FormDataDetail> createDataDetail(FormLayoutVersion layoutVersion,
			List<Long> fieldIdsContainer, List<FormField> fields,
			boolean isCopy,SimpleEmployee employee);

	FormData createFormDataByLayout(FormLayoutVersion layoutVersion,SimpleEmployee employee);

	/**
	 * Deprecated; getFullFormDatasByIdsNew takes the same two lists plus a leading formId.
	 */
	@Deprecated
	List<FormData> getFullFormDatasByIds(List<Long> list, List<Long> fields);
	
	List<FormData> getFullFormDatasByIdsNew(Long formId, List<Long> list, List<Long> fields);

	/**
	 * Deprecated; the next overload adds a leading formId.
	 */
	@Deprecated
	List<FormData> getFullFormDatasByIds(List<Long> list, List<Long> fields,SimpleEmployee employee);
	
	List<FormData> getFullFormDatasByIds(Long formId, List<Long> list, List<Long> fields,SimpleEmployee employee);
	
	/**
	 * Takes a single Long where the other overloads take a list of field ids.
	 */
	List<FormData> getFullFormDatasByIds(List<Long> dataIds, Long fields,SimpleEmployee employee);
	
	List<FormData> listBySearchEntity(FormDataSearchEntity search,
			SimpleEmployee employee);

	/**
	 * Returns int, whereas most count methods above return Long.
	 */
	int queryAllFormDataCount(Long formId, Long dataId);

	int queryMySelfAndEmployeeAuthFormDataCount(Long formId,Long loginId);

	Long getCountByLayoutId(Long layoutId,SimpleEmployee employee);


	/**
	 * Returns a Long-to-Long map for a list of layout ids instead of a single count.
	 */
	Map<Long, Long> getCountByLayoutIds(List<Long> currentLayoutIds,SimpleEmployee employee);

	FormData getById(Long dataId,SimpleEmployee employee);
	
	FormData getFullFormData(Long dataId, SimpleEmployee employee);

	FormData getFullFormData(Long dataId, Long formId,SimpleEmployee employee);
	
	FormData getFullFormDataByFieldIds(Long dataId, Long formId, List<Long> fieldIds,SimpleEmployee employee);

	/**
	 * Deprecated; the next overload adds a formId, and the one after it also accepts a parameter
	 * map.
	 */
	@Deprecated
	FormData findAllFormDataFields(Long dataId, List<Long> fieldIds,SimpleEmployee employee);

	FormData findAllFormDataFields(Long dataId, Long formId,
			List<Long> fieldIds,SimpleEmployee employee);
	FormData findAllFormDataFields(Long dataId, Long formId,
			List<Long> fieldIds,Map<String, Object> paramMap,SimpleEmployee employee);

	/**
	 * Deprecated; the two overloads below add field ids, and the last of them also a leading
	 * formId.
	 */
	@Deprecated
	List<Long> checkFormDatas(List<Long> list, Long userId, SimpleEmployee employee);

	List<Long> checkFormDatas(List<Long> list, List<Long> fieldIds,Long userId, SimpleEmployee employee);
	
	List<Long> checkFormDatas(Long formId, List<Long> list, List<Long> fieldIds,Long userId, SimpleEmployee employee);


	/**
	 * Declared with the concrete HashSet type rather than Set, so every implementation must return
	 * a HashSet.
	 */
	HashSet<Long> getRequiredField(Long formId);

	void delete(Long dataId,SimpleEmployee employee);

	void batchUpdateNameByMap(Map<Long, String> map,SimpleEmployee employee);

	void batchUpdateStatusAndDelete(Map<Long, String> map, List<Long> list,SimpleEmployee employee);

	void updateStatusAndDelete(FormData data, Long id, SimpleEmployee employee);

	void batchUpdateStatus(List<Long> list, Long dataId, SimpleEmployee employee);
	
	int queryFieldAuthCountById(Form form);

	List<Form> queryFieldAuthCount(Form form);

	int querySelfSubmitCountById(Form form);

	List<Form> querySelfSubmitCount(Form form);
	
	int queryFormDataCountById(Form form);

	List<Form> queryFormDataCount(Form form);

	String getDataDetailKey(FormDataDetail detail);
	
	/**
	 * Both content helpers take a field map keyed by Long; this one holds FormField values, the
	 * next SimpleFormField values.
	 */
	String getDetailContent(FormDataDetail detail, Map<Long, FormField> fields);
	
	String getDetailContentBySimpleFormField(FormDataDetail detail, Map<Long, SimpleFormField> fields);
	
	String getDetailValue(FormDataDetail detail);

	List<FormData> queryAllSubmitorDatas(ModuleSource flow, Long formId,Long dataId,
			List<Long> fieldIds, Long personDetailId, Long targetPersonId, String orderType,
			String sqlForm,SimpleEmployee employee);

	List<FormData> queryEmployeeComponentDatas(ModuleSource flow, Long formId,Long dataId,Long componentId,
			List<Long> fieldIds, Long personDetailId, Long targetPersonId, String orderType,
			String sqlForm,SimpleEmployee employee);
	
	/**
	 * Copying a single record returns a Long, while the batch copies below return a map of Long to
	 * FormData.
	 */
	Long copyFormData(Long formId, String newName, SimpleEmployee em);
	
	/**
	 * Deprecated; the next overload adds a leading formId.
	 */
	@Deprecated
	Map<Long,FormData> copyFormDatas(List<Long> formDataIds, String newName, SimpleEmployee em);
	
	Map<Long, FormData> copyFormDatas(Long formId, List<Long> formDataIds, String newName, SimpleEmployee em);

	FormData processFormData(FormData formData, SimpleEmployee operator);

	void cleanData(List<String> sqlList);
	
	/**
	 * Deprecated; the replacement below inserts a dataId between formId and permissionId.
	 */
	@Deprecated
	FormData copyFormDataByIdAndPermissionId(Long formId, Long permissionId, Integer type, SimpleEmployee em);

	FormData copyFormDataByIdAndPermissionId(Long formId, Long dataId, Long permissionId, Integer type, SimpleEmployee em);
	
	FormData copyFormDataByIdFilterLayoutAndField(FormDataCopyDto formDataCopyDto, SimpleEmployee em);

	/**
	 * A second overload further down takes a FormDataCopyDto and returns its FormData wrapped in a
	 * WeaResult.
	 */
	FormData copyFormDataByFormDataCopySetting(Long formId, Long dataId,
			Long permissionId, Integer type,
			FormLayoutVersion formLayoutVersion, SimpleEmployee em);

	List<Long> listFormFieldHasData(Long formId, List<Long> fieldIds,
			boolean isOptional,SimpleEmployee employee);

	Long getFormDataCount(Long formId, Long rowId, Integer type,
			List<Integer> moduleIds, SimpleEmployee em);

	FormData saveFieldDataByRowIds(FormData formData, SimpleEmployee employee);

	FormData saveFieldDataByRowIds(FormData formData, Boolean isModule, SimpleEmployee employee);
	
	/**
	 * Also overloaded at the end of the interface with a Long fieldId in place of the data id and
	 * without requestParams.
	 */
	Map<String, Object> getDataFunData(String funcData, Long dataId, Map<String, Object> requestParams, SimpleEmployee em);
	
	Map<String, Object> listFormFieldDataFunVals(Long formId, Map<Long, List<FunDataParam>> funParams, SimpleEmployee em);

	Map<String, Object> getOptionDataFunData(String funcData, Long dataId,
			SimpleEmployee em);
	
	List<FormData> listFormDataByFieldsForWorkFlow(Long workflowId, List<Long> fieldIds, SimpleEmployee em,Map<String, Object> params);
	
	/**
	 * Unlike queryAllSubmitorDatas, takes no ModuleSource and a rowId where that method takes a
	 * dataId; queryEmployeeComponentDatasNew likewise takes an extPropsId where its older form
	 * takes a componentId.
	 */
	List<FormData> queryAllSubmitorDatasNew(Long formId, Long rowId, 
			List<Long> fieldIds, Long personDetailId, Long targetPersonId, String orderType,
			String sqlForm,SimpleEmployee employee);

	List<FormData> queryEmployeeComponentDatasNew(Long formId, Long rowId, Long extPropsId,
			List<Long> fieldIds, Long personDetailId, Long targetPersonId, String orderType,
			String sqlForm,SimpleEmployee employee);

	/**
	 * batchSaveFormDatas and batchSaveFieldDatas share one parameter list and return type,
	 * differing only in name.
	 */
	List<FormData> batchSaveFormDatas(List<FormData> datas, boolean isCommitedMode, boolean saveMonitor,SimpleEmployee em);

	List<FormData> batchSaveFieldDatas(List<FormData> datas, boolean isCommitedMode, boolean saveMonitor, SimpleEmployee em);

	void updateManagerData(Long userId, Set<Long> dataId, SimpleEmployee em);

	void initListFormDataDetail(FormData formData, List<InitialDataDto> list, SimpleEmployee em);

	/**
	 * This overload returns the resulting details, while the FormData-based one above returns
	 * nothing.
	 */
	List<FormDataDetail> initListFormDataDetail(Long dataId, ModuleSource source, List<FormDataDetail> resultDetails,
			List<InitialDataDto> list, SimpleEmployee em);
	
	void batchUpdateDeleteTypeByDataIds(List<Long> dataIds, Integer isDelete, SimpleEmployee em);

	Map<Long, List<RowDataDto>> listFormDataByDataIds(FormDataSearchEntity entity, SimpleEmployee em);

	boolean isNewRelate(String string);

	Map<String, Object> convertPhysicalDataId(Long formId, Map<Long, Long> sourceMap, SimpleEmployee em);

	List<FormData> executeRelateAndMonitors(List<FormData> list, boolean isCommitedMode, boolean saveMonitor, Map<String, Component> cache,
			SimpleEmployee em);

	/**
	 * Adds a separate saveRelate flag to the previous overload; both take a Component cache keyed
	 * by String.
	 */
	List<FormData> executeRelateAndMonitors(List<FormData> list, boolean isCommitedMode, boolean saveRelate, boolean saveMonitor,
			Map<String, Component> cache, SimpleEmployee em);

	void cleanSubformDatas(Long formId, Long dataId, List<FormDataDelDto> list, SimpleEmployee em);
	
	void cleanSubformDatas(Long formId, List<FormData> list, SimpleEmployee em);

	WeaResult<FormData> copyFormDataByFormDataCopySetting(FormDataCopyDto formDataCopyDto, SimpleEmployee em);

	Map<String, Object> getDefaultFormDataDetailMap(Long formId, Long layoutId,SimpleEmployee em);

	void appendDefaultData(Long formId, List<FormData> list, Map<String, Object> map, SimpleEmployee em);
	
	FormDataSearchDto listFormDataIdsByFieldIdAndFieldValue(FormDataSearchDtoParam formDataSearchDtoParam, SimpleEmployee em);
	
	/**
	 * Returns a raw Page, so the compiler does not check its element type.
	 */
	Page listFormDataDetailsByPage(FormDataPageSearchParam param, SimpleEmployee em);

	Long getSourceCountryValue(Long formId, Long dataId, SimpleEmployee em);

	Integer getHasMultiRowsDataByFieldId(FormTableField field, SimpleEmployee em);

	Integer getMaxScaleLenByFieldId(FormTableField field, SimpleEmployee em);

	List<FormData> listSourceCountry(Long formId, List<Long> fieldIds,
			SimpleEmployee em);
	
	/**
	 * Its result, a list of FormDataImportCheckEntity, is the type checkFormDataValidateDB accepts
	 * as formDataImportDistinctEntity, so the two calls chain.
	 */
	List<FormDataImportCheckEntity> distinctFormDataDtoList(List<FormDataDto> importDtoList,
			List<FormDataValidate> formDataValidates);
	
	List<FormDataDto> checkFormDataListValidate(FormDataDtoParam formDataDtoParam, List<FormDataDto> importDtoList, SimpleEmployee em);
	
	List<FormDataDto> checkFormDataValidateDB(Long workflowId, boolean reCreateCustomData,
			List<FormDataImportCheckEntity> formDataImportDistinctEntity, List<FormDataDto> checkList,
			SimpleEmployee em);

	Date getFormDataUpdateTime(Long formId, Long dataId, SimpleEmployee em);
	
	FormDataRowNumberDto getMaxRowNumberByDataIds(Long formId, List<Long> dataIds, SimpleEmployee em);

    Map<String, Object> getDataFunData(String functionName, Long fieldId, SimpleEmployee employee);
}
