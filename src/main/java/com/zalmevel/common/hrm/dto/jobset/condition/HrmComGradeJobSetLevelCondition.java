/*
 * Serializable condition holding only a tenant key; Lombok setters return the instance for
 * chaining.
 */
package com.zalmevel.common.hrm.dto.jobset.condition;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Data
@Accessors(chain = true)
public class HrmComGradeJobSetLevelCondition implements Serializable {

    private String tenantKey;

}
