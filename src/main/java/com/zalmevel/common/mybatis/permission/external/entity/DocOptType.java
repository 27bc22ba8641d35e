/*
 * Lists four document operation kinds, each holding a key string first set equal to its constant
 * name; getOpKey returns that key and toString prints it as DocOptType{opKey='...'}.
 */
package com.zalmevel.common.mybatis.permission.external.entity;

public enum DocOptType {
    /**
     * 下载权限
     */
    download("download"),
    /**
     * 查看权限
     */
    view("view"),
    /**
     * 编辑权限
     */
    edit("edit"),
    /**
     * 后台管理员权限
     */
    console("console");

    private String opKey;
    DocOptType(String key){
        this.opKey = key;
    }

    public String getOpKey() {
        return opKey;
    }

    public void setOpKey(String opKey) {
        this.opKey = opKey;
    }

    @Override
    public String toString() {
        return "DocOptType{" +
                "opKey='" + opKey + '\'' +
                '}';
    }
}
