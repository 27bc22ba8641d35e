package com.zalmevel.common.form.biz.localImpl;

import com.zalmevel.common.form.api.rest.biz.BusinessRest;

/**
 * @Description 内部资源 直接调接口
 */
@Deprecated
public interface BusinessLocalImplService extends BusinessRest {}
