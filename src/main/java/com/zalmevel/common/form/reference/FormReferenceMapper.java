package com.zalmevel.common.form.reference;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 *  Mapper 接口
 * </p>
 *
 */
@Mapper
public interface FormReferenceMapper extends BaseMapper<FormReference> {

}
