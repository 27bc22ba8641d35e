package com.zalmevel.common.batch.utils;

import com.zalmevel.common.batch.consts.BatchConsts;
import com.zalmevel.common.batch.service.BatchFileUploadService;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.eteams.file.client.file.FileData;
import com.zalmevel.file.ud.api.FileDownloadService;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * Carries batch messages too large for the queue through the file service: the sender uploads the
 * message text as a temporary file and queues only its id; the consumer fetches the text back.
 */
@Component
public class CommonBatchFileUtil {

    @Resource
    private BatchFileUploadService batchFileUploadService;

    @Resource
    private FileDownloadService fileDownloadService;

    /** Uploads the text as a temporary file of the batch module for the user and returns its id. */
    public Long uploadData(String data, Long userId) {
        long id = IdGenerator.generate();
        return batchFileUploadService.remoteReturnRpcUploadByteData(BatchConsts.BATCH_MONDULE, userId,
                data.getBytes(StandardCharsets.UTF_8), id + ".json", String.valueOf(id), null).getFileid();
    }

    /** The text of the file with the given id, read as UTF-8. */
    public String fetchFileData(Long fileId) {
        FileData fileData = fileDownloadService.downloadFile(fileId);
        if (fileData == null || fileData.getFileObj() == null) {
            throw new IllegalStateException("batch data file not found: " + fileId);
        }
        try (InputStream in = fileData.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            fileData.closeStream();
        }
    }
}
