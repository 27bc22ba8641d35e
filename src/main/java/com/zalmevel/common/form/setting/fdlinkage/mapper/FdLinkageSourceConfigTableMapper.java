/*
 * Registers a MyBatis mapper that gives BaseMapper's generic CRUD over FdLinkageSourceConfigTable
 * entities.
 */
package com.zalmevel.common.form.setting.fdlinkage.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceConfigTable;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface FdLinkageSourceConfigTableMapper extends BaseMapper<FdLinkageSourceConfigTable> {
}
