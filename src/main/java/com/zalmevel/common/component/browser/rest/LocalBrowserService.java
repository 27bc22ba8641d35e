/*
 * Resolves data ids of five HRM browser types to display entities inside this process.
 * queryBrowserByParam wraps handleLocalHrmBrowser, which picks the params whose module is hrm or
 * hr. It formats each through HrmBrowserDataFormat for the current tenant and employee and builds
 * BrowserEntity lists keyed by browser type. cleanParam then edits the caller's list, removing
 * resolved ids and fully resolved params, so a later lookup sees only what is left.
 */
package com.zalmevel.common.component.browser.rest;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;
import com.google.common.primitives.Longs;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserParam;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.dto.browser.param.HrmBrowserFormatParam;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.validation.constraints.NotNull;

import org.apache.commons.compress.utils.Lists;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalBrowserService {
    private static final Logger log = LoggerFactory.getLogger(LocalBrowserService.class);

    /**
     * Maps browser type strings to HRM enum values. extractHrmBrowserParam accepts exactly these
     * five types, so each selected param finds an entry.
     */
    static Map<String, HrmBrowserTypeEnums> browserTypeMap = new HashMap<>();

    static {
        browserTypeMap.put("resource", HrmBrowserTypeEnums.RESOURCE);
        browserTypeMap.put("department", HrmBrowserTypeEnums.DEPARTMENT);
        browserTypeMap.put("subcompany", HrmBrowserTypeEnums.SUBCOMPANY);
        browserTypeMap.put("organization", HrmBrowserTypeEnums.ORGANIZATION);
        browserTypeMap.put("position", HrmBrowserTypeEnums.POSITION);
    }

    public static Map<String, List<BrowserEntity>> queryBrowserByParam(List<BrowserParam> param) {
        try {
            return handleLocalHrmBrowser(param);
        }catch (Exception e){
            // Any failure is logged with the parameters and yields an empty map. If the failure
            // comes before cleanParam, param stays unchanged.
            log.error("本地浏览按钮调用异常，调用参数为:{}", JSON.toJSONString(param));
            log.error(e.getMessage(), e);
            return Maps.newHashMap();
        }
    }

    public static Map<String, List<BrowserEntity>> handleLocalHrmBrowser(@NotNull List<BrowserParam> param) {
        Map<String, List<BrowserEntity>> result = new HashMap<>();
        Map<String, List<String>> hasQueriedDataIdMap = new HashMap<>();
        List<BrowserParam> hrmBrowserParam = extractHrmBrowserParam(param);
        for (BrowserParam browserParam : hrmBrowserParam) {
            HrmBrowserTypeEnums hrmBrowserTypeEnums = browserTypeMap.get(browserParam.getBrowserType());
            HrmBrowserFormatParam hrmBrowserFormatParam = getHrmBrowserFormatParam(browserParam);
            log.info("params => {} {} {}", hrmBrowserTypeEnums, browserParam.getDataIds(), TenantRpcContext.getCurrentTenantKey());
            // Tenant key and employee id come from TenantRpcContext, not from the param's user.
            List<BrowserDataDto> browserDataList = HrmBrowserDataFormat.format(
                    TenantRpcContext.getCurrentTenantKey(),
                    TenantRpcContext.getEmployeeIdLong(),
                    hrmBrowserTypeEnums, toLongList(browserParam.getDataIds()),
                    hrmBrowserFormatParam
            );
            log.info("result => {}", browserDataList);
            // 查询出来的dataId集合
            List<String> dataIds = new ArrayList<>();
            // peek records each returned id while map builds the entity. The recorded ids later
            // tell cleanParam what was resolved.
            List<BrowserEntity> browserEntities = browserDataList.stream().peek(browserData -> dataIds.add(browserData.getId())).map(browserData -> {
                BrowserEntity browserEntity = new BrowserEntity();
                browserEntity.setDataId(browserData.getId());
                browserEntity.setContent(browserData.getName());
                // The avatar is serialised to JSON only for the resource type, and only when
                // present.
                if (Objects.equals(HrmBrowserTypeEnums.RESOURCE, hrmBrowserTypeEnums) && Objects.nonNull(browserData.getAvatar())) {
                    browserEntity.setAvatar(JSON.toJSONString(browserData.getAvatar()));
                }
                browserEntity.setIcon(browserData.getIcon());
                browserEntity.set_entityType(browserData.get_entityType());
                if (CollUtil.isNotEmpty(browserData.getExtendMap())) {
                    browserEntity.setCustom(Maps.newHashMap(browserData.getExtendMap()));
                }
                return browserEntity;
            }).collect(Collectors.toList());
            // Keyed by browser type alone, so hrm and hr params of the same type add to one list.
            result.computeIfAbsent(browserParam.getBrowserType(), k -> new ArrayList<>())
                    .addAll(browserEntities);
            hasQueriedDataIdMap.computeIfAbsent(browserParam.getBrowserType(), k -> new ArrayList<>())
                    .addAll(dataIds);
        }
        // 清洗需要查询的参数
        cleanParam(param, hasQueriedDataIdMap, hrmBrowserParam);

        return result;
    }

    private static HrmBrowserFormatParam getHrmBrowserFormatParam(BrowserParam browserParam) {
        HrmBrowserFormatParam hrmBrowserFormatParam = new HrmBrowserFormatParam();
        // Only an explicit FALSE asks for names only; null keeps the formatter's defaults.
        if (Boolean.FALSE.equals(browserParam.getLoadAvatar())){
            hrmBrowserFormatParam.setOnlyName(true);
        }
        return hrmBrowserFormatParam;
    }

    /**
     * 清洗需要查询的参数
     *
     * @param param               全部参数
     * @param hasQueriedDataIdMap 已经查询过的dataId
     * @param hrmBrowserParam     人力的参数
     */
    private static void cleanParam(
            List<BrowserParam> param,
            Map<String, List<String>> hasQueriedDataIdMap,
            List<BrowserParam> hrmBrowserParam
    ) {
        // For each HRM param, removes the ids that came back for its type. Example: dataIds
        // [1,2,3] with returned [1,3] leaves [2]; if all come back, the param is removed from
        // param. Params with no type, no ids, or no returned ids for their type are left as they
        // are.
        for (BrowserParam hrmParam : hrmBrowserParam) {
            if (Objects.isNull(hrmParam.getBrowserType()) || CollectionUtil.isEmpty(hrmParam.getDataIds())) {
                continue;
            }
            List<String> hasQueriedDataIds = hasQueriedDataIdMap.get(hrmParam.getBrowserType());
            if (CollectionUtil.isEmpty(hasQueriedDataIds)) {
                continue;
            }
            HashSet<String> dataIdSet = new HashSet<>(hrmParam.getDataIds());
            hasQueriedDataIds.forEach(dataIdSet::remove);
            if (CollectionUtil.isEmpty(dataIdSet)) {
                param.remove(hrmParam);
            } else {
                // The remaining ids come from a HashSet, so their original order is not kept.
                hrmParam.setDataIds(new ArrayList<>(dataIdSet));
            }
        }
    }

    /**
     * 提取需要查询的人力参数
     *
     * @param param 全部参数
     * @return 人力参数
     */
    private static List<BrowserParam> extractHrmBrowserParam(List<BrowserParam> param) {
        if (Objects.isNull(param)) {
            return Lists.newArrayList();
        }
        // Keeps params of the five HRM types whose module is hrm or hr, ignoring case. The result
        // holds the same param objects as the input.
        return param.stream().filter(a -> Arrays.asList(
                "resource", "department", "subcompany", "organization", "position"
        ).contains(a.getBrowserType())
                && ("hrm".equalsIgnoreCase(a.getModule()) || "hr".equalsIgnoreCase(a.getModule()))
        ).collect(Collectors.toList());
    }

    /**
     * Null gives an empty list, and blank or unparsable entries are skipped, since Longs.tryParse
     * returns null for non-numeric or out-of-range text. Example: ["12", " ", "x"] gives [12].
     */
    private static List<Long> toLongList(List<String> ids) {
        if (ids == null) {
            return new ArrayList<>();
        }
        List<Long> list = new ArrayList<>();
        for (String item : ids) {
            if (StringUtils.isBlank(item)) {
                continue;
            }
            Long id = Longs.tryParse(item);
            if (id != null) {
                list.add(id);
            }
        }
        return list;
    }
}
