/*
 * Describes an external query that matches split value lines against several dimension indicator
 * configs: a matrix id, the config ids and a list of HrmMatrixConditionByValValueLineSplitDto
 * entries. Unlike the other by-value query params here, it has no matchType field, so no or/and
 * choice travels with this request; buildName defaults to false. Lombok derives equals, hashCode
 * and toString from all four fields.
 */
package com.zalmevel.common.hrm.dto.matrix.param;

import com.zalmevel.common.hrm.dto.matrix.HrmMatrixConditionByValValueLineSplitDto;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.io.Serializable;
import java.util.List;

/**
 * 外部调用按照值查询【多维度指标配置id，值拆分[HrmMatrixConditionByValValueLineSplitDto] 多选值匹配
 */
@EqualsAndHashCode
@ToString
public class HrmMatrixRemoteConditionByValLineSplitParam implements Serializable {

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
    private List<HrmMatrixConditionByValValueLineSplitDto> valueDtoList;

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

    public List<HrmMatrixConditionByValValueLineSplitDto> getValueDtoList() {
        return this.valueDtoList;
    }

    /**
     * Primitive boolean, so a flag never set reads false rather than null.
     */
    public boolean isBuildName() {
        return this.buildName;
    }

    public HrmMatrixRemoteConditionByValLineSplitParam setMatrixId(Long matrixId) {
        this.matrixId = matrixId;
        return this;
    }

    public HrmMatrixRemoteConditionByValLineSplitParam setConditionConfigIdList(List<Long> conditionConfigIdList) {
        this.conditionConfigIdList = conditionConfigIdList;
        return this;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through
     * getValueDtoList.
     */
    public HrmMatrixRemoteConditionByValLineSplitParam setValueDtoList(List<HrmMatrixConditionByValValueLineSplitDto> valueDtoList) {
        this.valueDtoList = valueDtoList;
        return this;
    }

    public HrmMatrixRemoteConditionByValLineSplitParam setBuildName(boolean buildName) {
        this.buildName = buildName;
        return this;
    }
}
