package com.zalmevel.common.batch.service;

import com.zalmevel.common.batch.entity.DocFileMessage;
import com.zalmevel.common.batch.entity.DocPackDownloadMessage;
import com.zalmevel.eteams.file.client.file.FileData;

/**
 * 批量导入导出文档处理接口
 */

public interface BatchDocHandlerService {
    /**
     * 线处理非标文档导出文档的下载
     *
     * @param docPackDownloadMessage
     * @return
     */
    DocFileMessage exportHandler(DocPackDownloadMessage docPackDownloadMessage);
    /**
     * 线处理非标文档导入文档的下载
     *
     * @param docPackDownloadMessage
     * @return
     */
    DocFileMessage importHandler(DocPackDownloadMessage docPackDownloadMessage);
   /**
     * 下载批量上传/导出的信息文件
     *
     * @param docPackDownloadMessage
     * @return
     */
    DocFileMessage zipCommonFileHandler(DocPackDownloadMessage docPackDownloadMessage);

    /**
     * 批量下载入口接口
     *
     * @param fileId
     * @return
     */
    FileData downloadFile(Long fileId);
    /**
     * 验证导出的类型 调用批量导出/导入方法
     * @param docPackDownloadMessage
     * @return
     */
    DocFileMessage exportBatchHandler(DocPackDownloadMessage docPackDownloadMessage);
    /**
     * 验证导入的类型 调用批量导出/导入方法
     * @param docPackDownloadMessage
     * @return
     */
    DocFileMessage importBatchHandler(DocPackDownloadMessage docPackDownloadMessage);
}
