/*
 * MyBatis mapper for form data log rows. It looks rows up by id and tenant, by form data ids
 * (paged or not), by source ids and by record ids, narrowing by field ids where a method takes
 * them. It also deletes by form data and runs a bulk data id conversion.
 */
package com.zalmevel.common.form.data.log;

import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.teams.core.orm.mybatis.Page;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 *
 *  dao
 */
@Mapper
public interface FormDataLogDao  extends EntityDao<FormDataLog> {

    FormDataLog getFormDataLogById(@Param("id") Long id, @Param("tenantKey") String tenantKey);

    List<FormDataLog> getByFormDataIds(@Param("formDataIds") List<Long> formDataId, Page<FormDataLog> page, @Param("fieldIds") List<Long> fieldIds);

    List<FormDataLog> getByFormDataIds(@Param("formDataIds") List<Long> formDataId, @Param("fieldIds") List<Long> fieldIds);

    List<FormDataLog> getBySourceIds(@Param("sourceIds") List<Long> refIds);

    List<FormDataLog> listByRecordIds(@Param("recordIds") List<Long> recordIds, @Param("fieldIds") List<Long> fieldIds);

    List<FormDataLog> listAllFormDataLogByRecordIds(@Param("recordIds") List<Long> recordIds, @Param("fieldIds") List<Long> fieldIds);

    void deleteByFormDataId(@Param("tenantKey") String tenantKey, @Param("formDataId") Long formDataId);
    /**
     * Takes a list of maps with Long values under the name dataIds, scoped to one tenant key.
     */
    void convertFormDataLogDataId(@Param("dataIds") List<Map<String, Long>> dataIds, @Param("tenantKey") String tenantKey);
}
