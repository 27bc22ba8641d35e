/*
 * Declares one constant, ADDRESS_BOOK, whose constructor stores a Chinese display description.
 */
package com.zalmevel.common.authority.enums.appdetach;

/**
 * 应用分权的功能编码
 */
public  enum  AppDetachFunctionCode{

    /**
     *
     * "通讯录"
     */
    ADDRESS_BOOK("通讯录");

    private String desc;

    AppDetachFunctionCode(String desc){
        this.desc = desc;
    }

}
