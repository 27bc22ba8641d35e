/*
 * Converts plain decimal strings to and from four grouped display styles, keyed by the type codes
 * 1 to 4 in NumberFormatType. When no type is passed, both directions read the user's style from
 * NumberFormatCache by tenant key and employee id. getLocaleThousands validates the input, removes
 * the sign, groups the integer part in threes from the right and the fraction in threes from the
 * left, and then joins the groups with the style's separators. getUnifiedNumber strips those
 * separators, turns a decimal comma into a dot and validates the result.
 */
package com.zalmevel.common.i18n.tool.config.number.format;

import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.StrUtil;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.numberformat.cache.NumberFormatCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * 数字千分符转换（中/西方）
 *
 */
@Component
public class NumberTransformer {

    // 数字格式校验正则
    private final static Pattern numberRegex = Pattern.compile("^-?\\d*(\\.\\d*)?$");
    @Resource
    private NumberFormatCache numberFormatCache;

    /**
     * 根据用户选择的数字格式生成
     * @param number
     * @param tenantKey
     * @param empId
     * @return
     */
    public String getLocaleThousands(String number,String tenantKey, long empId) {
        return this.getLocaleThousands(number,tenantKey,empId,null);
    }

    /**
     * 根据用户选择的数字格式生成
     */
    public String getLocaleThousands(String number,String tenantKey, long empId, Integer type){
        // number must not be null. An empty string returns empty without reading the cache.
        if(number.isEmpty()) {
            return "";
        }

        // The pattern accepts an optional leading minus, digits and one optional dot. So "1,000"
        // or "1e5" throw, while "5." or ".5" pass.
        Matcher matcher = numberRegex.matcher(number);
        boolean isMatched = matcher.matches();
        if (!isMatched) {
            throw new RuntimeException(SystemEnv.getHtmlLabelName(227868,"非标准格式数据"));
        }
        // 1.未指定格式时取用户设置的格式
        if (type == null) {
            type = numberFormatCache.getFormat(tenantKey, empId);
        }
        boolean isNegative = number.contains("-");
        number = number.replace("-","");

        int range = 3;

        // 小数部分分组结果
        String[] strArrDecimalResult = new String[0];

        // 1.将传进来的数字拆分为整数和小数部分
        String[] parts = number.split("\\.");
        String left = parts[0];
        String right = parts.length > 1 ? parts[1] : null;

        // 2.整数部分倒序后拆成单个字符的数组
        String[] strArrInt = new StringBuilder(left).reverse().toString().split("");

        // 3.整数部分分组结果
        String[] strArrIntResult;

        // 具体最终存储的数组大小
        if (strArrInt.length % range == 0) {
            strArrIntResult = new String[strArrInt.length / range];
        } else {
            strArrIntResult = new String[strArrInt.length / range + 1];
        }

        // 4.对于整数部分,每三位拼接成结果的数组
        int i = 0;
        int j = 0;
        // For 1234567 the reversed characters 7654321 are cut into 765, 432 and 1, and each is
        // reversed back to 567, 234 and 1. The switch later reverses the group order and joins
        // them as 1,234,567.
        while (i < strArrInt.length) {
            strArrIntResult[j] = new StringBuilder(String.join("",
                    Arrays.copyOfRange(strArrInt, i, Math.min(i + range, strArrInt.length)))).reverse().toString();
            i += range;
            j++;
        }

        // 5.再决定小数部分是否需要操作
        if (right != null) {
            String[] strArrDecimal = right.split("");
            List<String> strArrDecimalResultList = new ArrayList<>();
            // Fraction groups run from the left: 89889 becomes 898 and 89, which gives 898 89 in
            // the French style.
            for (int i1 = 0; i1 < strArrDecimal.length; i1 += range) {
                strArrDecimalResultList.add(String.join("",
                        Arrays.copyOfRange(strArrDecimal, i1, Math.min(i1 + range, strArrDecimal.length))));
            }
            strArrDecimalResult = strArrDecimalResultList.toArray(new String[0]);
        }

        // 6.最终结果处理
        StringBuilder formattedNumber = new StringBuilder();
        // A type outside 1 to 4 matches no case, so the result is empty, or just a minus sign for
        // negative input.
        switch (type) {
            case 1:
                // 默认
                formattedNumber.append(String.join(",", ArrayUtil.reverse(strArrIntResult)));
                if (right != null) {
                    formattedNumber.append(".").append(right);
                }
                break;
            case 2:
                // 法式
                formattedNumber.append(String.join(" ", ArrayUtil.reverse(strArrIntResult)));
                if (right != null) {
                    formattedNumber.append(",").append(String.join(" ", strArrDecimalResult));
                }
                break;
            case 3:
                // 德式
                formattedNumber.append(String.join(".", ArrayUtil.reverse(strArrIntResult)));
                if (right != null) {
                    formattedNumber.append(",").append(String.join(".", strArrDecimalResult));
                }
                break;
            case 4:
                formattedNumber.append(String.join(",", ArrayUtil.reverse(strArrIntResult)));
                if (right != null) {
                    formattedNumber.append(".").append(String.join(",", strArrDecimalResult));
                }
                break;
        }

        // 7.最终结果的小于0情况
        if (isNegative) {
            formattedNumber.insert(0, '-');
        }

        return formattedNumber.toString();
    }

    /**
     * 根据设置的选项返回 统一格式的 数字
     * @param number
     * @return
     */
    public String getUnifiedNumber(String number,String tenantKey, long empId) {
        return getUnifiedNumber(number,tenantKey,empId,null);
    }

    /**
     * 根据设置的选项返回 统一格式的 数字
     * @param number
     * @return
     */
    public String getUnifiedNumber(String number,String tenantKey, long empId, Integer type) {
        if (type ==null) {
            type = numberFormatCache.getFormat(tenantKey, empId);
        }
        String unifiedNumber = "";
        switch (type) {
            case 1:
                // 默认
               unifiedNumber = number != null ? number.replaceAll(",", "") : "";
                break;
            case 2:
                // 法式
                unifiedNumber = number != null ? number.replaceAll("\\s", "").replaceAll(",", ".") : "";
                break;
            case 3:
                // 德式
                unifiedNumber = number != null ? number.replaceAll("\\.", "").replaceAll(",", ".") : "";
                break;
            case 4:
                // Removes commas inside the fraction groups as well as those in the integer part.
                unifiedNumber = number != null ? number.replaceAll(",", "") : "";
                break;
        }
        // 校验数字格式是否正确
        Matcher matcher = numberRegex.matcher(unifiedNumber);
        boolean isMatched = matcher.matches();
        // Blankness is checked before the match result, so null input or an unknown type returns
        // empty instead of throwing.
        if (StrUtil.isBlank(unifiedNumber)) {
            return "";
        }
        if (!isMatched) {
            throw new RuntimeException(SystemEnv.getHtmlLabelName(227868,"非标准格式数据"));
        }
        return unifiedNumber;
    }

}
