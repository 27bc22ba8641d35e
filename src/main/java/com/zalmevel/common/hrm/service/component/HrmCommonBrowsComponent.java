/*
 * Serves an employee picker: it turns the raw request parameter map into an HrmQueryParam for the
 * employee query, and builds the response map with the count, the data, the display template and
 * the tab options. loadParams is the main entry. It sets paging, sorting, keywords and account
 * flags, may write subordinate ids back into params as rangeIds, and then calls setFilterId.
 * setFilterId narrows one shared list of candidate ids through a fixed chain of filters and
 * finally adds SQL fragments from every registered filter processor. Many helpers find the current
 * tab the same way: the three subordinate tab types in cmd all count as "subordinate", and the
 * first tabsParam entry whose fromSource equals that value is used. The request map is changed as
 * it passes through: detachVisable and loadParams put filterInfos and rangeIds into it before
 * later steps read those keys.
 */
package com.zalmevel.common.hrm.service.component;

import cn.hutool.core.collection.CollectionUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.zalmevel.common.authority.annotation.ModuleType;
import com.zalmevel.common.authority.service.AuthDetachManager;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserFilterType;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserResourceFieldEnums;
import com.zalmevel.common.hrm.costant.enums.HrmFilterRelationEnum;
import com.zalmevel.common.hrm.domain.virtual.HrmEmployeeVirtualCondition;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserFilterIdsDto;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserFilterInfos;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserResourceFormFilterDto;
import com.zalmevel.common.hrm.dto.browser.HrmCommonTabType;
import com.zalmevel.common.hrm.dto.browser.custom.HrmBrFilterProcessorParam;
import com.zalmevel.common.hrm.dto.browser.custom.HrmBrFilterProcessorResult;
import com.zalmevel.common.hrm.dto.browser.ext.HrmCommonContent;
import com.zalmevel.common.hrm.dto.bt.resource.HrmBtResourceFilterDto;
import com.zalmevel.common.hrm.dto.bt.resource.param.HrmRemoteBtResourceFilterParam;
import com.zalmevel.common.hrm.dto.enums.browser.HrmBrowserSortDirection;
import com.zalmevel.common.hrm.dto.enums.browser.resource.HrmBrowserResourceSortType;
import com.zalmevel.common.hrm.dto.hrmconfigset.result.HrmCommonBsetInviteAccessResult;
import com.zalmevel.common.hrm.dto.share.HrmCommonShareType;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.entity.browser.custom.HrmBrowserField;
import com.zalmevel.common.hrm.entity.employee.HrmEmployeeVirtual;
import com.zalmevel.common.hrm.manage.share.HrmCommonShareHandler;
import com.zalmevel.common.hrm.remote.bt.HrmRemoteBtResourceService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.browser.custom.HrmBrowserResourceFilterProcessor;
import com.zalmevel.common.hrm.service.hrmconfigset.HrmCommonBsetService;
import com.zalmevel.common.hrm.service.virtual.HrmCommonCompanyVirtualPlusService;
import com.zalmevel.common.hrm.service.virtual.HrmCommonEmployeeVirtualPlusService;
import com.zalmevel.common.hrm.transformation.HrmEmpConvertUtil;
import com.zalmevel.common.hrm.transformation.dto.HrmEmpConvertParam;
import com.zalmevel.common.hrm.util.EmployeeBrowserThreadVar;
import com.zalmevel.common.hrm.util.HrmBrowserDataFilterUtil;
import com.zalmevel.common.hrm.util.HrmCommonBrowserUtil;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.JacksonUtils;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.browser.resource.HrmBrowserEmployeeSortUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class HrmCommonBrowsComponent {
    /**
     * Logger shared by all methods; failures caught in this class are logged and not rethrown.
     */
    private static final Logger log = LoggerFactory.getLogger(HrmCommonBrowsComponent.class);
    /**
     * Request key read by isMobile.
     */
    public static final String IS_MOBILE = "isMobile";

    @Autowired
    private HrmCommonBsetService hrmCommonBsetService;

    public static final List<String> filedList = Lists.newArrayList("username", "email", "mobile", "telephone", "sex", "personnel_status", "department", "superior", "sec_level", "position", "grade", "job_num", "hiredate", "pinyin");

    @Autowired
    private HrmBrowserDataFilterUtil hrmBrowserDataFilterUtil;

    @Autowired
    private HrmCommonEmployeeService hrmCommonEmployeeService;

    @Autowired
    private HrmCommonEmployeeVirtualPlusService hrmCommonEmployeeVirtualPlusService;

    @Autowired
    private AuthDetachManager authDetachManager;

    /**
     * Remote service that applies a numeric browser setting (sent in cmd) as an employee filter in
     * setFilterId.
     */
    @RpcReference
    private HrmRemoteBtResourceService hrmRemoteBtResourceService;

    /**
     * Filled with every injected bean that implements HrmBrowserResourceFilterProcessor;
     * setFilterId runs each one in list order as its last filtering step.
     */
    @Autowired
    private List<HrmBrowserResourceFilterProcessor> filterProcessorList;
    @Autowired
    private HrmBrowserEmployeeSortUtil hrmBrowserEmployeeSortUtil;

    @Autowired
    private HrmCommonCompanyVirtualPlusService hrmCommonCompanyVirtualPlusService;

    @Autowired
    private ComInfoCache comInfoCache;

    /**
     * Returns true only when params holds isMobile and its string form equals "true" in any case.
     * A Boolean TRUE and the text "TRUE" both qualify, while a null map or a missing key gives
     * false.
     */
    public boolean isMobile(Map<String, Object> params) {
        if (params == null) {
            return false;
        }
        // Objects.toString with an empty default makes a missing key compare as "" instead of
        // throwing.
        String isMobile = Objects.toString(params.get(IS_MOBILE), "");
        return StringUtils.equalsIgnoreCase(isMobile, "true");
    }

    /**
     * 其他属性
     *
     * @param dataMap
     */
    public void processExtData(String tenantKey, HashMap<String, Object> dataMap) {
        // 公共扩展参数
        Map<String, Object> addInfoMap = new HashMap<>(6);
        // 按钮名称：邀请
        addInfoMap.put("content", SystemEnv.getHtmlLabelName(10905L, "邀请"));
        // 弹窗
        addInfoMap.put("dialog", ImmutableMap.of(
                "app", "@weapp/profile",
                "compName", "SingleInviteDialogCom"
        ));
        // The add button entry carries a localized label and the dialog component the client
        // opens; it is always put, and enableAddData below carries whether inviting is allowed.
        dataMap.put("addInfo",addInfoMap);
        //邀请同事
        Map<String, Object>extendButtonMap=new HashMap<>(6);
        // A second button entry with an icon, a label and its own dialog component;
        // enableExtendButton holds its flag.
        extendButtonMap.put("icon", "Icon-add-to01");
        extendButtonMap.put("content", SystemEnv.getHtmlLabelName(27444L, "邀请同事"));
        extendButtonMap.put("dialog",ImmutableMap.of(
                "app","@weapp/layout",
                "compName","InviteDialogCom"
        ));
        dataMap.put("extendButton",extendButtonMap);

        // Stays false when the lookup throws, returns null or has a null access value, so every
        // failure turns both buttons off.
        boolean inviteEmpSupport=false;//人员邀请功能
        try {
            // Asks the configuration service whether inviting employees is permitted for the
            // current context.
            HrmCommonBsetInviteAccessResult result = hrmCommonBsetService.inviteAccess();
            if (result != null && result.getAccess() != null) {
                inviteEmpSupport = result.getAccess();
            }
        }catch (Exception e){
            // Only the message is logged, not the stack trace; the exception is swallowed so the
            // rest of the response is still built.
            log.error("扩展邀请参数失败,{}",e.getMessage());
        }
        // Both flags always get the same value taken from the invite access check.
        dataMap.put("enableAddData", inviteEmpSupport);
        dataMap.put("enableExtendButton", inviteEmpSupport);
    }
    /**
     * 处理快速搜索数据
     *
     * @param dataMap     数据源
     * @param employeeIds 已存在的人员
     * @param params      查询条件
     */
    public void handleQuickData(Map<String, Object> dataMap, List<SimpleEmployee> employeeIds, Map<String, Object> params) {
        // The whole body is guarded, so any exception (a bad cast of a params value, for example)
        // is only logged and dataMap gets no quickImportDetail key.
        try {
            Map<String, Object> quickImportDetail = new HashMap<>();
            List<Map<String, Object>> detailInfo = new ArrayList<>();
            // 不是快速导入时直接返回
            if (!"true".equalsIgnoreCase(Util.null2String(params.get("isQuickImport")))) {
                return;
            }
            // browserSelectedData wins over selectedData; when both are absent, or
            // quickImportTarget is absent, an empty list is used so the loops below still run.
            List<Map<String, Object>> selectedData = (List<Map<String, Object>>) params.get("browserSelectedData");
            List<String> quickImportTarget = (List<String>) params.get("quickImportTarget");
            if (selectedData == null) {
                selectedData = (List<Map<String, Object>>) params.get("selectedData");
            }
            if (selectedData == null) {
                selectedData = new ArrayList<>();
            }
            if (quickImportTarget == null) {
                quickImportTarget = new ArrayList<>();
            }
            Map<String, String> quickImportTargetMap = new HashMap<>();
            List<String> selectedListData = new ArrayList<>();

            int successNum = 0;
            int errorNum = 0;
            Date today = new Date();
            // The timestamp is formatted once, so every detail row from this call carries the same
            // operateTime.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentDate = sdf.format(today);

            // Maps each requested name to its position as text, which becomes the row id so the
            // client can restore the input order. A name listed twice keeps only its last index.
            for (int i = 0; i < quickImportTarget.size(); i++) {
                // 实际值 - 编号(排序)
                // 保存原有的顺序
                quickImportTargetMap.put(quickImportTarget.get(i), i + "");
            }
            // Each userid is cast to String, so a non-string value throws and the catch below
            // discards the whole report.
            for (Map<String, Object> selectInfo : selectedData) {
                selectedListData.add((String) selectInfo.get("userid"));
            }

            // Found employees are matched to the request by display name, while the
            // already-selected check uses the user id as text.
            for (SimpleEmployee employee : employeeIds) {
                String name = employee.getName();
                String id = employee.getUserId() + "";

                Map<String, Object> detailInfoMap = new HashMap<>();
                // A found employee whose name was not requested maps to "" and is skipped. Once a
                // name is handled it is removed, so a second employee with the same name is
                // skipped too.
                String quickImportTargetId = Util.null2String(quickImportTargetMap.get(name));
                //如果现在的名字再搜索的列表里面都找不到证明没有搜索到相关数据，忽略不计
                if (quickImportTargetId.length() == 0) {
                    continue;
                }
                detailInfoMap.put("id", quickImportTargetId);
                detailInfoMap.put("target", name);
                detailInfoMap.put("operateTime", currentDate);

                // 已经在已选数据中，记为已存在
                if (selectedListData.contains(id)) {
                    detailInfoMap.put("status", "2");
                    detailInfoMap.put("operateType", SystemEnv.getHtmlLabelName(660, "添加"));
                    detailInfoMap.put("errorDetail", SystemEnv.getHtmlLabelName(163851, "数据已存在"));
                } else {
                    successNum += 1;
                    detailInfoMap.put("status", "1");
                    detailInfoMap.put("operateType", SystemEnv.getHtmlLabelName(660, "添加"));
                }
                detailInfo.add(detailInfoMap);
                // 剩下的那些就是不存在的数据
                quickImportTargetMap.remove(name);
            }
            // Counts both already-selected and missing names as errors. Example: targets Ann, Bob,
            // Cy; Ann and Bob are found, Ann is already selected; successNum 1, errorNum 3 - 1 =
            // 2.
            errorNum = quickImportTarget.size() - successNum;
            // 处理不存在的数据
            // 剩下的内容就是一开始传过来的数据，但是没有搜索到，整理为不存在的数据
            // quickImportTargetMap这里就是报错的内容
            for (Map.Entry<String, String> entry : quickImportTargetMap.entrySet()) {
                Map<String, Object> detailInfoMap = new HashMap<>();
                detailInfoMap.put("id", entry.getValue());
                detailInfoMap.put("target", entry.getKey());
                detailInfoMap.put("status", "2");
                detailInfoMap.put("operateTime", currentDate);
                detailInfoMap.put("operateType", SystemEnv.getHtmlLabelName(660, "添加"));
                detailInfoMap.put("errorDetail", SystemEnv.getHtmlLabelName(184382, "数据不存在"));
                detailInfo.add(detailInfoMap);
            }
            quickImportDetail.put("detailInfo", detailInfo);
            quickImportDetail.put("successNum", successNum);
            quickImportDetail.put("errorNum", errorNum);
            dataMap.put("quickImportDetail", quickImportDetail);
        } catch (Exception e) {
            log.error("处理快速搜索数据失败:", e);
        }
    }

    /**
     * 默认没有帐号
     *
     * @param params
     */
    public void buildDefaultParam(Map<String, Object> params, HrmQueryParam queryParam) {
        // Applies the unavailable-account flags first, then the no-account flag. Both steps only
        // turn flags on and never clear them.
        buildUnavailableParam(params, queryParam);
        // Either containsNoneAccount equal to "true" in any case, or defaultContainNoneAccount
        // exactly "1", includes employees without an account.
        if ("true".equalsIgnoreCase(Objects.toString(params.get("containsNoneAccount"), "")) || "1".equals(Objects.toString(params.get("defaultContainNoneAccount"), ""))) {
            queryParam.setContainsNoneAccount(true);
        }
    }

    /**
     * Sets both containUnavailable and defaultUnavailable when showNoAccount or defaultAccount is
     * "true" in any case, or when defaultContainUnavailable is "1". A plain containUnavailable of
     * "true" sets only containUnavailable. Example: defaultAccount "TRUE" with no other key sets
     * both flags.
     */
    public void buildUnavailableParam(Map<String, Object> params, HrmQueryParam queryParam) {
        if ("true".equalsIgnoreCase(Objects.toString(params.get("showNoAccount"), "")) || "1".equals(Objects.toString(params.get("defaultContainUnavailable"), "")) || "true".equalsIgnoreCase(Objects.toString(params.get("defaultAccount"), ""))) {
            queryParam.setContainUnavailable(true);
            queryParam.setDefaultUnavailable(true);
        }
        if ("true".equalsIgnoreCase(Objects.toString(params.get("containUnavailable"), ""))) {
            queryParam.setContainUnavailable(true);
        }
    }

    /**
     * 设置过滤条件
     */
    public void setFilterId(Map<String, Object> params, HrmQueryParam queryParam, SimpleEmployee paramUser) {
        // User and tenant come from the request context, not from the paramUser argument.
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
        //密级过滤
        if (StringUtils.isNotBlank(Objects.toString(params.get("secretLevel"), "")) || StringUtils.isNotBlank(Objects.toString(params.get("employeeId4Classification"), ""))) {
            // The secret-level filter is built against the employee alias "E" and is added only
            // when the helper returns non-blank SQL.
            String sql = hrmBrowserDataFilterUtil.getSecretFilterSql(params, currentTenantKey, "E");
            if (StringUtils.isNotBlank(sql)) {
                queryParam.getCustomSqlList().add(sql);
            }
        }
        // This list object is handed to queryParam now, so every later addAll, retainAll or
        // sentinel add on rangeIds changes the query directly. An empty list here means no id
        // restriction.
        List<Long> rangeIds = new ArrayList<>();
        queryParam.setRangeIds(rangeIds);

        //按部门过滤
        if (params.get("rangeDeptIds") != null) {
            // Department and explicit ranges are appended, not intersected, so together they form
            // a union that may hold duplicates.
            List<Long> rangeDeptIds = JacksonUtils.convertList(Util.null2String(params.get("rangeDeptIds")), Long.class);
            if (CollectionUtil.isNotEmpty(rangeDeptIds)) {
                // Resolves the requested departments into their employee ids within the current
                // tenant.
                List<Long> depEmpIdList = hrmCommonEmployeeService.getEmployeeIdsByTenantDepts(rangeDeptIds, currentTenantKey);
                if (CollectionUtil.isNotEmpty(depEmpIdList)) {
                    rangeIds.addAll(depEmpIdList);
                }
            }
        }
        //按人员范围过滤
        if (params.get("rangeIds") != null) {
            // rangeIds is read as JSON text of numbers; loadParams may have replaced it with
            // subordinate ids before this runs.
            rangeIds.addAll(JacksonUtils.convertList(Util.null2String(params.get("rangeIds")), Long.class));
        }
        //判断是否需要权限分权设置
        detachVisable(params);
        // companyId keeps 1 unless hideVirtual is on, in which case the request value (default 1)
        // selects the virtual company whose members limit the range.
        Long companyId= 1L;
        if(isVirtualCompanyId(params)){
             companyId = Util.getLongValue(params.get("companyId"), 1L);
            // Loads the employees belonging to the chosen virtual company for this tenant.
            List<HrmEmployeeVirtual> list = hrmCommonEmployeeVirtualPlusService.queryByCondition(new HrmEmployeeVirtualCondition().setTenantKey(currentTenantKey).setVirtualIdList(Arrays.asList(companyId)));
            // 有外部过滤条件
            if (CollectionUtil.isNotEmpty(rangeIds)) {
                // Every filter step from here on follows one rule: a non-empty range is
                // intersected with the new ids, and an empty one takes them all. Example: range
                // [5,7,9] with members {7,9,11} gives [7,9].
                rangeIds.retainAll(list.stream().map(HrmEmployeeVirtual::getEmployeeid).collect(Collectors.toList()));
            } else {
                rangeIds.addAll(list.stream().map(HrmEmployeeVirtual::getEmployeeid).collect(Collectors.toList()));
            }
            // When the intersection is empty, a lone -1 is stored so the query returns no
            // employees, and the remaining filters are skipped.
            if(CollectionUtils.isEmpty(rangeIds)) {
                rangeIds.add(-1L);
                return;
            }
        }
        //按条件配置过滤
        if (params.get("filterInfos") != null) {
            // filterInfos may have been added to params by detachVisable just above, so the
            // authority restriction also flows through this branch.
            HrmBrowserFilterIdsDto filterIdsDto = hrmBrowserDataFilterUtil.doFilterInfoFilter(params, queryParam, null, currentUser);
            if (filterIdsDto != null && filterIdsDto.isDoFilter()) {
                // A missing id set counts as empty, which (after the merge) leaves the range empty
                // and triggers the -1 sentinel below.
                Set<Long> rangeEmpIds = Optional.ofNullable(filterIdsDto.getRangeIds()).orElse(Collections.emptySet());
                if (CollectionUtil.isNotEmpty(rangeIds)) {
                    rangeIds.retainAll(rangeEmpIds);
                } else {
                    rangeIds.addAll(rangeEmpIds);
                }
                // 筛选的结果，设置Filter为-1，查询不出来数据
                if(CollectionUtils.isEmpty(rangeIds)){
                    // Same sentinel rule: -1 stands for no matching employees, and returning skips
                    // the form, browser-setting and processor steps.
                    rangeIds.add(-1L);
                    // 筛选为空的时候，直接返回
                    return;
                }
            }
        }

        //按表单控件设置过滤
        if (hasFormCommonFilterCondition(params)) {
            // Applies the form scope settings (hrmScopeConfig) and reports inner employee ids
            // plus, separately, outer employee ids.
            HrmBrowserResourceFormFilterDto filterDto = hrmBrowserDataFilterUtil.getFormFilter(params, queryParam, currentUser);
            if (filterDto != null && Boolean.TRUE.equals(filterDto.getDoFilter())) {
                // Outer employee ids are passed on as their own list and flag; they never join the
                // inner rangeIds.
                if (CollectionUtils.isNotEmpty(filterDto.getOuterEmpIdList()) ) {
                    queryParam.setBrowserConfigContainsExternal(true);
                    queryParam.setOuterEmpIdList(filterDto.getOuterEmpIdList());
                }

                // Merged with the same intersect-or-adopt rule as the other filters.
                List<Long> rangeEmpIds = filterDto.getEmpIdList();
                if (CollectionUtil.isNotEmpty(rangeIds)) {
                    rangeIds.retainAll(rangeEmpIds);
                } else {
                    rangeIds.addAll(rangeEmpIds);
                }
                // 筛选的结果，设置Filter为-1，查询不出来数据
                if(CollectionUtils.isEmpty(rangeIds)){
                    rangeIds.add(-1L);
                    // 筛选为空的时候，直接返回
                    return;
                }
            }
        }

        // 按浏览框设置过滤
        if (NumberUtils.isCreatable(Objects.toString(params.get("cmd"), ""))) {
            // A numeric cmd is treated as the id of a custom browser setting that the remote
            // service evaluates.
            Long btCustomSettingId = Long.parseLong(params.get("cmd").toString());
            try {
                // The remote filter sees whether unavailable accounts are included, which is why
                // buildDefaultParam must run before setFilterId.
                HrmBtResourceFilterDto filterDto = hrmRemoteBtResourceService.processFilter(currentTenantKey, currentUser.getEmployeeId(), btCustomSettingId, new HrmRemoteBtResourceFilterParam().setType("inner").setContainUnavailable(queryParam.isContainUnavailable()).setRoleLevelIgnoreOrg(true));
                // When the setting does not filter, the method returns here, so the processor step
                // below does not run for this request.
                if (filterDto == null || !filterDto.isDoFilter()) {
                    return;
                }
                // A null id list from the remote side counts as empty, so with no earlier range
                // this ends in the -1 sentinel.
                List<Long> empIdList = Collections.emptyList();
                if (filterDto.getEmpIdList() != null) {
                    empIdList = filterDto.getEmpIdList();
                }
                if (CollectionUtil.isNotEmpty(rangeIds)) {
                    rangeIds.retainAll(empIdList);
                } else {
                    rangeIds.addAll(empIdList);
                }
                // 筛选的结果，设置Filter为-1，查询不出来数据
                if(CollectionUtils.isEmpty(rangeIds)){
                    // Empty result after merging: store -1 so nothing matches, and stop.
                    rangeIds.add(-1L);
                    // 筛选为空的时候，直接返回
                    return;
                }
            } catch (Exception e) {
                // A remote failure is logged with its message only; rangeIds keeps its state and
                // the processor step still runs.
                log.error("浏览tab设置过滤失败：{},", e.getMessage());
            }
        }

        //高级过滤器
        if (CollectionUtil.isNotEmpty(filterProcessorList)) {
            // Each processor receives the employee alias "E" and returns up to three SQL lists,
            // which are appended to the matching lists on queryParam.
            filterProcessorList.forEach(processor -> {
                HrmBrFilterProcessorResult result = processor.doFilter(currentTenantKey, currentUser, params, new HrmBrFilterProcessorParam().setEmpTbAlias("E"));
                if (result != null) {
                    // Logs every non-null processor result before its SQL is copied.
                    log.info("filter processor customSql:{}, normalSql:{}, parttimeSql:{}", result.getCustomSqlList(), result.getCustomNormalSqlList(), result.getCustomParttimeSqlList());
                    if (CollectionUtil.isNotEmpty(result.getCustomSqlList())) {
                        // Blank fragments are dropped; custom SQL, normal-employee SQL and
                        // part-time SQL each go to their own list.
                        result.getCustomSqlList().stream().filter(StringUtils::isNotBlank).forEach(queryParam.getCustomSqlList()::add);
                    }
                    if (CollectionUtil.isNotEmpty(result.getCustomNormalSqlList())) {
                        result.getCustomNormalSqlList().stream().filter(StringUtils::isNotBlank).forEach(queryParam.getNormalSqlList()::add);
                    }
                    if (CollectionUtil.isNotEmpty(result.getCustomParttimeSqlList())) {
                        result.getCustomParttimeSqlList().stream().filter(StringUtils::isNotBlank).forEach(queryParam.getParttimeSqlList()::add);
                    }
                }
            });
        }
    }

    /**
     * 判断是否虚拟组织
     *
     * @param params
     * @return
     */
    public boolean isVirtualCompanyId(Map<String, Object> params) {
        // True only when hideVirtual is the Boolean TRUE object; the string "true" does not count.
        return Boolean.TRUE.equals(params.get("hideVirtual"));
    }

    /**
     * True only when hrmScopeConfig is a non-empty map whose operatorSetEntity is a non-empty
     * list; any other shape means no form scope filter.
     */
    public boolean hasFormCommonFilterCondition(Map<String, Object> params) {
        Object hrmScopeConfigObj = params.get("hrmScopeConfig");
        if(hrmScopeConfigObj instanceof Map && CollectionUtil.isNotEmpty((Map<String, Object>) hrmScopeConfigObj)) {
            Object operatorSetEntityObj = ((Map<String, Object>) hrmScopeConfigObj).get("operatorSetEntity");
            return operatorSetEntityObj instanceof List && CollectionUtil.isNotEmpty((List<?>) operatorSetEntityObj);
        }
        return false;
    }

    /**
     * 加载搜索参数
     *
     * @param params
     * @return
     */
    public HrmQueryParam loadParams(Map<String, Object> params) {
        // User and tenant are read once here and stored on queryParam for later query code.
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
        HrmQueryParam queryParam = new HrmQueryParam();
        queryParam.setParams(params);
        queryParam.setCurrentUser(currentUser);
        queryParam.setTenantKey(currentTenantKey);
        // Part-time employees are included only when containsPartTimeEmployee reads "true" in any
        // case.
        queryParam.setContainsPartTimeEmployee(Boolean.parseBoolean(Util.null2String(params.get("containsPartTimeEmployee"))));
        //外部用户指定员工类型
        String cmd = (String) params.get("cmd");
        // The "external" tab limits the search to employee type 1 and adds SQL, built by the share
        // handler on E.id, that restricts the search to the external share scope.
        if(StringUtils.equals(cmd,"external")){
            //指定外部用户
            queryParam.setEmployeeType(1);
            //外部来源
            HrmCommonShareHandler shareHandler = I18nContextUtil.getBean(HrmCommonShareHandler.class);
            String genInSqlwhere = shareHandler.genInSqlwhere("E", "id", HrmCommonShareType.normal2external);
            queryParam.getCustomSqlList().add(genInSqlwhere);
        }
        // 设置关键字
        String keywords = null;
        // keywords stays null when quickSearchDatas is absent; when it is present, a blank result
        // becomes "" instead.
        if(params.containsKey("quickSearchDatas")){
            Map<String,Object> quickSearchDatas = (Map<String, Object>) params.get("quickSearchDatas");
            // 优先取username，为空时取keywords
            keywords = Objects.toString(quickSearchDatas.get("username"),"");;
            if(StringUtils.isBlank(keywords)){
                keywords = Objects.toString(quickSearchDatas.get("keywords"),"");;
            }
        }
        // Example: quickSearchDatas {username: "", keywords: "li"} gives the keyword "li".
        queryParam.setKeywords(keywords);
        //设置默认参数
        buildDefaultParam(params, queryParam);
        // buildDefaultParam above has to run before setFilterId, because the remote browser filter
        // reads isContainUnavailable.
        String pyIndex = Objects.toString(params.get("indexKey"), "");
        queryParam.setPinyinIndex(pyIndex);

        // An unknown or missing sortKey falls back to the default sort, and an unknown sortType to
        // ascending.
        HrmBrowserResourceSortType sortType = Optional.ofNullable(HrmBrowserResourceSortType.getByName(Objects.toString(params.get("sortKey"), ""))).orElse(HrmBrowserResourceSortType.defaultSort);
        HrmBrowserSortDirection sortDirection = Optional.ofNullable(HrmBrowserSortDirection.getByName(Objects.toString(params.get("sortType"), ""))).orElse(HrmBrowserSortDirection.asc);
        queryParam.setResourceSortType(sortType);
        queryParam.setSortDirection(sortDirection);

        // targetId sets the org only when it is numeric; a numeric leftTreeSelectedId later
        // replaces it.
        String targetIdStr = Objects.toString(params.get("targetId"), "");
        if (NumberUtils.isCreatable(targetIdStr)) {
            queryParam.setOrgId(Long.parseLong(targetIdStr));
        }
        String current = Objects.toString(params.get("current"), "");
        String pageSize = Objects.toString(params.get("pageSize"), "");
        // Paging defaults to page 1 and 20 rows. Example: current "3" with no pageSize gives page
        // 3 of size 20.
        queryParam.setPageNo(NumberUtils.isCreatable(current) ? Integer.parseInt(current) : 1);
        queryParam.setPageSize(NumberUtils.isCreatable(pageSize) ? Integer.parseInt(pageSize) : 20);
        // A missing or unreadable companyId selects virtual id 1.
        Long companyId = Util.getLongValue(params.get("companyId"), 1L);
        queryParam.setVirtualId(companyId);

        //我的下属标签页设置的信息
        String showTabs = Util.null2String(params.get("showTabs"));
        // showTabs is parsed as a JSON array only when it is non-empty text.
        if (showTabs.length() > 0) {
            JSONArray jsonArray =JSON.parseArray(Util.null2String(params.get("showTabs")));
            //获取我的下属id
            if(jsonArray.contains("mySubordinate")){
                // Loads every subordinate of the current user for the "mySubordinate" tab.
                List<SimpleEmployee> allSubordinates = hrmCommonEmployeeService.getAllSubordinates(currentUser.getEmployeeId(), currentTenantKey);
                if(CollectionUtils.isNotEmpty(allSubordinates)){
                    // Written into params before setFilterId runs, so these ids replace any
                    // caller-supplied rangeIds. An empty subordinate list leaves rangeIds as it
                    // was.
                    params.put("rangeIds",allSubordinates.stream().map(IdEntity::getId).collect(Collectors.toList()));
                }
            }
        }
        //设置过滤条件
        setFilterId(params, queryParam, null);
        //组织架构id
        String leftTreeSelectedId = Objects.toString(params.get("leftTreeSelectedId"), "");
        // Read after filtering, so a numeric tree selection replaces the org set from targetId.
        if (NumberUtils.isCreatable(leftTreeSelectedId)) {
            queryParam.setOrgId(Long.parseLong(leftTreeSelectedId));
        }

        // Without tabsParam the query still has all of its filters but no tab-specific options.
        List<LinkedHashMap<String, Object>> tabsParam = (List<LinkedHashMap<String, Object>>) params.get("tabsParam");
        if (tabsParam == null) {
            return queryParam;
        }
        //处理数据来源参数
        List<String> subordinates = Lists.newArrayList(HrmCommonTabType.directSubordinate.name(), HrmCommonTabType.indirectSubordinate.name(), HrmCommonTabType.allSubordinate.name());
        if (subordinates.contains(cmd)) {
            cmd = "subordinate";
        }
        final String finalCmd = cmd;
        // The first tab whose fromSource equals cmd is used; when none matches, the query is
        // returned without the tab options.
        LinkedHashMap<String, Object> currentTab = tabsParam.stream().filter(tabMap -> StringUtils.equals(finalCmd, tabMap.get("fromSource").toString())).findFirst().orElse(null);
        if (currentTab == null) {
            return queryParam;
        }
        // A missing containSelf or indexPinYin counts as false.
        Boolean containSelf = (Boolean) currentTab.get("containSelf");
        queryParam.setSubordinateContainSelf(containSelf != null && containSelf);
        Boolean indexPinYin = (Boolean) currentTab.get("indexPinYin");
        indexPinYin = indexPinYin != null && indexPinYin;
        queryParam.setLoadPinyin(indexPinYin);

        Map<String, String> extParam = (Map<String, String>) params.get("extParam");
        //处理过滤条件
        Map<String, Object> filterMap = (Map<String, Object>) currentTab.get("filterStr");
        String filterSql = getFilterSql(filterMap, extParam);
        if (StringUtils.isNotBlank(filterSql)) {
            String s = "select * from {$publicdb}.employee E where";
        }
        return queryParam;
    }

    /**
     * 获取配置的Tab参数
     *
     * @param params
     * @return
     */
    public LinkedHashMap<String, Object> getTabParams(Map<String, Object> params) {
        // Returns null when params is null, when tabsParam is absent, or when no tab has
        // fromSource equal to the normalized cmd.
        if (params == null) {
            return null;
        }
        String cmd = (String) params.get("cmd");
        List<LinkedHashMap<String, Object>> tabsParam = (List<LinkedHashMap<String, Object>>) params.get("tabsParam");
        if (tabsParam == null) {
            return null;
        }
        List<String> subordinates = Lists.newArrayList(HrmCommonTabType.directSubordinate.name(), HrmCommonTabType.indirectSubordinate.name(), HrmCommonTabType.allSubordinate.name());
        if (subordinates.contains(cmd)) {
            cmd = "subordinate";
        }
        List<String> fields = Lists.newArrayList();
        final String finalCmd = cmd;
        // Uses the same lookup as loadParams, so both see the same tab for a request.
        LinkedHashMap<String, Object> currentTab = tabsParam.stream().filter(tabMap -> StringUtils.equals(finalCmd, tabMap.get("fromSource").toString())).findFirst().orElse(null);
        return currentTab;
    }

    /**
     * 组装浏览框返回结果
     *
     * @param params
     * @param list
     * @param page
     * @return
     */
    public Map<String, Object> dualResult(Map<String, Object> params, List list, Page page, String datatype) {
        //返回json
        HashMap<String, Object> map = new HashMap<>();
        // A null page counts as zero rows.
        if (page != null) {
            map.put("count", page.getTotal());
        } else {
            map.put("count", 0);
        }
        // The total is kept only when getTotal is exactly "1"; otherwise count is 0 even if a page
        // was passed. Example: getTotal "true" gives 0.
        if (!Util.null2String(params.get("getTotal")).equals("1")) {
            map.put("count", 0);
        }
        //数据类型
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, datatype);
        // The list is stored as given, next to the datatype key.
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, list);
        // The virtual organization list is added only for mobile requests that need the virtual
        // tab, and only when it is non-empty.
        if (isMobile(params) && isNeedVirtualTab(params)) {
            String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
            List<Map<String, String>> virtualOrgList = hrmCommonCompanyVirtualPlusService.viewVirtualList(currentTenantKey, false);
            if (CollectionUtils.isNotEmpty(virtualOrgList)) {
                map.put("virtualOrg", virtualOrgList);
            }
        }
        // Copies the matched tab's options into the response; it does nothing when there is no
        // tabsParam or no matching tab.
        extendInfo(params, map);
        List<String> showFields = getShowFields(params);
        if(showFields != null) {
            // getShowFields builds a new list on each call, so removing avatar here leaves the tab
            // configuration untouched.
            showFields.remove("avatar");
        }
        // A null list (no tabsParam) or an empty one (no matching tab) falls back to the resource
        // template with contentDesc only. A matched tab always gives contentDesc, so that list is
        // never empty.
        if (CollectionUtils.isNotEmpty(showFields)) {
            map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, HrmCommonBrowserUtil.initEmployeeTemplate(showFields));
        } else {
            map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, HrmCommonBrowserUtil.initResourceTemplate(Collections.singletonList("contentDesc")));
        }
        return map;
    }

    /**
     * Copies the matched tab's selection, link and paging options into the response map. When
     * subordinateTabs is on, it also adds the list of subordinate tabs with the default one first.
     */
    private void extendInfo(Map<String, Object> params, HashMap<String, Object> map) {
        if (params == null || map == null) {
            return;
        }
        String cmd = (String) params.get("cmd");
        List<String> subordinates = Lists.newArrayList(HrmCommonTabType.directSubordinate.name(), HrmCommonTabType.indirectSubordinate.name(), HrmCommonTabType.allSubordinate.name());
        if (subordinates.contains(cmd)) {
            cmd = "subordinate";
        }
        List<LinkedHashMap<String, Object>> tabsParam = (List<LinkedHashMap<String, Object>>) params.get("tabsParam");
        if (tabsParam == null) {
            return;
        }
        final String finalCmd = cmd;
        LinkedHashMap<String, Object> currentTab = tabsParam.stream().filter(tabMap -> StringUtils.equals(finalCmd, tabMap.get("fromSource").toString())).findFirst().orElse(null);
        if (currentTab == null) {
            return;
        }
        //是否可以全选数据
        map.put("canSelectAll", currentTab.get("canSelectAll"));
        //链接等级
        map.put("linkRank", currentTab.get("linkRank"));
        //分页类型
        String pagingMode = (String) currentTab.get("pagingMode");
        Boolean subordinateTabs = (Boolean)currentTab.get("subordinateTabs");
        String defaultSubordinate = (String)currentTab.get("defaultSubordinate");
        // A blank defaultSubordinate means directSubordinate; any other value must exactly match
        // an enum constant name, or valueOf throws.
        HrmCommonTabType defaultSubordinateType = StringUtils.isBlank(defaultSubordinate) ? HrmCommonTabType.directSubordinate: HrmCommonTabType.valueOf(defaultSubordinate);
        // pagingMode "2" gives scrolling and "1" gives more; any other value leaves paginationType
        // unset.
        if (StringUtils.equals(pagingMode, "2")) {
            map.put("paginationType", "scrolling");
        } else if (StringUtils.equals(pagingMode, "1")) {
            map.put("paginationType", "more");
        }
        // The default type comes first, followed by the other two in fixed order. Example: a
        // default of indirectSubordinate gives indirect, direct, all.
        if(subordinateTabs != null && subordinateTabs) {
            // 处理标签页 先取出默认的，然后再遍历取出
            List<HrmCommonTabType> subordinate = Lists.newArrayList();
            subordinate.add(defaultSubordinateType);
            for (String type : subordinates) {
                if(!StringUtils.equalsIgnoreCase(type, defaultSubordinateType.name())){
                    subordinate.add(HrmCommonTabType.valueOf(type));
                }
            }
            // Each tab is sent as its name plus a localized label taken from the enum's label id
            // and default name.
            map.put("subordinateData",subordinate.stream().map(h-> HrmCommonContent.build(h.name(), SystemEnv.getHtmlLabelName(h.getLabel().getLabel(), h.getLabel().getDefname()))).collect(Collectors.toList()));
        }
    }

    /**
     * 获取显示字段
     *
     * @param params
     * @return
     */
    public List<String> getShowFields(Map<String, Object> params) {
        // Returns null when there is no tabsParam, an empty list when no tab matches, and
        // otherwise contentDesc followed by the configured codes.
        String cmd = (String) params.get("cmd");
        List<LinkedHashMap<String, Object>> tabsParam = (List<LinkedHashMap<String, Object>>) params.get("tabsParam");
        if (tabsParam == null) {
            return null;
        }
        List<String> subordinates = Lists.newArrayList(HrmCommonTabType.directSubordinate.name(), HrmCommonTabType.indirectSubordinate.name(), HrmCommonTabType.allSubordinate.name());
        if (subordinates.contains(cmd)) {
            cmd = "subordinate";
        }
        List<String> fields = Lists.newArrayList();
        final String finalCmd = cmd;
        LinkedHashMap<String, Object> currentTab = tabsParam.stream().filter(tabMap -> StringUtils.equals(finalCmd, tabMap.get("fromSource").toString())).findFirst().orElse(null);
        if (currentTab == null) {
            return Lists.newArrayList();
        }
        // The tab stores its display fields under the key "showFileds", as list entries that each
        // have a code.
        List<Map<String, String>> showFileds = (List<Map<String, String>>) currentTab.get("showFileds");
        //设置默认字段
        fields.add("contentDesc");

        // username is always left out. Example: codes username, email, mobile give contentDesc,
        // email, mobile.
        if (CollectionUtils.isNotEmpty(showFileds)) {
            for (Map<String, String> fieldMap : showFileds) {
                if (StringUtils.equals(fieldMap.get("code"), "username")) {
                    continue;
                }
                fields.add(fieldMap.get("code"));
            }
        }
        return fields;
    }

    /**
     * 获取扩展字段
     *
     * @param params
     * @return
     */
    public List<String> getExtendFields(Map<String, Object> params) {
        // Uses the same normalized-cmd tab lookup as the other helpers.
        String cmd = (String) params.get("cmd");
        List<LinkedHashMap<String, Object>> tabsParam = (List<LinkedHashMap<String, Object>>) params.get("tabsParam");
        if (tabsParam == null) {
            return Lists.newArrayList();
        }
        List<String> subordinates = Lists.newArrayList(HrmCommonTabType.directSubordinate.name(), HrmCommonTabType.indirectSubordinate.name(), HrmCommonTabType.allSubordinate.name());
        if (subordinates.contains(cmd)) {
            cmd = "subordinate";
        }
        final String finalCmd = cmd;
        LinkedHashMap<String, Object> currentTab = tabsParam.stream().filter(tabMap -> StringUtils.equals(finalCmd, tabMap.get("fromSource").toString())).findFirst().orElse(null);
        // Returns the tab's own extendFields list object, so changes made by a caller also change
        // tabsParam in params; a missing tab or key gives a new empty list.
        return currentTab == null || currentTab.get("extendFields") == null ? Lists.newArrayList() : (List<String>) currentTab.get("extendFields");
    }

    /**
     * Turns employee ids into browser-ready SimpleEmployee objects through the employee cache. An
     * empty id list, or a cache that finds nothing, gives an empty list; otherwise the conversion
     * includes assistant data.
     */
    public List<SimpleEmployee> buildEmps(List<Long> employees, String tenantKey) {
        List<SimpleEmployee> data = Lists.newArrayList();
        if (CollectionUtils.isEmpty(employees)) {
            return data;
        }
        // Employee details come from the table cache rather than a direct query.
        List<HrmEmployeeComInfo> comInfos = comInfoCache.getCacheList(HrmEmployeeComInfo.class, employees);
        if (CollectionUtils.isEmpty(comInfos)) {
            return data;
        }
        HrmEmpConvertParam convertParam = new HrmEmpConvertParam();
        convertParam.setIncludeAssistant(true);
        return HrmEmpConvertUtil.buildBrowserSimpleEmployee(tenantKey, comInfos, convertParam);
    }

    /**
     * The virtual tab is needed unless hideVirtual is TRUE, cmd is recently, channel or myfollow,
     * or cmd is numeric (a browser setting id). An empty cmd needs it.
     */
    private boolean isNeedVirtualTab(Map<String, Object> params) {
        String cmd = Util.null2String(params.get("cmd"));
        if (isVirtualCompanyId(params)) {
            return false;
        }
        return !Arrays.asList("recently", "channel", "myfollow").contains(cmd) && !NumberUtils.isCreatable(cmd) ;
    }

    /**
     * 加载虚拟组织
     *
     * @param currentTenantKey
     * @param map
     */
    public void loadVirtualOrg(String currentTenantKey, Map<String, Object> map) {
        // Reads hideVirtual from the same map it writes to, so the caller must pass a map that
        // already holds that flag.
        if (isVirtualCompanyId(map)) {
            return;
        }
        List<Map<String, String>> virtualList = hrmCommonCompanyVirtualPlusService.viewVirtualList(currentTenantKey, false);
        // The list is always stored, even when it is empty or null, unlike in dualResult.
        map.put("virtualOrg", virtualList);
    }


    private static String getFilterSql(Map<String, Object> filterMap, Map<String, String> extParam) {
        return null;
    }

    /**
     * Finds the organizations the current user may see under decentralized authority for the
     * module, menu and permission set given in params, and turns them into a CONTAIN department
     * filter in params under filterInfos, which setFilterId reads next. Nothing changes when any
     * of the three keys is blank, when a virtual org is selected, or when the module is not
     * detachable.
     */
    public void detachVisable(Map<String, Object> params) {
        // The left tree's virtual id is checked first; a virtual selection skips the authority
        // restriction.
        Long virtualId = HrmCommonUtil.findLeftVirtualId(params);
        String moduleType = Util.null2String(params.get("moduleType"));
        String menuCode = Util.null2String(params.get("menuCode"));
        String permissionSetCode = Util.null2String(params.get("permissionSetCode"));
        Set<Long> detachVisableOrgs = new HashSet();
        if (!HrmCommonUtil.isVirtual(virtualId) && StringUtils.isNotBlank(moduleType) && StringUtils.isNotBlank(menuCode) && StringUtils.isNotBlank(permissionSetCode) && this.authDetachManager.isDetachable(EnumUtils.getEnum(ModuleType.class, moduleType))) {
            String tenantKey = HrmContextUtil.getCurrentTenantKey();
            Long employeeId = HrmContextUtil.getCurrentEmployeeId();
            // The module type text is mapped to ModuleType by exact constant name.
            detachVisableOrgs = this.authDetachManager.getDetachOrgByPermissionSetCode(EnumUtils.getEnum(ModuleType.class, moduleType), menuCode, permissionSetCode, tenantKey, employeeId).stream().collect(Collectors.toSet());
            // An empty result becomes {0}, so a restriction is still applied instead of being
            // dropped.
            if (CollectionUtils.isEmpty(detachVisableOrgs)) {
                detachVisableOrgs.add(0L);
            }

            // A result that contains -1 clears the set, so no filter is added and the thread flag
            // is not set.
            if (detachVisableOrgs.contains(-1L)) {
                detachVisableOrgs.clear();
            }
        }

        if (detachVisableOrgs.size() > 0) {
            // Sets a thread-local flag for the employee browser; this method never resets it.
            EmployeeBrowserThreadVar.detachVisableOrgs.set(Boolean.TRUE);
            List<HrmBrowserFilterInfos> filterInfos = this.hrmBrowserDataFilterUtil.formatFilterInfosFromParam(params);
            HrmBrowserFilterInfos hrmBrowserFilterInfos = new HrmBrowserFilterInfos();
            // When filters already exist, the first CONTAIN filter's ids are intersected with the
            // visible orgs. Example: ids 3, 4, 8 and visible 4, 8, 9 give 4 and 8. With no CONTAIN
            // entry, params is left as it was.
            if (filterInfos != null && filterInfos.size() != 0) {
                hrmBrowserFilterInfos = filterInfos.stream().filter((info) -> {
                    return info.getFilterRelation().equals(HrmFilterRelationEnum.CONTAIN);
                }).findFirst().orElse(null);
                if (hrmBrowserFilterInfos != null && hrmBrowserFilterInfos.getFilterIds() != null) {
                    List<Long> filterIds = hrmBrowserFilterInfos.getFilterIds();
                    List<Long> tmpIds = new ArrayList();
                    detachVisableOrgs.forEach((tmpId) -> {
                        if (filterIds.contains(tmpId)) {
                            tmpIds.add(tmpId);
                        }

                    });
                    hrmBrowserFilterInfos.setFilterIds(tmpIds);
                }
            } else {
                // With no existing filters, a single department filter is built from all visible
                // org ids.
                filterInfos = new ArrayList();
                hrmBrowserFilterInfos.setFilterIds(new ArrayList(detachVisableOrgs));
                hrmBrowserFilterInfos.setFilterType(HrmBrowserFilterType.SPECIFIED_DEPARTMENT);
                hrmBrowserFilterInfos.setFilterRelation(HrmFilterRelationEnum.CONTAIN);
            }

            if (hrmBrowserFilterInfos != null) {
                filterInfos.add(hrmBrowserFilterInfos);
                // Replaces filterInfos in params with the parsed filter objects, so setFilterId's
                // filterInfos branch now runs.
                params.put("filterInfos", filterInfos);
            }
        }
    }

    /**
     * Maps each enabled field name to its enum by exact constant name and collects that enum's
     * name; unknown names are skipped. When exactly one key results, tenantName is added. Example:
     * two fields where only one matches a constant give one key plus tenantName. An empty input
     * gives an empty list.
     */
    public List<String> getDataKeysSuitOuter(List<HrmBrowserField> enableFields) {
        List<String> dataKeys = new ArrayList<>();
        for(HrmBrowserField enableField : enableFields) {
            HrmBrowserResourceFieldEnums fieldEnum = EnumUtils.getEnum(HrmBrowserResourceFieldEnums.class, enableField.getFieldName());
            if (null != fieldEnum) {
                dataKeys.add(fieldEnum.getName());
            }
        }
        if (dataKeys.size() == 1) {
            dataKeys.add("tenantName");
        }
        return dataKeys;
    }
}
