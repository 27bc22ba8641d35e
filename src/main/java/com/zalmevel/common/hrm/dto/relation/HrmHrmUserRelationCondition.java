/*
 * Empty serializable condition type with no fields, so any two instances are equal under the
 * Lombok-generated equals.
 */
package com.zalmevel.common.hrm.dto.relation;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Data
@Accessors(chain = true)
public class HrmHrmUserRelationCondition implements Serializable {

}
