/*
 * Holds a search keyword and a matrix id for fetching referenced matrix table data, on top of
 * whatever HrmMatrixBasePageParam holds. Because equality uses callSuper = false, two params with
 * the same keyword and matrix id compare equal even when their inherited fields differ.
 */
package com.zalmevel.common.hrm.dto.matrix.param;

import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.io.Serializable;

/**
 * 矩阵引用获取表数据 参数
 */
@EqualsAndHashCode(callSuper = false)
@ToString
public class HrmMatrixReferRemoteTableParam extends HrmMatrixBasePageParam implements Serializable {

    /**
     * 检索关键字
     */
    private String keyword;

    /**
     * 矩阵ID
     */
    private Long matrixId;

    public String getKeyword() {
        return this.keyword;
    }

    public Long getMatrixId() {
        return this.matrixId;
    }

    /**
     * Setters return this, so keyword and matrix id can be set in one chained expression.
     */
    public HrmMatrixReferRemoteTableParam setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public HrmMatrixReferRemoteTableParam setMatrixId(Long matrixId) {
        this.matrixId = matrixId;
        return this;
    }
}
