/*
 * Implements the batch upload interface by building a RemoteUploadParam for each call and passing
 * the file, stream or byte array to the injected FileUploadService.uploadLocalFile. The parameters
 * come from one of three places: FileUtils.getRemoteUploadFileParam copied through BatchBeanUtils,
 * a new RemoteUploadParam built from name, time or generated id and module, or an object the
 * caller supplies. The temporary variants set the temp flag and take the retention time from the
 * argument or from defaultFileTime. Each method with its own try block turns a null FileObj into
 * an error, logs any exception and rethrows it wrapped in RuntimeException; the short overloads
 * delegate to fuller ones.
 */
package com.zalmevel.common.batch.service.impl;

import com.zalmevel.common.batch.entity.BatchRemoteUploadParam;
import com.zalmevel.common.batch.entity.RemoteUploadFileParam;
import com.zalmevel.common.batch.service.BatchFileUploadService;
import com.zalmevel.common.batch.utils.BatchBeanUtils;
import com.zalmevel.common.batch.utils.FileUtils;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.param.RemoteUploadParam;
import com.zalmevel.file.ud.api.FileUploadService;

import java.io.File;
import java.io.InputStream;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * rpc非标文件上传接口
 */
@Service
public class FileUploadServiceImpl implements BatchFileUploadService {
    private static final Logger LOGGER = LoggerFactory.getLogger(FileUploadServiceImpl.class);

    @Autowired
    private FileUploadService fileUploadService;
    /**
     * Read from weaver.ebatch.tempFileTime, with 720 when the property is absent; used as the
     * temp-file time whenever a caller passes a null tempFileTime.
     */
    @Value("${weaver.ebatch.tempFileTime:720}")
    private Long defaultFileTime;

    /**
     * Builds its parameters from FileUtils for the module, employee and file, copies them into
     * RemoteUploadParam and forces createDoc to false. It sets no temp flag, so the upload is not
     * marked temporary.
     */
    @Override
    public Long remoteNewRpcUploadFile(String module, Long employeeId, File file, String fileName) {

        try {
            LOGGER.info("remoteNewRpcUploadFile:{}", module);
            RemoteUploadFileParam uploadParam = FileUtils.getRemoteUploadFileParam(module, employeeId, file);
            // The content type comes from the local file's own name, so a different fileName
            // argument changes only the stored name, not the type lookup.
            String contentType = FileUtils.getContentType(file.getName());
            BatchRemoteUploadParam batchRemoteUploadParam = uploadParam.getRemoteUploadParam();
            RemoteUploadParam remoteUploadParam = BatchBeanUtils.copyProperties(batchRemoteUploadParam, RemoteUploadParam.class);
            // A null or blank fileName keeps the name already set by FileUtils.
            if (StringUtils.isNotBlank(fileName)) {
                remoteUploadParam.setName(fileName);
            }
            remoteUploadParam.setCreateDoc(false);
            FileObj fileObj = fileUploadService.uploadLocalFile(file, employeeId, contentType, remoteUploadParam);
            // A null result is thrown here and then caught below and wrapped again, so callers get
            // an exception and never a null id.
            if (fileObj == null) {
                throw new RuntimeException("文件上传失败！");
            }
            return fileObj.getFileid();
        } catch (Exception e) {
            LOGGER.error("文件上传RPC方式失败。失败信息：{}", e);
            throw new RuntimeException("文件上传失败！" + e);
        }
    }

    @Override
    public Long remoteNewRpcUploadFile(String module, Long employeeId, File file) {
        // The String cast makes it explicit which four-argument overload is called; a null name
        // keeps the FileUtils-derived name.
        return remoteNewRpcUploadFile(module, employeeId, file, (String) null);
    }

    @Override
    public Long remoteNewRpcUploadFile(String module, Long employeeId, File file, String source, String commonText) {
        // The generated id, turned into a string, is the second constructor argument, where the
        // other overloads use the current time in milliseconds.
        String idGeneratorLog = String.valueOf(IdGenerator.generate());
        RemoteUploadParam remoteUploadParam = new RemoteUploadParam(file.getName(), idGeneratorLog, module);
        remoteUploadParam.setSource(source);
        remoteUploadParam.setCommonText(commonText);
        remoteUploadParam.setCreateDoc(false);
        // These construction steps run outside any try block, so a failure in IdGenerator or in
        // the constructor propagates unwrapped; the delegate handles the upload, the null check
        // and the wrapping.
        return remoteNewRpcUploadFile(employeeId, module, file, remoteUploadParam);

    }

    /**
     * Non-temporary upload under the given filename, with the content type looked up from
     * zipfile's name. folderId and refId are applied only when non-null, and a null isCreateDoc
     * becomes false.
     */
    @Override
    public Long remoteRpcUploadFile(Long employeeId, String module, String filename, File zipfile, Long folderId, Long refId, Boolean isCreateDoc) {
        try {
            RemoteUploadParam remoteUploadParam = new RemoteUploadParam(filename, System.currentTimeMillis() + "", module);
            String contentType = FileUtils.getContentType(zipfile.getName());
            if (folderId != null) {
                remoteUploadParam.setFolderId(folderId);
            }
            if (isCreateDoc != null) {
                remoteUploadParam.setCreateDoc(isCreateDoc);
            } else {
                remoteUploadParam.setCreateDoc(false);
            }
            if (refId != null) {
                remoteUploadParam.setRefId(refId);
            }
            FileObj fileObj = fileUploadService.uploadLocalFile(zipfile, employeeId, contentType, remoteUploadParam);
            if (fileObj == null) {
                throw new RuntimeException("文件上传失败！FileObj=null");
            }
            return fileObj.getFileid();
        } catch (Exception e) {
            LOGGER.error("文件上传RPC方式失败。失败信息：{}", e);
            throw new RuntimeException("文件上传失败！" + e);
        }
    }

    /**
     * Same steps as the seven-argument overload, plus the temp flag and the resolved retention
     * time.
     */
    @Override
    public Long remoteRpcUploadFile(Long employeeId, String module, String filename, File zipfile, Long folderId, Long refId,
                                    Boolean isCreateDoc, Long tempFileTime) {
        try {
            RemoteUploadParam remoteUploadParam = new RemoteUploadParam(filename, System.currentTimeMillis() + "", module);
            String contentType = FileUtils.getContentType(zipfile.getName());
            if (folderId != null) {
                remoteUploadParam.setFolderId(folderId);
            }
            remoteUploadParam.setTempFileFlag(true);
            // Resolution of the retention time: null gives defaultFileTime (720 by default), 0
            // gives 1, and any other value, negative ones included, is used unchanged, so 5 stays
            // 5.
            if (Objects.isNull(tempFileTime)) {
                remoteUploadParam.setTempFileTime(defaultFileTime);
            } else if (0L == tempFileTime) {
                remoteUploadParam.setTempFileTime(1L);
            } else {
                remoteUploadParam.setTempFileTime(tempFileTime);
            }
            if (isCreateDoc != null) {
                remoteUploadParam.setCreateDoc(isCreateDoc);
            } else {
                remoteUploadParam.setCreateDoc(false);
            }
            if (refId != null) {
                remoteUploadParam.setRefId(refId);
            }
            FileObj fileObj = fileUploadService.uploadLocalFile(zipfile, employeeId, contentType, remoteUploadParam);
            if (fileObj == null) {
                throw new RuntimeException("文件上传失败！FileObj=null");
            }
            return fileObj.getFileid();
        } catch (Exception e) {
            LOGGER.error("文件上传RPC方式失败。失败信息：{}", e);
            throw new RuntimeException("文件上传失败！" + e);
        }
    }

    /**
     * Sends the caller's nested parameters exactly as copied. Unlike the other overloads, it adds
     * no createDoc default and no temp flag.
     */
    @Override
    public Long remoteNewRpcUploadFile(RemoteUploadFileParam remoteUploadParam) {
        try {
            File file = remoteUploadParam.getFile();
            Long employeeId = remoteUploadParam.getEmployeeId();

            BatchRemoteUploadParam batchRemoteUploadParam = remoteUploadParam.getRemoteUploadParam();
            RemoteUploadParam uploadParam = BatchBeanUtils.copyProperties(batchRemoteUploadParam, RemoteUploadParam.class);
            String contentType = FileUtils.getContentType(file.getName());
            FileObj fileObj = fileUploadService.uploadLocalFile(file, employeeId, contentType, uploadParam);
            if (fileObj == null) {
                throw new RuntimeException("文件上传失败！FileObj=null");
            }
            return fileObj.getFileid();
        } catch (Exception e) {
            LOGGER.error("文件上传RPC方式失败。失败信息：{}", e);
            throw new RuntimeException("文件上传失败！" + e);
        }
    }

    /**
     * Lowest-level File overload: the caller's RemoteUploadParam is passed unchanged, and only the
     * content type is computed here.
     */
    @Override
    public Long remoteNewRpcUploadFile(Long employeeId, String module, File zipfile, RemoteUploadParam remoteUploadParam) {
        try {
            String contentType = FileUtils.getContentType(zipfile.getName());
            FileObj fileObj = fileUploadService.uploadLocalFile(zipfile, employeeId, contentType, remoteUploadParam);
            if (fileObj == null) {
                throw new RuntimeException("文件上传失败！FileObj=null");
            }
            return fileObj.getFileid();
        } catch (Exception e) {
            LOGGER.error("文件上传RPC方式失败。失败信息：{}", e);
            throw new RuntimeException("文件上传失败！" + e);
        }
    }

    /**
     * Uploads from a stream and returns the whole FileObj instead of only its id.
     */
    @Override
    public FileObj remoteRpcUploadFileData(String module, Long employeeId, InputStream inputStream, String fileName,
                                           String id, Boolean createDoc) {
        try {
            LOGGER.info("remoteRpcUploadFileData:{}", module);
            String contentType = FileUtils.getContentType(fileName);
            RemoteUploadParam remoteUploadParam = new RemoteUploadParam(fileName, String.valueOf(System.currentTimeMillis()), module);
            // Long.valueOf throws NumberFormatException for a null or non-numeric id; the catch
            // below wraps it in RuntimeException.
            remoteUploadParam.setRefId(Long.valueOf(id));
            // createDoc is passed straight through without the null-to-false default the File
            // overloads apply.
            remoteUploadParam.setCreateDoc(createDoc);
            FileObj fileObj = fileUploadService.uploadLocalFile(inputStream, employeeId, contentType, remoteUploadParam);
            if (fileObj == null) {
                throw new RuntimeException("文件上传失败！");
            }
            return fileObj;
        } catch (Exception e) {
            LOGGER.error("文件上传RPC方式失败。失败信息：{}", e);
            throw new RuntimeException("文件上传失败！" + e);
        }
    }

    /**
     * Builds its parameters like the fileName overload but with no rename option, marks the upload
     * as temporary and returns the full FileObj.
     */
    @Override
    public FileObj remoteNewReturnRpcUploadFile(String module, Long employeeId, File file, Long tempFileTime) {
        try {
            LOGGER.info("remoteNewRpcUploadFile:{}", module);
            RemoteUploadFileParam uploadParam = FileUtils.getRemoteUploadFileParam(module, employeeId, file);
            String contentType = FileUtils.getContentType(file.getName());
            BatchRemoteUploadParam batchRemoteUploadParam = uploadParam.getRemoteUploadParam();
            RemoteUploadParam remoteUploadParam = BatchBeanUtils.copyProperties(batchRemoteUploadParam, RemoteUploadParam.class);
            remoteUploadParam.setCreateDoc(false);
            //修改当前过程上传的文件都设置为临时文件
            remoteUploadParam.setTempFileFlag(true);
            // For example, a tempFileTime of 0 is stored as 1, and null takes the configured
            // default.
            if (Objects.isNull(tempFileTime)) {
                remoteUploadParam.setTempFileTime(defaultFileTime);
            } else if (0L == tempFileTime) {
                remoteUploadParam.setTempFileTime(1L);
            } else {
                remoteUploadParam.setTempFileTime(tempFileTime);
            }
            FileObj fileObj = fileUploadService.uploadLocalFile(file, employeeId, contentType, remoteUploadParam);
            if (fileObj == null) {
                throw new RuntimeException("文件上传失败！");
            }
            return fileObj;
        } catch (Exception e) {
            LOGGER.error("文件上传RPC方式失败。失败信息：{}", e);
            throw new RuntimeException("文件上传失败！" + e);
        }
    }

    /**
     * Stream counterpart of the temporary File upload: refId is parsed from id, createDoc is
     * forced to false and the retention time follows the same null, 0 or passed-through rule.
     */
    @Override
    public FileObj remoteReturnRpcUploadFileData(String module, Long employeeId, InputStream inputStream, String fileName, String id, Long tempFileTime) {
        try {
            LOGGER.info("remoteReturnRpcUploadFileData:{}", module);
            String contentType = FileUtils.getContentType(fileName);
            RemoteUploadParam remoteUploadParam = new RemoteUploadParam(fileName, String.valueOf(System.currentTimeMillis()), module);
            remoteUploadParam.setRefId(Long.valueOf(id));
            remoteUploadParam.setCreateDoc(false);
            remoteUploadParam.setTempFileFlag(true);
            if (Objects.isNull(tempFileTime)) {
                remoteUploadParam.setTempFileTime(defaultFileTime);
            } else if (0L == tempFileTime) {
                remoteUploadParam.setTempFileTime(1L);
            } else {
                remoteUploadParam.setTempFileTime(tempFileTime);
            }
            FileObj fileObj = fileUploadService.uploadLocalFile(inputStream, employeeId, contentType, remoteUploadParam);
            if (fileObj == null) {
                throw new RuntimeException("文件上传失败！");
            }
            return fileObj;
        } catch (Exception e) {
            LOGGER.error("文件上传RPC方式失败。失败信息：{}", e);
            throw new RuntimeException("文件上传失败！" + e);
        }
    }

    /**
     * Same as the stream variant, but it sends an in-memory byte array, so the size of the upload
     * is bounded by the array held by the caller.
     */
    @Override
    public FileObj remoteReturnRpcUploadByteData(String module, Long employeeId, byte[] data, String fileName, String id, Long tempFileTime) {
        try {
            LOGGER.info("remoteReturnRpcUploadFileData:{}", module);
            String contentType = FileUtils.getContentType(fileName);
            RemoteUploadParam remoteUploadParam = new RemoteUploadParam(fileName, String.valueOf(System.currentTimeMillis()), module);
            remoteUploadParam.setRefId(Long.valueOf(id));
            remoteUploadParam.setCreateDoc(false);
            remoteUploadParam.setTempFileFlag(true);
            if (Objects.isNull(tempFileTime)) {
                remoteUploadParam.setTempFileTime(defaultFileTime);
            } else if (0L == tempFileTime) {
                remoteUploadParam.setTempFileTime(1L);
            } else {
                remoteUploadParam.setTempFileTime(tempFileTime);
            }
            FileObj fileObj = fileUploadService.uploadLocalFile(data, employeeId, contentType, remoteUploadParam);
            if (fileObj == null) {
                throw new RuntimeException("文件上传失败！");
            }
            return fileObj;
        } catch (Exception e) {
            LOGGER.error("文件上传RPC方式失败。失败信息：{}", e);
            throw new RuntimeException("文件上传失败！" + e);
        }
    }


    @Override
    public Long remoteRpcUploadFileData(String module, Long employeeId, InputStream inputStream, String fileName, String id) {
        // The delegate throws rather than returning null, so getFileid is never called on a null
        // result; createDoc is fixed to false here.
        return  remoteRpcUploadFileData(module,employeeId,inputStream,fileName,id,false).getFileid();
    }


}
