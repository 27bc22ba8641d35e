/*
 * Serializable condition pairing a tenant key with a list of Long ids; setters chain.
 */
package com.zalmevel.common.hrm.dto.jobset.condition;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

@Data
@Accessors(chain = true)
public class HrmComJobSetCondition implements Serializable {

    private String tenantKey;
    private List<Long> ids;

}
