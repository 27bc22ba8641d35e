/*
 * MyBatis-Plus mapper for FormDataCopyDetail offering only BaseMapper's inherited CRUD methods.
 */
package com.zalmevel.common.form.metadata.setting;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface FormDataCopyDetailDao extends BaseMapper<FormDataCopyDetail> {
}
