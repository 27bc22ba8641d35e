/*
 * Manages each tenant's browser tab configuration rows through MyBatis-Plus's ServiceImpl.
 * queryAll filters with a wrapper that QueryHelp builds from the example entity and sorts by sort
 * ascending. batchSave stamps each row with tenant, creator and times, gives a new id to rows that
 * have none or whose id already belongs to another tenant, and then upserts the batch. Deletion is
 * soft: deleteAll sets deleteType to 1, and getStatusByControlIds counts only rows with deleteType
 * 0.
 */
package com.zalmevel.common.component.browser.service.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.component.browser.entity.BrowserTabConfig;
import com.zalmevel.common.component.browser.service.BrowserTabConfigService;
import com.zalmevel.common.component.dao.browser.BrowserTabConfigDao;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.component.utils.query.QueryHelp;
import com.zalmevel.teams.security.StringUtils;
import com.zalmevel.teams.security.context.TenantContext;
import com.zalmevel.teams.security.context.UserContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class BrowserTabConfigServiceImpl extends ServiceImpl<BrowserTabConfigDao, BrowserTabConfig> implements BrowserTabConfigService {


    @Override
    public List<BrowserTabConfig> queryAll(BrowserTabConfig condition) {
        LambdaQueryWrapper<BrowserTabConfig> wrapper = QueryHelp.getQueryWrapper(condition, BrowserTabConfig.class).lambda()
                .orderByAsc(BrowserTabConfig::getSort);
        return list(wrapper);
    }

    @Override
    public void batchSave(List<BrowserTabConfig> browserTabConfigs) {
        // One Date serves the whole batch, so every row gets the same update time.
        Date now = new Date();
        String tenantKey = TenantContext.getCurrentTenantKey();
        // Ids owned by other tenants are found in one query before the loop, not once per row.
        Set<Object> otherTenantIds = findOtherTenantIds(browserTabConfigs, tenantKey);
        for (BrowserTabConfig browserTabConfig : browserTabConfigs) {
            // Example: for ids 5 and 7 where 7 exists under another tenant, 7 is replaced by a
            // generated id, so saveOrUpdateBatch inserts a new row rather than overwriting the
            // other tenant's; 5 is kept and may be updated.
            if (browserTabConfig.getId() == null || otherTenantIds.contains(browserTabConfig.getId())) {
                browserTabConfig.setId(IdGenerator.generate());
                browserTabConfig.setCreateTime(now);
            }
            // A missing deleteType defaults to 0, the live value that getStatusByControlIds
            // filters on.
            if (browserTabConfig.getDeleteType() == null) {
                browserTabConfig.setDeleteType(0);
            }
            // createTime is set only for rows that get a new id, so updated rows keep theirs.
            browserTabConfig.setUpdateTime(now);
            // The creator is overwritten with the current user on every save, updates included.
            browserTabConfig.setCreator(UserContext.getCurrentUserId());
            browserTabConfig.setTenantKey(tenantKey);
        }
        this.saveOrUpdateBatch(browserTabConfigs);
    }

    private Set<Object> findOtherTenantIds(List<BrowserTabConfig> browserTabConfigs, String tenantKey) {
        // Null ids are skipped; if no id remains, no query is made.
        List<Object> ids = browserTabConfigs.stream().map(BrowserTabConfig::getId)
                .filter(Objects::nonNull).collect(Collectors.toList());
        if (ids.isEmpty()) {
            return Collections.emptySet();
        }
        return this.lambdaQuery().select(BrowserTabConfig::getId)
                .in(BrowserTabConfig::getId, ids)
                .ne(BrowserTabConfig::getTenantKey, tenantKey)
                .list().stream().map(BrowserTabConfig::getId)
                .collect(Collectors.toSet());
    }

    @Override
    public void deleteAll(BrowserTabConfig condition) {
        // The tenant filter always applies, but businessId and controlId filter only when
        // non-blank, so a condition with both blank soft-deletes every row of the current tenant.
        this.lambdaUpdate().set(BrowserTabConfig::getDeleteType,1)
                .eq(BrowserTabConfig::getTenantKey, TenantContext.getCurrentTenantKey())
                .eq(StringUtils.isNotBlank(condition.getBusinessId()),BrowserTabConfig::getBusinessId, condition.getBusinessId())
                .eq(StringUtils.isNotBlank(condition.getControlId()),BrowserTabConfig::getControlId, condition.getControlId())
                .update();
    }

    @Override
    public List<String> getStatusByControlIds(List<String> ids,String businessId, String tenantKey) {
        // Returns the controlIds from ids that have a live row. A null or empty ids list gives
        // an empty list without querying.
        if (CollectionUtil.isEmpty(ids)) {
            return new ArrayList<>();
        }
        // Uses the tenantKey passed in, not TenantContext, and returns only controlIds of live
        // rows.
        return this.lambdaQuery().select(BrowserTabConfig::getControlId)
                .eq(BrowserTabConfig::getTenantKey, tenantKey)
                .eq(BrowserTabConfig::getBusinessId, businessId)
                .eq(BrowserTabConfig::getDeleteType, 0)
                .in(BrowserTabConfig::getControlId, ids)
                .list().stream().map(BrowserTabConfig::getControlId)
                .collect(Collectors.toList());
    }
}
