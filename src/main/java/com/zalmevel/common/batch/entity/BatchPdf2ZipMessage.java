/*
 * Holds the fields of one HTML-to-PDF zip request as a serializable bean. Its getters and setters
 * neither check nor convert, so any field can be null.
 */
package com.zalmevel.common.batch.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * A request to turn HTML into PDF files packed in a zip: tenant, employee and operator, module and
 * function, zip name and date.
 */
public class BatchPdf2ZipMessage implements Serializable {

    /**
     * Fixed, so a serialized message can still be read after fields are added; an added field then
     * comes back null.
     */
    private static final long serialVersionUID = 1L;

    private String tenantKey;
    /**
     * Boxed, so an unset employeeId is null, and unboxing it without a check throws
     * NullPointerException.
     */
    private Long employeeId;
    private String opreator;
    private String module;
    private String functionName;
    private String zipName;
    /**
     * getDate and setDate pass the same Date object, not a copy, so changing it after setDate
     * changes the message.
     */
    private Date date;

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public String getOpreator() {
        return opreator;
    }

    public void setOpreator(String opreator) {
        this.opreator = opreator;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getZipName() {
        return zipName;
    }

    public void setZipName(String zipName) {
        this.zipName = zipName;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

}
