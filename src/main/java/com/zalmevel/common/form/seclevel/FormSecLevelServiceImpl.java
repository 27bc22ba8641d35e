/*
 * Applies security levels to the option values of form data details through the data security
 * center's remote service. filterDatas and appendDataOptionObjs share one path: they gather the
 * field id of every detail across all forms and load those FormField records. They then group the
 * details by component key, keeping details whose field is a relate component in the filter list
 * and has options, and make one remote call per group. filterDatas asks the service which option
 * ids meet a given level and drops the rest from each detail in place; appendDataOptionObjs
 * fetches each option's level and writes it onto the option object. The single-item methods wrap
 * their argument in a list, delegate, and return the same mutated instance.
 */
package com.zalmevel.common.form.seclevel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.util.FormCodeTool;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.handler.HandlerVoid;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.common.form.util.map.MapBuilder;
import com.zalmevel.datasecurity.entity.CheckResourceSeclevel;
import com.zalmevel.datasecurity.enums.ClassificationItem;
import com.zalmevel.datasecurity.remote.DSCommonRemotingService;
import com.zalmevel.datasecurity.service.ClassifiedProtectionCommonService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FormSecLevelServiceImpl implements FormSecLevelService {

    protected static final Logger logger = LoggerFactory.getLogger(FormSecLevelServiceImpl.class);

    /**
     * 安全密级过滤组件名单
     */
    private static final String SEC_LEVEL_COMPONENT_FILTER = "Workflow,Document,Ebuilder,RelateODoc,FileComponent,ImageComponent";

    /**
     * 安全密级添加【密级】详情组件名单
     */
    private static final String SEC_LEVEL_COMPONENT_APPEND = "Workflow,Document,Ebuilder,RelateODoc,Mainline";

    /**
     * 数据安全中心-远程Service
     */
    @RpcReference(timeout = 9000)
    private DSCommonRemotingService dsCommonRemotingService;

    /**
     * 等保三级Service
     */
    @Autowired
    private ClassifiedProtectionCommonService classifiedProtectionCommonService;

    /**
     * 表单字段Service
     */
    @Autowired
    private FormFieldService formFieldService;

    /**
     * 是否开启等保三级
     *
     * @param tenantKey
     */
    @Override
    public boolean isOpenClassifiedProtection(String tenantKey) {
        // Pure delegation to the classified protection service for the given tenant key.
        return classifiedProtectionCommonService.isOpenClassifiedProtection(tenantKey);
    }

    /**
     * 单个数据-过滤密级低的数据选项
     *
     * @param formData    表单数据
     * @param secretLevel 安全密级
     * @param employee    员工
     */
    @Override
    public FormData filterData(FormData formData, int secretLevel, SimpleEmployee employee) {
        // The list exists only for the batch call; filterDatas edits the option lists of formData
        // in place, so the same object is returned with its options removed.
        this.filterDatas(Lists.newArrayList(formData), secretLevel, employee);
        return formData;
    }

    /**
     * 批量数据-过滤密级低的数据选项
     *
     * @param formDatas   表单多条数据对象
     * @param secretLevel 安全密级
     * @param employee    员工
     */
    @Override
    public List<FormData> filterDatas(List<FormData> formDatas, int secretLevel, SimpleEmployee employee) {
        // Null or empty input is returned as given, with no field lookup and no remote call.
        if (CollectionUtils.isEmpty(formDatas)) {
            return formDatas;
        }
        // Collects the field id of each detail across all forms, using null when a detail has no
        // form field, and passes the ids through FormUtils.listBasicRepeat before a single batch
        // lookup.
        List<Long> fieldIds = FormUtils.listBasicRepeat(FormListTool.listObjToListNest(formDatas, formData ->
                FormListTool.listObjToList(formData.getDataDetails(), detail ->
                        Objects.nonNull(detail.getFormField()) ? detail.getFormField().getId() : null)));
        // Component keys and otherProperties are read from these loaded fields; the second
        // argument is passed as null.
        List<FormField> fieldList = formFieldService.getFieldByIdsWithNoI18n(fieldIds, null, employee);
        Map<String, FormField> fieldMap = FormListTool.listObjToMapKey(fieldList, field -> String.valueOf(field.getId()));
        // Holds the parsed otherProperties of each field, keyed by field id as a string; a blank
        // value maps to null, which later leaves appId null.
        Map<String, JSONObject> fieldConfigMap = FormListTool.listObjToMapKey(fieldList, formField -> String.valueOf(formField.getId()),
                formField -> StringUtils.isNotBlank(formField.getOtherProperties()) ? JSON.parseObject(formField.getOtherProperties()) : null);
        List<FormDataDetail> mergeDetails = FormListTool.listObjToListNest(formDatas, FormData::getDataDetails);
        // The group key is the loaded field's component key, falls back to the key on the detail's
        // own field when the id was not found, and is null when the detail has no field. The value
        // function returns the detail only when its loaded field is a relate component in the
        // filter list with at least one option, and null otherwise.
        Map<String, List<FormDataDetail>> typeByDetails = FormListTool.listObjToMapGroup(mergeDetails,
                detail -> {
                    if (Objects.nonNull(detail.getFormField())) {
                        FormField formField = fieldMap.get(String.valueOf(detail.getFormField().getId()));
                        if (Objects.nonNull(formField)) {
                            return formField.getComponentKey();
                        }
                        return detail.getFormField().getComponentKey();
                    }
                    return null;
                },
                detail -> {
                    if (Objects.nonNull(detail.getFormField())) {
                        FormField formField = fieldMap.get(String.valueOf(detail.getFormField().getId()));
                        if (Objects.nonNull(formField)
                                && isSecLevelFilterComponent(formField.getComponentKey(), SEC_LEVEL_COMPONENT_FILTER)
                                && CollectionUtils.isNotEmpty(detail.getDataOptions())) {
                            return detail;
                        }
                    }
                    return null;
                });
        // There is one entry per component key, so the remote check runs once per component type;
        // for example, Document details and Workflow details from all forms go out as two calls.
        for (Map.Entry<String, List<FormDataDetail>> entry : typeByDetails.entrySet()) {
            List<FormDataDetail> dataDetails = entry.getValue();
            List<CheckResourceSeclevel> checkResourceSeclevels = FormListTool.listObjToListNest(dataDetails,
                    detail -> {
                        FormField formField = fieldMap.get(String.valueOf(detail.getFormField().getId()));
                        JSONObject jsonObject = fieldConfigMap.get(String.valueOf(detail.getFormField().getId()));
                        if (Objects.nonNull(formField) && isSecLevelFilterComponent(formField.getComponentKey(), SEC_LEVEL_COMPONENT_FILTER)) {
                            // The module comes from the component key by way of ModuleSource. The
                            // item code is set only for document and file modules (see
                            // getSecLevelItemCodeByModule); other modules send a null item code.
                            ModuleSource moduleSource = FreeFormUtil.getModuleSourceByComponentKey(formField.getComponentKey());
                            EntityType module = FreeFormUtil.getEntityTypeByModuleSource(moduleSource);
                            ClassificationItem itemCode = getSecLevelItemCodeByModule(module.toString());

                            // Builds one check per option, each carrying the requested level and
                            // the field's appId from otherProperties.
                            return FormListTool.listObjToList(detail.getDataOptions(), dataOption -> {
                                CheckResourceSeclevel secLevelData = new CheckResourceSeclevel();
                                secLevelData.setModule(module);
                                secLevelData.setItemcode(itemCode);
                                secLevelData.setSecLevel(secretLevel);
                                secLevelData.setResourceid(dataOption.getOptionId());
                                secLevelData.setAppId(Optional.ofNullable(jsonObject).map(obj -> obj.getString("appId")).orElse(null));
                                return secLevelData;
                            });
                        }
                        return null;
                    });
            // Sets the caller's tenant key as the RPC target tenant before every remote call in
            // the loop.
            TenantRpcContext.setTargetTenantKey(employee.getTenantKey());
            checkResourceSeclevels = dsCommonRemotingService.checkResourceSeclevel(checkResourceSeclevels);
            // Turns the returned checks into a map from each resource id to itself, used only as a
            // membership set.
            Map<String, String> secSatisfyMap = FormListTool.listObjToMapKey(checkResourceSeclevels,
                    CheckResourceSeclevel::getResourceid, CheckResourceSeclevel::getResourceid);
            FormListTool.listForEach(dataDetails, (HandlerVoid<FormDataDetail>) detail -> {
                if (Objects.nonNull(detail.getFormField())) {
                    FormField formField = fieldMap.get(String.valueOf(detail.getFormField().getId()));
                    if (Objects.nonNull(formField) && CollectionUtils.isNotEmpty(detail.getDataOptions()) && isSecLevelFilterComponent(formField.getComponentKey(), SEC_LEVEL_COMPONENT_FILTER)) {
                        // Options whose id is absent from the returned checks are removed from the
                        // detail's own list; e.g. if options A, B and C were sent and only A and C
                        // came back, B is dropped.
                        detail.getDataOptions().removeIf(dataOption -> secSatisfyMap.get(dataOption.getOptionId()) == null);
                    }
                }
            });
        }

        return formDatas;
    }

    /**
     * 验证资源安全密级
     *
     * @param resourceIds  资源编号
     * @param module       资源模块
     * @param itemCode     资源类型
     * @param secLevelRank 安全密级
     */
    @Deprecated
    @Override
    public List<String> filterResourceSeclevel(List<String> resourceIds, EntityType module, ClassificationItem itemCode, int secLevelRank, SimpleEmployee employee) {
        // Builds one check per resource id with no appId, unlike filterDatas, and returns the ids
        // of the checks the remote service sends back, formatted by FormCodeTool.listToIdString.
        List<CheckResourceSeclevel> checkResourceSeclevels = new ArrayList<>(resourceIds.size());
        for (String resourceId : resourceIds) {
            CheckResourceSeclevel seclevelData = new CheckResourceSeclevel();
            seclevelData.setResourceid(resourceId);
            seclevelData.setModule(module);
            seclevelData.setItemcode(itemCode);
            seclevelData.setSecLevel(secLevelRank);
            checkResourceSeclevels.add(seclevelData);
        }
        TenantRpcContext.setTargetTenantKey(employee.getTenantKey());
        checkResourceSeclevels = dsCommonRemotingService.checkResourceSeclevel(checkResourceSeclevels);
        return FormCodeTool.listToIdString(checkResourceSeclevels, CheckResourceSeclevel::getResourceid);
    }

    /**
     * 单个数据-添加资源安全密级
     *
     * @param formData 表单数据
     * @param employee 员工
     */
    @Override
    public FormData appendDataOptionObj(FormData formData, SimpleEmployee employee) {
        // A null form returns null at once, before any batch call.
        if (formData == null) {
            return null;
        }
        this.appendDataOptionObjs(FormUtils.newArrayList(formData), employee);
        return formData;
    }

    /**
     * 批量数据-添加资源安全密级
     *
     * @param formDatas 多条表单数据对象
     * @param employee  员工
     */
    @Override
    public List<FormData> appendDataOptionObjs(List<FormData> formDatas, SimpleEmployee employee) {
        // As in filterDatas, null or empty input is returned as given.
        if (CollectionUtils.isEmpty(formDatas)) {
            return formDatas;
        }
        // Field loading and grouping repeat filterDatas, including the filter-list test in the
        // value function, so only components in that list feed the remote lookup.
        List<Long> fieldIds = FormUtils.listBasicRepeat(FormListTool.listObjToListNest(formDatas, formData ->
                FormListTool.listObjToList(formData.getDataDetails(), detail ->
                        Objects.nonNull(detail.getFormField()) ? detail.getFormField().getId() : null)));
        List<FormField> fieldList = formFieldService.getFieldByIdsWithNoI18n(fieldIds, null, employee);
        Map<String, FormField> fieldMap = FormListTool.listObjToMapKey(fieldList, field -> String.valueOf(field.getId()));
        List<FormDataDetail> mergeDetails = FormListTool.listObjToListNest(formDatas, FormData::getDataDetails);
        Map<String, List<FormDataDetail>> typeByDetails = FormListTool.listObjToMapGroup(mergeDetails,
                detail -> {
                    if (Objects.nonNull(detail.getFormField())) {
                        FormField formField = fieldMap.get(String.valueOf(detail.getFormField().getId()));
                        if (Objects.nonNull(formField)) {
                            return formField.getComponentKey();
                        }
                        return detail.getFormField().getComponentKey();
                    }
                    return null;
                },
                detail -> {
                    if (Objects.nonNull(detail.getFormField())) {
                        FormField formField = fieldMap.get(String.valueOf(detail.getFormField().getId()));
                        if (Objects.nonNull(formField)
                                && CollectionUtils.isNotEmpty(detail.getDataOptions())
                                && isSecLevelFilterComponent(formField.getComponentKey(), SEC_LEVEL_COMPONENT_FILTER)) {
                            return detail;
                        }
                    }
                    return null;
                });
        for (Map.Entry<String, List<FormDataDetail>> entry : typeByDetails.entrySet()) {
            // The group key is reused to derive a single module for the whole group's lookup.
            String componentKey = entry.getKey();
            List<FormDataDetail> dataDetails = entry.getValue();
            // 查询所有密级列表
            List<String> resourceIds = FormListTool.listObjToListNest(dataDetails,
                    detail -> {
                        FormField formField = fieldMap.get(String.valueOf(detail.getFormField().getId()));
                        if (Objects.nonNull(formField) && CollectionUtils.isNotEmpty(detail.getDataOptions())
                                && isSecLevelFilterComponent(formField.getComponentKey(), SEC_LEVEL_COMPONENT_FILTER)) {
                            return FormListTool.listObjToList(detail.getDataOptions(), FormDataOption::getOptionId);
                        }
                        return null;
                    });
            EntityType module = FreeFormUtil.getEntityTypeByModuleSource(FreeFormUtil.getModuleSourceByComponentKey(componentKey));
            // Unlike the check call in filterDatas, this call takes the tenant key as an argument
            // and does not set TenantRpcContext. Each returned map is read by its resourceId and
            // secretLevel entries.
            List<Map<String, Object>> resourceMaps = dsCommonRemotingService.getResourceSeclevel(module.toString(), resourceIds, employee.getTenantKey());
            // Both the key and the value go through String.valueOf; a null map in the result gives
            // a null key and a null value.
            Map<String, String> secResourceMap = FormListTool.listObjToMapKey(resourceMaps,
                    resourceMap -> Optional.ofNullable(resourceMap).map(obj -> obj.get("resourceId")).map(String::valueOf).orElse(null),
                    resourceMap -> Optional.ofNullable(resourceMap).map(obj -> obj.get("secretLevel")).map(String::valueOf).orElse(null));
            // 构造密级详情
            for (FormDataDetail detail : dataDetails) {
                FormField formField = fieldMap.get(String.valueOf(detail.getFormField().getId()));
                // Levels are written using the append list, but the ids were gathered using the
                // filter list, so a component must appear in both; e.g. FileComponent options are
                // queried above but get no level written.
                if (Objects.nonNull(formField) && CollectionUtils.isNotEmpty(detail.getDataOptions())
                    && isSecLevelFilterComponent(formField.getComponentKey(), SEC_LEVEL_COMPONENT_APPEND)) {
                    for (FormDataOption dataOption : detail.getDataOptions()) {
                        String secretLevel = secResourceMap.get(dataOption.getOptionId());
                        // Options for which the service returned no level are left untouched.
                        if (Objects.nonNull(secretLevel)) {
                            // The same level string is stored under both secretLevel and
                            // _secretLevel.
                            HashMap<String, Object> secretDataMap = (HashMap<String, Object>) MapBuilder.create()
                                    .put("secretLevel", secretLevel)
                                    .put("_secretLevel", secretLevel)
                                    .<String, Object>builder();
                            if (Objects.nonNull(dataOption.getOptionObj())
                                    && dataOption.getOptionObj() instanceof BrowserEntity) {
                                BrowserEntity browserEntity = (BrowserEntity) dataOption.getOptionObj();
                                // The level string must parse as an int, e.g. "3" becomes 3; a
                                // non-numeric value throws NumberFormatException and ends the
                                // whole call.
                                browserEntity.set_secretLevel(Integer.parseInt(secretLevel));
                                // A missing custom map is replaced by the level map. An existing
                                // one is kept and gets both keys added, overwriting any earlier
                                // values under those names.
                                if (Objects.isNull(browserEntity.getCustom())) {
                                    browserEntity.setCustom(secretDataMap);
                                } else {
                                    browserEntity.getCustom().putAll(secretDataMap);
                                }
                            } else {
                                // Any other option object, including null, is replaced outright by
                                // the level map.
                                dataOption.setOptionObj(secretDataMap);
                            }
                        }
                    }
                }
            }
        }
        return formDatas;
    }

    /**
     * 是否属于安全密级过滤组件
     *
     * @param componentKey          组件类型
     * @param secLevelComponentList 安全密级组件名单
     */
    private boolean isSecLevelFilterComponent(String componentKey, String secLevelComponentList) {
        // Both conditions must hold: ComponentConfig must treat the key as a relate component, and
        // the comma-joined list string must contain the key.
        return ComponentConfig.isRelateComponent(componentKey) && secLevelComponentList.contains(componentKey);
    }

    /**
     * 获取安全密级资源类型
     *
     * @param module 资源模块
     */
    private ClassificationItem getSecLevelItemCodeByModule(String module) {
        // Only document and file modules map to an item code; every other module yields null.
        if (EntityType.document.toString().equals(module)) {
            return ClassificationItem.DOC;
        } else if (EntityType.file.toString().equals(module)) {
            return ClassificationItem.FILE;
        }
        return null;
    }

}
