package com.zalmevel.common.hrm.service.impl;
import cn.hutool.core.collection.CollectionUtil;
import com.zalmevel.common.authority.annotation.ModuleType;
import com.zalmevel.common.authority.service.AuthDetachManager;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserFilterType;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserResourceFieldEnums;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.costant.enums.HrmFilterRelationEnum;
import com.zalmevel.common.hrm.domain.channel.HrmChannelCondition;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserBuildDataDto;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserFilterInfos;
import com.zalmevel.common.hrm.dto.browser.HrmResourceBrowserIdWithGroupDto;
import com.zalmevel.common.hrm.dto.browser.param.HrmBrowserFormatParam;
import com.zalmevel.common.hrm.entity.BrowserData;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.entity.browser.custom.HrmBrowserField;
import com.zalmevel.common.hrm.service.browser.custom.HrmBrowserFieldService;
import com.zalmevel.common.hrm.util.AvatarTransferUtil;
import com.zalmevel.common.hrm.util.EmployeeBrowserThreadVar;
import com.zalmevel.common.hrm.util.HrmBrowserDataFilterUtil;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.common.hrm.util.HrmCommonBrowserUtil;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.ImmutableMapUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.browser.HrmEmployeeBrowserUtil;
import com.zalmevel.common.hrm.util.browsercondition.HrmBrowserUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.teams.domain.channel.SimpleChannel;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@WeaBrowserTypeLink(type = "resource")
public class HrmEmployeeBrowserImpl extends AbstractWeaBrowserBaseService {
    @Autowired
    private HrmBrowserFieldService hrmBrowserFieldService;
    @Autowired
    private HrmEmployeeBrowserUtil hrmEmployeeBrowserUtil;
    @Autowired
    private HrmBrowserDataFilterUtil hrmBrowserDataFilterUtil;
    @Autowired
    private AuthDetachManager authDetachManager;

    /**
     * Returns the chosen employees and groups in the shape the browser shows. Selections arrive as
     * employee id strings or as grouped maps under selectIdsWithGroup.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getDestDataWithGroup(Map<String, Object> params) {
        // 租户标识
        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        // 当前用户
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        // 当前员工id
        Long employeeId = currentUser.getEmployeeId();
        // 参数集合两种情况，id值和idWithGroup对象
        Object idsWithGroupObj = params.get("selectIdsWithGroup");
        List<Object> dataList = new ArrayList<>();
        // 获得所有可展示字段
        List<HrmBrowserField> enableFields = hrmBrowserFieldService.getEnableFields(tenantKey, HrmBrowserTypeEnums.RESOURCE);
        Map<String, Object> result = ImmutableMapUtil.of(WeaBrowserConstant.BROWSER_RESULT_DATA, dataList,
                                                         WeaBrowserConstant.BROWSER_RESULT_TEMPLATE,
                                                         HrmCommonBrowserUtil.initResourceTemplate(getDataKeysSuitOuter(enableFields)));
        // A missing or non-list selection yields no rows, but the field template is still filled.
        if (!(idsWithGroupObj instanceof List)) {
            return result;
        }
        List<Object> idsWithGroupList = (List<Object>)idsWithGroupObj;
        // 格式化参数对象
        List<Object> formatIdsWithGroupList = idsWithGroupList.stream().map((paramTmp) -> {
            if (paramTmp instanceof String) {
                String paramStr = (String)paramTmp;
                // Numeric strings are taken as employee ids. Other strings turn into null and are
                // filtered out below.
                if (NumberUtils.isCreatable(paramStr)) {
                    return Long.parseLong(paramStr);
                }
                return null;
            } else {
                // 强转一下看下是不是该类型的对象，不是的话置空
                return HrmResourceBrowserIdWithGroupDto.getInstanceFromMapIfValid(paramTmp);
            }
        }).filter(Objects::nonNull).collect(Collectors.toList());
        // All entries were unreadable, so there is nothing to load.
        if (CollectionUtil.isEmpty(formatIdsWithGroupList)) {
            return result;
        }
        // 所有人员id
        Set<Long> empIdSet = new HashSet<>();
        // 存放非人的idWithGroup对象
        List<HrmResourceBrowserIdWithGroupDto> withGroupDtoList = new ArrayList<>();
        formatIdsWithGroupList.forEach((gTmp) -> {
            if (gTmp instanceof Long) {
                empIdSet.add((Long)gTmp);
            } else if (gTmp instanceof HrmResourceBrowserIdWithGroupDto) {
                HrmResourceBrowserIdWithGroupDto withGroupDto = (HrmResourceBrowserIdWithGroupDto)gTmp;
                withGroupDtoList.add(withGroupDto);
                if (CollectionUtil.isNotEmpty(withGroupDto.getEmpIds())) {
                    empIdSet.addAll(withGroupDto.getEmpIds());
                }
            }
        });
        // 处理后的人员结果
        List<BrowserData> formattedEmpDataList = new ArrayList<>(empIdSet.size());
        if (CollectionUtil.isNotEmpty(empIdSet)) {
            List<SimpleEmployee> employeeList = hrmEmployeeBrowserUtil.loadEmpListForBrowserByIdList(null, new ArrayList<>(empIdSet), false);
            if (CollectionUtils.isNotEmpty(employeeList)) {
                // Tenant keys are lower-cased before grouping, so keys that differ only in case
                // share one group and one load call.
                employeeList.forEach((emp) -> emp.setTenantKey(emp.getTenantKey().toLowerCase()));
                // 当前语言
                int langId = I18nLanguageUtil.getLangId(currentUser.getId().longValue());
                HrmBrowserBuildDataDto buildDataDto = new HrmBrowserBuildDataDto().setFromEmail(Util.null2String(params.get("fromEmail")))
                    .setBrowserFieldList(enableFields);
                Map<String, List<SimpleEmployee>> tenantKeyEmpListMap =
                    employeeList.stream().collect(Collectors.groupingBy(SimpleEmployee::getTenantKey));
                tenantKeyEmpListMap.forEach((tenantKeyTmp, empListTmp) -> {
                    List<BrowserData> browserDataList;
                    // 租户是否一致
                    if (tenantKey.equalsIgnoreCase(tenantKeyTmp)) {
                        // 加载本租户人员
                        browserDataList = hrmEmployeeBrowserUtil.loadBrowserDataList(langId, tenantKeyTmp, currentUser, empListTmp, buildDataDto);
                    } else {
                        // 加载外部人员信息
                        browserDataList = hrmEmployeeBrowserUtil.buildOuterBrowserDataList(langId, tenantKeyTmp, currentUser, empListTmp, buildDataDto);
                    }
                    if (CollectionUtils.isNotEmpty(browserDataList)) {
                        formattedEmpDataList.addAll(browserDataList);
                    }
                });
            }
        }
        Map<String, List<BrowserDataDto>> typeBrowserDataDtoList = new HashMap<>();
        // 待处理的部门、分部、渠道
        if (CollectionUtil.isNotEmpty(withGroupDtoList)) {
            // 按类型分组
            Map<String, List<HrmResourceBrowserIdWithGroupDto>> typeDtoList =
                withGroupDtoList.stream().collect(Collectors.groupingBy(HrmResourceBrowserIdWithGroupDto::getType));
            typeDtoList.forEach((type, dtoList) -> {
                // Only department, subcompany and channel entries are formatted. Any other type
                // gets no map entry, so the second pass skips it.
                HrmBrowserTypeEnums typeEnums = null;
                if ("department".equals(type)) {
                    typeEnums = HrmBrowserTypeEnums.DEPARTMENT;
                } else if ("subcompany".equals(type)) {
                    typeEnums = HrmBrowserTypeEnums.SUBCOMPANY;
                } else if ("channel".equals(type)) {
                    typeEnums = HrmBrowserTypeEnums.CHANNEL;
                } else {
                    return;
                }
                List<Long> deptIdList =
                    dtoList.stream().map(HrmResourceBrowserIdWithGroupDto::getId).collect(Collectors.toList());
                List<BrowserDataDto> dataDtoList =
                    HrmBrowserDataFormat.format(tenantKey, employeeId, typeEnums, deptIdList, new HrmBrowserFormatParam());
                // 按类型存放格式化结果
                typeBrowserDataDtoList.put(type, dataDtoList);
            });
        }
        // This second pass walks the caller's original list, so output keeps the selection order.
        // Ids that loaded nothing are dropped silently. Example: ["12", {type: department, id: 5,
        // empIds: [12]}] gives employee 12, then department 5 with employee 12 again under
        // childrenData.
        formatIdsWithGroupList.forEach((paramTmp) -> {
            if (paramTmp instanceof Long) {
                // Ids are compared as strings because browser data ids are strings.
                String idStr = String.valueOf(paramTmp);
                formattedEmpDataList.stream().filter((empData) -> idStr.equals(empData.getId())).findFirst()
                    .ifPresent(dataList::add);
            } else if (paramTmp instanceof HrmResourceBrowserIdWithGroupDto) {
                HrmResourceBrowserIdWithGroupDto withGroupDto = (HrmResourceBrowserIdWithGroupDto)paramTmp;
                List<BrowserDataDto> browserDataDtoList = typeBrowserDataDtoList.get(withGroupDto.getType());
                if (CollectionUtil.isEmpty(browserDataDtoList)) {
                    return;
                }
                String idStr = withGroupDto.getId().toString();
                browserDataDtoList.stream().filter((dataDto) -> idStr.equals(dataDto.getId())).findFirst().ifPresent((dataDto) -> {
                    Map<String, Object> dataMap =
                        ImmutableMapUtil.of("id", dataDto.getId(), "type", withGroupDto.getType(), "leftAllLevel", withGroupDto.getContainSub());
                    dataMap.put("content", dataDto.getName());
                    dataMap.put("icon", dataDto.getIcon());
                    dataMap.put("avatar", dataDto.getAvatar());
                    // A group without empIds still appears, with an empty childrenData.
                    List<BrowserData> empDataList = Collections.emptyList();
                    if (CollectionUtil.isNotEmpty(withGroupDto.getEmpIds())) {
                        List<String> empIdStrList = withGroupDto.getEmpIds().stream().map(String::valueOf).collect(Collectors.toList());
                        // Only group members that were found among the loaded employees are
                        // attached. An id that loaded nothing is left out.
                        empDataList = formattedEmpDataList.stream().filter((empData) -> empIdStrList.contains(empData.getId()))
                            .collect(Collectors.toList());
                    }
                    dataMap.put("childrenData", empDataList);
                    dataList.add(dataMap);
                });
            }
        });
        return result;
    }

    private List<String> getDataKeys() {
        List<String> dataKeys = new ArrayList<String>();
        // 获得所有可展示字段
        List<HrmBrowserField> enableFields = this.hrmBrowserFieldService.getEnableFields(HrmContextUtil.getCurrentTenantKey(), HrmBrowserTypeEnums.RESOURCE);
        for (HrmBrowserField enableField : enableFields){
            // Field names that match no enum constant are skipped.
            HrmBrowserResourceFieldEnums fieldEnum = EnumUtils.getEnum(HrmBrowserResourceFieldEnums.class, enableField.getFieldName());
            if(fieldEnum != null){
                dataKeys.add(fieldEnum.getName());
            }
        }
        return dataKeys;
    }
    private List<String> getDataKeysSuitOuter(List<HrmBrowserField> enableFields) {
        List<String> dataKeys = new ArrayList<String>();
        for (HrmBrowserField enableField : enableFields){
            // Field names that match no enum constant are skipped.
            HrmBrowserResourceFieldEnums fieldEnum = EnumUtils.getEnum(HrmBrowserResourceFieldEnums.class, enableField.getFieldName());
            if(fieldEnum != null){
                dataKeys.add(fieldEnum.getName());
            }
        }

        //外部人员匹配不了这些字段，因此加个租户名称
        if(dataKeys.size() == 1){
            dataKeys.add("tenantName");
        }
        return dataKeys;
    }
    
    @SuppressWarnings("unchecked")
    public int getTotal(Map<String, Object> params) throws Exception {
        int count = 0;
        // A channel cmd always counts 0. Otherwise getTotal and asyncLoadCount are written into
        // the caller's map before the data load.
        String cmd = Objects.toString(params.get("cmd"), "");
        if (!cmd.equals("channel")) {
            params.put("getTotal", "1");
            params.put("asyncLoadCount", "true");
            Map<String, Object> data = (Map<String, Object>) getBrowserData(params);
            // 转换为int类型
            count = Util.getIntValue(Util.null2String(data.get("count")));
            // A negative count is reported as 0.
            if (count < 0) {
                count = 0;
            }
        }
        return count;
    }

    private String getGroupType(SimpleChannel s) {
        String mark = "";
        // Only flag "2" is labelled external. Every other flag gives an empty mark.
        if ("2".equalsIgnoreCase(s.getFlag()))
            mark = SystemEnv.getHtmlLabelName(64615L, "外部");

        return mark;
    }

    /**
     * Restricts the browser to organizations the permission grants. This changes params in place:
     * it appends a department filter to filterInfos, stores detachOrgList and sets the
     * thread-local flag.
     */
    private void detachVisable(Map<String, Object> params) {
        // 左侧虚拟组织id
        Long virtualId = HrmCommonUtil.findLeftVirtualId(params);

        // 分权所属模块
        String moduleType = Util.null2String(params.get("moduleType"));
        // 菜单编号
        String menuCode = Util.null2String(params.get("menuCode"));
        // 权限项编号
        String permissionSetCode = Util.null2String(params.get("permissionSetCode"));
        // 分权可见的组织
        Set<Long> detachVisableOrgs = new HashSet<>();
        // The filter applies only outside a virtual organization, with moduleType, menuCode and
        // permissionSetCode all present, and with that module detachable. An unknown moduleType
        // reaches isDetachable as null.
        if (!HrmCommonUtil.isVirtual(virtualId) && StringUtils.isNotBlank(moduleType) && StringUtils.isNotBlank(menuCode)
            && StringUtils.isNotBlank(permissionSetCode)
            && authDetachManager.isDetachable(EnumUtils.getEnum(ModuleType.class, moduleType))) {
            // 当前租户
            String tenantKey = HrmContextUtil.getCurrentTenantKey();
            // 当前员工id
            Long employeeId = HrmContextUtil.getCurrentEmployeeId();
            // 获取有权限的组织id，可能包含-1代表全选
            detachVisableOrgs = authDetachManager
                .getDetachOrgByPermissionSetCode(EnumUtils.getEnum(ModuleType.class, moduleType), menuCode, permissionSetCode, tenantKey, employeeId)
                .stream().collect(Collectors.toSet());
            // 没有可见组织时用0过滤，使结果为空
            if (CollectionUtils.isEmpty(detachVisableOrgs)) {
                // This must run before the -1 check. An empty grant becomes {0}, which keeps a
                // filter in place that matches no organization.
                detachVisableOrgs.add(0L);
            }
            if (detachVisableOrgs.contains(-1L)) {
                // -1 means every organization is visible. Clearing the set means no department
                // filter is added below.
                detachVisableOrgs.clear();
            }
        }
        if (detachVisableOrgs != null && detachVisableOrgs.size() > 0) {
            //设置标记
            EmployeeBrowserThreadVar.detachVisableOrgs.set(Boolean.TRUE);
            List<HrmBrowserFilterInfos> filterInfos = hrmBrowserDataFilterUtil.formatFilterInfosFromParam(params);
            HrmBrowserFilterInfos hrmBrowserFilterInfos = new HrmBrowserFilterInfos();
            if (filterInfos == null || filterInfos.size() == 0) {
                filterInfos = new ArrayList<>();
            }
            hrmBrowserFilterInfos.setFilterIds(new ArrayList<>(detachVisableOrgs));
            hrmBrowserFilterInfos.setFilterType(HrmBrowserFilterType.SPECIFIED_DEPARTMENT);
            hrmBrowserFilterInfos.setFilterRelation(HrmFilterRelationEnum.CONTAIN);
            hrmBrowserFilterInfos.setProcessNewFilter(true);
            filterInfos.add(hrmBrowserFilterInfos);
            params.put("filterInfos", filterInfos);
            params.put("detachOrgList", detachVisableOrgs);
        }

    }

    /**
     * True only when hrmScopeConfig is a non-empty map whose operatorSetEntity is a non-empty
     * list.
     */
    private boolean hasFormCommonFilterCondition(Map<String, Object> params) {
        Object hrmScopeConfigObj = params.get("hrmScopeConfig");
        if (hrmScopeConfigObj != null && hrmScopeConfigObj instanceof Map && CollectionUtil.isNotEmpty((Map)hrmScopeConfigObj)) {
            Object operatorSetEntityObj = ((Map)hrmScopeConfigObj).get("operatorSetEntity");
            return operatorSetEntityObj != null && operatorSetEntityObj instanceof List && CollectionUtil.isNotEmpty((List)operatorSetEntityObj);
        }
        return false;
    }

    private List<Map<String, Object>> dualSimpleChannel(List<SimpleChannel> simpleChannels) {
        // Null input gives an empty list, not null.
        if (simpleChannels == null) {
            return new ArrayList<>();
        }

        return simpleChannels.stream().map(s -> {
            Map<String, Object> d = new HashMap<>();

            // Ids are stored as strings, like the other browser rows.
            d.put("id", String.valueOf(s.getId()));

            d.put("name", s.getName());

            d.put("content", s.getName());
            d.put("type", "channel");
            // Channel rows are shown but cannot be checked, and tree search is off for them.
            d.put("disabledCheck", true);

            d.put("avatar", AvatarTransferUtil.transfer(s));

            d.put("showTreeSearch", false);

            return d;
        }).collect(Collectors.toList());
    }

    /**
     * 构造查询渠道查询的基础参数
     */
    private HrmChannelCondition buildChannelCondition(Map<String, Object> params, Long channelType, String keywords) {
        // 租户标识
        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        // 当前员工id
        Long employeeId = HrmContextUtil.getCurrentEmployeeId();
        // A null keyword or channel type is passed through unchanged.
        HrmChannelCondition condition = HrmChannelCondition.builder().tenantKey(tenantKey).userId(employeeId).allLikeKeyword(keywords) // 查询关键字
                .channelType(channelType).build();

        // 角色维护人 权限过滤
        List<Long> ids = HrmBrowserUtil.getRoleMaintainerLimitIds(params, "channel");
        // The channel ids are narrowed only when the role-maintainer limit returns ids. An empty
        // result leaves the condition without an id restriction.
        if (CollectionUtils.isNotEmpty(ids)) {
            condition.setIds(ids);
        }

        return condition;
    }
}
