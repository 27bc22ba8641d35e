/*
 * Returns an attachment's bytes given an application ID and an attachment ID, keeping a copy on
 * disk. It first looks for a file named after the attachment ID in the application's folder under
 * the configured temp path, and if that file exists its bytes are returned. Otherwise it downloads
 * the attachment through the FileDownloadService bean, passes the data to EsbFileUtil.getFile with
 * that same folder and name, and returns the downloaded bytes. A missing or empty download, or any
 * exception, gives an ERROR result.
 */
package com.zalmevel.common.formula.core.function.stream;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.ObjectUtil;

import com.zalmevel.common.elog.service.ApplicationContextProvider;
import com.zalmevel.common.formula.core.function.FuncResult;
import com.zalmevel.common.formula.core.function.FuncResultCodeEnum;
import com.zalmevel.common.formula.core.function.Function;
import com.zalmevel.common.formula.util.EsbUtil;
import com.zalmevel.esb.framework.config.EsbConfig;
import com.zalmevel.esb.framework.utils.EsbFileUtil;
import com.zalmevel.eteams.file.client.file.FileData;
import com.zalmevel.file.ud.api.FileDownloadService;

import java.io.File;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 附件转字节流函数
 * AttachmentToByte
 */
public class AttachmentToByte implements Function<byte[]> {

    /**
     * 日志
     */
    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * 附件ID转字节流
     *
     * @param params 参数格式   applicationId，attachmentId
     */
    @Override
    public FuncResult<byte[]> calculate(Object... params) {
        if (params == null || params.length != 2) {
            logger.error("AttachmentToByte函数参数错误，参数：{}", params);
            return FuncResult.fail(FuncResultCodeEnum.PARAM_ERROR);
        }
        try {
            FileDownloadService fileDownloadService = ApplicationContextProvider.getBean(FileDownloadService.class);
            // Both IDs pass through String.valueOf and Long.parseLong, so a Long, an Integer or
            // numeric text such as "42" all work. Other input throws NumberFormatException, which
            // the catch below handles.
            long applicationId = Long.parseLong(String.valueOf(params[0]));
            long attachmentId = Long.parseLong(String.valueOf(params[1]));
            // The file checked is this folder plus the attachment ID: application 7 and attachment
            // 42 give the temp path followed by "7", the separator and "42".
            String filePath = EsbConfig.getTempPath() + applicationId + File.separator;

            // When the file exists, no download is made.
            if (FileUtil.isFile(filePath + attachmentId)) {
                byte[] bytes = EsbFileUtil.getBytes(filePath + attachmentId);
                return FuncResult.success(bytes);
            } else {
                FileData fileData = fileDownloadService.downloadFile(attachmentId);
                if (ObjectUtil.isNotEmpty(fileData)) {
                    byte[] data = fileData.getData();
                    if (ObjectUtil.isNotEmpty(data)) {
                        logger.info("附件ID转字节流成功");
                        // The folder and name passed here are the same ones the check above looks
                        // for on later calls.
                        EsbFileUtil.getFile(data, filePath, String.valueOf(attachmentId));
                        return FuncResult.success(data);
                    }
                }
                // Reached when the download or its data is empty, leading to the ERROR result
                // below.
                logger.info("附件ID转字节流失败，参数ID={}", attachmentId);
            }
        } catch (Exception e) {
            logger.error("附件ID转文件流异常! 参数param={}, 异常信息：{}", Arrays.toString(params), EsbUtil.getStackMsg(e));
        }
        return FuncResult.fail(FuncResultCodeEnum.ERROR);
    }
}
