/*
 * Small helpers for print files: a temporary file in the system temp directory, deletion of files
 * and closing of streams. Deletion and closing log any failure instead of throwing, so one bad
 * file or stream does not stop the rest.
 */
package com.zalmevel.common.print.util.common.file;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 打印文件工具类：临时文件、删除文件、关闭流
 */
public class FileUtil {

    private static final Logger log = LoggerFactory.getLogger(FileUtil.class);

    /**
     * 在系统临时目录创建临时文件
     */
    public static File createTempFile(String prefix, String suffix) throws IOException {
        return File.createTempFile(prefix, suffix);
    }

    /**
     * 删除文件，null 和不存在的文件跳过；删除失败只记录日志（logMsg 说明调用处）
     */
    public static void deleteFile(String logMsg, File... files) {
        if (files == null) {
            return;
        }
        for (File file : files) {
            try {
                // delete() is tried only on an existing file; a false result is logged with the
                // absolute path, and the loop goes on to the next file.
                if (file != null && file.exists() && !file.delete()) {
                    log.error("{} 文件删除失败:{}", logMsg, file.getAbsolutePath());
                }
            } catch (Exception e) {
                // An exception, such as a SecurityException from exists or delete, is logged under
                // logMsg alone and does not stop the loop.
                log.error(logMsg, e);
            }
        }
    }

    public static void deleteFile(String logMsg, List<File> files) {
        if (files != null) {
            // The list is copied to an array so that both overloads share one loop, where null
            // elements are skipped.
            deleteFile(logMsg, files.toArray(new File[0]));
        }
    }

    /**
     * 依次关闭流，null 跳过，关闭异常只记录日志
     */
    public static void closeStream(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Exception e) {
                    log.error("流关闭异常", e);
                }
            }
        }
    }
}
