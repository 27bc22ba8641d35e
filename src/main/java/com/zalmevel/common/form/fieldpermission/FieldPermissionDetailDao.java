/*
 * MyBatis mapper for the per-field rows of a permission record, built on the generic EntityDao.
 * Calls are keyed by one permission id, lists of permission or form ids, or a tenant key. Each
 * @Param name is what the mapped SQL uses to reach the argument, so renaming one needs the same
 * change in the mapping.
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
public interface FieldPermissionDetailDao extends EntityDao<FieldPermissionDetail> {

     void deleteByPermissionId(@Param("permissionId") Long permissionId);

     void batchInsert(@Param("entitys") List<FieldPermissionDetail> entitys);

     List<FieldPermissionDetail> listByPermissionId(@Param("permissionId") Long permissionId);

     List<FieldPermissionDetail> listBusinessFieldByPermissionId(@Param("permissionId") Long permissionId);

     List<FieldPermissionDetail> listByPermissionIds(@Param("permissionIds") List<Long> permissionIds);

     FieldPermissionDetail queryFieldPermissionDetail(@Param("fieldPermissionDetail") FieldPermissionDetail fieldPermissionDetail);

     List<FieldPermissionDetail> listDetailByPermissionIds(@Param("permissionIds") List<Long> permissionIds, @Param("employee")SimpleEmployee employee);

     List<Long> listDeletePermissionId(@Param("formIds") List<Long> formIds, @Param("employee")SimpleEmployee employee);

     /**
      * Returns the matching detail rows as a list, not a number.
      */
     List<FieldPermissionDetail> countByFormId(@Param("formId") Long formId, @Param("employee")SimpleEmployee employee);

	 /**
	  * These updates act by tenant key, and two of them also take a form id list or a module,
	  * rather than single permission ids.
	  */
	 void updateInstallData(@Param("tenantKey") String tenantKey, @Param("formIds") List<Long> formIds);
	 void updateAfterConvert(@Param("tenantKey") String tenantKey);
	 void updateAfterConvertRewrite(@Param("tenantKey") String tenantKey, @Param("module") String module);

	 void updateErrorAfterConvert(@Param("permissionIds") List<Long> permissionIds, @Param("tenantKey") String tenantKey);

}
