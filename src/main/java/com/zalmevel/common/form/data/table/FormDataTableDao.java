/*
 * MyBatis mapper for physical per-form data tables. It lists the tables and columns in a database,
 * creates a table with index columns, drops a table, adds columns, and copies or removes data
 * rows. Only the two row-level methods carry the Sharding annotation with the FormDataSharding
 * converter. The lookup and DDL methods take explicit table and database names instead.
 */
package com.zalmevel.common.form.data.table;

import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.teams.core.orm.shard.Sharding;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FormDataTableDao {

    public List<String> queryFormDataTable(@Param("tablePrefix") String tablePrefix, @Param("database") String database);

    public List<String> queryFormDataTableField(@Param("tableName") String tableName, @Param("database") String database);

    /**
     * formFields becomes the full column set and indexFields the indexed subset. The service
     * caller limits the subset to at most 40 fields whose checkNumber() is true.
     */
    public void createFormDataTable(@Param("tableName") String tableName, @Param("formFields") List<FormField> formFields,
                                    @Param("indexFields") List<FormField> indexFields);

    public void dropFormDataTable(@Param("tableName") String tableName, @Param("errorName") String errorName);

    public void alterFormDataTable(@Param("table") String table, @Param("formFields") List<FormField> formFields);

    @Sharding(converter = "FormDataSharding")
    public void insertFormDataSata(@Param("table") String table, @Param("formId") Long formId,
                                   @Param("formFields") List<FormField> formFields,
                                   @Param("mainFields") List<FormField> mainFields,
                                   @Param("subFields") List<FormField> subFields, @Param("formDataIds") List<Long> formDataIds,
                                   @Param("tenantKey") String tenantKey);

    @Sharding(converter = "FormDataSharding")
    public void deleteFormDataSata(@Param("table") String table, @Param("oldNewIdMap") Map<Long, Long> oldNewIdMap,
                                   @Param("tenantKey") String tenantKey);

}
