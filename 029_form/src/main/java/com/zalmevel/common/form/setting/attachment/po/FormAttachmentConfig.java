package com.zalmevel.common.form.setting.attachment.po;

import java.io.Serializable;

/**
 * Attachment settings of a form.
 */
public class FormAttachmentConfig implements Serializable {
    private static final long serialVersionUID = 1L;
}
