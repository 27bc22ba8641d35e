/*
 * Serializable display record of labelName, count, color, module and hoverTitle; count is an
 * Integer, so it can be null rather than zero.
 */
package com.zalmevel.common.hrm.dto.card;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Data
@Accessors(chain = true)
public class HrmProfileCardResult implements Serializable {
    private String labelName;
    private Integer count;
    private String color;
    private String module;
    private String hoverTitle;
}
