/*
 * Holds the configuration a browse-and-select dialog receives: its tabs, search switches, endpoint
 * URLs with their parameter objects, layout labels and many free-form props objects. Callers build
 * an instance with a constructor and the setters, and Jackson turns it into JSON. Because of the
 * class-level NON_NULL rule, any reference field left null is dropped from the output, while
 * primitive boolean fields are never dropped by that rule. Most props fields are typed Object, so
 * any map, list or nested structure passes through as it is. The accessors neither copy nor
 * validate: getters hand back the stored references and setters overwrite them.
 */
package com.zalmevel.common.component.browser.entity;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * NON_NULL gives the Boolean wrapper fields below three states. A null Boolean leaves the key out
 * of the JSON entirely, whereas a primitive boolean is always sent as true or false.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class WeaBrowserBaseBean implements Serializable {

    /**
     * Fixed version number for Java serialization; changing it makes instances serialized earlier
     * fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 7303856074025765681L;
    /**
     * Leaves every field at its initializer: hasAdvanceSearch and defaultCheckStrictly start true,
     * and the list, string, map and props fields start null, so they are omitted from the JSON.
     */
    public WeaBrowserBaseBean() {
    }

    /**
     * Keeps the list reference as passed, not a copy; hasAdvanceSearch stays at its default of
     * true.
     */
    public WeaBrowserBaseBean(List<WeaBrowserTabBean> tabs) {
        this.tabs = tabs;
    }

    /**
     * Field initializers run before this body, so the argument replaces the true default; tabs
     * stays null and is left out of the JSON.
     */
    public WeaBrowserBaseBean(boolean hasAdvanceSearch) {
        this.hasAdvanceSearch = hasAdvanceSearch;
    }

    /**
     * Sets both values at once; the list is stored by reference, as in the single-argument
     * constructor.
     */
    public WeaBrowserBaseBean(List<WeaBrowserTabBean> tabs, boolean hasAdvanceSearch) {
        this.tabs = tabs;
        this.hasAdvanceSearch = hasAdvanceSearch;
    }

    /**
     * tabs : [
     * {
     * name:'',
     * key:'',
     * active:'',
     * languageId:'',
     * languageIds:'',
     * tabContentHeight:'',
     * tabContentLeft:'',
     * tabContentTop:''
     * itemType:'',
     * usePaging:'',
     * headerProps:'',
     * searcherProps:'',
     * tabProps:'',
     * paginationProps:'',
     * quickSearchTypes:''
     * }
     * ]
     */


    private List<WeaBrowserTabBean> tabs;
    // 是否有高级搜索
    private boolean hasAdvanceSearch = Boolean.TRUE;

    // 快速搜索的按钮名字
    private String quickSearchName;

    //快速搜索提示文字
    private String quickSearchPlaceHolder;

    // 是否禁用表头-快速检索右侧下拉设置
    private boolean disableQuickSearchSetting;

    // tip: 左侧树的数据根据 hasLeftData是否有值决定
    private Boolean hasLeftData;
    // 定义浏览按钮中的额外按钮 eg: [{name: '添加，icon：'icon-coms-copy},{name: '删除'，icon：'icon-coms-delete'}]
    private Object extraButtons;

    //禁用tab的缓存机制，tab是否每次触发搜索
    private boolean disabledTabCache = Boolean.FALSE;

    //可以指定搜索作用tab
    private Object searchAtTab ;

    //是否显示联动勾选操作框
    private Boolean showCheckStrictly;
    // 左侧人力资源除外部系统的选人浏览按钮中是否允许选择 所有人
    private boolean canSelectAllUser = Boolean.FALSE;

    /*---------start---------------组件自定义参数---------------------------*/

    // 真正的browser-Modal组件
    private Object browserDialogProps;
    // 普通树的props
    private Object browserTreeProps;
    // 普通列表的props
    private Object browserListProps;
    // 内置的windows上层属性
    private Object browserAssociativeProps;
    // 内置的高级搜索
    private Object browserSearchAdvancedProps;
    // 内置的高级搜索的内置 page panel
    private Object browserSearchAdvancedPanelProps;
    // 内置的高级搜索的内置 page panel column
    private Object browserSearchAdvancedLayoutProps;
    // 内置的已选 panel
    private Object browserSelectedPanelProps;
    // 弹窗的table
    private Object browserTableProps;

    /*---------end--------------------------------------*/

    /*---------start---------------默认接口url---------------------------*/
    private String dataURL;// 获取浏览数据
    /**
     * The endpoint strings are stored and sent exactly as given; nothing in this class checks them
     * or joins them with their parameter objects.
     */
    private String addDataURL;// 添加自定义数据
    private String destURL;// 获取目标数据
    private String conditionURL;// 获取高级搜索条件值
    private String completeURL;// 输入联想的数据
    private String propURL;// 获取props属性值
    private String countURL;// 获取浏览数量
    private String historyURL;// 最近使用
    private String leftDataURL;// 获取左侧数据

    /**
     * Typed Object, so a caller may store a map, a list or any bean; Jackson writes whatever
     * structure is held, and a null value drops the key.
     */
    private Object dataParams;// 获取浏览数据的参数配置
    private Object addDataParams;// 添加自定义数据的参数配置
    private Object destDataParams;// 目标数据的参数配置
    private Object conditionDataParams;// 高级搜索条件的参数配置
    private Object completeParams;// 输入联想数据的参数配置
    private Object searchParams;// 搜索参数
    private Object propParams;// 获取props属性值的参数配置
    private Object historyParams;// 最近使用接口的参数配置
    private Object commonParams;// 通用接口的参数配置，所有接口都需要的参数
    private Object leftDataParams;// 获取左侧数据的参数配置

    private String leftSearchKey;// 左侧搜索的key
    private String leftSearchPlaceholder;// 左侧搜索提示文字
    /**
     * Kept as a String rather than a boolean, so whatever text a caller sets is sent verbatim, and
     * null leaves it out.
     */
    private String showAccount;

    /**
     * Primitive, so this is written to the JSON even when it is left at its default.
     */
    private boolean defaultCheckStrictly = Boolean.TRUE; // 选人浏览按钮是否联动勾选，默认为true

    private boolean defaultAccount = Boolean.FALSE; // 部门按钮---多账号/单账号 默认

    private Object cardDetailDialogParams;// dialog弹窗的参数配置

    /**
     * Has no initializer, so it starts false and is still always sent.
     */
    private boolean enableAddData;// 是否启用自定义数据添加功能

    private Object addInfo;// 添加信息的配置对象，key/placeholder/title等配置

    private boolean enableExtendButton;// 是否启用扩展添加数据的按钮

    private Object extendButton;// 扩展添加数据按钮的配置

    private Object menuButtons;// 功能按钮的配置数组

    private String showStopDept; // 客户按钮--显示已撤销数据--是和 不显示

    private boolean defaultStopDept; // 客户按钮--显示已撤销数据--是/否 默认显示已撤销数据: 默认不显示

    /*---------end--------------------------------------*/
    private Object statusButtons;

    /**
     * WeaBrowserBean declares its own defaultTab and overrides both accessors, so on that subclass
     * this field is never read or written through getDefaultTab or setDefaultTab.
     */
    private String defaultTab;

    /*---------start--------------------页面布局 start-----------------*/
    private String contentLabel;// 左侧树的显示标题
    private String leftContentLabel;// 右侧右边内容的标题
    /*--------------------页面布局 end---------------------*/
    // 构造一个checkbox穿梭框左侧相关的 点击数据项附加属性
    private Object clickableItems;

    /*--------start------------配置页面空tab对应的props--------------------*/
    private WeaBrowserBaseBean emptyTabProps;
    /*--------end------------配置页面空tab对应的props--------------------*/

    private Map<String, Object> requestHeaderParams;

    /**
     * Untyped like most props here; its shape is whatever the caller stores.
     */
    private Object headerDropdowns;


    /*--------start------------输入联想的input相关的props--------------------*/
    private Object quickSearchInputProps;
    /**
     * Typed Object rather than String, so the key may be any JSON value the caller chooses.
     */
    private Object quickSearchKey;
    /*--------end------------输入联想的input相关的props--------------------*/
    @JsonProperty("isMultCheckbox")
    private Boolean isMultCheckbox;

    /**
     * Unlike its sibling props fields, this is declared as a String-keyed map, so callers must
     * supply a Map; null leaves it out of the JSON.
     */
    private Map<String, Object> browserCustomPanelContentProps;

    /**
     * The Swagger annotations on these fields only document the properties in generated API
     * descriptions; they do not change the JSON name or whether a value is written.
     */
    @ApiModelProperty("\u7528\u4e8e\u8986\u5199\u65e0tab\u9875\u7684\u60c5\u51b5\u4e0b\u6d4f\u89c8\u6309\u94ae\u7684\u5404\u9879\u53c2\u6570")
    private Object noneTabProps;
    @ApiModelProperty("\u6d4f\u89c8\u6309\u94ae\u5de6\u4fa7\u6811\u53c2\u6570")
    private Object browserLeftTreeProps;
    @ApiModelProperty("\u6d4f\u89c8\u6309\u94ae\u5de6\u4fa7\u5217\u8868\u53c2\u6570")
    private Object browserLeftListProps;
    /**
     * This and the next flag are Boolean wrappers: null (never set) omits the key, while an
     * explicit false is sent.
     */
    @ApiModelProperty("\u662f\u5426\u7981\u6b62\u62d6\u62fd")
    private Boolean disabledSelectedSort;
    @ApiModelProperty("\u662f\u5426\u5f00\u542f\u952e\u76d8\u9009\u62e9")
    private Boolean enableKeyboardSelect;
    // 自定义渲染右侧已选项
    private Object customRenderItemCom;
    // 自定义规则：左侧面板areaKey于列表中对应字段
    private Object leftPanelUpdateCondition;
    // 自定义输入联想逻辑参数
    private Object quickSearchBrowser;
    // 是否只能单行选择
    private Object enableSingleRowSelect;
    // 树组件页码
    private Object enableTreePagination;
    // 自定义区域
    private Object browserCustomContentProps;
    // 隐藏底栏
    private Object hideFooterPanel;

    /**
     * An is-prefixed getter for a primitive boolean, so bean introspection and Jackson expose it
     * as the property hasAdvanceSearch.
     */
    public boolean isHasAdvanceSearch() {
        return hasAdvanceSearch;
    }

    /**
     * Returns the stored list itself, so a caller who changes it changes this bean's tabs.
     */
    public List<WeaBrowserTabBean> getTabs() {
        return tabs;
    }

    /**
     * Stores the reference as given; null clears the tabs and removes them from the JSON.
     */
    public void setTabs(List<WeaBrowserTabBean> tabs) {
        this.tabs = tabs;
    }

    /**
     * Replaces both the field default and any value set by a constructor.
     */
    public void setHasAdvanceSearch(boolean hasAdvanceSearch) {
        this.hasAdvanceSearch = hasAdvanceSearch;
    }

    public Object getSearchAtTab() {
        return searchAtTab;
    }

    public void setSearchAtTab(Object searchAtTab) {
        this.searchAtTab = searchAtTab;
    }

    /**
     * Collapses three states to two: null and FALSE both give false and only TRUE gives true.
     * Unlike direct unboxing, this cannot throw a NullPointerException on an unset value.
     */
    public boolean isShowCheckStrictly() {
        return Boolean.TRUE.equals(showCheckStrictly);
    }

    /**
     * The wrapper overload accepts null, which returns the field to unset and removes it from the
     * JSON.
     */
    public void setShowCheckStrictly(Boolean showCheckStrictly) {
        this.showCheckStrictly = showCheckStrictly;
    }

    /**
     * The primitive overload autoboxes, so after this call the field is never null and the key is
     * always written.
     */
    public void setShowCheckStrictly(boolean showCheckStrictly) {
        this.showCheckStrictly = showCheckStrictly;
    }

    /**
     * Returns the raw three-state value, which is null when never set; use isShowCheckStrictly
     * when only a yes or no is needed.
     */
    public Boolean getShowCheckStrictly() {
        return showCheckStrictly;
    }

    /**
     * Starts false through its explicit initializer and, being primitive, is always sent.
     */
    public boolean isCanSelectAllUser() {
        return canSelectAllUser;
    }

    public void setCanSelectAllUser(boolean canSelectAllUser) {
        this.canSelectAllUser = canSelectAllUser;
    }

    public Object getBrowserDialogProps() {
        return browserDialogProps;
    }

    public void setBrowserDialogProps(Object browserDialogProps) {
        this.browserDialogProps = browserDialogProps;
    }

    public Object getBrowserTreeProps() {
        return browserTreeProps;
    }

    public void setBrowserTreeProps(Object browserTreeProps) {
        this.browserTreeProps = browserTreeProps;
    }

    public Object getBrowserListProps() {
        return browserListProps;
    }

    public void setBrowserListProps(Object browserListProps) {
        this.browserListProps = browserListProps;
    }

    public Object getBrowserAssociativeProps() {
        return browserAssociativeProps;
    }

    public void setBrowserAssociativeProps(Object browserAssociativeProps) {
        this.browserAssociativeProps = browserAssociativeProps;
    }

    public String getDataURL() {
        return dataURL;
    }

    public void setDataURL(String dataURL) {
        this.dataURL = dataURL;
    }

    public String getDestURL() {
        return destURL;
    }

    public void setDestURL(String destURL) {
        this.destURL = destURL;
    }

    public String getConditionURL() {
        return conditionURL;
    }

    public void setConditionURL(String conditionURL) {
        this.conditionURL = conditionURL;
    }

    public String getCompleteURL() {
        return completeURL;
    }

    public void setCompleteURL(String completeURL) {
        this.completeURL = completeURL;
    }

    public String getPropURL() {
        return propURL;
    }

    public void setPropURL(String propURL) {
        this.propURL = propURL;
    }

    public String getCountURL() {
        return countURL;
    }

    public void setCountURL(String countURL) {
        this.countURL = countURL;
    }

    public String getHistoryURL() {
        return historyURL;
    }

    public void setHistoryURL(String historyURL) {
        this.historyURL = historyURL;
    }

    /**
     * Hands back the parameter object itself, so a map modified through this reference changes
     * what later serialization writes.
     */
    public Object getDataParams() {
        return dataParams;
    }

    public void setDataParams(Object dataParams) {
        this.dataParams = dataParams;
    }

    public Object getDestDataParams() {
        return destDataParams;
    }

    public void setDestDataParams(Object destDataParams) {
        this.destDataParams = destDataParams;
    }

    public Object getConditionDataParams() {
        return conditionDataParams;
    }

    public void setConditionDataParams(Object conditionDataParams) {
        this.conditionDataParams = conditionDataParams;
    }

    public Object getCompleteParams() {
        return completeParams;
    }

    public void setCompleteParams(Object completeParams) {
        this.completeParams = completeParams;
    }

    public Object getSearchParams() {
        return searchParams;
    }

    public void setSearchParams(Object searchParams) {
        this.searchParams = searchParams;
    }

    public Object getPropParams() {
        return propParams;
    }

    public void setPropParams(Object propParams) {
        this.propParams = propParams;
    }

    public Object getHistoryParams() {
        return historyParams;
    }

    public void setHistoryParams(Object historyParams) {
        this.historyParams = historyParams;
    }

    /**
     * Same null-to-false rule as isShowCheckStrictly: an unset hasLeftData reads as false here,
     * while getHasLeftData still reports null.
     */
    public boolean isHasLeftData() {
        return Boolean.TRUE.equals(hasLeftData);
    }

    /**
     * Null here means no value was ever set, which keeps the key out of the JSON.
     */
    public Boolean getHasLeftData() {
        return hasLeftData;
    }

    public void setHasLeftData(Boolean hasLeftData) {
        this.hasLeftData = hasLeftData;
    }

    /**
     * Autoboxes the primitive, so the field can no longer be null after this call.
     */
    public void setHasLeftData(boolean hasLeftData) {
        this.hasLeftData = hasLeftData;
    }

    public String getLeftDataURL() {
        return leftDataURL;
    }

    public void setLeftDataURL(String leftDataURL) {
        this.leftDataURL = leftDataURL;
    }

    public Object getLeftDataParams() {
        return leftDataParams;
    }

    public void setLeftDataParams(Object leftDataParams) {
        this.leftDataParams = leftDataParams;
    }

    public String getQuickSearchName() {
        return quickSearchName;
    }

    public void setQuickSearchName(String quickSearchName) {
        this.quickSearchName = quickSearchName;
    }

    public String getAddDataURL() {
        return addDataURL;
    }

    public void setAddDataURL(String addDataURL) {
        this.addDataURL = addDataURL;
    }

    public Object getAddDataParams() {
        return addDataParams;
    }

    public void setAddDataParams(Object addDataParams) {
        this.addDataParams = addDataParams;
    }

    public Object getBrowserTableProps() {
        return browserTableProps;
    }

    public void setBrowserTableProps(Object browserTableProps) {
        this.browserTableProps = browserTableProps;
    }

    /**
     * Starts false through its initializer; only a call to the setter turns it on.
     */
    public boolean isDisabledTabCache() {
        return disabledTabCache;
    }

    public void setDisabledTabCache(boolean disabledTabCache) {
        this.disabledTabCache = disabledTabCache;
    }

    public Object getExtraButtons() {
        return extraButtons;
    }

    public void setExtraButtons(Object extraButtons) {
        this.extraButtons = extraButtons;
    }

    public Object getCommonParams() {
        return commonParams;
    }

    public void setCommonParams(Object commonParams) {
        this.commonParams = commonParams;
    }

    public String getLeftSearchKey() {
        return leftSearchKey;
    }

    public void setLeftSearchKey(String leftSearchKey) {
        this.leftSearchKey = leftSearchKey;
    }

    public String getLeftSearchPlaceholder() {
        return leftSearchPlaceholder;
    }

    public void setLeftSearchPlaceholder(String leftSearchPlaceholder) {
        this.leftSearchPlaceholder = leftSearchPlaceholder;
    }

    public String getQuickSearchPlaceHolder() {
        return quickSearchPlaceHolder;
    }

    public void setQuickSearchPlaceHolder(String quickSearchPlaceHolder) {
        this.quickSearchPlaceHolder = quickSearchPlaceHolder;
    }

    public String getShowAccount() {
        return showAccount;
    }

    public void setShowAccount(String showAccount) {
        this.showAccount = showAccount;
    }

    /**
     * Returns true unless the setter has been called with false, because the field is initialized
     * to TRUE.
     */
    public boolean isDefaultCheckStrictly() {
        return defaultCheckStrictly;
    }

    public void setDefaultCheckStrictly(boolean defaultCheckStrictly) {
        this.defaultCheckStrictly = defaultCheckStrictly;
    }

    public boolean isDefaultAccount() {
        return defaultAccount;
    }

    public void setDefaultAccount(boolean defaultAccount) {
        this.defaultAccount = defaultAccount;
    }

    public Object getCardDetailDialogParams() {
        return cardDetailDialogParams;
    }

    public void setCardDetailDialogParams(Object cardDetailDialogParams) {
        this.cardDetailDialogParams = cardDetailDialogParams;
    }

    public boolean isEnableAddData() {
        return enableAddData;
    }

    public void setEnableAddData(boolean enableAddData) {
        this.enableAddData = enableAddData;
    }

    public Object getAddInfo() {
        return addInfo;
    }

    public void setAddInfo(Object addInfo) {
        this.addInfo = addInfo;
    }

    public boolean isEnableExtendButton() {
        return enableExtendButton;
    }

    public void setEnableExtendButton(boolean enableExtendButton) {
        this.enableExtendButton = enableExtendButton;
    }

    public Object getExtendButton() {
        return extendButton;
    }

    public void setExtendButton(Object extendButton) {
        this.extendButton = extendButton;
    }

    public Object getMenuButtons() {
        return menuButtons;
    }

    public void setMenuButtons(Object menuButtons) {
        this.menuButtons = menuButtons;
    }

    public String getShowStopDept() {
        return showStopDept;
    }

    public void setShowStopDept(String showStopDept) {
        this.showStopDept = showStopDept;
    }

    /**
     * Starts false because the field has no initializer, unlike defaultCheckStrictly.
     */
    public boolean isDefaultStopDept() {
        return defaultStopDept;
    }

    public void setDefaultStopDept(boolean defaultStopDept) {
        this.defaultStopDept = defaultStopDept;
    }

    public Object getBrowserSearchAdvancedProps() {
        return browserSearchAdvancedProps;
    }

    public void setBrowserSearchAdvancedProps(Object browserSearchAdvancedProps) {
        this.browserSearchAdvancedProps = browserSearchAdvancedProps;
    }

    public Object getBrowserSearchAdvancedPanelProps() {
        return browserSearchAdvancedPanelProps;
    }

    public void setBrowserSearchAdvancedPanelProps(Object browserSearchAdvancedPanelProps) {
        this.browserSearchAdvancedPanelProps = browserSearchAdvancedPanelProps;
    }

    public Object getBrowserSearchAdvancedLayoutProps() {
        return browserSearchAdvancedLayoutProps;
    }

    public void setBrowserSearchAdvancedLayoutProps(Object browserSearchAdvancedLayoutProps) {
        this.browserSearchAdvancedLayoutProps = browserSearchAdvancedLayoutProps;
    }

    public Object getStatusButtons() {
        return statusButtons;
    }

    public void setStatusButtons(Object statusButtons) {
        this.statusButtons = statusButtons;
    }

    public String getDefaultTab() {
        return defaultTab;
    }

    public void setDefaultTab(String defaultTab) {
        this.defaultTab = defaultTab;
    }

    public Object getBrowserSelectedPanelProps() {
        return browserSelectedPanelProps;
    }

    public void setBrowserSelectedPanelProps(Object browserSelectedPanelProps) {
        this.browserSelectedPanelProps = browserSelectedPanelProps;
    }

    public String getContentLabel() {
        return contentLabel;
    }

    public void setContentLabel(String contentLabel) {
        this.contentLabel = contentLabel;
    }

    public String getLeftContentLabel() {
        return leftContentLabel;
    }

    public void setLeftContentLabel(String leftContentLabel) {
        this.leftContentLabel = leftContentLabel;
    }

    public boolean isDisableQuickSearchSetting() {
        return disableQuickSearchSetting;
    }

    public void setDisableQuickSearchSetting(boolean disableQuickSearchSetting) {
        this.disableQuickSearchSetting = disableQuickSearchSetting;
    }

    public Object getClickableItems() {
        return clickableItems;
    }

    public void setClickableItems(Object clickableItems) {
        this.clickableItems = clickableItems;
    }

    /**
     * Returns a nested bean of this same type. When serialized it is written as a nested object,
     * and its own null fields are dropped under the same NON_NULL rule, so only the overrides that
     * are set appear.
     */
    public WeaBrowserBaseBean getEmptyTabProps() {
        return emptyTabProps;
    }

    /**
     * The nested bean must not lead back to this instance, because serializing such a cycle
     * recurses until the stack overflows.
     */
    public void setEmptyTabProps(WeaBrowserBaseBean emptyTabProps) {
        this.emptyTabProps = emptyTabProps;
    }

    /**
     * Returns the map itself, so entries added by the caller become part of this bean's state.
     */
    public Map<String, Object> getRequestHeaderParams() {
        return requestHeaderParams;
    }

    public void setRequestHeaderParams(Map<String, Object> requestHeaderParams) {
        this.requestHeaderParams = requestHeaderParams;
    }

    public Object getHeaderDropdowns() {
        return headerDropdowns;
    }

    public void setHeaderDropdowns(Object headerDropdowns) {
        this.headerDropdowns = headerDropdowns;
    }

    /**
     * Reads this class's Boolean field and may return null. WeaBrowserBean keeps a separate
     * primitive field of the same name, which this getter does not see.
     */
    public Boolean getMultCheckbox() {
        return isMultCheckbox;
    }

    /**
     * The parameter is named multCheckbox, so the bare name isMultCheckbox here refers to the
     * field and no this. is needed.
     */
    public void setMultCheckbox(Boolean multCheckbox) {
        isMultCheckbox = multCheckbox;
    }

    public Map<String, Object> getBrowserCustomPanelContentProps() {
        return browserCustomPanelContentProps;
    }

    public void setBrowserCustomPanelContentProps(Map<String, Object> browserCustomPanelContentProps) {
        this.browserCustomPanelContentProps = browserCustomPanelContentProps;
    }

    public Object getQuickSearchInputProps() {
        return quickSearchInputProps;
    }

    public void setQuickSearchInputProps(Object quickSearchInputProps) {
        this.quickSearchInputProps = quickSearchInputProps;
    }

    public Object getQuickSearchKey() {
        return quickSearchKey;
    }

    public void setQuickSearchKey(Object quickSearchKey) {
        this.quickSearchKey = quickSearchKey;
    }

    public Object getNoneTabProps() {
        return noneTabProps;
    }

    public void setNoneTabProps(Object noneTabProps) {
        this.noneTabProps = noneTabProps;
    }

    public Object getBrowserLeftTreeProps() {
        return browserLeftTreeProps;
    }

    public void setBrowserLeftTreeProps(Object browserLeftTreeProps) {
        this.browserLeftTreeProps = browserLeftTreeProps;
    }

    public Object getBrowserLeftListProps() {
        return browserLeftListProps;
    }

    public void setBrowserLeftListProps(Object browserLeftListProps) {
        this.browserLeftListProps = browserLeftListProps;
    }

    /**
     * Wrapper getter; null means the value was never set and is omitted from the JSON.
     */
    public Boolean getDisabledSelectedSort() {
        return disabledSelectedSort;
    }

    public void setDisabledSelectedSort(Boolean disabledSelectedSort) {
        this.disabledSelectedSort = disabledSelectedSort;
    }

    public Object getCustomRenderItemCom() {
        return customRenderItemCom;
    }

    public void setCustomRenderItemCom(Object customRenderItemCom) {
        this.customRenderItemCom = customRenderItemCom;
    }

    public Boolean getEnableKeyboardSelect() {
        return enableKeyboardSelect;
    }

    public void setEnableKeyboardSelect(Boolean enableKeyboardSelect) {
        this.enableKeyboardSelect = enableKeyboardSelect;
    }

    public Object getLeftPanelUpdateCondition() {
        return leftPanelUpdateCondition;
    }

    public void setLeftPanelUpdateCondition(Object leftPanelUpdateCondition) {
        this.leftPanelUpdateCondition = leftPanelUpdateCondition;
    }

    public Object getQuickSearchBrowser() {
        return quickSearchBrowser;
    }

    public void setQuickSearchBrowser(Object quickSearchBrowser) {
        this.quickSearchBrowser = quickSearchBrowser;
    }

    /**
     * Stored as Object, so whatever value is set, a Boolean or a structure, is sent unchanged; no
     * type is enforced.
     */
    public Object getEnableSingleRowSelect() {
        return enableSingleRowSelect;
    }

    public void setEnableSingleRowSelect(Object enableSingleRowSelect) {
        this.enableSingleRowSelect = enableSingleRowSelect;
    }

    public Object getEnableTreePagination() {
        return enableTreePagination;
    }

    public void setEnableTreePagination(Object enableTreePagination) {
        this.enableTreePagination = enableTreePagination;
    }

    public Object getBrowserCustomContentProps() {
        return browserCustomContentProps;
    }

    public void setBrowserCustomContentProps(Object browserCustomContentProps) {
        this.browserCustomContentProps = browserCustomContentProps;
    }

    /**
     * Same untyped handling as the other props: the held value is written as is, and null omits
     * it.
     */
    public Object getHideFooterPanel() {
        return hideFooterPanel;
    }

    public void setHideFooterPanel(Object hideFooterPanel) {
        this.hideFooterPanel = hideFooterPanel;
    }
}
