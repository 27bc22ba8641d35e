/*
 * Carries four boolean switches for including part-time, deleted part-time, unavailable and
 * account-less people; each starts false, and Lombok generates getters and chained setters.
 */
package com.zalmevel.common.hrm.dto.browser;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class HrmBrowserFilterInfoFilterParam {
    /**
     * 是否包含兼职人员
     */
    private boolean containParttime;

    /**
     * 是否包含删除状态的兼职人员
     */
    private boolean containDelParttime;

    /**
     * 是否包含不可用人员
     */
    private boolean containUnavailable;

    /**
     * 是否包含无账号人员
     */
    private boolean containNoneAccount;
}
