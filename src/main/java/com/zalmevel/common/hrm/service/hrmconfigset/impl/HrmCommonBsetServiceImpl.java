/*
 * Decides whether the current user may send enterprise invites, and whether an account should
 * display its master account's data. The no-argument inviteAccess reads the tenant from
 * HrmContextUtil and gets the bindWechatCrap and authWechatCrapComp flags over RPC unless the
 * deployment is private. It then delegates to the three-argument form, which checks tenant
 * settings in HrmConfigSetCache and then the employee range from HrmBsetCache. slaveInMasterData
 * checks the tenant's master-slave switch and resolves the employee through ComInfoCache. It then
 * reads that employee's identity data display setting.
 */
package com.zalmevel.common.hrm.service.hrmconfigset.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.dto.enums.hrmconfigset.HrmBsetRelateConfigType;
import com.zalmevel.common.hrm.dto.hrmconfigset.cache.HrmBsetRelateCacheDto;
import com.zalmevel.common.hrm.dto.hrmconfigset.result.HrmCommonBsetInviteAccessResult;
import com.zalmevel.common.hrm.dto.hrmconfigset.result.HrmRemoteBsetWechatCrapStatusResult;
import com.zalmevel.common.hrm.remote.hrmconfigset.HrmRemoteBsetService;
import com.zalmevel.common.hrm.service.hrmconfigset.HrmCommonBsetService;
import com.zalmevel.common.hrm.service.hrmconfigset.cache.HrmBsetCache;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.StringUtils;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.utils.WeaverConfigUtils;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.service.syncsettring.LocalToSyncSettingService;

import java.util.Collections;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * <p>Description: 通用配置项服务 </p>
 */
@Service
public class HrmCommonBsetServiceImpl implements HrmCommonBsetService {

    private static final Logger log = LoggerFactory.getLogger(HrmCommonBsetServiceImpl.class);

    /** 设置缓存 */
    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;

    /** 缓存 */
    @Autowired
    private HrmBsetCache hrmBsetCache;

    /** rpc */
    @RpcReference
    private HrmRemoteBsetService hrmRemoteBsetService;

    /** 配置工具类 */
    @Autowired
    private WeaverConfigUtils weaverConfigUtils;

    /** 同步设置服务 */
    @Autowired
    private LocalToSyncSettingService localToSyncSettingService;

    /** 缓存服务 */
    @Lazy
    @Autowired
    private ComInfoCache comInfoCache;

    /**
     * Config key requested from the sync settings. slaveInMasterData looks it up in the returned
     * map and compares its value with "mainIdentity".
     */
    private static final String COMMON_IDENTITY_DATA_DISPLAY = "common.identityDataDisplay";

    //-------------------------------------------------
    //'企业邀请'的控制
    //-------------------------------------------------

    @Override
    public HrmCommonBsetInviteAccessResult inviteAccess() {
        // 当前租户key
        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        // 私有化部署，不需要判断企业微信状态
        if (weaverConfigUtils.isPrivateDeploy()) {
            // Private deployment passes false for both flags, so the first check in the
            // three-argument form never denies.
            return inviteAccess(tenantKey, false, false);
        }
        // 公共云部署
        boolean bindWechatCrap = false;
        // Both flags start false, so if the RPC throws, the request takes the same path as a
        // private deployment instead of failing.
        boolean authWechatCrapComp = false;
        try {
            HrmRemoteBsetWechatCrapStatusResult wechatCrapStatus = hrmRemoteBsetService.tenantWechatCrapStatus(tenantKey);
            bindWechatCrap = wechatCrapStatus.getBindWechatCrap();
            authWechatCrapComp = wechatCrapStatus.getAuthWechatCrapComp();
        } catch (Exception e) {
            // Only the exception message is logged here, without the stack trace.
            log.error("获取关联企业微信，通讯录授权状态失败：{}", e.getMessage());
        }

        return inviteAccess(tenantKey, bindWechatCrap, authWechatCrapComp);
    }

    @Override
    public HrmCommonBsetInviteAccessResult inviteAccess(String tenantKey, boolean bindWechatCrap, boolean authWechatCrapComp) {
        HrmCommonBsetInviteAccessResult result = new HrmCommonBsetInviteAccessResult();
        // 关联企业微信，但未授权通讯录
        if (bindWechatCrap && !authWechatCrapComp) {
            // A bound but unauthorized state denies before any tenant setting is read, admins
            // included.
            result.setAccess(false);
            return result;
        }

        // 支持员工邀请，才可以邀请
        if (!hrmConfigSetCache.isInviteEmpSupport(tenantKey)) {
            // With invite support off, everyone is denied, including admins.
            result.setAccess(false);
            return result;
        }

        // 是否启用了'禁止邀请'
        if (!hrmConfigSetCache.isInviteForbid(tenantKey)) {
            // When invite forbidding is disabled, every user may invite. The range below is
            // consulted only when it is enabled.
            result.setAccess(true);
            return result;
        }

        // 当前用户信息
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        // 是管理员，可以邀请
        if (currentUser.isAdmin()) {
            // Admins are granted access without consulting the range.
            result.setAccess(true);
            return result;
        }

        // 获取禁止邀请的操作对象
        HrmBsetRelateCacheDto relateSetCache = hrmBsetCache.getRelateSetCache(tenantKey, HrmBsetRelateConfigType.inviteForbidRanges);

        // 含有所有人
        if (relateSetCache.getContainAll()) {
            // A containAll range grants access to any user.
            result.setAccess(true);
            return result;
        }

        // Otherwise access needs the current employee id in the set, and a null or empty set
        // denies. With set {7, 8}, employee 8 gets true and employee 9 gets false.
        result.setAccess(CollectionUtil.isNotEmpty(relateSetCache.getEmpIdSet()) && relateSetCache.getEmpIdSet().contains(currentUser.getEmployeeId()));
        return result;
    }

    @Override
    public boolean slaveInMasterData(String tenantKey, Long employeeId) {
        // A closed master-slave switch returns false before any employee lookup.
        boolean masterSlaveAccountOpen = hrmConfigSetCache.masterSlaveAccount(tenantKey);
        if (!masterSlaveAccountOpen) {
            return false;
        }

        HrmEmployeeComInfo employeeComInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, employeeId);
        if (employeeComInfo == null) {
            // An employee id unknown to ComInfoCache yields false.
            return false;
        }

        // 从账号,查主账号信息
        if (employeeComInfo.getAccounttype() != null && employeeComInfo.getAccounttype() == 1 && employeeComInfo.getBelongto() != null) {
            // For accounttype 1 with a belongto id, the setting below is read for the belongto
            // employee. employeeId keeps the original value for the log lines.
            employeeComInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, employeeComInfo.getBelongto());
        }

        Map<String, String> settingMap;
        try {
            // 获取身份数据展示设置
            settingMap = localToSyncSettingService.getSyncSettingByConfigKey(
                    Collections.singletonList(COMMON_IDENTITY_DATA_DISPLAY), employeeComInfo.getId(), tenantKey);
        } catch (Exception e) {
            log.error("localToSyncSettingService.getSyncSettingByConfigKey error, employee:{}", employeeId, e);
            // Any failure reading the setting yields false, and it is logged with its stack trace.
            return false;
        }

        if (settingMap != null && settingMap.containsKey(COMMON_IDENTITY_DATA_DISPLAY)) {
            String setting = settingMap.get(COMMON_IDENTITY_DATA_DISPLAY);
            // Comparison ignores case, so "MAINIDENTITY" also returns true.
            return StringUtils.equalsIgnoreCase("mainIdentity", setting);
        }

        // A null map or a map without the key is logged as a warning and yields false.
        log.warn("remoteSyncSettingService.getSyncSettingByConfigKey resultMap error, employee:{}", employeeId);
        return false;
    }

}
