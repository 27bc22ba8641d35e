/*
 * MyBatis mapper for form table log records: insert one, fetch one by id, and two list queries
 * that take a log as filter plus start and end bounds, which are bound as startNum and endNum.
 */
package com.zalmevel.common.form.physical.dao;

import com.zalmevel.common.form.physical.log.FormTableLog;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FormTableLogDao {

    public void insert(FormTableLog log);

    public List<FormTableLog> getLogListByFormId(@Param("log") FormTableLog log, @Param("startNum") int start, @Param("endNum") int end);

    public List<FormTableLog> searchLogListByFormId(@Param("log") FormTableLog log, @Param("startNum") int start, @Param("endNum") int end);

    public FormTableLog getLogById(@Param("id") Long id);

}
