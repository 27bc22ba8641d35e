// Stands in for the file service's upload API (the file service is another program of the suite); LocalFileServiceStandIn is its bean.
package com.zalmevel.file.ud.api;

import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.param.RemoteUploadParam;

import java.io.File;
import java.io.InputStream;

public interface FileUploadService {

    FileObj uploadLocalFile(File file, Long employeeId, String contentType, RemoteUploadParam param);

    FileObj uploadLocalFile(InputStream inputStream, Long employeeId, String contentType, RemoteUploadParam param);

    FileObj uploadLocalFile(byte[] data, Long employeeId, String contentType, RemoteUploadParam param);
}
