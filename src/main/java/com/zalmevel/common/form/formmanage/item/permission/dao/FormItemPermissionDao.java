package com.zalmevel.common.form.formmanage.item.permission.dao;

import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.formmanage.permission.FormItemPermission;
import com.zalmevel.common.form.param.form.item.permission.FormItemPermissionParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @Description: 表单字段权限dao
 */
@Mapper
public interface FormItemPermissionDao extends EntityDao<FormItemPermission> {

	/**
	 * 删除表单配置
	 * @param refId
	 * @param employee
	 */
	void deleteByRefId(@Param("refId") Long refId, @Param("employee") SimpleEmployee employee);

	/**
	 * 根据参数查询权限配置
	 * @param param
	 */
	List<FormItemPermission> listByParam(@Param("param") FormItemPermissionParam param, @Param("employee") SimpleEmployee employee);
}
