// Stands in for the file service's RPC client (the file service is another program of the suite); LocalFileServiceStandIn is its bean.
package com.zalmevel.eteams.file.client.remote;

import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.file.UploadModuleDto;

public interface FileClientService {

    /** The description of a stored file; null when there is none. */
    FileObj getById(Long fileId);

    /** The upload record of a stored file; null when there is none. */
    UploadModuleDto getFileInfoById(long fileId);
}
