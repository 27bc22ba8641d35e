package com.zalmevel.common.i18n;

import org.springframework.jdbc.core.JdbcTemplate;

/** Rows the tests of part 003 make: three languages, of which the tenant turned on zh_CN and en_US. */
final class I18nData {

    private I18nData() {
    }

    static void languages(JdbcTemplate jdbc, String tenant) {
        jdbc.update("DELETE FROM i18n_language WHERE langid IN (7, 8, 9)");
        jdbc.update("INSERT INTO i18n_language (id, langid, langtype, langdesc, langdesc_cn, labelid, isdefault, orders) VALUES "
                + "(9001, 7, 'zh_CN', '简体中文', '简体中文', 0, 1, 1), (9002, 8, 'en_US', 'English', '英语', 0, 0, 2), (9003, 9, 'zh_TW', '繁體中文', '繁体中文', 0, 0, 3)");
        long id = System.nanoTime();
        jdbc.update("INSERT INTO i18n_team_language (id, tenant_key, langid, isactive, isdefault, orders) VALUES (?, ?, 7, 1, 1, 1), (?, ?, 8, 1, 0, 2)",
                id, tenant, id + 1, tenant);
    }
}
