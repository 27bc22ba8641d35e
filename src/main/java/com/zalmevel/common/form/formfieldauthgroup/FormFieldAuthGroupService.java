package com.zalmevel.common.form.formfieldauthgroup;

import com.zalmevel.common.form.service.BaseService;

import java.util.List;

public interface FormFieldAuthGroupService extends BaseService<FormFieldAuthGroup, Long> {


	/**
	 * 查询当前表单下的所有权限用户组
	 * @param formId
	 * @return
	 */
	List<FormFieldAuthGroup> queryAllAuthGroups(Long formId);


	/**
	 * 根据id 查询权限用户组的详细数据
	 *
	 * @param id
	 * @return
	 */
	FormFieldAuthGroup queryById(Long id);


	/**
	 * 删除权限用户组
	 *
	 * @param id
	 */
	void deleteById(Long id);

	/**
	 * Groups in the form that carry the given name; used to detect a name already in use.
	 */
	List<FormFieldAuthGroup> queryRepeatName(Long formId, String authGroupName);

	/**
	 * Removes the group together with its members and its field permission settings.
	 */
	void deleteAuthGroup(Long authGroupId);


	/**
	 * 查询相同表单下的所有权限组信息
	 * @param formId
	 * @return
	 */
	List<FormFieldAuthGroup> queryAuthGroupsByFormId(Long formId);

}
