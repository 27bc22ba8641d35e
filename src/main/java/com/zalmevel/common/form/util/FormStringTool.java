/*
 * Turns a string into gzip-compressed UTF-8 bytes written as Base64 text, and back. Null or blank
 * input comes back unchanged from both methods, and a failure inside the stream handling is logged
 * and also returns the input as given.
 */
package com.zalmevel.common.form.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FormStringTool {
    private static final Logger logger = LoggerFactory.getLogger(FormStringTool.class);

    // 压缩字符串
    public static String compress(String str) {
        if (str != null && !str.trim().isEmpty()) {
            try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
                    gzip.write(str.getBytes(StandardCharsets.UTF_8));
                    // Closing gzip here writes its trailer to out before toByteArray reads it;
                    // without this the Base64 text would hold an incomplete stream. The later
                    // automatic close has no further effect.
                    gzip.close();
                    return java.util.Base64.getEncoder().encodeToString(out.toByteArray());
                }
            } catch (Exception e) {
                logger.error("压缩失败 {}", e.getMessage(), e);
            }
        }
        return str;
    }

    // 解压字符串
    public static String uncompress(String str) {
        if (str != null && !str.trim().isEmpty()) {
            // Decoding runs before the try, so text that is not valid Base64 throws
            // IllegalArgumentException to the caller rather than being returned.
            byte[] decode = Base64.getDecoder().decode(str);
            try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                try (ByteArrayInputStream in = new ByteArrayInputStream(decode)) {
                    try (GZIPInputStream ungzip = new GZIPInputStream(in)) {
                        byte[] buffer = new byte[2048];
                        int n;
                        // Copies in 2048-byte chunks until read returns -1 at the end of the
                        // stream.
                        while ((n = ungzip.read(buffer)) >= 0) {
                            out.write(buffer, 0, n);
                        }
                        return out.toString(StandardCharsets.UTF_8.name());
                    }
                }
            } catch (Exception e) {
                logger.error("解缩失败：{}", e.getMessage());
            }
        }
        return str;
    }
}
