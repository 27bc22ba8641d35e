/*
 * Empty class that carries only a Swagger API tag and declares no endpoints.
 */
package com.zalmevel.common.elog.action;

import io.swagger.annotations.Api;

@Api(tags = "日志基础的公共Rest/dubbo接口暴漏")
public class LoggerBaseAction {
}
