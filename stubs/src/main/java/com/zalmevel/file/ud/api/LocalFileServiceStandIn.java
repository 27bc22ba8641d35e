// Stands in for the suite's file service (another program of the suite): files are kept in a folder of this machine.
package com.zalmevel.file.ud.api;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.eteams.file.client.file.FileData;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.file.UploadModuleDto;
import com.zalmevel.eteams.file.client.param.RemoteUploadParam;
import com.zalmevel.eteams.file.client.remote.FileClientService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Each upload gets a new id; its content is kept as {@code <id>.bin} and its description as
 * {@code <id>.json} in the folder of the setting {@code zalmevel.file.dir}. Static files of a
 * module are read from {@code static/<module>/<path>/<name>} there.
 */
@Service
public class LocalFileServiceStandIn implements FileUploadService, FileDownloadService, FileClientService {

    private final Path dir;

    public LocalFileServiceStandIn(@Value("${zalmevel.file.dir:${java.io.tmpdir}/zalmevel-files}") String dir) {
        this.dir = Paths.get(dir);
    }

    @Override
    public FileObj uploadLocalFile(File file, Long employeeId, String contentType, RemoteUploadParam param) {
        try (InputStream in = Files.newInputStream(file.toPath())) {
            return store(in, StringUtils.defaultIfBlank(param.getName(), file.getName()), param);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public FileObj uploadLocalFile(InputStream inputStream, Long employeeId, String contentType, RemoteUploadParam param) {
        return store(inputStream, param.getName(), param);
    }

    @Override
    public FileObj uploadLocalFile(byte[] data, Long employeeId, String contentType, RemoteUploadParam param) {
        return store(new ByteArrayInputStream(data), param.getName(), param);
    }

    @Override
    public FileData downloadFile(Long fileId) {
        FileData fileData = new FileData();
        Path json = dir.resolve(fileId + ".json");
        if (fileId == null || !Files.exists(json)) {
            fileData.setMsg("file not found: " + fileId);
            return fileData;
        }
        try {
            fileData.setFileObj(JSON.parseObject(new String(Files.readAllBytes(json), StandardCharsets.UTF_8), FileObj.class));
            fileData.setInputStream(Files.newInputStream(dir.resolve(fileId + ".bin")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return fileData;
    }

    @Override
    public FileObj getById(Long fileId) {
        Path json = dir.resolve(fileId + ".json");
        if (fileId == null || !Files.exists(json)) {
            return null;
        }
        try {
            return JSON.parseObject(new String(Files.readAllBytes(json), StandardCharsets.UTF_8), FileObj.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public UploadModuleDto getFileInfoById(long fileId) {
        FileObj fileObj = getById(fileId);
        if (fileObj == null) {
            return null;
        }
        UploadModuleDto dto = new UploadModuleDto();
        dto.setFileid(fileObj.getFileid());
        return dto;
    }

    @Override
    public InputStream getTempFileStream(String url) {
        String id = StringUtils.substringAfterLast(StringUtils.defaultString(url), "tempfile/");
        if (!StringUtils.isNumeric(id) || id.isEmpty()) {
            return null;
        }
        return downloadFile(Long.valueOf(id)).getInputStream();
    }

    @Override
    public FileData downloadStatic(String path, String name, String module) {
        FileData fileData = new FileData();
        Path base = dir.resolve("static").normalize();
        Path file = base.resolve(module + "/" + StringUtils.stripStart(path, "/") + "/" + name).normalize();
        if (!file.startsWith(base) || !Files.isRegularFile(file)) {
            fileData.setMsg("static file not found: " + module + path + "/" + name);
            return fileData;
        }
        FileObj fileObj = new FileObj();
        fileObj.setName(name);
        fileObj.setExtName(StringUtils.substringAfterLast(name, "."));
        fileObj.setModule(module);
        fileData.setFileObj(fileObj);
        try {
            fileData.setInputStream(Files.newInputStream(file));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return fileData;
    }

    private FileObj store(InputStream in, String name, RemoteUploadParam param) {
        long id = IdGenerator.generate();
        FileObj fileObj = new FileObj();
        fileObj.setFileid(id);
        fileObj.setName(name);
        fileObj.setExtName(StringUtils.substringAfterLast(name, "."));
        fileObj.setModule(param.getModule());
        try {
            Files.createDirectories(dir);
            Files.copy(in, dir.resolve(id + ".bin"), StandardCopyOption.REPLACE_EXISTING);
            Files.write(dir.resolve(id + ".json"), JSON.toJSONString(fileObj).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return fileObj;
    }
}
