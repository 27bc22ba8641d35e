package com.zalmevel.common.hrm.service.hrmconfigset;

import com.zalmevel.common.hrm.dto.hrmconfigset.result.HrmCommonBsetInviteAccessResult;

/**
 * <p>Description: 通用配置项服务 </p>
 */
public interface HrmCommonBsetService {

    /**
     * 获取企业邀请的访问权限
     *
     * @return com.zalmevel.common.hrm.dto.hrmconfigset.result.HrmCommonBsetInviteAccessResult
     */
    HrmCommonBsetInviteAccessResult inviteAccess();

    /**
     * 获取企业邀请的访问权限
     *
     * @param tenantKey
     * @param bindWechatCrap
     * @param authWechatCrapComp
     *
     * @return com.zalmevel.common.hrm.dto.hrmconfigset.result.HrmCommonBsetInviteAccessResult
     */
    HrmCommonBsetInviteAccessResult inviteAccess(String tenantKey, boolean bindWechatCrap, boolean authWechatCrapComp);

    /**
     * 从账号展示主账号数据，返回是否需要切换到主账号
     *
     * @param tenantKey
     * @param employeeId
     *
     * @return boolean
     */
    boolean slaveInMasterData(String tenantKey, Long employeeId);

}
