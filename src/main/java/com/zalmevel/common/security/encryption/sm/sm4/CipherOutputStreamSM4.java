/*
 * Wraps an output stream so that each write call is SM4-transformed on the spot. The written bytes
 * are encoded (mode 1) or decoded (mode 0) by SM4Util, and the result goes straight to the wrapped
 * stream, with nothing held back between calls. Each write(byte[],int,int) call counts as one
 * group, so in decode mode a declared total size sets the length given with the final call.
 */
package com.zalmevel.common.security.encryption.sm.sm4;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CipherOutputStreamSM4 extends FilterOutputStream {
    private byte[] cipher ;
    private OutputStream output;
    private byte[] ibuffer = new byte[512] ;
    private byte[] obuffer;
    private int mode;

    private long totalGroup = 0 ;
    private long currentGroup = 0;
    private long lastGroupSize = 0 ;

    public CipherOutputStreamSM4(OutputStream outputStream, byte[] key, int mode) {
        this(outputStream, key, mode ,0);
    }

    public CipherOutputStreamSM4(OutputStream outputStream, byte[] key, int mode, long factSize) {
        super(outputStream);
        if(mode == 0){
            try {
                this.totalGroup = factSize / this.ibuffer.length ;
                this.lastGroupSize = factSize % this.ibuffer.length ;
                this.totalGroup += 1 ;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.output = outputStream;
        this.cipher = key;
        this.mode = mode ;
    }

    /**
     * Transform failures are rethrown unchecked as IllegalStateException rather than IOException.
     */
    private byte[] update(byte[] ibuffer , int length) {
        try {
            if(this.mode == 1){
                this.obuffer = SM4Util.encode(ibuffer, cipher);
            }else if(this.mode == 0){
                this.obuffer = SM4Util.decode(ibuffer, cipher , length);
            }else {
                this.obuffer = null;
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return this.obuffer ;
    }

    @Override
    public void write(int b) throws IOException {
        // A single byte is transformed on its own with length 1 and does not advance the group
        // count.
        this.ibuffer[0] = (byte) b;
        this.update( this.ibuffer , 1);
        if(this.obuffer != null) {
            this.output.write( this.obuffer);
            this.obuffer = null;
        }
    }

    @Override
    public void write(byte[] b) throws IOException {
        this.write(b, 0, b.length);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        byte[] factBuffer = new byte[len];
        System.arraycopy(b,off,factBuffer,0,len);
        this.currentGroup += 1;
        int size = len ;
        // This uses the same arithmetic as the input stream: with factSize 1300, the third write
        // call is decoded with length 276.
        if(this.currentGroup == this.totalGroup){
            size = (int) this.lastGroupSize;
        }
        this.update( factBuffer ,size);
        if(this.obuffer != null) {
            this.output.write(this.obuffer);
            this.obuffer = null;
        }
    }

    @Override
    public void flush() throws IOException {
        if(this.obuffer != null) {
            this.output.write(this.obuffer);
            this.obuffer = null;
        }
        this.output.flush();
    }

    @Override
    public void close() throws IOException {
        try {
            this.flush();
        } finally {
            // Closing in finally means the wrapped stream is closed even when flushing throws.
            super.out.close();
        }
    }
}
