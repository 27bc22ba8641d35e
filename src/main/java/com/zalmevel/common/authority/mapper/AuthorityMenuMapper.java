/*
 * Declares one MyBatis query that returns the AuthMenu list and takes no arguments at all.
 */
package com.zalmevel.common.authority.mapper;

import com.zalmevel.authority.api.entity.AuthMenu;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface AuthorityMenuMapper {

	/**
	 * 这里获取的是所有的菜单，不需要租户key参数
	 * @return
	 */
	List<AuthMenu> getAllMenu();
}
