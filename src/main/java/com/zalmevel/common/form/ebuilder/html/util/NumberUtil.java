package com.zalmevel.common.form.ebuilder.html.util;

/**
 * Number helpers of the exported form HTML.
 */
public class NumberUtil {

    /** Units of the cells of a financial (accounting) number, from the lowest cell up. */
    private static final String[] FINANCIAL_UNITS = {"分", "角", "元", "十", "百", "千", "万", "十", "百", "千", "亿",
            "十", "百", "千", "万", "十", "百", "千"};

    private NumberUtil() {
    }

    /**
     * The head of a financial number: one cell per digit, highest unit first (for 11 digits with
     * decimals: 亿千百十万千百十元角分).
     *
     * @param digit       number of cells (at most the number of known units)
     * @param withDecimal whether the two lowest cells are 角 and 分 (else the lowest is 元)
     * @param html        whether each unit is wrapped in a span of the financial head
     */
    public static String toFinancialHead(int digit, boolean withDecimal, boolean html) {
        int start = withDecimal ? 0 : 2;
        int count = Math.max(0, Math.min(digit, FINANCIAL_UNITS.length - start));
        StringBuilder head = new StringBuilder();
        if (html) {
            head.append("<div class='financial-head'>");
        }
        for (int i = start + count - 1; i >= start; i--) {
            if (html) {
                head.append("<span class='financial-head-item'>").append(FINANCIAL_UNITS[i]).append("</span>");
            } else {
                head.append(FINANCIAL_UNITS[i]);
            }
        }
        if (html) {
            head.append("</div>");
        }
        return head.toString();
    }
}
