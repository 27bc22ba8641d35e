/*
 * Gathers employee query criteria: id, org id and inv id lists, an outer-staff flag, status
 * filters, raw SQL fragments and a sort clause, with chained setters.
 */
package com.zalmevel.common.hrm.dto.emp.param;

import cn.hutool.core.collection.CollectionUtil;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class HrmEmpQueryParam {
	private List<Long> idList;
	private List<List<Long>> idGroupList;
	public HrmEmpQueryParam setIdList(List<Long> idList) {
		this.idList = idList;
		// Lombok keeps this hand-written setter, which splits the ids into consecutive views of at
		// most 900, so 2000 ids become 900, 900 and 200; null or empty gives an empty group list.
		this.idGroupList = CollectionUtil.isNotEmpty(idList) ? Lists.partition(idList, 900) : Collections.emptyList();
		return this;
	}

	private List<Long> orgIdList;
	private List<List<Long>> orgIdGroupList;

	public HrmEmpQueryParam setInvIdList(List<Long> invIdList) {
		this.invIdList = invIdList;
		// Uses the same 900-id grouping; the groups are views, so later edits to invIdList show up
		// in them.
		this.invIdGroupList = CollectionUtil.isNotEmpty(invIdList) ? Lists.partition(invIdList, 900): Collections.emptyList();
		return this;
	}

	private List<Long> invIdList;
	private List<List<Long>> invIdGroupList;

	public HrmEmpQueryParam setOrgIdList(List<Long> orgIdList) {
		this.orgIdList = orgIdList;
		this.orgIdGroupList = CollectionUtil.isNotEmpty(orgIdList) ? Lists.partition(orgIdList, 900) : Collections.emptyList();
		return this;
	}

	/** 是否包含编外人员 */
	private boolean containOuter = false;
	/** 其他查询条件 拼接成sql */
	private List<String> sqlList = new ArrayList<>(16);
	/** 人员状态 */
	private List<String> statusList;


	private String sortSql;
}
