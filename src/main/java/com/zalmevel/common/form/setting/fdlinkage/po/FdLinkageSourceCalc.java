/*
 * Gathers, as a BaseEntity, three string settings with an ordered list of
 * FdLinkageSourceCalcColumn entries. Unlike the column entries it holds, it declares no entity id
 * or timestamps of its own.
 */
package com.zalmevel.common.form.setting.fdlinkage.po;

import java.util.List;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

/**
 * Field linkage record: source calculation.
 */
public class FdLinkageSourceCalc extends BaseEntity {
    private static final long serialVersionUID = 1L;

    private String monitorType;

    private String dateType;

    private String formatType;

    /**
     * Kept by reference as given; null and an empty list are both possible and are not told apart
     * here.
     */
    private List<FdLinkageSourceCalcColumn> calcColumnList;

    public String getMonitorType() {
        return monitorType;
    }

    public void setMonitorType(String monitorType) {
        this.monitorType = monitorType;
    }

    public String getDateType() {
        return dateType;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public String getFormatType() {
        return formatType;
    }

    public void setFormatType(String formatType) {
        this.formatType = formatType;
    }

    public List<FdLinkageSourceCalcColumn> getCalcColumnList() {
        return calcColumnList;
    }

    public void setCalcColumnList(List<FdLinkageSourceCalcColumn> calcColumnList) {
        this.calcColumnList = calcColumnList;
    }
}
