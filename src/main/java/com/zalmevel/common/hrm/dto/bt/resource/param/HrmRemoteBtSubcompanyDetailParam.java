/*
 * Serializable parameter with one string field, noUse; Lombok generates its accessors, and setters
 * return this for chaining.
 */
package com.zalmevel.common.hrm.dto.bt.resource.param;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Data
@Accessors(chain = true)
public class HrmRemoteBtSubcompanyDetailParam implements Serializable {
    private String noUse;
}
