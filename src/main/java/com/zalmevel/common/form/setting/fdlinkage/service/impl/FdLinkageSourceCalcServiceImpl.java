/*
 * Reads, saves and deletes source calc records and their calc columns, where a column's entity_id
 * holds its calc's id. A query loads live calcs by entity_id, reads their live columns through
 * FdLinkageSourceCalcColumnService.list and attaches them to each calc's calcColumnList. Saving
 * inserts all columns and then all calcs. Deletion looks up the calc ids for the given entity ids
 * within the caller's tenant, removes their columns and marks the calcs deleted.
 */
package com.zalmevel.common.form.setting.fdlinkage.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.setting.fdlinkage.mapper.FdLinkageSourceCalcMapper;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceCalc;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceCalcColumn;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageSourceCalcColumnService;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageSourceCalcService;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

/**
 * <p>
 * FdLinkageSourceCalc服务接口实现类
 * </p>
 *
 */
@Service
public class FdLinkageSourceCalcServiceImpl extends ServiceImpl<FdLinkageSourceCalcMapper, FdLinkageSourceCalc> implements FdLinkageSourceCalcService {

	/**
	 * Column service, used with query and update wrappers built here, and for batch inserts.
	 */
	@Resource
	private FdLinkageSourceCalcColumnService linkageSourceCalcColumnService;

	@Override
	public List<FdLinkageSourceCalc> fullQueryByEntityIds(List<Long> idList, SimpleEmployee employee) {
		if (!CollectionUtils.isEmpty(idList)){
			QueryWrapper<FdLinkageSourceCalc> queryWrapper = new QueryWrapper<>();
			queryWrapper.select();

			queryWrapper.in("entity_id", idList);
			queryWrapper.eq("delete_type", 0);
			List<FdLinkageSourceCalc> calcList = this.list(queryWrapper);

			//根据ID获取关联的计算列
			List<Long> fullCalcIds = FormUtils.listObjToList(calcList, Long.class, FdLinkageSourceCalc::getId);
			// When no calc matches, null is returned rather than an empty list. When calcs exist
			// but have no columns, they are returned with calcColumnList as loaded.
			if (!CollectionUtils.isEmpty(fullCalcIds)){
				//查询所属字段对应的计算列
				QueryWrapper<FdLinkageSourceCalcColumn> nextQuery = new QueryWrapper<>();
				nextQuery.in("entity_id",  fullCalcIds);
				nextQuery.eq("delete_type", 0);
				List<FdLinkageSourceCalcColumn> calcColumnList = this.linkageSourceCalcColumnService.list(nextQuery);

				// Columns are grouped onto calcs where the column's entity id equals the calc's
				// id. The lambda creates a calc's list on first use.
				if (!CollectionUtils.isEmpty(calcColumnList)){

					//循环构建计算列对应的值信息
					FormUtils.buildListAppendObjs(calcList, calcColumnList, Long.class, FdLinkageSourceCalc::getId,
							FdLinkageSourceCalcColumn::getEntityId,(sourceCalc)->{
								//初始化
								if (sourceCalc.getCalcColumnList() == null) {
									sourceCalc.setCalcColumnList(new ArrayList<>());
								}
								return  sourceCalc.getCalcColumnList();
							}
					);
				}
				return  calcList;
			}
		}
		return null;
	}

	@Override
	public void saveBatchDatas(List<FdLinkageSourceCalc> calcList, SimpleEmployee employee) {
		// Precondition: each calc's id must already be set. It is copied into the calc's columns
		// before anything is saved, and this method never assigns calc ids.
		if (!CollectionUtils.isEmpty(calcList)){
			//循环存储计算列数据
			Date date = new Date();

			List<FdLinkageSourceCalcColumn> saveCalcList = new ArrayList<>();
			for (FdLinkageSourceCalc sourceCalc : calcList){
				if (!CollectionUtils.isEmpty(sourceCalc.getCalcColumnList())){
					for (FdLinkageSourceCalcColumn calcColumn : sourceCalc.getCalcColumnList()){
						//处理主外键关系
						calcColumn.setEntityId(sourceCalc.getId());
						calcColumn.setTenantKey(employee.getTenantKey());

						calcColumn.setUpdateTime(date);
						// Every column gets its create time, creator and update time from this
						// call, whether or not it arrived with an id.
						calcColumn.setCreateTime(date);
						calcColumn.setCreator(employee.getId());

						// Only missing column ids are generated. A column that keeps its id is
						// still written through saveBatch, which inserts rather than updates.
						if (calcColumn.getId() == null) {
							calcColumn.setId(IdGenerator.generate());
						}

						saveCalcList.add(calcColumn);
					}
				}
			}
			if (!CollectionUtils.isEmpty(saveCalcList)){
				// Columns are written before calcs, and each group is written as a single batch.
				this.linkageSourceCalcColumnService.saveBatch(saveCalcList, saveCalcList.size());
			}
			this.saveBatch(calcList, calcList.size());
		}

	}

	@Override
	public void deleteByEntityIds(List<Object> objectIds, SimpleEmployee employee) {
		if (!CollectionUtils.isEmpty(objectIds)){
			QueryWrapper<FdLinkageSourceCalc> queryWrapper = new QueryWrapper<>();
			queryWrapper.in("entity_id", objectIds);
			queryWrapper.eq("tenant_key", employee.getTenantKey());
			queryWrapper.eq("delete_type", 0);
			// listObjs returns the first column of each live calc in the tenant, and these values
			// serve below as the calc ids. For example, entity ids [7] might give calc ids [70,
			// 71].
			List<Object> entityIds = this.listObjs(queryWrapper);

			if (!CollectionUtils.isEmpty(entityIds)){
				//删除计算列
				UpdateWrapper<FdLinkageSourceCalcColumn> nextQuery = new UpdateWrapper<>();
				nextQuery.set("delete_type", 1);
				nextQuery.in("entity_id",  entityIds);
				nextQuery.eq("tenant_key", employee.getTenantKey());
				nextQuery.eq("delete_type", 0);
				// Columns go through the base service's remove, while the calcs below are changed
				// with update. The match is on live columns of this tenant whose entity id is one
				// of the calc ids.
				this.linkageSourceCalcColumnService.remove(nextQuery);

				//删除联动视图计算信息
				UpdateWrapper<FdLinkageSourceCalc> updateWrapper = new UpdateWrapper<>();
				// Calcs are only flagged, with delete_type set to 1 and update_time left
				// unchanged. They stay in the table but drop out of the queries that filter on
				// delete_type = 0.
				updateWrapper.set("delete_type", 1);
				updateWrapper.in("id", entityIds);
				updateWrapper.eq("tenant_key", employee.getTenantKey());
				updateWrapper.eq("delete_type", 0);
				this.update(updateWrapper);
			}
		}
	}
}
