/*
 * Builds operation-log records and sends them as AsyncBean messages to named queues. Each
 * LoggerContext is first filled in by handleContext or handleContextByBigDataLog: defaults, ids,
 * operator, tenant and request data. The same step diffs the context's TableChangeBean list into
 * LoggerDetailContext rows, using a JSON round trip plus ApiModel and ElogTransform annotations.
 * Most write variants then send the context to the central queue, send an audit copy through
 * writeHrmLog, and optionally send a local copy; that queue's name comes from the module name or
 * the application name and the publish group. Async variants hand the work to a fixed thread pool.
 * Oversized big-data payloads are parked in BaseCache, split into chunks when the cache refuses
 * large values.
 */
package com.zalmevel.common.elog.util;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.common.elog.autoconfigure.ApplicationContextProvider;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.dto.LoggerDetailContext;
import com.zalmevel.common.elog.dto.TableChangeBean;
import com.zalmevel.common.elog.service.impl.LocalElogService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.RunModeConstant;
import com.zalmevel.publishkit.api.config.PublishkitRuntimeConfig;
import com.zalmevel.publishkit.api.entry.PublishGroupConfig;
import com.zalmevel.publishkit.api.util.PublishKitUtil;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 日志模板
 */
public class LoggerTemplate {
	/**
	 * Default function name, copied into a context by handleContext and getContext whenever the
	 * context has none of its own.
	 */
	protected String function = "common";

	/**
	 * Default module name with the same fill-in rule as function; it stays null until setModule is
	 * called.
	 */
	protected String module;

	/**
	 * Central queue that write, writeAsync and writeBatchContext send to first; writeLocal,
	 * writeRollBack, writeBigDataLog and directWrite never use it.
	 */
	protected String logCenterQueue = "Elog_cneterlogQueue";

	/**
	 * Queue used only by writeHrmLog for the audit copy of each record.
	 */
	public static final String AUDITLOGQUEUE = "AuditLog";

	/**
	 * Prefix joined with applicationName to form the fallback local queue name and the rollback
	 * queue name.
	 */
	public static final String ELOG = "Elog";

	/**
	 * Filled lazily by the first write variant that finds it empty and then reused; whichever
	 * variant runs first decides the cached value, and setLocalQueue overrides it and stops the
	 * computation.
	 */
	protected String localQueue;

	/**
	 * Empty by default, so local queue names fall back to ELOG plus applicationName; when set,
	 * write(context, isLocal) sends the local copy to a queue instead of inserting it directly.
	 */
	@Value("${weaver.elog.module:}")
	protected String moduleName;

	/**
	 * Static, so every instance shares one value, assigned through the setter below.
	 */
	protected static String applicationName;


	/**
	 * 异步发送client
	 */
	@Autowired
	protected AsyncClient asyncClient;

	/**
	 * Spring calls this with the injected property; it writes the shared static field, not a
	 * per-instance one.
	 */
	@Value("${spring.application.name}")
	public void setApplicationName(String applicationName) {

		this.applicationName = applicationName;
	}

	public String getApplicationName() {

		return this.applicationName;
	}

	/**
	 * Used only by cacheBigData and cacheBigSubStringData for big-data payloads.
	 */
	@Resource
	private BaseCache baseCache;

	private final static Logger logger = LoggerFactory.getLogger(LoggerTemplate.class);

	/**
	 * Core size equals the processor count and the maximum is twice that, e.g. 4 processors give 4
	 * core and 8 maximum threads.
	 */
	private final int CPU_SIZE  = Runtime.getRuntime().availableProcessors();
	/**
	 * 最大线程池大小限制为 * 2
	 */
	private final int MAX_THREAD_SIZE = CPU_SIZE << 1;
	/**
	 * Pool for writeAsync, writeBigDataLog and writeBatchContext; with CallerRunsPolicy a rejected
	 * task runs on the submitting thread, so under load the log work becomes synchronous instead
	 * of being dropped.
	 */
	private Executor elogPoolExecutor = ThreadPoolUtil.getPool("LoggerTemplate_asyncLog", CPU_SIZE, MAX_THREAD_SIZE, 60, 100,
			RunModeConstant.ABQUEUE, new ThreadPoolExecutor.CallerRunsPolicy());

	/**
	 * Separate pool used only by insertElog, so direct database inserts do not queue behind
	 * elogPoolExecutor tasks.
	 */
	private Executor insertElogPoolExecutor = ThreadPoolUtil.getPool("InsertElog_asyncLog", CPU_SIZE, MAX_THREAD_SIZE, 60, 100,
			RunModeConstant.ABQUEUE, new ThreadPoolExecutor.CallerRunsPolicy());

	/**
	 * Static suffix appended to local and rollback queue names; shared by all instances like
	 * applicationName.
	 */
	protected static String publishkitGroup;

	@Value("${weaver.publishkit.groupModule:}")
	public void setPublishkitGroup(String publishkitGroup) {
		this.publishkitGroup = publishkitGroup;
	}

	public String getPublishkitGroup() {
		return this.publishkitGroup;
	}


	/**
	 * 发送日志数据到elog-cneter服务
	 *
	 * @param context
	 */
	public void write(LoggerContext context) {
		// Same as write(context, true): the local copy is always sent or inserted.
		write(context, true);
	}

	/**
	 * Steps in order: resolve the local queue, remap module and queue by app id, fill the context,
	 * drop weak records, check size, send to central, send the audit copy, then handle the local
	 * copy.
	 */
	public void write(LoggerContext context, boolean isLocal) {
		// Example: applicationName "order", no module name and group "g1" give ELOG +
		// "orderLocalQueueg1".
		String elogLocalQueue = ELOG + applicationName;
		if(StringUtils.isEmpty(this.localQueue)) {
			this.localQueue = (StringUtils.isNotEmpty(this.moduleName) ? this.moduleName : elogLocalQueue) +
					"LocalQueue" + this.publishkitGroup;
		}
		// 去除多应用关系，更新模块名称，组名称
		String publishkitAppId = context.getPublishkitAppId();
		// The remapped moduleName and localQueue are kept in local variables, so they apply to
		// this call only and the template's own fields stay as they are.
		String moduleName = this.moduleName;
		// When the context carries no app id, the field values are used unchanged.
		String localQueue = this.localQueue;
		if(StringUtils.isNotEmpty(publishkitAppId)) {
			// Only the first bean found is consulted; with none registered the module name stays
			// as injected.
			List<PublishKitUtil> utilServiceBean = getFilteredBeans(PublishKitUtil.class);
			if(CollectionUtils.isNotEmpty(utilServiceBean)) {
				String realService = utilServiceBean.get(0).getRealService(publishkitAppId);
				if(StringUtils.isNotEmpty(realService)) {moduleName = realService;}
			}
			List<PublishkitRuntimeConfig> serviceBean = getFilteredBeans(PublishkitRuntimeConfig.class);
			if(CollectionUtils.isNotEmpty(serviceBean)) {
				// When a group config exists, the queue is rebuilt with that group's module as
				// suffix instead of publishkitGroup, e.g. module "hr" and group module "g2" give
				// "hrLocalQueueg2".
				PublishGroupConfig groupConfigByAppId = serviceBean.get(0).getGroupConfigByAppId(publishkitAppId);
				if(Objects.nonNull(groupConfigByAppId)) {
					localQueue = (StringUtils.isNotEmpty(moduleName) ? moduleName : elogLocalQueue) +
							"LocalQueue" + groupConfigByAppId.getGroupModule();
				}
			}
		}


		AsyncBean<LoggerContext> asyncBean = new AsyncBean<LoggerContext>();
		// A failure while filling the context is only logged, so the record is still sent with
		// whatever was filled before the failure.
		try {
			handleContext(context);
		} catch (Exception e) {
			logger.error("handleContext方法异常！{}", e.getMessage(), e);
		}
		// Checked after handleContext because detail rows are produced there from changeValues; a
		// weak record with no rows is dropped before any send.
		if (context.getWeakElogReocrd() && CollectionUtils.isEmpty(context.getDetailContexts())) {
			logger.info("日志弱控且没有明细记录，不记录日志,modulename:{},functionname:{}", context.getModuleName(), context.getFunctionName());
			return;
		}
		try {
			asyncBean.setMessage(context);
			asyncBean.setQueue(logCenterQueue);
			// Throws when the payload is too large; the catch below then skips the central, audit
			// and local sends alike.
			checkAsyncBean(asyncBean);
			asyncClient.send(asyncBean);
			//向审计日志发送消息
			writeHrmLog(context);
			// The audit copy has already gone out at this point, so isLocal = false suppresses
			// only the local copy.
			if(!isLocal){
				return;
			}
			// A module name or app id sends the local copy to the queue; otherwise a
			// LocalElogService bean, if any, gets a direct async insert, and the queue is the last
			// fallback.
			if(StringUtils.isNotEmpty(moduleName) || StringUtils.isNotEmpty(context.getPublishkitAppId())) {
				// Reuses the same AsyncBean and message, changing only the target queue.
				asyncBean.setQueue(localQueue);
				asyncClient.send(asyncBean);
			} else {
				List<LocalElogService> filteredBeans = getFilteredBeans(LocalElogService.class);
				if(!CollectionUtils.isEmpty(filteredBeans)){
					this.insertElog(context, filteredBeans);
				} else {
					asyncBean.setQueue(localQueue);
					asyncClient.send(asyncBean);
				}
			}
		} catch (Exception e) {
			logger.error("发送mq消息异常！{}", e.getMessage(), e);
		}
	}

	/**
	 * Fire-and-forget: the caller does not wait, and insert failures are only logged.
	 */
	private void insertElog(LoggerContext context, List<LocalElogService> filteredBeans) {
		CompletableFuture.runAsync(() -> {
			try {
				filteredBeans.get(0).insertLocalElog(context);
			} catch (Exception e) {
				logger.error("直接插入数据库失败,{}", e.getMessage(), e);
				// Rethrowing completes the future exceptionally, so the exceptionally handler logs
				// the same failure a second time.
				throw e;
			}
		}, insertElogPoolExecutor).exceptionally((Throwable throwable)-> {
			logger.error("insertElog 直接插入数据库失败,{}",throwable.getMessage(), throwable);
			return null;
		});
	}

	/**
	 * Sends only the local copy, with no central or audit send and no size check; handleContext is
	 * not guarded here, so its exceptions reach the caller.
	 */
	public void writeLocal(LoggerContext context) {
		String elogLocalQueue = ELOG + applicationName;
		if(StringUtils.isEmpty(this.localQueue)) {
			this.localQueue = (StringUtils.isNotEmpty(this.moduleName) ? this.moduleName : elogLocalQueue) +
					"LocalQueue" + this.publishkitGroup;
		}
		AsyncBean<LoggerContext> asyncBean = new AsyncBean<LoggerContext>();
		handleContext(context);
		if(context.getWeakElogReocrd()){
			if(CollectionUtils.isEmpty(context.getDetailContexts())){
				logger.info("日志弱控且没有明细记录，不记录日志,modulename:{},functionname:{}",context.getModuleName(),context.getFunctionName());
				return;
			}
		}
		try {
			asyncBean.setMessage(context);
			asyncBean.setQueue(localQueue);
			asyncClient.send(asyncBean);
		} catch (Exception e) {
			logger.error("发送writeLocal-mq消息异常！{}", e.getMessage(), e);
		}
	}



	/**
	 * Size is the UTF-8 length of the JSON form, divided by 1000 with integer division; e.g.
	 * 1,024,999 bytes gives 1024 and passes, while 1,025,000 bytes gives 1025 and throws.
	 */
	public void checkAsyncBean(AsyncBean asyncBean){
		int length = (JSON.toJSON(asyncBean).toString().getBytes(StandardCharsets.UTF_8)).length/1000;
		boolean checkPass = length <= 1024;
		if(!checkPass){
			throw new RuntimeException("消息体超出1M，不支持发送!");
		}
	}

	/**
	 * Unlike write(context, isLocal), this caches a local queue name without the group suffix,
	 * does no app-id remapping and no size check, and skips only when there are no detail rows,
	 * whatever the weak flag.
	 */
	public void write(LoggerContext context, boolean isLocal,boolean notChangeDetailSendLog) {
		String elogLocalQueue = ELOG + applicationName;
		if(StringUtils.isEmpty(this.localQueue)){
			this.localQueue = (StringUtils.isNotEmpty(this.moduleName)?this.moduleName:elogLocalQueue) + "LocalQueue";
		}
		AsyncBean<LoggerContext> asyncBean = new AsyncBean<LoggerContext>();
		handleContext(context);
		if(notChangeDetailSendLog){
			if(context.getDetailContexts()==null || context.getDetailContexts().size()==0){
				return;
			}
		}
		try {
			asyncBean.setMessage(context);
			asyncBean.setQueue(logCenterQueue);
			asyncClient.send(asyncBean);
			//向审计日志发送消息
			writeHrmLog(context);
			if(isLocal){
				asyncBean.setQueue(localQueue);
				asyncClient.send(asyncBean);
			}
		} catch (Exception e) {
			logger.error("发送mq消息异常！{}", e.getMessage(), e);
		}
	}

	/**
	 * The explicit module name drives the local queue, remapped by app id as in write; there is no
	 * weak-record skip or size check here, and an empty name falls back to write(context,
	 * isLocal).
	 */
	public void write(LoggerContext context, boolean isLocal,String moduleName){
		if(Util.isNotEmpty(moduleName)){
			String localQueue = moduleName + "LocalQueue" + this.publishkitGroup;
			// 去除多应用关系，更新模块名称，组名称
			String publishkitAppId = context.getPublishkitAppId();
			if(StringUtils.isNotEmpty(publishkitAppId)) {
				List<PublishKitUtil> utilServiceBean = getFilteredBeans(PublishKitUtil.class);
				if(CollectionUtils.isNotEmpty(utilServiceBean)) {
					String realService = utilServiceBean.get(0).getRealService(publishkitAppId);
					if(StringUtils.isNotEmpty(realService)) {moduleName = realService;}
				}
				List<PublishkitRuntimeConfig> serviceBean = getFilteredBeans(PublishkitRuntimeConfig.class);
				if(CollectionUtils.isNotEmpty(serviceBean)) {
					PublishGroupConfig groupConfigByAppId = serviceBean.get(0).getGroupConfigByAppId(publishkitAppId);
					if(Objects.nonNull(groupConfigByAppId)) {
						localQueue = moduleName + "LocalQueue" + groupConfigByAppId.getGroupModule();
					}
				}
			}

			AsyncBean<LoggerContext> asyncBean = new AsyncBean<LoggerContext>();
			handleContext(context);
			try {
				asyncBean.setMessage(context);
				asyncBean.setQueue(logCenterQueue);
				asyncClient.send(asyncBean);
				//向审计日志发送消息
				writeHrmLog(context);
				if(isLocal){
					asyncBean.setQueue(localQueue);
					asyncClient.send(asyncBean);
				}
			} catch (Exception e) {
				logger.error("发送mq消息异常！:{}", e.getMessage());
			}
		}else {
			write(context,isLocal);
		}
	}
	/**
	 * Calls handleContext again on a context usually already filled; id, uuid, module and operator
	 * keep their values because they are now set, and the detail rows are rebuilt from
	 * changeValues.
	 */
	public void writeHrmLog(LoggerContext context) {
		AsyncBean<LoggerContext> asyncBean = new AsyncBean<LoggerContext>();
		handleContext(context);
		asyncBean.setMessage(context);
		asyncBean.setQueue(AUDITLOGQUEUE);
		asyncClient.send(asyncBean);
	}



	/**
	 * Requires both names: it overwrites them on the context and sends the local copy to queueName
	 * + "LocalQueue" with no group suffix; if either name is empty it falls back to write(context,
	 * isLocal).
	 */
	public void write(LoggerContext context, boolean isLocal,String moduleName,String functionName,String queueName) {

		if(Util.isNotEmpty(moduleName) && Util.isNotEmpty(functionName)){
			context.setModuleName(moduleName);
			context.setFunctionName(functionName);
			// A local variable, so only this call's local copy goes to the custom queue and the
			// template's own localQueue is not touched.
			String localQueue = queueName + "LocalQueue";
			//自定义队列名(queueName+LocalQueue)
			AsyncBean<LoggerContext> asyncBean = new AsyncBean<LoggerContext>();
			handleContext(context);
			try {
				asyncBean.setMessage(context);
				asyncBean.setQueue(logCenterQueue);
				asyncClient.send(asyncBean);
				//向审计日志发送消息
				writeHrmLog(context);
				if (isLocal) {
					asyncBean.setQueue(localQueue);
					asyncClient.send(asyncBean);
				}
			} catch (Exception e) {
				logger.error("发送mq消息异常！,{}！", e);
			}
		} else {
			write(context, isLocal);
		}
	}

	/**
	 * Fills defaults, ids, operator and tenant, normalizes blanks to "-1", adds request or RPC
	 * data, then turns changeValues into detail rows.
	 */
	private void handleContext(LoggerContext context) {
		if (Util.isEmpty(context.getModuleName())) {
			context.setModuleName(module);
		}
		if (Util.isEmpty(context.getFunctionName())) {
			context.setFunctionName(function);
		}
		// An id of zero or below counts as unset and is replaced by a generated one; the uuid is
		// treated the same way when empty.
		if (context.getId() <= 0) {
			context.setId(IdGenerator.generate());
		}

		if(StringUtils.isEmpty(context.getUuid())){
			context.setUuid(UUID.randomUUID().toString().replace("-", ""));
		}

		// Cleared on every pass, so temp params are never part of a sent message.
		context.setTempParams(null);

		String employeeId = ElogUtils.getEmployeeId();
		String tenantKey = ElogUtils.getTenantKey();
		String userName = ElogUtils.getUserName();
		if (Util.isEmpty(context.getOperator())) {
			// ignoreDafultValue blocks the thread-derived operator and operator name, but not the
			// tenant key.
			if (Util.isNotEmpty(employeeId) && !context.getIgnoreDafultValue()) {
				context.setOperator(employeeId + "");
			}
		}
		if (Util.isEmpty(context.getTenant_key())) {
			if (Util.isNotEmpty(tenantKey)) {
				context.setTenant_key(tenantKey);
			}
		}
		if (Util.isEmpty(context.getOperatorName())) {
			if (Util.isNotEmpty(userName) && !context.getIgnoreDafultValue()) {
				context.setOperatorName(userName);
			}
		}
		// Runs after the fallback above, so the operator is "-1" only when no employee id was
		// available or defaults were ignored; a literal "null" string counts as missing.
		if(StringUtils.isBlank(context.getOperator()) || "null".equals(context.getOperator())){
			context.setOperator("-1");
		}
		if(StringUtils.isBlank(context.getTargetId()) || "null".equals(context.getTargetId())){
			context.setTargetId("-1");
		}
		// 判断当前线程环境 http 请求 还是  rpc 请求
		RequestAttributes requestAttributes = WeaverRequestContextHolder.getRequestAttributesSafely();
		// Servlet requests supply request data; any other thread gets a placeholder URL, but only
		// when the context has none, and then RPC data.
		if (requestAttributes instanceof ServletRequestAttributes) {
			HttpServletRequest request = ((ServletRequestAttributes)requestAttributes).getRequest();
			ElogUtils.initRequestInfo(request,context);
		}else {
			// RPC服务来源
			if (StringUtils.isEmpty(context.getRequestUrl())) {
				context.setRequestUrl("非http请求");
			}
			ElogUtils.initRpcInfo(context);
		}
		// 解析明细数据
		List<TableChangeBean> changeBeans = context.getChangeValues();
		List<LoggerDetailContext> valueChangeList = new ArrayList<LoggerDetailContext>();
		int showOrder = 0;
		// Each change bean is serialized to JSON and parsed back, so values are compared as
		// strings and dates use the date format.
		if (changeBeans != null) {
			for (TableChangeBean changeBean : changeBeans) {
				// A null bean, or one with neither a new nor an old value, produces no rows.
				if (changeBean == null || (changeBean.getNewValue()==null && changeBean.getOldValue()==null)) {
					continue;
				}
				// One uuid per change bean, shared by the rows it produces here.
				String uuid = UUID.randomUUID().toString().replace("-", "");
				ApiModel apiModel = null;
				ElogTransform tableTransform = null;
				JSONObject newJo = new JSONObject();
				JSONObject oldJo = new JSONObject();
				// OrderedField keeps the serialized key order, which is the order rows are emitted
				// in on the plain path.
				JSONObject valueChange = JSONObject.parseObject(JSONObject.toJSONString(changeBean, SerializerFeature.WriteDateUseDateFormat), Feature.OrderedField);
				Field[] fields = null;
				if (changeBean.getNewValue() != null) {
					apiModel = changeBean.getNewValue().getClass().getAnnotation(ApiModel.class);
					tableTransform = changeBean.getNewValue().getClass().getAnnotation(ElogTransform.class);
					// findAnnotation also looks at superclasses, interfaces and meta-annotations
					// when the class itself carries none.
					if(Objects.isNull(tableTransform)){
						tableTransform = AnnotationUtils.findAnnotation(changeBean.getNewValue().getClass(),ElogTransform.class);
					}
					fields = getAllFields(changeBean.getNewValue().getClass());

					// When only an old value exists, newJo stays an empty object, so every lookup
					// on it returns null.
					newJo = valueChange.getJSONObject("newValue");
				} else {
					apiModel = changeBean.getOldValue().getClass().getAnnotation(ApiModel.class);
					tableTransform = changeBean.getOldValue().getClass().getAnnotation(ElogTransform.class);
					if(Objects.isNull(tableTransform)){
						tableTransform = AnnotationUtils.findAnnotation(changeBean.getOldValue().getClass(),ElogTransform.class);
					}
					fields = getAllFields(changeBean.getOldValue().getClass());
				}
				if (changeBean.getOldValue() != null) {
					oldJo = valueChange.getJSONObject("oldValue");
				}
				// Classes without ApiModel and ElogTransform are diffed key by key; && binds
				// tighter than ||.
				if (apiModel == null && tableTransform == null || fields == null) {
					Set<String> keys = new HashSet<>();
					// Keys of the new JSON are compared first and remembered, so the second loop
					// handles only keys the old JSON alone has; e.g. new {a:1,b:2} and old
					// {a:1,c:3} give rows for b and c.
					for(String key : newJo.keySet()){
						keys.add(key);
						// fastjson leaves out null-valued properties by default, so each key here
						// has a non-null value to compare.
						if(newJo.getString(key).equals(oldJo.getString(key)))continue;
						LoggerDetailContext valueChangeBean = new LoggerDetailContext();
						valueChangeBean.setUuid(uuid);
						valueChangeBean.setTableName(changeBean.getTableName());
						valueChangeBean.setIsDetail(changeBean.getIsDetail());
						// Data id priority: the bean's own dataid, then the new JSON's "id", then
						// the old JSON's "id".
						valueChangeBean.setDataid(StringUtils.isNotEmpty(changeBean.getDataid())?changeBean.getDataid():(StringUtils.isNoneEmpty(newJo.getString("id"))?newJo.getString("id"):oldJo.getString("id")));
						valueChangeBean.setBelongDataid(StringUtils.isNotEmpty(changeBean.getBelongDataid())?changeBean.getBelongDataid():"");
						valueChangeBean.setFieldName(key);
						valueChangeBean.setFieldDesc(key);
						valueChangeBean.setNewValue(newJo.getString(key));
						valueChangeBean.setOldValue(oldJo.getString(key));
						valueChangeBean.setShoworder(showOrder++);
						valueChangeBean.setCreator(-1L);
						valueChangeList.add(valueChangeBean);
					}
					for(String key : oldJo.keySet()){
						if(keys.contains(key))continue;
						keys.add(key);
						if(oldJo.getString(key).equals(newJo.getString(key)))continue;
						LoggerDetailContext valueChangeBean = new LoggerDetailContext();
						valueChangeBean.setTableName(changeBean.getTableName());
						valueChangeBean.setIsDetail(changeBean.getIsDetail());
						valueChangeBean.setFieldName(key);
						valueChangeBean.setFieldDesc(key);
						valueChangeBean.setNewValue(newJo.getString(key));
						valueChangeBean.setOldValue(oldJo.getString(key));
						valueChangeBean.setShoworder(showOrder++);
						valueChangeBean.setCreator(-1L);
						valueChangeList.add(valueChangeBean);
					}
				}else {
					// Iterates declared fields (direct superclass first, then the class) rather
					// than JSON keys, so row order follows declaration order.
					for (Field field : fields) {
						// Fields empty on both sides are skipped, and so are unchanged fields,
						// e.g. new "x" and old "x"; new "" with old "x" still yields a row.
						if (StringUtils.isEmpty(newJo.getString(field.getName())) && StringUtils.isEmpty(oldJo.getString(field.getName()))) {
							continue;
						}
						if (StringUtils.isNotEmpty(newJo.getString(field.getName())) && newJo.getString(field.getName()).equals(oldJo.getString(field.getName()))) {
							continue;
						}
						ApiModelProperty apiModelProperty = field.getAnnotation(ApiModelProperty.class);
						ElogTransform fieldElogTransform = field.getAnnotation(ElogTransform.class);
						LoggerDetailContext valueChangeBean = new LoggerDetailContext();
						/**
						 * 不解析这个字段
						 */
						if (fieldElogTransform != null && fieldElogTransform.ignore()) {
							continue;
						}
						/**
						 * 子表解析
						 */
						if (fieldElogTransform != null && fieldElogTransform.analyticList() && fieldElogTransform.analyticListClass() != void.class) {
							//设定子表解析方法
							analyticListMethod(field,newJo,oldJo,valueChangeList,fieldElogTransform);
						} else {

						/* 开始赋值LOG盒子 */
							valueChangeBean.setUuid(uuid);
							// A class-level ElogTransform name overrides the change bean's table
							// name; the description and label id come from the same annotation, or
							// empty.
							valueChangeBean.setTableName(tableTransform != null&& Util.isNotEmpty(tableTransform.name())? tableTransform.name():changeBean.getTableName());
							valueChangeBean.setTableNameDesc(tableTransform != null && Util.isNotEmpty(tableTransform.tablename())? tableTransform.tablename():"");
							valueChangeBean.setTableNameLabelId(tableTransform != null && Util.isNotEmpty(tableTransform.labelId())? tableTransform.labelId() + "":"");
							valueChangeBean.setIsDetail(changeBean.getIsDetail());
							valueChangeBean.setFieldName(field.getName());
							// Description priority: the field's ElogTransform name, then
							// ApiModelProperty value, then the raw field name.
							valueChangeBean.setFieldDesc(fieldElogTransform!=null?fieldElogTransform.name():apiModelProperty!=null?apiModelProperty.value():field.getName());
							// Label id is "-1" when the field has no ElogTransform.
							valueChangeBean.setFieldNameLabelId(fieldElogTransform!=null?fieldElogTransform.labelId() + "":"-1");
							valueChangeBean.setDataid(StringUtils.isNotEmpty(changeBean.getDataid())?changeBean.getDataid():(StringUtils.isNoneEmpty(newJo.getString("id"))?newJo.getString("id"):oldJo.getString("id")));
							valueChangeBean.setBelongDataid(StringUtils.isNotEmpty(changeBean.getBelongDataid())?changeBean.getBelongDataid():"");
							valueChangeBean.setNewValue(newJo.getString(field.getName()));

							// With onlyShowNewBean the old value is replaced by the marker
							// "ONLY_SHOW_NEWBEAN".
							valueChangeBean.setOldValue((fieldElogTransform==null)?oldJo.getString(field.getName()):(fieldElogTransform.onlyShowNewBean()?"ONLY_SHOW_NEWBEAN":oldJo.getString(field.getName())));

							valueChangeBean.setCreator(-1L);
							try {
								// A failed value mapping is only logged, so the row is still added
								// without real values.
								extracted(newJo,oldJo,field,fieldElogTransform,valueChangeBean);
							}catch (Exception e){
								logger.error("转换出错:{}",e);
							}
							valueChangeBean.setShoworder(showOrder++);
							valueChangeList.add(valueChangeBean);
						}
					}
				}
			}
		}
		// Only replaces detailContexts when at least one row was built, so rows set by the caller
		// survive a change list that yields nothing.
		if (valueChangeList.size() > 0) {
			context.setDetailContexts(valueChangeList);
		}
	}

	/**
	 * Diffs a list-valued field element by element against analyticListClass's fields; a value
	 * that is not a JSON array fails the cast and the exception reaches handleContext's caller.
	 */
	private void analyticListMethod(Field field, JSONObject newJo, JSONObject oldJo,List<LoggerDetailContext> valueChangeList,ElogTransform tableTransform){


		JSONArray newValueArr = (newJo.get(field.getName())==null)?new JSONArray():(JSONArray) newJo.get(field.getName());
		JSONArray oldvalueArr = (oldJo.get(field.getName())==null)?new JSONArray():(JSONArray) oldJo.get(field.getName());

		// Element fields come from the annotation's class, not from the runtime element values.
		Field[] allFields = getAllFields(tableTransform.analyticListClass());

		Boolean oldvalueIsNull = false;
		Boolean newvalueIsNull =false;
		//新旧都为空，或新旧数量不同时不记录
		if(oldvalueArr.size()==0){
			oldvalueIsNull = true;
		}
		if(newValueArr.size()==0){
			newvalueIsNull = true;
		}
		if(!(oldvalueIsNull && newvalueIsNull)){
			if(oldvalueIsNull || newvalueIsNull || (oldvalueArr.size() == newValueArr.size())){
				JSONArray foreachArr = oldvalueIsNull?newValueArr:oldvalueArr;
				for(int i=0;i<foreachArr.size();i++){
					JSONObject oldValue = oldvalueIsNull?new JSONObject():(JSONObject)oldvalueArr.get(i);
					JSONObject newValue = newvalueIsNull?new JSONObject():(JSONObject)newValueArr.get(i);
					// Each element pair gets a freshly generated data id and uuid, and its own
					// showOrder starting at 0, separate from the parent's counter.
					long dataid = IdGenerator.generate();
					String uuid = UUID.randomUUID().toString().replace("-", "");
					int showOrder = 0;
					for(Field allField : allFields){
						if (StringUtils.isEmpty(newValue.getString(allField.getName())) && StringUtils.isEmpty(oldValue.getString(allField.getName()))) {
							continue;
						}
						if (StringUtils.isNotEmpty(newValue.getString(allField.getName())) && newValue.getString(allField.getName()).equals(oldValue.getString(allField.getName()))) {
							continue;
						}
						ApiModelProperty apiModelProperty = allField.getAnnotation(ApiModelProperty.class);
						ElogTransform fieldElogTransform = allField.getAnnotation(ElogTransform.class);
						LoggerDetailContext valueChangeBean = new LoggerDetailContext();
						valueChangeBean.setUuid(uuid);
						// Table name comes from the list field's annotation name, else the list
						// field's own name.
						valueChangeBean.setTableName(tableTransform!=null &&Util.isNotEmpty(tableTransform.name())?tableTransform.name():field.getName());
						valueChangeBean.setTableNameDesc(tableTransform!=null &&Util.isNotEmpty(tableTransform.tablename())?tableTransform.tablename():"");
						valueChangeBean.setTableNameLabelId(tableTransform!=null &&Util.isNotEmpty(tableTransform.labelId())?tableTransform.labelId()+"":"");
						// Every element row is marked as detail with 1.
						valueChangeBean.setIsDetail(1);
						valueChangeBean.setFieldName(allField.getName());
						valueChangeBean.setNewValue(newValue.getString(allField.getName()));
						valueChangeBean.setOldValue(oldValue.getString(allField.getName()));
						valueChangeBean.setCreator(-1L);
						valueChangeBean.setBelongDataid("");
						valueChangeBean.setDataid(String.valueOf(dataid));
						// Ignore is checked only for annotated element fields, after the row is
						// built, so the row is dropped; unannotated fields use their name as
						// description and get no label id.
						if(fieldElogTransform != null){
							if(fieldElogTransform.ignore()){continue;}
							valueChangeBean.setFieldDesc(fieldElogTransform!=null?fieldElogTransform.name():apiModelProperty!=null?apiModelProperty.value():field.getName());
							valueChangeBean.setFieldNameLabelId(fieldElogTransform!=null?fieldElogTransform.labelId()+"":"-1");
							try {
								extracted(newValue,oldValue,allField,fieldElogTransform,valueChangeBean);
							}catch (Exception e){
								logger.error("转换出错",e);
							}
							valueChangeBean.setShoworder(showOrder++);
						}else {
							valueChangeBean.setFieldDesc(allField.getName());
							valueChangeBean.setShoworder(showOrder++);
						}

						valueChangeList.add(valueChangeBean);
					}
				}
			}
		}
	}

	/**
	 * valuesKVPairs is JSON object text mapping stored values to display values; e.g.
	 * {"1":"Yes","0":"No"} with new "1" and old "0" gives real values "Yes" and "No", and unmapped
	 * values give null.
	 */
	private void extracted(JSONObject newJo, JSONObject oldJo, Field field, ElogTransform fieldElogTransform, LoggerDetailContext valueChangeBean) {
		JSONObject jo = null;
		if(fieldElogTransform!=null&& Util.isNotEmpty(fieldElogTransform.valuesKVPairs())){
			jo = JSONObject.parseObject(fieldElogTransform.valuesKVPairs());
			if(jo!=null){
				valueChangeBean.setNewRealValue(jo.getString(newJo.getString(field.getName())));
				valueChangeBean.setOldRealValue(jo.getString(oldJo.getString(field.getName())));
			}
		}
	}

	/**
	 * Only affects queue names not yet cached; once localQueue is filled, a new module name does
	 * not change it.
	 */
	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	/**
	 * Any non-empty value stops the lazy computation in all write variants.
	 */
	public void setLocalQueue(String localQueue) {
		this.localQueue = localQueue;
	}

	public String getFunction() {
		return function;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public String getModule() {
		return module;
	}

	/**
	 * Returns a fresh context with uuid, module and function preset; the id is left for
	 * handleContext to generate.
	 */
	public LoggerContext getContext() {
		LoggerContext loggerContext = new LoggerContext();
		loggerContext.setUuid(UUID.randomUUID().toString().replace("-", ""));
		loggerContext.setModuleName(module);
		loggerContext.setFunctionName(function);

		return loggerContext;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public void setAsyncClient(AsyncClient asyncClient) {
		this.asyncClient = asyncClient;
	}


	/**
	 * Collects the direct superclass's declared fields followed by the class's own; ancestors
	 * above the direct superclass are not included.
	 */
	public static Field[] getAllFields(Class obj){
		Field[] superField = null;
		if(obj.getSuperclass()!=Object.class){
			superField = obj.getSuperclass().getDeclaredFields();
		}
		Field[] nowfield = obj.getDeclaredFields();
		return addFields(superField,nowfield);
	}

	/**
	 * ArrayUtils.addAll treats a null array as empty and returns a new array.
	 */
	public static Field[] addFields(Field[] superFields,Field[] fields){
		return ArrayUtils.addAll(superFields,fields);
	}

	/**
	 * Calls the single-context write for each element in turn on the caller's thread.
	 */
	public void write(List<LoggerContext> context,boolean isLocal) {
		context.forEach(loggerContext -> {
			write(loggerContext,isLocal);
		});
	}
	public void write(List<LoggerContext> context) {
		context.forEach(loggerContext -> {
			write(loggerContext);
		});
	}

	/**
	 * Snapshots the shared fields on the caller's thread, so the pool task uses these copies and
	 * never writes localQueue back; there is no app-id remapping.
	 */
	public void writeAsync(LoggerContext context,boolean isLocal) {
		String applicationNameBak = applicationName;
		String localQueueBak = this.localQueue;
		String moduleNameBak = this.moduleName;
		String pk = this.publishkitGroup;
		CompletableFuture.runAsync(() -> {
			String localQueueBakBak = localQueueBak;
			String elogLocalQueue = ELOG + applicationNameBak;
			if(StringUtils.isEmpty(localQueueBakBak)){
				// Same fallback as write: module name or ELOG plus application name, then
				// "LocalQueue" and the group.
				localQueueBakBak = (StringUtils.isNotEmpty(moduleNameBak)?moduleNameBak:elogLocalQueue) + "LocalQueue" + pk;
			}
			AsyncBean<LoggerContext> asyncBean = new AsyncBean<LoggerContext>();
			handleContext(context);
			if(context.getWeakElogReocrd()){
				if(CollectionUtils.isEmpty(context.getDetailContexts())){
					logger.info("日志弱控且没有明细记录，不记录日志,modulename:{},functionname:{}",context.getModuleName(),context.getFunctionName());
					return;
				}
			}
			try {
				asyncBean.setMessage(context);
				asyncBean.setQueue(logCenterQueue);
				checkAsyncBean(asyncBean);
				asyncClient.send(asyncBean);
				//向审计日志发送消息
				writeHrmLog(context);
				if(isLocal){
					asyncBean.setQueue(localQueueBakBak);
					asyncClient.send(asyncBean);
				}
			} catch (Exception e) {
				logger.error("发送mq消息异常！{}", e.getMessage(), e);
			}

		}, elogPoolExecutor).exceptionally(e -> {
			// Catches anything escaping the task, such as an exception from handleContext, which
			// is outside the try.
			logger.error("writeAsync异常！{}", e.getMessage(), e);
			return null;
		});
	}



	/**
	 * Sends the context untouched, with no handleContext, to ELOG + application + "RollBackQueue"
	 * + group after the size check.
	 */
	public void writeRollBack(LoggerContext context) {
		// elog 多应用  多版本 关系
		String elogRollBackQueue = ELOG + applicationName + "RollBackQueue" + publishkitGroup;
		AsyncBean<LoggerContext> asyncBean = new AsyncBean<LoggerContext>();
		try {
			asyncBean.setMessage(context);
			asyncBean.setQueue(elogRollBackQueue);
			checkAsyncBean(asyncBean);
			asyncClient.send(asyncBean);
		} catch (Exception e) {
			logger.error("发送mq消息异常！{}", e.getMessage(), e);
		}
	}

	/**
	 * Request or RPC data is filled on the calling thread before the async hand-off;
	 * handleContextByBigDataLog does not repeat it, and only the local queue receives the record.
	 */
	public void writeBigDataLog(LoggerContext context) {
		String applicationNameBak = applicationName;
		String localQueueBak = this.localQueue;
		String moduleNameBak = this.moduleName;
		String pk = this.publishkitGroup;
		// 判断当前线程环境 http 请求 还是  rpc 请求
		RequestAttributes requestAttributes = WeaverRequestContextHolder.getRequestAttributesSafely();
		if (requestAttributes instanceof ServletRequestAttributes) {
			HttpServletRequest request = ((ServletRequestAttributes) requestAttributes).getRequest();
			ElogUtils.initRequestInfo(request, context);
		} else {
			// RPC服务来源
			if (StringUtils.isEmpty(context.getRequestUrl())) {
				context.setRequestUrl("非http请求");
			}
			ElogUtils.initRpcInfo(context);

		}
		CompletableFuture.runAsync(() -> {
			String localQueueBakBak = localQueueBak;
			String elogLocalQueue = ELOG + applicationNameBak;
			if(StringUtils.isEmpty(localQueueBakBak)){
				localQueueBakBak = (StringUtils.isNotEmpty(moduleNameBak)?moduleNameBak:elogLocalQueue) + "LocalQueue" + pk;
			}
			AsyncBean<LoggerContext> asyncBean = new AsyncBean<LoggerContext>();
			handleContextByBigDataLog(context);
			if(context.getWeakElogReocrd()){
				if(CollectionUtils.isEmpty(context.getDetailContexts())){
					logger.info("日志弱控且没有明细记录，不记录日志,modulename:{},functionname:{}",context.getModuleName(),context.getFunctionName());
					return;
				}
			}
			try {
				asyncBean.setMessage(context);
				// May swap the message for a stub carrying only a cache key, so the queue is set
				// afterwards on the same bean.
				checkBigDataAsyncBean(asyncBean);
				asyncBean.setQueue(localQueueBakBak);
				asyncClient.send(asyncBean);
			} catch (Exception e) {
				logger.error("发送mq消息异常！{}", e.getMessage(), e);
			}

		}, elogPoolExecutor).exceptionally(e -> {
			logger.error("writeBigDataLog异常！{}", e.getMessage(), e);
			return null;
		});
	}

	/**
	 * Length is in thousands of bytes: below 1000 the message goes as is; from 1000 up to 20479
	 * the context is cached under "sendBigDataMessage:" + id for 10 and replaced by a stub; from
	 * 20480 it throws.
	 */
	public void checkBigDataAsyncBean(AsyncBean<LoggerContext> asyncBean){
		int length = (JSON.toJSON(asyncBean).toString().getBytes(StandardCharsets.UTF_8)).length/1000;
		LoggerContext context = asyncBean.getMessage();
		// Cleared before caching, so the cached copy has an empty redis key and only the stub
		// carries the key.
		context.setRedisKey("");
		boolean checkPass = length >= 1000 && length < 20*1024;//20M以上阻断
		if(checkPass){
			String key = "sendBigDataMessage:"+context.getId();
			boolean cacheBigData = cacheBigData("elog", key, JSONObject.toJSONString(context), 10);
			if(!cacheBigData){
				throw new RuntimeException("cache big data logs is error !");
			}
			LoggerContext newContext = new LoggerContext();
			newContext.setRedisKey(key);
			asyncBean.setMessage(newContext);
		}
		if(length >= 20*1024){
			throw new RuntimeException("The log data exceeds 20 M , Send not supported !");
		}
	}

	/**
	 * Tries a plain set; on failure a size-limit message leads to chunked caching, any other
	 * failure returns false, and failures during chunking are wrapped in RuntimeException.
	 */
	public boolean cacheBigData(String moduleKey,String key,Object value,int time){
		boolean result =false;
		try {
			result = baseCache.set(moduleKey,key,value,time);
		}catch (Exception cacheException){
			Map<String, Object> info = disableSetBigValue(cacheException);
			boolean disable = (Boolean)info.get("disable");
			if(disable){//如果是因为value值太大导致的，则分片缓存
				String strValue = "";
				if(value instanceof String){
					strValue = (String)value;
				}else {
					strValue = JSON.toJSONString(value);
				}
				try {
					result = cacheBigSubStringData(moduleKey,key,strValue,time,info);
				}catch (Exception e){
					throw new RuntimeException(e);
				}
			}
		}
		return result;
	}

	/**
	 * Matches the whole exception message against the cache's size-limit wording; on a match it
	 * also returns both captured sizes as strings, otherwise only disable = false.
	 */
	private Map<String,Object> disableSetBigValue(Exception e){
		HashMap<String, Object> result = new HashMap<>();
		String message = e.getMessage();
		String reg = "^Please do not set big value to redis, maxValueSize is ([1-9][0-9]*) byte, you value size is ([1-9][0-9]*)$";
		Pattern pattern = Pattern.compile(reg);
		Matcher matcher = pattern.matcher(message);
		result.put("disable",false);
		if(matcher.find() && matcher.groupCount() == 2){
			String maxSize = matcher.group(1);
			String nowSize = matcher.group(2);
			result.put("disable",true);
			result.put("maxSize",maxSize);
			result.put("nowSize",nowSize);
		}
		return result;
	}

	/**
	 * Parts = ceil(nowSize / maxSize) + 1 and chunk length = ceil(length / parts) characters; e.g.
	 * 2500 and 1000 give 4 parts, so a 2500-character value is cut into four 625-character chunks.
	 */
	private boolean cacheBigSubStringData(String moduleKey,String key,String value,int time,Map<String,Object> disabled){
		boolean result =false;
		String nowSize = String.valueOf(disabled.get("nowSize"));
		String maxSize = String.valueOf(disabled.get("maxSize"));
		double dataPartitionNumber = Math.ceil((double)Long.parseLong(nowSize)/Long.parseLong(maxSize)) + 1;//拆多分，多留部份值缓存subkey,留些冗余的量
		double splitSize = Math.ceil(value.length() / dataPartitionNumber);
		String[] splitArr = StrUtil.cut(value, (int)splitSize);
		ArrayList<String> subKeys = new ArrayList<>();
		//用一个key标识key的值变更
		subKeys.add("subValueKey");
		for (int i = 0; i < splitArr.length; i++) {
			// Concatenation runs left to right, so for i = 2 the sub-key is key + ":21".
			String subKey = key +":"+ i + 1;
			String subValue = splitArr[i];
			subKeys.add(subKey);
			result = baseCache.set(moduleKey,subKey,subValue,time);
		}
		// Whether the index is written depends on the set result for the last chunk only; the
		// index is joined with character 6 and stored under the original key.
		if(result){
			//分片写入后再存入子key索引
			result = baseCache.set(moduleKey,key,String.join(String.valueOf((char)6),subKeys),time);
		}
		logger.info("key:{} redis disable set big value,will split valueSize:{} maxSize:{} splitNum:{} splitSize:{} splitArrSize:{} subKeys:{}",key,nowSize,maxSize,dataPartitionNumber,splitSize,splitArr.length,JSON.toJSONString(subKeys));
		return result;
	}

	/**
	 * Same as handleContext except that it adds no request or RPC data and ignores
	 * ignoreDafultValue, so thread-derived operator values are always applied.
	 */
	private void handleContextByBigDataLog(LoggerContext context) {
		if (Util.isEmpty(context.getModuleName())) {
			context.setModuleName(module);
		}
		if (Util.isEmpty(context.getFunctionName())) {
			context.setFunctionName(function);
		}
		if (context.getId() <= 0) {
			context.setId(IdGenerator.generate());
		}

		if (StringUtils.isEmpty(context.getUuid())) {
			context.setUuid(UUID.randomUUID().toString().replace("-", ""));
		}

		context.setTempParams(null);

		String employeeId = ElogUtils.getEmployeeId();
		String tenantKey = ElogUtils.getTenantKey();
		String userName = ElogUtils.getUserName();
		if (Util.isEmpty(context.getOperator())) {
			if (Util.isNotEmpty(employeeId)) {
				context.setOperator(employeeId + "");
			}
		}
		if (Util.isEmpty(context.getTenant_key())) {
			if (Util.isNotEmpty(tenantKey)) {
				context.setTenant_key(tenantKey);
			}
		}
		if (Util.isEmpty(context.getOperatorName())) {
			if (Util.isNotEmpty(userName)) {
				context.setOperatorName(userName);
			}
		}
		if(StringUtils.isBlank(context.getOperator()) || "null".equals(context.getOperator())){
			context.setOperator("-1");
		}
		if(StringUtils.isBlank(context.getTargetId()) || "null".equals(context.getTargetId())){
			context.setTargetId("-1");
		}
		// 解析明细数据
		List<TableChangeBean> changeBeans = context.getChangeValues();
		List<LoggerDetailContext> valueChangeList = new ArrayList<LoggerDetailContext>();
		int showOrder = 0;
		if (changeBeans != null) {
			for (TableChangeBean changeBean : changeBeans) {
				if (changeBean == null || (changeBean.getNewValue()==null && changeBean.getOldValue()==null)) {
					continue;
				}
				String uuid = UUID.randomUUID().toString().replace("-", "");
				ApiModel apiModel = null;
				ElogTransform tableTransform = null;
				JSONObject newJo = new JSONObject();
				JSONObject oldJo = new JSONObject();
				JSONObject valueChange = JSONObject.parseObject(JSONObject.toJSONString(changeBean, SerializerFeature.WriteDateUseDateFormat), Feature.OrderedField);
				Field[] fields = null;
				if (changeBean.getNewValue() != null) {
					apiModel = changeBean.getNewValue().getClass().getAnnotation(ApiModel.class);
					tableTransform = changeBean.getNewValue().getClass().getAnnotation(ElogTransform.class);
					if(Objects.isNull(tableTransform)){
						tableTransform = AnnotationUtils.findAnnotation(changeBean.getNewValue().getClass(),ElogTransform.class);
					}
					fields = getAllFields(changeBean.getNewValue().getClass());

					newJo = valueChange.getJSONObject("newValue");
				} else {
					apiModel = changeBean.getOldValue().getClass().getAnnotation(ApiModel.class);
					tableTransform = changeBean.getOldValue().getClass().getAnnotation(ElogTransform.class);
					if(Objects.isNull(tableTransform)){
						tableTransform = AnnotationUtils.findAnnotation(changeBean.getOldValue().getClass(),ElogTransform.class);
					}
					fields = getAllFields(changeBean.getOldValue().getClass());
				}
				if (changeBean.getOldValue() != null) {
					oldJo = valueChange.getJSONObject("oldValue");
				}
				if (apiModel == null && tableTransform == null || fields == null) {
					Set<String> keys = new HashSet<>();
					for(String key : newJo.keySet()){
						keys.add(key);
						if(newJo.getString(key).equals(oldJo.getString(key)))continue;
						LoggerDetailContext valueChangeBean = new LoggerDetailContext();
						valueChangeBean.setUuid(uuid);
						valueChangeBean.setTableName(changeBean.getTableName());
						valueChangeBean.setIsDetail(changeBean.getIsDetail());
						valueChangeBean.setDataid(StringUtils.isNotEmpty(changeBean.getDataid())?changeBean.getDataid():(StringUtils.isNoneEmpty(newJo.getString("id"))?newJo.getString("id"):oldJo.getString("id")));
						valueChangeBean.setBelongDataid(StringUtils.isNotEmpty(changeBean.getBelongDataid())?changeBean.getBelongDataid():"");
						valueChangeBean.setFieldName(key);
						valueChangeBean.setFieldDesc(key);
						valueChangeBean.setNewValue(newJo.getString(key));
						valueChangeBean.setOldValue(oldJo.getString(key));
						valueChangeBean.setShoworder(showOrder++);
						valueChangeBean.setCreator(-1L);
						valueChangeList.add(valueChangeBean);
					}
					for(String key : oldJo.keySet()){
						if(keys.contains(key))continue;
						keys.add(key);
						if(oldJo.getString(key).equals(newJo.getString(key)))continue;
						LoggerDetailContext valueChangeBean = new LoggerDetailContext();
						valueChangeBean.setTableName(changeBean.getTableName());
						valueChangeBean.setIsDetail(changeBean.getIsDetail());
						valueChangeBean.setFieldName(key);
						valueChangeBean.setFieldDesc(key);
						valueChangeBean.setNewValue(newJo.getString(key));
						valueChangeBean.setOldValue(oldJo.getString(key));
						valueChangeBean.setShoworder(showOrder++);
						valueChangeBean.setCreator(-1L);
						valueChangeList.add(valueChangeBean);
					}
				}else {
					for (Field field : fields) {
						if (StringUtils.isEmpty(newJo.getString(field.getName())) && StringUtils.isEmpty(oldJo.getString(field.getName()))) {
							continue;
						}
						if (StringUtils.isNotEmpty(newJo.getString(field.getName())) && newJo.getString(field.getName()).equals(oldJo.getString(field.getName()))) {
							continue;
						}
						ApiModelProperty apiModelProperty = field.getAnnotation(ApiModelProperty.class);
						ElogTransform fieldElogTransform = field.getAnnotation(ElogTransform.class);
						LoggerDetailContext valueChangeBean = new LoggerDetailContext();
						/**
						 * 不解析这个字段
						 */
						if (fieldElogTransform != null && fieldElogTransform.ignore()) {
							continue;
						}
						/**
						 * 子表解析
						 */
						if (fieldElogTransform != null && fieldElogTransform.analyticList() && fieldElogTransform.analyticListClass() != void.class) {
							//设定子表解析方法
							analyticListMethod(field,newJo,oldJo,valueChangeList,fieldElogTransform);
						} else {

							/* 开始赋值LOG盒子 */
							valueChangeBean.setUuid(uuid);
							valueChangeBean.setTableName(tableTransform != null&& Util.isNotEmpty(tableTransform.name())? tableTransform.name():changeBean.getTableName());
							valueChangeBean.setTableNameDesc(tableTransform != null && Util.isNotEmpty(tableTransform.tablename())? tableTransform.tablename():"");
							valueChangeBean.setTableNameLabelId(tableTransform != null && Util.isNotEmpty(tableTransform.labelId())? tableTransform.labelId() + "":"");
							valueChangeBean.setIsDetail(changeBean.getIsDetail());
							valueChangeBean.setFieldName(field.getName());
							valueChangeBean.setFieldDesc(fieldElogTransform!=null?fieldElogTransform.name():apiModelProperty!=null?apiModelProperty.value():field.getName());
							valueChangeBean.setFieldNameLabelId(fieldElogTransform!=null?fieldElogTransform.labelId() + "":"-1");
							valueChangeBean.setDataid(StringUtils.isNotEmpty(changeBean.getDataid())?changeBean.getDataid():(StringUtils.isNoneEmpty(newJo.getString("id"))?newJo.getString("id"):oldJo.getString("id")));
							valueChangeBean.setBelongDataid(StringUtils.isNotEmpty(changeBean.getBelongDataid())?changeBean.getBelongDataid():"");
							valueChangeBean.setNewValue(newJo.getString(field.getName()));

							valueChangeBean.setOldValue((fieldElogTransform==null)?oldJo.getString(field.getName()):(fieldElogTransform.onlyShowNewBean()?"ONLY_SHOW_NEWBEAN":oldJo.getString(field.getName())));

							valueChangeBean.setCreator(-1L);
							try {
								extracted(newJo,oldJo,field,fieldElogTransform,valueChangeBean);
							}catch (Exception e){
								logger.error("转换出错:{}",e);
							}
							valueChangeBean.setShoworder(showOrder++);
							valueChangeList.add(valueChangeBean);
						}
					}
				}
			}
		}
		if (valueChangeList.size() > 0) {
			context.setDetailContexts(valueChangeList);
		}
	}

	/**
	 * Request data is filled for all contexts on the caller's thread first; then one pool task per
	 * context sends to central, audit and local queues, and the local copy is always sent.
	 */
	public void writeBatchContext(List<LoggerContext> list) {
		String applicationNameBak = applicationName;
		String localQueueBak = this.localQueue;
		String pk = this.publishkitGroup;
		for(LoggerContext loggerContext : list ){
			// 判断当前线程环境 http 请求 还是  rpc 请求
			RequestAttributes requestAttributes = WeaverRequestContextHolder.getRequestAttributesSafely();
			if (requestAttributes instanceof ServletRequestAttributes) {
				HttpServletRequest request = ((ServletRequestAttributes) requestAttributes).getRequest();

				ElogUtils.initRequestInfo(request, loggerContext);

			} else {
				// RPC服务来源
				if (StringUtils.isEmpty(loggerContext.getRequestUrl())) {
					loggerContext.setRequestUrl(SystemEnv.getHtmlLabelName(-1,"非http请求"));
				}
				ElogUtils.initRpcInfo(loggerContext);
			}
		}





		// The fallback queue ignores moduleName and is always ELOG plus the application,
		// "LocalQueue" and the group; the futures are collected but not awaited, so this returns
		// before any send finishes.
		List<CompletableFuture<Void>> collect = list.stream().map(context -> CompletableFuture.runAsync(() -> {
			String localQueueBakBak = localQueueBak;
			String elogLocalQueue = ELOG + applicationNameBak;
			if (StringUtils.isEmpty(localQueueBakBak)) {
				localQueueBakBak = elogLocalQueue + "LocalQueue" + pk;
			}
			AsyncBean<LoggerContext> asyncBean = new AsyncBean<LoggerContext>();

			handleContextByBigDataLog(context);

			if (context.getWeakElogReocrd()) {
				if (CollectionUtils.isEmpty(context.getDetailContexts())) {
					logger.info("日志弱控且没有明细记录，不记录日志,modulename:{},functionname:{}", context.getModuleName(), context.getFunctionName());
					return;
				}
			}
			try {
				asyncBean.setMessage(context);
				asyncBean.setQueue(logCenterQueue);
				checkAsyncBean(asyncBean);
				asyncClient.send(asyncBean);
				//向审计日志发送消息
				writeHrmLog(context);
				asyncBean.setQueue(localQueueBakBak);
				asyncClient.send(asyncBean);

			} catch (Exception e) {
				logger.error("发送mq消息异常！{}", e.getMessage(), e);
			}
		}, elogPoolExecutor).exceptionally(e -> {
			logger.error("批量插入日志报错,error is {}", e.getMessage(), e);
			return null;
		})).collect(Collectors.toList());
	}

	public void writeBigDataLog(List<LoggerContext> list) {
		for(LoggerContext loggerContext : list){
			writeBigDataLog(loggerContext);
		}
	}

	/**
	 * Only an explicit false goes through the queued write; null or true fills the context and
	 * inserts it synchronously through the first LocalElogService, with no queue send or size
	 * check.
	 */
	public void directWrite(LoggerContext context, Boolean direct) {
		if(Objects.nonNull(direct) && !direct) {
			write(context);
			return;
		}

		handleContext(context);
		if (context.getWeakElogReocrd() && CollectionUtils.isEmpty(context.getDetailContexts())) {
			logger.info("日志弱控且没有明细记录，不记录日志,modulename:{},functionname:{}",context.getModuleName(),context.getFunctionName());
			return;
		}
		List<LocalElogService> filteredBeans = getFilteredBeans(LocalElogService.class);
		if(CollectionUtils.isEmpty(filteredBeans)){
			// The new exception gives the error log a stack trace for the missing bean.
			logger.error("获取LocalElogService 失败", new Exception("获取LocalElogService失败"));
			return;
		}
		try {
			filteredBeans.get(0).insertLocalElog(context);
		} catch (Exception e) {
			logger.error("直接插入数据库失败,{}", e.getMessage(), e);
		}
	}

	/**
	 * Looks up all beans of the type from ApplicationContextProvider, drops nulls and casts; every
	 * caller uses only the first element.
	 */
	private <T> List<T> getFilteredBeans(Class<T> clazz) {
		return ApplicationContextProvider.getServiceBean(clazz).stream()
				.filter(Objects::nonNull)
				.map(clazz::cast)
				.collect(Collectors.toList());
	}
}
