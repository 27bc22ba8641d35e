/*
 * Reads HR positions for a tenant through the MyBatis-Plus base mapper. It finds the top position
 * (the one with no parent), runs keyword searches over active positions either as a record list or
 * as a full page, and loads positions by ID. It can also load the parent of a position, and filter
 * positions by optional name and ID lists.
 */
package com.zalmevel.common.hrm.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.hrm.dao.HrmCommonPositionPlusDao;
import com.zalmevel.common.hrm.dto.position.HrmComPosCondition;
import com.zalmevel.common.hrm.entity.position.HrmPosition;
import com.zalmevel.common.hrm.service.HrmCommonPositionPlusService;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

@Service
public class HrmCommonPositionPlusServiceImpl extends ServiceImpl<HrmCommonPositionPlusDao, HrmPosition> implements HrmCommonPositionPlusService {

	@Override
	public HrmPosition findTop(String tenantKey) {
		// A top position is one with a null parent. If several exist, the first in the query
		// result is returned.
		List<HrmPosition> list = this.lambdaQuery().eq(HrmPosition::getTenantKey, tenantKey).isNull(HrmPosition::getParent).list();
		// Returns an empty HrmPosition rather than null when none exists, so callers get an object
		// with unset fields.
		return CollectionUtils.isEmpty(list) ? new HrmPosition() : list.get(0);
	}

	@Override
	public List<HrmPosition> queryPositionsByKeyword(String keyword, String tenantKey, Page<HrmPosition> page) {
		LambdaQueryWrapper<HrmPosition> queryWrapper = new LambdaQueryWrapper<HrmPosition>();
		// Keeps rows of the tenant where isDelete equals the char '0' and isCanceled equals 0, and
		// where the name contains the keyword; MyBatis-Plus like wraps the value in % on both
		// sides.
		queryWrapper.eq(HrmPosition::getTenantKey, tenantKey).eq(HrmPosition::getIsDelete, '0').eq(HrmPosition::getIsCanceled, 0).like(HrmPosition::getName, keyword);
		Page<HrmPosition> hrmPositionPage = baseMapper.selectPage(page, queryWrapper);
		// Only the records of the requested page are returned; the total filled into the page
		// object is not.
		return hrmPositionPage.getRecords();
	}

	/**
	 * Same filter as queryPositionsByKeyword, but the whole page is returned so the caller also
	 * gets the total.
	 */
	@Override
	public Page<HrmPosition> queryPositionsByKeywordPage(String keyword, String tenantKey, Page<HrmPosition> page) {
		LambdaQueryWrapper<HrmPosition> queryWrapper = new LambdaQueryWrapper<HrmPosition>();
		queryWrapper.eq(HrmPosition::getTenantKey, tenantKey).eq(HrmPosition::getIsDelete, '0').eq(HrmPosition::getIsCanceled, 0).like(HrmPosition::getName, keyword);
		Page<HrmPosition> hrmPositionPage = baseMapper.selectPage(page, queryWrapper);
		return hrmPositionPage;
	}

	@Override
	public List<HrmPosition> queryPositionsById(String tenantKey, List<Long> ids) {
		LambdaQueryWrapper<HrmPosition> queryWrapper = new LambdaQueryWrapper<HrmPosition>();
		// No delete or cancel filter is applied here, so deleted positions with matching IDs are
		// returned as well.
		queryWrapper.eq(HrmPosition::getTenantKey, tenantKey).in(HrmPosition::getId, ids);
		List<HrmPosition> positionList = baseMapper.selectList(queryWrapper);
		return positionList;
	}

	@Override
	public HrmPosition getParentPositionById(String tenantKey, Long id) {
		LambdaQueryWrapper<HrmPosition> queryWrapper = new LambdaQueryWrapper<HrmPosition>();
		queryWrapper.eq(HrmPosition::getTenantKey, tenantKey).eq(HrmPosition::getId, id);
		// selectOne expects at most one row and throws if the tenant and ID match several.
		HrmPosition hrmPosition = baseMapper.selectOne(queryWrapper);
		if(hrmPosition != null && hrmPosition.getParent() != null) {
			Long parentId = hrmPosition.getParent();
			// The parent is loaded by its ID alone, without the tenant condition.
			return baseMapper.selectById(parentId);
		}
		// Reached when the position is missing or has no parent.
		return null;
	}

	@Override
	public List<HrmPosition> listByCondition(HrmComPosCondition condition) {
		List<String> nameList = condition.getNameList();
		String tenantKey = condition.getTenantKey();
		List<Long> ids = condition.getIds();
		QueryWrapper<HrmPosition> queryWrapper = new QueryWrapper<>();
		// Unlike the keyword queries, this one does not filter on isCanceled.
		queryWrapper.lambda().eq(HrmPosition::getTenantKey,tenantKey).eq(HrmPosition::getIsDelete,'0');
		// A null or empty list skips its filter. When both lists are given, the name and ID
		// conditions are combined with AND.
		if(CollectionUtils.isNotEmpty(nameList)){
			queryWrapper.lambda().in(HrmPosition::getName,nameList);
		}
		if(CollectionUtils.isNotEmpty(ids)){
			queryWrapper.lambda().in(HrmPosition::getId,ids);
		}
		return this.list(queryWrapper);
	}

}
