package com.zalmevel.common.form.biz.local;

import com.zalmevel.common.form.api.rest.biz.BusinessRest;

/**
 * 外部应用 本地直接调接口
 *
 * */
public interface BusinessLocalService extends BusinessRest {}
