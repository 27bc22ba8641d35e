/*
 * Holds one group of condition lines under a split id, so that rows divided by a split can be
 * sorted into their category by that id. Setters return the same instance so calls can be chained.
 * Equality, hashing and text form are all built from the two fields splitId and
 * conditionLineDtoList, in that order.
 */
package com.zalmevel.common.hrm.dto.matrix;

import java.io.Serializable;
import java.util.List;

/**
 * <b>Function：矩阵根据值构造的条件行拆分Dto</b><br>
 *
 */
public class HrmMatrixConditionByValConditionLineSplitDto implements Serializable {
    /**
     * 拆分id，拆分后的行以此作为分类
     */
    private Long splitId;
    /**
     * 构造矩阵值的条件行
     */
    private List<HrmMatrixConditionByValConditionLineDto> conditionLineDtoList;

    public Long getSplitId() {
        return this.splitId;
    }

    public List<HrmMatrixConditionByValConditionLineDto> getConditionLineDtoList() {
        return this.conditionLineDtoList;
    }

    /**
     * Returns this instance so a caller can chain calls, e.g. new
     * HrmMatrixConditionByValConditionLineSplitDto().setSplitId(1L).setConditionLineDtoList(lines).
     */
    public HrmMatrixConditionByValConditionLineSplitDto setSplitId(final Long splitId) {
        this.splitId = splitId;
        return this;
    }

    /**
     * Stores the list reference as passed; the dto does not check for a null or empty list.
     */
    public HrmMatrixConditionByValConditionLineSplitDto setConditionLineDtoList(final List<HrmMatrixConditionByValConditionLineDto> conditionLineDtoList) {
        this.conditionLineDtoList = conditionLineDtoList;
        return this;
    }

    /**
     * Two instances are equal only when both fields match, and two nulls count as a match. The
     * list is compared with its own equals, so for java.util lists the element order matters.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof HrmMatrixConditionByValConditionLineSplitDto)) {
            return false;
        }
        final HrmMatrixConditionByValConditionLineSplitDto other = (HrmMatrixConditionByValConditionLineSplitDto) o;
        // Asking the other object's canEqual keeps the check symmetric when a subclass overrides
        // canEqual to refuse this type.
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this$splitId = this.getSplitId();
        final Object other$splitId = other.getSplitId();
        // Leaving the labelled block means the split ids match. Falling through to the return
        // false below means they differ, e.g. 5L against null.
        splitIdCheck:
        {
            if (this$splitId == null) {
                if (other$splitId == null) {
                    break splitIdCheck;
                }
            } else if (this$splitId.equals(other$splitId)) {
                break splitIdCheck;
            }
            return false;
        }
        final Object this$conditionLineDtoList = this.getConditionLineDtoList();
        final Object other$conditionLineDtoList = other.getConditionLineDtoList();
        if (this$conditionLineDtoList == null) {
            if (other$conditionLineDtoList == null) {
                return true;
            }
        } else if (this$conditionLineDtoList.equals(other$conditionLineDtoList)) {
            return true;
        }
        return false;
    }

    /**
     * A subclass that adds fields can override this so that a parent instance and a subclass
     * instance never compare equal.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof HrmMatrixConditionByValConditionLineSplitDto;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $splitId = this.getSplitId();
        // Each field folds in as result*59 plus its hash, with 43 used for null. With both fields
        // null the result is (1*59+43)*59+43 = 6061.
        result = result * 59 + (($splitId == null) ? 43 : $splitId.hashCode());
        final Object $conditionLineDtoList = this.getConditionLineDtoList();
        result = result * 59 + (($conditionLineDtoList == null) ? 43 : $conditionLineDtoList.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "HrmMatrixConditionByValConditionLineSplitDto(splitId=" + this.getSplitId() + ", conditionLineDtoList=" + this.getConditionLineDtoList() + ")";
    }
}
