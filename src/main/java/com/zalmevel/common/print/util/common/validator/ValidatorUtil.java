/*
 * Reports whether a string contains any of a fixed set of path, wildcard and regex-like
 * characters, and returns false for any content that PrintUtil.isNotEmpty rejects.
 */
package com.zalmevel.common.print.util.common.validator;

import com.zalmevel.common.print.util.common.PrintUtil;

import java.io.Serializable;

public class ValidatorUtil implements Serializable {
    private static final long serialVersionUID = -967127544558191450L;

    private final static String[] SPECIAL_CHARACTERS = {"\\", "/", ":", "*", "?", "\"", "<", ">", "|", "$", "+", ".", "[", "^", "{", "(", ")"};

    /**
     * 检查是否包含特殊字符
     *
     * @return true：包含 false：不包含
     */
    public static boolean checkSpecialCharacter(String content) {
        if (PrintUtil.isNotEmpty(content)) {
            for (String specialCharacter : SPECIAL_CHARACTERS) {
                // This is a plain substring match, not a regex, so for example "a.b" returns true
                // on the "." entry.
                if (content.contains(specialCharacter)) {
                    return true;
                }
            }
        }
        return false;
    }
}
