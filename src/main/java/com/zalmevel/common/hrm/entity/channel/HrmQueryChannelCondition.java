/*
 * Carries channel list query filters as a serializable bean; Lombok generates getters, chainable
 * setters, toString, equals and hashCode over all ten fields.
 */
package com.zalmevel.common.hrm.entity.channel;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * @Description 查詢頻道列表條件
 **/
@Getter
@Setter
@Accessors(chain = true)
@ToString
@EqualsAndHashCode
public class HrmQueryChannelCondition implements Serializable {

    private Long empId;//人员id
    private Long userId;//用户id
    private String keywordsLikeSqlwhere;
    private String keywordsLikeSqlwhereOfPlublic;//适用于全员
    private String sqlwhereOfPublic;
    private Integer closed;//频道状态
    private String saFilterSql;//查询设置
    private String saFilterOtherSql;//查询设置
    private String tenantKey;
    /**
     * A boxed Integer, so it may be null; Lombok names its accessors getIsPrivate and
     * setIsPrivate.
     */
    private Integer isPrivate; //查询条件：是否适用于全员
}
