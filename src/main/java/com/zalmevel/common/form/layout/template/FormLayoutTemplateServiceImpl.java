/*
 * Packs one or more layout templates into a ZIP archive in memory, uploads it as a temporary file
 * and returns the uploaded file's id. exportByFormStyle checks a single simple-layout template,
 * builds it and hands it to exportLayoutTemplate. For each template, exportLayoutTemplate
 * serializes it to JSON, collects the ids or static paths of the images it refers to in fileIdMap,
 * and has parseZipOutputStream write those images and the JSON into a folder named after the
 * export and the template id. fileIdMap is shared by the parsing and writing helpers, which pick
 * out images by key prefix. The finished archive is copied to a temp file, uploaded, and then the
 * temp file is deleted.
 */
package com.zalmevel.common.form.layout.template;

import cn.hutool.core.io.FileUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.constant.layout.template.LayoutTemplateModuleEnum;
import com.zalmevel.common.form.dto.layout.template.TemplateAdvancedDto;
import com.zalmevel.common.form.dto.layout.template.TemplateExpDto;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.layout.flowtemplate.FlowTemplateEntity;
import com.zalmevel.common.form.param.layout.template.TemplateEasyParam;
import com.zalmevel.common.form.param.layout.template.TemplateExportParam;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import com.zalmevel.eteams.file.client.file.FileData;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.file.download.WebClientDownload;
import com.zalmevel.eteams.file.client.param.RemoteUploadParam;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.file.ud.api.FileDownloadService;
import com.zalmevel.file.ud.api.FileUploadService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 模板导出
 */
@Service
public class FormLayoutTemplateServiceImpl implements FormLayoutTemplateService {

    /**
     * Shared by the export path and the zip-writing helper; both log and continue or rethrow as
     * described there.
     */
    protected static final Logger logger = LoggerFactory.getLogger(FormLayoutTemplateServiceImpl.class);

    /**
     * Remote file client, used here only to look up stored file metadata by numeric id before
     * downloading an image.
     */
    @RpcReference
    private FileClientService fileClientService;

    /**
     * Uploads the finished temp ZIP and returns the stored file object whose id becomes the
     * result.
     */
    @Resource
    private FileUploadService fileUploadService;

    /**
     * Fetches static images whose path contains "/visitstatic"; numeric ids go through the remote
     * client instead.
     */
    @Resource
    private FileDownloadService fileDownloadService;



    @Override
    public TemplateExpDto exportByFormStyle(TemplateEasyParam param, SimpleEmployee empl) {
        // Checks template name, system flag, client type, preview image and style JSON in that
        // order, and the first one missing throws a FormException with a localized message, so
        // nothing is built or uploaded.
        if (StringUtils.isEmpty(param.getTemplateName())) {
            throw new FormException(SystemEnv.getHtmlLabelName(289407L, "模板名称，不能为空！"));
        }
        if (param.getIsSys() == null) {
            throw new FormException(SystemEnv.getHtmlLabelName(289408L, "是否系统模板，不能为空！"));
        }
        if (param.getClientType() == null) {
            throw new FormException(SystemEnv.getHtmlLabelName(289409L, "模板类型（PC/H5），不能为空！"));
        }
        if (param.getTemplateImg() == null) {
            throw new FormException(SystemEnv.getHtmlLabelName(289587L, "模板预览图，不能为空！"));
        }
        if (StringUtils.isEmpty(param.getStyleJson())) {
            throw new FormException(SystemEnv.getHtmlLabelName(289406L, "formStyle数据为空，不能生成模板！"));
        }
        FlowTemplateEntity entity = new FlowTemplateEntity();
        entity.setBelongModule(LayoutTemplateModuleEnum.form);
        entity.setTemplateName(param.getTemplateName());
        entity.setClientType(param.getClientType());
        entity.setIsSys(param.getIsSys());
        entity.setTemplateImg(param.getTemplateImg());
        // A fresh id is generated here, and the export uses it to name the template's folder and
        // its .wef entry.
        entity.setId(IdGenerator.generate());
        entity.setDeleteType(false);
        entity.setTenantKey(empl.getTenantKey());
        entity.setImportSuffix(false);
        entity.setStyleJson(param.getStyleJson());
        TemplateExportParam queryParam = new TemplateExportParam();
        queryParam.setModule(param.getModule());
        // FLOW sends exportLayoutTemplate into the simple-template branch, which reads the flow
        // template list set next.
        queryParam.setLayoutType(LayoutType.FLOW);
        queryParam.setFlowTemplateList(Collections.singletonList(entity));
        // The template name becomes the export name, so it also names the archive comment, the
        // root folder and the uploaded .zip file.
        queryParam.setExportFileName(param.getTemplateName());
        return exportLayoutTemplate(queryParam, empl);
    }

    @Override
    public TemplateExpDto exportLayoutTemplate(TemplateExportParam queryParam, SimpleEmployee empl) {
        // The layout type picks the branch: EXCEL reads the advanced list, any other value, null
        // included, reads the flow list.
        LayoutType layoutType = queryParam.getLayoutType();
        // These ids appear only in the error message when the chosen template list is empty.
        List<Long> ids = queryParam.getTemplateIdList();
        ByteArrayOutputStream outputStream = null;
        ZipOutputStream zipOutputStream = null;
        TemplateExpDto templateExpDto = new TemplateExpDto();
        // Maps an image-group key such as "templateImg_" or "gradientImg_" to the file ids or
        // static paths to put into the archive for the current template.
        Map<String, List<String>> fileIdMap = new HashMap<>();
        File file = null;
        try {
            outputStream = new ByteArrayOutputStream();
            // The archive is built entirely in memory, and GBK is the charset used for entry names
            // and the archive comment, so localized folder names are stored in that encoding.
            zipOutputStream = new ZipOutputStream(outputStream, Charset.forName("GBK"));
            zipOutputStream.setMethod(ZipOutputStream.DEFLATED);
            zipOutputStream.setLevel(6);
            Gson gson = new Gson();
            String layoutJson;
            ByteArrayInputStream byteArrayInputStream;
            if (LayoutType.EXCEL.equals(layoutType)) {
                // Falls back to a localized default name when the caller gives none; the same name
                // becomes the archive comment and the root folder.
                String exportName = StringUtils.isNotEmpty(queryParam.getExportFileName()) ? queryParam.getExportFileName() : SystemEnv.getHtmlLabelName(122153L, "高级样式模板");
                zipOutputStream.setComment(exportName);
                List<TemplateAdvancedDto> entities = queryParam.getExcelTemplateAdvancedList();
                if (CollectionUtils.isEmpty(entities)) {
                    throw new FormException("【" + ids + "】" + SystemEnv.getHtmlLabelName(289597L, "无效模板！"));
                }
                for (TemplateAdvancedDto dto : entities) {
                    // Each template gets its own folder, for example exportName "Demo" and id 42
                    // give "Demo/42/" where the separator is "/".
                    String prefix = exportName + File.separator + dto.getId() + File.separator;
                    // Timestamps are cleared so Gson, which leaves out null fields by default,
                    // writes them neither into the template JSON nor into the exported file.
                    dto.setCreateTime(null);
                    dto.setUpdateTime(null);
                    layoutJson = gson.toJson(dto);
                    // The JSON content is encoded as UTF-8, separately from the GBK used for entry
                    // names.
                    byteArrayInputStream = new ByteArrayInputStream(layoutJson.getBytes("UTF-8"));
                    zipOutputStream = parseZipOutputStream(zipOutputStream, byteArrayInputStream, dto.getId(),
                            prefix, dto.getTemplateImg(), dto.getTemplateImgDef(), fileIdMap);
                }
            } else {
                // Same default-name rule as the EXCEL branch, with a different localized default.
                String exportName = StringUtils.isNotEmpty(queryParam.getExportFileName()) ? queryParam.getExportFileName() : SystemEnv.getHtmlLabelName(255359L, "简易版样式模板");
                zipOutputStream.setComment(exportName);
                List<FlowTemplateEntity> entities = queryParam.getFlowTemplateList();
                if (CollectionUtils.isEmpty(entities)) {
                    throw new FormException("【" + ids + "】" + SystemEnv.getHtmlLabelName(289597L, "无效模板！"));
                }
                for (FlowTemplateEntity dto : entities) {
                    // Per-template folder, built the same way as in the EXCEL branch.
                    String prefix = exportName + File.separator + dto.getId() + File.separator;
                    dto.setCreateTime(null);
                    dto.setUpdateTime(null);
                    layoutJson = gson.toJson(dto);
                    byteArrayInputStream = new ByteArrayInputStream(layoutJson.getBytes("UTF-8"));
                    //收集样式中引用的图片
                    fileIdMap.clear();
                    // Fills fileIdMap with the group icon and background images referenced in this
                    // template's style JSON; the clear just before keeps one template's images out
                    // of the next template's folder.
                    parseFlowFiles(dto, fileIdMap);
                    zipOutputStream = parseZipOutputStream(zipOutputStream, byteArrayInputStream, dto.getId(),
                            prefix, dto.getTemplateImg(), dto.getTemplateImgDef(), fileIdMap);
                }
            }
            // finish writes the ZIP central directory; without it the bytes copied to the temp
            // file would not form a readable archive.
            zipOutputStream.finish();
            zipOutputStream.flush();
            zipOutputStream.close();
            // Closing a ByteArrayOutputStream has no effect, so its bytes can still be written to
            // the file below.
            outputStream.flush();
            outputStream.close();
            // Recomputes the same name as exportName above, used for the uploaded file's display
            // name.
            String fileName = "";
            if (StringUtils.isNotEmpty(queryParam.getExportFileName())) {
                fileName = queryParam.getExportFileName();
            } else {
                if (LayoutType.EXCEL.equals(layoutType)) {
                    fileName = SystemEnv.getHtmlLabelName(122153L, "高级样式模板");
                } else {
                    fileName = SystemEnv.getHtmlLabelName(255359L, "简易版样式模板");
                }
            }
            // createTempFile needs a prefix of at least three characters, hence the first three
            // characters of a random UUID, for example "3f9" giving something like
            // "3f9123456.zip".
            file = File.createTempFile(UUID.randomUUID().toString().substring(0, 3), ".zip");
            FileOutputStream fos = new FileOutputStream(file);
            outputStream.writeTo(fos);
            fos.close();

            FileObj fileObj = new FileObj();
            fileObj.setName(fileName + ".zip");
            // Marks the upload as belonging to the form module; uploadFile also passes this module
            // on to the upload parameters.
            fileObj.setModule(EntityType.valueOf("form"));
            fileObj.setType(".zip");

            // The uploaded object's numeric id is converted to a string and returned as the file
            // id.
            FileObj outObj = uploadFile(file, fileObj, empl);
            Long fieldId = outObj.getId();
            templateExpDto.setFileId(String.valueOf(fieldId));
            return templateExpDto;
        } catch (FormException e) {
            throw e;
        } catch (Exception e) {
            logger.error("exportLayoutTemplate error", e);
            throw new FormException(SystemEnv.getHtmlLabelName(289598L, "文件服务异常，导出模板失败！"));
        } finally {
            // Closes the streams again in case an exception came before the normal close above; a
            // second close of these streams does nothing further.
            try {
                if (zipOutputStream != null) {
                    zipOutputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (file != null) {
                    // The temp file is deleted on every path, whether the upload succeeded or not.
                    FileUtil.del(file);
                }
            } catch (IOException e) {
                logger.error("exportLayoutTemplate error", e);
            }
        }
    }

    /**
     * Description: 收集样式中需要导出的图片文件
     *
     * @param dto
     * @param fileIdMap
     * @return void
     */
    private void parseFlowFiles(FlowTemplateEntity dto, Map<String, List<String>> fileIdMap) {

        // Walks styleConfig.layout.collapse for the group icon, background and title images, then
        // styleConfig.formLayout.background; each level is parsed from its string form and skipped
        // when empty.
        String styleJson = dto.getStyleJson();
        JSONObject jsonObject = JSONObject.parseObject(styleJson);
        if (FreeFormUtil.checkValueIsNotEmpty(jsonObject, "styleConfig")) {
            JSONObject styleConfig = JSONObject.parseObject(jsonObject.getString("styleConfig"));
            //样式设置
            if (FreeFormUtil.checkValueIsNotEmpty(styleConfig, "layout")) {
                JSONObject layout = JSONObject.parseObject(styleConfig.getString("layout"));
                if (FreeFormUtil.checkValueIsNotEmpty(layout, "collapse")) {
                    JSONObject collapse = JSONObject.parseObject(layout.getString("collapse"));
                    //分组图标
                    if (FreeFormUtil.checkValueIsNotEmpty(collapse, "groupIconSetting")) {
                        JSONObject groupIconSetting = JSONObject.parseObject(collapse.getString("groupIconSetting"));
                        if (FreeFormUtil.checkValueIsNotEmpty(groupIconSetting, "groupIcon")) {
                            JSONObject groupIcon = JSONObject.parseObject(groupIconSetting.getString("groupIcon"));
                            // A path qualifies only if it parses as a long (a stored file id) or
                            // contains "/visitstatic" (a static image); anything else, such as an
                            // external link, is not exported.
                            if (FreeFormUtil.checkValueIsNotEmpty(groupIcon, "path")
                                    && (Validator.isLong(String.valueOf(groupIcon.get("path")), Long.MIN_VALUE, Long.MAX_VALUE)
                                    || String.valueOf(groupIcon.get("path")).contains("/visitstatic"))) {
                                String path = groupIcon.getString("path");
                                // Only one group icon exists, so it is stored as a one-element
                                // list and replaces any earlier value.
                                fileIdMap.put("groupImg_", Collections.singletonList(path));
                            }
                        }
                    }

                    if (FreeFormUtil.checkValueIsNotEmpty(collapse, "background")) {
                        JSONObject background = JSONObject.parseObject(collapse.getString("background"));
                        //背景图片
                        processImage(background, fileIdMap);
                    }
                    //分组标题样式
                    if (FreeFormUtil.checkValueIsNotEmpty(collapse, "title")) {
                        JSONObject title = JSONObject.parseObject(collapse.getString("title"));
                        processImage(title, fileIdMap);
                    }

                }
            }
            //表单元素背景图片
            if (FreeFormUtil.checkValueIsNotEmpty(styleConfig, "formLayout")) {
                JSONObject formLayout = JSONObject.parseObject(styleConfig.getString("formLayout"));
                if (FreeFormUtil.checkValueIsNotEmpty(formLayout, "background")) {
                    JSONObject background = JSONObject.parseObject(formLayout.getString("background"));
                    processImage(background, fileIdMap);
                }
            }
        }
    }

    /**
     * Adds every qualifying imageAndGradient image path to the shared "gradientImg_" list, so
     * images from the collapse background, the collapse title and the form background accumulate
     * in one list.
     */
    private void processImage(JSONObject jsonObject, Map<String, List<String>> fileIdMap) {
        if (FreeFormUtil.checkValueIsNotEmpty(jsonObject, "imageAndGradient")) {
            JSONArray imageAndGradient = JSONObject.parseArray(jsonObject.getString("imageAndGradient"));
            if (imageAndGradient != null && !imageAndGradient.isEmpty()) {
                for (int i = 0; i < imageAndGradient.size(); i++) {
                    // Each array element is cast straight to JSONObject, so the array is expected
                    // to hold objects.
                    JSONObject imageAndGradientDetail = (JSONObject) imageAndGradient.get(i);
                    if (FreeFormUtil.checkValueIsNotEmpty(imageAndGradientDetail, "imageAndGradientImage")) {
                        JSONObject imageAndGradientImage = JSONObject.parseObject(imageAndGradientDetail.getString("imageAndGradientImage"));
                        if (FreeFormUtil.checkValueIsNotEmpty(imageAndGradientImage, "imgInfo")) {
                            JSONObject imgInfo = JSONObject.parseObject(imageAndGradientImage.getString("imgInfo"));
                            if (FreeFormUtil.checkValueIsNotEmpty(imgInfo, "path")
                                    && (Validator.isLong(String.valueOf(imgInfo.get("path")), Long.MIN_VALUE, Long.MAX_VALUE)
                                    || String.valueOf(imgInfo.get("path")).contains("/visitstatic"))) {
                                // getOrDefault followed by put keeps adding to the list from
                                // earlier calls instead of replacing it.
                                List<String> fileIds = fileIdMap.getOrDefault("gradientImg_",new ArrayList<>());
                                fileIds.add(String.valueOf(imgInfo.get("path")));
                                fileIdMap.put("gradientImg_", fileIds);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 按文件id或静态文件路径获取图片并放入压缩包中
     *
     * @param fileIdMap       文件信息map key 模板图片字段名jsonKey（获取不同文件夹）
     *                        map  value  文件名/id
     * @param imagePrefix     前缀
     * @param templatePrefix  模板文件夹
     * @param templateId      模板id
     * @param zipOutputStream 压缩包
     * @return java.util.zip.ZipOutputStream 包含文件的压缩包
     */
    private ZipOutputStream getZipOutputStreamById(Map<String, List<String>> fileIdMap, String imagePrefix, String templatePrefix, Long templateId, ZipOutputStream zipOutputStream) {
        // Does nothing unless the map has an entry for this image prefix, so prefixes with no
        // collected images are skipped.
        if (MapUtils.isNotEmpty(fileIdMap) && fileIdMap.containsKey(imagePrefix)) {
            List<String> fieldPaths = fileIdMap.get(imagePrefix);
            for (String fieldPath : fieldPaths) {
                // Numeric entries are stored file ids: the metadata is fetched for the file name,
                // then the content is downloaded for the current tenant under the "form" module.
                if (Validator.isLong(String.valueOf(fieldPath), Long.MIN_VALUE, Long.MAX_VALUE)) {
                    FileObj fileObj = fileClientService.getById(Long.parseLong(fieldPath));
                    if (null != fileObj) {
                        WebClientDownload webClientDownload = new WebClientDownload(fileObj.getId());
                        webClientDownload.init(TenantRpcContext.getEteamsId(), "form");
                        InputStream download = webClientDownload.init(TenantRpcContext.getEteamsId(), "form").blockDownload();
                        // The template id is added to the name, and the file id only when the list
                        // holds more than one path; for example templateId 42 and "a.png" give
                        // "templateImg_42.png", while gradient ids 7 and 9 give
                        // "gradientImg_42_7.png" and "gradientImg_42_9.png".
                        String imgName = imagePrefix + templateId + (fieldPaths.size() > 1 ? "_" + fieldPath : "") + this.getFileExtension(fileObj.getName());
                        ZipEntry zipEntry = new ZipEntry(templatePrefix + imgName);
                        zipOutputStream = writeToZipOutputStream(download, zipEntry, zipOutputStream);
                    }
                }

                // Static paths keep their last path segment as the file name, for example
                // "/x/visitstatic/bg.png" becomes entry "gradientImg_bg.png" inside the template
                // folder, and are read from "/static/img" under "ebuilder".
                if (fieldPath.contains("/visitstatic")) {
                    String fileName = fieldPath.substring(fieldPath.lastIndexOf("/") + 1);
                    FileData fileData = fileDownloadService.downloadStatic("/static/img", fileName, "ebuilder");
                    InputStream staticDownload = fileData.getInputStream();
                    String imgName = imagePrefix + fileName;
                    ZipEntry zipEntry = new ZipEntry(templatePrefix + imgName);
                    zipOutputStream = writeToZipOutputStream(staticDownload, zipEntry, zipOutputStream);
                }
            }
        }
        // The returned stream is the one from the last write; callers store it in place of the one
        // they passed in.
        return zipOutputStream;
    }

    /**
     * 表格样式文件解析
     *
     * @param zipOutputStream 包含文件的压缩包
     * @param byteStream      源模板格式文件
     * @param templateId      模板id
     * @param templatePrefix  模板文件夹
     * @param templateImg     模板预览图
     * @param templateImgDef  默认模板预览图
     * @return java.util.zip.ZipOutputStream 包含文件的压缩包
     */
    private ZipOutputStream parseZipOutputStream(ZipOutputStream zipOutputStream, ByteArrayInputStream byteStream, Long templateId, String templatePrefix, Long templateImg, String templateImgDef, Map<String, List<String>> fileIdMap) {
        //模板预览图
        if (null != templateImg && templateImg > 0) {
            // A positive preview image id is written as a one-element "templateImg_" list and
            // exported right away.
            fileIdMap.put("templateImg_", Collections.singletonList(String.valueOf(templateImg)));
            zipOutputStream = getZipOutputStreamById(fileIdMap, "templateImg_", templatePrefix, templateId, zipOutputStream);
        }
        // The default preview image is a string, and getLongValue turns anything non-numeric into
        // -1, so only a positive numeric id is exported.
        if (null != templateImgDef && getLongValue(templateImgDef) > 0) {
            fileIdMap.put("templateImgDef_", Collections.singletonList(String.valueOf(templateImgDef)));
            zipOutputStream = getZipOutputStreamById(fileIdMap, "templateImgDef_", templatePrefix, templateId, zipOutputStream);
        }
        //分组图标和标题图片与背景图 （简易版）
        zipOutputStream = getZipOutputStreamById(fileIdMap, "groupImg_", templatePrefix, templateId, zipOutputStream);
        zipOutputStream = getZipOutputStreamById(fileIdMap, "gradientImg_", templatePrefix, templateId, zipOutputStream);
        // The template JSON is written last as "<id>.wef" in the same folder, for example
        // "Demo/42/42.wef".
        ZipEntry zipEntry = new ZipEntry(templatePrefix + templateId + ".wef");
        zipOutputStream = writeToZipOutputStream(byteStream, zipEntry, zipOutputStream);
        return zipOutputStream;
    }


    /**
     * 写入文件到压缩包
     *
     * @param inputStream     输入流
     * @param zipEntry        压缩包内文件名与路径
     * @param zipOutputStream 压缩包
     * @return java.util.zip.ZipOutputStream 包含文件的压缩包
     */
    private ZipOutputStream writeToZipOutputStream(InputStream inputStream, ZipEntry zipEntry, ZipOutputStream zipOutputStream) {
        // A missing stream or input makes this return null, and callers store that null as their
        // stream.
        if (zipOutputStream == null || inputStream == null) {
            return null;
        }
        try {
            int len = -1;
            // Copies in 1 KB chunks until read returns -1; the entry is opened before and closed
            // after so each file is a complete ZIP entry.
            byte[] buff = new byte[1024];
            // 添加新文件
            zipOutputStream.putNextEntry(zipEntry);
            while ((len = inputStream.read(buff)) > -1) {
                zipOutputStream.write(buff, 0, len);
            }
            zipOutputStream.closeEntry();
            // 读写完成,关闭输入流
            inputStream.close();
        } catch (Exception e) {
            // A failed copy is logged and not rethrown, so the export goes on with the remaining
            // entries.
            logger.error("error", e);
        } finally {
            try {
                if (inputStream != null) {
                    // Closing again in finally makes sure the input is released when the copy
                    // failed before the close above.
                    inputStream.close();
                }
            } catch (IOException e) {
                logger.error("error", e);
            }
        }
        return zipOutputStream;
    }

    /**
     * 获取文件后缀
     *
     * @param filename 文件名
     * @return java.lang.String 文件后缀
     */
    private String getFileExtension(String filename) {
        // Keeps the dot and everything after the last dot: "logo.png" gives ".png", "a.tar.gz"
        // gives ".gz", and a null or dotless name gives an empty string.
        if (null != filename && filename.lastIndexOf(".") > -1) {
            return filename.substring(filename.lastIndexOf("."));
        }
        return "";
    }

    /**
     * Returns -1 instead of throwing for null or non-numeric input, for example "123" gives 123
     * and "abc" gives -1; callers only act on values above zero.
     */
    private static long getLongValue(Object v) {
        String data = v == null ? "" : v.toString();
        try {
            return Long.parseLong(data);
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Description: 文件上传
     *
     * @param file
     * @param fileObj
     * @param empl
     * @return com.zalmevel.eteams.file.client.file.FileObj
     */
    private FileObj uploadFile(File file, FileObj fileObj, SimpleEmployee empl)  {

        // The name, the file's last-modified time as a string and the module name are passed on to
        // the file service as upload parameters.
        RemoteUploadParam remoteUploadParam = new RemoteUploadParam(fileObj.getName(), String.valueOf(file.lastModified()), fileObj.getModule().toString());
        remoteUploadParam.setCreateDoc(false);
        // The upload is flagged as a temporary file with a temp time of 1 and with no document
        // created.
        remoteUploadParam.setTempFileFlag(true);
        remoteUploadParam.setTempFileTime(1L);
        remoteUploadParam.setRefId(fileObj.getRefId());
        // The returned object replaces the one passed in; the caller reads the stored file's id
        // from it.
        fileObj = fileUploadService.uploadLocalFile(file, empl.getEmployeeId(), fileObj.getType(), remoteUploadParam);
        return fileObj;
    }
}
