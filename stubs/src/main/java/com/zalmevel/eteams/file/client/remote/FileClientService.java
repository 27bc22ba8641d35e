// Stands in for the file service's RPC client (the file service is another program of the suite); LocalFileServiceStandIn is its bean.
package com.zalmevel.eteams.file.client.remote;

import com.zalmevel.eteams.file.client.file.FileSizeCheck;
import com.zalmevel.teams.domain.EntityType;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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

    /** The descriptions of the stored files among the ids (the ones found, in the order asked). */
    default List<FileObj> getByIds(List<Long> fileIds) {
        return findFileObjs(null, fileIds, null, true);
    }

    /** Links that keep working for the files: this program serves them by id. */
    default Map<Long, String> generatePermanentUrl(String tenantKey, List<Long> fileIds) {
        Map<Long, String> urls = new java.util.LinkedHashMap<>();
        if (fileIds != null) {
            for (Long fileId : fileIds) {
                if (fileId != null) {
                    urls.put(fileId, "/api/file/preview?fileId=" + fileId);
                }
            }
        }
        return urls;
    }

    /** Copies of the files for a new owner, by source id; here a stored file is shared, so each copy is the file itself. */
    default Map<Long, Long> copyFileWithOneUrl(List<Long> fileIds, Long employeeId, EntityType entityType) {
        Map<Long, Long> copies = new java.util.LinkedHashMap<>();
        if (fileIds != null) {
            for (Long fileId : fileIds) {
                if (fileId != null) {
                    copies.put(fileId, fileId);
                }
            }
        }
        return copies;
    }

    /** Marks the files' document records; the stand-in keeps no document records and changes none. */
    default int changeFileDocStatusByFileIds(List<Long> fileIds, String module, Integer status, Long employeeId,
                                             Map<String, Object> customParam) {
        return 0;
    }

    /** Deletes the files' document records; the stand-in keeps none and deletes none. */
    default int deleteFileDocByFileIds(List<Long> fileIds, Long employeeId) {
        return 0;
    }

    /** Whether the files of the data may be exported together; the stand-in sets no size limit. */
    default FileSizeCheck checkFileSize(String dataIds, String tenantKey) {
        return new FileSizeCheck();
    }
}
