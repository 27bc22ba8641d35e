/*
 * Lists the date-range choices for statistics search with display labels; the names match the
 * strings that StatSearchDateUtils switches on.
 */
package com.zalmevel.common.form.stat.search;

public enum StatSearchDateType {
    none("请选择"), today("今天"), ytoday("昨天"), weeks("本周"), yweeks("上周"), month("本月"), ymonth("上月"), season("本季度"),
    yseason("上季度"), yhyears("上半年"), nhyears("下半年"), yyears("去年"), years("今年");

    private String description;

    StatSearchDateType(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
