/*
 * Holds two Boolean flags, bindWechatCrap and authWechatCrapComp, both set to false at
 * construction, so a flag that is never assigned reads false rather than null.
 */
package com.zalmevel.common.hrm.dto.hrmconfigset.result;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 企业微信电子围栏配置集配置和自动授权状态查询结果
 */
@Data
@Accessors(chain = true)
public class HrmRemoteBsetWechatCrapStatusResult implements Serializable {

    private Boolean bindWechatCrap = false;
    private Boolean authWechatCrapComp = false;
}
