/*
 * Resolves the personnel browser tabs for an employee. It first asks the remote HRM resource
 * service for the tabs the employee may see and converts them. If that fails or yields nothing, it
 * builds a system tab set from the HrmBtResourceSysSet constants. These tabs are localized for the
 * employee's language and filtered by the tenant's friend support, read from HrmConfigSetCache.
 * Only this fallback path uses the cache.
 */
package com.zalmevel.common.hrm.util.bt;

import cn.hutool.core.collection.CollectionUtil;

import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.dto.bt.resource.HrmBtResourceConfigDto;
import com.zalmevel.common.hrm.dto.bt.resource.HrmRemoteBtResourceConfigDto;
import com.zalmevel.common.hrm.dto.bt.resource.param.HrmRemoteBtResourceDetailParam;
import com.zalmevel.common.hrm.dto.bt.resource.result.HrmRemoteBtResourceDetailResult;
import com.zalmevel.common.hrm.dto.enums.bt.HrmBtResourceSysSet;
import com.zalmevel.common.hrm.remote.bt.HrmRemoteBtResourceService;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class HrmBtResourceUtil {

    private static final Logger log = LoggerFactory.getLogger(HrmBtResourceUtil.class);

    @RpcReference
    private HrmRemoteBtResourceService hrmRemoteBtResourceService;

    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;

    /**
     * 获取页签配置列表
     *
     * @param tenantKey
     * @param employeeId
     * @return
     */
    public List<HrmBtResourceConfigDto> getTabConfigList(String tenantKey, Long employeeId) {
        List<HrmBtResourceConfigDto> configList = Collections.emptyList();
        try {
            // 获取当前用户权限下的页签
            HrmRemoteBtResourceDetailResult detailResult = hrmRemoteBtResourceService.getDetailByTenantKey(
                    tenantKey,
                    employeeId,
                    new HrmRemoteBtResourceDetailParam());
            // A null config list from the service counts as empty. A null detailResult throws here
            // and is caught below.
            if (CollectionUtil.isNotEmpty(detailResult.getConfigList())) {
                configList = detailResult.getConfigList().stream()
                        .map(HrmRemoteBtResourceConfigDto::convertToConfigDto)
                        .collect(Collectors.toList());
            }
        } catch (Exception e) {
            log.error("请求hrm rpc失败：{}", e.getMessage());
        }
        // Both a failed call and an empty remote list fall through to the system defaults.
        if (CollectionUtil.isNotEmpty(configList)) {
            return configList;
        }

        // 未获取到配置时使用系统默认页签，第一个页签设为默认
        AtomicBoolean defaultSet = new AtomicBoolean(false);
        // Tab descriptions are resolved per tenant in the employee's language.
        int langId = I18nLanguageUtil.getLangId(employeeId);
        boolean supportFriend = hrmConfigSetCache.isSupportFriend(tenantKey);
        // Tabs follow enum declaration order, and friend is dropped when the tenant does not
        // support it.
        configList = Arrays.stream(HrmBtResourceSysSet.values())
                .filter(sysSet -> {
                    // 过滤掉不支持的页签
                    if (!supportFriend && HrmBtResourceSysSet.friend.equals(sysSet)) {
                        return false;
                    }
                    return true;
                })
                .map(sysSet -> {
                    // The numeric id is parsed from the constant's code, so a non-numeric code
                    // would throw NumberFormatException outside the try and reach the caller.
                    // Every system tab is shown, typed "sys", and uses default employee sort 1.
                    HrmBtResourceConfigDto configDto = new HrmBtResourceConfigDto()
                            .setId(Long.parseLong(sysSet.code))
                            .setPcCode(sysSet.code)
                            .setBtCode(sysSet.name())
                            .setBtName(sysSet.description(tenantKey, langId))
                            .setBtType("sys")
                            .setBtShow(true)
                            .setBtIcon(sysSet.icon)
                            .setBtDefaultEmpSort(1)
                            .setBtIconColor(sysSet.iconColor);
                    // A lambda cannot reassign a local variable, so an AtomicBoolean records
                    // whether a default was chosen. In this sequential stream the first tab that
                    // survives the filter gets btDefault true and every later one gets false. For
                    // example, if friend came first and were filtered out, the next constant would
                    // become the default.
                    if (!defaultSet.get()) {
                        defaultSet.set(true);
                        configDto.setBtDefault(true);
                    } else {
                        configDto.setBtDefault(false);
                    }
                    return configDto;
                })
                .collect(Collectors.toList());
        return configList;
    }

}
