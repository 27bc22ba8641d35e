/*
 * Packs stored files into zip archives and uploads extracted files again. The export paths
 * download each file id through the download service into a temporary tree under /tmp/doc and sort
 * the files into subfolders. They can also fetch static resources and write a JSON index of them,
 * then zip the tree and upload the archive. The import paths upload each extracted file and map
 * its old id to the new one. exportBatchHandler and importBatchHandler run the per-file work in
 * parallel on one shared pool and collect results in concurrent maps, while the other handlers
 * loop in order. Each handler returns a DocFileMessage with the archive id and name and a map from
 * file id to the name written.
 */
package com.zalmevel.common.batch.service.impl;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.ZipUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.batch.consts.FileType;
import com.zalmevel.common.batch.consts.FolderType;
import com.zalmevel.common.batch.entity.DocFileMessage;
import com.zalmevel.common.batch.entity.DocPackDownloadMessage;
import com.zalmevel.common.batch.executor.BatchExportExecutor;
import com.zalmevel.common.batch.handler.MethodHandler;
import com.zalmevel.common.batch.service.BatchDocHandlerService;
import com.zalmevel.common.batch.service.BatchFileUploadService;
import com.zalmevel.common.batch.utils.FileUtils;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.RunModeConstant;
import com.zalmevel.eteams.file.client.file.FileData;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.file.ud.api.FileDownloadService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.utils.WeaverDubboSentinelUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.dubbo.rpc.RpcException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 具体处理逻辑
 *
 */
@Service
public class BatchDocHandlerServiceImpl implements BatchDocHandlerService {

    private final static Logger LOGGER = LoggerFactory.getLogger(BatchDocHandlerServiceImpl.class);

    /**
     * The pool sizes come from the processor count: with 8 processors CPU_SIZE is 8 and
     * MAX_THREAD_SIZE is 8 << 1 = 16.
     */
    private final int CPU_SIZE = Runtime.getRuntime().availableProcessors();
    private final int MAX_THREAD_SIZE = CPU_SIZE << 1;

    /**
     * One pool per service instance, shared by every parallel task in exportBatchHandler and
     * importBatchHandler. With CallerRunsPolicy, when the pool cannot accept a task the submitting
     * thread runs it itself, so submission slows down instead of dropping work.
     */
    private final ExecutorService executorService = ThreadPoolUtil.getPool(
            "BatchPoolExecutor", CPU_SIZE, MAX_THREAD_SIZE, 60, 300, RunModeConstant.ABQUEUE,
            new ThreadPoolExecutor.CallerRunsPolicy());

    /**
     * Supplies bytes and metadata for every id-based download, and the static resources in both
     * export paths.
     */
    @Autowired
    private FileDownloadService fileDownloadService;
    /**
     * Uploads the finished archive in each export path and each extracted file in the import
     * paths, returning the new file id.
     */
    @Autowired
    private BatchFileUploadService batchFileUploadService;

    @RpcReference
    private FileClientService fileClientService;

    /**
     * Sequential export. It returns null on missing input or on RpcException or IOException. json
     * and zip files keep their stored names at the archive root. Every other file goes into
     * attachment as <fileId>.<ext>, using png when the extension is empty. For example, id 42 with
     * no extension becomes attachment/42.png. childFileObj maps each id to the name written.
     */
    @Override
    public DocFileMessage exportHandler(DocPackDownloadMessage message) {
        DocFileMessage docFileMessage = new DocFileMessage();
        String uuid = message.getUuid();
        Set<Long> fileIds = message.getFileIds();
        SimpleEmployee employee = message.getSimpleEmployee();
        String uploadModule = message.getModule();
        String zipFileName = message.getZipFileName();
        // The archive folder name goes through FileUtils.sanitizeForWindows before it becomes part
        // of every temp path below.
        zipFileName = FileUtils.sanitizeForWindows(zipFileName);
        InputStream inputStream = null;
        FileData fileData = null;
        try {
            // The check sits inside try, so the finally block also runs on this early return; null
            // tells the caller that nothing was produced.
            if (StringUtils.isBlank(uuid) || fileIds.isEmpty() || employee == null) {
                LOGGER.error("uuid:{},fileIds:{},employee:{},其中存在空，请检查", uuid, fileIds, employee);
                return null;
            }
            String module = "";
            // Layout: /tmp/doc/<zipFileName> holds json and zip files directly and has attachment
            // and staticFiles subfolders; the whole folder becomes the archive.
            File parentFile = FileUtils.getEmptyRootFolder("/tmp/doc", zipFileName);
            File parentPictureFile = FileUtils.getEmptyRootFolder("/tmp/doc" + File.separator + zipFileName, "attachment");
            File staticFile = FileUtils.getEmptyRootFolder("/tmp/doc" + File.separator + zipFileName, "staticFiles");
            // Raw map from file id to the name written inside the archive, returned as
            // childFileObj.
            Map childFileObj = new HashMap<>();

            // 处理id
            for (Long fileId : fileIds) {
                FileObj fileObj;
                try {
                    // A download that throws skips only this id; the loop goes on with the next
                    // one.
                    fileData = downloadFile(fileId);
                } catch (Exception e) {
                    LOGGER.error("下载文件失败：{}", e);
                    continue;
                }
                if (fileData == null || fileData.getFileObj() == null) {
                    LOGGER.error("获取文件失败：{}", Optional.ofNullable(fileData).orElse(new FileData()).getMsg());
                    continue;
                }
                fileObj = fileData.getFileObj();
                // An explicit message module always wins; otherwise the module of the first
                // downloaded file is set once and kept for the rest of the loop.
                if (StringUtils.isEmpty(uploadModule) && StringUtils.isEmpty(module)) {
                    module = fileObj.getModule().toString();
                } else if (StringUtils.isNotEmpty(uploadModule)) {
                    module = uploadModule;
                }
                // json and zip payloads keep their stored name at the archive root, and the inner
                // finally closes their stream right after the copy.
                if ("json".equalsIgnoreCase(fileObj.getExtName()) || "zip".equalsIgnoreCase(fileObj.getExtName())) {
                    File file = new File(parentFile, fileObj.getName());
                    // A rejected path throws IOException, which aborts the whole export and
                    // returns null through the outer catch.
                    if (!checkFilePath(file)) {
                        throw new IOException("文件路径:" + file.getPath() + "存在非法字符!");
                    }
                    InputStream fileDataInputStream = null;
                    try {
                        fileDataInputStream = fileData.getInputStream();
                        org.apache.commons.io.FileUtils.copyInputStreamToFile(fileDataInputStream, file);
                        childFileObj.put(fileId, fileObj.getName());
                    } catch (Exception e) {
                        LOGGER.error("文件改造获取流失败:{}", e);
                    } finally {
                        try {
                            if (fileDataInputStream != null) {
                                fileDataInputStream.close();
                            }
                            if (fileData != null) {
                                fileData.closeStream();
                            }
                        } catch (Exception e) {
                            LOGGER.error("exportHandler 关流失败:{}", e);
                        }
                    }
                    continue;
                }
                // Renaming other files to <fileId>.<ext> keeps names distinct per id;
                // importHandler later reads the id back from the part before the dot.
                String fileExtName = "";
                if (StringUtils.isEmpty(fileObj.getExtName())) {
                    fileExtName = "png";
                } else {
                    fileExtName = fileObj.getExtName();
                }
                File pictureFile = new File(parentPictureFile, fileId + "." + fileExtName);
                inputStream = fileData.getInputStream();
                org.apache.commons.io.FileUtils.copyInputStreamToFile(inputStream, pictureFile);
                childFileObj.put(fileId, fileId + "." + fileExtName);
            }
            // If attachment stayed empty it is removed, so the archive holds no empty directory.
            List<File> files = FileUtil.loopFiles(parentPictureFile);
            if(files.size() == 0){
                FileUtil.cleanEmpty(parentPictureFile);
            }
            Set<String> staticFiles = message.getStaticFiles();
            if (CollectionUtils.isNotEmpty(staticFiles)) {
                Map<String, Map<String, String>> staticFileInfoMap = new HashMap<>();
                // 开始进行静态文件拉取
                for (String staticPath : staticFiles) {

                    // Static paths are split by position. fileModule is the text from index 13 up
                    // to the first '/' at or after index 13. fileName is everything after the last
                    // '/'. filePath runs from that first slash up to, but not including, the last
                    // one. With only one slash after index 13, filePath is empty.
                    int pot = StringUtils.indexOf(staticPath, "/", 13);
                    int lastPot = StringUtils.lastIndexOf(staticPath, "/");
                    String fileModule = StringUtils.substring(staticPath, 13, pot);
                    String fileName = StringUtils.substring(staticPath, lastPot + 1);
                    String filePath = StringUtils.substring(staticPath, pot, lastPot);
                    try {
                        // The target is checked before the download, so a name that resolves
                        // outside staticFiles is never fetched; the IOException is caught below
                        // and only this entry is skipped.
                        File staticTarget = new File(staticFile, fileName);
                        if (!isInsideFolder(staticFile, staticTarget)) {
                            throw new IOException("文件路径:" + staticTarget.getPath() + "存在非法字符!");
                        }
                        FileData staticFileData = fileDownloadService.downloadStatic(filePath, fileName, fileModule);
                        org.apache.commons.io.FileUtils.copyInputStreamToFile(staticFileData.getInputStream(), staticTarget);
                        Map<String, String> staticInfo = new HashMap<>();
                        staticInfo.put("filePath", filePath);
                        staticInfo.put("fileName", fileName);
                        staticInfo.put("fileModule", fileModule);
                        // Entries are keyed by file name, so two static paths ending in the same
                        // name leave only the later entry and the later file.
                        staticFileInfoMap.put(fileName, staticInfo);
                    } catch (Exception e) {
                        LOGGER.error("下载静态文件失败, staticPath: {}", staticPath, e);
                    }
                }

                // 生成相关文件信息
                if (MapUtils.isNotEmpty(staticFileInfoMap)) {
                    try {
                        // Writes staticFileInfo.json with the path, name and module of each static
                        // file fetched, keyed by name; a write failure is only logged.
                        org.apache.commons.io.FileUtils.writeStringToFile(new File(staticFile, "staticFileInfo.json"), JSON.toJSONString(staticFileInfoMap), StandardCharsets.UTF_8);
                    } catch (Exception e) {
                        LOGGER.error("生成静态文件信息关系记录文件失败, ", e);
                    }
                }
            }
            files = FileUtil.loopFiles(staticFile);
            if(files.size() == 0){
                FileUtil.cleanEmpty(staticFile);
            }
            // hutool zips the folder, using the platform default charset for entry names, and
            // writes the archive next to it, named after the folder.
            File zip = ZipUtil.zip(parentFile, Charset.defaultCharset());
            String zipName = zip.getName();

            // The upload also passes source and commonText from the message; the returned id
            // becomes the archive id in the result.
            Long fileId = batchFileUploadService.remoteNewRpcUploadFile(module, employee.getEmployeeId(), zip, message.getSource(), message.getCommonText());
            docFileMessage.setId(uuid);
            docFileMessage.setZipFileName(zipName);
            docFileMessage.setZipfileId(fileId);
            docFileMessage.setChildFileObj(childFileObj);
            docFileMessage.setEmployee(employee);
            // Temp cleanup runs only after a successful upload.
            FileUtils.deleteDirectory(parentFile);
            FileUtils.deleteDirectory(zip);
        } catch (RpcException | IOException ex) {
            // A missing RPC provider is logged apart from other failures; both return null.
            if (WeaverDubboSentinelUtil.isRpcNoProviderException(ex)) {
                LOGGER.error("远程调用rpc失败：{}", ex.getMessage(), ex);
            } else {
                LOGGER.error("处理批量文件压缩zip失败：{}", ex.getMessage(), ex);
            }
            return null;
        } finally {
            // Closes the stream and FileData that the loop assigned last.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LOGGER.error("关闭流失败：{}", e);
                }
            }
            if (Objects.nonNull(fileData)) {
                fileData.closeStream();
            }
        }
        return docFileMessage;
    }

    /**
     * Sequential import of extracted files. json files and names without an extension are skipped,
     * and every other file is uploaded under the message module. childFileObj maps the name part
     * before the dot to the new id, for example 42.png to key 42. Any exception returns null.
     */
    @Override
    public DocFileMessage importHandler(DocPackDownloadMessage message) {
        List<File> fileList = message.getFileList();
        String module = message.getModule();
        DocFileMessage docFileMessage = new DocFileMessage();
        SimpleEmployee employee = message.getSimpleEmployee();
        if (fileList == null || module == null) {
            LOGGER.error("图片文件files:{}或者模块module{}为空：", fileList, module);
            return null;
        }
        try {
            Map fileids = new HashMap<>();
            for (File f : fileList) {
                String subDir = FileUtils.substringAfter(f.getName(), ".");
                if ("json".equalsIgnoreCase(subDir)) {
                    continue;
                }
                if (StringUtils.isEmpty(subDir)) {
                    continue;
                }
                Long fileId = batchFileUploadService.remoteNewRpcUploadFile(module, employee.getEmployeeId(), f);
                fileids.put(FileUtils.substringBefore(f.getName(), "."), fileId);
            }
            docFileMessage.setEmployee(employee);
            docFileMessage.setChildFileObj(fileids);
        } catch (Exception e) {
            LOGGER.error("文件解压失败：{}", e.getMessage());
            return null;
        }
        return docFileMessage;
    }

    /**
     * 压缩文件
     */
    @Override
    public DocFileMessage zipCommonFileHandler(DocPackDownloadMessage message) {
        // Unlike exportHandler, this path throws on bad input and wraps failures in
        // RuntimeException. Files are routed into optional type folders, a custom MethodHandler
        // may reshape the tree, and the tree is then zipped and uploaded with the message refId.
        // The temp root is deleted in finally.
        LOGGER.info("zipCommonFileHandler : message:{}", JSONObject.toJSONString(message));
        DocFileMessage docFileMessage = new DocFileMessage();
        Set<Long> fileIds = message.getFileIds();
        SimpleEmployee employee = message.getSimpleEmployee();
        String module = message.getModule();
        String zipFileName = message.getZipFileName();
        FileData remoteFileIdBytes = null;
        String uuid = message.getUuid();
        // 相同文件名map
        Map<String, Object> sameFileName = new HashMap<>();
        // A fresh id names a separate temp root, /tmp/doc/<id>, so calls using the same zip name
        // do not share folders; finally deletes this root in every case.
        long tempFolder = IdGenerator.generate();
        InputStream inputStream = null;
        if (fileIds == null || employee == null || StringUtils.isEmpty(module)) {
            LOGGER.error("fileIds:{},employee:{},module:{},其中存在空，请检查", fileIds, employee, module);
            throw new RuntimeException("附件id，用户信息，模块不能为空");
        }
        try {
            // A missing archive name falls back to a generated id.
            if (StringUtils.isEmpty(zipFileName)) {
                zipFileName = IdGenerator.generate() + "";
            }
            // A name over 150 characters is cut to its first 150 when filterException is set,
            // otherwise the call fails. Illegal characters are likewise replaced or rejected, and
            // each file name below follows the same two rules.
            if (zipFileName.length() > 150 && !message.isFilterException()) {
                throw new RuntimeException("压缩文件名:" + zipFileName + "超长,长度为" + zipFileName.length() + " 。");
            } else if (zipFileName.length() > 150 && message.isFilterException()) {
                zipFileName = zipFileName.substring(0, 150);
            }
            if (FileUtils.isIllegalFileName(zipFileName) && !message.isFilterException()) {
                throw new RuntimeException("压缩文件名:" + zipFileName + "存在异常字符");
            } else if (FileUtils.isIllegalFileName(zipFileName) && message.isFilterException()) {
                zipFileName = FileUtils.repalceIllegalFileName(zipFileName);
            }

            // The archive root is named after message.getTempFolder when that is set, else after
            // the zip name; in the first case the zip is renamed to zipFileName after zipping.
            File parentFile = FileUtils.getEmptyRootFolder("/tmp/doc" + File.separator + tempFolder, Objects.nonNull(message.getTempFolder()) ? message.getTempFolder() : zipFileName);
            List<FolderType> fileFolders = message.getFileFolders();
            Map<String, File> hashMap = new HashMap<>();
            // Each requested folder type except html gets its own subfolder, later looked up by
            // type name (images, css, js, other); html files are placed by getHtmlFile instead.
            if (fileFolders != null && fileFolders.size() > 0) {
                for (FolderType fileFolder : fileFolders) {
                    if (fileFolder.getType().equalsIgnoreCase("html")) {
                        continue;
                    }
                    File folder = FileUtils.getEmptyRootFolder("/tmp/doc" + File.separator + tempFolder + File.separator + (Objects.nonNull(message.getTempFolder()) ? message.getTempFolder() : zipFileName), fileFolder.getType());
                    hashMap.put(fileFolder.getType(), folder);
                }
            }
            Map childFileObj = new HashMap<>();
            List<String> sameFileNameList = new ArrayList<>();
            // index counts files written under their original names into other, in this loop and
            // then in packImageZip, and supplies the "(n)" prefix for repeated names.
            int index = 1;
            File file = null;
            // 处理id
            for (Long fileId : fileIds) {
                FileObj fileObj;
                try {
                    // A download that throws skips the id, but a null result or missing metadata
                    // aborts the whole call.
                    remoteFileIdBytes = downloadFile(fileId);
                } catch (Exception e) {
                    LOGGER.error("获取文件信息失败:", e);
                    continue;
                }
                if (remoteFileIdBytes == null || remoteFileIdBytes.getFileObj() == null) {
                    throw new RuntimeException("获取附件信息失败:" + JSONObject.toJSONString(remoteFileIdBytes));
                }
                fileObj = remoteFileIdBytes.getFileObj();
                String handlerFileName = fileObj.getName();
                if (handlerFileName.length() > 150 && !message.isFilterException()) {
                    throw new RuntimeException("fileid:" + fileId + "文件名:" + handlerFileName + "超长,长度为" + handlerFileName.length() + " 。");
                } else if (handlerFileName.length() > 150 && message.isFilterException()) {
                    handlerFileName = handlerFileName.substring(0, 150);
                }
                if (FileUtils.isIllegalFileName(handlerFileName) && !message.isFilterException()) {
                    throw new RuntimeException("fileid:" + fileId + "文件名:" + handlerFileName + "存在异常字符。");
                } else if (FileUtils.isIllegalFileName(handlerFileName) && message.isFilterException()) {
                    handlerFileName = FileUtils.repalceIllegalFileName(handlerFileName);
                }

                String extName = fileObj.getExtName();
                // With replaceFilename set, the display name becomes <fileId>.<ext>, one name per
                // id.
                if (message.isReplaceFilename()) {
                    handlerFileName = fileId.toString() + "." + extName;
                }
                // Repeated names get a suffix from a per-name counter. The first "a.txt" stores 0
                // and keeps its name. The second raises the counter to 1 and becomes "a(1).txt",
                // and a third becomes "a(2).txt".
                Integer integer = (Integer) sameFileName.get(handlerFileName);
                String fileName = handlerFileName;
                if (integer == null) {
                    sameFileName.put(fileName, 0);
                } else {
                    //已经存在相同文件名
                    String beforeFileName = FileUtils.substringBefore(fileName, ".");
                    String extname = FileUtils.substringAfter(fileName, ".");
                    integer = integer + 1;
                    sameFileName.put(fileName, integer);
                    fileName = beforeFileName + "(" + integer + ")." + extname;
                }

                // images, css and js files go to their folders when those exist, and html files
                // are placed by getHtmlFile. Everything else goes to other if present, else to the
                // archive root. The image test uses the final name and the css and js tests use
                // the stored extension.
                if (FileUtils.isImage(fileName) && hashMap.get("images") != null) {
                    file = new File(hashMap.get("images"), fileName);
                } else if ("css".equalsIgnoreCase(extName) && hashMap.get("css") != null) {
                    file = new File(hashMap.get("css"), fileName);
                } else if ("js".equalsIgnoreCase(extName) && hashMap.get("js") != null) {
                    file = new File(hashMap.get("js"), fileName);
                } else if ("html".equalsIgnoreCase(extName)) {
                    file = getHtmlFile(message, parentFile, hashMap, fileId, fileName);
                } else {
                    if (hashMap.get("other") != null) {
                        // With realFileName the original stored name is used instead of the
                        // suffixed one, and a repeat gets "(index)" in front. For example, with
                        // index 2 a second "a.pdf" becomes "(2)a.pdf". A path leaving other fails
                        // the call.
                        if (message.getRealFileName()) {
                            String name = fileObj.getName();
                            boolean sameFilefalg = sameFileNameList.contains(name);
                            name = sameFilefalg ? "(" + index + ")" + name : name;
                            file = new File(hashMap.get("other"), name);
                            if (!isInsideFolder(hashMap.get("other"), file)) {
                                throw new RuntimeException("文件路径:" + file.getPath() + "存在非法字符!");
                            }
                            sameFileNameList.add(name);
                            index++;
                        } else {
                            file = new File(hashMap.get("other"), fileName);
                        }
                    } else {
                        file = new File(parentFile, fileName);
                    }
                }

                try {
                    inputStream = remoteFileIdBytes.getInputStream();
                    // The mapping is recorded before the copy, so an id whose copy fails and is
                    // only logged is still listed.
                    childFileObj.put(fileId, fileName);
                    org.apache.commons.io.FileUtils.copyInputStreamToFile(inputStream, file);
                } catch (Exception e) {
                    LOGGER.error("获取文件流 error:{}", e);
                }
            }
            //进行图片文件压缩
            packImageZip(message, sameFileNameList, index, hashMap);

            LOGGER.info(" sameFileName: {}; childFileObj:{}", JSON.toJSONString(sameFileName), JSON.toJSONString(childFileObj));
            // Empty folders are cleaned when nothing was written under the root.
            List<File> files = FileUtil.loopFiles(parentFile);
            if (files.size() == 0) {
                FileUtil.cleanEmpty(parentFile);
            }
            // A handler loaded by name through BatchExportExecutor receives the id map and root
            // folder via the message. It may set a different parent file, which is then the folder
            // that gets zipped.
            if (message.getCustomMethod() != null) {
                MethodHandler methodHandler = BatchExportExecutor.loadMethodHandler(message.getCustomMethod());
                if (methodHandler != null) {
                    message.setChildFiles(childFileObj);
                    message.setParentFile(parentFile);
                    methodHandler.execute(message);
                    parentFile = message.getParentFile();
                }
            }
            // When the root was named after tempFolder, the archive is renamed to zipFileName plus
            // the zip suffix, overwriting any file of that name.
            File zip = ZipUtil.zip(parentFile, Charset.defaultCharset());
            if (Objects.nonNull(message.getTempFolder())) {
                zip = FileUtil.rename(zip, zipFileName + FileType.ZIP.getSuffix(), true);
            }

            String zipName = zip.getName();
            // The archive is uploaded as a stream with refId as text, or "-1" when refId is null.
            Long fileId = batchFileUploadService.remoteRpcUploadFileData(module, employee.getEmployeeId(), new FileInputStream(zip), zip.getName(), Objects.nonNull(message.getRefId()) ? String.valueOf(message.getRefId()) : "-1");
            docFileMessage.setId(uuid);
            docFileMessage.setZipFileName(zipName);
            docFileMessage.setZipfileId(fileId);
            docFileMessage.setChildFileObj(childFileObj);
            docFileMessage.setEmployee(employee);
        } catch (Exception e) {
            // Every failure inside the try, including the name-validation exceptions, is rethrown
            // as a RuntimeException carrying the cause's text.
            LOGGER.error("处理批量文件压缩zip失败：" + e.getMessage());
            throw new RuntimeException("处理文件压缩失败：" + e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LOGGER.error("关闭流失败：{}", e);
                }
            }
            if (Objects.nonNull(remoteFileIdBytes)) {
                remoteFileIdBytes.closeStream();
            }
            // The temp root is removed whether the call succeeded or not.
            FileUtil.del("/tmp/doc" + File.separator + tempFolder);
        }
        return docFileMessage;
    }

    /**
     * 图片压缩包，制定为other类型
     */
    private void packImageZip(DocPackDownloadMessage message, List<String> sameFileNameList, int index, Map<String, File> hashMap) {
        // Downloads message.getImageOtherFields into other under their original names, adding the
        // "(index)" prefix when a name is already in the caller's list; names are checked against
        // that list but not added to it. A download that throws skips one id, and a path leaving
        // other is skipped. A missing file record ends the loop in the outer catch, which only
        // logs, so zipCommonFileHandler carries on.
        FileData remoteFileIdBytes = null;
        File file = null;
        InputStream inputStream = null;
        if (CollectionUtils.isNotEmpty(message.getImageOtherFields())) {

            try {
                // 处理id
                for (Long imageOtherField : message.getImageOtherFields()) {
                    FileObj fileObj;
                    try {
                        remoteFileIdBytes = downloadFile(imageOtherField);
                    } catch (Exception e) {
                        LOGGER.error("获取文件信息失败:", e);
                        continue;
                    }
                    if (remoteFileIdBytes == null || remoteFileIdBytes.getFileObj() == null) {
                        throw new RuntimeException("获取附件信息失败:" + JSONObject.toJSONString(remoteFileIdBytes));
                    }
                    fileObj = remoteFileIdBytes.getFileObj();
                    String name = fileObj.getName();
                    boolean sameFilefalg = sameFileNameList.contains(name);
                    name = sameFilefalg ? "(" + index + ")" + name : name;
                    file = new File(hashMap.get("other"), name);
                    if (!isInsideFolder(hashMap.get("other"), file)) {
                        LOGGER.error("文件路径:{}存在非法字符!", file.getPath());
                        continue;
                    }
                    inputStream = remoteFileIdBytes.getInputStream();
                    org.apache.commons.io.FileUtils.copyInputStreamToFile(inputStream, file);
                    index++;
                }
            } catch (Exception e) {
                LOGGER.error("packImageZip:", e);
            }
        }
    }

    /**
     * The single place where id-based downloads go, used by every handler here, so a change
     * affects all of them.
     */
    @Override
    public FileData downloadFile(Long fileId) {
        return fileDownloadService.downloadFile(fileId);
    }

    /**
     * 批量导出处理
     * 1.所有文件附件下载并压缩
     */
    @Override
    public DocFileMessage exportBatchHandler(DocPackDownloadMessage message) {
        // Parallel export: each file id becomes a task on executorService that downloads, sorts
        // and copies its file. The calling thread joins them all before it handles static files,
        // zips and uploads. Ids that fail are gathered into failIdList instead of aborting. An
        // exception escaping a task makes the join throw, and the generic catch rethrows it.
        LOGGER.info("exportBatchHandler message{}", JSONObject.toJSONString(message));
        DocFileMessage docFileMessage = new DocFileMessage();
        String uuid = message.getUuid();
        Set<Long> fileIds = message.getFileIds();
        SimpleEmployee employee = message.getSimpleEmployee();
        String uploadModule = message.getModule();
        String zipFileName = message.getZipFileName();
        try {
            // Invalid input returns null, as in exportHandler.
            if (StringUtils.isBlank(uuid) || fileIds.isEmpty() || employee == null) {
                LOGGER.error("uuid:{},fileIds:{},employee:{},其中存在空，请检查", uuid, fileIds, employee);
                return null;
            }
            // A one-element array lets the lambdas assign module; several tasks read and write it
            // at the same time.
            final String[] module = {""};
            // A generated id keeps this call's temp tree apart: /tmp/doc/<id>/<zipFileName> with
            // attachment and staticFiles inside. parentFile is an array so the lambdas can capture
            // it, and all of /tmp/doc/<id> is deleted after the upload.
            long generate = IdGenerator.generate();
            File[] parentFile = {FileUtils.getEmptyRootFolder("/tmp/doc" + File.separator + generate, zipFileName)};
            File parentPictureFile = FileUtils.getEmptyRootFolder("/tmp/doc" + File.separator + generate + File.separator + zipFileName, "attachment");
            File staticFile = FileUtils.getEmptyRootFolder("/tmp/doc" + File.separator + generate + File.separator + zipFileName, "staticFiles");

            // A concurrent map and a synchronized list because pool threads add to them at the
            // same time; list gathers the ids of files that failed.
            Map childFileObj = new ConcurrentHashMap<>();

            AtomicInteger exceptionCount = new AtomicInteger();
            HashMap<String, List<Long>> sameFolders = message.getSameFolders();
            // firstPackage is true only when sameFolders has a FIRST_PACKAGE entry; it lets json
            // and zip files move into attachment.
            boolean firstPackage = (Objects.nonNull(sameFolders) && Objects.nonNull(sameFolders.get("FIRST_PACKAGE")));
            List<String> list = Collections.synchronizedList(new ArrayList<>());
            CompletableFuture[] futures = fileIds.stream().map((fileId) -> CompletableFuture.runAsync(() -> {
                try {
                    // The message tenant key is set first, and the employee's key overrides it
                    // when present; finally removes it after the task, whether it succeeds or
                    // fails.
                    if (StringUtils.isNotBlank(message.getTenantKey())) {
                        TenantRpcContext.setTargetTenantKey(message.getTenantKey());
                    }
                    if (StringUtils.isNotBlank(employee.getTenantKey())) {
                        TenantRpcContext.setTargetTenantKey(employee.getTenantKey());
                    }
                    FileData fileData = downloadFile(fileId);
                    // A missing file record is listed as a failure and ends only this task.
                    if (fileData == null || fileData.getFileObj() == null) {
                        LOGGER.error("获取文件失败：{}", Optional.ofNullable(fileData).orElse(new FileData()).getMsg());
                        list.add(String.valueOf(fileId));
                        return;
                    }
                    FileObj fileObj = fileData.getFileObj();
                    // A message module wins; otherwise a task keeps any non-empty value already
                    // set and fills an empty one from its own file.
                    module[0] = StringUtils.isEmpty(uploadModule) ? (StringUtils.isEmpty(module[0]) ? fileObj.getModule().toString() : module[0]) : uploadModule;
                    // 是否重复包在一个文件夹里面
                    boolean moveResult = firstPackage && !(message.getSameFolders().get("sameFolder").contains(fileId)) && ("zip".equalsIgnoreCase(fileObj.getExtName()) || "json".equalsIgnoreCase(fileObj.getExtName()));
                    // A file goes to attachment as <fileId>_<module>_<sanitized name> when its
                    // extension is not in this list, or when it is a json or zip file picked by
                    // moveResult (FIRST_PACKAGE set and id not under sameFolder). For example, id
                    // 42 in module M named a.pdf becomes 42_M_a.pdf, which importBatchHandler
                    // parses back. Files with listed extensions are copied to the archive root
                    // under their original name.
                    if (!StringUtils.equalsAnyIgnoreCase(fileObj.getExtName(), new CharSequence[]{"json", "zip", "idf", "vs", "idm", "sts", "json_byte", "zip_byte", "sidm", "idm_byte", "link_id", "global_root", "mlf", "license", "sfc"}) || moveResult) {
                        String fileExtName = StringUtils.isEmpty(fileObj.getExtName()) ? "png" : fileObj.getExtName();
                        String fileName = FileUtils.repalceIllegalFileName(fileObj.getName());
                        fileName = fileId + "_" + fileObj.getModule() + "_" + fileName;
                        File pictureFile = new File(parentPictureFile, fileName);

                        // try-with-resources closes the stream, and closeStream runs in finally
                        // even when the copy fails.
                        try (InputStream inputStream = fileData.getInputStream();) {
                            org.apache.commons.io.FileUtils.copyInputStreamToFile(inputStream, pictureFile);
                        } catch (Exception e) {
                            LOGGER.error("第一个文件下载fail error:",fileId + ":" + e);
                            list.add(String.valueOf(fileId));
                        } finally {
                            fileData.closeStream();
                        }
                        // The id is mapped even when its copy failed and was listed as a failure.
                        childFileObj.put(fileId, fileName);
                    } else {
                        File file = new File(parentFile[0], fileObj.getName());

                        // A path with parent segments fails the task with a RuntimeException,
                        // which makes the join below throw.
                        if (!checkFilePath(file)) {
                            throw new RuntimeException("文件路径:" + file.getPath() + "存在非法字符!");
                        }
                        try {
                            InputStream data = fileData.getInputStream();
                            org.apache.commons.io.FileUtils.copyInputStreamToFile(data, file);
                        } catch (Exception e) {
                            LOGGER.error("第2个文件下载fail error:",fileId + ":" + e);
                            list.add(String.valueOf(fileId));
                        }

                        childFileObj.put(fileId, fileObj.getName());
                    }
                } catch (Exception e) {
                    throw e;
                } finally {
                    TenantRpcContext.removeTargetTenantKey();
                }
            }, executorService).exceptionally((e) -> {
                exceptionCount.getAndIncrement();
                LOGGER.error("BatchDocHandlerService--->exportBatchHandler--->futureList-->批量处理文件：{} ", e, e);
                throw new RuntimeException(e);
            })).toArray(CompletableFuture[]::new);
            CompletableFuture allOf = CompletableFuture.allOf(futures);
            // Blocks the calling thread until all download tasks are done.
            allOf.join();

            // ecode ids arrive as strings; a non-numeric one makes parseLong throw before any task
            // starts, and the generic catch rethrows it.
            List<String> ecodeFileStringIds = message.getEcodeFileIds();
            List<String> eodeList = Collections.synchronizedList(new ArrayList<>());
            if (CollectionUtil.isNotEmpty(ecodeFileStringIds)) {
                List<Long> ecodeFileIds = ecodeFileStringIds.stream().map(Long::parseLong).collect(Collectors.toList());
                // Tasks shaped like the ones above, but each ecode file goes to attachment under
                // its sanitized original name, while childFileObj keeps the unsanitized name;
                // failures go to eodeList.
                CompletableFuture[] tasks = ecodeFileIds.stream().map((fileId) -> CompletableFuture.runAsync(() -> {
                    try {
                        if (StringUtils.isNotBlank(message.getTenantKey())) {
                            TenantRpcContext.setTargetTenantKey(message.getTenantKey());
                        }
                        if (StringUtils.isNotBlank(employee.getTenantKey())) {
                            TenantRpcContext.setTargetTenantKey(employee.getTenantKey());
                        }
                        FileData fileData = null;
                        try {
                            fileData = downloadFile(fileId);
                            if (fileData == null || fileData.getFileObj() == null) {
                                LOGGER.error("获取文件失败：{}", Optional.ofNullable(fileData).orElse(new FileData()).getMsg());
                                eodeList.add(String.valueOf(fileId));
                                return;
                            }
                        } catch (Exception e) {
                            LOGGER.error("第3个文件下载fail error:",fileId + ":" + e);
                            eodeList.add(String.valueOf(fileId));
                            return;
                        }
                        FileObj fileObj = fileData.getFileObj();
                        module[0] = StringUtils.isEmpty(uploadModule) ? (StringUtils.isEmpty(module[0]) ? fileObj.getModule().toString() : module[0]) : uploadModule;
                        String fileName = FileUtils.repalceIllegalFileName(fileObj.getName());
                        File ecodeFile = new File(parentPictureFile, fileName);
                        InputStream fileDataInputStream = null;
                        try {
                            fileDataInputStream = fileData.getInputStream();
                            org.apache.commons.io.FileUtils.copyInputStreamToFile(fileDataInputStream, ecodeFile);
                        } catch (Exception e) {
                            LOGGER.error("第4个文件下载fail error:",fileId + ":" + e);
                            eodeList.add(String.valueOf(fileId));
                        } finally {
                            try {
                                if (fileDataInputStream != null) {
                                    fileDataInputStream.close();
                                }
                                fileData.closeStream();
                            } catch (IOException e) {
                                LOGGER.error("关流失败", e);
                            }
                        }
                        childFileObj.put(fileId, fileObj.getName());
                    } catch (Exception e) {
                        throw e;
                    } finally {
                        TenantRpcContext.removeTargetTenantKey();
                    }
                }, executorService).exceptionally((e) -> {
                    exceptionCount.getAndIncrement();
                    LOGGER.error("BatchDocHandlerService--->exportBatchHandler--->futureList-->批量处理文件：{} ", e, e);
                    throw new RuntimeException(e);
                })).toArray(CompletableFuture[]::new);
                CompletableFuture allOfTask = CompletableFuture.allOf(tasks);
                allOfTask.join();
            }
            // An attachment folder left empty is removed before zipping.
            List<File> files = FileUtil.loopFiles(parentPictureFile);
            if (files.size() == 0) {
                FileUtil.cleanEmpty(parentPictureFile);
            }
            // Static files are handled the same way as in exportHandler, writing into this call's
            // staticFiles folder.
            Set<String> staticFiles = message.getStaticFiles();
            if (CollectionUtils.isNotEmpty(staticFiles)) {
                Map<String, Map<String, String>> staticFileInfoMap = new HashMap<>();
                // 开始进行静态文件拉取
                for (String staticPath : staticFiles) {

                    int pot = StringUtils.indexOf(staticPath, "/", 13);
                    int lastPot = StringUtils.lastIndexOf(staticPath, "/");
                    String fileModule = StringUtils.substring(staticPath, 13, pot);
                    String fileName = StringUtils.substring(staticPath, lastPot + 1);
                    String filePath = StringUtils.substring(staticPath, pot, lastPot);
                    try {
                        File staticTarget = new File(staticFile, fileName);
                        if (!isInsideFolder(staticFile, staticTarget)) {
                            throw new IOException("文件路径:" + staticTarget.getPath() + "存在非法字符!");
                        }
                        FileData staticFileData = fileDownloadService.downloadStatic(filePath, fileName, fileModule);
                        org.apache.commons.io.FileUtils.copyInputStreamToFile(staticFileData.getInputStream(), staticTarget);
                        Map<String, String> staticInfo = new HashMap<>();
                        staticInfo.put("filePath", filePath);
                        staticInfo.put("fileName", fileName);
                        staticInfo.put("fileModule", fileModule);
                        staticFileInfoMap.put(fileName, staticInfo);
                    } catch (Exception e) {
                        LOGGER.error("下载静态文件失败, staticPath: {}", staticPath, e);
                    }
                }

                // 生成相关文件信息
                if (MapUtils.isNotEmpty(staticFileInfoMap)) {
                    try {
                        org.apache.commons.io.FileUtils.writeStringToFile(new File(staticFile, "staticFileInfo.json"), JSON.toJSONString(staticFileInfoMap), StandardCharsets.UTF_8);
                    } catch (Exception e) {
                        LOGGER.error("生成静态文件信息关系记录文件失败, ", e);
                    }
                }
            }
            files = FileUtil.loopFiles(staticFile);
            if (files.size() == 0) {
                FileUtil.cleanEmpty(staticFile);
            }

            File zip = ZipUtil.zip(parentFile[0], Charset.defaultCharset());
            // packFileExt replaces the archive extension, so "pack.zip" with ext "dat" becomes
            // "pack.dat", overwriting any file already there.
            if (Objects.nonNull(message.getPackFileExt())) {
                String zipName = zip.getName().substring(0, zip.getName().lastIndexOf("."));
                zip = FileUtil.rename(zip, zipName + "." + message.getPackFileExt(), true);
            }
            String zipName = zip.getName();
            // The upload uses the module the tasks settled on; with no message module and no
            // successful download it stays empty.
            Long fileId = batchFileUploadService.remoteNewRpcUploadFile(module[0], employee.getEmployeeId(), zip);
            docFileMessage.setId(uuid);
            docFileMessage.setZipFileName(zipName);
            docFileMessage.setZipfileId(fileId);
            docFileMessage.setChildFileObj(childFileObj);
            // Failures from both phases end up in a single failIdList.
            list.addAll(eodeList);
            docFileMessage.setFailIdList(list);
            docFileMessage.setEmployee(employee);
            FileUtils.deleteDirectory(zip);
            FileUtils.deleteDirectory(new File("/tmp/doc" + File.separator + generate));
        } catch (RpcException | IOException ex) {
            if (WeaverDubboSentinelUtil.isRpcNoProviderException(ex)) {
                LOGGER.error("远程调用rpc失败：{}", ex.getMessage(), ex);
            } else {
                LOGGER.error("处理批量文件压缩zip失败：{}", ex.getMessage(), ex);
            }
            return null;
        } catch (Exception e) {
            LOGGER.error("BatchDocHandlerService-->exportBatchHandler 批量处理文件存在异常，e.getMessage:{},e:{}", e.getMessage(), JSON.toJSONString(e));
            throw e;
        }
        return docFileMessage;
    }

    /**
     * 批量导入处理
     */
    @Override
    public DocFileMessage importBatchHandler(DocPackDownloadMessage message) {
        // Parallel import: each extracted file is uploaded in its own pool task, and childFileObj
        // maps old id to new id. Empty input or an outer failure returns an empty DocFileMessage
        // instead of null.
        List<File> fileList = message.getFileList();
        String module = message.getModule();
        DocFileMessage docFileMessage = new DocFileMessage();
        SimpleEmployee employee = message.getSimpleEmployee();
        if (CollectionUtil.isEmpty(fileList) || StringUtils.isBlank(module)) {
            LOGGER.error("图片文件files:{}或者模块module{}为空：", fileList, module);
            return new DocFileMessage();
        }
        try {
            Map fileids = new ConcurrentHashMap<>();
            CompletableFuture[] futures = Optional.ofNullable(fileList).orElse(new ArrayList<>()).stream().map((File file) -> CompletableFuture.runAsync(() -> {
                try {
                    String fileName = file.getName();
                    String subDir = FileUtils.substringAfter(fileName, ".");
                    if ("json".equalsIgnoreCase(subDir)) {
                        return;
                    }
                    if (StringUtils.isEmpty(subDir)) {
                        return;
                    }
                    // oldFileId is the name before the dot, so "42.png" gives "42". If that part
                    // holds an underscore, the name is read as <fileId>_<module>_<name>. For
                    // "42_M_a.pdf", oldFileId becomes "42". If "M" equals an EntityType name,
                    // ignoring case, realModule is that name and the upload name becomes "a.pdf";
                    // otherwise the name stays "M_a.pdf".
                    String oldFileId = StringUtils.substringBefore(fileName, ".");
                    String realModule = "";
                    if (oldFileId.contains("_")) {
                        // 该压缩包为新导出的压缩包，即xxx_{module}_xxxx的格式
                        oldFileId = StringUtils.substringBefore(fileName, "_");
                        fileName = StringUtils.substringAfter(fileName, "_");
                        // 获取真实模块
                        EntityType[] values = EntityType.values();
                        String substringAfter = StringUtils.substringBefore(fileName, "_");
                        for (EntityType value : values) {
                            if (StringUtils.equalsIgnoreCase(substringAfter, value.name())) {
                                realModule = value.name();
                                fileName = StringUtils.substringAfter(fileName, "_");
                            }
                        }
                    }
                    Long fileId;
                    // A recognized module overrides the message module for this file only.
                    if (StringUtils.isBlank(realModule)) {
                        fileId = batchFileUploadService.remoteNewRpcUploadFile(module, employee.getEmployeeId(), file, fileName);
                    } else {
                        // 使用真实模块
                        fileId = batchFileUploadService.remoteNewRpcUploadFile(realModule, employee.getEmployeeId(), file, fileName);
                    }
                    fileids.put(oldFileId, fileId);
                } catch (Exception e) {
                    LOGGER.error("文件上传失败：{}", e.toString());
                    throw e;
                } finally {
                    // Only removes the tenant key; this task sets none.
                    TenantRpcContext.removeTargetTenantKey();
                }
            }, executorService).exceptionally((e) -> {
                // Returning null turns the failure into normal completion, so the join below never
                // throws for one file and that file is simply missing from the map.
                LOGGER.error("BatchDocHandlerService--->importBatchHandler--->futureList-->批量处理文件：{} detail:{} ", e.getMessage(), JSON.toJSONString(e.getStackTrace()));
                return null;
            })).toArray(CompletableFuture[]::new);
            CompletableFuture allFutures = CompletableFuture.allOf(futures);
            allFutures.join();
            docFileMessage.setEmployee(employee);
            docFileMessage.setChildFileObj(fileids);
        } catch (Exception e) {
            LOGGER.error("文件解压失败：{}", e.getMessage());
            return new DocFileMessage();
        }
        return docFileMessage;
    }

    /**
     * The main html file goes to the archive root, as does any html file when no main id is set or
     * other does not exist; other html files go to other. With main id 5, file 5 lands in the root
     * and file 6 in other.
     */
    private File getHtmlFile(DocPackDownloadMessage message, File parentFile, Map<String, File> hashMap, Long fileId, String fileName) {
        File file = null;
        if (message.getMainHtmlFileId() != null && !Objects.equals(message.getMainHtmlFileId(), fileId) && hashMap.get("other") != null) {
            file = new File(hashMap.get("other"), fileName);
        } else {
            file = new File(parentFile, fileName);
        }
        return file;

    }

    /**
     * Compares canonical paths, which resolve .. segments, using Path.startsWith, which matches
     * whole name parts: /tmp/a/bc is not inside /tmp/a/b. A null folder means the working
     * directory, and an IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            File base = (folder == null ? new File("") : folder).getCanonicalFile();
            return file.getCanonicalFile().toPath().startsWith(base.toPath());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A text test on the absolute path, which is not normalized, so a name holding ../ or ..\
     * keeps it and is rejected; null is rejected too.
     */
    private static boolean checkFilePath(File file) {
        if (null == file) return false;
        String path = file.getAbsolutePath();
        if (path.contains("../") || path.contains("..\\")) {
            return false;
        }
        return true;
    }
}
