package com.zalmevel.common.form.base.scan;

/**
 * @deprecated
 * @see com.zalmevel.common.form.base.annotation.FormBizScan 废弃
 */
@Deprecated
public class FormBizAppConfig {

}
