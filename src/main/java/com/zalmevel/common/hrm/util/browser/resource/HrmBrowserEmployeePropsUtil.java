/*
 * Builds the props for the employee-picker browser dialog, in one form for PC and one for mobile.
 * Both paths load tab configs through loadBtConfigList, either from an hrmBtPreview request value
 * or from the tenant's stored configs. They then filter those configs with the showTabs,
 * enableTabIds, hideExternal and hideFriend parameters. An "all" tab is always ensured, and when
 * showAvailable is true it is promoted to the first, default tab. Each kept config becomes a tab
 * bean with a data cmd, no-account and part-time toggles and, for some system tabs, their own
 * endpoints. The default tab comes first from the user's personal setting and then from the first
 * config flagged default, and loadQuickSearchPlaceHolder supplies the search hint text.
 */
package com.zalmevel.common.hrm.util.browser.resource;

import cn.hutool.core.collection.CollectionUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.common.collect.Lists;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserTabBean;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.domain.hrmfield.HrmField;
import com.zalmevel.common.hrm.dto.browser.HrmBrShowCfgCacheDto;
import com.zalmevel.common.hrm.dto.browser.ext.WeaBrowserTabBeanWapper;
import com.zalmevel.common.hrm.dto.browser.resource.HrmResourceBrowserBaseBeanWrapper;
import com.zalmevel.common.hrm.dto.bt.resource.HrmBtResourceConfigDto;
import com.zalmevel.common.hrm.dto.bt.resource.HrmRemoteBtResourceConfigDto;
import com.zalmevel.common.hrm.dto.dimission.DimissionAuthReqDto;
import com.zalmevel.common.hrm.dto.enums.bt.HrmBtResourceSysSet;
import com.zalmevel.common.hrm.dto.enums.bt.HrmBtType;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationStatusButtonData;
import com.zalmevel.common.hrm.service.dimissioncard.HrmComConfigurationDimissionService;
import com.zalmevel.common.hrm.service.hrmfield.HrmFieldService;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.ImmutableMapUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.browser.HrmEmployeeBrowserUtil;
import com.zalmevel.common.hrm.util.bt.HrmBtResourceUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.datasecurity.dto.EncryptFieldConfigQO;
import com.zalmevel.datasecurity.entity.EncryptFieldConfig;
import com.zalmevel.datasecurity.service.EncryptFieldConfigsService;
import com.zalmevel.framework.util.JsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.Data;
import lombok.experimental.Accessors;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

/**
 * 人力云浏览框 人员选择浏览框 props组装
 **/
@Component
public class HrmBrowserEmployeePropsUtil {
    private static final Logger log = LoggerFactory.getLogger(HrmBrowserEmployeePropsUtil.class);
    @Autowired
    private HrmComConfigurationDimissionService hrmComConfigurationDimissionService;
    /**
     * Source of the stored preset and custom tab configs whenever the request carries no
     * hrmBtPreview value.
     */
    @Autowired
    private HrmBtResourceUtil hrmBtResourceUtil;
    /**
     * Queried for HRM fields with encryption enabled, so that their labels are left out of the
     * quick search placeholder.
     */
    @Autowired
    private EncryptFieldConfigsService encryptFieldConfigsService;
    /**
     * Lists the tenant's employee fields, whose translated labels make up the placeholder text.
     */
    @Autowired
    private HrmFieldService hrmFieldService;
    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;
    /**
     * Supplies the ignoreAllCfg, part-time and no-account default flags that set the initial state
     * of the status toggles on PC and mobile.
     */
    @Autowired
    private HrmEmployeeBrowserUtil hrmEmployeeBrowserUtil;


    /**
     * 构建PC端人员浏览框props
     *
     * @param params
     * @return
     */
    public BuildPcPropsResult buildPcProps(Map<String, Object> params, BuildPcPropsParam buildParam) {
        // Tenant and employee are read from the current request context here, whereas
        // buildMobileProps takes both from its param object.
        Long employeeId = HrmContextUtil.getCurrentEmployeeId();
        String tenantKey = HrmContextUtil.getCurrentTenantKey();

        HrmResourceBrowserBaseBeanWrapper weaBrowserBaseBean = new HrmResourceBrowserBaseBeanWrapper();
        weaBrowserBaseBean.setShowCheckStrictly(true);

        DimissionAuthReqDto reqDto = new DimissionAuthReqDto();
        reqDto.setCurrentEmployeeId(employeeId);
        reqDto.setTenantKey(HrmContextUtil.getCurrentUser().getTenantKey());

        String busiSource = Objects.toString(params.get("busiSource"), "");
        // 获取需要显示的tab
        List<HrmBtResourceConfigDto> showTabConfigList = buildPcShowTabConfigList(tenantKey, employeeId, params);
        // 可选人员tab
        if (showTabConfigList.stream().noneMatch(configDto -> HrmBtResourceSysSet.all.name().equals(configDto.getBtCode()))) {
            // When the filtered list has no "all" tab, a hidden one is appended. It is built from
            // the enum's code, icon and colour, with an empty name and btShow false, so the
            // promotion below and the hide flag in the tab loop can always find it. The enum code
            // must parse as a long, or Long.parseLong throws.
            HrmBtResourceSysSet sysSet = HrmBtResourceSysSet.all;
            showTabConfigList.add(
                    new HrmBtResourceConfigDto()
                            .setId(Long.parseLong(sysSet.code))
                            .setPcCode(sysSet.code)
                            .setBtCode(sysSet.name())
                            .setBtName("")
                            .setBtType(HrmBtType.sys.name())
                            .setBtShow(false)
                            .setBtIcon(sysSet.icon)
                            .setBtIconColor(sysSet.iconColor)
            );
        }
        // 需要时显示【可选人员】tab
        boolean showAvailable = "true".equalsIgnoreCase(Objects.toString(params.get("showAvailable"), ""));
        // With showAvailable every default flag is cleared first, so the "all" tab ends up as the
        // only default. The get() cannot fail because the block above guarantees an "all" entry.
        // The swap only exchanges two slots: for example [recently, teams, all] becomes [all,
        // teams, recently].
        if (showAvailable) {
            // 取消其他tab的默认选中
            showTabConfigList.forEach(config -> config.setBtDefault(false));
            HrmBtResourceConfigDto allConfigDto = showTabConfigList
                    .stream()
                    .filter(config -> HrmBtResourceSysSet.all.name().equals(config.getBtCode()))
                    .findFirst()
                    .get();
            allConfigDto.setBtShow(true);
            allConfigDto.setBtName(SystemEnv.getHtmlLabelName(235078L, "可选人员"));
            allConfigDto.setBtDefault(true);
            // 将可选人员置于第一顺序位置
            Collections.swap(showTabConfigList, showTabConfigList.indexOf(allConfigDto), 0);
        }
        List<WeaBrowserTabBean> tabs = new ArrayList<>();
        // 用户指定tab
        String defaultTab = null;
        // showCfg holds the user's personal browser setting and may be null; every read below
        // checks for that.
        HrmBrShowCfgCacheDto showCfg = buildParam.getShowCfg();

        // These three flags set the initial state of the part-time and no-account toggles. They
        // are computed once here and reused for every tab built in the loop.
        boolean ignoreAllCfg = hrmEmployeeBrowserUtil.ignoreAllCfg(params, tenantKey);
        boolean partTimeDefaultShow = hrmEmployeeBrowserUtil.parttimeDefaultShow(tenantKey, showCfg, ignoreAllCfg);
        boolean noneAccountDefaultShow = hrmEmployeeBrowserUtil.noneAccountDefaultShow(tenantKey, employeeId, showCfg, Collections.emptyMap(), ignoreAllCfg);
        // Objects.toString without a default turns a missing key into the text "null", so
        // hideParttime is true only for a case-insensitive "true".
        boolean hideParttime = "true".equalsIgnoreCase(Objects.toString(params.get("hideParttime")));
        // When no config survives, tabs stays empty and defaultTab stays null, but the empty-tab
        // props and the dialog settings below are still built.
        if (CollectionUtil.isNotEmpty(showTabConfigList)) {

            // 如果是可选人员设置 或者是模拟多语言场景都是用客制化配置，不走tab默认显示配置
            boolean ignoreShowCfg = showAvailable || params.containsKey("hrmBtPreview");
            // The personal setting wins only when it is non-blank, is not DEFAULT, and names a
            // btCode that is in the list. The matching config's pcCode is taken because PC tab
            // beans are keyed by pcCode.
            if (!ignoreShowCfg && showCfg != null && StringUtils.isNotBlank(showCfg.getTab()) && !"DEFAULT".equals(showCfg.getTab())) {
                // 取用户个人设置的默认tab
                HrmBtResourceConfigDto defaultShowCfgConfig = showTabConfigList
                        .stream()
                        .filter(configDto -> showCfg.getTab().equals(configDto.getBtCode()))
                        .findFirst()
                        .orElse(null);
                if (defaultShowCfgConfig != null) {
                    defaultTab = defaultShowCfgConfig.getPcCode();
                }
            }

            // 个人设置不存在时，取tab配置的默认值
            if (StringUtils.isBlank(defaultTab)) {
                // The first btDefault config in list order wins. After a showAvailable promotion
                // this is the "all" tab, since every other default flag was cleared.
                for (HrmBtResourceConfigDto configDto : showTabConfigList) {
                    if (configDto.isBtDefault()) {
                        defaultTab = configDto.getPcCode();
                        break;
                    }
                }
            }
            // System configs go to the first branch and every other btType goes to the custom
            // branch. Each branch builds its own tab bean and browser props.
            for (HrmBtResourceConfigDto configDto : showTabConfigList) {

                if (HrmBtType.sys.name().equals(configDto.getBtType())) {
                    // A system config whose btCode no longer maps to an enum constant produces no
                    // tab at all.
                    HrmBtResourceSysSet sysSet = HrmBtResourceSysSet.getByName(configDto.getBtCode());
                    if (sysSet == null) {
                        continue;
                    }
                    // The tab id is pcCode, which is the value defaultTab holds.
                    WeaBrowserTabBeanWapper weaBrowserTabBean = new WeaBrowserTabBeanWapper(configDto.getPcCode(), configDto.getBtName());
                    weaBrowserTabBean.setCustom(false);
                    weaBrowserTabBean.setDefaultShow(configDto.isBtShow());
                    // The "all" tab stays in the list even when btShow is false, but it is flagged
                    // hidden. This is how the implicitly added one is kept out of view.
                    if (HrmBtResourceSysSet.all.name().equals(configDto.getBtCode()) && !configDto.isBtShow()) {
                        weaBrowserTabBean.setHide(true);
                    }
                    WeaBrowserBaseBean dataTab = new WeaBrowserBaseBean();
                    dataTab.setShowCheckStrictly(true);
                    if (HrmBtResourceSysSet.teams.equals(sysSet)) {
                        dataTab.setLeftContentLabel(SystemEnv.getHtmlLabelName(91293L, "组织"));
                    }
                    List<Object> statusBtnList = new ArrayList<>();
                    dataTab.setStatusButtons(statusBtnList);
                    // Every system tab except friend and external gets the no-account toggle,
                    // defaulting to noneAccountDefaultShow.
                    if (!HrmBtResourceSysSet.friend.equals(sysSet) && !HrmBtResourceSysSet.external.equals(sysSet)) {
                        addNoAccountBtn(statusBtnList, Collections.singletonMap("defaultStatus", noneAccountDefaultShow));
                    }
                    // The part-time toggle is added only on the listed people-based tabs, only for
                    // internal logins, and only when hideParttime is off. It is also skipped when
                    // showPartTime is the Boolean FALSE object. A String "false" still shows the
                    // toggle, because only the Boolean object is compared.
                    if ((HrmBtResourceSysSet.teams.equals(sysSet) || HrmBtResourceSysSet.all.equals(sysSet) || HrmBtResourceSysSet.recently.equals(sysSet)
                            || HrmBtResourceSysSet.department.equals(sysSet) || HrmBtResourceSysSet.mySubordinate.equals(sysSet)
                            || HrmBtResourceSysSet.myfollow.equals(sysSet)
                    ) &&
                            !buildParam.isExternalLogin() && !hideParttime &&
                            (Util.null2String(params.get("showPartTime")).length() == 0 || !Boolean.FALSE.equals(params.get("showPartTime")))) {
                        HrmIntegrationStatusButtonData statusButton = new HrmIntegrationStatusButtonData();
                        statusButton.setKey("containsPartTimeEmployee");
                        statusButton.setDefaultStatus(partTimeDefaultShow);
                        statusButton.setTitle(Lists.newArrayList(
                                SystemEnv.getHtmlLabelName(228479L, "隐藏兼职身份"),//点击效果文案
                                SystemEnv.getHtmlLabelName(228478L, "显示兼职身份")//点击效果文案
                        ));
                        statusButton.setIcon(Lists.newArrayList(
                                "Icon-Show-part-time",
                                "Icon-Do-not-show-part-time-jobs"
                        ));
                        statusButton.setAffectLeft(true);
                        statusBtnList.add(statusButton);
                    }

                    // Shared defaults for all system tabs: advanced search on, tab cache enabled,
                    // and the strict-check default off.
                    dataTab.setHasAdvanceSearch(true);
                    dataTab.setDisabledTabCache(false);
                    dataTab.setDefaultCheckStrictly(false);

                    // 频道相关浏览框参数
                    if (HrmBtResourceSysSet.channel.equals(sysSet)) {
                        // Channel tabs turn strict checking off and search their left panel by
                        // keywords. They also get a left-panel new-group button that opens
                        // CreateGroupDialogCom from @weapp/hrm.
                        dataTab.setShowCheckStrictly(false);
                        dataTab.setLeftSearchKey("keywords");
                        dataTab.setLeftSearchPlaceholder(SystemEnv.getHtmlLabelName(61566L, "请输入群组名称"));

                        Map<String, Object> browserExtraButtonProps = new HashMap<>();
                        Map<String, Object> extraDialogProps = new HashMap<>();
                        extraDialogProps.put("app", "@weapp/hrm");
                        extraDialogProps.put("compName", "CreateGroupDialogCom");
                        browserExtraButtonProps.put("dialog", extraDialogProps);
                        browserExtraButtonProps.put("positionAlign", "right");
                        browserExtraButtonProps.put("position", "inLeftPanel");
                        browserExtraButtonProps.put("content", "+ " + SystemEnv.getHtmlLabelName(69L, "新建"));
                        dataTab.setExtraButtons(browserExtraButtonProps);
                    }

                    //外部人员
                    if (HrmBtResourceSysSet.friend.equals(sysSet)) {
                        // Friend tabs point every data endpoint at the common browser API and
                        // leave the {type} placeholder in the path. Their tab cache is disabled,
                        // so data reloads on each switch.
                        dataTab.setDataURL("/api/hrm/common/browser/data/{type}");                //数据(分页数据)
                        dataTab.setCountURL("/api/hrm/common/browser/count/{type}");                 //数据总条数（用于分页）
                        dataTab.setDestURL("/api/hrm/common/browser/destData/{type}");                //选中数据
                        dataTab.setConditionURL("/api/hrm/common/browser/condition/{type}");             //搜索筛选项
                        dataTab.setCompleteURL("/api/hrm/common/browser/complete/{type}");              //搜索框自动补全
                        dataTab.setLeftDataURL("/api/hrm/common/browser/leftData/{type}");              //获取第二种类型的数据
                        dataTab.setPropURL("/api/hrm/common/browser/prop/{type}");                  //通过id获取属性
                        dataTab.setHistoryURL("/api/hrm/common/browser/history/{type}");               //我的历史选择
                        dataTab.setAddDataURL("/api/hrm/common/browser/addData/{type}");    //获取右侧需要默认加载的数据（比如外部浏览框数据）
                        // 设置外部浏览框Tab强制刷新
                        dataTab.setDisabledTabCache(true);
                    }

                    // cmd carries the enum name so the data request identifies the system tab.
                    // Custom tabs send their config id instead.
                    Map<String, Object> dataParams = new HashMap<>();
                    dataParams.put("cmd", sysSet.name());
                    dataTab.setDataParams(dataParams);
                    // Only teams and channel get a left data panel, each with its own cmd map.
                    if (HrmBtResourceSysSet.teams.equals(sysSet) || HrmBtResourceSysSet.channel.equals(sysSet)) {
                        Map<String, Object> leftParams = new HashMap<>();
                        leftParams.put("cmd", sysSet.name());
                        dataTab.setLeftDataParams(leftParams);
                        dataTab.setHasLeftData(true);
                    }
                    // 默认勾选同级同事
                    if (HrmBtResourceSysSet.teams.equals(sysSet) && configDto.getBtDefaultOther() != null && configDto.getBtDefaultOther()) {
                        // The cast relies on leftDataParams having just been set to a HashMap for
                        // teams, so this block must stay after the one above. It adds
                        // selectSameDepartment only when btDefaultOther is TRUE; null counts as
                        // false.
                        Map<String, Object> leftParams = (Map<String, Object>) dataTab.getLeftDataParams();
                        leftParams.put("selectSameDepartment", true);
                        dataTab.setLeftDataParams(leftParams);
                    }
                    weaBrowserTabBean.setBrowserProps(dataTab);
                    tabs.add(weaBrowserTabBean);
                } else {
                    // Custom tabs use the plain tab bean and always get the no-account toggle but
                    // never the part-time one. They send the config id as cmd, so a config without
                    // an id throws at toString.
                    WeaBrowserTabBean weaBrowserTabBean = new WeaBrowserTabBean(configDto.getPcCode(), configDto.getBtName());
                    weaBrowserTabBean.setCustom(true);
                    weaBrowserTabBean.setDefaultShow(configDto.isBtShow());
                    WeaBrowserBaseBean dataTab = new WeaBrowserBaseBean();
                    dataTab.setHasAdvanceSearch(true);
                    dataTab.setDisabledTabCache(false);
                    dataTab.setDefaultCheckStrictly(false);
                    List<Object> statusBtnList = new ArrayList<>();
                    dataTab.setStatusButtons(statusBtnList);
                    addNoAccountBtn(statusBtnList, Collections.singletonMap("defaultStatus", noneAccountDefaultShow));
                    Map<String, Object> dataParams = new HashMap<>();
                    dataParams.put("cmd", configDto.getId().toString());
                    dataTab.setDataParams(dataParams);
                    weaBrowserTabBean.setBrowserProps(dataTab);
                    tabs.add(weaBrowserTabBean);
                }
            }
        }

        // The empty-tab props get a single part-time toggle for internal logins when hideParttime
        // is off. No showPartTime check is applied here and no affect-left flag is set.
        WeaBrowserBaseBean emptyTab = new WeaBrowserBaseBean();
        emptyTab.setShowCheckStrictly(true);
        // 外部人员登录，隐藏兼职身份
        if (!buildParam.isExternalLogin() && !hideParttime) {
            HrmIntegrationStatusButtonData statusButton = new HrmIntegrationStatusButtonData();
            statusButton.setKey("containsPartTimeEmployee");
            statusButton.setDefaultStatus(partTimeDefaultShow);
            statusButton.setTitle(Lists.newArrayList(
                    SystemEnv.getHtmlLabelName(228479L, "隐藏兼职身份"),//点击效果文案
                    SystemEnv.getHtmlLabelName(228478L, "显示兼职身份")//点击效果文案
            ));
            statusButton.setIcon(Lists.newArrayList(
                    "Icon-Show-part-time",
                    "Icon-Do-not-show-part-time-jobs"
            ));
            emptyTab.setStatusButtons(Lists.newArrayList(statusButton));
        }
        weaBrowserBaseBean.setTabs(tabs);
        weaBrowserBaseBean.setEmptyTabProps(emptyTab);
        weaBrowserBaseBean.setHasAdvanceSearch(true);
        weaBrowserBaseBean.setQuickSearchName("username");
        // The same placeholder string goes on the base bean and into the advanced search props.
        String quickSearchPlaceHolder = loadQuickSearchPlaceHolder(tenantKey, employeeId);
        weaBrowserBaseBean.setQuickSearchPlaceHolder(quickSearchPlaceHolder);

        // 不显示快捷搜索设置
        weaBrowserBaseBean.setDisableQuickSearchSetting(true);

        Map<String, Object> browserSearchAdvancedProp = new HashMap<>(16);
        browserSearchAdvancedProp.put("enableAssociativeSearch", true);
        browserSearchAdvancedProp.put("disableQuickSearchSetting", true);
        browserSearchAdvancedProp.put("quickSearchPlaceHolder", quickSearchPlaceHolder);
        weaBrowserBaseBean.setBrowserSearchAdvancedProps(browserSearchAdvancedProp);

        // needRange sits in a separate panel props map on PC, while mobile puts it into the
        // advanced search props.
        Map<String, Object> browserSearchAdvancedPanelProp = new HashMap<>(16);
        browserSearchAdvancedPanelProp.put("needRange", true);
        weaBrowserBaseBean.setBrowserSearchAdvancedPanelProps(browserSearchAdvancedPanelProp);
        // Dialog title comes from a translated label with its fallback text; the icon, colour and
        // a width of 800 are fixed.
        Map<String, Object> browserDialogProps = new HashMap<>();
        browserDialogProps.put("title", SystemEnv.getHtmlLabelName(63156L, "选择人员"));
        browserDialogProps.put("icon", "Icon-Organization-Center-Authority-o");
        browserDialogProps
                .put("iconBgcolor", "#4ba9f2");
        browserDialogProps
                .put("width", 800);
        weaBrowserBaseBean.setBrowserDialogProps(browserDialogProps);
        // 外部人员登录，隐藏创建群组
        if (!buildParam.isExternalLogin()) {
            Map<String, Object> browserExtraButtonProps = new HashMap<>();
            Map<String, Object> extraDialogProps = new HashMap<>();
            extraDialogProps.put("app", "@weapp/hrm");
            extraDialogProps.put("compName", "CreateGroupDialog");
            extraDialogProps.put("tabKeys", tabs.stream().map(WeaBrowserTabBean::getId).collect(Collectors.toList()));
            browserExtraButtonProps.put("dialog", extraDialogProps);
            browserExtraButtonProps.put("position", "inSelectedPanel");
            browserExtraButtonProps.put("content", SystemEnv.getHtmlLabelName(69063L, "创建群组"));
            weaBrowserBaseBean.setExtraButtons(browserExtraButtonProps);
        }
        weaBrowserBaseBean.setHasAdvanceSearch(true);
        weaBrowserBaseBean.setSearchAtTab("5");
        // May be null when no personal setting matched and no config is flagged default.
        weaBrowserBaseBean.setDefaultTab(defaultTab);

        // The personal settings button opens HrmBrowserSettingCom from @weapp/hrm.
        Map<String, String> dialogMap = ImmutableMapUtil.of("app", "@weapp/hrm",
                "compName", "HrmBrowserSettingCom");
        weaBrowserBaseBean.setDialogButtons(ImmutableMapUtil.of("content", SystemEnv.getHtmlLabelName(81987L, "个人设置"),
                "icon", "Icon-Preferences", "dialog", dialogMap));

        // The bean is wrapped in a result object through its chained setter.
        BuildPcPropsResult result = new BuildPcPropsResult().setWeaBrowserBaseBean(weaBrowserBaseBean);
        return result;
    }


    /**
     * Appends the no-account toggle. Its default state comes from the defaultStatus entry of param
     * and falls back to false when that entry is absent; the cast requires a Boolean value. It
     * reuses the part-time icon pair.
     */
    private static void addNoAccountBtn(List<Object> statusBtnList, Map<String, Object> param) {
        boolean defalutStatus = false;

        if (param.get("defaultStatus") != null) {
            defalutStatus = (boolean) param.get("defaultStatus");
        }

        HrmIntegrationStatusButtonData statusButton02 = new HrmIntegrationStatusButtonData();
        statusButton02.setKey("containsNoneAccount");
        statusButton02.setDefaultStatus(defalutStatus);
        statusButton02.setTitle(Lists.newArrayList(
                SystemEnv.getHtmlLabelName(251469L, "隐藏在职无账号人员"),//点击效果文案
                SystemEnv.getHtmlLabelName(251470L, "显示在职无账号人员")//点击效果文案
        ));
        statusButton02.setIcon(Lists.newArrayList(
                "Icon-Show-part-time",
                "Icon-Do-not-show-part-time-jobs"
        ));
        statusButton02.setAffectLeft(true);
        statusBtnList.add(statusButton02);
    }

    @Deprecated
    private static void addNoAccountBtn(List<Object> statusBtnList) {
    }

    /**
     * 构建快速搜索框的placeholder
     *
     * @param tenantKey
     * @param employeeId
     * @return
     */
    public String loadQuickSearchPlaceHolder(String tenantKey, Long employeeId) {
        // The employee's language id selects the translation of every label in the placeholder.
        int langId = I18nLanguageUtil.getLangId(employeeId);
        List<HrmField> fieldList = hrmFieldService.listEmployee(tenantKey);
        // Only fields whose dataUsed is 1 can contribute a label.
        fieldList = fieldList.stream().filter(field -> field.getDataUsed() == 1).collect(Collectors.toList());

        // 默认快捷搜索字段
        List<String> quickMatchFieldCodeList = Arrays.asList("username", "alias", "job_num", "email", "mobile", "telephone");
        // A LinkedHashMap keeps the fixed order of the code list, not the order of the field list.
        // A code with no matching enabled field is simply absent.
        Map<String, String> quickFilterFieldMap = new LinkedHashMap<>();
        List<HrmField> finalFieldList = fieldList;
        quickMatchFieldCodeList.forEach(fieldCode -> {
            // Field names match case-insensitively and the first match wins. The value stored is
            // the translated label, with the field's own name as fallback.
            finalFieldList.stream().filter(hrmField -> fieldCode.equalsIgnoreCase(hrmField.getFieldname())).findFirst()
                    .ifPresent(field -> quickFilterFieldMap.put(fieldCode, SystemEnv.getHtmlLabelName(field.getNameLabelid(), langId, tenantKey, field.getName())));
        });

        List<String> quickFilterFieldList = new ArrayList<>(8);
        // If fetching the encryption configs fails, every matched label is used, so the
        // placeholder still lists all fields.
        try {
            EncryptFieldConfigQO encryptFieldConfigQO = new EncryptFieldConfigQO();
            encryptFieldConfigQO.setTenantKey(tenantKey);
            encryptFieldConfigQO.setMouldCode(Collections.singletonList("HRM"));
            encryptFieldConfigQO.setEnableEncrypt(true);
            List<EncryptFieldConfig> encryptFieldList = encryptFieldConfigsService.getEncryptFieldConfigs(encryptFieldConfigQO);
            if (CollectionUtil.isNotEmpty(encryptFieldList)) {
                // Encrypted configs are compared with the translated label, not the field code,
                // ignoring case. A field is dropped only when its configured name equals the label
                // shown.
                quickFilterFieldMap.forEach((fieldCode, fieldName) -> {
                    if (encryptFieldList.stream().noneMatch(encryptField -> encryptField.getFieldName().equalsIgnoreCase(fieldName))) {
                        quickFilterFieldList.add(fieldName);
                    }
                });
            } else {
                quickFilterFieldList.addAll(quickFilterFieldMap.values());
            }
        } catch (Exception e) {
            log.error("过滤加密字段失败：{}", e.getMessage());
            quickFilterFieldList.addAll(quickFilterFieldMap.values());
        }

        // The initials and full-pinyin hints are inserted right after the first label, or at the
        // start when none survived. For example, [Name, Job no] becomes [Name, 首字母, 全拼, Job no].
        int addIdx = CollectionUtil.isEmpty(quickFilterFieldList) ? 0 : 1;
        quickFilterFieldList.add(addIdx, SystemEnv.getHtmlLabelName(217060L, langId, tenantKey, "首字母"));
        quickFilterFieldList.add(addIdx + 1, SystemEnv.getHtmlLabelName(217061L, langId, tenantKey, "全拼"));

        // Every entry is lowercased, joined with "/" and substituted for $s in the template label.
        // For example, [Name, 首字母, 全拼] yields 请输入name/首字母/全拼.
        return SystemEnv.getHtmlLabelName(204416L, langId, tenantKey, "请输入$s")
                .replaceAll("\\$s", quickFilterFieldList.stream().map(String::toLowerCase).collect(Collectors.joining("/")));
    }


    /**
     * 构建快速搜索框的placeholder
     *
     * @param tenantKey
     * @param employeeId
     * @param quickMatchFieldCodeList
     * @return
     */
    public String loadQuickSearchPlaceHolder(String tenantKey, Long employeeId, List<String> quickMatchFieldCodeList) {
        // Works like the two-argument version with three differences. The caller may pass the
        // field codes, where null means the same six defaults. Labels come from
        // getNameLabelidLong. The initials and pinyin hints are added only when username is among
        // the codes.
        int langId = I18nLanguageUtil.getLangId(employeeId);
        List<HrmField> fieldList = hrmFieldService.listEmployee(tenantKey);
        fieldList = fieldList.stream().filter(field -> field.getDataUsed() == 1).collect(Collectors.toList());

        // 默认快捷搜索字段
        if (quickMatchFieldCodeList == null) {
            quickMatchFieldCodeList = Arrays.asList("username", "alias", "job_num", "email", "mobile", "telephone");
        }
        Map<String, String> quickFilterFieldMap = new LinkedHashMap<>();
        List<HrmField> finalFieldList = fieldList;
        quickMatchFieldCodeList.forEach(fieldCode -> {
            finalFieldList.stream().filter(hrmField -> fieldCode.equalsIgnoreCase(hrmField.getFieldname())).findFirst()
                .ifPresent(field -> quickFilterFieldMap.put(fieldCode, SystemEnv.getHtmlLabelName(field.getNameLabelidLong(), langId, tenantKey, field.getName())));
        });

        List<String> quickFilterFieldList = new ArrayList<>(8);
        try {
            EncryptFieldConfigQO encryptFieldConfigQO = new EncryptFieldConfigQO();
            encryptFieldConfigQO.setTenantKey(tenantKey);
            encryptFieldConfigQO.setMouldCode(Collections.singletonList("HRM"));
            encryptFieldConfigQO.setEnableEncrypt(true);
            List<EncryptFieldConfig> encryptFieldList = encryptFieldConfigsService.getEncryptFieldConfigs(encryptFieldConfigQO);
            if (CollectionUtil.isNotEmpty(encryptFieldList)) {
                quickFilterFieldMap.forEach((fieldCode, fieldName) -> {
                    if (encryptFieldList.stream().noneMatch(encryptField -> encryptField.getFieldName().equalsIgnoreCase(fieldName))) {
                        quickFilterFieldList.add(fieldName);
                    }
                });
            } else {
                quickFilterFieldList.addAll(quickFilterFieldMap.values());
            }
        } catch (Exception e) {
            log.error("过滤加密字段失败：{}", e.getMessage());
            quickFilterFieldList.addAll(quickFilterFieldMap.values());
        }

        int addIdx = CollectionUtil.isEmpty(quickFilterFieldList) ? 0 : 1;
        // This contains check is case-sensitive, unlike the field matching above, so only the
        // lowercase code "username" triggers the hints.
        if (quickMatchFieldCodeList.contains("username")) {
            quickFilterFieldList.add(addIdx, SystemEnv.getHtmlLabelName(217060L, langId, tenantKey, "首字母"));
            quickFilterFieldList.add(addIdx + 1, SystemEnv.getHtmlLabelName(217061L, langId, tenantKey, "全拼"));
        }

        return SystemEnv.getHtmlLabelName(204416L, langId, tenantKey, "请输入$s")
            .replaceAll("\\$s", quickFilterFieldList.stream().map(String::toLowerCase).collect(Collectors.joining("/")));
    }

    /**
     * 获取需要展示的tab
     *
     * @param tenantKey
     * @param employeeId
     * @param params
     * @return
     */
    private List<HrmBtResourceConfigDto> buildPcShowTabConfigList(String tenantKey, Long employeeId, Map<String, Object> params) {
        // Each hide flag is on only for the exact string "1".
        boolean hideExternal = "1".equals(Objects.toString(params.get("hideExternal"), ""));
        boolean hideFriend = "1".equals(Objects.toString(params.get("hideFriend"), ""));
        // showTabs, when non-empty, is a JSON array of btCodes that replaces each config's own
        // btShow flag. Text that is not a JSON array makes JSON.parseArray throw.
        String showTabs = Util.null2String(params.get("showTabs"));
        JSONArray jsonArray;
        if (showTabs.length() > 0) {
            jsonArray = JSON.parseArray(showTabs);
        } else {
            jsonArray = null;
        }
        List<HrmBtResourceConfigDto> tabConfigList = loadBtConfigList(tenantKey, employeeId, params);
        // 一体化选项卡加载tab
        boolean isBrowserFilter = Optional.ofNullable(ServletUriComponentsBuilder.fromCurrentRequestUri().toUriString())
                .orElse("").contains("getTabLayout");
        // 选项卡内容内返回外启选项卡id
        Object enableTabIdListObj = params.get("enableTabIds");
        // enableTabIds is used only when it is a List. Its entries are compared with pcCode, not
        // btCode.
        List<String> enableTabIdList = enableTabIdListObj instanceof List ? (List<String>) enableTabIdListObj : null;

        // fromCurrentRequestUri needs a servlet request bound to the current thread. The filter
        // keeps the list order of loadBtConfigList, and its result is a new list that buildPcProps
        // goes on to extend and reorder.
        List<HrmBtResourceConfigDto> showTabConfigList = tabConfigList
                .stream()
                .filter(configDto -> {

                    // When the request URI contains getTabLayout, every system tab passes
                    // regardless of showTabs, btShow or the hide flags. Custom tabs still follow
                    // the normal rules.
                    boolean isSysSet = HrmBtType.sys.name().equals(configDto.getBtType());
                    // 一体化列表多维度标签tab
                    if (isBrowserFilter && isSysSet) {
                        return true;
                    }
                    String btCode = configDto.getBtCode();

                    boolean tabShow;
                    // An explicit showTabs list decides visibility on its own. Only without it is
                    // enableTabIds consulted, and then only to re-enable a system tab hidden by
                    // btShow.
                    if (jsonArray != null) {
                        tabShow = jsonArray.contains(btCode);
                    } else {
                        tabShow = configDto.isBtShow();
                        // 如果没有显示 但与选项卡内容内返回外启选项卡配置冲突
                        if (!tabShow && isSysSet && enableTabIdList != null && enableTabIdList.contains(configDto.getPcCode())) {
                            tabShow = true;
                        }
                    }
                    // The hide flags override the earlier decision for the external and friend
                    // tabs, whichever way that decision was reached.
                    if (tabShow && ((btCode.equals(HrmBtResourceSysSet.external.name()) && hideExternal) || (btCode.equals(HrmBtResourceSysSet.friend.name()) && hideFriend))) {
                        tabShow = false;
                    }
                    return tabShow;
                }).collect(Collectors.toList());
        return showTabConfigList;
    }

    /**
     * With an hrmBtPreview value, the configs are built from it by writing it to JSON and parsing
     * it back into remote DTOs, which are then converted. Their names are then translated under
     * the btResource.customName key, looked up by id. Otherwise the tenant's stored configs for
     * this employee are loaded. A preview that parses to nothing yields an empty list.
     */
    public List<HrmBtResourceConfigDto> loadBtConfigList(String tenantKey, Long employeeId, Map<String, Object> params) {
        List<HrmBtResourceConfigDto> tabConfigList = Collections.emptyList();
        Object hrmBtPreview = params.get("hrmBtPreview");
        if (hrmBtPreview != null) {
            // 模拟多语言场景加载客制化的配置
            List<HrmRemoteBtResourceConfigDto> configDtoList = JsonUtil.parseList(JsonUtil.toJsonString(hrmBtPreview), HrmRemoteBtResourceConfigDto.class);
            if (CollectionUtil.isNotEmpty(configDtoList)) {
                tabConfigList = configDtoList.stream().map(HrmRemoteBtResourceConfigDto::convertToConfigDto).collect(Collectors.toList());
                // 模拟多语言场景，加载客制tab名称
                HrmI18nUtil.batchCovertMultiLang(tabConfigList, I18nLanguageUtil.getLangId(employeeId), tenantKey,
                        "btResource.customName", HrmBtResourceConfigDto::getId, HrmBtResourceConfigDto::getBtName, HrmBtResourceConfigDto::setBtName, null);
            }
        } else {
            // 正常预置配置&客制化配置
            tabConfigList = hrmBtResourceUtil.getTabConfigList(tenantKey, employeeId);
        }
        return tabConfigList;
    }

    /**
     * Tenant and employee come from buildParam rather than the request context. buildParam is also
     * changed here, because the part-time default is written into it.
     */
    public BuildMobilePropsResult buildMobileProps(Map<String, Object> params, BuildMobilePropsParam buildParam) {
        Long employeeId = buildParam.employeeId;
        String tenantKey = buildParam.tenantKey;

        DimissionAuthReqDto reqDto = new DimissionAuthReqDto();
        reqDto.setTenantKey(tenantKey);
        reqDto.setCurrentEmployeeId(employeeId);

        HrmResourceBrowserBaseBeanWrapper weaBrowserBaseBean = new HrmResourceBrowserBaseBeanWrapper();
        weaBrowserBaseBean.setShowCheckStrictly(true);

        // Mobile keeps needRange in the same advanced props map, where PC uses a separate panel
        // map.
        String quickSearchPlaceHolder = loadQuickSearchPlaceHolder(tenantKey, employeeId);
        Map<String, Object> browserSearchAdvancedProp = new HashMap<>(16);
        browserSearchAdvancedProp.put("enableAssociativeSearch", true);
        browserSearchAdvancedProp.put("disableQuickSearchSetting", true);
        browserSearchAdvancedProp.put("quickSearchPlaceHolder", quickSearchPlaceHolder);
        browserSearchAdvancedProp.put("needRange", true);
        weaBrowserBaseBean.setBrowserSearchAdvancedProps(browserSearchAdvancedProp);

        // 构造列表页默认显示的tab列表
        List<HrmBtResourceConfigDto> showConfigDtoList = buildMobileShowTabList(tenantKey, employeeId, params);

        // 用户指定tab
        boolean ignoreShowCfg = "true".equalsIgnoreCase(Objects.toString(params.get("showAvailable"), "")) ||
                params.containsKey("hrmBtPreview");
        // As on PC, showAvailable or the presence of an hrmBtPreview key makes the personal
        // setting be ignored.
        HrmBrShowCfgCacheDto showCfg = buildParam.showCfg;
        String defaultTab = null;
        // A personal setting is accepted if it matches a top-level btCode or a child btCode inside
        // the "more" group. Mobile tab ids are btCodes, so the setting itself becomes defaultTab.
        if (!ignoreShowCfg && showCfg != null && StringUtils.isNotBlank(showCfg.getTab()) && !"DEFAULT".equals(showCfg.getTab())) {
            for (HrmBtResourceConfigDto configDto : showConfigDtoList) {
                if (showCfg.getTab().equals(configDto.getBtCode())) {
                    defaultTab = showCfg.getTab();
                    break;
                }
                if (CollectionUtil.isNotEmpty(configDto.getChildren()) && configDto.getChildren().stream().anyMatch(dto -> showCfg.getTab().equals(dto.getBtCode()))) {
                    defaultTab = showCfg.getTab();
                    break;
                }
            }
        }

        // Otherwise the first default-flagged config wins. Each top-level config is checked before
        // its own children, in list order.
        if (StringUtils.isBlank(defaultTab)) {
            for (HrmBtResourceConfigDto configDto : showConfigDtoList) {
                if (configDto.isBtDefault()) {
                    defaultTab = configDto.getBtCode();
                    break;
                }
                if (CollectionUtil.isNotEmpty(configDto.getChildren())) {
                    HrmBtResourceConfigDto defaultTabConfig = configDto.getChildren()
                            .stream()
                            .filter(HrmBtResourceConfigDto::isBtDefault)
                            .findFirst()
                            .orElse(null);
                    if (defaultTabConfig != null) {
                        defaultTab = defaultTabConfig.getBtCode();
                        break;
                    }
                }
            }
        }
        // Menu-style tabs are kept only when the default is blank or recently and a recently tab
        // exists. In every other case isMenuTab is set to false.
        if ((StringUtils.isBlank(defaultTab) || HrmBtResourceSysSet.recently.name().equals(defaultTab))
                && showConfigDtoList.stream().anyMatch(configDto -> HrmBtResourceSysSet.recently.name().equals(configDto.getBtCode()))) {
            // 默认选中「最近选择」tab时保留菜单式tab
        } else {
            weaBrowserBaseBean.setIsMenuTab(false);
        }
        if (StringUtils.isNotBlank(defaultTab)) {
            weaBrowserBaseBean.setDefaultTab(defaultTab);
        }

        // 兼职身份按钮的默认状态
        boolean ignoreAllCfg = hrmEmployeeBrowserUtil.ignoreAllCfg(params, tenantKey);
        // The part-time default is stored on buildParam so that each recursive tab build reads it
        // instead of recomputing it.
        boolean parttimeDefaultShow = hrmEmployeeBrowserUtil.parttimeDefaultShow(tenantKey, buildParam.showCfg, ignoreAllCfg);
        buildParam.setPartTimeDefaultShow(parttimeDefaultShow);

        // showAccount is passed as false; it is only forwarded through the recursion.
        List<WeaBrowserTabBean> tabBeanList = showConfigDtoList.stream()
                .map(configDto -> buildMobileTabBean(params, false, configDto, buildParam))
                .collect(Collectors.toList());

        weaBrowserBaseBean.setQuickSearchPlaceHolder(quickSearchPlaceHolder);
        weaBrowserBaseBean.setTabs(tabBeanList);
        weaBrowserBaseBean.setHasAdvanceSearch(true);
        weaBrowserBaseBean.setSearchAtTab("all");
        weaBrowserBaseBean.setBrowserDialogProps(Collections.singletonMap("title", SystemEnv.getHtmlLabelName(63156L, "选择人员")));

        BuildMobilePropsResult result = new BuildMobilePropsResult().setWeaBrowserBaseBean(weaBrowserBaseBean);
        return result;
    }

    /**
     * 构造mobile tab
     *
     * @param params
     * @param showAccount
     * @param configDto
     * @return
     */
    private WeaBrowserTabBean buildMobileTabBean(Map<String, Object> params, boolean showAccount, HrmBtResourceConfigDto configDto, BuildMobilePropsParam buildParam) {
        // Builds one mobile tab. A config with children becomes a group whose children are built
        // recursively with the same arguments; a config without children becomes a leaf with its
        // own browser props.
        String tenantKey = buildParam.tenantKey;
        Long employeeId = buildParam.employeeId;
        HrmBrShowCfgCacheDto showCfg = buildParam.showCfg;

        // ignoreAllCfg is recomputed for every tab, children included, unlike PC where it is
        // computed once.
        boolean ignoreAllCfg = hrmEmployeeBrowserUtil.ignoreAllCfg(params, tenantKey);
        boolean hideParttime = "true".equalsIgnoreCase(Objects.toString(params.get("hideParttime")));

        // The tab id is btCode, which matches the defaultTab chosen in buildMobileProps.
        WeaBrowserTabBeanWapper tabBean = new WeaBrowserTabBeanWapper(configDto.getBtCode(), configDto.getBtName());
        tabBean.setColor(configDto.getBtIconColor());
        tabBean.setIcon(configDto.getBtIcon());
        // A tab counts as custom when its btCode parses as a number, since system tabs carry enum
        // names as btCode.
        tabBean.setCustom(NumberUtils.isCreatable(configDto.getBtCode()));
        tabBean.setDefaultShow(configDto.isBtShow());

        // 隐藏最近选择
        if (HrmBtResourceSysSet.recently.name().equals(configDto.getBtCode()) ||
                (HrmBtResourceSysSet.all.name().equals(configDto.getBtCode()) && !configDto.isBtShow())) {
            // On mobile the recently tab is always flagged hidden. The "all" tab is flagged hidden
            // unless btShow is true, as it is after a showAvailable promotion.
            tabBean.setHide(true);
        }

        if (CollectionUtil.isEmpty(configDto.getChildren())) {
            WeaBrowserBaseBean browserProps = new WeaBrowserBaseBean();
            browserProps.setShowCheckStrictly(true);

            browserProps.setHasAdvanceSearch(true);

            // cmd is the btCode for every leaf, custom or system.
            browserProps.setDataParams(Collections.singletonMap("cmd", configDto.getBtCode()));
            browserProps.setQuickSearchName("keywords");
            browserProps.setDisabledTabCache(false);

            if (HrmBtResourceSysSet.channel.name().equals(configDto.getBtCode()) || HrmBtResourceSysSet.friend.name().equals(configDto.getBtCode())) {
                // Channel and friend leaves turn off strict checking and tab cache and use the
                // /api/app endpoints, where PC does this only for friend and uses /api/hrm.
                browserProps.setShowCheckStrictly(false);
                // 禁用 tab 缓存
                browserProps.setDisabledTabCache(true);
                browserProps.setDataURL("/api/app/hrm/common/browser/data/{type}");//数据(分页数据)
                browserProps.setCountURL("/api/app/hrm/common/browser/count/{type}");//数据总条数（用于分页）
                browserProps.setDestURL("/api/app/hrm/common/browser/destData/{type}");//选中数据
                browserProps.setConditionURL("/api/app/hrm/common/browser/condition/{type}");//搜索筛选项
                browserProps.setCompleteURL("/api/app/hrm/common/browser/complete/{type}");//搜索框自动补全
                browserProps.setLeftDataURL("/api/app/hrm/common/browser/leftData/{type}");//获取第二种类型的数据
                browserProps.setPropURL("/api/app/hrm/common/browser/prop/{type}");//通过id获取属性
                browserProps.setHistoryURL("/api/app/hrm/common/browser/history/{type}");//我的历史选择
                browserProps.setAddDataURL("/api/app/hrm/common/browser/addData/{type}");//获取右侧需要默认加载的数据（比如外部浏览框数据）
            }

            // The teams tree hides its root node through hideRoot, reusing any tree props map that
            // is already present.
            if (HrmBtResourceSysSet.teams.name().equals(configDto.getBtCode())) {
                // 隐藏虚根节点
                Map<String, Object> browserTreeProps = new HashMap<>();
                if (browserProps.getBrowserTreeProps() != null) {
                    browserTreeProps = (Map<String, Object>) browserProps.getBrowserTreeProps();
                }
                browserTreeProps.put("hideRoot", true);
                browserProps.setBrowserTreeProps(browserTreeProps);
            }
            List<Object> statusBtnList = new ArrayList<>();
            browserProps.setStatusButtons(statusBtnList);
            if (!HrmBtResourceSysSet.friend.name().equals(configDto.getBtCode()) && !HrmBtResourceSysSet.external.name().equals(configDto.getBtCode())) {
                // The no-account default is evaluated for each leaf, with the same arguments each
                // time.
                boolean noneAccountDefaultShow = hrmEmployeeBrowserUtil.noneAccountDefaultShow(tenantKey, employeeId, showCfg, Collections.emptyMap(), ignoreAllCfg);
                HrmIntegrationStatusButtonData statusButton = new HrmIntegrationStatusButtonData();
                statusButton.setKey("containsNoneAccount");
                statusButton.setDefaultStatus(noneAccountDefaultShow);
                statusButton.setTitle(Lists.newArrayList(
                        SystemEnv.getHtmlLabelName(251469L, "隐藏在职无账号人员"),//点击效果文案
                        SystemEnv.getHtmlLabelName(251470L, "显示在职无账号人员")//点击效果文案
                ));
                statusButton.setIcon(Lists.newArrayList(
                        "Icon-Show-part-time",
                        "Icon-Do-not-show-part-time-jobs"
                ));
                statusBtnList.add(statusButton);
            }
            // The set of tabs that can get the part-time toggle matches PC, but no external-login
            // check is applied on mobile.
            if ((HrmBtResourceSysSet.teams.name().equals(configDto.getBtCode())
                    || HrmBtResourceSysSet.all.name().equals(configDto.getBtCode())
                    || HrmBtResourceSysSet.recently.name().equals(configDto.getBtCode())
                    || HrmBtResourceSysSet.department.name().equals(configDto.getBtCode())
                    || HrmBtResourceSysSet.myfollow.name().equals(configDto.getBtCode())
                    || HrmBtResourceSysSet.mySubordinate.name().equals(configDto.getBtCode()))
                    && !hideParttime
            ) {
                // 如果参数未传递，或者传递的值不为false(有可能为null)就显示，仅当为false就隐藏兼职身份
                boolean isShowPartTime = !(Objects.toString(params.get("showPartTime"), "").length() > 0 && Boolean.FALSE.equals(params.get("showPartTime")));
                if (isShowPartTime) {
                    HrmIntegrationStatusButtonData statusButton = new HrmIntegrationStatusButtonData();
                    statusButton.setKey("containsPartTimeEmployee");
                    // Reads the flag that buildMobileProps stored; when this method runs without
                    // that step, the field keeps its false default.
                    statusButton.setDefaultStatus(buildParam.isPartTimeDefaultShow());
                    statusButton.setTitle(Lists.newArrayList(
                            SystemEnv.getHtmlLabelName(228479L, "隐藏兼职身份"),//点击效果文案
                            SystemEnv.getHtmlLabelName(228478L, "显示兼职身份")//点击效果文案
                    ));
                    statusButton.setIcon(Lists.newArrayList(
                            "Icon-Show-part-time",
                            "Icon-Do-not-show-part-time-jobs"
                    ));
                    statusBtnList.add(statusButton);
                }
            }
            // Only teams leaves start with strict checking off; every other leaf starts with it
            // on, whereas every PC tab starts with it off.
            if (HrmBtResourceSysSet.teams.name().equals(configDto.getBtCode())) {
                browserProps.setDefaultCheckStrictly(false);
            } else {
                browserProps.setDefaultCheckStrictly(true);
            }
            tabBean.setBrowserProps(browserProps);
        } else {
            // Children are built in their stored order, and a child that has children of its own
            // is turned into a nested group.
            tabBean.setChildren(configDto.getChildren()
                    .stream()
                    .map(childConfigDto -> buildMobileTabBean(params, showAccount, childConfigDto, buildParam))
                    .collect(Collectors.toList()));
        }
        return tabBean;
    }

    @Deprecated
    public WeaBrowserTabBean buildMobileTabBean(Map<String, Object> params, boolean showAccount, HrmBtResourceConfigDto configDto) {
        return null;
    }

    public List<HrmBtResourceConfigDto> buildMobileShowTabList(String tenantKey, Long employeeId, Map<String, Object> params) {
        boolean hideExternal = "1".equals(Objects.toString(params.get("hideExternal"), ""));
        boolean hideFriend = "1".equals(Objects.toString(params.get("hideFriend"), ""));
        String showTabs = Util.null2String(params.get("showTabs"));
        JSONArray jsonArray = null;
        if (showTabs.length() > 0) {
            jsonArray = JSON.parseArray(showTabs);
        }
        List<HrmBtResourceConfigDto> tabConfigList = loadBtConfigList(tenantKey, employeeId, params);
        List<HrmBtResourceConfigDto> showTabConfigDtoList = new ArrayList<>();
        // Unlike PC, showTabs on mobile keeps at most one tab: "all" if it is listed, else
        // mySubordinate if that is listed, else none. Any other codes in the array are ignored.
        if (jsonArray != null) {
            if (jsonArray.contains(HrmBtResourceSysSet.all.name())) {
                showTabConfigDtoList = tabConfigList.stream().filter(configDto -> HrmBtResourceSysSet.all.name().equals(configDto.getBtCode())).collect(Collectors.toList());
            } else if (jsonArray.contains(HrmBtResourceSysSet.mySubordinate.name())) {
                showTabConfigDtoList = tabConfigList.stream().filter(configDto -> HrmBtResourceSysSet.mySubordinate.name().equals(configDto.getBtCode())).collect(Collectors.toList());
            }
        } else {
            // 选项卡内容内返回外启选项卡id
            Object enableTabIdListObj = params.get("enableTabIds");
            List<String> enableTabIdList = enableTabIdListObj instanceof List ? (List<String>) enableTabIdListObj : null;

            // Without showTabs, a config is kept when btShow is true, or when it is a system tab
            // whose pcCode is in enableTabIds.
            showTabConfigDtoList = tabConfigList.stream().filter(configDto -> {
                if (configDto.isBtShow()) {
                    return true;
                }

                boolean isSysSet = HrmBtType.sys.name().equals(configDto.getBtType());

                if (isSysSet && enableTabIdList != null && enableTabIdList.contains(configDto.getPcCode())) {
                    return true;
                }

                return false;
            }).collect(Collectors.toList());
        }
        // The hide flags apply after either path, so they also remove tabs that showTabs or
        // enableTabIds selected.
        if (hideExternal) {
            showTabConfigDtoList = showTabConfigDtoList.stream().filter(configDto -> !HrmBtResourceSysSet.external.name().equals(configDto.getBtCode())).collect(Collectors.toList());
        }
        if (hideFriend) {
            showTabConfigDtoList = showTabConfigDtoList.stream().filter(configDto -> !HrmBtResourceSysSet.friend.name().equals(configDto.getBtCode())).collect(Collectors.toList());
        }


        // 可选人员tab
        if (showTabConfigDtoList.stream().noneMatch(config -> HrmBtResourceSysSet.all.name().equals(config.getBtCode()))) {
            // Added whenever no "all" tab survived. For example, showTabs ["teams"] filters
            // everything out, leaving only this hidden "all" tab.
            HrmBtResourceSysSet sysSet = HrmBtResourceSysSet.all;
            showTabConfigDtoList.add(
                    new HrmBtResourceConfigDto()
                            .setId(Long.parseLong(sysSet.code))
                            .setPcCode(sysSet.code)
                            .setBtCode(sysSet.name())
                            .setBtName("")
                            .setBtType(HrmBtType.sys.name())
                            .setBtShow(false)
                            .setBtIcon(sysSet.icon)
                            .setBtIconColor(sysSet.iconColor)
            );
        }

        // 需要时显示【可选人员】tab
        boolean showAvailable = "true".equalsIgnoreCase(Objects.toString(params.get("showAvailable"), ""));
        // Same promotion as on PC: every default flag is cleared, then "all" is shown, renamed,
        // made default and swapped to index 0.
        if (showAvailable) {
            // 取消其他tab的默认选中
            showTabConfigDtoList.forEach(config -> config.setBtDefault(false));
            HrmBtResourceConfigDto allConfigDto = showTabConfigDtoList
                    .stream()
                    .filter(config -> HrmBtResourceSysSet.all.name().equals(config.getBtCode()))
                    .findFirst()
                    .get();
            allConfigDto.setBtShow(true);
            allConfigDto.setBtName(SystemEnv.getHtmlLabelName(235078L, "可选人员"));
            allConfigDto.setBtDefault(true);
            // 将可选人员置于第一顺序位置
            Collections.swap(showTabConfigDtoList, showTabConfigDtoList.indexOf(allConfigDto), 0);
        }

        List<HrmBtResourceConfigDto> finalShowConfigDtoList = new ArrayList<>(showTabConfigDtoList.size());

        // 「最近选择」tab置于首位，其余超过3个的放入「更多」
        for (HrmBtResourceConfigDto configDto : showTabConfigDtoList) {
            // Only the first recently config is put at the front of the final list.
            if (HrmBtResourceSysSet.recently.name().equals(configDto.getBtCode())) {
                finalShowConfigDtoList.add(configDto);
                break;
            }
        }
        // Every recently config is removed from the remaining tabs, so none is repeated.
        List<HrmBtResourceConfigDto> withoutRecentlyConfigDtoList = showTabConfigDtoList
                .stream()
                .filter(configDto -> !HrmBtResourceSysSet.recently.name().equals(configDto.getBtCode()))
                .collect(Collectors.toList());
        // With more than three other tabs, the first three stay top-level and a "more" group is
        // inserted as the fourth. The rest become its children. For example, recently plus [all,
        // teams, dept, follow, sub] gives [recently, all, teams, dept, more{follow, sub}].
        if (withoutRecentlyConfigDtoList.size() > 3) {
            HrmBtResourceConfigDto moreConfigDto = generateMobileMoreConfig(tenantKey, employeeId);
            for (int i = 0; i < withoutRecentlyConfigDtoList.size(); i++) {
                HrmBtResourceConfigDto configDto = withoutRecentlyConfigDtoList.get(i);
                if (i < 3) {
                    finalShowConfigDtoList.add(configDto);
                } else {
                    if (i == 3) {
                        finalShowConfigDtoList.add(moreConfigDto);
                    }
                    // Appends to the child list that generateMobileMoreConfig created as a mutable
                    // ArrayList.
                    moreConfigDto.getChildren().add(configDto);
                }
            }
        } else {
            // Three or fewer tabs are appended in order, with no group.
            finalShowConfigDtoList.addAll(withoutRecentlyConfigDtoList);
        }

        return finalShowConfigDtoList;
    }

    /**
     * Finds the entry of the hrmBtPreview list of maps whose btCode equals the given code. Returns
     * null for a null map, a blank code, an empty list or no match. Also returns null for any
     * exception while reading the entries, such as a failed cast, which is logged.
     */
    private LinkedHashMap<String, Object> hrmBtPreview(Map<String, Object> param, String btCode) {
        if (param == null || StringUtils.isBlank(btCode)) {
            return null;
        }
        try {
            List<LinkedHashMap<String, Object>> hrmBtPreviews = (List<LinkedHashMap<String, Object>>) param.get("hrmBtPreview");
            if (CollectionUtils.isEmpty(hrmBtPreviews)) {
                return null;
            }
            return hrmBtPreviews.stream()
                    .filter(map -> StringUtils.equals((String) map.get("btCode"), btCode))
                    .findFirst()
                    .orElse(null);
        } catch (Exception e) {
            log.error("HrmBrowserEmployeePropsUtil.hrmBtPreview exception:", e);
            return null;
        }
    }

    /**
     * 构造移动端「更多」TAB DTO
     *
     * @param tenantKey
     * @param employeeId
     * @return
     */
    private static HrmBtResourceConfigDto generateMobileMoreConfig(String tenantKey, Long employeeId) {
        // The "more" group carries only a code, a translated name, an icon, a colour and an empty
        // mutable child list. It has no id, pcCode or btType; buildMobileShowTabList fills its
        // children.
        return new HrmBtResourceConfigDto()
                .setBtCode("more")
                .setBtName(SystemEnv.getHtmlLabelName(72L, I18nLanguageUtil.getLangId(employeeId), tenantKey, "更多"))
                .setBtIcon("Icon-more-o")
                .setBtIconColor("#FFCD50")
                .setChildren(new ArrayList<>(16));
    }

    @Deprecated
    private static HrmBtResourceConfigDto generateMobileMoreConfig() {
        return null;
    }

    /**
     * Input for buildPcProps. showCfg is the user's personal setting and may be null.
     * externalLogin removes the part-time toggles and the create-group button.
     */
    @Data
    @Accessors(chain = true)
    public static class BuildPcPropsParam {
        private HrmBrShowCfgCacheDto showCfg;
        private boolean externalLogin;
    }

    /**
     * Wraps the assembled PC bean; chained setters let it be built in one expression.
     */
    @Data
    @Accessors(chain = true)
    public static class BuildPcPropsResult {
        private WeaBrowserBaseBean weaBrowserBaseBean;
    }

    /**
     * Input for buildMobileProps. partTimeDefaultShow is written by buildMobileProps itself and
     * read by each tab build, so callers need not set it.
     */
    @Data
    @Accessors(chain = true)
    public static class BuildMobilePropsParam {
        private String tenantKey;
        private Long employeeId;
        private boolean partTimeDefaultShow = false;
        private HrmBrShowCfgCacheDto showCfg;
    }

    /**
     * Wraps the assembled mobile bean in the same way as the PC result.
     */
    @Data
    @Accessors(chain = true)
    public static class BuildMobilePropsResult {
        private WeaBrowserBaseBean weaBrowserBaseBean;
    }

}
