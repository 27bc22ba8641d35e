// Stands in for com.zalmevel.file.ud.api.WeaDeleteFileService of the suite (outside code).
package com.zalmevel.file.ud.api;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class WeaDeleteFileService {

    public void deleteFileByFileIdList(List<Long> fileIds) {
    }

    public void deleteFileByUrlList(List<String> fileUrls) {
    }
}
