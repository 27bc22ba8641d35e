/*
 * Two mobile display modes, each carrying a string code and an int code: ListView is "listview"
 * with 0, and Table is "table" with 1.
 */
package com.zalmevel.common.component.browser.constant;

/**
 * 手机模式展现模式
 */
public enum WeaMobileShowType {
    ListView ("listview", 0),
    Table("table",1);

    private String stringVal;
    private int intVal;

    WeaMobileShowType(String stringVal, int intVal) {
        this.stringVal = stringVal;
        this.setIntVal(intVal);
    }

    public String getStringVal() {
        return stringVal;
    }

    public void setStringVal(String stringVal) {
        this.stringVal = stringVal;
    }

    @Override
    public String toString() {
        // Returns the string code, so logging or concatenating ListView prints "listview" rather
        // than the constant name.
        return stringVal.toString();
    }

    public int getIntVal() {
        return intVal;
    }

    public void setIntVal(int intVal) {
        this.intVal = intVal;
    }
}
