package com.zalmevel.common.form.physical.service;

import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.dto.form.FormLocalDto;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.searchentity.FieldOptionSearchEntity;
import com.zalmevel.common.form.searchentity.FormDataOptionSearchEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

public interface FormTableOptionService {

/**
 *@Description: 根据字段id检索使用了选项的字段以及单据信息
 **/
List<FormDataOption> queryDetailsByFieldIds(Long formId, List<Long> fieldIds, SimpleEmployee loginUser);

	List<FieldOption> listExistFieldOption(FieldOptionSearchEntity searchEntity, Page<FieldOption> page, SimpleEmployee loginUser);

	List<FieldOption> listFieldOptionHasData(FieldOptionSearchEntity searchEntity, Page<FieldOption> page, SimpleEmployee loginUser);

	/**
	 * The Long arguments run optionId, fieldIds, formId here, but fieldId, optionId, formId in
	 * querySelectedTimesByOptionId. Swapping two Longs still compiles.
	 */
	Integer querySelectedTimesByOptionIdAndFieldIds(Long optionId, List<Long> fieldIds, Long formId, SimpleEmployee loginUser);

	List<Map<String, Object>> querySelectedTimesByFieldIds(Long fieldId, List<Long> optionIds, SimpleEmployee loginUser);

	List<Map<String, Object>> querySelectedTimesByFieldId(Long fieldId, Long optionId, SimpleEmployee loginUser);

	Integer querySelectedTimesByOptionId(Long fieldId,Long optionId,Long formId,SimpleEmployee loginUser);

	Integer querySelectedTimesByValueKey(Long fieldId, Long formId, String valueKey, SimpleEmployee loginUser, Map<String,Object> params);

	List<FormDataOption> pageFormDataOptionBySearchEntity(FormDataOptionSearchEntity searchEntity,Page<FormDataOption> page,SimpleEmployee loginUser);

	List<FormDataOption> queryFormDataOptions(Long fieldId, String tableName, Page<FormDataOption> page, SimpleEmployee loginUser);

	/**
	 * Takes no employee, unlike most methods here.
	 */
	List<FormDataOption> queryRelevanceDataOptions(Long type, String tableName, String complexFieldIds, Long formId, Long formDataId, Page<FormDataOption> page);

	List<Object> getDataOptionByFormData(Long formDataId);

	/**
	 * Same lookup as the overload above, with the employee added.
	 */
	List<Object> getDataOptionByFormData(Long formDataId, SimpleEmployee loginUser);

	List<FormDataOption> queryOptionsByFieldId(List<Long> fieldIds, Long formId);

	/**
	 * The Long here is a form data id. In the overload above, the Long in the same position is a
	 * form id.
	 */
	List<FormDataOption> queryOptionsByFieldId(List<Long> fieldIds, Long formDataId, SimpleEmployee loginUser);

	List<FormDataOption> queryOptionsByDataIdAndFieldId(Long formId, Long fieldId, String formObject);

	List<Map<String, Object>> querySelectedOperatorByFieldId(Long fieldId, Long userId, SimpleEmployee loginUser);

	/**
	 * userId comes first here, but second in querySelectedOperatorByFieldId.
	 */
	List<Map<String, Object>> querySelectedOperatorByFieldIds(Long userId, List<Long> fieldIds, SimpleEmployee loginUser);

	/**
	 * The times each option of the fields is chosen (in the record, or in all records when formDataId is null), as
	 * field id -> option id -> times; the children of each complex field share the sums over all of them.
	 */
	Map<String, Map<String, Object>> querySelectedTimesByFieldIds(FormLocalDto form, Long formDataId, List<Long> fieldIds,
			Map<Long, List<Long>> complexFieldIds, SimpleEmployee loginUser);

	/** How many records of the form chose each of the given options (value keys) per field, summed over the fields: optionid, counts. */
	List<Map<String, Object>> listFieldOptionHasData(Long formId, Map<Long, List<String>> fieldIdAndOptionIds, SimpleEmployee loginUser);
}
