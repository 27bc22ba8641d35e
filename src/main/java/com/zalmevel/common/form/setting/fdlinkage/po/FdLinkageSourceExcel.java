/*
 * Refers, as a BaseEntity, to a formula workbook by id and name, can also carry the loaded
 * ExpressFormula object, and stores an owner id, creator and timestamps.
 */
package com.zalmevel.common.form.setting.fdlinkage.po;

import com.zalmevel.excel.formula.api.entity.ExpressFormula;
import java.util.Date;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

/**
 * Excel (formula) source of a field linkage.
 */
public class FdLinkageSourceExcel extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long, so a record with no workbook chosen reads null here.
     */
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

    private Long entityId;

    /**
     * creator is a numeric id, not a name.
     */
    private Long creator;

    private Date createTime;

    private Date updateTime;

    /**
     * Holds the ExpressFormula object beside excelId; setting one does not update the other, so
     * both must be set together to stay in step.
     */
    private ExpressFormula data;

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public ExpressFormula getData() {
        return data;
    }

    public void setData(ExpressFormula data) {
        this.data = data;
    }
}
