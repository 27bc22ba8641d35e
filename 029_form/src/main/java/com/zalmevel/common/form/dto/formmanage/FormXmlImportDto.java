package com.zalmevel.common.form.dto.formmanage;

import java.io.Serializable;

/**
 * 表单xml导入的结果
 */
public class FormXmlImportDto implements Serializable {

    private static final long serialVersionUID = 1L;
}
