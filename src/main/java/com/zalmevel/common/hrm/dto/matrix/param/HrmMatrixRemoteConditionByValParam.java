/*
 * Describes an external value query against a matrix: the matrix id, the dimension indicator
 * config ids and the HrmMatrixConditionByValValueDto values to match. It has the same fields and
 * defaults as HrmMatrixRemoteConditionByValLineParam, matchType "or" and buildName false, and
 * differs from it only in type. Lombok derives equals, hashCode and toString from the five fields.
 */
package com.zalmevel.common.hrm.dto.matrix.param;

import com.zalmevel.common.hrm.dto.matrix.HrmMatrixConditionByValValueDto;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.io.Serializable;
import java.util.List;

/**
 * 外部调用按照值查询
 */
@EqualsAndHashCode
@ToString
public class HrmMatrixRemoteConditionByValParam implements Serializable {

    /**
     * 矩阵ID
     */
    private Long matrixId;

    /**
     * 维度指标配置ID
     */
    private List<Long> conditionConfigIdList;

    /**
     * 矩阵值集合
     */
    private List<HrmMatrixConditionByValValueDto> valueDtoList;

    /**
     * 匹配规则：or or ; and and
     */
    private String matchType = "or";

    /**
     * 是否构造推荐名称
     */
    private boolean buildName = false;

    public Long getMatrixId() {
        return this.matrixId;
    }

    public List<Long> getConditionConfigIdList() {
        return this.conditionConfigIdList;
    }

    public List<HrmMatrixConditionByValValueDto> getValueDtoList() {
        return this.valueDtoList;
    }

    public String getMatchType() {
        return this.matchType;
    }

    public boolean isBuildName() {
        return this.buildName;
    }

    public HrmMatrixRemoteConditionByValParam setMatrixId(Long matrixId) {
        this.matrixId = matrixId;
        return this;
    }

    /**
     * Both lists are held by reference, so a list changed after this call changes the query too.
     */
    public HrmMatrixRemoteConditionByValParam setConditionConfigIdList(List<Long> conditionConfigIdList) {
        this.conditionConfigIdList = conditionConfigIdList;
        return this;
    }

    public HrmMatrixRemoteConditionByValParam setValueDtoList(List<HrmMatrixConditionByValValueDto> valueDtoList) {
        this.valueDtoList = valueDtoList;
        return this;
    }

    /**
     * Stored without any check; the field comment lists or and and as the two rules, and null
     * replaces the or default.
     */
    public HrmMatrixRemoteConditionByValParam setMatchType(String matchType) {
        this.matchType = matchType;
        return this;
    }

    public HrmMatrixRemoteConditionByValParam setBuildName(boolean buildName) {
        this.buildName = buildName;
        return this;
    }
}
