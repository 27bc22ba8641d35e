/*
 * Carries no fields; Lombok gives it only equality, hashing and toString.
 */
package com.zalmevel.common.hrm.dto.browser.param;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class HrmResourceBrowserFriendParam {
}
