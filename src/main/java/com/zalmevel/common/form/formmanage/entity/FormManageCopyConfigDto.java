/*
 * Carries eight independent on/off switches as a serializable bean. Each flag is a primitive
 * boolean, so a flag never set, or absent when a JSON deserializer fills the object, reads as
 * false rather than null.
 */
package com.zalmevel.common.form.formmanage.entity;

import java.io.Serializable;

public class FormManageCopyConfigDto  implements Serializable {
    private static final long serialVersionUID = 7706537447875995201L;
    /**
     * The getters use the is prefix, which the JavaBeans convention allows for primitive boolean,
     * so bean-based mappers expose this flag as the property orgFieldShow.
     */
    private boolean orgFieldShow;
    private boolean fieldManage;
    private boolean layoutManage;
    private boolean fieldLink;
    private boolean showAttrLink;
    private boolean browserConfig;
    private boolean fieldCheckRepeat;
    private boolean fileSet;

    public boolean isOrgFieldShow() {
        return orgFieldShow;
    }

    public void setOrgFieldShow(boolean orgFieldShow) {
        this.orgFieldShow = orgFieldShow;
    }

    public boolean isFieldManage() {
        return fieldManage;
    }

    public void setFieldManage(boolean fieldManage) {
        this.fieldManage = fieldManage;
    }

    public boolean isLayoutManage() {
        return layoutManage;
    }

    public void setLayoutManage(boolean layoutManage) {
        this.layoutManage = layoutManage;
    }

    public boolean isFieldLink() {
        return fieldLink;
    }

    public void setFieldLink(boolean fieldLink) {
        this.fieldLink = fieldLink;
    }

    public boolean isShowAttrLink() {
        return showAttrLink;
    }

    public void setShowAttrLink(boolean showAttrLink) {
        this.showAttrLink = showAttrLink;
    }

    public boolean isBrowserConfig() {
        return browserConfig;
    }

    public void setBrowserConfig(boolean browserConfig) {
        this.browserConfig = browserConfig;
    }

    public boolean isFieldCheckRepeat() {
        return fieldCheckRepeat;
    }

    public void setFieldCheckRepeat(boolean fieldCheckRepeat) {
        this.fieldCheckRepeat = fieldCheckRepeat;
    }

    public boolean isFileSet() {
        return fileSet;
    }

    /**
     * Setters only assign; no flag reads or changes another.
     */
    public void setFileSet(boolean fileSet) {
        this.fileSet = fileSet;
    }
}
