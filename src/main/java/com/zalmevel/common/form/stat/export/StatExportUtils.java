/*
 * Turns chart option text into a PNG by running an external phantomjs process, and separately
 * decodes Base64 image text into a temporary PNG file. generateEChart first calls writeFile to
 * store the options as a .json file in the converter directory. It then runs phantomjs on that
 * file with a .png of the same name as output, waits for the process, deletes the .json and
 * returns the .png path. Both paths go through checkInBaseDir, so a name can only reach files
 * inside that one directory.
 */
package com.zalmevel.common.form.stat.export;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UncheckedIOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Base64;

public class StatExportUtils implements Serializable {
    protected final static Logger logger = LoggerFactory
            .getLogger(StatExportUtils.class);
    private static final long serialVersionUID = 4744697563140080251L;
    /**
     * Converter script passed to phantomjs; its input and output files live in the directory that
     * checkInBaseDir guards.
     */
    private final static String JS_PATH = "/usr/local/phantomjs/echarts-convert/echarts-convert1.js";


    /**
     * The same name gives both the .json input and the .png output. A name such as "../x" resolves
     * outside the directory, so writeFile throws IllegalArgumentException before any process
     * starts.
     */
    public static String generateEChart(String options, String name) {
        String dataPath = writeFile(options, name);
        String fileName = name + ".png";
        String path = "/usr/local/phantomjs/echarts-convert/" + fileName;
        try {
            checkInBaseDir(path);
            File file = new File(path);

            // When the output is missing, this creates its parent directories and an empty file
            // before the run; an existing file of that name is kept as it is.
            if (!file.exists()) {
                File dir = new File(file.getParent());
                dir.mkdirs();
                file.createNewFile();
            }
            // Each argument is a separate array element, so no shell parses the name or the paths.
            String[] cmd = {"/usr/local/phantomjs/bin/phantomjs", JS_PATH, "-infile", dataPath, "-outfile", path};
            Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();

            // Stderr is merged into stdout above, so reading this one stream to its end keeps the
            // child from stalling on a full pipe; the lines are discarded.
            BufferedReader input = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = "";
            while ((line = input.readLine()) != null) {
            }
            input.close();
            process.waitFor();
            new File(dataPath).delete();
        } catch (IOException e) {
            logger.error("error",e);
            throw new UncheckedIOException(e);
        } catch (Throwable e) {
            // a failed chart yields no path, so no empty image is taken for it
            logger.error("error",e);
            // Catching InterruptedException clears the thread's interrupt flag, so it is set again
            // here for callers further up.
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            throw new IllegalStateException(e);
        }
        return path;
    }

    /**
     * Writes options to <name>.json in the converter directory, replacing any earlier content, and
     * returns that path. An IOException is only logged here, but a path outside the directory
     * still throws IllegalArgumentException.
     */
    private static String writeFile(String options, String name) {
        String dataPath = "/usr/local/phantomjs/echarts-convert/" + name + ".json";
        BufferedWriter out = null;
        try {
            checkInBaseDir(dataPath);
            File writeName = new File(dataPath);
            if (!writeName.exists()) {
                File dir = new File(writeName.getParent());
                dir.mkdirs();
                writeName.createNewFile();

            }
            out = new BufferedWriter(new FileWriter(writeName));
            out.write(options);
            out.flush(); // 把缓存区内容压入文件
        } catch (IOException e) {
            logger.error("error",e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    logger.error("error",e);
                }
            }
        }
        return dataPath;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. The trailing
     * separator on base stops a sibling directory from passing the prefix test:
     * "/usr/local/phantomjs/echarts-convert2/a.png" does not start with
     * "/usr/local/phantomjs/echarts-convert/".
     */
    private static void checkInBaseDir(String path) throws IOException {
        String base = new File("/usr/local/phantomjs/echarts-convert").getCanonicalPath() + File.separator;
        if (!new File(path).getCanonicalPath().startsWith(base)) {
            throw new IllegalArgumentException("Invalid chart name");
        }
    }

    /**
     * Expects data-URL text with a header before the first comma, e.g.
     * "data:image/png;base64,AAAA". Only the part after the first comma is decoded, using the MIME
     * decoder, which skips line breaks. Null input, input with no comma, bad Base64 or a write
     * error is logged and yields null.
     */
    public static File createImageByBaseCode(String base64) {
        try {
            File imageFile = File.createTempFile("form_export_pdf", ".png");

            String str = base64.split(",")[1];
            Base64.Decoder decoder = Base64.getMimeDecoder();
            //Base64解码
            byte[] b = decoder.decode(str);
            //生成png图片
            try (FileOutputStream out = new FileOutputStream(imageFile.getPath())) {
                out.write(b);
            }
            if (!imageFile.exists()) {
                return null;
            }
            return imageFile;
        } catch (Exception e) {
            logger.error("将Base64编码转换为图片时出错",e);
            return null;
        }
    }

}
