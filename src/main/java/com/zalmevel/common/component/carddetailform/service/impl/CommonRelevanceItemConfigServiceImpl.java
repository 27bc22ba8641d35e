/*
 * Serves the relevance item configurations of card detail forms: saving them after checks, listing
 * them merged with defaults from a form layout, and pushing a set of base configurations onto many
 * businesses. Stored rows are reached only through getService, which prefers a named Spring bean
 * and falls back to the injected RPC reference. Saving matches incoming rows to stored ones by
 * business id and item id, keeps only changed rows, and can stamp tenant and audit fields first.
 * Listing and reset both pass their change records to a per-module log hook, and listing lets a
 * provider found from the module and type in params adjust the result.
 */
package com.zalmevel.common.component.carddetailform.service.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.carddetailform.api.CardDetailFormProvider;
import com.zalmevel.common.component.carddetailform.domain.RelevanceItemConfig;
import com.zalmevel.common.component.carddetailform.domain.RelevanceItemConfigCondition;
import com.zalmevel.common.component.carddetailform.log.hook.RelevanceLoggerHook;
import com.zalmevel.common.component.carddetailform.log.hook.RelevanceLoggerHookFactory;
import com.zalmevel.common.component.carddetailform.remote.RemoteRelevanceItemConfigService;
import com.zalmevel.common.component.carddetailform.service.CommonRelevanceItemConfigService;
import com.zalmevel.common.component.carddetailform.util.CardDetailFormCustomHandler;
import com.zalmevel.common.component.form.CardDetailForm;
import com.zalmevel.common.component.form.ext.util.CommonRelevanceUtil;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.component.utils.spring.IOCContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.security.context.TenantContext;
import com.zalmevel.teams.security.context.UserContext;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.SerializationUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service("defaultRelevanceItemConfigService")
public class CommonRelevanceItemConfigServiceImpl implements CommonRelevanceItemConfigService {
    @RpcReference
    private RemoteRelevanceItemConfigService remoteRelevanceItemConfigService;


    @Override
    public void checkAndBatchSave(List<RelevanceItemConfig> relevanceItemConfigs, String module,boolean isTenantCheck) {
        // Fills in the tenant key from the current tenant context, so callers of this overload
        // always query and save within the current tenant.
        checkAndBatchSave(relevanceItemConfigs,module,TenantContext.getCurrentTenantKey(),isTenantCheck);
    }

    @Override
    public void checkAndBatchSave(List<RelevanceItemConfig> relevanceItemConfigs, String module, String tenantKey, boolean isTenantCheck) {
        // A null or empty list does nothing: no query, no save and no log.
        if (CollectionUtil.isNotEmpty(relevanceItemConfigs)) {
            // The list is replaced by the filtered one, so unchanged rows never reach batchSave.
            relevanceItemConfigs = getNeedUpdateOrInsertList(relevanceItemConfigs, module, tenantKey, isTenantCheck);
            getService().batchSave(relevanceItemConfigs);
        }
    }


    @Override
    public List<RelevanceItemConfig> queryList(String module, RelevanceItemConfigCondition condition, Page<RelevanceItemConfig> page, Map<String,Object> params) {

        List<RelevanceItemConfig> result = new ArrayList<>();
        // The caller's map, when given, is changed in place: module is added to it and stays there
        // after the call.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("module", module);
        // Defaults come from the form layout and carry fresh ids, sort 0 and no delete type, so
        // the delete filter below never removes them.
        List<RelevanceItemConfig> defaultItemConfigs = getItemConfigs(params);
        List<RelevanceItemConfig> records = getService().queryByPage(condition,page);
        // Null sorts become 0 so the comparator below does not hit a null; defaults already use 0.
        records.stream().forEach(e -> e.setSort(e.getSort() == null ? 0 : e.getSort().intValue()));
        result.addAll(records);
        // 不在以前设置中的事项，（不管新老租户均）追加到结果集
        Set<String> itemIds = result.stream().map(RelevanceItemConfig::getItemId).collect(Collectors.toSet());
        // Example: stored items a and b with layout items a, b and c give a, b, then a default c;
        // a stored row wins over its default.
        for (RelevanceItemConfig defaultItemConfig : defaultItemConfigs) {
            if (!itemIds.contains(defaultItemConfig.getItemId())) {
                result.add(defaultItemConfig);
            }
        }
        // 过滤，删除字段为1的
        result = result.stream().filter(a -> !Objects.equals(a.getDeleteType(), 1)).sorted(Comparator.comparing(RelevanceItemConfig::getSort)).collect(Collectors.toList());
        handleI18n(result);
        // 自定义扩展点
        CardDetailFormProvider cardDetailFormProvider = getProvider(params);
        if (cardDetailFormProvider != null) {
            // The provider's list replaces the result entirely, so it may add, drop or reorder
            // entries.
            result = cardDetailFormProvider.afterApi_relevanceItemConfigQueryList(params, result);
        }
        return result;
    }

    /**
     * Only names found in the module map are replaced; items without an entry keep the name they
     * had.
     */
    private static void handleI18n(List<RelevanceItemConfig> result) {
        // 系统国际化替换
        Map<String, String> moduleI18nMap = CommonRelevanceUtil.getModuleI18nMap();
        for (RelevanceItemConfig relevanceItemConfig : result) {
            String itemId = relevanceItemConfig.getItemId();
            String itemName = moduleI18nMap.get(itemId);
            if(itemName!=null){
                relevanceItemConfig.setItemName(itemName);
            }
        }
    }

    @Override
    public void resetConfigsWithBusinessIds(List<RelevanceItemConfig> baseConfigs, List<String> businessIds,String module) {
        List<RelevanceItemConfig> needToSave = new ArrayList<>();
        List<String> baseConfigItemIds = baseConfigs.stream().map(RelevanceItemConfig::getItemId).collect(Collectors.toList());
        // toMap throws IllegalStateException if two base configurations share an item id, so base
        // item ids must be unique.
        Map<String, RelevanceItemConfig> baseConfigMapping = baseConfigs.stream().collect(Collectors.toMap(RelevanceItemConfig::getItemId, Function.identity()));
        // Holds the unmodified stored rows by id, used as the old values in the change log.
        Map<Long, RelevanceItemConfig> oldItemConfigMapping = new HashMap<>();


        RelevanceItemConfigCondition condition = new RelevanceItemConfigCondition();
        condition.setBusinessIds(businessIds);
        // Only rows not marked deleted are read, and this query sets no tenant key, unlike the one
        // used when saving.
        condition.setDeleteType(0);
        List<RelevanceItemConfig> relevanceItemConfigList = getService().queryByPage(condition,new Page<>());
        Map<String, List<RelevanceItemConfig>> businessIdAndRelevanceItemConfigs = relevanceItemConfigList.stream()
                .collect(Collectors.groupingBy(RelevanceItemConfig::getBusinessId));
        // Businesses with no stored rows get an empty list, so each requested business id still
        // receives every base configuration as a new row.
        for (String businessId : businessIds) {
            if(!businessIdAndRelevanceItemConfigs.containsKey(businessId)){
                businessIdAndRelevanceItemConfigs.put(businessId,new ArrayList<>());
            }
        }

        Date currentDate = new Date();
        // 遍历每个业务的现有配置
        for (Map.Entry<String, List<RelevanceItemConfig>> entry : businessIdAndRelevanceItemConfigs.entrySet()) {
            List<RelevanceItemConfig> currentBusinessItemConfigs = entry.getValue();
            List<String> currentBusinessItemIds = currentBusinessItemConfigs.stream().map(RelevanceItemConfig::getItemId).collect(Collectors.toList());
            // 取得本业务与基础配置共有的项目
            List<RelevanceItemConfig> itemConfigs = currentBusinessItemConfigs.stream().filter(item -> baseConfigItemIds.contains(item.getItemId())).collect(Collectors.toList());
            for (RelevanceItemConfig relevanceItemConfig : itemConfigs) {
                oldItemConfigMapping.put(relevanceItemConfig.getId(),relevanceItemConfig);
                // The clone is changed instead of the stored row, so the row kept in
                // oldItemConfigMapping still shows the old values in the log.
                RelevanceItemConfig clone = SerializationUtils.clone(relevanceItemConfig);
                // 属性以基础项目配置为准
                RelevanceItemConfig baseConfig = baseConfigMapping.get(clone.getItemId());
                clone.setUpdateTime(currentDate);
                clone.setBusinessFieldFrom(baseConfig);
                needToSave.add(clone);
            }

            // 本次保存的业务中未有的基础项目配置，添加到保存列表中
            List<RelevanceItemConfig> baseConfigsDifList = baseConfigs.stream().filter(item -> !currentBusinessItemIds.contains(item.getItemId())).collect(Collectors.toList());

            for (RelevanceItemConfig baseConfig : baseConfigsDifList) {
                RelevanceItemConfig newConfig = new RelevanceItemConfig();
                newConfig.initBaseField();
                newConfig.setBusinessFieldFrom(baseConfig);
                newConfig.setBusinessId(entry.getKey());
                needToSave.add(newConfig);
            }
        }

        // 兼容以前的的customName为null的情况
        needToSave.forEach(a-> {
            if (Objects.isNull(a.getCustomName())) {
                a.setCustomName("");
            }
        });
        writeSaveOrUpdateLog(needToSave, oldItemConfigMapping, module);
        getService().batchSave(needToSave);
    }


    /**
     * Builds one configuration per layout cell, flattening rows of cells in order; it uses the
     * default PC layout unless a provider returns a form.
     */
    private List<RelevanceItemConfig> getItemConfigs(Map<String, Object> params) {
        List<RelevanceItemConfig> result = new ArrayList<>();
        List<List<WeaFormLayout>> layout =  CardDetailForm.getDefaultPcWeaFormLayout();
        CardDetailFormProvider cardDetailFormProvider = getProvider(params);
        if (cardDetailFormProvider != null) {
            CardDetailForm cardDetailForm = cardDetailFormProvider.buildCardDetailForm(params);
            if(cardDetailForm!=null){
                layout = cardDetailForm.getLayout();
            }
        }
        for (List<WeaFormLayout> weaFormLayouts : layout) {
            for (WeaFormLayout weaFormLayout : weaFormLayouts) {
                RelevanceItemConfig relevanceItemConfig = new RelevanceItemConfig();
                relevanceItemConfig.setId(IdGenerator.generate());
                relevanceItemConfig.setItemId(weaFormLayout.getId());
                relevanceItemConfig.setItemName(weaFormLayout.getLabel());
                relevanceItemConfig.setIsRequired(0);
                relevanceItemConfig.setIsShow(1);
                // businessId is read from params and may be null when the caller did not supply
                // one.
                relevanceItemConfig.setBusinessId((String) params.get("businessId"));
                relevanceItemConfig.setCustomName("");
                relevanceItemConfig.setSort(0);
                result.add(relevanceItemConfig);
            }
        }
        return result;
    }

    private CardDetailFormProvider getProvider(Map<String, Object> params) {
        CardDetailFormProvider cardDetailFormProvider = null;
        // Both keys must be present; queryList always adds module, so whether a provider is used
        // depends on type being in params.
        if(params.containsKey("module")&&params.containsKey("type")){
            cardDetailFormProvider = CardDetailFormCustomHandler.getCardDetailFormProvider((String) params.get("module"), (String) params.get("type"));
        }
        return cardDetailFormProvider;
    }




    private List<RelevanceItemConfig> getNeedUpdateOrInsertList(List<RelevanceItemConfig> relevanceItemConfigs, String module, String tenantKey, boolean isTenantCheck) {
        if(isTenantCheck){
            // Tenant checks run first, so a row from another tenant stops the whole save before
            // any query.
            preCheck(relevanceItemConfigs);
        }
        // Business ids are made distinct so each is queried once; stored rows are limited to the
        // given tenant and to rows not deleted.
        List<RelevanceItemConfig> rawList = queryByBusinessIds(relevanceItemConfigs.stream().map(RelevanceItemConfig::getBusinessId).distinct().collect(Collectors.toList()), tenantKey);
        // Indexed by id to give the old row to isModified and to the log.
        Map<Long, RelevanceItemConfig> mapping = rawList.stream().collect(Collectors.toMap(RelevanceItemConfig::getId, Function.identity()));

        List<RelevanceItemConfig> needSaveOrUpdateList = new ArrayList<>();
        for (RelevanceItemConfig relevanceItemConfig : relevanceItemConfigs) {
            // The first stored row with the same item id and business id lends its id, so a
            // repeated save updates instead of inserting a duplicate.
            Optional<RelevanceItemConfig> optional = rawList.stream().filter(e -> e.getItemId().equals(relevanceItemConfig.getItemId())
                    && e.getBusinessId().equals(relevanceItemConfig.getBusinessId())).findFirst();
            // 根据业务关联id和事项id匹配到已有数据时，使用已有数据的id
            optional.ifPresent(itemConfig -> relevanceItemConfig.setId(itemConfig.getId()));
            // With no stored match the id lookup may give null, and isModified decides whether
            // such a new row counts as changed; rows equal to their stored copy are skipped.
            if(!relevanceItemConfig.isModified(mapping.get(relevanceItemConfig.getId()))){
                continue;
            }
            // Only rows still lacking an id get a generated one, which marks them as inserts for
            // batchSave.
            if (relevanceItemConfig.getId() == null) {
                // 数据库没有生成，程序自动生成
                relevanceItemConfig.setId(IdGenerator.generate());
            }
            needSaveOrUpdateList.add(relevanceItemConfig);
        }
        // Logging happens only with tenant checks on; without them changes are saved but not
        // logged.
        if (isTenantCheck)
            writeSaveOrUpdateLog(needSaveOrUpdateList, mapping, module);
        return needSaveOrUpdateList;
    }

    private List<RelevanceItemConfig> queryByBusinessIds(List<String> businessIds, String tenantKey) {
        // Throws when the list of business ids is empty.
        if(CollectionUtil.isEmpty(businessIds)){
            throw new RuntimeException("保存的数据未传递businessIds");
        }
        RelevanceItemConfigCondition condition = new RelevanceItemConfigCondition();
        condition.setBusinessIds(businessIds);
        // 传递的自定义租户
        condition.setTenantKey(tenantKey);
        condition.setDeleteType(0);
        List<RelevanceItemConfig> rawList = getService().queryByPage(condition,new Page<>());
        return rawList;
    }


    private void preCheck(List<RelevanceItemConfig> relevanceItemConfigs) {
        for (RelevanceItemConfig relevanceItemConfig : relevanceItemConfigs) {
            // A row tagged with another tenant fails the whole batch; a row with no tenant key
            // passes and is tagged below.
            if (relevanceItemConfig.getTenantKey() != null && !Objects.equals(TenantContext.getCurrentTenantKey(), relevanceItemConfig.getTenantKey())) {
                throw new RuntimeException("操作的数据非当前租户的数据");
            }

            if (StringUtils.isBlank(relevanceItemConfig.getTenantKey())) {
                // 租户id
                relevanceItemConfig.setTenantKey(TenantContext.getCurrentTenantKey());
            }
            if (relevanceItemConfig.getCreateTime() == null) {
                relevanceItemConfig.setCreateTime(new Date());
            }
            // Update time is always refreshed, while create time and creator are set only when
            // missing, so they keep their first values.
            relevanceItemConfig.setUpdateTime(new Date());
            if (relevanceItemConfig.getCreator() == null) {
                relevanceItemConfig.setCreator(UserContext.getCurrentUserId());
            }
            if (relevanceItemConfig.getSort() == null) {
                relevanceItemConfig.setSort(0);
            }
            // 0未删除
            relevanceItemConfig.setDeleteType(0);
        }
    }

    private void writeSaveOrUpdateLog(List<RelevanceItemConfig> relevanceItemConfigs, Map<Long, RelevanceItemConfig> mapping, String module) {
        if(CollectionUtil.isEmpty(relevanceItemConfigs)){
            return;
        }
        List<LoggerContext> loggerContexts = new ArrayList<>();
        for (RelevanceItemConfig relevanceItemConfig : relevanceItemConfigs) {
            // New rows have no stored copy, so their old values in the log are null.
            RelevanceItemConfig raw = mapping.get(relevanceItemConfig.getId());
            LoggerContext<Map<String, String>> loggerContext = new LoggerContext<>();
            loggerContext.setTargetId(relevanceItemConfig.getId().toString());
            loggerContext.setTargetName(relevanceItemConfig.getItemName());
            loggerContext.setOperateType("updateRelevanceConfig");
            loggerContext.setGroupId(relevanceItemConfig.getBusinessId());
            loggerContext.setOperateTypeName("146302");
            loggerContext.setOperatedesc("更新事项关联配置");
            loggerContext.setOldValues(raw);
            loggerContext.setNewValues(relevanceItemConfig);
            loggerContexts.add(loggerContext);
        }

        // 模块自定义扩展逻辑
        RelevanceLoggerHook handler = RelevanceLoggerHookFactory.getHandler(module);
        if (handler != null) {
            handler.handleLog(loggerContexts, relevanceItemConfigs);
        }
    }

    /**
     * Public so callers can reach the same backend; any failure to get the named bean, or a null
     * result, falls back to the RPC reference.
     */
    public RemoteRelevanceItemConfigService getService() {
        try {
            RemoteRelevanceItemConfigService bcw_remoteRelevanceItemConfigService = IOCContext.getBean("bcw_remoteRelevanceItemConfigService", RemoteRelevanceItemConfigService.class);
            if(bcw_remoteRelevanceItemConfigService != null) {
                return bcw_remoteRelevanceItemConfigService;
            }
        } catch (Exception ignored) {
        }
        return remoteRelevanceItemConfigService;
    }
}
