/*
 * Spring service behind form batch maintenance. It turns comma-separated form ids into a joined
 * list of form names, lists the forms of a module, and pushes one base setting or one attachment
 * config onto many forms at once. Both batch updates follow the same order. They reject an empty
 * form id list, then delegate the write to FormBaseSettingService or FormAttachmentConfigService,
 * and return that service's message on failure. Only after success do they record a
 * batch-adjustment log through FormBatchSettingLogUtil, with a null old value and the applied
 * settings plus the joined form ids as the new value.
 */
package com.zalmevel.common.form.formmanage.service.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.dto.form.FormDto;
import com.zalmevel.common.form.dto.formmanage.FormBatchSettingConfigDto;
import com.zalmevel.common.form.formmanage.basesetting.FormBaseSettingService;
import com.zalmevel.common.form.formmanage.entity.FormAttachmentConfigLogEntity;
import com.zalmevel.common.form.formmanage.entity.FormBaseSettingParam;
import com.zalmevel.common.form.formmanage.log.FormBatchSettingLogUtil;
import com.zalmevel.common.form.formmanage.service.FormBatchSettingService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.module.FormModuleService;
import com.zalmevel.common.form.metadata.setting.BaseSettingPartType;
import com.zalmevel.common.form.metadata.setting.FormBaseSetting;
import com.zalmevel.common.form.param.form.setting.FormBatchBaseSettingParam;
import com.zalmevel.common.form.searchentity.FormSearchEntity;
import com.zalmevel.common.form.setting.attachment.param.FormAttachmentParam;
import com.zalmevel.common.form.setting.attachment.po.FormAttachmentConfig;
import com.zalmevel.common.form.setting.attachment.service.FormAttachmentConfigService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class FormBatchSettingServiceImpl implements FormBatchSettingService {

    @Resource
    private FormService formService;

    @Resource
    private FormBaseSettingService formBaseSettingService;

    /**
     * Injected by bean name, so a bean named formAttachmentConfigService must exist; the field
     * type alone does not select it.
     */
    @Resource(name = "formAttachmentConfigService")
    private FormAttachmentConfigService formAttachmentConfigService;

    @Override
    public String listI18nFormNames(String formIds, SimpleEmployee employee) {
        if (StringUtils.isNotEmpty(formIds)) {
            // Every comma-separated piece is trimmed and must parse as a long, e.g. "1, 2" gives
            // [1, 2]; a blank or non-numeric piece throws NumberFormatException.
            List<Long> syncFormIds = Arrays.stream(formIds.split(",")).map(s -> Long.parseLong(s.trim())).collect(Collectors.toList());
            FormSearchEntity formSearchEntity = new FormSearchEntity();
            formSearchEntity.setFormIdList(syncFormIds);
            List<Form> forms = formService.listBySearchEntity(formSearchEntity, employee);
            if (CollectionUtils.isNotEmpty(forms)) {
                // Names are joined with the ideographic comma in the order the search returns
                // them. Null or empty input and an empty search both end in an empty string.
                return forms.stream().map(Form::getName).collect(Collectors.joining("、"));
            }
        }
        return "";
    }

    @Override
    public WeaResult<FormBatchSettingConfigDto> listForm(FormBatchBaseSettingParam params, SimpleEmployee employee) {
        FormSearchEntity formSearchEntity = new FormSearchEntity();
        formSearchEntity.setIsDelete(0);
        // Query type 0 restricts the search to the given form ids, 1 passes them as filterFormIds
        // instead, and null or any other value adds no id condition.
        if(params.getQueryType() != null){
            if(params.getQueryType() == 0){
                formSearchEntity.setFormIdList(params.getFormIds());

            }
            if(params.getQueryType() == 1){
                formSearchEntity.setFilterFormIds(params.getFormIds());
            }
        }
        formSearchEntity.setIsMulti(true);

        // The module value selects a module-specific FormModuleService through
        // SpringContext.getRealService, and its business module list becomes the module condition;
        // params.getModule() must not be null.
        List<String> modules = SpringContext.getRealService(params.getModule().toString(),
                        "formModuleService", FormModuleService.class)
                .listBusinessModule(params.getModule().toString(), params.getCustomParam(), employee);
        formSearchEntity.setModules(modules);
        List<Form> formList = formService.listBySearchEntity(formSearchEntity, employee);
        FormBatchSettingConfigDto dto = new FormBatchSettingConfigDto();
        // With no matching forms the result is still a success, carrying a dto whose forms list
        // was never set.
        if(CollectionUtils.isNotEmpty(formList)){
            List<FormDto> forms = new ArrayList<>();
            for (Form form : formList) {
                FormDto formDto = FormDto.convertToDtoFormBatchSetting(form);
                forms.add(formDto);
            }
            dto.setForms(forms);
        }
        return WeaResult.success(dto);
    }

    @Override
    public WeaResult<FormBatchSettingConfigDto> batchUpdateFormBaseSetting(FormBatchBaseSettingParam params,
                                                                           SimpleEmployee employee) {
        List<Long> formIds = params.getFormIds();
        // A null or empty id list fails early, before any setting is written or logged.
        if(CollectionUtils.isEmpty(formIds)){
            return WeaResult.fail(SystemEnv.getHtmlLabelName(268505L, "表单列表不能为空"),true);
        }
        FormBaseSettingParam param = new FormBaseSettingParam();
        param.setModule(params.getModule().name());
        param.setFormIds(formIds);
        //设置同步的信息
        FormBaseSetting formBaseSetting = params.getFormBaseSetting();
        //同步哪部分基础设置
        BaseSettingPartType baseSettingPartType = params.getBaseSettingPartType();
        //同步基础设置部分,基础版块,基础用户字段权限,基础映射字段等
        List<String> settingItemTypes = params.getSettingItemTypes();

        param.setFormBaseSetting(formBaseSetting);
        param.setBaseSettingPartType(baseSettingPartType);
        param.setSettingItemTypes(settingItemTypes);

        // The delegate performs the actual sync for the chosen part and item types. On failure its
        // message is passed back and nothing is logged.
        WeaResult<Map<String, Object>> weaResult = formBaseSettingService.batchSyncFormBaseSetting(param,employee);
        if(!weaResult.isStatus()){
            return WeaResult.fail(weaResult.getMsg(),true);
        }

        // After success the caller's FormBaseSetting object itself is stamped with the target ids,
        // e.g. [3, 7] becomes "3,7", plus the part and item types, so the logged new value shows
        // what was applied where. It must be non-null here.
        String syncFormIds = formIds.stream().map(String::valueOf).collect(Collectors.joining(","));
        formBaseSetting.setSyncFormIds(syncFormIds);
        formBaseSetting.setBaseSettingPartType(baseSettingPartType);
        formBaseSetting.setSettingItemTypes(settingItemTypes);

        // The base setting part type must be non-null here, because its name is turned into the
        // localized operation label.
        FormBatchSettingLogUtil.addFormBatchSettingDetails(SystemEnv.getHtmlLabelName(268381L, "批量调整"),
                "batchUpdate", parseI18nName(params.getBaseSettingPartType().name()),
                "formBaseSetting",null,formBaseSetting,employee);
        FormBatchSettingConfigDto batchManageDto = new FormBatchSettingConfigDto();

        return WeaResult.success(batchManageDto);
    }

    /**
     * Maps a BaseSettingPartType name to its localized label, e.g. "field" gives label 268397; a
     * name matching none of the five checked types is returned unchanged.
     */
    private String parseI18nName(String name){
        if(BaseSettingPartType.basic.name().equals(name)){
            return SystemEnv.getHtmlLabelName(268396L,"基础设置-基本信息");
        }
        if(BaseSettingPartType.field.name().equals(name)){
            return SystemEnv.getHtmlLabelName(268397L,"基础设置-字段设置");
        }
        if(BaseSettingPartType.data.name().equals(name)){
            return SystemEnv.getHtmlLabelName(268398L,"基础设置-数据设置");
        }
        if(BaseSettingPartType.layout.name().equals(name)){
            return SystemEnv.getHtmlLabelName(268399L,"基础设置-布局设置");
        }

        if(BaseSettingPartType.other.name().equals(name)){
            return SystemEnv.getHtmlLabelName(268400L,"基础设置-其他设置");
        }
        return name;
    }

    @Override
    public WeaResult<FormBatchSettingConfigDto> batchUpdateFormAttachmentConfig(FormBatchBaseSettingParam params,
                                                                               SimpleEmployee employee){
        List<Long> formIds = params.getFormIds();
        if(CollectionUtils.isEmpty(formIds)){
            return WeaResult.fail(SystemEnv.getHtmlLabelName(268505L, "表单列表不能为空"),true);
        }
        FormAttachmentParam param = new FormAttachmentParam.Builder()
                .formIds(formIds)
                .build();
        // The delegate receives the form ids in an attachment param and the single config to apply
        // to all of them. On failure its message is returned and no log is written.
        WeaResult<String> result = formAttachmentConfigService.batchUpdateFormAttachmentConfig(param,
                params.getFormAttachmentConfig(), employee);
        if(!result.isStatus()){
            return WeaResult.fail(result.getMsg(),true);
        }

        FormAttachmentConfigLogEntity newFormAttachmentConfig = new FormAttachmentConfigLogEntity();
        FormAttachmentConfig formAttachmentConfig = params.getFormAttachmentConfig();
        // The request's attachment config must be non-null, since it is the copy source for the
        // log entity, which then gets secLevel set explicitly from isSecLevel().
        BeanUtils.copyProperties(formAttachmentConfig,newFormAttachmentConfig);
        newFormAttachmentConfig.setSecLevel(formAttachmentConfig.isSecLevel());

        // Target ids are joined the same way as for base settings, e.g. [3, 7] gives "3,7", so the
        // log entry records which forms received the config.
        String syncFormIds = formIds.stream().map(String::valueOf).collect(Collectors.joining(","));
        newFormAttachmentConfig.setSyncFormIds(syncFormIds);
        FormBatchSettingLogUtil.addFormBatchSettingDetails(SystemEnv.getHtmlLabelName(268381L, "批量调整"),
                "batchUpdate", SystemEnv.getHtmlLabelName(268401L,"附件设置-通用设置"),
                "formAttachmentConfig", null,newFormAttachmentConfig,employee);
        FormBatchSettingConfigDto dto = new FormBatchSettingConfigDto();
        return WeaResult.success(dto);
    }


}
