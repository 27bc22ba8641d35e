/*
 * Implements the user-relation service over UserRelationMapper. Simple lookups build MyBatis-Plus
 * lambda wrappers directly. The paged fan and follow queries first rewrite the username search
 * into a LIKE parameter, then run custom mapper queries with a Page and convert the result to
 * HrmPage. listByCondition builds its wrapper step by step and adds each filter only when the
 * condition supplies a value for it.
 */
package com.zalmevel.common.hrm.service.relation;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.hrm.dao.UserRelationMapper;
import com.zalmevel.common.hrm.domain.page.HrmPage;
import com.zalmevel.common.hrm.entity.UserRelation;
import com.zalmevel.common.hrm.entity.relation.HrmUserRelationCondition;
import com.zalmevel.common.hrm.entity.relation.HrmUserRelationType;
import com.zalmevel.common.hrm.util.HrmPageUtil;
import com.zalmevel.common.hrm.util.sql.HrmSqlParamsUtil;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

@Service
public class HrmCommonUserRelationPlusServiceImpl extends ServiceImpl<UserRelationMapper, UserRelation>
        implements HrmCommonUserRelationPlusService {

    @Override
    public List<UserRelation> listByTenantKeyAndFansAndFollowIn(String tenantKey, Long fans, List<Long> followList) {
        LambdaQueryWrapper<UserRelation> wrapper = Wrappers.lambdaQuery(UserRelation.class)
                .eq(UserRelation::getTenantKey, tenantKey)
                .eq(UserRelation::getFans, fans)
                .in(UserRelation::getFollow, followList);
        return list(wrapper);
    }

    @Override
    public HrmPage<UserRelation> queryMyFans(HrmUserRelationCondition condition, int pageNo, int pageSize) {
        // The search text is replaced on the caller's condition object itself, so reusing that
        // object for a later call sends the already-wrapped value through the wrapper again. Blank
        // text is left untouched.
        if (StringUtils.isNotBlank(condition.getUsernameLike())) {
            condition.setUsernameLike(HrmSqlParamsUtil.wrapperAllLikeParam(condition.getUsernameLike()));
        }
        // Page takes pageNo as the current page and pageSize as its size, and the mapper query
        // receives that page and returns it holding the matching rows.
        Page<UserRelation> resultPage = baseMapper.queryFansByCondition(condition, new Page<>(pageNo, pageSize));
        return HrmPageUtil.transTo(resultPage);
    }

    @Override
    public HrmPage<UserRelation> queryMyFollow(HrmUserRelationCondition condition, int pageNo, int pageSize) {
        if (StringUtils.isNotBlank(condition.getUsernameLike())) {
            condition.setUsernameLike(HrmSqlParamsUtil.wrapperAllLikeParam(condition.getUsernameLike()));
        }

        Page<UserRelation> relationPage = baseMapper.queryFollowByCondition(condition, new Page<>(pageNo, pageSize));
        return HrmPageUtil.transTo(relationPage);
    }

    @Override
    public boolean checkIsApproved(Long id, Long targetId, String tenantKey) {
        return this.lambdaQuery()
                .eq(UserRelation::getTenantKey, tenantKey)
                .eq(UserRelation::getFans, id)
                .eq(UserRelation::getFollow, targetId)
                .eq(UserRelation::getType, HrmUserRelationType.approved.name()).count() > 0;
    }

    @Override
    public List<UserRelation> listByCondition(HrmUserRelationCondition condition) {
        String tenantKey = condition.getTenantKey();
        List<Long> fansIds = condition.getFansIds();
        List<Long> followIds = condition.getFollowIds();
        Integer attention = condition.getAttention();
        QueryWrapper<UserRelation> queryWrapper = new QueryWrapper<>();
        // 只查询未删除的关系
        queryWrapper.lambda().eq(UserRelation::getTenantKey, tenantKey)
                .apply(" (DELETE_TYPE IS NULL OR DELETE_TYPE = 0) ");
        // A null or empty id list skips the filter instead of adding an empty IN, which widens the
        // result to every live relation of the tenant rather than returning nothing.
        if (CollectionUtils.isNotEmpty(fansIds)) {
            queryWrapper.lambda().in(UserRelation::getFans, fansIds);
        }
        if (CollectionUtils.isNotEmpty(followIds)) {
            queryWrapper.lambda().in(UserRelation::getFollow, followIds);
        }
        // attention is filtered only when set, so null accepts any value.
        if (attention != null) {
            queryWrapper.lambda().eq(UserRelation::getAttention, attention);
        }
        return list(queryWrapper);
    }

}
