/*
 * Carries optional filters for looking up organization members and posts, as lists of IDs, keys
 * and sync values plus two flags; Lombok generates its accessors, equals, hashCode and toString,
 * and its setters return this so they can be chained.
 */
package com.zalmevel.common.hrm.domain.organization;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class HrmExtraOrganizationCondition implements Serializable {
    /**
     * 筛选成员的上级ID
     */
    private List<Long> superiorIdList;
    /**
     * 拥有的岗位列表
     */
    private List<Long> positionList;
    /**
     * 部门列表
     */
    private List<Long> departmentList;
    /**
     * 分部
     */
    private List<Long> subcompanyList;
    /**
     * 是否包含没有人员的部门
     */
    private boolean containSubordinates;
    /**
     * 人员列表
     */
    private List<Long> employeeIdList;
    /**
     * 人员扩展ID
     */
    private List<Long> idList;

    /** The identifying keys of the posts to find. */
    private List<String> identifyList;
    /**
     * Primitive flags such as this one default to false, unlike the list fields, which stay null
     * until set.
     */
    private boolean containDel;
    private List<String> selectList;
    private List<String> externalSyncTypeList;
    private List<String> externalSyncIdList;
}
