/*
 * Serializable mobile flag, false by default; Lombok names its accessors isMobile() and
 * setMobile().
 */
package com.zalmevel.common.hrm.dto.browser.param;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Data
@Accessors(chain = true)
public class HrmBrowserResourceSaParam implements Serializable {

    /**
     * 是否为移动端，默认为false
     */
    private boolean isMobile = false;

}
