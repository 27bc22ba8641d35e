/*
 * Reports whether an id belongs to a static set of ids held by the class.
 */
package com.zalmevel.common.hrm.util.extraorg;

import java.util.HashSet;
import java.util.Set;

public class HrmFanweiExtraUtil {

    private static final Set<Long> extra18Set = new HashSet<>();

    public static boolean isContainExtra(Long id) {
        return extra18Set.contains(id);
    }
}
