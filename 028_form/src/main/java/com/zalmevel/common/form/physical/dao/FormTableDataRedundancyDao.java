package com.zalmevel.common.form.physical.dao;

import com.zalmevel.common.form.physical.entity.FormTableDataRedundancy;
import com.zalmevel.teams.core.orm.shard.Sharding;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Marked deprecated, so callers get a compiler warning. It shares the FormDataSharding converter
 * with FormTableDataDao.
 */
@Deprecated
@Mapper
@Sharding(converter = "FormDataSharding")
public interface FormTableDataRedundancyDao {

    List<FormTableDataRedundancy> getByRowIds(@Param("rowIds") List<Long> rowIds, @Param("fieldId") Long fieldId, @Param("employee") SimpleEmployee employee);
}
