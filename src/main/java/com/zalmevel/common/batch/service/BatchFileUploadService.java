package com.zalmevel.common.batch.service;

import com.zalmevel.common.batch.entity.RemoteUploadFileParam;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.param.RemoteUploadParam;

import java.io.File;
import java.io.InputStream;

/**
 * Uploads files, streams or bytes to the file service for an employee and module. Methods
 * returning Long give the new file id, and those returning FileObj give the full object. A failed
 * upload, including a null result from the file service, ends in a RuntimeException.
 */
public interface BatchFileUploadService {

    /**
     * 重写
     *
     * @param module
     * @param employeeId
     * @param file
     * @return
     */
    Long remoteNewRpcUploadFile(String module, Long employeeId, File file);

    /**
     * 上传文件 可指定source及commonText
     * @param module
     * @param employeeId
     * @param file
     * @param source
     * @param commonText
     * @return
     */
    Long remoteNewRpcUploadFile(String module, Long employeeId, File file, String source, String commonText);

    /**
     * 重写 增加附件名字的属性
     *
     * @param module
     * @param employeeId
     * @param file
     * @param fileName
     * @return
     */
    Long remoteNewRpcUploadFile(String module, Long employeeId, File file, String fileName);

    /**
     * 文件上传（非标接口）
     *
     * @param employeeId
     * @param module
     * @param filename
     * @param zipfile
     * @param folderId
     * @param refId
     * @param isCreateDoc
     * @return
     */
    Long remoteRpcUploadFile(Long employeeId, String module, String filename, File zipfile, Long folderId,
                             Long refId, Boolean isCreateDoc);

    /**
     * Like the overload above, but the file is stored as temporary. A null tempFileTime uses the
     * configured default of 720, 0 is raised to 1, and other values are kept as given.
     */
    Long remoteRpcUploadFile(Long employeeId, String module, String filename, File zipfile, Long folderId,
                             Long refId, Boolean isCreateDoc, Long tempFileTime);

    /**
     * 重写 增加上传属性
     *
     * @param remoteUploadParam
     * @return
     */
    Long remoteNewRpcUploadFile(RemoteUploadFileParam remoteUploadParam);

    /**
     * 使用指定上传参数上传文件
     *
     * @return
     */
    Long remoteNewRpcUploadFile(Long employeeId, String module, File zipfile,
                                RemoteUploadParam remoteUploadParam);

    /**
     * 本地文件批量上传接口
     *
     * @return
     */
    Long remoteRpcUploadFileData(String module, Long employeeId, InputStream inputStream, String fileName,
                                 String id);

    /**
     * 本地文件批量上传接口 返回文件对象
     *
     * @return
     */
    FileObj remoteNewReturnRpcUploadFile(String module, Long employeeId, File file, Long tempFileTime);

    /**
     * 本地文件批量上传接口 返回文件对象
     *
     * @param tempFileTime 为null时使用默认配置 为0时按1处理 >0 为临时保存时长
     * @return
     */
    FileObj remoteReturnRpcUploadFileData(String module, Long employeeId, InputStream inputStream, String fileName,
                                          String id, Long tempFileTime);

    /**
     * 本地文件批量上传接口 返回文件对象
     *
     * @param tempFileTime 为null时使用默认配置 为0时按1处理 >0 为临时保存时长
     * @return
     */
    FileObj remoteReturnRpcUploadByteData(String module, Long employeeId, byte[] data, String fileName,
                                          String id, Long tempFileTime);

    /**
     * 本地文件批量上传接口 返回文件对象
     *
     * @param createDoc 是否生产文档
     * @return
     */
    FileObj remoteRpcUploadFileData(String module, Long employeeId, InputStream inputStream, String fileName,
                                    String id, Boolean createDoc);

}
