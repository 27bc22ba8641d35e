/*
 * Maps one row of the channel_user_link table, which ties an employee id to a channel id along
 * with per-link times, ordering numbers and a tenant key. Lombok generates the accessors, and the
 * chained accessor setting makes each setter return this, so a row can be filled in one
 * expression.
 */
package com.zalmevel.common.hrm.domain.channel;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;

@Data
@Accessors(chain = true)
@TableName("{$publicdb}.channel_user_link")
public class ChannelUserLink implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * ID is the table key, as declared by TableId; every other field maps to the column named in
     * its TableField.
     */
    @TableId("ID")
    private Long id;
    @TableField("EMPLOYEE")
    private Long employee;
    @TableField("CHANNEL")
    private Long channel;
    @TableField("LAST_READ_TIME")
    private Date lastReadTime;
    @TableField("LAST_AT_TIME")
    private Date lastAtTime;
    @TableField("TENANT_KEY")
    private String tenantKey;
    @TableField("SERIAL_NO")
    private Long serialNo;
    @TableField("SORT_NUM")
    private Long sortNum;
    @TableField("CREATE_TIME")
    private Date createTime;
    @TableField("UPDATE_TIME")
    private Date updateTime;
    @TableField("CREATOR")
    private Long creator;

}
