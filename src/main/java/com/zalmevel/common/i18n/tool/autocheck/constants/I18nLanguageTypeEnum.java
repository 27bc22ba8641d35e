/*
 * Maps each supported language to four values: a Chinese display name, the language's own name, an
 * underscore-prefixed suffix and a numeric id. The ids are not consecutive; for example, ZH_TW is
 * 9 and KO_KR is 12.
 */
package com.zalmevel.common.i18n.tool.autocheck.constants;

/**
 * i18n语言的类型对应关系
 */
public enum I18nLanguageTypeEnum {
    ZH_CN("简体中文", "简体中文", "_zh", 7),
    EN_US("英语", "English", "_en", 8),
    ZH_TW("繁体中文", "繁體中文", "_tw", 9),
    KO_KR("韩语", "한국어", "_ko", 12),
    RU_RU("俄语", "русский", "_ru", 13),
    JA_JP("日本語", "日本語", "_ja", 15),
    TH_TH("泰语", "ไทย", "_th", 17),
    ES_ES("西班牙语", "Español", "_es", 18),
    DE_DE("德语", "Deutsche Sprache", "_de", 19),
    FR_FR("法语", "Français", "_fr", 20),
    PT_PT("葡萄牙语", "Português", "_pt", 21),
    AR_AE("阿拉伯语", "عربي", "_ar", 23);

    /**
     * Despite the field names, identification holds the Chinese name, language_cn holds the native
     * name, and language holds the suffix such as "_en".
     */
    private final String identification;
    private final String language_cn;
    private final String language;
    private final int language_id;

    I18nLanguageTypeEnum(String identification, String language_cn, String language, int language_id) {
        this.identification = identification;
        this.language_cn = language_cn;
        this.language = language;
        this.language_id = language_id;
    }

    public String getIdentification() {
        return identification;
    }

    public String getLanguage_cn() {
        return language_cn;
    }

    public String getLanguage() {
        return language;
    }

    public int getLanguage_id() {
        return language_id;
    }
}
