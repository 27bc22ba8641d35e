package com.zalmevel.common.form.fieldpermission.convert;

import com.zalmevel.common.form.dto.field.permission.FieldPermissionConvertDto;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.param.field.permission.FieldPermissionConvertParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName: FieldPermissionConvertService 
 * @Description: 字段授权数据转换
 */
public interface FieldPermissionConvertService{

	/**
	 * 
	 * @Title: check 
	 * @Description: 字段数据转换前查询可数据源列表及提示
	 * @param module
	 * @param convertVisible
	 * @param employee
	 * @return  
	 * @return List<FieldPermissionConvertDto>
	 * @throws
	 */
	List<FieldPermissionConvertDto> check(String module, List<FieldPermissionConvertParam> convertVisible, SimpleEmployee employee);
	
	/**
	 * 
	 * @Title: convert 
	 * @Description: 字段列表视图转换-改为批量更新，本方法删除
	 * @param convertSource
	 * @param employee
	 * @return  
	 * @return List<FieldPermissionConvertDto>
	 * @throws
	 */
	@Deprecated
	List<FieldPermissionConvertDto> convert(List<FieldPermissionConvertParam> convertSource, SimpleEmployee employee);

	/**
	 * 
	 * @Title: convertData 
	 * @Description: 批量数据转换
	 * @param convertSource
	 * @param employee
	 * @return  
	 * @return boolean
	 * @throws
	 */
	boolean convertData(List<FieldPermissionConvertParam> convertSource, SimpleEmployee employee);
	
	/**
	 * 
	 * @Title: convertListOrSharePermission 
	 * @Description: 更新数据权限共享/列表视图
	 * @param permissionIdMap
	 * @param moduleSource
	 * @param employee  
	 * @return boolean
	 * @throws
	 */
	boolean convertListOrSharePermission(Map<Long, List<Long>> permissionIdMap, ModuleSource moduleSource, SimpleEmployee employee);
	
	
	/**
	 * 
	 * @Title: updateAfterConvert 
	 * @Description: 更新
	 * @param permissionIds
	 * @param employee
	 * @return  
	 * @return boolean
	 * @throws
	 */
	@Deprecated
	boolean updateAfterConvert(List<Long> permissionIds, SimpleEmployee employee); 
	
	/**
	 * 
	 * @Title: updateAfterConvert 
	 * @Description: 更新 修改状态
	 * @param module
	 * @param permissionIds
	 * @param employee
	 * @return  
	 * @return boolean
	 * @throws
	 */
	boolean updateAfterConvert(String module, List<Long> permissionIds, SimpleEmployee employee); 
	
	/**
	 * 
	 * @Title: updateAfterConvert 
	 * @Description: 更新 修改状态
	 * @param module
	 * @param permissionIds
	 * @param insertIds
	 * @param employee
	 * @return  
	 * @return boolean
	 * @throws
	 */
	boolean updateAfterConvert(String module, List<Long> permissionIds, Map<Long, List<Long>> insertIds, SimpleEmployee employee); 
	

	/**
	 * 
	 * @Title: listOldPermissionFormId 
	 * @Description: 查询旧数据顺带表单id
	 * @param employee
	 * @return  
	 * @return List<Long>
	 * @throws
	 */
	List<Long> listOldPermissionFormId(SimpleEmployee employee);

	
}
