package com.zalmevel.common.mybatis.permission.service.impl;
import com.zalmevel.common.cas.client.common.TopicCacheUtils;
import com.zalmevel.common.component.permission.container.FrontDataContainer;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.mybatis.baseConfig.WeaDatabaseIdProvider;
import com.zalmevel.common.mybatis.permission.cache.DataPermissionCache;
import com.zalmevel.common.mybatis.permission.cache.DataPermissionConfig;
import com.zalmevel.common.mybatis.permission.container.PermissionDataContainer;
import com.zalmevel.common.mybatis.permission.exception.PermissionFailedException;
import com.zalmevel.common.mybatis.permission.mapper.PermissionShareMapper;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.common.mybatis.permission.source.PermissionHrmSource;
import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.RunModeConstant;
import com.zalmevel.esearch.data.api.enums.IndexOperateTypeEnum;
import com.zalmevel.esearch.data.api.enums.SystemModuleEnum;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Writes permission share rows for one permission, then sends change messages and refreshes
 * caches. The batch takes its permissionId and table name from the first bean.
 */
@Service("permissionShareService")
public class PermissionShareServiceImpl extends PermissionBase implements PermissionShareService {

	private static final Logger logger = LoggerFactory.getLogger(PermissionShareServiceImpl.class);

	@Lazy
	@Autowired
	private PermissionShareMapper permissionShareMapper;

	@Lazy
	@Autowired
	private PermissionHrmSource permissionHrmSource;


	@Autowired
    private DataPermissionCache dataPermissionCache;

	@Autowired
    private DataPermissionConfig dataPermissionConfig;

	/**
	 * Keyed by permissionId. When a permissionId has no entry, no per-source CREATE index message
	 * is sent.
	 */
	public static HashMap<String, SystemModuleEnum> msgEnum;



	/**
	 * Inserts the shares that do not already exist and returns shareKey -> id for them. A
	 * duplicate shareKey in the batch keeps the last id. An empty or null list returns an empty
	 * map and touches nothing.
	 */
	@Override
	public Map<String,String> addList(List<PermissionShareBean> permissionShareBeans,Boolean refreshCacheEnable) { 
		// written concurrently by the pool tasks below
		Map<String,String> map = Collections.synchronizedMap(new HashMap<>()); 
		if (CollectionUtils.isEmpty(permissionShareBeans)){
			return map;
		}
		 String tenantKey = permissionHrmSource.getCurrentTenantKey();

		 List<PermissionShareBean> permissionShareBeansNew = new ArrayList<PermissionShareBean>(); 
		 Timestamp currentTime = new Timestamp(System.currentTimeMillis());
		 // Only the first bean's permissionId and tableName are read. Every bean is later
		 // overwritten with these values, so a batch must not mix permissions.
		 PermissionShareBean permissionShare = permissionShareBeans.get(0);
		 String permissionId = permissionShare.getPermissionId(); 
		 String tableName = permissionShare.getTableName(); 
		 // Table name lookup order: the bean, then FrontDataContainer, then
		 // PermissionDataContainer. If all three are empty, nothing is written and the call fails.
		 if (StringUtils.isBlank(tableName)){
			 tableName = FrontDataContainer.permissionFrontDataMap.get(permissionId);
			 if (StringUtils.isEmpty(tableName)) { 
				 logger.warn("add ::: permissionDataFrontMapper.getTableName(permissionId) tableName is null ::: {}", permissionId); 
				 tableName = PermissionDataContainer.permissionDataContainer.get(permissionId);
			 	if (StringUtils.isEmpty(tableName)){
					 logger.warn("add ::: permissionDataContainer.getTableName(permissionId) tableName is null ::: {}", permissionId);
					throw new PermissionFailedException("未获取到tableName，添加权限数据失败");
				}
			 }
		 }
		// Strips the share-table suffix to get the base table. For example, "tbl_ph_doc" with
		// permissionId "doc" becomes "tbl". shareTable below re-appends it, giving "tbl_ph_doc".
		if(tableName.endsWith("_ph_"+permissionId)){
			tableName = tableName.replace("_ph_"+permissionId,"");
		}
		 //wfc_monitor 不做重复数据校验
		if("wfc_monitor".equals(permissionId)){
			for(PermissionShareBean permissionShareBean : permissionShareBeans){
				permissionShareBean.setTableName(tableName);
				if(permissionShareBean.getId() ==null) permissionShareBean.setId(IdGenerator.generate());
				map.put(permissionShareBean.getShareKey(), permissionShareBean.getId().toString());
				permissionShareBean.setDeleteType(0);
				if(StringUtils.isEmpty(permissionShareBean.getTenantKey())){
					permissionShareBean.setTenantKey(tenantKey);
				}
				if(permissionShareBean.getCreateTime()==null){
					permissionShareBean.setCreateTime(currentTime);
				}
				permissionShareBean.setUpdateTime(permissionShareBean.getCreateTime());
				if(permissionShareBean.getCreator()==null){
					permissionShareBean.setCreator(permissionHrmSource.getCurrentUserId());
				}
				permissionShareBeansNew.add(permissionShareBean);
			} 
		} else {
			// One count per bean. Because countDown is in finally, await returns even when a
			// lookup task throws.
			CountDownLatch countDownLatch = new CountDownLatch(permissionShareBeans.size());
			ExecutorService threadPoolExecutor = ThreadPoolUtil.getPool("addPermissionThreadPool",20, 30, 30, RunModeConstant.LBQUEUE);
			for(PermissionShareBean permissionShareBean : permissionShareBeans){ 
				permissionShareBean.setTableName(tableName);
				if(StringUtils.isEmpty(permissionShareBean.getTenantKey())){
					permissionShareBean.setTenantKey(tenantKey);
				}
				permissionShareBean.setDeleteType(0);
				// Each task looks for an existing matching share. Only when none is found does it
				// assign id, createTime, updateTime and creator, and record the id in the map.
				threadPoolExecutor.submit(()->{
					try {
						List<PermissionShareBean> permissionShareBeanList = getPermissionShareBeanByAdd(permissionShareBean);
						if(permissionShareBeanList==null || permissionShareBeanList.isEmpty()){
							if(permissionShareBean.getId() ==null) permissionShareBean.setId(IdGenerator.generate());
							map.put(permissionShareBean.getShareKey(), permissionShareBean.getId().toString());
							if(permissionShareBean.getCreateTime()==null){
								permissionShareBean.setCreateTime(currentTime);
							}
							permissionShareBean.setUpdateTime(permissionShareBean.getCreateTime());
							if(permissionShareBean.getCreator()==null){
								permissionShareBean.setCreator(permissionHrmSource.getCurrentUserId());
							}
						}
					} finally {
						countDownLatch.countDown();
					}
				});
			}
			try {
				countDownLatch.await();
			} catch (InterruptedException e) { 
			}
			// A bean is inserted only if it has both an id and a createTime. A bean that matched
			// an existing share is therefore skipped, unless the caller had already set both
			// fields.
			for(PermissionShareBean permissionShareBean : permissionShareBeans){
				if(ObjectUtils.isNotEmpty(permissionShareBean.getId()) && ObjectUtils.isNotEmpty(permissionShareBean.getCreateTime())){
					permissionShareBeansNew.add(permissionShareBean);
				}
			}
		}

		if(!permissionShareBeansNew.isEmpty()){ 
			// On sqlserver, rows are inserted in chunks of at most 60. For example, 130 beans go
			// in as 60, 60, then 10. The loop stops once the remainder is 60 or fewer.
			if ("sqlserver".equals(WeaDatabaseIdProvider.Mockdbtype)){
                List<PermissionShareBean> permissionShareBeansNewAddList = new ArrayList<PermissionShareBean>();
				permissionShareBeansNewAddList.addAll(permissionShareBeansNew);
				Boolean flag = true;
				do {
					List<PermissionShareBean> addList = null;
					if (permissionShareBeansNewAddList.size() <= 60) {
						addList = permissionShareBeansNewAddList;
						flag = false;
					} else {
						addList = permissionShareBeansNewAddList.subList(0, 60);
						// subList views of the local copy. The caller's list and
						// permissionShareBeansNew are never sliced.
						permissionShareBeansNewAddList = permissionShareBeansNewAddList.subList(60, permissionShareBeansNewAddList.size());
					}
					permissionShareMapper.addShares(addList);

				} while (flag);
			}else {
				permissionShareMapper.addShares(permissionShareBeansNew);
			}
			// Rows are already inserted at this point. A failure in any message below is only
			// logged, and the messages after it in this block are not sent.
			try {
				if("featopic".equals(permissionId) || "btopic".equals(permissionId)){
					TopicCacheUtils bean = I18nContextUtil.getBean(TopicCacheUtils.class);
					bean.reflushTopicCache(tenantKey); 
				}
				SystemModuleEnum systemModuleEnum = msgEnum.get(permissionId);
				if(ObjectUtils.isNotEmpty(systemModuleEnum) ) {
					Set<Long> sendMQSourceIdSet =  new HashSet<>() ;
					for (PermissionShareBean permissionShareBean:	permissionShareBeansNew) {
						// Sends at most one CREATE message per sourceId, even when several shares
						// target the same source.
						if(sendMQSourceIdSet.contains(permissionShareBean.getSourceId())) continue;
						sendMQ(new Long[]{permissionShareBean.getSourceId()}, permissionShareBean.getTenantKey(),
								systemModuleEnum, IndexOperateTypeEnum.CREATE);
						sendMQSourceIdSet.add(permissionShareBean.getSourceId());
					}
				}
				sendEntityMQ("1",permissionShareBeansNew,permissionHrmSource.getCurrentUserId(),permissionId);
				sendNewlyAddedDocPermissions(permissionShareBeansNew, permissionId, IndexOperateTypeEnum.CREATE);
			}catch (Exception e){
				logger.info("add ------ 发送MQ消息失败----------");
			}

			//处理targetType 缓存
			try{
			// 检查是否需要进行targetType缓存刷新
			// 根据 permissionId 和 tableName 构造 shareTable，用于配置判断
			String shareTable = tableName + '_' + "ph" + '_' +permissionId;

			// 判断当前 shareTable 是否启用了 targetType 缓存功能
			if(dataPermissionConfig.isEnableTargetTypeCache(shareTable)){
					// Read, append, delete, set. A targetType is added only when absent, so each
					// cached list holds each type once.
					permissionShareBeansNew.forEach(shareBean->{
							List<Integer> cachedTargetTypes = dataPermissionCache.getTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), shareBean.getSourceId());
							if(!cachedTargetTypes.contains(shareBean.getTargetType())){
								cachedTargetTypes.add(shareBean.getTargetType());
							// 删除并设置更新后的目标类型缓存
							dataPermissionCache.delTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), shareBean.getSourceId());
							dataPermissionCache.setTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), shareBean.getSourceId(),cachedTargetTypes);
							}

							// The same targetType list is also kept under the fixed sourceId
							// -666666L. It collects the types of every bean in the table, whatever
							// its sourceId.
							List<Integer> cachedListTargetTypes = dataPermissionCache.getTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), -666666L);
							if(!cachedListTargetTypes.contains(shareBean.getTargetType())){
								cachedListTargetTypes.add(shareBean.getTargetType());
								dataPermissionCache.delTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), -666666L);
								dataPermissionCache.setTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), -666666L,cachedListTargetTypes);
							}

					});
				}
			}catch (Exception e){
					logger.error("更新targetType缓存失败",e);
			}
			// Re-stamps permissionId and tableName before the change message. Each later step has
			// its own try, so a failure here does not stop the sourceIdsByEmployee refresh.
			try{
			for(PermissionShareBean shareBean : permissionShareBeansNew){
				shareBean.setPermissionId(permissionId);
				shareBean.setTableName(tableName);
			}
			sendPermissionShareChangeMsg(permissionShareBeansNew, 0);
		}catch (Exception e){
			logger.error("sendPermissionShareChangeMsg error",e);
		}

			try{
			for(PermissionShareBean shareBean : permissionShareBeansNew){
				shareBean.setPermissionId(permissionId);
				shareBean.setTableName(tableName);
			}
			// refreshCacheEnable is passed through unchanged from the caller.
			dataPermissionCache.reloadSourceIdsByEmployeeCacheByCache(permissionShareBeansNew, 0,null,null,refreshCacheEnable);
		}catch (Exception e){
				logger.error("更新sourceIdsByEmployee缓存失败",e);
		}
		}
		// Holds only the shares inserted by this call. For wfc_monitor, it holds every bean.
		return  map;
	} 


	/**
	 * Same flow as addList, except there is no existing-share lookup and no thread pool. Every
	 * bean gets an id and is inserted, so repeated calls can insert duplicate shares.
	 */
	@Override
	public Map<String, String> addListWithoutCompare(List<PermissionShareBean> permissionShareBeans) {
		Map<String,String> map = new HashMap<>();
		if (CollectionUtils.isEmpty(permissionShareBeans)){
			return map;
		}
		String tenantKey = permissionHrmSource.getCurrentTenantKey();

		List<PermissionShareBean> permissionShareBeansNew = new ArrayList<PermissionShareBean>();
		Timestamp currentTime = new Timestamp(System.currentTimeMillis());
		PermissionShareBean permissionShare = permissionShareBeans.get(0);
		String permissionId = permissionShare.getPermissionId();
		String tableName = permissionShare.getTableName();
		// Same table name lookup order as addList. If all three sources are empty, the call fails
		// before any insert.
		if (StringUtils.isBlank(tableName)){
			tableName = FrontDataContainer.permissionFrontDataMap.get(permissionId);

			if (StringUtils.isEmpty(tableName)) {
				logger.warn("add ::: permissionDataFrontMapper.getTableName(permissionId) tableName is null ::: {}", permissionId);

				tableName = PermissionDataContainer.permissionDataContainer.get(permissionId);
				if (StringUtils.isEmpty(tableName)){
					logger.warn("add ::: permissionDataContainer.getTableName(permissionId) tableName is null ::: {}", permissionId);
					throw new PermissionFailedException("未获取到tableName，添加权限数据失败");
				}
			}
		}
		if(tableName.endsWith("_ph_"+permissionId)){
			tableName = tableName.replace("_ph_"+permissionId,"");
		}
		// Runs sequentially, so a plain HashMap is enough for the result here.
		for(PermissionShareBean permissionShareBean : permissionShareBeans){
			permissionShareBean.setTableName(tableName);
			if(StringUtils.isEmpty(permissionShareBean.getTenantKey())){
				permissionShareBean.setTenantKey(tenantKey);
			}
			permissionShareBean.setDeleteType(0);
			if(permissionShareBean.getId() ==null) {
				permissionShareBean.setId(IdGenerator.generate());
			}
			map.put(permissionShareBean.getShareKey(), permissionShareBean.getId().toString());
			if(permissionShareBean.getCreateTime()==null){
				permissionShareBean.setCreateTime(currentTime);
			}
			permissionShareBean.setUpdateTime(permissionShareBean.getCreateTime());
			if(permissionShareBean.getCreator()==null){
				permissionShareBean.setCreator(permissionHrmSource.getCurrentUserId());
			}
			// Uses the same id and createTime filter as addList.
			if(ObjectUtils.isNotEmpty(permissionShareBean.getId()) && ObjectUtils.isNotEmpty(permissionShareBean.getCreateTime())){
				permissionShareBeansNew.add(permissionShareBean);
			}
		}
		if(!permissionShareBeansNew.isEmpty()){
			if ("sqlserver".equals(WeaDatabaseIdProvider.Mockdbtype)){
                List<PermissionShareBean> permissionShareBeansNewAddList = new ArrayList<PermissionShareBean>();
				permissionShareBeansNewAddList.addAll(permissionShareBeansNew);
				Boolean flag = true;
				do {
					List<PermissionShareBean> addList = null;
					if (permissionShareBeansNewAddList.size() <= 60) {
						addList = permissionShareBeansNewAddList;
						flag = false;
					} else {
						addList = permissionShareBeansNewAddList.subList(0, 60);
						permissionShareBeansNewAddList = permissionShareBeansNewAddList.subList(60, permissionShareBeansNewAddList.size());
					}
					permissionShareMapper.addShares(addList);
				} while (flag);
			}else {
				permissionShareMapper.addShares(permissionShareBeansNew);
			}

			try {
				if("featopic".equals(permissionId) || "btopic".equals(permissionId)){
					TopicCacheUtils bean = I18nContextUtil.getBean(TopicCacheUtils.class);
					bean.reflushTopicCache(tenantKey);
				}
				SystemModuleEnum systemModuleEnum = msgEnum.get(permissionId);
				if(ObjectUtils.isNotEmpty(systemModuleEnum)) {
					Set<Long> sendMQSourceIdSet =  new HashSet<>() ;
					for (PermissionShareBean permissionShareBean:	permissionShareBeansNew) {
						if(sendMQSourceIdSet.contains(permissionShareBean.getSourceId())) continue;
						sendMQ(new Long[]{permissionShareBean.getSourceId()}, permissionShareBean.getTenantKey(),
								systemModuleEnum, IndexOperateTypeEnum.CREATE);
						sendMQSourceIdSet.add(permissionShareBean.getSourceId());
					}
				}
				sendEntityMQ("1",permissionShareBeansNew,permissionHrmSource.getCurrentUserId(),permissionId);
				sendNewlyAddedDocPermissions(permissionShareBeansNew, permissionId, IndexOperateTypeEnum.CREATE);
			}catch (Exception e){
				logger.info("add ------ 发送MQ消息失败----------");
			}
			//处理targetType 缓存
			try{
			// 检查是否需要进行targetType缓存刷新
			// 根据 permissionId 和 tableName 构造 shareTable，用于配置判断
			String shareTable = tableName + '_' + "ph" + '_' +permissionId;
			// 判断当前 shareTable 是否启用了 targetType 缓存功能
			if(dataPermissionConfig.isEnableTargetTypeCache(shareTable)){
				permissionShareBeansNew.forEach(shareBean->{
					List<Integer> cachedTargetTypes = dataPermissionCache.getTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), shareBean.getSourceId());
					if(!cachedTargetTypes.contains(shareBean.getTargetType())){
						cachedTargetTypes.add(shareBean.getTargetType());
						// 删除并设置更新后的目标类型缓存
						dataPermissionCache.delTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), shareBean.getSourceId());
						dataPermissionCache.setTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), shareBean.getSourceId(),cachedTargetTypes);
					}
					List<Integer> cachedListTargetTypes = dataPermissionCache.getTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), -666666L);
					if(!cachedListTargetTypes.contains(shareBean.getTargetType())){
						cachedListTargetTypes.add(shareBean.getTargetType());
						dataPermissionCache.delTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), -666666L);
						dataPermissionCache.setTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), -666666L,cachedListTargetTypes);
					}
				});
			}
			}catch (Exception e){
				logger.error("更新targetType缓存失败",e);
			}
			try{
				for(PermissionShareBean shareBean : permissionShareBeansNew){
					shareBean.setPermissionId(permissionId);
					shareBean.setTableName(tableName);
				}
				sendPermissionShareChangeMsg(permissionShareBeansNew, 0);
			}catch (Exception e){
				logger.error("sendPermissionShareChangeMsg error",e);
			}

			try{
				for(PermissionShareBean shareBean : permissionShareBeansNew){
					shareBean.setPermissionId(permissionId);
					shareBean.setTableName(tableName);
				}
				// Calls the overload without refreshCacheEnable, unlike addList.
				dataPermissionCache.reloadSourceIdsByEmployeeCacheByCache(permissionShareBeansNew, 0,null,null);
		    }catch (Exception e){
				logger.error("更新sourceIdsByEmployee缓存失败",e);
		    }
		}
		return  map;
	}



	/**
	 * Defaults refreshCacheEnable to true.
	 */
	@Override
	public  Map<String,String> addList(List<PermissionShareBean> permissionShareBeans){
		return addList(permissionShareBeans,true) ;
	}
}
