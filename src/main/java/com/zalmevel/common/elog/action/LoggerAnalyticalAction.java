/*
 * Empty class that carries only a Swagger API tag and declares no endpoints.
 */
package com.zalmevel.common.elog.action;

import io.swagger.annotations.Api;

@Api(tags = "日志分析Rest/dubbo接口暴漏类")
public class LoggerAnalyticalAction {
}
