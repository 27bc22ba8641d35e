/*
 * Gives quick yes-or-no checks on a form's linkage and attachment settings, and passes
 * result-field, save and delete requests on to the services that own them. Each check first
 * rejects a null param or a null formId. It then copies formId, refId and, for linkage checks,
 * customParam into the request object the target service expects. Field linkage and Excel linkage
 * use the same FdLinkageService method and differ only in the type list they send. The attachment
 * check loads the config and applies the refId rule here, while every other method returns
 * whatever its injected service returns.
 */
package com.zalmevel.common.form.setting.api;

import com.zalmevel.common.form.base.FormBaseRefParam;
import com.zalmevel.common.form.setting.attachment.param.FormAttachmentParam;
import com.zalmevel.common.form.setting.attachment.po.FormAttachmentConfig;
import com.zalmevel.common.form.setting.attachment.service.FormAttachmentConfigService;
import com.zalmevel.common.form.setting.effect.po.FdEffectValue;
import com.zalmevel.common.form.setting.effect.service.FdEffectValueService;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageDto;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageService;
import com.zalmevel.common.form.setting.viewlinkage.param.FdViewLinkageParam;
import com.zalmevel.common.form.setting.viewlinkage.service.FormViewLinkageService;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.form.util.list.ListBuilder;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

@Service
public class FormSettingApiServiceImpl implements FormSettingApiService {

    @Resource
    private FdLinkageService fdLinkageService;
    @Resource
    private FormViewLinkageService formViewLinkageService;
    /**
     * Injected by bean name, the same name the copy service uses for this dependency.
     */
    @Resource(name = "formAttachmentConfigService")
    private FormAttachmentConfigService formAttachmentConfigService;
    @Resource
    private FdEffectValueService fdEffectValueService;

    @Override
    public boolean isExistFdLinkageSetting(FormBaseRefParam param, SimpleEmployee employee) {
        // A null param or formId answers false without calling any service.
        if (Objects.isNull(param) || Objects.isNull(param.getFormId())) {
            return false;
        }

        // Plain field and SQL linkage are checked together by sending both type codes in one list.
        return fdLinkageService.isExistFdLinkageSetting(new FdLinkageDto.Builder()
                .formId(param.getFormId())
                .refId(param.getRefId())
                .linkageTypeList(ListBuilder.newArrayList("template","sql"))
                .customParam(param.getCustomParam())
                .builder(), employee);
    }

    @Override
    public boolean isExistExcelLinkageSetting(FormBaseRefParam param, SimpleEmployee employee) {
        if (Objects.isNull(param) || Objects.isNull(param.getFormId())) {
            return false;
        }

        // This is the same call as the field linkage check, narrowed to the excel type so the two
        // answers stay separate.
        return fdLinkageService.isExistFdLinkageSetting(new FdLinkageDto.Builder()
                .formId(param.getFormId())
                .refId(param.getRefId())
                .linkageTypeList(ListBuilder.newArrayList("excel"))
                .customParam(param.getCustomParam())
                .builder(), employee);
    }

    @Override
    public boolean isExistViewLinkageSetting(FormBaseRefParam param, SimpleEmployee employee) {
        if (Objects.isNull(param) || Objects.isNull(param.getFormId())) {
            return false;
        }

        // View linkage sends no type list, so only formId, refId and customParam reach the view
        // linkage service.
        return formViewLinkageService.isExistViewLinkageSetting(new FdViewLinkageParam.Builder()
                .formId(param.getFormId())
                .refId(param.getRefId())
                .customParam(param.getCustomParam())
                .build(), employee);
    }

    @Override
    public boolean isExitFileSetting(FormBaseRefParam param, SimpleEmployee employee) {
        if (Objects.isNull(param) || Objects.isNull(param.getFormId())) {
            return false;
        }

        // customParam is not passed to this lookup, and refId also decides below whether the
        // enable state counts.
        FormAttachmentConfig config = formAttachmentConfigService.getConfigAndDetailsByParam(new FormAttachmentParam.Builder()
                .formId(param.getFormId())
                .refId(param.getRefId())
                .build(), employee);
        if (Objects.nonNull(config)) {
            // 有 refId 时看是否启用，否则存在设置即为 true
            if (StringUtils.isNotBlank(param.getRefId())) {
                // With a refId, enableState must equal 1. For example, enableState 0 or null gives
                // false even though a config exists.
                return Objects.equals(1, config.getEnableState());
            }
            // Without a refId, the config existing is enough to answer true.
            return true;
        }

        return false;
    }

    @Override
    public List<String> getFdLinkageResultFields(FdLinkageDto param, SimpleEmployee employee) {
        // The param is not checked here and goes to the service unchanged.
        return fdLinkageService.getLinkageResultFields(param, employee);
    }

    @Override
    public List<String> getViewLinkageResultFields(FdViewLinkageParam param, SimpleEmployee employee) {
        return formViewLinkageService.getViewLinkageResultFields(param, employee);
    }

    @Override
    public boolean saveEffectValues(List<FdEffectValue> optionList, SimpleEmployee employee) {
        // A null or empty list returns false without calling the insert.
        if (CollectionUtils.isNotEmpty(optionList)) {
            return fdEffectValueService.insertOptionList(optionList, employee);
        }

        return false;
    }

    @Override
    public Integer deleteViewLinkageByParam(FdViewLinkageParam param, Integer deleteType, SimpleEmployee employee) {
        // A null param or formId returns a count of 0 without calling the delete.
        if (Objects.isNull(param) || Objects.isNull(param.getFormId())) {
            return 0;
        }
        // deleteType is forwarded unchecked, along with the full param.
        return formViewLinkageService.deleteByParam(param, deleteType, employee);
    }
}
