// Stands in for the ESB platform's file helpers (the ESB is another program of the suite): read a file's bytes, write bytes to a file.
package com.zalmevel.esb.framework.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class EsbFileUtil {

    /** The content of the file at the path. */
    public static byte[] getBytes(String path) throws IOException {
        return Files.readAllBytes(new File(path).toPath());
    }

    /** Writes the bytes to the named file in the folder (made when missing) and returns the file. */
    public static File getFile(byte[] data, String folder, String fileName) throws IOException {
        File dir = new File(folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        Files.write(file.toPath(), data);
        return file;
    }
}
