package com.zalmevel.common.elog.service;

import com.zalmevel.common.batch.entity.BatchDocumentMessage;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.elog.dto.ElogHandleDto;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Log list, detail, count, trace and download operations. Most methods locate logs by the module
 * and function pair together with a targetId; in ElogCommonServiceImpl that pair picks the log
 * table through ElogServiceUtils.getTableName, so the two belong together. Filter input such as
 * logParams and paramMap arrives as a String, not as a map. Each Papi method takes the same
 * arguments as its plain counterpart plus the HttpServletRequest. Lists and maps are returned
 * without type parameters, so callers cast the elements themselves. queryLogInfoByCustom is
 * overloaded with and without the boolean mark.
 */
public interface ILoggerTableService {
    /**
     * 获取日志列表
     *
     * @param logParams 入参
     * @return
     */
    WeaTable queryLogs(String logParams);

    /**
     * 获取日志列表(Excel导出)
     *
     * @param logParams
     * @return
     */
    WeaTable queryLogsByExport(String logParams);

    /**
     * 获取日志列表 Papi
     *
     * @param logParams
     * @return
     */
    WeaTable queryLogsPapi(String logParams, HttpServletRequest request);

    /**
     * 根据日志id获取修改详情
     *
     * @param module
     * @param function
     * @param targetId
     * @param paramMap
     * @return
     */
    List getDetailChanges(String module, String function, String targetId, String paramMap);

    /**
     * 根据日志id获取修改详情
     *
     * @param module
     * @param function
     * @param targetId
     * @param paramMap
     * @return
     */
    List getDetailChangesPapi(String module, String function, String targetId, String paramMap, HttpServletRequest request);

    /**
     * 查询日志列表
     *
     * @param module
     * @param function
     * @param targetId
     * @param startDate
     * @param endDate
     * @return
     */
    List queryLogList(String module, String function, String targetId, String startDate, String endDate);

    /**
     * 获取卡片列表
     */
    List queryCardLogList(String targetId);

    /**
     * 无选择人员条件的日志统计
     *
     * @param module
     * @param function
     * @return
     */
    Map countLog(String module, String function);

    /**
     * 根据日志id查询对应变更关系
     *
     * @param module
     * @param function
     * @param targetId
     * @param cardId
     * @param startDate
     * @param endDate
     * @return
     */
    List queryDetailLogList(String module, String function, String targetId, String cardId, String startDate, String endDate);

    /**
     * 根据人员条件进行日志查询
     *
     * @param module
     * @param function
     * @param targetId
     * @return
     */
    Map countDestailLog(String module, String function, String targetId);

    /**
     * 查询元数据追溯列表
     *
     * @param module
     * @param function
     * @param targetId
     * @param pageIndex
     * @param pageSize
     * @param paramMap
     * @return
     */
    WeaTable queryElogTraceInfo(String module, String function, String targetId, Integer pageIndex, Integer pageSize, String paramMap);

    /**
     * E日志具体操作详情数据
     *
     * @param module
     * @param function
     * @param targetId
     * @param paramMap
     * @param mark
     * @return
     */
    List queryLogInfoByCustom(String module, String function, String targetId, String paramMap, boolean mark);

    /**
     * E日志具体操作详情数据
     *
     * @param module
     * @param function
     * @param targetId
     * @param paramMap
     * @return
     */
    List queryLogInfoByCustom(String module, String function, String targetId, String paramMap);

    /**
     * 下载日志，通过UUID
     *
     * @param uuid
     * @return com.zalmevel.common.batch.entity.BatchDocumentMessage
     */
    BatchDocumentMessage downloadLog(String uuid);

    /**
     * 分页获取修改详情
     */
    WeaTable getDetailChangePages(String module, String function, String targetId, String mark, String startDate, String endDate);

    /**
     * 获取单条日志详细记录
     *
     * @param module
     * @param function
     * @param targetId
     * @param uuid
     * @return
     */
    ElogHandleDto getDetailByUUID(String module, String function, String targetId, String uuid);
}
