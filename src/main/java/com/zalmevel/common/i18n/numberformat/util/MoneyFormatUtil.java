/*
 * Static entry point that fetches the MoneyFormatCache bean on first use and reads a tenant's
 * money format through it.
 */
package com.zalmevel.common.i18n.numberformat.util;

import com.zalmevel.common.i18n.numberformat.cache.MoneyFormatCache;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;

/**
 * 金额大写工具类
 */
public class MoneyFormatUtil {
    private static MoneyFormatCache moneyFormatCache;

    /**
     * 取租户的金额大写设置
     * @param tenantKey
     * @return
     */
    public static Integer getMoneyFormatSetting(String tenantKey) {

        if(null == moneyFormatCache)
            moneyFormatCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.numberformat.cache.MoneyFormatCache", MoneyFormatCache.class);
        // The key is lower-cased before lookup, so case variants share one value; a null tenantKey
        // throws NullPointerException.
        return moneyFormatCache.selectTenantMoneyFormat(tenantKey.toLowerCase());
    }


}
