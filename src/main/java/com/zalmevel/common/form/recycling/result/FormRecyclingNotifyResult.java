/*
 * Holds the answer a recycling callback gives: a Boolean checkResult and a checkMsg explaining a
 * failed check. It can be filled through setters or through the builder, which copies both fields
 * in build.
 */
package com.zalmevel.common.form.recycling.result;

import java.io.Serializable;

/**
 * 功能描述：调用回收接口通知时的返回结果
 */
public class FormRecyclingNotifyResult implements Serializable {

    private static final long serialVersionUID = -2263090274014016215L;
    /**
     * 检查结果
     */
    private Boolean checkResult;
    /**
     * 检查失败原因
     */
    private String checkMsg;

    public Boolean getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(Boolean checkResult) {
        this.checkResult = checkResult;
    }

    public String getCheckMsg() {
        return checkMsg;
    }

    public void setCheckMsg(String checkMsg) {
        this.checkMsg = checkMsg;
    }

    public static Builder builder() {
        return new Builder();
    }


    public static final class Builder {
        private Boolean checkResult;
        private String checkMsg;

        private Builder() {
        }

        public Builder checkResult(Boolean checkResult) {
            this.checkResult = checkResult;
            return this;
        }

        public Builder checkMsg(String checkMsg) {
            this.checkMsg = checkMsg;
            return this;
        }

        /**
         * For example, builder().checkResult(false).build() yields checkResult false and checkMsg
         * null, because checkMsg was never set.
         */
        public FormRecyclingNotifyResult build() {
            final FormRecyclingNotifyResult formRecyclingNotifyResult = new FormRecyclingNotifyResult();
            formRecyclingNotifyResult.setCheckResult(checkResult);
            formRecyclingNotifyResult.setCheckMsg(checkMsg);
            return formRecyclingNotifyResult;
        }
    }
}
