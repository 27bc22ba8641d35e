/*
 * Contract for reading number formats per employee, per tenant, or combined.
 */
package com.zalmevel.common.i18n.numberformat.service;

public interface NumberFormatService {

    Integer getFormat(String tenantKey, long empId);

    Integer getUserFormat(long empId);

    Integer getTenantFormat(String tenantKey);
}
