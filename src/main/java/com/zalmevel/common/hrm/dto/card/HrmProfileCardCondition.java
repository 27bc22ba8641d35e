/*
 * Serializable condition with employeeId, a list employeeIds, tenantKey and optId; no field has a
 * default, so each stays null until set.
 */
package com.zalmevel.common.hrm.dto.card;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

@Data
@Accessors(chain = true)
public class HrmProfileCardCondition implements Serializable {
    private Long employeeId;
    private String tenantKey;
    private Long optId;
    private List<Long> employeeIds;
}
