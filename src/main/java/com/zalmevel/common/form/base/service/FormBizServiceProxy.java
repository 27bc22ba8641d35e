package com.zalmevel.common.form.base.service;

/**
 * 业务代理标记接口
 *
 */
public interface FormBizServiceProxy {
}
