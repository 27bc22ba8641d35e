/*
 * Wraps an input stream so that reading it yields SM4-transformed data. The source is consumed in
 * chunks of up to 512 bytes, and each chunk is passed whole to SM4Util's encode (mode 1) or decode
 * (mode 0). The result is then served from obuffer until that buffer is used up. The
 * ostart/ofinish pair marks the unread part of obuffer, and the read methods refill it through
 * getMoreData only when it is empty. In decode mode a declared total size supplies the length
 * passed with the final chunk.
 */
package com.zalmevel.common.security.encryption.sm.sm4;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CipherInputStreamSM4 extends FilterInputStream {
    private byte[] cipher;
    private InputStream input;
    /**
     * The output stream class uses the same 512-byte chunk, so chunk boundaries line up between
     * the two.
     */
    private byte[] ibuffer = new byte[512];
    private boolean done = false;
    private byte[] obuffer;
    private int ostart = 0;
    private int ofinish = 0;
    private int mode ;
    /**
     * Group counters are set up only in decode mode; in encode mode totalGroup stays 0, so the
     * last-group test in getMoreData does not match once currentGroup starts at 1.
     */
    private long totalGroup = 0 ;
    private long currentGroup = 0;
    private long lastGroupSize = 0 ;

    public CipherInputStreamSM4(InputStream inputStream, byte[] key, int mode) {
        this(inputStream, key, mode ,0);
    }

    public CipherInputStreamSM4(InputStream inputStream, byte[] key, int mode, long factSize) {
        super(inputStream);
        if(mode == 0){
            try {
                // Example: factSize 1300 gives 1300/512 = 2, plus 1, so totalGroup is 3 and
                // lastGroupSize is 276; the third chunk is then decoded with length 276.
                this.totalGroup = factSize / this.ibuffer.length ;
                this.lastGroupSize = factSize % this.ibuffer.length ;
                this.totalGroup += 1 ;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.input = inputStream;
        this.cipher = key;
        this.mode = mode;
    }

    /**
     * Returns the number of bytes now in obuffer, 0 when the transform produced nothing, or -1 at
     * end of data; once done is set, later calls return -1 without touching the stream.
     */
    private int getMoreData() throws IOException {
        if (this.done) {
            return -1;
        } else {
            int readin = this.input.read(this.ibuffer);
            // A single read may return fewer bytes than asked for, so reading repeats until the
            // chunk is full or the stream ends; only the final chunk can be short.
            while (readin != -1 && readin < this.ibuffer.length) {
                int more = this.input.read(this.ibuffer, readin, this.ibuffer.length - readin);
                if (more == -1) {
                    break;
                }
                readin += more;
            }
            if (readin == -1) {
                this.done = true;
                try {
                    this.obuffer = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    this.obuffer = null;
                }
                if (this.obuffer == null) {
                    return -1;
                } else {
                    this.ostart = 0;
                    this.ofinish = this.obuffer.length;
                    return this.ofinish;
                }
            }
            try {
                this.currentGroup += 1;
                int size = readin ;
                if(this.currentGroup == this.totalGroup){
                    size = (int) this.lastGroupSize;
                }
                // A copy trimmed to readin is passed, so bytes left in ibuffer from an earlier,
                // longer chunk are never transformed.
                byte[] factBuffer = new byte[readin];
                System.arraycopy(this.ibuffer,0,factBuffer,0,readin);

                this.update(factBuffer,size);
            } catch (Exception e) {
                e.printStackTrace();
                this.obuffer = null;
                throw new IOException(e);
            }

            this.ostart = 0;
            if (this.obuffer == null) {
                this.ofinish = 0;
            } else {
                this.ofinish = this.obuffer.length;
            }

            return this.ofinish;
        }
    }

    /**
     * Any mode other than 1 or 0 yields no output, which getMoreData reports as 0 bytes.
     */
    private byte[] update(byte[] ibuffer , int length) throws Exception {
        if(this.mode == 1) {
            this.obuffer = SM4Util.encode(ibuffer, cipher);

        }else if(this.mode == 0) {
            this.obuffer = SM4Util.decode(ibuffer, cipher , length);
        }else {
            this.obuffer = null;
        }

        return this.obuffer;
    }

    public int read() throws IOException {
        // The loop keeps calling getMoreData while it returns 0, so chunks that produce no output
        // are skipped.
        if (this.ostart >= this.ofinish) {
            int i;
            for(i = 0; i == 0; i = this.getMoreData()) {
            }

            if (i == -1) {
                return -1;
            }
        }

        // Masking with 255 maps the signed byte to 0..255, keeping -1 for end of stream.
        return this.obuffer[this.ostart++] & 255;
    }

    public int read(byte[] b) throws IOException {
        return this.read(b, 0, b.length);
    }

    public int read(byte[] b, int off, int len) throws IOException {
        if (this.ostart >= this.ofinish) {
            int i;
            for(i = 0; i == 0; i = this.getMoreData()) {
            }

            if (i == -1) {
                return -1;
            }
        }

        if (len <= 0) {
            return 0;
        } else {
            // At most the bytes left in the current chunk are returned; for example, with 1000
            // buffered and len 300, 300 are copied and 700 remain.
            int available = this.ofinish - this.ostart;
            if (len < available) {
                available = len;
            }

            // A null array still advances ostart, so those bytes are dropped.
            if (b != null) {
                System.arraycopy(this.obuffer, this.ostart, b, off, available);
            }

            this.ostart += available;
            return available;
        }
    }

    /**
     * Skips only within the current buffer and never refills it; for example, with 100 buffered,
     * skip(300) returns 100, and a negative n skips nothing.
     */
    public long skip(long n) throws IOException {
        int available = this.ofinish - this.ostart;
        if (n > (long)available) {
            n = (long)available;
        }

        if (n < 0L) {
            return 0L;
        } else {
            this.ostart = (int)((long)this.ostart + n);
            return n;
        }
    }

    public int available() throws IOException {
        return this.ofinish - this.ostart;
    }

    public void close() throws IOException {
        this.input.close();
        this.ostart = 0;
        this.ofinish = 0;
    }

    /**
     * Discards buffered output instead of returning to a mark, since marks are unsupported.
     */
    public void reset() {
        this.ostart = 0;
        this.ofinish = 0;
    }

    public boolean markSupported() {
        return false;
    }
}
