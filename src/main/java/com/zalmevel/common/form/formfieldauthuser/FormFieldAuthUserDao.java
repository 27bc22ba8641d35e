/*
 * MyBatis mapper for group member rows, adding batch insert, delete by group and reads by form or
 * by group to the generic EntityDao operations.
 */
package com.zalmevel.common.form.formfieldauthuser;

import com.zalmevel.common.form.dao.EntityDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FormFieldAuthUserDao extends EntityDao<FormFieldAuthUser> {


	void batchInsert(List<FormFieldAuthUser> authGroupUsers);

	void deleteByAuthGroupId(@Param("authGroupId") Long authGroupId);

	/**
	 * 获取当前表单下的已经存在的用户
	 * @param formId
	 * @return
	 */
	List<FormFieldAuthUser> selectExistGroupUsers(@Param("formId") Long formId);

	/**
	 * 根据 权限用户组的id 查询该用户组下的用户
	 * @param groupId
	 * @return
	 */
	List<FormFieldAuthUser> queryFieldUserByGroupId(@Param("authGroupId") Long groupId);
}
