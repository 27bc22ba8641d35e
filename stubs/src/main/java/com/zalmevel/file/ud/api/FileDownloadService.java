// Stands in for the file service's download API (the file service is another program of the suite); LocalFileServiceStandIn is its bean.
package com.zalmevel.file.ud.api;

import com.zalmevel.eteams.file.client.file.FileData;

import java.io.InputStream;

public interface FileDownloadService {

    /** The stored file of the id; without one, a FileData holding only a message. */
    FileData downloadFile(Long fileId);

    /** A static file (style, script, image) that a module serves under path and name. */
    FileData downloadStatic(String path, String name, String module);

    /** The content of a temporary file by the address its upload answered (tempfile/<id>); null when there is none. */
    InputStream getTempFileStream(String url);
}
