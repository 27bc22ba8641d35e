/*
 * Contract for reading money-format settings: single values per employee or tenant, and the
 * tenant's full setting map.
 */
package com.zalmevel.common.i18n.numberformat.service;

import java.util.Map;

public interface MoneyFormatService {

    @Deprecated
    Integer getMoneyFormat(String tenantKey, long empId);

    @Deprecated
    Integer getUserMoneyFormat(long empId);

    Integer getTenantMoneyFormat(String tenantKey);

    Map<String, Object> getMoneyFormatSetting(String tenantKey);
}
