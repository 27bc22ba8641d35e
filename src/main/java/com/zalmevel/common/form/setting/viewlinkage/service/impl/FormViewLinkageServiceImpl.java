/*
 * Stores and serves a form's view-linkage settings. Each setting is a row with an optional
 * condition, an effect range and detail actions, and each action's linkageValue holds
 * comma-separated target ids. Read paths load the rows from FormViewLinkageDao and then attach
 * effects, conditions, details and permission configs. They also resolve the ids into FormField
 * objects or display titles drawn from form fields, panels, sub-forms and business fields. Write
 * paths persist through the DAO and the detail, effect and condition services, write a
 * FormSettingLog entry, and delete the per-form Redis hash "form:hash:viewlinkage:common:key:" +
 * formId. That hash holds the cached runtime lists built by listViewLinkageByCache and
 * getViewLinkageResultFields, so the next read rebuilds them.
 */
package com.zalmevel.common.form.setting.viewlinkage.service.impl;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.dto.TableChangeBean;
import com.zalmevel.common.form.biz.BusinessField;
import com.zalmevel.common.form.biz.BusinessFieldParam;
import com.zalmevel.common.form.biz.BusinessService;
import com.zalmevel.common.form.biz.enums.BusinessScenarioEnum;
import com.zalmevel.common.form.condition.FormCondition;
import com.zalmevel.common.form.condition.FormConditionDetail;
import com.zalmevel.common.form.condition.FormConditionService;
import com.zalmevel.common.form.condition.dto.FormConditionDetailDto;
import com.zalmevel.common.form.condition.dto.FormConditionDto;
import com.zalmevel.common.form.condition.enums.ConditionTypeEnum;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.formmanage.item.permission.service.FormItemPermissionInternalService;
import com.zalmevel.common.form.formmanage.permission.FormItemPermissionConfig;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.panel.PanelField;
import com.zalmevel.common.form.metadata.panel.PanelFieldService;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.param.form.item.permission.FormItemPermissionParam;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.setting.effect.po.FdEffect;
import com.zalmevel.common.form.setting.effect.service.FdEffectCrudService;
import com.zalmevel.common.form.setting.log.FormSettingLog;
import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage;
import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkageDetail;
import com.zalmevel.common.form.setting.viewlinkage.dao.FormViewLinkageDao;
import com.zalmevel.common.form.setting.viewlinkage.dto.FormViewLinkageDetailDto;
import com.zalmevel.common.form.setting.viewlinkage.dto.FormViewLinkageDto;
import com.zalmevel.common.form.setting.viewlinkage.enumtype.ChangeObjEnum;
import com.zalmevel.common.form.setting.viewlinkage.enumtype.ChangePropEnum;
import com.zalmevel.common.form.setting.viewlinkage.param.FdViewLinkageCopyParam;
import com.zalmevel.common.form.setting.viewlinkage.param.FdViewLinkageParam;
import com.zalmevel.common.form.setting.viewlinkage.service.FormViewLinkageDetailService;
import com.zalmevel.common.form.setting.viewlinkage.service.FormViewLinkageService;
import com.zalmevel.common.form.util.FormI18NUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.common.form.util.list.ListBuilder;
import com.zalmevel.common.form.util.map.MapBuilder;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.excel.formula.excute.ExcelformulaExcuteService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.i18n.api.rest.LabelDataService;
import com.zalmevel.i18n.api.rest.LabelUtilService;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Registered under the bean name "formLinkageConfigService". It holds no mutable state of its own:
 * every method works only through the injected collaborators and its arguments, so all calls share
 * only the database and the Redis hash.
 */
@Service("formLinkageConfigService")
@AopClass
public class FormViewLinkageServiceImpl implements FormViewLinkageService {
    protected static final Logger logger =
            LoggerFactory.getLogger(FormViewLinkageServiceImpl.class);
    private static final String CURRENT_CLASS_SIMPLE_NAME =
            FormViewLinkageServiceImpl.class.getSimpleName();
    @Autowired
    private FormAPIService formApiService;
    @Autowired
    private FormFieldService formFieldService;
    @Autowired
    private PanelFieldService panelFieldService;
    @Autowired
    private FormViewLinkageDao formViewLinkageDao;
    @Autowired
    private FdEffectCrudService fdEffectCrudService;
    @Autowired
    private FormConditionService formConditionService;
    @Autowired
    private FormViewLinkageDetailService formViewLinkageDetailService;
    @Autowired
    private ExcelformulaExcuteService excelformulaExcuteService;
    /**
     * Holds the per-form hash that caches runtime linkage data. Any method that changes linkage
     * rows has to delete the form's hash through this manager, or readers keep getting the stale
     * cached lists.
     */
    @Autowired
    private FormRedisGenericCacheManager formRedisGenericCacheManager;
    @Autowired
    private BusinessService businessService;
    @Autowired
    private FormSettingLog formSettingLog;
    @Autowired
    private FormItemPermissionInternalService formItemPermissionInternalService;
    /**
     * Used only by update, to push the current linkage name as the default text of the setting's
     * label.
     */
    @RpcReference
    private LabelUtilService labelUtilService;
    /**
     * Used only by insert, to copy the incoming label into a new custom label before the setting
     * is saved.
     */
    @RpcReference
    private LabelDataService labelDataService;

    /**
     * Wraps the loose arguments into an FdViewLinkageParam and delegates to
     * pageViewLinkageByParam. Both module and employee must be non-null, because module.toString()
     * and employee.getTenantKey() are called directly.
     */
    @Override
    @Deprecated
    public Page<FormViewLinkage> pageByFormIdAndRefId(Long formId, String refId, ModuleSource module, SimpleEmployee employee, Page<FormViewLinkage> page) {
        return this.pageViewLinkageByParam(
                new FdViewLinkageParam.Builder()
                        .formId(formId)
                        .refId(refId)
                        .module(module.toString())
                        .tenantKey(employee.getTenantKey())
                        .build(),
                employee,
                page
        );
    }

    /**
     * Builds one fully populated setting: its effect range, its details with resolved target
     * fields, its condition and its localized name. When no row matches, it returns a new empty
     * FormViewLinkage instead of null, so callers must check fields such as the id rather than
     * test for null.
     */
    @Override
    public FormViewLinkage queryById(Long id, ModuleSource module, SimpleEmployee employee) {
        String tenantKey = employee.getTenantKey();
        FormViewLinkage viewLinkage = formViewLinkageDao.getById(id, employee.getTenantKey());
        if (viewLinkage != null){
            // 适用范围处理
            List<FdEffect> fdEffectList = fdEffectCrudService.queryFullFdEffectByRefIdList(
                    FormUtils.newArrayList(viewLinkage.getId()), employee);
            if (CollectionUtils.isNotEmpty(fdEffectList)) {
                viewLinkage.setFdEffect(fdEffectList.get(0));
            }

            List<FormViewLinkageDetail> linkageDetails = formViewLinkageDetailService.queryByIdAndFormId(viewLinkage.getId(), viewLinkage.getFormId(), tenantKey);

            // Keys are field ids, panel ids and sub-form ids as strings, plus business-field
            // valueKeys, all mapped to FormField objects. A detail can therefore point at any of
            // these target kinds by one token.
            Map<String, FormField> nameMap = getFormFieldMap(viewLinkage.getFormId(), module.toString(), linkageDetails, employee);

            for (FormViewLinkageDetail detailEntity : linkageDetails) {
                String linkageValue = detailEntity.getLinkageValue();
                if (StringUtils.isNotBlank(linkageValue)) {
                    // Example: linkageValue "101,,rateKey" splits into "101", "" and "rateKey".
                    // The empty token is skipped, and a token missing from nameMap is dropped
                    // silently. The show list therefore keeps the stored order but only holds
                    // targets that still resolve.
                    String[] idStrings = linkageValue.split(",");
                    List<FormField> formFields = new ArrayList<>();
                    for (String fieldKey : idStrings) {
                        if (StringUtils.isNotEmpty(fieldKey) && nameMap.containsKey(fieldKey)) {
                            formFields.add( nameMap.get(fieldKey));
                        }
                    }
                    detailEntity.setLinkageShowValue(formFields);
                } else {
                    // A blank linkageValue gives an empty list, not null, so the front end can
                    // always iterate linkageShowValue.
                    detailEntity.setLinkageShowValue(new ArrayList<>());
                }
            }
            viewLinkage.setLinkageDetails(linkageDetails);

            //查询前端配置的触发条件
            Long conditionId = viewLinkage.getConditionId();
            if (conditionId != null) {
                // Only the first condition is attached. The id list holds just one id, so at most
                // one condition is expected.
                List<FormCondition> formConditions = formConditionService.listFormConditions(FormUtils.newArrayList(conditionId),
                        module, employee);
                if (formConditions != null && formConditions.size() > 0) {
                    viewLinkage.setCondition(formConditions.get(0));
                }
            }
            // 表单联动名称国际化
            if (Objects.nonNull(viewLinkage.getLabelId())) {
                // The stored linkageName is passed as the fallback text. The name is replaced only
                // when the lookup returns a non-null value, so a missing label keeps the original
                // name.
                String labelName =
                        SystemEnv.getHtmlLabelName(
                                viewLinkage.getLabelId(),
                                I18nLanguageUtil.getLangId(employee.getId()),
                                employee.getTenantKey(),
                                viewLinkage.getLinkageName());
                if(Objects.nonNull(labelName)){
                    viewLinkage.setLinkageName(labelName);
                }
            }
        } else {
            viewLinkage = new FormViewLinkage();
        }
        return viewLinkage;
    }

    /**
     * 根据模块和表单id获取设置列表
     */
    @Override
    public Page<FormViewLinkage> pageViewLinkageByParam(FdViewLinkageParam param, SimpleEmployee employee, Page<FormViewLinkage> page) {
        Long formId = param.getFormId();
        String module = param.getModule();
        List<FormViewLinkage> linkageList = this.listPageViewLinkageByParam(param, employee, page);
        if (linkageList != null && linkageList.size() > 0){
            List<Long> linkageIds = new ArrayList<>();
            List<Long> conditionIds = new ArrayList<>();
            // Null entries contribute no ids. Linkages without a conditionId are still collected
            // for effects and details but add nothing to conditionIds.
            for (FormViewLinkage linkage : linkageList){
                if (linkage != null){
                    linkageIds.add(linkage.getId());
                    if(linkage.getConditionId() != null) {
                        conditionIds.add(linkage.getConditionId());
                    }
                }
            }
            List<FdEffect> fdEffectList =
                    fdEffectCrudService.queryFullFdEffectByRefIdList(linkageIds, employee);

            // 组合数据
            FormUtils.buildListAppendObj(linkageList, fdEffectList,  Long.class,
                    FormViewLinkage::getId, fdEffect -> Long.valueOf(fdEffect.getRefId()),
                    FormViewLinkage::setFdEffect
            );

            // 获取规则条件
            List<FormCondition> formConditions = formConditionService.listFormConditions(conditionIds, ModuleSource.valueOf(module), employee);

            Map<Long, FormCondition> formConditionMap = new HashMap<>();
            if(CollectionUtils.isNotEmpty(formConditions)){
                for (FormCondition condition : formConditions){
                    formConditionMap.put(condition.getId(), condition);
                }
            }

            // 获取明细动作
            List<FormViewLinkageDetail> viewLinkageDetails = formViewLinkageDetailService.listDetailByLinkageIds(linkageIds, employee.getTenantKey());
            // Groups the details by their owning linkage id and keeps the query order inside each
            // group. Example: details for linkages 7, 9 and 7 give {7: [d1, d3], 9: [d2]}.
            Map<Long, List<FormViewLinkageDetail>> viewLinkageDetailMap = new HashMap<>();
            if(viewLinkageDetails != null && viewLinkageDetails.size() > 0){
                for (FormViewLinkageDetail linkageDetail : viewLinkageDetails){
                    Long linkageId = linkageDetail.getRefLinkageId();
                    if(viewLinkageDetailMap.containsKey(linkageId)){
                        viewLinkageDetailMap.get(linkageId).add(linkageDetail);
                    }else{
                        List<FormViewLinkageDetail> details = new ArrayList<>();
                        details.add(linkageDetail);
                        viewLinkageDetailMap.put(linkageId, details);
                    }
                }
            }
            // One name map is built for the details of the whole page, which avoids a field lookup
            // per linkage. It maps each target id or business key to its title.
            Map<String, String> nameMap = getNameMap(formId, param.getModule(), viewLinkageDetails, employee);
            linkageList.forEach(linkage -> {
                if (linkage.getFdEffect() != null) {
                    linkage.setEffectRangeShowValue(getEffectRangeShowValue(linkage.getFdEffect()));
                }
                if(formConditionMap.containsKey(linkage.getConditionId())) {
                    // The condition's summary text comes straight from FormCondition.toString().
                    // Linkages whose conditionId is null or unmatched keep no condition text.
                    linkage.setConditionShowValue(formConditionMap.get(linkage.getConditionId()).toString());
                }
                // Linkages without details get null from the map. getLinkageDetailShowValue treats
                // that as empty and returns "".
                linkage.setLinkageDetailShowValue(getLinkageDetailShowValue(viewLinkageDetailMap.get(linkage.getId()), nameMap));
            });
            List<Long> labelIds = FormListTool.listBasicRepeat(FormListTool.listObjToList(linkageList,
                    linkage -> linkage.getLabelId()));
            if(CollectionUtils.isNotEmpty(labelIds)) {
                // The returned map is keyed by label id as a String. That is why the lookup below
                // converts each linkage's Long labelId with String::valueOf before calling get.
                Map<String, String> labelNames = SystemEnv.getHtmlLabelNames(labelIds,
                        I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey());
                linkageList.forEach(linkage -> {
                    // A linkage with no labelId, or with no name found for it, keeps its stored
                    // linkageName.
                    String linkageName = Optional.ofNullable(linkage.getLabelId()).map(String::valueOf)
                            .map(labelNames::get).orElse(null);
                    if(Objects.nonNull(linkageName)) {
                        linkage.setLinkageName(linkageName);
                    }
                });
            }
            // 获取权限
            List<FormItemPermissionConfig> perms =
                    formItemPermissionInternalService.listByParam(new FormItemPermissionParam.Builder()
                            .module(param.getModule()).formId(param.getFormId()).itemIdLis(linkageIds).build(),
                            employee);

            FormListTool.buildListAppendObj(linkageList, perms, FormViewLinkage::getId,
                    FormItemPermissionConfig::getId, FormViewLinkage::setPerm);
        }
        return page;
    }

    /**
     * 根据表单id、（主）对象、效果id查询
     */
    @Override
    public List<FormViewLinkage> listViewLinkageByEffectIds(FdViewLinkageParam param, ModuleSource module, SimpleEmployee employee) {
        List<FormViewLinkage> viewLinkageList = this.listRunViewLinkageByParam(param, employee);
        if(viewLinkageList != null && viewLinkageList.size() > 0){
            List<Long> conditionIds = new ArrayList<>();
            List<Long> linkageIds = new ArrayList<>();
            Map<Long, FormViewLinkage> linkageMap = new HashMap<>();
            // Keyed by conditionId, so the returned condition can be written back onto its
            // linkage. If two linkages share a conditionId, the later one wins, and only that one
            // receives the condition.
            Map<Long, FormViewLinkage> cndLinkageMap = new HashMap<>();
            for (FormViewLinkage linkage: viewLinkageList){
                if(linkage.getConditionId() != null) {
                    linkageIds.add(linkage.getId());
                    conditionIds.add(linkage.getConditionId());
                    linkageMap.put(linkage.getId(), linkage);
                    cndLinkageMap.put(linkage.getConditionId(), linkage);
                }
            }

            if(conditionIds.size() > 0){
                List<FormCondition> formConditions = FormListTool.listPartitionToEntity(conditionIds,
                        idList -> formConditionService.listFormConditions(idList, module, employee));
                if (formConditions != null && formConditions.size() > 0){
                    List<Long> formulaIds = new ArrayList<>();
                    Map<Long, FormCondition> conditionMap = new HashMap<>();
                    for (FormCondition condition : formConditions) {
                        Set<String> triggerIds = new HashSet<>();
                        FormViewLinkage linkage = cndLinkageMap.get(condition.getId());
                        linkage.setCondition(condition);
                        // A formula condition's trigger ids are the variables of its formula,
                        // which are filled in after the loop with one batched call. Any other
                        // condition uses the targetIds of its detail rows as triggers. A
                        // non-formula condition with no details gets no triggerIds at all.
                        if(condition.getConditionType() == ConditionTypeEnum.FORMULA
                                && condition.getFormulaId() != null){
                            Long formulaId = FreeFormUtil.parseLong(condition.getFormulaId());
                            formulaIds.add(formulaId);
                            // Keyed by the parsed formula id. Two conditions using the same
                            // formula leave only the last one in the map, so only that one
                            // receives the formula's trigger ids.
                            conditionMap.put(formulaId, condition);
                        }else{
                            if (condition.getConditionDetails() != null &&condition.getConditionDetails().size() >0 ){
                                for (FormConditionDetail conditionDetail : condition.getConditionDetails()){
                                    triggerIds.add(conditionDetail.getTargetId());
                                }
                                condition.setTriggerIds(triggerIds);
                            }
                        }
                    }
                    if(formulaIds.size() > 0){
                        // Returns formula id to variable names. Each list replaces the matched
                        // condition's triggerIds as a new HashSet. Formulas missing from the
                        // result leave their condition without triggers.
                        Map<Long, List<String>> variableMap = excelformulaExcuteService.getFormulaFieldsByCache(formulaIds, employee);
                        for (Map.Entry<Long, List<String>> entry : variableMap.entrySet()) {
                            FormCondition condition = conditionMap.get(entry.getKey());
                            if(condition != null){
                                condition.setTriggerIds(new HashSet<>(entry.getValue()));
                            }
                        }
                    }
                }
            }
           List<FormViewLinkageDetail> linkageDetails = FormListTool.listPartitionToEntity(linkageIds,
                   idList -> formViewLinkageDetailService.listDetailByLinkageIds(idList, employee.getTenantKey()));
            if(linkageDetails != null && linkageDetails.size() > 0){
                for (FormViewLinkageDetail detail : linkageDetails){
                    // Details whose linkage was not collected above, because it had no condition,
                    // find no entry here and are dropped. Otherwise they are appended to any list
                    // the linkage already holds, or to a new one.
                    FormViewLinkage linkage =  linkageMap.get(detail.getRefLinkageId());
                    if(linkage != null){
                        if(linkage.getLinkageDetails() != null){
                            linkage.getLinkageDetails().add(detail);
                        }else {
                            List<FormViewLinkageDetail> viewLinkageDetails = new ArrayList<>();
                            viewLinkageDetails.add(detail);
                            linkage.setLinkageDetails(viewLinkageDetails);
                        }
                    }
                }
            }
            return viewLinkageList;
        }
        return null;
    }


    /**
     * 根据effectIds查询并放到cache中
     */
    @Override
    public List<FormViewLinkageDto> listViewLinkageByCache(FdViewLinkageParam param, ModuleSource module, SimpleEmployee employee) {
        String redisItem = new RedisCacheKey(FormViewLinkageServiceImpl.class.getSimpleName(),
                "listViewLinkageByCache", String.join("_", "VIEW_LINKAGE_V2",
                Objects.nonNull(param.getRefId()) ? param.getRefId() : "",
                FormUtils.listJoinString(param.getEffectIds(), "_", effectId -> effectId)))
                .toString();
        // The lambda computes the value for the item key. Each DTO keeps only the condition
        // (formula, types, triggerIds, detail rows) and the detail actions (object, property,
        // value), with no id or name. Linkages without a condition map to null, not to a DTO.
        return (List<FormViewLinkageDto>) formRedisGenericCacheManager.getEntityByRedis("form:hash:viewlinkage:common:key:" +
                param.getFormId(), redisItem, (key, item) ->
                FormListTool.listObjToList(
                        listViewLinkageByEffectIds(param, module, employee),
                        viewLinkage -> Objects.nonNull(viewLinkage.getCondition()) ?
                                new FormViewLinkageDto.Builder()
                                        .condition(new FormConditionDto.Builder()
                                                .formulaId(viewLinkage.getCondition().getFormulaId())
                                                .conditionType(viewLinkage.getCondition().getConditionType())
                                                .detailType(viewLinkage.getCondition().getDetailType())
                                                .triggerIds(viewLinkage.getCondition().getTriggerIds())
                                                .conditionDetails(FormListTool.listObjToList(viewLinkage.getCondition().getConditionDetails(),
                                                        detail -> new FormConditionDetailDto.Builder()
                                                                .detailType(detail.getDetailType())
                                                                .detailSymbol(detail.getDetailSymbol())
                                                                .sourceContent(detail.getSourceContent())
                                                                .sourceId(detail.getSourceId())
                                                                .sourceType(detail.getSourceType())
                                                                .targetId(detail.getTargetId())
                                                                .build()))
                                                .build())
                                        .linkageDetails(FormListTool.listObjToList(viewLinkage.getLinkageDetails(),
                                                detail -> new FormViewLinkageDetailDto.Builder()
                                                        .linkageObj(detail.getLinkageObj())
                                                        .linkageProp(detail.getLinkageProp())
                                                        .linkageValue(detail.getLinkageValue())
                                                        .build()))
                                        .build()
                                : null)
        );
    }

    /**
     * 根据主键查询
     */
    @Override
    @Deprecated
    public List<FormViewLinkage> listViewLinkageByIds(List<Long> ids, Long formId, String refId, SimpleEmployee employee) {
        // The lambda receives a list of ids and queries the DAO with them, filtered by formId and
        // refId. A null employee passes a null tenant key.
        return listPartitionsEmptyExec(ids,
                idList -> formViewLinkageDao.listViewLinkageByIds(idList, formId, refId,  Objects.nonNull(employee) ? employee.getTenantKey() : null));
    }

    /**
     *  根据参数查询运行时的联动设置
     */
    @Override
    public List<FormViewLinkage> listRunViewLinkageByParam(FdViewLinkageParam param, SimpleEmployee employee) {
        // The list property to work on is named by the string literal "linkageIds". The compiler
        // does not check it, so it must keep matching the property name in FdViewLinkageParam.
        return listPartitionsEmptyExecByObj(FdViewLinkageParam.class, "linkageIds", param, fieldParam
                -> formViewLinkageDao.listRunViewLinkageByParam(fieldParam, Objects.nonNull(employee) ? employee.getTenantKey() : null));
    }

    /**
     * This is the unpaged DAO overload, used where every matching setting is needed: the full
     * list, the result fields cache and the existence check's counterpart.
     */
    private List<FormViewLinkage> listViewLinkageByParam(FdViewLinkageParam param, SimpleEmployee employee) {
        return formViewLinkageDao.pageViewLinkageByParam(param, employee.getTenantKey());
    }

    @Override
    public List<FormViewLinkage> listPageViewLinkageByParam(FdViewLinkageParam param, SimpleEmployee employee, Page<FormViewLinkage> page) {
        return formViewLinkageDao.pageViewLinkageByParam(param, employee.getTenantKey(), page);
    }

    /**
     * Example: effect type "form" or "print" yields the effect name alone. Any other type with
     * options A and B yields "Name: A,B". Without options, the result is the name alone.
     */
    private String getEffectRangeShowValue(FdEffect fdEffect) {
        if ("form".equals(fdEffect.getEffectType()) || "print".equals(fdEffect.getEffectType())) {
            return fdEffect.getEffectName();
        } else if (CollectionUtils.isNotEmpty(fdEffect.getOptionList())) {
            return fdEffect.getEffectName() + ": " + FormUtils.listJoinString(fdEffect.getOptionList(), ",", effect -> effect.getEffectName());
        } else {
            return fdEffect.getEffectName();
        }
    }
    /**
     * Builds one text line that lists every target and its changed property. Example: a detail
     * with value "101,102" and a property code whose enum label is "Hide", where 101 maps to
     * "Amount" and 102 is unknown, adds "Amount:Hide; ".
     */
    private String getLinkageDetailShowValue(List<FormViewLinkageDetail> viewLinkageDetails, Map<String, String> nameMap){
        StringBuilder result = new StringBuilder();
        if(CollectionUtils.isNotEmpty(viewLinkageDetails)){
            for (FormViewLinkageDetail detailEntity : viewLinkageDetails) {
                String linkageValue = detailEntity.getLinkageValue();
                if (StringUtils.isNotBlank(linkageValue)) {
                    String linkageProp = detailEntity.getLinkageProp();
                    // Stays "" when the property code is blank or matches no ChangePropEnum. The
                    // target is still listed, but as "Title:; ".
                    String labelName = "";
                    if (StringUtils.isNotBlank(linkageProp)) {
                        ChangePropEnum changePropEnum = ChangePropEnum.getEnumByCode(linkageProp);
                        if (Objects.nonNull(changePropEnum)) {
                            labelName = changePropEnum.getLabelName();
                        }
                    }
                    String[] idStrings = linkageValue.split(",");
                    List<String> fieldIds = new ArrayList<>();
                    for (String fieldId : idStrings) {
                        if(StringUtils.isNotEmpty(fieldId)){
                            fieldIds.add(fieldId);
                        }
                    }
                    // appendResult returns the same builder it was given, so this assignment keeps
                    // the identical object and the text keeps accumulating.
                    result = appendResult(result, fieldIds, nameMap, labelName);
                }
            }
        }
        return result.toString();
    }

    /**
     * Appends "title:label; " for each id present in nameMap, in list order, and skips unknown
     * ids. An empty or null id list leaves the builder unchanged.
     */
    private StringBuilder appendResult(StringBuilder result, List<String> fieldIds, Map<String, String> nameMap, String labelName) {
        if(fieldIds != null && fieldIds.size() > 0){
            for(String fieldId : fieldIds){
                if(nameMap.containsKey(fieldId)){
                    result.append(nameMap.get(fieldId)).append(":").append(labelName).append("; ");
                }
            }
        }
        return result;
    }

    @Override
    @Transactional
    public Integer insert(FormViewLinkage formLinkageConfig, SimpleEmployee employee) {
        // 标签新增复制
        try {
            if (Objects.nonNull(formLinkageConfig.getLinkageName()) && Objects.nonNull(formLinkageConfig.getLabelId())) {
                // The module for the label copy comes from the owning form and falls back to
                // ModuleSource.form when the form cannot be loaded.
                String module = Optional.ofNullable(formApiService.getFormById(formLinkageConfig.getFormId(), employee))
                        .map(Form::getModule).map(Enum::name).orElse(ModuleSource.form.name());
                // The request maps the current labelId to null, and the reply maps it to the
                // copied label's id. The labelId changes only when the reply contains that key.
                Map<Long, Long> cusLabelMap = labelDataService
                        .copyCusLabel(MapBuilder.<Long, Long>create()
                                .put(formLinkageConfig.getLabelId(), null).builder(),
                                module, employee.getTenantKey(), employee.getId());
                if(Objects.nonNull(cusLabelMap) && cusLabelMap.containsKey(formLinkageConfig.getLabelId())) {
                    formLinkageConfig.setLabelId(cusLabelMap.get(formLinkageConfig.getLabelId()));
                }
            }
        } catch (Exception e) {
            logger.error("labelDataService.copyCusLabel error", e);
        }

        saveFormViewLinkageList(FormUtils.newArrayList(formLinkageConfig), employee);

        // The log runs after saving, because the setting's id is generated during the save and the
        // insert log records it as targetId. The method always returns 1.
        saveLogByCreate(formLinkageConfig, employee);

        return 1;
    }

    @Override
    public void saveFormViewLinkageList(List<FormViewLinkage> viewLinkages, SimpleEmployee employee) {
        Date currentDate = new Date();
        if (CollectionUtils.isNotEmpty(viewLinkages)) {
            List<FdEffect> fdEffectList = new ArrayList<>();
            List<FormViewLinkageDetail> viewLinkageDetailList = new ArrayList<>();
            for (FormViewLinkage viewLinkage : viewLinkages) {
                Long formId = viewLinkage.getFormId();
                // The id is generated before the details are processed, because every detail needs
                // it as refLinkageId and the effect needs it as refId.
                Long viewLinkageId = IdGenerator.generate();
                String tenantKey = employee.getTenantKey();
                viewLinkage.setId(viewLinkageId);
                viewLinkage.setTenantKey(tenantKey);
                viewLinkage.setCreateTime(currentDate);
                viewLinkage.setUpdateTime(currentDate);
                viewLinkage.setCreator(employee.getId());
                viewLinkage.setDeleteType(0);
                viewLinkage.setEnableState(Objects.nonNull(viewLinkage.getEnableState()) ? viewLinkage.getEnableState() : 1);
                viewLinkage.setSortOrder(Objects.nonNull(viewLinkage.getSortOrder()) ? viewLinkage.getSortOrder() : 0);

                // The condition is saved first so that the returned id lands on the setting before
                // its row is inserted. A null condition leaves conditionId null.
                viewLinkage.setConditionId(dealCondition(viewLinkage.getCondition(), employee));
                // 联动动作浏览框保存，处理显示对象名到id的转换
                List<FormViewLinkageDetail> linkageDetails = viewLinkage.getLinkageDetails();
                if(linkageDetails != null && linkageDetails.size() > 0){
                    for (FormViewLinkageDetail formViewLinkageDetail : linkageDetails) {
                        List<FormField> linkageDetailBrowserValue=  formViewLinkageDetail.getLinkageShowValue();
                        // Rebuilds the stored value from the front-end selection, taking each
                        // field's id or, when the id is null, its dataKey. Example: fields with id
                        // 101 and with dataKey "k" give "101,k". A null entry contributes "".
                        formViewLinkageDetail.setLinkageValue( FormUtils.listJoinString(linkageDetailBrowserValue, ",", field -> Objects.nonNull(field) ? Objects.nonNull(field.getId()) ? String.valueOf(field.getId()): field.getDataKey() : ""));
                        formViewLinkageDetail.setId( IdGenerator.generate());
                        formViewLinkageDetail.setTenantKey(tenantKey);
                        formViewLinkageDetail.setCreateTime(currentDate);
                        formViewLinkageDetail.setUpdateTime(currentDate);
                        formViewLinkageDetail.setCreator(employee.getId());
                        formViewLinkageDetail.setRefLinkageId(viewLinkageId);
                        formViewLinkageDetail.setFormId(formId);
                        formViewLinkageDetail.setDeleteType(0);
                    }
                    viewLinkageDetailList.addAll(linkageDetails);
                }
                // 适用范围保存
                FdEffect fdEffect = viewLinkage.getFdEffect();
                if (null != fdEffect){
                    fdEffect.setTenantKey(tenantKey);
                    fdEffect.setRefId(String.valueOf(viewLinkage.getId()));
                    fdEffectList.add(fdEffect);
                }
            }
            //新增表单关联明细
            if (CollectionUtils.isNotEmpty(viewLinkageDetailList)) {
                // Each batch helper receives sublists of the collected list, so large imports are
                // inserted in several calls instead of one.
                FormListTool.listPartitionByBatch(viewLinkageDetailList,
                        linkageDetails -> formViewLinkageDetailService.insertBatch(linkageDetails));
            }

            // 适用范围批量保存
            if (CollectionUtils.isNotEmpty(fdEffectList)) {
                FormListTool.listPartitionByBatch(fdEffectList,
                        fdEffects -> fdEffectCrudService.batchInsertEffect(fdEffects, employee));
            }
            //保存联动设置
            FormListTool.listPartitionByBatch(viewLinkages,
                    linkages -> formViewLinkageDao.insertBatch(linkages));

        }

        // Only the hash of the first setting's form is deleted, so every setting passed in one
        // call is expected to belong to that same form.
        if (CollectionUtils.isNotEmpty(viewLinkages)) {
            Long formId = viewLinkages.get(0).getFormId();
            formRedisGenericCacheManager.del("form:hash:viewlinkage:common:key:" + formId);
        }
    }

    /**
     * Saves or updates the condition through the condition service and returns its id. A null
     * condition, or a null result from the service, yields null.
     */
    private Long dealCondition(FormCondition condition, SimpleEmployee employee) {
        if (Objects.nonNull(condition)) {
            condition = formConditionService.saveOrUpdateFormCondition(condition, employee);
            return Objects.nonNull(condition) ? condition.getId() : null;
        }
        return null;
    }

    @Override
    @Transactional
    public Integer update(FormViewLinkage formLinkageConfig, SimpleEmployee employee) {
        formLinkageConfig.setUpdateTime(new Date());
        Long linkageConfigId = formLinkageConfig.getId();
        // The snapshot has to be read before anything is deleted or rewritten. Otherwise the
        // update log would compare the new value with itself.
        FormViewLinkage oldValue = queryLogEntityById(linkageConfigId, employee);
        formLinkageConfig.setConditionId(dealCondition(formLinkageConfig.getCondition(), employee));
        long formId = formLinkageConfig.getFormId();
        //根据id删除表单关联明细
        formViewLinkageDetailService.deleteByPids(FormUtils.newArrayList(linkageConfigId), employee.getTenantKey());
        // 联动动作浏览框保存，处理显示对象名到id的转换
        List<FormViewLinkageDetail> detailEntities = formLinkageConfig.getLinkageDetails();
        for (FormViewLinkageDetail formViewLinkageDetail : detailEntities) {
            List<FormField> linkageDetailBrowserValue=  formViewLinkageDetail.getLinkageShowValue();
            String listStr = FormUtils.listJoinString(linkageDetailBrowserValue, ",",
                    field -> Objects.nonNull(field) ? Objects.nonNull(field.getId()) ? String.valueOf(field.getId()): field.getDataKey() : "");
            formViewLinkageDetail.setLinkageValue(listStr);
            formViewLinkageDetail.setTenantKey(employee.getTenantKey());
            // Details are recreated on every update, so their createTime becomes the time of this
            // update rather than the time of the original creation.
            formViewLinkageDetail.setCreateTime(new Date());
            formViewLinkageDetail.setUpdateTime(new Date());
            formViewLinkageDetail.setCreator(employee.getId());
            formViewLinkageDetail.setDeleteType(0);
            formViewLinkageDetail.setRefLinkageId(linkageConfigId);
            formViewLinkageDetail.setFormId(formId);
        }
        //删除适用范围
        fdEffectCrudService.deleteEffectByRefIdList(
                FormUtils.newArrayList(String.valueOf(linkageConfigId)), employee);
        // 适用范围保存
        FdEffect fdEffect = formLinkageConfig.getFdEffect();
        if (null != fdEffect){
            fdEffect.setTenantKey(employee.getTenantKey());
            fdEffect.setRefId(String.valueOf(formLinkageConfig.getId()));
            fdEffectCrudService.insertEffect(fdEffect, employee);
        }
        // 更新日志
        saveLogByUpdate(formLinkageConfig, oldValue, employee);
        //新增表单关联明细
        int detailResult = formViewLinkageDetailService.saveDetails(detailEntities, employee);
        //更新联动设置
        int result = formViewLinkageDao.update(formLinkageConfig);
        formRedisGenericCacheManager.del("form:hash:viewlinkage:common:key:" + formId);

        // Unlike insert, this label sync sits outside any try/catch. An exception thrown here
        // leaves the method, and since it is @Transactional, Spring's default rollback on
        // unchecked exceptions undoes the changes above.
        if (Objects.nonNull(formLinkageConfig.getLinkageName()) && Objects.nonNull(formLinkageConfig.getLabelId())) {
            String module = Optional.ofNullable(formApiService.getFormById(formLinkageConfig.getFormId(), employee))
                    .map(Form::getModule).map(Enum::name).orElse(ModuleSource.form.name());
            labelUtilService.syncMultilangLabelDefaultValue(MapBuilder.<Long, String>create()
                            .put(formLinkageConfig.getLabelId(), formLinkageConfig.getLinkageName()).builder(),
                    module, employee.getTenantKey(), employee.getId());
        }
        // Returns the smaller of the two counts. Example: one row updated but zero details saved
        // gives 0.
        return Math.min(result, detailResult);
    }

    @Override
    public FormViewLinkage updateEnableStateByEntity(FormViewLinkage entity, SimpleEmployee employee) {
        if (Objects.nonNull(entity)) {
            saveLogByUpdateEnable(entity, employee);
            formViewLinkageDao.updateEnableStateByEntity(entity, Objects.nonNull(employee) ? employee.getTenantKey() : null);
            if (Objects.nonNull(entity.getFormId())) {
                formRedisGenericCacheManager.del("form:hash:viewlinkage:common:key:" + entity.getFormId());
            } else {
                FormViewLinkage viewLinkage = formViewLinkageDao.getById(entity.getId(), Objects.nonNull(employee) ? employee.getTenantKey() : null);
                if (Objects.nonNull(viewLinkage)) {
                    formRedisGenericCacheManager.del("form:hash:viewlinkage:common:key:" + viewLinkage.getFormId());
                }
            }
        }
        return entity;
    }

    @Override
    public List<FormViewLinkage> updateSortOrderByList(List<FormViewLinkage> linkageList, SimpleEmployee employee) {
        if (CollectionUtils.isNotEmpty(linkageList)) {
            formViewLinkageDao.updateSortOrderByList(linkageList, Objects.nonNull(employee) ? employee.getTenantKey() : null);
            formRedisGenericCacheManager.del("form:hash:viewlinkage:common:key:" + linkageList.get(0).getFormId());
        }
        return linkageList;
    }

    @Override
    @Transactional
    public Integer deleteByIds(String ids, SimpleEmployee employee) {
        String[] idsStr = ids.split(",");
        List<String> strings = Arrays.asList(idsStr);
        List<Long> longIds = strings.stream().map(Long::parseLong).collect(Collectors.toList());
        saveLogByDel(longIds, employee);
        String tenantKey = employee.getTenantKey();
        //根据id删除关联明细
        formViewLinkageDetailService.deleteByPids(longIds, tenantKey);
        //根据id删除条件
        List<Long> conditionIds = listPartitions(longIds,
                idList -> formViewLinkageDao.queryConditionIdByIds(idList, tenantKey));
        if(conditionIds != null && conditionIds.size() > 0){
            formConditionService.deleteFormCondition(conditionIds, employee);
        }
        //删除联动设置信息
        if (CollectionUtils.isNotEmpty(strings)) {
            // The form is taken from the first id only, and its row must still exist, which is why
            // this runs before the delete. Ids belonging to other forms do not clear their own
            // hashes.
            FormViewLinkage viewLinkage = formViewLinkageDao.getById(Long.parseLong(strings.get(0)), employee.getTenantKey());
            if (Objects.nonNull(viewLinkage)) {
                formRedisGenericCacheManager.del("form:hash:viewlinkage:common:key:" + viewLinkage.getFormId());
            }
        }
        listPartitionsVoid(longIds, idList -> {
            formViewLinkageDao.deleteByIds(idList, tenantKey);
            return null;
        });
        return 1;
    }

    @Override
    @Transactional
    public Integer deleteByParam(FdViewLinkageParam param, Integer opType, SimpleEmployee employee) {
        // The DAO receives opType as is, and its row count is returned. The cache hash is deleted
        // by param.getFormId() even when no rows matched.
        int count = formViewLinkageDao.deleteByParam(param, opType, employee.getTenantKey());
        formRedisGenericCacheManager.del("form:hash:viewlinkage:common:key:" + param.getFormId());
        return count;
    }

    @Override
    @Transactional
    public FormViewLinkage copy(Long id, ModuleSource module, SimpleEmployee employee) {
        return null;
    }

    @Override
    @Transactional
    public List<FormViewLinkage> copyList(FdViewLinkageCopyParam param, SimpleEmployee employee) {
        return null;
    }

    //根据联动配置参数获取全量的联动数据列表
    @Override
    public List<FormViewLinkage> listFullViewLinkageList(FdViewLinkageParam param, SimpleEmployee employee){
        List<FormViewLinkage> linkageList = listViewLinkageByParam(param, employee);
        //拼装联动配置需要用到的数据
        if (CollectionUtils.isNotEmpty(linkageList)) {
            List<Long> linkageIdList = FormUtils.listObjToList(linkageList, Long.class,
                    FormViewLinkage::getId);
            List<Long> conditionIdList = FormUtils.listObjToList(linkageList, Long.class,
                    FormViewLinkage::getConditionId);
            //联动配置的适用范围数据
            List<FdEffect> fdEffectList = FormListTool.listPartitionToEntity(linkageIdList,
                    idList -> fdEffectCrudService.queryFullFdEffectByRefIdList(idList, employee));
            FormUtils.buildListAppendObj(linkageList, fdEffectList, String.class,
                    linkage -> String.valueOf(linkage.getId()), fdEffect -> fdEffect.getRefId(),
                    FormViewLinkage::setFdEffect
            );
            // 联动配置的条件数据
            List<FormCondition> formConditions = FormListTool.listPartitionToEntity(conditionIdList,
                    idList -> formConditionService.listSimpleFormConditions(idList, employee));
            FormUtils.buildListAppendObj(linkageList, formConditions, Long.class,
                    FormViewLinkage::getConditionId, FormCondition::getId,
                    FormViewLinkage::setCondition
            );
            //联动配置的明细数据
            List<FormViewLinkageDetail> linkageDetailList = FormListTool.listPartitionToEntity(linkageIdList,
                    idList -> formViewLinkageDetailService.listDetailByLinkageIds(idList, employee.getTenantKey()));
            FormUtils.buildListAppendObjs(linkageList, linkageDetailList, Long.class,
                    FormViewLinkage::getId, FormViewLinkageDetail::getRefLinkageId,
                    linkage -> {
                        linkage.setLinkageDetails(Objects.nonNull(linkage.getLinkageDetails()) ?
                                linkage.getLinkageDetails() : new ArrayList<>());
                        return linkage.getLinkageDetails();
                    }
            );
            // Only numeric tokens become field ids. Example: "101,k,102" gives 101 and 102, while
            // "k" is left for the business-field lookup below.
            List<Long> fieldIdList = FormUtils.listObjToListNest(linkageDetailList, Long.class, detail ->
                    StringUtils.isNotBlank(detail.getLinkageValue()) ? FormUtils.listObjToList(
                            Arrays.asList(detail.getLinkageValue().split(",")), Long.class, strId ->
                                    StringUtils.isNumeric(strId) ? Long.valueOf(strId) : null) : null);
            //查询联动配置用到的所有字段
            List<FormField> fieldList = formFieldService.listFieldAllTypeByIds(
                    FormUtils.listBasicRepeat(fieldIdList), employee);
            Map<String, FormField> fieldMap = FormUtils.listObjToMapKey(fieldList, String.class,
                    formField -> String.valueOf(formField.getId()));
            // 业务字段处理
            List<BusinessField> businessFields = businessService.listBusinessField(new BusinessFieldParam.Builder()
                    .module(param.getModule())
                    .scenario(BusinessScenarioEnum.VIEW_LINKAGE_TARGET)
                    .formId(param.getFormId()).employeeId(employee.getId()).tenantKey(employee.getTenantKey()).builder());
            // Each business field becomes a synthetic FormField keyed by its valueKey, carrying
            // only dataKey and title.
            Map<String, FormField> businessFieldMap = FormUtils.listObjToMapKey(businessFields, String.class,
                    BusinessField::getValueKey, businessField -> {
                        FormField formField = new FormField();
                        formField.setDataKey(businessField.getValueKey());
                        formField.setTitle(businessField.getName());
                        return formField;
                    });
            FormUtils.listForEach(linkageDetailList, (detail, index) -> {
                if(StringUtils.isNotBlank(detail.getLinkageValue())){
                    // Matches are appended to any linkageShowValue the detail already had rather
                    // than replacing it. A token found in neither map is skipped, and a token
                    // found in both resolves as the form field.
                    detail.setLinkageShowValue(Objects.nonNull(detail.getLinkageShowValue()) ?
                            detail.getLinkageShowValue() : new ArrayList<>());
                    List<String> fieldIds = FormUtils.listObjToList(
                            Arrays.asList(detail.getLinkageValue().split(",")), String.class, strId ->
                                    StringUtils.isNotEmpty(strId) ? strId : null);

                    FormUtils.listForEach(fieldIds, (id, jj) -> {
                        if(fieldMap.containsKey(id)){
                            detail.getLinkageShowValue().add(fieldMap.get(id));
                        }else if(businessFieldMap.containsKey(id)){
                            detail.getLinkageShowValue().add(businessFieldMap.get(id));
                        }
                    });
                }
            });
        }
        return linkageList;
    }

    //根据联动配置参数判断是否存在
    @Override
    public boolean isExistViewLinkageSetting(FdViewLinkageParam param, SimpleEmployee employee){
        if(Objects.nonNull(param) && Objects.nonNull(param.getFormId())){
            List<FormViewLinkage> linkageList =
                    listPageViewLinkageByParam(param, employee, new Page<>(1, 10));
            return CollectionUtils.isNotEmpty(linkageList);
        }
        return false;
    }

    //获取联动配置的所有结果动作字段
    @Override
    public List<String> getViewLinkageResultFields(FdViewLinkageParam param, SimpleEmployee employee) {
        if(Objects.nonNull(param) && Objects.nonNull(param.getFormId())){
            Long formId = param.getFormId();
            List<String> builder = ListBuilder.create().add(String.valueOf(formId))
                    .add(param.getRefType()).addAll(param.getEffectIds()).builder();
            String redisItem = new RedisCacheKey(FormViewLinkageServiceImpl.class.getSimpleName(),
                    "getViewLinkageResultFields", String.join("_", "VIEW_LINKAGE_CONFIG",
                    FormUtils.listJoinString(builder, "_", item -> item)))
                    .toString();
            return (List<String>)formRedisGenericCacheManager.getEntityByRedis("form:hash:viewlinkage:common:key:" +
                            formId, redisItem, (key, item) -> {
                        List<FormViewLinkage> viewLinkages = listViewLinkageByParam(param, employee);
                        if(CollectionUtils.isNotEmpty(viewLinkages)){
                            List<Long> linkageIdList = FormListTool.listObjToList(viewLinkages,
                                    FormViewLinkage::getId);
                            List<FormViewLinkageDetail> linkageDetailList =
                                    formViewLinkageDetailService.listDetailByLinkageIds(linkageIdList, employee.getTenantKey());
                            // Tokens of every linkageObj kind are collected, including field,
                            // panel and sub-form ids and business keys, and blank tokens are
                            // dropped. With no matching settings, the cached value is an empty
                            // list.
                            return FormListTool.listBasicRepeat(FormListTool.listObjToListNest(linkageDetailList,
                                    detail -> StringUtils.isNotBlank(detail.getLinkageValue()) ?
                                            FormListTool
                                                    .listObjToList(Arrays.asList(detail.getLinkageValue().split(",")),
                                                            strId -> StringUtils.isNotBlank(strId)
                                                                    ? strId
                                                                    : null) : null));
                        }
                        return new ArrayList<>();
                    });
        }
        return null;
    }

    /**
     * Reduces the FormField map to key to title, for text summaries where only names are needed.
     */
    private Map<String, String> getNameMap(Long formId, String module, List<FormViewLinkageDetail> viewLinkageDetails,
                                           SimpleEmployee employee) {
        Map<String, FormField> fieldMap = getFormFieldMap(formId, module, viewLinkageDetails, employee);
        return FormUtils.listObjToMapKey(new ArrayList<>(fieldMap.entrySet()), String.class, Map.Entry::getKey,
                entry ->  entry.getValue().getTitle());
    }

    /**
     * Extends the id-keyed map with business fields for the VIEW_LINKAGE_TARGET scenario, keyed by
     * valueKey. A business key equal to an existing id key overwrites that entry.
     */
    private Map<String, FormField> getFormFieldMap(Long formId, String module, List<FormViewLinkageDetail> viewLinkageDetails,
                                                   SimpleEmployee employee) {
        Map<String, FormField> formFieldMap = getFormFieldMap(formId, viewLinkageDetails, employee);
        List<BusinessField> businessFields = businessService.listBusinessField(new BusinessFieldParam.Builder()
                .module(module)
                .scenario(BusinessScenarioEnum.VIEW_LINKAGE_TARGET)
                .formId(formId).employeeId(employee.getId()).tenantKey(employee.getTenantKey()).builder());
        if(CollectionUtils.isNotEmpty(businessFields)){
            for(BusinessField businessField: businessFields){
                FormField formField = new FormField();
                formField.setDataKey(businessField.getValueKey());
                formField.setTitle(businessField.getName());
                formFieldMap.put(formField.getDataKey(), formField);
            }
        }
        return formFieldMap;
    }


    /**
     * Sorts the numeric tokens of each detail by linkageObj (FIELD, LAYOUT, DETAIL) and loads
     * names for each kind. Unknown or null object codes and non-numeric tokens are ignored. Fields
     * are filtered by the collected ids, but all of the form's panels and sub-forms are added once
     * any id of that kind is present. Later puts win on key collisions, in the order fields,
     * panels, then sub-forms.
     */
    private Map<String, FormField> getFormFieldMap(Long formId, List<FormViewLinkageDetail> viewLinkageDetails, SimpleEmployee employee) {
        // 根据配置动作的值id，获取对应的值名称
        List<Long> fieldIds = new ArrayList<>();
        List<Long> panelIds = new ArrayList<>();
        List<Long> subFormIds = new ArrayList<>();
        Map<Long, List<FormViewLinkageDetail>> viewLinkageDetailMap = new HashMap<>();
        if (viewLinkageDetails != null && viewLinkageDetails.size() > 0) {
            for (FormViewLinkageDetail linkageDetail : viewLinkageDetails) {
                Long linkageId = linkageDetail.getRefLinkageId();
                if (viewLinkageDetailMap.containsKey(linkageId)) {
                    viewLinkageDetailMap.get(linkageId).add(linkageDetail);
                } else {
                    List<FormViewLinkageDetail> details = new ArrayList<>();
                    details.add(linkageDetail);
                    viewLinkageDetailMap.put(linkageId, details);
                }
                ChangeObjEnum changeObjEnum = ChangeObjEnum.getEnumByCode(linkageDetail.getLinkageObj());
                if (StringUtils.isNotEmpty(linkageDetail.getLinkageValue())) {
                    String[] idStrings = linkageDetail.getLinkageValue().split(",");
                    List<Long> linkageValues =  new ArrayList<>();
                    for(String str:idStrings){
                        if(StringUtils.isNumeric(str)){
                            linkageValues.add(Long.valueOf(str));
                        }

                    }
                    if (Objects.nonNull(changeObjEnum)) {
                        switch (changeObjEnum) {
                            case FIELD: fieldIds.addAll(linkageValues); break;
                            case LAYOUT: panelIds.addAll(linkageValues); break;
                            case DETAIL: subFormIds.addAll(linkageValues); break;
                            default: break;
                        }
                    }
                }
            }
        }
        // 联动字段名称获取
        Map<String, FormField> nameMap = new HashMap<>();
        // Sub-forms are loaded and localized even when no ids were collected, because field titles
        // below need the sub-form title as a prefix.
        List<SubForm> subForms = formApiService.listSubFormByFormId(formId, null, employee);
        FormI18NUtils.dealSubFormI18n(subForms, employee);
        if (fieldIds.size() > 0){
            FormFieldSearchEntity entity = new FormFieldSearchEntity();
            entity.setSubFormId(0L);
            entity.setFormId(formId);
            entity.setTenantKey(employee.getTenantKey());
            entity.setFieldIds(FormUtils.listBasicRepeat(fieldIds));
            List<FormField> formFields = formFieldService.listFieldAndComplexByEntity(entity, employee);
            // Attaches the matching SubForm object to each field by comparing sub-form ids. Fields
            // with no sub-form get no match.
            FormListTool.buildListAppendObj(subForms, formFields, SubForm::getId, formField ->
                    Optional.ofNullable(formField.getSubForm()).map(SubForm::getId).orElse(null),
                    (subForm, field) -> field.setSubForm(subForm));
            FormUtils.listForEach(formFields, (field, index) -> {
                // Overwrites the field's own title. Example: field "Amount" in sub-form "Items"
                // becomes "Items.Amount", and main-form fields keep their title.
                field.setTitle(Optional.ofNullable(field.getSubForm())
                        .map(subForm -> String.format("%s.%s",subForm.getTitle(), field.getTitle()))
                        .orElse(field.getTitle()));
                nameMap.put(String.valueOf(field.getId()), field);
            });
        }
        if (panelIds.size() > 0) {
            List<PanelField> panelFields = panelFieldService.queryListByFormId(formId, null, employee);
            FormUtils.listForEach(panelFields, (panel, index) ->
                    nameMap.put(String.valueOf(panel.getId()), new FormField(panel.getId(), formId, panel.getTitle())));
        }
        if (subFormIds.size() > 0) {
            FormUtils.listForEach(subForms, (subFormItem, index) ->
                    nameMap.put(String.valueOf(subFormItem.getId()),
                            new FormField(subFormItem.getId(), formId, subFormItem.getTitle())));
        }
        return nameMap;
    }

    /**
     * 更新日志记录
     */
    private void saveLogByUpdate(FormViewLinkage newValue, FormViewLinkage oldValue, SimpleEmployee employee) {
        LoggerContext<?> loggerContext = buildContent(newValue, oldValue, employee);
        formSettingLog.write(loggerContext);
    }

    /**
     * 更新日志记录
     */
    private void saveLogByUpdateEnable(FormViewLinkage newValue, SimpleEmployee employee) {
        // The old value is synthesized rather than read: id, formId and the opposite enable state.
        // Example: new state 1 gives old 0, and any other value gives 1. A null enableState throws
        // NullPointerException on unboxing.
        FormViewLinkage oldValue = new FormViewLinkage();
        oldValue.setId(newValue.getId());
        oldValue.setFormId(newValue.getFormId());
        oldValue.setEnableState(1 == newValue.getEnableState() ? 0 : 1);
        LoggerContext<?> loggerContext = buildContent(newValue, oldValue, employee);
        formSettingLog.write(loggerContext);
    }

    /**
     * 新增日志记录
     */
    private void saveLogByCreate(FormViewLinkage newValue, SimpleEmployee employee) {
        LoggerContext<?> loggerContext = buildContent(newValue, null, employee);
        formSettingLog.write(loggerContext);
    }

    /**
     * 删除日志记录
     */
    private void saveLogByDel(List<Long> ids, SimpleEmployee employee) {
        // Reads full snapshots, including effects, conditions and details, before the rows
        // disappear, and writes one delete context per setting found. When none are found, nothing
        // is logged.
        List<FormViewLinkage> viewLinkages = queryLogEntityByIds(ids, employee);
        if(CollectionUtils.isNotEmpty(viewLinkages)){
            List<LoggerContext> contexts =
                    FormListTool.listObjToList(viewLinkages,
                            viewLinkage->buildContent(null,viewLinkage,employee));
            formSettingLog.write(contexts);
        }
    }

    /**
     * Picks the log shape from which arguments are present: both non-null makes an update with a
     * change bean, only newValue makes an insert, and only oldValue makes a delete with the old
     * value attached. Target and type names come from label lookups with default text. With both
     * null, only operator, tenant, group and module are set.
     */
    private LoggerContext<?> buildContent(FormViewLinkage newValue, FormViewLinkage oldValue, SimpleEmployee employee) {
        LoggerContext<?> loggerContext = new LoggerContext<>();
        loggerContext.setOperator(String.valueOf(employee.getId()));
        loggerContext.setTenant_key(employee.getTenantKey());
        loggerContext.setOperatorName(employee.getName());
        loggerContext.setGroupId("FORM_VIEW_LINKAGE");
        loggerContext.setModuleName("form");
        if (Objects.nonNull(newValue) && Objects.nonNull(oldValue)) {
            TableChangeBean<FormViewLinkage> changeBean = new TableChangeBean<>();
            loggerContext.setChangeValues(ListBuilder.newArrayList(changeBean));
            changeBean.setNewValue(newValue);
            changeBean.setOldValue(oldValue);
            loggerContext.setOperateType("update");
            loggerContext.setTargetId(newValue.getId() + "");
            loggerContext.setTargetName(SystemEnv.getHtmlLabelName(260286L, "更新设置"));
            loggerContext.setOperateTypeName(SystemEnv.getHtmlLabelName(29540L, "更新"));
            loggerContext.setGroupNameLabel(String.valueOf(newValue.getFormId()));
        } else if (Objects.nonNull(newValue)) {
            loggerContext.setOperateType("insert");
            loggerContext.setTargetId(newValue.getId() + "");
            loggerContext.setTargetName(SystemEnv.getHtmlLabelName(260285L, "新增设置"));
            loggerContext.setOperateTypeName(SystemEnv.getHtmlLabelName(67053L, "新增"));
            loggerContext.setGroupNameLabel(String.valueOf(newValue.getFormId()));
        } else if (Objects.nonNull(oldValue)) {
            loggerContext.setOldValues(oldValue);
            loggerContext.setOperateType("delete");
            loggerContext.setTargetId(oldValue.getId() + "");
            loggerContext.setTargetName(SystemEnv.getHtmlLabelName(260284L, "删除设置"));
            loggerContext.setOperateTypeName(SystemEnv.getHtmlLabelName(21778L, "删除"));
            loggerContext.setGroupNameLabel(String.valueOf(oldValue.getFormId()));
        }
        return loggerContext;
    }

    /**
     * Returns the first assembled snapshot for a single id, or null when the id is null or nothing
     * is found.
     */
    private FormViewLinkage queryLogEntityById(Long id, SimpleEmployee employee) {
        if(Objects.nonNull(id)){
            List<FormViewLinkage> linkages =
                    queryLogEntityByIds(ListBuilder.newArrayList(id), employee);
            return CollectionUtils.isNotEmpty(linkages) ? linkages.get(0) : null;
        }
        return null;
    }
    /**
     * Builds snapshots for logging by loading the rows by id and attaching effects (matched by the
     * string form of the id), simple conditions and details grouped per linkage. A null or empty
     * id list returns null. Rows are returned even when none were found.
     */
    private List<FormViewLinkage> queryLogEntityByIds(List<Long> ids, SimpleEmployee employee) {
        if(CollectionUtils.isNotEmpty(ids)){
            List<FormViewLinkage> viewLinkages =
                    formViewLinkageDao.getByIds(ids, employee.getTenantKey());
            if(CollectionUtils.isNotEmpty(viewLinkages)){

                List<Long> linkageIdList =
                        FormListTool.listObjToList(viewLinkages, FormViewLinkage::getId);
                List<Long> conditionIdList =
                        FormListTool.listObjToList(viewLinkages, FormViewLinkage::getConditionId);
                //适用范围
                List<FdEffect> fdEffectList = fdEffectCrudService.queryFullFdEffectByRefIdList(linkageIdList, employee);
                FormListTool.buildListAppendObj(viewLinkages, fdEffectList, linkage -> String.valueOf(linkage.getId()),
                        fdEffect -> fdEffect.getRefId(), FormViewLinkage::setFdEffect);

                // 条件
                List<FormCondition> formConditions = formConditionService.listSimpleFormConditions(conditionIdList, employee);
                FormListTool.buildListAppendObj(viewLinkages, formConditions,
                        FormViewLinkage::getConditionId, FormCondition::getId,
                        FormViewLinkage::setCondition);

                //联动明细
                List<FormViewLinkageDetail> linkageDetailList =
                        formViewLinkageDetailService.listDetailByLinkageIds(linkageIdList, employee.getTenantKey());
                FormListTool.buildListAppendObjs(viewLinkages, linkageDetailList,
                        FormViewLinkage::getId, FormViewLinkageDetail::getRefLinkageId,
                        linkage -> {
                            linkage.setLinkageDetails(Objects.nonNull(linkage.getLinkageDetails()) ?
                                    linkage.getLinkageDetails() : new ArrayList<>());
                            return linkage.getLinkageDetails();
                        }
                );
            }
            return viewLinkages;
        }
        return null;
    }
}
