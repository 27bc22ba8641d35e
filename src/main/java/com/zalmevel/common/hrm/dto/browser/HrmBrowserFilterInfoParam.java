/*
 * Empty parameter type; Lombok @Data gives it only equals, hashCode, toString and a no-argument
 * constructor.
 */
package com.zalmevel.common.hrm.dto.browser;

import lombok.Data;

@Data
public class HrmBrowserFilterInfoParam {
}
