/*
 * Turns a form's enabled field-linkage rules into run actions for the client, one per event type
 * and monitored field. Each action carries the full chain of rules that its trigger sets off.
 * fullQueryRunAction loads the rules and rebuilds each data source's mappings from its output
 * fields through buildMappingRetField. It then groups the rules with buildCommonRunAction into a
 * map that the chain walk in buildLinkageDeduceLinkMap reads. listQueryRunActionByCache stores the
 * same result in a per-form Redis hash. The rule objects are changed in place, so the mapping
 * rebuild must run before the chain walk and the result-field collection read those mappings.
 */
package com.zalmevel.common.form.setting.fdlinkage.run.action;

import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.biz.field.BusinessFieldOption;
import com.zalmevel.common.form.dto.setting.FormBaseSettingDto;
import com.zalmevel.common.form.formmanage.basesetting.FormBaseSettingService;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageDto;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageRunActionDto;
import com.zalmevel.common.form.setting.fdlinkage.event.FdLinkageEventEnum;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageExt;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageMonitorAction;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageMonitorField;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSource;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceMapping;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageService;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * A Spring singleton that keeps no per-call state of its own; every map and list used for grouping
 * is created per call and passed between methods.
 */
@Service
public class FdLinkageRunActionServiceImpl implements FdLinkageRunActionService {

    protected static final Logger logger = LoggerFactory.getLogger(FdLinkageRunActionServiceImpl.class);
    /**
     * Used as the first part of the Redis cache item key, so renaming the class changes every key.
     */
    private static final String CURRENT_CLASS_SIMPLE_NAME = FdLinkageRunActionServiceImpl.class.getSimpleName();

    /**
     * 加载表单触发动作事件
     */
    private static final List<String> ON_LOAD_EVENTS = Arrays.asList(
            FdLinkageEventEnum.onLoadForm.toString(),
            FdLinkageEventEnum.onLoadFormCreate.toString(),
            FdLinkageEventEnum.onLoadFormEdit.toString()
    );

    @Autowired
    private FdLinkageService fdLinkageService;

    @Autowired
    private FormBaseSettingService formBaseSettingService;

    @Autowired
    private FormRedisGenericCacheManager formRedisGenericCacheManager;


    /*************************************************************************************
     * 获取自动任务执行动作列表（走缓存）
     * @param param 表单查询参数
     * @param employee        表单用户信息
     * @Return java.util.List<com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageRunActionDto>
     *************************************************************************************/
    @Override
    public List<FdLinkageRunActionDto> listQueryRunActionByCache(FdLinkageDto param, SimpleEmployee employee) {
        // With refId r1 the joined item part starts FD_LINKAGE_ACTION_r1_. A null refId adds an
        // empty segment, which leaves two underscores in a row.
        String redisItem = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME,
                "listQueryRunActionByCacheV2",
                new Object[]{String.join("_",
                        "FD_LINKAGE_ACTION",
                        Objects.nonNull(param.getRefId()) ? param.getRefId() : "",
                        FormUtils.listJoinString(param.getFdEffectValues(), "_", id -> id)
                )}).toString();
        // All items for one form share one hash named by the form id, and the lambda supplies the
        // list from fullQueryRunAction. The item key is built only from refId and effect values,
        // so employee is used only when the lambda runs.
        return formRedisGenericCacheManager.getEntityByRedis("form:hash:setting:common:key:" + param.getFormId(), redisItem, (key, item) -> {
            return this.fullQueryRunAction(param, employee);
        });
    }

    /*************************************************************************************
     * 获取自动任务执行动作列表
     * @param param 表单查询参数
     * @param employee        表单用户信息
     * @Return java.util.List<com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageRunActionDto>
     *************************************************************************************/
    @Override
    public List<FdLinkageRunActionDto> fullQueryRunAction(FdLinkageDto param, SimpleEmployee employee) {
        List<FdLinkageRunActionDto> runActions = new ArrayList<>();
        // Limits the query to enabled rules. This writes into the caller's param object, which
        // stays changed after the method returns.
        param.setLinkageState(Boolean.TRUE);
        List<FdLinkage> fdLinkages = this.fdLinkageService.fullQueryByParam(param, employee);
        // With no rules the result is an empty, mutable list, not null.
        if (CollectionUtils.isEmpty(fdLinkages)) return runActions;

        // 构建各个规则映射/关联字段数据
        Map<Long, List<String>> linkIdBySourceFieldMap = this.buildMappingRetField(fdLinkages);

        // 构建同一动作规则, 合并为同一个动作，并指定对应的监控字段; 之后进行联动关系梳理时，只需知道动作事件类型即可
        Map<String, FdLinkageRunActionDto> actionMap = new HashMap<>();
        for (FdLinkage fdLinkage : fdLinkages) {
            // Skips any disabled rule that the query still returned.
            if (!fdLinkage.getLinkageState()) {
                continue;
            }
            List<FdLinkageMonitorAction> monitorActions = fdLinkage.getMonitorActions();
            if (CollectionUtils.isEmpty(monitorActions)) continue;
            for (FdLinkageMonitorAction monitorAction : monitorActions) {
                // An action without monitor fields is grouped under its action type alone, because
                // buildCommonRunAction appends nothing to the key when the field is null.
                if (CollectionUtils.isEmpty(monitorAction.getMonitorFields())) {
                    this.buildCommonRunAction(fdLinkage, actionMap, runActions, monitorAction, null);
                    continue;
                }
                List<FdLinkageMonitorField> monitorFields = monitorAction.getMonitorFields();
                // A rule that watches several fields lands in one group per field, so the same
                // rule can appear in several run actions.
                for (FdLinkageMonitorField monitorField : monitorFields) {
                    this.buildCommonRunAction(fdLinkage, actionMap, runActions, monitorAction, monitorField);
                }
            }
        }
        // 计算联动推导 - 根据自动任务表单级设置
        FormBaseSettingDto settingSimple = formBaseSettingService.getBaseSettingSimple(param.getFormId(), param.getModule(),
                FormUser.createFormUser(employee), null);
        // A missing setting or a null flag counts as TRUE, so load events also get chain deduction
        // by default.
        Boolean loadTriggerLinkage = Optional.ofNullable(settingSimple)
                .map(FormBaseSettingDto::getLoadTriggerLinkage).orElse(Boolean.TRUE);
        // 联动赋值梳理
        for (FdLinkageRunActionDto runAction : runActions) {
            // Created fresh for each run action, so descriptions from one action's chain never
            // reach another's.
            Map<String, String> deduceDescMap = new HashMap<>();
            List<FdLinkage> deduceLinkage;
            // With the flag off, load actions keep only their directly grouped rules and an empty
            // description map; every other action type still gets the full chain.
            if (Boolean.FALSE.equals(loadTriggerLinkage) && ON_LOAD_EVENTS.contains(runAction.getActionType())) {
                deduceLinkage = runAction.getFdLinkageList();
            } else {
                // A new list and a new visited map for each action, so each walk starts clean.
                // actionMap is only read here, so the groups stay as they were built.
                deduceLinkage = this.buildLinkageDeduceLinkMap(runAction.getFdLinkageList(),
                        deduceDescMap, actionMap, new ArrayList<>(), new HashMap<>());
            }
            // Ids are rebuilt from the deduced chain and replace the ids collected during
            // grouping.
            runAction.setIdList(FormUtils.listObjToList(deduceLinkage, String.class, item -> String.valueOf(item.getId())));
            // Condition fields come from buildMappingRetField's map, looked up by the id of each
            // rule in the chain and flattened into one list.
            runAction.setConditionFieldList(FormUtils.listBasicRepeat(FormUtils.listObjToListNest(deduceLinkage, String.class, item -> linkIdBySourceFieldMap.get(item.getId()))));
            // Result fields are the target fields of every mapping of every source in the chain.
            // Those mappings were rebuilt from output fields, so these are the sources' output
            // field ids.
            runAction.setResultFieldList(FormUtils.listBasicRepeat(FormListTool.listObjToListNest(deduceLinkage,
                    item -> FormListTool.listObjToListNest(item.getDataSources(), output -> FormListTool.listObjToList(output.getDataMappings(), FdLinkageSourceMapping::getTargetField)))));
            // The grouped rule list is replaced by the chain only after ids and fields have been
            // read from that chain.
            runAction.setFdLinkageList(deduceLinkage);
            runAction.setDeduceDescMap(deduceDescMap);
        }
        return runActions;
    }

    /*************************************************************************************
     * 构建通用的动作规则
     *************************************************************************************/
    public void buildCommonRunAction(FdLinkage fdLinkage, Map<String, FdLinkageRunActionDto> actionMap, List<FdLinkageRunActionDto> runActions, FdLinkageMonitorAction monitorAction, FdLinkageMonitorField monitorField) {
        // The key is the action type followed directly by the field id: type changeField and field
        // f1 give changeFieldf1, and with no field the key is the type alone.
        // buildLinkageDeduceLinkMap looks up changeField groups with keys of the same form.
        String mapKey = monitorAction.getActionType() + (monitorField == null ? "" : monitorField.getTargetField());
        if (actionMap.containsKey(mapKey)) {
            // The same DTO object is also held in runActions, so rules appended here show up there
            // too.
            actionMap.get(mapKey).getFdLinkageList().add(fdLinkage);
            actionMap.get(mapKey).getIdList().add(String.valueOf(fdLinkage.getId()));
        } else {
            FdLinkageRunActionDto runAction = new FdLinkageRunActionDto(monitorAction.getActionType(),
                    monitorField == null ? null : monitorField.getTargetField(),
                    FormUtils.newArrayList(String.valueOf(fdLinkage.getId())),
                    FormUtils.newArrayList(fdLinkage));
            actionMap.put(mapKey, runAction);
            // A DTO is added to runActions only for a new key, so runActions holds one entry per
            // key in first-seen order.
            runActions.add(runAction);
        }
    }

    /*************************************************************************************
     * 计算每个字段联动关系, 推导出由一个字段赋值后影响哪些字段
     * @param fdLinkages 联动规则列表
     * @param deduceDescMap 推导描述
     * @param actionMap 动作列表
     * @param linkList 联动推导列表
     * @param linkMap 已处理的规则
     * @Return java.util.List<com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage>
     *************************************************************************************/
    public List<FdLinkage> buildLinkageDeduceLinkMap(List<FdLinkage> fdLinkages, Map<String, String> deduceDescMap,
                                                     Map<String, FdLinkageRunActionDto> actionMap,
                                                     List<FdLinkage> linkList,
                                                     Map<Long, Long> linkMap) {
        if (CollectionUtils.isNotEmpty(fdLinkages)) {
            for (FdLinkage fdLinkage : fdLinkages) {
                // linkMap records visited rule ids. This stops cycles, such as A setting a field
                // watched by B while B sets one watched by A, and keeps each rule in linkList only
                // once.
                if (linkMap.containsKey(fdLinkage.getId())) {
                    continue;
                } else {
                    linkMap.put(fdLinkage.getId(), fdLinkage.getId());
                    // Each rule is added before the rules it triggers, so linkList holds the chain
                    // in depth-first order with the starting rules first.
                    linkList.add(fdLinkage);
                }
                List<FdLinkageSource> dataSources = fdLinkage.getDataSources();
                if (CollectionUtils.isEmpty(dataSources)) {
                    continue;
                }
                // A rule whose extension has fissionState 0 stays in the chain but does not pass
                // its changes on. A missing extension or a missing state lets the changes pass on.
                Boolean noFissionState = Optional.ofNullable(fdLinkage.getLinkageExt())
                        .map(FdLinkageExt::getFissionState)
                        .map(state -> 0 == state).orElse(false);
                if (noFissionState) {
                    continue;
                }
                for (FdLinkageSource fdLinkageSource : dataSources) {
                    List<FdLinkageSourceMapping> sourceMappings = fdLinkageSource.getDataMappings();
                    if (CollectionUtils.isEmpty(sourceMappings)) continue;
                    for (FdLinkageSourceMapping sourceMapping : sourceMappings) {
                        // Built the same way buildCommonRunAction keys changeField groups: the
                        // enum's string form followed by the field id.
                        String mapKey = FdLinkageEventEnum.changeField + sourceMapping.getTargetField();
                        if (actionMap.containsKey(mapKey)) {
                            List<FdLinkage> deduceLinkageList = actionMap.get(mapKey).getFdLinkageList();
                            // Every rule in the triggered group is described by the field that
                            // triggered it, including rules already visited. A later trigger
                            // overwrites an earlier entry for the same id.
                            deduceDescMap.putAll(FormUtils.listObjToMapKey(deduceLinkageList, String.class, deduceLinkage -> String.valueOf(deduceLinkage.getId()), (fdl) -> sourceMapping.getTargetField()));
                            // For example, A maps to f2, B watches changeField f2 and maps to f3,
                            // and C watches f3. Starting from [A] gives linkList [A, B, C] and
                            // descriptions {B: f2, C: f3}.
                            this.buildLinkageDeduceLinkMap(deduceLinkageList, deduceDescMap, actionMap, linkList, linkMap);
                        }
                    }
                }
            }
        }
        // Returns the same linkList object that was passed in, filled by all the recursive calls.
        return linkList;
    }

    /*************************************************************************************
     * 构建所有关联字段
     * @param fdLinkages 联动规则列表
     * @Return java.util.Map<java.lang.Long, java.util.List < java.lang.String>>
     *************************************************************************************/
    private Map<Long, List<String>> buildMappingRetField(List<FdLinkage> fdLinkages) {
        // Maps each rule id to the field ids its sources read, gathered across all of its sources.
        // As a side effect it rewrites every source's mappings.
        return FormUtils.listObjToMapGroupNest(fdLinkages, Long.class, FdLinkage::getId, linkage -> FormUtils.listObjToListNest(linkage.getDataSources(), String.class, source -> {
            // 以输出字段重建数据源的映射关系
            source.setDataMappings(FormListTool.listObjToList(source.getOutFields(), output -> {
                FdLinkageSourceMapping mapping = new FdLinkageSourceMapping();
                mapping.setTargetField(output.getId());
                return mapping;
            }));
            // For sources of type excel both input and output field ids count as condition fields;
            // for any other type only the input field ids do.
            if ("excel".equals(source.getLinkageType())) {
                return FormUtils.listMerge(FormListTool.listObjToList(source.getInFields(), BusinessFieldOption::getId),
                        FormListTool.listObjToList(source.getOutFields(), BusinessFieldOption::getId)
                );
            } else {
                return FormListTool.listObjToList(source.getInFields(), BusinessFieldOption::getId);
            }
        }));
    }

}
