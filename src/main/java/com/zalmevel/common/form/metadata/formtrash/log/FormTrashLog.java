package com.zalmevel.common.form.metadata.formtrash.log;

import com.zalmevel.common.elog.annotation.LoggerTarget;
import com.zalmevel.common.elog.util.LoggerTemplate;

import org.springframework.stereotype.Component;

/**
 * @Classname: FormTrashLog
 * @Description: 表单回收站日志
 */
@Component
@LoggerTarget(module = "form", function = "formtrash_")
public class FormTrashLog extends LoggerTemplate {
}
