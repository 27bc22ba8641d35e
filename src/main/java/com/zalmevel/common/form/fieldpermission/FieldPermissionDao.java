/*
 * MyBatis mapper for field-permission records that adds list and update calls keyed by ids, tenant
 * key or module to the generic EntityDao operations. Each @Param name is the name the mapped SQL
 * refers to, so renaming one needs the same change in the mapping.
 */
package com.zalmevel.common.form.fieldpermission;

import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 表单字段权限
 *
 */
@Mapper
public interface FieldPermissionDao extends EntityDao<FieldPermission> {

     List<FieldPermission> listByIds(@Param("ids") List<Long> ids, @Param("employee") SimpleEmployee employee);

	 List<Long> listAllFormIdAfterConvert(@Param("tenantKey") String tenantKey);
	 List<Long> listOldPermissionFormId(@Param("tenantKey") String tenantKey);

	 void handleErrorData(@Param("entitys") List<FieldPermission> entitys, @Param("employee")SimpleEmployee employee);

	 void handleErrorModuleData(@Param("ids") List<Long> ids, @Param("module") String module, @Param("employee")SimpleEmployee employee);

	 /**
	  * Deprecated, so callers get a compiler warning; unlike the other write calls here it takes
	  * no employee.
	  */
	 @Deprecated
	 void batchInsert(@Param("entitys") List<FieldPermission> entitys);

}
