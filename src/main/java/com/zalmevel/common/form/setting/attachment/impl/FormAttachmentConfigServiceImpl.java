/*
 * Reads, merges and saves attachment upload settings for forms, kept as one form-level common
 * record and optional per-field custom records, each optionally scoped by a ref id. Every read
 * goes through getConfigListByParam, which fills in a missing sizeType before anything else sees
 * the rows. queryRunAttachConfig lays each field's record over the common one wherever the field's
 * folder, limit, size or other type is 0 or null. queryRunAttachConfigByCache caches that merged
 * map per form in Redis, and queryFolderConfigByParam resolves option-driven folders from it. The
 * save paths insert or update rows, sync folder references through saveFormFolderRefData and drop
 * the form cache; saveAttachmentForms also queues audit log entries.
 */
package com.zalmevel.common.form.setting.attachment.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.google.common.collect.Lists;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserParam;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.browser.rest.RemoteBrowserService;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.dto.field.option.FieldOptionCatalogueDto;
import com.zalmevel.common.form.dto.form.FormLocalDto;
import com.zalmevel.common.form.exception.FormDataException;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.option.FieldOptionService;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.seclevel.FormSecLevelService;
import com.zalmevel.common.form.setting.attachment.dao.FormAttachmentConfigDao;
import com.zalmevel.common.form.setting.attachment.dto.FormAttachConfigDto;
import com.zalmevel.common.form.setting.attachment.dto.FormFolderConfigDto;
import com.zalmevel.common.form.setting.attachment.enums.AttachCfgEnum;
import com.zalmevel.common.form.setting.attachment.enums.AttachFileMenuEnum;
import com.zalmevel.common.form.setting.attachment.enums.AttachSizeLimitEnum;
import com.zalmevel.common.form.setting.attachment.enumtype.OptionType;
import com.zalmevel.common.form.setting.attachment.param.FormAttachmentParam;
import com.zalmevel.common.form.setting.attachment.po.FormAttachmentConfig;
import com.zalmevel.common.form.setting.attachment.service.FormAttachmentConfigCopyService;
import com.zalmevel.common.form.setting.attachment.service.FormAttachmentConfigService;
import com.zalmevel.common.form.setting.folder.FormFolderRef;
import com.zalmevel.common.form.setting.folder.FormFolderRefService;
import com.zalmevel.common.form.setting.folder.enums.FormFolderFunTypeEnum;
import com.zalmevel.common.form.setting.folder.param.FormFolderRefParam;
import com.zalmevel.common.form.setting.log.FormSettingLog;
import com.zalmevel.common.form.setting.log.enumtype.ElogGroupEnum;
import com.zalmevel.common.form.util.FormBaseUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.common.form.util.list.ListBuilder;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.eteams.file.client.file.FileSetRpcDto;
import com.zalmevel.eteams.file.client.file.enums.FileobjTenantPermissionEnum;
import com.zalmevel.eteams.file.client.remote.FilePermissionClientService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.UserContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Spring service registered under the name formAttachmentConfigService; its collaborators are
 * injected either by Spring or as RPC references.
 */
@Service("formAttachmentConfigService")
@AopClass
public class FormAttachmentConfigServiceImpl implements FormAttachmentConfigService {

    private static final Logger logger = LoggerFactory.getLogger(FormAttachmentConfigServiceImpl.class);

    /**
     * First part of the Redis item key that queryRunAttachConfigByCache builds, so cached entries
     * are grouped under this class name.
     */
    private static final String CURRENT_CLASS_SIMPLE_NAME = "FormAttachmentConfigServiceImpl";

    /**
     * Size-limit code that buildUpdateAttachment checks for: when a record's attmentSizeLimit
     * equals it, the log text shows customLimitFormat instead of the enum description.
     */
    private static final int CUS_LIMIT = AttachSizeLimitEnum.SIZE_7.getCode();

    /**
     * Data access for attachment config rows; every read in this class goes through
     * getConfigListByParam, and writes go through insertBatch, update, updateTypeById and
     * updateBatch.
     */
    @Autowired
    private FormAttachmentConfigDao formAttachmentConfigDao;

    /**
     * Remote browser lookup that getFolderList uses to turn a folder id into browser entities for
     * echo and log text.
     */
    @RpcReference
    private RemoteBrowserService remoteBrowserService;

    /**
     * Tells getWeaFormAndData whether classified protection is on for the tenant, which forces the
     * security-level checkbox on and changes the layout.
     */
    @Autowired
    private FormSecLevelService formSecLevelService;

    @Autowired
    private FormFieldService formFieldService;

    /**
     * Receives the audit entries built by buildLoggerContext; saveAttachmentForms writes them
     * asynchronously once all rows are saved.
     */
    @Autowired
    private FormSettingLog formSettingLog;

    @Autowired
    private FormAPIService formApiService;

    @Autowired
    private FormService formService;

    /**
     * Stores the links between forms and document folders that saveFormFolderRefData adds and
     * removes.
     */
    @Autowired
    private FormFolderRefService formFolderRefService;

    @Autowired
    private FormAttachmentConfigCopyService formAttachmentConfigCopyService;


    /**
     * Redis hash cache used by queryRunAttachConfigByCache, keyed by form id plus an item key that
     * includes the ref id.
     */
    @Autowired
    private FormRedisGenericCacheManager formRedisGenericCacheManager;


    /**
     * Maps a selected option of a driving field to its linked catalogue id in
     * queryFolderConfigByParam.
     */
    @Autowired
    private FieldOptionService fieldOptionService;

    /**
     * Reads the tenant's file settings, such as the system upload size cap, which
     * getWeaFormAndData shows in the size help text.
     */
    @RpcReference
    FilePermissionClientService filePermissionClientService;


    /**
     * Packs the arguments into a FormAttachmentParam with no ref id and builds the settings form
     * through getWeaFormAndData.
     */
    @Override
    public WeaForm getAttachForm(Long formId, String type, Long fieldId, String module, SimpleEmployee employee) {
        FormAttachmentParam param = new FormAttachmentParam();
        param.setType(type);
        param.setModule(module);
        param.setFormId(formId);
        param.setFieldId(fieldId);
        return getWeaFormAndData(param, employee);
    }

    /**
     * Loads one record by form, field and config type. A folderId of -1 is what
     * batchUpdateFormAttachmentConfig stores when the folder browser is cleared, so it is turned
     * into null here and callers see no folder.
     */
    @Override
    public FormAttachmentConfig getCommonByFormId(Long formId, int configType, Long fieldId, SimpleEmployee employee) {
        FormAttachmentConfig commonConfig = this.getConfigByParam(new FormAttachmentParam.Builder().formId(formId).fieldId(fieldId)
                .configType(configType).build(), employee);
        if (Objects.nonNull(commonConfig) && Objects.nonNull(commonConfig.getFolderId()) && -1 == commonConfig.getFolderId()) {
            commonConfig.setFolderId(null);
        }

        return commonConfig;
    }

    /**
     * Returns the form-level common record with its custom field records attached, with no ref
     * scope set.
     */
    @Override
    public FormAttachmentConfig queryByFormId(Long formId, SimpleEmployee employee) {
        return this.getConfigAndDetailsByParam(new FormAttachmentParam.Builder().formId(formId).build(), employee);
    }

    @Override
    public List<FormAttachmentConfig> getAttachList(Long formId, SimpleEmployee employee) {
        return this.listConfigDetailByParam(new FormAttachmentParam.Builder().formId(formId).build(), employee);
    }

    /**
     * Same result as getFolderList for the same id.
     */
    @Override
    public List<BrowserEntity> getForderList(Long folderId) {
        return getFolderList(folderId);
    }

    /**
     * Resolves a document folder id into browser entities for display. Null, zero or negative ids,
     * including the -1 sentinel, return an empty list without a remote call.
     */
    @Override
    public List<BrowserEntity> getFolderList(Long folderId) {
        List<BrowserEntity> result = new ArrayList<>();
        if (folderId != null && folderId > 0) {
            List<BrowserParam> paramList = new ArrayList<>();
            BrowserParam param = new BrowserParam();
            // The request asks the DOCUMENT module's folder browser for exactly one data id on
            // behalf of workflow; the response map is keyed by browser type.
            param.setModule("DOCUMENT");
            param.setFromModule("workflow");
            param.setBrowserType("folder");
            List<String> folderIds = new ArrayList<>();
            folderIds.add(folderId.toString());
            param.setDataIds(folderIds);
            // The user comes from the current security context and not from an employee argument,
            // so this needs a request with a logged-in user.
            param.setUser((SimpleEmployee) UserContext.getCurrentUser());
            paramList.add(param);
            Map<String, List<BrowserEntity>> map = remoteBrowserService.queryBrowserByParam(paramList);
            if (!map.isEmpty()) {
                // If the response is not empty but has no folder key, the result is null rather
                // than an empty list.
                result = map.get("folder");
            }
        }

        return result;
    }

    @Override
    public Map<String, Object> getResultDto(Long formId, SimpleEmployee employee) {

        return null;
    }

    /**
     * Builds a param from module and form id, with no ref id, and delegates to the param-based
     * overload.
     */
    @Override
    public Map<String, FormAttachmentConfig> queryRunAttachConfig(String module, Long formId, SimpleEmployee employee) {
        return this.queryRunAttachConfig(new FormAttachmentParam.Builder().formId(formId).module(module).build(), employee);
    }

    /**
     * Builds the settings page form for one attachment record: items describe the controls, data
     * holds their current values and layout groups item keys into sections. The type argument
     * picks which sections come back, and it must be non-null because it is compared with equals
     * near the end.
     */
    @Override
    public WeaForm getWeaFormAndData(FormAttachmentParam param, SimpleEmployee employee) {
        String type = param.getType();
        Long formId = param.getFormId();
        String refId = param.getRefId();
        Long fieldId = param.getFieldId();
        String module = param.getModule();
        String apiModule = param.getApiModule();

        // layout, data and items are the WeaForm's own containers, filled in place below, so the
        // returned form carries everything written into them.
        WeaForm weaForm = new WeaForm();
        List<List<WeaFormLayout>> layout = weaForm.getLayout();
        Map<String, Object> data = weaForm.getData();
        Map<String, WeaFormItem> items = weaForm.getItems();

        // 如果没有就创建一个空对象
        String tenantKey = employee.getTenantKey();
        // Type ALL asks for config type 0; any other type asks for config type 1 for the given
        // field.
        int configType = OptionType.ALL.getCode().equals(type) ? 0 : 1;
        FormAttachmentConfig formAttachmentConfig = this.getConfigByParam(new FormAttachmentParam.Builder()
                .refId(refId).formId(formId)
                .fieldId(fieldId)
                .configType(configType)
                .build(), employee);
        // With no stored record, an empty config is used so each value below falls back to its
        // default.
        if (formAttachmentConfig == null) {
            formAttachmentConfig = new FormAttachmentConfig();
        }

        /* Form表单 - 附件目录 */

        /* 固定目录、选项关联 */
        WeaFormItem directoryItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> directoryItemOptions = new ArrayList<>();
        // Option value 0 means a fixed folder and 1 means a folder chosen through a select field's
        // option; this is the folderSelectType that queryFolderConfigByParam checks for 1.
        directoryItemOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(100471L, "固定目录")));
        directoryItemOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(111604L, "选项关联")));
        directoryItem.setOptions(directoryItemOptions);
        data.put("folderSelectType", formAttachmentConfig.getFolderSelectType() + "");

        // 设置开关
        data.put("enableState", Objects.nonNull(formAttachmentConfig.getEnableState()) ? formAttachmentConfig.getEnableState() : null);
        String folderHelpTitle = SystemEnv.getHtmlLabelName(235395L, "支持附件、图片上传、拍视频、语音字段类型");

        /* Form表单 - 选择框类型 */
        WeaFormItem optionIdBrowserItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean weaBrowserOptionBean = new WeaBrowserBean();
        weaBrowserOptionBean.setMultiple(false);
        weaBrowserOptionBean.setType("form_dataDrivenColumn");
        // apiModule, when present, overrides module for the browser that picks the driving select
        // field.
        weaBrowserOptionBean.setModule(Objects.nonNull(apiModule) ? apiModule : module);
        Map<String, String> associativeProps = new HashMap<>(1);
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
        weaBrowserOptionBean.setBrowserAssociativeProps(associativeProps);
        // This one empty map is shared as the complete, data and dest params of both browsers
        // below.
        Map<String, Object> selectParams = new HashMap<>();
        weaBrowserOptionBean.setCompleteParams(selectParams);
        weaBrowserOptionBean.setHasAdvanceSearch(false);
        weaBrowserOptionBean.setDataParams(selectParams);
        // Limits the field browser to this form's main-table Select and RadioBox fields, without
        // complex fields, for setting the related folder.
        Map<String, Object> formCommonParams = new HashMap<>(8);
        formCommonParams.put("formId", formId + "");
        formCommonParams.put("openTab", false);
        formCommonParams.put("groupId", "formField");
        formCommonParams.put("module", module);
        formCommonParams.put("fieldType", "main");
        formCommonParams.put("componentKeyList", Arrays.asList("Select", "RadioBox"));
        formCommonParams.put("needComplexField", false);
        formCommonParams.put("settingRelationDir", true);
        weaBrowserOptionBean.setCommonParams(formCommonParams);
        weaBrowserOptionBean.setDestDataParams(selectParams);
        optionIdBrowserItem.setBrowserBean(weaBrowserOptionBean);
        // A stored option id above 0 is echoed as the matching field list; null, 0 or the -1
        // sentinel echo an empty list.
        Long optionId = formAttachmentConfig.getOptionId();
        if (optionId != null && optionId > 0) {
            List<FormField> formFields = formApiService.listFormFieldByIds(FormUtils.newArrayList(optionId), employee);
            data.put("formFields", formFields);
        } else {
            data.put("formFields", new ArrayList<FormField>());
        }

        /* Form表单 - 附件保存目录 */
        WeaFormItem saveDirectoryBrowserItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
        weaBrowserBean.setMultiple(false);
        weaBrowserBean.setType("folder");
        weaBrowserBean.setModule("doc");
        weaBrowserBean.setCompleteParams(selectParams);
        weaBrowserBean.setHasAdvanceSearch(false);
        weaBrowserBean.setDataParams(selectParams);
        weaBrowserBean.setDestDataParams(selectParams);
        Map<String, String> commonParams = new HashMap<>(1);
        commonParams.put("noUserName", "1");
        weaBrowserBean.setCommonParams(commonParams);
        saveDirectoryBrowserItem.setBrowserBean(weaBrowserBean);
        // Folder echo uses getFolderList, so a null, 0 or -1 folderId shows an empty browser
        // value.
        Long folderId = formAttachmentConfig.getFolderId();
        List<BrowserEntity> result = getFolderList(folderId);
        data.put("folderIdBrowserValue", result);

        /* Form表单 - 附件格式限制 */
        WeaFormItem uploadLimit = new WeaFormItem(WeaFormItemType.CUSTOM);
        data.put("customLimitFormat", formAttachmentConfig.getCustomLimitFormat() == null ? "" : formAttachmentConfig.getCustomLimitFormat());


        /* Form表单 - 附件大小限制 */
        WeaFormItem attmentSizeLimit = new WeaFormItem(WeaFormItemType.SELECT);
        // Option values are size-limit codes: 9 is the "please select" placeholder, 0 to 5 are
        // fixed sizes from 1MB to 100MB, and 6 is custom.
        List<WeaFormOption> attmentSizeLimitOptions = new ArrayList<>();
        attmentSizeLimitOptions.add(new WeaFormOption("9", SystemEnv.getHtmlLabelName(53718L, "请选择")));
        attmentSizeLimitOptions.add(new WeaFormOption("0", "1MB"));
        attmentSizeLimitOptions.add(new WeaFormOption("1", "5MB"));
        attmentSizeLimitOptions.add(new WeaFormOption("2", "10MB"));
        attmentSizeLimitOptions.add(new WeaFormOption("3", "20MB"));
        attmentSizeLimitOptions.add(new WeaFormOption("4", "50MB"));
        attmentSizeLimitOptions.add(new WeaFormOption("5", "100MB"));
        attmentSizeLimitOptions.add(new WeaFormOption("6", SystemEnv.getHtmlLabelName(11662L, "自定义")));
        attmentSizeLimit.setOptions(attmentSizeLimitOptions);
        // A stored limit becomes its code text, for example 3 shows the 20MB option, while null
        // shows the placeholder 9.
        data.put("attmentSizeLimit", Optional.ofNullable(formAttachmentConfig.getAttmentSizeLimit()).map(String::valueOf).orElse("9"));

        WeaFormItem attmentSizeCustom = new WeaFormItem(WeaFormItemType.CUSTOM);
        // Custom size input accepts whole numbers from 1 upwards, since precision is 0.
        WeaFormItem customAttmentSize = new WeaFormItem(WeaFormItemType.INPUTNUMBER);
        Map<String, Object> otherParams = new HashMap<>();
        otherParams.put("min", 1);
        otherParams.put("precision", 0);
        customAttmentSize.setOtherParams(otherParams);
        // With no stored custom size the input starts at 3.
        data.put("customAttmentSize", formAttachmentConfig.getCustomAttmentSize() == null ? 3 : formAttachmentConfig.getCustomAttmentSize());


        // 安全密级是否开启
        WeaFormItem secLevel = new WeaFormItem(WeaFormItemType.CHECKBOX);
        data.put("secLevel", formAttachmentConfig.isSecLevel());
        // When classified protection is on for the tenant, the checkbox is locked and shown as
        // checked, whatever the record says.
        boolean openClassifiedProtection = formSecLevelService.isOpenClassifiedProtection(tenantKey);
        if (openClassifiedProtection) {
            secLevel.setReadOnly(true);
            data.put("secLevel", true);
        }
        WeaFormItem secLevelText = new WeaFormItem(WeaFormItemType.CUSTOM);
        WeaFormItem custom = new WeaFormItem(WeaFormItemType.CUSTOM);


        /* 密级显示格式 */
        WeaFormItem showFormatItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> showFormatItemOptions = new ArrayList<>();
        showFormatItemOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(111605L, "密级和保密期限")));
        showFormatItemOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(111606L, "仅密级")));
        showFormatItem.setOptions(showFormatItemOptions);
        data.put("showFormat", formAttachmentConfig.getShowFormat() == null ? "0" : formAttachmentConfig.getShowFormat() + "");

        // 附件上传人、上传时间和附件大小
        WeaFormItem uploaderItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
        List<WeaFormOption> uploaderOptions = new ArrayList<>();
        uploaderOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(111607L, "附件上传人")));
        uploaderOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(35578L, "上传时间")));
        uploaderOptions.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(248756L, "附件大小")));
        uploaderItem.setOptions(uploaderOptions);
        // Checkbox values match the options above: 0 uploader, 1 upload time, 2 file size.
        // saveAttachmentForms turns the same codes back into the three flags.
        List<String> typeList = new ArrayList<>();
        if (formAttachmentConfig.isAttachUploadUser() != null) {
            if (formAttachmentConfig.isAttachUploadUser()) {
                typeList.add("0");
            }
        }
        if (formAttachmentConfig.isAttachUploadTime() != null) {
            if (Boolean.TRUE.equals(formAttachmentConfig.isAttachUploadTime())) {
                typeList.add("1");
            }
        }

        // Unlike uploader and time, the size box is checked when the flag is null as well as true.
        // For a new record all three flags are null, so the list is just "2".
        if (Objects.isNull(formAttachmentConfig.getAttachFileSize()) || Boolean.TRUE.equals(formAttachmentConfig.getAttachFileSize())) {
            typeList.add("2");
        }

        data.put("showFormatValue", typeList);
        data.put("folderType", formAttachmentConfig.getFolderType());
        data.put("limitType",  formAttachmentConfig.getLimitType());
        data.put("sizeType", formAttachmentConfig.getSizeType());
        data.put("otherType", formAttachmentConfig.getOtherType());

        // Offers one checkbox per AttachFileMenuEnum constant, using the constant name as the
        // value and its i18n label as the text.
        List<AttachFileMenuEnum> fileMenuEnums = ListBuilder.newArrayList(AttachFileMenuEnum.values());
        WeaFormItem fileMenuListItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
        fileMenuListItem.setOptions(FormListTool.listObjToList(fileMenuEnums, fileMenu -> {
            return new WeaFormOption(fileMenu.name(), SystemEnv.getHtmlLabelName(fileMenu.getI18n().longValue(), fileMenu.getDescription()));
        }));

        WeaFormItem displayTip = new WeaFormItem(WeaFormItemType.SWITCH);
        // The tip switch defaults to on when the record has no value, as
        // queryRunAttachConfigByCache also does.
        if (formAttachmentConfig.getDisplayTip() != null) {
            data.put("displayTip", formAttachmentConfig.getDisplayTip());
        } else {
            data.put("displayTip", true);
        }

        data.put("showFormatValue", typeList);

        // fileMenuValue is the comma-joined list of constant names written by the save paths,
        // split back here into checkbox values; blank or null gives an empty list.
        data.put("fileMenuList", StringUtils.isNotBlank(formAttachmentConfig.getFileMenuValue()) ?
                ListBuilder.newArrayList(formAttachmentConfig.getFileMenuValue().split(",")) :
                ListBuilder.newArrayList()
        );

        /* Layout - 附件目录 */
        List<WeaFormLayout> folderLayouts = new ArrayList<>();
        // The string array names the item keys shown in this section; they must match the keys put
        // into items further down.
        WeaFormLayout folderLayout = new WeaFormLayout("0", SystemEnv.getHtmlLabelName(111608L, "附件/图片上传目录"), "gAuto", new String[]{"folderSelectType", "folderIdBrowserValue", "formFields"});
        folderLayout.setHelpTip(folderHelpTitle);
        folderLayout.setHelpTipProps(FormUtils.newHashMap().put("placement", "topLeft").builder());
        folderLayout.setOtherParams(FormUtils.newHashMap().put("helpTipPostion", "afterLabel").put("width", "400px").builder());
        folderLayouts.add(folderLayout);

        /* Layout - 附件格式限制 */
        List<WeaFormLayout> formatLimitLayouts = new ArrayList<>();
        WeaFormLayout formatLimitLayout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(266006L, "附件上传格式"), "gAuto", new String[]{"customLimitFormat"});
        formatLimitLayouts.add(formatLimitLayout);

        // Requests the tenant's single-file size cap and format black/white list settings from the
        // file service.
        List<FileobjTenantPermissionEnum> fileobjTenantPermissionEnumList = new ArrayList<>();
        fileobjTenantPermissionEnumList.add(FileobjTenantPermissionEnum.sysMaxSingleUploadSize);
        fileobjTenantPermissionEnumList.add(FileobjTenantPermissionEnum.sysFormatBlacks);
        fileobjTenantPermissionEnumList.add(FileobjTenantPermissionEnum.sysFormatWhites);
        fileobjTenantPermissionEnumList.add(FileobjTenantPermissionEnum.sysFormatWhitesEnable);
        FileSetRpcDto fileSetRpcDto = new FileSetRpcDto();
        String sysMaxSingleUploadSize = "";
        // A remote failure is only logged: the empty DTO and a blank size remain, so the form
        // still renders.
        try {
            fileSetRpcDto = filePermissionClientService.getSysFileSetByType(employee.getTenantKey(), fileobjTenantPermissionEnumList);
            if (fileSetRpcDto != null) {
                sysMaxSingleUploadSize = fileSetRpcDto.getSysMaxSingleUploadSize();
            }
        } catch (Exception e) {
            logger.error("查询系统附件设置异常e{}", e.getMessage(), e);
        }
        // The whole settings DTO, or null if the service returned none, goes to the client as the
        // format help data.
        data.put("formatLimitHelpTitle", fileSetRpcDto);

        /* Layout - 附件大小限制 */
        List<WeaFormLayout> attachMentSizLayouts = new ArrayList<>();
        WeaFormLayout attachMentSizLayout = new WeaFormLayout("2", SystemEnv.getHtmlLabelName(111610L, "附件大小限制"), "gAuto", new String[]{"attmentSizeLimit", "customAttmentSize", "attmentSizeCustom"});
        // The size help text embeds the tenant's upload cap, for example "...50MB", and shows just
        // "MB" when the lookup failed.
        String attachMentSizHelpTitle = "1." + SystemEnv.getHtmlLabelName(268225L, "表示单个文件上传大小限制") +
                ";\n" + SystemEnv.getHtmlLabelName(268564L, "2.不能超过系统后台设置的上传最大值：") + sysMaxSingleUploadSize + "MB;\n" +
                SystemEnv.getHtmlLabelName(268565L, "3.系统后台设置路径：后台管理中心->文件设置");
        attachMentSizLayout.setHelpTip(attachMentSizHelpTitle);
        attachMentSizLayout.setHelpTipProps(FormUtils.newHashMap().put("placement", "topLeft").builder());
        attachMentSizLayout.setOtherParams(FormUtils.newHashMap().put("helpTipPostion", "afterLabel").put("width", "400px").builder());
        attachMentSizLayouts.add(attachMentSizLayout);

        WeaFormLayout weaFormLayout = new WeaFormLayout("5",
                SystemEnv.getHtmlLabelName(249481L, "隐藏附件操作按钮"), "gAuto",
                new String[]{"fileMenuList"});
        weaFormLayout.setHelpTip(SystemEnv.getHtmlLabelName(294157L, "如需全局控制附件批量下载、或移动端下载附件设置等，可前往【后台管理中心】-【文档设置】-【附件设置】"));


        // Help text points users to the global document settings for batch and mobile download
        // rules.
        List<WeaFormLayout> fileMenuLayouts = ListBuilder.newArrayList(weaFormLayout);

        /* Layout - 显示格式 */
        List<WeaFormLayout> showFormatLayouts = new ArrayList<>();
        // With classified protection on, the display section also shows the security-level
        // controls and the display format select; otherwise only the three display checkboxes.
        if (openClassifiedProtection) {
            showFormatLayouts.add(new WeaFormLayout("4", SystemEnv.getHtmlLabelName(112481L, "附件字段显示"), "gAuto", new String[]{"secLevel", "secLevelText", "custom", "showFormat", "showFormatValue"}));
        } else {
            showFormatLayouts.add(new WeaFormLayout("4", SystemEnv.getHtmlLabelName(112481L, "附件字段显示"), "gAuto", new String[]{"showFormatValue"}));
        }


        /* Layout - 附件提示语 */
        WeaFormLayout attachmentPromptTextLayout = new WeaFormLayout("7", SystemEnv.getHtmlLabelName(266350L, "附件提示语"), "gAuto", new String[]{"displayTip"});
        String attachmentPromptTextHelpTitle = SystemEnv.getHtmlLabelName(268568L, "开关开启后，前台会显示附件限制的提示语，包括文件大小限制、数量限制、格式要求。");
        attachmentPromptTextLayout.setHelpTip(attachmentPromptTextHelpTitle);
        attachmentPromptTextLayout.setHelpTipProps(FormUtils.newHashMap().put("placement", "topLeft").builder());
        attachmentPromptTextLayout.setOtherParams(FormUtils.newHashMap().put("helpTipPostion", "afterLabel").put("width", "400px").builder());
        List<WeaFormLayout> attachmentPromptTextLayouts = ListBuilder.newArrayList(attachmentPromptTextLayout);


        // ALL registers every item and adds six layout rows in page order; FOLDER, LIMIT, SIZE and
        // OTHER add only their own section. A type matching none of them returns a form with data
        // but no items or layout.
        if (type.equals(OptionType.ALL.getCode())) {
            /* 全部 */
            items.put("folderIdBrowserValue", saveDirectoryBrowserItem);
            items.put("folderSelectType", directoryItem);
            items.put("formFields", optionIdBrowserItem);
            items.put("customLimitFormat", uploadLimit);
            items.put("attmentSizeLimit", attmentSizeLimit);
            items.put("attmentSizeCustom", attmentSizeCustom);
            items.put("customAttmentSize", customAttmentSize);
            items.put("secLevel", secLevel);
            items.put("secLevelText", secLevelText);
            items.put("custom", custom);
            items.put("showFormat", showFormatItem);
            items.put("showFormatValue", uploaderItem);
            items.put("fileMenuList", fileMenuListItem);
            items.put("displayTip", displayTip);

            layout.add(folderLayouts);
            layout.add(formatLimitLayouts);
            layout.add(attachMentSizLayouts);
            layout.add(fileMenuLayouts);
            layout.add(showFormatLayouts);
            layout.add(attachmentPromptTextLayouts);
        } else if (type.equals(OptionType.FOLDER.getCode())) {
            /* 附件/图片上传目录 */

            items.put("folderIdBrowserValue", saveDirectoryBrowserItem);
            items.put("folderSelectType", directoryItem);
            items.put("formFields", optionIdBrowserItem);

            layout.add(folderLayouts);
        } else if (type.equals(OptionType.LIMIT.getCode())) {
            /* 附件上传格式 */

            items.put("customLimitFormat", uploadLimit);

            layout.add(formatLimitLayouts);
        } else if (type.equals(OptionType.SIZE.getCode())) {
            /* 附件大小限制 */

            items.put("attmentSizeLimit", attmentSizeLimit);
            items.put("attmentSizeCustom", attmentSizeCustom);
            items.put("customAttmentSize", customAttmentSize);


            layout.add(attachMentSizLayouts);
        } else if (type.equals(OptionType.OTHER.getCode())) {
            /* 其他 */

            if (openClassifiedProtection) {
                items.put("secLevel", secLevel);
                items.put("secLevelText", secLevelText);
                items.put("custom", custom);
                items.put("showFormat", showFormatItem);
            }
            items.put("showFormatValue", uploaderItem);
            items.put("fileMenuList", fileMenuListItem);
            items.put("displayTip", displayTip);


            layout.add(fileMenuLayouts);
            layout.add(showFormatLayouts);
            layout.add(attachmentPromptTextLayouts);
        }
        return weaForm;
    }

    /**
     * Lists one attachment entry per upload field of the form, preferring stored custom records.
     * Any exception is logged and turns into an empty list.
     */
    @Override
    public List<FormAttachmentConfig> listConfigDetailByParam(FormAttachmentParam param, SimpleEmployee employee) {
        try {
            Long formId = param.getFormId();
            String tenantKey = employee.getTenantKey();
            // Only a numeric ref id is carried into the results; a non-numeric or blank one
            // becomes null.
            Long refId = StringUtils.isNumeric(param.getRefId()) ? Long.valueOf(param.getRefId()) : null;
            // 1、查询表单字段 只查询上传类组件
            List<FormField> formFields = this.listFormFieldByUpload(formId, tenantKey);
            // 2、查询 formId下的字段配置
            if (CollectionUtils.isEmpty(formFields)) {
                return new ArrayList<>();
            }
            List<FormAttachmentConfig> resultList = new ArrayList<>();
            List<FormAttachmentConfig> formAttachmentConfigEntities = this.getConfigListByParam(new FormAttachmentParam.Builder()
                            .formId(formId).refId(param.getRefId())
                            .configType(AttachCfgEnum.CUSTOM.getCode())
                    .build(), employee);
            // 3、如果没有数据则直接取字段
            if (CollectionUtils.isEmpty(formAttachmentConfigEntities)) {
                // No custom rows at all: each upload field gets a new custom-type config built
                // with the common code for its four type arguments, so it follows the form-level
                // settings.
                return FormUtils.listObjToList(formFields, FormAttachmentConfig.class, field -> {
                    FormAttachmentConfig formAttachmentConfig = new FormAttachmentConfig(
                            AttachCfgEnum.CUSTOM.getCode(), field.getFormId(), field.getId(),
                            AttachCfgEnum.COMMON.getCode(), AttachCfgEnum.COMMON.getCode(),
                            AttachCfgEnum.COMMON.getCode(), AttachCfgEnum.COMMON.getCode()
                    );
                    formAttachmentConfig.setFieldType(field.getComponentKey());
                    formAttachmentConfig.setFieldName(field.getTitle());
                    formAttachmentConfig.setRefId(refId);
                    return formAttachmentConfig;
                });
            }
            // 4、有数据则取配置数据
            FormAttachmentConfig attachmentConfigEntity;
            for (FormField formField : formFields) {
                Long fieldId = formField.getId();
                // Only the first stored record per field id is used if there are several.
                List<FormAttachmentConfig> list = formAttachmentConfigEntities.stream()
                        .filter(t -> t.getFieldId().equals(fieldId))
                        .collect(Collectors.toList());
                if (CollectionUtils.isNotEmpty(list)) {
                    attachmentConfigEntity = list.get(0);
                    attachmentConfigEntity.setId(attachmentConfigEntity.getId());
                    attachmentConfigEntity.setFieldName(formField.getTitle());
                    attachmentConfigEntity.setFieldType(formField.getComponentKey());
                    attachmentConfigEntity.setRefId(refId);
                    resultList.add(attachmentConfigEntity);
                } else {
                    FormAttachmentConfig formAttachmentConfig = new FormAttachmentConfig();
                    formAttachmentConfig.setFieldName(formField.getTitle());
                    formAttachmentConfig.setFieldType(formField.getComponentKey());
                    formAttachmentConfig.setFieldId(fieldId);
                    formAttachmentConfig.setFormId(formId);
                    formAttachmentConfig.setRefId(refId);
                    resultList.add(formAttachmentConfig);
                }
            }

            return resultList;
        } catch (Exception e) {
            logger.error("error", e);
            return new ArrayList<>();
        }
    }

    /**
     * Returns the first row of getConfigListByParam, or null when nothing matches; which row is
     * first depends on the DAO query.
     */
    @Override
    public FormAttachmentConfig getConfigByParam(FormAttachmentParam param, SimpleEmployee employee) {
        List<FormAttachmentConfig> configList = this.getConfigListByParam(param, employee);
        return CollectionUtils.isEmpty(configList) ? null : configList.get(0);
    }

    /**
     * Runs the DAO query through listPartitionsEmptyExecByObj keyed on the param's formIds
     * property, then fills a missing sizeType on each row.
     */
    @Override
    public List<FormAttachmentConfig> getConfigListByParam(FormAttachmentParam param, SimpleEmployee employee) {
        List<FormAttachmentConfig> configByParam = listPartitionsEmptyExecByObj(FormAttachmentParam.class, "formIds", param, item ->
                formAttachmentConfigDao.getConfigByParam((FormAttachmentParam) item, employee.getTenantKey()));
        if (configByParam != null) {
            for (FormAttachmentConfig formAttachmentConfig : configByParam) {
                Integer sizeType = formAttachmentConfig.getSizeType();
                // A row with no sizeType inherits 1 when otherType is 1 and 0 otherwise. For
                // example sizeType null with otherType 1 becomes 1, so queryRunAttachConfig keeps
                // the row's own size instead of the form-level one.
                if (sizeType == null) {
                    Integer otherType = formAttachmentConfig.getOtherType();
                    if (otherType != null && 1 == otherType) {
                        formAttachmentConfig.setSizeType(1);
                    } else {
                        formAttachmentConfig.setSizeType(0);
                    }
                }
            }
        }
        return configByParam;
    }

    /**
     * Returns the common record with the custom records for the same form and ref attached as its
     * entity list.
     */
    @Override
    public FormAttachmentConfig getConfigAndDetailsByParam(FormAttachmentParam param, SimpleEmployee employee) {
        // 查询公共附件信息
        FormAttachmentConfig formAttachmentConfig = this.getConfigByParam(new FormAttachmentParam.Builder()
                        .formId(param.getFormId()).refId(param.getRefId())
                        .configType(AttachCfgEnum.COMMON.getCode())
                .build(), employee);
        // 查询自定义附件信息
        List<FormAttachmentConfig> details = this.getConfigListByParam(new FormAttachmentParam.Builder()
                .formId(param.getFormId())
                .refId(param.getRefId())
                .configType(AttachCfgEnum.CUSTOM.getCode())
                .build(), employee);
        // If custom rows exist but no common row does, an unsaved common config with no id is
        // built to carry them, using the numeric ref id or null.
        if (CollectionUtils.isNotEmpty(details)) {
            if (Objects.isNull(formAttachmentConfig)) {
                formAttachmentConfig = new FormAttachmentConfig(AttachCfgEnum.COMMON.getCode(), param.getFormId(), null,
                        AttachCfgEnum.COMMON.getCode(), AttachCfgEnum.COMMON.getCode(),
                        AttachCfgEnum.COMMON.getCode(), AttachCfgEnum.COMMON.getCode());
                formAttachmentConfig.setRefId(StringUtils.isNumeric(param.getRefId()) ? Long.valueOf(param.getRefId()) : null);
            }

            formAttachmentConfig.setFormAttachmentConfigEntities(details);
        }
        // Without custom rows the common record comes back as is, possibly null, and its entity
        // list is not set here.
        return formAttachmentConfig;
    }

    @Override
    public FormAttachmentConfig getConfigByRefOrForm(FormAttachmentParam param, SimpleEmployee employee) {
        return null;
    }


    /**
     * Builds the runtime settings per upload field, keyed by field id as text, after inheriting
     * anything the field leaves at the default. Returns an empty map when neither a ref-scoped nor
     * a form-level config exists.
     */
    @Override
    public Map<String, FormAttachmentConfig> queryRunAttachConfig(FormAttachmentParam param, SimpleEmployee employee) {
        Long formId = param.getFormId();
        String refId = param.getRefId();
        Map<String, FormAttachmentConfig> resultMap = new HashMap<>();

        // 1、查询formId的主配置信息组装返回值
        FormAttachmentConfig commonConfig = this.getConfigAndDetailsByParam(new FormAttachmentParam.Builder()
                .formId(formId)
                .refId(refId)
                .build(), employee);
        // 如果不启用，获取表单绑定的配置
        if(StringUtils.isNotBlank(refId) && (Objects.isNull(commonConfig) || Objects.equals(0, commonConfig.getEnableState()))) {
            commonConfig = this.getConfigAndDetailsByParam(new FormAttachmentParam.Builder()
                    .formId(formId)
                    .build(), employee);
        }

        if (commonConfig == null) {
            return resultMap;
        }

        //针对表单
        if (Objects.isNull(commonConfig.getId()) || commonConfig.getId() == 0L) {
            commonConfig.setAttmentSizeLimit(6);
            commonConfig.setCustomAttmentSize("");
        }

        // 2、组装附件集合
        List<FormAttachmentConfig> fieldConfigList = Objects.nonNull(commonConfig.getFormAttachmentConfigEntities()) ? commonConfig.getFormAttachmentConfigEntities() : new ArrayList<>();
        List<FormField> formFields = this.listFormFieldByUpload(formId, employee.getTenantKey());
        if(CollectionUtils.isNotEmpty(formFields)) {

            Map<Long, FormAttachmentConfig> configMap = FormUtils.listObjToMapKey(fieldConfigList, Long.class, item -> item.getFieldId());
            for (FormField formField : formFields) {
                if (!configMap.containsKey(formField.getId())) {
                    FormAttachmentConfig config = new FormAttachmentConfig(
                            AttachCfgEnum.COMMON.getCode(), formId, formField.getId(),
                            AttachCfgEnum.COMMON.getCode(), AttachCfgEnum.COMMON.getCode(),
                            AttachCfgEnum.COMMON.getCode(), AttachCfgEnum.COMMON.getCode());
                    config.setFieldType(formField.getComponentKey());
                    config.setFieldName(formField.getTitle());
                    config.setRefId(commonConfig.getRefId());
                    fieldConfigList.add(config);
                }
            }

        }
        // 3、字段集合循环 根据组件ID把数据绑定到对应的组件；
        if(!CollectionUtils.isEmpty(fieldConfigList)) {
            // Entries without a field id are dropped, since the map is keyed by field id.
            fieldConfigList.removeIf(entity -> entity.getFieldId() == null);
            for(FormAttachmentConfig entity : fieldConfigList) {
                // 为0跟随默认参数
                if (entity.getFolderType() == null || 0 == entity.getFolderType()) {
                    entity.setFolderId(commonConfig.getFolderId());
                    entity.setOptionId(commonConfig.getOptionId());
                    entity.setFolderSelectType(commonConfig.getFolderSelectType());
                }
                // 附件格式
                if (entity.getLimitType() == null || 0 == entity.getLimitType()) {
                    entity.setCustomLimitFormat(commonConfig.getCustomLimitFormat());
                }
                // 大小限制
                if (entity.getSizeType() == null || 0 == entity.getSizeType()) {
                    entity.setAttmentSizeLimit(commonConfig.getAttmentSizeLimit());
                    entity.setCustomAttmentSize(commonConfig.getCustomAttmentSize());
                }
                // 其他
                if (entity.getOtherType() == null || 0 == entity.getOtherType()) {
                    entity.setSecLevel(Boolean.TRUE.equals(commonConfig.isSecLevel()));
                    entity.setShowFormat(commonConfig.getShowFormat());
                    entity.setAttachUploadUser(Boolean.TRUE.equals(commonConfig.isAttachUploadUser()));
                    entity.setAttachUploadTime(Boolean.TRUE.equals(commonConfig.isAttachUploadTime()));
                    entity.setAttachFileSize(Objects.isNull(commonConfig.getAttachFileSize()) || Boolean.TRUE.equals(commonConfig.getAttachFileSize()));
                    entity.setFileMenuValue(Optional.ofNullable(commonConfig.getFileMenuValue()).orElse(""));
                    entity.setDisplayTip(commonConfig.getDisplayTip());
                }

                // 5、因前端在回显时，是自定义的选项，后台自定义大小限制时 回显
                Integer sizeLimit = entity.getAttmentSizeLimit();
                entity.setCustomAttmentSize(
                        null == sizeLimit ? null :
                                0 == sizeLimit ? "1" :
                                        1 == sizeLimit ? "5" :
                                                2 == sizeLimit ? "10" :
                                                        3 == sizeLimit ? "20" :
                                                                4 == sizeLimit ? "50" :
                                                                        5 == sizeLimit ? "100" :
                                                                                6 == sizeLimit ? entity.getCustomAttmentSize() : null
                );

                resultMap.put(String.valueOf(entity.getFieldId()), entity);
            }
        }
        return resultMap;
    }

    /**
     * Cached form of queryRunAttachConfig, reduced to FormAttachConfigDto values under the same
     * field-id keys.
     */
    @Override
    public Map<String, FormAttachConfigDto> queryRunAttachConfigByCache(FormAttachmentParam param, SimpleEmployee employee) {

        // The ref part is joined with an underscore, so ref 42 gives "ATTACH_CONFIG__42" and a
        // null ref gives "ATTACH_CONFIG__", keeping ref-scoped and form-level results apart.
        String redisItem = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "queryRunAttachConfigByCache",
                String.join("_", "ATTACH_CONFIG_", Objects.nonNull(param.getRefId()) ?  param.getRefId() : "")
        ).toString();
        // The hash key holds only the form id, so all ref variants of one form share one hash; the
        // lambda builds the map from queryRunAttachConfig when the cache manager asks for it.
        return formRedisGenericCacheManager.getEntityByRedis("form:hash:setting:common:key:" + param.getFormId(),
                redisItem,
                (key, item) -> {
                    Map<String , FormAttachmentConfig> configMap =  this.queryRunAttachConfig(param, employee);
                    return FormListTool.listObjToMapKey(new ArrayList<>(configMap.entrySet()) , Map.Entry::getKey,
                            entry -> {
                                FormAttachmentConfig entryValue = entry.getValue();
                                // A null displayTip is stored as true, so the tip shows by
                                // default.
                                return new FormAttachConfigDto.Builder()
                                        .attachUploadTime(entryValue.isAttachUploadTime())
                                        .attachUploadUser(entryValue.isAttachUploadUser())
                                        .attachFileSize(entryValue.getAttachFileSize())
                                        .customAttmentSize(entryValue.getCustomAttmentSize())
                                        .customLimitFormat(entryValue.getCustomLimitFormat())
                                        .fieldId(entryValue.getFieldId())
                                        .folderId(entryValue.getFolderId())
                                        .folderSelectType(entryValue.getFolderSelectType())
                                        .optionId(entryValue.getOptionId())
                                        .secLevel(entryValue.isSecLevel())
                                        .showFormat(entryValue.getShowFormat())
                                        .fileMenuValue(entryValue.getFileMenuValue())
                                        .displayTip(entryValue.getDisplayTip() == null || entryValue.getDisplayTip())
                                        .build();
                            });
                });

    }


    /**
     * Validates the format list before anything is saved, then saves the single config through
     * saveAttachmentForms under this method's transaction. Returns 1 when no exception is thrown.
     */
    @Override
    @Transactional
    public Integer insertOrUpdateAttachmentForm(FormAttachmentConfig attachConfig, SimpleEmployee employee) {
        Long formId = attachConfig.getFormId();
        String customLimitFormat = attachConfig.getCustomLimitFormat();
        if (!StringUtils.isEmpty(customLimitFormat)) {
            checkFileFormatThrow(customLimitFormat);
        }
        String refId = Objects.nonNull(attachConfig.getRefId()) ? String.valueOf(attachConfig.getRefId()) : null;
        this.saveAttachmentForms(new FormAttachmentParam.Builder()
                        .formId(formId)
                        .refId(refId)
                        .build(), FormUtils.newArrayList(attachConfig), employee);
        return 1;
    }

    /**
     * Saves each custom field record under the parent's form and ref: rows not yet stored are
     * inserted with new ids, existing ones updated by id. Returns the DAO result of the last row,
     * or 1 when there are none.
     */
    @Override
    @Transactional
    public Integer insertOrUpdateAttachmentFormList(FormAttachmentConfig attachConfig, SimpleEmployee employee) {
        Long formId = attachConfig.getFormId();
        String refId = Objects.nonNull(attachConfig.getRefId()) ? String.valueOf(attachConfig.getRefId()) : null;
        // Assert throws IllegalArgumentException with this label when formId is null, before any
        // row is read.
        Assert.isTrue(formId != null, SystemEnv.getHtmlLabelName( 199913L , "保存字段列表，formId不能为空！"));
        int result = 1;
        List<FormAttachmentConfig> formAttachmentConfigEntities = attachConfig.getFormAttachmentConfigEntities();
        if (formAttachmentConfigEntities != null && !formAttachmentConfigEntities.isEmpty()) {
            for (FormAttachmentConfig attachMent : formAttachmentConfigEntities) {
                // The existing row is matched on form, ref, field and the custom config type.
                FormAttachmentConfig oldValue = this.getConfigByParam(new FormAttachmentParam.Builder()
                        .formId(formId)
                        .refId(refId)
                        .fieldId(attachMent.getFieldId())
                        .configType(AttachCfgEnum.CUSTOM.getCode())
                        .build(), employee);
                if (oldValue == null) {
                    // New rows get their id, tenant, timestamps, creator, delete flag 0, the
                    // parent's form id and the custom config type here, since buildAddAttachment
                    // is not used on this path.
                    attachMent.setId(IdGenerator.generate());
                    attachMent.setTenantKey(employee.getTenantKey());
                    attachMent.setCreateTime(new Date());
                    attachMent.setUpdateTime(new Date());
                    attachMent.setCreator(employee.getId());
                    attachMent.setDeleteType(0);
                    attachMent.setFormId(formId);
                    attachMent.setConfigType(AttachCfgEnum.CUSTOM.getCode());
                    // A missing size code is stored as 9, the placeholder code of the size select.
                    if (attachMent.getAttmentSizeLimit() == null) {
                        attachMent.setAttmentSizeLimit(9);
                    }

                    List<FormAttachmentConfig> list = new ArrayList<>();
                    list.add(attachMent);
                    result = formAttachmentConfigDao.insertBatch(list);
                } else {
                    attachMent.setId(oldValue.getId());
                    attachMent.setTenantKey(employee.getTenantKey());
                    // Updates go through updateTypeById with the old row's id and the caller's
                    // tenant.
                    result = formAttachmentConfigDao.updateTypeById(attachMent);
                }
                // Folder links are synced per row; this path writes no audit log entries.
                this.saveFormFolderRefData(attachMent, oldValue, employee);
            }
        }

        // The form cache is dropped whether or not any row was written.
        formService.deleteFormCache(formId, employee);
        return result;
    }

    /**
     * Inserts or updates each config matched by form, ref, field and config type, queues an audit
     * entry per row and syncs folder links. Audit writes start only after the loop, and the form
     * cache is dropped unless the form context is in edit mode.
     */
    @Override
    public void saveAttachmentForms(FormAttachmentParam param, List<FormAttachmentConfig> configList, SimpleEmployee employee) {
        Long formId = param.getFormId();
        String refId = param.getRefId();
        if (CollectionUtils.isNotEmpty(configList)) {
            List<LoggerContext<?>> loggerContextList = new ArrayList<>();
            for (FormAttachmentConfig attachConfig : configList) {
                Long fieldId = attachConfig.getFieldId();
                // getConfigType is unboxed into an int, so every config in the list must have it
                // set.
                int configType = attachConfig.getConfigType();
                // Custom rows with a null type code store 0, which queryRunAttachConfig reads as
                // following the form-level setting.
                if (1 == configType) {
                    int otherType = attachConfig.getOtherType() == null ? 0 : attachConfig.getOtherType();
                    attachConfig.setOtherType(otherType);
                    int folderType = attachConfig.getFolderType() == null ? 0 : attachConfig.getFolderType();
                    attachConfig.setFolderType(folderType);
                    int limitType = attachConfig.getLimitType() == null ? 0 : attachConfig.getLimitType();
                    attachConfig.setLimitType(limitType);
                    int sizeType = attachConfig.getSizeType() == null ? 0 : attachConfig.getSizeType();
                    attachConfig.setSizeType(sizeType);
                }
                FormAttachmentConfig oldValue = this.getConfigByParam(new FormAttachmentParam.Builder()
                        .formId(formId)
                        .refId(refId)
                        .fieldId(fieldId)
                        .configType(configType)
                        .build(), employee);

                // The checkbox codes from getWeaFormAndData become the three flags, for example
                // ["0","2"] sets uploader and file size on and upload time off. A null list leaves
                // the flags untouched.
                List<String> formatValueList = attachConfig.getShowFormatValue();
                if (formatValueList != null) {
                    attachConfig.setAttachUploadUser(formatValueList.contains("0"));
                    attachConfig.setAttachUploadTime(formatValueList.contains("1"));
                    attachConfig.setAttachFileSize(formatValueList.contains("2"));
                }
                // Stores the hidden file menu selections as a comma-joined string, which
                // getWeaFormAndData splits again.
                if (Objects.nonNull(attachConfig.getFileMenuList())) {
                    attachConfig.setFileMenuValue(FormUtils.listJoinString(attachConfig.getFileMenuList(), ",", item -> item));
                }

                if (oldValue == null) {
                    // buildAddAttachment assigns the new id and audit fields before the 9 default
                    // and the insert; it also throws when a custom row has no field id.
                    this.buildAddAttachment(attachConfig, employee);
                    if (attachConfig.getAttmentSizeLimit() == null) {
                        attachConfig.setAttmentSizeLimit(9);
                    }
                    formAttachmentConfigDao.insertBatch(FormUtils.newArrayList(attachConfig));
                    loggerContextList.add(this.buildLoggerContext(attachConfig, null));
                    this.saveFormFolderRefData(attachConfig, null, employee);
                } else {
                    // buildUpdateAttachment also fills the old value's log text, so this must
                    // happen before the log context is built.
                    this.buildUpdateAttachment(attachConfig, oldValue, employee);
                    // The row keeps the stored id, so update targets the existing record whatever
                    // id the caller sent.
                    attachConfig.setId(oldValue.getId());
                    attachConfig.setTenantKey(employee.getTenantKey());
                    formAttachmentConfigDao.update(attachConfig);
                    loggerContextList.add(this.buildLoggerContext(attachConfig, oldValue));
                    this.saveFormFolderRefData(attachConfig, oldValue, employee);
                }
            }
            if (CollectionUtils.isNotEmpty(configList)) {
                for (LoggerContext<?> loggerContext : loggerContextList) {
                    formSettingLog.writeAsync(loggerContext, true);
                }
            }
            // FormContext.get(formId) must return a context for this form, since getIsEdit is read
            // from it directly.
            Boolean isEdit = FormContext.get(formId).getIsEdit();
            if (isEdit == null || !isEdit) {
                formService.deleteFormCache(formId, employee);
            }
        }

    }

    /**
     * Wraps old and new values for the audit log: a null old value marks an insert, otherwise an
     * update, and both the operation type and the target name follow that choice.
     */
    private LoggerContext<?> buildLoggerContext(FormAttachmentConfig attachmentConfig, FormAttachmentConfig oldValue) {
        LoggerContext<?> loggerContext = new LoggerContext<>();
        loggerContext.setOldValues(oldValue);
        loggerContext.setNewValues(attachmentConfig);
        loggerContext.setTargetId(attachmentConfig.getFormId() + "");
        loggerContext.setTargetName(Objects.nonNull(oldValue) ? SystemEnv.getHtmlLabelName(266347L, "更新附件设置") : SystemEnv.getHtmlLabelName(266348L, "新增附件设置"));
        loggerContext.setOperateType(Objects.nonNull(oldValue) ? "update" : "insert");
        loggerContext.setGroupId(ElogGroupEnum.ATTACHMENT_CONFIG.toString());
        loggerContext.setModuleName("form");
        return loggerContext;
    }


    /**
     * Prepares a config for insert: new id, tenant, timestamps, creator, delete flag 0 and enable
     * state 1 unless given. Also turns the chosen folder and driving field into stored ids and log
     * labels.
     */
    private void buildAddAttachment(FormAttachmentConfig attachmentConfig, SimpleEmployee employee) {
        // A custom config (type 1) must name its field; Assert throws IllegalArgumentException
        // otherwise.
        if (attachmentConfig.getConfigType() != null && 1 == attachmentConfig.getConfigType()) {
            Assert.isTrue(attachmentConfig.getFieldId() != null,
                    SystemEnv.getHtmlLabelName(199878L, "保存字段列表，字段id不能为空！"));
        }

        Date currentDate = new Date();
        attachmentConfig.setId(IdGenerator.generate());
        attachmentConfig.setTenantKey(employee.getTenantKey());
        attachmentConfig.setCreateTime(currentDate);
        attachmentConfig.setUpdateTime(currentDate);
        attachmentConfig.setCreator(employee.getId());
        attachmentConfig.setDeleteType(0);
        attachmentConfig.setEnableState(Objects.nonNull(attachmentConfig.getEnableState()) ? attachmentConfig.getEnableState() : 1);

        List<Map<String, Object>> folderIdBrowserValue = attachmentConfig.getFolderIdBrowserValue();
        // Only the first selected folder is used: its id becomes folderId and its content text the
        // log label.
        if (folderIdBrowserValue != null && !folderIdBrowserValue.isEmpty()) {
            Map<String, Object> map = folderIdBrowserValue.get(0);
            long directorId = FormBaseUtils.getLongValue(map.get("id"));
            attachmentConfig.setFolderId(directorId);
            attachmentConfig.setFolderIdValueForLog(FormBaseUtils.null2String(map.get("content")));
        }
        List<FormField> formFields = attachmentConfig.getFormFields();
        // Only the first selected field is used; its own field id is stored as optionId, which
        // queryFolderConfigByParam later treats as the driving field id.
        if (formFields != null && !formFields.isEmpty()) {
            FormField formField = formFields.get(0);
            long optionId = formField.getId();
            attachmentConfig.setOptionId(optionId);
            attachmentConfig.setOptionIdValueForLog(formField.getTitle());
        }
        Integer attachmentSizeLimit = attachmentConfig.getAttmentSizeLimit();
        String value = null;
        if (attachmentSizeLimit != null) {
            // With size code 6 the log label is the custom limit format text; any other code uses
            // the enum description for that code.
            if (attachmentSizeLimit == 6) {
                value = attachmentConfig.getCustomLimitFormat();
            } else {
                value = AttachSizeLimitEnum.getDescriptionByCode(attachmentSizeLimit);
            }
        }
        attachmentConfig.setCustomLimitFormatValueForLog(value);

    }

    /**
     * Prepares a config for update: refreshes update time, tenant and enable state (1 when null),
     * and takes folder and option ids from the browser values only when they are present, so an
     * empty browser value keeps what the caller sent.
     */
    private void buildUpdateAttachment(FormAttachmentConfig attachmentConfig, FormAttachmentConfig oldValue, SimpleEmployee employee) {
        attachmentConfig.setUpdateTime(new Date());
        attachmentConfig.setTenantKey(employee.getTenantKey());
        attachmentConfig.setEnableState(Objects.nonNull(attachmentConfig.getEnableState()) ? attachmentConfig.getEnableState() : 1);

        List<Map<String, Object>> folderIdBrowserValue = attachmentConfig.getFolderIdBrowserValue();
        Map<String, Object> browserEntityMap = CollectionUtils.isNotEmpty(folderIdBrowserValue) ? folderIdBrowserValue.get(0) : null;
        if (MapUtils.isNotEmpty(browserEntityMap) && Objects.nonNull(browserEntityMap.get("id"))) {
            attachmentConfig.setFolderId(FormBaseUtils.getLongValue(browserEntityMap.get("id")));
            attachmentConfig.setFolderIdValueForLog(FormBaseUtils.null2String(browserEntityMap.get("content")));
        }
        List<FormField> formFields = attachmentConfig.getFormFields();
        if (CollectionUtils.isNotEmpty(formFields)) {
            attachmentConfig.setOptionId(formFields.get(0).getId());
            attachmentConfig.setOptionIdValueForLog(formFields.get(0).getTitle());
        }
        Integer attachSizeLimit = attachmentConfig.getAttmentSizeLimit();
        if (Objects.nonNull(attachSizeLimit)) {
            attachmentConfig.setCustomLimitFormatValueForLog(CUS_LIMIT == attachSizeLimit ? attachmentConfig.getCustomLimitFormat() : AttachSizeLimitEnum.getDescriptionByCode(attachSizeLimit));
        }

        // 旧值的日志展示信息
        if (Objects.nonNull(oldValue.getFolderId()) && oldValue.getFolderId() > 1) {
            List<BrowserEntity> result = getFolderList(oldValue.getFolderId());
            oldValue.setFolderIdValueForLog(CollectionUtils.isNotEmpty(result) ? result.get(0).getTitle() : oldValue.getFolderIdValueForLog());
        }
        // Same for the old driving field: its title replaces the stored label when the field still
        // exists.
        if (Objects.nonNull(oldValue.getOptionId()) && oldValue.getOptionId() > 1) {
            FormField formField = formFieldService.getById(oldValue.getOptionId(), employee);
            oldValue.setOptionIdValueForLog(Objects.nonNull(formField) ? formField.getTitle() : oldValue.getOptionIdValueForLog());
        }
        // Old size codes use the same rule as the new value, with CUS_LIMIT choosing the custom
        // format text.
        Integer oldAttachSizeLimit = oldValue.getAttmentSizeLimit();
        if (Objects.nonNull(oldAttachSizeLimit)) {
            oldValue.setCustomLimitFormatValueForLog(CUS_LIMIT == oldAttachSizeLimit ? oldValue.getCustomLimitFormat() : AttachSizeLimitEnum.getDescriptionByCode(oldAttachSizeLimit));
        }
    }

    @Override
    public FormAttachmentConfig copyConfig(FormAttachmentParam param, SimpleEmployee employee) {
        return formAttachmentConfigCopyService.copyConfig(param, employee);
    }

    /**
     * Returns the ref-scoped config first, when a ref is given and found, then the form-level
     * config; null when neither exists, never an empty list.
     */
    @Override
    public List<FormAttachmentConfig> getConfigByRefAndForm(FormAttachmentParam param, SimpleEmployee employee) {
        Long formId = param.getFormId();
        String refId = param.getRefId();
        List<FormAttachmentConfig> configList = new ArrayList<>();
        // 查询场景信息
        if (StringUtils.isNotBlank(refId)) {
            FormAttachmentConfig refConfig = this.getConfigAndDetailsByParam(new FormAttachmentParam.Builder()
                    .formId(formId)
                    .refId(refId)
                    .build(), employee);

            if (Objects.nonNull(refConfig)) configList.add(refConfig);
        }

        // 查询表单信息
        FormAttachmentConfig formConfig = this.getConfigAndDetailsByParam(new FormAttachmentParam.Builder()
                .formId(formId)
                .build(), employee);
        if (Objects.nonNull(formConfig)) configList.add(formConfig);

        return CollectionUtils.isNotEmpty(configList) ?  configList : null;
    }

    /**
     * Keeps form-to-folder links in step with a saved config: a link is added for the new fixed
     * folder and the old one removed when the folder, select type or folder type changed. Any
     * exception, including from the form lookup, is logged and does not reach the caller.
     */
    private void saveFormFolderRefData(FormAttachmentConfig config, FormAttachmentConfig oldConfig, SimpleEmployee employee) {
        try {
            Long formId = Objects.nonNull(config) ? config.getFormId()  : null;
            FormLocalDto form = formService.getByIdCache(formId, employee);
            String sourceModule = Objects.nonNull(form) ? form.getModule().toString() : null;
            Integer configType = config.getConfigType();
            Integer oldConfigType = Objects.nonNull(oldConfig) ? oldConfig.getConfigType() : null;

            Integer folderType = config.getFolderType();
            Integer oldFolderType = Objects.nonNull(oldConfig) ? oldConfig.getFolderType() : null;

            Integer folderSelectType = config.getFolderSelectType();
            Integer oldFolderSelectType = Objects.nonNull(oldConfig) ? oldConfig.getFolderSelectType() : null;
            // A null folder id or the -1 sentinel counts as no folder, so no link is added or
            // removed for it.
            String folderId = !Objects.isNull(config.getFolderId()) && config.getFolderId() != -1 ?
                    String.valueOf(config.getFolderId()) : null;
            String oldFolderId = !Objects.isNull(oldConfig) && !Objects.isNull(oldConfig.getFolderId()) && oldConfig.getFolderId() != -1 ?
                    String.valueOf(oldConfig.getFolderId()) : null;

            String refId = Objects.nonNull(config.getRefId()) ? String.valueOf(config.getRefId()) : null;
            String oldRefId = Objects.nonNull(oldConfig) && Objects.nonNull(oldConfig.getRefId()) ? String.valueOf(oldConfig.getRefId()) : null;

            FormFolderRefParam folderRefParam = new FormFolderRefParam.Builder()
                    .formId(formId)
                    .module(sourceModule)
                    .build();
            // 新增文档目录关联
            // 第一次保存 或者 目录id不一样 ,  1.普通不级联 2.文档目录
            if ((Objects.isNull(oldConfig) || !Objects.equals(oldFolderId, folderId) || !Objects.equals(oldFolderSelectType, folderSelectType) || !Objects.equals(oldFolderType, folderType)) && (1 != configType || 1 == folderType) && 0 == folderSelectType
                    && Objects.nonNull(folderId)) {

                folderRefParam.setAddFolderRefList(FormUtils.newArrayList(new FormFolderRef.Builder()
                                .formId(config.getFormId())
                                .fieldId(0 == configType ? null : config.getFieldId())
                                .funType(FormFolderFunTypeEnum.FILE_FOLDER_CONFIG.toString())
                                .targetId(folderId)
                                .refId(refId)
                                .sourceModule(sourceModule)
                        .build()));
            }
            // 删除文档目录的关联  1.更新修改目录id 2.普通修改为级联方式   3.目录修改为选项关联
            if (Objects.nonNull(oldConfig) && (!Objects.equals(oldFolderId, folderId) || !Objects.equals(oldFolderSelectType, folderSelectType) || !Objects.equals(oldFolderType, folderType)) && (1 != oldConfigType || 1 == oldFolderType) && 0 == oldFolderSelectType
                    && Objects.nonNull(oldFolderId)) {
                folderRefParam.setDelFolderRefList(FormUtils.newArrayList(new FormFolderRef.Builder()
                                .formId(oldConfig.getFormId())
                                .fieldId(0 == oldConfigType ? null : oldConfig.getFieldId())
                                .funType(FormFolderFunTypeEnum.FILE_FOLDER_CONFIG.toString())
                                .targetId(oldFolderId)
                                .refId(oldRefId)
                                .sourceModule(sourceModule)
                        .build()));

            }
            // The folder service is called only when there is something to add or remove.
            if (Objects.nonNull(folderRefParam.getAddFolderRefList()) || Objects.nonNull(folderRefParam.getDelFolderRefList())) {
                formFolderRefService.saveFormFolderRefList(folderRefParam, FormUser.createFormUser(employee));
            }
        } catch (Exception e) {
            logger.error("error", e);
        }
    }

    /**
     * Non-deleted upload fields of the form: file, image, audio record and video record
     * components, queried with sub-form id 0.
     */
    private List<FormField> listFormFieldByUpload(Long formId, String tenantKey) {
        FormFieldSearchEntity searchEntity = new FormFieldSearchEntity();
        searchEntity.setIsDelete(0);
        searchEntity.setSubFormId(0L);
        searchEntity.setComponentKeyList(FormUtils.newArrayList(
                "FileComponent",
                "ImageComponent",
                ComponentType.AudioRecord.toString(),
                ComponentType.VideoRecord.toString()));
        return formFieldService.queryFieldAndSubFieldByFormId(formId, searchEntity, tenantKey);
    }

    /**
     * Resolves the upload folder for each field. Configs with folderSelectType 1 take their folder
     * from the option the user picked in the driving select field given in formDataDetails; other
     * configs keep their fixed folder. Returns null when the form has no attachment config.
     * A null folderSelectType counts as a fixed folder.
     */
    @Override
    public List<FormFolderConfigDto> queryFolderConfigByParam(FormAttachmentParam param,
                                                              List<FormDataDetail> formDataDetails, SimpleEmployee employee) {
        Map<String, FormAttachConfigDto> configDtoMap = queryRunAttachConfigByCache(new FormAttachmentParam.Builder()
                .formId(param.getFormId())
                .refId(param.getRefId())
                .build(), employee);
        if(MapUtils.isNotEmpty(configDtoMap))  {
            // Keeps only configs whose folder is chosen through a select option (folderSelectType
            // 1); the lambda gives null for the others.
            List<FormAttachConfigDto> optionFileConfigList = FormListTool.listObjToList(new ArrayList<>(configDtoMap.values()), configDto -> {
                return Objects.equals(1, configDto.getFolderSelectType()) ? configDto : null;
            });

            if(CollectionUtil.isNotEmpty(optionFileConfigList)) {
                // 1、查询表单字段
                List<Long> optionFieldIds = FormListTool.listObjToList(optionFileConfigList, item -> item.getOptionId());
                // Loads the driving fields once, keyed by id; an empty id list skips the query and
                // yields an empty map.
                Map<Long, FormField> optionFieldMap = Optional.of(optionFieldIds)
                        .map(a -> CollectionUtils.isNotEmpty(a) ? a : null)
                        .map(a -> FormListTool.listObjToMapKey(formFieldService.getByIds(a, employee), item -> item.getId()))
                        .orElse(new HashMap<>());

                // 2、查询选项数据
                List<FieldOptionCatalogueDto> optionFolderDtoList = FormListTool.listObjToList(formDataDetails, formDataDetail -> {
                    if (CollectionUtils.isNotEmpty(formDataDetail.getDataOptions())) {
                        Long fieldId = Optional.ofNullable(formDataDetail.getFormField())
                                .map(IdEntity::getId).orElse(null);
                        if (optionFieldMap.containsKey(fieldId)) {
                            Long templateId = Optional.ofNullable(optionFieldMap.get(fieldId))
                                    .map(FormField::getDataTemplateId).orElse(null);
                            String optionId = Optional.ofNullable(formDataDetail.getDataOptions())
                                    .flatMap(a -> a.stream().findFirst())
                                    .map(FormDataOption::getOptionId)
                                    .orElse(null);

                            return new FieldOptionCatalogueDto.Builder()
                                    .fieldId(fieldId)
                                    .optionId(optionId)
                                    .templateId(templateId)
                                    .build();
                        }
                    }
                    return null;
                });

                // 3、查询选项关联的目录ID
                optionFolderDtoList = fieldOptionService.listFieldOptionCatalogueId(optionFolderDtoList, employee, new HashMap<>());
                // Keyed by the driving field's id, which is what each config stores as its
                // optionId, so the lookup below joins a config to its driving field's selection.
                Map<Long, FieldOptionCatalogueDto> catalogueDtoMap = FormListTool.listObjToMapKey(optionFolderDtoList, item -> item.getFieldId());

                for (FormAttachConfigDto configDto : optionFileConfigList) {
                    FieldOptionCatalogueDto catalogueDto = catalogueDtoMap.get(configDto.getOptionId());
                    if (Objects.nonNull(catalogueDto) && Objects.nonNull(catalogueDto.getCatalogueId())) {
                        // The catalogue id is parsed as a Long, so it must be numeric text.
                        configDto.setFolderId(Long.valueOf(catalogueDto.getCatalogueId()));
                    } else {
                        // With no selection or no linked catalogue the folder is cleared, so the
                        // upload has no target folder instead of a stale one.
                        configDto.setFolderId(null);
                    }
                }
            }
            // The loop above changed these same DTO objects, so option-driven fields carry the
            // resolved folder while fixed-folder fields keep their stored one. fileSize is the MB
            // text made by queryRunAttachConfig.
            return FormListTool.listObjToList(new ArrayList<>(configDtoMap.values()) , configDto -> {
                return new FormFolderConfigDto.Builder()
                        .fieldId(configDto.getFieldId())
                        .folderId(configDto.getFolderId())
                        .fileSize(configDto.getCustomAttmentSize())
                        .fileFormat(configDto.getCustomLimitFormat())
                        .build();
            });
        }
        return null;
    }

    /**
     * Batch version of getConfigAndDetailsByParam over many forms and without ref scoping; an
     * empty form id list returns null.
     */
    @Override
    public List<FormAttachmentConfig> queryFormAttachmentConfigByParam(FormAttachmentParam param, SimpleEmployee employee) {
        List<Long> formIds = param.getFormIds();
        if (CollectionUtils.isEmpty(formIds)) {
            return null;
        }

        List<FormAttachmentConfig> formAttachmentConfigs = this.getConfigListByParam(
                new FormAttachmentParam.Builder()
                        .formIds(param.getFormIds())
                        .configType(AttachCfgEnum.COMMON.getCode())
                        .build(), employee);

        List<FormAttachmentConfig> details = this.getConfigListByParam(new FormAttachmentParam.Builder()
                .formIds(param.getFormIds())
                .configType(AttachCfgEnum.CUSTOM.getCode())
                .build(), employee);

        // Common configs are indexed by form id so each form's custom rows can be attached to its
        // common row.
        Map<Long, FormAttachmentConfig> commonFormAttachmentConfigMap = FormUtils.listObjToMapKey(formAttachmentConfigs, Long.class, item -> item.getFormId());
        // 查询自定义附件信息
        if (CollectionUtils.isNotEmpty(details)) {
            Map<Long, List<FormAttachmentConfig>> longFormAttachmentConfigMap = FormUtils.listObjToMapGroup(details, Long.class, item -> item.getFormId());
            for(Map.Entry<Long, List<FormAttachmentConfig>> entry : longFormAttachmentConfigMap.entrySet()) {
                Long formId = entry.getKey();
                List<FormAttachmentConfig> values = entry.getValue();
                FormAttachmentConfig formAttachmentConfig = commonFormAttachmentConfigMap.get(formId);
                if (Objects.isNull(formAttachmentConfig)) {
                    formAttachmentConfig = new FormAttachmentConfig(AttachCfgEnum.COMMON.getCode(), formId, null,
                            AttachCfgEnum.COMMON.getCode(), AttachCfgEnum.COMMON.getCode(),
                            AttachCfgEnum.COMMON.getCode(), AttachCfgEnum.COMMON.getCode());
                    formAttachmentConfigs.add(formAttachmentConfig);
                }
                formAttachmentConfig.setFormAttachmentConfigEntities(values);
            }
        }

        return formAttachmentConfigs;
    }

    /**
     * Applies one set of common attachment settings to many forms: forms without a common row get
     * a new row copied from the template, the rest are updated in batches. Any failure, including
     * a bad format list, returns a failed result with the message instead of throwing.
     */
    @Override
    public WeaResult<String> batchUpdateFormAttachmentConfig(FormAttachmentParam param, FormAttachmentConfig formAttachmentConfig, SimpleEmployee employee) {
        List<Long> formIds = param.getFormIds();
        if (CollectionUtils.isEmpty(param.getFormIds())) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(16090L, "参数异常"), true);
        }
        List<FormAttachmentConfig> insertConfigs = new ArrayList<>();
        try {
            String customLimitFormat = formAttachmentConfig.getCustomLimitFormat();
            if (!StringUtils.isEmpty(customLimitFormat)) {
                checkFileFormatThrow(customLimitFormat);
            }

            // 更新公共附件配置
            List<FormAttachmentConfig> oldConfigs = this.getConfigListByParam(new FormAttachmentParam.Builder()
                    .formIds(param.getFormIds())
                    .configType(AttachCfgEnum.COMMON.getCode())
                    .build(), employee);

            List<Long> updateFormIds = new ArrayList<>();
            Map<Long, FormAttachmentConfig> oldConfigsMap = FormUtils.listObjToMapKey(oldConfigs, Long.class, item -> item.getFormId());
            for (Long formId : formIds) {
                FormAttachmentConfig oldConfig = oldConfigsMap.get(formId);
                // The shared template is normalised inside the loop; each pass writes the same
                // values, so its state is the same for every form.
                List<String> formatValueList = formAttachmentConfig.getShowFormatValue();
                if (formatValueList != null) {
                    formAttachmentConfig.setAttachUploadUser(formatValueList.contains("0"));
                    formAttachmentConfig.setAttachUploadTime(formatValueList.contains("1"));
                    formAttachmentConfig.setAttachFileSize(formatValueList.contains("2"));
                }
                if (Objects.nonNull(formAttachmentConfig.getFileMenuList())) {
                    formAttachmentConfig.setFileMenuValue(FormUtils.listJoinString(formAttachmentConfig.getFileMenuList(), ",", item -> item));
                }

                List<Map<String, Object>> folderIdBrowserValue = formAttachmentConfig.getFolderIdBrowserValue();
                if (folderIdBrowserValue != null) {
                    // An empty folder selection stores folderId -1, the sentinel that
                    // getCommonByFormId and saveFormFolderRefData read as no folder.
                    if (folderIdBrowserValue.size() == 0) {
                        formAttachmentConfig.setFolderId(-1L);
                    }
                }
                List<FormField> formFields = formAttachmentConfig.getFormFields();
                if (formFields != null) {
                    // An empty driving field selection likewise stores optionId -1.
                    if (formFields.size() == 0) {
                        formAttachmentConfig.setOptionId(-1L);
                    }
                }
                if (oldConfig == null) {
                    // New rows are copies of the template with their own form id; upload time and
                    // uploader flags become false when null, and buildAddAttachment then gives
                    // each its own id and audit fields.
                    FormAttachmentConfig config = new FormAttachmentConfig();
                    BeanUtils.copyProperties(formAttachmentConfig, config);
                    config.setForbinBatchDownload(formAttachmentConfig.isForbinBatchDownload());
                    config.setSecLevel(formAttachmentConfig.isSecLevel());
                    config.setAttachUploadTime(formAttachmentConfig.isAttachUploadTime() != null && formAttachmentConfig.isAttachUploadTime());
                    config.setAttachUploadUser(formAttachmentConfig.isAttachUploadUser() != null && formAttachmentConfig.isAttachUploadUser());
                    config.setFormId(formId);
                    this.buildAddAttachment(config, employee);
                    insertConfigs.add(config);
                } else {
                    if (customLimitFormat != null) {
                        formAttachmentConfig.setCustomLimitFormat(customLimitFormat);
                    }

                    formAttachmentConfig.setUpdateTime(new Date());
                    formAttachmentConfig.setTenantKey(employee.getTenantKey());
                    // Existing forms are only collected here; they are all updated from the same
                    // template below.
                    updateFormIds.add(formId);
                }
            }
            if (CollectionUtils.isNotEmpty(insertConfigs)) {
                insertConfigs.forEach(config -> {
                    if (config.getAttmentSizeLimit() == null) {
                            config.setAttmentSizeLimit(9);
                    }
                });
                // Inserts run in chunks of 50, so 120 new forms give three inserts of 50, 50 and
                // 20.
                List<List<FormAttachmentConfig>> partitions = Lists.partition(insertConfigs, 50);
                for (List<FormAttachmentConfig> configList : partitions) {
                    formAttachmentConfigDao.insertBatch(configList);
                }
                insertConfigs.forEach(item -> {
                    formService.deleteFormCache(item.getFormId(), employee);
                });
            }
            if (CollectionUtils.isNotEmpty(updateFormIds)) {
                // Each chunk of form ids is set on the shared template before updateBatch, so the
                // DAO updates all of them from the same values.
                listPartitionsVoid(updateFormIds, item -> {
                    formAttachmentConfig.setFormIds((List<Long>) item);
                    formAttachmentConfigDao.updateBatch(formAttachmentConfig);
                    return null;
                });
                // Form caches are dropped after the writes; this path writes no audit log and does
                // not call saveFormFolderRefData.
                updateFormIds.forEach(item -> {
                    formService.deleteFormCache(item, employee);
                });
            }
        } catch (Exception e) {
            logger.error("附件设置异常{}", e.getMessage(), e);
            return WeaResult.fail(SystemEnv.getHtmlLabelName(271310L, "获取字段列表失败：") + e.getMessage(), true);
        }

        return WeaResult.success("success");
    }

    /**
     * Validates a format list and throws FormDataException naming the first bad entry. The input
     * must be non-null; "*" or "*.*" on its own passes at once.
     */
    public void checkFileFormatThrow(String formatStrs) {
        // 通配格式直接放行
        if ("*".equals(formatStrs.trim())
                || "*.*".equals(formatStrs.trim())) return;

        String ONLY_LETTER_OR_NUMBER = "^[a-z0-9A-Z]+$";
        List<String> formatList = new ArrayList<>();
        // An input made only of commas, such as ",,,", splits into no entries and is rejected.
        String[] splitByComma = formatStrs.split(",");
        if (splitByComma.length == 0) {
            throw new FormDataException(SystemEnv.getHtmlLabelName(107573L, "对不起此附件格式不正确,请重新确认") + ": " + formatStrs);
        }
        // Commas and semicolons both separate entries, so "pdf,doc;docx" yields pdf, doc and docx.
        for (String tmpFormat : splitByComma) {
            String[] splitBySemicolon = tmpFormat.split(";");
            formatList.addAll(Arrays.asList(splitBySemicolon));
        }
        // Each trimmed entry must be "*", "*.*" or letters and digits only: " pdf" passes, while
        // ".pdf" or an empty entry inside the list, as in "pdf,,doc", throws. Trailing empty
        // entries such as in "pdf," are dropped by split and pass.
        for (String format : formatList) {
            if ("*".equals(format.trim())
                    || "*.*".equals(format.trim())
                    || format.trim().matches(ONLY_LETTER_OR_NUMBER))
                continue;
            throw new FormDataException(SystemEnv.getHtmlLabelName(107573L, "对不起此附件格式不正确,请重新确认") + ": " + format);
        }
    }
}
