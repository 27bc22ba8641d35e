package com.zalmevel.common.form.base.service;

/**
 * 单表单、通用申请业务统一抽象接口
 *
 */
public interface FormBizService {
}
