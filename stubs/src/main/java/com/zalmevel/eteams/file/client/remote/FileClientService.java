// Stands in for the file service's RPC client (the file service is another program of the suite); LocalFileServiceStandIn is its bean.
package com.zalmevel.eteams.file.client.remote;

import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.file.UploadModuleDto;

public interface FileClientService {

    /** The description of a stored file; null when there is none. */
    FileObj getById(Long fileId);

    /** The upload record of a stored file; null when there is none. */
    UploadModuleDto getFileInfoById(long fileId);

    /**
     * The descriptions of the tenant's stored files among the ids (the ones found, in the order
     * asked); the asking user and the last flag (take the files' current versions) change nothing
     * here.
     */
    default java.util.List<FileObj> findFileObjs(String tenantKey, java.util.List<Long> fileIds, Long userId, boolean current) {
        java.util.List<FileObj> files = new java.util.ArrayList<>();
        if (fileIds != null) {
            for (Long fileId : fileIds) {
                FileObj file = fileId == null ? null : getById(fileId);
                if (file != null) {
                    files.add(file);
                }
            }
        }
        return files;
    }
}
