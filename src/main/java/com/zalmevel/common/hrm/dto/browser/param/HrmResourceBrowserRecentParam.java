/*
 * Declares no fields; its Lombok-generated methods compare and print nothing.
 */
package com.zalmevel.common.hrm.dto.browser.param;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class HrmResourceBrowserRecentParam {
}
