package com.zalmevel.common.mybatis.permission.service.impl;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.baseserver.info.BaseEnvInfoService;
import com.zalmevel.common.component.permission.service.EntityGroupPersonnelListService;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.mybatis.permission.container.PermissionCacheContainer;
import com.zalmevel.common.mybatis.permission.mapper.PermissionShareMapper;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBeanExt;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.common.mybatis.permission.sharding.ShardingTable;
import com.zalmevel.common.mybatis.permission.source.PermissionHrmSource;
import com.zalmevel.common.mybatis.permission.transfer.entity.ModuleRoleResponse;
import com.zalmevel.esearch.data.api.entity.aysnc.ESearchDataMessage;
import com.zalmevel.esearch.data.api.enums.IndexOperateTypeEnum;
import com.zalmevel.esearch.data.api.enums.SystemModuleEnum;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.create.index.CreateIndex;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service("permissionShareService")
public class PermissionShareServiceImpl extends PermissionBase implements PermissionShareService{

	private static final Logger logger = LoggerFactory.getLogger(PermissionShareServiceImpl.class);

	@Autowired
	private AsyncClient asyncClient;

	/**实体卡片消息队列名称*/
	private String entityMqQueue = "weaver-im-entity-users-mod";

	@Lazy
	@Autowired
	private PermissionShareMapper permissionShareMapper;

	@Lazy
	@Autowired
	private PermissionHrmSource permissionHrmSource;

	@Lazy
	@Autowired
	private ShardingTable shardingTable;

	@Autowired
	private EntityGroupPersonnelListService entityGroupPersonnelListService;

	@Autowired
	private BaseEnvInfoService baseEnvInfoService;

	public static ConcurrentHashMap<SystemModuleEnum,String> searchQueueNameMap = new ConcurrentHashMap<>();

	@Autowired
	private SqlSessionFactory sqlSessionFactory;


	@Override
	public List<PermissionShareBean> hasPermissionsForMode(String permissionId, long[] sourceIds,
			long sourceSubId, String tableName, String permissionType,
			String compare, Long targetId, String tenantKey, Long objId, String extendSql) {
		// 首先校验sourceId以及permissionId不能为空
		if (sourceIds == null || sourceIds.length == 0) {
			return null;
		}
		if (StringUtils.isEmpty(permissionId)) {
			return null;
		}

		// tableName不能为空
		if (StringUtils.isEmpty(tableName)) {
			return null;
		}
		// 如果当前登录者是离职人员 不应查询其对应的权限
		if (permissionHrmSource.isUnavailablePerson()) {
			logger.info("当前登录者是离职人员 人员id 是 {} ", permissionHrmSource.getCurrentUserId());
			return null;
		}

		tableName += "_ph_" + permissionId;
		List<PermissionShareBean> sourceAndTargetList = null;
		if("wfc_share".equals(permissionId)) {
			sourceAndTargetList= new ArrayList<>();
			List<Integer> list =this.getTargetType(tableName, permissionId,null);
			for(Integer targetType:list) {
				PermissionShareBean p = new PermissionShareBean();
				p.setSourceType(1);
				p.setTargetType(targetType);
				sourceAndTargetList.add(p);
			}
		}else {
			sourceAndTargetList = this.permissionShareMapper.findSourceAndTarget2(sourceIds, tableName,
					permissionType,tenantKey);
		}
		if (sourceAndTargetList == null || sourceAndTargetList.isEmpty()) {
			return null;
		}

		Map<String, Object> param = new HashMap<String,Object>();
		if(targetId != null) {
			param.put("permissionTargetId", targetId);
		}
		// 查询是否支持安全级别
		boolean isSupportSecLevel = this.permissionHrmSource.isSeclevelSupport(tenantKey);
		int targetSecLevel = getTargetSecLevel(tenantKey, param);
		// 拼装SQL
		StringBuilder sqlBuilder = new StringBuilder();
		// 查询当前用户是否是外部用户
		Boolean external = getExternal(tenantKey,param);

		int len = sourceAndTargetList.size();
		for(int i = 0;i < len;i++){
		    PermissionShareBean sourceAndTarget = sourceAndTargetList.get(i);
		    // 获取source_type
		    Integer sourceType = sourceAndTarget.getSourceType();
		    // 获取target_type
		    Integer targetType = sourceAndTarget.getTargetType();

			String sql = buildSql(shardingTable, permissionHrmSource, compare,
					permissionType, tableName, targetType, param,tenantKey,false,isSupportSecLevel, targetSecLevel,external,null);
			if (null == sql) {
				continue;
			}

			if (sourceType != -21) {//-21代表不配置sourceid,也即不需要判断sourceid相等
				sql = sql + " and source_id in (";
				int size = sourceIds.length;
				for (int j = 0; j < size; j++) {
					String uuid = uuid();
					String key = "p_" + uuid;
					param.put(key, sourceIds[j]);
					sql = sql + "#{param."+key+"}";
					if (j < size - 1) {
						sql = sql + ",";
					}
				}
				sql += ")";
			}else{
				sql+=" and (source_id=-1 or source_id is null) ";
			}
			sql += " and source_type = "+sourceType;
            if (Objects.nonNull(objId) && objId>0L) {
                // 查询共享权限时根据objId（权限对应模块的id）拼入条件，传了extendSql时改用extendSql
				if (StringUtils.isEmpty(extendSql)){
					sql += " and permission_config_id in (select id from ebdf_permission where belong_id=" + objId + ") ";
				}else{
					sql += extendSql;
				}
			}
			sqlBuilder.append(sql);
			if (i < len - 1) {
				sqlBuilder.append(" union all ");
			}
		}

		PermissionCacheContainer.permissionContainer.remove();

		String sqlBuilderStr = sqlBuilder.toString();
		if(StringUtils.isBlank(sqlBuilderStr)) {
			sqlBuilderStr =  "select * from "+tableName+" where 1=-1";
		}
		else if(sqlBuilderStr.endsWith(" union all ")) {
			sqlBuilderStr = sqlBuilderStr.substring(0,sqlBuilderStr.length()-10);
		}
		return this.permissionShareMapper.hasPermissions(sqlBuilderStr, param);
	}

	private int getTargetSecLevel(String tenantKey, Map<String, Object> param) {
		Long targetUserId;
		if(ObjectUtils.isNotEmpty(param.get("permissionTargetId"))) {
			targetUserId = Long.parseLong(""+ param.get("permissionTargetId"));
		} else {
			targetUserId = this.permissionHrmSource.getCurrentUserId();
		}

		int targetSecLevel = 30;
		// 获取目标用户的安全级别
		if(ObjectUtils.isNotEmpty(targetUserId)) {
			targetSecLevel = this.permissionHrmSource.getTargetSecLevel(targetUserId, tenantKey);
		}
		return targetSecLevel;
	}

	@Override
	public void createPermissionIndex(String sql) {
		this.permissionShareMapper.createPermissionIndex(sql);
	}

	/** jdbc方式新建index，索引已存在时不再创建
	 * @param sql
	 */
	@Override
	public void createPermissionIndexByJdbc(String sql) {
		Connection conn = null;
		PreparedStatement pst = null;
		String indexName = "";
		String tableName = "";
		try {
			// 使用 JSqlParser 解析 SQL 语句
			CreateIndex createIndex = (CreateIndex)CCJSqlParserUtil.parse(sql);
			// 获取索引名称
			indexName = createIndex.getIndex().getName();
			tableName = createIndex.getTable().getName();
		} catch (JSQLParserException e) {
			logger.warn("解析sql: " + sql +"失败:{}", e.getMessage());
		}
		try{
			conn = sqlSessionFactory.openSession().getConnection();

			// 获取数据库元数据
			DatabaseMetaData metaData = conn.getMetaData();
			String productName = metaData.getDatabaseProductName();
			if (!doesIndexExist(tableName,indexName,productName.toUpperCase())){
				pst = conn.prepareStatement(sql);
				pst.execute();
			}
		}catch (Exception e){
			logger.warn("执行sql: " + sql +"失败:{}", e.getMessage());
		}finally {
			try {
				if (pst != null)
					pst.close();
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException ex) {
			}
		}

	}

	/**
	 *@Description 根据分享sourceId，找到对应有权限的用户
	 * @param permissionId 权限id
	 * @param tableName    业务表名
	 * @param sourceId     分享的资源id i.e doc_id
	 * @param targetId     我的用户id
	 * @return 权限集合
	 *
	 */
	@Override
	public List<PermissionShareBean> getPermission(String permissionId, String tableName, long sourceId, Long targetId) {
		String tenantKey = permissionHrmSource.getCurrentTenantKey();
		if (StringUtils.isEmpty(tenantKey)) {
			logger.warn("getPermission error : 无法获取租户key");
			return null;
		}
		return this.getPermission(permissionId, tableName, sourceId, targetId, tenantKey);
	}

	@Override
	public List<PermissionShareBean> getPermission(String permissionId, String tableName, List<Long> sourceIds, Long targetId) {
		String tenantKey = permissionHrmSource.getCurrentTenantKey();
		if (StringUtils.isEmpty(tenantKey)) {
			logger.warn("getPermission error : 无法获取租户key");
			return null;
		}
		return this.getPermission(permissionId, tableName, sourceIds, targetId, tenantKey);
	}

	/**
	 *@Description 根据分享sourceId，找到对应有权限的用户
	 * @param permissionId 权限id
	 * @param tableName    业务表名
	 * @param sourceId     分享的资源id i.e doc_id
	 * @param targetId     我的用户id
	 * @param tenantKey    租户key
	 * @return 权限集合
	 *
	 */
	@Override
	public List<PermissionShareBean> getPermission(String permissionId, String tableName, long sourceId, Long targetId, String tenantKey) {
		List<Long> sourceIds = new ArrayList<>();
		sourceIds.add(sourceId);
		return this.getPermission(permissionId, tableName, sourceIds, targetId, tenantKey);
	}

	@Override
	public List<PermissionShareBean> getPermission(String permissionId, String tableName, List<Long> sourceIds, Long targetId, String tenantKey) {
		List<Integer> targetTypes = this.getTargetTypeBySourceIdsCache(permissionId, tableName, tenantKey, sourceIds);
		if (targetTypes == null || targetTypes.isEmpty()) {
			logger.warn("getPermission error : 我查询到相关权限数据");
			return null;
		}

		Map<String, Object> param = new HashMap<>();
		String tbShareName = tableName + "_ph_" + permissionId;
		StringBuilder sql = new StringBuilder();
		boolean isSupportSecLevel = permissionHrmSource.isSeclevelSupport(null);
		int secLevel = permissionHrmSource.getTargetSecLevel(targetId, tenantKey);
		//如果是外部用户外部用户的标志
		Boolean external = permissionHrmSource.isExternal(targetId, tenantKey);
		// 拼装SQL
		int len = targetTypes.size();
		for (int i = 0; i < len; i++) {
			String sqlAfter = getSqlAfter(shardingTable, permissionHrmSource, sourceIds, targetTypes.get(i), tbShareName, targetId, param, tenantKey,
					true, isSupportSecLevel, secLevel, external, permissionId);
			if (StringUtils.isNotEmpty(sqlAfter)) {
				sql.append(sqlAfter).append(" and  ( delete_type = 0 OR delete_type IS NULL ) ");
				if (i < len - 1) {
					sql.append(" union all ");
				}
			}

		}

		String sql2 = sql.toString();
		//去掉末尾多余的 union all
		if(sql2.endsWith(" union all ")) {
			sql2 = sql2.substring(0, sql2.length()-11);
		}
		//查询部分字段
		String selectOption = "id,sourceId,permissionType,targetType";
		// doc_s01 表追加下载权限
		if (tbShareName.contains("_ph_doc_s01")){
			selectOption += ",download";
		}
		if(StringUtils.isBlank(sql2)) {
			tbShareName = this.shardingTable.getShardingShareTable(tenantKey, tbShareName);
			String option = "id, source_id as sourceId, permission_type as permissionType";
			if (tbShareName.contains("_ph_doc_s01")){
				option+=",download,permission_external_id as permissionExternalId";
			}
			sql2 = "select "+option+" from "+tbShareName+" where 1 = -1 ";
		}
		String sqlResult = "select distinct " + selectOption + " from ( " + sql2 + " ) a";
		return this.permissionShareMapper.getPermissionTypeByParam(sqlResult, param);
	}

	/**
	 *@Description 根据员工Id，找到对应有权限的用户
	 * @param permissionId 权限id
	 * @param tableName    业务表名
	 * @param targetId     我的用户id
	 * @param tenantKey    租户key
	 * @return 权限集合
	 *
	 */
	@Override
	public List<PermissionShareBean> getPermissionByEmpId(String permissionId, String tableName, Long targetId, String tenantKey) {
		Map<String, Object> param = new HashMap<>();
		String sql2 = getString(permissionId, tableName, targetId, tenantKey, param);
		if (sql2 == null) {
			return null;
		}

		return this.permissionShareMapper.getPermissionTypeByParam(sql2, param);
	}

	private String getString(String permissionId, String tableName, Long targetId, String tenantKey, Map<String, Object> param) {
		PermissionShareBean permissionShareBean = new PermissionShareBean();
		permissionShareBean.setPermissionId(permissionId);
		permissionShareBean.setTableName(tableName);
		permissionShareBean.setTenantKey(tenantKey);
		List<Integer> targetTypes = this.getTargetTypeByCache(tableName, permissionId, tenantKey);
		if (targetTypes == null || targetTypes.isEmpty()) {
			logger.warn("getPermission error : 我查询到相关权限数据");
			return null;
		}
		String tbShareName = tableName + "_ph_" + permissionId;
		StringBuilder sql = new StringBuilder();
		boolean isSupportSecLevel = permissionHrmSource.isSeclevelSupport(null);
		int secLevel = permissionHrmSource.getTargetSecLevel(targetId, tenantKey);
		//如果是外部用户外部用户的标志
		Boolean external = permissionHrmSource.isExternal(targetId, tenantKey);
		// 拼装SQL
		int len = targetTypes.size();
		for (int i = 0; i < len; i++) {
			String sqlAfter = getSqlAfter(shardingTable, permissionHrmSource, null, targetTypes.get(i), tbShareName, targetId, param, tenantKey,
					false, isSupportSecLevel, secLevel, external, permissionId);
			if (StringUtils.isNotEmpty(sqlAfter)) {
				sql.append(sqlAfter).append(" and (delete_type = 0 OR delete_type IS NULL) ");
				if (i < len - 1) {
					sql.append(" union all ");
				}
			}

		}
		String sql2 = sql.toString();
		//去掉末尾多余的 union all
		if(sql2.endsWith(" union all ")) {
			sql2 = sql2.substring(0, sql2.length()-11);
		}
		if(StringUtils.isBlank(sql2)) {
			tbShareName = this.shardingTable.getShardingShareTable(tenantKey, tbShareName);
			String option = "id,module_id as moduleId,source_type as sourceType,source_id as sourceId,source_origin_id as sourceOriginId,source_sub_id as sourceSubId,"
					+ "source_min_sec_level as sourceMinSecLevel,source_max_sec_level as sourceMaxSecLevel,source_station_level as sourceStationLevel,source_role_level as sourceRoleLevel,source_organization_dimension as sourceOrganizationDimension,target_type as targetType,"
					+ "target_id as targetId,target_sub_id as targetSubId,target_min_sec_level as targetMinSecLevel,target_max_sec_level as targetMaxSecLevel,target_station_level as targetStationLevel,target_station_bs_id as targetStationBsId,target_role_level as targetRoleLevel,target_organization_dimension as targetOrganizationDimension,"
					+ "target_subordinate_include as targetSubordinateInclude,permission_type as permissionType,permission_config_id as permissionConfigId,permission_config_source_id as permissionConfigSourceId,tenant_key as tenantKey,create_time as createTime,update_time as updateTime,creator,create_time,update_time,source_create_time as sourceCreateTime";
			if (tbShareName.contains("_ph_doc_s01")){
				option+=",download,permission_external_id as permissionExternalId";
			}
			sql2 = "select "+option+" from "+tbShareName+" where 1 = -1 ";
		}
		return sql2;
	}

	/**
	 *@Description 根据员工Id，分页查询对应有权限的用户
	 * @param permissionId 权限id
	 * @param tableName    业务表名
	 * @param targetId     我的用户id
	 * @param tenantKey    租户key
	 * @return 权限集合
	 *
	 */
	@Override
	public Page<PermissionShareBean> getPermissionPageByEmpId(Page<PermissionShareBean> page, String permissionId, String tableName, Long targetId, String tenantKey) {
		Map<String, Object> param = new HashMap<>();
		String sql2 = getString(permissionId, tableName, targetId, tenantKey, param);
		if (sql2 == null) {
			return null;
		}

		return this.permissionShareMapper.getPermissionTypePageByParam(page, sql2, param);
	}

	/**
	 *根据用户id, 租户key, 模块名称, 权限key 分页查询人员
	 */
	@Override
	public List<PermissionShareBeanExt> queryDocEmp(String userId, String tenantKey, String tableName, String permissionId, int start, int pageSize) {
		return permissionShareMapper.queryDocEmp(userId, tenantKey, tableName, permissionId, start, pageSize);
	}

	/**
	 *根据用户id, 租户key, 模块名称, 权限key 分页查询人员（只查询高级权限）
	 */
	@Override
	public List<PermissionShareBeanExt> queryDocEmpOnlySenior(String userId, String tenantKey, String tableName, String permissionId, int start, int pageSize) {
		return permissionShareMapper.queryDocEmpOnlySenior(userId, tenantKey, tableName, permissionId, start, pageSize);
	}

	/**
	 *权限数据变更时发送搜索索引MQ的公用方法
	 */
	public void sendMQ(Long[] idList,String tenantKey,SystemModuleEnum systemModueEnum,IndexOperateTypeEnum operateTypeEnum) {
		if(systemModueEnum==null) {
			return;
		}
		boolean checkDisplayModule = baseEnvInfoService.checkDisplayModule(systemModueEnum.toString(), tenantKey);
		if(!checkDisplayModule) {
			return;
		}
		String queueName = searchQueueNameMap.get(systemModueEnum);
		for(Long id:idList) {
			ESearchDataMessage message  =new ESearchDataMessage(systemModueEnum.toString(), id+"", tenantKey, operateTypeEnum);
			AsyncBean asyncBean = new AsyncBean();
			asyncBean.setQueue(queueName);
			asyncBean.setMessage(message);
			asyncClient.send(asyncBean);
		}
	}

	/**
	 *发送实体卡片数据MQ
	 */
	private void sendEntityMQ(String modType,List<PermissionShareBean> permissionShareBeans,Long employId,String permissionId) {
		Map<String, Object> message = new HashMap<>();
		PermissionShareBean shareBean = permissionShareBeans.get(0);
		String module = getModule(permissionId);
        if(StringUtils.isNotBlank(module)) {
            message.put("flag1","true");
            message.put("module", module);
            message.put("entityId", shareBean.getSourceId()+"");
            message.put("queueType", "2");
            message.put("tenantKey", shareBean.getTenantKey());
            message.put("employId", employId+"");
            List<Map<String, Object>> datas = new ArrayList<>();
            Map<String, Object> data = new HashMap<>();
            String rule = "4";
            if("document".equals(module)){//文档模块按分享类型区分规则
                Integer targetType = shareBean.getTargetType();
                if(111==targetType){
					rule = "111";
				}
                else if(112==targetType){
					rule = "112";
				}
                else if(17==targetType){
					rule = "17";
				}
                else{
					rule = "1";
				}
            }else {
                WeaTable moduleRole = entityGroupPersonnelListService.getModuleRole(module, shareBean.getSourceId()+"", shareBean.getTenantKey(), employId);
                List<ModuleRoleResponse> moduleRoles = moduleRole.getData();
                for (ModuleRoleResponse moduleRoleResponse : moduleRoles) {
                    if("共享人".equals(moduleRoleResponse.getRoleName())){
                        rule = moduleRoleResponse.getRoleId();
                        break;
                    }
                }
            }
            data.put("rule", rule);
            data.put("modType", modType);
           List<Map<String,Object>> users = new ArrayList<>();
            List<Map<String,Object>> others = new ArrayList<>();
           for(PermissionShareBean permissionShareBean:permissionShareBeans) {
           	  Integer targetType =permissionShareBean.getTargetType();
           	  if(targetType==1||targetType==110||targetType==111||targetType==1110||
           	     targetType==112||targetType==1120||targetType==17||targetType==18||targetType == 101)
           	  {
           		  Map<String,Object> user = new HashMap<>();
           		  user.put("id", permissionShareBean.getTargetId());

           		//用户类型直接取共享记录的租户key,否则从人员信息中查租户key
           		  String tenantKey = "";
           		  if(targetType == 1){
           		  	  tenantKey = permissionShareBean.getTenantKey();
				  }else{
					  tenantKey = getTenantKey(permissionShareBean);
				  }
           		  user.put("tenantKey", tenantKey);
           		  users.add(user);
           	  }
           	  else
           	  {
           		  Map<String,Object> other = new HashMap<>();
           		  other.put("targetId", permissionShareBean.getTargetId());
           		  other.put("targetType", targetType);
           		  other.put("targetRoleLevel", permissionShareBean.getTargetRoleLevel());
           		  other.put("targetStationBsId", permissionShareBean.getTargetStationBsId());
           		  other.put("tenantKey", permissionShareBean.getTenantKey());
           		  others.add(other);
           	  }
           }
            data.put("users", users);
            data.put("others", others);
            datas.add(data);

            message.put("datas", datas);

            AsyncBean asyncBean = new AsyncBean();
            asyncBean.setQueue(entityMqQueue);
            asyncBean.setMessage(message);
            asyncClient.send(asyncBean);
        }
	}

    private String getTenantKey(PermissionShareBean permissionShareBean) {
    	PermissionHrmSource permissionHrmSource = I18nContextUtil.getBean(PermissionHrmSource.class);
		HrmEmployeeComInfo hrmEmployeeComInfo = permissionHrmSource.getEmployeeInfoById(permissionShareBean.getTargetId());
		String tenantKey = "";
		if(ObjectUtils.isEmpty(hrmEmployeeComInfo)) {
            tenantKey = permissionShareBean.getTenantKey();
		} else {
			tenantKey = hrmEmployeeComInfo.getTenant_key();
		}

		return tenantKey;
	}



}
