// Stands in for the file service's batch upload (another service of the suite): the files go to the local file store
// (LocalFileServiceStandIn); a file is given as bytes, as a copy of a stored file, or read from a URL.
package com.zalmevel.file.ud.api;

import com.zalmevel.eteams.file.client.file.FileData;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.param.RemoteUploadParam;
import com.zalmevel.file.ud.common.WeaApiResult;
import com.zalmevel.file.ud.dto.UploadBatchDto;
import com.zalmevel.file.ud.dto.UploadParam;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class WeaverFileUploadService {

    private final LocalFileServiceStandIn fileStore;

    public WeaverFileUploadService(LocalFileServiceStandIn fileStore) {
        this.fileStore = fileStore;
    }

    /** Stores each file; a file that cannot be read is reported in the error list. */
    public WeaApiResult<List<UploadBatchDto>> upload(List<UploadParam> params) {
        return store(params, false);
    }

    /** As upload; the answers also carry the address of each stored file. */
    public WeaApiResult<List<UploadBatchDto>> uploadTempFile(List<UploadParam> params) {
        return store(params, true);
    }

    private WeaApiResult<List<UploadBatchDto>> store(List<UploadParam> params, boolean withUrl) {
        List<UploadBatchDto> stored = new ArrayList<>();
        List<Map<String, Object>> errors = new ArrayList<>();
        if (params != null) {
            for (UploadParam param : params) {
                try {
                    byte[] data = read(param);
                    RemoteUploadParam target = param.getRemoteUploadParam() != null ? param.getRemoteUploadParam()
                            : new RemoteUploadParam(param.getTempSource(), null, param.getTempSource());
                    FileObj fileObj = fileStore.uploadLocalFile(data, param.getEmployeeId(), null, target);
                    UploadBatchDto dto = new UploadBatchDto();
                    dto.setFileObj(fileObj);
                    dto.setKeyStrId(param.getKeyStrId());
                    if (withUrl && fileObj != null) {
                        dto.setUrl("tempfile/" + fileObj.getId());
                    }
                    stored.add(dto);
                } catch (IOException | RuntimeException e) {
                    Map<String, Object> error = new HashMap<>();
                    error.put("keyStrId", param.getKeyStrId());
                    error.put("error", e.getMessage());
                    errors.add(error);
                }
            }
        }
        WeaApiResult<List<UploadBatchDto>> result = WeaApiResult.ok(stored);
        result.setErrorInfos(errors);
        return result;
    }

    private byte[] read(UploadParam param) throws IOException {
        String type = param.getUploadType();
        if ("convertById".equals(type)) {
            FileData fileData = fileStore.downloadFile(param.getFileId());
            if (fileData.getInputStream() == null) {
                throw new IOException(fileData.getMsg());
            }
            try {
                return fileData.getData();
            } finally {
                fileData.closeStream();
            }
        }
        if ("loadUrl".equals(type)) {
            try (InputStream in = new URL(param.getLoadUrl()).openStream()) {
                return in.readAllBytes();
            }
        }
        if (param.getByteFile() == null) {
            throw new IOException("no file given (upload type " + type + ")");
        }
        return param.getByteFile();
    }
}
