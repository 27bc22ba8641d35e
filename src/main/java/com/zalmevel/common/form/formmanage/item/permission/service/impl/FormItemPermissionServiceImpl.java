/*
 * Persists field permission rows through the injected mapper, which getEntityDao hands to the
 * inherited base service for its generic operations. The two extra methods guard their key before
 * delegating: a null refId makes deleteByRefId a no-op, and a null formId makes listByParam return
 * an empty list without querying.
 */
package com.zalmevel.common.form.formmanage.item.permission.service.impl;

import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.formmanage.item.permission.dao.FormItemPermissionDao;
import com.zalmevel.common.form.formmanage.item.permission.service.FormItemPermissionService;
import com.zalmevel.common.form.formmanage.permission.FormItemPermission;
import com.zalmevel.common.form.param.form.item.permission.FormItemPermissionParam;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class FormItemPermissionServiceImpl extends BaseOpenEntityService<FormItemPermission> implements FormItemPermissionService {

	@Resource
	private FormItemPermissionDao formItemPermissionConfigDao;

	@Override
	public EntityDao<FormItemPermission> getEntityDao() {
		return formItemPermissionConfigDao;
	}

	@Override
	public void deleteByRefId(Long refId, SimpleEmployee employee) {
		if(refId == null){
			return;
		}
		formItemPermissionConfigDao.deleteByRefId(refId, employee);
	}

	@Override
	public List<FormItemPermission> listByParam(FormItemPermissionParam param, SimpleEmployee employee) {
		if(param.getFormId() == null){
			return new ArrayList<>();
		}
		return formItemPermissionConfigDao.listByParam(param, employee);
	}
}
