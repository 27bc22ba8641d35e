/*
 * Registers the MetaObjectHandler that MyBatis-Plus calls before inserts and updates to fill audit
 * columns. The fills cover creation and update times, tenant key, creator and user ids, and delete
 * type. strictInsertFill and strictUpdateFill apply them against the entity's table info, taking
 * tenant and employee values from TenantRpcContext and MybatisExtConfig.
 */
package com.zalmevel.common.mybatis.baseConfig;

import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;
import com.baomidou.mybatisplus.core.handlers.StrictFill;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.ibatis.reflection.MetaObject;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.context.annotation.Bean;

@Configurable
public class MybatisPlusAutoFillConfig {

	@Bean
	public MetaObjectHandler customMetaObjectHandler() {
		return new MybatisPlusAutoFill();
	}
	
	public static class MybatisPlusAutoFill implements MetaObjectHandler {
		
		@Override
		public void insertFill(MetaObject metaObject) {
		    // Each time field is listed once per Java type. MyBatis-Plus applies the entry whose
		    // type matches the entity field, so a Date createTime gets new Date() and a
		    // LocalDateTime one gets LocalDateTime.now().
		    List<StrictFill<?, ?>> strictFills = new ArrayList<>();
		    strictFills.add(StrictFill.of("createTime", LocalDateTime::now, LocalDateTime.class));
            strictFills.add(StrictFill.of("createTime", Date::new, Date.class));
            strictFills.add(StrictFill.of("createTime", MybatisPlusAutoFill::timestampNow, Timestamp.class));
			strictFills.add(StrictFill.of("updateTime", LocalDateTime::now, LocalDateTime.class));
			strictFills.add(StrictFill.of("updateTime", Date::new, Date.class));
			strictFills.add(StrictFill.of("updateTime", MybatisPlusAutoFill::timestampNow, Timestamp.class));
			strictFills.add(StrictFill.of("tenantKey", TenantRpcContext::getTenantKey, String.class));
			strictFills.add(StrictFill.of("creator", MybatisExtConfig::getEmployeeId, Long.class));
			strictFills.add(StrictFill.of("createUser", MybatisExtConfig::getEmployeeId, Long.class));
			strictFills.add(StrictFill.of("updateUser", MybatisExtConfig::getEmployeeId, Long.class));
			strictFills.add(StrictFill.of("deleteType", MybatisExtConfig::get0, Integer.class));
			this.strictInsertFill(this.findTableInfo(metaObject), metaObject, strictFills);
		}

		/**
		 * Serves as the Supplier<Timestamp> for the Timestamp entries, built from the current
		 * local date and time.
		 */
		private static Timestamp timestampNow(){
	        return Timestamp.valueOf(LocalDateTime.now());
	    }
		
		@Override
		public void updateFill(MetaObject metaObject) {
       		// Updates refresh only updateTime and updateUser. Creation fields, tenant key and
       		// deleteType are left as they are.
       		List<StrictFill<?, ?>> strictFills = Arrays.asList(
				   StrictFill.of("updateTime", LocalDateTime::now, LocalDateTime.class),
				   StrictFill.of("updateTime", Date::new, Date.class),
				   StrictFill.of("updateTime", MybatisPlusAutoFill::timestampNow, Timestamp.class),
				   StrictFill.of("updateUser", MybatisExtConfig::getEmployeeId, Long.class)
		   				);
		   	this.strictUpdateFill(this.findTableInfo(metaObject), metaObject, strictFills);
		}
	}

}
