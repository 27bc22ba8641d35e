/*
 * Declares the MyBatis-Plus service for user-relation rows. On top of the inherited CRUD methods
 * it adds tenant-scoped lookups, paged fan and follow queries, an approval check and a list driven
 * by a condition object.
 */
package com.zalmevel.common.hrm.service.relation;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.hrm.domain.page.HrmPage;
import com.zalmevel.common.hrm.entity.UserRelation;
import com.zalmevel.common.hrm.entity.relation.HrmUserRelationCondition;

import java.util.List;

public interface HrmCommonUserRelationPlusService extends IService<UserRelation> {
    /**
     * 通过租户key、粉丝ID、关注ID条件查询
     *
     * @param tenantKey  租户key
     * @param fans       粉丝ID
     * @param followList 关注列表
     * @return 关注列表
     */
    List<UserRelation> listByTenantKeyAndFansAndFollowIn(String tenantKey, Long fans, List<Long> followList);

    HrmPage<UserRelation> queryMyFans(HrmUserRelationCondition condition, int pageNo, int pageSize);

    HrmPage<UserRelation> queryMyFollow(HrmUserRelationCondition condition, int pageNo, int pageSize);

    /**
     * id is the fan and targetId the followed user, and the result is true when at least one
     * approved relation row links them in that tenant.
     */
    boolean checkIsApproved(Long id, Long targetId, String tenantKey);

    List<UserRelation> listByCondition(HrmUserRelationCondition hrmUserRelationCondition);
}
