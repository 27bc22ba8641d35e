/*
 * Carries the same eight values as the translated-data record in the same package as a plain
 * mutable record with constructors, getters and setters: id, tenant, language number and type,
 * table field, text, target id and module. It adds a toString that prints every field, so one of
 * these records reads clearly in a log line.
 */
package com.zalmevel.common.i18n.bean;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

public class MultilangsetBean {
    /**
     * Written to JSON as a string by Jackson's ToStringSerializer, so large ids keep every digit
     * in JavaScript clients.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    private String tenantKey;
    private int langid;
    private String langtype;
    private String tablefield;
    private String fieldvalue;
    /**
     * Serialized as a string for the same reason as id.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long targetId;
    private String module;

    /**
     * Numeric fields start at 0 and strings at null.
     */
    public MultilangsetBean() {
    }

    /**
     * Leaves module null; the eight-argument form sets it as well.
     */
    public MultilangsetBean(long id, String tenantKey, int langid, String langtype, String tablefield, String fieldvalue, long targetId) {
        this.id = id;
        this.tenantKey = tenantKey;
        this.langid = langid;
        this.langtype = langtype;
        this.tablefield = tablefield;
        this.fieldvalue = fieldvalue;
        this.targetId = targetId;
    }

    public MultilangsetBean(long id, String tenantKey, int langid, String langtype, String tablefield, String fieldvalue, long targetId, String module) {
        this.id = id;
        this.tenantKey = tenantKey;
        this.langid = langid;
        this.langtype = langtype;
        this.tablefield = tablefield;
        this.fieldvalue = fieldvalue;
        this.targetId = targetId;
        this.module = module;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public int getLangid() {
        return langid;
    }

    public void setLangid(int langid) {
        this.langid = langid;
    }

    public String getLangtype() {
        return langtype;
    }

    public void setLangtype(String langtype) {
        this.langtype = langtype;
    }

    public String getTablefield() {
        return tablefield;
    }

    public void setTablefield(String tablefield) {
        this.tablefield = tablefield;
    }

    public String getFieldvalue() {
        return fieldvalue;
    }

    public void setFieldvalue(String fieldvalue) {
        this.fieldvalue = fieldvalue;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    /**
     * Prints all eight fields and quotes the strings; a null string field shows as
     * tenantKey='null', since string concatenation turns null into that text.
     */
    @Override
    public String toString() {
        return "MultilangsetBean{" +
                "id=" + id +
                ", tenantKey='" + tenantKey + '\'' +
                ", langid=" + langid +
                ", langtype='" + langtype + '\'' +
                ", tablefield='" + tablefield + '\'' +
                ", fieldvalue='" + fieldvalue + '\'' +
                ", targetId=" + targetId +
                ", module='" + module + '\'' +
                '}';
    }
}
