/*
 * Serves data-scope rows through MyBatis-Plus: paged and full queries over undeleted rows of a
 * tenant, a batch save that fills ids and audit fields, a soft delete, and a lookup of which
 * control ids have active rows. Saves and deletes evict the variable-key cache for the affected
 * business and control, so the next key lookup queries again.
 */
package com.zalmevel.common.component.browser.service.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.component.browser.handler.variablekey.VariableKeyCacheManager;
import com.zalmevel.common.component.browser.search.BrowserDataScope;
import com.zalmevel.common.component.browser.service.BrowserDataScopeService;
import com.zalmevel.common.component.dao.browser.BrowserDataScopeDao;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.component.utils.query.QueryHelp;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.security.StringUtils;
import com.zalmevel.teams.security.context.TenantContext;
import com.zalmevel.teams.security.context.UserContext;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class BrowserDataScopeServiceImpl extends ServiceImpl<BrowserDataScopeDao, BrowserDataScope> implements BrowserDataScopeService {

	@Override
	public IPage<BrowserDataScope> queryByPage(BrowserDataScope condition) {
		// The caller's condition object is changed: deleted rows are excluded, and the tenant is
		// always replaced by the current tenant.
		condition.setDeleteType(0);
		condition.setTenantKey(TenantContext.getCurrentTenantKey());
		QueryWrapper<BrowserDataScope> queryWrapper = QueryHelp.getQueryWrapper(condition, BrowserDataScope.class);
		// The third argument asks for a total count along with the page.
		Page<BrowserDataScope> page = new Page<>(condition.getPageNum(), condition.getPageSize(),true);
		return page(page, queryWrapper);
	}

	@Override
	public List<BrowserDataScope> queryAll(BrowserDataScope condition) {
		condition.setDeleteType(0);
		// Unlike the paged query, a tenant the caller already set is kept. Only a blank one is
		// filled, from the RPC context.
		if (StringUtils.isBlank(condition.getTenantKey())) {
			condition.setTenantKey(TenantRpcContext.getCurrentTenantKey());
		}
		QueryWrapper<BrowserDataScope> queryWrapper = QueryHelp.getQueryWrapper(condition, BrowserDataScope.class);
		return list(queryWrapper);
	}

	@Override
	public void batchSave(List<BrowserDataScope> browserDataScopes) {
		Date now = new Date();
		for (BrowserDataScope browserDataScope : browserDataScopes) {
			// Rows without an id are inserted as new, with delete type 0, create time and creator.
			// Rows with an id are updated and keep their create time and creator.
			if (browserDataScope.getId() == null) {
				browserDataScope.setId(IdGenerator.generate());
				browserDataScope.setDeleteType(0);
				browserDataScope.setCreateTime(now);
				browserDataScope.setCreator(UserContext.getCurrentUserId());
			}

			browserDataScope.setUpdateTime(now);
			// Every row is saved under the current tenant, whatever tenant it carried.
			browserDataScope.setTenantKey(TenantContext.getCurrentTenantKey());
			// 可能导致的空指针
			if (browserDataScope.getDeleteType() == null) {
				browserDataScope.setDeleteType(0);
			}
		}
		// Rows are inserted or updated according to their id.
		saveOrUpdateBatch(browserDataScopes);
		for (BrowserDataScope browserDataScope : browserDataScopes) {
			VariableKeyCacheManager.removeCache(browserDataScope.getBusinessId(), browserDataScope.getControlId());
		}
	}

	@Override
	public void deleteAll(BrowserDataScope condition) {
		// Soft delete: matching rows get delete type 1. A blank business or control id drops that
		// filter. Example: a blank control id marks every row of that business in the tenant as
		// deleted.
		lambdaUpdate().set(BrowserDataScope::getDeleteType, 1)
				.eq(BrowserDataScope::getTenantKey, TenantContext.getCurrentTenantKey())
				.eq(StringUtils.isNotBlank(condition.getBusinessId()), BrowserDataScope::getBusinessId, condition.getBusinessId())
				.eq(StringUtils.isNotBlank(condition.getControlId()), BrowserDataScope::getControlId, condition.getControlId())
				.update();
		VariableKeyCacheManager.removeCache(condition.getBusinessId(), condition.getControlId());
	}


	@Override
	public List<String> getStatusByControlIds(List<String> ids, String businessId, String tenantKey) {
		if (CollectionUtil.isEmpty(ids)) {
			return new ArrayList<>();
		}
		// Returns one control id per active row, so an id may appear more than once. Callers only
		// test membership.
		return lambdaQuery().select(BrowserDataScope::getControlId).eq(BrowserDataScope::getTenantKey, tenantKey)
				.eq(BrowserDataScope::getBusinessId, businessId)
				.eq(BrowserDataScope::getDeleteType, 0)
				.in(BrowserDataScope::getControlId, ids)
				.list()
				.stream()
				.map(BrowserDataScope::getControlId)
				.collect(Collectors.toList());
	}
}
