/*
 * Serializable wrapper around a single position entity, with Lombok-generated accessors whose
 * setters return the bean for chaining.
 */
package com.zalmevel.common.hrm.domain.syncdata;

import com.zalmevel.common.hrm.entity.position.HrmPosition;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Data
@Accessors(chain = true)
public class HrmFullPositionBean implements Serializable {

    private HrmPosition hrmPosition;
}
