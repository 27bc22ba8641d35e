/*
 * Classifies a column segment by whether it mixes fixed widths and percentages.
 */
package com.zalmevel.common.form.html;

public enum  ColumnSegType {

    ONLY_FIXED,// 仅有固定宽的列
    ONLY_PERCENT,// 仅有百分比的列
    FIXED_PERCENT, // 由固定宽和百分比组成的列段，百分比累计和<100
    FIXED_PERCENT_THAN_HUNDRED,// 由固定宽和百分比组成的列段，百分比累计和>100

}
