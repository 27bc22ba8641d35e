/*
 * Serializable result pairing a primitive auth flag, false by default, with a linkUrl string;
 * setters chain.
 */
package com.zalmevel.common.hrm.dto.card;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Data
@Accessors(chain = true)
public class HrmProfileCardJumpResult implements Serializable {
    private boolean auth;
    private String linkUrl;
}
