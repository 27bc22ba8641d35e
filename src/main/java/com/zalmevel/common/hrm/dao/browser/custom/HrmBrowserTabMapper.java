package com.zalmevel.common.hrm.dao.browser.custom;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.hrm.entity.browser.custom.HrmBrowserTab;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 自定义列表设置tab Mapper 接口
 * </p>
 *
 */
@Mapper
public interface HrmBrowserTabMapper extends BaseMapper<HrmBrowserTab> {

}
