/*
 * Carries no fields, so Lombok's @Data adds no getters or setters.
 */
package com.zalmevel.common.hrm.dto.browser.param;

import lombok.Data;

@Data
public class HrmBrowserExternalUserParam {
}
