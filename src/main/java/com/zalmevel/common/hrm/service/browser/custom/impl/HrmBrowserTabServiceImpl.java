/*
 * Handles a tenant's browser tabs through MyBatis-Plus. When a tenant has no enabled tabs, paging
 * seeds them by copying the enabled tabs of the template tenant "all_teams". Those copies get new
 * ids, creator and timestamps and are saved under the tenant. Enabling or disabling loads the
 * tenant's matching tabs, sets the flag and writes them back by id.
 */
package com.zalmevel.common.hrm.service.browser.custom.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.hrm.dao.browser.custom.HrmBrowserTabMapper;
import com.zalmevel.common.hrm.entity.browser.custom.HrmBrowserTab;
import com.zalmevel.common.hrm.service.browser.custom.HrmBrowserTabService;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.teams.core.entity.IdGenerator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class HrmBrowserTabServiceImpl extends ServiceImpl<HrmBrowserTabMapper, HrmBrowserTab> implements HrmBrowserTabService {


    @Autowired
    private IdGenerator<Long> idGenerator;

    @Override
    public List<HrmBrowserTab> initBrowserTab(String tenantKey) {
        // Returns an empty list for a null or empty tenant key without touching the database.
        if (StringUtils.isEmpty(tenantKey)) {
            return new ArrayList<>();
        }

        // 以默认租户的启用页签为模板，为当前租户复制一份
        QueryWrapper<HrmBrowserTab> queryWrapper = new QueryWrapper<>();
        // The template rows are the enabled tabs stored under the tenant key "all_teams".
        queryWrapper.eq("tenant_key", "all_teams").eq("tab_enable", 1);
        List<HrmBrowserTab> hrmBrowserTabs = baseMapper.selectList(queryWrapper);

        hrmBrowserTabs.forEach(hrmBrowserTab -> {
            hrmBrowserTab.setId(idGenerator.generate());
            // The creator comes from the current request's user, so seeding needs a user in
            // context; a null user would throw here.
            hrmBrowserTab.setCreator(HrmContextUtil.getCurrentUser().getEmployeeId());
            hrmBrowserTab.setGmtCreate(new Date());
            hrmBrowserTab.setGmtUpdate(new Date());
            // Reassigning the id and tenant key turns each loaded template row into a new row for
            // this tenant instead of an update of the template.
            hrmBrowserTab.setTenantKey(tenantKey);
        });

        boolean result = this.saveBatch(hrmBrowserTabs);
        if (result) {
            return hrmBrowserTabs;
        }

        // A failed batch save yields an empty list, which pageBrowserTabs then reports as zero
        // records.
        return new ArrayList<>();
    }

    @Override
    public Page<HrmBrowserTab> pageBrowserTabs(String tenantKey, Page<HrmBrowserTab> page) {
        QueryWrapper<HrmBrowserTab> wrapper = new QueryWrapper<>();
        wrapper.eq("tenant_key", tenantKey)
                .eq("tab_enable", 1)
                .orderByAsc("tab_order");

        Page<HrmBrowserTab> result = this.page(page, wrapper);

        // Seeds only when this page is empty and the tenant has no enabled tabs at all. A page
        // past the end for a tenant that has tabs returns empty without seeding.
        if (CollectionUtils.isEmpty(result.getRecords()) && countEnableTabs(tenantKey) == 0) {
            List<HrmBrowserTab> hrmBrowserTabs = this.initBrowserTab(tenantKey);
            result.setTotal(hrmBrowserTabs.size());
            // After seeding, the whole seeded list is returned as the records, whatever the
            // requested page size. For example, 12 seeded tabs with a page size of 10 give total
            // 12 and 12 records.
            result.setRecords(hrmBrowserTabs);
        }

        return result;
    }

    @Override
    public Boolean enableOrCloseTabs(String tenantKey, List<Long> ids, Boolean enable) {
        QueryWrapper<HrmBrowserTab> queryWrapper = new QueryWrapper<>();
        // The tenant condition means ids belonging to another tenant are not loaded and so are not
        // changed.
        queryWrapper.eq("tenant_key", tenantKey).in("id", ids);
        List<HrmBrowserTab> hrmBrowserTabs = this.list(queryWrapper);
        hrmBrowserTabs.forEach(tab -> tab.setTabEnable(enable));
        UpdateWrapper<HrmBrowserTab> wrapper = new UpdateWrapper<>();
        wrapper.eq("tenant_key", tenantKey);
        // Only the loaded tabs are written back by their ids, with the new enable flag.
        return this.updateBatchById(hrmBrowserTabs);
    }

    @Override
    public Integer countEnableTabs(String tenantKey) {
        QueryWrapper<HrmBrowserTab> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", tenantKey).eq("tab_enable", 1);
        // selectCount returns a Long, narrowed here to an int.
        return baseMapper.selectCount(queryWrapper).intValue();
    }
}
