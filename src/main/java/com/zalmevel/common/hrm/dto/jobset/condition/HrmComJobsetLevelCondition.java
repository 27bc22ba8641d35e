/*
 * Serializable condition with a single tenant key field and chainable Lombok setters.
 */
package com.zalmevel.common.hrm.dto.jobset.condition;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Data
@Accessors(chain = true)
public class HrmComJobsetLevelCondition implements Serializable {

    private String tenantKey;

}
