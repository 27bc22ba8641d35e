/*
 * Streams a PDF file into an HTTP response by setting the PDF content type and copying the input
 * to the servlet output in 512-byte chunks, then flushing and closing the output. Failures are
 * logged rather than thrown, so the caller is not told about them, and the finally block always
 * closes the input stream.
 */
package com.zalmevel.common.print.util.common.response;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResponseUtils implements Serializable {
    private static final Logger log = LoggerFactory.getLogger(ResponseUtils.class);
    private static final long serialVersionUID = 5594491763099293000L;

    /**
     * 设置response响应pdf输出流
     */
    public static void outputPdfInputStream(FileInputStream fileInputStream, HttpServletResponse response) {
        try {
            // 返回的contentType是pdf文件流
            response.setContentType("application/pdf;charset=UTF-8");
            ServletOutputStream outputStream = response.getOutputStream();
            byte[] buffer = new byte[512];
            int length;
            // read returns -1 only at end of file, and writing just length bytes keeps a short
            // final chunk from sending stale buffer contents.
            while ((length = fileInputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            log.error("文件流转化异常", e);
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    log.error("inputStream流关闭异常", e);
                }
            }
        }
    }

}
