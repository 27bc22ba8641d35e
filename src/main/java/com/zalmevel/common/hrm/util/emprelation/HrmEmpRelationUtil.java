/*
 * Supplies fixed lists of employee relation type names for superiors, with or without assistants.
 */
package com.zalmevel.common.hrm.util.emprelation;

import java.util.Arrays;
import java.util.List;

public class HrmEmpRelationUtil {
    /**
     * 上级及助理关系类型
     */
    public static List<String> getAll_superior_include_assistant() {
        // Arrays.asList gives a new fixed-size list on each call, and add or remove throws.
        return Arrays.asList("senior", "othersenior", "assistant");
    }

    /**
     * 上级关系类型
     */
    public static List<String> getAll_superior() {
        return Arrays.asList("senior", "othersenior");
    }
}
