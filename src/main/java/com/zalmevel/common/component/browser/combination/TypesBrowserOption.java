/*
 * Describes one option of a combination selector as a mutable serializable bean. It holds
 * identifying text, display flags, a numeric message id, a free-form payload and a link to a
 * preceding browser. The constructors set id and content and, at most, one of messageId or
 * addData. Every other field keeps its default of false, 0 or null until a setter runs.
 */
package com.zalmevel.common.component.browser.combination;

import java.io.Serializable;

/**
 * 选项 选项Id 选项内容
 */
public class TypesBrowserOption implements Serializable {

    private String id;
    private String content;

    /**
     * 是否包含separator，用于担当分割条
     */
    private boolean separator = false;

    /**
     * 选项是否禁用
     */
    private boolean disabled = false;

    /**
     * 选项的多语言ID
     */
    private int messageId;

    /**
     * 扩展字段
     */
    private Object  addData;

    /**
     * 选项的上一个属性，常用于三级联动
     */
    private String prevBrowser;

    private boolean hidden;

    public TypesBrowserOption(){}

    public TypesBrowserOption(String id, String content) {
        this.id = id;
        this.content = content;
    }

    public TypesBrowserOption(String id, String content, int messageId){
        this.id = id;
        this.content = content;
        this.messageId = messageId;
    }

    /**
     * Overload choice: new TypesBrowserOption("a", "b", 5) binds to the int constructor and sets
     * messageId, because an exact primitive match is tried before boxing. Passing an Integer
     * object instead lands here and sets addData.
     */
    public TypesBrowserOption(String id, String content, Object addData){
        this.id = id;
        this.content = content;
        this.addData = addData;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public Object getAddData() {
        return addData;
    }

    public void setAddData(Object addData) {
        this.addData = addData;
    }

    public String getPrevBrowser() {
        return prevBrowser;
    }

    public void setPrevBrowser(String prevBrowser) {
        this.prevBrowser = prevBrowser;
    }

    public boolean getSeparator() {
        return separator;
    }

    public void setSeparator(boolean separator) {
        this.separator = separator;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
