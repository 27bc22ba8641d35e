/*
 * Declares MyBatis reads for permissions, permission-set relations, menu codes and permission
 * sets; the set queries take a languageId alongside their filters.
 */
package com.zalmevel.common.authority.mapper;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.zalmevel.authority.api.entity.AuthPermission;
import com.zalmevel.authority.api.entity.AuthPermissionSet;
import com.zalmevel.authority.api.entity.AuthPermissionSetRel;
import com.zalmevel.common.component.table.page.Page;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface AuthorityPermissionMapper {

	/**
	 * Takes no arguments, so no tenant or language filter is passed in.
	 */
	List<AuthPermission> getAllPermission();

	List<AuthPermissionSetRel> getAllPermissionSetRel();

	/**
	 * Page here is com.zalmevel.common.component.table.page.Page, not the MyBatis-Plus Page used in
	 * AuthorityMapper, while the result is an IPage.
	 */
	IPage<AuthPermissionSet> getPermissionSetPage(@Param("page") Page<AuthPermissionSet> page, @Param("permissionSetName") String permissionSetName, @Param("idList") List<Long> idList, @Param("languageId") Integer languageId);

	/**
	 * Returns plain menu code strings, which getPermissionSetByMenuCodeList accepts as its
	 * menuCodeList.
	 */
	List<String> getAllMenuCode();

	/**
	 * Every filter is a named argument, so the statement can refer to languageId, permissionSetId,
	 * permissionSetCodeList and menuCode individually.
	 */
	List<AuthPermissionSet> getPermissionSet(@Param("languageId") Integer languageId, @Param("permissionSetId")  Long permissionSetId, @Param("permissionSetCodeList") List<String> permissionSetCodeList, @Param("menuCode") String menuCode);

	List<AuthPermissionSet> getPermissionSetByMenuCodeList(@Param("languageId") Integer languageId, @Param("menuCodeList") List<String> menuCodeList);

}
