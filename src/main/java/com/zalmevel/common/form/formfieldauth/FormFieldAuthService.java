package com.zalmevel.common.form.formfieldauth;

import com.zalmevel.common.form.formfieldauthuser.FormFieldAuthUser;
import com.zalmevel.common.form.service.BaseService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/** 
 * 字段权限
 */
public interface FormFieldAuthService extends BaseService<FormFieldAuth, Long> {
	/**
	 * 根据目标id查询(COM_TARGET)字段权限
	 * @param targetId  字段可用项(COM_TARGET)
	 * @return
	 */
	List<FormFieldAuth> findByTargetId(Long targetId);
	/**
	 * 根据目标id和用户查询字段权限
	 * @param targetId  字段可用项(COM_TARGET)
	 * @return
	 */
	List<FormFieldAuth> findByTargetIdAndUser(Long targetId,Long employeeId);
	/**
	 * 批量操作表单字段权限
	 * @param formFieldAuths
	 */
	void batchInsert(List<FormFieldAuth> formFieldAuths);

	/**
	 * 分享(复制)时批量添加字段权限
	 * @param formFieldAuths
	 * @param oldConfig
	 */
	void shareBatchInsert(List<FormFieldAuth> formFieldAuths,boolean oldConfig);
	/**
	 * 根据目标id删除字段权限
	 * @param targetId
	 *            字段可用项(COM_TARGET)
	 */
	void deleteFieldAuthByTargetId(Long targetId);

	/**
	 * 根据目标id和创建者删除字段权限
	 * 
	 * @param targetId
	 *            字段可用项(COM_TARGET)
	 * @param creator
	 */
	void deleteFieldAuthByTargetIdAndCreator(Long targetId, Long creator);

	/**
	 * 保存权限组及字段可用项
	 * @param authGroupId 权限组id
	 * @param authGroupUsers 权限组用户及部门
	 * @param formFieldAuths 字段权限
	 * @return
	 * @throws Exception 
	 */
	Long saveFormFieldAuth(Long formId,Long authGroupId, String authGroupName, List<FormFieldAuthUser> authGroupUsers, List<FormFieldAuth> formFieldAuths) throws Exception;
	
	/**
	 * 根据权限组id查询字段权限
	 * @param authGroupId 权限组id
	 * @return
	 */
	List<FormFieldAuth> queryByAuthGroupId(Long authGroupId);
	/**
	 * 根据权限组id删除字段权限
	 * @param authGroupId 权限组id
	 */
	void deleteByAuthGroupId(Long authGroupId);
	/**
	 * 获取用户配置的可以查看或编辑字段权限
	 * @return
	 */
	List<FormFieldAuth> queryFieldAuthByUidOrDeptId(Long formId);

	/**
	 * 获取推送用户配置的可以查看或编辑字段权限
	 * @return
	 * @param user
	 */
	List<FormFieldAuth> queryFieldAuthByUidOrDeptId(Long formId,SimpleEmployee user);
}
