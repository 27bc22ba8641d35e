package com.zalmevel.common.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.i18n.cache.LanguageCache;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.language.service.LanguageService;
import com.zalmevel.common.i18n.tool.config.date.format.DateDisplayTransformer;
import com.zalmevel.common.i18n.tool.config.date.format.DateTransformer;
import com.zalmevel.common.i18n.tool.config.number.format.MoneyTransformer;
import com.zalmevel.common.i18n.tool.config.number.format.NumberTransformer;
import com.zalmevel.common.i18n.tool.config.util.NumberFormatUtil;
import com.zalmevel.common.i18n.tool.util.I18nCurrencyUtil;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.i18n.tool.util.I18nLocaleUtil;
import com.zalmevel.common.i18n.tool.util.StringReplacement;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.i18n.controller.I18nHandle;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;

/** The rules the i18n jobs rest on: language resolution, label kinds and the order of rate fallbacks. */
@SpringBootTest
class I18nRulesTest {

    @Autowired JdbcTemplate jdbc;
    @Autowired LanguageCache languageCache;
    @Autowired I18nCurrencyUtil currencyUtil;
    @Autowired NumberTransformer numberTransformer;
    @Autowired NumberFormatUtil numberFormatUtil;
    @Autowired MoneyTransformer moneyTransformer;
    @Autowired LanguageService languageService;
    @Autowired I18nLocaleUtil localeUtil;
    @Autowired I18nHandle i18nHandle;
    @Autowired ObjectProvider<DateDisplayTransformer> dateDisplay;

    final String tenant = "u" + System.nanoTime();

    @BeforeEach
    void rows() {
        I18nData.languages(jdbc, tenant);
        languageCache.delAllLangs();
        TenantRpcContext.setTargetTenantKey(tenant);
    }

    @AfterEach
    void clear() {
        TenantRpcContext.removeFrameworkTenantKey();
        TenantRpcContext.removeTargetEmployeeId();
    }

    @ParameterizedTest
    @CsvSource({"'en-US,en;q=0.9',en_US", "zh-TW,zh_TW", "ven,zh_CN", "'',zh_CN", "fr-CA,fr_FR"})
    void acceptLanguageGivesTheLanguageType(String header, String langType) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        if (!header.isEmpty()) {
            request.addHeader("Accept-Language", header);
        }
        assertEquals(langType, I18nLanguageUtil.convertCustomLangType2Locale(request));
    }

    @Test
    void languageIdsAndTheTenantDefault() {
        assertEquals(8, I18nLanguageUtil.langType2Id("en_US"));
        assertEquals(9, I18nLanguageUtil.langType2Id("zh_TW"));
        assertEquals(7, I18nLanguageUtil.selectTeamDefaultLang(tenant));
        assertEquals(2, I18nLanguageUtil.getActiveLanguageIds(tenant).size());
    }

    /** A negative id is a tenant's own label; ids 0 and -1 are no label; a missing text gives the default. */
    @Test
    void labelKinds() {
        long own = -(System.nanoTime() % 1_000_000_000L);
        jdbc.update("INSERT INTO i18n_cuslabel (id, tenant_key, indexid, module, languageid, labelname) VALUES (?, ?, ?, 'crm', 8, 'My label')", System.nanoTime(), tenant, own);
        assertEquals("My label", SystemEnv.getHtmlLabelName(own, 8, tenant, "default"));
        assertEquals("default", SystemEnv.getHtmlLabelName(own, 7, tenant, "default"));
        assertEquals("default", SystemEnv.getHtmlLabelName(-1, 8, tenant, "default"));
    }

    long currency(String symbol, int isBase, String rate) {
        long id = System.nanoTime();
        jdbc.update("INSERT INTO i18n_currency (id, tenant_key, symbol, currency_name, is_base, sort_no) VALUES (?, ?, ?, ?, ?, 0)", id, tenant, symbol, symbol, isBase);
        jdbc.update("INSERT INTO i18n_rate (id, tenant_key, unit, rate) VALUES (?, ?, ?, ?)", id, tenant, id, new BigDecimal(rate));
        return id;
    }

    /** Today's float rate wins over the fixed one; a given day falls back to the month's average (type 2) or end rate. */
    @Test
    void rateFallbacks() {
        currency("CNY", 1, "1");
        long usd = currency("USD", 0, "7.2");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        jdbc.update("INSERT INTO i18n_floatrate (id, tenant_key, unit, rate_date, rate) VALUES (?, ?, ?, ?, 7.25)", System.nanoTime(), tenant, usd, today);
        jdbc.update("INSERT INTO i18n_avgendrate (id, tenant_key, unit, date_range, avg_rate, end_rate) VALUES (?, ?, ?, '2024/03', 7.1, 7.3)", System.nanoTime(), tenant, usd);
        assertEquals(0, new BigDecimal("7.25").compareTo(currencyUtil.getRate("USD", "CNY", 1, null, null, null, tenant)));
        assertEquals(0, new BigDecimal("7.1").compareTo(currencyUtil.getRate("USD", "CNY", 4, null, "2024-03-15", 2, tenant)));
        assertEquals(0, new BigDecimal("7.3").compareTo(currencyUtil.getRate("USD", "CNY", 4, null, "2024-03-15", 3, tenant)));
        assertEquals(0, new BigDecimal("7.2").compareTo(currencyUtil.getRate("USD", "CNY", 4, null, "2023-01-02", 2, tenant)));
        assertEquals(0, new BigDecimal("14.50").compareTo(currencyUtil.getMoney("USD", "CNY", 1, null, null, null, new BigDecimal("2"), 2, tenant)));
        assertNull(currencyUtil.getRate("GBP", "CNY", 1, null, null, null, tenant));
        assertThrows(RuntimeException.class, () -> currencyUtil.getRate("USD", "CNY", 2, "2024-03", null, null, tenant));
    }

    /** Days of different months asked at once from several threads each take their own month's average rate. */
    @Test
    void ratesOfManyDaysAtOnce() throws Exception {
        currency("CNY", 1, "1");
        long usd = currency("USD", 0, "7.2");
        for (int month = 1; month <= 9; month++) {
            jdbc.update("INSERT INTO i18n_avgendrate (id, tenant_key, unit, date_range, avg_rate, end_rate) VALUES (?, ?, ?, ?, ?, 9)", System.nanoTime(), tenant, usd, "2024/0" + month, "7." + month);
        }
        ExecutorService pool = Executors.newFixedThreadPool(8);
        try {
            List<Future<BigDecimal>> rates = new ArrayList<>();
            for (int i = 0; i < 800; i++) {
                String day = "2024-0" + (i % 9 + 1) + "-1" + (i % 10);
                rates.add(pool.submit(() -> {
                    TenantRpcContext.setTargetTenantKey(tenant);
                    return currencyUtil.getRate("USD", "CNY", 4, null, day, 2, tenant);
                }));
            }
            for (int i = 0; i < rates.size(); i++) {
                assertEquals(0, new BigDecimal("7." + (i % 9 + 1)).compareTo(rates.get(i).get()), "day " + i);
            }
        } finally {
            pool.shutdownNow();
        }
    }

    /** Names are spelled the one way where they stand alone, also beside digits or Chinese, but not inside longer words. */
    @Test
    void namesOnlyAsWholeNames() {
        assertEquals("e-document and e-code, 用e-document2办公", StringReplacement.replaceEcology("EDocument and ecode, 用EDOCUMENT2办公"));
        assertEquals("designing a decoder", StringReplacement.replaceEcology("designing a decoder"));
    }

    /** A line with a short backslash-u escape is kept as it is, like one with a non-hex escape. */
    @Test
    void shortUnicodeEscapeKeepsTheLine() {
        assertEquals("中文 ok", i18nHandle.asciiToCN("\\u4e2d\\u6587 ok", "x.tpl"));
        assertEquals("\\u4e2d\\u12", i18nHandle.asciiToCN("\\u4e2d\\u12", "x.tpl"));
    }

    /** A folder run goes past a file whose name has no dot and still writes the other files' copies. */
    @Test
    void folderRunGoesPastAFileWithoutADot(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("README"), "中文");
        Files.writeString(dir.resolve("page.js"), "var a = '中文';");
        i18nHandle.lanHandleFolder(dir.toFile());
        i18nHandle.removeCache();
        assertTrue(Files.exists(dir.resolve("page_en_US.js")));
    }

    /** A user without a number format gets the tenant's (here German); the unified form reverses it. */
    @Test
    void numberFormatOfTheTenant() {
        long employee = System.nanoTime() % 1_000_000_000L;
        jdbc.update("INSERT INTO i18n_numberformat (id, tenant_key, number_format, format_status) VALUES (?, ?, 3, 1)", System.nanoTime(), tenant);
        assertEquals("-1.234,567.8", numberTransformer.getLocaleThousands("-1234.5678", tenant, employee));
        assertEquals("1 234,567 8", numberTransformer.getLocaleThousands("1234.5678", tenant, employee, 2));
        assertEquals("-1234.5678", numberTransformer.getUnifiedNumber("-1.234,567.8", tenant, employee));
        assertThrows(RuntimeException.class, () -> numberTransformer.getLocaleThousands("12a", tenant, employee, 1));
    }

    /** Doubles are grouped as plain numbers, keeping the sign of a value between -1 and 0. */
    @Test
    void doublesInTheTenantsNumberFormat() {
        long employee = System.nanoTime() % 1_000_000_000L;
        jdbc.update("INSERT INTO i18n_numberformat (id, tenant_key, number_format, format_status) VALUES (?, ?, 1, 1)", System.nanoTime(), tenant);
        assertEquals("10,000,000,000", numberFormatUtil.getLocaleNum(1.0E10, tenant, employee));
        assertEquals("-0.5", numberFormatUtil.getLocaleNum(-0.5, tenant, employee));
    }

    /** Amounts in words: sub-cent digits add no cents in Chinese; cents that round to a dollar carry in English. */
    @Test
    void moneyInWords() {
        assertEquals("壹元整", moneyTransformer.getMoney("1.001", 1));
        TenantRpcContext.setTargetEmployeeId(String.valueOf(System.nanoTime() % 1_000_000_000L));
        languageService.updateUserLang("en_US");
        assertEquals("TWO DOLLARS ONLY", moneyTransformer.getMoney("1.996", 1));
    }

    /** A tenant ten hours east of UTC is labelled UTC+10; an upper-case year token shows the calendar year. */
    @Test
    void timeZoneLabelAndYearToken() {
        jdbc.update("INSERT INTO i18n_team_region (id, tenant_key, config_key, config_value) VALUES (?, ?, 'timezone', '-600')", System.nanoTime(), tenant);
        assertTrue(DateTransformer.getDateAndTimeZoneString("2024-03-01 10:00:00", tenant).endsWith("(UTC+10:00)"));
        assertEquals("2024-12-30", DateTransformer.getDisplayDateByLocaleZoneWithFormat("2024-12-30", "YYYY-MM-DD"));
    }

    /** A date display taken from the context keeps its own language when another one is set to another. */
    @Test
    void dateDisplayKeepsItsOwnLanguage() {
        DateDisplayTransformer english = dateDisplay.getObject();
        english.setParam(8, tenant);
        dateDisplay.getObject().setParam(7, tenant);
        assertEquals("1st", english.xxDAY(1));
    }

    /** Without an employee in the context the locale is still built. */
    @Test
    void localeWithoutEmployee() {
        assertEquals(1, localeUtil.getLocale().get(I18nLocaleUtil.MULTI_LANG_ENABLE));
    }
}
