package com.zalmevel.e9.monitor.check;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Deletes, in the background, the folder an archive was unpacked into for a log check.
 */
public class RarDelete implements Runnable {

    private static final Log logger = LogFactory.getLog(RarDelete.class);

    private final String targetDir;

    public RarDelete(String targetDir) {
        this.targetDir = targetDir;
    }

    @Override
    public void run() {
        if (targetDir == null) {
            return;
        }
        try {
            FileUtils.deleteDirectory(new File(targetDir));
        } catch (Exception e) {
            logger.error("cannot delete " + targetDir, e);
        }
    }
}
