/*
 * Names the kinds of table and row operations, each with an int code from getType. The codes are
 * 0, 1, 3, 5, 6 and 7, which do not follow the ordinals, so use getType rather than ordinal().
 */
package com.zalmevel.common.form.physical.enums;

public enum HandleType {

    /**
     * 更新
     */
    UPDATE(0),

    /**
     * 插入
     */
    INSERT(1),

    /**
     * 删除
     */
    DELETE(3),

    /**
     * 创建表
     */
    CREATE(5),

    /**
     * drop表
     */
    DROP(6),

    /**
     * 修改表
     */
    ALTER(7);

    private final int type;

    public int getType() {
        return type;
    }

    HandleType(int type) {
        this.type = type;
    }
}
