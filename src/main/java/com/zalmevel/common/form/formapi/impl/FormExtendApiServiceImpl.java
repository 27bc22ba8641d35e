/*
 * Exposes form creation, XML export and import, and form copying by handing each call to the
 * matching injected service. The post-processor hooks build a new empty map on each call, and
 * resetForm hands back the form already held by its parameter.
 */
package com.zalmevel.common.form.formapi.impl;

import com.zalmevel.common.form.builder.FormBuilderService;
import com.zalmevel.common.form.dto.form.FormInitDto;
import com.zalmevel.common.form.dto.formmanage.FormXmlExportDto;
import com.zalmevel.common.form.dto.formmanage.FormXmlImportDto;
import com.zalmevel.common.form.formapi.FormExtendApiService;
import com.zalmevel.common.form.formmanage.entity.FormCopyEntity;
import com.zalmevel.common.form.formmanage.export.FormXmlExportService;
import com.zalmevel.common.form.formmanage.xmlimport.FormXmlImportService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.param.form.imports.FormImportPrepareXmlParam;
import com.zalmevel.common.form.param.form.imports.FormImportProcessXmlParam;
import com.zalmevel.common.form.param.form.imports.FormRestParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Registered under the bean name formExtendApiService, so it can be injected by that name as well
 * as by type.
 */
@Service("formExtendApiService")
public class FormExtendApiServiceImpl implements FormExtendApiService {
    @Resource
    private FormBuilderService formBuilderService;
    @Resource
    private FormXmlExportService formXmlExportService;
    @Resource
    private FormXmlImportService formXmlImportService;
    @Resource
    private FormService        formService;

    @Override
    public Map<String, Object> prepareFormPostProcessor(FormImportPrepareXmlParam prepareParam, SimpleEmployee simpleEmployee) {
        return new HashMap<>();
    }

    @Override
    public Map<String, Object> createFormPostProcessor(FormImportProcessXmlParam importParam, SimpleEmployee simpleEmployee) {
        return new HashMap<>();
    }
    @Override
    public Map<String, Object> createFormPostProcessor(Form form , Map<String, Object> customParam, SimpleEmployee simpleEmployee) {
        return new HashMap<>();
    }

    /**
     * Returns the layout version the builder service creates from the init data, not the Form
     * itself.
     */
    @Override
    public FormLayoutVersion createFormByInitDto(FormInitDto formInitDto, SimpleEmployee simpleEmployee) {
        return this.formBuilderService.createFormByInitDto(formInitDto, simpleEmployee);
    }

    /**
     * Export and import both take a FormCopyEntity and differ only in which XML service handles it
     * and in the result type.
     */
    @Override
    public FormXmlExportDto xmlExport(FormCopyEntity formCopyEntity, SimpleEmployee simpleEmployee) {
        return this.formXmlExportService.xmlExport(formCopyEntity, simpleEmployee);
    }

    @Override
    public FormXmlImportDto xmlImport(FormCopyEntity formCopyEntity, SimpleEmployee simpleEmployee) {
        return this.formXmlImportService.xmlImport(formCopyEntity, simpleEmployee);
    }

    @Override
    public Form resetForm(FormRestParam importXmlParam, SimpleEmployee simpleEmployee) {
        return importXmlParam.getForm();
    }

    /**
     * Copying is done entirely by the form service; this method adds no checks or changes of its
     * own.
     */
    @Override
    public Form copyFormByEntity(FormCopyEntity source, SimpleEmployee simpleEmployee) {
        return this.formService.copyFormByEntity(source, simpleEmployee);
    }
}
