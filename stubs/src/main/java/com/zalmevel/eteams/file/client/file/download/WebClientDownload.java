// Stands in for the file service's web-client download (the file service is another program of the suite): reads the file from this program's file service stand-in.
package com.zalmevel.eteams.file.client.file.download;

import com.zalmevel.eteams.file.client.file.FileData;
import com.zalmevel.file.ud.api.FileDownloadService;
import com.zalmevel.framework.spring.context.CustomizeSpringContextHolder;

import java.io.InputStream;

/**
 * Downloads one stored file: {@code new WebClientDownload(id).init(account, module).blockDownload()}.
 */
public class WebClientDownload {

    private final Long fileId;

    public WebClientDownload(Long fileId) {
        this.fileId = fileId;
    }

    /** The account and module of the download (the stand-in keeps files of every account alike). */
    public WebClientDownload init(String eteamsId, String module) {
        return this;
    }

    /** The content of the file; null when the file is not stored. */
    public InputStream blockDownload() {
        FileData data = CustomizeSpringContextHolder.getApplicationContext().getBean(FileDownloadService.class).downloadFile(fileId);
        return data.getInputStream();
    }
}
