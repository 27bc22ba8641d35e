/*
 * Implements the form REST contract by delegating to the form, attachment, folder, copy and
 * view-linkage services. Form copy, XML export and XML import do not run here. They resolve a
 * FormExtendApiService for the target module through SpringContext.getRealService and hand the
 * call to it. View-linkage listing resolves its service the same way, keyed by reference type or
 * module. Two methods convert Form entities to SimpleFormDto, and the class keeps no state between
 * calls.
 */
package com.zalmevel.common.form.formapi.impl.rest;

import com.zalmevel.common.form.api.rest.form.FormRest;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.dto.form.FormInitDto;
import com.zalmevel.common.form.dto.form.SimpleFormDto;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.dto.formmanage.FormXmlExportDto;
import com.zalmevel.common.form.dto.formmanage.FormXmlImportDto;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.formapi.FormExtendApiService;
import com.zalmevel.common.form.formmanage.copy.FormCopyService;
import com.zalmevel.common.form.formmanage.entity.FormCopyEntity;
import com.zalmevel.common.form.formmanage.entity.FormCopySourceDataEntity;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.setting.attachment.param.FormAttachmentParam;
import com.zalmevel.common.form.setting.attachment.po.FormAttachmentConfig;
import com.zalmevel.common.form.setting.attachment.service.FormAttachmentConfigService;
import com.zalmevel.common.form.setting.folder.FormFolderRef;
import com.zalmevel.common.form.setting.folder.FormFolderRefService;
import com.zalmevel.common.form.setting.folder.param.FormFolderRefParam;
import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage;
import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkageApiService;
import com.zalmevel.common.form.setting.viewlinkage.param.FdViewLinkageCopyParam;
import com.zalmevel.common.form.setting.viewlinkage.param.FdViewLinkageParam;
import com.zalmevel.common.form.setting.viewlinkage.service.FormViewLinkageCopyService;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @desc 每个模块需要实现方法.getFormRest()
 **/
public abstract class FormRestImpl implements FormRest {
    @Autowired
    private FormService formService;
    @Autowired
    private FormAPIService formAPIService;
    @Autowired
    private FormFolderRefService formFolderRefService;
    /**
     * Injection is by the bean name formAttachmentConfigService rather than by type, so a bean
     * with exactly that name has to exist.
     */
    @Resource(name = "formAttachmentConfigService")
    private FormAttachmentConfigService formAttachmentConfigService;
    @Autowired
    private FormCopyService formCopyService;
    @Autowired
    private FormViewLinkageCopyService formViewLinkageCopyService;

    @Override
    public Form getById(Long formId, SimpleEmployee user) {
        return formService.getById(formId, user);
    }

    @Override
    public Map<String, FormAttachmentConfig> queryRunAttachConfig(FormAttachmentParam param, SimpleEmployee employee) {
        return formAttachmentConfigService.queryRunAttachConfig(param, employee);
    }

    @Override
    public Page<FormFolderRef> pageFormFolderRefByParam(FormFolderRefParam param, SimpleEmployee employee, Page<FormFolderRef> page) {
        // The folder service takes a FormUser, so the employee is wrapped with
        // FormUser.createFormUser before the call.
        return formFolderRefService.pageFormFolderRefByParam(param, FormUser.createFormUser(employee), page);
    }

    @Override
    public Form copyFormByEntity(FormCopyEntity formCopyEntity, SimpleEmployee employee) { // 交给目标模块的实现处理
        // The implementation is chosen by the target module's enum name plus the interface's
        // simple name, so getTargetModule() must be set, since name() is called on it.
        return SpringContext.<FormExtendApiService>getRealService(formCopyEntity.getTargetModule().name(),
                FormExtendApiService.class.getSimpleName(), FormExtendApiService.class)
                            .copyFormByEntity(formCopyEntity, employee);
    }



    @Override
    public FormCopySourceDataEntity getSourceData(FormCopyEntity formCopyEntity, SimpleEmployee employee) {
        // This getter and each source-data getter after it pass the copy entity and employee
        // straight to the FormCopyService method of the same name and return its result unchanged.
        return formCopyService.getSourceData(formCopyEntity, employee);
    }

    @Override
    public FormCopySourceDataEntity getFormSourceData(FormCopyEntity formCopyEntity, SimpleEmployee employee) {
        return formCopyService.getFormSourceData(formCopyEntity, employee);
    }

    @Override
    public FormCopySourceDataEntity getLayoutSourceData(FormCopyEntity formCopyEntity, SimpleEmployee employee) {
        return formCopyService.getLayoutSourceData(formCopyEntity, employee);
    }

    @Override
    public FormCopySourceDataEntity getFormStyleSourceData(FormCopyEntity formCopyEntity, SimpleEmployee employee) {
        return formCopyService.getFormStyleSourceData(formCopyEntity, employee);
    }

    @Override
    public FormCopySourceDataEntity getPageLayoutSourceData(FormCopyEntity formCopyEntity, SimpleEmployee employee) {
        return formCopyService.getPageLayoutSourceData(formCopyEntity, employee);
    }


    @Override
    public FormCopySourceDataEntity getConfigSourceData(FormCopyEntity formCopyEntity, SimpleEmployee employee) {
        return formCopyService.getConfigSourceData(formCopyEntity, employee);
    }

    @Override
    public FormCopySourceDataEntity getViewAndSubFormConfigSourceData(FormCopyEntity formCopyEntity, SimpleEmployee employee) {
        return formCopyService.getViewAndSubFormConfigSourceData(formCopyEntity, employee);
    }

    @Override
    public FormCopySourceDataEntity getFieldSourceData(FormCopyEntity formCopyEntity, SimpleEmployee employee) {
        return formCopyService.getFieldSourceData(formCopyEntity, employee);
    }

    @Override
    public FormCopySourceDataEntity getFormTableSourceData(FormCopyEntity formCopyEntity, SimpleEmployee employee) {
        return formCopyService.getFormTableSourceData(formCopyEntity, employee);
    }
    @Override
    public FormCopySourceDataEntity getOtherSourceData(FormCopyEntity formCopyEntity, SimpleEmployee employee) {
        return formCopyService.getOtherSourceData(formCopyEntity, employee);
    }

    @Override
    public Form createFormByInitDto(FormInitDto formInitDto, SimpleEmployee employee) {
        return formAPIService.createFormByInitDto(formInitDto, employee);
    }

    @Override
    public List<FormViewLinkage> listFullViewLinkageList(FdViewLinkageParam param, SimpleEmployee employee) {
        // The service key is the parameter's refType when present, otherwise its module. For
        // example, a null refType with module "x" gives key "x". Optional.orElse calls getModule()
        // even when refType is set.
        String key = Optional.ofNullable(param.getRefType()).orElse(param.getModule());
        return SpringContext.<FormViewLinkageApiService>getRealService(key,
                FormViewLinkageApiService.class.getSimpleName(), FormViewLinkageApiService.class)
                .listFullViewLinkageList(param, employee);

    }

    @Override
    public void copyViewLinkageDataList(FdViewLinkageCopyParam linkageCopyParam, SimpleEmployee employee) {
        // Copying linkage data stays in this module's FormViewLinkageCopyService and does not use
        // the per-module lookup.
        formViewLinkageCopyService.copyDataList(linkageCopyParam, employee);
    }


    @Override
    public FormXmlExportDto xmlExport(FormCopyEntity formCopyEntity, SimpleEmployee employee) {
        // Export uses the same module-based lookup as copyFormByEntity, so the entity needs a
        // target module.
        return SpringContext.<FormExtendApiService>getRealService(formCopyEntity.getTargetModule().name(),
                FormExtendApiService.class.getSimpleName(), FormExtendApiService.class)
                .xmlExport(formCopyEntity, employee);
    }

    @Override
    public FormXmlImportDto xmlImport(FormCopyEntity formCopyEntity, SimpleEmployee employee) {
        // Import resolves its service the same way and has the same requirement for a target
        // module.
        return SpringContext.<FormExtendApiService>getRealService(formCopyEntity.getTargetModule().name(),
                FormExtendApiService.class.getSimpleName(), FormExtendApiService.class)
                .xmlImport(formCopyEntity, employee);
    }

    @Override
    public boolean checkNewForm(FormParam formParam, SimpleEmployee user) {
        return formService.checkNewForm(formParam, user);
    }

    @Override
    public List<SimpleFormDto> queryFormByIds(List<Long> formIds, SimpleEmployee user) {
        // The user is not passed to formService.queryFormByIds. The result goes to
        // FormUtils.listObjToList with SimpleFormDto and toSimpleFormDto as the mapper.
        return FormUtils.listObjToList(formService.queryFormByIds(formIds), SimpleFormDto.class, SimpleFormDto::toSimpleFormDto);
    }

    @Override
    public SimpleFormDto getSimpleFormById(Long formId, SimpleEmployee user) {
        Form form = formService.getById(formId, user);
        // A missing form yields null, and conversion runs only on a form that was found.
        return form == null ? null : SimpleFormDto.toSimpleFormDto(form);
    }
}
