/*
 * Works out each SQL monitoring and interception setting and writes it into static fields of
 * InterceptorConfig, DefaultResultSetHandlerThreadLocal, MonitorSqlInterceptor and
 * DruidDataSourceContainer. For each setting, a non-null value from DynamicRuntimeConfig wins, and
 * for comma lists a non-empty one; otherwise the injected DynamicConfig supplies it. The
 * resolution runs once during init and then again on a Timer thread, so a changed runtime value
 * reaches the static fields within one cycle. Each list setting is rebuilt as a fresh collection
 * and assigned whole. destroy stops the timer when the bean is torn down.
 */
package com.zalmevel.common.mybatis.monitor.config;

import com.alibaba.druid.filter.interceptor.InterceptorConfig;
import com.alibaba.druid.pool.DruidDataSourceContainer;
import com.zalmevel.common.mybatis.monitor.interceptor.MonitorSqlInterceptor;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.executor.resultset.DefaultResultSetHandlerThreadLocal;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 
 * 功能描述: 动态配置<br>
 *  动态配置优先，静态配置兜底
 *
 */
@Component
public class DynamicConfigRefresher {

	@Autowired
	private DynamicConfig dynamicConfig;

	/**
	 * Stays null until init reaches the Timer constructor.
	 */
	private Timer timer;

	@PreDestroy
	public void destroy() {
		// The timer is null if init threw in its first reloadConfig call, because the Timer is
		// only created after that call returns.
		if (timer != null) {
			// Cancelling removes the scheduled task and lets the Timer thread end. A reload
			// already running is allowed to finish.
			timer.cancel();
		}
	}

	/**
	 * The first reload runs synchronously, so all the static fields are filled before init
	 * returns. If it throws, the exception leaves init and no timer is scheduled.
	 */
	@PostConstruct
	public void init() {
		// 初始化之后应该立刻进行更新
		reloadConfig();
		
		// 并开启定时服务，5秒后开始，每30秒一次的更新
		timer = new Timer();  
		// The task runs on the Timer's own background thread, first 5000 ms after scheduling and
		// then repeating with a 30000 ms delay. The Timer is held in a field and cancelled when
		// this bean is destroyed.
		timer.schedule(new TimerTask() {  
			// With java.util.Timer, an exception thrown from run ends the Timer thread, and no
			// later reloads happen.
			@Override  
			public void run() {
				// Runs off the Spring thread. It writes the same static fields that other threads
				// read.
				reloadConfig();
			}  
		}, 5000,30000);
		
	}

	/**
	 * 
	 * 功能描述: 更新动态配置
	 *
	 */
	private void reloadConfig() {
		
		// 动态参数设置：
		// 如果动态配置有优先用动态配置，否则用配置文件中的配置
		// 是否开启大接口的拦截
		InterceptorConfig.isLimit = DynamicRuntimeConfig.isLimit() != null ? DynamicRuntimeConfig.isLimit() : dynamicConfig.isLimit();
		// 太大的接口限制时间
		InterceptorConfig.limitTime = DynamicRuntimeConfig.getLimitTime() != null ? DynamicRuntimeConfig.getLimitTime()
				: dynamicConfig.getLimitTime();
		// 太大的接口限制大小
		InterceptorConfig.limitSize = DynamicRuntimeConfig.getLimitSize() != null ? DynamicRuntimeConfig.getLimitSize()
				: dynamicConfig.getLimitSize();
		// 是否开启QPS的限制
		InterceptorConfig.isLimitQps = DynamicRuntimeConfig.isLimitQps() != null ? DynamicRuntimeConfig.isLimitQps()
				: dynamicConfig.isLimitQps();
		// 占最大连接数的百分比
		InterceptorConfig.percentLimit = DynamicRuntimeConfig.getPercentLimit() != null ? DynamicRuntimeConfig.getPercentLimit()
				: dynamicConfig.getPercentLimit();

		// 需要控制的写的类型,可以配置多个，用逗号进行分割
		HashSet<String> limitWriteSqlSet = new HashSet<String>();
		// The runtime string is tested for emptiness, not just for null. A runtime value of ""
		// therefore falls back to the file value instead of clearing the set. If both are empty,
		// the set stays empty.
		if (StringUtils.isNotEmpty(DynamicRuntimeConfig.getLimitWriteSqlStr())) {
			// split(",") does not trim and drops trailing empty entries. For example, "INSERT,
			// UPDATE," gives "INSERT" and " UPDATE", where the second keeps its leading space.
			String[] temp = DynamicRuntimeConfig.getLimitWriteSqlStr().split(",");
			for (String str : temp) {
				limitWriteSqlSet.add(str);
			}
		} else if (StringUtils.isNotEmpty(dynamicConfig.getLimitWriteSqlStr())) {
			// This builds the same set as the loop above, through addAll. Duplicate entries
			// collapse either way.
			limitWriteSqlSet.addAll(Arrays.asList(dynamicConfig.getLimitWriteSqlStr().split(",")));
		}
		// A new set replaces the previous one rather than modifying it, so a reader holding the
		// old reference keeps a complete, unchanging set.
		InterceptorConfig.limitWriteSqlSet = limitWriteSqlSet;

		// 系统的主数据源,可以配置多个，用逗号进行分割
		HashSet<String> mainDataSourceSet = new HashSet<String>();
		// Follows the same rules as the write-type list: non-empty runtime string first, then the
		// file string, else an empty set.
		if (StringUtils.isNotEmpty(DynamicRuntimeConfig.getMainDataSourceSetStr())) {
			String[] temp = DynamicRuntimeConfig.getMainDataSourceSetStr().split(",");
			for (String str : temp) {
				mainDataSourceSet.add(str);
			}
		} else if (StringUtils.isNotEmpty(dynamicConfig.getMainDataSourceSetStr())) {
			mainDataSourceSet.addAll(Arrays.asList(dynamicConfig.getMainDataSourceSetStr().split(",")));
		}
		// Assigned whole on every reload, even when it is empty.
		InterceptorConfig.mainDataSourceSet = mainDataSourceSet;

		// 是否开启SQL拦截
		InterceptorConfig.isSqlIntercept = DynamicRuntimeConfig.isSqlIntercept() != null ? DynamicRuntimeConfig.isSqlIntercept()
				: dynamicConfig.isSqlIntercept();
		// 要拦截的SQL语句,可以配置多个中间用逗号隔开
		HashSet<String> sqlInterceptSet = new HashSet<String>();
		// Same parsing rules as the other comma lists: no trimming, trailing empties dropped,
		// duplicates merged.
		if (StringUtils.isNotEmpty(DynamicRuntimeConfig.getSqlInterceptSetStr())) {
			String[] temp = DynamicRuntimeConfig.getSqlInterceptSetStr().split(",");
			for (String str : temp) {
				sqlInterceptSet.add(str);
			}
		} else if (StringUtils.isNotEmpty(dynamicConfig.getSqlInterceptSetStr())) {
			sqlInterceptSet.addAll(Arrays.asList(dynamicConfig.getSqlInterceptSetStr().split(",")));
		}
		InterceptorConfig.sqlInterceptSet = sqlInterceptSet;

		// 是否开启不带删除类型的写操作拦截
		InterceptorConfig.isSqlNoDeleteType = DynamicRuntimeConfig.isSqlNoDeleteType() != null
				? DynamicRuntimeConfig.isSqlNoDeleteType() : dynamicConfig.isSqlNoDeleteType();
		// 对这些表进行上述写操作的拦截，用逗号隔开
		String[] noDeleteTypeWriteTables = null;
		// Starts as null, so when neither source has a value this stays null rather than an
		// empty array.
		if (StringUtils.isNotEmpty(DynamicRuntimeConfig.getNoDeleteTypeWriteTablesStr())) {
			// Unlike the set-based lists, this array keeps order and duplicates. For example,
			// "t1,t1" yields two elements.
			noDeleteTypeWriteTables = DynamicRuntimeConfig.getNoDeleteTypeWriteTablesStr().split(",");
		} else if (StringUtils.isNotEmpty(dynamicConfig.getNoDeleteTypeWriteTablesStr())) {
			noDeleteTypeWriteTables = dynamicConfig.getNoDeleteTypeWriteTablesStr().split(",");
		}
		// Receives null, not an empty array, when neither source has tables.
		InterceptorConfig.noDeleteTypeWriteTables = noDeleteTypeWriteTables;

		// mybatis 大结果集的限制开关
		DefaultResultSetHandlerThreadLocal.mybatisExternalBigSqlLimitFlag = DynamicRuntimeConfig.isMultInoneBigFlag() != null
				? DynamicRuntimeConfig.isMultInoneBigFlag() : dynamicConfig.isMultInoneBigFlag();
		// mybatis 大结果集的限制大小
		DefaultResultSetHandlerThreadLocal.mybatisExternalBigSqlLimitSize = DynamicRuntimeConfig.getExternalBigSqlLimitSize() != null
				? DynamicRuntimeConfig.getExternalBigSqlLimitSize() : dynamicConfig.getExternalBigSqlLimitSize();

		// sql测试模式是否开启
		if (DynamicRuntimeConfig.isSqlDebugFlag() != null) {
			// This if/else resolves the value the same way as the ternaries above, preferring
			// runtime and falling back to the file value.
			MonitorSqlInterceptor.sqlDebugFlag = DynamicRuntimeConfig.isSqlDebugFlag();
		} else {
			MonitorSqlInterceptor.sqlDebugFlag = dynamicConfig.isSqlDebugFlag();
		}

		// sql测试模式是否只针对query
		if (DynamicRuntimeConfig.isSqlDebugFlagQuery() != null) {
			// Resolved independently of sqlDebugFlag, so this can be set while debug mode itself
			// is off.
			MonitorSqlInterceptor.sqlDebugFlagQuery = DynamicRuntimeConfig.isSqlDebugFlagQuery();
		} else {
			MonitorSqlInterceptor.sqlDebugFlagQuery = dynamicConfig.isSqlDebugFlagQuery();
		}
		
		//是否开启SQL堆栈监控
		if (DynamicRuntimeConfig.isSqlStackMonitorFlag() != null) {
			MonitorSqlInterceptor.sqlStackMonitorFlag = DynamicRuntimeConfig.isSqlStackMonitorFlag();
		} else {
			MonitorSqlInterceptor.sqlStackMonitorFlag = dynamicConfig.isSqlStackMonitorFlag();
		}

		//是否开启大SQL的堆栈跟踪
		if (DynamicRuntimeConfig.getBigSqlStackFlag() != null) {
			// The runtime value comes from getBigSqlStackFlag and the fallback from
			// isBigSqlStackFlag. Both are treated as the same setting.
			MonitorSqlInterceptor.bigSqlStackFlag = DynamicRuntimeConfig.getBigSqlStackFlag();
		} else {
			MonitorSqlInterceptor.bigSqlStackFlag = dynamicConfig.isBigSqlStackFlag();
		}
		// 是否只对指定人员开启sql debug
		MonitorSqlInterceptor.sqlDebugEmployeeFlag = DynamicRuntimeConfig.isSqlDebugEmployeeFlag() != null
				? DynamicRuntimeConfig.isSqlDebugEmployeeFlag() : dynamicConfig.isSqlDebugEmployeeFlag();

		// sql debug人员id集合,可以用逗号隔开
		HashSet<String> sqlDebugEmployeeIdSet = new HashSet<String>();
		// !StringUtils.isEmpty is the same test as isNotEmpty in the other list blocks.
		if (!StringUtils.isEmpty(DynamicRuntimeConfig.getSqlDebugEmployeeId())) {
			String[] temp = DynamicRuntimeConfig.getSqlDebugEmployeeId().split(",");
			for (String str : temp) {
				sqlDebugEmployeeIdSet.add(str);
			}
		} else if (StringUtils.isNotEmpty(dynamicConfig.getSqlDebugEmployeeId())) {
			// Entries are kept exactly as split. An id with surrounding spaces in the config
			// string keeps those spaces in the set.
			sqlDebugEmployeeIdSet
					.addAll(Arrays.asList(dynamicConfig.getSqlDebugEmployeeId().split(",")));
		}
		// Replaced whole each cycle. Removing an id from the source takes effect on the next
		// reload.
		MonitorSqlInterceptor.sqlDebugEmployeeIdSet = sqlDebugEmployeeIdSet;

		// 是否开启sql的监控
		MonitorSqlInterceptor.flag = DynamicRuntimeConfig.isMonitorSqlFlag() != null ? DynamicRuntimeConfig.isMonitorSqlFlag()
				: dynamicConfig.isMonitorSqlFlag();
		// 是否开启sql信息的监控
		MonitorSqlInterceptor.sqlInfo = DynamicRuntimeConfig.isMonitorSqlInfo() != null ? DynamicRuntimeConfig.isMonitorSqlInfo()
				: dynamicConfig.isMonitorSqlInfo();
		// 是否开启追踪模式
		MonitorSqlInterceptor.TRACE_MODE = DynamicRuntimeConfig.isTraceMode() != null ? DynamicRuntimeConfig.isTraceMode()
				: dynamicConfig.isTraceMode();
		// 追踪模式下的限制
		MonitorSqlInterceptor.TRACE_MODE_LIMIT = DynamicRuntimeConfig.getTraceModeLimit() != null
				? DynamicRuntimeConfig.getTraceModeLimit() : dynamicConfig.getTraceModeLimit();

		// 是否打印sql参数
		MonitorSqlInterceptor.sqlParam = DynamicRuntimeConfig.isMonitorSqlParam() != null
				? DynamicRuntimeConfig.isMonitorSqlParam() : dynamicConfig.isMonitorSqlParam();
		// sql监控时间
		MonitorSqlInterceptor.time = DynamicRuntimeConfig.getMonitorSqlTime() != null
				? DynamicRuntimeConfig.getMonitorSqlTime() : dynamicConfig.getMonitorSqlTime();
		// 监控超时的时间
		MonitorSqlInterceptor.sqlTimeOver = DynamicRuntimeConfig.getMonitorOverTime() != null
				? DynamicRuntimeConfig.getMonitorOverTime() : dynamicConfig.getMonitorOverTime();
		// 是否开启SQL追踪功能的总开关
		MonitorSqlInterceptor.sqlTraceFlag = DynamicRuntimeConfig.isMonitorSqlTraceFlag() != null
				? DynamicRuntimeConfig.isMonitorSqlTraceFlag() : dynamicConfig.isMonitorSqlTraceFlag();
		// 要追踪的SQL,如果多个中间用逗号隔开
		HashSet<String> sqlTraceSet = new HashSet<String>();
		// The trace list follows the same precedence: runtime string if non-empty, otherwise the
		// file string.
		if (StringUtils.isNotEmpty(DynamicRuntimeConfig.getMonitorSqlTraceList())) {
			String[] temp = DynamicRuntimeConfig.getMonitorSqlTraceList().split(",");

			for (String str : temp) {
				// Duplicate SQL entries merge into one because the target is a HashSet.
				sqlTraceSet.add(str);
			}
		} else if (StringUtils.isNotEmpty(dynamicConfig.getMonitorSqlTraceList())) {
			sqlTraceSet.addAll(Arrays.asList(dynamicConfig.getMonitorSqlTraceList().split(",")));
		}
		// Always assigned a non-null set, empty when neither source lists anything.
		MonitorSqlInterceptor.sqlTraceSet = sqlTraceSet;

		// 是否开启监控sql的错误详细信息
		MonitorSqlInterceptor.monitorSqlErrorDetail = DynamicRuntimeConfig.isMonitorSqlErrorDetail() != null
				? DynamicRuntimeConfig.isMonitorSqlErrorDetail() : dynamicConfig.isMonitorSqlErrorDetail();

		// 是否开启废弃连接回收的详细跟踪
		DruidDataSourceContainer.removeAbandonedTraceDetail = DynamicRuntimeConfig.getRemoveAbandonedTraceDetail() != null
				? DynamicRuntimeConfig.getRemoveAbandonedTraceDetail()
				: dynamicConfig.isRemoveAbandonedTraceDetail();
				
		// 是否开启连接关闭的跟踪
		DruidDataSourceContainer.connectionCloseTrace = DynamicRuntimeConfig.getConnectionCloseTrace() != null
				? DynamicRuntimeConfig.getConnectionCloseTrace() : dynamicConfig.isConnectionCloseTrace();
	}

}
