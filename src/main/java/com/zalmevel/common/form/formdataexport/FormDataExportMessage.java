package com.zalmevel.common.form.formdataexport;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Answer of the pre-export check: a code (200 when the export may go on) and a message.
 */
@Data
@NoArgsConstructor
public class FormDataExportMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private int code;

    private String message;

    public FormDataExportMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public void setCodeMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
