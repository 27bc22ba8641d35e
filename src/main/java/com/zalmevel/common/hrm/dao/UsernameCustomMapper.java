package com.zalmevel.common.hrm.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.hrm.domain.username.HrmUsernameCustom;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 用户自定义昵称表 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface UsernameCustomMapper extends BaseMapper<HrmUsernameCustom> {

}
