/*
 * Builds one map of locale settings for the tenant and employee taken from TenantRpcContext:
 * language, server time zone, date and number formats, currencies, week start days, translation
 * assistant mode and UTC reminder status. getLocale first calls static helpers in I18nUtil and
 * I18nLanguageUtil, then the injected caches and utilities. Each lookup after the date and label
 * settings runs in its own try/catch, so a failure only leaves that key out and logs the error.
 * The three small public methods wrap cache calls that getLocale uses and callers can also use
 * directly.
 */
package com.zalmevel.common.i18n.tool.util;

import cn.hutool.core.util.StrUtil;

import com.zalmevel.common.i18n.cache.RegionCache;
import com.zalmevel.common.i18n.currency.entity.Currency;
import com.zalmevel.common.i18n.numberformat.cache.MoneyFormatCache;
import com.zalmevel.common.i18n.numberformat.cache.NumberFormatCache;
import com.zalmevel.common.i18n.transassistant.cache.TransAssistantCache;
import com.zalmevel.common.i18n.transassistant.entity.TransAssistant;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.framework.utils.WeaverConfigUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>多语言工具类，获取多语言变量</p>
 */
@Component
public class I18nLocaleUtil {
    private static Logger logger = LoggerFactory.getLogger(I18nLocaleUtil.class);

    /**
     * 服务器时区
     */
    public final static String MULTI_LANG_SERVER_TIMEZONE = "server_timezone";
    /**
     * 租户国际语言开启状态
     */
    public final static String MULTI_LANG_ENABLE = "isEnableMultiLang";
    /**
     * 人员日期格式
     */
    public final static String MULTI_LANG_DATEFORMAT = "dateformat";
    /**
     * 人员日期时间格式
     */
    public final static String MULTI_LANG_DATEFTIMEORMAT = "datetimeformat";
    /**
     * 租户日期格式
     */
    public final static String MULTI_LANG_T_DATEFORMAT = "tdate_format";
    /**
     * 租户日期时间格式
     */
    public final static String MULTI_LANG_T_DATETIMEFORMAT = "tdatetime_format";
    /**
     * 租户每周起始日
     */
    public final static String MULTI_LANG_T_WEEKSTARTDAY = "tweekstartday";
    /**
     * 人员每周起始日
     */
    public final static String MULTI_LANG_WEEKSTARTDAY = "weekstartday";
    /**
     * 多语言翻译模式
     */
    public final static String MULTI_LANG_ENABLETRANSMOD = "enableTransMod";
    /**
     * 多语言获取信息路由模式
     */
    public final static String MULTI_LANG_LABEL_ROUTE = "enableGetLabelRoute";
    /**
     * 人员数字格式
     */
    public final static String MULTI_LANG_NUMBERFORMAT = "numberformat";
    /**
     * 租户数字格式
     */
    public final static String MULTI_LANG_TNUMBERFORMAT = "tnumberformat";
    /**
     * 币种
     */
    public final static String CURRENCY_MAP = "currencymap";

    /**
     * Key for the tenant money format; unlike the number format keys it is stored even when the
     * cache returns null.
     */
    public final static String MULTI_LANG_TMONEYFORMAT = "tmoneyformat";

    /**
     * 基准货币
     */
    public final static String BASE_CURRENCY = "baseCurrency";

    /*******
     * 数字格式化操作类
     * *****/
    @Autowired
    private NumberFormatCache numberFormatCache;
    @Autowired
    private WeaverConfigUtils weaverConfigUtils;
    /**
     * Supplies both the symbol-to-name currency map and the base currency used by getLocale.
     */
    @Autowired
    private I18nCurrencyUtil i18nCurrencyUtil;
    /**
     * Supplies the tenant week start day, looked up by lowercased tenant key, and the employee
     * week start day, looked up by employee id.
     */
    @Autowired
    private RegionCache regionCache;

    @Resource
    MoneyFormatCache moneyFormatCache;

    @Resource
    TransAssistantCache transAssistantCache;

    @Resource
    private I18nUTCReminderUtil i18nUTCReminderUtil;


    /**
     * Returns a new map on each call, filled from the current RPC context, so it gives different
     * results for different tenants and employees.
     */
    public Map<String, Object> getLocale() {
        Map<String, Object> locale = new HashMap<>();
        String tenantKey = TenantRpcContext.getTenantKey();
        Long empId = TenantRpcContext.getEmployeeIdLong();
        // Stays 7 when there is no employee id; it is used only when selecting the base currency.
        int langId = 7;
        if (empId != null) {
            langId = I18nLanguageUtil.getLangId(empId);
        }
        // Date.getTimezoneOffset gives minutes from local time to UTC, positive west of UTC, so a
        // server at UTC+8 stores -480.
        locale.put(MULTI_LANG_SERVER_TIMEZONE, new Date().getTimezoneOffset());

        //是否启用多语言
        boolean enableMultiLang = I18nUtil.isEnableMultiLang(tenantKey);
        // Stored as the integer 1 or 0 rather than a boolean.
        locale.put(MULTI_LANG_ENABLE, enableMultiLang ? 1 : 0);

        Map<String, ?> langList = I18nLanguageUtil.getActiveLangsInfo(tenantKey);

        // The active language entries are merged after the first two keys, so a same-named entry
        // would replace them, and every later put replaces any same-named entry from this list.
        locale.putAll(langList);
        // With no employee id the personal date and date-time keys are still put, with null
        // values, which HashMap allows.
        String df = empId != null ? I18nUtil.getDateformat(empId.toString()) : null;
        String tdf = I18nUtil.getTdateformat(tenantKey);
        locale.put(MULTI_LANG_DATEFORMAT, df);
        locale.put(MULTI_LANG_DATEFTIMEORMAT, empId != null ? I18nUtil.getDateformatTime(empId.toString()) : null);
        locale.put(MULTI_LANG_T_DATEFORMAT, tdf);
        locale.put(MULTI_LANG_T_DATETIMEFORMAT, I18nUtil.getTdateformatTime(tenantKey));

        //翻译模式、label获取方式
        locale.put(MULTI_LANG_ENABLETRANSMOD, I18nUtil.getTransMode(tenantKey));
        locale.put(MULTI_LANG_LABEL_ROUTE, I18nUtil.getEnableGetLabelRoute());

        //数字格式

        try {
            Integer numberformat = getUserFormat(empId);
            // A format of -1 is treated like null, meaning no setting, and the key is left out.
            if (numberformat != null && numberformat != -1) {
                locale.put(MULTI_LANG_NUMBERFORMAT, numberformat);
            }
        } catch (Exception e) {
            logger.error("获取个人数字格式化异常：{}", e);
        }

        try {
            Integer tnumberformat = getTenantFormat(tenantKey);
            if (tnumberformat != null && tnumberformat != -1) {
                locale.put(MULTI_LANG_TNUMBERFORMAT, tnumberformat);
            }
        } catch (Exception e) {
            logger.error("获取团队数字格式化异常：{}", e);
        }

        //币种
        try {
            // The map from getCurrencyMap is stored whole under one key.
            Map<String, String> currencyMap = getCurrencyMap(tenantKey, empId);
            if (currencyMap != null) {
                locale.put(CURRENCY_MAP, currencyMap);
            }
        } catch (Exception e) {
            logger.error("获取币种异常：{}", e);
        }
        //区域周，群组周
        try {
            // The tenant key is lowercased, as in getTenantFormat, so cache lookups match whatever
            // case the context gives.
            Object tWeekStartDay = regionCache.selectTWeekStartDay(tenantKey.toLowerCase());
            if (tWeekStartDay != null) {
                locale.put(MULTI_LANG_T_WEEKSTARTDAY, tWeekStartDay);
            }
        } catch (Exception e) {
            logger.error("获取团队每周起始日异常：{}", e);
        }

        //用户基准货币
        try {
            Currency baseCurrency = i18nCurrencyUtil.selectBaseCurrency(tenantKey, langId);
            if (baseCurrency != null) {
                // The Currency entity is flattened into a map of strings, each value passed
                // through I18nUtil.null2String.
                Map<String, String> baseCurrencyInfo = new HashMap<>();
                baseCurrencyInfo.put("currencyId", I18nUtil.null2String(baseCurrency.getId()));
                baseCurrencyInfo.put("currencyName", I18nUtil.null2String(baseCurrency.getCurrencyName()));
                baseCurrencyInfo.put("symbol", I18nUtil.null2String(baseCurrency.getSymbol()));
                locale.put(BASE_CURRENCY, baseCurrencyInfo);
            }
        } catch (Exception e) {
            logger.error("Get BaseCurrency Info Error:", e);
        }

        try {
            Object weekStartDay = regionCache.selectWeekStartDay(empId);
            if (weekStartDay != null) {
                locale.put(MULTI_LANG_WEEKSTARTDAY, weekStartDay);
            }
        } catch (Exception e) {
            logger.error("获取个人每周起始日异常：{}", e);
        }

        try {
            Integer tenantMoneyFormat = moneyFormatCache.selectTenantMoneyFormat(tenantKey);
            // No null check here, so the key is present even when the tenant has no money format.
            locale.put(MULTI_LANG_TMONEYFORMAT, tenantMoneyFormat);
        } catch (Exception e) {
            logger.error("Get TenantMoneyFormat Exception:", e);
        }

        //获取第三方翻译助手模式
        try {
            String i18nDetachAble = transAssistantCache.getI18nDetachAble(tenantKey);
            // StrUtil.equals returns false for null, so only an exact "1" picks the per-employee
            // settings map. Any other value picks the tenant-wide TransAssistant object, and both
            // go under the same key, so readers must handle either type.
            if (StrUtil.equals("1", i18nDetachAble)) {
                Map<String, Object> data = transAssistantCache.getDetachTransAssistSettingInfo(tenantKey, empId);
                locale.put("transassistant", data);
            } else {
                TransAssistant transAssistant = transAssistantCache.getTransAssistantInfo(tenantKey);
                locale.put("transassistant", transAssistant);
            }
        } catch (Exception e) {
            logger.error("Get TransAssistantInfo Exception:", e);
        }
        try {
            String utcReminderStatus = i18nUTCReminderUtil.getUTCReminderStatus(tenantKey);
            locale.put("utcreminder", utcReminderStatus);
        } catch (Exception e) {
            logger.error("Get UTCReminderStatus Exception:", e);
        }
        return locale;
    }

    /**
     * Takes a primitive long, so getLocale's Long employee id is unboxed at the call.
     */
    public Integer getUserFormat(long empId) {
        Integer format = numberFormatCache.selectUserNumberFormat(empId);
        return format;
    }

    public Integer getTenantFormat(String tenantKey) {
        // Lowercases the tenant key before the cache lookup.
        Integer format = numberFormatCache.selectTenantNumberFormat(tenantKey.toLowerCase());
        return format;
    }

    public Map<String, String> getCurrencyMap(String tenantKey, long empId) {
        Map<String, String> currencyNameBySymbol = i18nCurrencyUtil.getCurrencyNameBySymbol(tenantKey, empId);
        return currencyNameBySymbol;
    }
}
