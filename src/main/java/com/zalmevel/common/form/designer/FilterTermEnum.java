/*
 * Four filter conditions, each holding a Chinese label that has no getter.
 */
package com.zalmevel.common.form.designer;

public enum FilterTermEnum {
    contain("包含"),
    notContain("不包含"),
    belong("属于"),
    notBelong("不属于");

    private String desc;

    FilterTermEnum(String desc) {
        this.desc = desc;
    }
}
