package com.zalmevel.common.form.physical.service;

import com.zalmevel.common.form.dto.field.table.TableFieldDto;

import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

public interface FormTableFieldService {
	
	void createFormField(FormTableField field,Long formId,SimpleEmployee loginUser);

	void saveFormField(FormTableField field,Long formId,SimpleEmployee loginUser);

	/** As saveFormField, a new field's column going into the table named tableName (the installer's table of the field). */
	void saveFormField(FormTableField field, Long formId, String tableName, SimpleEmployee loginUser, boolean installerSave, Map<String, Object> param);

	void saveFormFieldBase(FormTableField field,Long formId,SimpleEmployee loginUser);

	void createFormFieldBase(FormTableField field,Long formId,SimpleEmployee loginUser);

	void updateFormFieldBase(FormTableField field,Long formId,SimpleEmployee loginUser);

	void batchCreateFormField(List<FormTableField> field,Long formId,SimpleEmployee loginUser);

	List<FormField> listComplexFields(List<Long> fieldIds, SimpleEmployee loginUser);

	void batchDeleteFormField(List<FormField> field, SimpleEmployee loginUser);
	void batchDeleteFormFieldByIds(List<Long> formFieldIds, SimpleEmployee loginUser);
	/**
	 * Adds a primitive int deletedType, so this overload has no null case.
	 */
	void batchDeleteFormFieldByIds(List<Long> formFieldIds,int deletedType, SimpleEmployee loginUser);

	void updateFormField(FormTableField field,Long formId,SimpleEmployee loginUser);

	void checkRepeatFieldName(List<FormTableField> fields);

	void batchUpdateFormField(List<FormTableField> fields, Long formId, SimpleEmployee loginUser);

	List<FormTableField> selectFormFieldListByPage(Long formId,int pageNo,int pageSize,SimpleEmployee loginUser);

	List<FormTableField> selectFormFieldAllByFormId(Long formId, SimpleEmployee loginUser);

	List<FormTableField> selectUsableFormFieldByFormId(Long formId, SimpleEmployee loginUser);

	List<FormTableField> selectFormFieldAllByFormIds(List<Long> formIds, SimpleEmployee loginUser);
	
	List<FormTableField> simpleSeachFormField(Long formId,String value, int pageNo, int bsize,SimpleEmployee loginUser);
	
	List<FormTableField> advanceSeachFormField(Long formId,FormTableField at, int pageNo, int bsize,SimpleEmployee loginUser); 

	FormTableField getByFieldId(Long fieldId, SimpleEmployee loginUser); 

	FormTableField getByFieldIdJoinTableField(Long parseInt, SimpleEmployee loginUser); 

	/**
	 * Unlike getByFieldId, this takes no employee.
	 */
	FormTableField getById(Long id); 

	List<FormTableField> getByFieldIds(List<Long> fieldIds, SimpleEmployee loginUser);
	
	int deleteFieldRes(Long filedMainId, SimpleEmployee loginUser); 

	int delete(Long id, SimpleEmployee loginUser); 

	List<FormTableField> getFieldAndTableInfoByFieldIds(List<Long> fieldIds, SimpleEmployee loginUser);

	/**
	 * These overloads reuse the same parameter types in different orders: (Integer, boolean) and
	 * (boolean, Integer) are distinct methods. Swapping the two arguments silently calls the other
	 * overload.
	 */
	List<FormTableField> getFieldAndTableInfoByFieldIds(List<Long> fieldIds, SimpleEmployee loginUser, boolean isNew);
	
	List<FormTableField> getFieldAndTableInfoByFieldIds(List<Long> fieldIds, SimpleEmployee loginUser, Integer deleteType, boolean isNew);

	List<FormTableField> getFieldAndTableInfoByFieldIds(List<Long> fieldIds, SimpleEmployee loginUser, boolean isNew, Integer deleteType);

	/**
	 * A lone Integer containDelete selects this overload. A boolean in the same position selects
	 * the isNew overload above.
	 */
	List<FormTableField> getFieldAndTableInfoByFieldIds(List<Long> fieldIds, SimpleEmployee loginUser, Integer containDelete); 
	
	List<FormTableField> getFieldAndTableInfoByFormId(Long formId, String tableType, boolean contentTable,SimpleEmployee loginUser);

	/**
	 * The boolean here is isNew and comes after the employee. In the overloads on either side, a
	 * boolean contentTable comes before the employee.
	 */
	List<FormTableField> getFieldAndTableInfoByFormId(Long formId, String tableType,SimpleEmployee loginUser, boolean isNew);

	List<FormTableField> getFieldAndTableInfoByFormId(Long formId, String tableType, boolean contentTable, Integer type, SimpleEmployee loginUser);

	/**
	 * Form data ids are passed as a single String here, not as a list.
	 */
	List<FormTableField> getFieldAndTableInfoByFormId(Long formId, Long detailId, String formDataIds, SimpleEmployee loginUser);

	List<FormTableField> getFieldAndTableInfoByFormDataId(Long formDataId,String target,SimpleEmployee loginUser);

	List<FormTableField> getFieldAndTableInfoByFormDataId(Long formId, Long formDataId, List<Long> containDelete, String complexFieldIds, Integer containSub, SimpleEmployee loginUser);

	/**
	 * Complex field ids are passed as one String, as in the overloads below.
	 */
	List<FormTableField> getFieldAndTableInfoByFieldIds(List<Long> fieldIds, String complexFieldIds, SimpleEmployee loginUser);

	List<FormTableField> getFieldAndTableInfoByFieldIds(Long formId,List<Long> fieldIds, String componentKey, SimpleEmployee loginUser);

	List<FormTableField> getFieldAndTableInfoByComplexFieldIds(List<Long> componentIds, String complexFieldIds, SimpleEmployee user);

	FormTableField getPhysicalFieldOptions(Long componentId, SimpleEmployee loginUser);
	/**
	 * The boolean here is named viewType, while other services take viewType as an Integer.
	 */
	FormTableField getPhysicalFieldOptions(Long componentId, SimpleEmployee loginUser, boolean viewType);

	Form getFormByfieldId(Long complexFieldId, SimpleEmployee loginUser);

	Form getFormByComplexfieldId(Long complexFieldId, SimpleEmployee loginUser);
	
	Page<FormTableField> pageBySearchEntity(FormFieldSearchEntity searchEntity,Page<FormTableField> page,SimpleEmployee user);

	Page<FormTableField> pageBySearchEntityForEncryptConfig(FormFieldSearchEntity searchEntity, Page<FormTableField> page, SimpleEmployee loginUser);

	List<FormTableField> getTableFieldInfoByFormId(Long formId, String componentKey, SimpleEmployee loginUser);

	void create(FormTableField ftf, SimpleEmployee loginUser);

    /**
     * Takes a list of fields, while create above takes one field.
     */
    void batchInsert(List<FormTableField> fields, SimpleEmployee loginUser);

	/** Properties of the form components by component type (all types when componentType is empty), e.g. subColumnName. */
	Map<String, List<Map<String, Object>>> listComponentProperties(String componentType, String propertyName);

	/** Removes the physical-table field record of a form field. */
	int deleteFormTableField(Long fieldId, SimpleEmployee loginUser);

	/** Puts the field records into the physical table formTableId. */
	void batchUpdateFormTableId(List<Long> ids, Long formTableId, SimpleEmployee loginUser);

	String getDelFieldNamePrefix();

	String getDelFieldNameSuffix();

	/** The field records of the form fields, read in a transaction of its own. */
	List<FormTableField> getByFieldIdsPropagationNew(List<Long> fieldIds, SimpleEmployee loginUser);

	Form getFormByPanelFieldId(Long panelFieldId, SimpleEmployee loginUser);

	/** As updateFormField; with checkData false the stored data does not hold the change back. */
	void updateFormField(FormTableField field, Long formId, SimpleEmployee loginUser, boolean checkData);

	/** The tenant's column records whose form field no longer exists. */
	List<FormTableField> installCheckNoFormFieldData(String tenantKey);

	/** The component categories by component key ("categoryMap"), with the given entries beside it, as the record conversions read them. */
	Map<String, Object> listComponentCategory(Long formId, Map<String, Object> params);

	/** The column records of the fields (field ids are unique across forms; the form id names whose they are). */
	List<FormTableField> getByFieldIds(Long formId, List<Long> fieldIds, SimpleEmployee loginUser);

	/** Gives each field the name of its column (FormField.columnName). */
	void setTableNameInField(List<FormField> fields, SimpleEmployee loginUser);

	/** The column records of the form's fields, main and sub-form, with their table name; deleted ones too when containDelete. */
	List<FormTableField> listFieldInfosByFormId(Long formId, boolean containDelete, SimpleEmployee loginUser);

	/** A field without a table takes the table of its sub-form, or else of its form. */
	FormTableField fillFormTableId(Long formId, Long subFormId, FormTableField field, SimpleEmployee loginUser);

	/** As getTableFieldInfoByFormId, with the filters of param: isDelete (-999: any delete state), fieldIdList. */
	List<FormTableField> getTableFieldInfoByFormId(Long formId, String componentKey, Map<String, Object> param, SimpleEmployee loginUser);

	List<FormTableField> listTableFieldByFormTableId(Long formTableId, SimpleEmployee loginUser);

	/** As batchCreateFormField; oldFieldMap holds the fields already stored (found again by their records). */
	void batchCreateFormField(List<FormTableField> fields, Map<Long, FormTableField> oldFieldMap, Long formId, SimpleEmployee loginUser);

	/** For each table name, its given columns with the title of their form field. */
	Map<String, List<TableFieldDto>> listTitleByColumnNames(Map<String, List<TableFieldDto>> tableColumns, SimpleEmployee loginUser);

	/** The column records of the tables in the delete type given. */
	List<FormTableField> listFormTableFieldByFormTableIds(List<Long> formTableIds, Integer deleteType, SimpleEmployee loginUser, Map<String, Object> params);

	/** The live system-field column records of the form's tables. */
	List<FormTableField> listTableFieldForSystemTable(Long formId, SimpleEmployee loginUser);
}
