package com.zalmevel.common.form.fieldmanage.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.browser.service.option.FormOptionDataService;
import com.zalmevel.common.form.common.FormCommonService;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.config.FormBaseConfig;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.field.MobileInteractService;
import com.zalmevel.common.form.data.option.FormDataOptionService;
import com.zalmevel.common.form.data.service.FormDataRedundancyService;
import com.zalmevel.common.form.ebuilder.component.service.FormComponentPropertyService;
import com.zalmevel.common.form.exception.FormFieldException;
import com.zalmevel.common.form.fieldmanage.check.FormFieldCheckService;
import com.zalmevel.common.form.fieldmanage.log.FormFieldManageLoggerTemplate;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageBaseService;
import com.zalmevel.common.form.fieldmanage.service.FormFieldTemplateService;
import com.zalmevel.common.form.formmanage.basesetting.FormBaseSettingService;
import com.zalmevel.common.form.formmanage.item.permission.service.FormItemPermissionInternalService;
import com.zalmevel.common.form.formmanage.permission.FormItemPermissionConfig;
import com.zalmevel.common.form.formsystemconfig.FormSysConfigService;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.component.LayoutComponentService;
import com.zalmevel.common.form.metadata.FormDao;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.complex.ComplexFieldService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldGroupService;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.formtrash.FormFieldTrashService;
import com.zalmevel.common.form.metadata.option.FieldOptionService;
import com.zalmevel.common.form.metadata.panel.PanelFieldService;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.mq.FormAsyncClient;
import com.zalmevel.common.form.param.FormTableParam;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.physical.service.FormTableService;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.relate.data.FormDataRelateConfigService;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.service.FormBaseSettingCoreService;
import com.zalmevel.common.form.service.FormCommonBaseService;
import com.zalmevel.common.form.setting.attachment.service.FormAttachmentConfigService;
import com.zalmevel.common.form.setting.folder.FormFolderRefService;
import com.zalmevel.common.form.util.FormI18NUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.i18n.api.rest.LabelDataService;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Resource;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 表单字段管理基础服务实现类
 */
@Service("formFieldManageBaseService")
@AopClass
public class FormFieldManageBaseServiceImpl implements FormFieldManageBaseService {

    private static final Logger logger = LoggerFactory.getLogger(FormFieldManageBaseServiceImpl.class);

    private static final String CURRENT_CLASS_SIMPLE_NAME = "FormFieldManageBaseServiceImpl";

    /**
     * 父子字段嵌套的级别
     */
    @Value("${com.form.field.option.levels:5}")
    private int MAX_PARENT_SON_FIELD_LEVEL = 5;

    /**
     * 新增字段记录日志
     */
    @Value("${com.form.add.field.log:notNeed}")
    private String ADD_FIELD_NEED_LOG = "notNeed";

    protected static final String FUNCTION_NAME = "fieldmanage";
    protected static final String FUNCTION_MODULE = "form";

    /**
     * 表字段排序字段
     */
    private static final Map<String, String> ORDER_DATA = new HashMap<>();

    static {
        // Keys are all lowercase, the same case the order string is converted to before
        // getOrderData is called. Both "fieldid" and "id" map to FIELD_ID.
        ORDER_DATA.put("title", "TITLE");
        ORDER_DATA.put("datakey", "DATA_KEY");
        ORDER_DATA.put("componentkey", "COMPONENT_KEY");
        ORDER_DATA.put("showorder", "SHOW_ORDER");
        ORDER_DATA.put("groupid", "GROUP_ID");
        ORDER_DATA.put("groupname", "GROUP_NAME");
        ORDER_DATA.put("columnname", "COLUMN_NAME");
        ORDER_DATA.put("type", "COMPONENT_TYPE");
        ORDER_DATA.put("systemfield", "SYSTEM_FIELD");
        ORDER_DATA.put("fieldid", "FIELD_ID");
        ORDER_DATA.put("id", "FIELD_ID");
    }

    @Autowired
    private FormTableFieldService formTableFieldService;

    @Autowired
    private FormFieldService formFieldService;

    @Autowired
    private FieldOptionService fieldOptionService;

    @Autowired
    protected FormTableDynamicService formTableDynamicService;

    @Autowired
    protected SubFormService subFormService;

    @Autowired
    private FormFieldGroupService formFieldGroupService;

    @Autowired
    protected FormService formService;

    @Resource
    protected FormBaseConfig formBaseConfig;

    @Autowired
    protected FormBaseSettingService formBaseSettingService;


    @Autowired
    private FormDao formDao;

    @Autowired
    private ComplexFieldService complexFieldService;

    @Autowired
    private FormDataService formDataService;

    @Autowired
    private FormDataOptionService formDataOptionService;

    @Autowired
    private FormCommonService formCommonService;

    @Autowired
    private FormFieldManageLoggerTemplate formFieldManageLoggerTemplate;

    @Autowired
    private PanelFieldService panelFieldService;

    @Autowired
    private FormAttachmentConfigService formAttachmentConfigService;

    @Autowired
    private FormFieldTemplateService formFieldTemplateService;

    @Autowired
    protected FormRedisGenericCacheManager formRedisGenericCacheManager;

    @Autowired
    private FormFolderRefService formFolderRefService;

    @Autowired
    @Qualifier("mobileInteractService")
    private MobileInteractService mobileInteractService;

    @Autowired
    protected LayoutComponentService layoutComponentService;

    @Autowired
    protected FormAsyncClient formAsyncClient;

    @Autowired
    private FormComponentPropertyService formComponentPropertyService;

    @Autowired
    private FormTableService formTableService;

    @Autowired
    @Qualifier("formFieldTrashService")
    private FormFieldTrashService formFieldTrashService;

    @Autowired
    private FormOptionDataService formOptionDataService;

    @Autowired
    protected FormFieldCheckService formFieldCheckService;

    @Autowired
    protected FormDataRelateConfigService formDataRelateConfigService;

    @Resource
    protected FormSysConfigService formSysConfigService;

    @Resource
    private FormDataRedundancyService formDataRedundancyService;

    @Resource
    private FormCommonBaseService formCommonBaseService;

    @Resource
    private FormItemPermissionInternalService formItemPermissionInternalService;

    @Autowired
    private FormBaseSettingCoreService formBaseSettingCoreService;

    @Autowired
    private FormLayoutMultipleService formLayoutMultipleService;

    /**
     * 标签服务
     */
    @RpcReference
    private LabelDataService labelDataService;

    @Override
    @WeaSensitiveScan(scan = false)
    public Page<FormTableField> getFormFieldByPage(FormFieldSearchEntity entity, Page<FormTableField> page,
            SimpleEmployee user) {
        // 排序
        if (StringUtils.isNotBlank(entity.getOrderData())) {
            // Locale.ROOT keeps lowercasing independent of the server's default locale. Otherwise
            // a locale such as Turkish would turn "I" into a dotless "ı".
            String orderData = entity.getOrderData().toLowerCase(Locale.ROOT);
            // Any order string containing "--", ";" or "#" is rejected outright, before any
            // segment is mapped. The check runs on the whole lowercased string, so one bad segment
            // fails the entire request.
            if (orderData.contains("--") || orderData.contains(";") || orderData.contains("#")) {
                throw new FormFieldException(SystemEnv.getHtmlLabelName(240900L,"获取字段列表失败，排序字段不正确。"));
            }
            if (orderData.contains(",")) {
                String[] orderDatas = orderData.split(",");
                StringBuilder builder = new StringBuilder();
                for (String data : orderDatas) {
                    if (data != null) {
                        builder.append(getOrderData(data));
                        builder.append(",");
                    }
                }
                // Removes the comma appended after the last mapped segment. For example,
                // "title,showorder" becomes getOrderData("title") + "," +
                // getOrderData("showorder").
                builder.deleteCharAt(builder.toString().length() - 1);
                entity.setOrderData(builder.length() > 0 ? builder.toString() : null);
            } else {
                entity.setOrderData(getOrderData(orderData));
            }
        }

        /**
         * 查询时需排除的组件类型（下列类型除外）
         */
        List<String> notComponentTypeList = formComponentPropertyService.listAllFormComponentType();

        if (notComponentTypeList != null && !notComponentTypeList.isEmpty()) {
            List<String> realFilterTypes = new ArrayList<String>();
            for (String type : notComponentTypeList) {
                // Every type from the component registry goes into the exclusion list except these
                // eight. Names are compared ignoring case. If the registry returns null or an
                // empty list, no exclusion list is set, and the entity keeps whatever it already
                // carried.
                if (!(ComponentType.ColorPicker.name().equalsIgnoreCase(type)
                        || ComponentType.Editor.name().equalsIgnoreCase(type)
                        || ComponentType.RichText.name().equalsIgnoreCase(type)
                        || ComponentType.ReminderMethod.name().equalsIgnoreCase(type)
                        || ComponentType.Frequency.name().equalsIgnoreCase(type)
                        || ComponentType.Editors.name().equalsIgnoreCase(type)
                        || ComponentType.MultiLanguage.name().equalsIgnoreCase(type)
                        || ComponentType.EmployeeAuthShare.name().equalsIgnoreCase(type))) {
                    realFilterTypes.add(type);
                }
            }
            entity.setNotComponentTypeList(realFilterTypes);
        }

        Page<FormTableField> formTableFieldPage;
        // If the paged query fails, it is retried only for forms backed by a physical table, after
        // checkFormField runs on that form. Other forms log the cause and throw a generic field
        // error. A second failure on the retry is not caught and leaves the method.
        try {
            formTableFieldPage = formTableFieldService.pageBySearchEntity(entity, page, user);
        } catch (Exception e) {
            if (!formTableDynamicService.isPhysicalTable(entity.getFormId(), user)) {
                logger.error(" 获取字段信息失败 {} ", e.getMessage(), e);
                throw new FormFieldException(SystemEnv.getHtmlLabelName(240895L, "获取字段信息失败。"));
            }

            FormTableParam formTableParam = new FormTableParam();
            formTableParam.setFormId(entity.getFormId());
            formTableDynamicService.checkFormField(formTableParam, user);
            formTableFieldPage = formTableFieldService.pageBySearchEntity(entity, page, user);
        }

        // 补全缺失的componentKey或type
        if (formTableFieldPage.getResult() != null && !formTableFieldPage.getResult().isEmpty()) {
            // Errors while filling keys or localising are logged, not thrown. The page is still
            // returned, possibly only partly filled.
            try {
                // 国际化
                List<FormTableField> result = formTableFieldPage.getResult();
                List<FormField> list = new ArrayList<>();
                result.forEach(field -> list.add(field.getFormField()));

                for (FormField formField : list) {
                    // A missing componentKey or type is written only into the otherProperties
                    // JSON. The FormField's own componentKey and type stay as they were.
                    if (formField.getComponentKey() == null && formField.getType() != null) {
                        JSONObject jsonObject = JSONObject.parseObject(formField.getOtherProperties());
                        jsonObject.put("componentKey", ComponentConfig.getComponentKey(formField.getType()));
                        formField.setOtherProperties(jsonObject.toJSONString());
                    }
                    if (formField.getComponentKey() != null && formField.getType() == null) {
                        JSONObject jsonObject = JSONObject.parseObject(formField.getOtherProperties());
                        jsonObject.put("type", ComponentConfig.getComponentType(formField.getComponentKey()));
                        formField.setOtherProperties(jsonObject.toJSONString());
                    }
                }
                // Localisation runs on the same FormField objects that were just completed above,
                // after every field has been processed.
                FormI18NUtils.dealFieldI18n(list, user);
            } catch (Exception e) {
                logger.error("字段管理国际化异常：{}", e.getMessage(), e);
            }
        }
        // The form context is cleared on every normal return. A path that throws leaves the method
        // before reaching this call.
        FormContext.clean();
        return formTableFieldPage;
    }

    @Override
    @WeaSensitiveScan(scan = false)
    public Page<JSONObject> getFormFieldJSONByPage(FormFieldSearchEntity entity, Page<FormTableField> page,
            SimpleEmployee user) {
        // 排序
        if (StringUtils.isNotBlank(entity.getOrderData())) {
            // Same order handling as getFormFieldByPage: the string is lowercased, forbidden
            // sequences are rejected, then each comma-separated segment is mapped.
            String orderData = entity.getOrderData().toLowerCase(Locale.ROOT);
            if (orderData.contains("--") || orderData.contains(";") || orderData.contains("#")) {
                throw new FormFieldException(SystemEnv.getHtmlLabelName(240900L,"获取字段列表失败，排序字段不正确。"));
            }
            if (orderData.contains(",")) {
                String[] orderDatas = orderData.split(",");
                StringBuilder builder = new StringBuilder();
                for (String data : orderDatas) {
                    if (data != null) {
                        builder.append(getOrderData(data));
                        builder.append(",");
                    }
                }
                builder.deleteCharAt(builder.toString().length() - 1);
                entity.setOrderData(builder.length() > 0 ? builder.toString() : null);
            } else {
                entity.setOrderData(getOrderData(orderData));
            }
        }

        /**
         * 查询时需排除的组件类型（下列类型除外）
         */
        List<String> notComponentTypeList = formComponentPropertyService.listAllFormComponentType();

        // Same exclusion rule as getFormFieldByPage: all registered types except the eight listed
        // are filtered out of the query.
        if (notComponentTypeList != null && !notComponentTypeList.isEmpty()) {
            List<String> realFilterTypes = new ArrayList<String>();
            for (String type : notComponentTypeList) {
                if (!(ComponentType.ColorPicker.name().equalsIgnoreCase(type)
                        || ComponentType.Editor.name().equalsIgnoreCase(type)
                        || ComponentType.RichText.name().equalsIgnoreCase(type)
                        || ComponentType.ReminderMethod.name().equalsIgnoreCase(type)
                        || ComponentType.Frequency.name().equalsIgnoreCase(type)
                        || ComponentType.Editors.name().equalsIgnoreCase(type)
                        || ComponentType.MultiLanguage.name().equalsIgnoreCase(type)
                        || ComponentType.EmployeeAuthShare.name().equalsIgnoreCase(type))) {
                    realFilterTypes.add(type);
                }
            }
            entity.setNotComponentTypeList(realFilterTypes);
        }

        Page<FormTableField> formTableFieldPage;
        try {
            formTableFieldPage = formTableFieldService.pageBySearchEntity(entity, page, user);
        } catch (Exception e) {
            if (!formTableDynamicService.isPhysicalTable(entity.getFormId(), user)) {
                logger.error(" 获取字段信息失败 {} ", e.getMessage(), e);
                throw new FormFieldException(SystemEnv.getHtmlLabelName(240895L, "获取字段信息失败。"));
            }

            FormTableParam formTableParam = new FormTableParam();
            formTableParam.setFormId(entity.getFormId());
            formTableDynamicService.checkFormField(formTableParam, user);
            formTableFieldPage = formTableFieldService.pageBySearchEntity(entity, page, user);
        }

        Page<JSONObject> jsonObjectPage = new Page<>(page.getPageNo(), page.getPageSize());
        // The total is read from the page passed in, not from the page returned by
        // pageBySearchEntity. The result list starts empty and is filled below.
        jsonObjectPage.setTotalCount(page.getTotalCount());

        if (formTableFieldPage.getResult() != null && CollectionUtils.isNotEmpty(formTableFieldPage.getResult())) {
            // Any exception while building the JSON objects is logged and swallowed. The caller
            // then gets only the objects added before the failure, still paired with the full
            // total.
            try {
                // 国际化
                List<FormTableField> result = formTableFieldPage.getResult();
                List<FormField> list = new ArrayList<>();
                result.forEach(field -> list.add(field.getFormField()));
                // Localisation runs before the JSON copies are built, so the copies are made from
                // the localised fields.
                FormI18NUtils.dealFieldI18n(list, user);
                Long formId = entity.getFormId();
                Boolean needItemPermission = false;
                Map<String, FormItemPermissionConfig> permissionConfigMap = new HashMap<>();
                if (formId != null) {
                    FormContextParam formContextParam = FormContext.get(formId);
                    // A null flag from the form context is treated as false. The permission map is
                    // built once per page, and only when a formId is present and the flag is true.
                    needItemPermission = formContextParam.getNeedItemPermission();
                    if (needItemPermission != null && needItemPermission) {
                        permissionConfigMap = buildFieldMapByEntity(entity.getModule(), entity.getFormId(),
                                entity.getCustomParam(), result, user);
                    }
                }

                for (FormTableField formTableField : result) {
                    FormField formField = formTableField.getFormField();
                    JSONObject jsonObject = JSONObject.parseObject(formField.getOtherProperties());
                    // 复杂组件的列名去掉最后一个“_”及其后的部分
                    if (ComponentConfig.isComPlexComponent(formField.getComponentKey())
                            && formTableField.getColumnName() != null) {
                        // Complex components drop the last "_" and everything after it from the
                        // column name. For example, "field_a_1" is returned as "field_a". Other
                        // components keep the column name unchanged.
                        jsonObject.put("columnName", formTableField.getColumnName().substring(0,
                                formTableField.getColumnName().lastIndexOf("_")));
                    } else {
                        jsonObject.put("columnName", formTableField.getColumnName());
                    }
                    jsonObject.put("columnType", formTableField.getColumnType());
                    jsonObject.put("systemField", formTableField.getSystemField());
                    if (formField.getComponentKey() == null && formField.getType() != null) {
                        jsonObject.put("componentKey", ComponentConfig.getComponentKey(formField.getType()));
                    } else {
                        // Panel components that carry a data key always report formTableId "-1",
                        // replacing any other value found in otherProperties.
                        if (ComponentConfig.isPanelHasDataKeyComponent(formField.getComponentKey()) && (!jsonObject.containsKey("formTableId") || !"-1".equals(jsonObject.getString("formTableId")))) {
                            jsonObject.put("formTableId","-1");
                        }
                        jsonObject.put("componentKey", formField.getComponentKey());
                    }
                    jsonObject.put("isSingle", formField.getSingle());
                    if (formField.getComponentKey() != null
                            && (formField.getType() == null || ComponentConfig.isComPlexComponent(formField.getComponentKey()))) {
                        // Complex components always take the type derived from their componentKey,
                        // even when a stored type exists. Other fields derive the type only when
                        // it is missing.
                        jsonObject.put("type", ComponentConfig.getComponentType(formField.getComponentKey()));
                    } else {
                        jsonObject.put("type", formField.getType());
                    }
                    jsonObject.put("dataKey", formField.getDataKey());
                    jsonObject.put("showOrder", Double.valueOf(formField.getShowOrder()));
                    if (formField.getGroup() != null && formField.getGroup().getId() != null) {
                        jsonObject.put("groupId", formField.getGroup().getId().toString());
                        jsonObject.put("groupName", formField.getGroup().getGroupName());
                    }
                    // Values already present in otherProperties win over the entity's own ids for
                    // fieldId, formId and subFormId. Added ids are written as strings.
                    if (!jsonObject.containsKey("fieldId") && formField.getId() != null) {
                        jsonObject.put("fieldId", formField.getId().toString());
                    }
                    if (!jsonObject.containsKey("formId") && formField.getForm() != null
                            && formField.getForm().getId() != null) {
                        jsonObject.put("formId", formField.getForm().getId().toString());
                    }
                    if (!jsonObject.containsKey("subFormId") && formField.getSubForm() != null
                            && formField.getSubForm().getId() != null) {
                        jsonObject.put("subFormId", formField.getSubForm().getId().toString());
                    }
                    if (needItemPermission != null && needItemPermission) {
                        // This runs after every other key has been set, so the permission step
                        // sees the fully built object for the field.
                        restBuildFieldJsonByPermission(formTableField, jsonObject, permissionConfigMap);
                    }
                    jsonObjectPage.getResult().add(jsonObject);
                }
            } catch (Exception e) {
                logger.error("字段管理国际化异常：{}", e.getMessage(), e);
            }
        }
        // The form context is cleared here on normal return, including when the JSON building
        // above failed and was logged.
        FormContext.clean();
        return jsonObjectPage;
    }
}
