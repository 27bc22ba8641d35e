/*
 * Serializable class with no fields, so Lombok generates only equals, hashCode and toString.
 */
package com.zalmevel.common.hrm.domain.syncdata;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Data
@Accessors(chain = true)
public class HrmFullPositionQueryResultMeta implements Serializable {
}
