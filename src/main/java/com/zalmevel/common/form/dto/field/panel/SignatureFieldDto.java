/*
 * Stores the designer type and an upload-info display flag for a signature control, with the
 * inherited describe type and position turned off.
 */
package com.zalmevel.common.form.dto.field.panel;

import com.zalmevel.common.form.designer.SignComType;
import com.zalmevel.common.form.dto.field.FormFieldDto;

import io.swagger.annotations.ApiModel;

/**
 * @description 签名控件类型
 */
@ApiModel("签名控件类型")
public class SignatureFieldDto extends FormFieldDto {

    private static final long serialVersionUID = -5239542144278999109L;

    /**
     * <p> 新版签名设计时type
     */
    private SignComType signComType;

    /**
     * <p>
     *     签名展现模式显示上传信息
     * </p>
     */
    private boolean showUploadInfo;

    /**
     * signComType has no default, so this returns null until set.
     */
    public SignComType getSignComType() {
        return signComType;
    }

    public void setSignComType(SignComType signComType) {
        this.signComType = signComType;
    }

    /**
     * showUploadInfo is a primitive, so it reads false by default and can never be null, unlike
     * the Boolean flags of the editor control.
     */
    public boolean isShowUploadInfo() {
        return showUploadInfo;
    }

    public void setShowUploadInfo(boolean showUploadInfo) {
        this.showUploadInfo = showUploadInfo;
    }

    /**
     * Returns null regardless of any value passed to setDescribeType.
     */
    @Override
    public String getDescribeType() {
        return null;
    }

    @Override
    public void setDescribeType(String describeType) {

    }

    @Override
    public String getDescribePosition() {
        return null;
    }

    @Override
    public void setDescribePosition(String describePosition) {

    }
}
