/*
 * Returns an attachment as a local File, keeping its original file name. Each attachment gets its
 * own folder under the application's "file" folder in the temp path. If that folder already
 * exists, the first file found inside it is returned. Otherwise the attachment is downloaded, its
 * data is passed to EsbFileUtil.getFile with that folder and a name from localFileName, and a File
 * for that path is returned. An empty download or any exception gives an ERROR result.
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
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 附件转文件函数
 * AttachmentToFile
 */
public class AttachmentToFile implements Function<File> {

    /**
     * 日志
     */
    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * 附件ID转文件
     *
     * @param params 参数格式   applicationId，attachmentId
     */
    @Override
    public FuncResult<File> calculate(Object... params) {
        if (params == null || params.length != 2) {
            logger.error("AttachmentToFile函数参数错误，参数：{}", params);
            return FuncResult.fail(FuncResultCodeEnum.PARAM_ERROR);
        }
        try {
            FileDownloadService fileDownloadService = ApplicationContextProvider.getBean(FileDownloadService.class);
            long applicationId = Long.parseLong(String.valueOf(params[0]));
            long attachmentId = Long.parseLong(String.valueOf(params[1]));
            // Example: application 7 and attachment 42 give the temp path, then "7", "file" and a
            // folder named "42", each separated by the path separator.
            String filePath = EsbConfig.getTempPath() + applicationId + File.separator + "file" + File.separator;

            // The folder's presence alone is used as the check. loopFiles lists files recursively,
            // and an empty folder makes get(0) throw, which the catch turns into ERROR.
            if (FileUtil.isDirectory(filePath + attachmentId)) {
                List<File> fileList = FileUtil.loopFiles(filePath + attachmentId);
                return FuncResult.success(fileList.get(0));
            } else {
                FileData fileData = fileDownloadService.downloadFile(attachmentId);
                if (ObjectUtil.isNotEmpty(fileData)) {
                    byte[] data = fileData.getData();
                    if (ObjectUtil.isNotEmpty(data)) {
                        logger.info("附件ID获取字节流成功");
                        // The name comes from the download's metadata and is reduced by
                        // localFileName to a single path segment.
                        String fileName = localFileName(fileData.getFileObj().getName(), attachmentId);
                        EsbFileUtil.getFile(data, filePath + attachmentId, fileName);
                        // Built from the same folder and name that were passed to getFile.
                        File file = new File(filePath + attachmentId + File.separator + fileName);
                        return FuncResult.success(file);
                    }
                }
                logger.info("附件ID转文件失败，参数ID={}", attachmentId);
            }
        } catch (Exception e) {
            logger.error("附件ID转文件流异常! 参数param={}, 异常信息：{}", Arrays.toString(params), EsbUtil.getStackMsg(e));
        }
        return FuncResult.fail(FuncResultCodeEnum.ERROR);
    }

    /**
     * Hutool's FileUtil.getName keeps only the last path segment, so "docs/report.pdf" becomes
     * "report.pdf". A null or blank result, ".", or ".." falls back to the attachment ID, so ".."
     * with ID 42 gives "42".
     */
    private static String localFileName(String fileName, long attachmentId) {
        String name = FileUtil.getName(fileName);
        if (name == null || name.trim().isEmpty() || ".".equals(name) || "..".equals(name)) {
            return String.valueOf(attachmentId);
        }
        return name;
    }
}
