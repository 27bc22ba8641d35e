/*
 * Carries a sort clause and a list of SQL fragments, with chained accessors.
 */
package com.zalmevel.common.hrm.dto.browser.param;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class HrmResourceBrowserOtherUserQueryParam {
    private String sortSql;
    private List<String> sqlList;
}
