/*
 * Registers a Spring service that answers every FormRest call with a fixed result and touches no
 * data. Each method ignores both its request object and the current user. Object and collection
 * results come back as null, checkNewForm answers false, and copyViewLinkageDataList returns
 * having done nothing. The class holds no fields, so calls share no state and may come in any
 * order or from several threads at once.
 */
package com.zalmevel.common.form.api.defimpl.form;

import com.zalmevel.common.form.api.rest.form.FormRest;
import com.zalmevel.common.form.dto.form.FormInitDto;
import com.zalmevel.common.form.dto.form.SimpleFormDto;
import com.zalmevel.common.form.dto.formmanage.FormXmlExportDto;
import com.zalmevel.common.form.dto.formmanage.FormXmlImportDto;
import com.zalmevel.common.form.formmanage.entity.FormCopyEntity;
import com.zalmevel.common.form.formmanage.entity.FormCopySourceDataEntity;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.common.form.setting.attachment.param.FormAttachmentParam;
import com.zalmevel.common.form.setting.attachment.po.FormAttachmentConfig;
import com.zalmevel.common.form.setting.folder.FormFolderRef;
import com.zalmevel.common.form.setting.folder.param.FormFolderRefParam;
import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage;
import com.zalmevel.common.form.setting.viewlinkage.param.FdViewLinkageCopyParam;
import com.zalmevel.common.form.setting.viewlinkage.param.FdViewLinkageParam;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class FormRestImpl implements FormRest {

    @Override
    public Form getById(final Long formId, final SimpleEmployee currentUser) {
        // Returns null for any formId, including null or an id that exists, so callers reading
        // fields of the form must check for null first.
        return null;
    }

    @Override
    public Map<String, FormAttachmentConfig> queryRunAttachConfig(final FormAttachmentParam param, final SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public Page<FormFolderRef> pageFormFolderRefByParam(final FormFolderRefParam formFolderRefParam,
                                                        final SimpleEmployee currentUser,
                                                        final Page<FormFolderRef> page) {
        // The page argument is neither filled nor returned, and the result is null rather than an
        // empty page, so no totals or rows can be read from it.
        return null;
    }

    @Override
    public Form copyFormByEntity(final FormCopyEntity formCopyEntity, final SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public FormCopySourceDataEntity getSourceData(final FormCopyEntity formCopyEntity, final SimpleEmployee currentUser) {
        // Like each source-data getter from getSourceData down to getOtherSourceData, this returns
        // null for any copy entity, so code that collects each part gets null for every part.
        return null;
    }

    @Override
    public FormCopySourceDataEntity getFormSourceData(final FormCopyEntity formCopyEntity, final SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public FormCopySourceDataEntity getLayoutSourceData(final FormCopyEntity formCopyEntity, final SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public FormCopySourceDataEntity getFormStyleSourceData(final FormCopyEntity formCopyEntity, final SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public FormCopySourceDataEntity getPageLayoutSourceData(final FormCopyEntity formCopyEntity, final SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public FormCopySourceDataEntity getConfigSourceData(final FormCopyEntity formCopyEntity, final SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public FormCopySourceDataEntity getViewAndSubFormConfigSourceData(final FormCopyEntity formCopyEntity,
                                                                      final SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public FormCopySourceDataEntity getFieldSourceData(final FormCopyEntity formCopyEntity, final SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public FormCopySourceDataEntity getFormTableSourceData(final FormCopyEntity formCopyEntity, final SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public FormCopySourceDataEntity getOtherSourceData(final FormCopyEntity formCopyEntity, final SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public Form createFormByInitDto(final FormInitDto formInitDto, final SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public List<FormViewLinkage> listFullViewLinkageList(final FdViewLinkageParam fdViewLinkageParam,
                                                         final SimpleEmployee currentUser) {
        return null;
    }

    /**
     * No linkage data is read or written and nothing is thrown; the method simply returns.
     */
    @Override
    public void copyViewLinkageDataList(final FdViewLinkageCopyParam fdViewLinkageCopyParam, final SimpleEmployee currentUser) {

    }

    @Override
    public FormXmlExportDto xmlExport(final FormCopyEntity formCopyEntity, final SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public FormXmlImportDto xmlImport(final FormCopyEntity formCopyEntity, final SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public boolean checkNewForm(final FormParam formParam, final SimpleEmployee currentUser) {
        // Answers false for every parameter and user, null ones included, without any lookup.
        return false;
    }

    @Override
    public List<SimpleFormDto> queryFormByIds(final List<Long> ids, final SimpleEmployee simpleEmployee) {
        // Returns null rather than an empty list, even when ids is empty, so iterating the result
        // without a null check throws NullPointerException.
        return null;
    }

    @Override
    public SimpleFormDto getSimpleFormById(final Long formId, final SimpleEmployee currentUser) {
        return null;
    }
}
