/*
 * Mutable SM4 state: mode (default 1), a 32-int key schedule, and padding (default on).
 */
package com.zalmevel.common.security.transfer.sm.sm4;

public class SM4_Context
{
    public int mode;
    
    public int[] sk;
    
    public boolean isPadding;
    
    public SM4_Context()
    {
        this.mode = 1;
        this.isPadding = true;
        this.sk = new int[32];
    }
}
