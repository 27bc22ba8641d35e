/*
 * Fetches the subcompany browser tabs for an employee from the remote HRM subcompany service and
 * converts each entry to a local config DTO. Any exception, including one caused by a null detail
 * result, is logged by its message and turns into an empty result.
 */
package com.zalmevel.common.hrm.util.bt;

import cn.hutool.core.collection.CollectionUtil;

import com.zalmevel.common.hrm.dto.bt.department.HrmBtSubcompanyConfigDto;
import com.zalmevel.common.hrm.dto.bt.resource.HrmRemoteBtSubcompanyConfigDto;
import com.zalmevel.common.hrm.dto.bt.resource.param.HrmRemoteBtSubcompanyDetailParam;
import com.zalmevel.common.hrm.dto.bt.resource.result.HrmRemoteBtSubcompanyDetailResult;
import com.zalmevel.common.hrm.remote.bt.HrmRemoteBtSubcompanyService;
import com.zalmevel.framework.rpc.annotation.RpcReference;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class HrmBtSubcompanyUtil {

    private static final Logger log = LoggerFactory.getLogger(HrmBtSubcompanyUtil.class);

    @RpcReference
    private HrmRemoteBtSubcompanyService hrmRemoteBtSubcompanyService;


    public List<HrmBtSubcompanyConfigDto> getTabConfigList(String tenantKey, Long employeeId) {
        // Collections.emptyList() is immutable, and it is what callers receive whenever the call
        // fails or returns no entries.
        List<HrmBtSubcompanyConfigDto> configList = Collections.emptyList();

        try {
            // 获取当前用户权限下的页签
            HrmRemoteBtSubcompanyDetailResult detailResult = hrmRemoteBtSubcompanyService.getDetailByTenantKey(
                    tenantKey,
                    employeeId,
                    new HrmRemoteBtSubcompanyDetailParam());
            // Conversion keeps the remote order; a null or empty remote list leaves the empty
            // default in place.
            if (CollectionUtil.isNotEmpty(detailResult.getConfigList())) {
                configList = detailResult.getConfigList().stream()
                        .map(HrmRemoteBtSubcompanyConfigDto::convertToConfigDto)
                        .collect(Collectors.toList());
            }
        } catch (Exception e) {
            log.error("请求hrm rpc失败：{}", e.getMessage());
        }
        // Whether or not tabs were found, configList is returned unchanged; no default tabs are
        // generated for subcompanies.
        if (CollectionUtil.isNotEmpty(configList)) {
            return configList;
        }

        return configList;
    }

}
