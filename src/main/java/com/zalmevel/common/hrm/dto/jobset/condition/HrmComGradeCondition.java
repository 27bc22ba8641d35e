/*
 * Serializable query condition carrying a tenant key and a list of names, with chainable Lombok
 * setters.
 */
package com.zalmevel.common.hrm.dto.jobset.condition;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

@Data
@Accessors(chain = true)
public class HrmComGradeCondition implements Serializable {

    private String tenantKey;
    private List<String> nameList;

}
