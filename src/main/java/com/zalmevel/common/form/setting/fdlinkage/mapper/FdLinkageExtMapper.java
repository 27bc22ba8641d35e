/*
 * Registers a MyBatis mapper that gives BaseMapper's generic CRUD over FdLinkageExt entities.
 */
package com.zalmevel.common.form.setting.fdlinkage.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageExt;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface FdLinkageExtMapper extends BaseMapper<FdLinkageExt> {

}
