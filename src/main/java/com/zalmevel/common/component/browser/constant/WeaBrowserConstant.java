/*
 * Gathers the key names that a browser request or response uses, plus the multi-select separator
 * and a cap of 30 on autocomplete results. The fields are static but not final, so they are not
 * compile-time constants. Callers read the current value at run time, and an assignment anywhere
 * changes the key for every later reader.
 */
package com.zalmevel.common.component.browser.constant;

public class WeaBrowserConstant {
    /**
     * 返回数据结果参数
     */
    public static String BROWSER_RESULT_DATA_TYPE        = "dataType";
    /**
     * Keys here are exact lower camel-case strings and map lookups are case-sensitive, so
     * "pageSize" matches but "pagesize" does not.
     */
    public static String BROWSER_RESULT_DATA             = "data";
    public static String BROWSER_RESULT_TEMPLATE         = "template";
    public static String BROWSER_RESULT_COLUMN           = "columns";
    public static String BROWSER_RESULT_TOTAL            = "total";
    public static String BROWSER_RESULT_CURRENT_PAGE     = "current";
    public static String BROWSER_RESULT_PAGE_SIZE        = "pageSize";

    /**
     * 筛选结果支持的最大数量
     */
    public static int BROWSER_AUTO_COMPLETE_MAX_DATA_COUNT = 30;



    /**
     * 多选最后由逗号分隔
     */
    public static String BROWSER_MULT_DEST_SELECTIDS = "selectIds";

    public static String BROWSER_MULT_DEST_SELECTED_DATA = "selectedData";

    //多选逗号分隔
    public static String BROWSER_SPLIT = ",";

    //手机模式模板
    public static String BROWSER_MOBILE_TEMPLATE = "mobileTemplate";

    //是否是新添加的
    public static String BROWSER_AUTO_COMPLETE_NEWLY = "newly";

    //搜索字段Key
    public static String BROWSER_SEARCH_KEYS = "searchKeys";
    //搜索placeholder
    public static String BROWSER_SEARCH_PLACEHOLDER = "placeholder";
    //后台返回前端的搜索的值
    public static String BROWSER_SEARCH_VALUE = "searchValue";

    //索引值
    public static String BROWSER_INDEX_LIST = "indexList";

    //组名
    public static String BROWSER_GROUP_TITLE = "groupTitle";

    //弹出框 是否允许添加不存在的数据
    public static String BROWSER_ENABLE_ADD_DATA = "enableAddData";

    //弹出框 添加的不存在的数据信息
    public static String BROWSER_ADD_INFO = "addInfo";

    //后台返回前端 是否启用扩展按钮
    public static String BROWSER_ENABLE_EXTEND_BUTTON = "enableExtendButton";
    //后台返回前端扩展按钮
    public static String BROWSER_EXTEND_BUTTON = "extendButton";

}
