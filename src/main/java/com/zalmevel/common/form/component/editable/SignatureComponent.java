/*
 * Configures a signature or seal form field as an OptionComponent. It records which SignComType
 * applies, Sign by default, and whether upload information is shown.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.OptionComponent;
import com.zalmevel.common.form.designer.SignComType;

/**
 * @description: 签名/印章
 */
public class SignatureComponent extends OptionComponent {

    private static final long serialVersionUID = -2003891686631569959L;

    public SignatureComponent() {

    }

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.SignatureComponent;
    }

    /**
     * Starts as Sign until a setter or deserializer changes it.
     */
    private SignComType signComType = SignComType.Sign;

    /**
     * A primitive field, so it is false until set and can never be null.
     */
    private boolean showUploadInfo;

    public SignComType getSignComType() {
        return signComType;
    }

    public void setSignComType(SignComType signComType) {
        this.signComType = signComType;
    }

    public boolean isShowUploadInfo() {
        return showUploadInfo;
    }

    public void setShowUploadInfo(boolean showUploadInfo) {
        this.showUploadInfo = showUploadInfo;
    }
}
