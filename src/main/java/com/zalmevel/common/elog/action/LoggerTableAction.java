/*
 * Serves log-table queries over HTTP: each handler reads module and function from the URL, hands
 * them and any request values to loggerTableService, and wraps what comes back in
 * WeaResult.success. Handlers hold no state of their own, and every one accepts GET and POST under
 * publicPermission = true. The datas, detaildatas and queryLogTraceInfo handlers first check for
 * module "datasecurity" with function "auditLog". For that pair they look up an "auditLogService"
 * bean from the application context and let it answer. If the bean is null, or the lookup or the
 * query throws, they fall through to the default service.
 */
package com.zalmevel.common.elog.action;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.batch.entity.BatchDocumentMessage;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.elog.service.ApplicationContextProvider;
import com.zalmevel.common.elog.service.ILoggerTableService;
import com.zalmevel.common.elog.service.impl.LoggerTableService;
import com.zalmevel.framework.spring.annotation.AopClass;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The four templates let the same handlers answer with zero to three extra leading path segments,
 * and handlers read only module and function from them. For example,
 * /api/hr/leave/logger/table/datas matches the second template, with module=hr and function=leave.
 */
@RestController
@RequestMapping(value = { "/api/{path}/{module}/{function}/logger/table", "/api/{module}/{function}/logger/table", "/api/{path}/{preModule}/{module}/{function}/logger/table",
	"/api/{path}/{preModule}/{preServerModule}/{module}/{function}/logger/table" })
@Api(tags = "日志列表公共Rest/dubbo接口暴漏")
@AopClass
public class LoggerTableAction {
    // The bean is selected by name, and the field uses the concrete LoggerTableService type, so
    // the bean registered as "loggerTableService" must be assignable to that class or startup
    // injection fails.
    @Autowired
    @Qualifier("loggerTableService")
    private LoggerTableService loggerTableService;

    // The body is optional and passed on unparsed, so a GET with no body reaches queryLogs with
    // null; the service decides the format and the empty case.
    @ApiOperation("获取日志")
    @RequestMapping(path = "getLogs",method = {RequestMethod.GET,RequestMethod.POST})
    @WeaPermission(publicPermission = true)
    public WeaResult<WeaTable> getLogs(@RequestBody(required = false) @ApiParam("数据") String data){
        WeaTable weaTable =  loggerTableService.queryLogs(data);
        return WeaResult.success(weaTable);
    }
    // Exposed as getCardLogs, not under the Java method name, and, like getLogs, it forwards the
    // raw optional body string.
    @ApiOperation("获取日志（卡片）")
    @RequestMapping(path = "getCardLogs",method = {RequestMethod.GET,RequestMethod.POST})
    @WeaPermission(publicPermission = true)
    public WeaResult<List<Map<String, Object>>> carddatas(@RequestBody(required = false) @ApiParam("数据") String data){
        List<Map<String,Object>> list = loggerTableService.queryCardLogList(data);
        return WeaResult.success(list);
    }
    // mainid and detailTransMethod are required request parameters, so Spring rejects a request
    // missing either with 400 before this method runs.
    @ApiOperation("获取单条操作记录的更新明细")
    @RequestMapping(path = "getDetailChanges",method = {RequestMethod.GET,RequestMethod.POST})
    @WeaPermission(publicPermission = true)
    public WeaResult<List<Map<String, Object>>> getDetailChanges(@PathVariable("module") @ApiParam("服务（模块）名") String module,
                                                                 @PathVariable("function") @ApiParam("方法名") String function,
                                                                 @RequestParam("mainid") @ApiParam("主键id") String mainid,
                                                                 @RequestParam("detailTransMethod") @ApiParam("转换方法") String detailTransMethod){
        return WeaResult.success( loggerTableService.getDetailChanges(module, function, mainid,detailTransMethod));
    }
    // The "page" request parameter binds to current, and both paging values stay strings, so the
    // service does any parsing. A missing one is rejected by Spring like mainid.
    @ApiOperation("获取单条操作记录的更新明细(分页)")
    @RequestMapping(path = "getDetailChangePages",method = {RequestMethod.GET,RequestMethod.POST})
    @WeaPermission(publicPermission = true)
    public WeaResult<WeaTable> getDetailChangePages(@PathVariable("module") @ApiParam("服务（模块）名") String module,
                                                                 @PathVariable("function") @ApiParam("方法名") String function,
                                                                 @RequestParam("mainid") @ApiParam("主键id") String mainid,
                                                                 @RequestParam("detailTransMethod") @ApiParam("转换方法") String detailTransMethod,
                                                                 @RequestParam("page") @ApiParam("页码") String current,
                                                                 @RequestParam("pageSize") @ApiParam("每页条数") String pageSize){
        return WeaResult.success( loggerTableService.getDetailChangePages(module, function, mainid,detailTransMethod,current,pageSize));
    }
    // pageSize, current and condition have no Spring MVC binding annotation, so Spring binds them
    // by Java parameter name as optional request parameters. An absent value arrives as null.
    @ApiOperation("获取日志列表")
    @RequestMapping(path = "datas",method = {RequestMethod.GET,RequestMethod.POST})
    @WeaPermission(publicPermission = true)
    public WeaResult<List<Map<String, Object>>> datas(@PathVariable("module") @ApiParam("服务（模块）名") String module,
                                                      @PathVariable("function") @ApiParam("方法名") String function,
                                                      @Param("pageSize") @ApiParam("每页多少数据") String pageSize,
                                                      @Param("current") @ApiParam("当前页") String current,
                                                      @ApiParam("查询条件") String condition){
        // Only this exact module and function pair can be routed away from the default service;
        // every other pair goes straight to the default call at the end.
        if("datasecurity".equals(module) && "auditLog".equals(function)){
            // The try wraps both the bean lookup and the query, so an exception thrown inside the
            // audit service's own query also drops to the default service instead of failing the
            // request.
            try{
                // The lookup runs on every request rather than at injection time, so the endpoint
                // still works when no audit bean exists in the context.
                ILoggerTableService tableService = ApplicationContextProvider.getBean("auditLogService", ILoggerTableService.class);
                if(tableService!=null){
                    List<Map<String, Object>> list = tableService.queryLogList(module, function, current, pageSize, condition);
                    return WeaResult.success(list);
                }
            }catch (Exception e){
                // audit log service unavailable: fall back to the default service
            }
        }
        // Reached for non-audit requests, and for audit requests whose audit bean was null or
        // threw.
        List<Map<String, Object>> list = loggerTableService.queryLogList(module,function,current,pageSize,condition);
        return WeaResult.success(list);
    }
    // Uses the two-argument success overload with the message "success"; the count map comes
    // straight from countLog.
    @ApiOperation("获取日志总数")
    @RequestMapping(path = "counts",method = {RequestMethod.GET,RequestMethod.POST})
    @WeaPermission(publicPermission = true)
    public WeaResult<Map<String, Object>> counts(@PathVariable("module") @ApiParam("服务（模块）名") String module,
                                                 @PathVariable("function") @ApiParam("方法名") String function){
        return WeaResult.success(loggerTableService.countLog(module, function),"success");
    }
    // Same paging and binding as datas, plus mainId to limit rows to one main record.
    @ApiOperation("获取明细日志列表")
    @RequestMapping(path = "detaildatas",method = {RequestMethod.GET,RequestMethod.POST})
    @WeaPermission(publicPermission = true)
    public WeaResult<List<Map<String, Object>>> detaildatas(@PathVariable("module") @ApiParam("服务（模块）名") String module,
                                                            @PathVariable("function") @ApiParam("方法名") String function,
                                                            @Param("pageSize") @ApiParam("每页多少数据") String pageSize,
                                                            @Param("current") @ApiParam("当前页") String current,
                                                            @Param("mainId") @ApiParam("主表id") String mainId,
                                                            @ApiParam("查询条件") String condition){
        // Same audit routing as datas: a null bean or any exception falls through to the default
        // call below.
        if("datasecurity".equals(module) && "auditLog".equals(function)){
            try{
                ILoggerTableService tableService = ApplicationContextProvider.getBean("auditLogService", ILoggerTableService.class);
                if(tableService!=null){
                    // The argument order here puts condition before mainId, which is different
                    // from the order of this handler's own parameters.
                    List<Map<String, Object>> list = tableService.queryDetailLogList(module, function, current, pageSize, condition, mainId);
                    return WeaResult.success(list);
                }
            }catch (Exception e){
                // audit log service unavailable: fall back to the default service
            }
        }
        // The default path keeps the same argument order, so both services share one signature.
        List<Map<String, Object>> list =loggerTableService.queryDetailLogList(module,function,current,pageSize,condition,mainId);
        return WeaResult.success(list);
    }
    // Counts detail rows for one main record; like counts, it returns the map with the "success"
    // message.
    @ApiOperation("获取日志总数")
    @RequestMapping(path = "detailcounts",method = {RequestMethod.GET,RequestMethod.POST})
    @WeaPermission(publicPermission = true)
    public WeaResult<Map<String, Object>> detailcounts(@PathVariable("module") @ApiParam("服务（模块）名") String module,
                                                       @PathVariable("function") @ApiParam("方法名") String function,
                                                       @Param("mainId") @ApiParam("主表id") String mainId){
        return WeaResult.success(loggerTableService.countDestailLog(module, function,mainId),"success");
    }
    // currentPage and pageSize are Integers, so a non-numeric value fails conversion with 400
    // before the handler runs, while an absent one arrives as null.
    @ApiOperation("根据traceId获取链路列表")
    @RequestMapping(path = "queryLogTraceInfo",method = {RequestMethod.GET,RequestMethod.POST})
    @WeaPermission(publicPermission = true)
    public WeaResult<WeaTable> queryLogTraceInfo(@PathVariable("module") @ApiParam("服务（模块）名") String module,
                                                 @PathVariable("function") @ApiParam("方法名") String function,
                                                 @Param("traceId") @ApiParam("traceId") String traceId,
                                                 @Param("currentPage") @ApiParam("currentPage") Integer currentPage,
                                                 @Param("pageSize") @ApiParam("pageSize") Integer pageSize,
                                                 @Param("traceTransMethod") @ApiParam("traceTransMethod") String traceTransMethod){
        // Same audit routing as datas, sending the trace lookup to the audit service when it is
        // available.
        if("datasecurity".equals(module) && "auditLog".equals(function)){
            try{
                ILoggerTableService tableService = ApplicationContextProvider.getBean("auditLogService", ILoggerTableService.class);
                if(tableService!=null){
                    return WeaResult.success(tableService.queryElogTraceInfo(traceId, module, function, currentPage, pageSize, traceTransMethod),"success");
                }
            }catch (Exception e){
                // audit log service unavailable: fall back to the default service
            }
        }
        return WeaResult.success(loggerTableService.queryElogTraceInfo(traceId, module, function, currentPage, pageSize, traceTransMethod),"success");
    }
    // Forwards the raw optional body to the service and returns the BatchDocumentMessage it
    // builds.
    @ApiOperation("日志下载")
    @RequestMapping(path = "downloadLog",method = {RequestMethod.GET,RequestMethod.POST})
    @WeaPermission(publicPermission = true)
    public WeaResult<BatchDocumentMessage> downloadLog(@RequestBody(required = false) @ApiParam("数据") String data){
        BatchDocumentMessage batchDocumentMessage  =  loggerTableService.downloadLog(data);
        return WeaResult.success(batchDocumentMessage);
    }
}
