/*
 * Column converter that replaces a record's numeric permission type with a label from
 * PermissionTypeService. It falls back to the raw type when no service, type or matching entry
 * exists. The list overload reuses a result per permission-id and type pair.
 */
package com.zalmevel.common.component.permission.table.impl;

import com.zalmevel.common.component.permission.table.FrontFormListColumn;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.model.PermissionTypeBean;
import com.zalmevel.common.mybatis.permission.service.PermissionTypeService;
import com.zalmevel.common.mybatis.permission.service.impl.PermissionTypeServiceImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;

public class FrontFormListColumnPermissionType implements FrontFormListColumn {

	@Override
	public Object transfer(PermissionShareBean record) {
		// The bean is looked up by its implementation class and then cast to the service
		// interface.
		PermissionTypeService permissionTypeService = (PermissionTypeService) I18nContextUtil
				.getBean(PermissionTypeServiceImpl.class);
		if (null != permissionTypeService && ObjectUtils.isNotEmpty(record.getPermissionType())) {
			List<PermissionTypeBean> permissionTypeBeanList = permissionTypeService.find(record.getPermissionId(),
					record.getPermissionType().intValue());
			if (null != permissionTypeBeanList && !permissionTypeBeanList.isEmpty()) {
				// Only the first entry's label is used when several are found.
				return permissionTypeBeanList.get(0).getPermissionTypeLabel();
			} else {
				return record.getPermissionType();
			}
		} else {
			return record.getPermissionType();
		}
	}

	@Override
	public Object transfer(List<PermissionShareBean> recordList) {
		Map<Long, Object> map = new HashMap<Long, Object>();
		Map<String, Object> transferMap = new HashMap<String, Object>();
		for (PermissionShareBean record : recordList) {
			// Pair key, for example permission 5 with type 2 gives "5,2"; a null type gives
			// "5,null".
			String mapKey = record.getPermissionId() + "," + record.getPermissionType();
			Object transfer = transferMap.get(mapKey);
			// isEmpty is true for null and for an empty string, so such results are recomputed for
			// every record with that key instead of being reused.
			if (ObjectUtils.isEmpty(transfer)) {
				transfer = transfer(record);
				transferMap.put(mapKey, transfer);
			}
			map.put(record.getId(), transfer);
		}
		return map;
	}

}
