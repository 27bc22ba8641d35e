package com.zalmevel.common.security.encryption.jit;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cleans the crypto devices' temporary cache directory: the encryptors write each encrypted or
 * decrypted stream to a file there and hand it back as a stream, and a timer calls
 * {@link #fileScanner(File)} every hour.
 */
public class FileScanUtil {

    private static final Logger log = LoggerFactory.getLogger(FileScanUtil.class);

    /** The marker file that keeps the directory in place. */
    public static final String INIT_FILE = "init.txt";

    /** A cache file older than this (one hour, the scan period) is no longer read. */
    public static final long MAX_AGE_MILLIS = 3600000L;

    /**
     * Deletes the files of the directory last changed more than an hour ago, except the marker
     * file. A missing directory is left alone.
     *
     * @return the number of files deleted
     */
    public static int fileScanner(File directory) {
        File[] files = directory.listFiles();
        if (files == null) {
            return 0;
        }
        long oldest = System.currentTimeMillis() - MAX_AGE_MILLIS;
        int deleted = 0;
        for (File file : files) {
            if (file.isFile() && !INIT_FILE.equals(file.getName()) && file.lastModified() < oldest) {
                if (file.delete()) {
                    deleted++;
                } else {
                    log.error("缓存文件删除失败：{}", file.getAbsolutePath());
                }
            }
        }
        return deleted;
    }
}
