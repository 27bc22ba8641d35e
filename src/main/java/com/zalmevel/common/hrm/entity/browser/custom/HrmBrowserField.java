/*
 * MyBatis-Plus entity for one row of the hrm_browser_field table, holding a custom field's display
 * name, enable flags, order and full-path display settings, with plain getters and setters. Every
 * field except serialVersionUID also carries an ElogTransform annotation giving a name, and either
 * a label id or ignore = true. Enable flags are Integer, not Boolean, so callers compare numeric
 * values.
 */
package com.zalmevel.common.hrm.entity.browser.custom;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;
import java.util.Date;

/**
 * The schema prefix is the literal placeholder {$publicdb}, written the same way in both
 * annotations so the table name matches between mapping and log metadata.
 */
@TableName("{$publicdb}.hrm_browser_field")
@ElogTransform(tablename = "{$publicdb}.hrm_browser_field", name = "浏览框自定义字段表", labelId = 94014)
public class HrmBrowserField implements Serializable {

    /**
     * The primary key is a Long marked with TableId and no id type, so MyBatis-Plus uses its
     * global id strategy.
     */
    @TableId
    @ElogTransform(name = "id", ignore = true)
    private Long id;

    @ElogTransform(name = "创建时间", ignore = true)
    private Date gmtCreate;

    @ElogTransform(name = "更新时间", ignore = true)
    private Date gmtUpdate;

    /**
     * Creator is one of the few fields logged with a label id; the id, timestamps and tenant key
     * are marked ignore.
     */
    @ElogTransform(name = "创建人", labelId = 93659)
    private Long creator;

    @ElogTransform(name = "租户key", ignore = true)
    private String tenantKey;

    @ElogTransform(name = "字段显示名", labelId = 90780)
    private String fieldName;

    /**
     * The valuesKVPairs JSON keys are the strings "false" and "true", each paired with a label id,
     * although the field itself is an Integer.
     */
    @ElogTransform(name = "是否启用", labelId = 93660, valuesKVPairs = "{\"false\":\"70563\",\"true\":\"40196\"}")
    private Integer fieldEnable;

    @ElogTransform(name = "是否默认启用", ignore = true)
    private Integer defaultEnable;

    /**
     * Order is a Double, so a new field can be placed between two others, for example 1.5 between
     * 1 and 2, without renumbering.
     */
    @ElogTransform(name = "显示顺序", labelId = 1355)
    private Double fieldOrder;

    @ElogTransform(name = "是否显示全路径", labelId = 93661, valuesKVPairs = "{\"false\":\"70563\",\"true\":\"40196\"}")
    private Integer fieldFullPath;

    @ElogTransform(name = "全路径分隔符", labelId = 93662)
    private String fullPathDelimiter;

    /**
     * Keys here are the strings DESC and ASC, so fullPathOrderType is expected to hold one of
     * those two spellings.
     */
    @ElogTransform(name = "全路径排列方式", labelId = 93663, valuesKVPairs = "{\"DESC\":\"91254\",\"ASC\":\"91255\"}")
    private String fullPathOrderType;

    @ElogTransform(name = "字段所属分类", ignore = true)
    private String browserType;

    @ElogTransform(name = "是否删除", ignore = true)
    private Integer isDelete;

    /**
     * TableField(exist = false) keeps the static serial id out of the column mapping.
     */
    @TableField(exist = false)
    private static final long serialVersionUID = 1L;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(Date gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public Date getGmtUpdate() {
        return gmtUpdate;
    }

    public void setGmtUpdate(Date gmtUpdate) {
        this.gmtUpdate = gmtUpdate;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public Integer getFieldEnable() {
        return fieldEnable;
    }

    public void setFieldEnable(Integer fieldEnable) {
        this.fieldEnable = fieldEnable;
    }

    public Double getFieldOrder() {
        return fieldOrder;
    }

    public void setFieldOrder(Double fieldOrder) {
        this.fieldOrder = fieldOrder;
    }

    public Integer getFieldFullPath() {
        return fieldFullPath;
    }

    public void setFieldFullPath(Integer fieldFullPath) {
        this.fieldFullPath = fieldFullPath;
    }

    public String getFullPathDelimiter() {
        return fullPathDelimiter;
    }

    public void setFullPathDelimiter(String fullPathDelimiter) {
        this.fullPathDelimiter = fullPathDelimiter;
    }

    public String getFullPathOrderType() {
        return fullPathOrderType;
    }

    public void setFullPathOrderType(String fullPathOrderType) {
        this.fullPathOrderType = fullPathOrderType;
    }

    public String getBrowserType() {
        return browserType;
    }

    public void setBrowserType(String browserType) {
        this.browserType = browserType;
    }

    public Integer getDefaultEnable() {
        return defaultEnable;
    }

    public void setDefaultEnable(Integer defaultEnable) {
        this.defaultEnable = defaultEnable;
    }

    /**
     * The accessor pair drops the "is" prefix, so bean tools see a property named delete while the
     * column field stays isDelete.
     */
    public Integer getDelete() {
        return isDelete;
    }

    public void setDelete(Integer delete) {
        isDelete = delete;
    }
}
