/*
 * Runs as a FormCopyHandler step during a form copy and copies three kinds of settings from the
 * source form's loaded data to the target form: field linkages, show/hide view linkages and
 * attachment configs. It first builds one relateMap of source-to-target string replacements from
 * the form names, form ids, reference ids, the id, option, multi-value and sub-form key maps on
 * the FormCopyEntity, and an optional extra map in the custom params. That same map is handed to
 * all three copy services. Each kind is copied unless a copy config DTO is present and its flag
 * for that kind is off. The entity is returned as received, apart from label ids added to its
 * replaceLabelIds map.
 */
package com.zalmevel.common.form.setting.common;

import com.zalmevel.common.form.formmanage.copy.handler.FormCopyHandler;
import com.zalmevel.common.form.formmanage.entity.FormCopyEntity;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.setting.attachment.param.FormAttachmentParam;
import com.zalmevel.common.form.setting.attachment.po.FormAttachmentConfig;
import com.zalmevel.common.form.setting.attachment.service.FormAttachmentConfigCopyService;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageCopyDto;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageCopyService;
import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage;
import com.zalmevel.common.form.setting.viewlinkage.param.FdViewLinkageCopyParam;
import com.zalmevel.common.form.setting.viewlinkage.service.FormViewLinkageCopyService;
import com.zalmevel.common.i18n.tool.util.I18nUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.springframework.stereotype.Component;

@Component
public class FormSettingCopyService implements FormCopyHandler {
    @Resource
    private FdLinkageCopyService fdLinkageCopyService;
    @Resource
    private FormViewLinkageCopyService formViewLinkageCopyService;
    @Resource
    private FormAttachmentConfigCopyService formAttachmentConfigCopyService;

    /**
     * sourceForm, targetForm and sourceDataEntity are dereferenced without null checks, so they
     * must be set; customParam may be null, and then no ref-id pair and no extra module map are
     * used.
     */
    @Override
    public FormCopyEntity copyFormHandler(FormCopyEntity formCopyEntity, SimpleEmployee employee) {
        //源表单
        Form sourceForm = formCopyEntity.getSourceForm();
        //目标表单
        Form targetForm = formCopyEntity.getTargetForm();
        //自定义参数
        Map<String, Object> customParam = formCopyEntity.getCustomParam();
        //源多语言id和目标多语言id的缓存关系
        Map<Long, Long> replaceLabelIds = formCopyEntity.getReplaceLabelIds();
        //源来源模块
        String sourceModule = Optional.ofNullable(formCopyEntity.getSourceModule()).map(String::valueOf).orElse(null);
        //目标来源模块
        String targetModule = Optional.ofNullable(formCopyEntity.getTargetModule()).map(String::valueOf).orElse(null);
        //源引用id
        String sourceRefId = Objects.nonNull(customParam) && Objects.nonNull(customParam.get("sourceRefId")) ? String.valueOf(customParam.get("sourceRefId")) : null;
        //目标引用id
        String targetRefId = Objects.nonNull(customParam) && Objects.nonNull(customParam.get("targetRefId")) ? String.valueOf(customParam.get("targetRefId")) : null;
        //复制过程的复制规则key value
        Map<String, String> relateMap = new HashMap<>();
        //源表单名称和目标表单名称的对应关系
        relateMap.put(sourceForm.getName(), targetForm.getName());
        //源表单Id和目标表单Id的对应关系
        relateMap.put(String.valueOf(formCopyEntity.getSourceFormId()), String.valueOf(targetForm.getId()));
        // The ref-id pair is added only when both sides exist; if either is missing, no ref-id
        // replacement is made.
        if (Objects.nonNull(sourceRefId) && Objects.nonNull(targetRefId)) {
            relateMap.put(sourceRefId, targetRefId);
        }
        // Each later putAll overwrites keys set earlier, so if one of these maps also holds the
        // source form id string, its value replaces the target form id put above.
        if (MapUtils.isNotEmpty(formCopyEntity.getReplaceIds())) {
            relateMap.putAll(formCopyEntity.getReplaceIds());
        }
        if (MapUtils.isNotEmpty(formCopyEntity.getReplaceOptionIds())) {
            relateMap.putAll(formCopyEntity.getReplaceOptionIds());
        }
        if (MapUtils.isNotEmpty(formCopyEntity.getReplaceMultipleIds())) {
            relateMap.putAll(formCopyEntity.getReplaceMultipleIds());
        }
        if (MapUtils.isNotEmpty(formCopyEntity.getReplaceSubFormDataKeys())) {
            relateMap.putAll(formCopyEntity.getReplaceSubFormDataKeys());
        }
        // The extra map is merged last and only when non-null and non-empty, so its entries take
        // precedence over every earlier mapping.
        if (Objects.nonNull(customParam) && customParam.containsKey("FORM_SETTING_COPY_RELATE_KEY")) {
            // 可能有其他模块的复制规则
            Map<String, String> moduleRelateMap = (Map<String, String>) customParam.get("FORM_SETTING_COPY_RELATE_KEY");
            if (Objects.nonNull(moduleRelateMap) && moduleRelateMap.size() > 0) {
                relateMap.putAll(moduleRelateMap);
            }
        }

        //字段联动
        boolean isFdLinkageCopy = Objects.isNull(formCopyEntity.getCopyConfigDto()) || (Objects.nonNull(formCopyEntity.getCopyConfigDto()) && formCopyEntity.getCopyConfigDto().isFieldLink());
        // With no copy config DTO, every setting kind is copied; with one, its isFieldLink flag
        // decides this step, and the same pattern is used for the two steps below.
        if (isFdLinkageCopy){
            List<FdLinkage> fdLinkageList = formCopyEntity.getSourceDataEntity().getFdLinkageList();
            // A null or empty linkage list skips the service call entirely.
            if (CollectionUtils.isNotEmpty(fdLinkageList)) {
                FdLinkageCopyDto linkageCopyDto = new FdLinkageCopyDto.Builder()
                        .linkageList(fdLinkageList)
                        .relateMap(relateMap)
                        .sourceFormId(sourceForm.getId())
                        .sourceFormName(sourceForm.getName())
                        .sourceModule(sourceModule)
                        .targetFormId(targetForm.getId())
                        .targetFormName(targetForm.getName())
                        .targetModule(targetModule)
                        .sourceEmployee(formCopyEntity.getSourceEmployee())
                        .build();
                // employee is the user running the copy, while the entity's sourceEmployee travels
                // separately inside the DTO.
                fdLinkageCopyService.copyDataList(linkageCopyDto, employee);
            }
        }

        //显隐联动
        boolean isFormViewLinkageCopy = Objects.isNull(formCopyEntity.getCopyConfigDto()) || (Objects.nonNull(formCopyEntity.getCopyConfigDto()) && formCopyEntity.getCopyConfigDto().isShowAttrLink());
        if (isFormViewLinkageCopy) {
            List<FormViewLinkage> viewLinkageList = formCopyEntity.getSourceDataEntity().getFormViewLinkageList();
            if (CollectionUtils.isNotEmpty(viewLinkageList)) {
                // Each view linkage that has a label gets a new custom label id, set on the
                // linkage object in place; the old-to-new pair is recorded in the entity's
                // replaceLabelIds map, which the caller gets back with the returned entity.
                for (FormViewLinkage formViewLinkage : viewLinkageList) {
                    if (null != formViewLinkage.getLabelId()) {
                        Long newLabelId = I18nUtil.getCusLabelId();
                        replaceLabelIds.put(formViewLinkage.getLabelId(), newLabelId);
                        formViewLinkage.setLabelId(newLabelId);
                    }
                }
                FdViewLinkageCopyParam linkageCopyParam = new FdViewLinkageCopyParam.Builder()
                        .viewLinkageList(viewLinkageList)
                        .relateMap(relateMap)
                        .sourceFormId(sourceForm.getId())
                        .sourceFormName(sourceForm.getName())
                        .sourceModule(sourceModule)
                        .targetFormId(targetForm.getId())
                        .targetFormName(targetForm.getName())
                        .targetModule(targetModule)
                        .sourceEmployee(formCopyEntity.getSourceEmployee())
                        .build();
                // Besides the ids and names given to the builder, the whole source and target Form
                // objects are attached to the param.
                linkageCopyParam.setSourceForm(sourceForm);
                linkageCopyParam.setTargetForm(targetForm);
                formViewLinkageCopyService.copyDataList(linkageCopyParam, employee);
            }
        }

        //附件配置
        boolean isFormAttachCopy = Objects.isNull(formCopyEntity.getCopyConfigDto()) || (Objects.nonNull(formCopyEntity.getCopyConfigDto()) && formCopyEntity.getCopyConfigDto().isFileSet());
        if (isFormAttachCopy) {
            FormAttachmentParam param = new FormAttachmentParam();
            // The param mixes sides: refId is the target ref id, while module and formId are the
            // source's, and relateMap carries the source-to-target mapping.
            param.setRefId(targetRefId);
            param.setRelateMap(relateMap);
            param.setModule(sourceModule);
            param.setFormId(formCopyEntity.getSourceFormId());
            List<FormAttachmentConfig> configList = formCopyEntity.getSourceDataEntity().getFormAttachmentConfigList();
            if (CollectionUtils.isNotEmpty(configList)) {
                formAttachmentConfigCopyService.copyConfig(configList, param, employee);
            }
        }

        // The same entity is returned, with any label id mappings added during the view linkage
        // step.
        return formCopyEntity;
    }

}
