package com.zalmevel.common.form.formmanage.item.permission.service;

import com.zalmevel.common.form.formmanage.permission.FormItemPermissionConfig;
import com.zalmevel.common.form.install.config.FormInstallAuthConfig;
import com.zalmevel.common.form.param.form.item.permission.FormItemPermissionParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * Per-item permission configs of forms. Install handling replaces every config stored under an app
 * id, addPermissionConfig only appends, and map results are keyed by item id as a string.
 */
public interface FormItemPermissionInternalService {


	/**
	 * 处理安装包导入的权限配置
	 * @param config
	 * @param employee
	 */
	void handleInstallConfig(FormInstallAuthConfig config, SimpleEmployee employee);

	/**
	 * 解析并新增安装包中的权限配置
	 * @param config
	 * @param employee
	 */
	void addPermissionConfig(FormInstallAuthConfig config, SimpleEmployee employee);
	/**
	 * 根据参数查询
	 * @param param
	 * @param employee
	 * @return
	 */
	List<FormItemPermissionConfig> listByParam(FormItemPermissionParam param, SimpleEmployee employee);

	/**
	 * 根据参数查询结构体key=itemId
	 *
	 * @param param
	 * @param employee
	 * @return
	 */
	Map<String, FormItemPermissionConfig> mapByParam(FormItemPermissionParam param, SimpleEmployee employee);
}
