/*
 * Builds the field-template palette for the form designer. Enabled field templates are loaded, and
 * each template's component key is translated to a component type through the ComponentKeyAndType
 * map. Components of those types are fetched in one call, from an app-bound RPC proxy when an app
 * id is given or from the injected service otherwise, and their label ids are resolved to
 * translated names in one batch. A second pass turns each template whose type has a fetched
 * component into a FormFieldComponentEntity, with config JSON from getFieldConfig4ConfigPC.
 * Entries with location 0 are filed under the main-table group (id 1) and entries with location 1
 * under the sub-table group (id 2).
 */
package com.zalmevel.common.form.builder.fieldtemplate;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.builder.entity.FormFieldComponentEntity;
import com.zalmevel.common.form.builder.entity.FormFieldExistComps;
import com.zalmevel.common.form.builder.existfield.FormFieldExistUtil;
import com.zalmevel.common.form.fieldmanage.service.FormFieldTemplateService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldTemplate;
import com.zalmevel.common.form.param.FieldManageParam;
import com.zalmevel.common.form.param.FormBuilderParam;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.ebuilder.common.module.designer.entity.ComponentEntity;
import com.zalmevel.ebuilder.coms.api.rest.ComponentRest;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.publishkit.api.util.PublishKitRuntimeUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FormFieldTemplateBuilderServiceImpl implements FormFieldTemplateBuilderService {
    protected final static Logger logger = LoggerFactory.getLogger(FormFieldTemplateBuilderServiceImpl.class);

    @Autowired
    private FormFieldTemplateService formFieldTemplateService;

    /**
     * Default component service, used when the builder parameter has no app id.
     */
    @RpcReference
    private ComponentRest componentRest;

    @Resource
    private PublishKitRuntimeUtil publishKitRuntimeUtil;

    @Override
    public List<FormFieldExistComps> listFieldTemplateBuilder(FormField formField, SimpleEmployee user) {
        // Only the form field is set, so the app id is whatever a new FormBuilderParam holds, and
        // that value decides the service branch below.
        FormBuilderParam formBuilderParam = new FormBuilderParam();
        formBuilderParam.setFormField(formField);
        return getFormFieldTemplateComps(formBuilderParam, user);
    }

    @Override
    public List<FormFieldExistComps> listFieldTemplateBuilder(FormBuilderParam formBuilderParam, SimpleEmployee user) {
        return getFormFieldTemplateComps(formBuilderParam, user);
    }

    private List<FormFieldExistComps> getFormFieldTemplateComps(FormBuilderParam formBuilderParam, SimpleEmployee user) {

        Map<String,String> componentKeyAndType = FormFieldExistUtil.getBrowserEnumMap();
        List<FormFieldExistComps> result = new ArrayList<FormFieldExistComps>();

        FieldManageParam param = new FieldManageParam();
        // Requests only templates whose field status is true.
        param.setFieldStatus(true);
        List<FormFieldTemplate> formFieldTemplateList = formFieldTemplateService.listAllFieldTemplateConfigs(param, user);
        Set<String> typeSet=new HashSet<String>();
        // The first pass collects the distinct types to fetch. A known key is translated, so
        // DateInterval becomes DateRange, while an unknown key is used as the type itself; the set
        // drops repeats.
        for(FormFieldTemplate formFieldTemplate : formFieldTemplateList){
            if(componentKeyAndType.containsKey(formFieldTemplate.getComponentKey())){
                typeSet.add(componentKeyAndType.get(formFieldTemplate.getComponentKey()));
            }else{
                typeSet.add(formFieldTemplate.getComponentKey());
            }
        }
        WeaResult<List<ComponentEntity>> listComps;
        // With an app id, an RPC proxy bound to that app is built and queried; otherwise the
        // injected componentRest answers.
        if(StringUtils.isNotEmpty(formBuilderParam.getAppId())) {
            ComponentRest ebuildComponentRest = publishKitRuntimeUtil.buildRpcService(ComponentRest.class, "", formBuilderParam.getAppId());
            listComps = ebuildComponentRest.listByType(typeSet, user.getId());
        }else {
            listComps = componentRest.listByType(typeSet, user.getId());
        }
        Map<String,ComponentEntity> compsMap=new HashMap<String,ComponentEntity>(8);
        List<Long> labelIds = new ArrayList<Long>();
        // A null result or empty data leaves compsMap empty. Every template is then skipped below,
        // and both groups come back with no components.
        if(listComps!=null){
            List<ComponentEntity> componentEntityList = listComps.getData();
            if (componentEntityList!=null&&componentEntityList.size()>0){
                for(ComponentEntity componentEntity:componentEntityList){
                    // Keyed by type; if two components share a type, the later one replaces the
                    // earlier one.
                    compsMap.put(componentEntity.getType(),componentEntity);
                    if (StringUtils.isNotEmpty(componentEntity.getLabelId())) {
                        // Label ids must be numeric: otherwise Long.valueOf throws
                        // NumberFormatException and the whole call fails.
                        labelIds.add(Long.valueOf(componentEntity.getLabelId()));
                    }
                }
            }
        }
        //查询组件国际化名称
        Map<String, String> i18nData = new HashMap<>(16);
        if (CollectionUtils.isNotEmpty(labelIds)) {
            // Translated names keyed by label id, fetched in one batch for the user's language and
            // tenant; the map stays empty when no component has a label id.
            i18nData = SystemEnv.getHtmlLabelNames(labelIds, I18nLanguageUtil.getLangId(user.getEmployeeId()), user.getTenantKey());
        }
            // Group 1 collects main-table templates; its title is an i18n label, with the shown
            // Chinese text as fallback.
            FormFieldExistComps mainFormComps = new FormFieldExistComps(1l
                    , SystemEnv.getHtmlLabelName(117460, I18nLanguageUtil.getLangId(user.getId()), user.getTenantKey(), "主表"));
            List<FormFieldComponentEntity> mainCompsList = new ArrayList<>();
            // Group 2 collects detail sub-table templates and is titled the same way.
            FormFieldExistComps subFormComps = new FormFieldExistComps(2l
                    , SystemEnv.getHtmlLabelName(21366, I18nLanguageUtil.getLangId(user.getId()), user.getTenantKey(), "明细子表"));
            List<FormFieldComponentEntity> subCompsList = new ArrayList<>();
            // The second pass repeats the key-to-type translation and keeps the template service's
            // order within each group.
            for (FormFieldTemplate formFieldTemplate : formFieldTemplateList) {
                String fieldType=formFieldTemplate.getComponentKey();
                if(componentKeyAndType.containsKey(fieldType)){
                    fieldType=componentKeyAndType.get(fieldType);
                }
                // A template whose type had no component returned is dropped without notice.
                if(compsMap.containsKey(fieldType)){
                ComponentEntity componentEntity = compsMap.get(fieldType);
                FormFieldComponentEntity componentMain = new FormFieldComponentEntity();
                componentMain.setIcon(componentEntity.getIcon());
                componentMain.setTerminalScopes(componentEntity.getTerminalScopes());
                // The template title becomes the palette name. The config JSON name may differ,
                // because getFieldConfig4ConfigPC takes it from the component.
                componentMain.setName(formFieldTemplate.getFieldTitle());
                componentMain.setModuleScope(componentEntity.getModuleScope());
                componentMain.setLayoutScope(componentEntity.getLayoutScope());
                componentMain.setLeftSideType("field");
                componentMain.setFieldTemplate(true);

                // Order matters here. Values set above are copied into the config, but category
                // and higherLevelId are assigned below and are still null at this point, so the
                // config carries a null category and no higherLevelId key.
                String configInfo = getFieldConfig4ConfigPC(componentMain, formFieldTemplate.getFieldTitle(), fieldType,componentEntity.getCompPackage(),formFieldTemplate.getOtherProperties(),componentEntity, i18nData);
                componentMain.setConfigPC(configInfo);
                // PC and mobile get the identical string.
                componentMain.setConfigMobile(configInfo);
                componentMain.setMenuType("fieldTemplate");
                // Location 0 goes to the main group and location 1 to the sub group; any other
                // value builds an entry that is added to neither group and is discarded.
                if(formFieldTemplate.getFieldLocation() == 0){
                    //主表
                    componentMain.setCategory("1");
                    componentMain.setHigherLevelId(1l);
                    mainCompsList.add(componentMain);
                }else if(formFieldTemplate.getFieldLocation() == 1){
                    //明细子表
                    componentMain.setCategory("2");
                    componentMain.setHigherLevelId(2l);
                    subCompsList.add(componentMain);
                }

                }
            }
            mainFormComps.setComps(mainCompsList);
            subFormComps.setComps(subCompsList);
            // Both groups are always returned, main first, even when empty.
            result.add(mainFormComps);
            result.add(subFormComps);
        return result;
    }

    /**
     * Returns a one-element JSON array. Its object holds type, package and style data from the
     * component, plus a nested config object built from the template's JSON.
     */
    private String getFieldConfig4ConfigPC(FormFieldComponentEntity entity, String name,String type,String packageInfo,String configJson, ComponentEntity componentEntity, Map<String, String> i18nData) {
        JSONArray configArray = new JSONArray();
        JSONObject dataObject = new JSONObject();
        JSONObject configObject = new JSONObject();
        //解析字段配置 没解析到 默认值
        if (StringUtils.isNotEmpty(configJson)){
            try {
                configObject = JSONObject.parseObject(configJson);
            }catch (Exception e){
                dataObject.put("name",name);
                dataObject.put("title",name);
                configObject.put("name",name);
                configObject.put("title",name);
            }
        }else{
            dataObject.put("name",name);
            dataObject.put("title",name);
            configObject.put("name",name);
            configObject.put("title",name);
        }
        // Type and package are always written, overriding any value from the template JSON.
        dataObject.put("type", type);
        dataObject.put("package", packageInfo);

        configObject.put("package", packageInfo);
        configObject.put("size", "large");
        // When the component has a name, the config name is a non-empty translation for its label
        // id if one exists, else the component name. For example, label id "42" with i18nData
        // {"42": "Date"} gives "Date". If the component has no name, the template's name or the
        // default stays.
        if (StringUtils.isNotEmpty(componentEntity.getName())){
            if(StringUtils.isNotEmpty(componentEntity.getLabelId()) && i18nData.containsKey(componentEntity.getLabelId())){
                if (StringUtils.isNotEmpty(i18nData.get(componentEntity.getLabelId()))) {
                    configObject.put("name", i18nData.get(componentEntity.getLabelId()));
                }else{
                    configObject.put("name", componentEntity.getName());
                }
            }else{
                configObject.put("name", componentEntity.getName());
            }
        }
        dataObject.put("styleCategoryCompKey",componentEntity.getStyleCategoryCompKey());
        dataObject.put("styleCategoryPackage",componentEntity.getStyleCategoryPackage());
        dataObject.put("prop",componentEntity.getProp());
        dataObject.put("formComponent",componentEntity.getFormComponent());
        dataObject.put("applyStyle",componentEntity.getApplyStyle());

        // Entity values are copied only when an entity is given; a null entity leaves these keys
        // out.
        if(entity!=null){
            configObject.put("icon", entity.getIcon());
            configObject.put("terminalScope", entity.getTerminalScope());
            configObject.put("layoutScope", entity.getLayoutScope());
            configObject.put("moduleScope", entity.getModuleScope());
            configObject.put("category", entity.getCategory());
            // Written as a string, matching the entity's JSON form.
            if(entity.getHigherLevelId()!=null){
                configObject.put("higherLevelId", entity.getHigherLevelId().toString());
            }
            if(entity.getLeftSideType()!=null){
                configObject.put("leftSideType", entity.getLeftSideType());
            }
            if (entity.getFieldTemplate()!=null){
                configObject.put("copyLabelObjTemp",entity.getFieldTemplate());
            }
        }
        // Layout and flow are always reset to empty objects, discarding any that came from the
        // template JSON.
        JSONObject layoutObject = new JSONObject();
        JSONObject flowObject = new JSONObject();
        configObject.put("layout", layoutObject);
        configObject.put("flow", flowObject);
        // Drops any subFormId carried over from the template JSON.
        if (configObject.containsKey("subFormId")) {
            configObject.remove("subFormId");
        }
        dataObject.put("config", configObject);
        configArray.add(dataObject);

        return configArray.toJSONString();
    }
}
