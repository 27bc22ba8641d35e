/*
 * Spring service for a form's permission user groups; most methods forward straight to
 * FormFieldAuthGroupDao, which is also handed to the inherited BaseOpenEntityService as its DAO.
 * Deleting has two forms: deleteById touches only the group row, while deleteAuthGroup also clears
 * the group's members through FormFieldAuthUserService and the field permissions bound to it
 * through FormFieldAuthService.
 */
package com.zalmevel.common.form.formfieldauthgroup;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.formfieldauth.FormFieldAuthService;
import com.zalmevel.common.form.formfieldauthuser.FormFieldAuthUserService;
import com.zalmevel.common.form.service.BaseOpenEntityService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 表单字段权限设置功能的用户组业务层
 */

@Service
public class FormFieldAuthGroupServiceImpl extends BaseOpenEntityService<FormFieldAuthGroup> implements FormFieldAuthGroupService {



	@Autowired
	private FormFieldAuthService formFieldAuthService;

	@Autowired
	private FormFieldAuthUserService formFieldAuthUserService;

    @Autowired
    private FormFieldAuthGroupDao formFieldAuthGroupDao;

    /**
     * Supplies the DAO that the inherited BaseOpenEntityService operations run against.
     */
    @Override
    public EntityDao<FormFieldAuthGroup> getEntityDao() {
        return formFieldAuthGroupDao;
    }


	@Override
	public List<FormFieldAuthGroup> queryAllAuthGroups(Long formId) {
		return formFieldAuthGroupDao.queryAllAuthGroups(formId);
	}


	@Override
	public FormFieldAuthGroup queryById(Long id) {
		return formFieldAuthGroupDao.queryById(id);
	}

	@Override
	@Transactional
	public void deleteById(Long id) {
		// A freshly generated id goes to the mapper as newId alongside the group id being deleted.
		formFieldAuthGroupDao.deleteById(id, IdGenerator.generate());
	}

	@Override
	public List<FormFieldAuthGroup> queryRepeatName(Long formId, String authGroupName) {
		return formFieldAuthGroupDao.queryRepeatName(formId, authGroupName);
	}

	/**
	 * The three deletes run under one Spring transaction when the called services join it with
	 * default propagation, so a runtime exception in a later step rolls back the earlier ones. The
	 * group row is deleted through the DAO directly rather than through deleteById.
	 */
	@Override
	@Transactional
	public void deleteAuthGroup(Long AuthGroupId) {
		// 删除用户组
		formFieldAuthGroupDao.deleteById(AuthGroupId, IdGenerator.generate());
		//删除用户组下的用户
		formFieldAuthUserService.deleteByAuthGroupId(AuthGroupId);
		//删除字段设置的权限
		formFieldAuthService.deleteByAuthGroupId(AuthGroupId);
	}

	@Override
	public List<FormFieldAuthGroup> queryAuthGroupsByFormId(Long formId) {
		return formFieldAuthGroupDao.queryAuthGroupsByFormId(formId);
	}
}
