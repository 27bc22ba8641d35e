/*
 * Holds one translated text value as a plain mutable record. It carries an id and tenant key, a
 * language number and language type, the table field the text belongs to, the text itself, the id
 * of the target record and a module name. Callers fill it through either constructor or the
 * setters and read it back through the getters; no method checks or changes a value.
 */
package com.zalmevel.common.i18n.bean;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

public class MultilangdataBean {
    /**
     * Jackson writes this long as a JSON string through ToStringSerializer, so JavaScript clients,
     * whose numbers lose precision above 2^53, still receive every digit of a large id.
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
     * Leaves both ids and langid at 0 and every string null until setters run.
     */
    public MultilangdataBean() {
    }

    /**
     * Sets every field but module, which stays null; use the eight-argument form to set it too.
     */
    public MultilangdataBean(long id, String tenantKey, int langid, String langtype, String tablefield, String fieldvalue, long targetId) {
        this.id = id;
        this.tenantKey = tenantKey;
        this.langid = langid;
        this.langtype = langtype;
        this.tablefield = tablefield;
        this.fieldvalue = fieldvalue;
        this.targetId = targetId;
    }

    public MultilangdataBean(long id, String tenantKey, int langid, String langtype, String tablefield, String fieldvalue, long targetId, String module) {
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
}
