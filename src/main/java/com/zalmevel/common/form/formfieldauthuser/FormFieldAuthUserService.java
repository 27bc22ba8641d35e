/*
 * Service contract for group members; unlike the DAO, selectExistGroupUsers returns member ids as
 * strings rather than entities.
 */
package com.zalmevel.common.form.formfieldauthuser;

import com.zalmevel.common.form.service.BaseService;

import java.util.List;

public interface FormFieldAuthUserService extends BaseService<FormFieldAuthUser, Long> {


	void batchInsert(List<FormFieldAuthUser> authGroupUsers);

	void deleteByAuthGroupId(Long authGroupId);

	/**
	 * 获取当前表单下的已经存在的用户
	 * @param formId
	 * @return
	 */
	List<String> selectExistGroupUsers(Long formId);


	/**
	 * 根据 权限用户组的id 查询该用户组下的用户
	 * @param AuthGroupId
	 * @return
	 */
	List<FormFieldAuthUser> queryFieldUserByGroupId( Long AuthGroupId);
}
