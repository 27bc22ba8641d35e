package com.zalmevel.common.i18n.tool.enums;

/**
 * The languages the system knows, by language type (such as zh_CN) and system language id; used
 * when the language table cannot be read.
 */
public enum I18nLanguageEnum {
    ZH_CN("zh_CN", 7),
    EN_US("en_US", 8),
    ZH_TW("zh_TW", 9),
    KO_KR("ko_KR", 12),
    RU_RU("ru_RU", 13),
    JA_JP("ja_JP", 15),
    TH_TH("th_TH", 17),
    ES_ES("es_ES", 18),
    DE_DE("de_DE", 19),
    FR_FR("fr_FR", 20),
    PT_PT("pt_PT", 21),
    AR_AE("ar_AE", 23),
    IN_ID("in_ID", 24),
    IT_IT("it_IT", 25),
    VI_VN("vi_VN", 26);

    private final String langType;

    private final int langId;

    I18nLanguageEnum(String langType, int langId) {
        this.langType = langType;
        this.langId = langId;
    }

    public String getLangType() {
        return langType;
    }

    public int getLangId() {
        return langId;
    }
}
