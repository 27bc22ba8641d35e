package com.zalmevel.common.form.dto.layout.designer;

import java.io.Serializable;

/**
 * Layout as the designer edits it.
 */
public class FormLayoutDesignerEntity implements Serializable {
    private static final long serialVersionUID = 1L;
}
