package com.zalmevel.common.hrm.entity.channel;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * Setters return this instance for chaining; the primitive boolean flags default to false when not
 * set.
 */
@Data
@Accessors(chain = true)
public class HrmChannelCondition implements Serializable {
    /**
     * 过滤已经删除的频道
     */
    private boolean filterDelChannel;

    /**
     * 频道名称等 全模糊
     */
    private String allLikeKeyword;

    /**
     * 是否查询置顶频道
     */
    private boolean needTopQuery;

    private Long userId;

    /**
     * 频道ids
     */
    private List<Long> channelIds;

    private String tenantKey;

    /** The SQL condition of the channels the user may see. */
    private String permissionSql;

    /**
     * 公共频道
     */
    private String publicSqlwhere;

    /**
     * 聊天频道
     */
    private String chatSqlwhere;

    /**
     * 私密频道
     */
    private String privateSqlwhere;

    /**
     * 是否过滤IM
     */
    private boolean filterIm;

    /**
     * Stays null unless set, like the other object fields.
     */
    private List<Long> ids;
}
