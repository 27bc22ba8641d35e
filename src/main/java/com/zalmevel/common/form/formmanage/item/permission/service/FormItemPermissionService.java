package com.zalmevel.common.form.formmanage.item.permission.service;

import com.zalmevel.common.form.formmanage.permission.FormItemPermission;
import com.zalmevel.common.form.param.form.item.permission.FormItemPermissionParam;
import com.zalmevel.common.form.service.BaseService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * @Description: 表单字段权限配置
 */
public interface FormItemPermissionService extends BaseService<FormItemPermission, Long> {

	/**
	 * 根据关联id删除
	 * @param refId
	 * @param employee
	 */
	void deleteByRefId(Long refId, SimpleEmployee employee);

	/**
	 * 根据参数查询
	 * @param param
	 * @param employee
	 * @return
	 */
	List<FormItemPermission> listByParam(FormItemPermissionParam param, SimpleEmployee employee);
}
