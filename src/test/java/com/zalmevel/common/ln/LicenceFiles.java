/*
 * Writes a zip at the given path with one entry per name, each filled with fresh random bytes: 32
 * for an entry named publicKey and 128 for any other. Missing parent folders are created first,
 * and the file is returned so callers can pass its path on.
 */
package com.zalmevel.common.ln;

import java.io.File;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Made-up licence files: zip archives whose entries hold random bytes. */
final class LicenceFiles {

    static File madeUp(File file, String... entries) throws Exception {
        file.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : entries) {
                byte[] bytes = new byte[name.equals("publicKey") ? 32 : 128];
                new SecureRandom().nextBytes(bytes);
                zip.putNextEntry(new ZipEntry(name));
                zip.write(bytes);
                zip.closeEntry();
            }
        }
        return file;
    }
}
