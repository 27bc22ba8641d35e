/*
 * Null-safe checks on a UserRelation: isApproved compares its type text to the approved constant's
 * name, and isAttention is true only when attention equals the boxed value 1.
 */
package com.zalmevel.common.hrm.util.relation;

import com.zalmevel.common.hrm.entity.UserRelation;
import com.zalmevel.common.hrm.entity.relation.HrmUserRelationType;

import java.util.Objects;

public class HrmUserRelationUtil {

    public static boolean isApproved(UserRelation relation) {
        if (relation == null) {
            return false;
        }
        return HrmUserRelationType.approved.name().equals(relation.getType());
    }

    public static boolean isAttention(UserRelation relation) {
        if (relation == null) {
            return false;
        }
        return Objects.equals(relation.getAttention(), 1);
    }
}
