package com.zalmevel.common.form.setting.fdlinkage.po;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

/**
 * Excel (formula) source of a field linkage.
 */
public class FdLinkageSourceExcel extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private Long excelId;
    private String excelName;

    public Long getExcelId() {
        return excelId;
    }

    public void setExcelId(Long excelId) {
        this.excelId = excelId;
    }

    public String getExcelName() {
        return excelName;
    }

    public void setExcelName(String excelName) {
        this.excelName = excelName;
    }
}
