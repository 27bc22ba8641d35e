// Stands in for the e-builder installer's helper (another service of the suite) that reads a module's own file of the
// package being installed, as PackingFormCustomUtils kept it (zalmevel.file.dir/custom).
package com.zalmevel.ebuilder.common.installer.utils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class GeneralUtil {

    private final Path dir;

    public GeneralUtil(@Value("${zalmevel.file.dir:${java.io.tmpdir}/zalmevel-files}") String dir) {
        this.dir = Paths.get(dir, "custom");
    }

    /** The text of the module's file of the package (export id and service); null when the package has none. */
    public String getFormCustomFile(String taskId, Long exportId, String serviceName) {
        if (!Files.isDirectory(dir)) {
            return null;
        }
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, exportId + "_" + serviceName + "_*")) {
            for (Path file : files) {
                return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return null;
    }
}
