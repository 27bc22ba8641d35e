/*
 * Shared string keys for form browser components: request and response attribute names used by
 * simple, quick and advanced searches, plus type identifiers that select which kind of form
 * browser to serve.
 */
package com.zalmevel.common.form.constant;

public class FormBrowserConstants {
    //简单搜索值处理
    public static final String BROWSER_SIMPLE_SEARCH_VALUE = "searchValue";
    //快速搜索返回的数据属性
    public static final String BROWSER_QUICK_SEARCH_DATA_ATTR = "quickSearchDatas";
    //高级搜索返回的数据属性
    public static final String BROWSER_SEARCH_DATA_ATTR = "formDatas";
    //通用搜索的name属性
    public static final String BROWSER_SEARCH_NAME_ATTR = "name";
    //移动端标识
    public static final String BROWSER_IS_MOBILE_ATTR = "isMobile";
    //表单模块
    public static final String BROWSER_MODULE_FORM = "form";
    //表单
    public static final String BROWSER_TYPE_FORM = "form_form";
    //表单字段
    public static final String BROWSER_TYPE_FORM_FIELD = "form_formField";

    /**
     * Browser type identifiers follow the pattern module prefix "form_" plus the target, so each
     * must stay unique.
     */
    public static final String BROWSER_TYPE_FORM_LAYOUT_MULTIPLE = "form_formLayout_multiple";

    public static final String BROWSER_TYPE_FORM_SUB = "form_form_sub";

    public static final String BROWSER_TYPE_BUSINESS_FIELD = "form_businessField";

    public static final String BROWSER_TYPE_FORM_MODULE = "form_module";

    /**
     * Holds the same string as BROWSER_TYPE_FORM_LAYOUT_MULTIPLE, so a check against either
     * constant matches the same browser type.
     */
    @Deprecated
    public static final String BROWSER_TYPE_FORM_FIELD_MULTIPLE = "form_formLayout_multiple";

    /**
     * The value equals the constant's own name.
     */
    public static final String BROWSER_DATA_OPTION_OBJ = "BROWSER_DATA_OPTION_OBJ";

    public static final String TAX_AGENT_BROWSER = "TaxAgentBrowser";

    public static final String SUP_SUBJECT = "supSubject";

}
