/*
 * Consumes conversion messages in two steps. When the body has a module and a non-empty permission
 * id map, list and share permissions are converted first. Then the conversion status of the body's
 * error permission ids is updated through FieldPermissionDetailService, even when the first step
 * was skipped. Any failure writes FALSE under a per-module, per-tenant cache key. After the null
 * checks, the result reports TRUE whether or not processing failed.
 */
package com.zalmevel.common.form.fieldpermission.convert.async;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.consumer.anno.method.AsyncListener;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerResultBean;
import com.zalmevel.common.form.fieldpermission.FieldPermissionDetailService;
import com.zalmevel.common.form.fieldpermission.convert.FieldPermissionConvertService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.param.field.permission.FieldPermissionConvertMessage;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class FieldPermissionConvertListener {
	
	protected static final Logger logger = LoggerFactory.getLogger(FieldPermissionConvertListener.class);
	@Resource
	private FieldPermissionDetailService fieldPermissionDetailService;
	@Resource
	private FieldPermissionConvertService fieldPermissionConvertService;
	@Resource
	private FormRedisGenericCacheManager formCacheManager;
	
	/**
	 * Must match the queue name built by FieldPermissionConvertAsyncClientImpl.
	 */
	@AsyncListener(queues = "FORM" + "${spring.application.name}" + "FIELD_PERMISSION_CONVERT" + "${weaver.publishkit.group:0}")
	public AsyncListenerResultBean receive(AsyncBean<FieldPermissionConvertMessage> message) {
		AsyncListenerResultBean result = new AsyncListenerResultBean();
		// A null message or a null body returns a result with no status set.
		if (message == null) {
			return result;
		}
		FieldPermissionConvertMessage body = message.getMessage();
		if (body == null) {
			return result;
		}
		String module = body.getModule();
		SimpleEmployee employee = body.getEmployee();
		try {
			logger.info("异步刷新字段权限历史数据：消息监听成功、开始处理，租户key：{}", employee.getTenantKey());
			Map<Long, List<Long>>  permissionIdMap = body.getPermissionIdMap();
            // ModuleSource.valueOf throws when the module names no constant. The catch below then
            // takes over, so the status update is skipped too.
            if (module != null && MapUtils.isNotEmpty(permissionIdMap)) {
                // 更新数据权限共享/列表视图
                fieldPermissionConvertService.convertListOrSharePermission(permissionIdMap, ModuleSource.valueOf(module), employee);
            }
            
            // 更新其他授权数据
            fieldPermissionDetailService.updateAfterConvert(module, body.getErrorPermissionIds(), employee);
		} catch (Exception e) {
			logger.error("异步刷新字段权限历史数据异常：{}", e.getMessage(), e);
			// The flag is written only for a non-empty module. With module "X" and tenant key
			// "ABC", the key is "form:convert:permission:X:abc", which expires after
			// RedisConstant.KEY_EXPIRE_TIME_ONE.
			if (StringUtils.isNotEmpty(module)) {
				formCacheManager.setGeneric("form:convert:permission:" + module + ":" + employee.getTenantKey().toLowerCase(),  
						Boolean.FALSE, RedisConstant.KEY_EXPIRE_TIME_ONE.longValue());
			}
		}
		// Unlike the batch listener, a failure leaves the status TRUE. It is recorded only through
		// the cache flag above.
		result.setStatus(Boolean.TRUE);
		return result;
	}
	
	
	
}
