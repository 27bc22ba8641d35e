/*
 * Serves follow and fan relation queries between employees by handing them to
 * HrmCommonUserRelationDao, mostly passing the arguments through together with the status
 * "approved" or null. Most list and count methods first call getInvUserIds to get the ids the
 * relevant user has marked invisible, so the DAO can leave those people out. That lookup reads the
 * tenant from TenantRpcContext and, when no user id is given, takes the current user from
 * HrmContextUtil. A few methods add their own work: queryMyFans drops the caller from their own
 * fan list, queryAllMyFollowIds reduces employees to ids, and findRelation returns a none-typed
 * relation when nothing is stored.
 */
package com.zalmevel.common.hrm.service.relation;

import com.zalmevel.common.hrm.dao.relation.HrmCommonUserRelationDao;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.HrmCommonUserSettingService;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.domain.user.relation.RelationStatus;
import com.zalmevel.teams.domain.user.relation.SimpleUserRelation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class HrmCommonUserRelationServiceImpl implements HrmCommonUserRelationService {

    protected static final Logger logger = LoggerFactory.getLogger(HrmCommonUserRelationServiceImpl.class);
    /**
     * Injected lazily, so Spring supplies a proxy that resolves the real bean on first call.
     */
    @Lazy
    @Autowired
    private HrmCommonUserRelationDao commonUserRelationDao;
    @Lazy
    @Autowired
    private HrmCommonEmployeeService employeeService;

    /**
     * Used only by getInvUserIds to fetch the invisible-user list.
     */
    @Autowired
    private HrmCommonUserSettingService userSettingService;


    @Override
    public List<SimpleEmployee> queryMyFollowApproved(Long userId, Page<SimpleEmployee> page) {
        // Status "approved" limits the result to accepted follows; the invisible list is that of
        // userId itself.
        return commonUserRelationDao.queryMyFollow(userId, "approved", getInvUserIds(userId), page);
    }

    @Override
    public SimpleEmployee queryUnAcceptFollow(Long userId, Long fansId, RelationStatus relationStatus, String tenantKey) {
        return commonUserRelationDao.queryUnAcceptFollow(userId, fansId, relationStatus.name(), tenantKey);
    }

    @Override
    public List<SimpleEmployee> queryMyFollowApproved(Long userId, String tenantKey) {
        return commonUserRelationDao.queryMyFollow(userId, "approved", getInvUserIds(userId), tenantKey);
    }

    @Override
    public List<SimpleEmployee> queryMyFollowApproved(Long userId, String userName, Page<SimpleEmployee> page) {
        // This keyword variant passes no invisible-user list, so nothing is excluded from here.
        return commonUserRelationDao.queryMyFollowKeywords(userName, userId, "approved", page);
    }

    @Override
    public List<SimpleEmployee> queryMySubFollowApproved(Long userId, String userName, String tenantKey, Page<SimpleEmployee> page) {
        return commonUserRelationDao.queryMySubFollowKeywords(userName, userId, getInvUserIds(userId), tenantKey, page);
    }

    @Override
    public List<SimpleEmployee> queryMyFollow(Long userId, Page<SimpleEmployee> page) {
        // Passes null instead of "approved", the only difference from the paged
        // queryMyFollowApproved.
        return commonUserRelationDao.queryMyFollow(userId, null, getInvUserIds(userId), page);
    }

    @Override
    public List<SimpleEmployee> queryAllMyFollow(Long userId, String type, String tenantKey) {
        return commonUserRelationDao.queryAllMyFollow(userId, type, tenantKey);
    }

    @Override
    public List<Long> queryAllMyFollowIds(Long userId, String tenantKey, String type) {
        List<SimpleEmployee> simpleEmployeeList = commonUserRelationDao.queryAllMyFollow(userId, type, tenantKey);
        // Stays null when the DAO returns null or an empty list, so callers get null rather than
        // an empty list.
        List<Long> result = null;
        if (CollectionUtils.isNotEmpty(simpleEmployeeList)) {
            result = new ArrayList<>();
            for (SimpleEmployee employee : simpleEmployeeList) {
                // Null entries and entries without an id are skipped, e.g. [e1(id 7), null, e2(id
                // null)] yields [7].
                if (null != employee && null != employee.getId()) {
                    result.add(employee.getId());
                }
            }
        }
        return result;
    }

    @Override
    public List<SimpleEmployee> queryMyFans(Long userId, Page<SimpleEmployee> page) {
        List<SimpleEmployee> employeeList = commonUserRelationDao.queryMyFans(userId, getInvUserIds(userId), page);
        if (CollectionUtils.isNotEmpty(employeeList)) {
            Iterator<SimpleEmployee> iterator = employeeList.iterator();
            while (iterator.hasNext()) {
                SimpleEmployee emp = iterator.next();
                // Removes the user from their own fan list; iterator.remove avoids the
                // ConcurrentModificationException a for-each removal would throw, and it needs the
                // DAO list to support removal.
                if (null != emp.getId() && emp.getId().equals(userId)) {
                    iterator.remove();
                }
            }
        }
        return employeeList;
    }

    @Override
    public List<SimpleEmployee> queryAllMyFans(Long userId, String tenantKey) {
        // A null userId or blank tenant returns null without calling the DAO.
        if (null != userId && StringUtils.isNotBlank(tenantKey)) {
            return commonUserRelationDao.queryAllMyFans(userId, tenantKey);
        }
        return null;
    }

    @Override
    public List<Long> queryMyFans(Long userId, String tenantKey) {
        return commonUserRelationDao.queryMyFansId(userId, getInvUserIds(userId), tenantKey);
    }

    @Override
    public SimpleUserRelation findRelation(Long followId, Long fansId, String tenantKey) {
        // A null tenant falls back to the current context tenant; if that is also null the probe
        // carries no tenant key.
        if (null == tenantKey) {
            tenantKey = HrmContextUtil.getCurrentTenantKey();
        }
        // followId and fansId are wrapped in id-only employees to form the lookup probe.
        SimpleUserRelation ur = new SimpleUserRelation(new SimpleEmployee(followId), new SimpleEmployee(fansId));
        if (null != tenantKey) {
            ur.setTenantKey(tenantKey);
        }
        SimpleUserRelation result = commonUserRelationDao.findRelation(ur);
        if (result != null) {
            return result;
        } else {
            // With no stored row the probe itself comes back typed none, so this method never
            // returns null.
            ur.setType(RelationStatus.none);
        }
        return ur;
    }

    @Override
    public int countUnApproved(Long id) {
        // Unlike getInvUserIds, the tenant here comes from HrmContextUtil.
        return commonUserRelationDao.countUnApproved(id, getTenantKey());
    }

    @Override
    public int countMyFollow(Long id) {
        // The count leaves out the counted user's invisible ids, the same as queryMyFollow does.
        return commonUserRelationDao.countMyFollow(id, getInvUserIds(id), getTenantKey());
    }

    @Override
    public int countMyFans(Long id) {
        return commonUserRelationDao.countMyFans(id, getInvUserIds(id), getTenantKey());
    }

    @Override
    public List<SimpleEmployee> queryMyFollowKeywords(String userName, Long id, Page<SimpleEmployee> page) {
        return commonUserRelationDao.queryMyFollowKeywords(userName, id, "approved", page);
    }

    @Override
    public List<SimpleEmployee> queryMyFollowAndSub(Long id, String tenantKey) {
        return commonUserRelationDao.queryMyFollowAndSub(id, tenantKey);
    }

    @Override
    public List<SimpleEmployee> queryMyFollowAndSubs(Long id, String tenantKey) {
        return commonUserRelationDao.queryMyFollowAndSubs(id, tenantKey);
    }

    @Override
    public boolean isFollowAndSub(Long pid, Long cid) {
        return commonUserRelationDao.isFollowAndSub(pid, cid);
    }

    @Override
    public boolean isFollow(Long pid, Long cid) {
        return commonUserRelationDao.isFollow(pid, cid);
    }

    @Override
    public boolean isSub(Long pid, Long cid) {
        return commonUserRelationDao.isSub(pid, cid);
    }

    @Override
    public List<SimpleEmployee> queryMySimpleFollowAndAllSub(Long id, String tenantKey, String keywords) {
        if (keywords != null && keywords.trim().length() == 0) {
            // 空白关键字按null处理
            keywords = null;
        }
        // getInvUserIds(null) uses the current request user's invisible list, not that of id.
        return commonUserRelationDao.queryMyFollowAndAllSub(id, keywords, getInvUserIds(null), tenantKey);
    }

    @Override
    public List<SimpleEmployee> queryMySimpleFollowAndAllSub(Long id, String tenantKey, String keywords, Long InvUserId) {
        if (keywords != null && keywords.trim().length() == 0) {
            // 空白关键字按null处理
            keywords = null;
        }
        // InvUserId picks whose invisible list applies; null behaves like the three-argument
        // overload.
        return commonUserRelationDao.queryMyFollowAndAllSub(id, keywords, getInvUserIds(InvUserId), tenantKey);
    }

    @Override
    public List<Long> queryMyAllSub(Long id, String tenantKey) {
        return commonUserRelationDao.queryMyAllSub(id, getInvUserIds(null), tenantKey);
    }

    @Override
    public List<SimpleEmployee> queryMyFollowAndAllSub(Long id, String tenantKey, String keywords) {
        if (keywords != null && keywords.trim().length() == 0) {
            // 空白关键字按null处理
            keywords = null;
        }
        return commonUserRelationDao.queryMyFollowAndAllSub(id, keywords, getInvUserIds(null), tenantKey);
    }

    @Override
    public List<SimpleEmployee> queryMyFollowAndAllSub(Long id, List<Long> uids, String tenantKey, String keywords) {
        if (keywords != null && keywords.trim().length() == 0) {
            // 空白关键字按null处理
            keywords = null;
        }
        return commonUserRelationDao.queryFlowMyFollowAndAllSub(id, uids, keywords, getInvUserIds(null), tenantKey);
    }

    @Override
    public List<SimpleEmployee> queryMyFollowAndAllSub4Wechat(Long id, List<Long> uids, String tenantKey, List<String> users, String keywords) {
        if (keywords != null && keywords.trim().length() == 0) {
            // 空白关键字按null处理
            keywords = null;
        }
        return commonUserRelationDao.queryMyFollowAndAllSub4Wechat(id, uids, keywords, users, getInvUserIds(null), tenantKey);
    }

    @Override
    public List<Long> queryMyFollowAndAllSubIds(Long id, String tenantKey) {
        return commonUserRelationDao.queryMyFollowAndAllSubIds(id, getInvUserIds(null), tenantKey);
    }

    @Override
    public List<Long> findMyFollow(Long userId) {
        return commonUserRelationDao.findFollow(userId, null);
    }

    @Override
    public List<Long> findMyFollowApproved(Long userId) {
        return commonUserRelationDao.findFollow(userId, "approved");
    }

    @Override
    public List<Long> findMyFans(Long userId) {
        return commonUserRelationDao.findFans(userId, null);
    }

    @Override
    public List<Long> findMyFansApproved(Long userId) {
        return commonUserRelationDao.findFans(userId, "approved");
    }

    @Override
    public List<Long> findMyApprovedFans(Long userId) {
        // Alias that delegates to findMyFansApproved.
        return findMyFansApproved(userId);
    }


    /**
     * 获取不可见人员Id
     */
    private List<Long> getInvUserIds(Long currentId) {
        //查询当前用户
        if (null == currentId) {
            // Any failure reading the current user is swallowed and only logged at info, leaving
            // currentId null.
            try {
                currentId = HrmContextUtil.getCurrentUser().getEmployeeId();
            } catch (Exception e) {
                logger.info("不可见人员查询缺失当前操作人员Id");
            }
        }
        // Tenant comes from the RPC context, unlike getTenantKey, which uses HrmContextUtil.
        String tenantKey = TenantRpcContext.getCurrentTenantKey();
        if (null != currentId && StringUtils.isNotBlank(tenantKey)) {
            return userSettingService.queryInvisibleUserId(currentId, tenantKey);
        }
        // Without a user id or tenant the DAO calls receive null instead of an exclusion list.
        return null;
    }

    /**
     * 获取当前租户key
     */
    private String getTenantKey(){
        return  HrmContextUtil.getCurrentTenantKey();
    }



}
