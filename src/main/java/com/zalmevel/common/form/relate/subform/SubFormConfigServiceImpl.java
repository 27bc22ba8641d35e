/*
 * Stores detail-table (subform) settings against a layout version and builds the layout components
 * shown in a subform's configuration panel. Saving picks the DataTable entries from view attribute
 * details and merges each onto any stored row with the same subform id. The form builder then
 * sorts them into insert and update lists, which are written in that order.
 * convertSubFormConfigToJSONObejct flattens a stored row back into client JSON. getConfig and
 * initSubForm turn layout components into per-field flags and back, and listByParam resolves a
 * version id from a layout or from the form's default PC layout before querying.
 */
package com.zalmevel.common.form.relate.subform;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.builder.FormBuilderService;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.LayoutConfig;
import com.zalmevel.common.form.component.base.LayoutTypeConfig;
import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.dto.relate.FormViewAttrDetailDto;
import com.zalmevel.common.form.dto.subform.SubFormConfigAttrDto;
import com.zalmevel.common.form.ebuilder.component.service.FormComponentPropertyService;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.common.form.param.SubFormConfigAttrParam;
import com.zalmevel.common.form.param.layout.relate.SubFormConfigQueryParam;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.common.util.Util;
import com.zalmevel.ebuilder.designer.sdk.service.LayoutComponentService;
import com.zalmevel.form.api.rest.RemoteLayoutTemplateService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @description: 明细表配置Service实现
 */
@Service("subFormConfigService")
public class SubFormConfigServiceImpl extends BaseOpenEntityService<SubFormConfig> implements SubFormConfigService {

    /**
     * Used only by the catch in buildComps, which logs a failed field and moves on.
     */
    protected static final Logger logger = LoggerFactory.getLogger(SubFormConfigServiceImpl.class);

    @Resource
    private SubFormConfigDao subFormConfigDao;

    @Resource
    private FormBuilderService formBuilderService;

    @Resource
    private FormFieldService formFieldService;

    @Resource
    private FormLayoutVersionService formLayoutService;

    /**
     * Injected through the RPC annotation rather than Spring's Resource; generateLayoutByTemplate
     * is its only caller.
     */
    @RpcReference
    private RemoteLayoutTemplateService remoteLayoutTemplateService;

    @Resource
    private LayoutComponentService layoutComponentService;

    @Resource
    private FormComponentPropertyService formComponentPropertyService;

    @Resource
    private FormLayoutMultipleService formLayoutMultipleService;

    /**
     * Supplies the DAO that the inherited generic operations of the base class act on for
     * SubFormConfig entities.
     */
    @Override
    public EntityDao<SubFormConfig> getEntityDao() {
        return subFormConfigDao;
    }

    @Override
    @Transactional
    public void batchInsert(List<SubFormConfig> configList) {
        // A null or empty list is a no-op, so the DAO never receives an empty batch.
        if (CollectionUtils.isNotEmpty(configList)) {
            subFormConfigDao.batchInsert(configList);
        }
    }

    @Override
    @Transactional
    public void batchUpdate(List<SubFormConfig> configList) {
        if (CollectionUtils.isNotEmpty(configList)) {
            subFormConfigDao.batchUpdate(configList);
        }
    }

    @Override
    @Transactional
    public void batchDelete(List<Long> ids, SimpleEmployee employee) {
        if (CollectionUtils.isNotEmpty(ids)) {
            // Unlike the other batch writes, deletion goes through the inherited
            // listPartitionsVoid helper, which hands id lists to the lambda; the lambda returns
            // null because it yields no value.
            listPartitionsVoid(ids, (idList) -> {
                subFormConfigDao.batchDelete(idList, employee);
                return null;
            });
        }
    }

    @Override
    @Transactional
    public void batchDeleteByVersionIds(List<Long> versionIds, SimpleEmployee employee) {
        // Empty or null version lists are ignored; unlike deleteByVersionId, this method checks
        // its input before calling the DAO.
        if (CollectionUtils.isNotEmpty(versionIds)) {
            subFormConfigDao.batchDeleteByVersionIds(versionIds, employee);
        }
    }

    @Override
    public List<SubFormConfig> listByVersionId(Long versionId, Integer deleteType, SimpleEmployee employee) {
        // deleteType goes to the DAO unchanged; getConfigMapByVersionId passes null here when
        // called from saveSubFormConfig.
        return subFormConfigDao.listByVersionId(versionId, deleteType, employee);
    }

    @Override
    public Map<Long, SubFormConfig> getConfigMapByVersionId(Long versionId, Integer deleteType, SimpleEmployee employee) {
        // LinkedHashMap keeps the DAO's order. If two rows share a subform id, the later row
        // replaces the earlier one but keeps the first one's position.
        Map<Long, SubFormConfig> configMap = new LinkedHashMap<>();
        List<SubFormConfig> configList = listByVersionId(versionId, deleteType, employee);
        if (CollectionUtils.isNotEmpty(configList)) {
            for (SubFormConfig config : configList) {
                configMap.put(config.getSubFormId(), config);
            }
        }
        return configMap;
    }

    @Override
    @Transactional
    public void deleteByVersionId(Long versionId, SimpleEmployee employee) {
        // No null check here, so versionId goes to the DAO as given.
        subFormConfigDao.deleteByVersionId(versionId, employee);
    }

    /**
     * layoutId serves both as the version id for loading stored configs and as the id handed to
     * the builder. Nothing is written when no DataTable entry is present.
     */
    @Override
    @Transactional
    public void saveSubFormConfig(Long layoutId, List<FormViewAttrDetailDto> configs, SimpleEmployee employee) {
        List<SubFormConfig> subFormConfigs = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(configs)) {
            // deleteType is null, so stored rows are loaded without that filter and can be reused
            // by convertToSubFormConfig.
            Map<Long, SubFormConfig> subFormConfigMap = getConfigMapByVersionId(layoutId, null, employee);
            for (FormViewAttrDetailDto config : configs) {
                // Only DataTable components carry subform settings. For example, entries [Input,
                // DataTable with id "123"] yield one SubFormConfig with subFormId 123.
                if (ComponentType.DataTable.name().equals(config.getComponentKey())) {
                    subFormConfigs.add(convertToSubFormConfig(config, subFormConfigMap));
                }
            }
        }

        if (CollectionUtils.isNotEmpty(subFormConfigs)) {
            List<SubFormConfig> subFormConfigInsertList = new ArrayList<>();
            List<SubFormConfig> subFormConfigUpdateList = new ArrayList<>();
            for (SubFormConfig subFormConfig : subFormConfigs) {
                // The builder places each config in one of the two lists. The loop fills both
                // lists before any write happens.
                formBuilderService.buildSubFormConfigList(subFormConfig, subFormConfigInsertList, subFormConfigUpdateList, layoutId, employee);
            }
            if (CollectionUtils.isNotEmpty(subFormConfigInsertList)) {
                // Inserts run before updates. This call passes the employee, so it resolves to an
                // inherited overload and not to the one-argument batchInsert declared above.
                batchInsert(subFormConfigInsertList, employee);
            }
            if (CollectionUtils.isNotEmpty(subFormConfigUpdateList)) {
                batchUpdate(subFormConfigUpdateList);
            }
        }
    }
    
    /**
     * getId must parse as a long, or NumberFormatException is thrown. If a stored row exists for
     * that id, it is modified in place; otherwise a new object is filled. Example:
     * {"defaultRows":3,"maxRows":10,"color":"red"} gives defaultRows 3, maxRows 10 and
     * otherProperties {"color":"red"}.
     */
    private SubFormConfig convertToSubFormConfig(FormViewAttrDetailDto config, Map<Long, SubFormConfig> subFormConfigMap) {
        SubFormConfig subFormConfig = new SubFormConfig();
        Long subFormId = Long.parseLong(config.getId());
        if (subFormConfigMap != null && subFormConfigMap.containsKey(subFormId)) subFormConfig = subFormConfigMap.get(subFormId);
        subFormConfig.setSubFormId(subFormId);
        JSONObject subFormConfigObj = config.getConfig();
        if (subFormConfigObj != null && !subFormConfigObj.isEmpty()) {
            // A known key is copied only when FreeFormUtil reports a non-empty value, so an empty
            // value leaves a reused row's column as it was.
            if (FreeFormUtil.checkValueIsNotEmpty(subFormConfigObj, "defaultRows")) subFormConfig.setDefaultRows(subFormConfigObj.getInteger("defaultRows"));
            if (FreeFormUtil.checkValueIsNotEmpty(subFormConfigObj, "maxRows")) subFormConfig.setMaxRows(subFormConfigObj.getInteger("maxRows"));
            if (FreeFormUtil.checkValueIsNotEmpty(subFormConfigObj, "requiredRows")) subFormConfig.setRequiredRows(subFormConfigObj.getInteger("requiredRows"));
            if (FreeFormUtil.checkValueIsNotEmpty(subFormConfigObj, "filterCondition")) subFormConfig.setFilterCondition(subFormConfigObj.getString("filterCondition"));
            // The five known keys are removed whether or not they were copied, so none of them can
            // leak into otherProperties; subFormId always comes from the DTO id.
            subFormConfigObj.remove("subFormId");
            subFormConfigObj.remove("defaultRows");
            subFormConfigObj.remove("maxRows");
            subFormConfigObj.remove("requiredRows");
            subFormConfigObj.remove("filterCondition");
            // When no other keys remain, otherProperties is not set, so a reused stored row keeps
            // its earlier value.
            if (!subFormConfigObj.isEmpty()) subFormConfig.setOtherProperties(subFormConfigObj.toJSONString());
        }
        return subFormConfig;
    }
    
    /**
     * Returns an empty object for null input. Identity and audit keys are dropped, the
     * filterCondition string becomes a nested object, and the otherProperties keys are lifted to
     * the top level. Because putAll runs last, a key in otherProperties overwrites a column of the
     * same name. Example: otherProperties {"color":"red"} becomes top-level "color":"red".
     */
    @Override
    public JSONObject convertSubFormConfigToJSONObejct(SubFormConfig subFormConfig) {
        JSONObject config = new JSONObject();
        if (subFormConfig != null) {
            // Serializing and reparsing turns the entity into a mutable key map; fastjson leaves
            // out null-valued properties by default, so unset columns are simply absent.
            config = JSONObject.parseObject(JSON.toJSONString(subFormConfig));
            if (config != null && !config.isEmpty()) {
                config.remove("id");
                config.remove("tenantKey");
                config.remove("subFormId");
                config.remove("layoutVersionId");
                config.remove("creator");
                config.remove("createTime");
                config.remove("updateTime");
                config.remove("deleteType");
                if (FreeFormUtil.checkValueIsNotEmpty(config, "filterCondition")) {
                    JSONObject filterCondition = JSONObject.parseObject(config.getString("filterCondition"));
                    config.put("filterCondition", filterCondition);
                }
                if (FreeFormUtil.checkValueIsNotEmpty(config, "otherProperties")) {
                    JSONObject properties = JSONObject.parseObject(config.getString("otherProperties"));
                    config.putAll(properties);
                }
                // Removed even when empty, so the raw JSON string never reaches the client.
                config.remove("otherProperties");
            }
        }
        return config;
    }

    /**
     * Returns an empty DTO, with no subFormId set, when compMap is null or empty. Otherwise the
     * subform component's stored config is parsed, and the subform's fields are sorted by
     * ascending showOrder and each turned into a detail entry.
     */
    @Override
    public SubFormConfigAttrDto getConfig(SubFormConfigAttrParam params, SimpleEmployee employee) {
        SubFormConfigAttrDto configAttr = new SubFormConfigAttrDto();
        Long subFormId = params.getSubFormId();
        Map<Long, LayoutComponentEntity> compMap = params.getCompMap();
        if (compMap == null || compMap.isEmpty()) return configAttr;

        LayoutComponentEntity subFormComp = compMap.get(subFormId);
        configAttr.setConfig(JSONObject.parseObject(subFormComp.getConfig()));

        List<FormField> fieldList = formFieldService.listFormFieldByFormIdAndSubFormId(params.getFormId(), params.getSubFormId(), 0, employee);
        List<FormViewAttrDetailDto> configs = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(fieldList)) {
            fieldList.sort(Comparator.comparingDouble(FormField::getShowOrder));
            for (FormField field : fieldList) {
                // Field ids are stringified here and parsed back to Long in
                // convertToFormViewAttrDetail to look up the field's component.
                configs.add(convertToFormViewAttrDetail(field.getId().toString(), field.getTitle(), field.getComponentKey(), compMap));
            }
        }
        configAttr.setConfigs(configs);
        configAttr.setSubFormId(subFormId);
        return configAttr;
    }

    /**
     * A field whose id is in compMap and has a config is already placed in the subform layout, so
     * it is marked shown and its flags are read from that config. Any other field is hidden, not
     * shown and read-only. typeDescribe is set only when valueOfNew recognises the key.
     */
    private FormViewAttrDetailDto convertToFormViewAttrDetail(String id, String name, String componentKey, Map<Long, LayoutComponentEntity> compMap) {
        LayoutComponentEntity comp = compMap.get(new Long(id));
        FormViewAttrDetailDto viewAttrDetail = new FormViewAttrDetailDto();
        viewAttrDetail.setId(id);
        viewAttrDetail.setName(name);
        viewAttrDetail.setComponentKey(componentKey);
        viewAttrDetail.setType(ComponentConfig.getComponentType(componentKey));
        ComponentType componentType = ComponentType.valueOfNew(componentKey);
        if (componentType != null) viewAttrDetail.setTypeDescribe(componentType.getDescription(true));
        if (comp != null && comp.getConfig() != null) {
            JSONObject config = JSONObject.parseObject(comp.getConfig());
            // 处于配置中的字段置为显示
            viewAttrDetail.setShow(true);
            // When a key is empty, display defaults to true and readOnly, required and disableEdit
            // default to false; singleRow is left unset in this branch.
            viewAttrDetail.setDisplay(FreeFormUtil.checkValueIsNotEmpty(config, "display") ? config.getBoolean("display") : true);
            viewAttrDetail.setReadOnly(FreeFormUtil.checkValueIsNotEmpty(config, "readOnly") ? config.getBoolean("readOnly") : false);
            viewAttrDetail.setRequired(FreeFormUtil.checkValueIsNotEmpty(config, "required") ? config.getBoolean("required") : false);
            viewAttrDetail.setDisableEdit(FreeFormUtil.checkValueIsNotEmpty(config, "disableEdit") ? config.getBoolean("disableEdit") : false);
        } else {
            viewAttrDetail.setShow(false);
            viewAttrDetail.setDisplay(false);
            viewAttrDetail.setReadOnly(true);
            viewAttrDetail.setRequired(false);
            viewAttrDetail.setDisableEdit(false);
            viewAttrDetail.setSingleRow(false);
        }
        return viewAttrDetail;
    }

    /**
     * Turns the edited per-field settings into components, then runs them through remote template
     * generation to get the positioned components and the style configuration.
     */
    @Override
    @Transactional
    public SubFormConfigAttrDto initSubForm(SubFormConfigAttrParam params, SimpleEmployee employee) {
        SubFormConfigAttrDto configAttr = new SubFormConfigAttrDto();
        List<LayoutComponentEntity> comps = buildComps(params, employee);
        PageLayoutEntity pageLayout = generateLayoutByTemplate(comps, params, employee);
        configAttr.setComps(pageLayout.getComps());
        configAttr.setStyleConfig(pageLayout.getConfigMap());
        return configAttr;
    }

    /**
     * Wraps the components in a one-page FormLayoutVersion and copies the column count and style
     * template settings. It asks for no detail table and returns the first page of the generated
     * result.
     */
    private PageLayoutEntity generateLayoutByTemplate(List<LayoutComponentEntity> comps, SubFormConfigAttrParam params, SimpleEmployee employee) {
        FormLayoutVersion layout = new FormLayoutVersion();
        List<PageLayoutEntity> pageLayouts = new ArrayList<>();
        PageLayoutEntity pageLayout = new PageLayoutEntity();
        pageLayout.setComps(comps);
        pageLayouts.add(pageLayout);
        layout.setPageLayouts(pageLayouts);
        FormViewAttrParam viewAttrParam = new FormViewAttrParam();
        viewAttrParam.setFormLayout(layout);
        viewAttrParam.setModule(params.getModule());
        viewAttrParam.setColNum(params.getColNum());
        viewAttrParam.setStyleTemplateId(params.getStyleTemplateId());
        viewAttrParam.setStyleTemplateType(params.getStyleTemplateType());
        viewAttrParam.setStyleTemplateParam(params.getStyleTemplateParam());
        viewAttrParam.setGenerateDetailTable(false);
        pageLayouts = remoteLayoutTemplateService.generateLayoutByTemplate(viewAttrParam, employee);
        return pageLayouts.get(0);
    }

    private List<LayoutComponentEntity> buildComps(SubFormConfigAttrParam params, SimpleEmployee employee) {
        List<LayoutComponentEntity> comps = new ArrayList<>();
        Long subFormId = params.getSubFormId();
        JSONObject subFormConfig = params.getConfig();
        Map<Long, LayoutComponentEntity> compMap = params.getCompMap();
        List<FormViewAttrDetailDto> configs = params.getConfigs();

        // The subform component's excel.nodeId is read before the edited settings are merged in.
        // It becomes the parent of every new component, and it requires an excel object in the
        // stored config.
        LayoutComponentEntity subFormComp = compMap.get(subFormId);
        JSONObject subFormCompConfig = JSONObject.parseObject(subFormComp.getConfig());
        String parentNodeId = subFormCompConfig.getJSONObject("excel").getString("nodeId");
        // Edited keys overwrite stored ones of the same name; stored keys absent from the edit
        // survive.
        subFormCompConfig.putAll(subFormConfig);
        subFormComp.setConfig(subFormCompConfig.toJSONString());
        comps.add(subFormComp);

        List<FormViewAttrDetailDto> initConfigs = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(configs)) {
            for (FormViewAttrDetailDto config : configs) {
                // Only entries flagged show become components, so fields unticked in the panel
                // drop out of the result.
                if (config.getShow()) initConfigs.add(config);
            }
        }

        // Stored field configs keyed by field id; they seed the config of fields not yet in the
        // layout.
        Map<Long, String> fieldConfigMap = formLayoutService.buildFieldConfigMap(params.getFormId(), 0, employee);

        if (CollectionUtils.isNotEmpty(initConfigs)) {
            for (FormViewAttrDetailDto initConfig : initConfigs) {
                Long fieldId = Long.parseLong(initConfig.getId());
                // A field already in the layout keeps its component id and type; only the four
                // flags and associatedId are overwritten, and singleRow is not applied. The
                // continue skips building a new component.
                if (compMap.containsKey(fieldId)) {
                    LayoutComponentEntity comp = compMap.get(fieldId);
                    JSONObject config = JSONObject.parseObject(comp.getConfig());
                    config.put("display", initConfig.getDisplay());
                    config.put("readOnly", initConfig.getReadOnly());
                    config.put("required", initConfig.getRequired());
                    config.put("disableEdit", initConfig.getDisableEdit());
                    config.put("associatedId", fieldId.toString());
                    comp.setConfig(config.toJSONString());
                    comps.add(comp);
                    continue;
                }

                String componentKey = initConfig.getComponentKey();
                JSONObject config = new JSONObject();
                // Without a stored config, the new component starts from an empty object, so it
                // carries only the flags set below.
                if (fieldConfigMap != null && fieldConfigMap.containsKey(fieldId)) {
                    config = JSONObject.parseObject(fieldConfigMap.get(fieldId));
                }
                config.put("display", initConfig.getDisplay());
                config.put("readOnly", initConfig.getReadOnly());
                config.put("required", initConfig.getRequired());
                config.put("disableEdit", initConfig.getDisableEdit());
                config.put("singleRow", initConfig.getSingleRow());
                try {
                    // An unknown key falls back to the generic Component. Its serialized form is
                    // then overlaid with the full config so keys the class doesn't model survive,
                    // and the type comes from the config's "type" if present. A known key is built
                    // as its own class, and its type comes from ComponentConfig.
                    Class<?> c = ComponentConfig.getComponentClass(componentKey);
                    LayoutComponentEntity layoutComponent = new LayoutComponentEntity();
                    // Each new component gets a fresh id, distinct from the field id, which is
                    // kept in associatedId.
                    layoutComponent.setId(Util.getUUIDStartsWithLetter());

                    if (c == null) {
                        c = Component.class;
                        Component component = buildComponent(config, c, parentNodeId, fieldId);
                        JSONObject componentConfig = JSONObject.parseObject(JSON.toJSONString(component));
                        componentConfig.putAll(config);
                        layoutComponent.setConfig(JSON.toJSONString(componentConfig));
                        if (config.containsKey("type")) {
                            layoutComponent.setType(config.getString("type"));
                        }
                    } else {
                        Component component = buildComponent(config, c, parentNodeId, fieldId);
                        layoutComponent.setConfig(JSON.toJSONString(component));
                        layoutComponent.setType(ComponentConfig.getComponentType(componentKey));
                    }
                    comps.add(layoutComponent);
                } catch (Exception e) {
                    logger.error("error", e);
                }
            }
            // Runs only when at least one shown entry existed, and it reads the employee's id and
            // tenant key, so employee must be non-null here.
            layoutComponentService.fillProperty(comps, FreeFormUtil.convertToBelongModule(params.getModule()), employee.getId(), employee.getTenantKey());
        }
        // Title components are added on every path, including when no field was shown.
        comps = formLayoutService.addTitleComps(comps);
        return comps;
    }

    /**
     * fastjson maps config onto class c, which must be a Component subtype for the cast. Placement
     * is then reset: a 10-character node id cut from the front of a letter-led UUID, empty nodes
     * and linked nodes, no canvas, the subform's node as parent, column and row 0, and an empty
     * layout.
     */
    private Component buildComponent(JSONObject config, Class<?> c, String parentNodeId, Long fieldId) {
        Component component = (Component) JSON.toJavaObject(config, c);
        LayoutTypeConfig layoutTypeConfig = new LayoutTypeConfig();
        layoutTypeConfig.setNodeId(Util.getUUIDStartsWithLetter().substring(0, 10));
        layoutTypeConfig.setNodes(new ArrayList<>());
        layoutTypeConfig.setLinkedNodes(new HashMap(16));
        layoutTypeConfig.setIsCanvas(false);
        layoutTypeConfig.setParent(parentNodeId);
        layoutTypeConfig.setCol(0);
        layoutTypeConfig.setRow(0);
        component.setExcel(layoutTypeConfig);
        component.setAssociatedId(fieldId.toString());
        component.setLayout(new LayoutConfig());
        return component;
    }

    @Override
    public List<SubFormConfig> listByVersionIdList(List<Long> versionIdList, Integer deleteType, SimpleEmployee employee) {
        // Partitioned DAO reads are used when the list is non-empty; otherwise a new empty list is
        // returned without a query.
        if (CollectionUtils.isNotEmpty(versionIdList)) {
            return listPartitions(versionIdList, (idList) -> subFormConfigDao.listByVersionIdList(idList, deleteType, employee));
        }
        return new ArrayList<>();
    }

    /**
     * The version id is resolved in order: the param's own versionId, then the versionId of
     * layoutId's layout, then the version of the form's default PC layout. The resolved id is
     * written back into param because the DAO reads it from there. Example: versionId null and
     * layoutId 5 whose versionId is "42" leads to a query for version 42.
     */
    @Override
    public List<SubFormConfig> listByParam(SubFormConfigQueryParam param, SimpleEmployee employee) {
        Long versionId = param.getVersionId();
        if (versionId == null) {
            if (param.getLayoutId() != null) {
                FormLayoutMultiple layout = formLayoutMultipleService.getById(param.getLayoutId(), employee);
                if (layout != null && StringUtils.isNotEmpty(layout.getVersionId())) {
                    // A non-numeric versionId string would make the Long constructor throw
                    // NumberFormatException.
                    versionId = new Long(layout.getVersionId());
                    param.setVersionId(versionId);
                }
            }
            // The form default is consulted only when the layout lookup left versionId unresolved,
            // including when layoutId was null.
            if (versionId == null) {
                Long formId = param.getFormId();
                if (formId != null) {
                    FormLayoutMultiple defaultLayout = formLayoutMultipleService.getDefaultByFormId(formId, TerminalType.PC, false, employee);
                    if (defaultLayout != null && StringUtils.isNotEmpty(defaultLayout.getVersionId())) {
                        versionId = new Long(defaultLayout.getVersionId());
                        param.setVersionId(versionId);
                    }
                }
            }
        }
        // With no resolvable version, an empty list is returned and the DAO is not queried.
        if (versionId == null) return new ArrayList<>();
        return subFormConfigDao.listByParam(param, employee);
    }

    @Override
    public Map<Long, SubFormConfig> getConfigMapByParam(SubFormConfigQueryParam param, SimpleEmployee employee) {
        // Unlike getConfigMapByVersionId, this uses a HashMap, so DAO order is lost. Rows with a
        // null subform id are skipped, and among duplicate ids the last one wins.
        Map<Long, SubFormConfig> configMap = new HashMap<>();
        List<SubFormConfig> configList = listByParam(param, employee);
        if (CollectionUtils.isNotEmpty(configList)) {
            for (SubFormConfig config : configList) {
                if (config.getSubFormId() != null) configMap.put(config.getSubFormId(), config);
            }
        }
        return configMap;
    }

}
