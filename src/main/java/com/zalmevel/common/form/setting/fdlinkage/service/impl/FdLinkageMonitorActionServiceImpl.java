/*
 * Loads, saves and soft-deletes monitor actions together with their child monitor fields, where a
 * field's entity_id holds its action's id. A query reads live actions by entity_id, fetches their
 * fields through FdLinkageMonitorFieldService and attaches them to each action's monitorFields
 * list. Saving writes the actions first and then the fields. Deletion finds the live action ids
 * for the given entity ids and tenant, marks those actions' fields deleted, and then marks the
 * actions deleted.
 */
package com.zalmevel.common.form.setting.fdlinkage.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.setting.fdlinkage.mapper.FdLinkageMonitorActionMapper;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageMonitorAction;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageMonitorField;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageMonitorActionService;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageMonitorFieldService;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * FdLinkageMonitorAction服务接口实现类
 * </p>
 *
 */
@Service
public class FdLinkageMonitorActionServiceImpl extends ServiceImpl<FdLinkageMonitorActionMapper, FdLinkageMonitorAction> implements FdLinkageMonitorActionService {

	/**
	 * Child-field service, used here to read, batch-write and soft-delete the fields that belong
	 * to each action.
	 */
	@Autowired
	private FdLinkageMonitorFieldService linkageMonitorFieldService;

	@Override
	public List<FdLinkageMonitorAction> fullQueryByEntityIds(List<Long> idList, SimpleEmployee employee) {
		// A null or empty idList yields null. When actions exist but no fields match, the actions
		// are returned with monitorFields as loaded.
		if (!CollectionUtils.isEmpty(idList)){
			QueryWrapper<FdLinkageMonitorAction> queryWrapper = new QueryWrapper<>();
			queryWrapper.select();
			queryWrapper.in("entity_id", idList);
			queryWrapper.eq("delete_type", 0);
			List<FdLinkageMonitorAction> monitorActionList = this.list(queryWrapper);

			//根据ID获取关联字段信息
			List<Long> monitorActionIds = FormUtils.listObjToList(monitorActionList, Long.class,FdLinkageMonitorAction::getId);
			if (!CollectionUtils.isEmpty(monitorActionIds)){
				List<FdLinkageMonitorField> monitorFieldList = linkageMonitorFieldService.fullQueryByEntityIds(monitorActionIds, employee);

				// Fields are joined to actions by matching the field's entity id to the action's
				// id. The lambda supplies each action's target list and creates it on first use.
				if (!CollectionUtils.isEmpty(monitorFieldList)){
					//循环构建所属联动视图数据
					FormUtils.buildListAppendObjs(monitorActionList, monitorFieldList, Long.class, FdLinkageMonitorAction::getId,
							FdLinkageMonitorField::getEntityId,(linkageTypeView)->{
								//初始化
								if (linkageTypeView.getMonitorFields() == null) {
									linkageTypeView.setMonitorFields(new ArrayList<>());
								}
								return  linkageTypeView.getMonitorFields();
							}
					);
				}
			}
			return monitorActionList;
		}
		return null;
	}

	@Transactional
	@Override
	public void saveBatchMonitorActions(List<FdLinkageMonitorAction> monitorActionList, SimpleEmployee empCache) {
		if (!CollectionUtils.isEmpty(monitorActionList)){
			// Actions must be written before their fields: the field loop below copies each
			// action's id, and a new action only receives one inside this insert callback, which
			// assigns an IdGenerator value before saveBatch.
			Function<FdLinkageMonitorAction,Long> function =FdLinkageMonitorAction::getId;
			FormListTool.saveOrUpdateBatch(monitorActionList, function,
					(obj)->obj,
					(objs)->{
						FormListTool.listForEach(objs,(obj)-> obj.setId(IdGenerator.generate()));
						this.saveBatch(objs, objs.size());
					},
					(objs)->{
						this.updateBatchById(objs, objs.size());
					}
			);

			//处理关联字段列表，批量保存
			Date date = new Date();
			// One timestamp is shared by every field in this save. Each field is re-pointed at its
			// parent action and stamped with the caller's tenant key, replacing whatever values it
			// carried before.
			List<FdLinkageMonitorField> fullMonitorFieldList = new ArrayList<>();
			for (FdLinkageMonitorAction monitorAction : monitorActionList){
				List<FdLinkageMonitorField> monitorFieldList = monitorAction.getMonitorFields();
				if (!CollectionUtils.isEmpty(monitorFieldList)){
					for (FdLinkageMonitorField monitorField : monitorFieldList){
						//维护ID
						monitorField.setEntityId(monitorAction.getId());
						monitorField.setTenantKey(empCache.getTenantKey());

						monitorField.setUpdateTime(date);
						// Creation time and creator are set only for fields without an id, which
						// take the insert path.
						if (monitorField.getId() == null) {
							monitorField.setCreateTime(date);
							monitorField.setCreator(empCache.getId());
						}
					}
					fullMonitorFieldList.addAll(monitorFieldList);
				}
			}
			// Fields from all actions go through a single saveOrUpdateBatch call, and that call is
			// skipped when no action carries any fields.
			if (CollectionUtils.isNotEmpty(fullMonitorFieldList)){
				Function<FdLinkageMonitorField,Long> fieldFunction =FdLinkageMonitorField::getId;
				FormListTool.saveOrUpdateBatch(fullMonitorFieldList, fieldFunction,
						(obj)->obj,
						(objs)->{
							FormListTool.listForEach(objs,(obj)-> obj.setId(IdGenerator.generate()));
							this.linkageMonitorFieldService.saveBatch(objs, objs.size());
						},
						(objs)->{
							this.linkageMonitorFieldService.updateBatchById(objs, objs.size());
						}
				);
			}
		}
	}

	@Override
	@Transactional
	public void deleteByEntityIds(List<Long> idList, SimpleEmployee employee){
		//根据主控信息的ID信息删除子表信息
		if (!CollectionUtils.isEmpty(idList)){
			//需要根据多参数查询动作信息ID，然后将该ID关联的子表删除
			QueryWrapper<FdLinkageMonitorAction> queryWrapper = new QueryWrapper<>();
			// Only live actions of the caller's tenant count. For example, entity ids [10, 11]
			// might match actions with ids [101, 102].
			queryWrapper.in("entity_id", idList);
			queryWrapper.eq("tenant_key", employee.getTenantKey());
			queryWrapper.eq("delete_type", 0);

			//查询所属于主表包含的子表数据的主键ID（监控条件）
			List<Object> objectIds = this.listObjs(queryWrapper);

			//校验查询得到的主键数据是否合法
			if (!CollectionUtils.isEmpty(objectIds)){
				//删除关联的子表信息
				UpdateWrapper<FdLinkageMonitorField> updateWrapper = new UpdateWrapper<>();
				// listObjs returns the first column of each matching action row. Those values
				// serve as the action ids, first against the fields' entity_id and then against
				// the actions' ID column. With [101, 102], the fields pointing at 101 or 102 are
				// marked deleted first.
				updateWrapper.set("delete_type", 1);
				updateWrapper.set("update_time", new Date());
				updateWrapper.in("entity_id", objectIds);
				updateWrapper.eq("tenant_key", employee.getTenantKey());
				updateWrapper.eq("delete_type", 0);
				this.linkageMonitorFieldService.update(updateWrapper);

				//删除对应主表的信息
				UpdateWrapper<FdLinkageMonitorAction> actionUpdateWrapper = new UpdateWrapper<>();
				// Both updates run under the method's transaction, so a runtime failure in either
				// one rolls back both the field and the action changes.
				actionUpdateWrapper.set("delete_type", 1);
				actionUpdateWrapper.set("update_time", new Date());
				actionUpdateWrapper.in("ID", objectIds);
				actionUpdateWrapper.eq("tenant_key", employee.getTenantKey());
				actionUpdateWrapper.eq("delete_type", 0);
				this.update(actionUpdateWrapper);



			}
		}

	}
}
