/*
 * Packs advanced style templates into a zip archive and imports such an archive back as new
 * templates. Export loads each requested template for the employee's tenant and the given module.
 * For each one it writes an optional preview image, downloaded from the file service, and a JSON
 * ".wef" entry under a folder named after the template id, then returns the finished archive bytes
 * as a stream. Import downloads an uploaded zip and reads every entry into memory. It rebuilds
 * DTOs from the ".wef" entries, re-uploads preview images keyed by the old template id, and saves
 * each DTO as a new template. Both directions share one Gson instance and GBK entry-name encoding.
 */
package com.zalmevel.common.form.layout.template.service.impl;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalmevel.common.form.constant.layout.template.LayoutTemplateModuleEnum;
import com.zalmevel.common.form.dto.layout.template.TemplateAdvancedDto;
import com.zalmevel.common.form.dto.layout.template.TemplateExpDto;
import com.zalmevel.common.form.layout.template.TemplateAdvancedEntity;
import com.zalmevel.common.form.layout.template.dao.TemplateAdvancedDao;
import com.zalmevel.common.form.layout.template.exception.LayoutTemplateException;
import com.zalmevel.common.form.layout.template.service.LayoutTemplateAdvancedService;
import com.zalmevel.common.form.layout.template.service.LayoutTemplateImportExpService;
import com.zalmevel.common.form.layout.template.util.DateTimeUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.file.ResultDto;
import com.zalmevel.eteams.file.client.file.UploadModuleDto;
import com.zalmevel.eteams.file.client.file.download.WebClientDownload;
import com.zalmevel.eteams.file.client.file.upload.WebClientUpload;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @Description 模板导入导出实现类
 */
@Service
@AopClass
public class LayoutTemplateImportExpServiceImpl implements LayoutTemplateImportExpService {

    /**
     * 日志
     */
    protected static final Logger logger = LoggerFactory.getLogger(LayoutTemplateImportExpService.class);

    /**
     * 高级样式模板Dao
     */
    /**
     * The template file holds no times (they are cleared before export and not read on import);
     * Java 17 does not let Gson reflect into LocalDateTime, so its fields are left out.
     */
    private static final Gson TEMPLATE_GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // The declared type is compared exactly, so a field typed as a collection or a
            // supertype that holds LocalDateTime values is not skipped.
            return f.getDeclaredClass() == LocalDateTime.class;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            // No whole class is excluded; filtering happens per field only.
            return false;
        }
    }).create();

    /**
     * Looks up templates by tenant key, id and module during export.
     */
    @Autowired
    private TemplateAdvancedDao templateAdvancedDao;

    /**
     * Remote file client used for file metadata on export (preview images) and on import (the
     * uploaded zip).
     */
    @RpcReference
    FileClientService fileClientService;

    /**
     * 高级样式Service
     */
    @Autowired
    private LayoutTemplateAdvancedService layoutTemplateAdvancedService;

    /**
     * Builds the archive in memory and returns it with a ".zip" suffix; the employee must be
     * non-null because its tenant key scopes every lookup.
     */
    @Override
    public TemplateExpDto exportLayoutTemplate(List<Long> ids, LayoutTemplateModuleEnum moduleEnum,
        SimpleEmployee employee) {

        // A null or empty id list is rejected before any lookup is done.
        if (null == ids || ids.size() == 0) {
            throw new LayoutTemplateException("参数错误！");
        }

        if (null == moduleEnum) {
            throw new LayoutTemplateException("无效module！");
        }

        List<TemplateAdvancedEntity> entities = new ArrayList<>();
        // Ids that match no template for this tenant and module are dropped silently; with ids [1,
        // 2] where only 1 exists, the archive holds only template 1.
        for (Long id : ids) {
            TemplateAdvancedEntity entity = templateAdvancedDao.getById(employee.getTenantKey(), id, moduleEnum);
            if (null != entity) {
                entities.add(entity);
            }
        }
        if (entities.size() == 0) {
            // The message shows the whole requested id list, not only the ids that were missing.
            throw new LayoutTemplateException("【" + ids + "】" + "无效模板ID！");
        }

        InputStream input = null;
        ByteArrayOutputStream outputStream = null;
        ZipOutputStream zipOutputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            // Entry names and the archive comment contain the localized folder label, so GBK is
            // used here and must match the charset the import side reads with.
            zipOutputStream = new ZipOutputStream(outputStream, Charset.forName("GBK"));
            // 压缩算法设置为deflated
            zipOutputStream.setMethod(ZipEntry.DEFLATED);
            zipOutputStream.setComment(SystemEnv.getHtmlLabelName(122153L, "高级样式模板"));
            zipOutputStream.setLevel(6);

            ZipEntry zipEntry = null;
            for (TemplateAdvancedEntity entity : entities) {

                // 文件路径：高级样式模板/模板ID/
                String prefix = SystemEnv.getHtmlLabelName(122153L, "高级样式模板") + File.separator + entity.getId() + File.separator;

                FileObj fileObj = null;
                // A preview image is written only when the template has an image id and the file
                // service returns metadata for it; otherwise the folder holds only the ".wef"
                // entry.
                if (null != entity.getTemplateImg()) {
                    fileObj = fileClientService.getById(entity.getTemplateImg());
                }

                if (null != fileObj) {
                    WebClientDownload webClientDownload = new WebClientDownload(fileObj.getId());
                    webClientDownload.init(TenantRpcContext.getEteamsId(), "doc");
                    // The downloaded stream is passed to writeToZipOutputStream, which closes it
                    // after copying.
                    InputStream downloadStream =
                        webClientDownload.init(TenantRpcContext.getEteamsId(), "doc").blockDownload();
                    // For template id 15 and stored name "a.png" this gives "templateImg_15.png";
                    // import strips the prefix and extension to get "15" back as the key that
                    // links the image to its template.
                    String imgName = "templateImg_" + entity.getId() + getFileExtension(fileObj.getName());
                    zipEntry = new ZipEntry(prefix + imgName);
                    zipOutputStream = writeToZipOutputStream(downloadStream, zipEntry, zipOutputStream);
                }
                // 模板数据
                zipEntry = new ZipEntry(prefix + entity.getId() + ".wef");
                // Only the in-memory entity is changed; it is not saved back anywhere in this
                // method.
                entity.setCreateTime(null);
                entity.setUpdateTime(null);
                // The JSON keeps the template id, which import needs to pair each template with
                // its preview image.
                String layoutJson = TEMPLATE_GSON.toJson(entity);
                ByteArrayInputStream byteArrayInputStream =
                    new ByteArrayInputStream(layoutJson.getBytes("UTF-8"));
                zipOutputStream = writeToZipOutputStream(byteArrayInputStream, zipEntry, zipOutputStream);
            }

            // finish writes the zip central directory, so the bytes read below form a complete
            // archive.
            zipOutputStream.finish();
            zipOutputStream.flush();
            zipOutputStream.close();
            outputStream.flush();
            outputStream.close();
            // input is set only on success; every failure path throws, so the returned DTO always
            // carries a stream.
            input = new ByteArrayInputStream(outputStream.toByteArray());
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            // Any failure, including a LayoutTemplateException from writeToZipOutputStream,
            // surfaces as this one generic export error.
            throw new LayoutTemplateException("导出失败！");
        } finally {
            // These streams were already closed on success; closing them again here has no effect.
            try {
                if (zipOutputStream != null) {
                    zipOutputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                logger.error("error", e);
            }
        }
        TemplateExpDto templateExpDto = new TemplateExpDto();
        templateExpDto.setFileSuffix(".zip");
        templateExpDto.setFileName(SystemEnv.getHtmlLabelName(122153L, "高级样式模板"));
        templateExpDto.setInputStream(input);
        return templateExpDto;
    }

    /**
     * Returns false when no usable template entry is found or an unexpected exception is caught;
     * LayoutTemplateException is rethrown instead of being turned into false.
     */
    @Transactional
    @Override
    public Boolean importLayoutTemplate(Long fileId, LayoutTemplateModuleEnum moduleEnum, SimpleEmployee employee) {

        Boolean result = true;

        if (null == fileId || fileId <= 0) {
            throw new LayoutTemplateException("参数错误！");
        }

        if (null == moduleEnum) {
            throw new LayoutTemplateException("无效module！");
        }

        FileObj fileObj = fileClientService.getById(fileId);
        if (null == fileObj) {
            throw new LayoutTemplateException("文件异常！");
        }

        // The check is a substring test on the upload name, so any name containing ".zip" anywhere
        // passes.
        String fileName = fileObj.getUploadName();
        if (fileName.indexOf(".zip") < 0) {
            throw new LayoutTemplateException("文件类型不匹配！");
        }

        WebClientDownload webClientDownload = new WebClientDownload(fileId);
        webClientDownload.init(TenantRpcContext.getEteamsId(), "doc");
        // This stream is wrapped by zipInputStream and is closed when that is closed.
        InputStream downloadStream = webClientDownload.init(TenantRpcContext.getEteamsId(), "doc").blockDownload();

        ZipInputStream zipInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            // Maps an old template id, as text, to the file id of its re-uploaded preview image.
            Map<String, Long> fileMap = new HashMap<>();
            List<TemplateAdvancedDto> dtos = new ArrayList<>();

            zipInputStream = new ZipInputStream(downloadStream, Charset.forName("GBK"));
            ZipEntry zipEntry = null;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String zipEntryPath = zipEntry.getName();
                // Every entry is fully buffered, whatever its type; the buffer of the last entry
                // is closed after the loop.
                byteArrayOutputStream = new ByteArrayOutputStream();
                int len = -1;
                byte[] buff = new byte[1024];
                // read returns -1 at the end of the current entry, not at the end of the whole
                // archive.
                while ((len = zipInputStream.read(buff)) > -1) {
                    byteArrayOutputStream.write(buff, 0, len);
                }
                String layoutJson = "";
                // 数据模板
                if (zipEntryPath.contains(".wef")) {
                    layoutJson = new String(byteArrayOutputStream.toByteArray(), "UTF-8");
                    TemplateAdvancedDto dto = new TemplateAdvancedDto();
                    String templateName = "";
                    // Empty content leaves the DTO without a name, so the filter below drops it.
                    if (!"".equals(layoutJson)) {
                        TemplateAdvancedEntity entity = TEMPLATE_GSON.fromJson(layoutJson, TemplateAdvancedEntity.class);
                        if (null != entity) {
                            templateName = entity.getTemplateName();
                            dto.setId(entity.getId());
                            dto.setLayoutJson(entity.getLayoutJson());
                            dto.setLayoutCode(entity.getLayoutCode());
                            dto.setTemplateImgDef(entity.getTemplateImgDef());
                            dto.setClientType(entity.getClientType());
                            // The module comes from the caller, not from the file, so templates
                            // land in whichever module the import targets.
                            dto.setBelongModule(moduleEnum);
                            // A null stored name is concatenated as the text "null" before the
                            // suffix, so a parsed entity always yields a non-null name.
                            templateName = templateName + "(" + DateTimeUtil.format(LocalDateTime.now()) + "导入)";
                            dto.setTemplateName(templateName);
                        }
                    }
                    dto.setSrc("import");
                    // 此处先不保存到高级模板表中
                    dtos.add(dto);
                } else {
                    // 例如： \高级样式模板\模板ID\templateImg_1.png
                    // 预览图片
                    if (zipEntryPath.indexOf("templateImg_") > -1) {
                        // The uploaded file gets a fresh name based on the current milliseconds;
                        // the link to its template comes only from fileMap.
                        String imgName = "templateImg_" + System.currentTimeMillis() + getFileExtension(zipEntryPath);
                        Long templateImg = null;
                        byte[] fileByteArray = byteArrayOutputStream.toByteArray();
                        WebClientUpload webClientUpload = new WebClientUpload(fileByteArray);
                        ResultDto upload = webClientUpload.init(TenantRpcContext.getEteamsId(), imgName, "document",
                            fileByteArray.length, employee.getUserId() + "", DateTimeUtil.format(LocalDateTime.now()))
                            .blockUpload();
                        // Only a response with code 200 yields a file id; otherwise the image is
                        // not linked to any template.
                        if (null != upload && upload.getCode() == 200) {
                            UploadModuleDto uploadModuleDto = (UploadModuleDto)upload.getData();
                            templateImg = uploadModuleDto.getFileid();
                        }

                        // For "高级样式模板/15/templateImg_15.png" the text after the last
                        // "templateImg_" is "15.png", and cutting at its last dot gives the key
                        // "15".
                        String imgNameTemp =
                            zipEntryPath.substring(zipEntryPath.lastIndexOf("templateImg_") + "templateImg_".length());
                        if (zipEntryPath.lastIndexOf(".") > 0) {
                            imgNameTemp = imgNameTemp.substring(0, imgNameTemp.lastIndexOf("."));
                        }
                        if (null != templateImg) {
                            fileMap.put(imgNameTemp, templateImg);
                        }
                        logger.info("导入前预览图片:{} 导入后预览图片：{}", imgName, templateImg);
                    }
                }
            }
            // If the archive had no entries, this buffer is still null, so this call throws and
            // the catch below returns false.
            byteArrayOutputStream.close();
            zipInputStream.close();
            // 过滤无效dto
            dtos = dtos.stream().filter(obj -> null != obj.getTemplateName()).collect(Collectors.toList());
            for (TemplateAdvancedDto dto : dtos) {
                // The old id as text, such as "15", matches the key built from the image entry
                // name.
                String key = dto.getId() + "";
                if (fileMap.containsKey(key)) {
                    dto.setTemplateImg(fileMap.get(key));
                }
                // id设为null做新增操作
                dto.setId(null);
                logger.info("导入前数据ID:{} 导入后新生产预览图片ID:{} 默认图片名：{}", key, dto.getTemplateImg(), dto.getTemplateImgDef());
                // 创建模板
                layoutTemplateAdvancedService.saveTemplateAdvanced(dto, employee);
            }
            // Success still needs at least one template entry; an archive holding only images
            // gives false.
            if (dtos.size() == 0) {
                result = false;
            }

        } catch (LayoutTemplateException e) {
            // Rethrowing keeps the validation message that the caller sees.
            throw e;
        } catch (Exception e) {
            result = false;
            logger.error(e.getMessage(), e);
        } finally {
            try {
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
                if (zipInputStream != null) {
                    zipInputStream.close();
                }
            } catch (IOException e) {
                logger.error("error", e);
            }
        }
        return result;
    }

    /**
     * 写入到zip流中
     *
     * @param inputStream 输入流
     * @param zipEntry 压缩条目
     * @param zipOutputStream 压缩流
     * @return 压缩流
     */
    private ZipOutputStream
        writeToZipOutputStream(InputStream inputStream, ZipEntry zipEntry, ZipOutputStream zipOutputStream) {
        // Returns null without writing anything when either stream is missing.
        if (zipOutputStream == null || inputStream == null) {
            return null;
        }
        try {
            int len = -1;
            byte[] buff = new byte[1024];
            // Opening the entry before copying and closing it afterwards is what lets the next
            // putNextEntry start a new entry.
            zipOutputStream.putNextEntry(zipEntry);
            while ((len = inputStream.read(buff)) > -1) {
                zipOutputStream.write(buff, 0, len);
            }
            zipOutputStream.closeEntry();
            inputStream.close();
        } catch (Exception e) {
            logger.error("error", e);
            // Copy errors are wrapped as LayoutTemplateException for the caller.
            throw new LayoutTemplateException("压缩失败！");
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                logger.error("error", e);
            }
        }
        return zipOutputStream;
    }

    /**
     * 获取文件扩展名
     *
     * @param filename 文件全名
     * @return 文件扩展名
     */
    private String getFileExtension(String filename) {
        // The result keeps the dot and uses the last one: "a.png" gives ".png", "b.tar.gz" gives
        // ".gz", and "README" or null gives "".
        if (null != filename && filename.lastIndexOf(".") > -1) {
            return filename.substring(filename.lastIndexOf("."));
        } else {
            return "";
        }
    }

}
