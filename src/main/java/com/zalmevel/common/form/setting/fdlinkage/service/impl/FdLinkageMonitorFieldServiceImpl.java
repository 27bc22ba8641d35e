/*
 * Reads the monitor fields whose entity_id is in the given list and whose delete_type is 0, using
 * the list method inherited from MyBatis-Plus. FdLinkageMonitorActionServiceImpl calls it to load
 * the child fields for a set of action ids.
 */
package com.zalmevel.common.form.setting.fdlinkage.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.form.setting.fdlinkage.mapper.FdLinkageMonitorFieldMapper;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageMonitorField;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageMonitorFieldService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

/**
 * <p>
 * FdLinkageMonitorField服务接口实现类
 * </p>
 *
 */
@Service
public class FdLinkageMonitorFieldServiceImpl extends ServiceImpl<FdLinkageMonitorFieldMapper, FdLinkageMonitorField> implements FdLinkageMonitorFieldService {
	/**
	 * 根据条件查询数据
	 * @param idList
	 * @param employee
	 * @return
	 */
	@Override
	public List<FdLinkageMonitorField> fullQueryByEntityIds(List<Long> idList, SimpleEmployee employee) {
		//根据主键ID，查询对应的字段列表信息
		if (!CollectionUtils.isEmpty(idList)){
			// A null or empty idList returns null; otherwise the result may be an empty list. The
			// employee argument is not used, so rows are matched regardless of tenant.
			QueryWrapper<FdLinkageMonitorField> queryWrapper = new QueryWrapper<>();
			queryWrapper.in("ENTITY_ID", idList);
			queryWrapper.eq("DELETE_TYPE", 0);
			List<FdLinkageMonitorField> monitorFieldList = this.list(queryWrapper);

			return monitorFieldList;
		}
		return null;
	}
}
