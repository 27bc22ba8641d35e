/*
 * Carries a matrix value data query: a condition config id, department relate ids singly or as a
 * list, a value config id and nested conditions. Each relate id has a deprecated Long form beside
 * a String form.
 */
package com.zalmevel.common.hrm.dto.matrix.param;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * With chain set, each Lombok setter returns this, so a caller can build the parameter in one
 * expression.
 */
@Accessors(chain = true)
@Data
public class HrmMatrixValueDataListParam implements Serializable {
    /**
     * 必填，对应的条件配置id
     */
    private Long conditionConfigId;
    /**
     * 条件关联id(部门)
     */
    @Deprecated
    private Long conditionRelateId;

    /**
     * 条件关联id(部门)
     */
    private String newConditionRelateId;

    /**
     * 条件关联id集合(部门)，例如：[99,111]
     */
    @Deprecated
    private List<Long> conditionRelateIdList;
    /**
     * 条件关联id集合(部门)，例如：[aFsd,bgdf]
     */
    private List<String> newConditionRelateIdList;

    /**
     * 必填，对应的矩阵值配置id
     */
    private Long valueConfigId;

    /**
     * 必填:条件，格式如下：
     * [
     *   {条件1},{条件2}
     * ]，条件1和条件2为and的关系
     * 条件1、2结构为如下：
     *   conditionConfigId 对应的条件配置id
     *   conditionRelateIdList 条件关联id(部门)集合
     */
    private List<HrmMatrixValueDataListParam.Condition> andConditionList;

    /**
     * Each Condition repeats the outer pair of config id and relate id lists, deprecated Long list
     * included.
     */
    @Accessors(chain = true)
    @Data
    public static class Condition implements Serializable {
        /**
         * 对应的条件配置id
         */
        private Long conditionConfigId;
        /**
         * 条件关联id(部门)集合
         */
        @Deprecated
        private List<Long> conditionRelateIdList;
        /**
         * 条件关联id(部门)集合
         */
        private List<String> newConditionRelateIdList;
    }
}
