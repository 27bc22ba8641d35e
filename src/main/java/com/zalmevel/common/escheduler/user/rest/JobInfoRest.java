/*
 * Declares a job management API that has no operations in this package.
 */
package com.zalmevel.common.escheduler.user.rest;

import io.swagger.annotations.Api;

@Api("job管理的接口")
public interface JobInfoRest {

}
