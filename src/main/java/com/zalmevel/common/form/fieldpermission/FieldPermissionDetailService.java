package com.zalmevel.common.form.fieldpermission;

import com.zalmevel.common.form.interfaces.BaseDefaultInterface;
import com.zalmevel.common.form.param.field.permission.FieldPermissionInitParam;
import com.zalmevel.common.form.param.field.permission.FieldPermissionSearchParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName: FieldPermissionDetailService 
 * @Description: 字段权限detail接口
 */
public interface FieldPermissionDetailService extends BaseDefaultInterface{
	
	/**
	 * 
	 * @Title: batchInsert 
	 * @Description: 批量保存
	 * @param fieldPermissionDetails
	 * @param employee  
	 * @return void
	 * @throws
	 */
	public void batchInsert(List<FieldPermissionDetail> fieldPermissionDetails,SimpleEmployee employee);
	
	
	/**
	 * 
	 * @Title: deleteByPermissionId 
	 * @Description: 通过权限id删除明细数据
	 * @param permissionId
	 * @param employee  
	 * @return void
	 * @throws
	 */
	public void deleteByPermissionId(Long permissionId,SimpleEmployee employee);
	
	/**
	 * 
	 * @Title: listByPermissionId 
	 * @Description: 通过权限id查询明细数据
	 * @param permissionId
	 * @param employee
	 * @return  
	 * @return List<FieldPermissionDetail>
	 * @throws
	 */
	public List<FieldPermissionDetail> listByPermissionId(Long permissionId,SimpleEmployee employee);
	
	
	/**
	 * 
	 * @Title: getMapByPermissionId 
	 * @Description: 通过权限id，查询权限id，主要是查询oldid与最新数据的对应map
	 * @param permissionId
	 * @param employee
	 * @return  
	 * @return Map<Long,FieldPermissionDetail>
	 * @throws
	 */
	public Map<Long, FieldPermissionDetail> getMapByPermissionId(Long permissionId,SimpleEmployee employee);
	
	/**
	 * 
	 * @Title: listByPermissionSearchParam 
	 * @Description: 通过搜索参数，查询最新的明细数据
	 * @param searchParam
	 * @param employee
	 * @return  
	 * @return List<FieldPermissionDetail>
	 * @throws
	 */
	public List<FieldPermissionDetail> listByPermissionSearchParam(FieldPermissionSearchParam searchParam,SimpleEmployee employee);


	/**
	 * 
	 * @Title: listBusinessFieldByPermissionId 
	 * @Description: 查询业务字段明细
	 * @param permissionId
	 * @param employee  
	 * @return List<FieldPermissionDetail>
	 * @throws
	 */
	public List<FieldPermissionDetail> listBusinessFieldByPermissionId(Long permissionId,SimpleEmployee employee);
	
	/**
	 * 
	 * @Title: listByPermissionIds 
	 * @Description: 批量查询明细数据
	 * @param permissionIds
	 * @param employee
	 * @return  
	 * @return List<FieldPermissionDetail>
	 * @throws
	 */
	public List<FieldPermissionDetail> listByPermissionIds(List<Long> permissionIds,SimpleEmployee employee);

	
	/**
	 * 
	 * @Title: queryFieldPermissionDetail 
	 * @Description: 根据业务表单id和显示表单id查询明细
	 * @param fieldPermissionDetail
	 * @param employee
	 * @return  
	 * @return FieldPermissionDetail
	 * @throws
	 */
	public FieldPermissionDetail queryFieldPermissionDetail(FieldPermissionDetail fieldPermissionDetail,SimpleEmployee employee);
	
	/**
	 * 
	 * @Title: listDetailByPermissionIds 
	 * @Description: 根据权限ids，查询明细
	 * @param permissionIds
	 * @param employee
	 * @return  
	 * @return List<FieldPermissionDetail>
	 * @throws
	 */
	public List<FieldPermissionDetail> listDetailByPermissionIds(List<Long> permissionIds,SimpleEmployee employee);

	
	/**
	 * 
	 * @Title: listOldDetailByPermissionIds 
	 * @Description: 根据权限ids，查询明细，转换权限使用
	 * @param permissionIds
	 * @param employee
	 * @return  
	 * @return List<FieldPermissionDetail>
	 * @throws
	 */
	public List<FieldPermissionDetail> listOldDetailByPermissionIds(List<Long> permissionIds,SimpleEmployee employee);
	
	/**
	 * 
	 * @Title: listDetailByParam 
	 * @Description: 查询字段授权列表接口
	 * @param searchParam
	 * @param employee
	 * @return  
	 * @return Map<Long,List<FieldPermissionDetailMergeDto>>
	 * @throws
	 */
	public Map<Long, List<FieldPermissionDetailMergeDto>> listDetailByParam(FieldPermissionSearchParam searchParam, SimpleEmployee employee);

	/**
	 * 
	 * @Title: initDetailByParam 
	 * @Description: 查询字段授权列表接口-创刷
	 * @param initParam
	 * @param employee
	 * @return  
	 * @return List<FieldPermissionDetail>
	 * @throws
	 */
	public List<FieldPermissionDetail> initDetailByParam(FieldPermissionInitParam initParam, SimpleEmployee employee);

	/**
	 * 
	 * @Title: listDeletePermissionId 
	 * @Description: 查询明细没有的，但是权限主数据存在的（权限表多余的） permissionId
	 * @param permissionIds
	 * @param employee
	 * @return  
	 * @return List<Long>
	 * @throws
	 */
	public List<Long> listDeletePermissionId(List<Long> permissionIds, SimpleEmployee employee);
	
	/**
	 * 
	 * @Title: countByFormId 
	 * @Description: 根据业务表单id查询授权个数
	 * @param formId 业务表单id
	 * @param employee
	 * @return  
	 * @return Long
	 * @throws
	 */
	Long countByFormId(Long formId, SimpleEmployee employee);
	
	/**
	 * 
	 * @Title: updateAfterConvert 
	 * @Description: 批量更新历史数据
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
	 * @Description: 入参增加模块，状态更新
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
	 * @Title: updateErrorAfterConvert 
	 * @Description: 更新错误标记
	 * @param permissionIds
	 * @param module  
	 * @return void
	 * @throws
	 */
	void updateErrorAfterConvert(List<Long> permissionIds, String module);
	
	/**
	 * 
	 * @Title: getPermissionOrViewConfigByFormId 
	 * @Description: 根据业务表单id查权限或显示配置
	 * @param formId
	 * @param employee
	 * @return  
	 * @return boolean
	 * @throws
	 */
	boolean getPermissionOrViewConfigByFormId(Long formId, SimpleEmployee employee);
	
	
	/**
	 * 
	 * @Title: batchCopy 
	 * @Description: 字段权限批量复制
	 * @param copyParam
	 * @param employee  
	 * @return void
	 * @throws
	 */
	void batchCopy(FieldPermissionCopyEntity copyParam, SimpleEmployee employee);
	
}
