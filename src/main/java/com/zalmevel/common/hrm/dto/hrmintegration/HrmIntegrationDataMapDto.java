/*
 * Chainable Lombok data holder carrying three string-keyed value maps, one each for employee,
 * account and user-info data.
 */
package com.zalmevel.common.hrm.dto.hrmintegration;

import java.util.Map;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class HrmIntegrationDataMapDto {

    private Map<String, Object> empDataMap;
    private Map<String, Object> accountDataMap;
    private Map<String, Object> userInfoMap;
}
