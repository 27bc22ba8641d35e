/*
 * Offers part of the same log-table endpoints under a /papi prefix, using the same four path
 * templates keyed by module and function. Each handler calls the interface-typed
 * loggerTablePapiService and wraps the result in WeaResult.success. getLogs and getDetailChanges
 * also pass the HttpServletRequest to Papi-specific service methods, while getCardLogs calls the
 * shared queryCardLogList. There is no audit-log routing here.
 */
package com.zalmevel.common.elog.action;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.elog.service.ILoggerTableService;
import com.zalmevel.framework.spring.annotation.AopClass;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@AopClass
@RequestMapping(value = { "/papi/{path}/{module}/{function}/logger/table", "/papi/{module}/{function}/logger/table", "/papi/{path}/{preModule}/{module}/{function}/logger/table",
	"/papi/{path}/{preModule}/{preServerModule}/{module}/{function}/logger/table" })
@RestController
@Api(tags = "日志列表公共Papi接口")
public class LoggerTableActionPapi {
    // Injected by the name "loggerTablePapiService" through the ILoggerTableService interface, so
    // any implementation registered under that name fits.
    @Autowired
    @Qualifier("loggerTablePapiService")
    private ILoggerTableService loggerTablePapiService;

    // Spring supplies the current HttpServletRequest, which goes to queryLogsPapi together with
    // the optional raw body.
    @ApiOperation("获取日志")
    @RequestMapping(path = "getLogs",method = {RequestMethod.GET,RequestMethod.POST})
    @WeaPermission(publicPermission = true)
    public WeaResult<WeaTable> getLogs(@RequestBody(required = false) @ApiParam("数据") String data, HttpServletRequest request){
        WeaTable weaTable =  loggerTablePapiService.queryLogsPapi(data,request);
        return WeaResult.success(weaTable);
    }


    // Uses the same queryCardLogList as the /api controller, with no request object passed along.
    @ApiOperation("获取日志（卡片）")
    @RequestMapping(path = "getCardLogs",method = {RequestMethod.GET,RequestMethod.POST})
    @WeaPermission(publicPermission = true)
    public WeaResult<List<Map<String, Object>>> carddatas(@RequestBody(required = false) @ApiParam("数据") String data){
        List<Map<String,Object>> list = loggerTablePapiService.queryCardLogList(data);
        return WeaResult.success(list);
    }

    // mainid and detailTransMethod are required as in the /api version, and the request object is
    // added for getDetailChangesPapi.
    @ApiOperation("获取单条操作记录的更新明细")
    @RequestMapping(path = "getDetailChanges",method = {RequestMethod.GET,RequestMethod.POST})
    @WeaPermission(publicPermission = true)
    public WeaResult<List<Map<String, Object>>> getDetailChanges(@PathVariable("module") @ApiParam("服务（模块）名") String module,
                                                                 @PathVariable("function") @ApiParam("方法名") String function,
                                                                 @RequestParam("mainid") @ApiParam("主键id") String mainid,
                                                                 @RequestParam("detailTransMethod") @ApiParam("转换方法") String detailTransMethod,
    																									HttpServletRequest request){
        return WeaResult.success( loggerTablePapiService.getDetailChangesPapi(module, function, mainid,detailTransMethod,request));
    }
}
