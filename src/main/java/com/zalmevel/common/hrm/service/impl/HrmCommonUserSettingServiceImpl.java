/*
 * Reports which users and departments are hidden from a given user in one tenant, delegating the
 * app-detach rules to AppDetachManager. Hidden users come back either as an id list or as a SQL
 * fragment on alias E. Hidden departments come back as an id list, from which the root department
 * can be removed for a user holding a user-to-all setting. queryNormalInvisibleUser answers false
 * for every user.
 */
package com.zalmevel.common.hrm.service.impl;

import com.google.common.collect.Maps;
import com.zalmevel.common.authority.condition.appdetach.AuthAppDetachViewCondition;
import com.zalmevel.common.authority.service.AppDetachManager;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.hrm.dao.HrmCommonUserSettingDao;
import com.zalmevel.common.hrm.dto.enums.friend.HrmFriendSupplyType;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.HrmCommonUserSettingService;
import com.zalmevel.teams.domain.AppModuleType;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class HrmCommonUserSettingServiceImpl implements HrmCommonUserSettingService {

    @Autowired
    @Lazy
    private HrmCommonUserSettingDao hrmCommonUserSettingDao;
    @Autowired
    @Lazy
    private HrmCommonEmployeeService hrmCommonEmployeeService;
    @Autowired
    @Lazy
    private HrmCommonDepartmentService hrmCommonDepartmentService;
    @Autowired
    private HrmCommonDepartmentPlusService hrmCommonDepartmentPlusService;
	@Autowired
	private AuthorityService authorityService;

    @Autowired
    @Lazy
    private AppDetachManager appDetachManager;



    /**
     * The exclusion is built for an info search with friend visibility on, the same settings the
     * suggestion search uses for its SQL fragment.
     */
    @Override
    public List<Long> queryInvisibleUserId(Long userId, String tenantKey) {

        List<Long> appDetachEmployeeList = appDetachManager.genAppDetachExcludeEmployeeList(new AuthAppDetachViewCondition()
                .setTenantKey(tenantKey)
                .setEmployeeId(userId).setViewFriend(true).setFriendSupplyType(HrmFriendSupplyType.infoSearch.name()));

        return appDetachEmployeeList;
    }

    @Override
    public String queryInvisibleUserSqlWhere(Long userId, String tenantKey){
        // The fragment uses alias E, so the query it joins must name its employee table E.
        return appDetachManager.genAppDetachSql(tenantKey, userId, "E");
    }


    /**
     * A null userId yields null, not an empty list.
     */
    @Override
    public List<Long> queryInvisibleDeptId(Long userId, boolean isAll,String tenantKey) {
        if(null != userId){
            List<Long> deptIds = appDetachManager.genAppDetachExcludeDepartment(tenantKey, userId);

            //隐藏顶层部门判断

            if(isAll){

                HrmDepartment rootDept = hrmCommonDepartmentPlusService.findTopDepartment(tenantKey);
                Long rootId = null;
                if(null != rootDept){
                    rootId = rootDept.getId();
                }
                // When isAll is set and the root department is among the hidden ones, it is shown
                // again if the DAO finds a user-to-all setting for this user.
                if(rootId != null && deptIds.contains(rootId)){
                    Long id = hrmCommonUserSettingDao.findSettingByType(EntityType.user,userId, EntityType.all, tenantKey);
                    if(id != null){
                        // rootId is a Long, so remove(Object) drops that department id rather than
                        // an index position.
                        deptIds.remove(rootId);
                    }
                }

            }
            return deptIds;
        }
        return null;
    }

    /**
     * 第二个集合为空，或其中有元素不在第一个集合中时返回true，否则返回false
     */
    private boolean isSetEqual(Set<Long> subUserIds, Set<Long> deptUserIds) {
        if (CollectionUtils.isEmpty(deptUserIds)) {
            return true;
        }
        Iterator<Long> ite2 = deptUserIds.iterator();
        while (ite2.hasNext()) {
            if (!subUserIds.contains(ite2.next())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断用户是否不可见，系统管理员可见
     */
    private boolean isInvisible(Long userId, String tenantKey) {
        if (null != userId && StringUtils.isNotBlank(tenantKey) && authorityService.isAdminByE10(userId, tenantKey)) {
            return false;
        }
        List<AppModuleType> modules = authorityService.isModuleAdminByE10(userId,tenantKey);
        if(!CollectionUtils.isEmpty(modules)){
			Map<String,AppModuleType> maps = Maps.newHashMap();
			for(AppModuleType module : modules){
				maps.put(module.name(), module);
			}
			// 模块管理员权限暂未参与判断
        }
        return true;
    }

    /**
     * An employee counts as visible only when flagged admin.
     */
    private boolean isInvisible(SimpleEmployee simpleEmployee) {
        if (simpleEmployee.isAdmin()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean queryNormalInvisibleUser(SimpleEmployee user) {
        boolean flag = false;
        return flag;
    }

}
