/*
 * Queries user groups (HrmChannel rows) through MyBatis-Plus, always scoped by tenant key. One
 * method pages groups among given ids with an optional name filter. Two overloads build filtered
 * lists from a HrmChannelCondition, one taking the tenant separately and one reading it from the
 * condition. A last method loads one group by id.
 */
package com.zalmevel.common.hrm.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.hrm.dao.HrmCommonChannelPlusDao;
import com.zalmevel.common.hrm.domain.channel.HrmChannelCondition;
import com.zalmevel.common.hrm.entity.channel.HrmChannel;
import com.zalmevel.common.hrm.service.HrmCommonChannelPlusService;
import com.zalmevel.common.hrm.util.sql.HrmComPlusUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.compress.utils.Lists;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 人力资源_用户分组(HrmChannel)表服务实现类
 */
@Service
public class HrmCommonChannelPlusServiceImpl extends ServiceImpl<HrmCommonChannelPlusDao, HrmChannel> implements HrmCommonChannelPlusService {


	protected static final Logger logger = LoggerFactory.getLogger(HrmCommonChannelPlusServiceImpl.class);

	/**
	 * 根据id查找和根据name模糊查询
	 *
	 * @return Page<HrmChannel>
	 */
	@Override
	public Page<HrmChannel> pageByNameInIds(List<Long> ids, String name, int pageSize, int current, String tenantKey) {
		// A blank tenant yields null rather than an empty page, so callers must handle both.
		if (StringUtils.isBlank(tenantKey)) {
			return null;
		}
		// With no ids nothing can match, so an empty page with the requested current and size is
		// returned without querying.
		if (CollectionUtils.isEmpty(ids)) {
			return new Page<>(current, pageSize);
		}
		LambdaQueryWrapper<HrmChannel> lambdaQueryWrapper = new LambdaQueryWrapper<>();
		// The name filter is a LIKE match added only for a non-blank name; for example, name dev
		// matches any group whose name contains dev.
		lambdaQueryWrapper.eq(HrmChannel::getTenantKey, tenantKey).in(HrmChannel::getId, ids)
				.like(StringUtils.isNotBlank(name), HrmChannel::getName, name);
		Page<HrmChannel> page = page(new Page<>(current, pageSize), lambdaQueryWrapper);
		return page;
	}

	/**
	 * 根据tenantKey和分组实体中的某些条件查询分组列表
	 *
	 * @param condition 查询条件
	 * @return 分组列表
	 */
	@Override
	public List<HrmChannel> queryByCondition(HrmChannelCondition condition, String tenantKey) {
		if (condition == null) {
			return Lists.newArrayList();
		}

		List<String> nameList = condition.getNameList();
		Boolean hrmChat = condition.getHrmChat();

		List<HrmChannel> list = Lists.newArrayList();
		if (StringUtils.isBlank(tenantKey) || condition == null) {
			return list;
		}
		QueryWrapper<HrmChannel> queryWrapper = new QueryWrapper<>();
		queryWrapper.lambda().eq(HrmChannel::getTenantKey, tenantKey);
		if (StringUtils.isNotBlank(condition.getChannelCode())) {
			queryWrapper.lambda().eq(HrmChannel::getChannelCode, condition.getChannelCode());
		}
		if (CollectionUtils.isNotEmpty(nameList)) {
			queryWrapper.lambda().in(HrmChannel::getName, nameList);
		}
		// Only a TRUE hrmChat narrows the results, to groups whose isChat column is 0; null or
		// FALSE applies no filter.
		if (Boolean.TRUE.equals(hrmChat)) {
			queryWrapper.lambda().eq(HrmChannel::getIsChat, 0);
		}
		return baseMapper.selectList(queryWrapper);
	}

	/**
	 * 根据HRMCHANNEL的 ID和 CODE
	 *
	 * @param condition 查询条件
	 * @return 分组列表
	 */
	@Override
	public List<HrmChannel> queryByCondition(HrmChannelCondition condition) {
		// condition must be non-null, because its tenant key is read before any check.
		String tenantKey = condition.getTenantKey();
		if (StringUtils.isBlank(tenantKey)) {
			return new ArrayList<>();
		}

		List<String> channelCodeList = condition.getChannelCodeList();
		List<Long> ids = condition.getIds();

		QueryWrapper<HrmChannel> queryWrapper = new QueryWrapper<>();
		queryWrapper.lambda().eq(HrmChannel::getTenantKey, tenantKey);
		if (CollectionUtils.isNotEmpty(ids)) {
			// The id and channel-code filters are each added only when their list is non-empty,
			// and both are combined with the tenant match; with both lists empty, every group of
			// the tenant is returned.
			HrmComPlusUtil.buildIdQueryWrapperForLimit1000(queryWrapper.lambda(), ids, HrmChannel::getId);
		}
		if (CollectionUtils.isNotEmpty(channelCodeList)) {
			HrmComPlusUtil.buildIdQueryWrapperForLimit1000(queryWrapper.lambda(), channelCodeList, HrmChannel::getChannelCode);
		}

		return baseMapper.selectList(queryWrapper);
	}

	/**
	 * 根据id查找
	 *
	 * @param id 分组id
	 * @return 一个分组
	 */
	@Override
	public HrmChannel queryById(Long id) {
		// A null id gives null without touching the mapper; an id with no row also gives null from
		// selectById.
		if (id == null) {
			return null;
		}
		return this.baseMapper.selectById(id);
	}

}
