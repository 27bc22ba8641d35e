/*
 * Carries the inputs for evaluating one linkage calculation formula: the row and form the
 * calculation targets, the formula settings, and, when needed, the detail-row values it reads.
 * Instances are filled either through the plain setters or through the nested Builder. The Builder
 * collects the same values plus the inherited custom parameter map and sets them on a new object
 * in build. Nothing here validates input, so every field may stay null for the consumer to handle.
 */
package com.zalmevel.common.form.setting.fdlinkage.dto.calc;

import com.zalmevel.common.form.base.FormBaseRefParam;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageRunFieldDto;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceCalc;

import java.util.List;
import java.util.Map;

/**
 * 联动计算公式参数
 **/
public class FdLinkageCalcDto extends FormBaseRefParam {

    private static final long serialVersionUID = 1501438106665491759L;

    /**
     * 指定数据的rowId
     */
    private Long rowId;

    /**
     * 指定数据所属的表单ID
     */
    private Long tableId;

    /**
     * 公式设置信息
     */
    private FdLinkageSourceCalc sourceCalc;

    /**
     * 明细行数据（部分时需要）
     */
    private List<FdLinkageRunFieldDto> detailList;


    /**
     * Equality, hashing and the string form all delegate to the superclass with no field handling
     * added here, so whether rowId, tableId, sourceCalc or detailList affect them is decided by
     * that superclass.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public Long getTableId() {
        return tableId;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    public FdLinkageSourceCalc getSourceCalc() {
        return sourceCalc;
    }

    public void setSourceCalc(FdLinkageSourceCalc sourceCalc) {
        this.sourceCalc = sourceCalc;
    }

    public List<FdLinkageRunFieldDto> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<FdLinkageRunFieldDto> detailList) {
        this.detailList = detailList;
    }


    /**
     * Builder
     */
    public static final class Builder {
        /**
         * The builder mirrors the DTO's own fields plus customParam; any value never set passes to
         * the built object as null.
         */
        private Map<String, Object> customParam;
        private Long rowId;
        private Long tableId;
        private FdLinkageSourceCalc sourceCalc;
        private List<FdLinkageRunFieldDto> detailList;


        public Builder customParam(Map<String, Object> customParam) {
            this.customParam = customParam;
            return this;
        }

        public Builder rowId(Long rowId) {
            this.rowId = rowId;
            return this;
        }

        public Builder tableId(Long tableId) {
            this.tableId = tableId;
            return this;
        }

        public Builder sourceCalc(FdLinkageSourceCalc sourceCalc) {
            this.sourceCalc = sourceCalc;
            return this;
        }

        public Builder detailList(List<FdLinkageRunFieldDto> detailList) {
            this.detailList = detailList;
            return this;
        }

        /**
         * Creates a fresh DTO on each call, so one builder can produce several objects; the lists
         * and objects given are handed over as the same references, not copied, so later changes
         * to them show through in every built object.
         */
        public FdLinkageCalcDto build() {
            FdLinkageCalcDto fdLinkageCalcDto = new FdLinkageCalcDto();
            // customParam is stored through the inherited setter, since this class declares no
            // field of its own for it.
            fdLinkageCalcDto.setCustomParam(customParam);
            fdLinkageCalcDto.setRowId(rowId);
            fdLinkageCalcDto.setTableId(tableId);
            fdLinkageCalcDto.setSourceCalc(sourceCalc);
            fdLinkageCalcDto.setDetailList(detailList);
            return fdLinkageCalcDto;
        }
    }
}
