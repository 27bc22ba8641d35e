/*
 * MyBatis-Plus mapper for record-version logs. Besides inherited CRUD, it lists the ids of logs
 * referenced by one form data's changes, filtered by field ids and employee.
 */
package com.zalmevel.common.form.data.log;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FormDataRecordLogDao extends BaseMapper<FormDataRecordLog> {
    /**
     * @Description 查询当前data修改引用到的日志id
     * @return
     */
    List<Long> listFormDataLogRefIds(@Param("formDataId") Long formDataId,@Param("fieldIds") List<Long> fieldIds,@Param("employee") SimpleEmployee employee);
}
