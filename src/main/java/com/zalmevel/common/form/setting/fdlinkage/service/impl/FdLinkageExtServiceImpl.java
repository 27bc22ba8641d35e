/*
 * Reads, soft-deletes and batch-saves FdLinkageExt rows through the MyBatis-Plus base service,
 * matching on the entity_id column. A row counts as live while delete_type is 0. Deleting sets
 * delete_type to 1 and stamps update_time rather than removing the row. Saving hands the list to
 * FormListTool with an insert callback, which first assigns fresh ids from IdGenerator, and an
 * update-by-id callback.
 */
package com.zalmevel.common.form.setting.fdlinkage.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.setting.fdlinkage.mapper.FdLinkageExtMapper;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageExt;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageExtService;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;
import java.util.List;
import java.util.function.Function;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * FdLinkageExt服务接口实现类
 * </p>
 *
 */
@Service
public class FdLinkageExtServiceImpl extends ServiceImpl<FdLinkageExtMapper, FdLinkageExt> implements FdLinkageExtService {

	/**
	 * 根据条件查询冗余记录信息
	 * @param idList
	 * @param employee
	 * @return
	 */
	@Override
	public List<FdLinkageExt> fullQueryByEntityIds(List<Long> idList, SimpleEmployee employee) {
		// A null or empty idList returns null, not an empty list, so callers must check for null.
		if (!CollectionUtils.isEmpty(idList)){
			QueryWrapper<FdLinkageExt> queryWrapper = new QueryWrapper<>();
			queryWrapper.select();
			queryWrapper.in("entity_id", idList);
			// Rows are matched on entity id and live status only; the employee argument plays no
			// part in this query.
			queryWrapper.eq("delete_type", 0);
			List<FdLinkageExt> list = this.list(queryWrapper);
			return list;
		}
		return null;
	}

	/**
	 * 根据主键ID删除冗余信息
	 * @param idList
	 * @param employee
	 */
	@Override
	@Transactional
	public void deleteByEntityIds(List<Long> idList, SimpleEmployee employee){
		if (!CollectionUtils.isEmpty(idList)){
			UpdateWrapper<FdLinkageExt> updateWrapper = new UpdateWrapper<>();
			updateWrapper.set("delete_type", 1);
			updateWrapper.set("update_time", new Date());
			// Unlike the query, deletion is limited to the caller's tenant, and the delete_type =
			// 0 condition leaves already-deleted rows and their update_time untouched.
			updateWrapper.eq("tenant_key", employee.getTenantKey());
			updateWrapper.in("entity_id", idList);
			updateWrapper.eq("delete_type", 0);
			this.update(updateWrapper);
		}
	}

	/**
	 * 批量新增或更新冗余记录信息
	 * @param extList
	 * @param empCache
	 */
	@Override
	public void saveBatchExts(List<FdLinkageExt> extList, SimpleEmployee empCache) {
		if(CollectionUtils.isNotEmpty(extList)){
			// The id getter goes to FormListTool with an identity mapping. Each callback writes
			// its whole group as one batch, because the batch size passed is the group's own size.
			Function<FdLinkageExt,Long> function =FdLinkageExt::getId;
			FormListTool.saveOrUpdateBatch(extList, function,
					(obj)->obj,
					(objs)->{
						FormListTool.listForEach(objs,(obj)-> obj.setId(IdGenerator.generate()));
						this.saveBatch(objs, objs.size());
					},
					(objs)->{
						this.updateBatchById(objs, objs.size());
					}
			);
		}
	}
}
