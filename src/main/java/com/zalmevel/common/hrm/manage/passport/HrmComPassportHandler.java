/*
 * Turns the tenant's list of visible account-sheet fields, fetched from the remote safety service,
 * into a HrmPassportConfig of hide flags for the login mobile, email and login name.
 */
package com.zalmevel.common.hrm.manage.passport;

import com.zalmevel.common.hrm.dto.card.HrmPassportConfig;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.safety.RemoteSafetyService;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 系统安全的通用处理
 */
@Component
public class HrmComPassportHandler {

    private static final Logger log = LoggerFactory.getLogger(HrmComPassportHandler.class);

    @RpcReference
    private RemoteSafetyService remoteSafetyService;

    /**
     * 获取账号信息中的登录账号是否显示
     *
     * @param tenantKey
     * @return
     */
    public HrmPassportConfig queryAccountSheetShowProperty(String tenantKey) {
        HrmPassportConfig hrmPassportConfig = new HrmPassportConfig();
        List<String> fieldList = new ArrayList<>();
        try {
            // A null reply or a thrown exception both leave fieldList empty, so all three login
            // fields end up hidden.
            fieldList = Optional.ofNullable(remoteSafetyService.queryAccountSheetShowProperty(tenantKey)).orElse(new ArrayList<>());
        } catch (Exception e) {
            log.error("queryAccountSheetShowProperty", e);
        }
        // Each flag is set only when its key is missing. For a reply of [mobile], email and
        // loginId are hidden and the mobile flag is left unset.
        if (!fieldList.contains("mobile")) {
            hrmPassportConfig.setLoginMobileHidden(true);
        }
        if (!fieldList.contains("email")) {
            hrmPassportConfig.setLoginEmailHidden(true);
        }
        if (!fieldList.contains("loginName")) {
            hrmPassportConfig.setLoginIdHidden(true);
        }
        return hrmPassportConfig;
    }
}
