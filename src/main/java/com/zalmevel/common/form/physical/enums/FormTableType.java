/*
 * Two table kinds, main and subsidiary, each tied to an integer code that getVal returns and
 * getName maps back.
 */
package com.zalmevel.common.form.physical.enums;

public enum FormTableType {
    /**
     *主表
     */
    MAIN(0),
    /**
     * 子表
     */
    SUBSIDIARY(1);

    private final int val;

    FormTableType(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }

    /**
     * Only 1 gives SUBSIDIARY; 0 and any unknown code, such as 7, give MAIN.
     */
    public static FormTableType getName(int val) {
        if (val == 1) {
            return SUBSIDIARY;
        }
        return MAIN;
    }
}
