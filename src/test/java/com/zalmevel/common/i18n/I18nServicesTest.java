package com.zalmevel.common.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.common.i18n.cache.LanguageCache;
import com.zalmevel.common.i18n.config.I18nStartService;
import com.zalmevel.common.i18n.currency.entity.FixedRate;
import com.zalmevel.common.i18n.currency.service.CurrencyService;
import com.zalmevel.common.i18n.currency.service.RateService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.label.service.LabelService;
import com.zalmevel.common.i18n.multilangset.service.MultilangsetService;
import com.zalmevel.common.i18n.numberformat.service.MoneyFormatService;
import com.zalmevel.common.i18n.tool.autocheck.LabelExport;
import com.zalmevel.common.i18n.tool.util.I18nCurrencyUtil;
import com.zalmevel.common.i18n.tool.util.I18nMultilangdataUtil;
import com.zalmevel.common.i18n.tool.util.I18nMultilangsetUtil;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.i18n.controller.I18nHandle;
import com.zalmevel.teams.i18n.service.I18nService;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The services of part 003 that other modules call, as the started program joins them, on rows
 * made here (a new tenant each run, so nothing cached by an earlier run is read).
 */
@SpringBootTest
class I18nServicesTest {

    @Autowired JdbcTemplate jdbc;
    @Autowired LanguageCache languageCache;
    @Autowired LabelService labelService;
    @Autowired I18nService i18nService;
    @Autowired MultilangsetService multilangsetService;
    @Autowired CurrencyService currencyService;
    @Autowired RateService rateService;
    @Autowired I18nCurrencyUtil currencyUtil;
    @Autowired MoneyFormatService moneyFormatService;
    @Autowired LabelExport labelExport;
    @Autowired I18nStartService startService;

    final String tenant = "s" + System.nanoTime();
    final long label = System.nanoTime() % 1_000_000_000L;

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

    void labelRow(long indexId, int lang, String text) {
        jdbc.update("INSERT INTO i18n_label (id, indexid, module, labelname, languageid) VALUES (?, ?, 'crm', ?, ?)", System.nanoTime(), indexId, text, lang);
    }

    /** A label saved in Chinese and English is read back in each; a tenant's change wins over the built-in text. */
    @Test
    void labelIsReadInTheAskedLanguage() {
        labelRow(label, 7, "客户");
        labelRow(label, 8, "Customer");
        assertEquals("Customer", i18nService.getLan(label, "en_US", "default"));
        assertEquals("客户", i18nService.getLan(label, "zh_CN", "default"));
        assertEquals("default", i18nService.getLan(label + 1, "en_US", "default"));

        jdbc.update("INSERT INTO i18n_modlabel (id, tenant_key, indexid, module, languageid, labelname_cus) VALUES (?, ?, ?, 'crm', 8, 'Client')", System.nanoTime(), tenant, label);
        Map<String, String> params = new HashMap<>(Map.of("indexId", String.valueOf(label), "languageId", "8", "tenant_key", tenant));
        assertEquals("Client", labelService.selectByIndexId(params).getLabelnameCus());
        assertEquals(true, labelService.selectLabelModified(label, 8, tenant));
    }

    /** A placeholder left empty blanks its {n}, in a batch of five labels and without an employee in the context. */
    @Test
    void labelPlaceholderLeftEmpty() {
        for (int i = 0; i < 5; i++) {
            labelRow(label + i, 7, "客户{0}");
        }
        Map<Long, String[]> placeholders = new HashMap<>(Map.of(label, new String[] {null}, label + 1, new String[] {"甲"}));
        Map<String, String> names = SystemEnv.getHtmlLabelNames(Arrays.asList(label, label + 1, label + 2, label + 3, label + 4), 7, tenant, placeholders);
        assertEquals("客户", names.get(String.valueOf(label)));
        assertEquals("客户甲", names.get(String.valueOf(label + 1)));
        assertEquals("客户", SystemEnv.getHtmlLabelName(label, "default", new String[] {null}));
    }

    /** A tenant's changed label whose row is deleted is no longer held after the next reload of changed labels. */
    @Test
    void deletedChangedLabelLeavesTheLoadedLabels() {
        startService.loadDatas();
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long id = System.nanoTime();
        String sql = "INSERT INTO i18n_modlabel (id, create_time, tenant_key, indexid, module, languageid, labelname_cus) VALUES (?, ?, ?, ?, 'crm', 8, ?)";
        jdbc.update(sql, id, time.format(new Date(System.currentTimeMillis() + 2000)), tenant, label, "Client");
        startService.loadDatas();
        assertNotNull(I18nStartService.getTenant_labels().get(tenant + "_" + label));

        jdbc.update("DELETE FROM i18n_modlabel WHERE id = ?", id);
        jdbc.update(sql, id + 1, time.format(new Date(System.currentTimeMillis() + 4000)), tenant, label + 1, "Account");
        startService.loadDatas();
        assertNull(I18nStartService.getTenant_labels().get(tenant + "_" + label));
        assertNotNull(I18nStartService.getTenant_labels().get(tenant + "_" + (label + 1)));
    }

    Map<String, String> value(String langid, String text) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(System.nanoTime()));
        params.put("module", "crm");
        params.put("tablefield", "Name");
        params.put("langid", langid);
        params.put("tenant_key", tenant);
        params.put("target_id", "77");
        params.put("fieldvalue", text);
        params.put("creator", "1");
        params.put("modifier", "1");
        return params;
    }

    /** Saved per language, a value is read in the user's language; an empty value removes it. */
    @Test
    void multilangValueIsReplacedByTheUsersLanguage() {
        multilangsetService.updateMultilangset(value("7", "客户"));
        multilangsetService.updateMultilangset(value("8", "Customer"));
        assertEquals("Customer", I18nMultilangsetUtil.replaceMultilangsetData("客户", "crm", "name", 8, tenant, 77L));
        assertEquals(2, multilangsetService.querySet(value("", null)).size());

        multilangsetService.updateMultilangset(value("8", ""));
        MultilangsetBean english = multilangsetService.queryCache(value("8", null));
        assertNull(english);
        // The first-level copies of other program instances (here: other test contexts) are dropped through Redis, a moment later.
        String read = null;
        for (int i = 0; i < 50 && !"客户".equals(read); i++) {
            read = I18nMultilangsetUtil.replaceMultilangsetData("客户", "crm", "name", 8, tenant, 77L);
            if (!"客户".equals(read)) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        assertEquals("客户", read);
    }

    /** Data values are saved as one batch (new languages inserted, known ones updated) and read per language. */
    @Test
    void multilangDataBatch() {
        assertEquals(true, I18nMultilangdataUtil.saveMultilangData("crm", tenant, 1L, "title", 88L, Map.of(7, "标题", 8, "Title")));
        assertEquals(true, I18nMultilangdataUtil.saveMultilangData("crm", tenant, 1L, "title", 88L, Map.of(8, "Heading", 9, "標題")));
        assertEquals(Map.of("7", "标题", "8", "Heading", "9", "標題"), I18nMultilangdataUtil.getMultilangData("crm", tenant, "title", 88L));
        assertEquals("Heading", I18nMultilangdataUtil.replaceMultilangData("标题", "crm", "title", 8, tenant, 88L));
    }

    /** Copies made outside a request, where no employee is known, are kept with creator -1. */
    @Test
    void multilangCopyWithoutAnEmployee() {
        multilangsetService.updateMultilangset(value("8", "Customer"));
        assertEquals(78L, I18nMultilangsetUtil.copyMultiLangSet("crm", tenant, "name", 77L, 78L));
        assertEquals(List.of(-1L), jdbc.queryForList("SELECT creator FROM crm_multilangset WHERE tenant_key = ? AND target_id = 78", Long.class, tenant));

        jdbc.update("INSERT INTO crm_multilineset (id, module, tablefield, fieldvalue, langid, tenant_key, target_id) VALUES (?, 'crm', 'name', 'Line', 8, ?, 77)", System.nanoTime(), tenant);
        assertEquals(78L, I18nMultilangsetUtil.copyMultiLines("crm", tenant, "name", 77L, 78L));
        assertEquals(List.of(-1L), jdbc.queryForList("SELECT creator FROM crm_multilineset WHERE tenant_key = ? AND target_id = 78", Long.class, tenant));
    }

    /** Text alone, or with an empty language, is put in the current employee's language; a language without its resource file keeps the text. */
    @Test
    void textInTheEmployeesLanguage() {
        Properties english = new Properties();
        english.setProperty("客户", "Customer");
        I18nHandle.langProMap.put("langProperties_en_US", english);
        try {
            TenantRpcContext.setTargetEmployeeId(String.valueOf(label));
            i18nService.setLanType(tenant, label, "en_US");
            assertEquals("Customer", i18nService.getLan("客户"));
            assertEquals("Customer", i18nService.getLan("客户", ""));
            assertEquals("客户", i18nService.getLan("客户", "ja_JP"));
        } finally {
            I18nHandle.langProMap.clear();
        }
    }

    /** An employee without a money format of their own gets the tenant's. */
    @Test
    void moneyFormatFallsBackToTheTenants() {
        jdbc.update("INSERT INTO i18n_moneyformat (id, tenant_key, money_format, money_format_status) VALUES (?, ?, 2, 1)", System.nanoTime(), tenant);
        assertEquals(2, moneyFormatService.getMoneyFormat(tenant, label));
    }

    /** An exported label script re-creates index and label rows, also where their text is empty (null). */
    @Test
    void labelScriptKeepsRowsWithoutText() {
        jdbc.update("INSERT INTO i18n_labelindex (id, indexid, module, indexdesc) VALUES (?, ?, 'crm', NULL)", System.nanoTime(), label);
        jdbc.update("INSERT INTO i18n_label (id, indexid, module, labelname, languageid) VALUES (?, ?, 'crm', NULL, 8)", System.nanoTime(), label);
        String script = labelExport.expLabelScript(List.of(String.valueOf(label)));
        assertTrue(script.contains("insert into i18n_labelindex"), script);
        assertTrue(script.contains("insert into i18n_label("), script);
    }

    /** A search on a data value finds the row through its translation and shows the translated text, a trailing backslash included. */
    @Test
    void multilangDataSearchSql() {
        TenantRpcContext.setTargetEmployeeId(String.valueOf(label));
        long usd = currency("USD", 0, "7.2");
        jdbc.update("INSERT INTO crm_multilangdata (id, tablefield, fieldvalue, langid, tenant_key, target_id) VALUES (?, 'i18n_currency.currency_name', ?, 7, ?, ?)", System.nanoTime(), "美元\\", tenant, usd);
        List<String> fields = List.of("id", "currency_name");
        String match = I18nMultilangdataUtil.getSingleFieldMatchSql(fields, "i18n_currency", "crm_multilangdata", Map.of("i18n_currency.currency_name", "美元\\"));
        assertEquals(List.of(Map.of("id", usd, "currency_name", "美元\\")), jdbc.queryForList(match));
        String search = I18nMultilangdataUtil.getSingleFieldSearchSql(fields, "i18n_currency", "crm_multilangdata", Map.of("i18n_currency.currency_name", "美元"));
        assertEquals(List.of(Map.of("id", usd, "currency_name", "美元\\")), jdbc.queryForList(search));
    }

    long currency(String symbol, int isBase, String rate) {
        long id = System.nanoTime();
        jdbc.update("INSERT INTO i18n_currency (id, tenant_key, symbol, currency_name, is_base, sort_no) VALUES (?, ?, ?, ?, ?, 0)", id, tenant, symbol, symbol, isBase);
        jdbc.update("INSERT INTO i18n_rate (id, tenant_key, unit, rate) VALUES (?, ?, ?, ?)", id, tenant, id, new BigDecimal(rate));
        return id;
    }

    /** Each currency's fixed rate is to the base currency: 10 USD at 7.2 make 72 CNY, and back. */
    @Test
    void currenciesAndConversion() {
        long cny = currency("CNY", 1, "1");
        long usd = currency("USD", 0, "7.2");
        assertEquals(2, currencyService.selectCurrency(tenant).size());
        assertEquals(cny, currencyUtil.selectBaseCurrency(tenant));
        assertEquals(0, new BigDecimal("72").compareTo(currencyUtil.convert2baseCurrency(new BigDecimal("10"), usd, 2, tenant, null)));
        assertEquals(0, new BigDecimal("10").compareTo(currencyUtil.baseCurrency2target(new BigDecimal("72"), usd, 2, tenant, null)));
        assertEquals(0, new BigDecimal("7.2").compareTo(currencyUtil.getRate("USD", "CNY", 1, null, null, null, tenant)));
        assertEquals(2, currencyUtil.selectAllCurrencies(tenant).size());
    }

    /** An amount in a currency without a rate is not converted: the result is null, not 1. */
    @Test
    void amountWithoutARateIsNotConverted() {
        currency("CNY", 1, "1");
        assertNull(currencyUtil.convert2baseCurrency(new BigDecimal("10"), System.nanoTime(), 2, tenant, null));
    }

    /** The end rate of the current month replaces a currency's fixed rate; one of an earlier month does not. */
    @Test
    void rateTakesThisMonthsEndRate() {
        long usd = currency("USD", 0, "7.2");
        long eur = currency("EUR", 0, "7.8");
        String month = new SimpleDateFormat("yyyy/MM").format(new Date());
        jdbc.update("INSERT INTO i18n_avgendrate (id, tenant_key, unit, date_range, avg_rate, end_rate) VALUES (?, ?, ?, ?, 7.1, 7.3), (?, ?, ?, '2000/01', 7.0, 7.0)",
                System.nanoTime(), tenant, usd, month, System.nanoTime() + 1, tenant, eur);
        Map<Long, BigDecimal> rates = new HashMap<>();
        List<FixedRate> fixed = rateService.selectRate(tenant);
        fixed.forEach(r -> rates.put(r.getUnit(), r.getRate()));
        assertEquals(0, new BigDecimal("7.3").compareTo(rates.get(usd)));
        assertEquals(0, new BigDecimal("7.8").compareTo(rates.get(eur)));
    }
}
