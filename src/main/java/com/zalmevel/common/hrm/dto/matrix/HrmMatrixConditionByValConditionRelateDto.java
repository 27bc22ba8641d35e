/*
 * Describes one related object by its String id and name, and keeps an older numeric id alongside
 * them. Setters return this for chaining. Equals, hashCode and toString each use all three fields,
 * including the deprecated relateId, in the order relateId, newRelateId, name.
 */
package com.zalmevel.common.hrm.dto.matrix;

import java.io.Serializable;

public class HrmMatrixConditionByValConditionRelateDto implements Serializable {

    /**
     * Deprecated numeric id, stored separately from the String id in newRelateId. Neither setter
     * fills in the other field.
     */
    @Deprecated
    private Long relateId;

    /**
     * 关联的对象id
     */
    private String newRelateId;

    /**
     * 关联的对象名称
     */
    private String name;

    @Deprecated
    public Long getRelateId() {
        return this.relateId;
    }

    public String getNewRelateId() {
        return this.newRelateId;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Setting only this field leaves newRelateId as it was, so getNewRelateId does not reflect the
     * value passed here.
     */
    @Deprecated
    public HrmMatrixConditionByValConditionRelateDto setRelateId(final Long relateId) {
        this.relateId = relateId;
        return this;
    }

    public HrmMatrixConditionByValConditionRelateDto setNewRelateId(final String newRelateId) {
        this.newRelateId = newRelateId;
        return this;
    }

    public HrmMatrixConditionByValConditionRelateDto setName(final String name) {
        this.name = name;
        return this;
    }

    /**
     * Fields are checked in declaration order, and the method returns false at the first mismatch;
     * for each field, null equals only null. Because the deprecated relateId is included, two dtos
     * with the same newRelateId and name but a different relateId are not equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof HrmMatrixConditionByValConditionRelateDto)) {
            return false;
        }
        final HrmMatrixConditionByValConditionRelateDto other = (HrmMatrixConditionByValConditionRelateDto) o;
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this$relateId = this.getRelateId();
        final Object other$relateId = other.getRelateId();
        // Breaking out of this labelled block is the match path; any other path reaches the return
        // false.
        relateIdCheck:
        {
            if (this$relateId == null) {
                if (other$relateId == null) {
                    break relateIdCheck;
                }
            } else if (this$relateId.equals(other$relateId)) {
                break relateIdCheck;
            }
            return false;
        }
        final Object this$newRelateId = this.getNewRelateId();
        final Object other$newRelateId = other.getNewRelateId();
        newRelateIdCheck:
        {
            if (this$newRelateId == null) {
                if (other$newRelateId == null) {
                    break newRelateIdCheck;
                }
            } else if (this$newRelateId.equals(other$newRelateId)) {
                break newRelateIdCheck;
            }
            return false;
        }
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        // The last field decides the result directly instead of going through a labelled block.
        if (this$name == null) {
            if (other$name == null) {
                return true;
            }
        } else if (this$name.equals(other$name)) {
            return true;
        }
        return false;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof HrmMatrixConditionByValConditionRelateDto;
    }

    /**
     * Uses the same fields as equals, so equal objects get equal hashes. Each null field adds the
     * constant 43, e.g. all three null gives ((1*59+43)*59+43)*59+43 = 357642.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $relateId = this.getRelateId();
        result = result * 59 + (($relateId == null) ? 43 : $relateId.hashCode());
        final Object $newRelateId = this.getNewRelateId();
        result = result * 59 + (($newRelateId == null) ? 43 : $newRelateId.hashCode());
        final Object $name = this.getName();
        result = result * 59 + (($name == null) ? 43 : $name.hashCode());
        return result;
    }

    /**
     * Prints all three fields; through string concatenation, a null field prints as the word null.
     */
    @Override
    public String toString() {
        return "HrmMatrixConditionByValConditionRelateDto(relateId=" + this.getRelateId() + ", newRelateId=" + this.getNewRelateId() + ", name=" + this.getName() + ")";
    }
}
