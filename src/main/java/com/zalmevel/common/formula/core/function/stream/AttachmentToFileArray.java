/*
 * Returns local Files for one or several attachments. The second argument may be a list of IDs or
 * a single ID, and each ID adds at most one File to the result, in list order. An ID whose
 * per-attachment folder already exists reuses the first file found there. Any other ID is
 * downloaded and its data passed to EsbFileUtil.getFile, and an ID with an empty download is
 * skipped without failing the call. Any exception, such as an ID that cannot be parsed, fails the
 * whole call with ERROR and drops the files already gathered.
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 附件转文件数组函数
 * AttachmentToFileArray
 */
public class AttachmentToFileArray implements Function<List<File>> {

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
    public FuncResult<List<File>> calculate(Object... params) {
        if (params == null || params.length != 2) {
            logger.error("AttachmentToFile函数参数错误，参数：{}", params);
            return FuncResult.fail(FuncResultCodeEnum.PARAM_ERROR);
        }
        try {
            FileDownloadService fileDownloadService = ApplicationContextProvider.getBean(FileDownloadService.class);
            long applicationId = Long.parseLong(String.valueOf(params[0]));
            List<Object> attachmentIds = new ArrayList<>();
            Object paramData = params[1];
            // List elements are taken as they are and each one is parsed in the loop. A single
            // value is parsed here, so bad text fails before any file is touched.
            if (paramData instanceof List) {
                attachmentIds = (List<Object>) paramData;
            } else {
                attachmentIds.add(Long.parseLong(String.valueOf(params[1])));
            }
            String filePath = EsbConfig.getTempPath() + applicationId + File.separator + "file" + File.separator;
            List<File> files = new ArrayList<>();
            for (Object id : attachmentIds) {
                // Mixed element types parse alike: the list [42, "43"] yields the IDs 42 and 43.
                Long attachmentId = Long.parseLong(String.valueOf(id));
                if (FileUtil.isDirectory(filePath + attachmentId)) {
                    List<File> fileList = FileUtil.loopFiles(filePath + attachmentId);
                    // The existing folder is reused and the download is skipped. An empty folder
                    // throws here and fails the whole call.
                    files.add(fileList.get(0));
                    continue;
                }
                FileData fileData = fileDownloadService.downloadFile(attachmentId);
                if (ObjectUtil.isNotEmpty(fileData)) {
                    byte[] data = fileData.getData();
                    // An empty download adds nothing, so the result can be shorter than the ID
                    // list.
                    if (ObjectUtil.isNotEmpty(data)) {
                        logger.info("附件ID获取字节流成功");
                        String fileName = localFileName(fileData.getFileObj().getName(), attachmentId);
                        EsbFileUtil.getFile(data, filePath + attachmentId, fileName);
                        File file = new File(filePath + attachmentId + File.separator + fileName);
                        files.add(file);
                    }
                }
            }
            // An empty ID list, or one where every download is empty, still succeeds with an empty
            // list.
            return FuncResult.success(files);
        } catch (Exception e) {
            logger.error("附件ID转文件数组流异常! 参数param={}, 异常信息：{}", Arrays.toString(params), EsbUtil.getStackMsg(e));
        }
        return FuncResult.fail(FuncResultCodeEnum.ERROR);
    }

    /**
     * Same rule as in AttachmentToFile: keep the last path segment of the name, and fall back to
     * the attachment ID when it is blank, ".", or "..".
     */
    private static String localFileName(String fileName, long attachmentId) {
        String name = FileUtil.getName(fileName);
        if (name == null || name.trim().isEmpty() || ".".equals(name) || "..".equals(name)) {
            return String.valueOf(attachmentId);
        }
        return name;
    }
}
