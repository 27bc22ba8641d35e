// Stands in for the file service client's download result (the file service is another program of the suite).
package com.zalmevel.eteams.file.client.file;

import java.io.IOException;
import java.io.InputStream;

/**
 * A downloaded file: its description and an open stream of its content, or a message when it could
 * not be had.
 */
public class FileData {

    private FileObj fileObj;
    private InputStream inputStream;
    private String msg;
    private byte[] data;

    public FileObj getFileObj() {
        return fileObj;
    }

    public void setFileObj(FileObj fileObj) {
        this.fileObj = fileObj;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /** The whole content (the stream is read once and closed); null without content. */
    public byte[] getData() {
        if (data == null && inputStream != null) {
            try (InputStream in = inputStream) {
                data = in.readAllBytes();
            } catch (IOException e) {
                return null;
            }
        }
        return data;
    }

    /** Closes the content stream, if any. */
    public void closeStream() {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ignored) {
                // already closed or unreadable: nothing left to release
            }
        }
    }
}
