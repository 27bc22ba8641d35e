/*
 * A sort SQL fragment plus a list of query SQL strings, with chained setters.
 */
package com.zalmevel.common.hrm.dto.browser.param;

import lombok.Data;
import lombok.experimental.Accessors;

import java.util.List;

@Data
@Accessors(chain = true)
public class HrmResourceBrowserChannelUserQueryParam {

    private String sortSql;

    /**
     * 查询用的sql列表
     */
    private List<String> sqlList;

}
