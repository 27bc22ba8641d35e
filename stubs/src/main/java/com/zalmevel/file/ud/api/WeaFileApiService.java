// Stands in for the file service's file lookups (another service of the suite), over the local file store.
package com.zalmevel.file.ud.api;

import java.util.Map;
import java.util.HashMap;
import com.zalmevel.eteams.file.client.file.ImageFile;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.eteams.file.client.param.FileInfoParam;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class WeaFileApiService {

    private final LocalFileServiceStandIn fileStore;

    public WeaFileApiService(LocalFileServiceStandIn fileStore) {
        this.fileStore = fileStore;
    }

    /** The stored files of the ids, by id (files the local store does not hold are left out). */
    public WeaResult<Map<Long, FileObj>> getFileObjsByParam(List<Long> fileIds, FileInfoParam param) {
        Map<Long, FileObj> files = new HashMap<>();
        if (fileIds != null) {
            fileIds.forEach(id -> {
                FileObj file = id == null ? null : fileStore.getById(id);
                if (file != null) {
                    files.put(id, file);
                }
            });
        }
        return WeaResult.success(files);
    }

    /** The stored pictures of the ids, by id. */
    public WeaResult<Map<Long, ImageFile>> getImageFile(List<Long> fileIds) {
        Map<Long, ImageFile> images = new HashMap<>();
        if (fileIds != null) {
            fileIds.forEach(id -> {
                FileObj file = id == null ? null : fileStore.getById(id);
                if (file != null) {
                    ImageFile image = new ImageFile();
                    image.setFileid(id);
                    image.setName(file.getName());
                    images.put(id, image);
                }
            });
        }
        return WeaResult.success(images);
    }
}
