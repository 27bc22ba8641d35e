/*
 * Gathers the MyBatis statements for permission share records behind one interface, and
 * PermissionDynaSqlProvider builds the SQL for each statement when it is called rather than
 * inline. Many methods take the share table name, a permission id and a tenant key as plain
 * Strings next to the actual filter, so one interface serves many share tables. Others carry those
 * values inside a PermissionShareBean or PermissionShareBeanParam. One group takes a ready-made
 * sql String plus a parameter Map and passes both to the provider. Paged variants take a
 * MyBatis-Plus Page first and return it, and rows map to PermissionShareBean,
 * PermissionShareBeanExt, SimpleEmployee, Long ids, Integer types or column maps.
 */
package com.zalmevel.common.mybatis.permission.mapper;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.common.mybatis.permission.constant.PermissionColumn;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBeanExt;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBeanParam;
import com.zalmevel.common.mybatis.permission.model.PermissionSourceTypeBean;
import com.zalmevel.common.mybatis.permission.provider.PermissionDynaSqlProvider;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.DeleteProvider;
import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.MapKey;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.SelectProvider;
import org.apache.ibatis.annotations.UpdateProvider;

/**
 * 权限操作mapper,所有权限共享共用
 */
@Mapper
public interface PermissionShareMapper {
	// 查询权限
	// 通过来源id,租户查询targetType
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "getTargetType")
	public List<Integer> getTargetType(PermissionShareBean bean);

	/**
	 * Takes a share-table name key instead of a bean. tableName and tenantKey are both Strings, so
	 * their order matters.
	 */
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "getTargetTypeFuzzy")
	public List<Integer> getTargetTypeFuzzy(String tableName, String tenantKey);

	/**
	 * The share table name comes before tenantKey, as in getTargetTypeFuzzy.
	 */
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "getTargetTypeByPermissionTable")
	public List<Integer> getTargetTypeByPermissionTable(String tableName, String tenantKey);

	/**
	 * sourceId is a primitive long, so a caller cannot pass null. Each row yields one Integer
	 * target type, and a source with no matching rows gives an empty list.
	 */
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "getTargetTypeBySourceId")
	public List<Integer> getTargetTypeBySourceId(String tableName, String permissionId, long sourceId, String tenantKey);

	/**
	 * List form of getTargetTypeBySourceId; tenantKey stays last.
	 */
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "getTargetTypeBySourceIds")
	public List<Integer> getTargetTypeBySourceIds(String tableName, String permissionId, List<Long> sourceIds,
			String tenantKey);

	/**
	 * Each returned map is one row keyed by column name, so callers read the source id and target
	 * type by the column names the provider selects.
	 */
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "getSourceIdTargetTypeBySourceIds")
	public List<Map<String, Object>> getSourceIdTargetTypeBySourceIds(String tableName, String permissionId,
			List<Long> sourceIds, String tenantKey);

	// 通过目标id,类型,租户查询sourceType
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "getSourceType")
	public List<Integer> getSourceType(PermissionShareBean bean);

	// 通过权限对象和用户查询是否已存在
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "hasPermissionShare")
	public List<PermissionShareBean> hasShare(PermissionShareBean bean);

	// 通过权限对象和用户查询是否已存在
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "hasPermissionShareByPage")
	public Page<PermissionShareBean> hasShareByPage(Page<PermissionShareBean> page, PermissionShareBean permissionShareBean);

	// 通过权限id查询权限详情
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "getPermissionShareById")
	public PermissionShareBean getPermissionShareById(PermissionShareBean bean);

	// 通过权限对象和用户查询是否存在∪已删除的
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "hasPermissionShareByAdd")
	public List<PermissionShareBean> hasShareByAdd(PermissionShareBean bean);

	// 添加权限
	@InsertProvider(type = PermissionDynaSqlProvider.class, method = "addPermissionShare")
	public int addShare(PermissionShareBean bean);

	// 添加权限
	@InsertProvider(type = PermissionDynaSqlProvider.class, method = "addPermissionShares")
	public int addShares(List<PermissionShareBean> permissionShareBeans);

	// 根据条件删除权限
	@DeleteProvider(type = PermissionDynaSqlProvider.class, method = "delete")
	public int delete(PermissionShareBean bean);

	// 根据条件删除权限
	@DeleteProvider(type = PermissionDynaSqlProvider.class, method = "deleteNew")
	public int deleteNew(PermissionShareBean bean);

	// 根据id批量删除权限
	@DeleteProvider(type = PermissionDynaSqlProvider.class, method = "deleteByIdList")
	public int deleteByIdList(List<Long> idList, String tableName, String permissionId, String tenantKey);

	// 根据id批量更新权限删除状态
	@DeleteProvider(type = PermissionDynaSqlProvider.class, method = "updateDeleteType")
	public int updateDeleteType(List<Long> idList, String tableName, String permissionId, Integer deleteType,
			String tenantKey);

	/**
	 * sourceOrgId and targetOrgId are adjacent Longs, so swapping them compiles without complaint.
	 * The int result is the affected-row count the driver reports.
	 */
	@UpdateProvider(type = PermissionDynaSqlProvider.class, method = "batchUpdateTargetId")
	public int batchUpdateTargetId(List<Long> sourceIdList, Long sourceOrgId, Long targetOrgId, Integer permissionType, String tableName,
			String permissionId, String tenantKey);

	/**
	 * Matches on source ids, where updateDeleteType matches on row ids, and passes a deleteType
	 * value for the provider statement to apply.
	 */
	@DeleteProvider(type = PermissionDynaSqlProvider.class, method = "updateDeleteTypeBySourceIds")
	public int updateDeleteTypeBySourceIds(List<Long> sourceIds, String tableName, String permissionId, Integer deleteType,
			String tenantKey);

	// 根据id批量删除权限-彻底删除数据
	@DeleteProvider(type = PermissionDynaSqlProvider.class, method = "deleteCompletelyByIdList")
	public int deleteCompletelyByIdList(List<Long> idList, String tableName, String permissionId, String tenantKey);

	// 删除权限
	@DeleteProvider(type = PermissionDynaSqlProvider.class, method = "deletePermission")
	public int deletePermission(PermissionShareBean bean);

	/**
	 * Maps row ids back to their source ids, one Long per result row. Order and any repeats follow
	 * the provider's SQL.
	 */
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "findSourceIdsByIdList")
	public List<Long> findSourceIdsByIdList(List<Long> idList, String tableName, String permissionId, String tenantKey);

	// 通过来源id查询目标id
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "getTargetIdBySourceId")
	public List<Long> getTargetIdBySourceId(Long sourceId, int targetType, String tableName, String permissionId,
			String tenantKey, Integer permissionType);

	// 通过用户id和来源id,类型,租户查询记录
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "hasPermission")
	@Deprecated
	public int hasPermission(String tenantKey);

	/**
	 * The caller supplies both the SQL text and its named parameters. Because the return is a
	 * primitive int, a null result makes MyBatis throw a BindingException instead of returning 0.
	 */
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "hasPermission2")
	public int hasPermission2(String sql, Map<String, Object> param);

	/**
	 * Shares the hasPermissions provider method with hasPermissionsSourceIds; the same sql and
	 * param produce full beans here.
	 */
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "hasPermissions")
	public List<PermissionShareBean> hasPermissions(String sql, Map<String, Object> param);

	/**
	 * MyBatis maps the first column of each row to a Long, so the list holds source ids only when
	 * the supplied SQL selects that column first.
	 */
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "hasPermissions")
	public List<Long> hasPermissionsSourceIds(String sql, Map<String, Object> param);

	// 通过条件查询权限
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "findPermission")
	public List<PermissionShareBean> findPermission(PermissionShareBean bean);

	// 通过条件查询权限
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "findPermissionByParamColumns")
	public List<PermissionShareBean> findPermissionByParamColumns(PermissionShareBeanParam permissionShareBeanParam,
			List<PermissionColumn> columns);

	/**
	 * All filter values come from the fields of the given bean rather than from separate
	 * arguments.
	 */
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "getPermissionBySourceId")
	public List<PermissionShareBean> getPermissionBySourceId(PermissionShareBean bean);

	// 通过条件查询权限
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "findPermissionSourceIdTenantKey")
	public Page<PermissionShareBean> findPermissionSourceIdTenantKey(Page<PermissionShareBean> page,
			PermissionShareBean permissionShareBean);

	// 通过条件查询权限(包括分机,角色,岗位,组织架构)
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "findPermissionByParam")
	public List<PermissionShareBean> findPermissionByParam(PermissionShareBeanParam param);

	// 通过条件查询权限(包括分机,角色,岗位,组织架构)
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "findPermissionByPage")
	public Page<PermissionShareBean> findPermissionByPage(Page<PermissionShareBean> page, PermissionShareBean permissionShareBean);

	// 通过条件查询权限
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "findPermissionByPageTargetTypes")
	public Page<PermissionShareBean> findPermissionByPageTargetTypes(Page<PermissionShareBean> page,
			PermissionShareBean permissionShareBean, String targetTypes);

	// 通过id和权限类型查询可看人员信息
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "findByIdAndPermissionTypes")
	public List<SimpleEmployee> findByIdAndPermissionTypes(long sourceId, int targetType, String permissionTypeCompare,
			List<Integer> permissionTypes, Integer permissionType, String tenantKey,
			String tableName, String permissionId);

	// 通过id查看可看人员信息
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "queryShareEntryByIds")
	public List<SimpleEmployee> queryShareEntryByIds(List<Long> sourceIds, Integer permissionType, String tenantKey,
			String tableName, String permissionId);

	// 通过id查角色id
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "queryRoleIds")
	public List<Long> queryRoleIds(Long targetId, List<Integer> permissionTypes,
			String tenantKey, String tableName,
			String permissionId);

	// 通过id查看所有的设置的被授权人包括角色,组织,岗位,用户等
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "getAllDeleteShareEntry")
	public List<PermissionShareBeanExt> getAllDeleteShareEntry(List<Long> sourceIds, List<Long> targetIds, String permissionTypeCompare,
			Integer permissionType, String tenantKey, String tableName, String permissionId);

	// 通过sourceId和sourceType和targetType查询权限
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "findSourceAndTarget")
	public List<PermissionShareBean> findSourceAndTarget(long sourceId, String tableName, String permissionType,
			String tenantKey);

	// 通过sourceId和sourceType和targetType查询权限
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "findSourceAndSourceSubAndTarget")
	public List<PermissionShareBean> findSourceAndSourceSubAndTarget(long sourceId, long sourceSubId, String tableName,
			String permissionType, String tenantKey);

	// 通过sourceId和sourceType和targetType查询权限
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "findSourceAndTargetList")
	public List<PermissionShareBean> findSourceAndTargetList(long sourceId, String tableName, String permissionType,
			String tenantKey);

	// 通过sourceId和sourceType和targetType查询权限
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "findSourceAndTarget2")
	public List<PermissionShareBean> findSourceAndTarget2(long[] sourceIds, String tableName, String permissionType,
			String tenantKey);

	// 通过sourceId和sourceType和targetType查询权限停用之后在用
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "findSourceSubAndTarget")
	public List<PermissionShareBean> findSourceSubAndTarget(long sourceSubId, String tableName, String permissionType,
			Boolean sourceIdFlag, String tenantKey);

	@UpdateProvider(type = PermissionDynaSqlProvider.class, method = "createPermissionIndex")
	public void createPermissionIndex(String tenantKey);

	// 分页查询
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "page")
	public List<Map<String, Object>> page(Page<Map<String, Object>> page);

	// 通过来源类型查询权限类型
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "getPermissionTypeBySourceId")
	public List<PermissionShareBean> getPermissionTypeBySourceId(String sourceType);

	/**
	 * The three lists are positional. sourceIds and targetTypes are both List<Long>, so swapping
	 * them at a call site compiles without complaint.
	 */
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "getByEntityIdsAndTypes")
	public List<PermissionShareBean> getByEntityIdsAndTypes(List<Long> sourceIds, List<Integer> permissionTypes,
			List<Long> targetTypes, String tenantKey, String tableName, String permissionId);

	/**
	 * permissionType is an Integer here but a String in most sibling methods.
	 */
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "getBySourceIds")
	public List<PermissionShareBean> getBySourceIds(List<Long> sourceIds, String tenantKey, String tableName,
			String permissionId, Integer permissionType);

	/**
	 * Takes exactly the arguments of getBySourceIds in the same order but names its own provider
	 * method, so the two can differ only in the SQL built.
	 */
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "getBySourceIdsWithDelete")
	public List<PermissionShareBean> getBySourceIdsWithDelete(List<Long> sourceIds, String tenantKey, String tableName,
			String permissionId, Integer permissionType);

	/**
	 * Looks up rows by their ids rather than by source ids, and takes no permissionType filter.
	 */
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "getByIds")
	public List<PermissionShareBean> getByIds(List<Long> ids, String tenantKey, String tableName,
			String permissionId);

	/**
	 * Uses the getBySourceIds filter without permissionType, and maps rows to
	 * PermissionShareBeanExt instead.
	 */
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "getBySourceIdsExt")
	public List<PermissionShareBeanExt> getBySourceIdsExt(List<Long> sourceIds, String tenantKey, String tableName,
			String permissionId);

	/**
	 * Narrows a list of target ids against one source and permission type and returns the matching
	 * Long ids. A null permissionType reaches the provider as null.
	 */
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "queryIdsByIds")
	public List<Long> queryIdsByIds(Long sourceId, Integer permissionType, List<Long> targetIds, String tenantKey,
			String tableName, String permissionId);

	/**
	 * Fetches the shares of one source within the tenant and table, with no permission-type or
	 * target filter argument.
	 */
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "getAll")
	public List<PermissionShareBean> getAll(Long sourceId, String tenantKey, String tableName, String permissionId);

	/**
	 * The primitive int return means a null or missing result throws rather than reading as 0.
	 * targetId is a String here.
	 */
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "isRole")
	public int isRole(Long sourceId, String targetId, Integer permissionType, Integer targetType, String tenantKey,
			String tableName, String permissionId);

	/**
	 * id, sourceId and targetId are all Long, so their order at call sites matters. tableName is
	 * handed to the provider as a plain String.
	 */
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "queryByShareEntry")
	public List<PermissionShareBeanExt> queryByShareEntry(Long id, Long sourceId, Long targetId, Integer permissionType,
			String tenantKey, String tableName, String permissionId);

	/**
	 * The boxed Boolean return means a query yielding no row gives null rather than false.
	 * sourceId, userId and departmentId are adjacent Longs, so their order at call sites matters.
	 */
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "isPermission")
	public Boolean isPermission(Long sourceId, Long userId, Long departmentId, List<Long> allSubordinateIds, List<Integer> permissionTypes,
			String tenantKey, String tableName, String permissionId);

	/**
	 * Returns a count for one source and one user as a primitive int. sourceId and userId are both
	 * Long, so swapping them compiles.
	 */
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "querySubordinatePermission")
	public int querySubordinatePermission(Long sourceId, Long userId, String tenantKey,
			String tableName, String permissionId);

	/**
	 * The Java name omits the List segment of the provider method it names. It is the multi-source
	 * form of querySubordinatePermission and returns beans rather than a count.
	 */
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "querySubordinatePermissionListBySourceIds")
	public List<PermissionShareBean> querySubordinatePermissionBySourceIds(List<Long> sourceIds, Long userId,
			String tenantKey, String tableName, String permissionId);

	/**
	 * Here the caller passes subordinateIds explicitly. sourceIds and subordinateIds are adjacent
	 * List<Long> arguments, so their order matters.
	 */
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "querySubordinatePermissionListBySourceIds2")
	public List<PermissionShareBean> querySubordinatePermissionBySourceIds2(List<Long> sourceIds, List<Long> subordinateIds,
			Long userId, String tenantKey, String tableName, String permissionId);

	/**
	 * Passes caller-built SQL and its parameters to getPermissionTypeByParam, and the paged method
	 * below uses the same provider method.
	 */
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "getPermissionTypeByParam")
	public List<PermissionShareBean> getPermissionTypeByParam(String sql, Map<String, Object> param);

	/**
	 * Putting a Page first runs the same provider SQL with paging. The Page carries the current
	 * page and size and is returned holding the rows.
	 */
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "getPermissionTypeByParam")
	public Page<PermissionShareBean> getPermissionTypePageByParam(Page<PermissionShareBean> page, String sql,
			Map<String, Object> param);

	// 通过条件查询权限
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "queryDocEmp")
	public List<PermissionShareBeanExt> queryDocEmp(String userId, String tenantKey, String tableName,
			String permissionId, int start, int pageSize);

	// 通过条件查询权限
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "queryDocEmpOnlySenior")
	public List<PermissionShareBeanExt> queryDocEmpOnlySenior(String userId, String tenantKey, String tableName,
			String permissionId, int start, int pageSize);

	/**
	 * tableName and permissionId are both Strings and lead the arguments, so they are easy to swap.
	 * authRoleList passes AuthRole objects to the provider.
	 */
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "getWfcMonitorSourceTypeMap")
	List<PermissionShareBean> getWfcMonitorSourceTypeMap(String tableName,
			String permissionId, List<Long> currentUserIds,
			List<AuthRole> authRoleList, String tenantKey, String permissionConfigSourceId);

	/**
	 * Returns void, so the caller gets no affected-row count and cannot tell whether any row
	 * matched.
	 */
	@UpdateProvider(type = PermissionDynaSqlProvider.class, method = "update")
	public void update(PermissionShareBean bean);

	/**
	 * updateTargetType and updateCreator take the same bean as update, but each names its own
	 * provider method, and that method decides which columns change.
	 */
	@UpdateProvider(type = PermissionDynaSqlProvider.class, method = "updateTargetType")
	public void updateTargetType(PermissionShareBean bean);

	@UpdateProvider(type = PermissionDynaSqlProvider.class, method = "updateCreator")
	public void updateCreator(PermissionShareBean bean);

	/**
	 * Keyed by source id; each value is the row of that source, its source_id and count.
	 */
	@MapKey("source_id")
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "existsPermission")
	public Map<Long, Map<String, Object>> existsPermission(List<Long> sourceIdList, String tenantKey, String permissionId,
			String tableName);

	/**
	 * Takes only a sourceType String, with no tenant or table arguments, and returns Integer
	 * target types.
	 */
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "queryTargetTypes")
	public List<Integer> queryTargetTypes(String sourceType);

	/**
	 * Covers the same ground as getBySourceIds with the arguments reordered: permissionId comes
	 * first and permissionType is a String.
	 */
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "getPermissionsBysourceId")
	public List<PermissionShareBean> getPermissionsBysourceId(String permissionId,
			List<Long> sourceIds, String tableName,
			String permissionType, String tenantKey);

	/**
	 * Runs caller-built SQL, and MyBatis maps the first selected column of each row to a Long.
	 */
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "getSourceIdByTarget")
	public List<Long> getSourceIdByTarget(String sql, Map<String, Object> param);

	/**
	 * Filters by sourceType alone and maps each row to a full PermissionShareBean.
	 */
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "getSourceIdList")
	List<PermissionShareBean> getSourceIdList(String sourceType);

	/**
	 * Takes no arguments; each row the provider's findAll SQL selects maps to a
	 * PermissionSourceTypeBean.
	 */
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "findAll")
	List<PermissionSourceTypeBean> findAll();

	/**
	 * Runs caller-supplied SQL through the Page argument's paging and returns that Page with its
	 * records filled as Long values.
	 */
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "getLongIdByPage")
	Page<Long> getLongIdByPage(Page<Long> page, String sql);

	/**
	 * Each row comes back as a map keyed by column name. sourceIds is the last argument here,
	 * after the table name, permission id and tenant key.
	 */
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "getSourceIdTargetIdByConfigSourceIdGt2")
	List<Map<String, Long>> getSourceIdTargetIdByConfigSourceIdGt2(String permissionId, String tableName,
			String tenantKey, List<Long> sourceIds);

	/**
	 * The Java name getEmployeeByPage differs from the provider method getEmployees; status, type
	 * and loginStatus are single Strings.
	 */
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "getEmployees")
	Page<SimpleEmployee> getEmployeeByPage(Page<SimpleEmployee> page, String tenantKey, Long employeeId,
			String status, String type, String loginStatus);

	/**
	 * Paged like getEmployeeByPage, but filtered only by tenantKey and employeeId.
	 */
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "getEmployeeManagers")
	Page<SimpleEmployee> getEmployeeManagerByPage(Page<SimpleEmployee> page, String tenantKey,
			Long employeeId);
}
