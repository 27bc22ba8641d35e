/*
 * Serializable condition with no fields, so @Data adds only equals, hashCode and toString.
 */
package com.zalmevel.common.hrm.dto.jobset.condition;

import lombok.Data;

import java.io.Serializable;

@Data
public class HrmJobTypeCondition implements Serializable {

}
