/*
 * Exports one form layout version as a JSON document uploaded to the file service. exportLayout
 * checks the ids and loads the form, the editable layout version and its multiple-layout record,
 * and rejects layouts bound to a physical table. It then adjusts the module and layout type, wraps
 * the version and the caller's custom parameter in an FlExportDto, and serializes that with
 * fastjson. uploadFileObj writes the text to a local temporary .wef file, uploads it with a
 * FileObj describing name, size, module and tenant, then deletes the temporary file. Failures
 * inside the upload step surface as a FormException with a localized message.
 */
package com.zalmevel.common.form.setting.layout.export;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.dto.layout.export.FlExportDto;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.param.export.FlExportParam;
import com.zalmevel.common.form.param.layout.version.FormLayoutQueryParam;
import com.zalmevel.common.form.util.date.DateTool;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.param.RemoteUploadParam;
import com.zalmevel.file.ud.api.FileUploadService;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.EntityType;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@AopClass
public class FlExportServiceImpl implements FlExportService {

    private static final Logger logger = LoggerFactory.getLogger(FlExportService.class);

    @Autowired
    private FormService formService;

    @Autowired
    private FormLayoutVersionService formLayoutVersionService;

    @Autowired
    private FormLayoutMultipleService formLayoutMultipleService;

    @Resource
    private FileUploadService fileUploadService;

    /**
     * Extension used for the temporary file, the uploaded name and the FileObj type, so the
     * exported file ends in .wef.
     */
    private static final String SUFFIX = ".wef";

    @Override
    @Transactional
    public FileObj exportLayout(FlExportParam param, FormUser formUser) {
        // Form id and layout version id are required; a null param or either null id fails before
        // any lookup.
        if (Objects.isNull(param) || Objects.isNull(param.getFormId()) || Objects.isNull(param.getLayoutVersionId())) {
            throw new FormException(SystemEnv.getHtmlLabelName(16090, "参数错误"));
        }
        Form form = formService.getById(param.getFormId(), formUser.toEmployee());
        FormLayoutVersion layoutVersion = formLayoutVersionService.getByLayoutIdAndTypeEdit(new FormLayoutQueryParam.Builder().formId(param.getFormId()).layoutId(param.getLayoutVersionId()).build(), formUser.toEmployee());
        // The multiple-layout id is stored as a string on the version and parsed here; a
        // non-numeric id makes parseLong throw NumberFormatException, which this method does not
        // catch. When the version is missing, 0 is passed, and the null check below rejects the
        // request whatever that lookup returns.
        FormLayoutMultiple layoutMultiple = formLayoutMultipleService.getById(Objects.nonNull(layoutVersion) ? Long.parseLong(layoutVersion.getMultipleLayoutId()): 0L, formUser.toEmployee());
        // The message appends both requested ids; for example, formId 12 and layoutVersionId 34
        // give ":{ formId:12, layoutVersionId:34}".
        if (Objects.isNull(form) || Objects.isNull(layoutVersion) || Objects.isNull(layoutMultiple)) {
            throw new FormException(SystemEnv.getHtmlLabelName(143571, "表单或表单布局不存在") + ":{ formId:" + param.getFormId() +", layoutVersionId:" + param.getLayoutVersionId() + "}");
        }

        // A non-null form table id on the multiple layout blocks export outright.
        if (layoutMultiple.getFormTableId() != null) {
            throw new FormException(SystemEnv.getHtmlLabelName(255383,"当前布局与物理表关联，不允许导出布局"));
        }

        // Form and multiple layout are attached to the version so they are serialized with it
        // inside the DTO.
        layoutVersion.setForm(form);
        layoutVersion.setFormLayoutMultiple(layoutMultiple);
        // A form whose module is biaoge is exported as formdatareport; this happens before the DTO
        // is serialized and before the module name is passed to uploadFileObj, where it becomes
        // the EntityType.
        form.setModule(ModuleSource.biaoge.equals(form.getModule()) ? ModuleSource.formdatareport : form.getModule());
        // When page layouts exist, the multiple layout takes the first page layout's type so both
        // agree in the export; the cast expects that first element to be a PageLayoutEntity.
        if (CollectionUtils.isNotEmpty(layoutVersion.getPageLayouts())) {
            if (!Objects.equals(layoutMultiple.getLayoutType(), ((PageLayoutEntity) layoutVersion.getPageLayouts().get(0)).getLayoutType())) {
                layoutMultiple.setLayoutType(((PageLayoutEntity) layoutVersion.getPageLayouts().get(0)).getLayoutType());
            }
        }
        FlExportDto exportDto = buildExportDto(layoutVersion, param);
        String plaintext = JSON.toJSONString(exportDto);
        // The prefix is the layout name followed by today's date in FORMAT_YMD inside parentheses;
        // for example, name Order gives "Order(" + date + ")", and the uploaded name is this
        // prefix plus .wef.
        String prefix = String.format("%s(%s)", layoutMultiple.getName(), DateTool.dateFormat(new Date(), DateTool.FORMAT_YMD));
        return uploadFileObj(form.getId(), prefix, plaintext, form.getModule().toString(), formUser);
    }

    /**
     * Packs only the layout version and the caller's custom parameter; the form and multiple
     * layout travel inside the version.
     */
    private FlExportDto buildExportDto(FormLayoutVersion layoutVersion, FlExportParam param) {
        FlExportDto exportDto = new FlExportDto();
        exportDto.setFormLayoutVersion(layoutVersion);
        exportDto.setCustomParam(param.getCustomParam());
        return exportDto;
    }

    /**
     *
     * @param refId 关联数据id
     * @param prefix 文件前缀
     * @param content json数据
     * @param module 模块
     */
    private FileObj uploadFileObj(Long refId, String prefix, String content, String module, FormUser formUser) {
        File file = null;
        try {
            // createTempFile inserts generated characters between prefix and suffix, so the local
            // file name differs from the name set on the FileObj below.
            file = File.createTempFile(prefix, SUFFIX);
            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file));
            bufferedWriter.write(content);
            // The writer is closed before file.length() is read, so the recorded size covers the
            // full content.
            bufferedWriter.close();
            FileObj fileObj = new FileObj();
            fileObj.setType(SUFFIX);
            fileObj.setRefId(refId);
            // EntityType.valueOf throws IllegalArgumentException when the module name matches no
            // constant; that is caught below and reported as an upload failure.
            fileObj.setModule(EntityType.valueOf(module));
            fileObj.setSize(file.length());
            fileObj.setTenantKey(formUser.getTenantKey());
            fileObj.setName(prefix + SUFFIX);


            // The remote parameter reuses the FileObj name, the temp file's last-modified time as
            // a string, and the module name.
            RemoteUploadParam remoteUploadParam = new RemoteUploadParam(fileObj.getName(), String.valueOf(file.lastModified()), fileObj.getModule().toString());
            remoteUploadParam.setCreateDoc(false);
            remoteUploadParam.setTempFileFlag(true);
            remoteUploadParam.setTempFileTime(1L);
            remoteUploadParam.setRefId(refId);
            // The file service's returned FileObj replaces the local one, so the caller receives
            // what the upload produced.
            fileObj = fileUploadService.uploadLocalFile(file, formUser.getId(), fileObj.getType(), remoteUploadParam);

            //删除临时文件
            boolean res = file.delete();
            // A failed delete is only logged at info level; the finally block tries once more.
            if (!res) {
                logger.info("export layout file delete err");
            }

            return fileObj;
        } catch (IOException e) {
            logger.error("error", e);
            throw new FormException(SystemEnv.getHtmlLabelName(143572, "创建文件及写入内容失败"));
        } catch (Exception e) {
            logger.error("error", e);
            throw new FormException(SystemEnv.getHtmlLabelName(143573, "布局模板上传文件服务失败"));
        } finally {
            // Runs on every path; after a successful delete above, exists() is false, so this
            // mainly removes the file when writing or uploading threw.
            if (file != null && file.exists() && !file.delete()) {
                logger.info("export layout file delete err");
            }
        }
    }
}
