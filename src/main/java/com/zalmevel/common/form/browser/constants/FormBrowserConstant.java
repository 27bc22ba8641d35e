package com.zalmevel.common.form.browser.constants;

/**
 * description: 浏览按钮常量类
 **/
public class FormBrowserConstant {
    /**
     * 错误返回参数key-error
     */
    public static final String BROWSER_ERROR_KEY = "error";
    /**
     * 错误返回参数key-dataIds
     */
    public static final String BROWSER_ERROR_DATA_ID_KEY = "dataIds";
    /**
     * 错误返回参数key-browserType
     */
    public static final String BROWSER_ERROR_BROWSER_TYPE_KEY = "browserType";
    /**
     * 错误返回参数key-errorMessage
     */
    public static final String BROWSER_ERROR_MESSAGE_KEY = "errorMessage";

    /**
     * 浏览按钮 自定义表单默认参数 formParam
     */
    public static final String BROWSER_CUSTOM_FORM_PARAM_ATTR = "formParam";

    /**
     * 选择属性
     */
    public static final String BROWSER_TYPE_CRM_DICTIONARY = "dictionary";

    /**
     * 属性分类
     */
    public static final String BROWSER_TYPE_CRM_DICTIONARY_PROPERTY_TYPE = "propertyType";


}
