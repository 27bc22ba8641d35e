/*
 * MyBatis-Plus mapper for FormDataCopy that inherits generic CRUD from BaseMapper and adds one
 * query returning ids for a FormDataCopyDto and a caller.
 */
package com.zalmevel.common.form.metadata.setting;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.dto.setting.FormDataCopyDto;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FormDataCopyDao extends BaseMapper<FormDataCopy> {


    List<Long> getByFormIdAndRefId(@Param("entity") FormDataCopyDto entity , @Param("employee") FormUser employee);
}
