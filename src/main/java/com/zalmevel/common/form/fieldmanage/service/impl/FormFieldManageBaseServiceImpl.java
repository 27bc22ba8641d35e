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
import cn.hutool.core.util.ObjectUtil;
import com.alibaba.fastjson.JSONArray;
import com.zalmevel.common.form.dto.data.OrderDataDto;
import com.zalmevel.common.form.dto.form.FormTableDto;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.RelateDataTable;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.param.form.item.permission.FormItemPermissionParam;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.mapper.FormTableMapper;
import com.zalmevel.common.form.physical.util.FormTableUtil;
import com.zalmevel.common.form.searchentity.FormFieldManageSearchEntity;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import java.util.LinkedHashSet;
import java.util.Set;
import org.springframework.transaction.annotation.Transactional;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.dto.subform.SubFormDto;
import com.zalmevel.common.form.enums.field.FormFieldCheckEnum;
import com.zalmevel.common.form.enums.field.FormFieldCheckErrorCodeEnum;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.mappers.FormFieldMapper;
import com.zalmevel.common.form.param.FormFieldCheckParam;
import com.zalmevel.common.form.physical.util.PhysicalTableDataUtils;
import com.zalmevel.common.form.util.FormContextUtil;
import java.util.Arrays;
import org.apache.commons.collections.MapUtils;
import com.zalmevel.common.form.dto.field.ext.FieldChangeDto;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.field.FormFieldGroup;
import com.zalmevel.common.form.metadata.panel.PanelField;
import com.zalmevel.teams.core.entity.IdEntity;
import java.util.Collections;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import com.zalmevel.common.form.dto.field.CheckBoxFieldDto;
import com.zalmevel.common.form.dto.field.ComboSelectFieldDto;
import com.zalmevel.common.form.dto.field.DateFieldDto;
import com.zalmevel.common.form.dto.field.DateIntervalFieldDto;
import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.dto.field.MatrixFieldDto;
import com.zalmevel.common.form.dto.field.SelectFieldDto;
import com.zalmevel.common.form.dto.field.SelectMultipleFieldDto;
import com.zalmevel.common.form.dto.field.SwitchFieldDto;
import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import com.zalmevel.common.form.fieldmanage.log.FormLoggerContext;
import java.util.Date;
import com.zalmevel.common.form.metadata.field.FieldDataType;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.param.field.FormFieldParam;
import com.zalmevel.common.form.setting.attachment.param.FormAttachmentParam;
import com.zalmevel.common.form.setting.attachment.po.FormAttachmentConfig;
import java.util.Iterator;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.component.base.Panel;
import com.zalmevel.common.form.dto.msg.FormFieldBindRelDto;
import com.zalmevel.common.form.dto.setting.FormBaseSettingDto;
import com.zalmevel.common.form.formsystemconfig.FormSystemConfigParam;
import com.zalmevel.common.form.formsystemconfig.SystemTypeConfig;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.param.FieldManageParam;
import java.util.concurrent.ConcurrentHashMap;
import javax.validation.constraints.NotNull;
import com.zalmevel.common.form.component.base.Express;
import com.zalmevel.common.form.dto.field.CascaderFieldDto;
import com.zalmevel.common.form.dto.field.DataSourceFieldDto;
import com.zalmevel.common.form.dto.field.EmployeeFieldDto;
import com.zalmevel.common.form.dto.field.MoneyDto;
import com.zalmevel.common.form.dto.field.MonitorFieldDto;
import com.zalmevel.common.form.dto.field.MultiTypeFieldDto;
import com.zalmevel.common.form.dto.field.NumberDto;
import com.zalmevel.common.form.dto.field.RelateBrowserDto;
import com.zalmevel.common.form.dto.field.ReserveFieldDto;
import com.zalmevel.common.form.dto.field.SystemFieldDto;
import com.zalmevel.common.form.dto.field.TimeFieldDto;
import com.zalmevel.common.form.dto.field.TreeFieldDto;
import com.zalmevel.common.form.enums.component.FormComponentCategory;
import com.zalmevel.common.form.metadata.RelateField;
import com.zalmevel.common.form.dto.field.RichTextFieldDto;
import com.zalmevel.common.form.dto.field.TextAreaFieldDto;
import com.zalmevel.common.form.dto.field.TextFieldDto;
import com.zalmevel.common.form.dto.field.option.FieldOptionSubCompanyRelateDirDto;
import com.zalmevel.common.form.setting.folder.FormFolderRef;
import com.zalmevel.common.form.setting.folder.enums.FormFolderFunTypeEnum;
import com.zalmevel.common.form.setting.folder.param.FormFolderRefParam;
import com.zalmevel.common.security.util.SecurityUtil;
import com.zalmevel.common.mybatis.baseConfig.WeaDatabaseIdProvider;
import com.zalmevel.common.elog.annotation.ElogPrimaryBean;
import com.zalmevel.common.elog.annotation.ElogUpdate;
import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleDto;
import com.zalmevel.common.form.physical.exception.FormTableFieldException;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import java.util.HashSet;
import cn.hutool.core.util.RandomUtil;
import com.zalmevel.common.form.util.CommonsUtils;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.redis.fieldlanguage.FieldLanguageUtil;
import com.zalmevel.common.form.util.CommonUtils;
import java.util.LinkedHashMap;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.dto.form.FormLocalDto;
import com.zalmevel.common.form.fieldmanage.utils.FieldFixColumnExtNamesService;
import com.zalmevel.common.form.data.field.MobileInteractData;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.form.datasource.FormdataTemplate;
import org.apache.commons.lang3.BooleanUtils;
import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.datasource.FormDataTemplateRel;
import com.zalmevel.common.form.metadata.setting.BaseSettingPartType;
import com.zalmevel.common.form.metadata.setting.FormBaseSetting;
import com.zalmevel.common.form.util.FormDataUtils;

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

    /**
     * Looks up the permission by the form field id. Only complex components fall back to the table
     * field id. Any exception is logged and leaves jsonObject unchanged.
     */
    protected void restBuildFieldJsonByPermission(FormTableField tableField, JSONObject jsonObject, Map<String, FormItemPermissionConfig> permissionConfigMap) {
        try {
            FormField formField = tableField.getFormField();
            String fieldIdStr = FreeFormUtil.long4String(formField.getId());
            if (permissionConfigMap.containsKey(fieldIdStr)) {
                jsonObject.put("permission", permissionConfigMap.get(fieldIdStr));
            } else {
                String componentKey = jsonObject.getString("componentKey");
                if (ComponentConfig.isComPlexComponent(componentKey)) {
                    fieldIdStr = FreeFormUtil.long4String(tableField.getId());
                    restBuildFieldJsonByPermission(fieldIdStr, jsonObject, permissionConfigMap);
                }
            }
        }catch (Exception e){
            logger.error("字段权限添加异常：{}",e.getMessage(),e);
        }
    }

    /**
     * Puts the permission only when the map holds this id. Otherwise jsonObject is unchanged.
     */
    protected void restBuildFieldJsonByPermission(String fieldIdStr, JSONObject jsonObject, Map<String, FormItemPermissionConfig> permissionConfigMap) {
        try {
            if (permissionConfigMap.containsKey(fieldIdStr)) {
                jsonObject.put("permission", permissionConfigMap.get(fieldIdStr));
            }
        }catch (Exception e){
            logger.error("字段权限添加异常：{}",e.getMessage(),e);
        }
    }

    /**
     * Complex components are keyed by the table field id ("complexId") and other components by the
     * form field id ("fieldId"), matching the keys read back in buildFieldMapByJSON. An empty
     * input or any exception gives an empty map.
     */
    protected Map<String,FormItemPermissionConfig> buildFieldMapByEntity(String module, Long formId, Map<String, Object> customParam, List<FormTableField> result, SimpleEmployee employee) {

        if(CollectionUtils.isEmpty(result)){
            return new HashMap<>();
        }
        List<JSONObject> resultData = new ArrayList<>();
        try{
            for(FormTableField formTableField : result){
                FormField formField = formTableField.getFormField();
                String componentKey = formField.getComponentKey();
                Boolean systemField = formTableField.getSystemField();
                Long tableId = formTableField.getFormTableId();
                Long itemId = formField.getId();
                JSONObject jsonObject = JSONObject.parseObject(formField.getOtherProperties());
                if(ComponentConfig.isComPlexComponent(componentKey)){
                    jsonObject.put("complexId",formTableField.getId());
                }else {
                    jsonObject.put("fieldId",itemId);
                }
                if(tableId != null) {
                    jsonObject.put("formTableId", tableId);
                }
                if(systemField != null) {
                    jsonObject.put("systemField", systemField);
                }
                resultData.add(jsonObject);
            }
            return buildFieldMapByJSON(module, formId, customParam, resultData, employee);
        }catch (Exception e){
            logger.error("字段权限添加异常：{}",e.getMessage(),e);
            return new HashMap<>();
        }
    }

    /**
     * Collects every id into one list. System-field ids are also added to a separate list, and ids
     * are grouped per formTableId. Entries without a formTableId still go into the flat list. Any
     * exception is logged and yields an empty map.
     */
    protected Map<String,FormItemPermissionConfig> buildFieldMapByJSON(String module, Long formId, Map<String, Object> customParam, List<JSONObject> result, SimpleEmployee employee) {
        if(CollectionUtils.isEmpty(result)){
            return new HashMap<>();
        }
        try{
            List<Long> itemIdLis = new ArrayList<>();
            List<Long> sysItemIdLis = new ArrayList<>();
            Map<Long,List<Long>> itemTableMap = new HashMap<>();
            for(JSONObject jsonObject : result){
                String componentKey = jsonObject.getString("componentKey");
                Boolean systemField = jsonObject.getBoolean("systemField");
                Long tableId = jsonObject.getLong("formTableId");
                List<Long> itemIdList = new ArrayList<>();
                Long itemId = jsonObject.getLong("fieldId");
                itemIdList.add(itemId);
                if(ComponentConfig.isComPlexComponent(componentKey)){
                    Long complexItemId = jsonObject.getLong("complexId");
                    if(complexItemId != null){
                        itemIdList.add(complexItemId);
                    }
                }

                if(jsonObject.containsKey("formTableId")) {
                    tableId = jsonObject.getLong("formTableId");
                }
                // Uses a null check because systemField may be absent from the JSON.
                if(systemField != null && systemField){
                    sysItemIdLis.addAll(itemIdList);
                }
                if(tableId != null){
                    if(itemTableMap.containsKey(tableId)){
                        itemTableMap.get(tableId).addAll(itemIdList);
                    }else {
                        // Each item gets a fresh itemIdList, so the first list seen for a table
                        // becomes the map entry and later lists for that table are appended to it.
                        itemTableMap.put(tableId, itemIdList);
                    }
                }
                itemIdLis.addAll(itemIdList);
            }
            // Keys of the returned map are id strings, so callers must look up with
            // FreeFormUtil.long4String.
            return formItemPermissionInternalService.mapByParam(FormItemPermissionParam.Builder.builder()
                    .module(module).formId(formId).itemIdLis(itemIdLis)
                    .sysItemIdLis(sysItemIdLis).itemTableMap(itemTableMap).customParam(customParam)
                    .build(),employee);
        }catch (Exception e){
            logger.error("字段权限添加异常：{}",e.getMessage(),e);
            return new HashMap<>();
        }
    }


    /**
     * A null deleteState is passed through unchanged to the search entity.
     */
    @Override
    public List<FormTableDto> getFormList(Long formId, SimpleEmployee employee) {
        return getFormList(formId,null,employee);
    }

    @Override
    public List<FormTableDto> getFormList(Long formId, List<Integer> deleteState, SimpleEmployee employee) {
        return listFormByParam(FormFieldManageSearchEntity.Builder.builder()
                .formId(formId)
                .deleteState(deleteState)
                .build(), employee);
    }

    /**
     * 根据参数获取列表
     *
     * @param param 搜索实体
     * @param employee
     * @return 结果
     */
    @Override
    public List<FormTableDto> listFormByParam(FormFieldManageSearchEntity param, SimpleEmployee employee) {
        Long formId = param.getFormId();
        Form form = formService.getById(formId, employee);

        // An unknown form id fails right away, before any tables are queried.
        if (form == null) {
            throw new FormFieldException(SystemEnv.getHtmlLabelName(240906, "表单不存在，请确认表单ID是否正确。"));
        }

        // An explicit table id list skips the physical and virtual assembly below and returns only
        // those tables, still with table permissions.
        if(CollectionUtils.isNotEmpty(param.getFormTableIdList())){
            return listFormByIdList(param, form, employee);
        }

        List<FormTableDto> forms = new ArrayList<>();

        // Sub-form ids come from both the physical table list and the sub-form query, so the set
        // drops duplicates and keeps first-seen order.
        Set<Long> subFormIds = new LinkedHashSet<>();// 这里需要去重

        List<FormTable> allTableName = null;
        // 如果是物理表,查询表单和所有子表
        if (form.isPhysicalTable()) {
            allTableName = formTableDynamicService.findAllTableName(formId, param.getDeleteState(), employee);
        } else{
            // 将拼音字段设置进去
            Map<String, Object> pinyin = this.getPinyin(form.getName(), employee);
            // With no pinyin result the table name keeps its current value. A result without
            // "key2" sets it to an empty string.
            if(pinyin != null)
                form.setTableName((String) pinyin.getOrDefault("key2",""));

            FormI18NUtils.dealFormI18n( FormUtils.newArrayList(form), employee );
            // 将虚拟表单输出
            forms.add( FormTableMapper.INSTANCE.form2Dto(form) );
        }
        // 将所有子表对应的子表id记录
        if(allTableName != null) {
            // Only sub-form tables whose form and form id are both set add an id.
            for (FormTable formTable : allTableName) {
                if (formTable.getForm() != null) {
                    if(formTable.getForm().getId() != null) {
                        if (formTable.isSubForm()) {
                            Long subFormId = formTable.getForm().getId();
                            subFormIds.add(subFormId);
                        }
                    }
                }
            }
        }

        Long countByFormId = formDataService.getFormDataCount(formId, null, 1, new ArrayList<Integer>(){
            private static final long serialVersionUID = -5075885319177827509L;
            {
                add(1);
                add(0);
            }
        }, employee);


        List<SubForm> subForms = subFormService.getSubFormListbyFormId(formId, Integer.valueOf(0), employee); // 查询主表下的所有有效的子表
        // 记录主表的子表id
        if (subForms != null) {
            for (SubForm subForm : subForms) {
                subFormIds.add(subForm.getId());
            }
        }

        // 获取表单全局明细表配置 及 级联字段配置
        Map<Long, JSONObject> fieldConfigMap = formDataRelateConfigService.getFieldConfigMap( formId, new ArrayList<>(subFormIds), employee );
        // 非物理表表单的明细表
        if (ObjectUtil.isNotEmpty(subForms) && !form.isPhysicalTable()) {
            FormI18NUtils.dealSubFormI18n(subForms,employee);
            for(int i=0; i<subForms.size(); i++){
                SubForm subForm = subForms.get(i);
                if(!subForm.isDelete()){
                    JSONObject jsonObject1 = fieldConfigMap.get(subForm.getId());

                    FormTableDto form1 = new FormTableDto();
                    form1.setId(subForm.getId());
                    // The suffix is the loop index, so it starts at 0 and also counts deleted
                    // sub-forms that are skipped.
                    form1.setName(StringUtils.isBlank(subForm.getTitle()) ? SystemEnv.getHtmlLabelName(32420, "明细表")+i : subForm.getTitle());
                    form1.setDescribe(subForm.getDescribe());
                    form1.setDataKey(subForm.getDataKey());

                    // 是否启用级联
                    if( jsonObject1 != null && jsonObject1.containsKey("ffRelateDataTable") )
                        form1.setFfRelateDataTable( jsonObject1.getObject("ffRelateDataTable", RelateDataTable.class) );

                    // This is a presence flag taken from the main form's count, not a per-table
                    // count: every listed detail table gets 1 once the form has any data.
                    if(countByFormId != null && countByFormId > 0)
                        form1.setDataCount(1);
                    form1.setShowOrder(subForm.getShowOrder());
                    // Sort columns are parsed only when non-blank, so a blank value leaves
                    // orderConfig unset.
                    if(StringUtils.isNotBlank(subForm.getSortColumns()))
                        form1.setOrderConfig(JSONArray.parseArray(subForm.getSortColumns(),OrderDataDto.class));

                    // Only a non-null otherProperties value is parsed. With null, these display
                    // and relation settings stay unset.
                    if(subForm.getOtherProperties() != null){
                        JSONObject jsonObject = JSONObject.parseObject(subForm.getOtherProperties());
                        form1.setLabelObj(jsonObject.getJSONObject("labelObj"));
                        form1.setParentSubFormId(jsonObject.getLong("parentSubFormId"));
                        form1.setParentRelateField(jsonObject.getString("parentRelateField"));
                        form1.setSubRelateField(jsonObject.getString("subRelateField"));
                        form1.setEnableSubDetail(jsonObject.getBoolean("enableSubDetail"));
                        form1.setDialogEditConfig(jsonObject.getJSONObject("dialogEditConfig"));
                    }
                    // This runs after the otherProperties block, so the sub-form's getSubFormId()
                    // always replaces any subRelateField read from otherProperties.
                    form1.setSubRelateField(subForm.getSubFormId());
                    forms.add(form1);
                }
            }
        }

        //单独明细表
        if(allTableName != null) {
            // Counts only sub-form tables, starting at 1, so main tables do not shift the
            // numbering passed to toFormTableDto.
            int subIndex = 0;
            for (FormTable formTable : allTableName) {
                if (formTable.isSubForm()) {
                    subIndex++;
                    FormTableDto formTableDto = FormTableUtil.toFormTableDto(formTable, subForms, subIndex,countByFormId);
                    // toFormTableDto may return null here, and such tables are left out of the
                    // result.
                    if (formTableDto != null) {
                        // 是否启用级联
                        JSONObject jsonObject = fieldConfigMap.get(formTableDto.getId());
                        if(jsonObject != null && jsonObject.containsKey("ffRelateDataTable"))
                            formTableDto.setFfRelateDataTable( jsonObject.getObject("ffRelateDataTable", RelateDataTable.class) );
                        forms.add(formTableDto);
                    }
                } else {
                    forms.add(FormTableUtil.toFormTableDto(formTable, form));
                }
            }
        }
        // Table permissions are added as the last step, after all main and detail tables are
        // collected.
        return buildTableMapByEntity(param, forms, employee);
    }

    private List<FormTableDto> listFormByIdList(FormFieldManageSearchEntity param, Form form, SimpleEmployee employee){
        List<FormTableDto> formTableList = new ArrayList<>();
        List<FormTable> formTables = formTableService.listFormTableByIds(param.getFormTableIdList(),employee);

        if(CollectionUtils.isNotEmpty(formTables)){
          for(FormTable table : formTables){
              formTableList.add(FormTableUtil.toFormTableDto(table,form));
          }
        }
        return buildTableMapByEntity(param,formTableList,employee);
    }

    /**
     * Tables without a formTableId are neither sent for lookup nor given a permission. The same
     * list is returned after being changed in place. An empty list is returned without calling the
     * permission service.
     */
    private List<FormTableDto> buildTableMapByEntity(FormFieldManageSearchEntity entity,List<FormTableDto> result,SimpleEmployee employee){
        // 添加表权限标识
        List<Long> itemIdLis = new ArrayList<>();
        List<Long> sysItemIdLis = new ArrayList<>();
        if(CollectionUtils.isNotEmpty(result)) {
            for(FormTableDto formTable : result){
                if(formTable.getFormTableId() != null){
                    itemIdLis.add(formTable.getFormTableId());
                    if(formTable.isSystemTable()){
                        sysItemIdLis.add(formTable.getFormTableId());
                    }
                }
            }
            Map<String,FormItemPermissionConfig> map = formItemPermissionInternalService.mapByParam(FormItemPermissionParam.Builder.builder()
                    .module(entity.getModule()).formId(entity.getFormId()).itemIdLis(itemIdLis)
                    .sysItemIdLis(sysItemIdLis).customParam(entity.getCustomParam())
                    .build(),employee);
            // An empty permission map leaves every table without a permission.
            if(ObjectUtil.isNotEmpty(map)) {
                for(FormTableDto formTable : result){
                    if(formTable.getFormTableId() != null){
                        String formTableIdStr = FreeFormUtil.long4String(formTable.getFormTableId());
                        if(map.containsKey(formTableIdStr)) {
                            formTable.setPermission(map.get(formTableIdStr));
                        }
                    }
                }
            }
        }

        return result;
    }


    /**
     * 保存明细表
     */
    @Transactional
    @Override
    public SubForm saveSubForm(FormTable formTable, SimpleEmployee employee) {
        // This delegates with an empty custom parameter map. Because the call stays inside this
        // object, the transaction comes from this method's annotation.
        return saveSubForm(formTable,new HashMap<>(),employee);
    }


	@Override
	@Transactional
	public SubForm saveSubForm(FormTable formTable, Map<String, Object> customMap, SimpleEmployee employee) {
		// A null or zero id is rejected before the lookup; this id is the parent form's id.
		if (formTable.getId() == null || formTable.getId() == 0) {
			throw new FormFieldException(SystemEnv.getHtmlLabelName(181400L, "表单ID 不能为空"));
		}
		Form form = formDao.getById(formTable.getId(), employee);
		if (form == null) {
			throw new FormFieldException(SystemEnv.getHtmlLabelName(240872L, "主表ID 不能为空"));
		}
		// The form carried by the FormTable holds the sub form's own settings. Its id, when
		// present, becomes the sub form id.
		Form mainForm = formTable.getForm();
		SubForm subForm = new SubForm();
		Form form1 = new Form();
		form1.setId(formTable.getId());
		subForm.setForm(form1);
		subForm.setTitle(mainForm.getName());
		subForm.setDescribe(mainForm.getDescribe());
		subForm.setDataKey(mainForm.getTableName());
		if (StringUtils.isNotBlank(mainForm.getDetailName())) {
			subForm.setSortColumns(mainForm.getDetailName());
		}
		Map<String, Object> fieldPrefixMap = (Map<String, Object>) customMap.get("fieldPrefix");
		Boolean needAddPrefix = (Boolean) customMap.get("needAddPrefix");
		SubFormDto subFormDto = new SubFormDto();
		// Without a keyword the properties are built from the form fields. With one, the keyword
		// must be a complete SubFormDto JSON and is stored unchanged.
		if (mainForm.getKeyword() == null) {
			subFormDto.setFormId(form1.getId());
			subFormDto.setTitle(subForm.getTitle());
			subFormDto.setDescribe(subForm.getDescribe());
			subFormDto.setTableName(formTable.getTableName());
			subFormDto.setDataKey(mainForm.getTableName());
			if (customMap.containsKey("labelObj")) {
				Object labelObj = customMap.get("labelObj");
				Map<String, Object> labelObjMap = (Map<String, Object>) labelObj;
				subFormDto.setLabelObj(labelObjMap);
			}

			subForm.setOtherProperties(subFormDto.toJsonString());
			updateI18nDefaultValue(JSONObject.parseObject(subForm.getOtherProperties()), new FormField(), form1.getId(), employee);
		} else {
			subFormDto = JSONObject.parseObject(mainForm.getKeyword(), SubFormDto.class);
			subForm.setOtherProperties(mainForm.getKeyword());
		}
		// The literal string "null" counts as no order. A blank order becomes 0, and any other
		// value must parse as a double. With no order, the new sub form goes after the current
		// highest: a max of 3.0 gives 4.0, and no existing sub forms give 1.0.
		if (mainForm.getOrder() != null && !"null".equalsIgnoreCase(mainForm.getOrder())) {
			subForm.setShowOrder(Double.parseDouble(StringUtils.isBlank(mainForm.getOrder()) ? "0" : mainForm.getOrder()));
		} else {
			Double order = subFormService.querySubFormMaxOrder(form.getId(), employee);
			if (order == null) {
				order = 0.0;
			}
			subForm.setShowOrder(order + 1.0);
		}
		subFormDto.setShowOrder(subForm.getShowOrder());
		if (StringUtils.isNotEmpty(subForm.getSortColumns())) {
			subFormDto.setOrderConfig(JSONArray.parseArray(subForm.getSortColumns(), OrderDataDto.class));
		}

		// The tenant is taken from the operator when one is set, otherwise from the calling
		// employee.
		if(mainForm.getOperator() != null){
			subForm.setTenantKey(mainForm.getOperator().getTenantKey());
		}else{
			subForm.setTenantKey(employee.getTenantKey());
		}

		if (mainForm.getCustomTargetId() != null) {
			subForm.setDefaultRows(mainForm.getCustomTargetId()); //最小行数
		}

		if (mainForm.getId() != null) {
			subForm.setId(mainForm.getId());
		} else {
			subForm.setId(IdGenerator.generate());
		}

        // The relation config is stored under the sub form id before the name and data-key checks
        // run.
        if (customMap.containsKey("ffRelateDataTable")) {
            RelateDataTable ffRelateDataTable = (RelateDataTable)customMap.get("ffRelateDataTable");
            subFormDto.setFfRelateDataTable(ffRelateDataTable);
            // 关联数据配置
            Map<Long, JSONObject> subFormRelateConfig = new HashMap<>();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ffRelateDataTable", ffRelateDataTable);
            jsonObject.put("subFormId", subForm.getId());
            subFormRelateConfig.put(subForm.getId(), jsonObject);
            formDataRelateConfigService.batchSaveFieldConfig(form1.getId(), subFormRelateConfig, employee);
        }

        if (customMap.containsKey("enableSubDetail")) {
            // Values go through toString so both typed values and strings are accepted. A
            // non-numeric parentSubFormId makes parseLong throw.
            subFormDto.setEnableSubDetail((Boolean)Boolean.parseBoolean(customMap.get("enableSubDetail").toString()));
        }
        if (customMap.containsKey("parentSubFormId")) {
            subFormDto.setParentSubFormId(Long.parseLong(customMap.get("parentSubFormId").toString()));
        }
        if (customMap.containsKey("parentRelateField")) {
            subFormDto.setParentRelateField(customMap.get("parentRelateField").toString());
        }
        if (customMap.containsKey("subRelateField")) {
            subFormDto.setSubRelateField(customMap.get("subRelateField").toString());
        }

		if (customMap.containsKey("dialogEditConfig")) {
			subFormDto.setDialogEditConfig((Map)customMap.get("dialogEditConfig"));
		}

		// Whether this returns null decides the rest: create or update, whether a prefix may be
		// added, and whether the check and the log get old data.
		SubForm oldSubForm = subFormService.getById(subForm.getId(), employee);
		subFormService.checkSubFormNameRepeat(form.getId(), subForm.getId(), subForm.getTitle(), employee);
		boolean getDefaultDataKey = false;
		// A blank data key falls back to "t" + id and also becomes the table name. The flag allows
		// the length shortening below.
		if (StringUtils.isBlank(subForm.getDataKey())) {
			subForm.setDataKey("t" + subForm.getId());
			formTable.setTableName(subForm.getDataKey());
			subFormDto.setDataKey(subForm.getDataKey());
			subFormDto.setTableName(subForm.getDataKey());
			getDefaultDataKey = true;
		}
		Map<String, Object> customDataMap = new HashMap<>();
		customDataMap.put("customParam", customMap);
		List<FormField> existsList = new ArrayList<>();
		if (oldSubForm != null) {
			FormField field = FormFieldMapper.INSTANCE.subForm2FormField(oldSubForm);
			existsList.add(field);
		}

		FormContextUtil.setFormContentCustomParam(customDataMap, existsList, subForm.getForm().getId());
		//新建明细表时按需添加表名前缀
		if (MapUtils.isEmpty(fieldPrefixMap) && oldSubForm == null && !Boolean.FALSE.equals(needAddPrefix)) {
			fieldPrefixMap = getColumnNamePrefix(subForm.getForm().getId(), null, employee);
			if (MapUtils.isNotEmpty(fieldPrefixMap) && fieldPrefixMap.containsKey("tableNamePrefix")
					&& fieldPrefixMap.get("tableNamePrefix") != null) {
				Map<Long, FormField> oldFieldMap = fieldPrefixMap.containsKey("oldFieldMap") ? (Map) fieldPrefixMap.get("oldFieldMap") : new HashMap<>();
				// No prefix is added when the prefix lookup already lists this form id in
				// oldFieldMap.
				if (!oldFieldMap.containsKey(form.getId())) {
					String prefix = fieldPrefixMap.get("tableNamePrefix").toString();
					String tableName = formTable.getTableName();
					// Only a data key that was defaulted to "t" + id gets shortened, and only when
					// prefix plus name exceeds 30 characters. For example, a 12-character prefix
					// and a 20-character name give 32, so the nanoTime digits are cut from index
					// 32 - 30 - 1 = 1 and prefixed with "t".
					if (getDefaultDataKey && prefix.length() + tableName.length() > 30) {
						tableName = "t" + Long.valueOf(System.nanoTime()).toString()
								.substring(prefix.length() + tableName.length() - 30 - 1);
					}
					formTable.setTableName(prefix + tableName);
					subFormDto.setTableName(formTable.getTableName());
					//额外处理，是否一同处理dataKey
					if (fieldPrefixMap.containsKey("prefixSyn") && "1".equals(fieldPrefixMap.get("prefixSyn").toString())) {
						String dataKey = subFormDto.getDataKey();
						if (getDefaultDataKey && prefix.length() + dataKey.length() > 30) {
							dataKey = "t" + Long.valueOf(System.nanoTime()).toString()
									.substring(prefix.length() + dataKey.length() - 30 - 1);
						}
						subFormDto.setDataKey(prefix + dataKey);
						subForm.setDataKey(subFormDto.getDataKey());
					}
				}
			}
		}

		subFormDto.setComponentKey(ComponentType.DataTable);
		//表字段名和tablename保持一致即可
		subFormDto.setColumnName(subFormDto.getTableName());
		FormField formField = new FormField();
		formField.setId(subForm.getId());
		formField.setTitle(subForm.getTitle());
		formField.setComponentKey(ComponentType.DataTable.name());
		formField.setForm(new Form(form1.getId()));
		formField.setShowOrder(subForm.getShowOrder());
		FormTableField formTableField = new FormTableField();
		formTableField.setColumnName(subFormDto.getTableName());
		formField.setDataKey(subFormDto.getDataKey());
		//清空子表Id
		subFormDto.setSubFormId(null);
		formField.setOtherProperties(subFormDto.toJsonString());
		formTableField.setFormField(formField);
		FormFieldCheckParam formFieldCheckParam = new FormFieldCheckParam();
		formFieldCheckParam.setNewDataList(FormUtils.newArrayList(formTableField));
		formFieldCheckParam.setFormId(subFormDto.getFormId());
		formFieldCheckParam.setNeedCheckTableIndex(false);
		if (oldSubForm != null) {
			FormField formField1 = FormFieldMapper.INSTANCE.subForm2FormField(oldSubForm);
			FormTableField formTableField1 = new FormTableField();
			formField1.setComponentKey(ComponentType.DataTable.name());
			formTableField1.setFormField(formField1);
			formFieldCheckParam.setOldDataList(FormUtils.newArrayList(formTableField1));
		}
		// Data-key length is exempt here and in checkDataKey ("ignoreMaxLen"), so a prefixed name
		// past the usual limit is not rejected.
		formFieldCheckParam.setNeedIgnoreDataKeyMaxLenCheck(true);
		formFieldCheckParam.setCheckEnumList(Arrays.asList(
				FormFieldCheckEnum.FORM_TABLE_CHECK_NAME_SAME, FormFieldCheckEnum.FORM_TABLE_CHECK_NAME_CHANGE,
				FormFieldCheckEnum.FORM_FIELD_CHECK_DATA_KEY_CHANGE, FormFieldCheckEnum.FORM_FIELD_CHECK_DATA_KEY_SAME));
		Map<String, Object> checkMap = formFieldCheckService.checkFormFields(formFieldCheckParam, employee);
		// A CHECK_ZERO result returns the sub form at once. The data-key check, the save, the
		// physical table work, the log and the cache clearing in the finally block are all
		// skipped.
		if (checkMap.get("code").toString().equalsIgnoreCase(FormFieldCheckErrorCodeEnum.CHECK_ZERO.name())) {
			return subForm;
		} else if (checkMap.containsKey("result") && !((List) checkMap.get("result")).isEmpty()) {
			changeErrorMsgToReturn(checkMap, 1);
		}

		Map<String, Object> customParams = new HashMap<>();
		customParams.put("ignoreMaxLen", true);
		Map<String, Object> map = checkDataKey(subForm.getDataKey(), formTable.getTableName(), form.getId(), null, employee, formField, ComponentType.DataTable.name(), customParams);
		// Any non-null msg from checkDataKey aborts the save.
		if (map.containsKey("msg") && map.get("msg") != null) {
			String msg = map.get("msg").toString();
			throw new FormFieldException(msg);
		}

		// This serializes the properties again, because the JSON written at the start predates the
		// prefix, table name, component key and relation changes made since.
		subForm.setOtherProperties(subFormDto.toJsonString());
		if (oldSubForm == null) {
			subFormService.create(subForm);
		} else {
			subFormService.update(subForm);
		}

		if (form.isPhysicalTable()) {
			FormTable table = formTableDynamicService.findFormTable(subForm.getId(), formTable.getFormTableId(), employee);
			if (table != null) {
				FormTable clone = table.clone();
				// The table name falls back from the requested name to the data key, then to a
				// name generated from the sub form id.
				String tableName = StringUtils.isBlank(formTable.getTableName()) ? subForm.getDataKey() : formTable.getTableName();
				tableName = tableName == null ? PhysicalTableDataUtils.getNewTableName(subForm.getId().toString()) : tableName;
				clone.setTableName(tableName);
				clone.setFormName(subForm.getTitle());
				formTableDynamicService.saveFormTableName(clone, employee, form.getModule());
				formTable.setTableName(tableName);
			} else {
				String tableName = StringUtils.isBlank(formTable.getTableName()) ? subForm.getDataKey() : formTable.getTableName();
				tableName = tableName == null ? PhysicalTableDataUtils.getNewTableName(subForm.getId().toString()) : tableName;
				formTableDynamicService.createPhysicalForm(form.getId(), subForm.getId(), tableName, true, employee, null);
				formTable.setTableName(tableName);
			}
		}

		// 添加或修改明细表日志
		try {
			String otherProperties = subForm.getOtherProperties();
			if (StringUtils.isBlank(otherProperties)) {
				otherProperties = "{}";
			}

			// Column name, and for non-physical forms table name and order, are left out of the
			// log payload so old and new compare on the same fields.
			subFormDto.setColumnName(null);
			SubFormDto oldSubFormDto = null;
			String operateType = "add";
			String operateName = "新增";
			if (oldSubForm != null) {
				operateType = "update";
				operateName = "更新";
				String otherProperties1 = oldSubForm.getOtherProperties();
				if (StringUtils.isBlank(otherProperties1)) {
					otherProperties1 = "{}";
				}
				oldSubFormDto = JSONObject.parseObject(otherProperties1, SubFormDto.class);
				oldSubFormDto.setComponentKey(ComponentType.DataTable);
				oldSubFormDto.setType("DetailTable");
				oldSubFormDto.setDeleteType(null);
				oldSubFormDto.setColumnName(null);
				// 非物理表单不记录表名
				if (!form.isPhysicalTable()) {
					oldSubFormDto.setTableName(null);
					subFormDto.setTableName(null);
					subFormDto.setOrder(null);
				}
			}

			addLogDetails(subForm.getId().toString(), subForm.getTitle(), subForm.getForm() != null && subForm.getForm().getId() != null ? subForm.getForm().getId().toString() : "-1",
					operateType, operateName, employee, "saveSubForm", subFormDto, oldSubFormDto, otherProperties);
		} catch (FormException e) {
			logger.error("添加或修改明细表失败1：{}", e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			logger.error("添加或修改明细表失败：{}", e.getMessage(), e);
			throw new FormFieldException(SystemEnv.getHtmlLabelName(250881L, "添加或修改明细表失败。"));
		} finally {
			// This runs after a log failure too, and clears the cache unless needCleanCache is
			// present and false.
			if (subForm.getForm() != null && subForm.getForm().getId() != null) {
				if (!customMap.containsKey("needCleanCache") || (Boolean) customMap.get("needCleanCache") == true) {
					formService.deleteFormCache(subForm.getForm().getId(), employee);
				}
			}
		}

		return subForm;
	}

	/**
	 * 批量保存明细表
	 */
	@Override
	@Transactional
	public void batchSaveSubForm(List<FormTableDto> formTables, List<Long> delSubFormIds, Long formId, SimpleEmployee employee) {
		// This delegates with an empty custom map.
		batchSaveSubForm(formTables, delSubFormIds, formId, new HashMap<>(), employee);
	}

	@Override
	public void batchSaveSubForm(List<FormTableDto> formTables, List<Long> delSubFormIds, Long formId, Map<String, Object> customMap, SimpleEmployee employee) {

	}


	/**
	 * 删除明细表并清除缓存
	 */
	@Override
	@Transactional
	public void delSubForm(FormTable formTable, SimpleEmployee employee) {
		// This delegates with true.
		delSubForm(formTable, true, employee);
	}

    @Override
    @Transactional
    public void delSubForm(FormTable formTable, boolean clearCache, SimpleEmployee employee) {

        // The two ids are swapped against what the names suggest: formTable.getId() is the main
        // form id, and formTable.getForm().getId() is the sub-form id. Both must be present and
        // the form id non-zero.
        if (formTable.getId() == null || formTable.getId() == 0L || formTable.getForm() == null || formTable.getForm().getId() == null) {
            throw new FormFieldException(SystemEnv.getHtmlLabelName(181400, "表单ID 不能为空"));
        }

        long subFormId = formTable.getForm().getId();
        long formId = formTable.getId();

        SubForm subForm = (SubForm) subFormService.getById(subFormId, employee);
        if (subForm == null) {
            throw new FormFieldException(SystemEnv.getHtmlLabelName(240925, "明细表不存在"));
        }

        //检查修改修改是否合法
        List<JSONObject> newDatas = new ArrayList<>();
        List<JSONObject> oldDatas = new ArrayList<>();
        // The JSON round trip gives a copy detached from the entity. The clone keeps the old
        // state, and only the new copy is flagged isDelete, so the check sees a delete of this
        // sub-form.
        JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(subForm));
        JSONObject clone = jsonObject.clone();
        jsonObject.put("isDelete", true);
        newDatas.add(jsonObject);
        oldDatas.add(clone);
        FormFieldCheckParam formFieldCheckParam = new FormFieldCheckParam();
        formFieldCheckParam.setNeedIgnoreDataKeyMaxLenCheck(true);
        formFieldCheckParam.setOldDataObjList(oldDatas);
        formFieldCheckParam.setNewDataObjList(newDatas);
        formFieldCheckParam.setFormId(formId);
        formFieldCheckParam.setCheckEnumList(Collections.singletonList(FormFieldCheckEnum.FORM_SUB_FORM_CHECK_DELETE));
        formFieldCheckParam.setOldDataList(new ArrayList<>());
        formFieldCheckParam.setNeedSubFormList(false);
        Map<String, Object> checkMap = formFieldCheckService.checkSubFormTableObjs(formFieldCheckParam, employee);
        // changeErrorMsgToReturn is called only when the check returned a non-empty "result" list.
        if(checkMap.containsKey("result") && !((List<String>)checkMap.get("result")).isEmpty()) {
            changeErrorMsgToReturn(checkMap, 1);
        }

        subFormService.batchUpdateIsDelete(formId, new ArrayList<Long>(1) {
            private static final long serialVersionUID = 7258023061060326044L;
            {
                add(subFormId);
            }
        }, employee);

        // Collects the distinct complex-field ids used by this sub-form's fields. A null field
        // list becomes an empty id list.
        List<Long> complexFieldIds = Optional.ofNullable(formFieldService.getBySubFormId(subForm.getId(), employee)).map(
                list -> list.stream()
                        .filter(field -> field.getComplexField() != null && field.getComplexField().getId() != null)
                        .map(FormField::getComplexField).map(IdEntity::getId).distinct()
                        .collect(Collectors.toList())).orElse(new ArrayList<>());
        complexFieldService.batchUpdateDelete(formId, complexFieldIds, 1);

        // One FormField object carries the form id, the sub-form id and delete=true, and it is
        // passed as the only argument to updateFieldByCondition.
        formFieldService.updateFieldByCondition(new FormField() {
            private static final long serialVersionUID = -7524998831891236576L;

            {
                setForm(new Form() {
                    private static final long serialVersionUID = 2879333060066764621L;

                    {
                        setId(formId);
                    }
                });
                setSubForm(new SubForm() {
                    private static final long serialVersionUID = 8511818676833239929L;

                    {
                        setId(subFormId);
                    }
                });
                setDelete(true);
            }
        });
        Map<String, Object> sendToEsbMsg = new HashMap<>();

        // The map was just created, so this always starts a new list holding the single
        // "subFormDel" entry.
        List<FieldChangeDto> fieldIdList = (List<FieldChangeDto>) sendToEsbMsg.getOrDefault("fieldChangeList", new ArrayList<>());
        fieldIdList.add(new FieldChangeDto(subForm.getId(), subForm.getTitle(), "subFormDel"));
        sendToEsbMsg.put("fieldChangeList", fieldIdList);
        sendToEsbMsg.put("formId", formId);
        sendFieldChangeMsgToEsb(sendToEsbMsg, employee);
        //加入表单字段回收站
        formFieldTrashService.batchAddSubForms(Collections.singletonList(subFormId), employee);
        //记录日志
        try {
            // Exceptions from the trash and log steps are logged and not rethrown to the caller.
            List<FormField> formFieldList = formFieldService.queryBySubFormIdAndFields(subFormId, null, employee);
            if(CollectionUtils.isNotEmpty(formFieldList)){
                formFieldTrashService.batchAddFormFields(formId, formFieldList.stream().map(IdEntity::getId).collect(Collectors.toList()), employee);
            }
            SubFormDto subFormDto = new SubFormDto();
            subFormDto.setSubFormId(subFormId);
            subFormDto.setTitle(subForm.getTitle());
            // The log uses "-1" as the form id when the loaded sub-form carries none.
            addLogDetails(subForm.getId().toString(), subForm.getTitle(), subForm.getForm() != null && subForm.getForm().getId() != null ? subForm.getForm().getId().toString() : "-1", "delete", "删除", employee, "delSubForm", subFormDto, null, JSONObject.toJSONString(subFormDto));
        }catch (Exception e) {
            logger.error("添加明细表日志保存异常：{}", e.getMessage(), e);
        } finally {
            // Runs even when logging fails, but only if clearCache is set. It uses the form id
            // stored on the sub-form, not formId.
            if(subForm.getForm() != null && subForm.getForm().getId() != null && clearCache) {
                formService.deleteFormCache(subForm.getForm().getId(), employee);
            }
        }
    }

    @Override
    public List<FormFieldGroup> getFormFieldGroupList(Long formId, SimpleEmployee employee) {
        List<FormFieldGroup> fieldGroupList = new ArrayList<>();
        List<FormFieldGroup> groupList = formFieldGroupService.getFieldGroupList(formId, employee);

        // A synthetic "ungrouped" entry with id -1 always comes first. The same -1 id is used when
        // fields are moved out of a deleted group and in update logs. Its "{}" properties skip the
        // labelObj parsing below.
        FormFieldGroup group = new FormFieldGroup();
        group.setId(-1L);
        group.setGroupName(SystemEnv.getHtmlLabelName(163397, "未分组"));
        group.setOtherProperties("{}");
        fieldGroupList.add(group);
        fieldGroupList.addAll(groupList);

        // A failed translation is only logged, and the list is returned untranslated.
        try {
            //字段分组国际化
            FormI18NUtils.dealFieldGroupI18n(fieldGroupList, employee);
        } catch (Exception e) {
            logger.error("字段管理--字段分组列表国际化异常：{}", e.getMessage(), e);
        }

        for (FormFieldGroup formFieldGroup : fieldGroupList) {
            String otherProperties = formFieldGroup.getOtherProperties();
            // A substring test avoids parsing for most groups. getJSONObject gives null when the
            // key is missing, leaving labelObj null.
            if (otherProperties != null && otherProperties.contains("labelObj")) {
                JSONObject jsonObject = JSONObject.parseObject(otherProperties);
                JSONObject labelObj = jsonObject.getJSONObject("labelObj");
                formFieldGroup.setLabelObj(labelObj);
            }
        }
        return fieldGroupList;
    }

    @Override
    @Transactional
    public void addFormFieldGroup(FormFieldGroup group, SimpleEmployee employee) {
        if (Objects.isNull(group)) {
            throw new FormFieldException(SystemEnv.getHtmlLabelName(240874, "字段分组添加失败，分组对象不能为空！"));
        }
        if (StringUtils.isBlank(group.getGroupName())) {
            throw new FormFieldException(SystemEnv.getHtmlLabelName(240865, "字段分组添加失败，分组名称不能为空！"));
        }
        // The blank check above guarantees a non-null name. The limit of 60 applies to the trimmed
        // name, so surrounding spaces are not counted.
        if(group.getGroupName().trim().length() > 60){
            //字段分组名称字符长度不能超过60个字符
            throw new FormFieldException(SystemEnv.getHtmlLabelName(240899, "字段分组添加失败，分组名称长度超限！"));
        }

        // Whether the group has an id decides between add and update, both for logging and for the
        // panel-field handling below.
        String operateType = "add", operateTypeSpan = "新增";
        if(group.getId() != null){
            operateType = "update";
            operateTypeSpan = "更新";
        }
        String otherProperties = group.getOtherProperties();
        JSONObject jsonObject = new JSONObject();
        // Existing properties are kept, but groupName and labelObj always overwrite their keys.
        if (!StringUtils.isBlank(otherProperties)) {
            jsonObject.putAll(JSONObject.parseObject(otherProperties));
        }
        jsonObject.put("groupName", group.getGroupName());
        jsonObject.put("labelObj", group.getLabelObj());
        group.setOtherProperties(jsonObject.toJSONString());

        boolean isAdd = false;
        if (group.getId() == null) {
            isAdd = true;
            // Only new groups get a generated refFieldId, set before saving.
            group.setRefFieldId(IdGenerator.generate());
        }
        formFieldGroupService.addFormFieldGroup(group, employee);

        if (group.getLabelObj() != null) {
            FormField formField = new FormField();
            // Runs only when a labelObj was given, and passes the merged properties.
            updateI18nDefaultValue(jsonObject, formField, group.getFormId(), employee);
        }

        // A new group gets a fold panel field when the builder returns one. An existing group only
        // has its panel field name synced.
        if (isAdd) {
            PanelField groupField = formFieldGroupService.buildFlodPanelField(group, employee);
            if(groupField != null){
                panelFieldService.create(groupField);
            }
        } else {
            formFieldGroupService.synPanelFieldName(group.getFormId(), new ArrayList<>(Collections.singletonList(group)),
                    employee);
        }
        //记录日志
        try {
            // group.getId() here relies on the save having assigned an id to new groups. Any
            // failure is only logged.
            addLogDetails(group.getId().toString(), group.getGroupName(), group.getFormId() != null ? group.getFormId().toString() : "-1", operateType, operateTypeSpan, employee, "addFormFieldGroup", group, null, SystemEnv.getHtmlLabelName(19426, "分组"));
        } catch (Exception e) {
            logger.error("添加分组日志保存异常：{}", e.getMessage(), e);
        }
    }

    @Override
    @Transactional
    public void batchSaveFieldGroups(List<FormFieldGroup> groups, List<Long> delGroupIds, Long formId, SimpleEmployee employee) {
        if (CollectionUtils.isNotEmpty(groups)) {
            //循环逐个保存
            double i = 0;
            for (FormFieldGroup group : groups) {
                group.setFormId(formId);
                group.setShowOrder(i);
                // A call through this does not pass the Spring proxy, so every save runs inside
                // this method's transaction.
                this.addFormFieldGroup(group, employee);
                i++;
            }
        }

        if (CollectionUtils.isNotEmpty(delGroupIds)) {
            // Deletions run after all saves.
            this.batchDelFieldGroups(delGroupIds, formId, employee);
        }
    }

    @Override
    @Transactional
    public void batchDelFieldGroups(List<Long> groupIds, Long formId, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(groupIds)) {
            return;
        }
        //循环逐个删除分组
        for (Long groupId : groupIds) {
            this.deleteFormFieldGroup(new FormFieldGroup() {
                private static final long serialVersionUID = -8199614462868426594L;

                {
                    setFormId(formId);
                    setId(groupId);
                }
            }, formId, employee);
        }
    }

    @Override
    @Transactional
    public void deleteFormFieldGroup(FormFieldGroup group, Long formId, SimpleEmployee employee) {
        if (Objects.isNull(group) || Objects.isNull(group.getId()) || Objects.isNull(formId)) {
            throw new FormFieldException(SystemEnv.getHtmlLabelName(250875, "字段分组删除失败，分组对象不能为空！"));
        }

        // The group is reloaded from storage. If none is found, nothing is deleted, but the cache
        // is still cleared for formId.
        group = formFieldGroupService.getById(group.getId(), employee);
        //记录日志
        try {
            if(group != null){
                formFieldGroupService.deleteFormFieldGroup(group, employee);
                // Fields of the deleted group move to the ungrouped id -1.
                formFieldService.changeGroupId(group.getId(), -1L, formId, null);
                addLogDetails(group.getId().toString(), group.getGroupName(),
                        group.getFormId() != null ? group.getFormId().toString() : formId.toString(), "delete", "删除", employee, "deleteFormFieldGroup", group, null, SystemEnv.getHtmlLabelName(19426, "分组"));
            }
        } catch (Exception e) {
            logger.error("删除分组日志保存异常：{}", e.getMessage(), e);
            // A FormException is rethrown. Other exceptions, including ones from the delete
            // itself, are only logged.
            if (e instanceof FormException) {
                throw e;
            }
        } finally {
            //清理表单缓存
            Long id = group != null && group.getFormId() != null ? group.getFormId() : formId;
            formService.deleteFormCache(id, employee);
        }
    }

    @Override
    @Transactional
    public void updateFormFieldGroup(List<FormField> fieldList, FormFieldGroup group, Form form, SimpleEmployee employee) {
        if (Objects.isNull(group) || Objects.isNull(group.getId()) || CollectionUtils.isEmpty(fieldList)) {
            throw new FormFieldException(SystemEnv.getHtmlLabelName(240894, "字段分组更新失败，分组对象或字段不能为空！"));
        }
        if (Objects.isNull(form) || Objects.isNull(form.getId())) {
            throw new FormFieldException(SystemEnv.getHtmlLabelName(240923, "字段分组更新失败，Form对象不能为空！"));
        }
        List<Long> ids = new ArrayList<>();
        for (FormField formField : fieldList) {
            ids.add(formField.getId());
        }
        List<FormField> formFields = formFieldService.getByIds(ids, employee);
        FormFieldGroup fieldGroup = formFieldGroupService.getById(group.getId(), employee);
        // Id -1 (ungrouped) is accepted without a stored group. Any other id must exist and not be
        // flagged deleted.
        if((group.getId() != -1) && (fieldGroup == null || (fieldGroup.isDelete() != null && fieldGroup.isDelete()))){
            throw new FormFieldException(SystemEnv.getHtmlLabelName(240908, "字段分组更新失败，分组不存在！"));
        }
        FormFieldSearchEntity entity;
        // When some ids are not plain form fields, they are looked up as panel fields and complex
        // fields. The call fails only if neither lookup finds anything.
        if(CollectionUtils.isEmpty(formFields) || (formFields.size() < fieldList.size())) {
            List<ComplexField> complexFields = complexFieldService.queryByIds(ids);

            entity = new FormFieldSearchEntity();
            entity.setFieldIdList(fieldList.stream().map(IdEntity::getId).collect(Collectors.toList()));
            List<PanelField> panelFields = panelFieldService.listByFormFieldSearchEntity(entity, employee);
            if(CollectionUtils.isEmpty(panelFields) && CollectionUtils.isEmpty(complexFields)) {
                throw new FormFieldException(SystemEnv.getHtmlLabelName(240885, "字段分组更新失败，字段不存在。"));
            }

            for (PanelField field : panelFields) {
                FormField formField = FormFieldMapper.INSTANCE.panelField2FormField(field);
                formFields.add(formField);
            }

            if(CollectionUtils.isNotEmpty(complexFields)) {
                List<Long> complexFieldIds = new ArrayList<>();
                complexFields.forEach(m -> complexFieldIds.add(m.getId()));
                List<FormField> formFields1 = formFieldService.listComplexFieldByIds(complexFieldIds, employee);
                if(formFields == null) {
                    formFields = new ArrayList<>();
                }
                formFields.addAll(formFields1);
            }
        }
        // When there are no fields to move, the method returns without logging or clearing the
        // cache.
        if(formFields.isEmpty()) {
            return;
        }

        // Moves every collected field to the target group within the given form.
        formFieldService.changeGroupId(null, group.getId(), form.getId(), formFields);
        //记录日志
        try {
            for (FormField formField : formFields) {
                FormFieldGroup oldGroup = new FormFieldGroup();
                // A field with no group is logged as coming from the ungrouped entry, id -1.
                if (formField.getGroup() != null) {
                    oldGroup = formField.getGroup();
                } else {
                    oldGroup.setId(-1L);
                    oldGroup.setGroupName(SystemEnv.getHtmlLabelName(163397, "未分组"));
                }
                addLogDetails(formField.getId().toString(), formField.getTitle(), form.getId().toString(), "update", "更新", employee, "updateFormFieldGroup", fieldGroup, oldGroup, null);
            }
        } catch (Exception e) {
            logger.error("修改分组日志保存异常：{}", e.getMessage(), e);
        } finally {
            //清理表单缓存
            formService.deleteFormCache(form.getId(), employee);
        }
    }

    @Override
    public FormTableField getById(FormTableField field) {
        // Only the id of the given field is used for the lookup.
        return formTableFieldService.getById(field.getId());
    }

    /**
     * Builds one log context per call. The stored field JSON gives the old values, formFieldDto
     * gives the new values, and optionMaps, keyed by the field id as a string, gives the new
     * options. The new DTOs are changed in place: lists are set to null and column names filled
     * in.
     */
    @Override
    public void getLogDetails(JSONObject field, SimpleEmployee employee, String operateType, String functionName,
                              String operateTypeName, String moduleName, String interfaceName, FormFieldDto formFieldDto, String comeFrom,
                              String source, Map<String, List<FieldOptionDto>> optionMaps) {
        // Any exception thrown while building the context, such as a missing fieldId, formId,
        // employee id or child list, is only logged here. No log entry is written and the caller
        // is not affected.
        try {
            // Either componentKey or type is needed to choose the DTO class, so a field with
            // neither is skipped.
            if (field == null || (!field.containsKey("componentKey") && !field.containsKey("type"))) {
                logger.info("字段管理-字段日志添加异常，新数据信息不存在。");
                return;
            }

            Long fieldId = field.getLong("fieldId");
            String title = field.getString("title");
            Long formId = field.getLong("formId");
            String componentKey = field.getString("componentKey");

            if (StringUtils.isEmpty(componentKey)) {
                // Falls back to mapping the type value when componentKey is absent or empty.
                componentKey = ComponentConfig.getStringComponentKey(field.getString("type"));
            }

            FormLoggerContext loggerContext = new FormLoggerContext();
            loggerContext.setOperateType(operateType);
            loggerContext.setFunctionName(functionName);
            loggerContext.setModuleName(moduleName);
            loggerContext.setOperateType(operateType);
            loggerContext.setOperateTypeName(operateTypeName);
            // fieldId and formId must be present, since toString on a null here throws and ends
            // the method through the catch.
            loggerContext.setTargetId(fieldId.toString());
            loggerContext.setTargetName(title);
            loggerContext.setOperator(employee.getId().toString());
            loggerContext.setTenant_key(employee.getTenantKey());
            loggerContext.setOperatorName(employee.getUsername());
            loggerContext.setDate(new Date());
            loggerContext.setInterfaceName(interfaceName);
            loggerContext.setGroupId(formId.toString());

            // Request parameters are dropped only for additions while the setting is "notNeed".
            // Every other case keeps the raw source string.
            if (operateType.equalsIgnoreCase("add") && ADD_FIELD_NEED_LOG.equalsIgnoreCase("notNeed")) {
                loggerContext.setParamsIgnore(true);
                loggerContext.setParamsStr("");
            } else {
                loggerContext.setParamsIgnore(false);
                loggerContext.setParamsStr(source);
            }

            // Column type and length are logged only when the column-type switch is on. This
            // clears them on the caller's DTO, not a copy.
            if (!formFieldDto.getColumnTypeSwitch()) {
                formFieldDto.setColumnType(null);
                formFieldDto.setTypeLen(null);
            }

            String oldComponentType = null;
            // Both old and new types resolve only when the stored key maps to a component class.
            // Otherwise both sides are logged as plain FormFieldDto.
            if (ComponentConfig.getComponentClass(componentKey) != null) {
                oldComponentType = componentKey;
            }
            String newComponentType = null;
            if (ComponentConfig.getComponentClass(componentKey) != null) {
                newComponentType = formFieldDto.getComponentKey().toString();
            }

            // Each branch below tests with isAssignableFrom, so a subtype must be tested before
            // any supertype, or it falls into the supertype's branch.
            Class<? extends FormFieldDto> oldFieldDtoClass = FormFieldDto.class;
            if (oldComponentType != null) {
                oldFieldDtoClass = ComponentConfig.getFieldDtoClass(ComponentType.valueOf(oldComponentType));
            }
            Class<? extends FormFieldDto> newFieldDtoClass = FormFieldDto.class;
            if (newComponentType != null) {
                newFieldDtoClass = ComponentConfig.getFieldDtoClass(ComponentType.valueOf(newComponentType));
            }
            loggerContext.setGroupNameLabel(comeFrom);
            // The same condition as above. The summary entry is written and the method returns
            // before any old or new values are collected.
            if (operateType.equalsIgnoreCase("add") && ADD_FIELD_NEED_LOG.equalsIgnoreCase("notNeed")) {
                logger.info(" 字段新增 不记录详情日志 fieldId={}", loggerContext.getTargetId());
                formFieldManageLoggerTemplate.writeAsync(loggerContext, true, false);
                return;
            } else if (ComboSelectFieldDto.class.isAssignableFrom(oldFieldDtoClass)) {
                // Old values are recorded only for "update". Other operation types log just the
                // new values.
                if (operateType.equalsIgnoreCase("update")) {
                    // The stored field JSON is reparsed into the concrete DTO class so that
                    // subtype fields reach the log.
                    ComboSelectFieldDto fieldDto = (ComboSelectFieldDto) JSONObject.parseObject(field.toJSONString(),
                            oldFieldDtoClass);
                    if (!fieldDto.getColumnTypeSwitch()) {
                        fieldDto.setColumnType(null);
                        fieldDto.setTypeLen(null);
                    }
                    // The child lists are taken before they are cleared. The parent entry is
                    // logged without them, and each child becomes its own entry under its own id.
                    List<SelectFieldDto> selects = fieldDto.getSelects();
                    List<FieldOptionDto> options = fieldDto.getOptions();
                    fieldDto.setSelects(null);
                    fieldDto.setOptions(null);
                    fieldDto.setColumnName(fieldDto.getDataKey());
                    loggerContext.setOldValues(fieldDto, fieldDto.getFieldId() == null ? "" : fieldDto.getFieldId().toString());

                    // selects must not be null here, unlike options in the other branches, which
                    // are checked for emptiness first.
                    selects.forEach(m -> {
                        // Children take the parent's showOrder, and the new side does the same, so
                        // the old and new child entries match on it.
                        m.setShowOrder(fieldDto.getShowOrder());
                        m.setColumnName(m.getDataKey());
                        loggerContext.setOldValues(m, m.getFieldId().toString(), m.getTitle());
                    });

                    // The boolean marks these options as old values. The new-value calls below
                    // pass false.
                    options.forEach(m -> packageFieldOptionToLogContext(loggerContext, m, true));

                }
            } else if (SelectFieldDto.class.isAssignableFrom(oldFieldDtoClass)) {
                if (operateType.equalsIgnoreCase("update")) {
                    SelectFieldDto fieldDto = (SelectFieldDto) JSONObject.parseObject(field.toJSONString(),
                            oldFieldDtoClass);
                    if (!fieldDto.getColumnTypeSwitch()) {
                        fieldDto.setColumnType(null);
                        fieldDto.setTypeLen(null);
                    }
                    List<FieldOptionDto> options = fieldDto.getOptions();
                    fieldDto.setOptions(null);
                    // fieldId must be present in the stored JSON, since this toString has no null
                    // guard.
                    loggerContext.setOldValues(fieldDto, fieldDto.getFieldId().toString());
                    if (CollectionUtils.isNotEmpty(options)) {
                        options.forEach(m -> packageFieldOptionToLogContext(loggerContext, m, true));
                    }
                }
            } else if (SwitchFieldDto.class.isAssignableFrom(oldFieldDtoClass)) {
                if (operateType.equalsIgnoreCase("update")) {
                    SwitchFieldDto fieldDto = (SwitchFieldDto) JSONObject.parseObject(field.toJSONString(),
                            oldFieldDtoClass);
                    if (!fieldDto.getColumnTypeSwitch()) {
                        fieldDto.setColumnType(null);
                        fieldDto.setTypeLen(null);
                    }
                    List<FieldOptionDto> options = fieldDto.getOptions();
                    fieldDto.setOptions(null);
                    loggerContext.setOldValues(fieldDto, fieldDto.getFieldId().toString());
                    if (CollectionUtils.isNotEmpty(options)) {
                        options.forEach(m -> packageFieldOptionToLogContext(loggerContext, m, true));
                    }
                }
            } else if (CheckBoxFieldDto.class.isAssignableFrom(oldFieldDtoClass)) {
                if (operateType.equalsIgnoreCase("update")) {
                    CheckBoxFieldDto fieldDto = (CheckBoxFieldDto) JSONObject.parseObject(field.toJSONString(),
                            oldFieldDtoClass);
                    if (!fieldDto.getColumnTypeSwitch()) {
                        fieldDto.setColumnType(null);
                        fieldDto.setTypeLen(null);
                    }
                    List<FieldOptionDto> options = fieldDto.getOptions();
                    fieldDto.setOptions(null);
                    loggerContext.setOldValues(fieldDto, fieldDto.getFieldId().toString());
                    if (CollectionUtils.isNotEmpty(options)) {
                        options.forEach(m -> packageFieldOptionToLogContext(loggerContext, m, true));
                    }
                }
            } else if (SelectMultipleFieldDto.class.isAssignableFrom(oldFieldDtoClass)) {
                if (operateType.equalsIgnoreCase("update")) {
                    SelectMultipleFieldDto fieldDto = (SelectMultipleFieldDto) JSONObject.parseObject(field.toJSONString(),
                            oldFieldDtoClass);
                    if (!fieldDto.getColumnTypeSwitch()) {
                        fieldDto.setColumnType(null);
                        fieldDto.setTypeLen(null);
                    }
                    List<FieldOptionDto> options = fieldDto.getOptions();
                    fieldDto.setOptions(null);
                    loggerContext.setOldValues(fieldDto, fieldDto.getFieldId().toString());
                    if (CollectionUtils.isNotEmpty(options)) {
                        options.forEach(m -> packageFieldOptionToLogContext(loggerContext, m, true));
                    }
                }
            } else if (MatrixFieldDto.class.isAssignableFrom(oldFieldDtoClass)) {
                if (operateType.equalsIgnoreCase("update")) {
                    MatrixFieldDto fieldDto = (MatrixFieldDto) JSONObject.parseObject(field.toJSONString(),
                            oldFieldDtoClass);
                    if (!fieldDto.getColumnTypeSwitch()) {
                        fieldDto.setColumnType(null);
                        fieldDto.setTypeLen(null);
                    }
                    List<SelectFieldDto> checkBoxs = fieldDto.getCheckBoxs();
                    List<FieldOptionDto> options = fieldDto.getOptions();
                    fieldDto.setCheckBoxs(null);
                    fieldDto.setOptions(null);
                    fieldDto.setColumnName(fieldDto.getDataKey());
                    loggerContext.setOldValues(fieldDto, fieldDto.getFieldId().toString());
                    // checkBoxs must not be null, because forEach is called without a check.
                    checkBoxs.forEach(m -> {
                        m.setShowOrder(fieldDto.getShowOrder());
                        m.setColumnName(m.getDataKey());
                        loggerContext.setOldValues(m, m.getFieldId().toString(), m.getTitle());
                    });
                    if (CollectionUtils.isNotEmpty(options)) {
                        options.forEach(m -> packageFieldOptionToLogContext(loggerContext, m, true));
                    }
                }
            } else if (DateIntervalFieldDto.class.isAssignableFrom(oldFieldDtoClass)) {
                if (operateType.equalsIgnoreCase("update")) {
                    DateIntervalFieldDto fieldDto = (DateIntervalFieldDto) JSONObject.parseObject(field.toJSONString(),
                            oldFieldDtoClass);
                    if (!fieldDto.getColumnTypeSwitch()) {
                        fieldDto.setColumnType(null);
                        fieldDto.setTypeLen(null);
                    }
                    // Start and end are logged as separate entries from the interval field.
                    // Neither may be null, because their ids are read directly.
                    DateFieldDto start = fieldDto.getStart();
                    DateFieldDto end = fieldDto.getEnd();
                    fieldDto.setEnd(null);
                    fieldDto.setStart(null);

                    loggerContext.setOldValues(fieldDto, fieldDto.getFieldId().toString(), fieldDto.getTitle());

                    loggerContext.setOldValues(start, start.getFieldId().toString(), start.getTitle());
                    loggerContext.setOldValues(end, end.getFieldId().toString(), end.getTitle());
                }

            } else {
                if (operateType.equalsIgnoreCase("update")) {
                    FormFieldDto fieldDto = (FormFieldDto) JSONObject.parseObject(field.toJSONString(),
                            oldFieldDtoClass);
                    if (!fieldDto.getColumnTypeSwitch()) {
                        fieldDto.setColumnType(null);
                        fieldDto.setTypeLen(null);
                    }
                    loggerContext.setOldValues(fieldDto);
                }
            }

            // The same subtype-first order as the old-value chain. formFieldDto must really be an
            // instance of the resolved class, or the cast throws.
            if (ComboSelectFieldDto.class.isAssignableFrom(newFieldDtoClass)) {
                ComboSelectFieldDto comboSelectFieldDto = (ComboSelectFieldDto) formFieldDto;
                List<SelectFieldDto> newSelects = comboSelectFieldDto.getSelects();
                // New options come from optionMaps, not from the DTO. A missing key gives null, so
                // the options are skipped. The lookup still needs a non-null fieldId.
                List<FieldOptionDto> newOptions = optionMaps.get(comboSelectFieldDto.getFieldId().toString());
                comboSelectFieldDto.setSelects(null);
                comboSelectFieldDto.setOptions(null);
                comboSelectFieldDto.setColumnName(comboSelectFieldDto.getDataKey());
                loggerContext.setNewValues(comboSelectFieldDto, comboSelectFieldDto.getFieldId() == null ? "" : comboSelectFieldDto.getFieldId().toString());
                newSelects.forEach(m -> {
                    m.setShowOrder(comboSelectFieldDto.getShowOrder());
                    m.setColumnName(m.getDataKey());
                    // New children also take the parent's groupId, which the old-value side does
                    // not set.
                    m.setGroupId(comboSelectFieldDto.getGroupId());
                    loggerContext.setNewValues(m, m.getFieldId() == null ? "" : m.getFieldId().toString(), m.getTitle());
                });

                if (newOptions != null) {
                    newOptions.forEach(m -> packageFieldOptionToLogContext(loggerContext, m, false));
                }
            } else if (SelectFieldDto.class.isAssignableFrom(newFieldDtoClass)) {
                SelectFieldDto selectFieldDto = (SelectFieldDto) formFieldDto;
                List<FieldOptionDto> newOptions = optionMaps.get(selectFieldDto.getFieldId().toString());
                selectFieldDto.setOptions(null);
                // The null check on fieldId comes after the optionMaps lookup above has already
                // called toString on it, so it never applies here.
                loggerContext.setNewValues(selectFieldDto, selectFieldDto.getFieldId() != null ? selectFieldDto.getFieldId().toString() : null);
                if (CollectionUtils.isNotEmpty(newOptions)) {
                    newOptions.forEach(m -> packageFieldOptionToLogContext(loggerContext, m, false));
                }
            } else if (CheckBoxFieldDto.class.isAssignableFrom(newFieldDtoClass)) {
                CheckBoxFieldDto selectFieldDto = (CheckBoxFieldDto) formFieldDto;
                List<FieldOptionDto> newOptions = optionMaps.get(selectFieldDto.getFieldId().toString());
                selectFieldDto.setOptions(null);
                loggerContext.setNewValues(selectFieldDto, selectFieldDto.getFieldId() != null ? selectFieldDto.getFieldId().toString() : null);
                if (CollectionUtils.isNotEmpty(newOptions)) {
                    newOptions.forEach(m -> packageFieldOptionToLogContext(loggerContext, m, false));
                }
            } else if (SelectMultipleFieldDto.class.isAssignableFrom(newFieldDtoClass)) {
                SelectMultipleFieldDto selectFieldDto = (SelectMultipleFieldDto) formFieldDto;
                List<FieldOptionDto> newOptions = optionMaps.get(selectFieldDto.getFieldId().toString());
                selectFieldDto.setOptions(null);
                loggerContext.setNewValues(selectFieldDto, selectFieldDto.getFieldId() != null ? selectFieldDto.getFieldId().toString() : null);
                if (CollectionUtils.isNotEmpty(newOptions)) {
                    newOptions.forEach(m -> packageFieldOptionToLogContext(loggerContext, m, false));
                }
            } else if (SwitchFieldDto.class.isAssignableFrom(newFieldDtoClass)) {
                SwitchFieldDto selectFieldDto = (SwitchFieldDto) formFieldDto;
                List<FieldOptionDto> newOptions = optionMaps.get(selectFieldDto.getFieldId().toString());
                selectFieldDto.setOptions(null);
                loggerContext.setNewValues(selectFieldDto, selectFieldDto.getFieldId() != null ? selectFieldDto.getFieldId().toString() : null);
                if (CollectionUtils.isNotEmpty(newOptions)) {
                    newOptions.forEach(m -> packageFieldOptionToLogContext(loggerContext, m, false));
                }
            } else if (MatrixFieldDto.class.isAssignableFrom(newFieldDtoClass)) {
                MatrixFieldDto matrixFieldDto = (MatrixFieldDto) formFieldDto;
                List<SelectFieldDto> checkBoxs = matrixFieldDto.getCheckBoxs();
                List<FieldOptionDto> newOptions = optionMaps.get(matrixFieldDto.getFieldId().toString());
                matrixFieldDto.setCheckBoxs(null);
                matrixFieldDto.setOptions(null);
                // Column name is filled from dataKey on both sides, so old and new matrix entries
                // carry the same column name.
                matrixFieldDto.setColumnName(matrixFieldDto.getDataKey());
                loggerContext.setNewValues(matrixFieldDto, matrixFieldDto.getFieldId() == null ? "" : matrixFieldDto.getFieldId().toString());
                checkBoxs.forEach(m -> {
                    m.setShowOrder(matrixFieldDto.getShowOrder());
                    m.setColumnName(m.getDataKey());
                    m.setGroupId(matrixFieldDto.getGroupId());
                    loggerContext.setNewValues(m, m.getFieldId() == null ? "" : m.getFieldId().toString(), m.getTitle());

                });
                if (CollectionUtils.isNotEmpty(newOptions)) {
                    newOptions.forEach(m -> packageFieldOptionToLogContext(loggerContext, m, false));
                }
            } else if (DateIntervalFieldDto.class.isAssignableFrom(newFieldDtoClass)) {
                DateIntervalFieldDto newFieldDto = (DateIntervalFieldDto) formFieldDto;
                DateFieldDto start = newFieldDto.getStart();
                DateFieldDto end = newFieldDto.getEnd();
                newFieldDto.setEnd(null);
                newFieldDto.setStart(null);
                loggerContext.setNewValues(newFieldDto, newFieldDto.getFieldId() == null ? "" : newFieldDto.getFieldId().toString(), newFieldDto.getTitle());
                loggerContext.setNewValues(start, start.getFieldId() == null ? "" : start.getFieldId().toString(), start.getTitle());
                loggerContext.setNewValues(end, end.getFieldId() == null ? "" : end.getFieldId().toString(), end.getTitle());
            } else {
                loggerContext.setNewValues(formFieldDto);
            }
            // Reached for every path except the early return for additions without details.
            formFieldManageLoggerTemplate.writeAsync(loggerContext, true, false);
        } catch (Exception e) {
            logger.error("字段管理-添加操作日志失败 e=", e);
        }
    }

    // 将选项（含子选项）递归写入日志上下文，isOld 区分旧值与新值
    private void packageFieldOptionToLogContext(FormLoggerContext loggerContext, FieldOptionDto fieldOptionDto, boolean isOld) {
        // Children are read before setChildren(null) so the recursion still reaches them. Each
        // child is logged before its parent, and the parent is logged without its subtree. isOld
        // only chooses between old values and new values. An option with no selectionId is logged
        // with a null id.
        List<FieldOptionDto> children = fieldOptionDto.getChildren();
        if (isOld) {
            if (children != null && !children.isEmpty()) {
                children.forEach(child -> packageFieldOptionToLogContext(loggerContext, child, true));
            }
            fieldOptionDto.setChildren(null);
            if (fieldOptionDto.getSelectionId() != null) {
                loggerContext.setOldValues(fieldOptionDto, fieldOptionDto.getSelectionId().toString(), fieldOptionDto.getName());
            } else {
                loggerContext.setOldValues(fieldOptionDto, null, fieldOptionDto.getName());
            }
        } else {
            if (children != null && !children.isEmpty()) {
                children.forEach(child -> packageFieldOptionToLogContext(loggerContext, child, false));
            }
            fieldOptionDto.setChildren(null);
            if (fieldOptionDto.getSelectionId() != null) {
                loggerContext.setNewValues(fieldOptionDto, fieldOptionDto.getSelectionId().toString(), fieldOptionDto.getName());
            } else {
                loggerContext.setNewValues(fieldOptionDto, null, fieldOptionDto.getName());
            }
        }
    }

    @Override
    public FormTableField saveFormField(FormTableField field, Map<String, Object> customMap, SimpleEmployee employee) {
        // Defaults to true. It is only overridden when customMap has the key.
        boolean needCreatePhysical = true;
        if (customMap == null) {
            customMap = new HashMap<>();
        }
        if (customMap.containsKey("needCreatePhysical")) {
            needCreatePhysical = (Boolean) customMap.getOrDefault("needCreatePhysical", true);
        }
        // customMap values must have these types (an Integer, lists of String, a Boolean), or the
        // casts throw ClassCastException.
        int dataCount = (int) customMap.getOrDefault("dataCount", 0);
        List<String> dataKeys = (List<String>) customMap.getOrDefault("dataKeys", new ArrayList<String>());
        List<String> columnNames = (List<String>) customMap.getOrDefault("columnNames", new ArrayList<String>());
        boolean checkDataKey = (boolean) customMap.getOrDefault("checkDataKey", false);
        FormField formField = field.getFormField();
        Form form = formField.getForm();
        SubForm subForm = formField.getSubForm();
        String dataKey = formField.getDataKey();
        String componentKey = formField.getComponentKey();
        // The subform id wins over the form id. For a field in subform 12 of form 3, this is "12".
        // It keys every error entry thrown below, so the caller can find the form that failed.
        String fieldFormId = subForm != null && subForm.getId() != null ? subForm.getId().toString()
                : (form != null && form.getId() != null ? form.getId().toString() : null);
        // A field can only be saved when its form has an id. Otherwise nothing is written and a
        // FormFieldException is thrown.
        if (formField.getForm() != null && formField.getForm().getId() != null) {
            formField.setOperator(employee);
            formField.setCreateTime(new Date());
            formField.setTenantKey(employee.getTenantKey());
            if (StringUtils.isBlank(dataKey)) {
                // 字段英文名称为空生成唯一字段英文名称
                formField.setDataKey(buildDefaultDataKey(formField.getTitle(), componentKey, employee));
                // 物理表使用字段名称
                if (StringUtils.isBlank(field.getColumnName())) {
                    // 将英文名称赋值给字段名称
                    field.setColumnName(formField.getDataKey());
                }
            }
            String columnName = field.getColumnName();
            // The uniqueness check runs only when checkDataKey is false or missing from customMap.
            if (!checkDataKey) {
                final int fdataCount = dataCount;
                final List<String> fdataKeys = dataKeys;
                final List<String> fcolumnNames = columnNames;
                // The counters from customMap go to the check in a new map, so customMap itself is
                // not passed in.
                Map<String, Object> map = checkDataKey(dataKey, columnName, form.getId(), subForm == null ? null : subForm.getId(), employee, formField, formField.getComponentKey(), new HashMap<String, Object>(){
                    private static final long serialVersionUID = -3867392579829241402L;
                    {
                            put("dataCount", fdataCount);
                            put("dataKeys", fdataKeys);
                            put("columnNames", fcolumnNames);
                    }
                });
                // A non-null "msg" in the result stops the save before anything is written.
                if (map.containsKey("msg") && map.get("msg") != null) {
                    String msg = map.get("msg").toString();
                    //保存字节点的subformid
                    List<Map<String,Object>> error = new ArrayList<>();
                    error.add(new HashMap<String, Object>(){
                        private static final long serialVersionUID = 1655724743297209539L;
                        {
                            put(fieldFormId, formField.getId().toString());
                        }
                    });
                    throw new FormFieldException(msg, error);
                }
            }
            // 判断是不是交互字段，如果是就调用交互字段的保存方法
            if (ComponentConfig.isComPlexComponent(formField.getComponentKey())) {
                complexFieldService.saveComplexField(field, form, subForm, needCreatePhysical,employee,customMap);
                String properties = field.getFormField().getOtherProperties();
                // This is a plain substring test on the raw JSON. otherProperties must not be null
                // here.
                if (properties.contains("labelObj")) {
                    updateI18nDefaultValue(JSONObject.parseObject(properties), formField, form.getId(),employee);
                }
                return field;
            }
            FieldDataType fieldDataType = formCommonService.getFieldDataTypeByComponentKey(formField.getComponentKey());
            formField.setDataType(fieldDataType);

            // A field that has an id but no stored row is created with that id instead of updated.
            if (formField.getId() != null) {
                List<FormField> ff = formFieldService.getFieldByIdsWithNoI18n(Collections.singletonList(formField.getId()), 5, employee);
                if (CollectionUtils.isNotEmpty(ff)) {
                    formFieldService.update(formField);
                } else {
                    formFieldService.create(formField);
                }
            } else {
                formFieldService.save(formField);
            }
            // 附件设置保存
            if (ComponentType.ImageComponent.name().equalsIgnoreCase(formField.getComponentKey()) ||
                    (ComponentType.FileComponent.name().equalsIgnoreCase(formField.getComponentKey()) && StringUtils.isNotBlank(formField.getOtherProperties())) ||
                    (ComponentType.AudioRecord.name().equalsIgnoreCase(formField.getComponentKey()) && StringUtils.isNotBlank(formField.getOtherProperties())) ||
                    (ComponentType.VideoRecord.name().equalsIgnoreCase(formField.getComponentKey()) && StringUtils.isNotBlank(formField.getOtherProperties()))) {
                FormAttachmentConfig formAttachmentConfig = JSONObject.parseObject(formField.getOtherProperties(), FormAttachmentConfig.class);
                formAttachmentConfig.setFieldName(formField.getTitle());
                formAttachmentConfig.setFieldId(formField.getId());
                formAttachmentConfig.setFormId(form.getId());
                formAttachmentConfig.setConfigType(1);
                formAttachmentConfigService.insertOrUpdateAttachmentForm(formAttachmentConfig, employee);
            }

            List<FieldOption> options = field.getOptions();
            // This lookup is keyed by the field id, so it runs after the field has been stored.
            boolean isPhysical = this.formTableDynamicService.isPhysicalTable(new HashMap<String, Object>(1) {
                private static final long serialVersionUID = -8818876721950281644L;

                {
                    put("fieldId", formField.getId());
                }
            }, employee);
            // Each option is linked to this field, then written into otherProperties under
            // "options". Any earlier "options" array is replaced.
            if (options != null && !options.isEmpty()) {
                for (FieldOption option : options) {
                    option.setFormField(formField);
                }
                field.setOptions(options);

                JSONArray jsonArray = new JSONArray();
                for (FieldOption option : options) {
                    jsonArray.add(PhysicalTableDataUtils.optionToJson(option, true, false));
                }
                String otherProperties = formField.getOtherProperties();
                JSONObject jsonObject = JSONObject.parseObject(otherProperties);
                jsonObject.put("options", jsonArray);
                formField.setOtherProperties(jsonObject.toJSONString());

                fieldOptionService.batchSaveFieldOptions(options, customMap, employee);
            }
            String properties = field.getFormField().getOtherProperties();
            if (properties.contains("labelObj")) {
                updateI18nDefaultValue(JSONObject.parseObject(properties), formField, form.getId(),employee);
            }

            // A physical column is added only when the table is physical and the caller did not
            // set needCreatePhysical to false. It goes into the subform's table when there is one.
            if(isPhysical && needCreatePhysical) {
                try {
                    formTableFieldService.saveFormField(field, formField.getSubForm() != null ? formField.getSubForm().getId() : formField.getForm().getId(), employee);
                } catch (Exception e) {
                    // The original exception is logged in full. Only its message is kept in the
                    // FormFieldException.
                    logger.error("物理表-创建字段异常{}", e.getMessage(), e);
                    //保存字节点的subformid
                    List<Map<String,Object>> error = new ArrayList<>();
                    error.add(new HashMap<String, Object>(){
                        private static final long serialVersionUID = -7442121763265553688L;
                        {
                            put(fieldFormId, formField.getId().toString());
                        }
                    });
                    throw new FormFieldException(e.getMessage(), error);
                }
            }

            return field;
        } else {
            //保存字节点的subformid
            List<Map<String,Object>> error = new ArrayList<>();
            error.add(new HashMap<String, Object>(){
                private static final long serialVersionUID = 1447403951046073088L;
                {
                    put(fieldFormId, formField.getId().toString());
                }
            });
            throw new FormFieldException(SystemEnv.getHtmlLabelName(240898L, "字段保存异常，formId不存在。"), error);
        }
    }

    protected void saveFormNormalFields(FormFieldParam param, Map<String, Object> customMap, SimpleEmployee employee) {
        // Batch form of the save above. There is no uniqueness check and no physical column step.
        // Complex components are treated like other fields.
        List<FormTableField> fieldList = param.getFieldList();
        Long formId = param.getFormId();
        if (CollectionUtils.isEmpty(fieldList)) {
            return;
        }
        List<FormTableField> optionFieldList = new ArrayList<>();
        List<Long> fieldIds = new ArrayList<>();
        List<FormField> updateList = new ArrayList<>();
        List<FormField> insertList = new ArrayList<>();
        for (FormTableField field : fieldList) {
            FormField formField = field.getFormField();
            FieldDataType fieldDataType = formCommonService.getFieldDataTypeByComponentKey(formField.getComponentKey());
            formField.setDataType(fieldDataType);
            // Fields with options are collected here and saved together after the fields.
            if (CollectionUtils.isNotEmpty(field.getOptions())) {
                // 选项单独保存
                optionFieldList.add(field);
            }
            if (formField.getId() != null) {
                fieldIds.add(formField.getId());
                updateList.add(formField);
                continue;
            }
            // New fields get their id now, so attachment configs and options below can refer to
            // it.
            formField.setId(IdGenerator.generate());
            insertList.add(formField);
        }
        // When every field is new, fieldIds is empty and everything goes through the batch-insert
        // branch.
        List<FormField> oldFieldList = formFieldService.getFieldByIdsWithNoI18n(fieldIds, 5, employee);
        if (CollectionUtils.isEmpty(oldFieldList)) {
            // None of the given ids exist yet, so fields that came with an id are inserted with
            // that id.
            insertList.addAll(updateList);
            formFieldService.batchInsert(insertList, employee);
        } else {
            Map<Long, FormField> oldFieldMap = new HashMap<>();
            for (FormField formField : oldFieldList) {
                oldFieldMap.put(formField.getId(), formField);
            }
            // Fields whose id has no stored row move to the insert list. They are removed through
            // the iterator so they are not updated as well.
            for (Iterator<FormField> iterator = updateList.iterator(); iterator.hasNext(); ) {
                FormField formField = iterator.next();
                if (!oldFieldMap.containsKey(formField.getId())) {
                    insertList.add(formField);
                    iterator.remove();
                }
            }
            if (!insertList.isEmpty()) {
                formFieldService.batchInsert(insertList, employee);
            }
            if (!updateList.isEmpty()) {
                formFieldService.batchUpdate(updateList, employee);
            }
        }
        // 附件设置保存
        List<FormAttachmentConfig> formAttachmentConfigs = new ArrayList<>();
        for (FormTableField field : fieldList) {
            FormField formField = field.getFormField();
            if (!ComponentType.ImageComponent.name().equalsIgnoreCase(formField.getComponentKey()) && !(ComponentType.FileComponent.name().equalsIgnoreCase(formField.getComponentKey()) && StringUtils.isNotBlank(formField.getOtherProperties())) &&
                    !(ComponentType.AudioRecord.name().equalsIgnoreCase(formField.getComponentKey()) && StringUtils.isNotBlank(formField.getOtherProperties())) &&
                    !(ComponentType.VideoRecord.name().equalsIgnoreCase(formField.getComponentKey()) && StringUtils.isNotBlank(formField.getOtherProperties()))) {
                continue;
            }
            // Every attachment config gets the form id from param, even for fields in a subform.
            FormAttachmentConfig formAttachmentConfig = JSONObject.parseObject(formField.getOtherProperties(), FormAttachmentConfig.class);
            formAttachmentConfig.setFieldName(formField.getTitle());
            formAttachmentConfig.setFieldId(formField.getId());
            formAttachmentConfig.setFormId(formId);
            formAttachmentConfig.setConfigType(1);
            formAttachmentConfigs.add(formAttachmentConfig);
        }
        if (!formAttachmentConfigs.isEmpty()) {
            formAttachmentConfigService.saveAttachmentForms(new FormAttachmentParam.Builder().formId(formId).build(), formAttachmentConfigs, employee);
        }
        // 选项保存
        if (CollectionUtils.isNotEmpty(optionFieldList)) {
            // 批量保存
            List<FieldOption> allOptions = new ArrayList<>();
            for (FormTableField field : optionFieldList) {
                FormField formField = field.getFormField();
                List<FieldOption> options = field.getOptions();
                // All options of all fields go into one batch save at the end.
                allOptions.addAll(options);
                JSONArray jsonArray = new JSONArray();
                for (FieldOption option : options) {
                    option.setFormField(formField);
                    jsonArray.add(PhysicalTableDataUtils.optionToJson(option, true, false));
                }
                String otherProperties = formField.getOtherProperties();
                JSONObject jsonObject = JSONObject.parseObject(otherProperties);
                jsonObject.put("options", jsonArray);
                formField.setOtherProperties(jsonObject.toJSONString());
            }
            fieldOptionService.batchSaveFieldOptions(allOptions, customMap, employee);
        }
    }

    /**
     * 字段保存--新
     *
     * @param jsonObj ：jsonObject
     * @param user    ：用户对象
     */
    @Override
    @Transactional
    public FormTableField saveFormFieldNew(String jsonObj, SimpleEmployee user) {
        // The overload runs inside this method's transaction.
        return saveFormFieldNew(jsonObj, false, null, user);
    }

    /**
     * Saves one field from JSON, either adding it or editing it, and returns the stored
     * FormTableField. Early returns hand back the field without persisting it.
     */
    @Override
    @Transactional
    public FormTableField saveFormFieldNew(@NotNull String jsonObj, boolean isCopy, Map<String, Object> customMap,
            @NotNull SimpleEmployee user) {
        logger.info("saveFormFieldNew json = " + jsonObj);
        Long formId = null;
        try {
                if (customMap == null) {
                    customMap = new HashMap<>();
                }
                FormTableField field = new FormTableField();
                List<String> dataKeys = new ArrayList<>();
                List<String> columnNames = new ArrayList<>();
                List<FormFieldBindRelDto> bindRelList = new ArrayList<>();
                Map<String, List<FieldOptionDto>> optionMaps = new HashMap<>();
                FormFieldDto formFieldDto = JSONObject.parseObject(jsonObj, FormFieldDto.class);
                if (StringUtils.isEmpty(formFieldDto.getTitle())) {
                    // The title is required before any lookup is done.
                    throw new FormFieldException(SystemEnv.getHtmlLabelName(141598L, "字段标题不能为空"));
                }
                formId = formFieldDto.getFormId();
                Long fieldId = formFieldDto.getFieldId();
                field.setSystemField(formFieldDto.getSystemField());

                // 查询表单已有字段
                FieldManageParam param = new FieldManageParam();
                param.setFormId(formId);
                param.setNeedOrderProperties(false);
                param.setNeedSubForm(false);
                param.setNeedI18N(false);
                param.setNeedPanelField(true);
                param.setNeedFieldRelateProperties(true);
                // Sub form fields are not loaded, so fieldList and the duplicate checks below
                // cover only main form and panel fields.
                List<JSONObject> oldDatas = getFormFieldObjByParams(param, user);
                List<FormField> fieldList = new ArrayList<>();
                JSONObject tableField = null;
                if (CollectionUtils.isNotEmpty(oldDatas)) {
                    for (JSONObject oldData : oldDatas) {
                        Long fieldIdOld = oldData.getLong("fieldId");
                        String componentKey = oldData.getString("componentKey");
                        fieldList.add(new FormField(fieldIdOld, componentKey));
                        // tableField holds the stored copy of the field being edited. It stays
                        // null when a field is added, and the later steps branch on that.
                        if (fieldIdOld.equals(fieldId)) {
                            tableField = oldData;
                        }
                    }
                }
                FormContextUtil.setFormContentCustomParam(customMap, fieldList, formId);
                Map<String, Object> fieldPrefixMap = null;
                // Collectors.toMap throws IllegalStateException if two existing fields share an
                // id.
                Map<Long, FormField> fieldExistsListMap = fieldList.stream()
                        .collect(Collectors.toMap(IdEntity::getId, val -> val));
                // The column name prefix is computed only when adding a field, that is, when its
                // id is not among the existing fields. An edit gets an empty map at the next step.
                if (CollectionUtils.isEmpty(fieldList) || !fieldExistsListMap.containsKey(formFieldDto.getFieldId())) {
                    // 获取字段key生成的前缀
                    fieldPrefixMap = getColumnNamePrefix(formId, null, user);
                    fieldPrefixMap.put("oldFieldMap", fieldExistsListMap);
                }
                Map<String, Object> componentPropertyAndCategoryMap = formComponentPropertyService.getComponentPropertyAndCategory();
                if (fieldPrefixMap == null) {
                    fieldPrefixMap = new HashMap<>(16);
                }
                fieldPrefixMap.put("componentCategory", componentPropertyAndCategoryMap.get("categoryMap"));
                fieldPrefixMap.put("componentProperties", componentPropertyAndCategoryMap.get("propertiesMap"));

                // 收集字段关联属性信息
                ConcurrentHashMap<Long, Object> getObjConcurrentMap = new ConcurrentHashMap<>();

                FormFieldDto fieldDto = doSaveFormField(field, jsonObj, isCopy, dataKeys, columnNames, optionMaps, fieldPrefixMap, getObjConcurrentMap, user);
                Map<String, Object> getObjRelateDataMap = new HashMap<>();
                getObjRelateDataMap.put("relateFieldPropertiesMap", getObjConcurrentMap);
                fieldPrefixMap.putAll(getObjRelateDataMap);
                String module = null;
                if (customMap.containsKey("module") && customMap.get("module") != null
                        && !StringUtils.EMPTY.equalsIgnoreCase(customMap.get("module").toString().trim())) {
                    // valueOf accepts only exact ModuleSource constant names and throws
                    // IllegalArgumentException otherwise.
                    module = ModuleSource.valueOf(customMap.get("module").toString()).name();
                }
                FormField formField = field.getFormField();
                // For an edit, the stored systemField overrides whatever the submitted JSON said.
                if (tableField != null) {
                    field.setSystemField(tableField.getBooleanValue("systemField"));
                }

                SystemTypeConfig systemTypeConfig = formSysConfigService.getSystemTypeConfig(module, FormSystemConfigParam.Builder.builder()
                        .formId(formId)
                        .customParam(customMap)
                        .build(), user);
                // The system-type config can only turn systemField on, never off. It applies only
                // to a new field, meaning its id is empty or not among the existing fields, so an
                // edited field keeps the stored flag set above.
                if (systemTypeConfig != null && systemTypeConfig.getSysField() != null && systemTypeConfig.getSysField() && (ObjectUtil.isEmpty(formField.getId()) || fieldExistsListMap == null || !fieldExistsListMap.containsKey(formField.getId()))) {
                    field.setSystemField(systemTypeConfig.getSysField());
                }
                // xss处理
                jsonObj = cleanXssContent(jsonObj);

                // Reassigned because fillFormTableId returns the field that carries the table id.
                field = formTableFieldService.fillFormTableId(formId, fieldDto.getSubFormId(), field, user);

                // A DataTable is stored as a sub form, not as a field. It returns here, before the
                // type check, field validation, ESB message and log, but still saves the
                // relate-field config.
                if ((fieldDto.getComponentKey() != null) && fieldDto.getComponentKey().equals(ComponentType.DataTable)) {
                    // This cast holds only while doSaveFormField returns a SubFormDto for
                    // DataTable input.
                    SubFormDto subFormDto = (SubFormDto) fieldDto;
                    FormTable table = new FormTable();
                    packageFormTable(table, subFormDto, user, isCopy, fieldPrefixMap);
                    customMap.put("fieldPrefixMap", fieldPrefixMap);
                    SubForm subForm = saveSubForm(table, customMap, user);

                    if (StringUtils.isNotBlank(table.getTableName())) {
                        subFormDto.setTableName(table.getTableName());
                    }

                    if (StringUtils.isNotBlank(subForm.getDataKey())) {
                        subFormDto.setDataKey(subForm.getDataKey());
                    }
                    FormField formField1 = new FormField();
                    formField1.setId(subFormDto.getSubFormId());
                    formField1.setComponentKey(ComponentType.DataTable.name());
                    formField1.setOtherProperties(subFormDto.toJsonString());
                    field.setFormField(formField1);
                    if (fieldPrefixMap.containsKey("relateFieldPropertiesMap")) {
                        @SuppressWarnings("unchecked")
                        Map<Long, JSONObject> relateFieldPropertiesMap = (Map<Long, JSONObject>) fieldPrefixMap.get("relateFieldPropertiesMap");
                        formDataRelateConfigService.batchSaveFieldConfig(formId, relateFieldPropertiesMap, user);
                    }
                    return field;
                }
                // 字段类型为空时报错
                if (formField == null || (formField.getComponentKey() == null && fieldDto.getType() == null)) {
                    List<Map<String, Object>> error = new ArrayList<>();
                    error.add(new HashMap<String, Object>() {
                        private static final long serialVersionUID = -6927237567310343695L;

                        {
                            put((formField != null && formField.getSubForm() != null && formField.getSubForm().getId() != null)
                                    ? ((FormField) formField).getSubForm().getId().toString()
                                    : Objects.requireNonNull(formField).getForm().getId().toString(), formField.getId().toString());
                        }
                    });
                    throw new FormFieldException(SystemEnv.getHtmlLabelName(250880L, "字段类型不能为空。"), error);
                }

                FormBaseSettingDto baseSetting = formBaseSettingCoreService.getBaseSettingSimple(formId, module, FormUser.createFormUser(user), null);
                FormFieldCheckParam formFieldCheckParam = new FormFieldCheckParam();
                formFieldCheckParam.setNewDataList(FormUtils.newArrayList(field));
                formFieldCheckParam.setOldDataObjList(oldDatas);
                formFieldCheckParam.setFormId(formId);
                formFieldCheckParam.setNeedCheckTableIndex(true);
                Map<String, Object> checkExtendParams = new HashMap<>(1);
                checkExtendParams.put("isSingleEdit", true);
                formFieldCheckParam.setExtendParams(checkExtendParams);

                // Without a base setting, no baseSetting is passed to the check and the context
                // keeps its previous DataKeyMaxLen.
                if(baseSetting != null){
                    checkExtendParams.put("baseSetting", FormBaseSettingDto.toBaseSetting(baseSetting));
                    // 填充数据字段长度
                    FormContextParam formContextParam = FormContext.get(formId);
                    if (formContextParam.getFormBaseSettingDto() == null) {
                        formContextParam.setFormBaseSettingDto(new FormBaseSettingDto());
                    }
                    formContextParam.getFormBaseSettingDto().setDataKeyMaxLen(baseSetting.getDataKeyMaxLen());
                }

                // 校验字段
                Map<String, Object> map = formFieldCheckService.checkFormFields(formFieldCheckParam, user);
                // CHECK_ZERO means nothing changed. The method returns before any write, but the
                // finally block still clears the cache.
                if (map.get("code").toString().equalsIgnoreCase(FormFieldCheckErrorCodeEnum.CHECK_ZERO.name())) {
                    // 无需处理时直接返回，不进行任何数据操作
                    return field;
                }

                if (map.containsKey("result") && !((List<Map<String, Object>>) map.get("result")).isEmpty()) {
                    changeErrorMsgToReturn(map, 0);
                }
                // Later steps read changeTypeList, batchDeleteFormField, sendToEsbFieldChangeList
                // and needCleanCache from customMap, so the check result is merged in before those
                // steps.
                if (map.containsKey("customMap")) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> customDataMap = (Map<String, Object>) map.get("customMap");
                    if (customDataMap != null) {
                        customMap.putAll(customDataMap);
                    }
                }
                // With no filtered field ids there is nothing to persist, so the field is returned
                // unsaved.
                if (!map.containsKey("filterFieldIdMap") || ((Map<String, Object>) map.get("filterFieldIdMap")).isEmpty()) {
                    return field;
                }
                if (map.containsKey("formFieldBindRelList")) {
                    bindRelList.addAll((List<FormFieldBindRelDto>) map.get("formFieldBindRelList"));
                }

                if (formField.getDataTemplateId() != null && formField.getOtherProperties().contains("templateId")) {
                    addDataSourceRel(formId, formField, formField.getDataTemplateId(), false, user);
                }

                checkParentIsCurrentGrandSon(formField, field.getOptions(), customMap, user);

                // The order value must be a Double; any other number type fails the cast.
                if (customMap.containsKey("order")) {
                    field.getFormField().setShowOrder((Double) customMap.getOrDefault("order", 0.0D));
                    fieldDto.setShowOrder(((Double) customMap.getOrDefault("order", 0.0D)));
                }

                // dataKeys and columnNames were filled by doSaveFormField. They are passed on only
                // for complex components.
                if (fieldDto.getComponentKey() != null && ComponentConfig.isComPlexComponent(fieldDto.getComponentKey().toString())) {
                    customMap.put("dataKeys", dataKeys);
                    customMap.put("columnNames", columnNames);
                }
                if (customMap.containsKey("module") && customMap.get("module") != null
                        && !StringUtils.EMPTY.equalsIgnoreCase(customMap.get("module").toString().trim())) {
                    field.getFormField().setSourceModule(ModuleSource.valueOf(customMap.get("module").toString()));
                }
                // 组装发送给ESB的字段变更消息
                Map<String, Object> sendToEsbMsg = new HashMap<>();
                Class<?> componentClass = fieldDto.getComponentKey() != null ? ComponentConfig.getComponentClass(fieldDto.getComponentKey().toString()) : null;
                sendToEsbMsg.put("module", module);
                // Panel components are saved through savePanelField and return early, with no log
                // entry. A fieldTypeChange ESB message is sent only when an existing field was
                // edited.
                if ((fieldDto.getComponentKey() != null) && componentClass != null && Panel.class.isAssignableFrom(componentClass)) {
                    fieldDto.setSystemField(field.getSystemField());
                    savePanelField(formField, fieldDto, user);
                    Map<Long, String> changeTypeMap = new HashMap<>();
                    changeTypeMap.put(formField.getId(), ComponentConfig.getComponentType(formField.getComponentKey()));
                    layoutComponentService.batchChangeComponentType(changeTypeMap, user);
                    if (tableField != null) {
                        List<FieldChangeDto> fieldIdList = (List<FieldChangeDto>) sendToEsbMsg.getOrDefault("fieldChangeList", new ArrayList<>());
                        fieldIdList.add(new FieldChangeDto(formFieldDto.getFieldId(), formFieldDto.getTitle(), "fieldTypeChange"));
                        sendToEsbMsg.put("fieldChangeList", fieldIdList);
                        sendToEsbMsg.put("formId", formId);
                        sendFieldChangeMsgToEsb(sendToEsbMsg, user);
                    }
                    return field;
                }
                // 国家地区组件校验
                if (ComponentType.SourceCountry.name().equalsIgnoreCase(formField.getComponentKey())) {
                    checkSourceCountryUnion(formId, formField, user);
                }

                customMap.put("checkDataKey", true);
                // 判断是否是物理表，再判断是否超过字段限制
                boolean isPhysicalTable = formTableDynamicService.isPhysicalTable(formId, user);
                // The row and page length limits are checked only when a type change is requested
                // for an existing field on a physical table. Exceeding either limit aborts before
                // anything is written.
                if ((customMap.containsKey("changeTypeList") && (tableField != null) && isPhysicalTable)
                        && (checkRowLen(formId, new ArrayList<>(Collections.singletonList(tableField)), new ArrayList<>(Collections.singletonList(field)), user) || checkPageLen(formId, new ArrayList<>(Collections.singletonList(tableField)), new ArrayList<>(Collections.singletonList(field)), user))) {
                    throw new FormFieldException(SystemEnv.getHtmlLabelName(262002L, "表单字段已超限制，不能继续新增字段。"));
                }

                // The batch delete and the component type changes must run before saveFormField so
                // that the save sees the new layout.
                if (customMap.containsKey("batchDeleteFormField")) {
                    batchDeleteFormField((List<Long>) customMap.get("batchDeleteFormField"), 5, user);
                    field.setTempType(5);
                }
                if (customMap.containsKey("changeTypeList")) {
                    layoutComponentService.batchChangeComponentType((Map<Long, String>) customMap.get("changeTypeList"), user);
                }
                // 保存字段
                field = saveFormField(field, customMap, user);
                if (fieldPrefixMap.containsKey("relateFieldPropertiesMap")) {
                    @SuppressWarnings("unchecked")
                    Map<Long, JSONObject> relateFieldPropertiesMap = (Map<Long, JSONObject>) fieldPrefixMap.get("relateFieldPropertiesMap");
                    formDataRelateConfigService.batchSaveFieldConfig(formId, relateFieldPropertiesMap, user);
                }
                // An explicit change list from customMap replaces the default. Without one, only a
                // new field produces an add entry, and an edit sends a message with no field
                // change in it.
                if (customMap.containsKey("sendToEsbFieldChangeList")) {
                    List<FieldChangeDto> fieldIds = (List<FieldChangeDto>) sendToEsbMsg.getOrDefault("fieldChangeList", new ArrayList<>());
                    fieldIds.addAll((List<FieldChangeDto>) customMap.get("sendToEsbFieldChangeList"));
                    sendToEsbMsg.put("fieldChangeList", fieldIds);
                } else {
                    if (tableField == null) {
                        List<FieldChangeDto> fieldIds = (List<FieldChangeDto>) sendToEsbMsg.getOrDefault("fieldChangeList", new ArrayList<>());
                        fieldIds.add(new FieldChangeDto(fieldId, formFieldDto.getTitle(), "add"));
                        sendToEsbMsg.put("fieldChangeList", fieldIds);
                    }
                }

                setDocIdRef(tableField, field, module, user);
                String comeFrom = SystemEnv.getHtmlLabelName(94584L, "字段管理");
                if (customMap.containsKey("isDesigner")) {
                    comeFrom = SystemEnv.getHtmlLabelName(199613L, "设计器");
                }
                // 批量清理表单数据冗余
                batchCleanFormDataRedundancy(customMap, user);

                if (tableField != null) {
                    if (StringUtils.isNotBlank(tableField.getString("columnName"))) {
                        // For an edit whose stored field already had a column name, the logged
                        // column name is the new data key.
                        fieldDto.setColumnName(fieldDto.getDataKey());
                    }
                    getLogDetails(tableField, user, "update", "fieldmanage", "更新", "form", "saveFormFieldNew", fieldDto, comeFrom, jsonObj, optionMaps);
                } else {
                    getLogDetails(JSONObject.parseObject(jsonObj), user, "add", "fieldmanage", "新增", "form", "saveFormFieldNew", fieldDto, comeFrom, jsonObj, optionMaps);
                }
                sendToEsbMsg.put("formId", formId);
                sendFieldChangeMsgToEsb(sendToEsbMsg, user);
                sendFieldBindMsgToEb(bindRelList);
                return field;
        } finally {
            // Runs on every exit, including early returns and exceptions. The cache is cleared
            // unless the caller put needCleanCache with a false value. If parsing fails before
            // formId is read, formId stays null and nothing is cleared.
            if (formId != null && customMap != null && (!customMap.containsKey("needCleanCache") || (Boolean) customMap.getOrDefault("needCleanCache", false))) {
                formService.deleteFormCache(formId, user);
            }
        }
    }

    /**
     * 从 JSON 字符串中查找组件key（Option 除外）
     *
     * @return 找到的组件key，未找到时为 null
     */
    private String getComponentKey(String jsonStr) {
        // Returns the first constant, in declaration order, whose name appears as a componentKey
        // or type value anywhere in the string, nested objects included. The match needs the exact
        // compact form with no space after the colon.
        ComponentType[] values = ComponentType.values();
        for (ComponentType value : values) {
            if (!value.equals(ComponentType.Option) && (jsonStr.contains("\"componentKey\":\"" + value.name() + "\"") || jsonStr.contains("\"type\":\"" + value.name() + "\""))) {
                return value.name();
            }
        }
        return null;
    }

    /**
     * 保存表单字段
     *
     * @param field                字段
     * @param jsonObj              前端信息json字符串
     * @param isCopy               是否是拷贝
     * @param dataKeys             收集的dataKey
     * @param columnNames          收集的列名
     * @param optionMaps           字段id与其选项
     * @param params               保存参数
     * @param getObjConcurrentMap  字段id与关联字段属性
     * @param user                 操作人
     * @return 字段
     */
    protected FormFieldDto doSaveFormField(FormTableField field, String jsonObj, boolean isCopy, List<String> dataKeys, List<String> columnNames, Map<String, List<FieldOptionDto>> optionMaps, Map<String, Object> params, ConcurrentHashMap<Long, Object> getObjConcurrentMap, SimpleEmployee user) {
        // Each call fills the field passed in and appends to dataKeys, columnNames, optionMaps and
        // getObjConcurrentMap. Branches are tried in order and the first class that fieldDtoClass
        // is assignable to wins. A DTO type extending two of the listed classes is handled by the
        // earlier one, so more specific types must stay above their parents.
        try {
            Map<String, List<String>> propertiesMap = new HashMap<>(16);
            Map<String, String> categoryMap = new HashMap<>(16);
            // These casts are unchecked. When a key is absent the map stays empty, so the fallback
            // branch finds no registered type and no category.
            if (params.get("componentProperties") != null) {
                propertiesMap = (Map)params.get("componentProperties");
            }
            if (params.get("componentCategory") != null) {
                categoryMap = (Map)params.get("componentCategory");
            }
            String componentKey = getComponentKey(jsonObj);
            // -- 1.转换JSON
            Class<? extends FormFieldDto> fieldDtoClass = FormFieldDto.class;
            // Without a registered component class the JSON is parsed as the base FormFieldDto. A
            // key that is not a ComponentType name makes valueOf throw, and that is reported as a
            // save failure.
            if (componentKey != null && ComponentConfig.getComponentClass(componentKey) != null) {
                fieldDtoClass = ComponentConfig.getFieldDtoClass(ComponentType.valueOf(componentKey));
            }
            // 去掉最大星星数的默认值
            if (jsonObj.contains("\"maxstar\":")) {
                jsonObj = jsonObj.replace("\"maxstar\":\"5\"", "");
                jsonObj = jsonObj.replace("\"maxstar\":\"10\"", "");
            }
            FormFieldDto formFieldDto = JSONObject.parseObject(jsonObj, fieldDtoClass);
            // The componentKey inside the parsed DTO overrides the one read from the raw JSON. If
            // the two differ (ignoring case), the DTO class is resolved again and the JSON parsed
            // again, and every later step works on that second object. Unlike the first lookup,
            // this one does not check that a component class is registered.
            if (formFieldDto.getComponentKey() != null && !formFieldDto.getComponentKey().name().equalsIgnoreCase(componentKey)) {
                componentKey = formFieldDto.getComponentKey().name();
                fieldDtoClass = ComponentConfig.getFieldDtoClass(ComponentType.valueOf(componentKey));
                formFieldDto = JSONObject.parseObject(jsonObj, fieldDtoClass);
            }
            // This is copied before branching so every branch gets it, including SubForm, which
            // replaces the FormField.
            field.setSystemField(formFieldDto.getSystemField());
            // -- 1.1备份关联字段属性信息
            Long fieldId = formFieldDto.getFieldId();
            RelateField ffRelateField = formFieldDto.getFfRelateField();
            Express ffExpress = formFieldDto.getFfExpress();
            // This object is stored in getObjConcurrentMap by reference before the type branches
            // run. The Monitor and SubForm branches add to it later, and those additions show
            // through the map. When fieldId is null nothing is stored, so those later additions
            // reach no caller.
            JSONObject relateFieldPropertiesObj = new JSONObject();
            relateFieldPropertiesObj.put("ffRelateField", ffRelateField);
            relateFieldPropertiesObj.put("ffExpress", ffExpress);
            relateFieldPropertiesObj.put("fieldId", fieldId);
            if (fieldId != null) {
                getObjConcurrentMap.put(fieldId, relateFieldPropertiesObj);
            }
            if (NumberDto.class.isAssignableFrom(fieldDtoClass)) {
                NumberDto numberFieldDto = (NumberDto) formFieldDto;
                cleanXss(numberFieldDto, fieldDtoClass);
                // -- 2.将FormFieldDto信息保存到表单字段中
                packageFormTableField(field, numberFieldDto, user, isCopy, params, jsonObj);
                // -- 2.1保存小数位数
                String pointSize = numberFieldDto.getPointSize();
                field.setDynamic(pointSize);
                return numberFieldDto;
            } else if (MoneyDto.class.isAssignableFrom(fieldDtoClass)) {
                MoneyDto moneyFieldDto = (MoneyDto) formFieldDto;
                cleanXss(moneyFieldDto, fieldDtoClass);
                // -- 2.将FormFieldDto信息保存到表单字段中
                packageFormTableField(field, moneyFieldDto, user, isCopy, params, jsonObj);
                // -- 2.1保存小数位数
                String pointSize = moneyFieldDto.getPointSize();
                field.setDynamic(pointSize);
                return moneyFieldDto;
            } else if (MonitorFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                MonitorFieldDto monitorFieldDto = (MonitorFieldDto) formFieldDto;
                cleanXss(monitorFieldDto, fieldDtoClass);
                // -- 2.将FormFieldDto信息保存到表单字段中
                packageFormTableField(field, monitorFieldDto, user, isCopy, params, jsonObj);
                // -- 2.1保存小数位数
                String pointSize = monitorFieldDto.getPointSize();
                field.setDynamic(pointSize);
                // -- 2.3添加来源字段
                relateFieldPropertiesObj.put("ffMonitorFields", monitorFieldDto.getFfMonitorFields());
                relateFieldPropertiesObj.put("ffMonitorType", monitorFieldDto.getFfMonitorType());
                relateFieldPropertiesObj.put("ffDateType", monitorFieldDto.getFfDateType());
                relateFieldPropertiesObj.put("ffFormat", monitorFieldDto.getFfFormat());
                return monitorFieldDto;
            } else if (SelectFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                SelectFieldDto selectFieldDto = (SelectFieldDto) formFieldDto;
                cleanXss(selectFieldDto, fieldDtoClass);
                // -- 2.将FormFieldDto信息保存到表单字段中
                packageFormTableField(field, selectFieldDto, user, isCopy, params, jsonObj);
                // -- 2.1得到选项信息
                String templateId = selectFieldDto.getTemplateId();
                // A non-numeric templateId makes parseLong throw. A blank one leaves any existing
                // dataTemplateId unchanged.
                if (!StringUtils.isBlank(templateId)) {
                    field.getFormField().setDataTemplateId(Long.parseLong(templateId));
                }
                List<FieldOptionDto> options = selectFieldDto.getOptions();
                if (CollectionUtils.isNotEmpty(options)) {
                    List<FieldOption> fieldOptions = new ArrayList<>();
                    // j counts options tied to a directory. Those are division-branch options with
                    // a non-empty subCompanyCatalogues list, or non-branch options with a
                    // catalogue.
                    int j = 0;
                    for (FieldOptionDto fieldOptionDto : options) {
                        checkOptionDefOptionAndArchive(fieldOptionDto, selectFieldDto.getTitle());
                        // On copy, options are pointed at the id of the target field's FormField,
                        // so that id must already be set on field.
                        if (isCopy) {
                            fieldOptionDto.setFieldId(field.getFormField().getId());
                        }
                        // -- 2.3处理valueKey
                        fieldOptionDto.setValueKey(fieldOptionDto.getValueKey());
                        // -- 封装FieldOption实体类
                        fieldOptions.add(packageFieldOption(fieldOptionDto, selectFieldDto.getTitle(), selectFieldDto.getComponentKey().toString(), user, isCopy));
                        if (fieldOptionDto.getDivisionBranch() && CollectionUtils.isNotEmpty(fieldOptionDto.getSubCompanyCatalogues())) {
                            j++;
                        } else if (!fieldOptionDto.getDivisionBranch() && fieldOptionDto.getCatalogue() != null) {
                            j++;
                        }
                    }
                    if (j > 0) {
                        JSONObject jsonObject = JSONObject.parseObject(field.getFormField().getOtherProperties());
                        jsonObject.put("settingRelationDir", true);
                        field.getFormField().setOtherProperties(jsonObject.toJSONString());
                    } else if (field.getFormField().getOtherProperties().contains("settingRelationDir")) {
                        JSONObject jsonObject = JSONObject.parseObject(field.getFormField().getOtherProperties());
                        jsonObject.remove("settingRelationDir");
                        field.getFormField().setOtherProperties(jsonObject.toJSONString());
                    }
                    // -- 封装该字段的所有FieldOption实体类
                    field.setOptions(fieldOptions);
                    // The options list is read before setOptions(null) below, so optionMaps keeps
                    // the real options. Swapping these two lines would store null. A null field id
                    // throws here and is reported as a save failure.
                    optionMaps.put(selectFieldDto.getFieldId().toString(), selectFieldDto.getOptions());
                    // -- 3.将FormFieldDto信息的OtherProperties保存到表单字段中
                    selectFieldDto.setOptions(null);
                    field.getFormField().setOtherProperties(selectFieldDto.toJsonString());
                } else {
                    JSONObject jsonObject = JSONObject.parseObject(field.getFormField().getOtherProperties());
                    if (!StringUtils.isBlank(templateId)) {
                        jsonObject.put("hasTemplate", true);
                    } else {
                        jsonObject.remove("hasTemplate");
                    }
                    field.getFormField().setOtherProperties(jsonObject.toJSONString());
                }
                return selectFieldDto;
            } else if (MultiTypeFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                MultiTypeFieldDto selectFieldDto = (MultiTypeFieldDto) formFieldDto;
                cleanXss(selectFieldDto, fieldDtoClass);
                // -- 2.将FormFieldDto信息保存到表单字段中
                packageFormTableField(field, selectFieldDto, user, isCopy, params, jsonObj);
                // -- 2.1得到选项信息
                List<FieldOptionDto> options = selectFieldDto.getOptions();
                if (CollectionUtils.isNotEmpty(options)) {
                    List<FieldOption> fieldOptions = new ArrayList<>();
                    int j = 0;
                    for (FieldOptionDto fieldOptionDto : options) {
                        checkOptionDefOptionAndArchive(fieldOptionDto, selectFieldDto.getTitle());
                        if (isCopy) {
                            fieldOptionDto.setFieldId(field.getFormField().getId());
                        }
                        // -- 2.3处理valueKey
                        fieldOptionDto.setValueKey(fieldOptionDto.getValueKey());
                        // -- 补全extra中的type与componentKey
                        JSONObject extra = fieldOptionDto.getExtra();
                        // Extra is completed in one direction at a time. If it has only type,
                        // componentKey is derived from it; if it has only componentKey, type is
                        // derived. When both or neither are present, extra is left as it is.
                        if (extra != null && extra.containsKey("type") && !extra.containsKey("componentKey")) {
                            extra.put("componentKey", ComponentConfig.getComponentKey(extra.getString("type"))); }
                        else if (extra != null && !extra.containsKey("type") && extra.containsKey("componentKey")) {
                            extra.put("type",ComponentConfig.getComponentType(extra.getString("componentKey")));
                        }
                        // -- 封装FieldOption实体类
                        fieldOptions.add(packageFieldOption(fieldOptionDto, selectFieldDto.getTitle(), selectFieldDto.getComponentKey().toString(), user, isCopy));
                        if (fieldOptionDto.getDivisionBranch() && CollectionUtils.isNotEmpty(fieldOptionDto.getSubCompanyCatalogues())) {
                            j++;
                        } else if (!fieldOptionDto.getDivisionBranch() && fieldOptionDto.getCatalogue() != null) {
                            j++;
                        }
                    }
                    if (j > 0) {
                        JSONObject jsonObject = JSONObject.parseObject(field.getFormField().getOtherProperties());
                        jsonObject.put("settingRelationDir", true);
                        field.getFormField().setOtherProperties(jsonObject.toJSONString());
                    } else if (field.getFormField().getOtherProperties().contains("settingRelationDir")) {
                        JSONObject jsonObject = JSONObject.parseObject(field.getFormField().getOtherProperties());
                        jsonObject.remove("settingRelationDir");
                        field.getFormField().setOtherProperties(jsonObject.toJSONString());
                    }
                    // -- 封装该字段的所有FieldOption实体类
                    field.setOptions(fieldOptions);
                    optionMaps.put(selectFieldDto.getFieldId().toString(), selectFieldDto.getOptions());
                    // -- 3.将FormFieldDto信息的OtherProperties保存到表单字段中
                    selectFieldDto.setOptions(null);
                    field.getFormField().setOtherProperties(selectFieldDto.toJsonString());
                }
                return selectFieldDto;
            } else if (CheckBoxFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                CheckBoxFieldDto selectFieldDto = (CheckBoxFieldDto) formFieldDto;
                cleanXss(selectFieldDto, fieldDtoClass);
                // -- 2.将FormFieldDto信息保存到表单字段中
                packageFormTableField(field, selectFieldDto, user, isCopy, params, jsonObj);
                // -- 2.1得到选项信息
                String templateId = selectFieldDto.getTemplateId();
                if (!StringUtils.isBlank(templateId)) {
                    field.getFormField().setDataTemplateId(Long.parseLong(templateId));
                }
                List<FieldOptionDto> options = selectFieldDto.getOptions();
                if (CollectionUtils.isNotEmpty(options)) {
                    List<FieldOption> fieldOptions = new ArrayList<>();
                    // Unlike Select and MultiType, CheckBox options are not counted toward
                    // settingRelationDir.
                    for (FieldOptionDto fieldOptionDto : options) {
                        checkOptionDefOptionAndArchive(fieldOptionDto, selectFieldDto.getTitle());
                        if (isCopy) {
                            fieldOptionDto.setFieldId(field.getFormField().getId());
                        }
                        // -- 2.3处理valueKey
                        fieldOptionDto.setValueKey(fieldOptionDto.getValueKey());
                        // -- 封装FieldOption实体类
                        fieldOptions.add(packageFieldOption(fieldOptionDto, selectFieldDto.getTitle(), selectFieldDto.getComponentKey().toString(), user, isCopy));
                    }
                    // -- 封装该字段的所有FieldOption实体类
                    field.setOptions(fieldOptions);
                    optionMaps.put(selectFieldDto.getFieldId().toString(), selectFieldDto.getOptions());
                    // -- 3.将FormFieldDto信息的OtherProperties保存到表单字段中
                    selectFieldDto.setOptions(null);
                    field.getFormField().setOtherProperties(selectFieldDto.toJsonString());
                } else {
                    JSONObject jsonObject = JSONObject.parseObject(field.getFormField().getOtherProperties());
                    if (!StringUtils.isBlank(templateId)) {
                        jsonObject.put("hasTemplate", true);
                    } else {
                        jsonObject.remove("hasTemplate");
                    }
                    field.getFormField().setOtherProperties(jsonObject.toJSONString());
                }
                return selectFieldDto;
            } else if (SelectMultipleFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                SelectMultipleFieldDto selectFieldDto = (SelectMultipleFieldDto) formFieldDto;
                cleanXss(selectFieldDto, fieldDtoClass);
                // -- 2.将FormFieldDto信息保存到表单字段中
                packageFormTableField(field, selectFieldDto, user, isCopy, params, jsonObj);
                // -- 2.1得到选项信息
                String templateId = selectFieldDto.getTemplateId();
                if (!StringUtils.isBlank(templateId)) {
                    field.getFormField().setDataTemplateId(Long.parseLong(templateId));
                }
                List<FieldOptionDto> options = selectFieldDto.getOptions();
                if (CollectionUtils.isNotEmpty(options)) {
                    List<FieldOption> fieldOptions = new ArrayList<>();
                    for (FieldOptionDto fieldOptionDto : options) {
                        checkOptionDefOptionAndArchive(fieldOptionDto, selectFieldDto.getTitle());
                        if (isCopy) {
                            fieldOptionDto.setFieldId(field.getFormField().getId());
                        }
                        // -- 2.3处理valueKey
                        fieldOptionDto.setValueKey(fieldOptionDto.getValueKey());
                        // -- 封装FieldOption实体类
                        fieldOptions.add(packageFieldOption(fieldOptionDto, selectFieldDto.getTitle(), selectFieldDto.getComponentKey().toString(), user, isCopy));
                    }
                    // -- 封装该字段的所有FieldOption实体类
                    field.setOptions(fieldOptions);
                    optionMaps.put(selectFieldDto.getFieldId().toString(), selectFieldDto.getOptions());
                    // -- 3.将FormFieldDto信息的OtherProperties保存到表单字段中
                    selectFieldDto.setOptions(null);
                    field.getFormField().setOtherProperties(selectFieldDto.toJsonString());
                } else {
                    JSONObject jsonObject = JSONObject.parseObject(field.getFormField().getOtherProperties());
                    if (!StringUtils.isBlank(templateId)) {
                        jsonObject.put("hasTemplate", true);
                    } else {
                        jsonObject.remove("hasTemplate");
                    }
                    field.getFormField().setOtherProperties(jsonObject.toJSONString());
                }
                return selectFieldDto;
            } else if (SwitchFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                SwitchFieldDto selectFieldDto = (SwitchFieldDto) formFieldDto;
                cleanXss(selectFieldDto, fieldDtoClass);
                // -- 2.将FormFieldDto信息保存到表单字段中
                packageFormTableField(field, selectFieldDto, user, isCopy, params, jsonObj);
                // -- 2.1得到选项信息
                List<FieldOptionDto> options = selectFieldDto.getOptions();
                if (CollectionUtils.isNotEmpty(options)) {
                    List<FieldOption> fieldOptions = new ArrayList<>();
                    // Switch options skip checkOptionDefOptionAndArchive, and Switch has no
                    // template handling. With no options, otherProperties is left unchanged.
                    for (FieldOptionDto fieldOptionDto : options) {
                        if (isCopy) {
                            fieldOptionDto.setFieldId(field.getFormField().getId());
                        }
                        // -- 2.3处理valueKey
                        fieldOptionDto.setValueKey(fieldOptionDto.getValueKey());
                        // -- 封装FieldOption实体类
                        fieldOptions.add(packageFieldOption(fieldOptionDto, selectFieldDto.getTitle(), selectFieldDto.getComponentKey().toString(), user, isCopy));
                    }
                    // -- 封装该字段的所有FieldOption实体类
                    field.setOptions(fieldOptions);
                    optionMaps.put(selectFieldDto.getFieldId().toString(), selectFieldDto.getOptions());
                    // -- 3.将FormFieldDto信息的OtherProperties保存到表单字段中
                    selectFieldDto.setOptions(null);
                    field.getFormField().setOtherProperties(selectFieldDto.toJsonString());
                }
                return selectFieldDto;
            } else if (DateIntervalFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                DateIntervalFieldDto dateIntervalFieldDto = (DateIntervalFieldDto) formFieldDto;
                cleanXss(dateIntervalFieldDto, fieldDtoClass);
                // -- 2.将FormFieldDto信息保存到表单字段中
                packageFormTableField(field, dateIntervalFieldDto, user, isCopy, params, jsonObj);
                field.setDynamic(dateIntervalFieldDto.getEnd().getFormat());
                // A missing start or end data key defaults to the parent's key plus a suffix, and
                // the column name gets the same suffix. For example, dataKey "f1" and columnName
                // "c1" give start "f1_0"/"c1_0" and end "f1_1"/"c1_1". Keys already present are
                // kept.
                if (dateIntervalFieldDto.getStart() != null && StringUtils.isBlank(dateIntervalFieldDto.getStart().getDataKey())) {
                    dateIntervalFieldDto.getStart().setDataKey(dateIntervalFieldDto.getDataKey() + "_" + 0);
                    dateIntervalFieldDto.getStart().setColumnName(dateIntervalFieldDto.getColumnName() + "_" + 0);
                }
                if (dateIntervalFieldDto.getEnd() != null && StringUtils.isBlank(dateIntervalFieldDto.getEnd().getDataKey())) {
                    dateIntervalFieldDto.getEnd().setDataKey(dateIntervalFieldDto.getDataKey() + "_" + 1);
                    dateIntervalFieldDto.getEnd().setColumnName(dateIntervalFieldDto.getColumnName() + "_" + 1);
                }
                // The sub-parts take the parent's subFormId. Three data keys are collected per
                // interval field, and three column names only when the parent has a column name.
                dateIntervalFieldDto.getStart().setSubFormId(dateIntervalFieldDto.getSubFormId());
                dateIntervalFieldDto.getEnd().setSubFormId(dateIntervalFieldDto.getSubFormId());
                dataKeys.add(dateIntervalFieldDto.getDataKey());
                dataKeys.add(dateIntervalFieldDto.getStart().getDataKey());
                dataKeys.add(dateIntervalFieldDto.getEnd().getDataKey());
                // -- 收集列名
                if (dateIntervalFieldDto.getColumnName() != null) {
                    columnNames.add(dateIntervalFieldDto.getColumnName());
                    columnNames.add(dateIntervalFieldDto.getStart().getColumnName());
                    columnNames.add(dateIntervalFieldDto.getEnd().getColumnName());
                }
                return dateIntervalFieldDto;
            } else if (ReserveFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                ReserveFieldDto dateIntervalFieldDto = (ReserveFieldDto) formFieldDto;
                cleanXss(dateIntervalFieldDto, fieldDtoClass);
                // -- 2.将FormFieldDto信息保存到表单字段中
                packageFormTableField(field, dateIntervalFieldDto, user, isCopy, params, jsonObj);
                field.setDynamic(dateIntervalFieldDto.getEndTime().getFormat());
                // Reserve has three sub-parts with suffixes _0, _1 and _2. Column names are
                // derived only when the parent has a column name.
                if (dateIntervalFieldDto.getBeginTime() != null && StringUtils.isBlank(dateIntervalFieldDto.getBeginTime().getDataKey())) {
                    dateIntervalFieldDto.getBeginTime().setDataKey(dateIntervalFieldDto.getDataKey() + "_" + 0);
                    if (dateIntervalFieldDto.getColumnName() != null) {
                        dateIntervalFieldDto.getBeginTime().setColumnName(dateIntervalFieldDto.getColumnName() + "_" + 0);
                    }
                }
                if (dateIntervalFieldDto.getEndTime() != null && StringUtils.isBlank(dateIntervalFieldDto.getEndTime().getDataKey())) {
                    dateIntervalFieldDto.getEndTime().setDataKey(dateIntervalFieldDto.getDataKey() + "_" + 1);
                    if (dateIntervalFieldDto.getColumnName() != null) {
                        dateIntervalFieldDto.getEndTime().setColumnName(dateIntervalFieldDto.getColumnName() + "_" + 1);
                    }
                }
                if (dateIntervalFieldDto.getReserveRoom() != null && StringUtils.isBlank(dateIntervalFieldDto.getReserveRoom().getDataKey())) {
                    dateIntervalFieldDto.getReserveRoom().setDataKey(dateIntervalFieldDto.getDataKey() + "_" + 2);
                    if (dateIntervalFieldDto.getColumnName() != null) {
                        dateIntervalFieldDto.getReserveRoom().setColumnName(dateIntervalFieldDto.getColumnName() + "_" + 2);
                    }
                }
                // Four data keys are collected per reserve field, parent first, then begin, end
                // and room.
                dataKeys.add(dateIntervalFieldDto.getDataKey());
                dataKeys.add(dateIntervalFieldDto.getBeginTime().getDataKey());
                dataKeys.add(dateIntervalFieldDto.getEndTime().getDataKey());
                dataKeys.add(dateIntervalFieldDto.getReserveRoom().getDataKey());
                // -- 收集列名
                if (dateIntervalFieldDto.getColumnName() != null) {
                    columnNames.add(dateIntervalFieldDto.getColumnName());
                    columnNames.add(dateIntervalFieldDto.getBeginTime().getColumnName());
                    columnNames.add(dateIntervalFieldDto.getEndTime().getColumnName());
                    columnNames.add(dateIntervalFieldDto.getReserveRoom().getColumnName());
                }
                return dateIntervalFieldDto;
            } else if (DateFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                // Date and Time parse jsonObj again into a new instance instead of casting
                // formFieldDto. The object returned is this new instance.
                DateFieldDto dateFieldDto = (DateFieldDto) JSONObject.parseObject(jsonObj, fieldDtoClass);
                cleanXss(dateFieldDto, fieldDtoClass);
                // -- 2.将FormFieldDto信息保存到表单字段中
                packageFormTableField(field, dateFieldDto, user, isCopy, params, jsonObj);
                field.setDynamic(dateFieldDto.getFormat());
                return dateFieldDto;
            } else if (TimeFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                TimeFieldDto timeFieldDto = (TimeFieldDto) JSONObject.parseObject(jsonObj, fieldDtoClass);
                cleanXss(timeFieldDto, fieldDtoClass);
                // -- 2.将FormFieldDto信息保存到表单字段中
                packageFormTableField(field, timeFieldDto, user, isCopy, params, jsonObj);
                field.setDynamic(timeFieldDto.getFormat());
                return timeFieldDto;
            } else if (ComboSelectFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                ComboSelectFieldDto comboSelectFieldDto = (ComboSelectFieldDto) formFieldDto;
                cleanXss(comboSelectFieldDto, fieldDtoClass);
                // -- 2.将FormFieldDto信息保存到表单字段中
                packageFormTableField(field, comboSelectFieldDto, user, isCopy, params, jsonObj);
                // When copying, new ids are assigned by rewriting text. Selects and options are
                // serialized, and each old id string is replaced with a newly generated id
                // wherever it occurs. Field ids are also replaced inside the options JSON, so the
                // options point at the new selects. Only otherProperties gets the new ids (stored
                // as JSON strings); the DTO's own selects and options keep the old ones.
                if (isCopy) {
                    List<SelectFieldDto> selects = comboSelectFieldDto.getSelects();
                    List<FieldOptionDto> options1 = comboSelectFieldDto.getOptions();
                    Map<String, String> fieldIds = new HashMap<>(); // 用来存放老的selects的fieldId和新的fieldId
                    Map<String, String> optionIds = new HashMap<>(); // 用来存放老的options的selectionId和新的selectionId
                    for (SelectFieldDto select : selects) {
                        fieldIds.put(select.getFieldId().toString(), IdGenerator.generate()+"");
                    }
                    for (FieldOptionDto select : options1) {
                        checkOptionDefOptionAndArchive(select, comboSelectFieldDto.getTitle());
                        optionIds.put(select.getSelectionId().toString(), IdGenerator.generate()+"");
                    }
                    String selectStr = JSONObject.toJSONString(selects);
                    String optionStr = JSONObject.toJSONString(options1);
                    for (String key : fieldIds.keySet()) {
                        selectStr = selectStr.replaceAll(key, fieldIds.get(key));
                        optionStr = optionStr.replaceAll(key, fieldIds.get(key));
                    }
                    for (String key : optionIds.keySet()) {
                        optionStr = optionStr.replaceAll(key, optionIds.get(key));
                    }
                    JSONObject jsonObject = JSONObject.parseObject(field.getFormField().getOtherProperties());
                    jsonObject.put("selects",selectStr);
                    jsonObject.put("options",optionStr);
                    field.getFormField().setOtherProperties(jsonObject.toJSONString());
                }
                //保持不同列名
                setComplexFieldDataKey(comboSelectFieldDto.getSelects(), comboSelectFieldDto.getDataKey(), comboSelectFieldDto.getColumnName(), dataKeys, columnNames);
                //公共的检查
                checkComboSelectDefOptionAndArchive(comboSelectFieldDto);
                String templateId = comboSelectFieldDto.getTemplateId();
                if (!StringUtils.isBlank(templateId)) {
                    field.getFormField().setDataTemplateId(Long.parseLong(templateId));
                }
                return comboSelectFieldDto;
            } else if (MatrixFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                MatrixFieldDto matrixFieldDto = (MatrixFieldDto) formFieldDto;
                cleanXss(matrixFieldDto, fieldDtoClass);
                // -- 2.将FormFieldDto信息保存到表单字段中
                packageFormTableField(field, matrixFieldDto, user, isCopy, params, jsonObj);
                // Matrix copying differs from ComboSelect copying: it assigns new ids to the DTO
                // objects themselves. The later data key step and the returned DTO therefore carry
                // the new checkbox ids.
                if (isCopy) {
                    // 复制时为checkbox和选项重新生成id
                    List<SelectFieldDto> checkBoxs = matrixFieldDto.getCheckBoxs();
                    List<FieldOptionDto> options1 = matrixFieldDto.getOptions();
                    List<Long> checkBoxIds = new ArrayList<>();
                    for (SelectFieldDto checkBox : checkBoxs) {
                        checkBox.setFieldId(IdGenerator.generate());
                        checkBoxIds.add(checkBox.getFieldId());
                    }
                    for (FieldOptionDto fieldOptionDto : options1) {
                        checkOptionDefOptionAndArchive(fieldOptionDto, matrixFieldDto.getTitle());
                        fieldOptionDto.setSelectionId(IdGenerator.generate());
                        fieldOptionDto.setFieldId(field.getFormField().getId());
                    }
                    // 获取旧的复合组件的json字符串
                    JSONObject jsonObject = JSONObject.parseObject(field.getFormField().getOtherProperties());
                    // 覆盖
                    if (jsonObject.containsKey("checkBoxs")) {
                        jsonObject.put("checkBoxs",JSONObject.toJSONString(checkBoxs));
                        jsonObject.put("checkBoxIds",JSONObject.toJSONString(checkBoxIds));
                    } else {
                        jsonObject.put("checkboxs",JSONObject.toJSONString(checkBoxs));
                        jsonObject.put("checkboxIds",JSONObject.toJSONString(checkBoxIds));
                    }
                    jsonObject.put("options",JSONObject.toJSONString(options1));
                    // 保存到表单字段中
                    field.getFormField().setOtherProperties(jsonObject.toJSONString());
                }
                //保持不同列名
                setComplexFieldDataKey(matrixFieldDto.getCheckBoxs(), matrixFieldDto.getDataKey(), matrixFieldDto.getColumnName(), dataKeys, columnNames);
                // 检查选项
                List<FieldOptionDto> options = matrixFieldDto.getOptions();
                if (CollectionUtils.isNotEmpty(options)) {
                    for (FieldOptionDto fieldOptionDto : options) {
                        checkOptionDefOptionAndArchive(fieldOptionDto, matrixFieldDto.getTitle());
                    }
                }
                return matrixFieldDto;
            } else if (TreeFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                TreeFieldDto treeFieldDto = (TreeFieldDto) formFieldDto;
                cleanXss(treeFieldDto, fieldDtoClass);
                // -- 2.将FormFieldDto信息保存到表单字段中
                packageFormTableField(field, treeFieldDto, user, isCopy, params, jsonObj);
                // -- 2.1设置数据模板
                String templateId = treeFieldDto.getTemplateId();
                if (!StringUtils.isBlank(templateId)) {
                    field.getFormField().setDataTemplateId(Long.parseLong(templateId));
                }
                // isSingle is read from the raw JSON only when the text contains it anywhere.
                // getBoolean returns null when the key is missing at the top level, and null
                // leaves single unset rather than false.
                Boolean single = null;
                if (jsonObj.contains("isSingle")) {
                    JSONObject jsonObject = JSONObject.parseObject(jsonObj);
                    single = jsonObject.getBoolean("isSingle");
                }
                field.getFormField().setSingle(single);
                return treeFieldDto;
            } else if (CascaderFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                CascaderFieldDto cascaderFieldDto = (CascaderFieldDto) formFieldDto;
                cleanXss(cascaderFieldDto, fieldDtoClass);
                // -- 2.将FormFieldDto信息保存到表单字段中
                packageFormTableField(field, cascaderFieldDto, user, isCopy, params, jsonObj);
                // -- 2.1设置数据模板
                String templateId = cascaderFieldDto.getTemplateId();
                if (!StringUtils.isBlank(templateId)) {
                    field.getFormField().setDataTemplateId(Long.parseLong(templateId));
                }
                Boolean single = null;
                if (jsonObj.contains("isSingle")) {
                    JSONObject jsonObject = JSONObject.parseObject(jsonObj);
                    single = jsonObject.getBoolean("isSingle");
                }
                field.getFormField().setSingle(single);
                return cascaderFieldDto;
            } else if (SubFormDto.class.isAssignableFrom(fieldDtoClass)) {
                // The SubForm branch does not call packageFormTableField. It replaces field's
                // FormField with a new one whose id is the subFormId and whose componentKey is
                // DataTable. The table name goes into the column name slot.
                SubFormDto subFormDto = (SubFormDto) formFieldDto;
                // -- 2.将FormFieldDto信息保存到表单字段中
                FormField formField = new FormField();
                formField.setId(subFormDto.getSubFormId());
                formField.setComponentKey(ComponentType.DataTable.name());
                formField.setOtherProperties(subFormDto.toJsonString());
                formField.setDataKey(subFormDto.getDataKey());
                // -- 2.1设置表字段与表名
                field.setFormField(formField);
                field.setColumnName(subFormDto.getTableName());
                // -- 2.3在关联字段信息里添加表性质字段
                relateFieldPropertiesObj.put("ffRelateDataTable", subFormDto.getFfRelateDataTable());
                relateFieldPropertiesObj.put("subFormId", subFormDto.getSubFormId());
                // The map entry stays keyed by the original fieldId, but the stored object now
                // carries subFormId instead of fieldId.
                relateFieldPropertiesObj.remove("fieldId");
                cleanXss(subFormDto, fieldDtoClass);
                return subFormDto;
            } else if (DataSourceFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                DataSourceFieldDto dataSourceFieldDto = (DataSourceFieldDto) formFieldDto;
                cleanXss(dataSourceFieldDto, fieldDtoClass);
                // -- 2.将FormFieldDto信息保存到表单字段中
                packageFormTableField(field, dataSourceFieldDto, user, isCopy, params, jsonObj);
                // --2.1设置来源模块
                String sourceModule = dataSourceFieldDto.getSourceModule();
                if (!StringUtils.isBlank(sourceModule)) {
                    // The sourceModule text must match a ModuleSource constant name, or valueOf
                    // throws. A blank value leaves the existing source module unchanged.
                    field.getFormField().setSourceModule(ModuleSource.valueOf(sourceModule));
                }
                field.getFormField().setSingle(dataSourceFieldDto.getIsSingle());
                return dataSourceFieldDto;
            } else if (RelateBrowserDto.class.isAssignableFrom(fieldDtoClass)) {
                RelateBrowserDto relateBrowserDto = (RelateBrowserDto) formFieldDto;
                cleanXss(relateBrowserDto, fieldDtoClass);
                // -- 2.将FormFieldDto信息保存到表单字段中
                packageFormTableField(field, relateBrowserDto, user, isCopy, params, jsonObj);
                // Browser取值：模块 + 使用子类model的type（即类型）
                if (relateBrowserDto.getBrowserType() != null) {
                    String type = relateBrowserDto.getBrowserType().getType();
                    String module = relateBrowserDto.getBrowserType().getModule();
                    field.getFormField().setBrowserModule(module);
                    field.getFormField().setBrowserType(type);
                }
                field.getFormField().setSingle(relateBrowserDto.getIsSingle());
                return relateBrowserDto;
            } else if (SystemFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                SystemFieldDto systemFieldDto = (SystemFieldDto) formFieldDto;
                cleanXss(systemFieldDto, fieldDtoClass);
                // -- 2.将FormFieldDto信息保存到表单字段中
                packageFormTableField(field, systemFieldDto, user, isCopy, params, jsonObj);
                // --2.1设置字段类型
                if (systemFieldDto.getFieldType() != null) {
                    field.getFormField().setBrowserType(systemFieldDto.getFieldType());
                }
                return systemFieldDto;
            } else if (EmployeeFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                EmployeeFieldDto employeeFieldDto = (EmployeeFieldDto) formFieldDto;
                cleanXss(employeeFieldDto, fieldDtoClass);
                // defaultSuperior is kept only when it is true; false and null are both stored as
                // null. This happens before packaging, so packaging sees the normalized value.
                if (employeeFieldDto.getDefaultSuperior() == null || !employeeFieldDto.getDefaultSuperior()) {
                    employeeFieldDto.setDefaultSuperior(null);
                }
                // -- 2.将FormFieldDto信息保存到表单字段中
                packageFormTableField(field, employeeFieldDto, user, isCopy, params, jsonObj);
                Boolean single = null;
                if (jsonObj.contains("isSingle")) {
                    JSONObject jsonObject = JSONObject.parseObject(jsonObj);
                    single = jsonObject.getBoolean("isSingle");
                }
                field.getFormField().setSingle(single);
                return employeeFieldDto;
            } else {
                // Types registered in componentProperties are handled by category. Any other type,
                // or a null type, falls through to the generic handling at the end.
                if (formFieldDto.getType() != null && propertiesMap.containsKey(formFieldDto.getType())) {
                    cleanXss(formFieldDto, fieldDtoClass);
                    // -- 2.将FormFieldDto信息保存到表单字段中
                    packageFormTableField(field, formFieldDto, user, isCopy, params, jsonObj);
                    Boolean single = null;
                    if (jsonObj.contains("isSingle")) {
                        JSONObject jsonObject = JSONObject.parseObject(jsonObj);
                        single = jsonObject.getBoolean("isSingle");
                    }
                    field.getFormField().setSingle(single);
                    // A registered type with no category entry returns after the single flag is
                    // set, so its column type stays as packaged.
                    if (categoryMap == null || !categoryMap.containsKey(field.getFormField().getType())) {
                        return formFieldDto;
                    }
                    String category = categoryMap.get(field.getFormField().getType());
                    // The category text must match a FormComponentCategory constant name, or
                    // valueOf throws.
                    FormComponentCategory formComponentCategory = FormComponentCategory.valueOf(category);
                    // -- 2.1得到选项信息
                    if (FormComponentCategory.Select.name().equalsIgnoreCase(category)) {
                        formComponentHandleOptionComponent(field, formFieldDto, jsonObj, isCopy, optionMaps, user);
                    }
                    // Only the DTO gets the category's default column type here. The field's own
                    // column type is updated only in the single-choice and MultiLanguage cases
                    // below, and it is upper-cased there.
                    formFieldDto.setColumnType(formComponentCategory.getDataType());
                    formFieldDto.setTypeLen(formComponentCategory.getDataTypeLen());
                    // -- 2.判断是否为单选
                    if (Boolean.TRUE.equals(single)) {
                        formFieldDto.setColumnType(formComponentCategory.getRadioDataType());
                        formFieldDto.setTypeLen(formComponentCategory.getRadioDataTypeLen());
                        field.setColumnType(formFieldDto.getColumnType().toUpperCase());
                        field.setTypeLen(formFieldDto.getTypeLen());
                    }
                    // -- 3.多语言组件直接处理为文本框类型
                    if (ComponentType.MultiLanguage.name().equalsIgnoreCase(field.getFormField().getComponentKey())) {
                        formFieldDto.setColumnType(FormComponentCategory.Text.getDataType());
                        formFieldDto.setTypeLen(FormComponentCategory.Text.getDataTypeLen());
                        field.setColumnType(formFieldDto.getColumnType().toUpperCase());
                        field.setTypeLen(formFieldDto.getTypeLen());
                        return formFieldDto;
                    }
                    return formFieldDto;
                }
                cleanXss(formFieldDto, fieldDtoClass);
                // -- 2.将FormFieldDto信息保存到表单字段中
                packageFormTableField(field, formFieldDto, user, isCopy, params, jsonObj);
                Boolean single = null;
                if (jsonObj.contains("isSingle")) {
                    JSONObject jsonObject = JSONObject.parseObject(jsonObj);
                    single = jsonObject.getBoolean("isSingle");
                }
                field.getFormField().setSingle(single);
                return formFieldDto;
            }
        } catch (FormException e) {
            logger.error("保存字段失败：{}", e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            logger.error("保存字段失败：{}", e.getMessage(), e);
            throw new FormFieldException(SystemEnv.getHtmlLabelName(240916L, "保存字段失败,") + e.getMessage());
        }
    }

    /**
     * 清洗
     *
     * @param formFieldDto
     */
    private void cleanXss(FormFieldDto formFieldDto, Class<? extends FormFieldDto> fieldDtoClass) {
        // Any failure is logged and swallowed. Fields encoded before the failure keep their
        // encoded values.
        try {
            String title = cleanXssContent(formFieldDto.getTitle());
            formFieldDto.setTitle(title);

            String describe = cleanXssContent(formFieldDto.getDescribe());
            formFieldDto.setDescribe(describe);

            String placeholder = cleanXssContent(formFieldDto.getPlaceholder());
            formFieldDto.setPlaceholder(placeholder);

            // The branch is chosen from fieldDtoClass, not the object's runtime class. If the two
            // differ, the cast throws ClassCastException, which is caught and logged. Only the
            // first matching branch runs.
            if (TextFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                TextFieldDto textFieldDto = (TextFieldDto) formFieldDto;
                textFieldDto.setContent(cleanXssContent(textFieldDto.getContent()));
            } else if (TextAreaFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                TextAreaFieldDto textFieldDto = (TextAreaFieldDto) formFieldDto;
                textFieldDto.setContent(cleanXssContent(textFieldDto.getContent()));
            } else if (RichTextFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                RichTextFieldDto textFieldDto = (RichTextFieldDto) formFieldDto;
                textFieldDto.setContent(cleanXssContent(textFieldDto.getContent()));
            }
        } catch (Exception e) {
            logger.error(" 过滤 xss 标签异常 {}", e.getMessage(), e);
        }
    }

    protected String cleanXssContent(String content) {
        try {
            return SecurityUtil.encodeForHtml(content, true);
        } catch (Exception e) {
            logger.error(" cleanXssContent 过滤 xss 标签异常 {}", e.getMessage(), e);
        }
        return content;
    }

    /**
     * 单个控件字段修改，这里进行文档目录 引用关联；模块需要 有区别的保存自己的数据
     *
     * @param oldField  原字段数据
     * @param newField  更新后字段数据
     * @param module    模块
     * @param user      用户
     */
    private void setDocIdRef(JSONObject oldField, FormTableField newField, String module, SimpleEmployee user) {
        // Failures are logged and do not propagate to the caller.
        try {
            FormFolderRefParam formFolderRefParam = new FormFolderRefParam();
            formFolderRefParam.setModule(module);
            // Every old ref goes to the delete list and every new ref to the add list, so the
            // service receives the full old set and the full new set.
            getFormFieldDocIdRef(oldField, newField, module, formFolderRefParam);
            formFolderRefService.saveFormFolderRefList(formFolderRefParam, FormUser.createFormUser(user));
        } catch (Exception e) {
            logger.error(" 文档目录 引用关联异常：{}", e.getMessage(), e);
        }
    }

    /**
     * 获取表单字段文档目录的 关联关联数据
     *
     * @param oldField
     * @param newField
     * @param module
     * @param formFolderRefParam
     */
    private void getFormFieldDocIdRef(JSONObject oldField, FormTableField newField, String module, FormFolderRefParam formFolderRefParam) {
        List<FormFolderRef> delFolderRefList = new ArrayList<>();
        List<FormFolderRef> addFolderRefList = new ArrayList<>();
        // 如果原db 表结构为空，则不执行以下移除逻辑
        if (oldField != null) {
            String componentKey = oldField.getString("componentKey");
            Long formId = oldField.getLong("formId");
            Long fieldId = oldField.getLong("fieldId");
            // 先判断控件原有是否存在
            if (ComponentConfig.isDocListRefComponent(componentKey)
                    && (oldField.containsKey("catalogueId") || oldField.containsKey("folderId"))
                    && oldField.containsKey("options")) {

                JSONArray options = oldField.getJSONArray("options");
                options.forEach(option -> {
                    JSONObject option1 = (JSONObject) option;
                    if (option1.containsKey("catalogue")) {
                        JSONObject catalogue = option1.getJSONObject("catalogue");
                        // The option key prefers valueKey and falls back to selectionId. The add
                        // side below uses valueKey or the option id. The two must agree so that a
                        // deleted ref and its re-added ref carry the same fieldOptionId.
                        String selectionId = option1.getString("valueKey") == null ? option1.getString("selectionId") : option1.getString("valueKey");
                        String catalogueId = catalogue.getString("catalogueId");
                        FormFolderRef formFolderRef = new FormFolderRef();
                        formFolderRef.setFormId(formId);
                        formFolderRef.setFieldId(fieldId);
                        formFolderRef.setFieldOptionId(selectionId);
                        formFolderRef.setTargetId(catalogueId);
                        formFolderRef.setFunType(FormFolderFunTypeEnum.FIELD_OPTION_CONFIG.name());
                        formFolderRef.setSourceModule(module);
                        delFolderRefList.add(formFolderRef);
                    } else if (option1.containsKey("subCompanyCatalogues")) {
                        JSONArray catalogues = option1.getJSONArray("subCompanyCatalogues");
                        String selectionId = option1.getString("valueKey") == null ? option1.getString("selectionId") : option1.getString("valueKey");
                        catalogues.forEach(catalogue -> {
                            JSONObject catalogueObj = (JSONObject) catalogue;
                            String catalogueId = catalogueObj.getString("catalogueId");
                            FormFolderRef formFolderRef = new FormFolderRef();
                            formFolderRef.setFormId(formId);
                            formFolderRef.setFieldId(fieldId);
                            formFolderRef.setFieldOptionId(selectionId);
                            formFolderRef.setOtherKey(catalogueObj.getString("subCompanyId")); // 其他主键
                            formFolderRef.setTargetId(catalogueId);
                            formFolderRef.setFunType(FormFolderFunTypeEnum.FIELD_OPTION_CONFIG.name());
                            formFolderRef.setSourceModule(module);
                            delFolderRefList.add(formFolderRef);
                        });
                    }
                });
            }
        }

        // The lists are appended rather than replaced, so one param can collect refs across many
        // fields for a single save in setDocIdRefs.
        if (formFolderRefParam.getDelFolderRefList() == null) {
            formFolderRefParam.setDelFolderRefList(delFolderRefList);
        } else {
            formFolderRefParam.getDelFolderRefList().addAll(delFolderRefList);
        }
        // With no new field, only deletions are queued.
        if (newField != null) {
            Long formId = newField.getFormField().getForm().getId();
            Long fieldId = newField.getFormField().getId();
            // 获取表单字段选项
            List<FieldOption> options = newField.getOptions();
            if (CollectionUtils.isNotEmpty(options)) {
                options.forEach(optionDto -> {
                    // Options with blank extra JSON carry no catalogue, so they add nothing.
                    if (StringUtils.isBlank(optionDto.getExtra())) {
                        return;
                    }
                    FieldOptionDto option = JSONObject.parseObject(optionDto.getExtra(), FieldOptionDto.class);
                    if (option == null) {
                        return;
                    }
                    FieldOptionSubCompanyRelateDirDto catalogue = option.getCatalogue();
                    List<FieldOptionSubCompanyRelateDirDto> subCompanyCatalogues = option.getSubCompanyCatalogues();
                    // A single catalogue takes precedence. subCompanyCatalogues are used only when
                    // the option has no catalogue id.
                    if (catalogue != null && catalogue.getCatalogueId() != null) {
                        FormFolderRef formFolderRef = new FormFolderRef();
                        formFolderRef.setFormId(formId);
                        formFolderRef.setFieldId(fieldId);
                        formFolderRef.setFieldOptionId(optionDto.getValueKey() != null ? optionDto.getValueKey() : optionDto.getId().toString());
                        formFolderRef.setTargetId(catalogue.getCatalogueId());
                        formFolderRef.setFunType(FormFolderFunTypeEnum.FIELD_OPTION_CONFIG.name());
                        formFolderRef.setSourceModule(module);
                        addFolderRefList.add(formFolderRef);
                    } else if (CollectionUtils.isNotEmpty(subCompanyCatalogues)) {
                        subCompanyCatalogues.forEach(subCompanyCatalogue -> {
                            // Entries missing either the catalogue id or the sub-company id
                            // produce no ref.
                            if (subCompanyCatalogue.getCatalogueId() == null || subCompanyCatalogue.getSubCompanyId() == null) {
                                return;
                            }
                            FormFolderRef formFolderRef = new FormFolderRef();
                            formFolderRef.setFormId(formId);
                            formFolderRef.setFieldId(fieldId);
                            formFolderRef.setFieldOptionId(optionDto.getValueKey() != null ? optionDto.getValueKey() : optionDto.getId().toString());
                            formFolderRef.setTargetId(subCompanyCatalogue.getCatalogueId());
                            formFolderRef.setOtherKey(subCompanyCatalogue.getSubCompanyId().toString());// 其他主键
                            formFolderRef.setFunType(FormFolderFunTypeEnum.FIELD_OPTION_CONFIG.name());
                            formFolderRef.setSourceModule(module);
                            addFolderRefList.add(formFolderRef);
                        });
                    }
                });
            }
        }
        // 往目录关联对象集合 塞数据
        if (formFolderRefParam.getAddFolderRefList() == null) {
            formFolderRefParam.setAddFolderRefList(addFolderRefList);
        } else {
            formFolderRefParam.getAddFolderRefList().addAll(addFolderRefList);
        }
    }

    /**
     * 文档字段 选项 引用 修改
     *
     * @param datas
     * @param module
     * @param user
     */
    protected void setDocIdRefs(Map<FormTableField, JSONObject> datas, String module, SimpleEmployee user) {
        try {
            // A null or empty map returns without calling the folder service.
            if (datas == null || datas.isEmpty()) {
                return;
            }
            FormFolderRefParam formFolderRefParam = new FormFolderRefParam();
            formFolderRefParam.setModule(module);
            for (Map.Entry<FormTableField, JSONObject> entry : datas.entrySet()) {
                FormTableField newField = entry.getKey();
                JSONObject oldField = entry.getValue();
                // All fields share one param, so a single save call covers the whole batch.
                getFormFieldDocIdRef(oldField, newField, module, formFolderRefParam);
            }
            formFolderRefService.saveFormFolderRefList(formFolderRefParam, FormUser.createFormUser(user));
        } catch (Exception e) {
            logger.error(" 批量文档目录 引用关联异常：{}", e.getMessage(), e);
        }
    }

    /**
     * 处理dataKey数据
     *
     * @param selects        组装的selectFieldDto
     * @param complexDataKey 多级下拉总datakey
     * @param complexColumnName 多级下拉总ColumnName
     * @param dataKeys       datakeys
     * @param columnNames    columns
     */
    private void setComplexFieldDataKey(List<SelectFieldDto> selects, String complexDataKey, String complexColumnName, List<String> dataKeys, List<String> columnNames) {
        int maxNum = 0;
        for (SelectFieldDto formFieldDto : selects) {
            if (StringUtils.isNotBlank(formFieldDto.getDataKey())) {
                // The dataKey suffix after the last "_" must be an integer, or parseInt throws.
                // For example, "field_3" gives 3. maxNum keeps the largest suffix already in use.
                int index = Integer.parseInt(formFieldDto.getDataKey().substring(formFieldDto.getDataKey().lastIndexOf("_") + 1));
                if (maxNum < index) {
                    maxNum = index;
                }
                dataKeys.add(formFieldDto.getDataKey());
                if (formFieldDto.getColumnName() != null) {
                    columnNames.add(formFieldDto.getColumnName());
                }
            }
        }
        // Keys are generated only after every existing suffix has been read, so they never reuse
        // one. For example, with existing suffixes 1 and 3, two blank selects become
        // complexDataKey_4 and complexDataKey_5, with column names using the same numbers.
        for (SelectFieldDto formFieldDto : selects) {
            if (StringUtils.isBlank(formFieldDto.getDataKey())) {
                formFieldDto.setDataKey(complexDataKey + "_" + ++maxNum);
                formFieldDto.setColumnName(complexColumnName + "_" + maxNum);
                dataKeys.add(formFieldDto.getDataKey());
                if (formFieldDto.getColumnName() != null) {
                    columnNames.add(formFieldDto.getColumnName());
                }
            }
        }
        // The overall key and column are appended after all the child keys.
        columnNames.add(complexColumnName);
        dataKeys.add(complexDataKey);
    }

    /**
     * check 下拉框的 默认值和存档属性是否存冲突
     *
     * @param comboSelectFieldDto
     */
    private void checkComboSelectDefOptionAndArchive(ComboSelectFieldDto comboSelectFieldDto) {
        if (comboSelectFieldDto == null) {
            return;
        }
        List<FieldOptionDto> options = comboSelectFieldDto.getOptions();
        // Top-level options have no parent, so the walk starts with parentIsArchive false.
        iteratorOptions(options, false, comboSelectFieldDto.getTitle());
    }

    /**
     * 递归选项 验证是否存档属性 与默认值属性 冲突
     *
     * @param options
     */
    private void iteratorOptions(List<FieldOptionDto> options, boolean parentIsArchive, String name) {
        for (FieldOptionDto option : options) {
            // 如果父选项存档，则子选项不能存在默认值
            if (parentIsArchive && option.getDefOption()) {
                throw new FormFieldException("【" + name + "】" + SystemEnv.getHtmlLabelName(240918L, "此多级下拉控件，父级封存与子级选项默认值属性不能共存。"));
            }
            // Because && binds tighter than ||, this skips an option when neither it nor its
            // parent is archived, or when it has no children. Once an option is archived, all its
            // descendants are checked with parentIsArchive true, so no descendant at any depth may
            // be a default.
            if (!parentIsArchive && !option.getArchive()
                    || option.getChildren() == null || option.getChildren().isEmpty()) {
                continue;
            }
            iteratorOptions(option.getChildren(), true, name);
        }

    }

    /**
     * 验证选项的默认值与存档 是否属性冲突
     *
     * @param select
     */
    private void checkOptionDefOptionAndArchive(FieldOptionDto select, String title) {
        // An option cannot be both archived and the default.
        if (select.getArchive() && select.getDefOption()) {
            // 【xxx 选项xxx】存档与默认值属性冲突，二者不可同存
            throw new FormFieldException("【" + title + " " + select.getName() + "】" + SystemEnv.getHtmlLabelName(240910L, "当前选项默认值与封存属性冲突，二者不可同存。"));
        }
    }

    /**
     * 保存面板
     *
     * @param formField
     * @param formFieldDto
     * @param employee     操作人
     */
    private void savePanelField(FormField formField, FormFieldDto formFieldDto, SimpleEmployee employee) {
        PanelField panelField = new PanelField();
        panelField.setId(formField.getId());
        panelField.setForm(formField.getForm());
        panelField.setTitle(formField.getTitle());
        panelField.setDescribe(formField.getDescribe());
        panelField.setShowOrder(formField.getShowOrder());
        panelField.setComponentKey(formField.getComponentKey());
        panelField.setLayoutComponentId(formField.getLayoutComponentId());
        panelField.setOtherProperties(formField.getOtherProperties());
        panelField.setTenantKey(formField.getTenantKey());
        // The group comes from the DTO, not from formField.
        panelField.setGroup(new FormFieldGroup(formFieldDto.getGroupId()));
        panelField.setDataKey(formField.getDataKey());
        PanelField oldPanelField = null;
        // 校验 dataKey
        Map<String, Object> map = formFieldService.checkDataKey(formField.getDataKey(), formField.getForm().getId(), null, employee, formField, null, new HashMap<>());
        // A result carrying "maxLen" is cleared, so any "msg" it holds is never raised as an
        // error.
        if (map.containsKey("maxLen")) {
            map.clear();
        }
        if (map.containsKey("msg") && map.get("msg") != null) {
            String msg = map.get("msg").toString();
            throw new FormFieldException(msg);
        }
        // The assignment inside the condition means oldPanelField is loaded only when an id is
        // given. If an id is given but no panel row exists, any form field with that id is deleted
        // first, then the panel is created under the same id. Delete failures are only logged at
        // info level.
        if (panelField.getId() != null && (oldPanelField = panelFieldService.getById(panelField.getId(), employee)) == null) {
            try {
                //存在 非只读切换只读 判断
                List<Long> batchDeleteFormFields = new ArrayList<>();
                batchDeleteFormFields.add(panelField.getId());
                batchDeleteFormField(batchDeleteFormFields, 5, employee);
            } catch (Exception e) {
                logger.info(" 存在 非只读切换只读 判断 {} ", e.getMessage());
            }
            panelField.setSystemField(formFieldDto.getSystemField());
            panelFieldService.create(panelField);
        } else if (panelField.getId() == null) {
            panelField.setSystemField(formFieldDto.getSystemField());
            // 新建面板字段，生成id
            panelField.setId(IdGenerator.generate());
            panelFieldService.create(panelField);
        } else {
            panelFieldService.update(panelField);
        }

        // Logging, default-value sync and group-name sync are best effort. Their failures are
        // logged, and the panel save above stands.
        try {
            String componentKey = formFieldDto.getComponentKey().toString();
            String operateType = "add", operateName = "新增";
            FormFieldDto oldFieldDto = null;
            // An old DTO is built only when an existing panel row was found and the component key
            // maps to a class. ComponentType.valueOf throws for unknown names, and the catch below
            // handles that.
            if (oldPanelField != null && ComponentConfig.getComponentClass(componentKey) != null) {
                Class<? extends FormFieldDto> fieldDtoClass = ComponentConfig.getFieldDtoClass(ComponentType.valueOf(componentKey));
                //面板控件属性可能为空
                String otherProperties = oldPanelField.getOtherProperties();
                // A blank value is parsed as "{}", giving an empty DTO instead of null.
                if (StringUtils.isBlank(otherProperties)) {
                    otherProperties = "{}";
                }
                oldFieldDto = JSONObject.parseObject(otherProperties, fieldDtoClass);
                operateType = "update";
                operateName = "更新";
            }
            // "-1" stands in for the form id when the panel has no form or form id.
            addLogDetails(panelField.getId().toString(), panelField.getTitle(), panelField.getForm() == null || panelField.getForm().getId() == null ? "-1" : panelField.getForm().getId().toString(), operateType, operateName, employee, "savePanelField", formFieldDto, oldFieldDto, formField.getOtherProperties());
            //面板控件默认值同步到现有控件
            String properties = formField.getOtherProperties();
            // Default values are synced only when the properties contain "labelObj".
            if (properties.contains("labelObj")) {
                updateI18nDefaultValue(JSONObject.parseObject(properties), formField, formField.getForm().getId(), employee);
            }
            synFieldGroupName(formField.getForm().getId(), Collections.singletonList(panelField), employee);
        } catch (Exception e) {
            logger.error("添加面板控件日志失败 e=", e);
        } finally {
            // 删除表单缓存
            if (panelField.getForm() != null && panelField.getForm().getId() != null) {
                formService.deleteFormCache(panelField.getForm().getId(), employee);
            }
        }

    }

    /**
     * Passes a new empty list as the extra argument.
     */
    protected void savePanelFields(Long formId, List<FormField> formFields, SystemTypeConfig systemTypeConfig, SimpleEmployee employee) {
        savePanelFields(formId, formFields, systemTypeConfig, new ArrayList<>(), employee);
    }

    /**
     * This saves one panel field per form field. Ids already stored for the form are updated, and
     * all others are inserted. Only inserted rows take the systemField flag from the config,
     * default false. Updated rows keep the form field's own flag and are appended to
     * updatePanelFields for the caller.
     */
    protected void savePanelFields(Long formId, List<FormField> formFields, SystemTypeConfig systemTypeConfig, List<PanelField> updatePanelFields, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(formFields)) {
            return;
        }

        //保存表单与布局自定义配置信息
        List<PanelField> panelFields = new ArrayList<>();
        List<Long> fieldIds = new ArrayList<>();
        for (FormField formField : formFields) {
            PanelField panelField = new PanelField();
            panelField.setId(formField.getId());
            panelField.setForm(formField.getForm());
            panelField.setTitle(formField.getTitle());
            panelField.setDescribe(formField.getDescribe());
            panelField.setShowOrder(formField.getShowOrder());
            panelField.setComponentKey(formField.getComponentKey());
            panelField.setLayoutComponentId(formField.getLayoutComponentId());
            panelField.setOtherProperties(formField.getOtherProperties());
            panelField.setTenantKey(formField.getTenantKey());
            //布局自定义系统字段
            panelField.setSystemField(formField.getSystemField());
            panelField.setDataKey(formField.getDataKey());
            panelField.setGroup(new FormFieldGroup() {
                private static final long serialVersionUID = -8103077440817777543L;

                {
                    // Every form field must have a group here, or this throws.
                    setId(formField.getGroup().getId());
                }
            });
            panelFields.add(panelField);

            // Fields without an id are left out of the lookup, so they are always inserted.
            if (formField.getId() != null) {
                fieldIds.add(formField.getId());
            }
        }

        FormFieldSearchEntity entity = new FormFieldSearchEntity();
        entity.setFormId(formId);
        entity.setFieldIdList(fieldIds);
        List<PanelField> panelFieldList = panelFieldService.listByFormFieldSearchEntity(entity, employee);
        Boolean sysField = false;
        if (systemTypeConfig != null && systemTypeConfig.getSysField() != null) {
            sysField = systemTypeConfig.getSysField();
        }
        // If nothing is stored yet, every field is inserted.
        if (CollectionUtils.isEmpty(panelFieldList)) {
            for (PanelField panelField : panelFields) {
                panelField.setSystemField(sysField);
            }
            panelFieldService.batchInsert(panelFields, employee);
        } else {
            List<PanelField> updateList = new ArrayList<PanelField>();
            for (PanelField panelField : panelFields) {
                for (PanelField field : panelFieldList) {
                    // Matching is by id only. A stored id that appears more than once would add
                    // the same panel field twice.
                    if (field.getId().equals(panelField.getId())) {
                        updateList.add(panelField);
                    }
                }
            }
            if (!updateList.isEmpty()) {
                updatePanelFields.addAll(updateList);
            }
            panelFieldService.batchUpdate(updateList, employee);
            // The matched fields are removed, so only fields not yet stored remain for insertion.
            panelFields.removeAll(updateList);
            if (!panelFields.isEmpty()) {
                for (PanelField panelField : panelFields) {
                    panelField.setSystemField(sysField);
                }
                panelFieldService.batchInsert(panelFields, employee);
            }
        }
    }

    /**
     *
     * @param employee 操作人employee
     */
    private void packageFormTableField(FormTableField field, FormFieldDto fieldDto, SimpleEmployee employee, boolean isCopy, Map<String,Object> params,String fieldJsonObj){
        FormField formField = new FormField();
        formField.setTitle(fieldDto.getTitle());
        formField.setDescribe(fieldDto.getDescribe());
        boolean getDefaultDataKey = false;

        if(StringUtils.isNotEmpty(fieldDto.getType())){
            formField.setType(fieldDto.getType());
        }

        // componentKey falls back to the type here. It is replaced below when the DTO carries its
        // own component key.
        if(StringUtils.isEmpty(formField.getComponentKey())){
            formField.setComponentKey(formField.getType());
        }

        if(StringUtils.isEmpty(formField.getType())){
            String fieldComponentType = ComponentConfig.getComponentType(formField.getComponentKey());
            if(StringUtils.isNotEmpty(fieldComponentType)){
                formField.setType(fieldComponentType);
            }
        }

        // If the data key is blank, it is built from the title and the component key, or the type
        // when there is no component key. The flag enables the later truncation. A given key is
        // lowercased with Locale.ROOT, so the result does not depend on the server locale.
        if (StringUtils.isBlank(fieldDto.getDataKey())) {
            String title = fieldDto.getTitle();
            String fieldType;
            if (fieldDto.getComponentKey() != null) {
                fieldType = fieldDto.getComponentKey().toString();
            } else {
                fieldType = fieldDto.getType();
            }
            // 根据标题和组件类型生成默认数据标识
            String dataKey = buildDefaultDataKey(title, fieldType, employee);
            fieldDto.setDataKey(dataKey);
            getDefaultDataKey = true;
        } else {
            // 全部转换为小写
            fieldDto.setDataKey(fieldDto.getDataKey().toLowerCase(Locale.ROOT));
        }
        formField.setDataKey(fieldDto.getDataKey());

        if(fieldDto.getShowOrder() != null){
            formField.setShowOrder(fieldDto.getShowOrder());
        }

        if(fieldDto.getFormId() != null){
            Form form = new Form();
            form.setId(fieldDto.getFormId());
            formField.setForm(form);
        }

        if(fieldDto.getSubFormId() != null){
            SubForm subForm = new SubForm();
            subForm.setId(fieldDto.getSubFormId());
            formField.setSubForm(subForm);
        }

        if(fieldDto.getComponentKey() != null){
            formField.setComponentKey(fieldDto.getComponentKey().toString());
        }

        if(isCopy){ //复制时候，重新生成一个新的id
            formField.setId(IdGenerator.generate());
        }else{
            formField.setId(fieldDto.getFieldId());
        }

        formField.setTenantKey(employee.getTenantKey());
        formField.setOperator(employee);
        formField.setCreateTime(new Date());
        FormFieldGroup formFieldGroup = new FormFieldGroup();
        if(fieldDto.getGroupId() != null){
            formFieldGroup.setId(fieldDto.getGroupId());
            formField.setGroup(formFieldGroup);
        }else{
            // A missing group becomes -1 and is also written back to the DTO, so the serialized
            // JSON carries it.
            formFieldGroup.setId(-1L);
            formField.setGroup(formFieldGroup);
            fieldDto.setGroupId(-1L);
        }

        if(fieldDto.getOtherProperties() != null){
            formField.setOtherProperties(fieldDto.getOtherProperties());
            // The raw otherProperties are merged back in further down. There, the DTO JSON takes
            // priority over them.
            fieldDto.setOtherProperties(null);//处理完之后置null，以使下面转json时不直接转other的json属性
        }

        if(CollectionUtils.isNotEmpty(fieldDto.getParentId())) {
            List<String> parentId = fieldDto.getParentId();
            // Only the last element of the parent path is used, and it must be numeric.
            formField.setParentId(Long.parseLong(parentId.get(parentId.size() - 1)));
        }

        // A blank column name, or the literal text "null", counts as not set.
        if (StringUtils.isNotBlank(fieldDto.getColumnName()) && !fieldDto.getColumnName().trim().isEmpty() && !"null".equalsIgnoreCase(fieldDto.getColumnName())) {
            field.setColumnName(fieldDto.getColumnName());
        }

        // 未指定字段名称时使用数据标识
        if (field.getColumnName() == null && fieldDto.getDataKey() != null && !fieldDto.getDataKey().trim().isEmpty() && !"null".equalsIgnoreCase(fieldDto.getDataKey())) {
            field.setColumnName(fieldDto.getDataKey());
            fieldDto.setColumnName(fieldDto.getDataKey());
        }
        if (MapUtils.isNotEmpty(params) && params.containsKey("columnNamePrefix") && params.get("columnNamePrefix") != null) {
            Map<Long, FormField> oldFieldMap = params.containsKey("oldFieldMap") ? (Map<Long, FormField>) params.get("oldFieldMap") : new HashMap<>();
            // 当前布局中没有该明细的字段，是新增的，加前缀，当前布局中有的老明细同步才不加前缀
            if (!oldFieldMap.containsKey(fieldDto.getFieldId())) {
                String prefix = params.get("columnNamePrefix").toString();
                String columnName = fieldDto.getColumnName();
                // A system-generated key is shortened so that prefix plus key is at most 20
                // characters. For example, with a 5-character prefix and an 18-character key, the
                // total is 23, so the substring starts at 23 - 19 = 4. That keeps the last 14
                // characters, and "f" + 14 + 5 gives exactly 20. User-supplied keys are never
                // shortened.
                if (getDefaultDataKey && columnName.length() + prefix.length() > 20) { // 截取系统生成的标识
                    columnName = "f" + columnName.substring(columnName.length() + prefix.length() - 19);
                }
                fieldDto.setColumnName(prefix + columnName);
                field.setColumnName(fieldDto.getColumnName());
                if (params.containsKey("prefixSyn") && "1".equals(params.get("prefixSyn").toString())) {
                    String dataKey = fieldDto.getDataKey();
                    // This applies the same 20-character limit as for the column name. It runs
                    // only when prefixSyn is "1", so that the data key also gets the prefix.
                    if (getDefaultDataKey && dataKey.length() + prefix.length() > 20) { // 截取系统生成的标识
                        dataKey = "f" + dataKey.substring(dataKey.length() + prefix.length() - 19);
                    }
                    fieldDto.setDataKey(prefix + dataKey);
                    formField.setDataKey(fieldDto.getDataKey());
                }
            }

        }

        // A read-only component gets no database column. Its data key is kept in otherProperties
        // further down.
        if (fieldDto.getComponentKey() != null && ComponentConfig.isFieldManagerReadOnlyComponent(fieldDto.getComponentKey().toString())) {
            // 只读组件不设置数据库字段名
            fieldDto.setColumnName(null);
        }

        // The DTO is serialized at this point. Later changes to the DTO do not reach this JSON on
        // their own, which is why optionLayout is also put into or removed from jsonObject
        // directly. otherProperties and a read-only columnName were cleared above, so they are
        // left out of the JSON.
        JSONObject jsonObject = JSONObject.parseObject(fieldDto.toJsonString());
        try {
            // For a select-type field already in oldFieldMap, optionLayout is taken from its
            // stored otherProperties. New fields, or old ones without the key, end up with no
            // optionLayout. A failure here is only logged, and the rest of the packaging still
            // runs.
            if (fieldDto.getComponentKey() != null && ComponentConfig.isSelectComponent(fieldDto.getComponentKey().name()) && MapUtils.isNotEmpty(params) && params.containsKey("oldFieldMap")) {
                Map<Long, FormField> oldFieldMap = (Map<Long, FormField>) params.get("oldFieldMap");
                if (oldFieldMap.containsKey(fieldDto.getFieldId())) {
                    String otherProperties = oldFieldMap.get(fieldDto.getFieldId()).getOtherProperties();
                    if (otherProperties != null && otherProperties.contains("\"optionLayout\":")) {                                          //有旧数据
                        JSONObject jsonObjectOld = JSONObject.parseObject(otherProperties);
                        String optionLayout = jsonObjectOld.getString("optionLayout");
                        jsonObject.put("optionLayout", jsonObjectOld.getString("optionLayout"));
                        if (fieldDto instanceof SelectFieldDto){
                            ((SelectFieldDto) fieldDto).setOptionLayout(optionLayout);
                        }else if (fieldDto instanceof CheckBoxFieldDto){
                            ((CheckBoxFieldDto) fieldDto).setOptionLayout(optionLayout);
                        }else if (fieldDto instanceof SelectMultipleFieldDto){
                            ((SelectMultipleFieldDto) fieldDto).setOptionLayout(optionLayout);
                        }else if (fieldDto instanceof MultiTypeFieldDto){
                            ((MultiTypeFieldDto) fieldDto).setOptionLayout(optionLayout);
                        }
                    } else {
                        if (fieldDto instanceof SelectFieldDto){
                            ((SelectFieldDto) fieldDto).setOptionLayout(null);
                        }else if (fieldDto instanceof CheckBoxFieldDto){
                            ((CheckBoxFieldDto) fieldDto).setOptionLayout(null);
                        }else if (fieldDto instanceof SelectMultipleFieldDto){
                            ((SelectMultipleFieldDto) fieldDto).setOptionLayout(null);
                        }else if (fieldDto instanceof MultiTypeFieldDto){
                            ((MultiTypeFieldDto) fieldDto).setOptionLayout(null);
                        }
                        jsonObject.remove("optionLayout");
                    }
                } else {  // 新数据赋值 null
                    if (fieldDto instanceof SelectFieldDto){
                        ((SelectFieldDto) fieldDto).setOptionLayout(null);
                    }else if (fieldDto instanceof CheckBoxFieldDto){
                        ((CheckBoxFieldDto) fieldDto).setOptionLayout(null);
                    }else if (fieldDto instanceof SelectMultipleFieldDto){
                        ((SelectMultipleFieldDto) fieldDto).setOptionLayout(null);
                    }else if (fieldDto instanceof MultiTypeFieldDto){
                        ((MultiTypeFieldDto) fieldDto).setOptionLayout(null);
                    }
                    jsonObject.remove("optionLayout");
                }
            }
        } catch (Exception e) {
            logger.error(" 处理optionLayout老数据 异常{}  ", e.getMessage(), e);
        }

        // 用于系统内组件属性复用
        if (params.get("componentProperties") != null && fieldJsonObj != null) {
            Map<String,List<String>> propertiesMap = (Map<String, List<String>>) params.get("componentProperties");
            if (propertiesMap.containsKey(fieldDto.getType())) {
                List<String> propertyKeys = propertiesMap.get(fieldDto.getType());
                if (CollectionUtils.isNotEmpty(propertyKeys) && StringUtils.isNotEmpty(fieldJsonObj)) {
                    JSONObject fieldJsonObject = JSONObject.parseObject(fieldJsonObj);
                    for (String propertyKey : propertyKeys) {
                        Object propertyValue = fieldJsonObject.get(propertyKey);
                        if (propertyValue != null) {
                            jsonObject.put(propertyKey,propertyValue);
                        }
                    }
                }
            }
        }

        // Every label id found on the field and on its options is recorded in the shared params
        // map as id -> -1, so the caller can read them after this returns. Each value must parse
        // as a long, or the parse throws.
        if (fieldJsonObj != null && fieldJsonObj.contains("copyLabelObjTemp")) {
            JSONObject fieldJsonObject = JSONObject.parseObject(fieldJsonObj);
            if (fieldJsonObject.containsKey("labelObj")) {
                Map<String, String> labelObj = (Map<String, String>) fieldJsonObject.get("labelObj");
                if (labelObj != null) {
                    List<String> values = new ArrayList<>(labelObj.values());
                    Map<Long, Long> replaceLabelIds = (Map<Long, Long>) params.getOrDefault("replaceLabelIds",new HashMap<>());
                    for (String labelId : values) {
                        replaceLabelIds.put(Long.parseLong(labelId), -1L);
                    }
                    params.put("replaceLabelIds",replaceLabelIds);
                }
            }
            if (fieldJsonObject.containsKey("options")) {
                JSONArray options = fieldJsonObject.getJSONArray("options");
                options.forEach(option -> {
                    JSONObject optionObj = (JSONObject) option;
                    if (optionObj.containsKey("labelObj")) {
                        Map<String, String> labelObj = (Map<String, String>) optionObj.get("labelObj");
                        if (labelObj != null) {
                            List<String> values = new ArrayList<>(labelObj.values());
                            Map<Long, Long> replaceLabelIds = (Map<Long, Long>) params.getOrDefault("replaceLabelIds",new HashMap<>());
                            for (String labelId : values) {
                                replaceLabelIds.put(Long.parseLong(labelId), -1L);
                            }
                            params.put("replaceLabelIds",replaceLabelIds);
                        }
                    }
                });
            }
        }

        if (params.containsKey("componentCategory")) {

            Map<String,String> categoryMap = (Map<String, String>) params.get("componentCategory");
            if(formField.getType() != null && categoryMap != null && categoryMap.containsKey(formField.getType())) {
                //根据组件对应的类型：文本，数字等等判断列类型及长度精度等信息
                FormComponentCategory formComponentCategory = FormComponentCategory.valueOf(categoryMap.get(formField.getType()));
                //设置字段的类型长度精度等数据库范围
                field.setColumnType(formComponentCategory.getDataType());
                field.setTypeLen(formComponentCategory.getDataTypeLen());

                // A missing scale becomes 0. dynamic then holds the data format instead of the
                // scale text.
                field.setScale(formComponentCategory.getDataScale() != null ? formComponentCategory.getDataScale().intValue() : 0);
                field.setDynamic(formComponentCategory.getDataScale() == null ? formComponentCategory.getDataFormat() : String.valueOf(formComponentCategory.getDataScale()));
            }
        }

        // The stored otherProperties form the base, and every DTO key overwrites a key with the
        // same name. typeLen and dataKey are added after the merge, so they win over both.
        JSONObject oth = formField.getOtherProperties() == null
                ? new JSONObject()
                : JSONObject.parseObject(formField.getOtherProperties());

        oth.putAll(jsonObject);

        if (fieldDto.getFormTableId() != null) {
            //设置formTableId
            field.setFormTableId(fieldDto.getFormTableId());
        }
        // 只读组件的dataKey写入其他属性
        if (fieldDto.getComponentKey() != null && ComponentConfig.isFieldManagerReadOnlyComponent(fieldDto.getComponentKey().toString())) {
            if (StringUtils.isNotEmpty(fieldDto.getDataKey())) {
                oth.put("dataKey", fieldDto.getDataKey());
            }
        }

        formField.setColumnTypeSwitch(fieldDto.getColumnTypeSwitch());
        if(fieldDto.getColumnTypeSwitch()) {
            // If no column type is given, isSingle picks varchar. Otherwise text is used on mysql,
            // sqlserver and postgresql, and clob on other databases.
            if (StringUtils.isBlank(fieldDto.getColumnType()) && oth.containsKey("isSingle")) {
                if ((Boolean) oth.get("isSingle")) {
                    fieldDto.setColumnType("varchar");
                } else {
                    if ("mysql".equalsIgnoreCase(WeaDatabaseIdProvider.Mockdbtype)
                            || "sqlserver".equalsIgnoreCase(WeaDatabaseIdProvider.Mockdbtype)
                            || "postgresql".equalsIgnoreCase(WeaDatabaseIdProvider.Mockdbtype)) {
                        fieldDto.setColumnType("text");
                    } else {
                        fieldDto.setColumnType("clob");
                    }
                }
            }
            field.setColumnType(fieldDto.getColumnType().toUpperCase());
        }
        // Default lengths apply: varchar keeps a given length or gets 64, bigint is forced to 20,
        // and text to 0. Other types keep the DTO value.
        if(fieldDto.getColumnTypeSwitch()) {
            if ("varchar".equalsIgnoreCase(fieldDto.getColumnType())) {
                if (fieldDto.getTypeLen() == null) {
                    fieldDto.setTypeLen(64);
                }
            } else if ("bigint".equalsIgnoreCase(fieldDto.getColumnType())) {
                fieldDto.setTypeLen(20);
            } else if ("text".equalsIgnoreCase(fieldDto.getColumnType())) {
                fieldDto.setTypeLen(0);
            }
            field.setTypeLen(fieldDto.getTypeLen());
            oth.put("typeLen",fieldDto.getTypeLen());
            if ("varchar".equalsIgnoreCase(field.getColumnType())) {
                // A varchar length outside 20..4000 rejects the field with FormFieldException. The
                // default of 64 passes.
                if (field.getTypeLen() < 20 || field.getTypeLen() > 4000) {
                    throw new FormFieldException(SystemEnv.getHtmlLabelName(255959L, "关联组件长度范围是20~4000！"));
                }
            }
        } else {
            // With the switch off, only a Text component takes its length from maxLen. Any other
            // type keeps the length set from the component category.
            if (fieldDto instanceof TextFieldDto && ComponentType.Text.equals(fieldDto.getComponentKey())) {
                field.setTypeLen(((TextFieldDto) fieldDto).getMaxLen());
            }
        }

        // This is written last so that the typeLen and read-only dataKey added to oth are
        // included.
        formField.setOtherProperties(oth.toJSONString());
        field.setFormField(formField);

    }

    /**
     * 封装字段选项
     */
    private FieldOption packageFieldOption(FieldOptionDto optionDto, String fieldTitle, String componentKey, SimpleEmployee employee, boolean isCopy) {

        FieldOption option = new FieldOption();
        // A copy gets a new id so it does not collide with the source option. Otherwise the option
        // keeps its selectionId.
        if (isCopy) {
            option.setId(IdGenerator.generate());
        } else {
            option.setId(optionDto.getSelectionId());
        }

        // The FormField is a reference holding only id, title and componentKey. It is not loaded
        // from storage.
        FormField formField = new FormField();
        formField.setId(optionDto.getFieldId());
        formField.setTitle(fieldTitle);
        formField.setComponentKey(componentKey);
        option.setFormField(formField);

        // A null order becomes 0.
        option.setOrder(optionDto.getOrder() != null ? optionDto.getOrder().longValue() : 0L);
        option.setArchive(optionDto.getArchive());

        if (optionDto.getParent() != null) {
            // The parent is linked by id only.
            FieldOption parent = new FieldOption();
            parent.setId(optionDto.getParent());
            option.setParent(parent);
        }

        option.setOther(optionDto.getOther());
        option.setUid(optionDto.getUid());
        option.setStyleConfig(optionDto.getStyleConfig().toJSONString());
        // A null score becomes 0, and a score that is not numeric throws NumberFormatException.
        option.setScore(optionDto.getScore() != null ? Double.parseDouble(optionDto.getScore()) : 0.00);
        option.setName(optionDto.getName());
        // The full option DTO is kept as JSON in extra.
        option.setExtra(JSONObject.toJSONString(optionDto));
        option.setTenantKey(employee.getTenantKey());
        option.setOperator(employee);
        option.setCreateTime(new Date());
        option.setDefOption(optionDto.getDefOption());
        option.setValueKey(optionDto.getValueKey());

        return option;
    }


    /**
     * 封装表单表信息
     */
    protected void packageFormTable(FormTable table, SubFormDto subFormDto, SimpleEmployee employee, boolean isCopy, Map<String, Object> params) {
        //子表主表对象
        Form form = new Form();
        form.setName(subFormDto.getTitle());
        form.setDescribe(subFormDto.getDescribe());
        form.setOrder(String.valueOf(subFormDto.getOrder()));
        // The whole sub-form DTO is serialized into keyword.
        form.setKeyword(JSONObject.toJSONString(subFormDto));
        form.setDetailName(subFormDto.getOrderConfig() != null ? JSONObject.toJSONString(subFormDto.getOrderConfig()) : null);
        //子表中存储的表名称是使用数据标识
        form.setTableName(subFormDto.getDataKey());
        // A copy gets a new id so it does not collide with the source sub-form.
        if (!isCopy) {
            form.setId(subFormDto.getSubFormId());
        } else {
            form.setId(IdGenerator.generate());
        }
        form.setOperator(employee);

        table.setForm(form);
        // The table id is the parent formId, while the nested Form carries the sub-form id.
        table.setId(subFormDto.getFormId());
        // A blank tableName falls back to the data key.
        table.setTableName(StringUtils.isBlank(subFormDto.getTableName()) ? subFormDto.getDataKey() : subFormDto.getTableName());
        //传入表名前缀时，为尚未存在的子表加上前缀
        if (MapUtils.isNotEmpty(params) && params.containsKey("tableNamePrefix") && params.get("tableNamePrefix") != null) {
            // The prefix is added only for sub-forms whose form id is not a key of oldFieldMap. On
            // copy the form id is newly generated, so it is prefixed as well.
            Map<Long, FormField> oldFieldMap = params.containsKey("oldFieldMap") ? (Map<Long, FormField>) params.get("oldFieldMap") : new HashMap<>();
            if (!oldFieldMap.containsKey(form.getId())) {
                table.setTableName(params.get("tableNamePrefix").toString() + table.getTableName());
                //主表表名、表标识都需要替换。
                subFormDto.setTableName(table.getTableName());
                //如果需要同时修改表标识，把标识名也修改一下。
                if (params.containsKey("prefixSyn") && "1".equals(params.get("prefixSyn").toString())) {
                    // With prefixSyn "1" the data key is prefixed too, and form.tableName follows
                    // it. Otherwise form.tableName keeps the unprefixed data key.
                    subFormDto.setDataKey(params.get("tableNamePrefix").toString() + subFormDto.getDataKey());
                    form.setTableName(subFormDto.getDataKey());
                }
            }
        }
    }


    @Override
    @Transactional
    @ElogUpdate(module = "form", function = "fieldmanage", infoMethod = "getLogDetails")
    public void updateFormField(@ElogPrimaryBean FormTableField field, @ElogPrimaryBean SimpleEmployee employee) {
        FormField formField = field.getFormField();
        if (formField == null) {
            throw new FormFieldException(SystemEnv.getHtmlLabelName(240922L, "字段保存异常，字段信息不存在。"));
        }

        // Both the field's form and its form id must be present before saving.
        if (formField.getForm() == null || formField.getForm().getId() == null) {
            throw new FormFieldException(SystemEnv.getHtmlLabelName(240898L, "字段保存异常，formId不存在。"));
        }
        saveFormField(field, null, employee);
    }

    @Override
    @Transactional
    public void saveFieldEncryptedProperties(Map<String, Object> properties, SimpleEmployee user) {
        if (!properties.containsKey("fieldId")
                || StringUtils.isBlank(properties.get("fieldId").toString())) {
            throw new FormFieldException(SystemEnv.getHtmlLabelName(250878L, "字段ID 不能为空"));
        }
        // At least one of isEncrypted or isDesensitized is required. A map with only privacyField
        // is rejected, although privacyField is still applied below when sent with one of them.
        if (!properties.containsKey("isEncrypted")
                && !properties.containsKey("isDesensitized")) {
            throw new FormFieldException(SystemEnv.getHtmlLabelName(240892L, "字段不存在需要保存的加密、脱敏属性"));
        }
        // A fieldId that is not numeric throws NumberFormatException here.
        Long fieldId = Long.parseLong(properties.get("fieldId").toString());
        FormField formField = (FormField) formFieldService.getById(fieldId, user);
        JSONObject jsonObject = new JSONObject();
        // Start from the existing other properties so keys not named in the request are kept.
        if (formField.getOtherProperties() != null) {
            jsonObject.putAll(JSONObject.parseObject(formField.getOtherProperties()));
        }
        Long formId = formField.getForm().getId();
        FormFieldDto newDto = new FormFieldDto();//记录新属性
        newDto.setFieldId(fieldId);
        FormFieldDto oldDto = new FormFieldDto();//记录旧属性
        oldDto.setFieldId(fieldId);
        //开启了加密 按照文本组件的属性设置加密长度
        if (properties.containsKey("isEncrypted")) {
            boolean isEncrypted = (boolean) properties.getOrDefault("isEncrypted", false);
            // The old value is read before jsonObject is changed. An absent key counts as false,
            // which matches the removal at 180.
            oldDto.setIsEncrypted((boolean) jsonObject.getOrDefault("isEncrypted", false));
            if (isEncrypted) {
                jsonObject.put("isEncrypted", true);
                if (ComponentType.Text.name().equalsIgnoreCase(formField.getComponentKey())) {
                    Integer maxLen = jsonObject.getInteger("maxLen");
                    // Encrypting a Text field raises maxLen to at least 20. For example, 10
                    // becomes 20 and 50 stays 50.
                    if (maxLen < 20) jsonObject.put("maxLen", 20);
                }
            } else {
                // Switching off removes the key instead of storing false, so a missing key always
                // means "off".
                jsonObject.remove("isEncrypted");
            }
            newDto.setIsEncrypted(isEncrypted);
        }

        //标记脱敏开关
        if(properties.containsKey("isDesensitized")){
            boolean isDesensitized = (boolean) properties.getOrDefault("isDesensitized", false);
            oldDto.setIsDesensitized((boolean) jsonObject.getOrDefault("isDesensitized", false));
            if (isDesensitized) {
                jsonObject.put("isDesensitized", true);
            }else {
                jsonObject.remove("isDesensitized");
            }
            newDto.setIsDesensitized(isDesensitized);
        }

        if(properties.containsKey("privacyField")){
            boolean isPrivate = (boolean) properties.getOrDefault("privacyField", false);
            oldDto.setPrivacyField((boolean) jsonObject.getOrDefault("privacyField", false));
            if (isPrivate) {
                jsonObject.put("privacyField", true);
            }else {
                jsonObject.remove("privacyField");
            }
            newDto.setPrivacyField(isPrivate);
        }

        formField.setOtherProperties(jsonObject.toJSONString());
        formFieldService.save(formField);
        // Logging errors are caught and only logged, so a logging failure does not roll back the
        // saved field properties.
        try {
            addLogDetails(formField.getId().toString(), formField.getTitle(),
                    formField.getForm() != null && formField.getForm().getId() != null ? formField.getForm().getId().toString() : "-1",
                    "update", "更新", user, "saveFieldEncryptedProperties", newDto, oldDto, properties.toString());
        } catch (Exception e) {
            logger.error("saveFieldEncryptedProperties 添加日志异常{}", e.getMessage(), e);
        } finally {
            // Runs in finally, so the form cache is evicted even when building the log fails. The
            // formId used here was read before the save.
            formService.deleteFormCache(formId, user);
        }
    }

    @Override
    @Transactional
    public void batchDeleteFormField(List<Long> fieldIds, SimpleEmployee employee) {
        // These overloads fill in deleteType 1, deleteBaseField false and null for the omitted
        // argument.
        batchDeleteFormField(fieldIds, 1, employee);
    }

    @Override
    @Transactional
    public void batchDeleteFormField(List<Long> fieldIds, boolean isSingleEdit, SimpleEmployee employee) {
        batchDeleteFormField(fieldIds, 1, false, isSingleEdit, employee);
    }
    /**
     * 批量删除表单字段
     *
     * @param fieldIds   字段id列表
     * @param deleteType 删除类型
     * @param employee   当前员工
     */
    protected void batchDeleteFormField(List<Long> fieldIds, int deleteType, SimpleEmployee employee) {
        batchDeleteFormField(fieldIds, deleteType, false, employee);
    }

    /**
     * 批量删除表单字段
     *
     * @param fieldIds        字段id列表
     * @param deleteType      删除类型
     * @param deleteBaseField 是否可以删除基础字段
     * @param employee        当前员工
     */
    protected void batchDeleteFormField(List<Long> fieldIds, int deleteType, boolean deleteBaseField, SimpleEmployee employee) {
        batchDeleteFormField(fieldIds, deleteType, deleteBaseField, null, employee);
    }

    /**
     * Deletes a batch of fields, their layout entries, sub-forms and sub-fields. Base fields are
     * skipped unless deleteBaseField is set. The delete is refused if a field is encrypted or
     * desensitized, referenced by a layout, bound to a field group, or already has data. The form
     * cache is cleared in the finally block, even when a check throws.
     */
    protected void batchDeleteFormField(List<Long> fieldIds, int deleteType, boolean deleteBaseField, Boolean isSingleEdit, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(fieldIds)) {
            return;
        }
        // The deleted flag passed to the lookup is 1 only when deleteType matches the configured
        // delete type, otherwise 0.
        final List<FormField> formFields = formFieldService.getFieldByIds(fieldIds, deleteType == formCommonBaseService.getFormFieldDeleteTypeByNacos() ? 1 : 0, employee);//删除类型与配置的删除类型一致时为1，否为0
        Map<String, Object> sendToEsbMsg = new HashMap<>();
        List<JSONObject> newDelDatas = new ArrayList<>();
        Long formId = null;
        try {
            FormFieldSearchEntity entity = new FormFieldSearchEntity();
            entity.setFieldIdList(fieldIds);
            // Layout fields are searched with isDelete 1 only when deleteType is greater than 1.
            entity.setIsDelete(deleteType > 1 ? 1 : 0);
            List<PanelField> panelFields = panelFieldService.listByFormFieldSearchEntity(entity, employee);
            List<FormField> systemKeyFields = new ArrayList<>();//系统自动生成的字段集合
            List<Long> normalFieldId = new ArrayList<>();
            Set<Long> complexFieldIdSet = new HashSet<>();
            for (FormField formField : formFields) {
                if (ComponentType.BaseField.name().equalsIgnoreCase(formField.getComponentKey()) && !deleteBaseField) {
                    continue;//过滤基础字段
                }
                normalFieldId.add(formField.getId());
                String otherProperties = formField.getOtherProperties();
                //子字段被删除
                if (formField.getComplexField() != null && formField.getComplexField().getId() != null && !fieldIds.contains(formField.getComplexField().getId())) {
                    complexFieldIdSet.add(formField.getComplexField().getId());
                }
                // A stored literal "null" is skipped, because parsing it would give no object to
                // mark.
                if (com.zalmevel.common.form.util.StringUtils.isNotBlank(otherProperties) && !"null".equalsIgnoreCase(otherProperties)) {
                    JSONObject jsonObject = JSONObject.parseObject(otherProperties);
                    jsonObject.put("isDelete", true);
                    newDelDatas.add(jsonObject);
                    if ((jsonObject.containsKey("isEncrypted") && jsonObject.getBoolean("isEncrypted"))
                            || (jsonObject.containsKey("isDesensitized") && jsonObject.getBoolean("isDesensitized"))) {
                        // Thrown before anything is written, so no field in the batch is deleted.
                        throw new FormTableFieldException(formField.getTitle() + SystemEnv.getHtmlLabelName(299924L, " 此列已存加密、脱敏设置不能删除，请先取消."));
                    }
                    if (jsonObject.containsKey("columnName") && jsonObject.getString("columnName") != null) {
                        String columnName = jsonObject.getString("columnName");
                        // Fields mapped to a fixed column are collected here and rejected later,
                        // but only for physical tables.
                        for (String fixColumnName : PhysicalTableDataUtils.FIX_COLUMN_NAMES) {
                            if (fixColumnName.equalsIgnoreCase(columnName)) {
                                systemKeyFields.add(formField);
                            }
                        }
                    }
                }
            }
            if (CollectionUtils.isNotEmpty(panelFields)) {//获取formId
                // The form id is taken from the first layout field. The layout and group checks
                // below are scoped to that form.
                formId = panelFields.get(0).getForm().getId();
                //获取字段魔方的相关信息
                FormLayoutMultipleSearchEntity layoutEntity = new FormLayoutMultipleSearchEntity();
                layoutEntity.setFormId(formId);
                layoutEntity.setFieldIds(fieldIds);
                Map<Long, List<FormLayoutMultipleDto>> mapByEntity = formLayoutMultipleService.getMapByEntity(layoutEntity, employee);
                if (MapUtils.isNotEmpty(mapByEntity)) {
                    // 布局优先检查魔方布局引用
                    if (Boolean.TRUE.equals(isSingleEdit)) {
                        throw new FormFieldException(SystemEnv.getHtmlLabelName(240924L, "当前") + SystemEnv.getHtmlLabelName(291381L, "字段已被布局引用，不允许删除"));
                    }
                    for (PanelField p : panelFields) {
                        if (fieldIds.contains(p.getId())) {
                            throw new FormFieldException("【" + p.getTitle() + "】" + SystemEnv.getHtmlLabelName(291381L, "字段已被布局引用，不允许删除"));
                        }
                    }
                }
                //不允许删除绑定了字段分组的字段
                List<FormFieldGroup> formFieldGroupList = formFieldGroupService.getByRefFieldIds(null, fieldIds, employee);
                if (CollectionUtils.isNotEmpty(formFieldGroupList)) {
                    // In a single edit the first bound group is named. In a batch, the first
                    // layout field that has a bound group is named.
                    if (Boolean.TRUE.equals(isSingleEdit)) {
                        FormFieldGroup formFieldGroup = formFieldGroupList.get(0);
                        throw new FormFieldException(SystemEnv.getHtmlLabelName(240924L, "当前") + SystemEnv.getHtmlLabelName(291734L, "字段绑定了字段分组:") + "【" + formFieldGroup.getGroupName() + "】" + SystemEnv.getHtmlLabelName(291718L, "请先删除分组"));
                    }
                    for (PanelField p : panelFields) {
                        if (fieldIds.contains(p.getId())) {
                            FormFieldGroup formFieldGroup =
                                    formFieldGroupList.stream().filter(f -> p.getId().equals(f.getRefFieldId())).findAny().orElse(null);
                            if (formFieldGroup != null) {
                                throw new FormFieldException("【" + p.getTitle() + "】" + SystemEnv.getHtmlLabelName(291734L, "字段绑定了字段分组:") + "【" + formFieldGroup.getGroupName() + "】" + SystemEnv.getHtmlLabelName(291718L, "请先删除分组"));
                            }
                        }
                    }
                }
                // Layout entries are marked deleted before the sub-form removal and the field
                // checks below.
                panelFieldService.batchUpdateIsDelete(formId, deleteType, fieldIds);//更新布局字段为删除
                panelFields.forEach(p -> {
                    FormFieldDto fieldDto = new FormFieldDto();
                    fieldDto.setFieldId(p.getId());
                    fieldDto.setTitle(p.getTitle());
                    addLogDetails(p.getId().toString(), p.getTitle(),
                            p.getForm() == null || p.getForm().getId() == null ? "-1" : p.getForm().getId().toString(),
                            "delete", "删除",
                            employee, "batchDeleteFormField", fieldDto, null, JSONObject.toJSONString(fieldDto));
                });
            }
            // 删除子表单
            List<SubForm> subForms = subFormService.listSubFormByIds(fieldIds, employee);
            if (CollectionUtils.isNotEmpty(subForms)) {
                for (SubForm subForm : subForms) {
                    // The table id is the owning form's id, and its nested Form carries the
                    // sub-form's own id.
                    FormTable formTable = new FormTable();
                    formTable.setId(subForm.getForm().getId());
                    Form form = new Form();
                    form.setId(subForm.getId());
                    formTable.setForm(form);
                    delSubForm(formTable, employee);
                }
            }

            List<Long> complexFieldIds = null;
            List<FormField> complexIds = null;
            // The first loaded field's form takes precedence over the form found through the
            // layout.
            formId = CollectionUtils.isNotEmpty(formFields) ? formFields.get(0).getForm().getId() : formId;
            // Counts the ids that were found as ordinary or layout fields. Example: 5 ids with 2
            // ordinary and 1 layout field gives 3 < 5, so the ids left over are looked up as
            // sub-fields. An id that is both ordinary and layout is counted twice.
            int queryFieldSize = panelFields != null ? (normalFieldId.size() + panelFields.size()) : normalFieldId.size();
            if (CollectionUtils.isEmpty(formFields) || queryFieldSize < fieldIds.size() || CollectionUtils.isNotEmpty(complexFieldIdSet)) {
                // The cast relies on collections4 returning a new list. That lets parent ids be
                // appended below without touching fieldIds.
                complexFieldIds = (List<Long>) CollectionUtils.removeAll(fieldIds, normalFieldId);//补充查询子字段信息
                if (CollectionUtils.isNotEmpty(complexFieldIdSet)) {
                    complexFieldIds.addAll(new HashSet<>(complexFieldIdSet));
                }
                complexIds = formFieldService.listComplexFieldByIds(complexFieldIds, deleteType == formCommonBaseService.getFormFieldDeleteTypeByNacos() ? 1 : 0, employee);//删除类型与配置的删除类型一致时为1，否为0
                for (FormField f : complexIds) {
                    normalFieldId.add(f.getId());
                    String otherProperties = f.getOtherProperties();
                    if (com.zalmevel.common.form.util.StringUtils.isNotBlank(otherProperties) && !"null".equalsIgnoreCase(otherProperties)) {
                        JSONObject jsonObject = JSONObject.parseObject(otherProperties);
                        jsonObject.put("isDelete", true);
                        // Sub-field entries carry their parent's id so the delete check can relate
                        // them.
                        jsonObject.put("complexId", f.getComplexField().getId());
                        newDelDatas.add(jsonObject);
                    }
                }
                // When sub-fields were found, the form id comes from the first of them.
                formId = CollectionUtils.isNotEmpty(complexIds) ? complexIds.get(0).getForm().getId() : formId;
            }

            // No form could be resolved. Only layout fields are recorded in the trash, and the
            // checks and physical deletion are skipped.
            if (formId == null) {
                if (CollectionUtils.isNotEmpty(panelFields)) {
                    formFieldTrashService.batchAddFormFields(panelFields.get(0).getForm().getId(), panelFields.stream().map(IdEntity::getId).collect(Collectors.toList()), employee);//添加删除表中的信息
                }
                return;
            }
            FormFieldCheckParam formFieldCheckParam = new FormFieldCheckParam();
            formFieldCheckParam.setNewDataObjList(newDelDatas);
            // 这个需要返回错误异常，在校验时新老值不能一致
            List<JSONObject> oldDatas = new ArrayList<>();
            for (JSONObject jsonObject : newDelDatas) {
                JSONObject clone = jsonObject.clone();
                clone.remove("isDelete");
                oldDatas.add(clone);
            }
            formFieldCheckParam.setOldDataObjList(oldDatas);
            formFieldCheckParam.setFormId(formId);
            formFieldCheckParam.setNeedCheckTableIndex(true);
            Map<String, Object> checkExtendParams = new HashMap<>(1);
            checkExtendParams.put("isSingleEdit", isSingleEdit);
            formFieldCheckParam.setExtendParams(checkExtendParams);
            // Only the delete check is requested.
            formFieldCheckParam.setCheckEnumList(FormUtils.newArrayList(new FormFieldCheckEnum[]{FormFieldCheckEnum.FORM_FIELD_CHECK_DELETE}));
            Map<String, Object> map = formFieldCheckService.checkFormFieldObjs(formFieldCheckParam, employee);
            if (map.containsKey("result") && !((List) map.get("result")).isEmpty()) {
                changeErrorMsgToReturn(map, 1);
            }
            // Binding relations are published only for the configured delete type.
            if (map.containsKey("formFieldBindRelList") && deleteType == formCommonBaseService.getFormFieldDeleteTypeByNacos()) {
                sendFieldBindMsgToEb((List) map.get("formFieldBindRelList"));
            }
            List<Long> longs;
            try {
                // A failed data lookup is logged and treated as "no field has data", so deletion
                // proceeds.
                longs = formDataService.listFormFieldHasData(formId, normalFieldId, false, employee);//查询字段是否存在数据
            } catch (Exception e) {
                logger.error(" 删除字段获取字段是否存在数据异常 {} ", e.getMessage(), e);
                longs = new ArrayList<>();
            }
            // Only the first id that has data is reported. If its title is found in neither list,
            // no exception is thrown and deletion goes on.
            if (CollectionUtils.isNotEmpty(longs)) {
                Long aLong = longs.get(0);
                String name = "";
                if (CollectionUtils.isNotEmpty(formFields)) {
                    for (FormField f : formFields) {
                        if (aLong.equals(f.getId())) {
                            name = f.getTitle();
                            break;
                        }
                    }
                }
                if (StringUtils.isBlank(name) && CollectionUtils.isNotEmpty(complexIds)) {
                    for (FormField f : complexIds) {
                        if (aLong.equals(f.getId())) {
                            name = f.getTitle();
                            break;
                        }
                    }
                }
                if (StringUtils.isNotBlank(name)) {
                    throw new FormFieldException(SystemEnv.getHtmlLabelName(240924L, "当前") + "【" + name + "】" + SystemEnv.getHtmlLabelName(240870L, "字段存在已填数据不允许删除"));
                }
            }

            //先删除子字段
            deleteComplexField(complexFieldIds, complexIds, longs, deleteType, employee);
            if (!normalFieldId.isEmpty()) {
                //修改物理表
                boolean isPhysical = formTableDynamicService.isPhysicalTable(formId, employee);
                if (isPhysical) {
                    // System columns block deletion only on physical tables. By this point the
                    // sub-fields have already been deleted.
                    if (!systemKeyFields.isEmpty()) {
                        for (FormField systemKeyField : systemKeyFields) {
                            if (normalFieldId.contains(systemKeyField.getId())) {
                                throw new FormFieldException(SystemEnv.getHtmlLabelName(299928L, "存在系统字段不允许删除。"));
                            }
                        }
                    }
                    // Row counting is switched off only while the columns are dropped, and the
                    // previous flag is put back afterwards.
                    FormContextParam formContextParam = FormContext.get(formId);
                    Boolean needDataCount = formContextParam.getNeedDataCount();
                    formContextParam.setNeedDataCount(false);
                    formTableDynamicService.batchDeleteColumnPhysical(formId, normalFieldId, deleteType, employee);
                    formContextParam.setNeedDataCount(needDataCount);
                } else {
                    formTableFieldService.batchDeleteFormFieldByIds(normalFieldId, deleteType, employee);
                }
            }
            // A failure in logging or messaging is only logged. The deletion itself is not undone
            // by this block.
            try {
                List<FieldChangeDto> fieldChangeDtos = new ArrayList<>();
                if (CollectionUtils.isNotEmpty(complexIds)) {//子字段更新日志
                    complexIds.forEach(p -> {
                        FormFieldDto fieldDto = new FormFieldDto();
                        fieldDto.setFieldId(p.getId());
                        fieldDto.setTitle(p.getTitle());
                        fieldChangeDtos.add(new FieldChangeDto(p.getId(), p.getTitle(), "delete"));
                        addLogDetails(p.getId().toString(), p.getTitle(),
                                p.getForm() == null || p.getForm().getId() == null ? "-1" : p.getForm().getId().toString(),
                                "delete", "删除",
                                employee, "batchDeleteFormField", fieldDto, null, JSONObject.toJSONString(fieldDto));
                    });
                    sendToEsbMsg.put("fieldChangeList", fieldChangeDtos);
                    sendToEsbMsg.put("formId", complexIds.get(0).getForm().getId());
                    sendFieldChangeMsgToEsb(sendToEsbMsg, employee);
                }
                if (CollectionUtils.isNotEmpty(formFields)) {//普通字段更新日志
                    formFields.forEach(p -> {
                        FormFieldDto fieldDto = new FormFieldDto();
                        fieldDto.setFieldId(p.getId());
                        fieldDto.setTitle(p.getTitle());
                        // fieldChangeDtos and sendToEsbMsg are shared with the sub-field block.
                        // This second message therefore carries sub-field entries as well, and
                        // formId is overwritten.
                        fieldChangeDtos.add(new FieldChangeDto(p.getId(), p.getTitle(), "delete"));
                        addLogDetails(p.getId().toString(), p.getTitle(),
                                p.getForm() == null || p.getForm().getId() == null ? "-1" : p.getForm().getId().toString(),
                                "delete", "删除",
                                employee, "batchDeleteFormField", fieldDto, null, JSONObject.toJSONString(fieldDto));
                    });
                    sendToEsbMsg.put("fieldChangeList", fieldChangeDtos);
                    sendToEsbMsg.put("formId", formFields.get(0).getForm().getId());
                    sendFieldChangeMsgToEsb(sendToEsbMsg, employee);
                }
            } catch (Exception e) {
                logger.error("添加删除日志失败 e=", e);
            }
            // Template relations are removed only for the configured delete type, and only for the
            // fields loaded at the start.
            if (deleteType == formCommonBaseService.getFormFieldDeleteTypeByNacos()) {
                deleteFormFieldFormDataTemplateRel(formFields, employee);
            }
            // Trash entries are written only for deleteType 1. Layout ids are appended after field
            // ids, so an id may appear twice.
            if (deleteType == 1) {
                List<Long> addLogFieldIds = new ArrayList<>();
                if (CollectionUtils.isNotEmpty(normalFieldId)) {
                    addLogFieldIds.addAll(normalFieldId);
                }
                if (CollectionUtils.isNotEmpty(panelFields)) {
                    addLogFieldIds.addAll(panelFields.stream().map(IdEntity::getId).collect(Collectors.toList()));
                }
                formFieldTrashService.batchAddFormFields(formId, addLogFieldIds, employee);//添加删除表中的信息
            }
        } finally {
            // Runs even when a check throws. If formId is missing or not positive, the first
            // loaded field's form id is used.
            if (!formFields.isEmpty() || (formId != null && formId > 0)) {
                Long id = (formId == null || formId <= 0) ? formFields.get(0).getForm().getId() : formId;
                formService.deleteFormCache(id, employee);
            }
        }
    }




    /**
     * 删除复合字段
     *
     * @param complexFieldsIds
     * @param complexForms
     * @param deleteType
     */
    private void deleteComplexField(List<Long> complexFieldsIds, List<FormField> complexForms, List<Long> fieldIds, int deleteType, SimpleEmployee empl) {
        if (CollectionUtils.isEmpty(complexFieldsIds)) {
            return;
        }
        if (CollectionUtils.isEmpty(complexForms)) {
            return;
        }
        for (FormField complexForm : complexForms) {
            if (fieldIds != null && fieldIds.contains(complexForm.getId())) {
                // The id is a Long, so this removes the matching value, not an index. It also
                // shrinks the caller's list. Complex fields whose owning form field is in fieldIds
                // are left out of this delete.
                complexFieldsIds.remove(complexForm.getComplexField().getId());
            }
        }
        if (CollectionUtils.isNotEmpty(complexFieldsIds)) {
            List<ComplexField> complexFields = complexFieldService.queryByIds(complexFieldsIds);
            if (CollectionUtils.isNotEmpty(complexFields)) {
                // Only the first returned field's form id is passed to batchUpdateDelete, so every
                // id in complexFieldsIds is treated as belonging to that one form.
                Long formId = complexFields.get(0).getForm().getId();
                complexFieldService.batchUpdateDelete(formId, complexFieldsIds, deleteType);
                // Matrix options are marked deleted only when deleteType equals the configured
                // field delete type. Other delete types leave the options untouched.
                if (deleteType == formCommonBaseService.getFormFieldDeleteTypeByNacos()){
                    complexFields.forEach(po ->{
                        if (ComponentType.MatrixComponent.name().equals(po.getComponentKey())){
                            fieldOptionService.updateIsDeleteByIds(null, Collections.singletonList(po.getId()), deleteType, empl);
                        }

                    });
                }
                // Logging and template-relation cleanup share one try block. A failure here is
                // only logged. It does not undo the delete status already written, and an
                // exception while logging skips the relation cleanup.
                try {
                    complexFields.forEach(field -> {
                        FormFieldDto formFieldDto = new FormFieldDto();
                        formFieldDto.setFieldId(field.getId());
                        formFieldDto.setTitle(field.getTitle());
                        // When the field has no form or form id, the log records the form as "-1".
                        this.addLogDetails(field.getId().toString(), field.getTitle(),
                                field.getForm() != null && field.getForm().getId() != null ? field.getForm().getId().toString() : "-1",
                                "delete", "删除", empl, "batchDeleteFormField", formFieldDto, null,
                                JSONObject.toJSONString(formFieldDto));
                    });
                    if (deleteType == formCommonBaseService.getFormFieldDeleteTypeByNacos()){
                        deleteComplexFormFieldFormDataTemplateRel(complexFields, empl);
                    }

                } catch (Exception e) {
                    logger.error("添加复合字段删除日志失败 e=", e);
                }
            }
        }

    }

    /********************只查看字段数据Start****************************/
    /**
     * @param field 字段
     * @return {@linkplain FormTableField}
     */
    @Override
    public FormTableField getFormField(FormTableField field, SimpleEmployee employee) {
        return getFormField(field, 0, employee);
    }

    /**
     * times limits recovery to a single retry. After checkFormField repairs a physical table, the
     * lookup runs once more with times 1. A second failure throws FormFieldException.
     */
    private FormTableField getFormField(FormTableField field, int times, SimpleEmployee employee) {
        // Missing ids return an empty FormTableField, while an empty query result returns null, so
        // callers must handle both.
        if (field.getFormField() == null || field.getFormField().getForm() == null || field.getFormField().getId() == null || field.getFormField().getForm().getId() == null) {
            return new  FormTableField();
        }
        FieldManageParam param = new FieldManageParam();
        param.setFormId(field.getFormField().getForm().getId());
        param.setFieldIds(new ArrayList<Long>() {
            // ArrayList is Serializable, so this anonymous subclass declares its own
            // serialVersionUID.
            private static final long serialVersionUID = 1071092830921055115L;

            {
                add(field.getFormField().getId());
            }
        });
        param.setNeedDataCount(true);
        param.setNeedOrderProperties(true);
        param.setNeedSubForm(false);
        param.setNeedI18N(true);
        param.setNeedParentRel(true);
        param.setDeleteType(false);
        param.setSetting(true);
        param.setModule(field.getFormField().getSourceModule());
        param.setNeedRelateFieldDefaultValueNewName(true);
        param.setNeedFieldRelateProperties(true);
        try {
            List<FormTableField> list = getFormFieldByParams(param, employee);
            if (list.isEmpty()) {
                return  null;
            }
            // 获取字段详情
            return list.get(0);
        } catch (Exception e) {
            if (formTableDynamicService.isPhysicalTable(param.getFormId(), employee) && times == 0) {
                FormTableParam formTableParam = new FormTableParam();
                formTableParam.setFormId(param.getFormId());
                formTableDynamicService.checkFormField(formTableParam, employee);
                return getFormField(field, 1, employee);
            } else {
                logger.error(" 获取字段信息失败 {} ", e.getMessage(), e);
                throw new FormFieldException(SystemEnv.getHtmlLabelName(240895L, "获取字段信息失败。"));
            }
        }
    }

    /**
     * 只获取字段数据
     * @param field
     * @param employee
     * @return
     */
    @Override
    public JSONObject getFormFieldJson(FormTableField field, Map<String, Object> customParam, SimpleEmployee employee) {
        return this.getFormFieldJson(field, null,customParam, employee);
    }

    @Override
    public JSONObject getFormFieldJson(FormTableField field, String module, Map<String, Object> customParam, SimpleEmployee employee) {
        FieldManageParam fieldManageParam = new FieldManageParam();
        // The field must carry a form field and a form with ids. Unlike getFormField, nothing is
        // checked here, and a missing link throws NullPointerException.
        fieldManageParam.setFormId(field.getFormField().getForm().getId());
        fieldManageParam.setFieldIds(FormUtils.newArrayList(field.getFormField().getId()));
        fieldManageParam.setNeedDataCount(true);
        fieldManageParam.setNeedOrderProperties(true);
        fieldManageParam.setNeedSubForm(false);

        fieldManageParam.setNeedI18N(true);

        fieldManageParam.setNeedParentRel(true);
        fieldManageParam.setDeleteType(false);
        fieldManageParam.setSetting(true);

        fieldManageParam.setModule(field.getFormField().getSourceModule());

        fieldManageParam.setNeedRelateFieldDefaultValueNewName(true);
        fieldManageParam.setNeedFieldRelateProperties(true);
        List<JSONObject> formFieldObjs = this.getFormFieldObjByParams(fieldManageParam, employee);
        if (CollectionUtils.isEmpty(formFieldObjs)) {
            return new JSONObject();
        }
        try {
            JSONObject fieldJson = formFieldObjs.get(0);
            // A complex component that also keeps a panel data key always gets formTableId "-1",
            // whatever value it held before.
            if(ComponentConfig.isComPlexComponent(fieldJson.getString("componentKey"))
                && ComponentConfig.isPanelHasDataKeyComponent(fieldJson.getString("componentKey"))){
                if(!fieldJson.containsKey("formTableId") || !"-1".equals(fieldJson.getString("formTableId"))) {
                    fieldJson.put("formTableId", "-1");
                }
            }
            // Every field returned here is flagged for single-field editing.
            fieldJson.put("singleEdit", true);
            return fieldJson;
        } catch (Exception e) {
            throw new FormFieldException(SystemEnv.getHtmlLabelName(240895L, "获取字段信息失败。"));
        }
    }

    /**
     * 获取字段唯一标识key
     * @param keyWord
     * @param empl
     * @return
     */
    @Override
    public Map<String, Object> getPinyin(String keyWord, SimpleEmployee empl) {
        // By default three is passed as num to buildPinyin.
        return this.getPinyin(keyWord, 3, empl);
    }

    @Override
    public Map<String, Object> getPinyin(String keyWord, int num, SimpleEmployee empl) {
        final Map<String, Object> map = new HashMap<>();
        try {
            String key = CommonsUtils.buildPinyin(keyWord, num);
            // An empty pinyin falls back to "f" plus 6 random characters, for example "f" +
            // "k3x9qa", giving 7 characters.
            if (StringUtils.isEmpty(key)) {
                key = "f" + RandomUtil.randomString(6);
            } else if (key.length() > 20) {
                // Keys are capped at 20 characters, so a 26-character pinyin keeps only its first
                // 20.
                key = key.substring(0, 20);
            }
            map.put("key", key);
            // Locale.ROOT keeps case conversion independent of the server's default locale.
            map.put("key1", key.toUpperCase(Locale.ROOT));
            map.put("key2", key.toLowerCase(Locale.ROOT));
        } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
            logger.error(" getPinyin 异常：", badHanyuPinyinOutputFormatCombination);
            // 随机生成fxxxxxx
            String key = "f" + RandomUtil.randomString(6);
            map.put("key", key);
            map.put("key1", key);
            map.put("key2", key);
        }
        return map;
    }

    /**
     * 保存字段到模板
     * @param formId
     * @param fieldIds
     * @param empl
     */
    @Transactional
    @Override
    public void saveFieldToTemplate(@NotNull Long formId, List<Long> fieldIds, SimpleEmployee empl){
        // Null or empty fieldIds save nothing, and no query is made.
        if(CollectionUtils.isEmpty(fieldIds)){
            return;
        }
        FieldManageParam param = new FieldManageParam();
        param.setFormId(formId);
        param.setFieldIds(fieldIds);
        // The fields are loaded in copy mode without sub-forms, and their otherProperties JSON
        // becomes the template content.
        param.setCopyField(true);
        param.setNeedSubForm(false);
        //获取字段json
        List<FormTableField> formFieldByParams = this.getFormFieldByParams(param, empl);
        List<String> jsonObjs = new ArrayList<>();
        //获取otherProperties
        for (FormTableField formFieldByParam : formFieldByParams){
            // Fields other than ComboSelect are saved with their otherProperties unchanged. Fields
            // with blank otherProperties are skipped.
            if(formFieldByParam.getFormField() != null
                    && StringUtils.isNotBlank(formFieldByParam.getFormField().getOtherProperties())
                    && !ComponentType.ComboSelect.name().equalsIgnoreCase(formFieldByParam.getFormField().getComponentKey())
            ){
                String otherProperties = formFieldByParam.getFormField().getOtherProperties();
                jsonObjs.add(otherProperties);
            } else if(ComponentType.ComboSelect.name().equalsIgnoreCase(formFieldByParam.getFormField().getComponentKey())
                    && StringUtils.isNotBlank(formFieldByParam.getFormField().getOtherProperties())
            ){
                String otherProperties = formFieldByParam.getFormField().getOtherProperties();
                ComboSelectFieldDto dto = JSONObject.parseObject(otherProperties, ComboSelectFieldDto.class);
                Map<String, String> optionIds = new HashMap<>();
                List<FieldOptionDto> options = dto.getOptions();
                for (FieldOptionDto select : options){
                    optionIds.put(select.getSelectionId().toString(), IdGenerator.generate() + "");
                }
                // Every occurrence of each option's selection id text is stripped from the
                // ComboSelect JSON, so the saved template keeps no selection ids.
                for (String key : optionIds.keySet()){
                    otherProperties = otherProperties.replaceAll(key, "");
                }
                jsonObjs.add(otherProperties);
            }
        }
        // Runs even when no JSON was collected, inside the same transaction as the reads above.
        formFieldTemplateService.batchSaveFieldTemplate(jsonObjs, empl);
    }

    /**
     * Returns the form's fields, plus one row per sub form unless needSubForm is false. With no
     * main fields, only the sub form rows are returned.
     */
    @Override
    public List<FormTableField> getFormFieldByParams(FieldManageParam param, SimpleEmployee employee) {
        Long formId = param.getFormId();
        boolean needDataCount = param.isNeedDataCount();
        boolean needOrderProperties = param.isNeedOrderProperties();
        Boolean needSubForm = param.getNeedSubForm();
        Boolean needRelateFieldDefaultValueNewName = param.getNeedRelateFieldDefaultValueNewName();
        List<FormTableField> fieldList;
        // redis缓存处理
        try {
            // The key is built from the whole param and employee, so each request variant gets its
            // own entry inside the per-form hash.
            RedisCacheKey redisCacheKey = new RedisCacheKey("FormFieldManageBaseServiceImpl",
                    "getFormFieldByParams", new Object[]{param, employee});
            String key = redisCacheKey.toString();
            List<FormTableField> cachedFieldList = (List<FormTableField>) formRedisGenericCacheManager
                    .hgetGeneric("form:hash:field:common:key:" + formId, key);
            // An empty cached list counts as a miss, so a form with no fields is reloaded from the
            // service on every call.
            if (CollectionUtils.isNotEmpty(cachedFieldList)) {
                fieldList = cachedFieldList;
                // Translation runs here only on a cache hit. A freshly loaded list is cached and
                // returned without this pass.
                if (param.getNeedI18N() != null && param.getNeedI18N() && !fieldList.isEmpty()) {
                    try {
                        String langId;
                        // A language of "-999" is resolved without the employee.
                        if ("-999".equalsIgnoreCase(employee.getLang())) {
                            langId = CommonUtils.getLanId(null);
                        } else {
                            langId = CommonUtils.getLanId(employee);
                        }

                        FieldLanguageUtil.dealI18N(fieldList, employee, langId, param.getSetting() != null && param.getSetting(), param.getModule() != null ? param.getModule().name() : null);
                    } catch (Exception e) {
                        logger.error("字段属性-国际化异常：{}", e.getMessage(), e);
                    }
                }
            } else {
                fieldList = formFieldService.getAllFormFieldJsonByFieldIds(param, employee);
                // The list is stored as loaded, before the type backfill, data counts and sub form
                // rows below are applied. Entries expire after twelve hours.
                formRedisGenericCacheManager.hsetGeneric("form:hash:field:common:key:" + formId, key, fieldList, RedisConstant.KEY_EXPIRE_TIME_TWELVE_HOUR.longValue());
            }
        } catch (Throwable e) {
            // Any cache failure, including errors, falls back to a direct load, and that result is
            // not cached.
            logger.error("getFormFieldByParams 缓存读取数据异常{}", e.getMessage(), e);
            fieldList = formFieldService.getAllFormFieldJsonByFieldIds(param, employee);
        }

        if (!fieldList.isEmpty()) {
            for (FormTableField formTableField : fieldList) {
                FormField formField = formTableField.getFormField();
                // Fills a missing type from the component key so later steps always see a type.
                if (StringUtils.isEmpty(formField.getType()) && formField.getComponentKey() != null) {
                    formField.setType(ComponentConfig.getComponentType(formField.getComponentKey()));
                }
            }

            // Real counts win over the editor variant when both flags are set.
            if (needDataCount) {
                listFormFieldDataCount(fieldList, formId, employee);
            } else if (Boolean.TRUE.equals(param.getIsEdit())) {
                listFormFieldDataCountForEditor(fieldList);
            }


            Set<Long> subFormIds = new HashSet<>();
            // A null needSubForm means sub forms are included.
            if (needSubForm == null || needSubForm) {
                // 提前处理字段关联信息
                Map<Long, JSONObject> fieldRelateConfigMap = param.getFieldRelateConfigMap();
                // deleteType maps true to 1, false to 0, and null stays null.
                List<SubFormDto> subFormListbyFormId = subFormService.getSubFormsByFormId(formId, param.getDeleteType() != null ? param.getDeleteType() ? 1 : 0 : null, employee);
                Map<String, Integer> subFormDataCounts = new HashMap<>();
                for (FormTableField field : fieldList) {
                    if (field.getFormField() != null && field.getFormField().getSubForm() != null && field.getFormField().getSubForm().getId() != null) {
                        Long subId = field.getFormField().getSubForm().getId();
                        // dataCount 为null默认为0
                        int dataCount = field.getDataCount() == null ? 0 : field.getDataCount();
                        // 存在，累加
                        if (subFormDataCounts.getOrDefault(subId.toString(), 0) > 0) {
                            subFormDataCounts.put(subId.toString(), dataCount + subFormDataCounts.get(subId.toString()));
                        } else {
                            // 不存在，直接添加
                            subFormDataCounts.put(subId.toString(), dataCount);
                        }
                    }
                }
                if (CollectionUtils.isNotEmpty(subFormListbyFormId)) {
                    subFormListbyFormId.forEach(subForm -> subFormIds.add(subForm.getSubFormId()));

                    // 提前关联
                    if (MapUtils.isEmpty(fieldRelateConfigMap)) {
                        // Relate config is loaded only when the caller supplied none.
                        fieldRelateConfigMap = formDataRelateConfigService.getFieldConfigMap(formId, new ArrayList<>(subFormIds), employee);
                    }

                    Map<Long, JSONObject> finalFieldRelateConfigMap = fieldRelateConfigMap;
                    subFormListbyFormId.forEach(subForm -> {
                        JSONObject jsonObject = finalFieldRelateConfigMap.get(subForm.getSubFormId());
                        // Only sub forms whose config has ffRelateDataTable get it set. Others are
                        // left as they are.
                        if (jsonObject != null && jsonObject.get("ffRelateDataTable") != null) {
                            RelateDataTable javaObject = JSONObject.parseObject(jsonObject.getJSONObject("ffRelateDataTable").toJSONString(), RelateDataTable.class);
                            subForm.setFfRelateDataTable(javaObject);
                        }
                    });
                }

                // Empty when no sub forms exist for the form, so no sub form rows are added.
                if (!subFormIds.isEmpty()) {
                    if (needDataCount) {
                        fieldList.addAll(listSubFormDataCounts(formId, subFormIds, subFormListbyFormId, subFormDataCounts));
                    } else if (Boolean.TRUE.equals(param.getIsEdit())) {
                        // 编辑状态下明细数据量统一置为1
                        for (Long subFormId : subFormIds) {
                            // In edit mode every sub form's count becomes 1, overriding the sums
                            // above.
                            subFormDataCounts.put(subFormId.toString(), 1);
                        }
                        fieldList.addAll(listSubFormDataCounts(formId, subFormIds, subFormListbyFormId, subFormDataCounts));
                    } else {
                        fieldList.addAll(listSubFormDataCounts(formId, subFormIds, subFormListbyFormId, new HashMap<>()));
                    }
                    // 存在明细，这里需要单独做一次国际化
                    if (param.getNeedI18N() != null && param.getNeedI18N() && !fieldList.isEmpty()) {
                        try {
                            String langId;
                            if ("-999".equalsIgnoreCase(employee.getLang())) {
                                langId = CommonUtils.getLanId(null);
                            } else {
                                langId = CommonUtils.getLanId(employee);
                            }
                            FieldLanguageUtil.dealI18N(fieldList, employee, langId, param.getSetting() != null && param.getSetting(), param.getModule() != null ? param.getModule().name() : null);
                        } catch (Exception e) {
                            logger.error("字段属性-国际化异常：{}", e.getMessage(), e);
                        }
                    }
                }
            }

            // 排序
            if (needOrderProperties) {
                // Main fields come first, then each sub form's fields as a group, groups kept in
                // order of first appearance. Fields whose sub form id is not in subFormIds are
                // left out of the result.
                if (!subFormIds.isEmpty()) {
                    List<FormTableField> mainTable = new ArrayList<>();
                    Map<Long, List<FormTableField>> subFormChirden = new LinkedHashMap<>();
                    for (FormTableField formTableField : fieldList) {
                        if (formTableField.getFormField().getSubForm() == null) {
                            mainTable.add(formTableField);
                        } else {
                            for (Long subFormId : subFormIds) {
                                if (formTableField.getFormField().getSubForm().getId().equals(subFormId)) {
                                    if (subFormChirden.containsKey(subFormId)) {
                                        subFormChirden.get(subFormId).add(formTableField);
                                    } else {
                                        List<FormTableField> subChirden = new ArrayList<>();
                                        subChirden.add(formTableField);
                                        subFormChirden.put(subFormId, subChirden);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    sortList(mainTable);
                    if (!subFormChirden.isEmpty()) {
                        subFormChirden.forEach((k, v) -> {
                            List<FormTableField> tableFields = subFormChirden.get(k);
                            sortList(tableFields);
                            mainTable.addAll(tableFields);
                        });
                    }
                    // The regrouped list is returned here, so the update below is not reached in
                    // this branch.
                    if (needRelateFieldDefaultValueNewName != null && needRelateFieldDefaultValueNewName) {
                        updateFieldDefaultValue(formId, mainTable, employee);
                    }
                    return mainTable;
                } else {
                    sortList(fieldList);
                }
            }
            if (needRelateFieldDefaultValueNewName != null && needRelateFieldDefaultValueNewName) {
                updateFieldDefaultValue(formId, fieldList, employee);
            }
            return fieldList;
        } else {
            // An explicit false returns the empty list without building sub form rows.
            if (needSubForm != null && !needSubForm) {
                return fieldList;
            }
            // With no fields, each sub form is turned into a DataTable field whose otherProperties
            // carries its settings.
            List<SubFormDto> subFormList = subFormService.getSubFormsByFormId(formId, param.getDeleteType() != null ? param.getDeleteType() ? 1 : 0 : null, employee);
            for (SubFormDto subForm : subFormList) {
                Long subFormId = subForm.getSubFormId();
                FormTableField field = new FormTableField();
                FormField formField = new FormField();
                formField.setId(subFormId);
                formField.setShowOrder(subForm.getShowOrder());
                SubFormDto subFormDto = new SubFormDto();
                if (subForm.getOtherProperties() != null && !subForm.getOtherProperties().trim().isEmpty()) {
                    // Stored otherProperties are the base, and the columns set below override
                    // them.
                    subFormDto = JSONObject.parseObject(subForm.getOtherProperties(), SubFormDto.class);
                }
                subFormDto.setSubFormId(subFormId);
                subFormDto.setFormId(formId);
                subFormDto.setDataKey(subForm.getDataKey());
                subFormDto.setDescribe(subForm.getDescribe());
                subFormDto.setOrder(subForm.getShowOrder());
                subFormDto.setShowOrder(subForm.getShowOrder());
                subFormDto.setTitle(subForm.getTitle());
                // Name is copied after the title is set, so it always equals the sub form's title.
                subFormDto.setName(subFormDto.getTitle());
                subFormDto.setComponentKey(ComponentType.DataTable);
                subFormDto.setTableName(subForm.getTableName());
                subFormDto.setOrderConfig(subForm.getOrderConfig());
                formField.setComponentKey(ComponentType.DataTable.name());
                formField.setOtherProperties(JSONObject.toJSONString(subFormDto));
                field.setFormField(formField);
                fieldList.add(field);
            }
            if (needOrderProperties) {
                // Orders by showOrder, with ties broken by createTime. If either createTime is
                // null, the two count as equal. For example, 2.5 against 2 gives 1.
                fieldList.sort((o1, o2) -> {
                    double result = o1.getFormField().getShowOrder() - o2.getFormField().getShowOrder();
                    if (result > 0) {
                        return 1;
                    }
                    if (result < 0) {
                        return -1;
                    }
                    if (o1.getFormField().getCreateTime() == null || o2.getFormField().getCreateTime() == null) {
                        return 0;
                    }
                    return o1.getFormField().getCreateTime().compareTo(o2.getFormField().getCreateTime());
                });
            }
            // 存在明细，这里需要单独做一次国际化
            if (param.getNeedI18N() != null && param.getNeedI18N() && !fieldList.isEmpty()) {
                try {
                    // Unlike the other translation passes, there is no "-999" check here, so the
                    // employee is always used.
                    String langId = CommonUtils.getLanId(employee);
                    FieldLanguageUtil.dealI18N(fieldList, employee, langId, param.getSetting() != null && param.getSetting(), param.getModule() != null ? param.getModule().name() : null);
                } catch (Exception e) {
                    logger.error("字段属性-国际化异常：{}", e.getMessage(), e);
                }
            }
            return fieldList;
        }
    }

	/**
	 * Returns the field JSON objects of a form. Unless needSubForm is false, it appends one entry
	 * per sub form. With needOrderProperties, main-table fields come first and then each sub
	 * form's fields.
	 */
	@Override
	public List<JSONObject> getFormFieldObjByParams(FieldManageParam param, SimpleEmployee employee) {
		Long formId = param.getFormId();
		boolean needDataCount = param.isNeedDataCount();
		boolean needOrderProperties = param.isNeedOrderProperties();
		Boolean needSubForm = param.getNeedSubForm();
		Boolean needRelateFieldDefaultValueNewName = param.getNeedRelateFieldDefaultValueNewName();
		Map<String, JSONObject> jsonObjectMap = formFieldService.listFormFieldJsonMap(param, employee);
		List<JSONObject> fieldList = new ArrayList<>();
		if (!jsonObjectMap.isEmpty()) {
			jsonObjectMap.forEach((key, fieldObj) -> {
				fieldList.add(fieldObj);
			});
			// needDataCount takes precedence over isEdit; with neither, fields keep whatever
			// counts the service returned.
			if (needDataCount) {
				listFormFieldObjDataCount(fieldList, formId, employee);
			} else if (Boolean.TRUE.equals(param.getIsEdit())) {
				listFormFieldObjDataCountForEditor(fieldList);
			}
			Set<Long> subFormIds = new HashSet<>();
			// A null needSubForm is treated as true.
			if (needSubForm == null || needSubForm) {

				Map<Long, JSONObject> fieldRelateConfigMap = param.getFieldRelateConfigMap();
				List<SubFormDto> subFormListbyFormId = subFormService
						.getSubFormsByFormId(formId, param.getDeleteType() != null ? (param.getDeleteType() ? 1 : 0) : null, employee);
				Map<String, Integer> subFormDataCounts = new HashMap<>();
				Integer dataCount;
				Long subFormId;
				// Sums dataCount per sub form, keyed by the id as a string. For example, fields of
				// sub form 5 with counts 3 and 4 give "5" -> 7.
				for (JSONObject fieldObj : fieldList) {
					if ((dataCount = fieldObj.getInteger("dataCount")) != null && (subFormId = fieldObj.getLong("subFormId")) != null) {
						if (subFormDataCounts.getOrDefault(subFormId.toString(), 0) > 0) {
							subFormDataCounts.put(subFormId.toString(), dataCount + subFormDataCounts.get(subFormId.toString()));
						} else {
							subFormDataCounts.put(subFormId.toString(), dataCount);
						}
					}
				}
				if (CollectionUtils.isNotEmpty(subFormListbyFormId)) {
					subFormListbyFormId.forEach(subForm -> {
						subFormIds.add(subForm.getSubFormId());
					});
					// The relate config is fetched only when the caller supplied none, and it
					// covers every sub form of the form.
					if (MapUtils.isEmpty(fieldRelateConfigMap)) {
						fieldRelateConfigMap =
								formDataRelateConfigService.getFieldConfigMap(formId, new ArrayList<>(subFormIds), employee);
					}
					Map<Long, JSONObject> finalFieldRelateConfigMap = fieldRelateConfigMap;

					// Sets ffRelateDataTable on each sub form before the sub-form entries are
					// built from them.
					subFormListbyFormId.forEach(subForm -> {
						JSONObject jsonObject = finalFieldRelateConfigMap.get(subForm.getSubFormId());
						if (jsonObject != null && jsonObject.get("ffRelateDataTable") != null) {
							RelateDataTable javaObject = JSONObject.parseObject(jsonObject.getJSONObject("ffRelateDataTable").toJSONString(), RelateDataTable.class);
							subForm.setFfRelateDataTable(javaObject);
						}
					});
				}

				if (!subFormIds.isEmpty()) {
					if (needDataCount) {
						fieldList.addAll(listSubFormDataCountsByObj(formId, subFormIds, subFormListbyFormId, subFormDataCounts));

					} else if (Boolean.TRUE.equals(param.getIsEdit())) {

						// In edit mode every sub form gets a count of 1, whatever its real data.
						for (Long subFormId1 : subFormIds) {
							subFormDataCounts.put(subFormId1.toString(), 1);
						}
						fieldList.addAll(listSubFormDataCountsByObj(formId, subFormIds, subFormListbyFormId, subFormDataCounts));
					} else {
						fieldList.addAll(listSubFormDataCountsByObj(formId, subFormIds, subFormListbyFormId, new HashMap<>()));
					}
					// Translation runs here only when the form has at least one sub form. A
					// failure is logged and the list is returned untranslated.
					if (param.getNeedI18N() != null && param.getNeedI18N() && !fieldList.isEmpty()) {
						try {
							String langId = null;
							// An employee lang of "-999" takes its language id from getLanId(null)
							// instead of from the employee.
							if ("-999".equalsIgnoreCase(employee.getLang())) {
								langId = CommonUtils.getLanId(null);
							} else {
								langId = CommonUtils.getLanId(employee);
							}
							FieldLanguageUtil.dealI18N(fieldList, employee, langId, param.getSetting() == null ? false : param.getSetting(), param.getModule() != null ? param.getModule().name() : null);
						} catch (Exception e) {
							logger.error("字段属性-国际化异常：{}", e.getMessage(), e);
						}
					}

				}

			}
			if (needOrderProperties) {
				if (!subFormIds.isEmpty()) {
					List<JSONObject> mainTable = new ArrayList<>();
					// LinkedHashMap keeps the sub-form groups in the order their first field
					// appeared, and that is the order they are appended in.
					Map<Long, List<JSONObject>> subFormChirden = new LinkedHashMap<>();
					String componentKey;
					Long sFormId;
					for (JSONObject fieldObj : fieldList) {
						componentKey = fieldObj.getString("componentKey");
						// DataTable entries stay with the main table even when they carry a
						// subFormId. A field whose subFormId matches none of the loaded sub forms
						// is added to neither group and is left out of the result.
						if ((sFormId = fieldObj.getLong("subFormId")) != null && !ComponentType.DataTable.name().equals(componentKey)) {
							loop:
							for (Long subFormId1 : subFormIds) {
								if (sFormId.equals(subFormId1)) {
									if (subFormChirden.containsKey(subFormId1)) {
										subFormChirden.get(subFormId1).add(fieldObj);

									} else {
										List<JSONObject> subChirden = new ArrayList<>();
										subChirden.add(fieldObj);
										subFormChirden.put(subFormId1, subChirden);
									}
									break loop;
								}
							}
						} else {
							mainTable.add(fieldObj);
						}
					}
					sortFieldObjList(mainTable);
					if (!subFormChirden.isEmpty()) {
						subFormChirden.forEach((k, v) -> {
							List<JSONObject> tableFields = subFormChirden.get(k);
							sortFieldObjList(tableFields);
							mainTable.addAll(tableFields);
						});
					}
					if (needRelateFieldDefaultValueNewName != null && needRelateFieldDefaultValueNewName) {
						updateFieldDefaultValueByObj(formId, mainTable, employee);
					}
					// Returns early with the regrouped list, so default-value renaming is applied
					// to it and not to fieldList.
					return mainTable;
				} else {
					sortFieldObjList(fieldList);
				}

			}
			if (needRelateFieldDefaultValueNewName != null && needRelateFieldDefaultValueNewName) {
				updateFieldDefaultValueByObj(formId, fieldList, employee);
			}
			return fieldList;
		} else {
			// With no fields, an explicit needSubForm of false yields an empty list.
			if (needSubForm != null && !needSubForm) {
				return fieldList;
			}
			List<SubFormDto> subFormList = subFormService.getSubFormsByFormId(formId, param.getDeleteType() != null ? (param.getDeleteType() ? 1 : 0) : null, employee);
			fieldList.addAll(listSubFormDataCountsByObj(formId, new HashSet<>(), subFormList, new HashMap<>()));
			if (needOrderProperties) {
				sortFieldObjList(fieldList);
			}
			if (param.getNeedI18N() != null && param.getNeedI18N() && !fieldList.isEmpty()) {
				try {
					// This branch has no "-999" check and always resolves the language from the
					// employee.
					String langId = CommonUtils.getLanId(employee);
					FieldLanguageUtil.dealI18N(fieldList, employee, langId, param.getSetting() == null ? false : param.getSetting(), param.getModule() != null ? param.getModule().name() : null);
				} catch (Exception e) {
					logger.error("字段属性-国际化异常：{}", e.getMessage(), e);
				}
			}
		}
		return fieldList;
	}

	/**
	 * Orders by showOrder ascending, then by createTime. Sign tests keep fractional gaps: 1.2 vs
	 * 1.5 differs by -0.3, which an int cast would turn into 0.
	 */
	private void sortList(List<FormTableField> fieldList) {
		fieldList.sort((o1, o2) -> {
			double result = o1.getFormField().getShowOrder() - o2.getFormField().getShowOrder();
			if (result > 0) {
				return 1;
			} else if (result < 0) {
				return -1;
			} else {
				if (o1.getFormField().getCreateTime() != null && o2.getFormField().getCreateTime() != null) {
					return o1.getFormField().getCreateTime().compareTo(o2.getFormField().getCreateTime());
				}
				return 0;
			}
		});
	}

	/**
	 * Entries missing showOrder, or missing createTime on a showOrder tie, compare as equal.
	 * List.sort is stable, so they keep their input order.
	 */
	private void sortFieldObjList(List<JSONObject> fieldList) {
		fieldList.sort((o1, o2) -> {
			if (o1.getDouble("showOrder") != null && o2.getDouble("showOrder") != null) {
				double result = o1.getDouble("showOrder") - o2.getDouble("showOrder");
				if (result > 0) {
					return 1;
				} else if (result < 0) {
					return -1;
				} else {
					if (o1.getDate("createTime") != null && o2.getDate("createTime") != null) {
						return o1.getDate("createTime").compareTo(o2.getDate("createTime"));
					}
					return 0;
				}
			}
			return 0;
		});
	}


	/**
	 * A "msg" key in the result marks a failed check, and later checks are skipped once it
	 * appears. A DataTable component is checked first as a sub form.
	 */
	@Override
	public Map<String, Object> checkDataKey(String dataKey, Long formId, Long subFormId, SimpleEmployee employee, FormField field, String componentKey, Map<String, Object> customMap) {
		Map<String, Object> map;
		String fieldName;
		if (ComponentType.DataTable.name().equalsIgnoreCase(componentKey)) {
			SubForm subForm = new SubForm();
			subForm.setId(field.getId());
			subForm.setTitle(field.getTitle());
			map = subFormService.checkDataKey(dataKey, formId, subForm, employee, customMap);
			if (!map.containsKey("msg")) {
				map = formFieldService.checkDataKey(dataKey, null, formId, employee, field, componentKey, customMap);
				// For a data table, a field-level result containing maxLen is discarded entirely.
				if (map.containsKey("maxLen")) {
					map.clear();
				}
			}
			fieldName = subForm.getTitle() == null ? "" : subForm.getTitle();
		} else {
			map = formFieldService.checkDataKey(dataKey, formId, subFormId, employee, field, componentKey, customMap);
			fieldName = field.getTitle() == null ? "" : field.getTitle();
		}
		if (!map.containsKey("msg")) {
			// The extension check's entries are merged into the result and overwrite keys of the
			// same name.
			map.putAll(checkExtDataKey(formId, field.getId(), dataKey, null, componentKey, fieldName, SystemEnv.getHtmlLabelName(120584L, "数据key"), employee));
		}
		return map;
	}

	@Override
	public Map<String, Object> checkDataKey(String dataKey, String columnName, Long formId, Long subFormId, SimpleEmployee employee, FormField field, String componentKey, Map<String, Object> customMap) {
		Map<String, Object> map;
		String fieldName;
		if (ComponentType.DataTable.name().equalsIgnoreCase(componentKey)) {
			SubForm subForm = new SubForm();
			subForm.setId(field.getId());
			subForm.setTitle(field.getTitle());
			map = subFormService.checkDataKey(dataKey, formId, subForm, employee, customMap);
			if (!map.containsKey("msg")) {
				map = formFieldService.checkDataKey(dataKey, formId, null, employee, field, componentKey, customMap);
				if (map.containsKey("maxLen")) {
					map.clear();
				}
			}
			fieldName = subForm.getTitle() == null ? "" : subForm.getTitle();
		} else {
			map = formFieldService.checkDataKey(dataKey, formId, subFormId, employee, field, componentKey, customMap);
			fieldName = field.getTitle() == null ? "" : field.getTitle();
		}
		if (!map.containsKey("msg")) {
			map.putAll(checkExtDataKey(formId, field.getId(), dataKey, null, field.getComponentKey(), fieldName, SystemEnv.getHtmlLabelName(120584L, "数据key"), employee));
			if (map.containsKey("msg")) {
				return map;
			}
			// Column names are checked only for physical tables and only when a columnName is
			// given.
			boolean isPhysical = formTableDynamicService.isPhysicalTable(formId, employee);
			if (isPhysical && columnName != null) {
				List<SubFormDto> subForms = subFormService.getSubFormsByFormId(formId, null, employee);
				Map<String, FormField> columnNameField = new HashMap<>();
				columnNameField.put(columnName, field);
				Map<String, List<FormFieldDto>> oldDataKeyMap = new HashMap<>();
				String tips = SystemEnv.getHtmlLabelName(120551L, "数据库字段名称"); //数据库字段名称
				Map<String, Object> params = new HashMap<>();
				params.put("isDelete", -999);
				List<FormTableField> fieldTableNames = formTableFieldService.getTableFieldInfoByFormId(formId, null, params, employee);
				if (CollectionUtils.isNotEmpty(fieldTableNames)) {
					for (FormTableField formTableField : fieldTableNames) {
						String columnName1 = formTableField.getColumnName();
						FormField formField = formTableField.getFormField();
						// Rows with a blank column name or blank data key take no part in the
						// comparison.
						if (StringUtils.isBlank(columnName1) || StringUtils.isBlank(formField.getDataKey())) {
							continue;
						}
						// Existing columns are grouped by sub form id when the field belongs to
						// one, otherwise by form id.
						String formIdStr = formField.getSubForm() != null ? formField.getSubForm().getId().toString() : formField.getForm().getId().toString();
						List<FormFieldDto> formFields = oldDataKeyMap.getOrDefault(formIdStr, new ArrayList<>());
						FormFieldDto formFieldDto = FormFieldMapper.INSTANCE.formField2Dto(formField);
						formFieldDto.setColumnName(columnName1);
						if (formField.getComplexField() != null) {
							formFieldDto.setRowId(formField.getComplexField().getId());
						}
						formFields.add(formFieldDto);
						oldDataKeyMap.put(formIdStr, formFields);
					}
					if (!subForms.isEmpty()) {
						for (SubFormDto subForm : subForms) {
							// Each sub form is recorded under the main form id, with its table
							// name as the column name, so table names are checked against the main
							// table's columns.
							List<FormFieldDto> formFields = oldDataKeyMap.getOrDefault(formId.toString(), new ArrayList<>());
							FormFieldDto formFieldDto = new FormFieldDto();
							if (StringUtils.isBlank(subForm.getTableName()) || StringUtils.isBlank(subForm.getDataKey())) {
								continue;
							}
							formFieldDto.setColumnName(subForm.getTableName());
							formFieldDto.setFieldId(subForm.getSubFormId());
							formFieldDto.setTitle(subForm.getTitle());
							formFieldDto.setDataKey(subForm.getDataKey());
							formFields.add(formFieldDto);
							oldDataKeyMap.put(formId.toString(), formFields);
						}
					}
				}
				Map<String, String> fixColumnExtNameMap = new HashMap<>();
				FormLocalDto form = formService.getByIdCache(formId, employee);
				if (form != null && form.getModule() != null) {
					List<String> fieldFixColumnExtNames = ((FieldFixColumnExtNamesService)
							SpringContext.getRealService(
									form.getModule().name(), "FieldFixColumnExtNamesService", FieldFixColumnExtNamesService.class)).getFieldFixColumnExtNames();
					if (CollectionUtils.isNotEmpty(fieldFixColumnExtNames)) {
						for (String fieldFixColumnExtName : fieldFixColumnExtNames) {
							// Lower-casing with Locale.ROOT makes lookups case-insensitive and
							// independent of the default locale, which matters for letters such as
							// the Turkish dotted i.
							fixColumnExtNameMap.put(fieldFixColumnExtName.toLowerCase(Locale.ROOT), fieldFixColumnExtName);
						}
					}
				}
				FormBaseSettingDto baseSetting = formBaseSettingService.getBaseSettingSimple(formId, form.getModule().name(), FormUser.createFormUser(employee), null);
				if (baseSetting != null) {
					// Writes into the caller's customMap, so the caller sees dataKeyMaxLen
					// afterwards.
					customMap.put("dataKeyMaxLen", baseSetting.getDataKeyMaxLen());
				}
				return checkColumnName(columnNameField, oldDataKeyMap, formId, map, fixColumnExtNameMap, customMap, tips);
			}
		}
		return map;
	}

    /**
     * Checks each field's data key in dataKeyMap against the key rules, fixed column names, keys
     * already stored for the form and its sub-forms, and fields that already hold data. Returns at
     * the first failure with "msg", "fieldFormId" and "fieldId" set.
     */
    @Override
    public Map<String, Object> checkDataKeys(Map<String, FormField> dataKeyMap, Map<String, FormField> columnNameMap, Long formId, SimpleEmployee employee, Map<String, Object> customMap) {
        Map<String, Object> map = new HashMap<>();
        boolean isPhysical = formTableDynamicService.isPhysicalTable(formId, employee);

        Map<String, List<FormFieldDto>> oldDataKeyMap = new HashMap<>();
        String tips = SystemEnv.getHtmlLabelName(120584L, "数据key");
        List<SubForm> subForms = subFormService.getSubFormListbyFormId(formId, null, employee);
        if (isPhysical) {//物理表单
            //查询对应表单下的表单字段表记录 包含空的
            Map<String, Object> params = new HashMap<>();
            params.put("leftJoin", true);
            params.put("isDelete", -999);
            List<FormTableField> fieldTableNames = formTableFieldService.getTableFieldInfoByFormId(formId, null, params, employee);
            if (CollectionUtils.isNotEmpty(fieldTableNames)) {
                Map<String, String> tableNameMap = new HashMap<>();
                for (FormTableField formTableField : fieldTableNames) {
                    String tableName = formTableField.getTempContent();
                    String columnName = formTableField.getColumnName();
                    FormField formField = formTableField.getFormField();
                    // Fields are grouped under the sub-form id when they belong to a sub-form,
                    // otherwise under the form id. The same ids key oldDataKeyMap throughout.
                    String formIdStr = formField.getSubForm() != null ? formField.getSubForm().getId().toString() : formField.getForm().getId().toString();
                    if (formField.getSubForm() != null) {//子表字段则记录表名对应的子表
                        // Recorded before the blank-key skip, so a sub-form whose fields all lack
                        // keys still gets a table name.
                        tableNameMap.put(formIdStr, tableName);
                    }
                    if (StringUtils.isBlank(formField.getDataKey())) {
                        continue;
                    }
                    List<FormFieldDto> formFields = oldDataKeyMap.getOrDefault(formIdStr, new ArrayList<>());
                    FormFieldDto formFieldDto = FormFieldMapper.INSTANCE.formField2Dto(formField);
                    // Blank column names become "", so the DTO never carries null or whitespace
                    // here.
                    if (StringUtils.isBlank(columnName)) {
                        columnName = "";
                    }
                    formFieldDto.setColumnName(columnName);
                    // Children of a complex component carry the parent component id as rowId.
                    // Lookups match a field by its own id or by this rowId.
                    if (formField.getComplexField() != null) {
                        formFieldDto.setRowId(formField.getComplexField().getId());
                    }
                    formFields.add(formFieldDto);
                    oldDataKeyMap.put(formIdStr, formFields);
                }
                if (CollectionUtils.isNotEmpty(subForms)) {
                    List<FormTable> subFormTableList = formTableService.getByFormIds(subForms.stream().map(IdEntity::getId).collect(Collectors.toList()), employee);
                    if (CollectionUtils.isNotEmpty(subFormTableList)) {
                        for (FormTable formTable : subFormTableList) {
                            // Table names from the physical table records replace those taken from
                            // field rows for the same sub-form.
                            tableNameMap.put(formTable.getForm().getId().toString(), formTable.getTableName());
                        }
                    }
                }
                if (!tableNameMap.isEmpty()) {
                    // 子表表名作为主表字段参与校验
                    for (Map.Entry<String, String> entry : tableNameMap.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        // Each sub-form table name joins the main-form list with fieldId set to
                        // the sub-form id. Main-form keys are then checked against sub-form table
                        // keys, and a field carrying that same id is not reported as its own
                        // duplicate.
                        List<FormFieldDto> formFields = oldDataKeyMap.getOrDefault(formId.toString(), new ArrayList<>());
                        FormFieldDto formFieldDto = new FormFieldDto();
                        formFieldDto.setColumnName(value);
                        formFieldDto.setFieldId(Long.parseLong(key));//这行对应开始oldDataKeyMap中的key
                        // 获取子表信息
                        for (SubForm subForm : subForms) {
                            if (subForm.getId().toString().equalsIgnoreCase(key)) {
                                formFieldDto.setDataKey(subForm.getDataKey());
                                formFieldDto.setTitle(subForm.getTitle());
                                formFieldDto.setName(subForm.getTitle());
                                break;
                            }
                        }
                        // Sub-forms with a blank data key, or not found in subForms, add no entry.
                        if (!StringUtils.isBlank(formFieldDto.getDataKey())) {
                            formFields.add(formFieldDto);
                            oldDataKeyMap.put(formId.toString(), formFields);
                        }
                    }
                }
            }
        } else {//逻辑表单
            //获取所有字段
            List<FormField> formFields = formFieldService.getByForm(formId, employee);
            // In logical forms each sub-form joins the main-form list as a DataTable field, so its
            // key is checked like a main-form field.
            if (CollectionUtils.isNotEmpty(subForms)) {//补充子表名称为字段数据 统一处理
                for (SubForm subForm : subForms) {
                    List<FormFieldDto> subFormList = oldDataKeyMap.getOrDefault(formId.toString(), new ArrayList<>());
                    FormField field = FormFieldMapper.INSTANCE.subForm2FormField(subForm);
                    field.setComponentKey(ComponentType.DataTable.name());
                    FormFieldDto formFieldDto = FormFieldMapper.INSTANCE.formField2Dto(field);
                    subFormList.add(formFieldDto);
                    oldDataKeyMap.put(formId.toString(), subFormList);
                }
            }
            if (CollectionUtils.isNotEmpty(formFields)) {
                for (FormField formField : formFields) {
                    if (formField.getSubForm() != null) {
                        Long subFormId = formField.getSubForm().getId();
                        List<FormFieldDto> subFormList = oldDataKeyMap.getOrDefault(subFormId.toString(), new ArrayList<>());
                        FormFieldDto formFieldDto = FormFieldMapper.INSTANCE.formField2Dto(formField);
                        if (formField.getComplexField() != null) {
                            formFieldDto.setRowId(formField.getComplexField().getId());
                        }
                        subFormList.add(formFieldDto);
                        oldDataKeyMap.put(subFormId.toString(), subFormList);
                    } else {
                        List<FormFieldDto> subFormList = oldDataKeyMap.getOrDefault(formId.toString(), new ArrayList<>());
                        FormFieldDto formFieldDto = FormFieldMapper.INSTANCE.formField2Dto(formField);
                        if (formField.getComplexField() != null) {
                            formFieldDto.setRowId(formField.getComplexField().getId());
                        }
                        subFormList.add(formFieldDto);
                        oldDataKeyMap.put(formId.toString(), subFormList);
                    }
                }
            }
        }
        // key 规则 和 是否重复校验
        Map<String, String> fixColumnExtNameMap = new HashMap<>();
        //获取固定字段名称
        String module = null;
        // "module" is removed from customMap so that the later loop, which matches customMap keys
        // against field ids, never sees it.
        if (customMap != null && customMap.containsKey("module") && customMap.get("module") != null) {
            module = customMap.get("module").toString();
            customMap.remove("module");
        } else {
            Form form = formDao.getByIdAndTenantKey(formId, employee.getTenantKey());
            if (form != null && form.getModule() != null) {
                module = form.getModule().name();
            }
        }
        if (StringUtils.isNotEmpty(module)) {
            FieldFixColumnExtNamesService service = (FieldFixColumnExtNamesService) SpringContext.getRealService(module, "FieldFixColumnExtNamesService", FieldFixColumnExtNamesService.class);
            List<String> fieldFixColumnExtNames = service.getFieldFixColumnExtNames();
            if (CollectionUtils.isNotEmpty(fieldFixColumnExtNames)) {
                for (String fieldFixColumnExtName : fieldFixColumnExtNames) {
                    // Keyed by the lower-cased name. The lookup below uses the data key as given.
                    fixColumnExtNameMap.put(fieldFixColumnExtName.toLowerCase(Locale.ROOT), fieldFixColumnExtName);
                }
            }
        }
        for (Map.Entry<String, FormField> entry : dataKeyMap.entrySet()) {
            String key = entry.getKey();
            FormField formField = entry.getValue();
            String componentKey = formField.getComponentKey();
            SubForm subForm = formField.getSubForm();
            String title = formField.getTitle();
            Long fieldFormId = formField.getSubForm() == null ? formField.getForm().getId() : formField.getSubForm().getId();
            Long fieldId = formField.getId();
            // The data key is the map key with "<fieldFormId>_" removed. Every occurrence is
            // removed, not only the leading one. Example: key "15_amount" with fieldFormId 15
            // gives "amount".
            String dataKey = key.replace(fieldFormId + "_", "");
            //根据ID找到数据库中的字段 比对
            FormFieldDto oldField = null;
            if (subForm == null) {
                List<FormFieldDto> mainFields = oldDataKeyMap.getOrDefault(formId.toString(), new ArrayList<>());
                for (FormFieldDto mainField : mainFields) {
                    if (mainField.getFieldId().equals(formField.getId())) {
                        oldField = mainField;
                        break;
                    }
                    if (mainField.getRowId() != null && mainField.getRowId().equals(formField.getId())) {
                        oldField = mainField;
                        break;
                    }
                }
            } else {
                List<FormFieldDto> subFields = oldDataKeyMap.getOrDefault(subForm.getId().toString(), new ArrayList<>());
                for (FormFieldDto subField : subFields) {
                    if (subField.getFieldId().equals(formField.getId())) {
                        oldField = subField;
                        break;
                    }
                    if (subField.getRowId() != null && subField.getRowId().equals(formField.getId())) {
                        oldField = subField;
                        break;
                    }
                }
            }
            // Only keys longer than 20 characters can earn ignoreMaxLen. That needs the field to
            // keep its stored key, or to be a complex child whose key equals the stored key minus
            // its last "_" suffix. The flags go into map, which CommonUtils.checkDataKey receives
            // below.
            if (dataKey.trim().length() > 20) {//决定了是否可以使用老字段达到不进行最大长度校验的目的
                //比对dataKey
                if (oldField != null && oldField.getDataKey() != null && oldField.getDataKey().equalsIgnoreCase(dataKey)) {
                    map.put("fieldFormId", fieldFormId);
                    map.put("fieldId", fieldId);
                    map.put("ignoreMaxLen", true);
                } else if (oldField != null && oldField.getDataKey() != null && oldField.getRowId() != null && oldField.getRowId().equals(fieldId)) {//复合组件子控件，子控件key以父控件key开始。
                    //获取父控件key
                    String columnName = oldField.getDataKey();
                    // Example: stored child key "purchase_order_number_1" gives
                    // "purchase_order_number" (21 characters). With no "_" the whole key is used.
                    String substring = columnName.lastIndexOf("_") < 0 ? columnName : columnName.substring(0, columnName.lastIndexOf("_"));
                    if (substring.equalsIgnoreCase(dataKey)) {
                        map.put("fieldFormId", fieldFormId);
                        map.put("fieldId", fieldId);
                        map.put("ignoreMaxLen", true);
                    }
                }
            }


            Map<String, Object> checkDataKey = CommonUtils.checkDataKey(dataKey, title, tips, map);
            if (checkDataKey.containsKey("msg")) {
                checkDataKey.put("fieldFormId", fieldFormId);
                checkDataKey.put("fieldId", fieldId);
                // A complex component whose result carries maxLen is accepted up to 23 characters.
                // Clearing the result lets the loop go on.
                if (checkDataKey.containsKey("maxLen") && ComponentConfig.isComPlexComponent(componentKey) && dataKey.length() <= 23) {
                    checkDataKey.clear();
                } else {
                    return checkDataKey;
                }
            }
            if (fixColumnExtNameMap.containsKey(dataKey)) {
                // A fixed column name is allowed only when the field keeps its stored key. The
                // other case is a complex component whose stored child key, minus its last "_"
                // suffix, equals the new key.
                if (oldField == null || !oldField.getDataKey().equalsIgnoreCase(dataKey)) {
                    if (!ComponentConfig.isComPlexComponent(componentKey) || oldField == null || oldField.getRowId() == null || !oldField.getRowId().equals(fieldId) || !(oldField.getDataKey().lastIndexOf("_") < 0 ? oldField.getDataKey() : oldField.getDataKey().substring(0, oldField.getDataKey().lastIndexOf("_"))).equalsIgnoreCase(dataKey)) {
                        map.put("fieldFormId", fieldFormId);
                        map.put("fieldId", fieldId);
                        //判定是否是复合控件子控件，如果是跳过不查询
                        map.put("msg", title + tips + SystemEnv.getHtmlLabelName(199612L, "不能与固定列名一致。"));
                        return map;
                    }
                }
            }
            //已存在数据的字段不允许修改数据key
            if (customMap != null) {
                for (Map.Entry<String, Object> mapEntry : customMap.entrySet()) {
                    String fId = mapEntry.getKey();
                    if (fId.equalsIgnoreCase(formField.getId().toString())) {
                        Object value = mapEntry.getValue();
                        if (value instanceof Map && ((Map<String, Object>) value).containsKey("dataCount")) {
                            int dataCount = Integer.parseInt((((Map<String, Object>) value).get("dataCount")).toString());
                            if (dataCount == 0) {
                                // Skips only this customMap entry, not the field.
                                continue;
                            }
                            // 先从原始数据字段oldDataKeyMap中获取data_key，对比自定义dataKey，值不一致时，说明编辑后数据名称有修改，则需要校验
                            oldField = null;
                            if (subForm == null) {
                                List<FormFieldDto> mainFields = oldDataKeyMap.getOrDefault(formId.toString(), new ArrayList<>());
                                for (FormFieldDto mainField : mainFields) {
                                    if (mainField.getFieldId().equals(formField.getId())) {
                                        oldField = mainField;
                                        break;
                                    }
                                }
                            } else {
                                List<FormFieldDto> subFields = oldDataKeyMap.getOrDefault(subForm.getId().toString(), new ArrayList<>());
                                for (FormFieldDto subField : subFields) {
                                    if (subField.getFieldId().equals(formField.getId())) {
                                        oldField = subField;
                                        break;
                                    }
                                }
                            }
                            if (oldField != null && !oldField.getDataKey().equalsIgnoreCase(dataKey)) {
                                map.put("msg", tips + SystemEnv.getHtmlLabelName(203162L, "校验，【") + title + SystemEnv.getHtmlLabelName(203166L, "】当前字段已存在数据不可修改。"));
                                map.put("fieldFormId", fieldFormId);
                                map.put("fieldId", fieldId);
                                return map;
                            }
                        }
                    }
                }
            }
            // DataTable fields and main-form fields are checked against the main-form list, which
            // also holds sub-form table names. The continue skips the sub-form check.
            if (ComponentType.DataTable.name().equalsIgnoreCase(componentKey) || subForm == null) {
                List<FormFieldDto> mainFields = oldDataKeyMap.getOrDefault(formId.toString(), new ArrayList<>());
                for (FormFieldDto mainField : mainFields) {
                    String dataKey1 = mainField.getDataKey();
                    // Entries of the same complex component (rowId equal to this field's id) are
                    // not compared with it.
                    boolean isSameComplex = mainField.getRowId() != null && fieldId.equals(mainField.getRowId());
                    //与其他字段的数据key重复
                    if (dataKey1.equalsIgnoreCase(dataKey) && !fieldId.equals(mainField.getFieldId()) && !isSameComplex) {
                        map.put("msg", "【" + title + "】" + tips + SystemEnv.getHtmlLabelName(199943L, "不能与【") + mainField.getTitle() + SystemEnv.getHtmlLabelName(199619L, "】的一致，请修改后再保存。"));
                        map.put("fieldFormId", fieldFormId);
                        map.put("fieldId", fieldId);
                        return map;
                    }
                    //父控件和子控件仅相差下标值
                    if (mainField.getRowId() != null && !isSameComplex) {
                        String substring = dataKey1.lastIndexOf("_") < 0 ? dataKey1 : dataKey1.lastIndexOf("_") < 0 ? dataKey1 : dataKey1.substring(0, dataKey1.lastIndexOf("_"));
                        if (substring.equalsIgnoreCase(dataKey)) {
                            map.put("msg", "【" + title + "】" + tips + SystemEnv.getHtmlLabelName(199943L, "不能与【") + mainField.getTitle() + SystemEnv.getHtmlLabelName(209954L, "】的父控件的一致，请修改后再保存。"));
                            map.put("fieldFormId", fieldFormId);
                            map.put("fieldId", fieldId);
                            return map;
                        }
                    }
                }
                continue;
            }

            Long subFormId = subForm.getId();
            List<FormFieldDto> subFormFields = oldDataKeyMap.getOrDefault(subFormId.toString(), new ArrayList<>());
            for (FormFieldDto subField : subFormFields) {
                String dataKey1 = subField.getDataKey();
                boolean isSameComplex = subField.getRowId() != null && fieldId.equals(subField.getRowId());
                //与其他字段的数据key重复
                if (dataKey1.equalsIgnoreCase(dataKey) && !fieldId.equals(subField.getFieldId()) && !isSameComplex) {
                    map.put("msg", "【" + title + "】" + tips + SystemEnv.getHtmlLabelName(199943L, "不能与【") + subField.getTitle() + SystemEnv.getHtmlLabelName(199619L, "】的一致，请修改后再保存。"));
                    map.put("fieldFormId", fieldFormId);
                    map.put("fieldId", fieldId);
                    return map;
                }
                //父控件和子控件仅相差下标值
                if (subField.getRowId() != null && !isSameComplex) {
                    String substring = dataKey1.lastIndexOf("_") < 0 ? dataKey1 : dataKey1.substring(0, dataKey1.lastIndexOf("_"));
                    if (substring.equalsIgnoreCase(dataKey)) {
                        map.put("msg", "【" + title + "】" + tips + SystemEnv.getHtmlLabelName(199943L, "不能与【") + subField.getTitle() + SystemEnv.getHtmlLabelName(209954L, "】的父控件的一致，请修改后再保存。"));
                        map.put("fieldFormId", fieldFormId);
                        map.put("fieldId", fieldId);
                        return map;
                    }
                }
            }

        }
        // Physical forms then also check column names, with the label switched and the configured
        // dataKeyMaxLen added to customMap.
        if (isPhysical) {
            tips = SystemEnv.getHtmlLabelName(120551L, "数据库字段名称");
            //查询表单基础设置中字段长度
            FormBaseSettingDto baseSetting = formBaseSettingService.getBaseSettingSimple(formId, module, FormUser.createFormUser(employee), null);
            if (baseSetting != null) {
                customMap.put("dataKeyMaxLen", baseSetting.getDataKeyMaxLen());
            }
            return checkColumnName(columnNameMap, oldDataKeyMap, formId, map, fixColumnExtNameMap, customMap, tips);
        }
        // Reaching here means no check failed. map may still hold fieldFormId, fieldId and
        // ignoreMaxLen, so callers test for "msg".
        return map;

    }
    
    /**
     * Checks the column names of form fields against the stored field data and returns a validation
     * message when a name clashes, is too long, or conflicts with a fixed column name.
     */
    private Map<String, Object> checkColumnName(Map<String, FormField> columnNameMap, Map<String, List<FormFieldDto>> oldDataKeyMap, Long formId, Map<String, Object> map, Map<String, String> fixColumnExtNameMap, Map<String, Object> customMap, String tips) {
        // Nothing to check, so the input map is returned unchanged.
        if (MapUtils.isEmpty(columnNameMap)) {
            return map;
        }

        for (Map.Entry<String, FormField> entry : columnNameMap.entrySet()) {
            String key = entry.getKey();
            FormField formField = entry.getValue();
            String componentKey = formField.getComponentKey();
            SubForm subForm = formField.getSubForm();
            String title = formField.getTitle();
            Long fieldFormId = formField.getSubForm() == null ? formField.getForm().getId() : formField.getSubForm().getId();
            Long fieldId = formField.getId();
            // Strips the owning form id prefix from the map key, e.g. key "12_name" with
            // fieldFormId 12 gives dataKey "name".
            String dataKey = key.replace(fieldFormId + "_", "");
            
            //找到对应的旧字段，字段标识未变时忽略长度超限的报错
            FormFieldDto oldField = null;
            // The old field is the stored entry of the same form or sub-form whose fieldId, or
            // whose rowId for a complex component, equals this field's id. The first match wins.
            if (subForm == null) {
                List<FormFieldDto> old_field_dto = oldDataKeyMap.getOrDefault(formId.toString(), new ArrayList<>());
                for (FormFieldDto old : old_field_dto) {
                    if (old.getFieldId().equals(formField.getId())) {
                        oldField = old;
                        break;
                    } else if (old.getRowId() != null && old.getRowId().equals(formField.getId())) {
                        oldField = old;
                        break;
                    }
                }
            } else {
                List<FormFieldDto> old_field_dto = oldDataKeyMap.getOrDefault(subForm.getId().toString(), new ArrayList<>());
                for (FormFieldDto old : old_field_dto) {
                    if (old.getFieldId().equals(formField.getId())) {
                        oldField = old;
                        break;
                    } else if (old.getRowId() != null && old.getRowId().equals(formField.getId())) {
                        oldField = old;
                        break;
                    }
                }
            }

            // Keys over 20 characters get ignoreMaxLen when the stored column name is unchanged,
            // so an existing long column is not rejected on re-save. The flag reaches the length
            // check through customMap.
            if (dataKey.trim().length() > 20) {
                if (oldField != null && oldField.getColumnName() != null && oldField.getColumnName().equalsIgnoreCase(dataKey)) {
                    map.put("fieldFormId", fieldFormId);
                    map.put("fieldId", fieldId);
                    map.put("ignoreMaxLen", true);
                } else if (oldField != null && oldField.getColumnName() != null && oldField.getRowId() != null && oldField.getRowId().equals(fieldId)) {
                    String columnName = oldField.getColumnName();
                    // The parent key of a complex sub-column is its column name up to the last
                    // underscore, e.g. "addr_city" gives "addr". A name without an underscore is
                    // used whole.
                    String substring = columnName.lastIndexOf("_") < 0 ? columnName : columnName.substring(0, columnName.lastIndexOf("_"));
                    if (substring.equalsIgnoreCase(dataKey)) {
                        map.put("fieldFormId", fieldFormId);
                        map.put("fieldId", fieldId);
                        map.put("ignoreMaxLen", true);
                    }
                }
            }
            // Must run before checkDataKey so the flags collected in map so far are visible to it.
            customMap.putAll(map); // 传递自定义信息

            // DataTable keys are exempt from the length limit. The removal stays in customMap for
            // later fields of this call.
            if (ComponentType.DataTable.name().equalsIgnoreCase(componentKey)) { //子表控件的标识不校验长度
                customMap.remove("dataKeyMaxLen");
            }

            Map<String, Object> checkDataKey = CommonUtils.checkDataKey(dataKey, title, tips, customMap);
            // Every early return carries msg, fieldFormId and fieldId so the caller can point at
            // the failing field.
            if (checkDataKey.containsKey("msg")) { //除去对字数超过的特殊情况提示以外的其他提示进行处理
                checkDataKey.put("fieldFormId", fieldFormId);
                checkDataKey.put("fieldId", fieldId);

                // For complex components a length error is tolerated up to 23 characters, so keys
                // of 21 to 23 characters pass here and only longer ones return the error.
                if (checkDataKey.containsKey("maxLen") && ComponentConfig.isComPlexComponent(componentKey)) { //字段名称长度已经超过数据库限制
                    if (dataKey.length() > 23) {
                        return checkDataKey;
                    } else {
                        checkDataKey.clear();
                    }
                } else {
                    return checkDataKey;
                }
            }

            //判断是否与固定列名重复
            if (fixColumnExtNameMap.containsKey(dataKey)) {
                // A key equal to a fixed column name is accepted only when it is the field's own
                // stored name, either directly or as a complex parent.
                if (oldField != null && oldField.getColumnName().equalsIgnoreCase(dataKey)) {
                    // 旧字段标识未变，不提示
                } else if (ComponentConfig.isComPlexComponent(componentKey) && oldField != null && oldField.getRowId() != null && oldField.getRowId().equals(fieldId) && (oldField.getColumnName().lastIndexOf("_") < 0 ? oldField.getColumnName() : oldField.getColumnName().substring(0, oldField.getColumnName().lastIndexOf("_"))).equalsIgnoreCase(dataKey)) {
                    // 复合控件的父字段标识未变，不提示
                } else {
                    map.put("fieldFormId", fieldFormId);
                    map.put("fieldId", fieldId);
                    map.put("msg", title + tips + SystemEnv.getHtmlLabelName(199612L, "不能与固定列名一致。"));
                    return map;
                }
            }

            // Entries in customMap keyed by this field's id hold a map with "dataCount". Only a
            // non-zero count means stored data exists, and then the column name may not change.
            // Values that are not maps, or that lack dataCount, are skipped.
            for (Map.Entry<String, Object> mapEntry : customMap.entrySet()) {
                String fId = mapEntry.getKey();
                if (fId.equalsIgnoreCase(formField.getId().toString())) {
                    Object value = mapEntry.getValue();
                    if (value instanceof Map) {
                        if (((Map<?, ?>) value).containsKey("dataCount")) {
                            // dataCount must print as an int, otherwise parseInt throws
                            // NumberFormatException.
                            int dataCount = Integer.parseInt(((Map<?, ?>) value).get("dataCount").toString());
                            if (dataCount == 0) {
                                continue;
                            }
                        } else {
                            continue;
                        }
                    } else {
                        continue;
                    }

                    // Unlike the first lookup, this one matches on fieldId only, so an old entry
                    // found only through rowId does not block the rename.
                    oldField = null;

                    if (subForm == null) {
                        List<FormFieldDto> old_field_dto = oldDataKeyMap.getOrDefault(formId.toString(), new ArrayList<>());
                        for (FormFieldDto old : old_field_dto) {
                            if (old.getFieldId().equals(formField.getId())) {
                                oldField = old;
                                break;
                            }
                        }
                    } else {
                        List<FormFieldDto> old_field_dto = oldDataKeyMap.getOrDefault(subForm.getId().toString(), new ArrayList<>());
                        for (FormFieldDto old : old_field_dto) {
                            if (old.getFieldId().equals(formField.getId())) {
                                oldField = old;
                                break;
                            }
                        }
                    }
                    
                    if(oldField != null && !oldField.getColumnName().equalsIgnoreCase(dataKey)) {
                        map.put("msg", tips + SystemEnv.getHtmlLabelName(203162L, "校验，【") + title + SystemEnv.getHtmlLabelName(203166L, "】当前字段已存在数据不可修改。"));
                        map.put("fieldFormId", fieldFormId);
                        map.put("fieldId", fieldId);
                        return map;
                    }
                }
            }

            //判断字段标识是否与已有字段标识重复
            if (!ComponentType.DataTable.name().equalsIgnoreCase(componentKey) && subForm != null) {//子表内的非子表控件
                Long subFormId = subForm.getId();
                List<FormFieldDto> subFormOldFieldDto = oldDataKeyMap.getOrDefault(subFormId.toString(), new ArrayList<>());//子表老字段
                for (FormFieldDto field : subFormOldFieldDto) {
                    String dataKey1 = field.getColumnName();
                    // 复合字段的子字段按父字段的id（rowId）比较
                    boolean isSameComplex = field.getRowId() != null && fieldId.equals(field.getRowId()); 
                    // A clash is a case-insensitive match with another field's column. The field
                    // itself and the sub-columns of its own complex component (rowId equal to
                    // fieldId) are ignored.
                    if (dataKey1.equalsIgnoreCase(dataKey) && !fieldId.equals(field.getFieldId()) && !isSameComplex) {
                        map.put("msg", "【" + title + "】" + tips + SystemEnv.getHtmlLabelName(199943L, "不能与【") + field.getTitle() + SystemEnv.getHtmlLabelName(199619L, "】的一致，请修改后再保存。"));
                        map.put("fieldFormId", fieldFormId);
                        map.put("fieldId", fieldId);
                        return map;
                    } else if (field.getRowId() != null && !isSameComplex) {//复合类字段根据行id进行校验
                        String substring = dataKey1.lastIndexOf("_") < 0 ? dataKey1 : dataKey1.substring(0, dataKey1.lastIndexOf("_"));
                        if (substring.equalsIgnoreCase(dataKey)) {
                            map.put("msg", "【" + title + "】" + tips + SystemEnv.getHtmlLabelName(199943L, "不能与【") + field.getTitle() + SystemEnv.getHtmlLabelName(209954L, "】的父控件的一致，请修改后再保存。"));
                            map.put("fieldFormId", fieldFormId);
                            map.put("fieldId", fieldId);
                            return map;
                        }
                    }
                }
            } else {//子表控件和主表控件标识需要比较
                List<FormFieldDto> formFieldDto = oldDataKeyMap.getOrDefault(formId.toString(), new ArrayList<>());//主表老字段
                for (FormFieldDto field : formFieldDto) {
                    String dataKey1 = field.getColumnName();
                    boolean isSameComplex = field.getRowId() != null && fieldId.equals(field.getRowId());
                    if (dataKey1.equalsIgnoreCase(dataKey) && !fieldId.equals(field.getFieldId()) && !isSameComplex) {
                        map.put("msg", "【" + title + "】" + tips + SystemEnv.getHtmlLabelName(199943L, "不能与【") + field.getTitle() + SystemEnv.getHtmlLabelName(199619L, "】的一致，请修改后再保存。"));
                        // deleteType 1 marks a field in the recycle bin. It still blocks the key;
                        // only the message differs.
                        if (field.getDeleteType() != null && field.getDeleteType() == 1) {//校验的控件，删除了到回收站时，提示不同
                            map.put("msg", "【" + title + "】" + tips + SystemEnv.getHtmlLabelName(280290L, "不能与回收站内已删除字段【<fieldName>】的一致，请修改后再保存").replace("<fieldName>", field.getTitle()));
                        }
                        map.put("fieldFormId", fieldFormId);
                        map.put("fieldId", fieldId);
                        return map;
                    } else if (field.getRowId() != null && !isSameComplex) {//复合类字段根据行id进行校验
                        String substring = dataKey1.lastIndexOf("_") < 0 ? dataKey1 : dataKey1.substring(0, dataKey1.lastIndexOf("_"));
                        if (substring.equalsIgnoreCase(dataKey)) {
                            map.put("msg", "【" + title + "】" + tips + SystemEnv.getHtmlLabelName(199943L, "不能与【") + field.getTitle() + SystemEnv.getHtmlLabelName(209954L, "】的父控件的一致，请修改后再保存。"));                            
                            if (field.getDeleteType() != null && field.getDeleteType() == 1) {//校验的控件，删除了到回收站时，提示不同
                                map.put("msg", "【" + title + "】" + tips + SystemEnv.getHtmlLabelName(280291L, "不能与回收站内已删除字段【<fieldName>】的父控件的一致，请修改后再保存").replace("<fieldName>", field.getTitle()));
                            }
                            map.put("fieldFormId", fieldFormId);
                            map.put("fieldId", fieldId);
                            return map;
                        }
                    }
                }
            }
        }

        // No clash was found. The returned map may still hold ignoreMaxLen, plus fieldFormId and
        // fieldId of the last long key, but no msg.
        return map;
    }

	/**
	 * 显示表单数据库里各字段是否有数据
	 *
	 * @param formId
	 *            表单ID
	 * @param employee
	 *            用户
	 */
	protected void listFormFieldDataCount(List<FormTableField> fieldList,
			Long formId, SimpleEmployee employee) {
		// Field ids that are checked directly against the form data.
		List<Long> fieldIds = new ArrayList<>();
		List<Long> mobileInteractFieldIds = new ArrayList<>();
		// Maps a complex field id to its child fields, so that a child id that has data can be
		// traced back to its parent.
		Map<Long, List<FormField>> complexIdRel = new LinkedHashMap<>();
		List<Long> complexId = new ArrayList<>();
		for (FormTableField formTableField : fieldList) {
			// A complex field with stored otherProperties (DateInterval excepted) is expanded to
			// the sub-field ids listed there. Other complex fields have their children looked up
			// by id below.
			if (ComponentConfig.isComPlexComponent(formTableField.getFormField().getComponentKey())) {
				if (StringUtils.isNotBlank(formTableField.getFormField().getOtherProperties()) && !ComponentType.DateInterval.name()
						.equalsIgnoreCase(formTableField.getFormField().getComponentKey())) {
					JSONObject jsonObject = JSONObject.parseObject(formTableField.getFormField().getOtherProperties());//存储所有字段ID
					JSONArray selectIds = jsonObject.getJSONArray("selectIds");
					// Sub-field ids are taken from selectIds first, then checkBoxIds, then the
					// fieldId of start and end. The first list that is not empty wins.
					if (selectIds == null || selectIds.isEmpty()) {
						selectIds = jsonObject.getJSONArray("checkBoxIds");
						if (selectIds == null || selectIds.isEmpty()) {
							selectIds = new JSONArray();
							JSONObject start = jsonObject.getJSONObject("start");
							JSONObject end = jsonObject.getJSONObject("end");
							if (start != null) {
								selectIds.add(start.getString("fieldId"));
							}
							if (end != null) {
								selectIds.add(end.getString("fieldId"));
							}
						}
					}
					if (!selectIds.isEmpty()){
						for (Object selectId : selectIds) {
							// Every listed id must be numeric, or parseLong throws
							// NumberFormatException.
							fieldIds.add(Long.parseLong(selectId.toString()));
						}
					}
					continue;
				}
				complexId.add(formTableField.getFormField().getId());
				continue;
			}
			if (ComponentType.MobileInteraction.name().equalsIgnoreCase(formTableField.getFormField().getComponentKey())) {
				mobileInteractFieldIds.add(formTableField.getFormField().getId());
				continue;
			}
			fieldIds.add(formTableField.getFormField().getId());
		}
		if (CollectionUtils.isNotEmpty(complexId)) {
			List<FormField> list = formFieldService.listComplexFieldByIds(complexId, employee);
			if (CollectionUtils.isNotEmpty(list)) {
				list.forEach(field -> {
					fieldIds.add(field.getId());
					Long comId = field.getComplexField().getId();
					List<FormField> complexChildrenList = complexIdRel
							.getOrDefault(comId, new ArrayList<>());
					complexChildrenList.add(field);
					complexIdRel.put(comId, complexChildrenList);
				});
			}
		}

		//判断字段是否有数据
		List<Long> longs = formDataService.listFormFieldHasData(formId, fieldIds, false, employee);
		if (!mobileInteractFieldIds.isEmpty()) {
			// The data query may return null. An empty list is used instead so that
			// mobile-interaction hits can still be appended.
			if (longs == null) {
				longs = new ArrayList<>();
			}
			List<MobileInteractData> mobileInteractData = mobileInteractService.listMobileInteractHasData(mobileInteractFieldIds, employee);
			if (CollectionUtils.isNotEmpty(mobileInteractData)) {
				for (MobileInteractData mobile : mobileInteractData) {
					if (mobile.getFieldId() != null) {
						longs.add(mobile.getFieldId());
					}
				}
			}
		}
		// If no field has data, the method returns here. otherProperties stays unchanged and no
		// option usage is queried.
		if (CollectionUtils.isEmpty(longs)) {
			return;
		}
		//选择框、数组表单字段可能是选择框选项，进行判断是否有引用
		Map<Long, List<String>> fieldOptions = new LinkedHashMap<>();
		for (FormTableField field : fieldList) {
			String componentKey = field.getFormField().getComponentKey();
			Long fieldId = field.getFormField().getId();
			// counts is a 0/1 flag, not a number of rows.
			int counts = 0;
			for (Long aLong : longs) {
				if (aLong.equals(field.getFormField().getId())) {
					counts = 1;
					break;
				}

				if (ComponentConfig.isComPlexComponent(componentKey)) {
					String otherProperties = field.getFormField().getOtherProperties();
					// The substring test only pre-filters before the JSON is parsed. Id 12 also
					// matches text holding 123, so the exact fieldId comparison below decides.
					if (StringUtils.isNotBlank(otherProperties) && !"null".equalsIgnoreCase(otherProperties) && otherProperties.contains(aLong.toString())) {
						JSONObject jsonObject = JSONObject.parseObject(otherProperties);
						JSONArray selects = jsonObject.getJSONArray("selects");
						if (selects != null && !selects.isEmpty()) {
							for (Object select : selects) {
								JSONObject select1 = (JSONObject) select;
								if (aLong.toString().equalsIgnoreCase(select1.getString("fieldId"))) {
									counts = 1;
									select1.put("dataCount", counts);
									break;
								}
							}
							if (counts > 0) {
								jsonObject.put("selects", selects);
								field.getFormField().setOtherProperties(jsonObject.toJSONString());
							}
							// This continue moves to the next id that has data, not to the next
							// field. Each pass re-reads otherProperties as already written back,
							// so dataCount marks on several sub-entries add up.
							continue;
						}
						selects = jsonObject.getJSONArray("checkBoxs");
						if (selects != null && !selects.isEmpty()) {
							for (Object select : selects) {
								JSONObject select1 = (JSONObject) select;
								if (aLong.toString().equalsIgnoreCase(select1.getString("fieldId"))) {
									counts = 1;
									select1.put("dataCount", counts);
									break;
								}
							}
							if (counts > 0) {
								jsonObject.put("checkBoxs", selects);
								field.getFormField().setOtherProperties(jsonObject.toJSONString());
							}
							continue;
						}
						JSONObject end = jsonObject.getJSONObject("end");
						JSONObject start = jsonObject.getJSONObject("start");
						if (end != null && aLong.toString().equalsIgnoreCase(end.getString("fieldId"))) {
							counts = 1;
							end.put("dataCount", counts);
							field.getFormField().setOtherProperties(jsonObject.toJSONString());
							continue;
						}
						if (start != null && aLong.toString().equalsIgnoreCase(start.getString("fieldId"))){
							counts = 1;
							start.put("dataCount", counts);
							field.getFormField().setOtherProperties(jsonObject.toJSONString());
						}
						continue;
					}
					// A complex field whose otherProperties did not match is counted if any of its
					// looked-up children has data.
					if (!complexIdRel.isEmpty() && complexIdRel.containsKey(fieldId)) {
						List<FormField> formFields = complexIdRel.get(fieldId);
						for (FormField formField : formFields) {
							if (formField.getId().equals(aLong)) {
								counts = 1;
								break;
							}
						}
					}
				}
			}
			String otherProperties = field.getFormField().getOtherProperties();
			// A blank otherProperties, or the literal text "null", starts from an empty object.
			// Every field therefore ends with valid JSON, at least "{}".
			JSONObject jsonObject = new JSONObject();
			if (StringUtils.isNotBlank(otherProperties) && !"null".equalsIgnoreCase(otherProperties)) {
				jsonObject = JSONObject.parseObject(otherProperties);
			}
			if (counts > 0) {
				jsonObject.put("dataCount", counts);
			}
			field.getFormField().setOtherProperties(jsonObject.toJSONString());
			field.setDataCount(counts);
			// For select fields, option keys are registered under the field's own id. valueKey is
			// used when any option has one; otherwise selectionId is used.
			if (ComponentConfig.isSelectComponent(componentKey)) {
				JSONArray options = jsonObject.getJSONArray("options");
				if (options == null || options.isEmpty()) {
					continue;
				}
				List<Long> optionIds = new ArrayList<>();
				List<String> valueKeys = new ArrayList<>();
				options.forEach(m -> {
					String selectionId = (String) ((JSONObject) m).getOrDefault("selectionId", "");
					if (StringUtils.isNotBlank(selectionId)) {
						optionIds.add(Long.parseLong(selectionId));
					}
					String valueKey = (String) ((JSONObject) m).getOrDefault("valueKey", "");
					if (StringUtils.isNotBlank(valueKey)) {
						valueKeys.add(valueKey);
					}
				});
				if (CollectionUtils.isNotEmpty(optionIds) || CollectionUtils.isNotEmpty(valueKeys)) {
					List<String> optionStrList = new ArrayList<>();
					if (CollectionUtils.isNotEmpty(valueKeys)) {
						optionStrList.addAll(valueKeys);
					} else {
						for (Long optionId : optionIds) {
							optionStrList.add(optionId.toString());
						}
					}
					fieldOptions.put(field.getFormField().getId(), optionStrList);
				}
			} else if (ComponentType.MatrixComponent.name().equalsIgnoreCase(componentKey)) {
				JSONArray options = jsonObject.getJSONArray("options");
				if (options == null || options.isEmpty()) {
					continue;
				}
				JSONArray checkBoxIds = jsonObject.getJSONArray("checkBoxIds");
				List<Long> optionIds = new ArrayList<>();
				options.forEach(m -> optionIds.addAll(listOptionIds((JSONObject) m, new ArrayList<>())));
				List<String> valueKeys = new ArrayList<>();
				options.forEach(m -> valueKeys.addAll(listOptionValueKeys((JSONObject) m, new ArrayList<>())));
				for (Object checkBoxId : checkBoxIds) {
					List<String> optionStrList = new ArrayList<>();
					if (CollectionUtils.isNotEmpty(valueKeys)) {
						optionStrList.addAll(valueKeys);
					} else {
						for (Long optionId : optionIds) {
							optionStrList.add(optionId.toString());
						}
					}
					fieldOptions.put(Long.parseLong(checkBoxId.toString()), optionStrList);
				}
			} else if (ComponentType.ComboSelect.name().equalsIgnoreCase(componentKey)) {
				JSONArray options = jsonObject.getJSONArray("options");
				if (options == null || options.isEmpty()) {
					continue;
				}
				// For combo selects, options are grouped by the fieldId each one carries. Entries
				// without a fieldId are skipped, and valueKey is preferred over selectionId.
				List<JSONObject> optionIds = new ArrayList<>();
				options.forEach(m -> listOptionIds((JSONObject) m, optionIds));
				for (JSONObject optionId : optionIds) {
					if (!optionId.containsKey("fieldId")) {
						continue;
					}
					Long fieldId1 = optionId.getLong("fieldId");
					List<String> optionStrList = fieldOptions.getOrDefault(fieldId1, new ArrayList<>());
					optionStrList.add(optionId.getOrDefault("valueKey", optionId.getString("selectionId")).toString());
					fieldOptions.put(fieldId1, optionStrList);
				}
			}
			field.getFormField().setOtherProperties(jsonObject.toJSONString());
		}
		// Option usage for all collected fields is fetched in a single call.
		List<Map<String, Object>> optionUsedCount = formDataOptionService.getOptionUsedCountByFieldIds(formId, fieldOptions, employee);
		if (!optionUsedCount.isEmpty()) {
			for (FormTableField field : fieldList) {
				String componentKey = field.getFormField().getComponentKey();
				String otherProperties = field.getFormField().getOtherProperties();
				// The text check for "options" lets fields without options skip JSON parsing.
				if (otherProperties.contains("options") && (ComponentConfig.isSelectComponent(componentKey) || ComponentConfig.isComPlexComponent(componentKey))) {
					JSONObject jsonObject = JSONObject.parseObject(otherProperties);
					JSONArray options = jsonObject.getJSONArray("options");
					if (options == null || options.isEmpty()) {
						continue;
					}
					if (ComponentConfig.isSelectComponent(componentKey)) {
						for (Object option : options) {
							JSONObject jsonObject1 = (JSONObject) option;
							// The count is reset to 0 first, so options without a usage row show
							// 0. When several rows match an option, the last matching row wins.
							jsonObject1.put("dataCount", 0);
							for (Map<String, Object> map : optionUsedCount) {
								// An optionid is compared with selectionId first and with valueKey
								// otherwise, matching the two key kinds registered above.
								if (map.containsKey("optionid") && map.get("optionid").toString().equals(jsonObject1.getString("selectionId"))) {
									jsonObject1.put("dataCount", map.get("counts"));
								} else if (jsonObject1.containsKey("valueKey") && map.containsKey("optionid") && map.get("optionid").toString().equals(jsonObject1.getString("valueKey"))) {
									jsonObject1.put("dataCount", map.get("counts"));
								}
							}
						}
						jsonObject.put("options", options);
					} else {
						for (Object option : options) {
							JSONObject jsonObject1 = (JSONObject) option;
							this.setDataCountByOptionId(jsonObject1, optionUsedCount);
						}
						jsonObject.put("options", options);
					}
					field.getFormField().setOtherProperties(jsonObject.toJSONString());
				}
			}
		}
	}


    /**
     * Marks entries of fieldList in place. Fields and matching sub-items get dataCount 1 when they
     * hold data, then options get their usage counts. Entries without data get no dataCount key at
     * all.
     */
    protected void listFormFieldObjDataCount(List<JSONObject> fieldList, Long formId, SimpleEmployee employee) {
        List<Long> fieldIds = new ArrayList<>();
        List<Long> mobileInteractFieldIds = new ArrayList<>();
        Map<Long, List<FormField>> complexIdRel = new LinkedHashMap<>();
        List<Long> complexId = new ArrayList<>();
        for (JSONObject jsonObject : fieldList) {
            String componentKey = jsonObject.getString("componentKey");
            Long fieldId = jsonObject.getLong("fieldId");
            // Complex components are queried through their sub-fields, not their own id.
            // DateInterval is the exception and is expanded through the complex-field lookup
            // below.
            if (ComponentConfig.isComPlexComponent(componentKey)) {
                if (!ComponentType.DateInterval.name().equalsIgnoreCase(componentKey)) {
                    JSONArray selectIds = jsonObject.getJSONArray("selectIds");
                    // Sub-field ids come from the first non-empty source: selectIds, then
                    // checkBoxIds, then the fieldId of start and end.
                    if (selectIds == null || selectIds.isEmpty()) {
                        selectIds = jsonObject.getJSONArray("checkBoxIds");
                        if (selectIds == null || selectIds.isEmpty()) {
                            selectIds = new JSONArray();
                            JSONObject start = jsonObject.getJSONObject("start");
                            JSONObject end = jsonObject.getJSONObject("end");
                            if (start != null) {
                                selectIds.add(start.getString("fieldId"));
                            }
                            if (end != null) {
                                selectIds.add(end.getString("fieldId"));
                            }
                        }
                    }
                    if (!selectIds.isEmpty()) {
                        for (Object selectId : selectIds) {
                            // Each id must be numeric; a non-numeric string throws
                            // NumberFormatException and aborts the whole call.
                            fieldIds.add(Long.parseLong(selectId.toString()));
                        }
                    }
                    continue;
                }
                complexId.add(fieldId);
                continue;
            }
            if (ComponentType.MobileInteraction.name().equalsIgnoreCase(componentKey)) {
                mobileInteractFieldIds.add(fieldId);
                continue;
            }
            fieldIds.add(fieldId);

        }
        if (CollectionUtils.isNotEmpty(complexId)) {
            // DateInterval fields are expanded to their child fields, whose ids join the data
            // query.
            List<FormField> list = formFieldService.listComplexFieldByIds(complexId, employee);
            if (CollectionUtils.isNotEmpty(list)) {
                list.forEach(field -> {
                    fieldIds.add(field.getId());
                    Long comId = field.getComplexField().getId();
                    List<FormField> complexChildrenList = complexIdRel.getOrDefault(comId, new ArrayList<>());
                    complexChildrenList.add(field);
                    complexIdRel.put(comId, complexChildrenList);
                });
            }
        }
        List<Long> longs = formDataService.listFormFieldHasData(formId, fieldIds,false, employee);
        if (!mobileInteractFieldIds.isEmpty()) {
            // The null guard matters only here, because mobile ids are appended. Without mobile
            // fields a null result falls through to the empty check below.
            if (longs == null) {
                longs = new ArrayList<>();
            }
            List<MobileInteractData> mobileInteractData = mobileInteractService.listMobileInteractHasData(mobileInteractFieldIds, employee);
            if (CollectionUtils.isNotEmpty(mobileInteractData)) {
                for (MobileInteractData mobile : mobileInteractData) {
                    if (mobile.getFieldId() != null) {
                        longs.add(mobile.getFieldId());
                    }
                }
            }
        }
        // When no field has data, return before option counts are queried, so neither fields nor
        // options get a dataCount written.
        if (CollectionUtils.isEmpty(longs)) {
            return;
        }
        Map<Long, List<String>> fieldOptions = new LinkedHashMap<>();
        for (JSONObject jsonObject : fieldList) {
            String componentKey = jsonObject.getString("componentKey");
            Long fieldId = jsonObject.getLong("fieldId");
            // counts is a 0/1 flag, not a number of rows.
            int counts = 0;
            for (Long aLong : longs) {
                // A direct hit on the field's own id ends the scan for this field.
                if (aLong.equals(fieldId)) {
                    counts = 1;
                    break;                }
                // For a complex field each data id is checked against its sub-items, so successive
                // ids can flag several sub-items. The field itself is flagged as soon as one
                // sub-item is.
                if (ComponentConfig.isComPlexComponent(componentKey)) {
                    JSONArray selects = jsonObject.getJSONArray("selects");
                    if (selects != null && !selects.isEmpty()) {
                        for (Object select : selects) {
                            JSONObject select1 = (JSONObject) select;
                            // Sub-item ids are stored as strings, so the Long is compared as text.
                            if (aLong.toString().equalsIgnoreCase(select1.getString("fieldId"))) {
                                counts = 1;
                                select1.put("dataCount", counts);
                                break;
                            }
                        }
                        if (counts > 0) {
                            jsonObject.put("selects", selects);
                        }
                        continue;
                    } else {
                        selects = jsonObject.getJSONArray("checkBoxs");
                        if (selects != null && !selects.isEmpty()) {
                            for (Object select : selects) {
                                JSONObject select1 = (JSONObject) select;
                                if (aLong.toString().equalsIgnoreCase(select1.getString("fieldId"))) {
                                    counts = 1;
                                    select1.put("dataCount", counts);
                                    break;
                                }
                            }
                            if (counts > 0) {
                                jsonObject.put("checkBoxs", selects);
                            }
                            continue;
                        }

                        JSONObject end = jsonObject.getJSONObject("end");
                        JSONObject start = jsonObject.getJSONObject("start");
                        // Each data id flags at most one of end and start, and end is checked
                        // first.
                        if (end != null && aLong.toString().equalsIgnoreCase(end.getString("fieldId"))) {
                                counts = 1;
                                end.put("dataCount", counts);
                                continue;
                        }
                        if (start != null && aLong.toString().equalsIgnoreCase(start.getString("fieldId"))){
                            counts = 1;
                            start.put("dataCount", counts);
                        }
                    }
                }
            }
            if (counts > 0) {
                jsonObject.put("dataCount", counts);
            }
            if (ComponentConfig.isSelectComponent(componentKey)) {
                JSONArray options = jsonObject.getJSONArray("options");

                if (options != null && !options.isEmpty()) {
                    List<Long> optionIds = new ArrayList<>();
                    List<String> valueKeys = new ArrayList<>();
                    options.forEach(m -> {
                        // selectionId and valueKey are cast to String, so a numeric value in the
                        // JSON throws ClassCastException.
                        String selectionId = (String) ((JSONObject) m).getOrDefault("selectionId", "");
                        if (StringUtils.isNotBlank(selectionId)) {
                            optionIds.add(Long.parseLong(selectionId));
                        }
                        String valueKey = (String) ((JSONObject) m).getOrDefault("valueKey", "");
                        if (StringUtils.isNotBlank(valueKey)) {
                            valueKeys.add(valueKey);
                        }
                    });
                    // Skip fields whose options carry neither a selectionId nor a valueKey.
                    if (!CollectionUtils.isNotEmpty(optionIds) && !CollectionUtils.isNotEmpty(valueKeys)) {
                        continue;
                    }
                    List<String> optionStrList = new ArrayList<>();
                    // valueKeys win whenever any exist. Example: options [{selectionId "11",
                    // valueKey "a"}, {selectionId "12"}] give ["a"], so option 12 is not counted.
                    if (CollectionUtils.isNotEmpty(valueKeys)) {
                        optionStrList.addAll(valueKeys);
                    } else {
                        for (Long optionId : optionIds) {
                            optionStrList.add(optionId.toString());
                        }
                    }
                    fieldOptions.put(fieldId, optionStrList);
                }

            } else if (ComponentType.MatrixComponent.name().equalsIgnoreCase(componentKey)) {
                JSONArray options = jsonObject.getJSONArray("options");
                if (options != null && !options.isEmpty()) {
                    JSONArray checkBoxIds = jsonObject.getJSONArray("checkBoxIds");
                    List<Long> optionIds = new ArrayList<>();
                    // The whole option tree is flattened, and the same key list is registered
                    // under every sub-field id in checkBoxIds.
                    options.forEach(m -> optionIds.addAll(listOptionIds((JSONObject) m, new ArrayList<>())));
                    List<String> valueKeys = new ArrayList<>();
                    options.forEach(m -> valueKeys.addAll(listOptionValueKeys((JSONObject) m, new ArrayList<>())));
                    for (Object checkBoxId : checkBoxIds) {
                        List<String> optionStrList = new ArrayList<>();
                        if (CollectionUtils.isNotEmpty(valueKeys)) {
                            optionStrList.addAll(valueKeys);
                        } else {
                            for (Long optionId : optionIds) {
                                optionStrList.add(optionId.toString());
                            }
                        }
                        fieldOptions.put(Long.valueOf(checkBoxId.toString()), optionStrList);
                    }
                }
                // 组合框若为树形结构 需要获取所有树节点fieldId 并渲染 初始配置数量
            } else if (ComponentType.ComboSelect.name().equalsIgnoreCase(componentKey)) {
                JSONArray options = jsonObject.getJSONArray("options");
                if (options != null && !options.isEmpty()) {
                    List<JSONObject> optionIds = new ArrayList<>();
                    // Only the side list of visited nodes is used here; the returned ids are
                    // dropped. Each tree node that carries a fieldId adds its valueKey to that
                    // field's list, or its selectionId when the node has no valueKey key.
                    options.forEach(m -> listOptionIds((JSONObject) m, optionIds));
                    for (JSONObject optionId : optionIds) {
                        if (!optionId.containsKey("fieldId")) {
                            continue;
                        }
                        Long fieldId1 = optionId.getLong("fieldId");
                        List<String> optionStrList = fieldOptions.getOrDefault(fieldId1, new ArrayList<>());
                        optionStrList.add(optionId.getOrDefault("valueKey", optionId.getString("selectionId")).toString());
                        fieldOptions.put(fieldId1, optionStrList);
                    }
                }
            }
        }
        // Result rows are read as maps with "optionid" and "counts" keys. The query runs even when
        // fieldOptions is empty.
        List<Map<String, Object>> optionUsedCount = formDataOptionService.getOptionUsedCountByFieldIds(formId, fieldOptions, employee);
        if (!optionUsedCount.isEmpty()) {
            for (JSONObject jsonObject : fieldList) {
                String componentKey = jsonObject.getString("componentKey");
                if (jsonObject.containsKey("options") && (ComponentConfig.isSelectComponent(componentKey) || ComponentConfig.isComPlexComponent(componentKey))) {
                    JSONArray options = jsonObject.getJSONArray("options");
                    if (options != null && !options.isEmpty()) {
                        if (ComponentConfig.isSelectComponent(componentKey)) {
                            for (Object option : options) {
                                JSONObject jsonObject1 = (JSONObject) option;
                                // Every option starts at 0 so an option with no row shows an
                                // explicit zero. The row loop does not stop at the first match, so
                                // a later row matching selectionId or valueKey overwrites an
                                // earlier one.
                                jsonObject1.put("dataCount", 0);
                                for (Map<String, Object> map : optionUsedCount) {
                                    if (map.containsKey("optionid") && map.get("optionid").toString().equals(jsonObject1.getString("selectionId"))) {
                                        jsonObject1.put("dataCount",map.get("counts"));
                                        continue;
                                    } else if (jsonObject1.containsKey("valueKey") && map.containsKey("optionid") && map.get("optionid").toString().equals(jsonObject1.getString("valueKey"))) {
                                        jsonObject1.put("dataCount",map.get("counts"));
                                    }

                                }
                            }
                            jsonObject.put("options", options);
                        } else {
                            for (Object option : options) {
                                JSONObject jsonObject1 = (JSONObject) option;
                                // Complex fields take counts recursively through nested children.
                                setDataCountByOptionId(jsonObject1, optionUsedCount);
                            }
                            jsonObject.put("options", options);
                        }
                    }
                }
            }
        }

    }

    /**
     * 编辑器列表获取表单字段已使用的数量
     */
    protected void listFormFieldObjDataCountForEditor(List<JSONObject> fieldList){
        // No query is made. Every field, and every sub-item of a complex field, is marked as used
        // with dataCount 1.
        for (JSONObject jsonObject : fieldList) {
            String componentKey = jsonObject.getString("componentKey");
            int counts = 1;
            if (ComponentConfig.isComPlexComponent(componentKey)) {
                JSONArray selects = jsonObject.getJSONArray("selects");
                if (selects != null && !selects.isEmpty()) {
                    for (Object select : selects) {
                        JSONObject select1 = (JSONObject) select;
                        select1.put("dataCount", counts);
                    }
                    jsonObject.put("selects", selects);
                } else {
                    selects = jsonObject.getJSONArray("checkBoxs");
                    if (selects != null && !selects.isEmpty()) {
                        for (Object select : selects) {
                            JSONObject select1 = (JSONObject) select;
                            select1.put("dataCount", counts);
                        }
                        jsonObject.put("checkBoxs", selects);
                    }else{
                        JSONObject end = jsonObject.getJSONObject("end");
                        JSONObject start = jsonObject.getJSONObject("start");
                        // When both end and start exist, only end is marked.
                        if(end != null){
                            end.put("dataCount", counts);
                        }else if(start != null){
                            start.put("dataCount", counts);
                        }
                    }
                }
            }
            jsonObject.put("dataCount", counts);
        }
    }
    /**
     * 获取字段已使用数量(编辑页面)
     */
   protected void listFormFieldDataCountForEditor(List<FormTableField> fieldList) {
        // Same marking as the JSON-list variant, applied to the otherProperties JSON text of each
        // FormField and written back as a string. The literal text "null" is treated as no
        // properties.
        for (FormTableField field : fieldList) {
            String componentKey = field.getFormField().getComponentKey();
            int counts = 1;
            if (ComponentConfig.isComPlexComponent(componentKey)) {
                String otherProperties = field.getFormField().getOtherProperties();
                if(StringUtils.isNotBlank(otherProperties) && !"null".equalsIgnoreCase(otherProperties)){
                    JSONObject jsonObject = JSONObject.parseObject(otherProperties);
                    JSONArray selects = jsonObject.getJSONArray("selects");
                    if (selects != null && !selects.isEmpty()) {
                        for (Object select : selects) {
                            JSONObject select1 = (JSONObject) select;
                            select1.put("dataCount", counts);
                        }
                        jsonObject.put("selects", selects);
                        field.getFormField().setOtherProperties(jsonObject.toJSONString());
                    } else {
                        selects = jsonObject.getJSONArray("checkBoxs");
                        if (selects != null && !selects.isEmpty()) {
                            for (Object select : selects) {
                                JSONObject select1 = (JSONObject) select;
                                select1.put("dataCount", counts);
                            }
                            jsonObject.put("checkBoxs", selects);
                            field.getFormField().setOtherProperties(jsonObject.toJSONString());
                        }else{
                            JSONObject end = jsonObject.getJSONObject("end");
                            JSONObject start = jsonObject.getJSONObject("start");
                            if(end != null){
                                end.put("dataCount", counts);
                                field.getFormField().setOtherProperties(jsonObject.toJSONString());
                            }else if(start != null){
                                start.put("dataCount", counts);
                                field.getFormField().setOtherProperties(jsonObject.toJSONString());
                            }
                        }
                    }
                }
            }
            // Re-read after the complex branch may have rewritten otherProperties, so the sub-item
            // marks are kept. Blank properties become an object holding only dataCount.
            String otherProperties = field.getFormField().getOtherProperties();
            JSONObject jsonObject = new JSONObject();
            if(StringUtils.isNotBlank(otherProperties) && !"null".equalsIgnoreCase(otherProperties)){
                jsonObject = JSONObject.parseObject(otherProperties);
            }
            jsonObject.put("dataCount", counts);
            field.getFormField().setOtherProperties(jsonObject.toJSONString());
            field.setDataCount(counts);
       }
    }

    /**
     * Depth-first walk that returns every node's selectionId as a Long and appends each visited
     * node to optionObjs in the same order. Every node needs a numeric selectionId; a missing or
     * non-numeric one throws NumberFormatException.
     */
    private List<Long> listOptionIds(JSONObject jsonObject, List<JSONObject> optionObjs) {
        List<Long> optionIds = new ArrayList<>();
        String selectionId = jsonObject.getString("selectionId");
        optionIds.add(Long.parseLong(selectionId));
        optionObjs.add(jsonObject);
        if (jsonObject.containsKey("children")) {
            JSONArray children = jsonObject.getJSONArray("children");
            children.forEach(m -> optionIds.addAll(listOptionIds((JSONObject) m, optionObjs)));
        }
        return optionIds;
    }



    /**
     * Same walk for valueKey. Nodes without a valueKey add nothing, but their children are still
     * visited.
     */
    private List<String> listOptionValueKeys(JSONObject jsonObject, List<JSONObject> optionObjs) {
        List<String> valueKeys = new ArrayList<>();
        if (jsonObject.containsKey("valueKey")) {
            String valueKey = jsonObject.getString("valueKey");
            valueKeys.add(valueKey);
        }
        optionObjs.add(jsonObject);
        if (jsonObject.containsKey("children")) {
            JSONArray children = jsonObject.getJSONArray("children");
            children.forEach(m -> valueKeys.addAll(listOptionValueKeys((JSONObject) m, optionObjs)));
        }
        return valueKeys;
    }
    /**
     * Writes dataCount on this node and, separately, on every descendant. It starts at 0; the
     * first row matching selectionId, or else valueKey, wins.
     */
    private void setDataCountByOptionId(JSONObject jsonObject, List<Map<String, Object>> maps) {
        String selectionId = jsonObject.getString("selectionId");
        String valueKey = "";
        if(jsonObject.containsKey("valueKey")){
            valueKey = jsonObject.getString("valueKey");
        }
        jsonObject.put("dataCount", 0);

        for (Map<String, Object> map : maps) {
            if (map.containsKey("optionid") && map.get("optionid").toString().equals(selectionId)) {
                jsonObject.put("dataCount", map.get("counts"));
                break;
            }else if (map.containsKey("optionid") && map.get("optionid").toString().equals(valueKey)) {
                jsonObject.put("dataCount", map.get("counts"));
                break;
            }
        }
        if (jsonObject.containsKey("children")) {
            JSONArray children = jsonObject.getJSONArray("children");
            children.forEach(m ->  setDataCountByOptionId((JSONObject) m, maps));
        }
    }


    /**
     * Delegates to the overload with one more argument, filled with the label text from SystemEnv
     * and falling back to the given Chinese text.
     */
    protected void addLogDetails(String targetId, String targetName, String formId,
                              String operateType, String operateName,
                              SimpleEmployee employee,
                              String methodName, Object newValue, Object oldValue, String desc) {
        addLogDetails(targetId, targetName, formId, operateType, operateName, employee, methodName, newValue, oldValue, desc, SystemEnv.getHtmlLabelName(94584L, "字段管理"));
    }


    //记录详情日志，add类型默认不记录详情
    protected void addLogDetails(String targetId, String targetName, String formId, String operateType, String operateName, SimpleEmployee employee, String methodName,
                               Object newValue, Object oldValue, String desc, String comForm) {
        // The employee and operateType must not be null because both are dereferenced. Any failure
        // is logged and then rethrown, so a logging error fails the calling operation.
        try {
            LoggerContext<Object> ctx = new LoggerContext<>();
            ctx.setFunctionName("fieldmanage");
            ctx.setModuleName("form");
            ctx.setTargetId(targetId);
            ctx.setTargetName(targetName);
            ctx.setGroupId(formId);
            ctx.setOperateType(operateType);
            ctx.setOperateTypeName(operateName);
            ctx.setGroupNameLabel(comForm);
            // A missing employee id is recorded as "-1" for the operator and -1 for the creator.
            ctx.setOperator(employee.getId() != null ? employee.getId().toString() : "-1");//当前登录人ID
            ctx.setCreator(employee.getId() != null ? employee.getId().longValue() : -1L);//当前登录人ID
            ctx.setTenant_key(employee.getTenantKey());
            ctx.setOperatorName(employee.getUsername());
            ctx.setDate(new Date());
            ctx.setInterfaceName(methodName);
            // Add operations still write an entry, but without old values, new values or the
            // description.
            if (operateType.equalsIgnoreCase("add") && ("notNeed".equalsIgnoreCase(ADD_FIELD_NEED_LOG))) {
                logger.info(" 字段新增 不记录详情日志 fieldId={}", ctx.getTargetId());
                formFieldManageLoggerTemplate.writeAsync(ctx, true, false);
                return;
            }
            ctx.setOldValues(oldValue);
            ctx.setNewValues(newValue);
            ctx.setParamsStr(desc);
            formFieldManageLoggerTemplate.writeAsync(ctx, true, false);
        } catch (Exception e) {
            logger.error("添加日志保存异常：{}", e.getMessage(), e);
            throw e;
        }
    }


    //根据标题或者组件key生成一个datakey
    @Override
    public String buildDefaultDataKey(String title, String componentKey, SimpleEmployee employee) {
        // Uses the pinyin of the title, or of the component key when the title is blank; an empty
        // result falls back to "d".
        String dataKey = (String) getPinyin(StringUtils.isBlank(title) ? componentKey : title, employee).getOrDefault("key", "d");
        if ("".equals(dataKey)) {
            dataKey = "d";
        }
        // The nanoTime digits are reversed so the fastest-changing digits come first and survive
        // later truncation. Parsing drops leading zeros, which were trailing zeros before the
        // reversal.
        String time = Long.valueOf(System.nanoTime()).toString();
        time = new StringBuilder(time).reverse().toString();
        time = (Long.parseLong(time)) + "";
        // Keys shorter than 19 characters get "_" plus the time. Longer keys get their first 14
        // characters plus 6 time digits, with no separator.
        if (19 - dataKey.length() > 0) {
            int subIndex = 19 - dataKey.length();
            // For 10 to 18 characters only the last 2*length-19 characters are kept. For example,
            // 12 characters keep the last 5, because 19-12 = 7 and the substring runs from index
            // 7.
            if (subIndex < dataKey.length()) {
                String substring = dataKey.substring(subIndex);
                // A leading digit is overwritten with "d", not prefixed, so the length stays the
                // same.
                if (Character.isDigit(substring.charAt(0))) {
                    substring = "d" + substring.substring(1);
                }
                dataKey = substring + "_" + time;
            } else {
                if (Character.isDigit(dataKey.charAt(0))) {
                    dataKey = "d" + dataKey.substring(1);
                }
                dataKey = dataKey + "_" + time;
            }
        } else {
            dataKey = dataKey.substring(0, 14) + time.substring(0, 6);
        }
        // The result is capped at 20 characters. For example, "abc" becomes "abc_" followed by the
        // first 16 time digits.
        if (dataKey.length() > 20) {
            dataKey = dataKey.substring(0, 20);
        }
        // Locale.ROOT keeps lowercasing independent of the server locale.
        return dataKey.toLowerCase(Locale.ROOT);
    }

    @Override
    public List<FormField> listBySearchEntity(FormFieldSearchEntity formFieldSearchEntity, SimpleEmployee employee) {
        return formFieldService.listBySearchEntity(formFieldSearchEntity, employee);
    }

    //将子表转换为字段，并带上子表数据条数
    private List<FormTableField> listSubFormDataCounts(Long formId, Set<Long> subFormIds, List<SubFormDto> subFormList, Map<String, Integer> subFormDataCounts) {
        // Builds one record for each sub-form whose id is in subFormIds, following the order of
        // subFormList. Unmatched sub-forms are skipped.
        if (CollectionUtils.isEmpty(subFormList)) {
            return new ArrayList<>();
        }
        List<FormTableField> fieldList = new ArrayList<>();
        for (SubFormDto subForm : subFormList) {
            for (Long subFormId : subFormIds) {
                if(!subFormId.equals(subForm.getSubFormId())){
                    continue;
                }
                FormTableField field = new FormTableField();
                FormField formField = new FormField();
                formField.setId(subForm.getSubFormId());
                formField.setShowOrder(subForm.getShowOrder());
                formField.setComponentKey(ComponentType.DataTable.name());
                formField.setTitle(subForm.getTitle());
                //otherProperties  SubFormDto dto
                SubFormDto subFormDto = new SubFormDto();
                if (subForm.getOtherProperties() != null && !subForm.getOtherProperties().trim().isEmpty()) {
                    // Stored otherProperties are the base; the column values set below always
                    // override the same keys.
                    subFormDto = JSONObject.parseObject(subForm.getOtherProperties(), SubFormDto.class);
                }
                subFormDto.setSubFormId(subForm.getSubFormId());
                subFormDto.setFormId(formId);
                subFormDto.setDataKey(subForm.getDataKey());
                subFormDto.setTableName(subForm.getTableName());
                subFormDto.setDescribe(subForm.getDescribe());
                subFormDto.setOrder(subForm.getShowOrder());
                subFormDto.setShowOrder(subForm.getShowOrder());
                subFormDto.setTitle(subForm.getTitle());
                subFormDto.setComponentKey(ComponentType.DataTable);
                subFormDto.setOrderConfig(subForm.getOrderConfig());
                subFormDto.setFfRelateDataTable(subForm.getFfRelateDataTable());
                // The counts map is keyed by the sub-form id as a string.
                Integer counts = subFormDataCounts.getOrDefault(subFormId.toString(), 0);
                // dataCount is only added when positive, so a zero count leaves the key absent.
                if (counts > 0) {
                    JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(subFormDto));
                    jsonObject.put("dataCount", counts);
                    formField.setOtherProperties(jsonObject.toJSONString());
                } else {
                    formField.setOtherProperties(JSONObject.toJSONString(subFormDto));
                }
                // A deleteType above 0 marks the record as deleted.
                if (subForm.getDeleteType() != null && subForm.getDeleteType() > 0) {
                    formField.setDelete(true);
                }
                field.setFormField(formField);

                fieldList.add(field);
            }

        }
        return fieldList;
    }

    /**
     * JSON form of the sub-form records, keyed by the same sub-form ids.
     */
    private List<JSONObject> listSubFormDataCountsByObj(Long formId, Set<Long> subFormIds, List<SubFormDto> subFormList, Map<String, Integer> subFormDataCounts) {
        if (CollectionUtils.isEmpty(subFormList)) {
            return new ArrayList<>();
        }
        List<JSONObject> fieldList = new ArrayList<>();
        for (SubFormDto subForm : subFormList) {
            for (Long subFormId : subFormIds) {
                // Unlike listSubFormDataCounts, sub-forms with empty otherProperties are left out
                // entirely.
                if (!subFormId.equals(subForm.getSubFormId()) || StringUtils.isEmpty(subForm.getOtherProperties())) {
                    continue;
                }

                JSONObject jsonObject = JSONObject.parseObject(subForm.getOtherProperties());

                // Ids are written as strings.
                jsonObject.put("subFormId", subForm.getSubFormId().toString());
                jsonObject.put("showOrder", Integer.valueOf(subForm.getShowOrder().intValue()));
                jsonObject.put("componentKey", ComponentType.DataTable.name());//组件类型
                jsonObject.put("title", subForm.getTitle());
                jsonObject.put("formId", formId.toString());//主表formId
                jsonObject.put("dataKey", subForm.getDataKey());
                // Optional values are only written when present, so keys already in
                // otherProperties are kept when the column is empty.
                if (StringUtils.isNotEmpty(subForm.getTableName())) {
                    jsonObject.put("tableName", subForm.getTableName());//明细表名
                }
                if (StringUtils.isNotEmpty(subForm.getDescribe())) {
                    jsonObject.put("describe", subForm.getDescribe());//描述
                }
                if (CollectionUtils.isNotEmpty(subForm.getOrderConfig())) {
                    jsonObject.put("orderConfig", subForm.getOrderConfig());//基于明细排序配置
                }
                if (subForm.getFfRelateDataTable() != null) {
                    jsonObject.put("ffRelateDataTable", subForm.getFfRelateDataTable());//主次明细 关联主表字段id
                }
                Integer counts = subFormDataCounts.getOrDefault(subFormId.toString(), 0);
                if (counts > 0) {
                    jsonObject.put("dataCount", counts);
                }
                fieldList.add(jsonObject);

            }

        }
        return fieldList;
    }

    /**
     * 执行国际化更新
     */
    private void updateI18nDefaultValue(JSONObject jsonObject, FormField formField, Long formId, SimpleEmployee employee) {
        // Failures are logged and swallowed, so an i18n sync problem never aborts the field
        // change. The module is null when the field or its source module is missing.
        try {
            Map<Long, String> defaultLabelData = new HashMap<>();
            getDefaultLabelData(jsonObject, defaultLabelData);
            if (!defaultLabelData.isEmpty()) {
                String module = formField != null && formField.getSourceModule() != null ? formField.getSourceModule().name() : null;
                formCommonService.updateI18nDefaultValue(defaultLabelData, module, formId, employee);
            }
        } catch (Exception e) {
            logger.error("国际化更新默认值失败！{}", e.getMessage(), e);
        }
    }

    /**
     * labelObj maps a property name to a label id. For {"label":11518}, label 11518 gets the value
     * of the sibling "label" key. The same is done for each entry of "options" and "checkBoxs". A
     * later entry with the same id overwrites an earlier one. A non-numeric id throws, which both
     * callers catch.
     */
    private void getDefaultLabelData(JSONObject jsonObject, Map<Long, String> defaultLabelData) {
        if (jsonObject.containsKey("labelObj")) {
            JSONObject labelObj = jsonObject.getJSONObject("labelObj");
            if (labelObj != null && !labelObj.isEmpty()) {
                labelObj.forEach((k, v) -> {
                    String newVal = jsonObject.getString(k);
                    defaultLabelData.put(Long.parseLong(v.toString()), newVal);
                });
            }
        }
        //下拉
        if (jsonObject.containsKey("options")) {
            JSONArray options = jsonObject.getJSONArray("options");
            for (Object option : options) {
                // Each array element must be a JSON object, or the cast fails.
                JSONObject optionObj = (JSONObject) option;
                //"labelObj":{"label":11518}
                if (optionObj.containsKey("labelObj")) {
                    JSONObject labelObj = optionObj.getJSONObject("labelObj");
                    if (labelObj != null && !labelObj.isEmpty()) {
                        labelObj.forEach((k, v) -> {
                            String newVal = optionObj.getString(k);
                            defaultLabelData.put(Long.parseLong(v.toString()), newVal);
                        });
                    }
                }
            }
        }
        //多选
        if (jsonObject.containsKey("checkBoxs")) {
            JSONArray options = jsonObject.getJSONArray("checkBoxs");
            for (Object option : options) {
                JSONObject optionObj = (JSONObject) option;
                if (optionObj.containsKey("labelObj")) {
                    JSONObject labelObj = optionObj.getJSONObject("labelObj");
                    if (labelObj != null && !labelObj.isEmpty()) {
                        labelObj.forEach((k, v) -> {
                            String newVal = optionObj.getString(k);
                            defaultLabelData.put(Long.parseLong(v.toString()), newVal);
                        });
                    }
                }
            }
        }
    }

    /**
     * Merges the labels of all objects into one service call and skips the call when none are
     * found.
     */
    protected void updateI18nDefaultValues(List<JSONObject> jsonObjects, String module, Long formId, SimpleEmployee employee) {
        try {
            Map<Long, String> defaultLabelData = new HashMap<>();
            for (JSONObject jsonObject : jsonObjects) {
                getDefaultLabelData(jsonObject, defaultLabelData);
            }
            if (MapUtils.isEmpty(defaultLabelData)) {
                return;
            }
            formCommonService.updateI18nDefaultValue(defaultLabelData, module, formId, employee);
        } catch (Exception e) {
            logger.error("批量国际化更新默认值失败！{}", e.getMessage(), e);
        }
    }


    //校验父子字段的层级与默认值
    private void checkParentIsCurrentGrandSon(FormField field, List<FieldOption> options, Map<String, Object> customMap, SimpleEmployee employee) {
        // Fields without an id are not checked.
        if (field == null || field.getId() == null) {
            return;
        }

        // Only Select and RadioBox top-level fields are checked; other top-level fields return
        // unchecked.
        if (field.getParentId() == null) {//顶级字段：子字段的默认值须属于当前字段的默认值
            if (ComponentType.Select.name().equals(field.getComponentKey()) || ComponentType.RadioBox.name().equals(field.getComponentKey())) {
                List<String> needCheckChildList = new ArrayList<>();
                if (CollectionUtils.isNotEmpty(options)) {
                    JSONObject parent;
                    for (FieldOption option : options) {
                        // Collects the value keys of this field's options marked defOption=true.
                        if (StringUtils.isNotEmpty(option.getExtra()) && option.getExtra().contains("defOption")) {
                            parent = JSONObject.parseObject(option.getExtra());
                            if (parent.getBoolean("defOption") != null && parent.getBoolean("defOption")) {
                                needCheckChildList.add(option.getValueKey());
                            }
                        }
                    }
                }
                //查找关联的子字段选项
                List<FieldOption> fieldOptions = fieldOptionService.listFieldOptionByParentFieldIds(Collections.singletonList(field.getId()), employee);

                if (CollectionUtils.isNotEmpty(fieldOptions)) {
                    // Child options on deleted rows are ignored.
                    fieldOptions = fieldOptions.stream().filter(t -> !t.isDelete()).collect(Collectors.toList());
                    JSONObject child;
                    for (FieldOption fieldOption : fieldOptions) {
                        if (StringUtils.isNotEmpty(fieldOption.getExtra()) && fieldOption.getExtra().contains("defOption") && fieldOption.getExtra().contains("parentOptionIds")) {
                            child = JSONObject.parseObject(fieldOption.getExtra());
                            if (child.getBoolean("defOption") != null && child.getBoolean("defOption")) {
                                int atLeastOne = 0;
                                // Each default child option must list at least one parent default
                                // in parentOptionIds. When the parent has no defaults, any default
                                // child option fails.
                                if (!needCheckChildList.isEmpty()) {
                                    JSONArray jsonArray = JSONObject.parseObject(fieldOption.getExtra()).getJSONArray("parentOptionIds");
                                    if (CollectionUtils.isNotEmpty(jsonArray)) {
                                        for (Object parentOptionId : jsonArray) {
                                            if (needCheckChildList.contains(parentOptionId.toString())) {
                                                atLeastOne++;
                                            }
                                        }
                                    }
                                }
                                if (atLeastOne == 0) {
                                    //当前子字段是默认值，不属于祖宗默认值里面的，提示
                                    List<Map<String, Object>> error = new ArrayList<Map<String, Object>>();
                                    error.add(new HashMap<String, Object>() {
                                        private static final long serialVersionUID = 407573177699982799L;

                                        {
                                            // The error maps the sub-form id, or the form id when
                                            // there is no sub-form, to the field id.
                                            put(field.getSubForm() != null && field.getSubForm().getId() != null ? field.getSubForm().getId().toString() : field.getForm().getId().toString(), field.getId().toString());
                                        }
                                    });
                                    throw new FormFieldException(SystemEnv.getHtmlLabelName(268285L, "当前字段的默认值不是子级默认值") + "【" + fieldOption.getName() + "】" + SystemEnv.getHtmlLabelName(268286L, "的上级"), error);

                                }
                            }
                        }
                    }
                }
            }
            return;
        }
        if (field.getOtherProperties() == null) {
            return;
        }
        // The check only proceeds when otherProperties contains "parentId" and there is no
        // complexField, or when it contains "hasTemplate".
        if (!((!field.getOtherProperties().contains("parentId") || field.getComplexField() != null) && !field.getOtherProperties().contains("hasTemplate"))) {
            FormFieldSearchEntity entity = new FormFieldSearchEntity();
            entity.setFormId(field.getForm().getId());
            entity.setSubFormId(field.getSubForm() != null ? field.getSubForm().getId() : null);
            entity.setIsDelete(0);
            List<FormField> fieldList = formFieldService.queryFieldAndSubFieldByFormId(entity.getFormId(), entity, employee.getTenantKey());
            if (CollectionUtils.isEmpty(fieldList)) {
                return;
            }
            List<FormField> parentList = new ArrayList<>();
            Map<Long, List<FormField>> parentChildMap = new HashMap<>();
            getParentField(parentList, fieldList, field.getParentId(), field.getId());
            getChildField(parentChildMap, fieldList, field.getId(), field.getParentId());
            int maxChildLevels = getChildMaxLevels(parentChildMap, field.getId());
            //父级层数与子级层数相加，不能超过限制层数
            if ((maxChildLevels + parentList.size() + 1) > MAX_PARENT_SON_FIELD_LEVEL) {
                List<Map<String, Object>> error = new ArrayList<Map<String, Object>>();
                error.add(new HashMap<String, Object>() {
                    private static final long serialVersionUID = 407573177699982799L;

                    {
                        put(field.getSubForm() != null && field.getSubForm().getId() != null ? field.getSubForm().getId().toString() : field.getForm().getId().toString(), field.getId().toString());
                    }
                });
                throw new FormFieldException(SystemEnv.getHtmlLabelName(284156L, "当前字段父子关联关系不能超过") + MAX_PARENT_SON_FIELD_LEVEL + SystemEnv.getHtmlLabelName(190831L, "级"), error);
            }

            //默认值
            checkParentFieldDefOption(parentList, parentChildMap.get(field.getId()), options, customMap, employee);
            //数据模板的级数校验
            if (field.getDataTemplateId() != null) {
                //验证限制级数
                checkParentTemplateLevel(parentList.size() + maxChildLevels, field.getDataTemplateId(), field.getTitle(), field);
            }

        }
    }

    /**
     * Sibling subtrees are added together, not compared. A field with two children that each have
     * one child yields 1 + 1 + 1 = 3.
     */
    private int getChildMaxLevels(Map<Long, List<FormField>> parentChildMap, Long parentId) {
        int maxChildLevels = 0;
        if (parentChildMap.containsKey(parentId)) {
            //有父子关系
            List<FormField> formFields = parentChildMap.get(parentId);
            if (CollectionUtils.isNotEmpty(formFields)) {
                maxChildLevels++;
                for (FormField formField : formFields) {
                    maxChildLevels += getChildMaxLevels(parentChildMap, formField.getId());
                }
            }
        }
        return maxChildLevels;
    }

    /**
     * 校验父级选项模板层级
     */
    private void checkParentTemplateLevel(int levels, Long templateId, String title, FormField formField) {
        // Only the id is set, because the template is looked up by id. If no template is found, or
        // it has no drop-down level, the depth check is skipped.
        FormdataTemplate formdataTemplate = new FormdataTemplate();
        formdataTemplate.setId(templateId);
        FormdataTemplate formTemplate = formOptionDataService.queryDataSourcesByTemplate(formdataTemplate);
        if (formTemplate != null && formTemplate.getDropDownLevel() != null) {
            // The template must offer one level more than the number of levels above this field.
            // For example, levels 2 needs a drop-down level of at least 3, so a level of 2 throws.
            if (Integer.parseInt(formTemplate.getDropDownLevel()) < levels + 1) {
                List<Map<String, Object>> error = new ArrayList<>();
                error.add(new HashMap<String, Object>() {
                    // HashMap is Serializable, so this double-brace subclass declares its own
                    // serialVersionUID. As an anonymous inner class it also keeps a reference to
                    // this service.
                    private static final long serialVersionUID = -4775560548977647149L;

                    {
                        put(formField.getSubForm() != null && formField.getSubForm().getId() != null ? formField.getSubForm().getId().toString() : formField.getForm().getId().toString(), formField.getId().toString());
                    }
                });
                throw new FormFieldException("【" + title + "】" + SystemEnv.getHtmlLabelName(240907L, "字段选项模板失败，选项模板层级不足，请选择正确的选项模板。"), error);
            }
        }
    }

    /**
     * 校验父级字段默认值
     */
    private void checkParentFieldDefOption(List<FormField> parentList, List<FormField> childList, List<FieldOption> options, Map<String, Object> customMap, SimpleEmployee employee) {
        // There is nothing to check without options, or without a default among them.
        if (CollectionUtils.isEmpty(options)) {
            return;
        }

        FieldOption defOption = null;
        // Only the first option flagged as default is used. Later defaults are ignored.
        for (FieldOption option : options) {
            if (option != null && option.getDefOption() != null && option.getDefOption()) {
                defOption = option;
                break;
            }
        }
        if (defOption == null) {
            return;
        }

        Map<String, Object> newDatas = new HashMap<>();
        // newDatas holds unsaved option configs, each either a JSONObject or a JSON string. The
        // keys are not used; entries are matched by their fieldId.
        if (customMap != null && customMap.containsKey("newDatas")) {
            newDatas = (Map<String, Object>) customMap.get("newDatas");
        }
        // A missing extra is read as an empty object, so the option then has no parentOptionIds.
        JSONObject jsonObject = JSONObject.parseObject(defOption.getExtra() == null ? "{}" : defOption.getExtra());
        JSONArray jsonArray = jsonObject.containsKey("parentOptionIds") ? jsonObject.getJSONArray("parentOptionIds") : new JSONArray();
        // 校验父级字段默认值必须要为该字段父级字段下选项默认值的子级
        if (!parentList.isEmpty()) {
            // Only the first listed parent option id is compared with the pending parent configs
            // below.
            Long parentOptionId = CollectionUtils.isNotEmpty(jsonArray) ? Long.parseLong(jsonArray.get(0).toString()) : null;
            // Only the first entry of parentList is checked. getParentField adds the direct parent
            // before its ancestors.
            FormField formField = parentList.get(0);
            List<FieldOption> parentOptions = fieldOptionService.getByFieldId(formField.getId(), employee);
            if (CollectionUtils.isNotEmpty(parentOptions)) {
                int errorData = 0;
                for (FieldOption parentOption : parentOptions) {
                    JSONObject parent = JSONObject.parseObject(parentOption.getExtra() == null ? "{}" : parentOption.getExtra());
                    // A stored parent default must appear among this default option's
                    // parentOptionIds. If none are listed, every parent default fails.
                    if (BooleanUtils.isTrue(parent.getBoolean("defOption"))
                            && !jsonArray.contains(parentOption.getValueKey())) {
                        List<Map<String, Object>> error = new ArrayList<>();
                        error.add(new HashMap<String, Object>() {
                            private static final long serialVersionUID = 5180582437373487700L;

                            {
                                put(formField.getSubForm() != null && formField.getSubForm().getId() != null ? formField.getSubForm().getId().toString() : formField.getForm().getId().toString(), formField.getId().toString());
                            }
                        });
                        throw new FormFieldException(SystemEnv.getHtmlLabelName(240883L, "当前字段的默认值，不是父级字段选中的默认值") + "【" + parentOption.getName() + "】" + SystemEnv.getHtmlLabelName(240896L, "的子级"), error);
                    }
                    // Options without a defOption key are not counted. So the "parent has no
                    // default" error fires only when every stored parent option sets defOption to
                    // false explicitly.
                    if (parent.containsKey("defOption") && !parent.getBoolean("defOption")) {
                        errorData++;
                    }
                }
                if (errorData == parentOptions.size()) {
                    List<Map<String, Object>> error = new ArrayList<>();
                    error.add(new HashMap<String, Object>() {
                        private static final long serialVersionUID = 5180582437373487700L;

                        {
                            put(formField.getSubForm() != null && formField.getSubForm().getId() != null ? formField.getSubForm().getId().toString() : formField.getForm().getId().toString(), formField.getId().toString());
                        }
                    });
                    throw new FormFieldException(SystemEnv.getHtmlLabelName(266675L, "当前字段所在父级未设置默认值，父级字段：") + formField.getTitle(), error);
                }

                // Pending configs for the parent field are checked as well, so a parent default
                // changed in the same save is also seen.
                if (newDatas != null && !newDatas.isEmpty()) {
                    newDatas.forEach((s, o) -> {
                        JSONObject config = null;
                        if (o instanceof JSONObject) {
                            config = (JSONObject) o;
                        } else {
                            config = JSONObject.parseObject(o.toString());
                        }

                        // Field ids are compared as strings, ignoring case.
                        if (config.containsKey("fieldId") && config.getString("fieldId").equalsIgnoreCase(formField.getId().toString())) {
                            JSONArray parentOps = config.getJSONArray("options");

                            int errorCount = 0;
                            for (Object option : parentOps) {
                                JSONObject parent = (JSONObject) option;
                                // A pending parent default must carry the same selectionId as this
                                // option's first parent id. When this option lists no parent ids,
                                // the comparison is against null, so any pending default fails.
                                if (parent.containsKey("defOption")
                                        && parent.getBoolean("defOption") != null
                                        && parent.getBoolean("defOption")
                                        && !parent.getString("selectionId").equals(parentOptionId != null ? parentOptionId.toString() : null)) {
                                    List<Map<String, Object>> error = new ArrayList<>();
                                    error.add(new HashMap<String, Object>() {
                                        private static final long serialVersionUID = -7397015350897162981L;

                                        {
                                            put(formField.getSubForm() != null && formField.getSubForm().getId() != null ? formField.getSubForm().getId().toString() : formField.getForm().getId().toString(), formField.getId().toString());
                                        }
                                    });
                                    throw new FormFieldException(SystemEnv.getHtmlLabelName(240883L, "当前字段的默认值，不是父级字段选中的默认值") + "【" + parent.getString("name") + "】" + SystemEnv.getHtmlLabelName(240896L, "的子级"), error);
                                }
                                if (parent.containsKey("defOption") && !parent.getBoolean("defOption")) {
                                    errorCount++;
                                }
                            }
                            if (errorCount == parentOptions.size()) {
                                List<Map<String, Object>> error = new ArrayList<>();
                                error.add(new HashMap<String, Object>() {
                                    private static final long serialVersionUID = 5180582437373487700L;

                                    {
                                        put(formField.getSubForm() != null && formField.getSubForm().getId() != null ? formField.getSubForm().getId().toString() : formField.getForm().getId().toString(), formField.getId().toString());
                                    }
                                });
                                throw new FormFieldException(SystemEnv.getHtmlLabelName(266675L, "当前字段所在父级未设置默认值，父级字段：") + formField.getTitle(), error);
                            }
                        }
                    });
                }
            } else if (newDatas != null && !newDatas.isEmpty()) {
                // With no stored options for the parent field, only the pending configs are
                // checked.
                newDatas.forEach((s, o) -> {
                    JSONObject config = null;
                    if (o instanceof JSONObject) {
                        config = (JSONObject) o;
                    } else {
                        config = JSONObject.parseObject(o.toString());
                    }

                    if (config.containsKey("fieldId") && config.getString("fieldId").equalsIgnoreCase(formField.getId().toString())) {
                        JSONArray parentOps = config.getJSONArray("options");

                        int errorCount = 0;
                        for (Object option : parentOps) {
                            JSONObject parent = (JSONObject) option;
                            if (parent.containsKey("defOption")
                                    && parent.getBoolean("defOption") != null
                                    && parent.getBoolean("defOption")
                                    && !parent.getString("selectionId").equals(parentOptionId != null ? parentOptionId.toString() : null)) {
                                List<Map<String, Object>> error = new ArrayList<>();
                                error.add(new HashMap<String, Object>() {
                                    private static final long serialVersionUID = -6412187618856269851L;

                                    {
                                        put(formField.getSubForm() != null && formField.getSubForm().getId() != null ? formField.getSubForm().getId().toString() : formField.getForm().getId().toString(), formField.getId().toString());
                                    }
                                });
                                throw new FormFieldException(SystemEnv.getHtmlLabelName(240883L, "当前字段的默认值，不是父级字段选中的默认值") + "【" + parent.getString("name") + "】" + SystemEnv.getHtmlLabelName(240896L, "的子级"), error);
                            }
                            if (parent.containsKey("defOption") && !parent.getBoolean("defOption")) {
                                errorCount++;
                            }
                        }
                        if (errorCount == parentOptions.size()) {
                            List<Map<String, Object>> error = new ArrayList<>();
                            error.add(new HashMap<String, Object>() {
                                private static final long serialVersionUID = 5180582437373487700L;

                                {
                                    put(formField.getSubForm() != null && formField.getSubForm().getId() != null ? formField.getSubForm().getId().toString() : formField.getForm().getId().toString(), formField.getId().toString());
                                }
                            });
                            throw new FormFieldException(SystemEnv.getHtmlLabelName(266675L, "当前字段所在父级未设置默认值，父级字段：") + formField.getTitle(), error);
                        }
                    }
                });
            }
        }

        // 校验子级字段默认值必须要该字段父级的子级
        if (childList != null && !childList.isEmpty()) {
            // Only the first child field is checked against this field's default.
            FormField formField = childList.get(0);
            List<FieldOption> childOptions = fieldOptionService.getByFieldId(formField.getId(), employee);
            if (CollectionUtils.isNotEmpty(childOptions)) {
                for (FieldOption parentOption : childOptions) {
                    JSONObject parent = JSONObject.parseObject(parentOption.getExtra() == null ? "{}" : parentOption.getExtra());
                    JSONArray parentOptionIds = parent.getJSONArray("parentOptionIds");
                    // Child default options with no parentOptionIds are skipped, so they never
                    // conflict. A child default that lists parent ids must include this field's
                    // default valueKey.
                    if (parent.containsKey("defOption")
                            && parent.getBoolean("defOption") != null
                            && parent.getBoolean("defOption")
                            && CollectionUtils.isNotEmpty(parentOptionIds)) {
                        int i = 0;
                        for (Object parentOptionId : parentOptionIds) {
                            // Ids match as strings, ignoring case.
                            if (parentOptionId.toString().equalsIgnoreCase(defOption.getValueKey())) {
                                i++;
                            }
                        }
                        if (i == 0) {
                            List<Map<String, Object>> error = new ArrayList<>();
                            error.add(new HashMap<String, Object>() {
                                private static final long serialVersionUID = 1889839964153540719L;

                                {
                                    put(formField.getSubForm() != null && formField.getSubForm().getId() != null ? formField.getSubForm().getId().toString() : formField.getForm().getId().toString(), formField.getId().toString());
                                }
                            });
                            throw new FormFieldException(SystemEnv.getHtmlLabelName(240890L, "当前字段的默认值，不是子级字段选中的默认值") + "【" + parentOption.getName() + "】" + SystemEnv.getHtmlLabelName(255636L, "的父级"), error);
                        }
                    }
                }
            } else if (newDatas != null && !newDatas.isEmpty()) {
                // This is a new local because defOption is reassigned in the loop above, and the
                // lambda needs an effectively final variable.
                FieldOption finalDefOption = defOption;
                // These pending configs are used only when the child field has no stored options.
                newDatas.forEach((s, o) -> {
                    JSONObject config = null;
                    if (o instanceof JSONObject) {
                        config = (JSONObject) o;
                    } else {
                        config = JSONObject.parseObject(o.toString());
                    }

                    if (config.containsKey("fieldId") && config.getString("fieldId").equalsIgnoreCase(formField.getId().toString())) {
                        JSONArray parentOps = config.getJSONArray("options");

                        for (Object option : parentOps) {
                            JSONObject parent = (JSONObject) option;
                            JSONArray parentOptionIds = parent.getJSONArray("parentOptionIds");
                            if (parent.containsKey("defOption")
                                    && parent.getBoolean("defOption") != null
                                    && parent.getBoolean("defOption")
                                    && CollectionUtils.isNotEmpty(parentOptionIds)) {
                                int i = 0;
                                for (Object parentOptionId : parentOptionIds) {
                                    if (parentOptionId.toString().equalsIgnoreCase(finalDefOption.getValueKey())) {
                                        i++;
                                    }
                                }
                                if (i == 0) {
                                    List<Map<String, Object>> error = new ArrayList<>();
                                    error.add(new HashMap<String, Object>() {
                                        private static final long serialVersionUID = -2006029014111465957L;

                                        {
                                            put(formField.getSubForm() != null && formField.getSubForm().getId() != null ? formField.getSubForm().getId().toString() : formField.getForm().getId().toString(), formField.getId().toString());
                                        }
                                    });
                                    throw new FormFieldException(SystemEnv.getHtmlLabelName(240890L, "当前字段的默认值，不是子级字段选中的默认值") + "【" + parent.getString("name") + "】" + SystemEnv.getHtmlLabelName(255636L, "的父级"), error);
                                }
                            }
                        }
                    }
                });
            }


        }
    }

    /**
     * 获取父级字段
     * 校验是否存在循环引用 不能引用当前字段
     * @param parentList     父级字段集合
     * @param fieldList      字段集合
     * @param parentId       父级字段id
     * @param currentFieldId 当前字段id
     */
    private void getParentField(List<FormField> parentList, List<FormField> fieldList, Long parentId, Long currentFieldId) {
        // Walks up from parentId, appending each ancestor in order, nearest first. A null parentId
        // ends the walk, since every entry is then skipped. Reaching currentFieldId means the
        // chain loops back to the field being saved, so the save is rejected.
        for (FormField formField : fieldList) {
            if (formField.getId() == null || parentId == null) {
                continue;
            }

            if (formField.getId().equals(parentId)) {
                // currentFieldId must be non-null once a matching field is found.
                if (!currentFieldId.equals(formField.getId())) {
                    parentList.add(formField);
                    this.getParentField(parentList, fieldList, formField.getParentId(), currentFieldId);
                } else {
                    List<Map<String, Object>> error = new ArrayList<>();
                    error.add(new HashMap<String, Object>() {
                        private static final long serialVersionUID = -4663505162334587210L;

                        {
                            put(formField.getSubForm() != null && formField.getSubForm().getId() != null ? formField.getSubForm().getId().toString() : formField.getForm().getId().toString(), formField.getId().toString());
                        }
                    });
                    throw new FormFieldException(SystemEnv.getHtmlLabelName(250876L, "当前字段选择的父字段，存在循环引用，不能保存。"), error);
                }
            }
        }
    }


    /**
     * 获取子级字段
     * 校验是否存在循环引用 不能引用当前字段
     * @param parentChildMap 父级字段id与其子级字段集合
     * @param fieldList      字段集合
     * @param currentFieldId 当前字段id
     * @param parentId       父级字段id
     */
    private void getChildField(Map<Long, List<FormField>> parentChildMap, List<FormField> fieldList, Long currentFieldId, Long parentId) {
        // Walks down from currentFieldId, grouping each descendant under its parent id. A null
        // parentId skips every entry, so no children are collected. If a descendant's parent
        // equals parentId, the starting field's own parent also sits below it, which is a loop and
        // is rejected.
        for (FormField formField : fieldList) {
            if (parentId == null || formField.getId() == null || formField.getParentId() == null) {
                continue;
            }

            if (formField.getParentId().equals(currentFieldId)) {
                if (!parentId.equals(formField.getParentId())) {
                    // getOrDefault followed by put keeps the children already collected for the
                    // same parent and appends the new one.
                    List<FormField> formFields = parentChildMap.getOrDefault(formField.getParentId(), new ArrayList<>());
                    formFields.add(formField);
                    parentChildMap.put(formField.getParentId(), formFields);
                    this.getChildField(parentChildMap, fieldList, formField.getId(), parentId);
                } else {
                    List<Map<String, Object>> error = new ArrayList<>();
                    error.add(new HashMap<String, Object>() {
                        private static final long serialVersionUID = 4634735652568328676L;

                        {
                            put(formField.getSubForm() != null && formField.getSubForm().getId() != null ? formField.getSubForm().getId().toString() : formField.getForm().getId().toString(), formField.getId().toString());
                        }
                    });
                    throw new FormFieldException(SystemEnv.getHtmlLabelName(240911L, "当前字段选择的子字段，存在循环引用，不能保存。"), error);
                }
            }
        }
    }


    /**
     * 添加选项模板关系数据
     *
     * @param formId
     * @param field
     * @param templateId
     * @param isDelete
     * @param user
     */
    protected void addDataSourceRel(Long formId, FormField field, Long templateId, boolean isDelete, SimpleEmployee user) {
        FormDataTemplateRel formDataTemplateRel = new FormDataTemplateRel();
        formDataTemplateRel.setFormId(formId);
        formDataTemplateRel.setFieldId(field.getId());
        formDataTemplateRel.setTemplateId(templateId);
        formDataTemplateRel.setDelete(isDelete);
        FormDataTemplateRel formDataTemplateRel1 = null;
        // Any RuntimeException from the save becomes a FormFieldException carrying the field
        // title. Other Throwables are only logged, which leaves the result null so the "template
        // does not exist" exception below is thrown instead.
        try {
            formDataTemplateRel1 = formOptionDataService.saveFormDataTemplateRel(formDataTemplateRel, user);
        } catch (RuntimeException e) {
            logger.error("当前接口异常：添加选项模板失败 {}", e.getMessage(), e);
            throw new FormFieldException("【" + field.getTitle() + "】" + SystemEnv.getHtmlLabelName(240917L, "添加选项模板失败"));
        } catch (Throwable e) {
            logger.error("当前接口异常：saveFormDataTemplateRel {}", e.getMessage(), e);
        }
        if (formDataTemplateRel1 == null) {
            throw new FormFieldException("【" + field.getTitle() + "】" + SystemEnv.getHtmlLabelName(240886L, "添加选项模板失败,选项模板不存在。"));
        }
    }

    /**
     * 转换排序条件中的字段名
     *
     * @param orderData
     * @return
     */
    private String getOrderData(String orderData) {
        // "asc" is tested before "desc" and both are substring tests. For example, "create_time
        // desc" splits to "create_time", which is replaced only if ORDER_DATA maps it. An unmapped
        // name returns the input unchanged. Text with neither word returns null.
        if (orderData.contains("asc")) {
            String asc = orderData.split("asc")[0].trim();
            if (StringUtils.isNotBlank(asc) && ORDER_DATA.containsKey(asc)) {
                orderData = ORDER_DATA.get(asc) + " asc ";
            }
        } else if (orderData.contains("desc")) {
            String asc = orderData.split("desc")[0].trim();
            if (StringUtils.isNotBlank(asc) && ORDER_DATA.containsKey(asc)) {
                orderData = ORDER_DATA.get(asc) + " desc ";
            }
        } else {
            orderData = null;
        }
        return orderData;
    }


    /**
     * 检查字段数据key是否与固定列名一致
     */
    public Map<String, Object> checkExtDataKey(Long formId, Long fieldId, String dataKey, String columnName, String componentKey, String fieldName, String tips, SimpleEmployee employee) {
        Map<String, Object> map = new HashMap<>();

        logger.info(" FormContext   fieldId={}  CustomParam info{}", fieldId, FormContext.get(formId).getCustomParam());

        // Batch checks skip this per-field check and always report no conflict.
        if ("batchCheckFields".equalsIgnoreCase(tips)) {
            return map;
        }
        Form form = formDao.getByIdAndTenantKey(formId, employee.getTenantKey());
        FormField oldField = null;
        // Composite components are looked up by complex id, and only the first member field's data
        // key is compared.
        if (ComponentConfig.isComPlexComponent(componentKey)) {
            List<FormField> formFields = formFieldService.getByComplexId(fieldId, employee);
            if (CollectionUtils.isNotEmpty(formFields)) {
                oldField = formFields.get(0);
            }
        } else if (ComponentType.DataTable.name().equalsIgnoreCase(componentKey)) {
            // A sub-table is not a FormField, so its title and data key are copied into a
            // temporary FormField to share the comparison below.
            SubForm oldSubForm = (SubForm) subFormService.getById(fieldId, employee);
            if (oldSubForm != null) {
                oldField = new FormField();
                oldField.setId(fieldId);
                oldField.setTitle(oldSubForm.getTitle());
                oldField.setComponentKey(componentKey);
                oldField.setDataKey(oldSubForm.getDataKey());
            }
        } else {
            oldField = (FormField) formFieldService.getById(fieldId, employee);
        }
        if (oldField != null) {
            // An unchanged data key needs no fixed-column check, so an empty map (no conflict) is
            // returned.
            if (oldField.getDataKey().equalsIgnoreCase(dataKey)) {
                return map;
            } else {
                if (ComponentConfig.isComPlexComponent(componentKey)) {
                    // For composite components the stored key carries a trailing "_" suffix, so
                    // the part before the last "_" is compared too. For example, stored "amount_1"
                    // accepts an incoming "amount" as unchanged.
                    if (oldField.getDataKey().substring(0, oldField.getDataKey().lastIndexOf("_")).equalsIgnoreCase(dataKey)) {
                        return map;
                    }
                }
            }
        }
        // The fixed-column check needs the form's module; without a form or module, no conflict is
        // reported.
        if (form != null && form.getModule() != null && StringUtils.isNotEmpty(form.getModule().name())) {
            return this.checkExtKey(form.getModule().name(), dataKey, map, columnName, fieldName, tips);
        }
        return map;
    }

    public Map<String, Object> checkExtKey(String module, String dataKey, Map<String, Object> map, String columnName, String fieldName, String tips) {
        if (map == null) {
            map = new HashMap<>();
        }
        // The fixed column names come from the module-specific FieldFixColumnExtNamesService, so
        // each module has its own reserved list.
        List<String> fieldFixColumnExtNames = SpringContext.getRealService(module
                , "FieldFixColumnExtNamesService", FieldFixColumnExtNamesService.class).getFieldFixColumnExtNames();
        if (CollectionUtils.isNotEmpty(fieldFixColumnExtNames)) {
            for (String fixColumnName : fieldFixColumnExtNames) {
                // Both the data key and the column name are compared case-insensitively. The first
                // match writes "msg" and returns, so the map holds at most one message. An empty
                // map means no conflict.
                if (dataKey.equalsIgnoreCase(fixColumnName)) {
                    map.put("msg", fieldName + tips + SystemEnv.getHtmlLabelName(199612L, "不能与固定列名一致。"));
                    return map;
                } else if (columnName != null && columnName.equalsIgnoreCase(fixColumnName)) {
                    map.put("msg", fieldName + tips + SystemEnv.getHtmlLabelName(199612L, "不能与固定列名一致。"));
                    return map;
                }
            }
        }
        return map;
    }

    /**
     * 异常日志记录刷新字段默认值
     *
     * @param formId
     * @param formFields
     * @param employee
     */
    private void updateFieldDefaultValue(Long formId, List<FormTableField> formFields, SimpleEmployee employee) {
        // Default-value refresh failures are logged and never propagated, so the surrounding save
        // is not aborted by them.
        if (CollectionUtils.isEmpty(formFields)) {
            return;
        }
        List<FormField> formFieldList = new ArrayList<>();
        for (FormTableField formField : formFields) {
            formFieldList.add(formField.getFormField());
        }
        try {
            formCommonService.getRelateFieldDefaultValueNewName(formId, formFieldList, employee);
        } catch (Exception e) {
            logger.error("  字段默认值更新最新名称异常{} ", e.getMessage(), e);
        }
    }

    private void updateFieldDefaultValueByObj(Long formId, List<JSONObject> formFields, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(formFields)) {
            return;
        }
        List<FormField> formFieldList = new ArrayList<>();
        for (JSONObject formField : formFields) {
            // Only id, component key, owning form and the full JSON as otherProperties are filled.
            // That is all the default-value refresh receives for each entry.
            FormField field = new FormField();
            field.setOtherProperties(formField.toJSONString());
            field.setId(formField.getLong("fieldId"));
            field.setComponentKey(formField.getString("componentKey"));
            field.setForm(new Form(formField.getLong("formId")));
            formFieldList.add(field);
        }
        try {
            formCommonService.getRelateFieldDefaultValueNewName(formId, formFieldList, employee);
        } catch (Exception e) {
            logger.error("  字段默认值更新最新名称异常{} ", e.getMessage(), e);
        }
    }


    /**
     * 删除字段的时候的字段移除选项模版的引用关系
     */

    private void deleteFormFieldFormDataTemplateRel(List<FormField> formFields, SimpleEmployee employee) {
        // complexIds collects Select fields without their own template, so their ComboSelect
        // parent's template link can be released. needDeleteComplexIds collects every field that
        // belongs to a composite, for logical deletion.
        List<Long> complexIds = new ArrayList<>();
        List<Long> needDeleteComplexIds = new ArrayList<>();
        if (!formFields.isEmpty()) {
            for (FormField formField : formFields) {
                // A field with its own template releases the link directly (isDelete true). A
                // failure is logged per field so the remaining fields are still processed.
                if (formField.getDataTemplateId() != null) {
                    try {
                        addDataSourceRel(formField.getFormId(), formField, formField.getDataTemplateId(), true, employee);
                    } catch (Exception e) {
                        logger.error("删除字段移除选项模版引用关系异常" + formField.getTitle(), e.getMessage(), e);
                    }
                } else if (ComponentType.Select.name().equalsIgnoreCase(formField.getComponentKey())) {
                    if (formField.getComplexField() != null && formField.getComplexField().getId() != null) {
                        complexIds.add(formField.getComplexField().getId());
                    }
                }
                //逻辑删除字段所属的复合控件
                if (formField.getComplexField() != null && formField.getComplexField().getId() != null) {
                    needDeleteComplexIds.add(formField.getComplexField().getId());
                }
            }
            if (CollectionUtils.isNotEmpty(complexIds)) {
                List<ComplexField> complexFieldList = complexFieldService.queryByIds(complexIds);
                if (CollectionUtils.isNotEmpty(complexFieldList)) {
                    deleteComplexFormFieldFormDataTemplateRel(complexFieldList, employee);
                }
            }
            // Every composite id is deleted under the form of the first field in the list, so all
            // fields passed in are expected to share one form. Flag 1 marks them deleted.
            if (CollectionUtils.isNotEmpty(needDeleteComplexIds) && formFields.get(0).getForm() != null) {
                try {
                    complexFieldService.batchUpdateDelete(formFields.get(0).getForm().getId(), needDeleteComplexIds, 1);
                } catch (Exception e) {
                    if (logger.isInfoEnabled()) {
                        logger.info("删除字段复合控件异常 {} {}" + JSON.toJSONString(formFields.get(0)), e.getMessage(), e);
                    }
                }
            }
        }
    }

    /**
     * 删除字段的时候的字段移除选项模版的引用关系
     *
     * @param complexFields
     */
    private void deleteComplexFormFieldFormDataTemplateRel(List<ComplexField> complexFields, SimpleEmployee employee) {
        if (!complexFields.isEmpty()) {
            for (ComplexField complexField : complexFields) {
                // Only ComboSelect composites keep a template id, stored in otherProperties under
                // "templateId". The composite id and title stand in as the field when the link is
                // released.
                if (ComponentType.ComboSelect.name().equalsIgnoreCase(complexField.getComponentKey())) {
                    try {
                        String otherProperties = complexField.getOtherProperties();
                        if (StringUtils.isNotEmpty(otherProperties)) {
                            JSONObject jsonObject = JSONObject.parseObject(otherProperties);
                            if (jsonObject.containsKey("templateId") && jsonObject.getLong("templateId") != null) {
                                Long templateId = jsonObject.getLong("templateId");
                                FormField formFieldRel = new FormField();
                                formFieldRel.setId(complexField.getId());
                                formFieldRel.setTitle(complexField.getTitle());
                                addDataSourceRel(complexField.getFormId(), formFieldRel, templateId, true, employee);
                            }
                        }
                    } catch (Exception e) {
                        logger.error("删除字段移除选项模版引用关系异常" + complexField.getTitle(), e.getMessage(), e);
                    }
                }
            }
        }
    }

    @Override
    public Map<String, Object> getColumnNamePrefix(Long formId, Map<String,Object> customParams, SimpleEmployee employee) {
        Map<String, Object> prefixMap = new HashMap<>();
        FormBaseSetting baseSetting;
        // A caller that already loaded the base setting passes it under "baseSetting" to avoid
        // loading it again.
        if (customParams != null && customParams.containsKey("baseSetting")) {
            baseSetting = (FormBaseSetting) customParams.get("baseSetting");
        } else {
            baseSetting = formBaseSettingService.getFormBaseSettingSupportPart(
                    formId, BaseSettingPartType.other, FormUser.createFormUser(employee),null);
        }
        // Only non-null settings are put in the map. The "baseSetting" entry is always present,
        // even when it is null.
        if (baseSetting != null) {
            if (baseSetting.getColumnNamePrefix() != null) {
                String fieldPrefix = baseSetting.getColumnNamePrefix();
                prefixMap.put("columnNamePrefix", fieldPrefix);
            }
            if (baseSetting.getTableNamePrefix() != null) {
                String subFormPrefix = baseSetting.getTableNamePrefix();
                prefixMap.put("tableNamePrefix", subFormPrefix);
            }
            if (baseSetting.getMainTablePrefix() != null) {
                String mainTablePrefix = baseSetting.getMainTablePrefix();
                prefixMap.put("mainTablePrefix", mainTablePrefix);
            }
            if (baseSetting.getDataKeyMaxLen() != null) {
                String dataKeyMaxLen = baseSetting.getDataKeyMaxLen();
                prefixMap.put("dataKeyMaxLen", dataKeyMaxLen);
            }
            if (baseSetting.getPrefixSyn() != null) {
                prefixMap.put("prefixSyn", baseSetting.getPrefixSyn());
            }
        }
        prefixMap.put("baseSetting", baseSetting);
        return prefixMap;
    }


    /**
     * 发送字段变更监控消息到esb
     */
    protected void sendFieldChangeMsgToEsb(Map<String, Object> msg, SimpleEmployee employee) {
        // The message is sent only when it has both "formId" and "fieldChangeList". It is enriched
        // in place with module and form name.
        if (MapUtils.isEmpty(msg) || !msg.containsKey("formId") || !msg.containsKey("fieldChangeList")) {
            return;
        }
        Long formId = Long.parseLong(msg.get("formId").toString());
        Form form = (Form) formService.getById(formId, employee);
        String module = form.getModule().name();
        // The "biaoge" module is reported under the name "formdatareport".
        if (module.equalsIgnoreCase("biaoge")) {
            module = "formdatareport";
        }
        msg.put("module", module);
        msg.put("formName", form.getName());
        formAsyncClient.sendMsg("weaver_esb_monitor_remind_queue", msg);
    }

    /**
     * 处理 options 中引用了档案萃取的问题，用来更新字段是否引用了档案萃取
     *
     * @param field        需要保存的字段对象
     * @param formFieldDto 需要保存的字段dto
     */
    private void formComponentHandleOptionComponent(FormTableField field, FormFieldDto formFieldDto, String jsonObj, boolean isCopy, Map<String, List<FieldOptionDto>> optionMaps, SimpleEmployee user) {
        //先处理之前存在的选模板id，这里需要先处理是解决没有选项但是有模板id
        String templateId = "";
        // The template id is read before the options so that a field with a template but no
        // options still keeps its dataTemplateId. A blank value leaves the existing one untouched.
        if (jsonObj.contains("templateId")) {
            JSONObject jsonObject = JSONObject.parseObject(jsonObj);
            templateId = jsonObject.getString("templateId");
        }
        if (!StringUtils.isBlank(templateId)) {
            field.getFormField().setDataTemplateId(Long.parseLong(templateId));
        }

        List<FieldOptionDto> options = new ArrayList<>();
        // The substring test only avoids parsing when the key cannot be present. Without an
        // "options" entry the list stays empty.
        if (jsonObj.contains("options")) {
            JSONObject jsonObject = JSONObject.parseObject(jsonObj);
            String optionsArrayStr = jsonObject.getString("options");
            options = JSONArray.parseArray(optionsArrayStr, FieldOptionDto.class);
        }
        if (CollectionUtils.isNotEmpty(options)) {
            List<FieldOption> fieldOptions = new ArrayList<>();
            int j = 0;
            for (FieldOptionDto fieldOptionDto : options) {
                checkOptionDefOptionAndArchive(fieldOptionDto, formFieldDto.getTitle());
                //如果是copy直接设置fieldId
                if (isCopy) {
                    fieldOptionDto.setFieldId(field.getFormField().getId());
                }
                fieldOptionDto.setValueKey(fieldOptionDto.getValueKey());
                fieldOptions.add(this.packageFieldOption(fieldOptionDto, formFieldDto.getTitle(), formFieldDto.getType(), user, isCopy));
                // An option counts as linked to a directory when its branch-specific catalogues
                // are set (divisionBranch true) or its single catalogue is set (divisionBranch
                // false).
                if (fieldOptionDto.getDivisionBranch() && CollectionUtils.isNotEmpty(fieldOptionDto.getSubCompanyCatalogues())) {
                    j++;
                } else if (!fieldOptionDto.getDivisionBranch() && fieldOptionDto.getCatalogue() != null) {
                    j++;
                }
            }
            // "settingRelationDir" is set when at least one option links a directory, and removed
            // otherwise, so the flag always matches the saved options.
            if (j > 0) {
                JSONObject jsonObject = JSONObject.parseObject(field.getFormField().getOtherProperties());
                jsonObject.put("settingRelationDir", true);
                field.getFormField().setOtherProperties(jsonObject.toJSONString());
            } else {
                if (field.getFormField().getOtherProperties().contains("settingRelationDir")) {
                    JSONObject jsonObject = JSONObject.parseObject(field.getFormField().getOtherProperties());
                    jsonObject.remove("settingRelationDir");
                    field.getFormField().setOtherProperties(jsonObject.toJSONString());
                }
            }

            field.setOptions(fieldOptions);
            // The parsed DTOs are kept by field id as a string, for use after the field is saved.
            optionMaps.put(formFieldDto.getFieldId().toString(), options);
        } else if (!StringUtils.isBlank(templateId)) { //如果是单独更新模板没有更新选项
            JSONObject jsonObject = JSONObject.parseObject(field.getFormField().getOtherProperties());
            jsonObject.put("hasTemplate", true);
            field.getFormField().setOtherProperties(jsonObject.toJSONString());
        } else { //没有选项且没有模板ID
            JSONObject jsonObject = JSONObject.parseObject(field.getFormField().getOtherProperties());
            jsonObject.remove("hasTemplate");
            field.getFormField().setOtherProperties(jsonObject.toJSONString());
        }
    }


    /**
     * 批量恢复表单字段
     *
     * @param formId
     * @param fieldIds
     * @param employee
     */
    @Override
    public void batchRestoreFormFields(Long formId, List<Long> fieldIds, SimpleEmployee employee) {
        //字段
        panelFieldService.batchUpdateIsDelete(formId, 0, fieldIds);

        //特殊字段
        List<ComplexField> complexFieldList = complexFieldService.queryByIds(fieldIds);
        if (CollectionUtils.isNotEmpty(complexFieldList)) {
            // This is passed every requested id, not only the ids of the complex fields found, so
            // plain fields in the list go through this update too.
            complexFieldService.batchUpdateDelete(formId, fieldIds, 0);
            //如果有选项模版字段，恢复模版引用关系
            for (ComplexField complexField : complexFieldList) {
                if (ComponentType.ComboSelect.name().equalsIgnoreCase(complexField.getComponentKey())) {
                    try {
                        String otherProperties = complexField.getOtherProperties();
                        if (StringUtils.isNotEmpty(otherProperties)) {
                            JSONObject jsonObject = JSONObject.parseObject(otherProperties);
                            if (jsonObject.containsKey("templateId") && jsonObject.getLong("templateId") != null) {
                                Long templateId = jsonObject.getLong("templateId");
                                FormField formFieldRel = new FormField();
                                formFieldRel.setId(complexField.getId());
                                formFieldRel.setTitle(complexField.getTitle());
                                addDataSourceRel(complexField.getFormId(), formFieldRel, templateId, false, employee);
                            }
                        }
                    } catch (Exception e) {
                        logger.error("删除字段移除选项模版引用关系异常" + complexField.getTitle(), e.getMessage(), e);
                    }

                }
            }
        }

        //如果有明细表的复杂字段，也要恢复
        List<FormField> formFields = formFieldService.listComplexFieldByIds(fieldIds, 1, employee);
        if (CollectionUtils.isNotEmpty(formFields)) {
            // This appends to the caller's list, so fieldIds must be mutable, and the caller sees
            // the extra ids afterwards. The panel and complex-field restores above ran on the
            // original ids only; just the physical column restore below also covers the
            // detail-table complex fields.
            formFields.forEach(t -> fieldIds.add(t.getId()));
        }

        //数据库字段
        formTableFieldService.batchDeleteFormFieldByIds(fieldIds, 0, employee);
    }

    /**
     * 彻底删除特殊字段
     *
     * @param formId
     * @param fieldIds
     * @param employee
     */
    @Override
    public void batchCompletelyDeleteFormFields(Long formId, List<Long> fieldIds, SimpleEmployee employee) {
        // The delete type is read from configuration on every call, so a config change applies
        // without a restart.
        int type = formCommonBaseService.getFormFieldDeleteTypeByNacos();
        this.batchDeleteFormField(fieldIds, type, employee);
    }

    /**
     * 彻底删除基础字段
     *
     * @param formId
     * @param fieldIds
     * @param employee
     */
    @Override
    public void batchCompletelyDeleteBaseFields(Long formId, List<Long> fieldIds, SimpleEmployee employee) {

        //关联字段先置空
        this.batchDeleteFormField(fieldIds, 1, true, employee);

        // 删除原表字段
        int type = formCommonBaseService.getFormFieldDeleteTypeByNacos();
        this.batchDeleteFormField(fieldIds, type, true, employee);
    }

    /**
     * 清理表单数据冗余数据(字段、选项)
     *
     * @param fieldIds  字段id
     * @param optionIds 字段选项id
     * @param user      用户
     */
    @Override
    public void cleanFormDataRedundancy(List<Long> fieldIds, List<String> optionIds, SimpleEmployee user) {
        //清理表单数据冗余数据(字段、选项)
        formDataRedundancyService.cleanFormDataRedundancy(fieldIds, optionIds, user);
    }

    /**
     * 检验行大小
     *
     * @param formId
     * @param oldFieldList 表单原字段是否已经存在
     * @param fieldList    表单新字段
     * @param user         当前用户
     * @return
     */
    protected boolean checkRowLen(Long formId, List<JSONObject> oldFieldList, List<FormTableField> fieldList, SimpleEmployee user) {
        // Returns true if any table would grow past the row-size limit. Only growth is summed per
        // table: new fields add their full size, changed fields add the difference, and a
        // shrinking field never offsets another field's growth.
        Map<Long, Integer> tableColumnLenMap = new HashMap<>();

        for (FormTableField field : fieldList) {
            Long formTableId = field.getFormTableId();
            String columnType = field.getColumnType();
            if (columnType == null) {
                continue;
            }
            int typeLenNew = field.getTypeLen();

            //表示新增字段，不表示修改，只累计叠加容量即可
            JSONObject oldField = null;
            if (CollectionUtils.isNotEmpty(oldFieldList)) {
                // Every old entry must have a fieldId, and every field must have a FormField, or
                // this throws. Each field is matched by a linear scan, so the cost is fields times
                // old fields.
                oldField = oldFieldList.stream().filter(old -> old.getLong("fieldId").equals(field.getFormField().getId())).findAny().orElse(null);
            }

            //表示修改
            int oldLen = 0;
            if (oldField != null) {
                String oldColumnType = oldField.getString("columnType");
                int oldTypeLen = oldField.getIntValue("typeLen");
                // A field whose type and length are both unchanged adds nothing, even if other
                // attributes changed.
                if (columnType.equalsIgnoreCase(oldColumnType) && oldTypeLen == typeLenNew) {
                    continue;
                }
                oldLen = FormDataUtils.getRowLen(oldColumnType, oldTypeLen);
            }

            int len = FormDataUtils.getRowLen(columnType, typeLenNew) - oldLen;
            if (len <= 0) {
                continue;
            }

            // Fields without a table id are left out of the check entirely.
            if (ObjectUtil.isNotEmpty(formTableId)) {
                Integer lenSum = tableColumnLenMap.getOrDefault(formTableId, 0);
                lenSum += len;
                tableColumnLenMap.put(formTableId, lenSum);
            }
        }
        if (ObjectUtil.isNotEmpty(tableColumnLenMap)) {
            for (Map.Entry<Long, Integer> entry : tableColumnLenMap.entrySet()) {
                long rowLen = formTableDynamicService.getRowLen(formId, entry.getKey(), user);
                // Strictly greater than the limit fails. For example, a current length of 62,500
                // plus 600 of growth gives 63,100, so this returns true; a sum of exactly 63,000
                // passes.
                if ((rowLen + entry.getValue()) > 63000) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检验数据块大小
     *
     * @param formId
     * @param oldFieldList 表单原字段是否已经存在
     * @param fieldList    表单新字段
     * @param user         当前用户
     * @return
     */
    protected boolean checkPageLen(Long formId, List<JSONObject> oldFieldList, List<FormTableField> fieldList, SimpleEmployee user) {
        // This is the same algorithm as checkRowLen, measured in page size with doubles, and it
        // has the same preconditions on fieldId and FormField.
        Map<Long, Double> tableColumnPageLenMap = new HashMap<>();

        for (FormTableField field : fieldList) {
            Long formTableId = field.getFormTableId();
            String columnType = field.getColumnType();
            if (columnType == null) {
                continue;
            }
            int typeLenNew = field.getTypeLen();

            //表示新增字段，不表示修改，只累计叠加容量即可
            JSONObject oldField = null;
            if (CollectionUtils.isNotEmpty(oldFieldList)) {
                oldField = oldFieldList.stream().filter(old -> old.getLong("fieldId").equals(field.getFormField().getId())).findAny().orElse(null);
            }

            //表示修改
            double oldPageLen = 0d;
            if (oldField != null) {
                String oldColumnType = oldField.getString("columnType");
                int oldTypeLen = oldField.getIntValue("typeLen");
                if (columnType.equalsIgnoreCase(oldColumnType) && oldTypeLen == typeLenNew) {
                    continue;
                }
                oldPageLen = FormDataUtils.getPageLen(oldColumnType, oldTypeLen);
            }

            double pageLen = FormDataUtils.getPageLen(columnType, typeLenNew) - oldPageLen;
            if (pageLen <= 0) {
                continue;
            }

            if (ObjectUtil.isNotEmpty(formTableId)) {
                Double pageLenSum = tableColumnPageLenMap.getOrDefault(formTableId, 0d);
                pageLenSum += pageLen;
                tableColumnPageLenMap.put(formTableId, pageLenSum);
            }
        }
        if (ObjectUtil.isNotEmpty(tableColumnPageLenMap)) {
            for (Map.Entry<Long, Double> entry : tableColumnPageLenMap.entrySet()) {
                double rowLen = formTableDynamicService.getPageLen(formId, entry.getKey(), user);
                //8k按8100算
                if ((rowLen + entry.getValue()) > 8100) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 字段保存报错信息
     *
     * @param result
     * @param type
     */
    protected void changeErrorMsgToReturn(Map<String, Object> result, int type) {
        // Any result that is not shaped as a list of maps returns silently. A recognised shape
        // always ends in an exception, and only the first entry is reported.
        if (MapUtils.isEmpty(result)) return;
        if (!result.containsKey("result")) return;
        Object result1 = result.get("result");
        if (!(result1 instanceof List)) {
            return;
        }
        if (((List) result1).isEmpty()) return;
        Object object = ((List) result1).get(0);
        if (!(object instanceof Map)) {
            return;
        }
        Map<String, Object> msgMap = (Map) ((List) result1).get(0);
        if (MapUtils.isEmpty(msgMap)) return;

        String fieldId = null;
        if (msgMap.containsKey("newFieldId") && msgMap.get("newFieldId") != null) {
            fieldId = msgMap.get("newFieldId").toString();
        }
        String subFormId = null;
        if (msgMap.containsKey("newSubFormId") && msgMap.get("newSubFormId") != null) {
            subFormId = msgMap.get("newSubFormId").toString();
        }
        String msg = "";
        if (msgMap.containsKey("msg") && msgMap.get("msg") != null) {
            msg = msgMap.get("msg").toString();
        }

        List<Map<String, Object>> dataCode = new ArrayList<>();
        // The map holds subFormId mapped to fieldId, and fieldId may be null here.
        if (subFormId != null) {
            Map<String, Object> codeMap = new HashMap<>();
            codeMap.put(subFormId, fieldId);
            dataCode.add(codeMap);
        }

        // Only type 0 carries the sub-form and field code with the message; every other type keeps
        // the message alone.
        if (type == 0) {
            throw new FormFieldException(msg, dataCode.isEmpty() ? null : dataCode);
        } else {
            throw new FormFieldException(msg);
        }
    }

    /**
     * 批量清理字段相关冗余数据
     *
     * @param customMap
     * @param user
     */
    public void batchCleanFormDataRedundancy(Map<String, Object> customMap, SimpleEmployee user) {
        // customMap must not be null. A missing key or an empty list does nothing.
        if (customMap.containsKey("needCleanFormDataRedundancyFields")) {
            // The list is cast without any check. Only field ids are cleaned here, and option ids
            // are passed as null.
            List<Long> needCleanFormDataRedundancyFields = (List<Long>) customMap.getOrDefault("needCleanFormDataRedundancyFields", new ArrayList<>());
            //清理表单字段冗余数据(字段、选项)
            if (CollectionUtils.isNotEmpty(needCleanFormDataRedundancyFields)) {
                formDataRedundancyService.cleanFormDataRedundancy(needCleanFormDataRedundancyFields, null, user);
            }
        }
    }

    /**
     * 发送至Eb相关调用方
     *
     * @param bindRelList
     */
    protected void sendFieldBindMsgToEb(List<FormFieldBindRelDto> bindRelList) {
        // A failed send is only logged, so the caller's save is not affected. An empty or null
        // list sends no message.
        try {
            if (CollectionUtils.isEmpty(bindRelList)) {
                return;
            }
            formAsyncClient.sendMsg("EBuilderBrowserListQuoteSyncQueue", true, bindRelList);
        } catch (Exception e) {
            logger.error("sendFieldBindMsgToEb 发送mq消息，异步处理异常---send-->{}", e.getMessage(), e);
        }
    }

    /**
     * 校验所属国家字段是否唯一
     *
     * @param formId
     * @param field
     * @param employee
     */
    private void checkSourceCountryUnion(Long formId, FormField field, SimpleEmployee employee) {
        try {
            FormField sourceCountryField = formFieldService.listSourceCountryField(formId, employee);
            // The field itself may already be the country field, which lets an edit pass. A
            // deleted one still in the recycle bin also blocks adding.
            if (sourceCountryField != null && !sourceCountryField.getId().equals(field.getId())) {
                if (sourceCountryField.isDelete()) {
                    throw new FormException(SystemEnv.getHtmlLabelName(284886L, "所属国家字段已存在于回收站，不可重复添加"));
                } else {
                    throw new FormException(SystemEnv.getHtmlLabelName(284887L, "所属国家字段已存在，不可重复添加"));
                }
            }
        } catch (Exception e) {
            logger.error("校验所属国家是否唯一出现异常", e);
            if (e instanceof FormException) {
                throw e;
            }
        }
    }


    /**
     * 同步字段名称到分组中
     */
    protected void synFieldGroupName(Long formId, List<PanelField> panelFields, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(panelFields)) {
            return;
        }
        try {
            List<Long> fieldIdList = panelFields.stream().map(IdEntity::getId).collect(Collectors.toList());
            List<FormFieldGroup> groupList = formFieldGroupService.getByRefFieldIds(formId, fieldIdList, employee);
            if (CollectionUtils.isEmpty(groupList)) {
                return;
            }
            //查询是否已存在多语言词条,需要进行复制
            Map<Long, Long> replaceLabelIds = new HashMap<>();
            for (FormFieldGroup group : groupList) {
                PanelField panelField = panelFields.stream().filter(field -> field.getId().equals(group.getRefFieldId())).findAny().orElse(null);
                if (panelField != null && StringUtils.isNotEmpty(panelField.getOtherProperties())) {
                    JSONObject panelProperties = JSON.parseObject(panelField.getOtherProperties());
                    if (panelProperties.containsKey("labelObj")) {
                        // The value is round-tripped through JSON so it can be read as a
                        // JSONObject whatever type is stored.
                        JSONObject panelLabelObj = JSONObject.parseObject(JSON.toJSONString(panelProperties.get("labelObj")));
                        replaceLabelIds.put(panelLabelObj.getLong("title"), -1L);
                    }
                }
            }

            //需进行分组词条复制
            Map<Long, Long> newLabelIds = new HashMap<>();
            if (!replaceLabelIds.isEmpty()) {
                FormLocalDto form = formService.getByIdCache(formId, employee);
                newLabelIds = labelDataService.copyCusLabel(replaceLabelIds, form.getModule().name(), employee.getTenantKey(), employee.getId());
            }

            //更新分组名称
            List<FormFieldGroup> groupUpdateList = new ArrayList<>();
            for (FormFieldGroup group : groupList) {
                PanelField panelField = panelFields.stream().filter(field -> field.getId().equals(group.getRefFieldId())).findAny().orElse(null);
                // Groups whose referenced field is not in panelFields are left unchanged.
                if (panelField == null) {
                    continue;
                }
                group.setGroupName(panelField.getTitle());
                // When no labels were copied, only groupName changes and the group's
                // otherProperties stay as they are.
                if (StringUtils.isNotEmpty(panelField.getOtherProperties()) && !newLabelIds.isEmpty()) {
                    JSONObject panelProperties = JSON.parseObject(panelField.getOtherProperties());
                    if (panelProperties.containsKey("labelObj")) {
                        JSONObject panelLabelObj = JSON.parseObject(JSON.toJSONString(panelProperties.get("labelObj")));
                        Long oldLabelId = panelLabelObj.getLong("title");
                        JSONObject groupProperties;
                        if (StringUtils.isNotEmpty(group.getOtherProperties())) {
                            groupProperties = JSON.parseObject(group.getOtherProperties());
                            // Any existing group label is replaced; the new one is keyed by
                            // groupName, not title.
                            groupProperties.remove("labelObj");
                        } else {
                            groupProperties = new JSONObject();
                        }
                        JSONObject groupLabelObj = new JSONObject();
                        groupLabelObj.put("groupName", newLabelIds.get(oldLabelId).toString());
                        groupProperties.put("labelObj", groupLabelObj);
                        group.setOtherProperties(JSON.toJSONString(groupProperties));
                        group.setLabelObj(groupLabelObj.getInnerMap());
                    }

                }
                groupUpdateList.add(group);
            }
            if (!groupUpdateList.isEmpty()) {
                this.batchSaveFieldGroups(groupUpdateList, new ArrayList<>(), formId, employee);
            }

        } catch (Exception e) {
            logger.error("同步分组字段名称到分组异常 {}", e, e.getMessage());
        }
    }
}
