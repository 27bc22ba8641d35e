/*
 * Pairs a valueConfigId with a list of Long relate ids. Setters chain, and equality, hashing and
 * text form use both fields.
 */
package com.zalmevel.common.hrm.dto.matrix;

import java.io.Serializable;
import java.util.List;

public class HrmMatrixConditionByValValueDto implements Serializable {
    private Long valueConfigId;
    /**
     * The list is held by reference, so changes a caller makes to it after setRelateIdList show up
     * in this dto and change its hashCode.
     */
    private List<Long> relateIdList;

    public Long getValueConfigId() {
        return this.valueConfigId;
    }

    public List<Long> getRelateIdList() {
        return this.relateIdList;
    }

    public HrmMatrixConditionByValValueDto setValueConfigId(final Long valueConfigId) {
        this.valueConfigId = valueConfigId;
        return this;
    }

    public HrmMatrixConditionByValValueDto setRelateIdList(final List<Long> relateIdList) {
        this.relateIdList = relateIdList;
        return this;
    }

    /**
     * Equal when valueConfigId matches and the two lists are equal by List.equals, which compares
     * size and then elements in order. For that reason [1, 2] and [2, 1] differ.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof HrmMatrixConditionByValValueDto)) {
            return false;
        }
        final HrmMatrixConditionByValValueDto other = (HrmMatrixConditionByValValueDto) o;
        if (!other.canEqual(this)) {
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
        // A null list equals only a null list, so an empty list and a null list are not equal.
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
        return other instanceof HrmMatrixConditionByValValueDto;
    }

    /**
     * Example: a dto with valueConfigId 1L and a null list hashes to (1*59 + 1)*59 + 43 = 3583.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $valueConfigId = this.getValueConfigId();
        result = result * 59 + (($valueConfigId == null) ? 43 : $valueConfigId.hashCode());
        final Object $relateIdList = this.getRelateIdList();
        result = result * 59 + (($relateIdList == null) ? 43 : $relateIdList.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "HrmMatrixConditionByValValueDto(valueConfigId=" + this.getValueConfigId() + ", relateIdList=" + this.getRelateIdList() + ")";
    }
}
