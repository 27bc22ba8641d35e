/*
 * Reports, per control id, whether browser, data-scope and tab settings exist. It also returns the
 * variable keys of each control through a cache, and copies browser configuration from one
 * business or control to others. Copies go through the remote service: page, items, data scope
 * with HRM, and tab rows. In the map-based copy, one flag map is passed through three steps in a
 * fixed order. The search-condition step puts its result, the data-scope step only fills a missing
 * flag, and the tab step ANDs its result in. That order decides each control's final flag.
 */
package com.zalmevel.common.component.browser.service.impl;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.google.common.collect.Maps;
import com.zalmevel.common.component.browser.entity.BrowserTabConfig;
import com.zalmevel.common.component.browser.handler.BrowserCustomHandler;
import com.zalmevel.common.component.browser.handler.datascope.hrm.entity.OperatorSetEntity;
import com.zalmevel.common.component.browser.handler.datascope.hrm.inter.RemoteHrmDataScopeService;
import com.zalmevel.common.component.browser.handler.variablekey.VariableKeyCacheManager;
import com.zalmevel.common.component.browser.remote.RemoteBrowserDataDefineService;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchConditionEntity;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchConditionItemEntity;
import com.zalmevel.common.component.browser.service.BrowserDataDefineService;
import com.zalmevel.common.component.browser.service.BrowserDataScopeService;
import com.zalmevel.common.component.browser.service.BrowserTabConfigService;
import com.zalmevel.common.component.dao.browser.BrowserConditionItemDao;
import com.zalmevel.common.component.dao.browser.BrowserConditionPageDao;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.compress.utils.Lists;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 浏览按钮定义接口扩展类
 */
@Service
public class BrowserDataDefineServiceImpl implements BrowserDataDefineService {

    private static final Logger log = LoggerFactory.getLogger(BrowserDataDefineServiceImpl.class);

    @Autowired
    private BrowserConditionItemDao itemDao;
    @Autowired
    private BrowserConditionPageDao pageDao;

    @RpcReference
    private RemoteBrowserDataDefineService remoteBrowserDataDefineService;

    @Autowired
    private BrowserDataScopeService scopeService;

    @Lazy
    @RpcReference
    private RemoteHrmDataScopeService remoteHrmDataScopeService;

    @Autowired
    private BrowserTabConfigService tabConfigService;

    /**
     * Returns null for a null or empty id list. Otherwise each requested id maps to three flags,
     * each true when that id appears in the matching status list. Example: ids [a, b], page status
     * [a], HRM operator sets naming b, tab status [] gives a = {browserSetting true,
     * dataScopeSetting false, tabSetting false} and b = {false, true, false}. If a local query
     * throws, the outer catch returns whatever map was built so far, which may be empty.
     */
    @Override
    public Map<String, Map<String, Boolean>> getSettingStatusByControlIds(List<String> controlIds, String businessId, String tenantKey){
        if(Objects.isNull(controlIds) || controlIds.isEmpty()){
            return null;
        }

        Map<String, Map<String, Boolean>> allSettingStatus = new HashMap<>();
        try {
            List<String> browserStatus = pageDao.getStatusByControlIds(controlIds, businessId, tenantKey);
            List<String> dataScopeStatus = scopeService.getStatusByControlIds(controlIds, businessId, tenantKey);
            // A failing HRM remote call is only logged, so data-scope status then comes from the
            // local rows alone.
            try {
                Map<String, Object> browserScopeConfig = remoteHrmDataScopeService.getBrowserScopeConfig(businessId, "", tenantKey);
                if (browserScopeConfig != null) {
                    // A missing "operatorSetEntity" entry becomes an empty list, so no HRM ids are
                    // added.
                    List<OperatorSetEntity> list = (List<OperatorSetEntity>) Optional.ofNullable(browserScopeConfig.get("operatorSetEntity"))
                            .orElse(new ArrayList<>());
                    // HRM ids are deduplicated and limited to the requested ids before they are
                    // added to the data-scope status.
                    List<String> hrmControlIds = list.stream().map(OperatorSetEntity::getControlId).distinct().filter(controlIds::contains).collect(Collectors.toList());
                    dataScopeStatus.addAll(hrmControlIds);
                }
            }catch (Exception e){
                log.info("人力浏览按钮获取状态出错");
                log.error(e.getMessage(), e);
            }

            List<String> tabStatus = tabConfigService.getStatusByControlIds(controlIds, businessId, tenantKey);
            controlIds.forEach(entity -> {
                Map<String, Boolean> settingMap = new HashMap<>();
                settingMap.put("browserSetting",browserStatus.contains(entity) ? Boolean.TRUE : Boolean.FALSE);
                settingMap.put("dataScopeSetting",dataScopeStatus.contains(entity) ? Boolean.TRUE : Boolean.FALSE);
                settingMap.put("tabSetting",tabStatus.contains(entity) ? Boolean.TRUE : Boolean.FALSE);
                allSettingStatus.put(entity, settingMap);
            });
        }catch (Exception e){
            log.error(e.getMessage(),e);
        }
        return allSettingStatus;
    }

    @Override
    public Map<String, List<String>> getVariableKeys(List<String> controlIds, String businessId, String tenantKey) {
        // One shared empty list is cached for every id that has no keys.
        List<String> empty = Lists.newArrayList();
        // Only ids missing from the cache are queried. After a successful query each of them is
        // cached, using the shared empty list when it has no keys, so ids without keys are not
        // queried again until their cache entry is removed.
        return VariableKeyCacheManager.getCache(businessId, controlIds, (cachedResult, notCachedControlIdList) -> {
            Map<String, List<String>> queryResult = getVariableKeysWithoutCache(notCachedControlIdList, businessId, tenantKey);
            // Null means the query failed, so nothing is cached and the next call queries these
            // ids again.
            if (queryResult == null) {
                return;
            }
            if (CollectionUtil.isNotEmpty(queryResult)) {
                cachedResult.putAll(queryResult);
            }
            for (String controlId : notCachedControlIdList) {
                // Ids the query did not return get the empty list, so they count as cached.
                VariableKeyCacheManager.putCache(businessId, controlId, cachedResult.getOrDefault(controlId, empty));
            }
        });
    }

    /**
     * Returns an empty map, not null, for empty ids or a blank business id, so the caller caches
     * empty lists for them. It returns null only when the query or the merge throws.
     */
    private Map<String, List<String>> getVariableKeysWithoutCache(List<String> controlIds, String businessId, String tenantKey) {
        Map<String, List<String>> result = new HashMap<>();
        if(Objects.isNull(controlIds) || controlIds.isEmpty() || StringUtils.isBlank(businessId)){
            return result;
        }
        try {
            List<WeaBrowserSearchConditionItemEntity> list = itemDao.getVariableKeysByControlIdList(controlIds, businessId, tenantKey);
            // Items with a blank variable value are dropped. The remaining values are grouped by
            // control id in query order, and repeats within a control are kept at this point.
            result = list.stream().filter(item -> StringUtils.isNotBlank(item.getVariableValue()))
                    .collect(Collectors.groupingBy(
                            WeaBrowserSearchConditionItemEntity::getControlId,
                            Collectors.mapping(WeaBrowserSearchConditionItemEntity::getVariableValue, Collectors.toList())
                    ));

            // 加入数据范围接口的人力变量key
            Map<String, List<String>> dataScopeVariableKeys = BrowserCustomHandler.getDataScopeVariableKeys(businessId, tenantKey);
            // Data-scope keys are merged for every control they name, including controls that were
            // not requested. Example: query gives a → [x, y] and data scope gives a → [y, z], so
            // the result is a → [x, y, z].
            for (Map.Entry<String, List<String>> entry : dataScopeVariableKeys.entrySet()) {
                String key = entry.getKey();
                List<String> value = entry.getValue();
                if (result.containsKey(key)) {
                    List<String> oldValue = result.get(key);
                    oldValue.addAll(value);
                    // Deduplication only happens for controls present in both sources, and it
                    // covers the whole combined list.
                    oldValue = oldValue.stream().distinct().collect(Collectors.toList());
                    result.put(key, oldValue);
                } else {
                    result.put(key, value);
                }
            }
        }
        catch (Exception e){
            // On failure null is returned so that nothing is cached for these ids.
            log.error(e.getMessage(), e);
            return null;
        }
        return result;
    }

    /**
     * Copies the first config page and all its items of the old control to each id in
     * newControlIds. The result maps each id to an inner map of that same id → true only when both
     * remote saves return a positive count.
     */
    @Override
    public Map<String, Map<String, Boolean>> copyBrowserConfig(String oldBusinessId, String oldControlId, String newBusinessId, String newControlId, List<String> newControlIds,Long creator, String tenantKey) {

        // Any null or empty argument, including an empty string or an empty id list, returns an
        // empty map before any query.
        if(!ObjectUtil.isAllNotEmpty(
                oldBusinessId, oldControlId, newBusinessId, newControlId, newControlIds
        )){
            log.info("参数异常!必要参数为空!");
            return Maps.newHashMap();
        }

        Map<String, Map<String, Boolean>> result = new HashMap<>();
        List<WeaBrowserSearchConditionEntity> pages = pageDao.getPageByControlId(oldControlId, oldBusinessId, tenantKey);
        if(pages == null || pages.isEmpty()){
            log.info("未查询到设置页面信息!");
            return Maps.newHashMap();
        }
        // Only the first page returned is copied.
        WeaBrowserSearchConditionEntity pageByControlId = pages.get(0);

        List<WeaBrowserSearchConditionItemEntity> allItemsByPage = itemDao.getAllItemsByPage(oldControlId, oldBusinessId, tenantKey);

        // An empty item list also stops the copy, so a page is never copied without items.
        if(!ObjectUtil.isAllNotEmpty(pageByControlId, allItemsByPage)){
            log.info("未查询到设置页面信息!");
            return Maps.newHashMap();
        }

        for (String controlId : newControlIds) {
            HashMap<String, Boolean> tempMap = new HashMap<>();
            // Each target gets its own timestamp.
            Timestamp now = new Timestamp(Calendar.getInstance().getTimeInMillis());

            // The same page and item objects are reused for every target. A new id is set on each
            // pass, so each save writes a fresh row instead of repeating the previous target's id.
            pageByControlId.setId(IdGenerator.generate());
            pageByControlId.setControlId(controlId);
            pageByControlId.setBusinessId(newBusinessId);
            pageByControlId.setCreateTime(now);
            pageByControlId.setUpdateTime(now);
            pageByControlId.setCreator(creator);
            pageByControlId.setTenantKey(tenantKey);
            int saveConfigPage = remoteBrowserDataDefineService.saveConfigPage(pageByControlId);

            allItemsByPage.forEach(item -> {
                item.setPrimaryKey(IdGenerator.generate());
                item.setControlId(controlId);
                item.setBusinessId(newBusinessId);
                item.setCreator(creator);
                item.setCreateTime(now);
                item.setUpdateTime(now);
                // Blank values and variable values are stored as empty strings in this copy. The
                // map-based copy does not do this.
                item.setValue(StringUtils.isBlank(item.getValue())?"":item.getValue());
                item.setVariableValue(StringUtils.isBlank(item.getVariableValue())?"":item.getVariableValue());
                item.setTenantKey(tenantKey);
            });

            int saveAllItems = remoteBrowserDataDefineService.saveAllItems(allItemsByPage, controlId, newBusinessId);
            tempMap.put(controlId,saveConfigPage > 0  && saveAllItems > 0);
            result.put(controlId, tempMap);
        }
        return result;
    }

    /**
     * For each old → new pair, runs the search-condition, data-scope and tab copies in that order.
     * Every pair shares one flag map, returned under the single key "browserConfig" and keyed by
     * new control id.
     */
    @Override
    public Map<String, Map<String, Boolean>> copyBrowserConfig(String oldBusinessId, Map<String, String> controlIdMap, String newBusinessId, Long creator, String tenantKey) {

        if(!ObjectUtil.isAllNotEmpty(
                oldBusinessId, controlIdMap, newBusinessId
        )){
            log.info("参数异常!必要参数为空!");
            return Maps.newHashMap();
        }

        Map<String, Map<String, Boolean>> map = new HashMap<>(3);
        HashMap<String, Boolean> browserConfig = new HashMap<>();
        for (Map.Entry<String, String> idMap : controlIdMap.entrySet()) {
            String oldControlId = idMap.getKey();
            String newControlId = idMap.getValue();
            // 浏览按钮配置
            saveBrowserSearchCondition(oldBusinessId, newBusinessId, creator, tenantKey, oldControlId, newControlId, browserConfig);
            // 数据权限配置
            saveBrowserDataScope(oldBusinessId, newBusinessId, creator, tenantKey, oldControlId, controlIdMap, browserConfig);
            // tab配置
            saveBrowserTabConfig(oldBusinessId, newBusinessId, creator, tenantKey, oldControlId, newControlId, browserConfig);
        }
        map.put("browserConfig", browserConfig);
        return map;
    }

    /**
     * If the old control has no page or no items, returns without setting a flag, so the later
     * steps alone decide it. Otherwise the flag is overwritten with whether both saves returned a
     * positive count.
     */
    private void saveBrowserSearchCondition(String oldBusinessId, String newBusinessId, Long creator, String tenantKey, String oldControlId, String newControlId, HashMap<String, Boolean> browserConfig) {
        List<WeaBrowserSearchConditionEntity> pages = pageDao.getPageByControlId(oldControlId, oldBusinessId, tenantKey);
        if(pages == null || pages.isEmpty()){
            log.info("查询到的结果为空! 不能拷贝! controlId: {}, businessId: {}", oldControlId, oldBusinessId);
            return;
        }
        WeaBrowserSearchConditionEntity pageByControlId = pages.get(0);

        List<WeaBrowserSearchConditionItemEntity> allItemsByPage = itemDao.getAllItemsByPage(oldControlId, oldBusinessId, tenantKey);

        if(!ObjectUtil.isAllNotEmpty(pageByControlId, allItemsByPage)){
            log.info("查询到的结果为空! 不能拷贝! controlId: {}, businessId: {}", oldControlId, oldBusinessId);
            return;
        }

        Timestamp now = new Timestamp(Calendar.getInstance().getTimeInMillis());

        pageByControlId.setId(IdGenerator.generate());
        pageByControlId.setControlId(newControlId);
        pageByControlId.setBusinessId(newBusinessId);
        pageByControlId.setCreateTime(now);
        pageByControlId.setUpdateTime(now);
        pageByControlId.setCreator(creator);
        pageByControlId.setTenantKey(tenantKey);
        int saveConfigPage = remoteBrowserDataDefineService.saveConfigPage(pageByControlId);

        allItemsByPage.forEach(item -> {
            item.setPrimaryKey(IdGenerator.generate());
            item.setControlId(newControlId);
            item.setBusinessId(newBusinessId);
            item.setCreator(creator);
            item.setCreateTime(now);
            item.setUpdateTime(now);
            item.setTenantKey(tenantKey);
        });

        int saveAllItems = remoteBrowserDataDefineService.saveAllItems(allItemsByPage, newControlId, newBusinessId);
        browserConfig.put(newControlId, saveConfigPage > 0 && saveAllItems > 0);

    }

    void saveBrowserDataScope(String oldBusinessId, String newBusinessId, Long creator, String tenantKey, String oldControlId, Map<String, String> idMap, HashMap<String, Boolean> browserConfig) {
        // The whole id map is passed along, not just this pair. The remote call's result is not
        // used, so the flag is set to true only when no earlier step has set it.
        remoteBrowserDataDefineService.saveBrowserDataScopeWithHrm(oldBusinessId, newBusinessId, creator, tenantKey, oldControlId, idMap);
        browserConfig.putIfAbsent(idMap.get(oldControlId), true);
    }


    /**
     * Copies every tab row matching the old business, old control and tenant, with new ids and
     * audit fields. If there are none, returns and leaves the flag unchanged.
     */
    void saveBrowserTabConfig(String oldBusinessId, String newBusinessId, Long creator, String tenantKey, String oldControlId, String newControlId, HashMap<String, Boolean> browserConfig) {
        List<BrowserTabConfig> oldBrowserTabConfig = tabConfigService.list(new LambdaQueryWrapper<BrowserTabConfig>()
                .eq(BrowserTabConfig::getBusinessId, oldBusinessId)
                .eq(BrowserTabConfig::getControlId, oldControlId)
                .eq(BrowserTabConfig::getTenantKey, tenantKey));
        if(oldBrowserTabConfig == null || oldBrowserTabConfig.isEmpty()){
            log.info("BrowserTabConfig查询到的结果为空! 不能拷贝! controlId: {}, businessId: {}", oldControlId, oldBusinessId);
            return;
        }

        Timestamp now = new Timestamp(Calendar.getInstance().getTimeInMillis());
        oldBrowserTabConfig.forEach(n->{
            n.setId(IdGenerator.generate());
            n.setControlId(newControlId);
            n.setBusinessId(newBusinessId);
            n.setCreator(creator);
            n.setUpdateTime(now);
            n.setCreateTime(now);
            n.setTenantKey(tenantKey);
        });

        // Example: the search-condition step stored true and this save returns 0, so the merge
        // gives false. If no flag exists yet, this save's result is stored as is.
        int saveAllItems = remoteBrowserDataDefineService.saveBrowserTabConfig(oldBrowserTabConfig);
        // A false flag from an earlier step stays false.
        browserConfig.merge(newControlId, saveAllItems > 0, Boolean::logicalAnd);
    }

}
