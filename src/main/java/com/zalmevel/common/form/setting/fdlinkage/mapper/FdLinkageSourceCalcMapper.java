/*
 * Registers a MyBatis mapper that gives BaseMapper's generic CRUD over FdLinkageSourceCalc
 * entities.
 */
package com.zalmevel.common.form.setting.fdlinkage.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceCalc;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface FdLinkageSourceCalcMapper extends BaseMapper<FdLinkageSourceCalc> {

}
