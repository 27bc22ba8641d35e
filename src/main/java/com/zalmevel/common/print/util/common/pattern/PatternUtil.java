/*
 * Regex check on text; the rule is compiled anew on every call.
 */
package com.zalmevel.common.print.util.common.pattern;

import java.util.regex.Pattern;

/**
 * 正则工具类
 */
public class PatternUtil {

    /**
     * 内容中是否有符合规则的部分（find，规则自带 ^$ 时即整串匹配）；null 内容为 false
     */
    public static boolean matcherHasRule(String rule, String content) {
        return content != null && Pattern.compile(rule).matcher(content).find();
    }
}
