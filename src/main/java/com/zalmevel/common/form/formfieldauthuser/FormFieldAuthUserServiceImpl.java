/*
 * Spring service over FormFieldAuthUserDao: writes and per-group reads pass straight through, the
 * writes under @Transactional, while selectExistGroupUsers turns the member rows found for a form
 * into a list of id strings. The same DAO backs the inherited BaseOpenEntityService operations via
 * getEntityDao.
 */
package com.zalmevel.common.form.formfieldauthuser;

import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.service.BaseOpenEntityService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FormFieldAuthUserServiceImpl extends BaseOpenEntityService<FormFieldAuthUser> implements FormFieldAuthUserService {


    @Autowired
    private FormFieldAuthUserDao formFieldAuthUserDao;

    @Override
    public EntityDao<FormFieldAuthUser> getEntityDao() {
        return formFieldAuthUserDao;
    }


	@Override
	@Transactional
	public void batchInsert(List<FormFieldAuthUser> authGroupUsers) {
		formFieldAuthUserDao.batchInsert(authGroupUsers);
	}

	@Override
	@Transactional
	public void deleteByAuthGroupId(Long authGroupId) {
		formFieldAuthUserDao.deleteByAuthGroupId(authGroupId);
	}

	@Override
	public List<String> selectExistGroupUsers(Long formId) {
		List<FormFieldAuthUser> users = formFieldAuthUserDao.selectExistGroupUsers(formId);
		List<String> idList = new ArrayList<>();
		// A null or empty DAO result yields an empty list, never null.
		if (users != null && users.size() > 0){
			for (FormFieldAuthUser user : users) {
				// A row with a null targetId throws NullPointerException here. Example: target ids
				// 101, 205 and 101 give ["101", "205", "101"]; duplicates are kept.
				idList.add(user.getTargetId().toString());
			}
		}
		return idList;
	}

	@Override
	public List<FormFieldAuthUser> queryFieldUserByGroupId(Long groupId) {

		return formFieldAuthUserDao.queryFieldUserByGroupId(groupId);
	}
}
