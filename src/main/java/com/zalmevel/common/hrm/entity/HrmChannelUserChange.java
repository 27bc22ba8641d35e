package com.zalmevel.common.hrm.entity;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 渠道用户变更参数
 */
@Data
@Builder(builderClassName = "HrmChannelUserChangeBuilder")
@AllArgsConstructor
@NoArgsConstructor
public class HrmChannelUserChange {
    // 渠道id
    private Long id;
    //渠道名称
    private String name;
    //公有/私有
    private Long isPrivate;
    //操作者id
    private Long operatorId;
    //租户
    private String tenantKey;
    //操作者类型
    private String operatorType;
    //要删除/添加的用户
    private List<Long> changeUserIds;
    //原渠道用户
    private List<Long> channelUserIds;

}
