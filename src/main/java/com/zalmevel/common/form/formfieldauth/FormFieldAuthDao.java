package com.zalmevel.common.form.formfieldauth;

import com.zalmevel.common.form.dao.EntityDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/** 
 * 字段权限
 * 
 *
 */
@Mapper
public interface FormFieldAuthDao extends EntityDao<FormFieldAuth> {

	/**
	 * 根据目标id查询字段权限
	 * @param targetId 目标id
	 * @return
	 */
	List<FormFieldAuth> findByTargetId(@Param("targetId") Long targetId);
	/**
	 * 根据目标id和当前用户查询字段权限
	 * @param targetId 目标id
	 * @param employeeId
	 * @return
	 */
	List<FormFieldAuth> findByTargetIdAndUser(@Param("targetId") Long targetId,@Param("employeeId")  Long employeeId);

	void batchInsert(List<FormFieldAuth> formFieldAuths);
	/**
	 * 根据表单id删除字段权限
	 * @param formId 表单id
	 */
	void deleteByFormIdAndTargetType(@Param("formId") Long formId);

	/**
	 * 根据目标id删除字段权限
	 * @param targetId 目标id
	 */
	void deleteFieldAuthByTargetId(@Param("targetId") Long targetId);

	/**
	 * 根据目标id和创建者删除字段权限
	 * @param targetId 字段可用项(COM_TARGET)
	 * @param creator
	 */
	void deleteFieldAuthByTargetIdAndCreator(@Param("targetId") Long targetId,@Param("creator")  Long creator);
	/**
	 * 根据权限组删除字段权限
	 * @param authGroupId 
	 */
	void deleteByAuthGroupId(@Param("authGroupId") Long authGroupId);

	/**
	 * 根据权限组查询字段权限
	 * @param authGroupId 权限组id
	 * @return
	 */
	List<FormFieldAuth> queryByAuthGroupId(@Param("authGroupId") Long authGroupId);
	/**
	 * 根据用户/部门id获取字段权限
	 * @param formId
	 * @param targetId
	 * @return
	 */
	List<FormFieldAuth> queryFieldAuthByUidOrDeptId(@Param("formId")Long formId,@Param("targetId") Long targetId);
}
