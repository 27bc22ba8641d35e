/*
 * Registers a MyBatis mapper whose BaseMapper CRUD works on FdLinkageSourceSqlColumn entities.
 */
package com.zalmevel.common.form.setting.fdlinkage.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceSqlColumn;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface FdLinkageSourceSqlVariableMapper extends BaseMapper<FdLinkageSourceSqlColumn> {
}
