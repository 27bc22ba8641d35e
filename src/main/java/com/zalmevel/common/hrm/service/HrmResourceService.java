package com.zalmevel.common.hrm.service;

import com.zalmevel.teams.domain.user.Avatar;

import java.util.List;

/**
 * 参考 ResourceService
 */
@SuppressWarnings("all")
public interface HrmResourceService {
    /**
     * 获取头像信息
     *
     * @param tenantKey 租户
     * @param ids       id列表
     */
    List<Avatar> listAvatarByTenantKeyAndIdIn(String tenantKey, List<Long> ids);
}
