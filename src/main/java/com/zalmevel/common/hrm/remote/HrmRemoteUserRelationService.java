package com.zalmevel.common.hrm.remote;

import com.zalmevel.common.hrm.entity.UserRelation;

import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface HrmRemoteUserRelationService {
	/**
	 * 加粉丝
	 * 
	 * @param follow
	 * @param fan
	 * @param tenantKey
	 */
	void addFans(Long follow, Long fan, String tenantKey);

	/** 
	 * 删除关系
	 * @param follow 被关注的人
	 * @param fan 	粉丝
	 */
	void deleteRelation(Long follow, Long fan,String tenantKey);
	/**
	 * rpc 使用，禁止在第三方使用
	 * @param currentUid
	 * @return
	 */
	List<Long> findMyFollow(Long currentUid);

	/**
	 * Takes a tenant key, while findMyFans below takes only the user id.
	 */
	List<Long> queryMyFans(Long currentUid, String tenantKey);

	/**
	 * This Page is the component table Page, a different class from the Page used in
	 * HrmRemoteEmployeeService.
	 */
	List<SimpleEmployee> queryMySimpleFans(Long currentUid, Page<SimpleEmployee> page);

	/**
	 * 获取审核过的关注人
	 * 
	 * @param curUid
	 * @return
	 */
	List<Long> findMyFollowApproved(Long curUid);

	boolean isFollowAndSub(Long curUid, Long uid);

	List<SimpleEmployee> queryMySimpleFollowAndAllSub(Long uid, String tenanetKey, String string);

	List<Long> queryMyFollowAndAllSubIds(Long userId, String tenantKey);

	/**
	 * Unlike queryMyFans, takes no tenant key.
	 */
	List<Long> findMyFans(Long uid);

	/**
	 * 获取已审核过的粉丝
	 * 
	 * @param visitedId
	 * @return
	 */
	List<Long> findMyFansApproved(Long visitedId);

	/** The follow relations of the fans employee to the employees of followList. */
	List<UserRelation> listByTenantKeyAndFansAndFollowIn(String tenantKey, Long fans, List<Long> followList);
}
