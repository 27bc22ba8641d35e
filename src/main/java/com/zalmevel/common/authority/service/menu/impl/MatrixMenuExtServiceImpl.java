/*
 * Grants extra organization-setting menu codes to an employee who either has matrix permission
 * according to the remote matrix service or is the target of any extVirtOpt common-share record.
 * The two checks are independent and add to one list.
 */
package com.zalmevel.common.authority.service.menu.impl;

import com.google.common.collect.Lists;
import com.zalmevel.common.authority.service.menu.MenuExtService;
import com.zalmevel.common.hrm.config.commonshareinit.type.HrmCommonShareInitType;
import com.zalmevel.common.hrm.manage.share.HrmCommonShareHandler;
import com.zalmevel.common.hrm.remote.matrix.HrmMatrixRemoteService;
import com.zalmevel.framework.rpc.annotation.RpcReference;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 矩阵维护者控制
 */
@Service
public class MatrixMenuExtServiceImpl implements MenuExtService {

    private static final Logger log = LoggerFactory.getLogger(MatrixMenuExtServiceImpl.class);

    @RpcReference
    private HrmMatrixRemoteService hrmMatrixRemoteService;

    @Autowired
    private HrmCommonShareHandler commonShareHandler;

    @Override
    public List<String> getExtMenuCode(String tenantKey, Long employeeId) {
        List<String> menuCodeList = new ArrayList<>();
        try {
            // 判断登陆用户是否是矩阵维护者
            if (hrmMatrixRemoteService.userHasMtrPerm(tenantKey, employeeId)) {
                // Lists.newArrayList returns a mutable list, which the later add calls rely on;
                // when both checks pass, "HrmOrgSetting" appears twice.
                menuCodeList = Lists.newArrayList("HrmOrgSetting", "matrixSetting", "conditionMatrix_menu");
            }
            // 判断登陆用户是否是外部机构维护者
            List<Long> virtualIds = commonShareHandler.getsourceIdsByTargetIdByCache(employeeId, tenantKey,
                    HrmCommonShareInitType.extVirtOpt);
            if (CollectionUtils.isNotEmpty(virtualIds)) {
                menuCodeList.add("HrmOrgSetting");
                menuCodeList.add("externalOrgSetting");
            }
        } catch (Exception e) {
            // Failures are logged and not rethrown, and codes gathered before the failure are
            // still returned, so a failing share lookup still yields the matrix codes.
            log.error("获取是否是矩阵维护者异常:", e);
        }
        return menuCodeList;
    }
}
