/*
 * Bundles a list of HrmMatrixValueDataDto entries under one busiId, so several value rows travel
 * in a single object. Each entry also has its own busiId, which is stored independently of the
 * outer one. Setters chain, and equality, hashing and text form use busiId and then the list.
 */
package com.zalmevel.common.hrm.dto.matrix;

import java.io.Serializable;
import java.util.List;

/**
 * <b>Function: 新增数据Dto</b><br>
 **/
public class HrmMatrixRemoteBatchDataDto implements Serializable {

    private Long busiId;

    /**
     * Held by reference. List equality relies on HrmMatrixValueDataDto.equals, which compares the
     * busiId and relateId of each entry.
     */
    private List<HrmMatrixValueDataDto> dataDtoList;

    public Long getBusiId() {
        return this.busiId;
    }

    public List<HrmMatrixValueDataDto> getDataDtoList() {
        return this.dataDtoList;
    }

    public HrmMatrixRemoteBatchDataDto setBusiId(final Long busiId) {
        this.busiId = busiId;
        return this;
    }

    public HrmMatrixRemoteBatchDataDto setDataDtoList(final List<HrmMatrixValueDataDto> dataDtoList) {
        this.dataDtoList = dataDtoList;
        return this;
    }

    /**
     * Returns false at the first differing field. For the list, equality needs the same size and
     * pairwise equal entries in the same order.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof HrmMatrixRemoteBatchDataDto)) {
            return false;
        }
        final HrmMatrixRemoteBatchDataDto other = (HrmMatrixRemoteBatchDataDto) o;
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
        final Object this$dataDtoList = this.getDataDtoList();
        final Object other$dataDtoList = other.getDataDtoList();
        if (this$dataDtoList == null) {
            if (other$dataDtoList == null) {
                return true;
            }
        } else if (this$dataDtoList.equals(other$dataDtoList)) {
            return true;
        }
        return false;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof HrmMatrixRemoteBatchDataDto;
    }

    /**
     * Example: busiId 3L and an empty list hash to (1*59+3)*59+1 = 3659, since an empty List
     * hashes to 1.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $busiId = this.getBusiId();
        result = result * 59 + (($busiId == null) ? 43 : $busiId.hashCode());
        final Object $dataDtoList = this.getDataDtoList();
        result = result * 59 + (($dataDtoList == null) ? 43 : $dataDtoList.hashCode());
        return result;
    }

    /**
     * The list part prints each entry through HrmMatrixValueDataDto.toString, as in
     * dataDtoList=[HrmMatrixValueDataDto(busiId=3, relateId=9)].
     */
    @Override
    public String toString() {
        return "HrmMatrixRemoteBatchDataDto(busiId=" + this.getBusiId() + ", dataDtoList=" + this.getDataDtoList() + ")";
    }
}
