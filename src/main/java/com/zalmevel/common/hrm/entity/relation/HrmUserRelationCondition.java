/*
 * Holds filter values for user relation queries (single ids, id lists, a name pattern, tenant and
 * relation type) as a serializable Lombok bean whose chained setters return the same instance.
 */
package com.zalmevel.common.hrm.entity.relation;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * @Description 用户与用户上下级共有关系
 */

@Data
@Accessors(chain = true)
public class HrmUserRelationCondition implements Serializable {
    private Long followId;
    private Long fansId;
    private HrmUserRelationType relationType;
    private String usernameLike;
    private String tenantKey;
    private Integer attention;
    /**
     * The single-id and id-list fields coexist; nothing in this class stops both from being set at
     * once.
     */
    private List<Long> followIds;
    private List<Long> fansIds;
}
