/*
 * Wraps an InputStream as a ServletInputStream for blocking reads only: each read is passed to the
 * source, and the first read that returns -1 marks the stream finished.
 */
package com.zalmevel.common.security.framework.webcontainer;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;

/**
 * Serves the request body kept by HttpServletRequestWeaver as the request's input stream, so the
 * body can be read again after the security checks.
 */
public class DelegatingServletInputStream extends ServletInputStream {

    private final InputStream source;

    /**
     * Set once the source reports the end of data, and never cleared.
     */
    private boolean finished = false;

    public DelegatingServletInputStream(InputStream source) {
        this.source = source;
    }

    @Override
    public int read() throws IOException {
        int data = source.read();
        if (data == -1) {
            finished = true;
        }
        return data;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int count = source.read(b, off, len);
        if (count == -1) {
            finished = true;
        }
        return count;
    }

    @Override
    public int available() throws IOException {
        return source.available();
    }

    @Override
    public void close() throws IOException {
        source.close();
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public boolean isReady() {
        // Reports ready at all times; non-blocking reading is not offered, since setReadListener
        // throws.
        return true;
    }

    @Override
    public void setReadListener(ReadListener readListener) {
        throw new UnsupportedOperationException();
    }
}
