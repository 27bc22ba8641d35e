/*
 * Fetches the department browser tabs an employee may see from the remote HRM department service
 * and converts each remote entry into a local config DTO. Failures never reach the caller: they
 * are logged and an empty list is returned.
 */
package com.zalmevel.common.hrm.util.bt;

import cn.hutool.core.collection.CollectionUtil;

import com.zalmevel.common.hrm.dto.bt.department.HrmBtDepartmentConfigDto;
import com.zalmevel.common.hrm.dto.bt.resource.HrmRemoteBtDepartmentConfigDto;
import com.zalmevel.common.hrm.dto.bt.resource.param.HrmRemoteBtDepartmentDetailParam;
import com.zalmevel.common.hrm.dto.bt.resource.result.HrmRemoteBtDepartmentDetailResult;
import com.zalmevel.common.hrm.remote.bt.HrmRemoteBtDepartmentService;
import com.zalmevel.framework.rpc.annotation.RpcReference;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class HrmBtDepartmentUtil {

    private static final Logger log = LoggerFactory.getLogger(HrmBtDepartmentUtil.class);

    @RpcReference
    private HrmRemoteBtDepartmentService hrmRemoteBtDepartmentService;


    public List<HrmBtDepartmentConfigDto> getTabConfigList(String tenantKey, Long employeeId) {
        List<HrmBtDepartmentConfigDto> configList = Collections.emptyList();

        try {
            // 获取当前用户权限下的页签
            HrmRemoteBtDepartmentDetailResult detailResult = hrmRemoteBtDepartmentService.getDetailByTenantKey(
                    tenantKey,
                    employeeId,
                    new HrmRemoteBtDepartmentDetailParam());
            // A null detail result throws inside the try, so it ends in the same empty result as a
            // failed call.
            if (CollectionUtil.isNotEmpty(detailResult.getConfigList())) {
                configList = detailResult.getConfigList().stream()
                        .map(HrmRemoteBtDepartmentConfigDto::convertToConfigDto)
                        .collect(Collectors.toList());
            }
        } catch (Exception e) {
            // Only the exception message is logged, without the stack trace.
            log.error("请求hrm rpc失败：{}", e.getMessage());
        }
        // The empty default comes from Collections.emptyList(), which is immutable, so callers
        // must copy it before adding entries.
        return configList;
    }

}
