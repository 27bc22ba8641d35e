/*
 * Serializable condition with employeeId, optId, module, tenantKey and a boolean isMobile, whose
 * Lombok accessors are isMobile() and setMobile().
 */
package com.zalmevel.common.hrm.dto.card;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Data
@Accessors(chain = true)
public class HrmProfileCardJumpCondition implements Serializable {
    private Long employeeId;
    private Long optId;
    private String module;
    private boolean isMobile;
    private String tenantKey;
}
