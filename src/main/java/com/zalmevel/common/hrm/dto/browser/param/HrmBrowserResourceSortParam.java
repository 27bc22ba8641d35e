/*
 * Serializable sort parameters holding two strings, with chained setters.
 */
package com.zalmevel.common.hrm.dto.browser.param;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Data
@Accessors(chain = true)
public class HrmBrowserResourceSortParam implements Serializable {

    /**
     * A fixed serial version keeps older serialized forms readable.
     */
    private static final long serialVersionUID = -4167936184652360917L;

    /**
     * 未使用的参数
     */
    private String noUse;

    private String cmd;

}
