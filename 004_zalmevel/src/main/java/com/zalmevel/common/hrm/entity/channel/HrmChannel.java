package com.zalmevel.common.hrm.entity.channel;

import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * A channel (group of employees): public or private group, or an instant-messaging chat.
 */
@Data
@Accessors(chain = true)
@TableName("{$publicdb}.channel")
public class HrmChannel implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String name;

    private String headImg;

    private String channelCode;

    private String content;

    private Integer isPrivate;

    /** 1 for a chat of the instant messaging */
    private Integer isChat;

    private boolean deleted;

    private Long creator;

    private Date createTime;

    private String tenantKey;

}
