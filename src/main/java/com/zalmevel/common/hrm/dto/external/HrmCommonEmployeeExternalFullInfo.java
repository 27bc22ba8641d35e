/*
 * Serializable holder pairing two BrowserDataDto values, contactInfo and customerInfo, with
 * chained setters.
 */
package com.zalmevel.common.hrm.dto.external;

import com.zalmevel.common.hrm.entity.BrowserDataDto;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class HrmCommonEmployeeExternalFullInfo implements Serializable {

    private BrowserDataDto contactInfo;
    private BrowserDataDto customerInfo;
}
