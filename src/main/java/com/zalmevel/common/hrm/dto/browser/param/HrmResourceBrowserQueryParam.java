/*
 * Flags choosing what a browse query loads; by default only employees load, not pinyin, counts or
 * departments.
 */
package com.zalmevel.common.hrm.dto.browser.param;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class HrmResourceBrowserQueryParam {
    private boolean loadEmp = true;
    private boolean loadPinyin = false;
    private boolean loadCount = false;
    private boolean loadDept = false;
}
