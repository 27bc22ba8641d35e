/*
 * MyBatis-Plus mapper for BrowserDataScope; every operation is inherited from BaseMapper.
 */
package com.zalmevel.common.component.dao.browser;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.component.browser.search.BrowserDataScope;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface BrowserDataScopeDao extends BaseMapper<BrowserDataScope> {

}
