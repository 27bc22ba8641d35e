/*
 * Manages field-permission records through FormFieldAuthDao, along with permission groups and
 * their members through two companion services. Every write follows delete-then-insert. Old rows
 * are removed by target, form, creator or group, and each new record is stamped with a fresh id,
 * the current user's tenant, the time and the creator before one batch insert. The write methods
 * are @Transactional, so the delete and the insert commit or roll back together. The read path
 * first looks up permissions by user id and falls back to the user's department id only when none
 * exist.
 */
package com.zalmevel.common.form.formfieldauth;

import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.formfieldauthgroup.FormFieldAuthGroup;
import com.zalmevel.common.form.formfieldauthgroup.FormFieldAuthGroupService;
import com.zalmevel.common.form.formfieldauthuser.FormFieldAuthUser;
import com.zalmevel.common.form.formfieldauthuser.FormFieldAuthUserService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.department.SimpleDepartment;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.UserContext;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/** 
 * 字段权限
 */
@Service
public class FormFieldAuthServiceImpl extends BaseOpenEntityService<FormFieldAuth> implements FormFieldAuthService {
	@Autowired
    private FormFieldAuthDao formFieldAuthDao;
	@Autowired
    private FormFieldAuthGroupService formFieldAuthGroupService;
	@Autowired
    private FormFieldAuthUserService formFieldAuthUserService;
	@Autowired
	private ComInfoCache comInfoCache;
 

    /**
     * Supplies this DAO as the one the inherited entity operations work on.
     */
    @Override
	public EntityDao<FormFieldAuth> getEntityDao() {
		return formFieldAuthDao;
	}
	
	/**
	 * 根据目标id查询字段权限
	 * @param targetId
	 *            目标id
	 * @return
	 */
	@Override
	public List<FormFieldAuth> findByTargetId(Long targetId){
		return formFieldAuthDao.findByTargetId(targetId);
	}
	
	/**
	 * 根据目标id和用户查询字段权限
	 * @param targetId
	 *            目标id
	 * @param employeeId
	 * @return
	 */
	@Override
	public List<FormFieldAuth> findByTargetIdAndUser(Long targetId,Long employeeId){
		return formFieldAuthDao.findByTargetIdAndUser(targetId,employeeId);
	}
	


	
	/**
	 * 批量操作表单字段权限
	 * 
	 * @param formFieldAuths
	 */
	@Override
	@Transactional
	public void batchInsert(List<FormFieldAuth> formFieldAuths) {
		// The current user provides the tenant key and creator for every new row.
		SimpleEmployee user = UserContext.getCurrentUser();
		// The first record decides which old rows are removed, so the list must be non-empty;
		// get(0) throws on an empty list.
		Long formId = formFieldAuths.get(0).getFormId();
		FormFieldAuthType type = formFieldAuths.get(0).getTargetType();
		// 删除原有的数据
		if (type == FormFieldAuthType.distribute) {
			formFieldAuthDao.deleteFieldAuthByTargetId(formFieldAuths.get(0).getTargetId());
		} else if (formId != null) {
			formFieldAuthDao.deleteByFormIdAndTargetType(formId);
		}
		// 新增
		for (int i = 0; i < formFieldAuths.size(); i++) {
			FormFieldAuth fieldAuth = formFieldAuths.get(i);
			// Any incoming id is overwritten with a generated one.
			fieldAuth.setId(IdGenerator.generate());
			fieldAuth.setTenantKey(user.getTenantKey());
			fieldAuth.setCreateTime(new Date());
			fieldAuth.setCreator(user);
		}
		formFieldAuthDao.batchInsert(formFieldAuths);
	}

	/**
	 * 分享(复制)时批量添加字段权限
	 * 
	 * @param formFieldAuths
	 * @param oldConfig
	 */
	@Override
	@Transactional
	public void shareBatchInsert(List<FormFieldAuth> formFieldAuths, boolean oldConfig) {
		SimpleEmployee user = UserContext.getCurrentUser();
		Long targetId = formFieldAuths.get(0).getTargetId();
		// 删除原有的数据
		if (oldConfig) {
			// With oldConfig, rows whose creator id is 1 are replaced and the new rows are also
			// given creator id 1. Otherwise only the current user's rows for this target are
			// replaced.
			formFieldAuthDao.deleteFieldAuthByTargetIdAndCreator(targetId, 1l);
		} else {
			formFieldAuthDao.deleteFieldAuthByTargetIdAndCreator(targetId, user.getId());
		}
		// 新增
		for (int i = 0; i < formFieldAuths.size(); i++) {
			FormFieldAuth fieldAuth = formFieldAuths.get(i);
			fieldAuth.setId(IdGenerator.generate());
			fieldAuth.setTenantKey(user.getTenantKey());
			fieldAuth.setCreateTime(new Date());
			fieldAuth.setCreator(user);
			if (oldConfig) {
				SimpleEmployee creator = new SimpleEmployee();
				creator.setId(1l);
				// Overrides the current-user creator set just above.
				fieldAuth.setCreator(creator);
			}

		}
		formFieldAuthDao.batchInsert(formFieldAuths);

	}

	/**
	 * 根据目标id删除字段权限
	 * 
	 * @param targetId
	 *            字段可用项(COM_TARGET)
	 */
	@Override
	@Transactional
	public void deleteFieldAuthByTargetId(Long targetId) {
		formFieldAuthDao.deleteFieldAuthByTargetId(targetId);
	}

	/**
	 * 根据目标id和创建者删除字段权限
	 * 
	 * @param targetId
	 *            字段可用项(COM_TARGET)
	 * @param creator
	 */
	@Override
	@Transactional
	public void deleteFieldAuthByTargetIdAndCreator(Long targetId, Long creator) {
		formFieldAuthDao.deleteFieldAuthByTargetIdAndCreator(targetId, creator);
	}

	/**
	 * 保存权限组及字段可用项
	 * 
	 * @param authGroupId
	 *            权限组id
	 * @param authGroupUsers
	 *            权限组用户及部门
	 * @param formFieldAuths
	 *            字段权限集合
	 * @throws Exception
	 * @return
	 */
	@Override
	@Transactional
	public Long saveFormFieldAuth(Long formId,Long authGroupId, String authGroupName, List<FormFieldAuthUser> authGroupUsers,
			List<FormFieldAuth> formFieldAuths) throws Exception {
		
		// On edit the old group row is deleted first, so create below can reuse the same id.
		if(authGroupId != null) {
			
			formFieldAuthGroupService.deleteById(authGroupId);
		}

		//根据权限组名称查询是否重名
		List<FormFieldAuthGroup> authGroups =formFieldAuthGroupService.queryRepeatName(formId,authGroupName);
		// A non-empty result throws a RuntimeException. Inside @Transactional this rolls back the
		// group deletion above.
		if(authGroups != null && authGroups.size() > 0) {
			throw new RuntimeException(SystemEnv.getHtmlLabelName(299976L,"权限组名称重复!"));
		}
	
		SimpleEmployee user = UserContext.getCurrentUser();
		// 保存权限组信息
		FormFieldAuthGroup authGroup = new FormFieldAuthGroup();
		// A new id is generated only for a new group; on edit the id is kept, so members and field
		// permissions attach to the same group.
		authGroup.setId(authGroupId==null? IdGenerator.generate():authGroupId);
		authGroup.setFormId(formId);
		authGroup.setAuthGroupName(authGroupName);
		authGroup.setModule(ModuleSource.biaoge);
		authGroup.setTenantKey(user.getTenantKey());
		authGroup.setCreateTime(new Date());
		authGroup.setCreator(user);
		formFieldAuthGroupService.create(authGroup); 
		if (authGroup.getId() != null) {
			// Clears the group's previous members before the new list is inserted.
			formFieldAuthUserService.deleteByAuthGroupId(authGroup.getId());
		}
		// 保存权限组用户
		for (int i = 0; i < authGroupUsers.size(); i++) {
			FormFieldAuthUser authUser = authGroupUsers.get(i);
			authUser.setId(IdGenerator.generate());
			authUser.setAuthGroupId(authGroup.getId());
			authUser.setCreateTime(new Date());
			authUser.setTenantKey(user.getTenantKey());
		}
		formFieldAuthUserService.batchInsert(authGroupUsers);

		// 如果是编辑 先删除字段权限
		formFieldAuthDao.deleteByAuthGroupId(authGroup.getId());

		// 保存字段权限
		for (int i = 0; i < formFieldAuths.size(); i++) {
			FormFieldAuth fieldAuth = formFieldAuths.get(i);
			fieldAuth.setId(IdGenerator.generate());
			fieldAuth.setTenantKey(user.getTenantKey());
			fieldAuth.setCreateTime(new Date());
			fieldAuth.setCreator(user);
			// Links each permission to the saved group.
			fieldAuth.setAuthGroupId(authGroup.getId());
		}
		formFieldAuthDao.batchInsert(formFieldAuths);
		// On edit this is the same id that was passed in.
		return authGroup.getId();

	}

	@Override
	public List<FormFieldAuth> queryByAuthGroupId(Long authGroupId) {
		return formFieldAuthDao.queryByAuthGroupId(authGroupId);
	}

	@Override
	@Transactional
	public void deleteByAuthGroupId(Long authGroupId) {
		formFieldAuthDao.deleteByAuthGroupId(authGroupId);
		
	}
	
	/**
	 * 获取用户配置的可以查看或编辑字段权限
	 * @return
	 */
	@Override
	public List<FormFieldAuth> queryFieldAuthByUidOrDeptId(Long formId){
		SimpleEmployee user = UserContext.getCurrentUser();
		return queryFieldAuthByUidOrDeptId(formId, user);

	}

	@Override
	public List<FormFieldAuth> queryFieldAuthByUidOrDeptId(Long formId, SimpleEmployee user) {
		// A null formId returns null rather than an empty list.
		if(formId==null) return null;
		Long userId = user.getId();
		// The DAO's target id is first the user id.
		List<FormFieldAuth> fieldAuths = formFieldAuthDao.queryFieldAuthByUidOrDeptId(formId,userId);
		// Department rows are consulted only when the user has no rows of their own, so user rows
		// fully take precedence and the two are never merged.
		if(fieldAuths==null||fieldAuths.size()==0) {
			Long deptId = null;
			SimpleDepartment  dept = user.getDepartment();
			if(dept==null){
				// When the user object carries no department, the department id is read from the
				// cached employee record instead.
				HrmEmployeeComInfo userInfo = (HrmEmployeeComInfo)comInfoCache.getCacheById(HrmEmployeeComInfo.class, user.getId());
				deptId = userInfo.getDepartment();
			}else{
				deptId = dept.getId();
			}
			// Without a department id, the null or empty result of the user query is returned.
			if(deptId!=null){
				fieldAuths=formFieldAuthDao.queryFieldAuthByUidOrDeptId(formId,deptId);
			}	
		}
		return fieldAuths;
	}
}
