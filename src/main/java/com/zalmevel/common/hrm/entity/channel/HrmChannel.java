package com.zalmevel.common.hrm.entity.channel;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;
import java.util.Date;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

/**
 * A channel (group of employees): public or private group, or an instant-messaging chat.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@TableName("{$publicdb}.channel")
public class HrmChannel extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private String headImg;

    private String channelCode;

    private String content;

    @TableField("isprivate")
    private Integer isPrivate;

    /** 1 for a chat of the instant messaging */
    private Integer isChat;

    private boolean deleted;

    private Long creator;

    private Date createTime;

}
