// Stands in for the e-builder packer's store of a module's own files in an app package (another service of the suite):
// the file is kept in the local file store and under its package and service (zalmevel.file.dir/custom), where the
// installer's GeneralUtil reads it back.
package com.zalmevel.ebuilder.common.packing.utils;

import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.param.RemoteUploadParam;
import com.zalmevel.file.ud.api.LocalFileServiceStandIn;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class PackingFormCustomUtils {

    private final LocalFileServiceStandIn fileStore;

    private final Path dir;

    public PackingFormCustomUtils(LocalFileServiceStandIn fileStore,
                                  @Value("${zalmevel.file.dir:${java.io.tmpdir}/zalmevel-files}") String dir) {
        this.fileStore = fileStore;
        this.dir = Paths.get(dir, "custom");
    }

    /** The file a package path: custom/&lt;exportId&gt;_&lt;serviceName&gt;_&lt;fileName&gt;. */
    public static Path customFile(Path dir, Long exportId, String serviceName, String fileName) {
        return dir.resolve(exportId + "_" + serviceName + "_" + fileName);
    }

    /** Stores a module's file of a package run and answers its file id. */
    public Long getFormCustomFileId(String taskId, Long exportId, String serviceName, byte[] data, String fileName, Long employeeId) {
        FileObj fileObj = fileStore.uploadLocalFile(data, employeeId, null, new RemoteUploadParam(fileName, null, serviceName));
        try {
            Files.createDirectories(dir);
            Files.write(customFile(dir, exportId, serviceName, fileName), data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return fileObj.getId();
    }
}
