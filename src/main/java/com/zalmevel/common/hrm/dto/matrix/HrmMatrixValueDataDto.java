/*
 * Holds one value row as a pair of Long ids, busiId and relateId, and is the entry type listed by
 * HrmMatrixRemoteBatchDataDto. When Jackson writes it out, relateId is emitted as a JSON string,
 * while busiId keeps the default numeric form. Setters chain, and equality, hashing and text form
 * use both ids.
 */
package com.zalmevel.common.hrm.dto.matrix;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

/**
 * <b>Function:矩阵值Dto</b><br>
 *
 */
public class HrmMatrixValueDataDto implements Serializable {

    /**
     * 矩阵业务id
     */
    private Long busiId;
    /**
     * 矩阵关联对象id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long relateId;

    public Long getBusiId() {
        return this.busiId;
    }

    /**
     * Returns the raw Long; only the Jackson output turns it into text. For example,
     * 9007199254740993 is written as "9007199254740993", which keeps every digit for JavaScript
     * readers, whose numbers lose precision above 2^53.
     */
    public Long getRelateId() {
        return this.relateId;
    }

    public HrmMatrixValueDataDto setBusiId(final Long busiId) {
        this.busiId = busiId;
        return this;
    }

    public HrmMatrixValueDataDto setRelateId(final Long relateId) {
        this.relateId = relateId;
        return this;
    }

    /**
     * Equal only when both busiId and relateId match, with null matching null. For example, (3, 9)
     * equals (3, 9) but not (3, null).
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof HrmMatrixValueDataDto)) {
            return false;
        }
        final HrmMatrixValueDataDto other = (HrmMatrixValueDataDto) o;
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this$busiId = this.getBusiId();
        final Object other$busiId = other.getBusiId();
        busiIdCheck:
        {
            if (this$busiId == null) {
                if (other$busiId == null) {
                    break busiIdCheck;
                }
            } else if (this$busiId.equals(other$busiId)) {
                break busiIdCheck;
            }
            return false;
        }
        final Object this$relateId = this.getRelateId();
        final Object other$relateId = other.getRelateId();
        if (this$relateId == null) {
            if (other$relateId == null) {
                return true;
            }
        } else if (this$relateId.equals(other$relateId)) {
            return true;
        }
        return false;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof HrmMatrixValueDataDto;
    }

    /**
     * Example: busiId 3L and relateId 9L hash to (1*59+3)*59+9 = 3667.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $busiId = this.getBusiId();
        result = result * 59 + (($busiId == null) ? 43 : $busiId.hashCode());
        final Object $relateId = this.getRelateId();
        result = result * 59 + (($relateId == null) ? 43 : $relateId.hashCode());
        return result;
    }

    /**
     * Prints the raw Long values, not the string form used in JSON, e.g.
     * HrmMatrixValueDataDto(busiId=3, relateId=9).
     */
    @Override
    public String toString() {
        return "HrmMatrixValueDataDto(busiId=" + this.getBusiId() + ", relateId=" + this.getRelateId() + ")";
    }
}
