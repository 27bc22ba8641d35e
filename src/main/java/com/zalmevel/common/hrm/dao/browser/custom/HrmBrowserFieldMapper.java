package com.zalmevel.common.hrm.dao.browser.custom;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.hrm.entity.browser.custom.HrmBrowserField;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 自定义列表显示字段 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface HrmBrowserFieldMapper extends BaseMapper<HrmBrowserField> {

}
