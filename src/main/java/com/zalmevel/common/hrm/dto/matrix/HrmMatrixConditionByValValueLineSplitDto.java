/*
 * Carries one value line after splitting: the split id that groups the line, the valueConfigId,
 * and the related object ids. It has the same fields as HrmMatrixConditionByValValueDto with
 * splitId added in front. HrmMatrixConditionByValConditionLineSplitDto also carries a splitId for
 * its condition lines. Setters return this for chaining, and equality, hashing and text form use
 * all three fields in declaration order.
 */
package com.zalmevel.common.hrm.dto.matrix;

import java.io.Serializable;
import java.util.List;

/**
 * <b>Function：矩阵根据值构造的值数据拆分Dto</b><br>
 *
 */
public class HrmMatrixConditionByValValueLineSplitDto implements Serializable {
    /**
     * 拆分id，拆分后的行以此作为分类
     */
    private Long splitId;
    /**
     * 矩阵值配置id
     */
    private Long valueConfigId;
    /**
     * 关联对象id
     */
    private List<Long> relateIdList;

    public Long getSplitId() {
        return this.splitId;
    }

    public Long getValueConfigId() {
        return this.valueConfigId;
    }

    public List<Long> getRelateIdList() {
        return this.relateIdList;
    }

    /**
     * Chained setters let a line be built in one expression, e.g. new
     * HrmMatrixConditionByValValueLineSplitDto().setSplitId(2L).setValueConfigId(7L).setRelateIdList(ids).
     */
    public HrmMatrixConditionByValValueLineSplitDto setSplitId(final Long splitId) {
        this.splitId = splitId;
        return this;
    }

    public HrmMatrixConditionByValValueLineSplitDto setValueConfigId(final Long valueConfigId) {
        this.valueConfigId = valueConfigId;
        return this;
    }

    /**
     * Keeps the caller's list instance, so later edits to that list change this dto's equals and
     * hashCode results. Do not change such a list while the dto is a key in a hash-based
     * collection.
     */
    public HrmMatrixConditionByValValueLineSplitDto setRelateIdList(final List<Long> relateIdList) {
        this.relateIdList = relateIdList;
        return this;
    }

    /**
     * Short-circuits in field order: a differing splitId returns false before valueConfigId or the
     * list is read. A null field matches only another null.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof HrmMatrixConditionByValValueLineSplitDto)) {
            return false;
        }
        final HrmMatrixConditionByValValueLineSplitDto other = (HrmMatrixConditionByValValueLineSplitDto) o;
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this$splitId = this.getSplitId();
        final Object other$splitId = other.getSplitId();
        // The labelled block is left by break when the ids match; otherwise control drops to
        // return false.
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
        final Object this$valueConfigId = this.getValueConfigId();
        final Object other$valueConfigId = other.getValueConfigId();
        valueConfigIdCheck:
        {
            if (this$valueConfigId == null) {
                if (other$valueConfigId == null) {
                    break valueConfigIdCheck;
                }
            } else if (this$valueConfigId.equals(other$valueConfigId)) {
                break valueConfigIdCheck;
            }
            return false;
        }
        final Object this$relateIdList = this.getRelateIdList();
        final Object other$relateIdList = other.getRelateIdList();
        // The final field decides the result: null matches null, and otherwise the list's equals
        // decides.
        if (this$relateIdList == null) {
            if (other$relateIdList == null) {
                return true;
            }
        } else if (this$relateIdList.equals(other$relateIdList)) {
            return true;
        }
        return false;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof HrmMatrixConditionByValValueLineSplitDto;
    }

    /**
     * Folds the three fields as ((1*59 + h1)*59 + h2)*59 + h3, with 43 for any null. For example,
     * splitId 2L, valueConfigId 7L and a null list give ((59+2)*59+7)*59+43 = 212797.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $splitId = this.getSplitId();
        result = result * 59 + (($splitId == null) ? 43 : $splitId.hashCode());
        final Object $valueConfigId = this.getValueConfigId();
        result = result * 59 + (($valueConfigId == null) ? 43 : $valueConfigId.hashCode());
        final Object $relateIdList = this.getRelateIdList();
        result = result * 59 + (($relateIdList == null) ? 43 : $relateIdList.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "HrmMatrixConditionByValValueLineSplitDto(splitId=" + this.getSplitId() + ", valueConfigId=" + this.getValueConfigId() + ", relateIdList=" + this.getRelateIdList() + ")";
    }
}
