package com.zalmevel.common.form.physical.dao;

import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.orm.shard.Sharding;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every statement is routed through the sharding converter named FormDataSharding. deleteRealData
 * is declared REQUIRES_NEW: it runs in its own transaction, so its delete is not undone when the
 * caller's transaction rolls back.
 */
@Mapper
@Sharding(converter = "FormDataSharding")
@AopClass
public interface FormTableDao
{

	/**
	 * Returns the affected row count reported by MyBatis.
	 */
	int insert(FormTable data);

    int update(FormTable data);

	/**
	 * Takes the table name explicitly instead of reading it from a loaded record.
	 */
	int delete(@Param("id") Long id, @Param("tableName") String tableName, @Param("employee") SimpleEmployee employee);

	/**
	 * 在新事务中删除数据
	 * @param id
	 * @param employee
	 * @return
	 */
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	int deleteRealData(@Param("id") Long id, @Param("employee") SimpleEmployee employee);

	/**
	 * 删除真实表数据
	 * @param tableName
	 * @param employee
	 * @return
	 */
	int deleteRealDataByName(@Param("tableName") String tableName, @Param("employee") SimpleEmployee employee);

	/**
	 * 删除验证表、假删除表、无用表
	 * @param tableName
	 * @param newTableName
	 * @param employee
	 */
	void dropFormTable(@Param("tableName") String tableName, @Param("newTableName") String newTableName, @Param("employee") SimpleEmployee employee);

	List<FormTable> getByFormIds(@Param("formIds") List<Long> formIds, @Param("employee") SimpleEmployee employee);

	FormTable getByFormId(@Param("formId") Long formId, @Param("employee") SimpleEmployee employee);
	/**
	 * 根据业务表单id获取form_table表中的数据
	 * @param formId
	 * @param employee
	 * @return
	 */
	FormTable getFormTableByFormId(@Param("formId") Long formId, @Param("employee") SimpleEmployee employee);

	FormTable getByTableName(@Param("tableName") String tableName, @Param("employee") SimpleEmployee employee);

	List<FormTable> getByFormDataIds(@Param("formDataIds") List<Object> formDataIds, @Param("employee") SimpleEmployee employee);

	List<FormTable> listFormTableByMainFormId(@Param("mainFormId") Long mainFormId, @Param("employee") SimpleEmployee employee);

    /**
     * 彻底删除数据表记录，包括彻底删除的表
     * @param tableName
     */
    void completelyDropFormTable(@Param("tableName") String tableName);

    /**
     * 根据真实表名，查询源表单
     * @param tableNames
     * @return
     */
    List<FormTable> listFormTableByTableNames(@Param("tableNames") List<String> tableNames);

    /**
     * 修改真实表名
     * @param id
     * @param tableName
     * @param employee
     * @return
     */
    int updateFormTableName(@Param("id") Long id, @Param("tableName") String tableName, @Param("employee") SimpleEmployee employee);

    /**
     * 修改表结构
     */
	void alterFormTable(@Param("tableName") String tableName, @Param("newTableName") String newTableName);

    FormTable queryById(@Param("id") Long id, @Param("employee") SimpleEmployee employee);

    /** The record of the id, whatever its delete state. */
    FormTable getByFormTableId(@Param("id") Long id, @Param("employee") SimpleEmployee employee);

    /** The records of all tenants that hold the table name (ignoring case): a physical name is one in the database. */
    List<FormTable> listByTableName(@Param("tableName") String tableName, @Param("employee") SimpleEmployee employee);

    /** Updates the form name, other properties and table type of the record. */
    int updateById(@Param("table") FormTable table, @Param("employee") SimpleEmployee employee);

    List<FormTable> listFormTableByIds(@Param("ids") List<Long> ids, @Param("employee") SimpleEmployee employee);

    List<FormTable> listByFormIdsAndDeleteState(@Param("formIds") List<Long> formIds, @Param("deleteStates") List<Integer> deleteStates, @Param("employee") SimpleEmployee employee);

    /** Removes the record of a table whose creation failed; tableName is the delete-style name it is dropped under. */
    int deleteRealData(@Param("id") Long id, @Param("tableName") String tableName, @Param("employee") SimpleEmployee employee);

    /** Gives the record its new (delete-style) table name and its delete state. */
    int updateDeleteState(@Param("id") Long id, @Param("tableName") String tableName, @Param("deleteState") int deleteState, @Param("employee") SimpleEmployee employee);

    /** Puts the deleted records of the forms' tables back in use. */
    int batchRestoreByFormIds(@Param("formIds") List<Long> formIds, @Param("tenantKey") String tenantKey);

    /** The records of the ids, whatever their delete state (paged by page). */
    List<FormTable> pageByIds(@Param("ids") List<Long> ids, @Param("employee") SimpleEmployee employee, com.zalmevel.teams.core.orm.mybatis.Page<FormTable> page);

    /** The live records holding one of the (lower-case) table names. */
    List<FormTable> listLiveByTableNames(@Param("tableNames") List<String> tableNames, @Param("employee") SimpleEmployee employee);
}
