/*
 * Serializable record linking an employee to a channel, with last-read and last-at times, tenant
 * key, ordering numbers and display fields.
 */
package com.zalmevel.common.hrm.domain.channel;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@EqualsAndHashCode
public class HrmChannelUserInfo implements Serializable {
    private static final long serialVersionUID = 3246348725638745673L;

    private Long id;

    private Long employee;

    private Long channel;

    private Date lastReadTime;

    private Date lastAtTime;

    private String tenantKey;

    private Long serialNo;

    private Long sortNum;

    private Long mainId;

    private String username;

    private Long avatar;

}
