/*
 * Reads stored form field configurations back as JSON and saves batches of submitted field JSON,
 * together with detail tables (sub forms) and physical database tables. On reads, complex
 * components are expanded into their child fields, and item-permission settings are applied when
 * the per-form FormContext asks for them. On saves, each field JSON is parsed in parallel and
 * checked for duplicate data keys and column names within each table. Sub forms are saved and the
 * field checker runs; then panel, normal and complex fields are stored, with physical columns
 * added for physical forms, followed by logs, i18n defaults and change messages. Helpers at the
 * end drop physical tables, create subsidiary tables named in field JSON, and build a
 * permission-selection form from a shared-permission field.
 */
package com.zalmevel.common.form.fieldmanage.service.impl;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.component.permission.service.PermissionDataFormService;
import com.zalmevel.common.component.permission.table.model.PermissionFormListParam;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.Panel;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.dto.field.ext.FieldChangeDto;
import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import com.zalmevel.common.form.dto.form.FormInitLayoutMultipleDto;
import com.zalmevel.common.form.dto.form.FormLocalDto;
import com.zalmevel.common.form.dto.form.FormTableDto;
import com.zalmevel.common.form.dto.msg.FormFieldBindRelDto;
import com.zalmevel.common.form.dto.setting.FormBaseSettingDto;
import com.zalmevel.common.form.dto.subform.SubFormDto;
import com.zalmevel.common.form.ebuilder.component.service.FormComponentPropertyService;
import com.zalmevel.common.form.enums.field.FormFieldCheckEnum;
import com.zalmevel.common.form.enums.field.FormFieldCheckErrorCodeEnum;
import com.zalmevel.common.form.exception.FormDataException;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.exception.FormFieldException;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageService;
import com.zalmevel.common.form.fieldmanage.utils.FieldFixColumnExtNamesService;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.formapi.FormLayoutMultipleAPIService;
import com.zalmevel.common.form.formmanage.permission.FormItemPermissionConfig;
import com.zalmevel.common.form.formsystemconfig.FormSystemConfigParam;
import com.zalmevel.common.form.formsystemconfig.SystemTypeConfig;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.mappers.FormFieldMapper;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.RelateDataTable;
import com.zalmevel.common.form.metadata.complex.ComplexFieldService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.panel.PanelField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.param.FieldManageParam;
import com.zalmevel.common.form.param.FormFieldCheckParam;
import com.zalmevel.common.form.param.field.FormFieldParam;
import com.zalmevel.common.form.param.layout.multiple.FormLayoutMultipleSaveParam;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.entity.dto.FormTableSaveDto;
import com.zalmevel.common.form.physical.enums.FormTableType;
import com.zalmevel.common.form.physical.exception.FormTableException;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.physical.service.FormTableService;
import com.zalmevel.common.form.physical.util.FormTableI18nUtil;
import com.zalmevel.common.form.physical.util.FormTableLogUtil;
import com.zalmevel.common.form.physical.util.PhysicalTableDataUtils;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.common.form.relate.view.FormViewRelateConfigService;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.service.FormBaseSettingCoreService;
import com.zalmevel.common.form.util.FormContextUtil;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.formsystemconfig.SystemTypeConfigUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.datasecurity.entity.EncryptFieldConfig;
import com.zalmevel.datasecurity.remote.DSCommonRemotingService;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.designer.entity.ComponentEntity;
import com.zalmevel.ebuilder.designer.sdk.remote.ComponentService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.i18n.api.rest.LabelDataService;
import com.zalmevel.i18n.api.rest.LabelUtilService;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StopWatch;

/**
 * 表单字段管理服务实现
 */
@Service("formFieldManageService")
@AopClass
public class FormFieldManageServiceImpl extends FormFieldManageBaseServiceImpl implements FormFieldManageService  {

    private static final Logger logger = LoggerFactory.getLogger(FormFieldManageBaseServiceImpl.class);

    private static final String CURRENT_CLASS_SIMPLE_NAME = "FormFieldManageServiceImpl";

    @Autowired
    private FormTableFieldService formTableFieldService;

    @Autowired
    private FormFieldService formFieldService;

    /**
     * Remote client used here only to page the encryption field configurations of a module.
     */
    @RpcReference
    private DSCommonRemotingService dsCommonRemotingService;

    /**
     * Used here only to push a physical table's name as the default value of its multilingual
     * label after the table is saved.
     */
    @RpcReference
    private LabelUtilService labelUtilService;

    @Autowired
    private FormViewRelateConfigService formViewRelateConfigService;

    @Autowired
    private ComplexFieldService complexFieldService;

    @Autowired
    private FormTableService formTableService;

    @Autowired
    private ComponentService componentService;

    @Resource
    private FormAPIService formAPIService;

    @Resource
    private FormLayoutMultipleService formLayoutMultipleService;

    @Autowired
    private FormComponentPropertyService formComponentPropertyService;

    @Resource
    private FormService formService;

    @Resource
    private FormLayoutVersionService formLayoutVersionService;

    @Resource
    private FormLayoutMultipleAPIService formLayoutMultipleAPIService;

    /** 数据权限 */
    @Autowired
    private PermissionDataFormService permissionDataFormService;

    /**
     * 表单基础设置
     */
    @Autowired
    private FormBaseSettingCoreService formBaseSettingCoreService;

    /**
     * Used only in batchSaveFormField to copy custom labels when the prefix map carries
     * "replaceLabelIds"; it returns the old-to-new label id map used to rewrite field JSON.
     */
    @RpcReference
    private LabelDataService labelDataService;

    /**
     * 数据权限和字段定义支持的组件库
     */
    private static final List<String> COMPONENT_TYPE_IDS = new ArrayList<String>(){
		// The list is an anonymous ArrayList subclass filled by an instance initializer, so it
		// declares its own serialVersionUID because ArrayList is Serializable.
		// getFormComponentFields uses these category ids as the default filter when the caller
		// supplies no categories, and filters categories 199 and 210 further.
		private static final long serialVersionUID = 7258023061060326044L;

		{
            add("199"); //其他
            add("213");
            add("221");
            add("210"); //只读
            add("209");
            add("215");
            add("208");
            add("207");
            add("206");
            add("231");
        }
    };

    /**
     * Pages fields that have encryption configured. The remote service pages the encryption
     * configs for the module; each config's dataType is read as a field id; and the matching
     * fields are loaded into the caller's page, whose total comes from the config query rather
     * than from the field query.
     */
    @Override
    public Page<FormTableField> getFormFieldByPageForEncryptConfig(FormFieldSearchEntity entity, Page<FormTableField> page, SimpleEmployee user) {
        //从加密配置查找
        com.zalmevel.common.component.table.page.Page<EncryptFieldConfig> page1 = new com.zalmevel.common.component.table.page.Page(page.getPageNo(),page.getPageSize(),true);
        // Upper-casing with Locale.ROOT keeps the module code independent of the server's default
        // locale, where a Turkish locale, for example, would map "i" to a dotted capital.
        List<String> modules = new ArrayList<>();
        modules.add(entity.getBrowserModule().toUpperCase(Locale.ROOT));
        com.zalmevel.common.component.table.page.Page<EncryptFieldConfig> configs = dsCommonRemotingService.queryEncryptFieldConfigsByMouldCode(page1, user.getTenantKey(), modules, new ArrayList<>());
        // With no configs the caller's page is returned as it came in, with no total and no result
        // set.
        if (CollectionUtils.isEmpty(configs.getRecords())) {
            return page;
        }
        // Blank dataType values are skipped; a non-blank value that is not a number makes
        // Long.parseLong throw NumberFormatException and aborts the call.
        List<Long> fieldIds = new ArrayList<>();
        configs.getRecords().forEach(m -> {
            if (StringUtils.isNotBlank(m.getDataType())) {
                fieldIds.add(Long.parseLong(m.getDataType()));
            }
        });
        entity.setFieldIdList(fieldIds);

        long total = configs.getTotal();
        // The config query has already applied the paging, so fieldIds holds only this page's
        // fields; asking for page 1 of those ids returns exactly them. For example, page 3 with
        // size 10 yields configs 21–30, ten ids, and page2 returns those ten fields. Auto count is
        // off because the total is taken from the configs.
        Page<FormTableField> page2 = new Page<>(1, page.getPageSize());
        page2.setAutoCount(false);
        formTableFieldService.pageBySearchEntityForEncryptConfig(entity, page2, user);

        page.setTotalCount(total);
        page.setResult(page2.getResult());
        return page;
    }

    /**
     * Returns each field's configuration JSON keyed by numeric field id. Deleted fields are
     * flagged with "delete". Column types are upper-cased when the type switch is on. Panels that
     * carry a data key are pinned to formTableId "-1". Item permissions are applied when the
     * form's context enables them. When needAllFields is set, the select, checkbox and date-range
     * children of complex components are added under their own ids.
     */
    @Override
    public Map<Long, JSONObject> getAllFormFieldConfigByFieldIds(FieldManageParam fieldManageParam, SimpleEmployee employee) {
        boolean needAllFields = fieldManageParam.isNeedAllFields();
        List<JSONObject> jsonObjects = getFormFieldObjByParams(fieldManageParam, employee);
        // Sub form objects carry "subFormId" instead of "fieldId", so that becomes their key. Two
        // objects that yield the same key make Collectors.toMap throw IllegalStateException. Each
        // key must also parse as a long further down.
        Map<String, JSONObject> jsonObjectMap = jsonObjects.stream().collect(Collectors.toMap(jsonObject -> jsonObject.containsKey("fieldId") ? jsonObject.getString("fieldId") : jsonObject.getString("subFormId"), jsonObject -> jsonObject));
        Boolean isEdit = fieldManageParam.getIsEdit();
        Map<Long, JSONObject> configs = new HashMap<>();
        Long formId = fieldManageParam.getFormId();
        // The context flag is a Boolean that may be null, which is why every later use checks for
        // null before unboxing.
        Boolean needItemPermission = false;
        Map<String, FormItemPermissionConfig> permissionConfigMap = new HashMap<>();
        if (formId != null) {
            FormContextParam formContextParam = FormContext.get(formId);
            needItemPermission = formContextParam.getNeedItemPermission();
            if (needItemPermission != null && needItemPermission) {
                // The permission map is built once from all loaded objects and then consulted per
                // field by restBuildFieldJsonByPermission; a null module is passed through as
                // null.
                permissionConfigMap = buildFieldMapByJSON(fieldManageParam.getModule() == null?null:fieldManageParam.getModule().name(), fieldManageParam.getFormId(), fieldManageParam.getCustomParam(), jsonObjects, employee);
            }
        }

        for (Map.Entry<String, JSONObject> entry : jsonObjectMap.entrySet()) {
            String fieldIdStr = entry.getKey();
            JSONObject jsonObject = entry.getValue();
            if (jsonObject == null) {
                continue;
            }
            Long fieldId = Long.parseLong(fieldIdStr);
            boolean delete = jsonObject.containsKey("isDelete") && jsonObject.getBoolean("isDelete");
            String componentKey = jsonObject.getString("componentKey");
            // Deleted fields get dataCount only when the caller is editing (see
            // addEditDataCountFlag), while live fields always get dataCount 1 in the else branch.
            if (delete) {
                jsonObject.put("delete",true);
                jsonObject = (JSONObject) addEditDataCountFlag(isEdit, jsonObject);
                // When the column type switch is on, the stored type is normalised to upper case,
                // so "varchar" becomes "VARCHAR"; without the switch the value is left as stored.
                if (jsonObject.containsKey("columnTypeSwitch") && jsonObject.getBoolean("columnTypeSwitch") && jsonObject.containsKey("columnType")) {
                    jsonObject.put("columnType", jsonObject.get("columnType").toString().toUpperCase());
                }
                // A panel component with a data key is forced to formTableId "-1" whether the key
                // is missing or holds another value, so such panels never point at a real table.
                if (ComponentConfig.isPanelHasDataKeyComponent(componentKey) && (!jsonObject.containsKey("formTableId") || !"-1".equals(jsonObject.getString("formTableId")))) {
                    jsonObject.put("formTableId", "-1");
                }
                if (needItemPermission != null && needItemPermission) {
                    restBuildFieldJsonByPermission(fieldIdStr, jsonObject, permissionConfigMap);
                }
                configs.put(fieldId, jsonObject);
            } else {
                if (jsonObject.containsKey("columnTypeSwitch") && jsonObject.getBoolean("columnTypeSwitch") && jsonObject.containsKey("columnType")) {
                    jsonObject.put("columnType", jsonObject.get("columnType").toString().toUpperCase());
                }
                if (ComponentConfig.isPanelHasDataKeyComponent(componentKey) && (!jsonObject.containsKey("formTableId") || !"-1".equals(jsonObject.getString("formTableId")))) {
                    jsonObject.put("formTableId", "-1");
                }
                if (needItemPermission != null && needItemPermission) {
                    restBuildFieldJsonByPermission(fieldIdStr, jsonObject, permissionConfigMap);
                }
                jsonObject.put("dataCount", 1);
                configs.put(fieldId, jsonObject);
            }

            // Children are put into the same result map under their own fieldId. A child whose id
            // equals another entry's key replaces that entry, so the last write wins.
            if (needAllFields && ComponentConfig.isComPlexComponent(componentKey)) {
                // For a deleted complex field the parent is flagged and stored again; each child
                // below also receives the delete flag before it is stored.
                if (delete) {
                    jsonObject.put("delete",true);
                    jsonObject = (JSONObject) addEditDataCountFlag(isEdit, jsonObject);
                    configs.put(fieldId, jsonObject);
                }

                // Select children are kept only when they carry a fieldId; entries without one are
                // skipped.
                if (jsonObject.containsKey("selects")) {
                    JSONArray selects = jsonObject.getJSONArray("selects");
                    for (Object select : selects) {
                        JSONObject slt = (JSONObject) select;
                        if (delete) {
                            slt.put("delete",true);
                        }
                        if (slt.containsKey("fieldId")) {
                            slt = (JSONObject) addEditDataCountFlag(isEdit, slt);
                            configs.put(Long.parseLong(slt.getString("fieldId")), slt);
                        }
                    }
                } else if (jsonObject.containsKey("checkboxs") || jsonObject.containsKey("checkBoxs")) {
                    // Both spellings of the key are accepted; "checkboxs" wins when both are
                    // present. Every child receives the parent's options array (the same JSONArray
                    // instance), or an empty array when the parent has none.
                    JSONArray checkBoxs = !jsonObject.containsKey("checkboxs")?jsonObject.getJSONArray("checkBoxs"):jsonObject.getJSONArray("checkboxs");
                    JSONArray options = jsonObject.getJSONArray("options");
                    if (options == null) {
                        options = new JSONArray();
                    }
                    for (Object checkBox : checkBoxs) {
                        JSONObject slt = (JSONObject) checkBox;
                        if (delete) {
                            slt.put("delete",true);
                        }
                        if (slt.containsKey("fieldId")) {
                            slt.put("options", options);
                            slt = (JSONObject) addEditDataCountFlag(isEdit, slt);
                            configs.put(Long.parseLong(slt.getString("fieldId")), slt);
                        }
                    }
                } else if (jsonObject.containsKey("end") || jsonObject.containsKey("start")) {
                    // Unlike the select and checkbox children, start and end are stored without a
                    // fieldId check, so a present start or end object must carry a numeric fieldId
                    // or Long.parseLong fails.
                    JSONObject start = jsonObject.getJSONObject("start");
                    if (start != null) {
                        if (delete) {
                            start.put("delete",true);
                        }
                        start = (JSONObject) addEditDataCountFlag(isEdit, start);
                        configs.put(Long.parseLong(start.getString("fieldId")), start);
                    }
                    JSONObject end = jsonObject.getJSONObject("end");
                    if (end != null) {
                        if (delete) {
                            end.put("delete",true);
                        }
                        end = (JSONObject) addEditDataCountFlag(isEdit, end);
                        configs.put(Long.parseLong(end.getString("fieldId")), end);
                    }
                }
            }
        }
        return configs;
    }

    /**
     * Adds dataCount = 1 only when isEdit is Boolean.TRUE; null or false returns the input
     * untouched. A JSONObject is changed in place and returned. A String is parsed, flagged and
     * returned as a new JSON string. Any other type is returned as is.
     */
    private Object addEditDataCountFlag(Boolean isEdit, Object obj) {
        if (!Boolean.TRUE.equals(isEdit)) {
            return obj;
        }
        if (obj instanceof JSONObject) {
            ((JSONObject) obj).put("dataCount",1);
            return obj;
        } else if (obj instanceof String){
            JSONObject jsonObject = JSON.parseObject(obj.toString());
            jsonObject.put("dataCount",1);
            return jsonObject.toJSONString();
        }
        return obj;
    }

    /**
     * Returns field configurations keyed by field id as a string. Old-style forms read them from
     * the layout version's config map, filtered by the requested ids. New forms read from the
     * field service and, when needAllFields is set, add complex children under their own ids, like
     * getAllFormFieldConfigByFieldIds but without delete or dataCount handling.
     */
    @Override
    public Map<String, Object> listFormFieldConfigsByFieldIds(FieldManageParam fieldManageParam, SimpleEmployee employee) {
        boolean needAllFields = fieldManageParam.isNeedAllFields();
        Map<String, Object> map = new HashMap<>(16);
        // The default deleteType of false is written back into the caller's param object.
        if (fieldManageParam.getDeleteType() == null) {
            fieldManageParam.setDeleteType(false);
        }
        boolean checkNewForm = formService.checkNewForm(fieldManageParam.getFormId(), employee);

        // Old-style forms build the map from the form's layout versions; an empty result returns
        // the empty map at once.
        if (!checkNewForm) {
            Map<Long, JSONObject> longJSONObjectMap = formLayoutVersionService.buildFormFieldConfigMap(fieldManageParam.getFormId(), null, employee);
            if (MapUtils.isEmpty(longJSONObjectMap)) {
                return map;
            }
            List<Long> fieldIds = fieldManageParam.getFieldIds();
            for (Long key: longJSONObjectMap.keySet()) {
                // An empty or null fieldIds list keeps every entry; otherwise only listed ids are
                // copied. For example, ids [5] over a map {5, 6} returns only "5".
                if (CollectionUtils.isEmpty(fieldIds) || fieldIds.contains(key)) {
                    map.put(key.toString(), longJSONObjectMap.get(key));
                }
            }
            return map;
        }
        Map<String, JSONObject> fieldListMap = formFieldService.listFormFieldJsonMap(fieldManageParam, employee);
        for (Map.Entry<String, JSONObject> entry : fieldListMap.entrySet()) {
            String fieldId = entry.getKey();
            JSONObject jsonObject = entry.getValue();
            map.put(fieldId, jsonObject);

            String componentKey = jsonObject.getString("componentKey");
            // The same three child shapes are expanded here: selects, checkbox lists (spelled
            // either way) and start/end pairs. Checkbox children again share the parent's options
            // array.
            if (needAllFields && ComponentConfig.isComPlexComponent(componentKey)) {
                if (jsonObject.containsKey("selects")) {
                    JSONArray selects = jsonObject.getJSONArray("selects");
                    for (Object select : selects) {
                        JSONObject slt = (JSONObject) select;
                        if (slt.containsKey("fieldId")) {
                            map.put(slt.getString("fieldId"), slt);
                        }
                    }
                } else if (jsonObject.containsKey("checkboxs") || jsonObject.containsKey("checkBoxs")) {
                    JSONArray checkBoxs = !jsonObject.containsKey("checkboxs")?jsonObject.getJSONArray("checkBoxs"):jsonObject.getJSONArray("checkboxs");
                    JSONArray options = jsonObject.getJSONArray("options");
                    if (options == null) {
                        options = new JSONArray();
                    }
                    for (Object checkBox : checkBoxs) {
                        JSONObject slt = (JSONObject) checkBox;
                        if (slt.containsKey("fieldId")) {
                            slt.put("options", options);
                            map.put(slt.getString("fieldId"), slt);
                        }
                    }
                } else if (jsonObject.containsKey("end") || jsonObject.containsKey("start")) {
                    JSONObject start = jsonObject.getJSONObject("start");
                    if (start != null) {
                        map.put(start.getString("fieldId"), start);
                    }
                    JSONObject end = jsonObject.getJSONObject("end");
                    if (end != null) {
                        map.put(end.getString("fieldId"), end);
                    }
                }
            }
        }
        return map;
    }

    /**
     * Wraps the arguments in a FieldManageParam, with deleteType false, and delegates to
     * getFormFieldByParams, so only the listed fields of the form are returned as table fields.
     */
    @Override
    public List<FormTableField> getAllFormFieldJsonByFieldIds(Long formId, List<Long> fieldIdList, boolean needDataCount, boolean needOrderProperties, boolean needSubForm, SimpleEmployee employee) {
        FieldManageParam param = new FieldManageParam();
        param.setFormId(formId);
        param.setFieldIds(fieldIdList);
        param.setNeedDataCount(needDataCount);
        param.setNeedOrderProperties(needOrderProperties);
        param.setNeedSubForm(needSubForm);
        if (param.getDeleteType() == null) {
            param.setDeleteType(false);
        }
        return getFormFieldByParams(param, employee);
    }

    /**
     * Returns the form's fields as plain maps in showOrder order. Layout-only components are
     * always included, and data counts are computed for non-physical forms when asked. Each map
     * has groupId, formTableId, componentKey, type and showOrder filled from the stored field, and
     * item permissions are applied when enabled. At the end the per-call FormContext caches are
     * cleared.
     */
    @Override
    public List<Map<Object, Object>> getFormFieldJsonByFormId(FieldManageParam param, SimpleEmployee employee) {
        Long formId = param.getFormId();
        boolean needDataCount = param.isNeedDataCount();
        if (param.getDeleteType() == null) {
            param.setDeleteType(false);
        }
        if (param.getNeedFieldRelateProperties() == null) {
            param.setNeedFieldRelateProperties(true);
        }
        // The seven layout component types are always requested: as the whole list when the caller
        // gave none, or appended to the caller's list otherwise. The caller's list must be
        // modifiable, because addAll writes into it.
        if (CollectionUtils.isEmpty(param.getComponentKeys())) {
            param.setComponentKeys(Arrays.asList(ComponentType.DividingLine.name(),
                    ComponentType.Paragraph.name(), ComponentType.SliderComponent.name(),
                    ComponentType.MobileInteraction.name(), ComponentType.SubLayout.name(),
                    ComponentType.Fold.name(), ComponentType.TabControl.name()));
        } else {
            param.getComponentKeys().addAll(Arrays.asList(ComponentType.DividingLine.name(),
                    ComponentType.Paragraph.name(), ComponentType.SliderComponent.name(),
                    ComponentType.MobileInteraction.name(), ComponentType.SubLayout.name(),
                    ComponentType.Fold.name(), ComponentType.TabControl.name()));
        }
        // Spring's StopWatch throws IllegalStateException if start is called while a task is
        // running, so each start here is paired with a stop before the next start.
        StopWatch stopWatch = FormContext.getStopWatch();
        stopWatch.start(" getFormFieldJsonByFormId ");
        List<FormTableField> fieldList = formFieldService.getFormFieldJsonByFormId(param, employee);
        sortList(fieldList);
        stopWatch.stop();
        List<Map<Object, Object>> list = new ArrayList<>();

        if (!fieldList.isEmpty()) {
            // Data counts are computed only for non-physical forms and only when the caller asked
            // for them.
            boolean physicalTable = formTableDynamicService.isPhysicalTable(formId, employee);
            if (needDataCount && !physicalTable) {
                listFormFieldDataCount(fieldList, formId, employee);
            }
            stopWatch.start(" groupId ");

            Boolean needItemPermission = false;
            Map<String, FormItemPermissionConfig> permissionConfigMap = new HashMap<>();
            if (formId != null) {
                FormContextParam formContextParam = FormContext.get(formId);
                needItemPermission = formContextParam.getNeedItemPermission();
                if (needItemPermission != null && needItemPermission) {
                    // param.getModule() is dereferenced here, so the module must be set whenever
                    // the form's context enables item permissions.
                    permissionConfigMap = buildFieldMapByEntity(param.getModule().name(), param.getFormId(), param.getCustomParam(), fieldList, employee);
                }
            }

            for (FormTableField tableField : fieldList) {
                String otherProperties = tableField.getFormField().getOtherProperties();
                FormField formField = tableField.getFormField();
                // Fields without otherProperties are dropped. On physical forms a field is also
                // dropped unless it has a table-field id or is a read-only field-manager
                // component.
                if (StringUtils.isNotBlank(otherProperties) && (!physicalTable || tableField.getId() != null || ComponentConfig.isFieldManagerReadOnlyComponent(formField.getComponentKey()))) {
                    JSONObject jsonObject = JSONObject.parseObject(tableField.getFormField().getOtherProperties());
                    // groupId is filled only for main-form requests (no subFormId) and only when
                    // it is missing or "-1". The field's group id is used, or "-1" when the field
                    // has no group or the group has no id.
                    boolean hasGroupId = param.getSubFormId() == null && (!jsonObject.containsKey("groupId") || "-1".equalsIgnoreCase(jsonObject.get("groupId").toString()));
                    if (hasGroupId) {
                        String groupId = tableField.getFormField().getGroup() == null || tableField.getFormField().getGroup().getId()  == null ? "-1" : tableField.getFormField().getGroup().getId().toString();
                        jsonObject.put("groupId", groupId);
                    }
                    if (ObjectUtil.isNotEmpty(tableField.getFormTableId())) {
                        jsonObject.put("formTableId", FreeFormUtil.parseString(tableField.getFormTableId()));
                    }
                    // componentKey and type are derived from each other when one is missing.
                    // Otherwise both are copied from the stored field, which overrides whatever
                    // otherProperties held.
                    if (formField.getComponentKey() == null && formField.getType() != null) {
                        jsonObject.put("componentKey", ComponentConfig.getComponentKey(formField.getType()));
                    } else {
                        if (ComponentConfig.isPanelHasDataKeyComponent(formField.getComponentKey()) && (!jsonObject.containsKey("formTableId") || !"-1".equals(jsonObject.getString("formTableId")))) {
                            //带数据key的面板组件保存formTableId -1
                            jsonObject.put("formTableId", "-1");
                        }

                        jsonObject.put("componentKey", formField.getComponentKey());
                    }
                    if (formField.getComponentKey() != null && formField.getType() == null) {
                        jsonObject.put("type", ComponentConfig.getComponentType(formField.getComponentKey()));
                    } else {
                        jsonObject.put("type", formField.getType());
                    }
                    jsonObject.put("showOrder", formField.getShowOrder());

                    if (needItemPermission != null && needItemPermission) {
                        restBuildFieldJsonByPermission(tableField, jsonObject, permissionConfigMap);
                    }
                    // dataCount in the returned maps is always 0. Each JSON is copied into a new
                    // HashMap, so callers get plain maps and not the parsed JSONObject.
                    jsonObject.put("dataCount", 0);
                    list.add(new HashMap<>(jsonObject));
                }
            }
            stopWatch.stop();
        }
        logger.info(" getFormFieldJsonByFormId 耗时 {}  ", stopWatch.prettyPrint());
        // 获取表单配置后，清除此次获取关联的缓存
        FormContext.clean();
        return list;
    }

    /**
     * Reads the showOrder of every field, including sub forms and panel fields, and writes it into
     * the view relate configs by field id in one batch, then clears the form cache. Runs in one
     * transaction, so a failing batch update rolls back.
     */
    @Override
    @Transactional
    public void synFieldOrderToAllLayout(Long formId, SimpleEmployee employee) {
        FieldManageParam param = new FieldManageParam();
        param.setFormId(formId);
        param.setNeedDataCount(false);
        param.setNeedOrderProperties(true);
        param.setNeedSubForm(true);
        param.setNeedPanelField(true);
        param.setNeedI18N(false);

        Map<String, Object> fieldData = listFormFieldConfigsByFieldIds(param, employee);
        List<FormViewRelateConfig> viewRelateList = new ArrayList<>();
        fieldData.forEach((k, v) -> {
            FormViewRelateConfig config = new FormViewRelateConfig();
            JSONObject jsonObject = (JSONObject) v;
            config.setFieldId(Long.parseLong(k));
            // A field JSON without showOrder is written with order 0. The value is parsed from its
            // string form, so both numbers and numeric strings work.
            config.setShowOrder(jsonObject.containsKey("showOrder") ? Double.parseDouble(jsonObject.get("showOrder").toString()) : 0);
            viewRelateList.add(config);
        });
        formViewRelateConfigService.batchUpdateByFieldId(viewRelateList);
        formService.deleteFormCache(formId, employee);
    }

    /**
     * Saves submitted field JSON for a form in one transaction. The steps run in this order: load
     * old fields; parse and duplicate-check; create subsidiary tables for physical forms; save sub
     * forms; run the field checker; keep only checked ids; save panel, normal and complex fields
     * and physical columns; then update i18n, group names, doc refs, relate configs, logs, ESB and
     * bind messages. The early returns skip the rest, but the finally block still runs.
     */
    @Override
    @Transactional
    public void batchSaveFormField(FormFieldParam formFieldParam, SimpleEmployee employee) {
        // The same FormContextParam is later given the base setting's data key max length and, in
        // finally, the cost timings.
        FormContextParam formContextParam  = FormContext.get(formFieldParam.getFormId());

        StopWatch stopWatch = new StopWatch();
        Long formId = formFieldParam.getFormId();
        // When the context marks an edit, the finally block leaves the form cache in place;
        // otherwise the cache is cleared after the save.
        Boolean isEdit = FormContext.get(formId).getIsEdit();
        try {
            String sourceModule = FormContext.get(formId).getTargetModule();
            List<FormTableField> fieldList = new ArrayList<>();
            Map<Long, Map<String, Object>> fieldObjMaps = new LinkedHashMap<>();
            Set<Long> fieldIds = new HashSet<>();
            List<FormFieldBindRelDto> bindRelList = new ArrayList<>();
            List<String> fields = formFieldParam.getFieldJsons();
            // An empty or null field list returns at once; the finally block still clears the
            // cache for non-edit saves.
            if (CollectionUtils.isEmpty(fields)) {
                return;
            }

            stopWatch.start("  batchSaveFormField start 0 ");
            // 解析fieldJsonStr  封装PanelFields NormalFields ComplexFields, 获取DataTable参数
            Boolean needNewOrder = formFieldParam.getNeedNewOrder();
            String module = formFieldParam.getModule();
            Map<String, FormField> dataKeyMaps = new LinkedHashMap<>();
            Map<String, FormField> columnNameMaps = new LinkedHashMap<>();
            Map<String, List<FieldOptionDto>> optionMaps = new HashMap<>();
            boolean isPhysical = formTableDynamicService.isPhysicalTable(formId, employee);
            //获取老数据
            FieldManageParam param = new FieldManageParam();
            param.setFormId(formId);
            param.setNeedOrderProperties(false);
            param.setNeedSubForm(false);
            param.setNeedI18N(false);
            param.setNeedPanelField(true);
            param.setNeedFieldRelateProperties(false);
            List<JSONObject> oldDatas = getFormFieldObjByParams(param, employee);
            stopWatch.stop();
            stopWatch.start("  batchSaveFormField start 0.1 ");
            Map<String, Object> customDataMap = new HashMap<>(16);

            List<FormField> fieldExistsList = new ArrayList<>();
            // fieldObjMaps holds one map per field id: "oldField" is set here, and "field",
            // "fieldDto", "dataKey" and "jsonObj" are added during parsing. Being a LinkedHashMap,
            // old ids come first and new ids follow in parse order.
            if (CollectionUtils.isNotEmpty(oldDatas)) {
                for (JSONObject oldData: oldDatas) {
                    Long fieldId = oldData.getLong("fieldId");
                    String componentKey = oldData.getString("componentKey");
                    fieldExistsList.add(new FormField(fieldId, componentKey));

                    Map<String,Object> fieldObjMap = fieldObjMaps.getOrDefault(fieldId,new HashMap<>(16));
                    fieldObjMap.put("oldField",oldData);
                    fieldObjMaps.put(fieldId,fieldObjMap);
                }
            }

            Map<String, Object> customParam = formFieldParam.getCustomParam();
            // The custom params are stored in the form's context together with the existing
            // fields, before any parsing that may read them.
            if (MapUtils.isNotEmpty(customParam)) {
                Map<String, Object> map = new HashMap<>();
                map.put("customParam", customParam);
                FormContextUtil.setFormContentCustomParam(map, fieldExistsList, formFieldParam.getFormId());
            }

            //获取前缀
            Map<String,Object> fieldPrefixMap = getColumnNamePrefix(formId, null, employee);
            Map<Long, FormField> fieldExistsListMap = fieldExistsList.stream().collect(Collectors.toMap(FormField::getId,val->val,(t1,t2)->t2));
            if (MapUtils.isNotEmpty(fieldPrefixMap)) {
                fieldPrefixMap.put("oldFieldMap",fieldExistsListMap);
            }

            // 获取组件属性信息
            Map<String, Object> componentPropertyAndCategoryMap = formComponentPropertyService.getComponentPropertyAndCategory();
            // "oldFieldMap" was only added if the prefix map came back non-empty; a null map is
            // replaced here so the puts below cannot fail.
            if (fieldPrefixMap == null) {
                fieldPrefixMap = new HashMap<>(16);
            }
            Map<String, List<String>> propertiesMap = (Map<String, List<String>>) componentPropertyAndCategoryMap.get("propertiesMap");
            fieldPrefixMap.put("componentCategory",componentPropertyAndCategoryMap.get("categoryMap"));
            fieldPrefixMap.put("componentProperties",propertiesMap);

            List<SubFormDto> subFormDtos = new ArrayList<>();
            Map<Long,FormTableField> formTableFieldMap = new HashMap<>();

            stopWatch.stop();
            stopWatch.start("  batchSaveFormField start 1 ");
            //处理数据
            dealFieldStrToFieldDto(employee, fields, optionMaps, fieldPrefixMap, propertiesMap, subFormDtos, formTableFieldMap, module, fieldIds, needNewOrder, fieldObjMaps, fieldList, customDataMap, formId, dataKeyMaps, columnNameMaps);
            stopWatch.stop();
            stopWatch.start("  batchSaveFormField start 2 ");
            // 保存DataTable信息
            Map<String, Object> customSubFormMap = new HashMap<>();
            customSubFormMap.put("needCleanCache",false);
            customSubFormMap.put("needAddPrefix",true);
            customSubFormMap.put("oldFields",oldDatas);
            // Subsidiary tables named in field JSON must exist, and fields must get their
            // formTableId, before the sub forms and the physical columns are saved.
            if (isPhysical) {
                //新建明细表
                createSubsidiaryTable(formId, fieldObjMaps, module, employee);
            }
            customSubFormMap.put("comeFrom",formFieldParam.getComFormDesigner());
            // needCleanCache false leaves cache clearing to this method's finally block. oldDatas
            // is passed so the sub form checker can compare against the existing fields.
            List<SubFormDto> subFormDtoList = this.batchSaveSubForm(formId, subFormDtos, customSubFormMap, employee);
            List<FormTableField> subFormFieldList = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(subFormDtoList)) {
                // Each sub form becomes a DataTable table field whose otherProperties is the sub
                // form DTO's JSON. The parsed table field is reused when one exists, so its
                // table-level attributes are kept.
                for (SubFormDto subFormDto: subFormDtoList) {
                    FormTableField field = formTableFieldMap.get(subFormDto.getSubFormId());
                    if (field == null) {
                        field = new FormTableField();
                    }
                    FormField formField = new FormField();
                    formField.setId(subFormDto.getSubFormId());
                    formField.setComponentKey(ComponentType.DataTable.name());
                    formField.setOtherProperties(subFormDto.toJsonString());
                    field.setFormField(formField);
                    subFormFieldList.add(field);
                }
            }
            stopWatch.stop();
            // When no field (old or new) is known there is nothing left to check or save, so the
            // method returns after the sub form step.
            if (fieldObjMaps.isEmpty()) {
                return;
            }

            stopWatch.start("  batchSaveFormField start 3 ");
            //保存字段关联配置表
            if (fieldPrefixMap.containsKey("relateFieldPropertiesMap")) {
                Map<Long,JSONObject> relateFieldPropertiesMap = (Map<Long, JSONObject>) fieldPrefixMap.get("relateFieldPropertiesMap");
                formDataRelateConfigService.batchSaveFieldConfig(formId,relateFieldPropertiesMap,employee);
            }
            // The caller's param is given the sub form fields first and the parsed fields after
            // them.
            subFormFieldList.addAll(fieldList);
            formFieldParam.setFieldList(subFormFieldList);

            // 保存表单基础设置中的默认数据key最大长度值
            FormBaseSettingDto baseSetting = formBaseSettingCoreService.getBaseSettingSimple(formId, module, FormUser.createFormUser(employee), null);

            // 字段校验
            FormFieldCheckParam formFieldCheckParam = new FormFieldCheckParam();
            formFieldCheckParam.setNewDataList(fieldList);
            formFieldCheckParam.setFormId(formId);
            formFieldCheckParam.setModule(module);

            formFieldCheckParam.setOldDataObjList(oldDatas);
            Map<String, Object> checkExtendParams = new HashMap<>(1);

            // The base setting is passed to the checker, and its data key max length is copied
            // into the form context, creating the context's setting DTO if it is missing.
            if (baseSetting!=null){
                checkExtendParams.put("baseSetting", FormBaseSettingDto.toBaseSetting(baseSetting));
                if (formContextParam.getFormBaseSettingDto() == null){
                    formContextParam.setFormBaseSettingDto(new FormBaseSettingDto());
                }
                formContextParam.getFormBaseSettingDto().setDataKeyMaxLen(baseSetting.getDataKeyMaxLen());
            }

            formFieldCheckParam.setExtendParams(checkExtendParams);

            Map<String, Object> map = formFieldCheckService.checkFormFields(formFieldCheckParam, employee);
            stopWatch.stop();
            // 无数据提交时直接返回
            if (map.get("code").toString().equalsIgnoreCase(FormFieldCheckErrorCodeEnum.CHECK_ZERO.name())) {
                return;
            }

            stopWatch.start("  batchSaveFormField start 4 ");
            // A non-empty result list is handed to changeErrorMsgToReturn with mode 0, the field
            // mode; the sub form check uses mode 1.
            if (map.containsKey("result") && !((List) map.get("result")).isEmpty()) {
                changeErrorMsgToReturn(map, 0);
            }

            if (map.containsKey("customMap")) {
                Map<String, Object> customMap = (Map<String, Object>) map.get("customMap");
                if (customMap!=null) {
                    customDataMap.putAll(customMap);
                }
            }
            // 收集字段绑定关系
            if (map.containsKey("formFieldBindRelList")) {
                bindRelList.addAll((List<FormFieldBindRelDto>)map.get("formFieldBindRelList"));
            }

            // Only ids present in the checker's filterFieldIdMap are saved. A missing or empty map
            // ends the save here, after the sub forms were already stored.
            if (!map.containsKey("filterFieldIdMap")) {
                return;
            }
            Map<Long,Long> filterFieldIdMap = (Map<Long, Long>) map.get("filterFieldIdMap");
            if (!MapUtils.isNotEmpty(filterFieldIdMap)) {
                return;
            }

            //从 fieldObjMaps、fieldIds 中删除不在filterFieldIdMap的字段
            Set<Long> keys = filterFieldIdMap.keySet();
            Map<Long,Map<String, Object>> fieldObjFilterMap = new HashMap<>();
            for (Long fieldId: keys) {
                if ( ! fieldObjMaps.containsKey(fieldId)) continue;
                fieldObjFilterMap.put(fieldId,fieldObjMaps.get(fieldId));
            }
            fieldObjMaps = fieldObjFilterMap;
            fieldIds.removeIf((field)-> !filterFieldIdMap.containsKey(field));
            // Data counting is switched off in the context for the rest of this save.
            FormContext.get(formId).setNeedDataCount(false);
            Map<Long,FormTableField> oldFieldMap = new HashMap<>();
            Map<String, Object> customMap = new HashMap<>(16);
            if (module != null) {
                customMap.put("module",module);
            }

            stopWatch.stop();
            stopWatch.start("  batchSaveFormField start 5 ");
            FormSystemConfigParam systemConfigParam = new FormSystemConfigParam();
            systemConfigParam.setFormId(formId);
            systemConfigParam.setCustomParam(formFieldParam.getCustomParam());
            // The context's target module, when set, takes precedence over the request's module
            // when looking up the system type config.
            SystemTypeConfig systemTypeConfig = formSysConfigService.getSystemTypeConfig(StringUtils.isEmpty(sourceModule) ? module : sourceModule,systemConfigParam, employee);

            //是否系统字段
            boolean sysTableField = false;

            if (systemTypeConfig != null && systemTypeConfig.getSysField() != null) {
                sysTableField = systemTypeConfig.getSysField();
            }

            stopWatch.stop();
            stopWatch.start("  batchSaveFormField start 6 ");
            List<FormField> panelFields = new ArrayList<>();
            List<FormTableField> normalFields = new ArrayList<>();
            List<FormTableField> complexFields = new ArrayList<>();
            List<JSONObject> i18nJsonList = new ArrayList<>();
            Map<FormTableField, JSONObject> oldAndNewDatas = new HashMap<>(16);
            List<FormTableField> changeFieldList = new ArrayList<>();
            Map<Long,String> changeTypeList = new HashMap<>();
            if (customDataMap.containsKey("changeTypeList")) {
                changeTypeList = (Map<Long, String>) customDataMap.get("changeTypeList");
            }

            // Custom labels are copied once; the map entry is removed so the same ids are not
            // copied again later. The returned map drives the id replacement in the loop below.
            Map<Long,Long> newLabelIds = new HashMap<>();
            if (fieldPrefixMap.containsKey("replaceLabelIds")) {
                Map<Long,Long> replaceLabelIds = (Map<Long, Long>) fieldPrefixMap.get("replaceLabelIds");
                newLabelIds = labelDataService.copyCusLabel(replaceLabelIds,module,employee.getTenantKey(),employee.getId());
                fieldPrefixMap.remove("replaceLabelIds");
            }
            // Each remaining field falls into one of three groups: panel components, complex
            // components, or normal fields. Complex and normal fields are paired with their old
            // JSON for doc-reference sync and are collected when their type changed.
            for (Map.Entry<Long, Map<String, Object>> entry : fieldObjMaps.entrySet()) {
                Map<String, Object> dataMap = entry.getValue();
                FormTableField field = (FormTableField) dataMap.get("field");
                JSONObject oldField = (JSONObject) dataMap.get("oldField");

                if (field == null) continue;
                FormField formField = field.getFormField();
                // A data source relation is added only when the field has a data template id and
                // its otherProperties text mentions "templateId".
                if (formField.getDataTemplateId() != null && formField.getOtherProperties().contains("templateId")) {
                    addDataSourceRel(formId, formField,formField.getDataTemplateId(), false, employee);
                }

                // A component counts as a panel when its component class is a subclass of Panel.
                if (ComponentConfig.getComponentClass(formField.getComponentKey()) != null && Panel.class.isAssignableFrom(ComponentConfig.getComponentClass(formField.getComponentKey()))) {
                    panelFields.add(formField);
                } else if (ComponentConfig.isComPlexComponent(formField.getComponentKey())) {
                    complexFields.add(field);

                    oldAndNewDatas.put(field, oldField);
                    if (changeTypeList.containsKey(formField.getId())) {
                        changeFieldList.add(field);
                    }
                } else {
                    // Only fields that were not there before are marked as system fields, so
                    // existing fields keep their flag.
                    if (sysTableField && (ObjectUtil.isEmpty(fieldExistsListMap) || !fieldExistsListMap.containsKey(formField.getId()))) {
                        field.setSystemField(sysTableField);
                    }
                    normalFields.add(field);

                    oldAndNewDatas.put(field, oldField);
                    if (changeTypeList.containsKey(formField.getId())) {
                        changeFieldList.add(field);
                    }
                }

                if (StringUtils.isNotBlank(formField.getOtherProperties())) {
                    String otherProperties = formField.getOtherProperties();
                    if (!newLabelIds.isEmpty()) {
                        for (Map.Entry<Long, Long> labelEntry : newLabelIds.entrySet()) {
                            // replaceAll reads the old label id as a regular expression. A string
                            // of digits matches itself literally, and every occurrence of those
                            // digits in the JSON text is replaced with the new id.
                            otherProperties = otherProperties.replaceAll(String.valueOf(labelEntry.getKey()),String.valueOf(labelEntry.getValue()));
                        }
                    }
                    if (CollectionUtils.isNotEmpty(field.getOptions())) {

                        List<FieldOption> optionList = field.getOptions();
                        for (FieldOption option: optionList) {
                            String extra = option.getExtra();
                            if (newLabelIds.isEmpty() || extra == null) continue;
                            for (Map.Entry<Long, Long> labelEntry : newLabelIds.entrySet()) {
                                extra = extra.replaceAll(String.valueOf(labelEntry.getKey()),String.valueOf(labelEntry.getValue()));
                            }
                            option.setExtra(extra);
                        }
                    }
                    formField.setOtherProperties(otherProperties);

                    // The temporary "copyLabelObjTemp" entry is removed before otherProperties is
                    // stored again.
                    JSONObject jsonObject = JSONObject.parseObject(formField.getOtherProperties());
                    if (jsonObject.containsKey("copyLabelObjTemp")) {
                        jsonObject.remove("copyLabelObjTemp");
                    }
                    formField.setOtherProperties(jsonObject.toJSONString());
                    // Options without a label object are left out, so the "options" array sent for
                    // i18n holds only labelled options, as labelObj/name pairs.
                    if (optionMaps.containsKey(formField.getId().toString())) {
                        List<FieldOptionDto> fieldOptionDtos = optionMaps.get(formField.getId().toString());
                        if (CollectionUtils.isNotEmpty(fieldOptionDtos)) {
                            JSONArray options = new JSONArray();
                            for (FieldOptionDto fieldOptionDto: fieldOptionDtos) {
                                if (MapUtils.isEmpty(fieldOptionDto.getLabelObj())) {
                                    continue;
                                }
                                JSONObject js = new JSONObject();
                                js.put("labelObj", fieldOptionDto.getLabelObj());
                                js.put("name", fieldOptionDto.getName());
                                options.add(js);
                            }
                            jsonObject.put("options", options);
                        }
                    }
                    // One JSON per field with otherProperties is queued for
                    // updateI18nDefaultValues after the fields are saved.
                    i18nJsonList.add(jsonObject);
                }
            }
            stopWatch.stop();
            stopWatch.start("  batchSaveFormField start 7 ");
            //发送消息到ESB
            Map<String,Object> sendToEsbMsg = new HashMap<>();
            sendToEsbMsg.put("module",module);
            // For physical forms whose changed-type fields would exceed the row or page length
            // limits, the whole save stops with a FormFieldException, before any field is stored.
            if (isPhysical && !changeFieldList.isEmpty() && (checkRowLen(formId, oldDatas, changeFieldList, employee) || checkPageLen(formId, oldDatas, changeFieldList, employee))) {
                throw new FormFieldException(SystemEnv.getHtmlLabelName(262002L, "表单字段已超限制，不能继续新增字段。"));
            }
            // Deletions and component type changes requested by the checker run before the panel,
            // normal and complex fields are saved.
            if (customDataMap.containsKey("batchDeleteFormField")) {
                this.batchDeleteFormField((List) customDataMap.get("batchDeleteFormField"), 5, employee);
            }
            if (customDataMap.containsKey("changeTypeList")) {
                layoutComponentService.batchChangeComponentType((Map) customDataMap.get("changeTypeList"),employee);
            }

            stopWatch.stop();
            stopWatch.start("  batchSaveFormField start 8 ");
            List<PanelField> updatePanelField = new ArrayList<>();
            //保存panel数据
            this.savePanelFields(formId, panelFields, systemTypeConfig, updatePanelField, employee);
            FormFieldParam fieldParam = new FormFieldParam();
            fieldParam.setFieldList(normalFields);
            fieldParam.setFormId(formId);
            //保存普通组件
            this.saveFormNormalFields(fieldParam, customDataMap, employee);
            // Complex fields are saved with customDataMap as their custom param. saveComplexFields
            // fills complexParams' child fields, which the physical step below reads.
            FormFieldParam complexParams = new FormFieldParam();
            complexParams.setFieldList(complexFields);
            complexParams.setFormId(formId);
            complexParams.setModule(module);
            complexParams.setCustomParam(customDataMap);


            //保存复杂组件
            complexFieldService.saveComplexFields(complexParams, employee);
            stopWatch.stop();
            stopWatch.start("  batchSaveFormField start 9 ");
            //处理物理表
            if (isPhysical) {
                // Complex fields are appended to the normal list so createPhysicalFields can split
                // them again and create columns for their children.
                Map<Long,FormTableField> childFields = complexParams.getChildFields();
                normalFields.addAll(complexFields);
                createPhysicalFields(normalFields, childFields, oldFieldMap, systemTypeConfig, employee);
            }
            stopWatch.stop();
            stopWatch.start("  batchSaveFormField start 10 ");
            // 更新多语言默认值
            updateI18nDefaultValues(i18nJsonList, module, formId, employee);

            // Group names are synchronised using the panel fields that savePanelFields reported as
            // updated.
            synFieldGroupName(formId, updatePanelField, employee);

            //同步文档引用
            setDocIdRefs(oldAndNewDatas, module, employee);
            stopWatch.stop();
            stopWatch.start("  batchSaveFormField start 11 ");
            /**保存组件字段关联配置表**/
            if (fieldPrefixMap.containsKey("relateFieldPropertiesMap")) {
                Map<Long,JSONObject> relateFieldPropertiesMap = (Map<Long, JSONObject>) fieldPrefixMap.get("relateFieldPropertiesMap");
                formDataRelateConfigService.batchSaveFieldConfig(formId,relateFieldPropertiesMap,employee);
            }

            // The source label for logs is the field manager label unless the request came from
            // the designer.
            String comeFrom = SystemEnv.getHtmlLabelName(94584L, "字段管理");
            if (formFieldParam.getComFormDesigner() != null && formFieldParam.getComFormDesigner()) {
                comeFrom = SystemEnv.getHtmlLabelName(199613L, "设计器");
            }
            stopWatch.stop();
            stopWatch.start("  batchSaveFormField start 12 ");
            // Logs are written from the narrowed fieldObjMaps, so only checked fields are logged.
            saveFieldLogs(fieldObjMaps, employee, comeFrom, optionMaps);
            stopWatch.stop();
            stopWatch.start("  batchSaveFormField start 13 ");
            List<FieldChangeDto> fieldIdList;
            // Change entries the checker asked to send are placed first in the "fieldChangeList"
            // sent to the ESB.
            if (customDataMap.containsKey("sendToEsbFieldChangeList")) {
                fieldIdList = (List<FieldChangeDto>) sendToEsbMsg.getOrDefault("fieldChangeList", new ArrayList<>());
                fieldIdList.addAll((List<FieldChangeDto>) customDataMap.get("sendToEsbFieldChangeList"));
                sendToEsbMsg.put("fieldChangeList", fieldIdList);
            }

            // oldFieldMap starts empty and is only passed on to createPhysicalFields. For a
            // non-physical form it stays empty here, so every normal field is reported with "add".
            if (CollectionUtils.isNotEmpty(normalFields)) {
                for (FormTableField normalField: normalFields) {
                    if (!oldFieldMap.containsKey(normalField.getFormField().getId())) {
                        fieldIdList = (List<FieldChangeDto>) sendToEsbMsg.getOrDefault("fieldChangeList", new ArrayList<>());
                        fieldIdList.add(new FieldChangeDto(normalField.getFormField().getId(), normalField.getFormField().getTitle(), "add"));
                        sendToEsbMsg.put("fieldChangeList", fieldIdList);
                    }
                }
            }

            sendToEsbMsg.put("formId", formId);
            sendFieldChangeMsgToEsb(sendToEsbMsg, employee);

            // The custom map passed for redundancy cleanup holds only the module, when one is set.
            super.batchCleanFormDataRedundancy(customMap, employee);
            sendFieldBindMsgToEb(bindRelList);

            stopWatch.stop();
        } finally {
            // The cache is cleared for non-edit saves even when the save failed, and the timings
            // are recorded in the context in every case.
            if (!Boolean.TRUE.equals(isEdit)) {
                formService.deleteFormCache(formId, employee);
            }
            Map<String,String> costTime = formContextParam.getCostTime();
            Boolean cost = formContextParam.getCost();
            FreeFormUtil.buildCostTime(cost,"batchSaveFormField", stopWatch.prettyPrint().replaceAll("\n","|"),costTime);
        }

    }

    /**
     * 解析字段json，并校验数据key和数据库字段名称是否重复
     */
    private void dealFieldStrToFieldDto(SimpleEmployee employee, List<String> fields, Map<String, List<FieldOptionDto>> optionMaps, Map<String, Object> fieldPrefixMap, Map<String, List<String>> propertiesMap, List<SubFormDto> subFormDtos, Map<Long, FormTableField> formTableFieldMap, String module, Set<Long> fieldIds, Boolean needNewOrder, Map<Long, Map<String, Object>> fieldObjMaps, List<FormTableField> fieldList, Map<String, Object> customDataMap, Long formId, Map<String, FormField> dataKeyMaps, Map<String, FormField> columnNameMaps) {
        // Runs in two passes. First, each JSON string is parsed in parallel by doSaveFormField,
        // with results collected in concurrent maps keyed by field id. Second, a sequential pass
        // assigns ids and default data keys, records each field in fieldObjMaps, and rejects
        // duplicate data keys and column names within the same table. DataTable entries are routed
        // into subFormDtos instead of fieldList.
        Map<String,Integer> fieldOrderMap = new HashMap<>();
        // The order map is keyed by the raw JSON string, so list position becomes showOrder. For
        // example, ["a","b"] gives orders 0 and 1; two identical strings share the later index.
        if (needNewOrder != null && needNewOrder) {
            for (int i = 0;i < fields.size();i++) {
                fieldOrderMap.put(fields.get(i), i);
            }
        }
        // Plain HashMaps and ArrayLists are not safe to write from parallel stream threads, so
        // concurrent collections gather the per-field results.
        ConcurrentHashMap<Long,List<String>> dataKeyConCurrentMap = new ConcurrentHashMap<>();
        ConcurrentHashMap<Long,List<String>> columnNameConCurrentMap = new ConcurrentHashMap<>();
        ConcurrentHashMap<Long,FormFieldDto> fieldDtoMap = new ConcurrentHashMap<>();
        CopyOnWriteArrayList<FormTableField> formTableFields = new CopyOnWriteArrayList<>();
        ConcurrentHashMap<Long,String> jsonObjMap = new ConcurrentHashMap<>();
        ConcurrentHashMap<Long, Object> getObjConcurrentMap = new ConcurrentHashMap<>();
        // A field whose title and name are both empty makes the parallel forEach throw
        // FormFieldException, and the whole call fails with it.
        fields.parallelStream().forEach(jsonObj -> {
            List<String> dataKeys1 = new ArrayList<>();
            List<String> columnNames1 = new ArrayList<>();
            FormTableField field1 = new FormTableField();
            FormFieldDto fieldDto1 = this.doSaveFormField(field1, jsonObj, false, dataKeys1,columnNames1, optionMaps, fieldPrefixMap,getObjConcurrentMap, employee);
            //字段标题为空提示
            if (StringUtils.isEmpty(fieldDto1.getTitle())) {
                if (!StringUtils.isNotEmpty(fieldDto1.getName())) {
                    logger.error("字段标题不能为空 fieldId={}", fieldDto1.getFieldId(), new FormFieldException(SystemEnv.getHtmlLabelName(141598L, "字段标题不能为空")));
                    throw new FormFieldException(SystemEnv.getHtmlLabelName(141598L, "字段标题不能为空"));
                }
                fieldDto1.setTitle(fieldDto1.getName());
            }
            Long fieldId2 = field1.getFormField().getId();
            dataKeyConCurrentMap.put(fieldId2, dataKeys1);
            columnNameConCurrentMap.put(fieldId2, columnNames1);
            formTableFields.add(field1);
            fieldDtoMap.put(field1.getFormField().getId(), fieldDto1);
            jsonObjMap.put(fieldId2, jsonObj);
            if (needNewOrder != null && needNewOrder) {
                field1.getFormField().setShowOrder(fieldOrderMap.get(jsonObj));
                fieldDto1.setShowOrder(Double.parseDouble(fieldOrderMap.get(jsonObj)+""));
            }
        });
        // The relate properties gathered by doSaveFormField are exposed to the caller through the
        // prefix map under "relateFieldPropertiesMap".
        Map<String,Object> getObjRelateDataMap = new HashMap<>();
        getObjRelateDataMap.put("relateFieldPropertiesMap", getObjConcurrentMap);
        fieldPrefixMap.putAll(getObjRelateDataMap);

        Map<Long,FormField> oldFieldMap;
        if (fieldPrefixMap.containsKey("oldFieldMap")) {
            oldFieldMap = (Map<Long, FormField>) fieldPrefixMap.get("oldFieldMap");
        } else {
            oldFieldMap = new HashMap<>();
        }
        // Fields are visited in the order the parallel stream added them, not in the input order.
        // So when two fields clash, which one is named in the error can vary between runs.
        for (FormTableField field : formTableFields) {
            FormField formField = field.getFormField();

            Long fieldId = formField.getId();
            Long subFormId = formField.getSubForm() != null?formField.getSubForm().getId():null;
            FormFieldDto fieldDto = fieldDtoMap.get(fieldId);
            List<String> dataKeys = dataKeyConCurrentMap.get(fieldId);
            List<String> columnNames = columnNameConCurrentMap.get(fieldId);
            String jsonObj = cleanXssContent(jsonObjMap.get(fieldId));
            String componentKey;
            // Without a componentKey the type is used, but only if the component properties know
            // it; otherwise the field is skipped entirely.
            if (fieldDto.getComponentKey() != null) {
                componentKey = fieldDto.getComponentKey().toString();
            } else if (! propertiesMap.containsKey(fieldDto.getType())) {
                continue;
            } else {
                componentKey = fieldDto.getType();
            }

            // DataTable entries are only packaged here to derive their table name; they are saved
            // later by batchSaveSubForm and skip every check below.
            if (componentKey.equals(ComponentType.DataTable.name())) {
                //封装DataTable数据
                SubFormDto subFormDto = (SubFormDto) fieldDto;
                FormTable table = new FormTable();
                this.packageFormTable(table, subFormDto, employee, false, new HashMap<>());
                if (StringUtils.isNotBlank(table.getTableName())) {
                    subFormDto.setTableName(table.getTableName());
                }
                subFormDtos.add(subFormDto);
                formTableFieldMap.put(fieldId, field);
                continue;
            }

            if (module != null) {
                formField.setSourceModule(ModuleSource.valueOf(module));
            }

            // New fields get a generated id. Only fields that already had an id are added to
            // fieldIds, the set of existing ids sent for saving.
            if (fieldDto.getFieldId() == null) {
                fieldDto.setFieldId(IdGenerator.generate());
                field.getFormField().setId(fieldDto.getFieldId());
            } else {
                fieldIds.add(fieldDto.getFieldId());
            }

            String dataKey = formField.getDataKey();
            String columnName = field.getColumnName();
            // A blank data key is built from the title and component key. A blank column name then
            // defaults to that data key, so both are set for new fields.
            if (StringUtils.isBlank(dataKey)) {
                formField.setDataKey(this.buildDefaultDataKey(formField.getTitle(),componentKey,employee));
                if (StringUtils.isBlank(field.getColumnName())) {
                    field.setColumnName(formField.getDataKey());
                }
                dataKey = formField.getDataKey();
                if (StringUtils.isBlank(columnName)) {
                    columnName = dataKey;
                    field.setColumnName(dataKey);
                }
            }

            Map<String,Object> fieldObjMap = fieldObjMaps.getOrDefault(fieldDto.getFieldId(),new HashMap<>(16));
            fieldObjMap.put("field",field);
            fieldObjMap.put("fieldDto",fieldDto);
            fieldObjMap.put("dataKey",fieldDto.getDataKey());
            fieldObjMap.put("jsonObj",jsonObj);

            fieldObjMaps.put(fieldDto.getFieldId(),fieldObjMap);

            // Panel fields are always added to fieldList, and a component type change against the
            // old field is recorded in "changeTypeList". Only panels that carry a data key go on
            // to the duplicate checks.
            if (ComponentConfig.getComponentClass(formField.getComponentKey()) != null && Panel.class.isAssignableFrom(ComponentConfig.getComponentClass(formField.getComponentKey()))) {
                //剥离panel字段
                fieldList.add(field);
                if (oldFieldMap.containsKey(field.getFormField().getId())) {
                    FormField formField1 = oldFieldMap.get(field.getFormField().getId());
                    if (!formField.getComponentKey().equalsIgnoreCase(formField1.getComponentKey())) {
                        Map<Long, String> changeTypeMap = (Map<Long, String>) customDataMap.getOrDefault("changeTypeList", new HashMap<>());
                        changeTypeMap.put(formField.getId(), ComponentConfig.getComponentType(formField.getComponentKey()));
                        customDataMap.put("changeTypeList", changeTypeMap);
                    }
                }

                if (!ComponentConfig.isPanelHasDataKeyComponent(formField.getComponentKey())) {
                    continue;
                }
            }

            // Keys are scoped by table: form 100 with data key "name" gives "100_name", and a sub
            // form 200 gives "200_name", so the same key in different tables does not clash.
            String subKey = subFormId == null?formId.toString():subFormId.toString();
            // A field that reports several data keys (a complex component) checks each one.
            // Otherwise its single data key is checked. The first field to claim a key wins, and
            // the second throws.
            if (CollectionUtils.isNotEmpty(dataKeys)) {
                for (String key: dataKeys) {
                    key = subKey + "_" + key;
                    if (dataKeyMaps.containsKey(key)) {
                        FormField formField1 = dataKeyMaps.get(key);
                        String title = formField1.getTitle();
                        String fieldId1 = formField1.getId().toString();
                        Long fieldSubFormId = formField1.getSubForm() != null?formField1.getSubForm().getId():formField1.getForm().getId();
                        List<Map<String,Object>> error = new ArrayList<>();
                        error.add(new HashMap<String, Object>(3) {
							private static final long serialVersionUID = 4818737488418482210L;
							{
                            put(subFormId != null?subFormId.toString():formId.toString(), fieldId.toString());
                            put(fieldSubFormId.toString(), fieldId1);
                        }});
                        throw new FormFieldException(SystemEnv.getHtmlLabelName(240881L,"字段") + "【" + formField.getTitle() + "】" + SystemEnv.getHtmlLabelName(240913L,"与字段") + " 【" + title + "】" + SystemEnv.getHtmlLabelName(240867L,"存在重复的数据key,请修改后再提交。"), error);
                    }
                    dataKeyMaps.put(key, formField);
                }
            } else {
                String key = subKey + "_" + dataKey;
                if (dataKeyMaps.containsKey(key)) {
                    FormField formField1 = dataKeyMaps.get(key);
                    String title = formField1.getTitle();
                    String fieldId1 = formField1.getId().toString();
                    Long fieldSubFormId = formField1.getSubForm() != null?formField1.getSubForm().getId():formField1.getForm().getId();
                    List<Map<String,Object>> error = new ArrayList<>();
                    error.add(new HashMap<String, Object>() {
						private static final long serialVersionUID = 4818737488418482210L;
						{
                        put(subFormId != null?subFormId.toString():formId.toString(), fieldId.toString());
                        put(fieldSubFormId.toString(), fieldId1);
                    }});
                    throw new FormFieldException(SystemEnv.getHtmlLabelName(240881L,"字段") + "【" + formField.getTitle() + "】 " + SystemEnv.getHtmlLabelName(240913L,"与字段") + " 【" + title + "】 " + SystemEnv.getHtmlLabelName(240867L,"存在重复的数据key,请修改后再提交。"), error);
                }
                dataKeyMaps.put(key, formField);
            }
            /*可能会出现空的字段*/
            columnNames.removeIf(Objects::isNull);
            // Null column names are removed first. Panels with a data key are never checked by the
            // single column name branch.
            if (CollectionUtils.isNotEmpty(columnNames)) {
                for (String key: columnNames) {
                    key = subKey + "_" + key;
                    if (columnNameMaps.containsKey(key)) {
                        FormField formField1 = columnNameMaps.get(key);
                        String title = formField1.getTitle();
                        String fieldId1 = formField1.getId().toString();
                        Long fieldSubFormId = formField1.getSubForm() != null?formField1.getSubForm().getId():formField1.getForm().getId();
                        List<Map<String,Object>> error = new ArrayList<>();
                        error.add(new HashMap<String, Object>(3) {
							private static final long serialVersionUID = 4818737488418482210L;
							{
                            put(subFormId != null?subFormId.toString():formId.toString(), fieldId.toString());
                            put(fieldSubFormId.toString(), fieldId1);
                        }});
                        throw new FormFieldException(SystemEnv.getHtmlLabelName(240881L,"字段") + "【" + formField.getTitle() + "】 " + SystemEnv.getHtmlLabelName(240913L,"与字段") + " 【" + title + "】 " + SystemEnv.getHtmlLabelName(240884L,"存在重复的数据库字段名称,请修改后再提交。"), error);
                    }
                    columnNameMaps.put(key, formField);
                }
            } else if (StringUtils.isNotBlank(columnName) && !ComponentConfig.isPanelHasDataKeyComponent(formField.getComponentKey())) {
                String key = subKey + "_" + columnName;
                if (columnNameMaps.containsKey(key)) {
                    FormField formField1 = columnNameMaps.get(key);
                    String title = formField1.getTitle();
                    String fieldId1 = formField1.getId().toString();
                    Long fieldSubFormId = formField1.getSubForm() != null?formField1.getSubForm().getId():formField1.getForm().getId();
                    List<Map<String,Object>> error = new ArrayList<>();
                    error.add(new HashMap<String, Object>() {
						private static final long serialVersionUID = 4818737488418482210L;
						{
                        put(subFormId != null?subFormId.toString():formId.toString(), fieldId.toString());
                        put(fieldSubFormId.toString(), fieldId1);
                    }});
                    throw new FormFieldException(SystemEnv.getHtmlLabelName(240881L,"字段") + "【" + formField.getTitle() + "】 " + SystemEnv.getHtmlLabelName(240913L,"与字段") + " 【" + title + "】 " + SystemEnv.getHtmlLabelName(240884L,"存在重复的数据库字段名称,请修改后再提交。"), error);
                }
                columnNameMaps.put(key, formField);
            }
            /*如果字段开启数据类型设置时需要进行的检查*/
            if (formField.getColumnTypeSwitch()) {
                // With the column type switch on, only relate components are allowed. A varchar
                // length must be within 20–4000 inclusive, and a bigint length may not exceed 20;
                // so varchar(10) or bigint(30) is rejected.
                if (!ComponentConfig.isRelateComponent(formField.getComponentKey())) {
                    throw new FormFieldException(SystemEnv.getHtmlLabelName(255962L,"关联组件才能开启数据存储设置！"));
                }
                if ("varchar".equalsIgnoreCase(field.getColumnType()) && (field.getTypeLen() < 20 || field.getTypeLen() > 4000)) {
                    throw new FormFieldException(SystemEnv.getHtmlLabelName(255959L,"关联组件长度范围是20~4000！"));
                }
                if ("bigint".equalsIgnoreCase(field.getColumnType()) && field.getTypeLen() > 20) {
                    throw new FormFieldException(SystemEnv.getHtmlLabelName(256045L,"bigint类型不可指定超过20的字段长度！"));
                }
            }
            fieldList.add(field);
        }
    }

    /**
     * Saves detail tables (sub forms) of a form. It fills defaults (order, id, data key, table
     * name and prefix), rejects duplicate titles, and runs the table-name and data-key checks.
     * Only checked sub forms are inserted or updated, with their physical tables created or
     * renamed, and logs are written. The input list is returned with its defaults filled.
     */
    @Override
    public List<SubFormDto> batchSaveSubForm(Long formId, List<SubFormDto> subFormDtos, Map<String, Object> customMap, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(subFormDtos)) {
            return subFormDtos;
        }
        if (formId == null) {
            throw new FormFieldException(SystemEnv.getHtmlLabelName(181400L, "表单ID 不能为空"));
        }
        // The form must exist in the cache; the error text used here refers to the main table id.
        FormLocalDto form = formService.getByIdCache(formId, employee);
        if (form == null) {
            throw new FormFieldException(SystemEnv.getHtmlLabelName(240872L, "主表ID 不能为空"));
        }

        // Prefix handling reads "fieldPrefix", "needAddPrefix", "oldFields", "comeFrom" and
        // "needCleanCache" from customMap.
        Map<String,Object> fieldPrefixMap = (Map<String, Object>) customMap.get("fieldPrefix");
        Boolean needAddPrefix = (Boolean) customMap.get("needAddPrefix");

        List<SubFormDto> oldSubForms = subFormService.getSubFormsByFormId(formId, null, employee);
        Map<Long, JSONObject> fieldConfigMap =  formDataRelateConfigService.getFieldConfigMap(formId, null, employee);

        double maxShowOrder = 0;
        Map<String, SubFormDto> subFormNameMap = new HashMap<>();
        Map<Long, SubFormDto> subFormIdMap = new HashMap<>();
        List<FormField> existsList = new ArrayList<>();
        List<JSONObject> oldDatas = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(oldSubForms)) {
            for (SubFormDto oldSubForm : oldSubForms) {
                Double showOrder = oldSubForm.getShowOrder();
                // maxShowOrder starts at 0 and becomes the largest order among existing sub forms,
                // including deleted ones.
                if (showOrder > maxShowOrder) {
                    maxShowOrder = showOrder;
                }
                // Only live sub forms (deleteType 0) take part in the title check, so a deleted
                // sub form's title can be reused.
                if (oldSubForm.getDeleteType() != null && oldSubForm.getDeleteType() == 0) {
                    subFormNameMap.put(oldSubForm.getTitle(), oldSubForm);
                }
                FormField field = FormFieldMapper.INSTANCE.subForm2FormField(oldSubForm.toSubForm());
                existsList.add(field);
                subFormIdMap.put(oldSubForm.getSubFormId(), oldSubForm);
                JSONObject jsonObject = fieldConfigMap.get(oldSubForm.getSubFormId());
                if (jsonObject != null && jsonObject.containsKey("ffRelateDataTable")) {
                    oldSubForm.setFfRelateDataTable(jsonObject.getObject("ffRelateDataTable", RelateDataTable.class));
                }
                JSONObject subFormObj = JSON.parseObject(JSON.toJSONString(oldSubForm));
                subFormObj.put("id", oldSubForm.getSubFormId());
                subFormObj.put("fieldId", oldSubForm.getSubFormId());
                subFormObj.put("componentKey", ComponentType.DataTable.name());
                // Deleted sub forms are still sent to the checker as old data, flagged with
                // isDelete, with the fields that are not compared removed.
                if (oldSubForm.getDeleteType() != null && oldSubForm.getDeleteType() > 0) {
                    subFormObj.put("isDelete",true);
                }
                subFormObj.remove("otherProperties");
                subFormObj.remove("formTableId");
                subFormObj.remove("order");
                subFormObj.remove("subFormId");
                oldDatas.add(subFormObj);
            }
        }
        Map<String, Object> customDataMap = new HashMap<>();
        customDataMap.put("customParam", customMap);
        FormContextUtil.setFormContentCustomParam(customDataMap, existsList, formId);

        List<JSONObject> newDatas = new ArrayList<>();
        for (SubFormDto subFormDto : subFormDtos) {
            // Every new sub form without an order gets the same value, max + 1; with existing
            // orders 1 and 3, each new one gets 4.0.
            if (subFormDto.getShowOrder() == null) {
                subFormDto.setShowOrder(maxShowOrder + 1);
            }
            if (subFormDto.getSubFormId() == null) {
                subFormDto.setSubFormId(IdGenerator.generate());
            }
            // Titles are checked against live sub forms and against earlier entries in this batch;
            // the same title under another id throws FormFieldException.
            if (subFormNameMap.containsKey(subFormDto.getTitle()) && !Objects.equals(subFormNameMap.get(subFormDto.getTitle()).getSubFormId(), subFormDto.getSubFormId())) {
                throw new FormFieldException("【" + subFormDto.getTitle() + "】" + SystemEnv.getHtmlLabelName(299464L, "明细表名称不能重复"));
            } else {
                subFormNameMap.put(subFormDto.getTitle(), subFormDto);
            }

            boolean getDefaultDataKey = false;
            // A blank data key defaults to "t" plus the sub form id (id 123 gives "t123"), and the
            // table name follows it. Otherwise a blank table name falls back to the data key.
            if (StringUtils.isBlank(subFormDto.getDataKey())) {
                subFormDto.setDataKey("t" + subFormDto.getSubFormId());
                subFormDto.setTableName(subFormDto.getDataKey());
                getDefaultDataKey = true;
            } else if (StringUtils.isBlank(subFormDto.getTableName())){
                String tableName = StringUtils.isBlank(subFormDto.getTableName())?subFormDto.getDataKey():subFormDto.getTableName();
                tableName = tableName == null?PhysicalTableDataUtils.getNewTableName(subFormDto.getSubFormId().toString()):tableName;
                subFormDto.setTableName(tableName);
            }

            // A prefix is applied only to new sub forms, when no prefix map was supplied and
            // needAddPrefix is not explicitly false, and only if the form reports a
            // "tableNamePrefix".
            if (MapUtils.isEmpty(fieldPrefixMap)  && !subFormIdMap.containsKey(subFormDto.getSubFormId()) && !Boolean.FALSE.equals(needAddPrefix)) {
                //获取前缀
                fieldPrefixMap = getColumnNamePrefix(formId, null, employee);
                if (MapUtils.isNotEmpty(fieldPrefixMap) && fieldPrefixMap.containsKey("tableNamePrefix") && fieldPrefixMap.get("tableNamePrefix") != null) {
                    //如果原有的主表中没有该数据表
                    Map<Long,FormField> oldFieldMap;
                    if (fieldPrefixMap.containsKey("oldFieldMap")) {
                        oldFieldMap = (Map<Long, FormField>) fieldPrefixMap.get("oldFieldMap");
                    } else {
                        oldFieldMap = new HashMap<>();
                    }
                    if (! (oldFieldMap.containsKey(form.getId())) ) {
                        String prefix = fieldPrefixMap.get("tableNamePrefix").toString();
                        String tableName = subFormDto.getTableName();
                        // For generated names, when prefix plus name exceeds 30 characters the
                        // name becomes "t" plus the nanoTime digits after the first (combined
                        // length − 31). For example, a 12-character prefix and a 20-character name
                        // give 32, so only the first digit is dropped.
                        if (getDefaultDataKey && (prefix.length() + tableName.length()) > 30) {
                            tableName = "t" + (Long.valueOf(System.nanoTime()).toString()).substring((prefix.length() + tableName.length()) - 30 -1);
                        }

                        subFormDto.setTableName(prefix + tableName);
                        // When "prefixSyn" is "1" the data key gets the same prefix and the same
                        // shortening rule as the table name.
                        if (fieldPrefixMap.containsKey("prefixSyn") && "1".equals(fieldPrefixMap.get("prefixSyn").toString())) {
                            String dataKey = subFormDto.getDataKey();
                            if (getDefaultDataKey && (prefix.length() + dataKey.length()) > 30) {
                                dataKey = "t" + (Long.valueOf(System.nanoTime()).toString()).substring((prefix.length() + dataKey.length()) - 30 -1);
                            }
                            subFormDto.setDataKey(prefix + dataKey);
                        }
                    }
                }
            }
            // otherProperties is the DTO's full JSON, taken after all defaults were applied. The
            // checker object adds id, fieldId and componentKey DataTable, and drops order and
            // subFormId.
            String otherProperties = JSON.toJSONString(subFormDto);
            subFormDto.setOtherProperties(otherProperties);

            JSONObject subFormObj = JSON.parseObject(otherProperties);
            subFormObj.put("id", subFormDto.getSubFormId());
            subFormObj.put("fieldId", subFormDto.getSubFormId());
            subFormObj.put("componentKey", ComponentType.DataTable.name());
            subFormObj.remove("order");
            subFormObj.remove("subFormId");
            subFormObj.put("dataKey", subFormDto.getDataKey());

            // Table names take part in the check only for physical forms.
            if (form.isPhysicalTable()) {
                subFormObj.put("tableName", subFormDto.getTableName());
            } else {
                subFormObj.remove("tableName");
            }
            newDatas.add(subFormObj);
        }
        FormFieldCheckParam formFieldCheckParam = new FormFieldCheckParam();
        // The data key max length check is skipped for sub forms, and the checker is not asked to
        // load the sub form list.
        formFieldCheckParam.setNeedIgnoreDataKeyMaxLenCheck(true);
        formFieldCheckParam.setOldDataObjList(oldDatas);
        formFieldCheckParam.setNewDataObjList(newDatas);
        formFieldCheckParam.setFormId(formId);
        formFieldCheckParam.setNeedSubFormList(false);

        if (customMap.get("oldFields") != null) {
            Map<String, Object> extendParams = formFieldCheckParam.getExtendParams() != null ? formFieldCheckParam.getExtendParams() : new HashMap<>();
            extendParams.put("oldFields", customMap.get("oldFields"));
            formFieldCheckParam.setExtendParams(extendParams);
        }

        // Only four checks run: table names against each other and against their old values, and
        // data keys against their old values and against each other.
        formFieldCheckParam.setCheckEnumList(Arrays.asList(FormFieldCheckEnum.FORM_TABLE_CHECK_NAME_SAME, FormFieldCheckEnum.FORM_TABLE_CHECK_NAME_CHANGE, FormFieldCheckEnum.FORM_FIELD_CHECK_DATA_KEY_CHANGE, FormFieldCheckEnum.FORM_FIELD_CHECK_DATA_KEY_SAME));
        Map<String, Object> checkMap = formFieldCheckService.checkSubFormTableObjs(formFieldCheckParam, employee);

        // 无数据提交时直接返回
        if (checkMap.get("code").toString().equalsIgnoreCase(FormFieldCheckErrorCodeEnum.CHECK_ZERO.name())) {
            return subFormDtos;
        }

        if (checkMap.containsKey("result") && !((List) checkMap.get("result")).isEmpty()) {
            changeErrorMsgToReturn(checkMap, 1);
        }

        List<SubFormDto> filterSubFormDtos = new ArrayList<>();
        // Only sub forms named in the checker's filter map are written; an absent map leaves the
        // list empty, which returns below without saving.
        if (checkMap.containsKey("filterFieldIdMap") && checkMap.get("filterFieldIdMap") != null) {
            Map<Long,Long> filterFieldIdMap = (Map<Long, Long>) checkMap.get("filterFieldIdMap");
            filterSubFormDtos = subFormDtos.stream().filter(subFormDto-> filterFieldIdMap.containsKey(subFormDto.getSubFormId())).collect(Collectors.toList());
        }

        if (filterSubFormDtos.isEmpty()) {
            return subFormDtos;
        }

        List<SubForm> subFormList = new ArrayList<>();
        List<SubForm> subFormListUpdate = new ArrayList<>();
        List<JSONObject> labelObjList = new ArrayList<>();
        Map<Long,JSONObject> subFormRelateConfig = new HashMap<>();
        Set<Long> formTableIds = new HashSet<>();
        Set<Long> subFormIds = new HashSet<>();
        for (SubFormDto filterSubFormDto : filterSubFormDtos) {
            // Sub forms with a label object are queued for the i18n default update, together with
            // their title.
            if (filterSubFormDto.getLabelObj() != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("labelObj", filterSubFormDto.getLabelObj());
                jsonObject.put("title", filterSubFormDto.getTitle());
                labelObjList.add(jsonObject);
            }
            JSONObject map = new JSONObject();
            map.put("ffRelateDataTable", filterSubFormDto.getFfRelateDataTable());
            map.put("subFormId",filterSubFormDto.getSubFormId());
            subFormRelateConfig.put(filterSubFormDto.getSubFormId(),map);

            SubForm subForm = filterSubFormDto.toSubForm();
            subForm.setTenantKey(employee.getTenantKey());

            // Sub forms already known for the form are updated, and all others are inserted.
            // Updated ones collect table ids, or their own ids, to find their physical tables.
            if (subFormIdMap.containsKey(subForm.getId())) {
                subFormListUpdate.add(subForm);
                if (filterSubFormDto.getFormTableId() != null) {
                    formTableIds.add(filterSubFormDto.getFormTableId());
                }
                subFormIds.add(subForm.getId());
            } else {
                subFormList.add(subForm);
            }
        }
        //多语言
        updateI18nDefaultValues(labelObjList, form.getModule().name(), formId, employee);
        //保存字段关联配置
        formDataRelateConfigService.batchSaveFieldConfig(formId, subFormRelateConfig, employee);
        if (CollectionUtils.isNotEmpty(subFormList)) {
            subFormService.batchInsert(subFormList, employee);
            // Inserting is followed by creating a physical table per new sub form, but only for
            // physical forms.
            if (form.isPhysicalTable()) {
                for (SubForm subForm : subFormList) {
                    formTableDynamicService.createPhysicalForm(form.getId(), subForm.getId(), subForm.getTableName(), true, employee, null);
                }
            }

        }
        if (CollectionUtils.isNotEmpty(subFormListUpdate)) {
            subFormService.batchUpdate(subFormListUpdate, employee);
            // Physical tables are looked up by the known table ids, or by the sub form ids when no
            // table id was supplied.
            if (form.isPhysicalTable()) {
                List<FormTable> formTables;
                if (CollectionUtils.isNotEmpty(formTableIds)) {
                    formTables = formTableService.listFormTableByIds(new ArrayList<>(formTableIds), employee);
                } else {
                    formTables = formTableService.getByFormIds(new ArrayList<>(subFormIds), employee);
                }
                if (CollectionUtils.isNotEmpty(formTables)) {
                    // Tables are matched by their form id, which for a detail table is the sub
                    // form id. Collectors.toMap throws if two loaded tables share one.
                    Map<Long, FormTable> formTableMap = formTables.stream().collect(Collectors.toMap(table -> table.getForm().getId(), table -> table));
                    for (SubForm subForm: subFormListUpdate) {
                        FormTable clone = formTableMap.get(subForm.getId());
                        // A table is renamed only when its stored name or title differs, compared
                        // without regard to case.
                        if ( clone != null && ! (subForm.getTableName().equalsIgnoreCase(clone.getTableName()) && subForm.getTitle().equalsIgnoreCase(clone.getFormName())) ) {
                            clone.setTableName(subForm.getTableName());
                            clone.setFormName(subForm.getTitle());
                            formTableDynamicService.saveFormTableName(clone, employee,form.getModule());
                        }
                    }
                }
            }
        }
        // Logging runs after the data is saved. A FormException is rethrown as is, and any other
        // failure is wrapped in FormFieldException, so a log failure still fails the call.
        try {
            String comeFrom = SystemEnv.getHtmlLabelName(94584L, "字段管理");
            if (customMap.containsKey("comeFrom") && Boolean.TRUE.equals(customMap.get("comeFrom"))) {
                comeFrom = SystemEnv.getHtmlLabelName(199613L, "设计器");
            }
            for (SubFormDto subFormDto: filterSubFormDtos) {
                SubFormDto oldSubformDto = subFormIdMap.get(subFormDto.getSubFormId());
                String operateType = "add";
                String operateName = "新增";
                if (oldSubformDto != null) {
                    operateType = "update";
                    operateName = "更新";
                    // The old DTO is given the DataTable key, the "DetailTable" type and no
                    // deleteType. On non-physical forms, table names and order are cleared on both
                    // sides, so the log diff shows only meaningful changes.
                    oldSubformDto.setComponentKey(ComponentType.DataTable);
                    oldSubformDto.setType("DetailTable");
                    oldSubformDto.setDeleteType(null);
                    if (!form.isPhysicalTable()) {
                        oldSubformDto.setTableName(null);
                        subFormDto.setTableName(null);
                        subFormDto.setOrder(null);
                    }
                }
                addLogDetails(subFormDto.getSubFormId().toString(), subFormDto.getTitle(), formId.toString(), operateType, operateName, employee, "saveSubForm", subFormDto, oldSubformDto, JSONObject.toJSONString(subFormDto), comeFrom);
            }
        } catch (FormException e) {
            logger.error("添加或修改明细表失败1：{}",e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            logger.error("添加或修改明细表失败：{}",e.getMessage(), e);
            throw new FormFieldException(SystemEnv.getHtmlLabelName(250881L, "添加或修改明细表失败。"));
        } finally {
            // The form cache is cleared unless the caller set needCleanCache to false.
            if (!customMap.containsKey("needCleanCache") || (Boolean) customMap.get("needCleanCache")) {
                formService.deleteFormCache(formId, employee);
            }
        }
        // The returned list is the caller's own list, with defaults filled in for every entry,
        // including entries the checker filtered out.
        return subFormDtos;
    }

    /**
     * 保存字段日志
     */
    private void saveFieldLogs(Map<Long,Map<String, Object>> fieldObjMaps,SimpleEmployee user, String comeFrom, Map<String, List<FieldOptionDto>> optionMaps) {
        // Each entry must carry "field" and "jsonObj", and panel entries also need "fieldDto"; the
        // casts and the toString call fail on entries that lack them.
        for (Map.Entry<Long,Map<String, Object>> entry : fieldObjMaps.entrySet()) {
            Long fieldId = entry.getKey();
            Map<String, Object> dataMap = entry.getValue();
            FormTableField field = (FormTableField) dataMap.get("field");
            JSONObject oldField = (JSONObject) dataMap.get("oldField");
            FormFieldDto fieldDto = (FormFieldDto) dataMap.get("fieldDto");
            String jsonObj = dataMap.get("jsonObj").toString();

            FormField formField = field.getFormField();
            String componentKey = field.getFormField().getComponentKey();
            // Changed panels with old data are logged as updates. The old JSON is turned into the
            // DTO class registered for the component type, and "-1" is used when the field has no
            // form id.
            if (ComponentConfig.getComponentClass(componentKey) != null && Panel.class.isAssignableFrom(ComponentConfig.getComponentClass(componentKey)) && oldField != null) {
                Class<? extends FormFieldDto> fieldDtoClass = ComponentConfig.getFieldDtoClass(ComponentType.valueOfNew(componentKey));
                FormFieldDto oldFieldDto = (FormFieldDto) JSONObject.parseObject(oldField.toJSONString(), fieldDtoClass);
                String operateType = "update";
                String operateName = "更新";
                addLogDetails(fieldId.toString(), formField.getTitle(), formField.getForm() != null && formField.getForm().getId() != null ? formField.getForm().getId().toString() : "-1", operateType, operateName, user, "savePanelField", fieldDto, oldFieldDto, formField.getOtherProperties());
            } else {
                // Old fields without a "formId" produce no log. When the old field had a column
                // name, the new DTO's column name is set to its data key before comparing.
                if (oldField != null) {
                    if (oldField.get("formId") != null) {
                        if (StringUtils.isNotBlank(oldField.getString("columnName"))) {
                            fieldDto.setColumnName(fieldDto.getDataKey());
                        }
                        getLogDetails(oldField, user, "update", "fieldmanage", "更新", "form", "batchSaveFormField", fieldDto, comeFrom, jsonObj, optionMaps);
                    }
                } else {
                    // Fields with no old data are logged as additions, using the submitted JSON as
                    // the before-state.
                    getLogDetails(JSONObject.parseObject(jsonObj),user, "add", "fieldmanage", "新增", "form", "batchSaveFormField", fieldDto, comeFrom, jsonObj, optionMaps);
                }
            }
        }
    }

    /**
     * Creates physical columns. Plain fields pass through unchanged. Complex parents are replaced
     * by their stored child fields, each built with the parent's formTableId and the column name
     * from childFields. Fields that are new and belong to a system type config are marked as
     * system fields.
     */
    protected void createPhysicalFields(List<FormTableField> tableFieldList, Map<Long,FormTableField> childFields, Map<Long,FormTableField> oldFields, SystemTypeConfig systemTypeConfig, SimpleEmployee employee) {
        List<Long> fieldIds = new ArrayList<>();
        if (childFields == null) {
            childFields = new HashMap<>();
        }
        List<FormTableField> fieldList = new ArrayList<>();
        List<FormTableField> dateIntervalList = new ArrayList<>();
        List<FormTableField> comPlexComponentList = new ArrayList<>();
        for (FormTableField formTableField: tableFieldList) {
            FormField formField = formTableField.getFormField();
            if (ComponentConfig.isComPlexComponent(formField.getComponentKey())) {
                fieldIds.add(formField.getId());
                if (ComponentType.DateInterval.name().equalsIgnoreCase(formField.getComponentKey())) {
                    dateIntervalList.add(formTableField);
                } else {
                    comPlexComponentList.add(formTableField);
                }
            } else {
                fieldList.add(formTableField);
            }
        }
        // Only children present in childFields get columns. A child whose parent is a date
        // interval also copies the parent's dynamic flag.
        if (!fieldIds.isEmpty()) {
            List<FormField> complexFields = formTableFieldService.listComplexFields(fieldIds, employee);
            for (FormField complexField: complexFields) {
                Long fieldId = complexField.getId();
                if ( ! childFields.containsKey(fieldId) ) continue;
                FormTableField tableField = childFields.get(fieldId);
                // j counts date-interval parents matched for this child, so the generic complex
                // list is searched only when the child's parent is not a date interval.
                int j = 0;
                for (FormTableField formTableField: dateIntervalList) {
                    FormField formField = formTableField.getFormField();
                    if (complexField.getComplexField().getId().equals(formField.getId())) {
                        FormTableField field = new FormTableField();
                        field.setFormField(complexField);
                        field.setDynamic(formTableField.getDynamic());
                        field.setColumnName(tableField.getColumnName());
                        field.setFormTableId(formTableField.getFormTableId());
                        fieldList.add(field);
                        j ++;
                    }
                }
                if (j ==0) {
                    for (FormTableField formTableField: comPlexComponentList) {
                        FormField formField = formTableField.getFormField();
                        if (complexField.getComplexField().getId().equals(formField.getId())) {
                            FormTableField field = new FormTableField();
                            field.setFormField(complexField);
                            field.setColumnName(tableField.getColumnName());
                            field.setFormTableId(formTableField.getFormTableId());
                            fieldList.add(field);
                        }
                    }
                }
            }
        }
        Boolean sySField = SystemTypeConfigUtil.isSySField(systemTypeConfig);
        // The system flag is set only on fields absent from oldFields, so existing columns keep
        // their setting.
        if (CollectionUtils.isNotEmpty(fieldList) && sySField != null && sySField) {
                fieldList.forEach(field -> {
                    if (ObjectUtil.isEmpty(oldFields) || !oldFields.containsKey(field.getFormField().getId())) {
                        field.setSystemField(sySField);
                    }
                });
        }
        formService.batchCreateFormField(fieldList, oldFields, employee);
    }

    /**
     * Sorts by showOrder ascending, then by create time when both are set. The difference of two
     * doubles is mapped to ±1 instead of cast, so a gap of 0.5 is not truncated to 0. Both
     * showOrder values must be non-null, because subtracting them unboxes.
     */
    private void sortList(List<FormTableField> fieldList) {
        fieldList.sort((o1, o2) -> {
            double result = o1.getFormField().getShowOrder() - o2.getFormField().getShowOrder();
            if (result > 0) {
                return 1;
            }
            if (result < 0) {
                return -1;
            }
            if (o1.getFormField().getCreateTime() != null && o2.getFormField().getCreateTime() != null) {
                return o1.getFormField().getCreateTime().compareTo(o2.getFormField().getCreateTime());
            }
            return 0;
        });
    }

    /**
     * Converts the module and lists into a FormFieldParam and runs the same save-then-delete path
     * as batchUpdateFromFieldNew.
     */
    @Override
    @Transactional
    public void batchUpdateFormFieldNew(List<String> fieldList, List<Long> fieldIds, ModuleSource moduleSource, SimpleEmployee employee) {
        batchUpdateFromFieldNew(new FormFieldParam(moduleSource.name(), fieldList, fieldIds, null), employee);
    }

    /**
     * The first JSON must contain formId, and that id is used for every field in the list, so all
     * fields must belong to one form. An empty list makes get(0) throw.
     */
    @Override
    @Transactional
    public void batchUpdateFromFieldNew(FormFieldParam formFieldParam, SimpleEmployee employee) {
        List<String> fieldList = formFieldParam.getFieldJsons();
        String fieldJson = fieldList.get(0);
        JSONObject jsonObject = JSONObject.parseObject(fieldJson);
        if (!jsonObject.containsKey("formId")) {
            throw new FormFieldException(SystemEnv.getHtmlLabelName(240879L, "字段属性不正确，缺少formId。"));
        }
        FormFieldParam fieldParam = new FormFieldParam();
        fieldParam.setFieldJsons(fieldList);
        fieldParam.setFormId(jsonObject.getLong("formId"));
        fieldParam.setModule(formFieldParam.getModule());
        // New order is forced, so each field's list position becomes its showOrder, and the listed
        // ids are deleted only after the save succeeds.
        fieldParam.setNeedNewOrder(true);
        fieldParam.setCustomParam(formFieldParam.getCustomParam());
        this.batchSaveFormField(fieldParam, employee);

        if (CollectionUtils.isNotEmpty(formFieldParam.getFieldIds())) {
            this.batchDeleteFormField(formFieldParam.getFieldIds(), employee);
        }
    }


    /**
     * Same as the three-argument overload with no custom params.
     */
    @Override
    @Transactional
    public Form saveFormTable(FormTable formTable, SimpleEmployee employee) {
        return saveFormTable(formTable, null, employee);
    }

    /**
     * Acts only when the table carries a form id. The form must exist, the custom params go into
     * the form context, and the table is saved with the column-name prefix map. It returns the
     * table's form, which may be null when none was set.
     */
    @Override
    @Transactional
    public Form saveFormTable(FormTable formTable, Map<String, Object> customParam, SimpleEmployee employee) {
        if (formTable.getForm() != null && formTable.getForm().getId() != null) {
            Form form = formAPIService.getFormById(formTable.getForm().getId(), employee);

            if (form == null) {
                throw new FormDataException(SystemEnv.getHtmlLabelName(270599L,"未查询到对应表单"));
            }

            FormContextUtil.setFormContentCustomParam(customParam, null, formTable.getForm().getId());

            boolean isPhysical = formTableDynamicService.isPhysicalTable(formTable.getForm().getId(), employee);

            //获取前缀
            Map<String,Object> columnNamePrefix = getColumnNamePrefix(formTable.getForm().getId(), null, employee);
            // The module is read from the "module" custom param; without it, no fixed column names
            // are checked in the private save.
            this.saveFormTable(formTable, customParam != null && customParam.containsKey("module")?customParam.get("module").toString():null,columnNamePrefix, isPhysical, employee);
        }
        return formTable.getForm();
    }

    /**
     * Saves a table and can also create a layout for it. A missing table id is generated first,
     * because the layout needs it. The result holds "formTableId" and, when a layout was made,
     * "layoutMultipleId", both as strings.
     */
    @Override
    @Transactional
    public Map<String, Object> saveFormTable(FormTableSaveDto dto, SimpleEmployee employee) {
        Map<String, Object> result = new HashMap<>();
        FormTable formTable = dto.getFormTable();
        Long formTableId = formTable.getId();
        if (ObjectUtil.isEmpty(formTableId)) {
            formTableId = IdGenerator.generate();
            formTable.setId(formTableId);
        }
        this.saveFormTable(formTable, dto.getCustomParam(), employee);
        Form form = formTable.getForm();
        if (ObjectUtil.isNotEmpty(dto.getCreateFormLayout()) && dto.getCreateFormLayout()) {
            Long sourceLayoutMultipleId = dto.getSourceLayoutMultipleId();
            FormInitLayoutMultipleDto initLayoutMultipleDto = dto.getLayoutMultipleDto();
            FormLayoutMultiple formLayoutMultiple = null;
            // Without a source layout a new layout is created; the form id defaults to the table's
            // form, which must then be set on the table. With a source, that layout is copied,
            // optionally under a new name.
            if (ObjectUtil.isEmpty(sourceLayoutMultipleId)) {
                //走新建方法
                if (ObjectUtil.isEmpty(initLayoutMultipleDto)) {
                    initLayoutMultipleDto = new FormInitLayoutMultipleDto();

                }
                if (ObjectUtil.isEmpty(initLayoutMultipleDto.getFormId())) {
                    initLayoutMultipleDto.setFormId(form.getId());
                }
                initLayoutMultipleDto.setFormTableId(formTableId);
                formLayoutMultiple = formAPIService.createFormLayoutMultiple(initLayoutMultipleDto, employee);
            } else {
                //走复制方法
                FormLayoutMultiple targetLayoutMultiple = new FormLayoutMultiple();
                if (ObjectUtil.isNotEmpty(initLayoutMultipleDto) && StringUtils.isNotEmpty(initLayoutMultipleDto.getFormMultipleName())) {
                    targetLayoutMultiple.setName(initLayoutMultipleDto.getFormMultipleName());
                }
                formLayoutMultiple = formLayoutMultipleAPIService.copyFormLayoutMultipleById(
                        new FormLayoutMultipleSaveParam.Builder()
                                .sourceId(sourceLayoutMultipleId)
                                .formTableId(formTableId)
                                .targetLayoutMultiple(targetLayoutMultiple)
                                .customParams(dto.getCustomParam())
                                .build(), employee);

            }
            result.put("layoutMultipleId", FreeFormUtil.parseString(formLayoutMultiple.getId()));
        }
        result.put("formTableId", FreeFormUtil.parseString(formTableId));
        return result;
    }

    /**
     * Same as the next overload with an empty custom map.
     */
    @Override
    @Transactional
    public void batchUpdateFormTable(List<FormTable> list, Form form,SimpleEmployee employee) {
        batchUpdateFormTable(list, form, new HashMap(), employee);
    }

    /**
     * Nothing happens unless the form and its id are set. The customMap must not be null, since
     * containsKey is called on it for every table.
     */
    @Override
    @Transactional
    public void batchUpdateFormTable(List<FormTable> list, Form form,Map<String, Object> customMap, SimpleEmployee employee) {
        if (ObjectUtil.isNotEmpty(form) && ObjectUtil.isNotEmpty(form.getId())) {
            boolean isPhysical = formTableDynamicService.isPhysicalTable(form.getId(), employee);
            Map<String, Object> customDataMap = new HashMap<>();
            customDataMap.put("customParam", customMap);
            FormContextUtil.setFormContentCustomParam(customDataMap, null, form.getId());
            //获取前缀
            Map<String,Object> columnNamePrefix = getColumnNamePrefix(form.getId(), null, employee);
            for (FormTable formTable : list) {
                formTable.setForm(form);
                // Each table's id is set from its formTableId, and a blank table name gets a
                // generated name before the save.
                formTable.setId(formTable.getFormTableId());
                if (ObjectUtil.isEmpty(formTable.getTableName())) {
                    formTable.setTableName(PhysicalTableDataUtils.getTableName(""));
                }
                this.saveFormTable(formTable, customMap.containsKey("module")?customMap.get("module").toString():null, columnNamePrefix, isPhysical, employee);
            }

        }
    }

    /**
     * Does nothing for non-physical forms. For physical ones it applies the prefix to new tables,
     * runs the table-name checks, and rejects names equal to a module's fixed column names. It
     * then saves the table, syncs its label default, and always clears the form setting cache.
     */
    private void saveFormTable(FormTable formTable, String module,Map<String,Object> params, boolean isPhysical, SimpleEmployee employee) {
        if (isPhysical) {
            try {
                FormTable oldFormTable = null;
                // The old table is loaded only when params is non-empty and the id is set; in
                // every other case oldFormTable stays null and the table is treated as new in the
                // fixed-name check below.
                if (MapUtils.isNotEmpty(params) && (formTable.getId() == null || (oldFormTable = formTableService.queryById(formTable.getId(), employee)) == null)) {
                    //如果原有的主表中没有该数据表
                    if (MapUtils.isNotEmpty(params) && params.containsKey("tableNamePrefix") && params.get("tableNamePrefix") != null) {
                        Map<Long,FormField> oldFieldMap;
                        if (params.containsKey("oldFieldMap")) {
                            oldFieldMap = (Map<Long, FormField>) params.get("oldFieldMap");
                        } else {
                            oldFieldMap = new HashMap<>();
                        }
                        // The prefix is added in front of the current name, for example "abc_" +
                        // "orders" gives "abc_orders", unless the form id is already in the old
                        // field map.
                        if (! (oldFieldMap.containsKey(formTable.getForm().getId())) ) {
                            formTable.setTableName(params.get("tableNamePrefix").toString() + formTable.getTableName());
                        }
                    }
                }
                Form form = formTable.getForm();
                FormFieldCheckParam formFieldCheckParam = new FormFieldCheckParam();
                JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(formTable));
                formFieldCheckParam.setNewDataObjList(FormUtils.newArrayList( jsonObject ));
                formFieldCheckParam.setModule(module);
                formFieldCheckParam.setFormId(form.getId());
                formFieldCheckParam.setCheckEnumList(Arrays.asList(FormFieldCheckEnum.FORM_TABLE_CHECK_NAME_SAME,FormFieldCheckEnum.FORM_TABLE_CHECK_NAME_CHANGE));

                Map<String, Object> map = formFieldCheckService.checkSubFormTableObjs(formFieldCheckParam, employee);
                if (map.containsKey("result") && !((List) map.get("result")).isEmpty()) {
                    changeErrorMsgToReturn(map, 1);
                }
                // Fixed column names are stored lower-cased with Locale.ROOT, so the table-name
                // comparison below ignores case.
                Map<String,String> fixColumnExtNameMap = new HashMap<>();
                if (StringUtils.isNotEmpty(module)) {
                    FieldFixColumnExtNamesService fieldFixColumnExtNameService = SpringContext.getRealService(module, "FieldFixColumnExtNamesService", FieldFixColumnExtNamesService.class);
                    List<String> fieldFixColumnExtNames = fieldFixColumnExtNameService.getFieldFixColumnExtNames();
                    if (CollectionUtils.isNotEmpty(fieldFixColumnExtNames)) {
                        for (String fieldFixColumnExtName : fieldFixColumnExtNames) {
                            fixColumnExtNameMap.put(fieldFixColumnExtName.toLowerCase(Locale.ROOT), fieldFixColumnExtName);
                        }
                    }
                }
                // A new table, or a renamed one, may not use a fixed column name; an existing
                // table that keeps the same name passes.
                if (formTable.getTableName() != null && fixColumnExtNameMap.containsKey(formTable.getTableName().toLowerCase(Locale.ROOT))) {
                    if (oldFormTable==null || !(oldFormTable.getTableName().equalsIgnoreCase(formTable.getTableName()))) {
                        throw new FormTableException("【" + formTable.getFormName() + "】"  + SystemEnv.getHtmlLabelName(120501L, "数据库表名称") + SystemEnv.getHtmlLabelName(199612L, "不能与固定列名一致。"));
                    }
                }
                formTableDynamicService.saveFormTable(formTable, employee);
                // Label sync runs only when the table has a type and otherProperties containing a
                // label id. Failures are logged and do not fail the save.
                if (ObjectUtil.isNotEmpty(formTable.getTableType()) && ObjectUtil.isNotEmpty(formTable.getOtherProperties())) {
                    try {
                        String labelId = FormTableI18nUtil.findLabelId(formTable.getOtherProperties());
                        if (ObjectUtil.isNotEmpty(labelId)) {
                            Map<Long,String> langLabelMap = new HashMap<>(8);

                            langLabelMap.put(FreeFormUtil.parseLong(labelId), formTable.getName());
                            FormLocalDto formLocalDto = formService.getByIdCache(formTable.getForm().getId(), employee);
                            if (formLocalDto != null) {
                                labelUtilService.syncMultilangLabelDefaultValue(langLabelMap, formLocalDto.getModule().toString(), employee.getTenantKey(), employee.getEmployeeId());
                            }
                        }
                    } catch (Exception e) {
                        logger.error("表单管理保存，调用国际化方法异常", e);
                    }
                }
            } finally {
                // The form setting cache is cleared even when the check or the save throws.
                if (formTable.getForm() != null) {
                    formService.deleteFormSettingCache(formTable.getForm().getId(), employee);
                }
            }
        }
    }

    /**
     * Drops the listed physical tables with their fields (see dropFormTableById).
     */
    @Override
    @Transactional
    public void deleteFormTable(List<Long> ids, SimpleEmployee employee) {
        this.dropFormTableById(ids, employee);
    }

    /**
     * Drops the listed tables, then marks the given layout as deleted through the module's layout
     * service; the DTO's module must be set when a layout id is given.
     */
    @Override
    @Transactional
    public void deleteFormTable(FormTableSaveDto dto, SimpleEmployee employee) {

        if (ObjectUtil.isNotEmpty(dto.getFormTableIds())) {
            this.dropFormTableById(dto.getFormTableIds(), employee);
        }
        if (ObjectUtil.isNotEmpty(dto.getLayoutMultipleId())) {
            FormLayoutMultipleAPIService formLayoutMultipleAPIService = SpringContext.getRealService(dto.getModule().name(), "FormLayoutMultipleAPIService", FormLayoutMultipleAPIService.class);
            formLayoutMultipleAPIService.updateIsDelete(dto.getLayoutMultipleId(), 1, employee);
        }
    }

    /**
     * Lists designer components for the module and keeps those requested, then replaces each kept
     * component's name with its translation in the employee's language when one exists.
     * customParam must not be null.
     */
    @Override
    public List<ComponentEntity> getFormComponentFields(FormFieldParam param, SimpleEmployee employee) {
        List<String> fieldJsons = param.getFieldJsons();
        Map<String, Object> customParam = param.getCustomParam();

        List<ComponentEntity> componentList = componentService.listComponent(FreeFormUtil.convertToBelongModule(ModuleSource.valueOf(param.getModule())), employee.getId(), employee.getTenantKey());
        List<ComponentEntity> newComponentList = new ArrayList<>();
        Set<Long> labelIds = new LinkedHashSet<>();

        if (CollectionUtils.isEmpty(componentList)) {
            logger.info("  componentService.listComponent 返回值为空 ");
            return componentList;
        }
        for (ComponentEntity componentEntity : componentList) {
            // With "needAllComponents" true every component is kept, and the category filters
            // below are skipped.
            if (customParam.containsKey("needAllComponents") && customParam.get("needAllComponents") != null && (Boolean) customParam.getOrDefault("needAllComponents", false)) {
                newComponentList.add(componentEntity);
                if (StringUtils.isNotBlank(componentEntity.getLabelId())) {
                    labelIds.add(Long.parseLong(componentEntity.getLabelId()));
                }
                continue;
            }
            String type = componentEntity.getType();

            // The strings in fieldJsons are compared with each component's category. When the list
            // is empty, the default categories are used, and components without a category are
            // dropped either way.
            if (StringUtils.isNotBlank(componentEntity.getCategory()) && ( ( CollectionUtils.isNotEmpty(fieldJsons) && fieldJsons.contains(componentEntity.getCategory())) ||
                    (CollectionUtils.isEmpty(fieldJsons) && COMPONENT_TYPE_IDS.contains(componentEntity.getCategory())) )) {
                if (customParam.containsKey("removeTypes")) {
                    List<String> removeTypes = (List<String>) customParam.getOrDefault("removeTypes", new ArrayList<>());
                    if (removeTypes.contains(type)) continue;
                }
                // Category 199 keeps only field-manager "other" components and category 210 keeps
                // only read-only ones, unless "notFilterOther" or "notFilterReadOnly" is present;
                // any value of those keys turns the filter off.
                if ( !customParam.containsKey("notFilterOther") && componentEntity.getCategory().equalsIgnoreCase("199")) {
                    if (ComponentConfig.isFieldManagerOtherComponent(componentEntity.getType())) {
                        newComponentList.add(componentEntity);
                    }
                } else if (  !customParam.containsKey("notFilterReadOnly") && componentEntity.getCategory().equalsIgnoreCase("210")) {
                    if (ComponentConfig.isFieldManagerReadOnlyComponent(componentEntity.getType())) {
                        newComponentList.add(componentEntity);
                    }
                } else {
                    newComponentList.add(componentEntity);
                }
                if (StringUtils.isNotBlank(componentEntity.getLabelId())) {
                    labelIds.add(Long.parseLong(componentEntity.getLabelId()));
                }
            }
        }
        // All label ids are translated in one call. A component keeps its original name when no
        // translation is returned for its label id.
        Map<String,String> i18nData = SystemEnv.getHtmlLabelNames(new ArrayList<>(labelIds), I18nLanguageUtil.getLangId(employee.getEmployeeId()),employee.getTenantKey());
        for (ComponentEntity componentEntity : newComponentList) {
            if (StringUtils.isNotBlank(componentEntity.getLabelId()) && i18nData.containsKey(componentEntity.getLabelId())) {
                componentEntity.setName(i18nData.get(componentEntity.getLabelId()));
            }
        }

        return newComponentList;
    }

    /**
     * New forms use the default PC layout's version, when it has one other than "-1", to build the
     * page layout config; otherwise the form's field config. Old forms use the PC layout version
     * found for the form, which must exist.
     */
    @Override
    public Map<String, String> listFieldAndLayoutPropByFormId(Long formId, SimpleEmployee employee, Map<String, Object> params) {
        boolean checkNewForm = formService.checkNewForm(formId, employee);
        Map<String, String> formLayoutMap;
        if (checkNewForm){
            FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getDefaultByFormId(formId, TerminalType.PC,Boolean.TRUE, employee);
            if (formLayoutMultiple != null && formLayoutMultiple.getVersionId() != null && !"-1".equalsIgnoreCase(formLayoutMultiple.getVersionId())) {
                formLayoutMap = formLayoutVersionService.buildPageLayoutConfigMap(Long.parseLong(formLayoutMultiple.getVersionId()), true, employee);
            } else {
                formLayoutMap = formLayoutVersionService.buildFieldConfigMapString(formId, null, false, employee);
            }
        } else {
            FormLayoutVersion formLayoutInfo = formLayoutVersionService.getByFormIdAndTerminalType(formId, TerminalType.PC, employee);
            formLayoutMap = formLayoutVersionService.buildFieldConfigMapString(formId, formLayoutInfo.getId(), false, employee);
        }
        return formLayoutMap;
    }

    /**
     * A null old field, or one without a form field, is ignored. Otherwise its stored
     * otherProperties JSON is the before-state for the log.
     */
    @Override
    public void saveFieldManageLog(FormTableField oldFormTableField, SimpleEmployee employee, String operateType, String functionName, String operateTypeName, String moduleName, String interfaceName, FormFieldDto formFieldDto, String comeFrom, String source,  Map<String, List<FieldOptionDto>> optionMaps) {
        if (oldFormTableField == null || oldFormTableField.getFormField() == null) {
            return;
        }
        getLogDetails(JSONObject.parseObject(oldFormTableField.getFormField().getOtherProperties()),employee, operateType, functionName, operateTypeName, moduleName, interfaceName, formFieldDto, comeFrom, source, optionMaps);
    }

    /**
     * 根据物理表ID删除物理表及其字段
     */
    private void dropFormTableById(List<Long> formTableIds, SimpleEmployee employee) {
        // For each table that still exists: delete its fields, rename the physical table to the
        // delete prefix + current millis (raised above the previous table's value when equal) +
        // suffix, mark the record and its layouts deleted, and then log. Log failures are only
        // reported and do not stop the drop.
        if (ObjectUtil.isNotEmpty(formTableIds)) {
            // Any failure, including checked exceptions and errors, is rethrown as a
            // RuntimeException, which makes Spring roll back the surrounding transaction by
            // default.
            try {
                List<FormTable> formTableLogs = new ArrayList<>();
                // The last deletion time is kept in a one-element array because a lambda can only
                // capture effectively final locals. With two drops in the same millisecond, the
                // second gets the millisecond value + 1, so the renamed tables never share a name.
                long[] lastDelTime = {0L};
                formTableIds.forEach(formTableId -> {
                    FormTable deleteFormTable = formTableService.queryById(formTableId, employee);
                    if (ObjectUtil.isNotEmpty(deleteFormTable)) {
                        FormLocalDto form = formService.getByIdCache(deleteFormTable.getForm().getId(), employee);
                        if (ObjectUtil.isNotEmpty(form)) {
                            List<FormTableField> formTableFields = formTableFieldService.listTableFieldByFormTableId(deleteFormTable.getId(), employee);

                            List<Long> formFieldIdList = FormUtils.listObjToList(formTableFields, Long.class, (obj) -> obj.getFormField().getId());
                            if (ObjectUtil.isNotEmpty(formFieldIdList)) {
                                this.batchDeleteFormField(formFieldIdList, 1, false, false, employee);
                            }
                            long startTime = Math.max(System.currentTimeMillis(), lastDelTime[0] + 1);
                            lastDelTime[0] = startTime;
                            String newTableName = formTableService.getDelTableNamePrefix() + startTime + formTableService.getDelTableNameSuffix();
                            formTableService.dropFormTable(deleteFormTable.getTableName(), newTableName, employee);
                            formTableService.delete(deleteFormTable.getId(), newTableName, employee);
                            formLayoutMultipleService.updateIsDeleteByFormTableId(deleteFormTable.getId(), 1, employee);
                            formTableLogs.add(deleteFormTable);
                        }
                    }
                });
                Set<Long> set = new HashSet<>();
                for (FormTable formTable: formTableLogs) {
                    try {
                        set.add(formTable.getForm().getId());
                        addLogDetails(formTable.getId().toString(), formTable.getTableName(), formTable.getForm().getId().toString(), "delete", "删除", employee, "dropFormTable", FormTableLogUtil.formTableToLog(formTable), null,formTable.getOtherProperties());
                    } catch (Exception e) {
                        logger.info("保存物理表删除操作日志，异常"+ e.getMessage());
                    }
                }
                // The cache is cleared once per distinct form id, after all tables were dropped
                // and logged.
                set.forEach(formId -> formService.deleteFormCache(formId, employee));
            } catch (Throwable e) {
                logger.error("事务失败：进行回滚", e);
                throw new RuntimeException(e.getMessage(), e);
            }
        }
    }

    /**
     * Deletes the given sub forms first, then saves the remaining table DTOs as sub forms with
     * cache clearing postponed, and clears the form cache once at the end. When only deletions are
     * requested, it returns before its own cache clear.
     */
    @Override
    @Transactional
    public void batchSaveSubForm(List<FormTableDto> formTables, List<Long> delSubFormIds, Long formId, Map<String, Object> customData, SimpleEmployee employee) {
        FormContext.get(formId);

        if (CollectionUtils.isNotEmpty(delSubFormIds)) {
            List<SubForm> subForms = subFormService.listSubFormByIds(delSubFormIds, employee);
            if (CollectionUtils.isNotEmpty(subForms)) {
                subForms.forEach(m -> {
                    FormTable table = new FormTable();
                    // Each sub form to delete is wrapped in a FormTable whose id is the parent
                    // form id and whose form is the sub form id; delSubForm is called with false
                    // as its flag.
                    table.setId(formId);
                    table.setForm(new Form(m.getId()));
                    this.delSubForm(table, false, employee);
                });
            }
        }

         if (CollectionUtils.isEmpty(formTables)) {
           return;
        }
        Map<String, Object> customMap = new HashMap<>();
        customMap.put("needCleanCache",false);
        List<SubFormDto> subFormDtos = new ArrayList<>();
        for (FormTableDto formTable: formTables) {
            // DTOs without an id are skipped. A blank table name falls back to the data key, and a
            // non-numeric order string makes Double.parseDouble throw.
            if (formTable.getId() == null) continue;
            SubFormDto subFormDto = new SubFormDto();
            subFormDto.setSubFormId(formTable.getId());
            subFormDto.setFormId(formId);
            subFormDto.setTableName(StringUtils.isBlank(formTable.getTableName())?formTable.getDataKey():formTable.getTableName());
            subFormDto.setOrderConfig(formTable.getOrderConfig());
            subFormDto.setTitle(formTable.getName());
            subFormDto.setDescribe(formTable.getDescribe());
            subFormDto.setDataKey(formTable.getDataKey());
            if (StringUtils.isNotEmpty(formTable.getOrder())) {
                subFormDto.setShowOrder(Double.parseDouble(formTable.getOrder()));
            }
            subFormDto.setFfRelateDataTable(formTable.getFfRelateDataTable());
            subFormDto.setFormTableId(formTable.getFormTableId());
            subFormDto.setLabelObj(formTable.getLabelObj());
            subFormDtos.add(subFormDto);
        }
        // The map carries only needCleanCache false, so batchSaveSubForm fetches the prefix map
        // itself for new sub forms.
        this.batchSaveSubForm(formId, subFormDtos, customMap, employee);

        if (formId !=null) {
            formService.deleteFormCache(formId, employee);
        }
    }

    /**
     * Assigns table ids to fields before saving. Fields whose JSON names a subsidiary table must
     * give both its title and its database name, and get the given, existing or a generated
     * formTableId. Fields that already point at a table are left alone. The rest are placed in the
     * live MAIN table. Missing subsidiary tables are then created.
     */
    private void createSubsidiaryTable(Long formId, Map<Long, Map<String, Object>> fieldObjMaps, String module, SimpleEmployee employee) {
        try {
            Map<Long, Map<String, String>> createTableMaps = new HashMap<>();
            List<FormTable> formTables = formTableService.listByFormIdsAndDeleteState(new ArrayList<>(Collections.singletonList(formId)),
                    new ArrayList<>(Arrays.asList(0)), employee);
            // With no live MAIN table, get() throws NoSuchElementException; the catch below logs
            // it, so no field is assigned and no table is created.
            Long mainTableId = formTables.stream().filter(formTable -> formTable.getTableType().equals(FormTableType.MAIN)).findFirst().get().getId();
            for (Map.Entry<Long, Map<String, Object>> fieldObj : fieldObjMaps.entrySet()) {
                Map<String, Object> fieldMap = fieldObj.getValue();
                if (!fieldMap.containsKey("jsonObj") || fieldMap.get("jsonObj") == null) {
                    continue;
                }
                FormTableField field = (FormTableField) fieldMap.get("field");
                String jsonObjStr = fieldMap.get("jsonObj").toString();
                // The checks search the raw JSON text, so the key names can match anywhere in it,
                // including inside nested values.
                if (jsonObjStr.contains("subsidiaryTableName") || jsonObjStr.contains("subsidiaryTableTitle")) {
                    JSONObject jsonObj = JSON.parseObject(jsonObjStr);
                    String subsidiaryTableTitle = jsonObj.getString("subsidiaryTableTitle");
                    String subsidiaryTableName = jsonObj.getString("subsidiaryTableName");
                    if (StringUtils.isEmpty(subsidiaryTableTitle)) {
                        throw new FormException(SystemEnv.getHtmlLabelName(281726L,"新建物理表时表名不能为空"));
                    }
                    if (StringUtils.isEmpty(subsidiaryTableName)) {
                        throw new FormException(SystemEnv.getHtmlLabelName(281727L,"新建物理表时数据库名称不能为空"));
                    }
                    Long formTableId = jsonObj.getLong("formTableId");
                    if (field!=null && formTableId == null) {
                        if (field.getFormTableId() != null) {
                            formTableId = field.getFormTableId();
                        } else {
                            formTableId = IdGenerator.generate();
                            field.setFormTableId(formTableId);
                            fieldMap.put("field", field);
                        }
                    }
                    Map<String, String> tableInfo = new HashMap<>();
                    tableInfo.put("tableName", subsidiaryTableName);
                    tableInfo.put("tableTitle", subsidiaryTableTitle);
                    // Several fields naming the same formTableId create one table, and the title
                    // and name of the last such field win.
                    createTableMaps.put(formTableId, tableInfo);
                } else if (jsonObjStr.contains("subFormId") || jsonObjStr.contains("formTableId")) {
                    //已指定所属表
                    continue;
                } else if (field != null && field.getFormTableId() == null) {
                    //设置为主表
                    field.setFormTableId(mainTableId);
                    // Fields that get the main table id are put back into their entry.
                    fieldMap.put("field", field);
                }
            }

            if (!createTableMaps.isEmpty()) {
                Set<Long> formTableIds = createTableMaps.keySet();
                for (Long tableId : formTableIds) {
                    // Only ids not already among the form's live tables are created, as non-system
                    // SUBSIDIARY tables through the public saveFormTable, with the module passed
                    // along.
                    FormTable formTable = formTables.stream().filter(ft -> ft.getId().equals(tableId)).findAny().orElse(null);
                    if (formTable == null) {
                        //查表不存在就创建
                        Map<String, String> tableInfo = createTableMaps.get(tableId);
                        String tableName = tableInfo.get("tableName");
                        String tableTitle = tableInfo.get("tableTitle");
                        FormTable createFormTable = new FormTable();
                        createFormTable.setId(tableId);
                        createFormTable.setForm(new Form(formId));
                        createFormTable.setTableName(tableName);
                        createFormTable.setFormName(tableTitle);
                        createFormTable.setTableType(FormTableType.SUBSIDIARY);
                        createFormTable.setSystemTable(false);
                        Map<String, Object> customParam = new HashMap<>();
                        if (module != null) {
                            customParam.put("module", module);
                        }
                        this.saveFormTable(createFormTable, customParam, employee);
                    }
                }
            }
        } catch (Exception e) {
            // A FormException, such as a missing title or name, reaches the caller; any other
            // failure is only logged, and the field save continues.
            if (e instanceof FormException) {
                throw e;
            }
            logger.error("创建物理表异常", e);
        }
    }

    /**
     * Builds the sharing permission form for a field and caches it in a Redis hash per form. Only
     * the first field id is used; the list must not be empty, and the permission param must be
     * set.
     */
    @Override
    public WeaForm getEmployeeSharePermissionData(FormFieldSearchEntity entity,SimpleEmployee employee) {
        List<Long> fieldIds = entity.getFieldIds();
        String module = entity.getModule();
        Long formId = entity.getFormId();
        PermissionFormListParam permissionFormListParam = entity.getPermissionParam();

        // The hash key is built from the class name, the method name and the arguments, including
        // the employee, so each employee and parameter set has its own cache entry.
        String redisKey = new RedisCacheKey("FormFieldManageServiceImpl","getEmployeeSharePermissionData",new Object[]{formId,module,fieldIds,permissionFormListParam,employee}).toString();
        WeaForm weaForm = (WeaForm)formRedisGenericCacheManager.hgetGeneric("form:hash:field:common:key:"+formId,redisKey);
        if (weaForm == null) {
            FormField employeeShare = formFieldService.getById(fieldIds.get(0),employee);
            // An unknown field, or one without otherProperties, returns an empty form without
            // caching it. A form built from empty lists is cached.
            if (employeeShare == null || StringUtils.isEmpty(employeeShare.getOtherProperties())) {
                return new WeaForm();
            }
            String otherProperties = employeeShare.getOtherProperties();
            JSONObject jsonObject = JSONObject.parseObject(otherProperties);
            List<String> conditionTypeList = (List<String>) jsonObject.getObject("conditionTypeList",List.class);
            List<String> typeList = (List<String>) jsonObject.getObject("typeList",List.class);

            // The permission form is built with a label span of 6.
            weaForm = queryEmployeeSharePermissionData(conditionTypeList,typeList,module,permissionFormListParam.getPermissionId(),permissionFormListParam.getFiltration(),6,permissionFormListParam.isOpenDisableAll());
            formRedisGenericCacheManager.hsetGeneric("form:hash:field:common:key:"+formId,redisKey,weaForm);
        }

        return weaForm;
    }

    /**
     * 查询员工共享权限数据
     */
    private WeaForm queryEmployeeSharePermissionData(List<String> conditionTypeList, List<String> typeList, String module,  String permissionId,  String filtration, int labelSpan,boolean openDisableAll) {
        // Empty condition or type lists give an empty form. Otherwise the module's permission form
        // is extended with a permission select and a "downloadable" checkbox in a new layout row.
        // The object type options are narrowed to typeList, and the first condition type becomes
        // the default permission.
        if (CollectionUtils.isEmpty(conditionTypeList) || CollectionUtils.isEmpty(typeList)) {
            //空的需排除
            return new WeaForm();
        }

        //包含all时,只读、编辑、完全控制都有
        if (conditionTypeList.contains("all")) {
            // "all" replaces the whole list with readonly, editable and ownership, in that order,
            // so readonly becomes the default. This changes the list the caller passed in.
            conditionTypeList.clear();
            conditionTypeList.add("readonly");
            conditionTypeList.add("editable");
            conditionTypeList.add("ownership");
        }

        WeaForm query = permissionDataFormService.query(module,permissionId,filtration,labelSpan,openDisableAll);
        List<List<WeaFormLayout>> layout = query.getLayout();
        Map<String, WeaFormItem> items = query.getItems();
        Map<String, Object> data1 = query.getData();

        WeaFormLayout weaFormLayout = new WeaFormLayout();
        weaFormLayout.setId("permission_select");
        weaFormLayout.setLabel(SystemEnv.getHtmlLabelName(287080L, "权限"));
        weaFormLayout.setItems(new String[]{"permission_select","permission_select_attribute"});
        // The new row is appended, so layout.get(0) below still reads the service's original first
        // row.
        layout.add(FormUtils.newArrayList(weaFormLayout));
        WeaFormItem permissionSelect = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> options = new ArrayList<>();
        // Condition types other than the three known ones still get an option, with its id but no
        // content.
        for (String conditionType: conditionTypeList) {
            WeaFormOption option = new WeaFormOption();
            option.setId(conditionType);
            if ("readonly".equalsIgnoreCase(conditionType)) {
                option.setContent(SystemEnv.getHtmlLabelName(287087L, "查看"));
            } else if ("editable".equalsIgnoreCase(conditionType)) {
                option.setContent(SystemEnv.getHtmlLabelName(287088L, "编辑"));
            } else if ("ownership".equalsIgnoreCase(conditionType)) {
                option.setContent(SystemEnv.getHtmlLabelName(287089L, "完全控制"));
            }
            options.add(option);
        }
        permissionSelect.setOptions(options);
        items.put("permission_select",permissionSelect);

        WeaFormItem permissionSelectAttribute = new WeaFormItem(WeaFormItemType.CHECKBOX);
        List<WeaFormOption>  attrOptions = new ArrayList<>();
        WeaFormOption option = new WeaFormOption();
        option.setId("downloadable");
        option.setContent(SystemEnv.getHtmlLabelName(287081L, "可下载"));
        attrOptions.add(option);
        permissionSelectAttribute.setOptions(attrOptions);
        items.put("permission_select_attribute",permissionSelectAttribute);

        // The first item of the first layout row must carry cascade rules, and outer cascade
        // rules, with an "objType" map; "items" must contain "objType".
        List<WeaFormLayout> objTypes = layout.get(0);
        WeaFormLayout objType = objTypes.get(0);
        Map<String,Object> cascadeRules = (Map) objType.getCascadeRules();
        Map<String,Map<String,Object>> objTypeMap = (Map) cascadeRules.get("objType");

        //对外部人员处理
        Map<String, Object> cascadeRulesOuter = (Map) objType.getCascadeRulesOuter();
        // Outer cascade rules (for external users) only show the two new items; they get no
        // default value.
        Map<String,Map<String,Object>> objTypeOuterMap = (Map) cascadeRulesOuter.get("objType");


        // Without "selectAll", object type options whose id is not in typeList are removed from
        // the select.
        if (! typeList.contains("selectAll")) {
            //找到对应的可共享类型
            WeaFormItem objTypeItems = items.get("objType");
            List<WeaFormOption> optionList =  objTypeItems.getOptions();
            optionList.removeIf(option2 -> ! typeList.contains(option2.getId()));
        }

        // Each inner cascade rule's "datas" map must exist, and it receives the first condition
        // type as the default permission.
        for (Map.Entry<String,Map<String,Object>> entry: objTypeMap.entrySet()) {
            Map<String,Object> data = (Map<String, Object>) entry.getValue().get("datas");
            data.put("permission_select",conditionTypeList.get(0));
        }

        //对外部人员处理
        for (Map.Entry<String,Map<String,Object>> entry: objTypeOuterMap.entrySet()) {
            // A missing "show" list is created, then the two new item ids are added to it.
            List<String> show = (List<String>) entry.getValue().getOrDefault("show", new ArrayList<>());
            show.add("permission_select");
            show.add("permission_select_attribute");
            entry.getValue().put("show",show);
        }

        // The form's own data also defaults to the first condition type, so the initial value
        // matches the cascade defaults.
        data1.put("permission_select",conditionTypeList.get(0));

        return query;
    }
}
