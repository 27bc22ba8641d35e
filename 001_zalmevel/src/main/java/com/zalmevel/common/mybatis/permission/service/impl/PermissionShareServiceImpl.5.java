package com.zalmevel.common.mybatis.permission.service.impl;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.cas.client.common.TopicCacheUtils;
import com.zalmevel.common.component.permission.container.FrontDataContainer;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.mybatis.permission.cache.DataPermissionCache;
import com.zalmevel.common.mybatis.permission.container.PermissionDataContainer;
import com.zalmevel.common.mybatis.permission.exception.PermissionFailedException;
import com.zalmevel.common.mybatis.permission.mapper.PermissionShareMapper;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.model.UpdatePermissionDetail;
import com.zalmevel.common.mybatis.permission.model.UpdatePermissionParams;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.common.mybatis.permission.source.PermissionHrmSource;
import com.zalmevel.esearch.data.api.enums.IndexOperateTypeEnum;
import com.zalmevel.esearch.data.api.enums.SystemModuleEnum;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Soft-delete and hard-delete of permission share rows, followed by best-effort notifications: a
 * topic cache refresh, a search index MQ message and one entity MQ message per affected row. A
 * failed notification is only logged and never changes the returned result.
 */
@Service("permissionShareService")
public class PermissionShareServiceImpl extends PermissionBase implements PermissionShareService {

    private static final Logger logger = LoggerFactory
            .getLogger(PermissionShareServiceImpl.class);

    @Lazy
	@Autowired
    private PermissionShareMapper permissionShareMapper;
    @Lazy
    @Autowired
    private PermissionHrmSource permissionHrmSource;
    @Autowired
    private DataPermissionCache dataPermissionCache;
	@Autowired
	private BaseCache baseCache;
    /**
     * Maps permissionId to the search module used in sendMQ; delete paths skip the source id
     * lookup and index message when permissionId has no entry here.
     */
    public static HashMap<String, SystemModuleEnum> msgEnum;

	@Override
    public Boolean updateDeleteTypeBySourceIds(List<Long> sourceIds, String tableName, String permissionId, Integer deleteType, String tenantKey) {
        if (sourceIds == null || sourceIds.isEmpty()) {
			logger.warn("删除操作终止，sourceIds为空");
			return false;
        }
        if (deleteType == null) {
            return false;
        }
		if (StringUtils.isBlank(tenantKey)) {
			tenantKey = permissionHrmSource.getCurrentTenantKey();
		}
        int i = this.permissionShareMapper.updateDeleteTypeBySourceIds(sourceIds, tableName, permissionId, deleteType, tenantKey);
        // Only deleteType 3 sends notifications; any other value just reports whether rows were
        // updated.
        if (deleteType != 3) {
            return i > 0;
        }

		List<PermissionShareBean> permissionShareBeans = this.permissionShareMapper.getBySourceIds(sourceIds, tenantKey, tableName, permissionId,null);
        try {
			// An empty bean list makes get(0) throw, and the catch below turns that into a log
			// line, so no topic refresh or MQ message is sent.
			PermissionShareBean permissionShare = permissionShareBeans.get(0);
			if("featopic".equals(permissionShare.getPermissionId()) || "btopic".equals(permissionShare.getPermissionId())){
				TopicCacheUtils topicCacheUtils = I18nContextUtil.getBean(TopicCacheUtils.class);
				topicCacheUtils.reflushTopicCache(tenantKey);
			}
			Long[] sourceIdsArr = sourceIds.toArray(new Long[0]);
			this.sendMQ(sourceIdsArr, tenantKey,msgEnum.get(permissionId), IndexOperateTypeEnum.DELETE);
			for (PermissionShareBean permissionShareBean : permissionShareBeans) {
				permissionShareBean.setTenantKey(tenantKey);
				this.sendEntityMQ("2", Arrays.asList(permissionShareBean),permissionHrmSource.getCurrentUserId(),permissionId);
			}
        } catch(Exception e) {
            logger.info("delete ------ 发送MQ消息失败---------");
        }
		return i > 0;
    }

	@Override
	public UpdatePermissionDetail updateDeleteTypeBySourceIdsAndGetDetail(List<Long> sourceIds, String tableName, String permissionId, Integer deleteType, String tenantKey,UpdatePermissionParams params) {
		UpdatePermissionDetail updatePermissionDetail = new UpdatePermissionDetail();
		updatePermissionDetail.setStartTime(System.currentTimeMillis());
		updatePermissionDetail.setSuccess(false);
		updatePermissionDetail.setSync(true);
		updatePermissionDetail.setParams(params);

		if (StringUtils.isBlank(tenantKey)) {
			tenantKey = permissionHrmSource.getCurrentTenantKey();
		}
		if (StringUtils.isBlank(tableName)) {
			// A blank tableName is resolved from the front-end map first, then the permission
			// container; if neither has it, the call fails before any write.
			tableName = FrontDataContainer.permissionFrontDataMap.get(permissionId);
			if (StringUtils.isEmpty(tableName)) {
				tableName = PermissionDataContainer.permissionDataContainer.get(permissionId);
				if (StringUtils.isEmpty(tableName)) {
					throw new PermissionFailedException("tableName is null!");
				}
			}
		}
		// Accepts either the base table or the permission table name, e.g. "doc_ph_p1" with
		// permissionId "p1" becomes "doc", so the suffix is never doubled below.
		if (tableName.endsWith("_ph_" + permissionId)) {
			tableName = tableName.replace("_ph_" + permissionId,"");
		}
		String  permissionTableName = tableName + "_ph_" + permissionId;
		// Each source id gets a cache lock key, e.g. table "doc", permission "p1", source 42 gives
		// "REFRESHCACHEKEY:doc_ph_p1_42". Ids whose key already exists are skipped, and duplicate
		// ids in the input are checked once.
		if (params.isRefreshCache()) {
			List<Long> lockedSourceIds = new ArrayList<>();
			List<String> lockKeys = new ArrayList<>();
			for (Long sourceId : sourceIds) {
				String lockKey = "REFRESHCACHEKEY:"+ permissionTableName +"_" + sourceId;
				if (lockKeys.contains(lockKey)) {
					continue;
				}
				if (!this.baseCache.containsKey("DATA_PERMISSION", lockKey)) {
					Map<String,Object> refreshCacheValue = new HashMap<>();
					refreshCacheValue.put("methodName","updateDeleteTypeBySourceIdsAndGetDetail");
					refreshCacheValue.put("setCacheTime",System.currentTimeMillis());
					refreshCacheValue.put("UpdatePermissionParams",params);
					this.baseCache.set("DATA_PERMISSION",lockKey,refreshCacheValue);
					lockKeys.add(lockKey);
				} else {
					lockedSourceIds.add(sourceId);
				}
			}
			// This removes locked ids from the caller's own list, so the update, the reload and
			// the MQ messages below only cover ids this call locked.
			sourceIds.removeAll(lockedSourceIds);
			List<PermissionShareBean> permissionShareBeans = new ArrayList<>();
			try {
				permissionShareBeans = this.permissionShareMapper
						.getBySourceIdsWithDelete(sourceIds, tenantKey, tableName, permissionId,null);
				for (PermissionShareBean permissionShareBean : permissionShareBeans) {
					permissionShareBean.setPermissionId(permissionId);
					permissionShareBean.setTableName(tableName);
				}
				this.permissionShareMapper.updateDeleteTypeBySourceIds(sourceIds, tableName, permissionId, deleteType, tenantKey);
				updatePermissionDetail.setSuccess(true);
				// On success the lock keys go to the reload call and are not deleted here; they
				// are removed only in the catch below.
				boolean isSync = this.dataPermissionCache.reloadSourceIdsByEmployeeCacheByCache(permissionShareBeans, 2, lockKeys,params);
				updatePermissionDetail.setSync(isSync);
			} catch (Exception e) {
				// Releases every key this call set so later refreshes for these source ids are not
				// skipped.
				for (String lockKey : lockKeys) {
					this.baseCache.del("DATA_PERMISSION", lockKey);
				}
				logger.error("更新sourceIdsByEmployee缓存失败", e);
			}
			// Runs even if the update above failed, so MQ messages can still go out for beans read
			// before the failure.
			try {
				PermissionShareBean permissionShare = permissionShareBeans.get(0);
				if("featopic".equals(permissionShare.getPermissionId()) || "btopic".equals(permissionShare.getPermissionId())){
					TopicCacheUtils topicCacheUtils = I18nContextUtil.getBean(TopicCacheUtils.class);
					topicCacheUtils.reflushTopicCache(tenantKey);
				}
				// Removes duplicate ids before the index message, e.g. [5, 5, 7] is sent as {5,
				// 7}.
				Set<Long> sourceIdSet = new HashSet<>(sourceIds);
				Long[] sourceIdsArr = sourceIdSet.toArray(new Long[0]);
				this.sendMQ(sourceIdsArr, tenantKey,msgEnum.get(permissionId), IndexOperateTypeEnum.UPDATE_RIGHT_ONLY);
				for (PermissionShareBean permissionShareBean : permissionShareBeans) {
					permissionShareBean.setTenantKey(tenantKey);
					this.sendEntityMQ("2", Arrays.asList(permissionShareBean),permissionHrmSource.getCurrentUserId(),permissionId);
				}
			} catch(Exception e) {
				logger.info("delete ------ 发送MQ消息失败---------");
			}
		} else {
			// Beans are read before the update, so the entity messages describe the rows as they
			// were.
			List<PermissionShareBean> permissionShareBeans = this.permissionShareMapper
					.getBySourceIds(sourceIds, tenantKey, tableName, permissionId,null);
			this.permissionShareMapper.updateDeleteTypeBySourceIds(sourceIds, tableName, permissionId, deleteType, tenantKey);
			updatePermissionDetail.setSuccess(true);
			try {
				PermissionShareBean permissionShare = permissionShareBeans.get(0);
				if("featopic".equals(permissionShare.getPermissionId()) || "btopic".equals(permissionShare.getPermissionId())){
					TopicCacheUtils topicCacheUtils = I18nContextUtil.getBean(TopicCacheUtils.class);
					topicCacheUtils.reflushTopicCache(tenantKey);
				}
				Set<Long> sourceIdSet = new HashSet<>(sourceIds);
				Long[] sourceIdsArr = sourceIdSet.toArray(new Long[0]);
				this.sendMQ(sourceIdsArr, tenantKey,msgEnum.get(permissionId), IndexOperateTypeEnum.UPDATE_RIGHT_ONLY);
				for (PermissionShareBean permissionShareBean : permissionShareBeans) {
					permissionShareBean.setTenantKey(tenantKey);
					this.sendEntityMQ("2", Arrays.asList(permissionShareBean),permissionHrmSource.getCurrentUserId(),permissionId);
				}
			} catch(Exception e) {
				logger.info("delete ------ 发送MQ消息失败---------");
			}
		}
		return updatePermissionDetail;
	}

	@Override
    public Boolean updateDeleteType(List<Long> idList, String tableName, String permissionId, Integer deleteType, String tenantKey) {
        if (idList == null || idList.isEmpty()) {
            logger.warn("删除操作终止，idList为空");
            return false;
        }
        if (deleteType == null) {
            return false;
        }
		if (StringUtils.isBlank(tenantKey)) {
			tenantKey = permissionHrmSource.getCurrentTenantKey();
		}
        int i = this.permissionShareMapper.updateDeleteType(idList, tableName, permissionId, deleteType, tenantKey);
        if (deleteType != 3) {
            return i > 0;
        }

        // Source ids are looked up only when permissionId has an index module; otherwise sourceIds
        // stays null and no message is sent.
        List<Long> sourceIds = null;
        //根据id、tableName、permissionId、tenantKey从权限表中获取id对应的sourceId，用于发送MQ
        if (msgEnum.get(permissionId) != null) {
            sourceIds = this.permissionShareMapper.findSourceIdsByIdList(idList, tableName, permissionId, tenantKey);
        }
		List<PermissionShareBean> permissionShareBeans = this.permissionShareMapper.getByIds(idList, tenantKey, tableName, permissionId);
        // Messages are sent only if at least one row changed and some source id was found.
        if (i > 0) {
            if (sourceIds != null && sourceIds.size() > 0) {
                try {
					PermissionShareBean permissionShare = permissionShareBeans.get(0);
					if("featopic".equals(permissionShare.getPermissionId()) || "btopic".equals(permissionShare.getPermissionId())){
						TopicCacheUtils topicCacheUtils = I18nContextUtil.getBean(TopicCacheUtils.class);
						topicCacheUtils.reflushTopicCache(tenantKey);
					}
					Long[] sourceIdsArr = sourceIds.toArray(new Long[0]);
					this.sendMQ(sourceIdsArr, tenantKey,msgEnum.get(permissionId), IndexOperateTypeEnum.DELETE);
					for (PermissionShareBean permissionShareBean : permissionShareBeans) {
						permissionShareBean.setTenantKey(tenantKey);
						this.sendEntityMQ("2", Arrays.asList(permissionShareBean),permissionHrmSource.getCurrentUserId(),permissionId);
					}
                } catch(Exception e) {
                    logger.info("delete ------ 发送MQ消息失败---------");
                }
            }
        }

        return i > 0;
    }

	@Override
	public UpdatePermissionDetail updateDeleteTypeAndGetDetail(List<Long> idList, String tableName, String permissionId, Integer deleteType, String tenantKey,UpdatePermissionParams params) {
		UpdatePermissionDetail updatePermissionDetail = new UpdatePermissionDetail();
		updatePermissionDetail.setStartTime(System.currentTimeMillis());
		updatePermissionDetail.setSuccess(false);
		updatePermissionDetail.setSync(true);
		updatePermissionDetail.setParams(params);

		if (StringUtils.isBlank(tenantKey)) {
			tenantKey = permissionHrmSource.getCurrentTenantKey();
		}
		if (StringUtils.isBlank(tableName)) {
			tableName = FrontDataContainer.permissionFrontDataMap.get(permissionId);
			if (StringUtils.isEmpty(tableName)) {
				tableName = PermissionDataContainer.permissionDataContainer.get(permissionId);
				if (StringUtils.isEmpty(tableName)) {
					throw new PermissionFailedException("tableName is null!");
				}
			}
		}
		if (tableName.endsWith("_ph_" + permissionId)) {
			tableName = tableName.replace("_ph_" + permissionId,"");
		}
		String  permissionTableName = tableName + "_ph_" + permissionId;
		if (params.isRefreshCache()) {
			List<PermissionShareBean> permissionShareBeans = this.permissionShareMapper.getByIds(idList, tenantKey, tableName, permissionId);
			List<Long> lockedIds = new ArrayList<>();
			List<PermissionShareBean> lockedShareBeans = new ArrayList<>();
			List<String> lockKeys = new ArrayList<>();
			for (PermissionShareBean permissionShareBean : permissionShareBeans) {
				String lockKey = "REFRESHCACHEKEY:"+ permissionTableName +"_" + permissionShareBean.getSourceId();
				if (lockKeys.contains(lockKey)) {
					continue;
				}
				if (!this.baseCache.containsKey("DATA_PERMISSION", lockKey)) {
					Map<String,Object> refreshCacheValue = new HashMap<>();
					refreshCacheValue.put("methodName","updateDeleteTypeAndGetDetail");
					refreshCacheValue.put("setCacheTime",System.currentTimeMillis());
					refreshCacheValue.put("UpdatePermissionParams",params);
					this.baseCache.set("DATA_PERMISSION",lockKey,refreshCacheValue);
					lockKeys.add(lockKey);
				} else {
					// A locked source id drops every row id that shares it, in both idList and the
					// bean list.
					lockedIds.add(permissionShareBean.getId());
					lockedShareBeans.add(permissionShareBean);
				}
			}
			// Changes the caller's idList in place.
			idList.removeAll(lockedIds);
			permissionShareBeans.removeAll(lockedShareBeans);
			List<PermissionShareBean> updatePermissionShareBeans = new ArrayList<>();
			try {
				// Reloaded after the lock filter, so the update and the cache reload cover only
				// unlocked rows.
				updatePermissionShareBeans = this.permissionShareMapper.getByIds(idList, tenantKey, tableName, permissionId);
				for (PermissionShareBean permissionShareBean : updatePermissionShareBeans) {
					permissionShareBean.setPermissionId(permissionId);
					permissionShareBean.setTableName(tableName);
				}
				this.permissionShareMapper.updateDeleteType(idList, tableName, permissionId, deleteType, tenantKey);
				updatePermissionDetail.setSuccess(true);
				boolean isSync = this.dataPermissionCache.reloadSourceIdsByEmployeeCacheByCache(updatePermissionShareBeans, 2, lockKeys,params);
				updatePermissionDetail.setSync(isSync);
			} catch (Exception e) {
				for (String lockKey : lockKeys) {
					this.baseCache.del("DATA_PERMISSION", lockKey);
				}
				logger.error("更新sourceIdsByEmployee缓存失败", e);
			}
			try {
				// If permissionId has no index module, sourceIds stays null, the HashSet
				// constructor throws, and the catch turns that into a log line, so no messages go
				// out.
				List<Long> sourceIds = null;
				if (msgEnum.get(permissionId) != null) {
					sourceIds = this.permissionShareMapper.findSourceIdsByIdList(idList, tableName, permissionId, tenantKey);
				}
				// The topic check uses the unlocked beans loaded before the update, while the
				// entity messages use the reloaded list.
				PermissionShareBean permissionShare = permissionShareBeans.get(0);
				if("featopic".equals(permissionShare.getPermissionId()) || "btopic".equals(permissionShare.getPermissionId())){
					TopicCacheUtils topicCacheUtils = I18nContextUtil.getBean(TopicCacheUtils.class);
					topicCacheUtils.reflushTopicCache(tenantKey);
				}
				Set<Long> sourceIdSet = new HashSet<>(sourceIds);
				Long[] sourceIdsArr = sourceIdSet.toArray(new Long[0]);
				this.sendMQ(sourceIdsArr, tenantKey,msgEnum.get(permissionId), IndexOperateTypeEnum.UPDATE_RIGHT_ONLY);
				for (PermissionShareBean permissionShareBean : updatePermissionShareBeans) {
					permissionShareBean.setTenantKey(tenantKey);
					this.sendEntityMQ("2", Arrays.asList(permissionShareBean),permissionHrmSource.getCurrentUserId(),permissionId);
				}
			} catch(Exception e) {
				logger.info("delete ------ 发送MQ消息失败---------");
			}
		} else {
			List<PermissionShareBean> updatePermissionShareBeans = this.permissionShareMapper.getByIds(idList, tenantKey, tableName, permissionId);
			this.permissionShareMapper.updateDeleteType(idList, tableName, permissionId, deleteType, tenantKey);
			updatePermissionDetail.setSuccess(true);
			try {
				List<Long> sourceIds = null;
				if (msgEnum.get(permissionId) != null) {
					sourceIds = this.permissionShareMapper.findSourceIdsByIdList(idList, tableName, permissionId, tenantKey);
				}
				PermissionShareBean permissionShare = updatePermissionShareBeans.get(0);
				if("featopic".equals(permissionShare.getPermissionId()) || "btopic".equals(permissionShare.getPermissionId())){
					TopicCacheUtils topicCacheUtils = I18nContextUtil.getBean(TopicCacheUtils.class);
					topicCacheUtils.reflushTopicCache(tenantKey);
				}
				Set<Long> sourceIdSet = new HashSet<>(sourceIds);
				Long[] sourceIdsArr = sourceIdSet.toArray(new Long[0]);
				this.sendMQ(sourceIdsArr, tenantKey,msgEnum.get(permissionId), IndexOperateTypeEnum.UPDATE_RIGHT_ONLY);
				for (PermissionShareBean permissionShareBean : updatePermissionShareBeans) {
					permissionShareBean.setTenantKey(tenantKey);
					this.sendEntityMQ("2", Arrays.asList(permissionShareBean),permissionHrmSource.getCurrentUserId(),permissionId);
				}
			}catch(Exception e){
				logger.info("delete ------ 发送MQ消息失败---------");
			}
		}
		return updatePermissionDetail;
	}
	@Override
    public Boolean deleteCompletely(List<Long> idList, String tableName, String permissionId) {
        // An empty tenantKey is replaced with the current tenant in the overload.
        return this.deleteCompletely(idList, tableName, permissionId, "");
    }

    @Override
    public Boolean deleteCompletely(List<Long> idList, String tableName, String permissionId, String tenantKey) {
        if (idList == null || idList.isEmpty()) {
            logger.warn("删除操作终止，idList为空");
            return false;
        }

        //根据id、tableName、permissionId、tenantKey从权限表中获取id对应的sourceId，用于发送MQ
        List<Long> sourceIds = null;
        if (StringUtils.isBlank(tenantKey)) {
            tenantKey = permissionHrmSource.getCurrentTenantKey();
        }
        // Source ids and beans have to be read before the hard delete, because the rows are gone
        // afterwards.
        if (msgEnum.get(permissionId) != null) {
            sourceIds = this.permissionShareMapper.findSourceIdsByIdList(idList, tableName, permissionId, tenantKey);
        }
		List<PermissionShareBean> permissionShareBeans = this.permissionShareMapper.getByIds(idList, tenantKey, tableName, permissionId);
		int i = this.permissionShareMapper.deleteCompletelyByIdList(idList, tableName, permissionId, tenantKey);
        if (i > 0) {
            try {
                // With no index module or no source ids found, the rows are still deleted but no
                // notification is sent.
                if (sourceIds != null && sourceIds.size() > 0) {
					PermissionShareBean permissionShare = permissionShareBeans.get(0);
					if("featopic".equals(permissionShare.getPermissionId()) || "btopic".equals(permissionShare.getPermissionId())){
						TopicCacheUtils topicCacheUtils = I18nContextUtil.getBean(TopicCacheUtils.class);
						topicCacheUtils.reflushTopicCache(tenantKey);
					}
					Long[] sourceIdsArr = sourceIds.toArray(new Long[0]);
					this.sendMQ(sourceIdsArr, tenantKey,msgEnum.get(permissionId), IndexOperateTypeEnum.DELETE);
					for (PermissionShareBean permissionShareBean : permissionShareBeans) {
						permissionShareBean.setTenantKey(tenantKey);
						this.sendEntityMQ("2", Arrays.asList(permissionShareBean),permissionHrmSource.getCurrentUserId(),permissionId);
					}
				}
            } catch(Exception e) {
                logger.info("delete ------ 发送MQ消息失败---------");
            }
        }
        return i > 0;
    }
}
