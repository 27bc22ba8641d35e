/*
 * Copies Spring properties into static switches that other code reads: fields on
 * MonitorSqlInterceptor, Druid's InterceptorFilter and DruidDataSourceContainer, MyBatis's
 * DefaultResultSetHandlerThreadLocal, and this class's own public statics. init runs once after
 * injection and sets most of them, then starts a daemon Timer that calls refreshCache every
 * second. Each refresh re-copies the interceptor list, big-result limit and error-detail settings
 * from the current field values. destroy cancels that timer.
 */
package com.zalmevel.common.mybatis.monitor.interceptor;

import com.alibaba.druid.filter.interceptor.InterceptorFilter;
import com.alibaba.druid.pool.DruidDataSourceContainer;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.executor.resultset.DefaultResultSetHandlerThreadLocal;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.context.annotation.Configuration;

@RefreshScope
@Configuration
public class MonitorSqlConfig {

    /**
     * Read as a string and switched on only by the exact text "true"; any other value, "TRUE"
     * included, takes the else branch in init.
     */
    @Value("${weaver.mybatis-plus.monitor-sql.flag:true}")
    private String monitorSqlFlag = "true";
    @Value("${weaver.mybatis-plus.monitor-sql.info:false}")
    private String monitorSqlInfo = "false";

    @Value("${weaver.monitor.trace.mode.simple:false}")
    private boolean traceMode = false;

    @Value("${weaver.monitor.trace.mode.limit:10}")
    private int traceModeLimit = 10;

    //高级版本的拦截逻辑
    @Value("${weaver.mybatis-plus.interceptor-sql.flag:false}")
    private boolean interceptorFlag = false;
    /**
     * Comma-separated SQL ids, used only when interceptorFlag is true.
     */
    @Value("${weaver.mybatis-plus.interceptor-sql.list:}")
    private String interceptorList = "";

    /**
     * 是否缓存统计数据
     */
    @Value("${weaver.mybatis-plus.monitor-sql.cache:false}")
    private boolean monitorSqlInfoCache = false;

    /**
     * Only takes effect when monitorSqlInfo is also "true", because init checks it inside that
     * branch.
     */
    @Value("${weaver.mybatis-plus.monitor-sql.param:false}")
    private String monitorSqlParam = "false";

    /**
     * Parsed with Integer.parseInt in init, and only when monitorSqlFlag is "true"; a non-numeric
     * value throws NumberFormatException and bean creation fails.
     */
    @Value("${weaver.mybatis-plus.monitor-sql.time:0}")
    private String monitorSqlTime = "0";

    /**
     * Parsed the same way as monitorSqlTime and copied to MonitorSqlInterceptor.sqlTimeOver;
     * default 2000.
     */
    @Value("${weaver.mybatis-plus.monitor-sql.overTime:2000}")
    private String monitorOverTime = "2000";

    @Value("${weaver.allinone:false}")
    private boolean allinone;

    /**
     * This and the next two are compared with "true" only inside the enabled branch of init, and
     * each can only switch its target on.
     */
    @Value("${weaver.mybatis-plus.enable_tenantmonitor:false}")
    private String enable_tenantmonitor;

    @Value("${weaver.mybatis-plus.enanble_tenantblock:false}")
    private String enanble_tenantblock;

    @Value("${weaver.mybatis-plus.enanble_tenantcheck:false}")
    private String enanble_tenantCheck;

    //sql内存交易限制相关信息
    @Value("${weaver.mybatis-plus.monitor-sql.sqlCount.limit.interceptor:false}")
    private String sqlLimitInterceptor = "false";

    @Value("${weaver.mybatis-plus.monitor-sql.sqlCount.limit.number:10000}")
    private int sqlCountLimitNumber = 10000;

    /**
     * Multiplied by 1024 * 1024 in init, so the default 10 becomes 10485760; the Long operand
     * keeps the product a long.
     */
    @Value("${weaver.mybatis-plus.monitor-sql.sqlCount.limit.byte:10}")
    private Long sqlCountLimitByte = 10L;

    @Value("${weaver.mybatis-plus.monitor-sql.sqlCount.limit.log:false}")
    private String sqlLimitLog = "false";

    /**
     * Copied into DruidDataSourceContainer once in init; refreshCache does not copy it again.
     */
    @Value("${spring.datasource.druid.removeAbandonedTrace:false}")
    private boolean removeAbandonedTrace;

    //global big boolean flag set
    @Value("${weaver.mybatis-plus.external.big.limit.sql.flag:false}")
    private boolean externalBigSqlLimitFlag;

    //global big data size limit
    @Value("${weaver.mybatis-plus.external.big.limit.sql.size:10000}")
    private int externalBigSqlLimitSize;

    //global big limit flag
    public static boolean ExternalBigSqlLimitFlag = false;

    //global big limit size
    public static int ExternalBigSqlLimitSize = 10000;

    /**
     * When on, forces the MyBatis big-result flag to true even if externalBigSqlLimitFlag is off,
     * in both init and refreshCache.
     */
    @Value("${weaver.mybatis-plus.multinone.big.limit.sql.flag:false}")
    private boolean multInoneBigFlag = false;

    /**
     * Set to true in init when multInoneBigFlag is on; no code here sets it back to false.
     */
    public static boolean staticMultInoneBigFlag = false;

    @Value("${weaver.mybatis-plus.multinone.big.limit.sql.whiteList:}")
    private String multInoneWhiteList = "";

    /**
     * Filled in init from multInoneWhiteList; ids are only added, so a repeated id is stored once.
     */
    public static Set<String> multInoneWhiteArr = new HashSet<String>();

    @Value("${weaver.mybatis-plus.monitor-sql.error.detail:false}")
    private boolean monitorSqlErrorDetail;

    @Value("${weaver.mybatis-plus.monitor-sql.trace.flag:false}")
    private boolean monitorSqlTraceFlag;

    /**
     * Loaded into MonitorSqlInterceptor.sqlTraceSet only when monitorSqlTraceFlag is also true.
     */
    @Value("${weaver.mybatis-plus.monitor-sql.trace.list:}")
    private String monitorSqlTraceList;

    @Value("${weaver.mybatis-plus.sql-debug.flag:false}")
    private boolean sqlDebugFlag = false;

    @Value("${weaver.mybatis-plus.sql-debug-query.flag:false}")
    private boolean sqlDebugFlagQuery = false;

    @Value("${weaver.mybatis-plus.sql-debug-employee.flag:false}")
    private boolean sqlDebugEmployeeFlag = false;

    @Value("${weaver.mybatis-plus.sql-debug-employee.id:}")
    private String sqlDebugEmployeeId = "";

    //schedule trace monitor
    @Value("${weaver.mybatis-plus.sql-trace-monitor.flag:true}")
    private boolean sqlTraceMonitorFlag = true;

    //error stack monitor
    @Value("${weaver.mybatis-plus.sql-stack-monitor.flag:false}")
    private boolean sqlStackMonitorFlag = false;

    /**
     * Kept so destroy can cancel the refresh task; null until init creates it.
     */
    private Timer refreshTimer;

    @PreDestroy
    private void destroy() {
        // Skips the cancel when init never created the timer.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    /**
     * Interceptor settings are copied only when monitorSqlFlag is "true"; otherwise just flag is
     * cleared and the other MonitorSqlInterceptor statics keep whatever values they already had.
     * Everything after the branch is copied either way.
     */
    @PostConstruct
    public void init() {
        if ("true".equals(monitorSqlFlag)) {
            MonitorSqlInterceptor.flag = true;
            MonitorSqlInterceptor.allinone = allinone;
            MonitorSqlInterceptor.time = Integer.parseInt(monitorSqlTime);
            // sqlParam can only be switched on while sqlInfo is on; neither is set back to false
            // here.
            if ("true".equals(monitorSqlInfo)) {
                MonitorSqlInterceptor.sqlInfo = true;
                if ("true".equals(monitorSqlParam)) {
                    MonitorSqlInterceptor.sqlParam = true;
                }
            }
            if ("true".equals(enable_tenantmonitor)) {
                MonitorSqlInterceptor.enable_tenantMonitor = true;
            }
            if ("true".equals(enanble_tenantblock)) {
                MonitorSqlInterceptor.is_block = true;
            }
            if ("true".equals(enanble_tenantCheck)) {
                MonitorSqlInterceptor.enanble_tenantCheck = true;
            }
            if ("true".equals(sqlLimitInterceptor)) {
                MonitorSqlInterceptor.sqlLimitInterceptor = true;
            }
            if ("true".equals(sqlLimitLog)) {
                MonitorSqlInterceptor.sqlLimitLog = true;
            }
            MonitorSqlInterceptor.sqlTimeOver = Integer.parseInt(monitorOverTime);
            MonitorSqlInterceptor.sqlCountLimitNumber = sqlCountLimitNumber;
            // Example: the default 10 gives 10 * 1024 * 1024 = 10485760.
            MonitorSqlInterceptor.sqlCountLimitByte = sqlCountLimitByte * 1024 * 1024 ;
        } else {
            MonitorSqlInterceptor.flag = false;
        }
        DruidDataSourceContainer.removeAbandonedTrace = this.removeAbandonedTrace;
        ExternalBigSqlLimitFlag = this.externalBigSqlLimitFlag;
        ExternalBigSqlLimitSize = this.externalBigSqlLimitSize;
        // Set from the external flag here, then forced to true just below when multInoneBigFlag is
        // on; refreshCache recomputes the same OR every second.
        DefaultResultSetHandlerThreadLocal.mybatisExternalBigSqlLimitFlag = this.externalBigSqlLimitFlag;
        DefaultResultSetHandlerThreadLocal.mybatisExternalBigSqlLimitSize = this.externalBigSqlLimitSize;
        if (this.multInoneBigFlag) {
            DefaultResultSetHandlerThreadLocal.mybatisExternalBigSqlLimitFlag = true;
            staticMultInoneBigFlag = true;
            // Split on commas without trimming: "a,b" adds "a" and "b", while "a, b" adds "a" and
            // " b", and "a,,b" also adds an empty string.
            if (StringUtils.isNotEmpty(this.multInoneWhiteList)) {
                String[] sqlIdArr = this.multInoneWhiteList.split(",");
                for (int i = 0,len = sqlIdArr.length; i < len; i++) {
                    MonitorSqlConfig.multInoneWhiteArr.add(sqlIdArr[i]);
                }
            }
        }
        MonitorSqlInterceptor.monitorSqlInfoCache =  this.monitorSqlInfoCache;

        // 全网策略
        MonitorSqlInterceptor.TRACE_MODE = this.traceMode;
        MonitorSqlInterceptor.TRACE_MODE_LIMIT = this.traceModeLimit;

        //失败的执行sql的具体的监控
        MonitorSqlInterceptor.sqlTraceFlag = this.monitorSqlTraceFlag;
        // Split the same untrimmed way as the whitelist; entries are added to the shared set and
        // never removed here.
        if (this.monitorSqlTraceFlag && StringUtils.isNotEmpty(this.monitorSqlTraceList)) {
            String[] monitorSqlTraceArr = this.monitorSqlTraceList.split(",");
            for (String monitorSqlTrace : monitorSqlTraceArr) {
                MonitorSqlInterceptor.sqlTraceSet.add(monitorSqlTrace);
            }
        }

        //定期刷新配置信息
        Timer t = new Timer(true);
        // Daemon timer, so it does not keep the JVM alive; the first run comes after 1000 ms, then
        // one every 1000 ms.
        refreshTimer = t;
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                refreshCache();
            }
        }, 1000, 1000);
    }

    /**
     * Runs on the timer thread, not the thread that called init. interceptorSet is only added to,
     * so repeated runs with the same list leave it unchanged.
     */
    private void refreshCache() {
        // interceptor 高级拦截配置
        InterceptorFilter.isInterceptorFlag = interceptorFlag;

        if (interceptorFlag && StringUtils.isNotEmpty(interceptorList)) {
            String[] interceptorArr = interceptorList.split(",");
            for (String interceptorSqlId : interceptorArr) {
                InterceptorFilter.interceptorSet.add(interceptorSqlId);
            }
        }

        //multInoneBigFlag for big assembly data
        DefaultResultSetHandlerThreadLocal.mybatisExternalBigSqlLimitFlag = this.externalBigSqlLimitFlag || this.multInoneBigFlag;
        // These repeat what init set, so changed field values reach the static targets within
        // about a second.
        DefaultResultSetHandlerThreadLocal.mybatisExternalBigSqlLimitSize = this.externalBigSqlLimitSize;
        ExternalBigSqlLimitFlag = this.externalBigSqlLimitFlag;
        ExternalBigSqlLimitSize = this.externalBigSqlLimitSize;

        //error detail
        MonitorSqlInterceptor.monitorSqlErrorDetail = this.monitorSqlErrorDetail;

        //sql-debug load
        loadSqlDebug();

        //sql-trace-monitor
        loadSqlMonitor();
    }

    private void loadSqlDebug() {
    }

    private void loadSqlMonitor() {
    }
}
