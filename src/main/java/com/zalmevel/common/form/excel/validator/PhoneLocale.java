package com.zalmevel.common.form.excel.validator;

/**
 * Names use the language_COUNTRY underscore form, so valueOf("zh-CN") fails.
 */
public enum PhoneLocale {

    /** 中国 zh_CN */
    zh_CN,
    /** 英国 en_GB */
    en_GB,
    /** 南非 en_ZA */
    en_ZA,
    /** 澳大利亚 en_AU */
    en_AU,
    /** 中国香港 en_HK */
    en_HK,
    /** 法国 fr_FR */
    fr_FR,
    /** 葡萄牙 pt_PT */
    pt_PT,
    /** 希腊 el_GR */
    el_GR

}
