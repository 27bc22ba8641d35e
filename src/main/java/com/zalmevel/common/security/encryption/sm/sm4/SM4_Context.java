/*
 * Carries SM4 call settings: mode, padding flag and a preallocated 32-long sk array.
 */
package com.zalmevel.common.security.encryption.sm.sm4;

public class SM4_Context {
    public int mode = 1 ;
    public long[] sk;
    public boolean isPadding = true ;

    public SM4_Context(){
        this.sk = new long[32];
    }
}
