/*
 * Holds the outcome of one linkage pre-check: which linkage it concerns, the linkage type and
 * change category, a readable category description, a message, prompt text and the options used to
 * fill a localized message. Jackson skips the three fields marked JsonIgnore, so a serialized
 * result exposes type, cateDesc, message, prompt and msgOpts but not the linkage id, name or raw
 * category. The nested Builder fills every field except cateDesc, which callers set afterwards.
 */
package com.zalmevel.common.form.setting.fdlinkage.check;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zalmevel.common.form.base.FormBaseRefParam;
import com.zalmevel.common.form.biz.field.BusinessFieldOption;
import com.zalmevel.common.form.setting.fdlinkage.enums.FdLinkagePreCheckCateEnum;
import com.zalmevel.common.form.setting.fdlinkage.enums.FdLinkagePreCheckTypeEnum;

import java.util.List;

/**
 * 检查结果
 */
public class FdLinkagePreCheckResult extends FormBaseRefParam {

    private static final long serialVersionUID = -116521886614300109L;

    /**
     * Excluded by Jackson when writing and reading JSON, so only Java callers see it; the same
     * holds for linkageName below.
     */
    @JsonIgnore
    private String linkageId;

    @JsonIgnore
    private String linkageName;

    /**
     * 联动类型
     */
    private FdLinkagePreCheckTypeEnum type;

    /**
     * 改变联动状态
     */
    @JsonIgnore
    private FdLinkagePreCheckCateEnum cate;

    /**
     * 改变联动状态描述
     */
    private String cateDesc;

    /**
     * 国际化消息
     */
    private String message;

    /**
     * 提示文本
     */
    private String prompt;


    /**
     * 多语言所需要的参数
     */
    private List<BusinessFieldOption> msgOpts;

    public FdLinkagePreCheckTypeEnum getType() {
        return type;
    }

    public void setType(FdLinkagePreCheckTypeEnum type) {
        this.type = type;
    }

    /**
     * The category stays on the Java side only; JSON clients receive cateDesc instead, and nothing
     * here derives that text from this value.
     */
    public FdLinkagePreCheckCateEnum getCate() {
        return cate;
    }

    public void setCate(FdLinkagePreCheckCateEnum cate) {
        this.cate = cate;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getLinkageId() {
        return linkageId;
    }

    public void setLinkageId(String linkageId) {
        this.linkageId = linkageId;
    }

    public String getLinkageName() {
        return linkageName;
    }

    public void setLinkageName(String linkageName) {
        this.linkageName = linkageName;
    }

    /**
     * Must be filled separately: the builder has no cateDesc step, so a built result leaves it
     * null until this setter is called.
     */
    public String getCateDesc() {
        return cateDesc;
    }

    public void setCateDesc(String cateDesc) {
        this.cateDesc = cateDesc;
    }

    public List<BusinessFieldOption> getMsgOpts() {
        return msgOpts;
    }

    public void setMsgOpts(List<BusinessFieldOption> msgOpts) {
        this.msgOpts = msgOpts;
    }


    /**
     * Builder field names differ from the target: state holds the linkage type and ends up in
     * type, while type holds the change category and ends up in cate.
     */
    public static final class Builder {
        private String linkageId;
        private String linkageName;
        private FdLinkagePreCheckTypeEnum state;
        private FdLinkagePreCheckCateEnum type;
        private String message;
        private String prompt;
        private List<BusinessFieldOption> msgOpts;

        public static FdLinkagePreCheckResult.Builder aFdLinkagePreCheckResult() {
            return new FdLinkagePreCheckResult.Builder();
        }

        public FdLinkagePreCheckResult.Builder linkageId(String linkageId) {
            this.linkageId = linkageId;
            return this;
        }

        public FdLinkagePreCheckResult.Builder linkageName(String linkageName) {
            this.linkageName = linkageName;
            return this;
        }

        /**
         * Sets the linkage type despite its name; build passes it to setType.
         */
        public FdLinkagePreCheckResult.Builder state(FdLinkagePreCheckTypeEnum state) {
            this.state = state;
            return this;
        }

        /**
         * Sets the change category, not the linkage type; for example type(someCate).build() gives
         * getCate() equal to someCate, while getType() comes only from state.
         */
        public FdLinkagePreCheckResult.Builder type(FdLinkagePreCheckCateEnum type) {
            this.type = type;
            return this;
        }

        public FdLinkagePreCheckResult.Builder message(String message) {
            this.message = message;
            return this;
        }

        public FdLinkagePreCheckResult.Builder prompt(String prompt) {
            this.prompt = prompt;
            return this;
        }

        public FdLinkagePreCheckResult.Builder msgOpts(List<BusinessFieldOption> msgOpts) {
            this.msgOpts = msgOpts;
            return this;
        }

        /**
         * Copies each builder value once; msgOpts is stored as the same list reference, so later
         * edits to the passed list show in the result.
         */
        public FdLinkagePreCheckResult build() {
            FdLinkagePreCheckResult fdLinkagePreCheckResult = new FdLinkagePreCheckResult();
            fdLinkagePreCheckResult.setType(state);
            fdLinkagePreCheckResult.setCate(type);
            fdLinkagePreCheckResult.setMessage(message);
            fdLinkagePreCheckResult.setPrompt(prompt);
            fdLinkagePreCheckResult.setLinkageId(linkageId);
            fdLinkagePreCheckResult.setLinkageName(linkageName);
            fdLinkagePreCheckResult.setMsgOpts(msgOpts);
            return fdLinkagePreCheckResult;
        }
    }
}
