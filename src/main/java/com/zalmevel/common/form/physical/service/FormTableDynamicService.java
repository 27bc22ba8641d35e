/*
 * Declares the operations callers use on the database tables behind forms: saving table records,
 * creating tables, columns and indexes, deleting or renaming them, counting rows and pages, and
 * choosing between two suppliers of a result. Targets are given mostly by an id, a map or a table
 * name, and all but four operations take the acting employee. Every route method returns the type
 * of its two suppliers. The routePhysical overload keyed by a Long formId lists them virtual first
 * and physical second, the reverse of the others, so confusing it with routePhysicalByFormId still
 * compiles but swaps the two.
 */
package com.zalmevel.common.form.physical.service;

import com.zalmevel.common.form.dto.form.FormTableRecoveryDto;
import com.zalmevel.common.form.interfaces.BaseDefaultInterface;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.physical.aop.PhysicalExecTime;
import com.zalmevel.common.form.param.FormTableParam;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.entity.FormTableCopyEntity;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.entity.dto.create.table.FormTableCreateDto;
import com.zalmevel.common.form.physical.enums.PhysicalIndexParserType;
import com.zalmevel.common.form.physical.enums.PhysicalIndexType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Java does not pass annotations on an interface down to the classes that implement it, so this
 * marker is found on this interface type, not on the implementing class.
 */
@PhysicalExecTime
public interface FormTableDynamicService extends BaseDefaultInterface {
	
	void saveFormTableName(FormTable table, SimpleEmployee loginUser, ModuleSource source);
	
	/**
	 * Same as the overload above with a saveContent flag added; the shorter form gives the caller
	 * no say over it.
	 */
	void saveFormTableName(FormTable table, boolean saveContent, SimpleEmployee loginUser, ModuleSource source);
	
	void dynamicFormTableAddColumn(Long id, List<FormTableField> fields,SimpleEmployee loginUser);

	/**
	 * Receives the field both as it is to become and as it was, so both states of the column are
	 * at hand for the change.
	 */
	void dynamicFormTableChangeColumn(Long id, FormTableField field,FormTableField oldField,SimpleEmployee loginUser);
	
	
	/**
	 * Three overloads: this one also names a tableType, the next adds a contentTable flag as well,
	 * and the third needs neither.
	 */
	void createPhysicalForm(Long id, Long fieldId, String tableType, SimpleEmployee loginUser,ModuleSource source);
	
	void createPhysicalForm(Long id,Long fieldId,String tableType,boolean contentTable,SimpleEmployee loginUser,ModuleSource source);

	void createPhysicalForm(Long id, Long fieldId, SimpleEmployee loginUser,ModuleSource source);
	
	void createBasePhysicalForm(Long id, String tableType, SimpleEmployee loginUser);
	
	void addBaseColumn(Long id,String tableType,List<FormTableField> fields,SimpleEmployee loginUser);
	
	/**
	 * Two batch forms: one takes a form id with its table records and a module source, the other a
	 * whole Form.
	 */
	void batchCreatePhysicalForm(Long id, List<FormTable> tables,SimpleEmployee loginUser,ModuleSource source);
	
	void batchCreatePhysicalForm(Form table, SimpleEmployee loginUser);
	
	List<FormTable> findAllTableName(Long id, SimpleEmployee loginUser);
	
	FormTable findTableName(Long id,SimpleEmployee loginUser);
	
	FormTable getFormTable(Form form, SimpleEmployee loginUser);
	
	/**
	 * Takes the full field record; the batch forms below take only field ids, one of them with a
	 * boxed Integer viewType that callers may pass as null.
	 */
	void deleteColumnPhysical(Long id, FormTableField field, SimpleEmployee loginUser);

	void batchDeleteColumnPhysical(Long id, List<Long> fieldIds, SimpleEmployee loginUser);
	void batchDeleteColumnPhysical(Long id, List<Long> fieldIds, Integer viewType, SimpleEmployee loginUser);

	void deleteColumn(Long formId, Long fieldId, String newColumnName, Integer deleteType, SimpleEmployee loginUser);

	/**
	 * Row counts come back as long and page lengths as double; each is keyed either by form and
	 * table id or by a bare table name.
	 */
	long getRowLen(Long formId, Long formTableId, SimpleEmployee loginUser);

	long getRowLen(String tableName, SimpleEmployee loginUser);

	double getPageLen(Long formId, Long formTableId, SimpleEmployee loginUser);

	double getPageLen(String tableName, SimpleEmployee loginUser);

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
	 * Keyed the same ways as the route methods (a map, form id, data id or field id), plus a
	 * complex field id.
	 */
	boolean isPhysicalTable(Map<String, Object> id, SimpleEmployee loginUser);
	boolean isPhysicalTable(Long formId,SimpleEmployee loginUser);
	
	boolean isPhysicalTableByDataId(Long formDataId,SimpleEmployee loginUser);
	
	boolean isPhysicalTableByFieldId(Long fieldId,SimpleEmployee loginUser);
	boolean isPhysicalTableByComplexFieldId(Long complexFieldId,SimpleEmployee loginUser);

	public List<FormTableField> selectIndexFormTable(List<FormTableField> lists, SimpleEmployee loginUser);
    /**
     * One of four methods here with no employee argument; the table is named directly and its
     * index rows come back as maps.
     */
    List<Map<String, Object>> getTableIndexList(String tableName);

	/**
	 * Index columns are given as a list of ids, with type and parser taken from enums;
	 * delIndexToTable takes only the form and table name.
	 */
	void addIndexToTable(Long formId, String tableName, List<Long> tableCollIds, PhysicalIndexType indexType, PhysicalIndexParserType parserName, SimpleEmployee user);
	void delIndexToTable(Long formId, String tableName, SimpleEmployee loginUser);

	/**
	 * Distinct from the String overload at the end of this interface, which by its own comment
	 * renames a table; this one takes a form id and an int.
	 */
	void dropFormTable(Long formId, int toInteger, SimpleEmployee loginUser);

    void batchDropFormTable(List<Long> ids, int toInteger, SimpleEmployee loginUser);

	/** Saves a physical-table record and, for a new one, creates its table under the given name. */
	void saveFormTable(FormTable formTable, SimpleEmployee loginUser);

	/** Adds the missing columns of the fields to the table named tableName (no stored record needed). */
	void dynamicFormTableAddColumn(Long formId, String tableName, List<FormTableField> list, Boolean installerSave, Map<String, Object> param, SimpleEmployee loginUser);

	/** Creates the physical tables of a copied form, from the source form's tables when given. */
	void copyPhysicalForm(FormTableCopyEntity entity, SimpleEmployee loginUser);

	List<FormTable> findAllTableName(Long formId, List<Integer> deleteState, SimpleEmployee loginUser);

	/** The physical table of a form (or, when formTableId is given, that table). */
	FormTable findFormTable(Long formId, Long formTableId, SimpleEmployee loginUser);

	<T> T routePhysical(Long formId, Supplier<T> virtualTableExec, Supplier<T> physicalTableExec, SimpleEmployee loginUser);

	/** Gives the tables of a form restored from the recycle bin their names back. */
	void recoveryFormTable(FormTableRecoveryDto formTableRecoveryDto, List<FormTableRecoveryDto> subFormTableDtoList, SimpleEmployee loginUser);

	/** Adds what is missing (tables, column names, columns) for the fields of a form. */
	void checkFormField(FormTableParam param, SimpleEmployee loginUser);

	void batchCreatePhysicalTables(List<FormTableCreateDto> tableCreateDtos, SimpleEmployee loginUser);

	boolean isTableNameExists(String tableName, SimpleEmployee loginUser);

	/**
	 * The database name is passed in explicitly, and like the next two methods this takes no
	 * employee.
	 */
	List<String> queryTableColumnNamesByTableName(String tableName, String database, Map<String, Object> params);

	void dropColumnByTableNameAndColumnName(String tableName, String columnName, Map<String, Object> params);

	void updateFormTableFieldColumnName(String tableName, FormTableField formTableFieldNew, FormTableField oldFormTableField, boolean hasExtendColumn);

	/** Renames the database table tableName to newTableName. */
	void dropFormTable(String tableName, String newTableName, SimpleEmployee loginUser);
}
