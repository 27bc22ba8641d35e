package com.zalmevel.common.component.constant;

/**
 * @Classname WeaCommonConstant
 * @Description 公共变量
 */
public class WeaCommonConstant {
    /**
     * 是否是app
     */
    public static final String IS_MOBILE = "isMobile";

    /**
     * 浏览按钮模块
     */
    public static final String BROWSER_MODULE = "browserModule";

    /**
     * 浏览业务类型
     */
    public static final String BROWSER_TYPE = "browserType";

    /**
     *  浏览业务路由类型 例如：static类型为 /customerConfig/list
     */
    public static final String BROWSER_ROUTE = "browserRoute";

    /**
     *  浏览接口路由 例如:/portal/customerConfig/list
     */
    public static final String BROWSER_FULL_ROUTE = "browserFullRoute";

    /**
     *  浏览调用接口 例如:/portal/abc/list
     */
    public static final String BROWSER_METHOD = "browserMethod";
}
