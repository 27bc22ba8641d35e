package com.zalmevel.common.form.physical.entity;

import java.io.Serializable;

/**
 * 表单物理表的简要信息
 */
public class SimpleFormTable implements Serializable {
    private static final long serialVersionUID = 1L;
}
