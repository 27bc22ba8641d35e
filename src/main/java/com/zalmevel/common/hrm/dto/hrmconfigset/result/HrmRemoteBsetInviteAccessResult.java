/*
 * Has the same shape as the common access result: one access flag that defaults to false, with
 * chaining setters.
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
public class HrmRemoteBsetInviteAccessResult implements Serializable {
    private Boolean access = false;
}
