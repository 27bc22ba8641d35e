/*
 * Builds SQL where fragments that limit queries by detach permissions, passing the work to
 * AuthDetachManager, AppDetachManager or HrmCommonShareHandler. For manage detach the result is
 * null when the module is not detachable. For employee detach the result depends on the current
 * user from HrmContextUtil: no user gives null, and an inside employee gets an app detach
 * fragment, or an empty string when that is disabled. Any other user type gets a share fragment of
 * type ex2normal.
 */
package com.zalmevel.common.hrm.manage;

import com.zalmevel.common.authority.condition.appdetach.AuthAppDetachGenSqlCondition;
import com.zalmevel.common.authority.condition.detach.AuthDetachCondition;
import com.zalmevel.common.authority.service.AppDetachManager;
import com.zalmevel.common.authority.service.AuthDetachManager;
import com.zalmevel.common.hrm.dto.appdetach.HrmAppDetachCondition;
import com.zalmevel.common.hrm.dto.share.HrmCommonShareType;
import com.zalmevel.common.hrm.manage.share.HrmCommonShareHandler;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.teams.domain.user.EmployeeType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 分权查询sql构建
 *
 */
@Component
public class HrmCommonAppDetachHandler {
	@Autowired
	private AppDetachManager appDetachManager;
	@Autowired
	private AuthDetachManager authDetachManager;
	@Autowired
	private HrmCommonShareHandler hrmCommonShareHandler;
	
	/**
	 * 管理分权sql
	 * 
	 * @param condition
	 * @param moduleType
	 * @return
	 */
	public String buildManageDetachSqlwhere(AuthDetachCondition condition, String moduleType) {
		// The result is null, not a fragment, when moduleType is not detachable; otherwise the
		// condition goes to getDetachSqlWhere.
		if(!authDetachManager.isDetachable(moduleType)) {
			return null;
		}
		return authDetachManager.getDetachSqlWhere(condition);
	}

	/**
	 * 部门分权 根据员工去查部门信息
	 * 
	 * @param employee 员工id
	 * @param alias 表别名
	 * @param fieldId 字段名称
	 * @return
	 */
	public String buildDeptSqlwhere(String tenantKey, Long employee, String alias, String fieldId) {
		String sqlwhere = appDetachManager.genAppDetachSqlByDepartment(tenantKey, employee, alias, fieldId);
		return sqlwhere;
	}
	
	/**
	 * 获取应用分权的查询sql 员工id
	 * @param condition
	 * @return
	 */
	public String buildEmpSqlwhere(HrmAppDetachCondition condition) {
		SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
		// With no current user in context the result is null, which differs from the empty string
		// returned when app detach is disabled.
		if(currentUser == null) {
			return null;
		}
		if(EmployeeType.inside.equals(currentUser.getType())) {
			Boolean disableAppDetach = condition.getDisableAppDetach();
			// Only an explicit TRUE disables app detach. A null or false value falls through and
			// builds the SQL.
			if(Objects.nonNull(disableAppDetach) && disableAppDetach) {
				return "";
			}
			// Copies the employee id, alias, field name, tenant, friend options, secondary-account
			// flag and module code from the condition into the generator's own condition.
			AuthAppDetachGenSqlCondition authAppDetachGenSqlCondition = new AuthAppDetachGenSqlCondition()
					.setEmployeeId(condition.getEmployeeId()).setAlias(condition.getAlias())
					.setFieldName(condition.getFieldName()).setTenantKey(condition.getTenantKey())
					.setViewFriend(condition.isViewFriend()).setHiddeSecondaryAccount(condition.getHiddeSecondaryAccount())
					.setFriendSupplyType(condition.getFriendSupplyType()).setModuleCode(condition.getAppDetachModuleCode());
			String employeeSql = appDetachManager.genEmployeeSql(authAppDetachGenSqlCondition);
			return employeeSql;
		}else {
			// Users who are not inside employees are filtered by their own employee id from
			// context, not by condition.getEmployeeId(), and with share type ex2normal.
			return hrmCommonShareHandler.genSqlWhereBySourceId(condition.getAlias(), condition.getFieldName(), 
					currentUser.getEmployeeId(), condition.getTenantKey(), HrmCommonShareType.ex2normal);
		}
		
		
	}
	

}
