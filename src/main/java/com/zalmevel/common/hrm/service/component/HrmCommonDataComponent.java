/*
 * Works out which data-share target types apply to a tenant. getAllDataType starts from five fixed
 * types and appends up to four more, each gated by a tenant flag from HrmConfigSetCache or by
 * whether matching rows exist. It adds subcompant when sub-companies are supported and channel
 * when any non-deleted channel exists. It adds virtual when the virtual-company option is on and
 * custom virtual companies exist, and external when a not permanently deleted external employee
 * exists.
 */
package com.zalmevel.common.hrm.service.component;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.entity.channel.HrmChannel;
import com.zalmevel.common.hrm.entity.company.HrmCompanyVirtual;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.service.HrmCommonChannelPlusService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeePlusService;
import com.zalmevel.common.hrm.service.virtual.HrmCommonCompanyVirtualPlusService;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class HrmCommonDataComponent {


    private static final Logger log = LoggerFactory.getLogger(HrmCommonDataComponent.class);


    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;

    @Autowired
    private HrmCommonChannelPlusService commonChannelPlusService;

    @Autowired
    private HrmCommonCompanyVirtualPlusService companyVirtualPlusService;

    @Autowired
    private HrmCommonEmployeePlusService hrmCommonEmployeePlusService;

    /**
     * 获取 所有的 数据分享类型
     * @param tenantKey
     */
    public List<String> getAllDataType (String tenantKey) {
        // Lists.newArrayList makes the list mutable for the appends below. Each call returns a new
        // list in a fixed order: the base types, then subcompant, channel, virtual and external.
        List<String> dataType = Lists.newArrayList("department", "employee", "role", "position", "matrix");

        // 是否开启 分部
        boolean supportSubCompany = hrmConfigSetCache.isSubcompanySupport(tenantKey);
        if (supportSubCompany) {
            dataType.add("subcompant");
        }

        // 是否存在渠道
        QueryWrapper<HrmChannel> queryWrapper = new QueryWrapper();
        queryWrapper.eq("tenant_key", tenantKey).eq("deleted", '0');
        // Page 1 of size 1 with the count query turned off fetches at most one row. That is enough
        // to test whether a channel exists without counting the table.
        Page<HrmChannel> channelPage = new Page<>(1, 1);
        channelPage.setSearchCount(false);
        commonChannelPlusService.getBaseMapper().selectPage(channelPage, queryWrapper);
        if(CollectionUtils.isNotEmpty(channelPage.getRecords())){
            dataType.add("channel");
        }

        // 是否开启 虚拟机构
        boolean openCompanyVirtual = hrmConfigSetCache.isOpenCompanyVirtual(tenantKey);
        if (openCompanyVirtual) {
            // Unlike the channel and external checks, this runs a full count. It runs only when
            // the config flag is on, and only a positive count adds the type.
            int virtualCount = companyVirtualPlusService.lambdaQuery()
                    .eq(HrmCompanyVirtual::getTenantKey, tenantKey)
                    .eq(HrmCompanyVirtual::getDataType, "custom")
                    .eq(HrmCompanyVirtual::getDeleteType, 0)
                    .count().intValue();
            if(virtualCount>0){
                dataType.add("virtual");
            }

        }

        //   是否存在 外部联系人
        LambdaQueryWrapper<HrmEmployee> employeeWrapper = Wrappers.lambdaQuery(HrmEmployee.class)
                .eq(HrmEmployee::getTenantKey, tenantKey)
                .eq(HrmEmployee::getType, "external")
                .eq(HrmEmployee::isPermanentlyDelete, 0);
        // Uses the same one-row existence probe as the channel check.
        Page<HrmEmployee> externalPage = new Page<>(1, 1);
        externalPage.setSearchCount(false);
        hrmCommonEmployeePlusService.getBaseMapper().selectPage(externalPage, employeeWrapper);
        if(CollectionUtils.isNotEmpty(externalPage.getRecords())){
            dataType.add("external");
        }

        return dataType;
    }
}
