/*
 * Holds one Boolean access flag, set to false at construction, so an unpopulated result yields
 * false rather than null.
 */
package com.zalmevel.common.hrm.dto.hrmconfigset.result;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 员工的HR邀请函通用设置可访问校验结果对象
 */
@Data
@Accessors(chain = true)
public class HrmCommonBsetInviteAccessResult implements Serializable {
    private Boolean access = false;
}
