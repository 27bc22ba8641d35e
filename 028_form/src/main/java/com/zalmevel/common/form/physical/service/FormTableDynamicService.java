package com.zalmevel.common.form.physical.service;

import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.physical.aop.PhysicalExecTime;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.enums.PhysicalIndexParserType;
import com.zalmevel.common.form.physical.enums.PhysicalIndexType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

@PhysicalExecTime
public interface FormTableDynamicService {
	
	void saveFormTableName(FormTable table, SimpleEmployee loginUser, ModuleSource source);
	
	/**
	 * The shorter overload above omits the saveContent flag.
	 */
	void saveFormTableName(FormTable table, boolean saveContent, SimpleEmployee loginUser, ModuleSource source);
	
	void dynamicFormTableAddColumn(Long id, List<FormTableField> fields,SimpleEmployee loginUser);

	void dynamicFormTableChangeColumn(Long id, FormTableField field,FormTableField oldField,SimpleEmployee loginUser);
	
	
	void createPhysicalForm(Long id, Long fieldId, String tableType, SimpleEmployee loginUser,ModuleSource source);
	
	/**
	 * The createPhysicalForm overloads differ in whether tableType is given and whether a
	 * contentTable flag is passed.
	 */
	void createPhysicalForm(Long id,Long fieldId,String tableType,boolean contentTable,SimpleEmployee loginUser,ModuleSource source);

	void createPhysicalForm(Long id, Long fieldId, SimpleEmployee loginUser,ModuleSource source);
	
	void createBasePhysicalForm(Long id, String tableType, SimpleEmployee loginUser);
	
	void addBaseColumn(Long id,String tableType,List<FormTableField> fields,SimpleEmployee loginUser);
	
	void batchCreatePhysicalForm(Long id, List<FormTable> tables,SimpleEmployee loginUser,ModuleSource source);
	
	void batchCreatePhysicalForm(Form table, SimpleEmployee loginUser);
	
	List<FormTable> findAllTableName(Long id, SimpleEmployee loginUser);
	
	FormTable findTableName(Long id,SimpleEmployee loginUser);
	
	FormTable getFormTable(Form form, SimpleEmployee loginUser);
	
	void deleteColumnPhysical(Long id, FormTableField field, SimpleEmployee loginUser);

	void batchDeleteColumnPhysical(Long id, List<Long> fieldIds, SimpleEmployee loginUser);
	/**
	 * Adds a boxed viewType, which callers may pass as null.
	 */
	void batchDeleteColumnPhysical(Long id, List<Long> fieldIds, Integer viewType, SimpleEmployee loginUser);

	void deleteColumn(Long formId, Long fieldId, String complexFieldId, SimpleEmployee loginUser);

	int getRowLen(Long rowId, SimpleEmployee loginUser);

	List<Map<?, ?>> getAllFormDataByTableName(List<FormTable> tables, SimpleEmployee loginUser);

	void closePhysicalTable(Long id, SimpleEmployee loginUser);

	<T> T routePhysicalSupportDoubleWrite(Map<String, Object> id, Supplier<T> physicalFunction, Supplier<T> logicFunction, SimpleEmployee loginUser);

	<T> T routePhysical(Map<String, Object> id, Supplier<T> physicalFunction, Supplier<T> logicFunction, SimpleEmployee loginUser);

	<T> T routePhysicalSupportDoubleWrite(boolean id, Supplier<T> physicalFunction, Supplier<T> logicFunction, SimpleEmployee loginUser);

	<T> T routePhysical(boolean id, Supplier<T> physicalFunction, Supplier<T> logicFunction, SimpleEmployee loginUser);

	<T> T routePhysicalByFormId(Long id, Supplier<T> physicalFunction, Supplier<T> logicFunction, SimpleEmployee loginUser);

	<T> T routePhysicalByFieldId(Long id, Supplier<T> physicalFunction, Supplier<T> logicFunction, SimpleEmployee loginUser);

	<T> T routePhysicalByFormDataId(Long id, Supplier<T> physicalFunction, Supplier<T> logicFunction, SimpleEmployee loginUser);

	<T> T routePhysicalSupportDoubleWriteByFormId(Long id, Supplier<T> physicalFunction, Supplier<T> logicFunction, SimpleEmployee loginUser);

	<T> T routePhysicalSupportDoubleWriteByFieldId(Long id, Supplier<T> physicalFunction, Supplier<T> logicFunction, SimpleEmployee loginUser);

	<T> T routePhysicalSupportDoubleWriteByFormDataId(Long id, Supplier<T> physicalFunction, Supplier<T> logicFunction, SimpleEmployee loginUser);


	/**
	 * Whether a form is physical can be asked by a map or by a form id. The methods that follow
	 * ask by form data id, field id or complex field id.
	 */
	boolean isPhysicalTable(Map<String, Object> id, SimpleEmployee loginUser);
	boolean isPhysicalTable(Long formId,SimpleEmployee loginUser);
	
	boolean isPhysicalTableByDataId(Long formDataId,SimpleEmployee loginUser);
	
	boolean isPhysicalTableByFieldId(Long fieldId,SimpleEmployee loginUser);
	boolean isPhysicalTableByComplexFieldId(Long complexFieldId,SimpleEmployee loginUser);

	public List<FormTableField> selectIndexFormTable(List<FormTableField> lists, SimpleEmployee loginUser);
    /**
     * Takes only a table name and no employee, unlike the other methods here.
     */
    List<Map<String, Object>> getTableIndexList(String tableName);

	void addIndexToTable(Long formId, String tableName, List<Long> tableCollIds, PhysicalIndexType indexType, PhysicalIndexParserType parserName, SimpleEmployee user);
	/**
	 * Adding an index needs column ids, an index type and a parser type; removal takes only the
	 * form id and the table name.
	 */
	void delIndexToTable(Long formId, String tableName, SimpleEmployee loginUser);

	void dropFormTable(Long formId, int toInteger, SimpleEmployee loginUser);

    /**
     * The batch drop takes the same int toInteger argument as dropFormTable.
     */
    void batchDropFormTable(List<Long> ids, int toInteger, SimpleEmployee loginUser);
}
