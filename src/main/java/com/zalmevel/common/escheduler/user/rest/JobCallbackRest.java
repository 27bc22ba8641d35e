/*
 * Declares a job callback address management API that has no operations in this package.
 */
package com.zalmevel.common.escheduler.user.rest;

import io.swagger.annotations.Api;

@Api("调度中心对于job callback 地址管理的接口")
public interface JobCallbackRest {

}
