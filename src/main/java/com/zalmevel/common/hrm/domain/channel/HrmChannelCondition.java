/*
 * Carries optional filter values for a channel query and is built through the Lombok builder; any
 * field left unset stays null.
 */
package com.zalmevel.common.hrm.domain.channel;

import lombok.Builder;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
@Builder
public class HrmChannelCondition implements Serializable {
    private List<Long> ids;
    private List<Long> channelIds;
    private List<String> nameLikeList;

    private List<String> nameList;

    private String allLikeKeyword;
    private Long userId;
    private String tenantKey;
    private String channelCode;
    private List<String> channelCodeList;
    /**
     * This is a Boolean rather than a boolean, so an unset flag stays null instead of false.
     */
    private Boolean hrmChat;
    private List<String> customSqlWhere;
    private Long channelType;
    private String permissionSql;


}
