/*
 * MyBatis mapper for sub-form row change logs: the BaseMapper CRUD methods plus one list query by
 * form data id.
 */
package com.zalmevel.common.form.data.log;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Sub-form row changes of the record logs, mapped through mybatis-plus BaseMapper.
 */
@Mapper
public interface FormDataSubRecordLogDao extends BaseMapper<FormDataSubRecordLog> {

    List<FormDataSubRecordLog> listFormDataSubRecordLog(@Param("formDataId") Long formDataId,
                                                        @Param("employee") SimpleEmployee employee);
}
