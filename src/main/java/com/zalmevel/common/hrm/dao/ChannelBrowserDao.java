/*
 * Declares the MyBatis mapper for reading chat channels (groups) as SimpleChannel rows: browser
 * and keyword searches, top-ten lists, created, shared, public and related channel lists, and
 * channel-id lookups by employee. Most methods take a tenantKey argument, while the
 * condition-based ones take their filters from a single condition object. Paged queries take a
 * MyBatis-Plus Page as an argument; some return that Page filled and others return only the row
 * list. Several methods, mostly deprecated, carry @WeaDataPermission with a table alias, and their
 * "New" counterparts take a caller-built permissionSqlStr string instead.
 */
package com.zalmevel.common.hrm.dao;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.hrm.entity.HrmChannelBrowserCondition;
import com.zalmevel.common.hrm.entity.channel.HrmChannelCondition;
import com.zalmevel.common.hrm.entity.channel.HrmQueryChannelCondition;
import com.zalmevel.common.mybatis.permission.anno.WeaDataPermission;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.channel.SimpleChannel;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 四大金刚新浏览按钮接口
 */
@Mapper
@AopClass
public interface ChannelBrowserDao {

	/**
	 * 查询所有群组
	 */
	List<SimpleChannel> searchList(HrmChannelBrowserCondition condition);

	/**
	 * Keyword search over channels for one employee within a tenant, with employeeId, tenantKey
	 * and keywords bound by name; the unannotated Page is the paging object, and the rows come
	 * back as a plain List rather than the Page itself.
	 */
	List<SimpleChannel> pageIMChannel(@Param("employeeId") Long employeeId, @Param("tenantKey") String tenantKey,
			@Param("keywords") String keywords, Page<SimpleChannel> page);

	/**
	 * 查询群组及其前人员及其前人员类型
	 * 
	 * @param employeeId
	 * @param tenantKey
	 * @return
	 */
	List<SimpleChannel> findChannelInCludeOutByEmployeeId(@Param("employeeId") Long employeeId,
			@Param("tenantKey") String tenantKey);

	/**
	 * 查询用户是否为群
	 * 
	 * @param isChats   isChat
	 * @param tenantKey tenantKey
	 * @param userId    userId
	 * @return
	 */
	List<Long> getChanelIdsByEmployee(@Param("isChats") List<Integer> isChats, @Param("tenantKey") String tenantKey,
			@Param("employeeId") Long userId);

	/**
	 * Batch form of getChanelIdsByEmployee: it uses the same isChats list and tenantKey, but takes
	 * many employees bound as employeeIds, which is the name the mapped SQL must use.
	 */
	List<Long> getChanelIdsByEmployees(@Param("isChats") List<Integer> isChats, @Param("tenantKey") String tenantKey,
			@Param("employeeIds") List<Long> userIds);

	/**
	 * Paged form of getChanelIdsByEmployee for one employee; it takes and returns a MyBatis-Plus
	 * Page of channel ids, so callers read the ids from the returned Page.
	 */
	Page<Long> getChanelIdsByPage(@Param("isChats") List<Integer> isChats, @Param("tenantKey") String tenantKey,
			@Param("employeeId") Long userId, Page<Long> page);

	Page<SimpleChannel> pageList(Page<SimpleChannel> channelPage, @Param("ids") List<Long> channelIds,
								 String keywords, String tenantKey);

	/**
	 * 查询用户常用群TOP10
	 *
	 * @param userId 人员id
	 * @param tenantKey
	 * @return
	 */
	List<SimpleChannel> queryTopTen(@Param("userId") Long userId, @Param("tenantKey") String tenantKey,
			Page<SimpleChannel> page);

	/**
	 * 群组选择加权限类
	 * 
	 * @param keywords
	 * @param userId
	 * @param channelIds
	 * @param tenantKey
	 * @param page
	 * @return
	 */
	@WeaDataPermission(mainDataTable = "channel", permissionId = "channel_share", mainDataTableAlias = "CC")
	@Deprecated
	List<SimpleChannel> suggestionQuery(@Param("keywords") String keywords, @Param("userId") Long userId,
			@Param("channelIds") List<Long> channelIds, @Param("tenantKey") String tenantKey,
			Page<SimpleChannel> page);

	List<SimpleChannel> suggestionQueryNew(@Param("keywords") String keywords, @Param("userId") Long userId,
										   @Param("channelIds") List<Long> channelIds,
										   @Param("permissionSqlStr") String permissionSqlStr,
										   @Param("tenantKey") String tenantKey, Page<SimpleChannel> page);

	/**
	 * 四大金刚分页接口查询
	 * 
	 * @param c
	 * @return
	 */
	Page<SimpleChannel> queryByCondition(@Param("c") HrmChannelCondition c, Page<SimpleChannel> page);

	/**
	 * 查询公有群浏览按钮接口
	 * 
	 * @param keywordsLikeSqlWhere
	 * @param userId
	 * @param channelIds
	 * @param tenantKey
	 * @param page
	 * @return
	 */
	@WeaDataPermission(mainDataTable = "channel", permissionId = "channel_share", mainDataTableAlias = "C")
	Page<SimpleChannel> browserQueryPublic(@Param("keywordsLikeSqlWhere") String keywordsLikeSqlWhere,
			@Param("userId") Long userId, @Param("channelIds") List<Long> channelIds,
			@Param("tenantKey") String tenantKey, Page<SimpleChannel> page);

	/**
	 * 查询私有群浏览按钮接口
	 * 
	 * @param keywordsLikeSqlWhere
	 * @param userId
	 * @param channelIds
	 * @param tenantKey
	 * @param page
	 * @return
	 */
	Page<SimpleChannel> browserQueryPrivate(@Param("keywordsLikeSqlWhere") String keywordsLikeSqlWhere,
			@Param("userId") Long userId, @Param("channelIds") List<Long> channelIds,
			@Param("tenantKey") String tenantKey, Page<SimpleChannel> page);

	/**
	 * 创建正程协作添加参与群组
	 *
	 * @param employeeId
	 * @param tenantKey
	 * @return
	 */
	@WeaDataPermission(mainDataTable = "channel", permissionId = "channel_share", mainDataTableAlias = "CC")
	@Deprecated
	List<SimpleChannel> getSelectableChannel(@Param("employeeId") Long employeeId, @Param("tenantKey") String tenantKey,
			Page<SimpleChannel> page);


	List<SimpleChannel> getSelectableChannelNew(@Param("employeeId") Long employeeId, @Param("tenantKey") String tenantKey,
			@Param("permissionSqlStr") String permissionSqlStr, Page<SimpleChannel> page);


	/**
	 * 根据条件查询群
	 * 
	 * @param userId
	 * @param isPrivate
	 * @param keywords
	 * @param tenantKey
	 * @return
	 */
	List<SimpleChannel> pageQueryWithCondtion(@Param("userId") Long userId, @Param("isPrivate") Long isPrivate,
			@Param("keywords") String keywords, @Param("tenantKey") String tenantKey, Page<SimpleChannel> page);

	/**
	 * 查询我管理的群
	 * 
	 * @param condition
	 * @param page
	 * @return
	 */
	List<SimpleChannel> queryCreatorChannelByCondition(@Param("condition") HrmQueryChannelCondition condition,
			Page<SimpleChannel> page);

	/**
	 * 查询我创建的群
	 *
	 * @param userId
	 * @param isPrivate
	 * @param closed
	 * @param keywords
	 * @param tenantKey
	 * @param page
	 * @return
	 */
	@Deprecated
	List<SimpleChannel> queryCreatorChannel(@Param("userId") Long userId, @Param("isPrivate") Long isPrivate,
											@Param("closed") Integer closed,
											@Param("saFilterSql") String saFilterSql,
											@Param("keywords") String keywords,
											@Param("tenantKey") String tenantKey,
											Page<SimpleChannel> page);

	/**
	 * 查询分享给我的公共群
	 *
	 * @param userId
	 * @param closed
	 * @param keywords
	 * @param tenantKey
	 * @param page
	 * @return
	 */
	@WeaDataPermission(mainDataTable = "channel", permissionId = "channel_share", mainDataTableAlias = "GTEMP")
	@Deprecated
	List<SimpleChannel> querySharePublicChannel(@Param("userId") Long userId, @Param("closed") Integer closed,
			@Param("keywords") String keywords, @Param("tenantKey") String tenantKey, Page<SimpleChannel> page);


	List<SimpleChannel> querySharePublicChannelNew(@Param("userId") Long userId, @Param("closed") Integer closed,
												   @Param("keywords") String keywords,
												   @Param("permissionSqlStr") String permissionSqlStr,
												   @Param("tenantKey") String tenantKey, Page<SimpleChannel> page);

	/**
	 * 查询所有的公共群
	 *
	 * @param closed
	 * @param keywords
	 * @param tenantKey
	 * @param page
	 * @return
	 */
	@WeaDataPermission(mainDataTable = "channel", permissionId = "channel_share", mainDataTableAlias = "GTEMP")
	List<SimpleChannel> queryPublicChannel(@Param("closed") Integer closed,
										   @Param("saFilterSql") String saFilterSql,
							  @Param("keywords") String keywords, @Param("tenantKey") String tenantKey,
							  Page<SimpleChannel> page);


	/**
	 * 查询某个人有权限查看的所有公共群
	 *
	 * @param closed
	 * @param keywords
	 * @param tenantKey
	 * @param page
	 * @return
	 */
	@WeaDataPermission(mainDataTable = "channel", permissionId = "channel_share", mainDataTableAlias = "GTEMP")
	@Deprecated
	List<SimpleChannel> queryPublicChannelNew(@Param("closed") Integer closed,
									  @Param("saFilterOtherSql") String saFilterOtherSql,
									  @Param("saFilterSql") String saFilterSql,
											  @Param("keywords") String keywords, @Param("tenantKey") String tenantKey,
											  Page<SimpleChannel> page, @Param("empId") Long empId);
	List<SimpleChannel> queryPublicChannelNewByCondition(@Param("condition") HrmQueryChannelCondition condition,
									  Page<SimpleChannel> page);

	/**
	 * 查询用户自动加入的群
	 */
	List<SimpleChannel> querySimpleChannelByCondition(@Param("condition") HrmQueryChannelCondition condition,
			Page<SimpleChannel> page);

	/**
	 * 查询与我聊天的群
	 *
	 * @param userId
	 * @param closed
	 * @param keywords
	 * @param tenantKey
	 * @param page
	 * @return
	 */
	@Deprecated
	List<SimpleChannel> queryChatChannel(@Param("userId") Long userId, @Param("closed") Integer closed,
										 @Param("saFilterSql") String saFilterSql,
										 @Param("keywords") String keywords, @Param("tenantKey") String tenantKey,
			Page<SimpleChannel> page);

	/**
	 * Like querySimpleChannelByCondition, this takes a HrmQueryChannelCondition bound as condition
	 * plus a Page, and returns the page's rows as a list.
	 */
	List<SimpleChannel> querySimpleChannelByOrg(@Param("condition") HrmQueryChannelCondition condition,
			Page<SimpleChannel> page);

	@Deprecated
	List<SimpleChannel> queryChannelByCondition(@Param("userId") Long userId, @Param("closed") Integer closed,
			@Param("keywords") String keywords, @Param("tenantKey") String tenantKey, Page<SimpleChannel> page);

	/**
	 * 查询我管理的群以及分享给我的进行权限查询
	 * 
	 * @param userId
	 * @param closed
	 * @param keywords
	 * @param tenantKey
	 * @param page
	 * @return
	 */
	@WeaDataPermission(mainDataTable = "channel", permissionId = "channel_share", mainDataTableAlias = "CC")
	@Deprecated
	List<SimpleChannel> queryChannelByCreatorAndShare(@Param("userId") Long userId, @Param("closed") Integer closed,
			@Param("keywords") String keywords, @Param("tenantKey") String tenantKey, Page<SimpleChannel> page);

	/**
	 * 根据群组id查询群组名称
	 */
	List<SimpleChannel> getChannelById(@Param("id") Long id, @Param("tenantKey") String tenantKey);

	/**
	 * 查询与自己有关系的群组信息
	 *
	 * @param userId
	 * @param tenantKey
	 * @return
	 */
	List<SimpleChannel> querySimplyRelChannel(@Param("userId") Long userId, @Param("tenantKey") String tenantKey);


	/**
	 * 查询我私有群浏览按钮接口(支持多国语言)
	 *
	 * @param keywordsLikeSqlWhere
	 * @param userId
	 * @param channelIds
	 * @param tenantKey
	 * @param page
	 * @return
	 */
	Page<SimpleChannel> browserQueryPrivateLikeI18nKeywords(@Param("keywordsLikeSqlWhere") String keywordsLikeSqlWhere,
		@Param("userId") Long userId, @Param("channelIds") List<Long> channelIds,
		@Param("tenantKey") String tenantKey, Page<SimpleChannel> page);


	/**
	 * This method and the three below take
	 * com.zalmevel.common.hrm.domain.channel.HrmChannelCondition, written fully qualified because
	 * the imported HrmChannelCondition used by queryByCondition is a different class from the
	 * entity.channel package, so the two must not be swapped.
	 */
	List<SimpleChannel> suggestionQueryByCondition(@Param("condition") com.zalmevel.common.hrm.domain.channel.HrmChannelCondition condition, Page<SimpleChannel> page);


	Page<SimpleChannel> browserQueryPublicByCondition(@Param("condition") com.zalmevel.common.hrm.domain.channel.HrmChannelCondition condition, Page<SimpleChannel> page);


	/**
	 * Condition-based counterpart of browserQueryPrivate, which also returns the Page itself
	 * rather than a list.
	 */
	Page<SimpleChannel> browserQueryPrivateByCondition(@Param("condition") com.zalmevel.common.hrm.domain.channel.HrmChannelCondition condition, Page<SimpleChannel> page);


	/**
	 * Condition-based counterpart of pageIMChannel; it returns only the row list, with the passed
	 * Page doing the paging.
	 */
	List<SimpleChannel> pageIMChannelByCondition(@Param("condition") com.zalmevel.common.hrm.domain.channel.HrmChannelCondition condition, Page<SimpleChannel> page);
}
