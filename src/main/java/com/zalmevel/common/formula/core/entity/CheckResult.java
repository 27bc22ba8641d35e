/*
 * Holds a validation outcome as a CheckEnum status plus message lists. The static factories choose
 * the status, and the two-argument constructor stores the messages in errorMag for ERROR or
 * warnMag for WARN, dropping them for any other status. MIX has no factory, so a mixed result
 * needs the no-argument constructor and the setters for both lists.
 */
package com.zalmevel.common.formula.core.entity;

import java.util.List;

/**
 * 通用的校验结果
 */
public class CheckResult {

    private CheckEnum result;


    /**
     * 只有错误的时候才赋值
     */
    private List<String> errorMag;

    /**
     * 只有告警的时候才赋值
     */
    private List<String> warnMag;

    public CheckResult() {}

    /**
     * For SUCCESS, MIX or null the msg list is not stored and both lists stay null; new
     * CheckResult(CheckEnum.MIX, msgs) keeps only the status.
     */
    public CheckResult(CheckEnum result, List<String> msg) {
        this.result = result;
        // Calling equals on the constant means a null result reaches neither branch instead of
        // throwing.
        if (CheckEnum.ERROR.equals(result)) {
            this.errorMag = msg;
        }else if (CheckEnum.WARN.equals(result)) {
            this.warnMag = msg;
        }
    }

    /**
     * Both message lists stay null, so readers get null from the getters, not an empty list.
     */
    public CheckResult(CheckEnum result) {
        this.result = result;
    }

    public static CheckResult success() {
        return new CheckResult(CheckEnum.SUCCESS);
    }

    public static CheckResult error(List<String> msg) {
        return new CheckResult(CheckEnum.ERROR, msg);
    }

    public static CheckResult warn(List<String> msg) {
        return new CheckResult(CheckEnum.WARN, msg);
    }

    public CheckEnum getResult() {
        return result;
    }

    public void setResult(CheckEnum result) {
        this.result = result;
    }

    public List<String> getErrorMag() {
        return errorMag;
    }

    public void setErrorMag(List<String> errorMag) {
        this.errorMag = errorMag;
    }

    public List<String> getWarnMag() {
        return warnMag;
    }

    public void setWarnMag(List<String> warnMag) {
        this.warnMag = warnMag;
    }

    /**
     * value and desc are set per constant but have no getters, so code outside CheckResult can use
     * only the constant itself, its name or its ordinal.
     */
    public enum CheckEnum {
        /**
         * 成功
         */
        SUCCESS(0, "成功"),
        /**
         * 错误告警
         */
        ERROR(1, "错误"),
        /**
         * 普通告警
         */
        WARN(2, "警告"),
        /**
         * 既有错误又有警告
         */
        MIX(3,"混合");

        CheckEnum(int value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        private int value;
        private String desc;
    }

}
