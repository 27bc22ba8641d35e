/*
 * Holds one tenant's number-format setting as a serializable bean with plain getters and setters
 * and no logic of its own. The class and field annotations carry table, name and label metadata
 * for the elog transform, and some fields are flagged to be ignored by it. The Integer fields can
 * be null, unlike the primitive id, creator and deleteType, which default to 0.
 */
package com.zalmevel.common.i18n.numberformat.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;
import java.sql.Timestamp;

@ElogTransform(tablename = "i18n_numberformat", name = "国际化数字格式设置表", labelId = 220339)
public class NumberFormat implements Serializable {

    /**
     * Jackson writes this long as a JSON string, so 64-bit ids stay exact for clients that read
     * JSON numbers as doubles.
     */
    @JsonSerialize(using= ToStringSerializer.class)
    @ElogTransform(name = "id", ignore = true)
    private long id;
    
    private Timestamp createTime;

    private Timestamp updateTime;

    @ElogTransform(name = "creator", ignore = true)
    private long    creator;

    /**
     * Flagged ignore like id and creator, so only the settings fields and timestamps are left for
     * the elog transform.
     */
    @ElogTransform(name = "deleteType", ignore = true)
    private int     deleteType;

    private String  tenantKey;

    /**
     * The labels map the codes -1, 1, 2 and 3 to sample groupings; -1 and 1 share the same DEFAULT
     * label.
     */
    @ElogTransform(name = "数字格式设置", labelId = 191543, valuesKVPairs = "{\"-1\":\"9,999.898,89(DEFAULT)\",\"1\":\"9,999.898,89(DEFAULT)\",\"2\":\"9 999,898 89(FRANCE)\",\"3\":\"9.999,898.89(GERMAN)\"}")
    private Integer numberFormat;
    /**
     * The labels map only the codes 1 and 2, each to a numeric label string.
     */
    @ElogTransform(name = "数字格式", labelId = 220251, valuesKVPairs = "{\"1\":\"27581\",\"2\":\"11662\"}")
    private Integer formatStatus;
    /**
     * Carries no elog annotation, unlike numberFormat and formatStatus.
     */
    private Integer formatType;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }

    public Timestamp getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Timestamp updateTime) {
        this.updateTime = updateTime;
    }

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public Integer getNumberFormat() {
        return numberFormat;
    }

    public void setNumberFormat(Integer numberFormat) {
        this.numberFormat = numberFormat;
    }

    public Integer getFormatType() {
        return formatType;
    }

    public void setFormatType(Integer formatType) {
        this.formatType = formatType;
    }

    public Integer getFormatStatus() {
        return formatStatus;
    }

    public void setFormatStatus(Integer formatStatus) {
        this.formatStatus = formatStatus;
    }

    /**
     * Quotes only tenantKey; unset Integer fields print as null.
     */
    @Override
    public String toString() {
        return "NumberFormat{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", numberFormat=" + numberFormat +
                ", formatStatus=" + formatStatus +
                ", formatType=" + formatType +
                '}';
    }
}
