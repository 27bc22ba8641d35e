package com.zalmevel.common.form.formfieldauthgroup;

import com.zalmevel.common.form.dao.EntityDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 表单字段权限设置功能的用户组数据操作层
 */

@Mapper
public interface FormFieldAuthGroupDao extends EntityDao<FormFieldAuthGroup> {


	/**
	 * 查询当前表单下的所有权限用户组
	 * @param formId
	 * @return
	 */
	List<FormFieldAuthGroup> queryAllAuthGroups(@Param("formId") Long formId);


	/**
	 * 根据id 查询权限用户组的详细数据
	 *
	 * @param id
	 * @return
	 */
	FormFieldAuthGroup queryById(@Param("id") Long id);

	/**
	 * 删除权限用户组
	 *
	 * @param id
	 * @param newId
	 */
	void deleteById(@Param("id") Long id, @Param("newId") Long newId);

	/**
	 * Returns the groups in the given form that share authGroupName, for duplicate-name checks.
	 */
	List<FormFieldAuthGroup> queryRepeatName(@Param("formId") Long formId, @Param("authGroupName") String authGroupName);


	/**
	 * Takes only the id, while deleteById also needs a newId from the caller.
	 */
	void deleteAuthGroup(@Param("id") Long id);

	/**
	 * 查询相同表单下的所有权限组信息
	 * @param formId
	 * @return
	 */
	List<FormFieldAuthGroup> queryAuthGroupsByFormId(@Param("formId") Long formId);

}
