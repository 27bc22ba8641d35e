/*
 * Holds the suggestion-query conditions for the employee browser: ID lists, whether external
 * contacts are included, an employee type, a keyword SQL fragment and further SQL strings.
 */
package com.zalmevel.common.hrm.dto.browser;

import lombok.Data;
import lombok.experimental.Accessors;

import java.util.List;

/**
 * <p>人员浏览框优化版 输出 基础条件</p>
 **/
@Data
@Accessors(chain = true)
public class HrmResourceBrowserSuggestQueryDto {

    private List<Long> rangeIds;

    private List<Long> invIds;

    private boolean containExternal;

    private String employeeType;

    private String keywordSql;

    private List<String> sqlList;

}
