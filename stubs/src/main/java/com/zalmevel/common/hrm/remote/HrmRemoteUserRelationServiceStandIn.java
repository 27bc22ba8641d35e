// Stands in for the personnel host's remote HrmRemoteUserRelationService (another service of the suite): a plain stand-in that lets the code run; queries find nothing (empty lists and maps, no record, false) and commands change nothing.
package com.zalmevel.common.hrm.remote;

import com.zalmevel.common.hrm.entity.UserRelation;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.List;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import com.zalmevel.common.base.entity.result.WeaResult;
import org.springframework.stereotype.Service;

/**
 * addFans and deleteRelation keep nothing, so the follow and fan lookups stay empty even after a
 * follow is added.
 */
@Service
public class HrmRemoteUserRelationServiceStandIn implements HrmRemoteUserRelationService {

    @Override
    public void addFans(Long follow, Long fan, String tenantKey) {
    }

    @Override
    public void deleteRelation(Long follow, Long fan,String tenantKey) {
    }

    @Override
    public List<Long> findMyFollow(Long currentUid) {
        return new ArrayList<>();
    }

    @Override
    public List<Long> queryMyFans(Long currentUid, String tenantKey) {
        return new ArrayList<>();
    }

    @Override
    public List<SimpleEmployee> queryMySimpleFans(Long currentUid, Page<SimpleEmployee> page) {
        return new ArrayList<>();
    }

    @Override
    public List<Long> findMyFollowApproved(Long curUid) {
        return new ArrayList<>();
    }

    @Override
    public boolean isFollowAndSub(Long curUid, Long uid) {
        return false;
    }

    @Override
    public List<SimpleEmployee> queryMySimpleFollowAndAllSub(Long uid, String tenanetKey, String string) {
        return new ArrayList<>();
    }

    @Override
    public List<Long> queryMyFollowAndAllSubIds(Long userId, String tenantKey) {
        return new ArrayList<>();
    }

    @Override
    public List<Long> findMyFans(Long uid) {
        return new ArrayList<>();
    }

    @Override
    public List<Long> findMyFansApproved(Long visitedId) {
        return new ArrayList<>();
    }

    @Override
    public List<UserRelation> listByTenantKeyAndFansAndFollowIn(String tenantKey, Long fans, List<Long> followList) {
        return new ArrayList<>();
    }
}
