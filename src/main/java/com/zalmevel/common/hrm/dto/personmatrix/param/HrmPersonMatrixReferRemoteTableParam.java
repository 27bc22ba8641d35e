/*
 * Adds a keyword and a matrix id to the inherited paging parameters for a table request.
 */
package com.zalmevel.common.hrm.dto.personmatrix.param;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 子目标人员-或-目标了解人员 表格参数
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = false)
public class HrmPersonMatrixReferRemoteTableParam extends HrmPersonMatrixBasePageParam implements Serializable {
    /**
     * Because callSuper is false, equals and hashCode skip every inherited paging field, so two
     * params that differ only in paging compare equal.
     */
    private String keyword;
    // compared and hashed before keyword
    @EqualsAndHashCode.Include(rank = 1)
    private Long matrixId;
}
