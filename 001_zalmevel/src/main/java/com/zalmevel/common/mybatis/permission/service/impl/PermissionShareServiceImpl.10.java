package com.zalmevel.common.mybatis.permission.service.impl;
import com.zalmevel.common.base.inherit.InheritThreadLocalContainer;
import com.zalmevel.common.mybatis.permission.container.PermissionCacheContainer;
import com.zalmevel.common.mybatis.permission.mapper.PermissionShareMapper;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.common.mybatis.permission.sharding.ShardingTable;
import com.zalmevel.common.mybatis.permission.source.PermissionHrmSource;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.security.context.TenantContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Builds a UNION ALL query over a "_ph_" permission table from the stored source/target pairs and
 * runs it through the mapper. Null means no lookup was possible or no pairs exist.
 */
@Service("permissionShareService")
public class PermissionShareServiceImpl extends PermissionBase implements PermissionShareService {

	private static final Logger logger = LoggerFactory.getLogger(PermissionShareServiceImpl.class);

    /**
     * These are injected as lazy proxies and resolved on first use.
     */
    @Lazy
	@Autowired
    private PermissionShareMapper permissionShareMapper;
    @Lazy
    @Autowired
    private PermissionHrmSource permissionHrmSource;
    @Lazy
    @Autowired
    private ShardingTable shardingTable;

	@Override
	public List<PermissionShareBean> hasPermissions(String permissionId, long sourceId, String tableName, int permissionType) {
		return this.hasPermissions(permissionId, sourceId, tableName, String.valueOf(permissionType));
	}
	
	@Override
	public List<PermissionShareBean> hasPermissions(String permissionId, long sourceId, String tableName, String permissionType) {
		return this.hasPermissions(permissionId, sourceId, tableName, permissionType, null);
	}
	
	@Override
	public List<PermissionShareBean> hasPermissions(String permissionId, long sourceId, String tableName, String permissionType, String compare) {
		return this.hasPermissions(permissionId, sourceId, tableName, permissionType, compare, null);
	}
	
	@Override
	public List<PermissionShareBean> hasPermissions(String permissionId, long sourceId, String tableName, String permissionType, String compare, Long targetId){
		return this.hasPermissions(permissionId, sourceId, tableName, permissionType, compare, targetId, null);
	}

	@Override
	public List<PermissionShareBean> hasPermissions(String permissionId, long sourceId, String tableName, String permissionType, String compare, Long targetId, String tenantKey) {
		// A sub id of -1 means no sub id is given.
		return this.hasPermissions(permissionId, sourceId, -1, tableName, permissionType, compare, targetId, tenantKey);
	}

	@Override
	public List<PermissionShareBean> hasPermissions(String permissionId, long sourceId, long sourceSubId, String tableName, String permissionType, String compare, Long targetId, String tenantKey) {
		// Unavailable users get null, not an empty list.
		if (permissionHrmSource.isUnavailablePerson()) {
			logger.info("当前登录者是离职人员 人员id 是 {} ", permissionHrmSource.getCurrentUserId());
			return null;
		}
		List<PermissionShareBean> permissionShareBeans = this.getPermissionShareBeans(permissionId,
				sourceId, sourceSubId, tableName,
				permissionType, compare, targetId,
				tenantKey, null);
		// A null or empty result is returned as is, so callers must handle null.
		if(CollectionUtils.isEmpty(permissionShareBeans)){
		     return permissionShareBeans;
        }
        // Null rows are dropped before returning.
        permissionShareBeans = permissionShareBeans.stream().filter(Objects::nonNull).collect(Collectors.toList());
		return permissionShareBeans;
	}

	@Override
	public List<PermissionShareBean> hasPermissions(String permissionId, long sourceId, long sourceSubId, String tableName, String permissionType, String compare, Long targetId, String tenantKey,
			Long targetOrganizationId) {
		if (permissionHrmSource.isUnavailablePerson()) {
			logger.info("当前登录者是离职人员 人员id 是 {} ", permissionHrmSource.getCurrentUserId());
			return null;
		}
		List<PermissionShareBean> permissionShareBeans = this.getPermissionShareBeans(permissionId,
				sourceId, sourceSubId, tableName,
				permissionType, compare, targetId,
				tenantKey, targetOrganizationId);
		if(CollectionUtils.isEmpty(permissionShareBeans)){
			return permissionShareBeans;
		}
		permissionShareBeans = permissionShareBeans.stream().filter(Objects::nonNull).collect(Collectors.toList());
		return permissionShareBeans;
	}

    /**
     * Returns null when input is missing or no source/target pairs exist. Otherwise it returns the
     * mapper result for the built query.
     */
    private List<PermissionShareBean> getPermissionShareBeans(String permissionId, long sourceId, long sourceSubId, String tableName, String permissionType, String compare, Long targetId, String tenantKey,Long targetOrganizationId) {
        // A sourceId of 0 with sub id -1 means no source at all, which gives null.
        if(sourceId==0 && sourceSubId==-1){
			return null;
		}
		if(StringUtils.isEmpty(permissionId) || StringUtils.isEmpty(tableName)){
	        return null;
	    }
	    if(StringUtils.isBlank(tenantKey)){
            tenantKey = permissionHrmSource.getCurrentTenantKey();
	    }
		// For example, "doc" with permissionId "share" becomes "doc_ph_share". Every query below
		// uses the suffixed name.
		tableName += "_ph_" + permissionId;
	    List<PermissionShareBean> sourceAndTargetList = null;
	    // wfc_share skips the mapper lookup and builds one entry per target type, always with
	    // source type 1.
	    if("wfc_share".equals(permissionId)){
	    	sourceAndTargetList = new ArrayList<>();
	    	List<Integer> list = getTargetType(tableName, permissionId, null);
			for (Integer targetType : list) {
				PermissionShareBean p = new PermissionShareBean();
				p.setSourceType(1);
				p.setTargetType(targetType);
				sourceAndTargetList.add(p);
			}
	    }else if("route".equals(permissionId)){
	    	sourceAndTargetList = permissionShareMapper.findSourceAndSourceSubAndTarget(sourceId, sourceSubId, tableName, permissionType, tenantKey);
	    }else if(sourceSubId==-1){
	    	sourceAndTargetList = permissionShareMapper.findSourceAndTarget(sourceId, tableName, permissionType, tenantKey);
	    }else{
	    	// A zero sourceId is passed to the mapper as a flag, so sub-id rows are looked up
	    	// without a source id.
	    	Boolean sourceIdFlag=false;
	    	if(sourceId==0){
	    		sourceIdFlag=true;
			}
	    	sourceAndTargetList = permissionShareMapper.findSourceSubAndTarget(sourceSubId, tableName, permissionType, sourceIdFlag, tenantKey);
	    }
	    if(sourceAndTargetList==null || sourceAndTargetList.isEmpty()){
	        return null;
	    }

		Map<String, Object> param = new HashMap<>();
		if(targetId != null){
            param.put("permissionTargetId", targetId);
        }
		StringBuilder sqlBuilder = new StringBuilder();
		// These are computed once and shared by every part of the union.
		boolean isSupportSecLevel = permissionHrmSource.isSeclevelSupport(tenantKey);
		int targetSecLevel = getTargetSecLevel(tenantKey,param);
		Boolean external = getExternal(tenantKey, param);

		int len = sourceAndTargetList.size();
		for (int i = 0; i < len; i++) {
		    PermissionShareBean sourceAndTarget = sourceAndTargetList.get(i);
		    Integer sourceType = sourceAndTarget.getSourceType();
		    Integer targetType = sourceAndTarget.getTargetType();
		    Long sourceDataid=sourceAndTarget.getSourceId();
		    String sql = buildSql(shardingTable, permissionHrmSource, compare, permissionType, tableName, targetType, param, tenantKey, false, isSupportSecLevel, targetSecLevel, external,targetOrganizationId);
		    if(null != sql){
		        // Entries with source type -21, or with no positive source id, match only rows not
		        // tied to a source. The wfc_share entries built above never carry a source id, so
		        // they always take this branch. sourceType must not be null, since it is unboxed
		        // here.
		        if(sourceType == -21 || !Objects.nonNull(sourceDataid) || sourceDataid<=0){
                    sql+=" and (source_id=-1 or source_id is null) ";
                }else{
                    if("route".equals(permissionId)){
                        // Each placeholder gets its own random key because every part of the union
                        // shares one param map; a fixed key would let later parts overwrite
                        // earlier values.
                        String sourceIdKey = "p_" + uuid();
		            	param.put(sourceIdKey, sourceId);
		            	sql = sql + " and source_id = #{param."+sourceIdKey+"} ";
		            	String sourceSubIdKey = "p_" + uuid();
		            	param.put(sourceSubIdKey, sourceSubId);
		            	sql = sql + " and source_sub_id = #{param."+sourceSubIdKey+"} ";
		            }else{
		            	String uuid = uuid();
		            	String key = "p_" + uuid;
		            	if(sourceId!=0){
                            param.put(key, sourceId);
                            sql = sql + " and source_id = #{param."+key+"} ";
                        }else{
                            param.put(key, sourceSubId);
                            sql = sql + " and source_sub_id = #{param."+key+"} ";
                            sql = sql + " and source_id = "+sourceDataid;
                        }

		            }
                }
		        sql+=" and source_type = " + sourceType;
		        sqlBuilder.append(sql);
		        // No separator follows the last index; a skipped part can still leave one, which
		        // is trimmed below.
		        if(i<len-1) sqlBuilder.append(" union all ");
		    }
		}

		// Cleared once every part has been built, before the query runs, and even when no SQL was
		// produced.
		PermissionCacheContainer.permissionContainer.remove();
		String sqlBuilderStr = sqlBuilder.toString();
		if(StringUtils.isBlank(sqlBuilderStr)){
		    // The condition 1=-1 matches nothing, so the mapper still runs and returns an empty
		    // result instead of being handed a blank statement.
		    sqlBuilderStr = "select * from " + tableName + " where 1=-1";
		}else if(sqlBuilderStr.endsWith(" union all ")){
			// The separator " union all " is 11 characters, so cutting 10 leaves one trailing
			// space. It only remains here when the last entries built no SQL, because a separator
			// is appended only after a non-null part.
			sqlBuilderStr = sqlBuilderStr.substring(0, sqlBuilderStr.length() - 10);
		}
		return permissionShareMapper.hasPermissions(sqlBuilderStr, param);
	}
	
	@Override
	public List<PermissionShareBean> hasPermissions(String permissionId, long[] sourceIds, String tableName, int permissionType) {
		return this.hasPermissions(permissionId, sourceIds, tableName, String.valueOf(permissionType));
	}
	
	@Override
	public List<PermissionShareBean> hasPermissions(String permissionId, long[] sourceIds, String tableName, String permissionType) {
		return this.hasPermissions(permissionId, sourceIds, tableName, permissionType, null);
	}
	
	@Override
	public List<PermissionShareBean> hasPermissions(String permissionId, long[] sourceIds, String tableName, String permissionType, String compare) {
		return this.hasPermissions(permissionId, sourceIds, tableName, permissionType, compare, null);
	}
	
	@Override
	public List<PermissionShareBean> hasPermissions(String permissionId, long[] sourceIds, String tableName, String permissionType, String compare, Long targetId){
		return this.hasPermissions(permissionId, sourceIds, tableName, permissionType, compare, targetId, null);
	}

	@Override
	public List<PermissionShareBean> hasPermissions(String permissionId,long[] sourceIds,String tableName,String permissionType,
			String compare,Long targetId,String tenantKey){
		return hasPermissions(permissionId, sourceIds, -1, tableName, permissionType, compare, targetId, tenantKey);
	}
	
	@Override
	public List<PermissionShareBean> hasPermissions(String permissionId, long[] sourceIds, long sourceSubId, String tableName, String permissionType, String compare, Long targetId, String tenantKey) {
		// A null or empty id array gives null before any other check.
		if(sourceIds==null || sourceIds.length==0){
	        return null;
	    }
	    if(StringUtils.isEmpty(permissionId) || StringUtils.isEmpty(tableName)){
	        return null;
	    }
		if (permissionHrmSource.isUnavailablePerson()) {
			logger.info("当前登录者是离职人员 人员id 是 {} ", permissionHrmSource.getCurrentUserId());
			return null;
		}
		// Tenant fallback order: RPC context, then security context, then the inherited thread
		// value. This differs from the single-id path, which asks permissionHrmSource.
		if(StringUtils.isBlank(tenantKey)){
			tenantKey = TenantRpcContext.getTenantKey();
		}
		if(StringUtils.isBlank(tenantKey)){
			tenantKey = TenantContext.getCurrentTenantKey();
		}
		if (StringUtils.isBlank(tenantKey)) {
			tenantKey = InheritThreadLocalContainer.get();
		}
		tableName += "_ph_" + permissionId;
	    List<PermissionShareBean> sourceAndTargetList = null;
	    if("wfc_share".equals(permissionId)){
	    	sourceAndTargetList = new ArrayList<>();
	    	List<Integer> list = getTargetType(tableName, permissionId, null);
			for (Integer targetType : list) {
				PermissionShareBean p = new PermissionShareBean();
				p.setSourceType(1);
				p.setTargetType(targetType);
				sourceAndTargetList.add(p);
			}
	    }else{
			sourceAndTargetList = permissionShareMapper.findSourceAndTarget2(sourceIds, tableName, permissionType, tenantKey);
		}
	    if(sourceAndTargetList==null || sourceAndTargetList.isEmpty()){
	        return null;
	    }

		Map<String, Object> param = new HashMap<>();
		if(targetId != null){
            param.put("permissionTargetId", targetId);
        }
		StringBuilder sqlBuilder = new StringBuilder();
		boolean isSupportSecLevel = permissionHrmSource.isSeclevelSupport(tenantKey);
		int targetSecLevel = getTargetSecLevel(tenantKey,param);
		Boolean external = getExternal(tenantKey, param);

		int len = sourceAndTargetList.size();
		for (int i = 0; i < len; i++) {
		    PermissionShareBean sourceAndTarget = sourceAndTargetList.get(i);
		    Integer sourceType = sourceAndTarget.getSourceType();
		    Integer targetType = sourceAndTarget.getTargetType();
		    String sql = buildSql(shardingTable, permissionHrmSource, compare, permissionType, tableName, targetType, param, tenantKey, false, isSupportSecLevel, targetSecLevel, external,null);
		    if(null != sql){
		        // Here wfc_share entries (source type 1) take the id-list branch, unlike in the
		        // single-id path.
		        if(sourceType == -21){
                    sql+=" and (source_id=-1 or source_id is null) ";
                }else{
                    // One placeholder is added per id; for {5, 7} this gives "source_id in
                    // (#{param.p_x},#{param.p_y})".
                    sql+=" and source_id in (";
		            int size = sourceIds.length;
		            for(int j=0;j < size;j++){
		            	String uuid = uuid();
		            	String key = "p_" + uuid;
		            	param.put(key, sourceIds[j]);
		                sql+="#{param." + key + "}";
		                if(j < size - 1) sql+=",";
		            }
		            sql+=")";
                }
		        sql+=" and source_type = " + sourceType;
		        sqlBuilder.append(sql);
		        if(i < len - 1) sqlBuilder.append(" union all ");
		    }
		}

		PermissionCacheContainer.permissionContainer.remove();
		String sqlBuilderStr = sqlBuilder.toString();
		if(StringUtils.isBlank(sqlBuilderStr)){
		    sqlBuilderStr = "select * from " + tableName + " where 1=-1";
		}else if(sqlBuilderStr.endsWith(" union all ")){
			sqlBuilderStr = sqlBuilderStr.substring(0, sqlBuilderStr.length() - 10);
		}
		return permissionShareMapper.hasPermissions(sqlBuilderStr, param);
	}

	@Override
	public List<PermissionShareBean> hasPermissionsForMode(String permissionId, long sourceId, long sourceSubId,
			String tableName, String permissionType, String compare, Long targetId, String tenantKey, Long objId) {
		return this.hasPermissionsForMode(permissionId, sourceId, sourceSubId, tableName, permissionType, compare, targetId,
				tenantKey, objId, null);
	}

	@Override
	public List<PermissionShareBean> hasPermissionsForMode(String permissionId, long sourceId, long sourceSubId,
			String tableName, String permissionType, String compare, Long targetId, String tenantKey, Long objId,
			String extendSql) {
		// Unlike the plain lookup, a zero sourceId is rejected outright here, even when a sub id
		// is given.
		if(sourceId==0){
			return null;
		}
		if (StringUtils.isEmpty(permissionId) || StringUtils.isEmpty(tableName)) {
			return null;
		}
		if (permissionHrmSource.isUnavailablePerson()) {
			logger.info("当前登录者是离职人员 人员id 是 {} ", permissionHrmSource.getCurrentUserId());
			return null;
		}

		tableName += "_ph_" + permissionId;
		List<PermissionShareBean> sourceAndTargetList = null;
		if ("wfc_share".equals(permissionId)) {
			sourceAndTargetList = new ArrayList<>();
			List<Integer> list = getTargetType(tableName, permissionId, null);
			for (Integer targetType : list) {
				PermissionShareBean p = new PermissionShareBean();
				p.setSourceType(1);
				p.setTargetType(targetType);
				sourceAndTargetList.add(p);
			}
		} else if (sourceSubId == -1) {
			sourceAndTargetList = permissionShareMapper.findSourceAndTarget(sourceId, tableName, permissionType,
					tenantKey);
		} else {
			// sourceIdFlag is always false on this path.
			sourceAndTargetList = permissionShareMapper.findSourceSubAndTarget(sourceSubId, tableName, permissionType,
					false, tenantKey);
		}
		if (sourceAndTargetList == null || sourceAndTargetList.isEmpty()) {
			return null;
		}
		Map<String, Object> param = new HashMap<>();
		if (targetId != null) {
			param.put("permissionTargetId", targetId);
		}

		StringBuilder sqlBuilder = new StringBuilder();
		boolean isSupportSecLevel = permissionHrmSource.isSeclevelSupport(tenantKey);
		int targetSecLevel = getTargetSecLevel(tenantKey, param);
		Boolean external = getExternal(tenantKey, param);

		int len = sourceAndTargetList.size();
		for (int i = 0; i < len; i++) {
			PermissionShareBean sourceAndTarget = sourceAndTargetList.get(i);
			Integer sourceType = sourceAndTarget.getSourceType();
			Integer targetType = sourceAndTarget.getTargetType();
			Long sourceDataid = sourceAndTarget.getSourceId();
			String sql = buildSql(shardingTable, permissionHrmSource, compare, permissionType, tableName, targetType, param, tenantKey, false,
					isSupportSecLevel, targetSecLevel, external,null);
			if (null != sql) {
				if (sourceType == -21 || !Objects.nonNull(sourceDataid) || sourceDataid<=0) {
					sql += " and (source_id=-1 or source_id is null) ";
				} else {
					String uuid = uuid();
					String key = "p_" + uuid;
					param.put(key, sourceId);
					sql = sql + " and source_id = #{param." + key + "} ";
				}
				sql += " and source_type = " + sourceType;
				// Only a positive objId adds a config filter. A non-empty extendSql replaces the
				// default subquery and is appended verbatim, so it must begin with its own " and
				// ".
				if (Objects.nonNull(objId) && objId > 0) {
					if(StringUtils.isEmpty(extendSql)){
						sql += " and permission_config_id in (select id from ebdf_permission where belong_id=" + objId
								+ ") ";
					}else{
						sql += extendSql;
					}
				}
				sqlBuilder.append(sql);
				if (i < len - 1) {
					sqlBuilder.append(" union all ");
				}
			}
		}
		PermissionCacheContainer.permissionContainer.remove();
		String sqlBuilderStr = sqlBuilder.toString();
		if (StringUtils.isBlank(sqlBuilderStr)) {
			sqlBuilderStr = "select * from " + tableName + " where 1=-1";
		} else if (sqlBuilderStr.endsWith(" union all ")) {
			sqlBuilderStr = sqlBuilderStr.substring(0, sqlBuilderStr.length() - 10);
		}
		return permissionShareMapper.hasPermissions(sqlBuilderStr, param);
	}

	/**
	 * Delegates with no extra SQL, so the default config subquery applies.
	 */
	@Override
	public List<PermissionShareBean> hasPermissionsForMode(String permissionId, long[] sourceIds, long sourceSubId,
			String tableName, String permissionType, String compare, Long targetId, String tenantKey, Long objId) {
		return this.hasPermissionsForMode(permissionId, sourceIds, sourceSubId, tableName, permissionType, compare, targetId,
				tenantKey, objId, null);
	}

}
