package com.zalmevel.common.batch.utils;

import com.zalmevel.common.batch.entity.BatchRemoteUploadParam;
import com.zalmevel.common.batch.entity.RemoteUploadFileParam;
import com.zalmevel.common.distribution.genid.IdGenerator;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.MediaType;
import org.springframework.http.MediaTypeFactory;

/**
 * File helpers of the batch part: working folders, file names, content types and upload settings.
 */
public class FileUtils {

    /** Characters no file name may hold on Windows or Unix. */
    private static final Pattern ILLEGAL_CHARS = Pattern.compile("[\\\\/:*?\"<>|\\x00-\\x1f]");

    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "svg", "tif", "tiff", "ico");

    private FileUtils() {
    }

    /** Upload settings for a local file of a module: named after the file, a new id, no document. */
    public static RemoteUploadFileParam getRemoteUploadFileParam(String module, Long employeeId, File file) {
        BatchRemoteUploadParam uploadParam = new BatchRemoteUploadParam();
        uploadParam.setName(file.getName());
        uploadParam.setId(String.valueOf(IdGenerator.generate()));
        uploadParam.setModule(module);
        uploadParam.setCreateDoc(false);
        RemoteUploadFileParam param = new RemoteUploadFileParam();
        param.setFile(file);
        param.setEmployeeId(employeeId);
        param.setRemoteUploadParam(uploadParam);
        return param;
    }

    /** The content type that the file name's extension tells, else application/octet-stream. */
    public static String getContentType(String fileName) {
        return MediaTypeFactory.getMediaType(fileName).orElse(MediaType.APPLICATION_OCTET_STREAM).toString();
    }

    /** True when the name holds a path separator or a character no file name may hold. */
    public static boolean isIllegalFileName(String fileName) {
        return fileName != null && ILLEGAL_CHARS.matcher(fileName).find();
    }

    /** The name with each character no file name may hold replaced by "_". */
    public static String repalceIllegalFileName(String fileName) {
        return fileName == null ? null : ILLEGAL_CHARS.matcher(fileName).replaceAll("_");
    }

    /** Like repalceIllegalFileName, and without the trailing dots and spaces Windows drops. */
    public static String sanitizeForWindows(String fileName) {
        if (fileName == null) {
            return null;
        }
        return StringUtils.stripEnd(repalceIllegalFileName(fileName), ". ");
    }

    /** True when the extension after the last dot is that of an image. */
    public static boolean isImage(String fileName) {
        return IMAGE_EXTENSIONS.contains(StringUtils.substringAfterLast(fileName, ".").toLowerCase());
    }

    /** The text after the first separator; "" when it is missing. */
    public static String substringAfter(String text, String separator) {
        return StringUtils.substringAfter(text, separator);
    }

    /** The text before the first separator; the whole text when it is missing. */
    public static String substringBefore(String text, String separator) {
        return StringUtils.substringBefore(text, separator);
    }

    /** The folder name under parent, made empty: removed with its content if it was there, then made. */
    public static File getEmptyRootFolder(String parent, String name) {
        File folder = new File(parent, name);
        try {
            deleteDirectory(folder);
            Files.createDirectories(folder.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return folder;
    }

    /** Removes the file, or the folder with all it holds; a missing one is left as it is. */
    public static void deleteDirectory(File file) throws IOException {
        if (file == null) {
            return;
        }
        if (file.isDirectory()) {
            org.apache.commons.io.FileUtils.deleteDirectory(file);
        } else {
            Files.deleteIfExists(file.toPath());
        }
    }
}
