/*
 * MyBatis mapper that reads form data rows for a report, marked for sharding through the
 * FormDataSharding converter. One method returns a page of rows that match the filter list, sorted
 * by the order list. The other counts rows under the same filter arguments, so a caller can pair
 * the two for a paged view.
 */
package com.zalmevel.common.form.stat.table;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.stat.FilterFormData;
import com.zalmevel.common.form.stat.FormDataColumnQuery;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.core.orm.shard.Sharding;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
@Sharding(converter = "FormDataSharding")
public interface FormDataStatTableDao {
	@Deprecated
	List<FormData> getStatFormDatasForReport(@Param("param")Map<String, Object> param,
			  @Param("filterFormDatas") List<FilterFormData> filterFormDatas,
			  @Param("orderFormDatas") List<FilterFormData> orderFormDatas,
			  @Param("fieldIds") Set<String> fieldIds,
			  @Param("dataColumn") FormDataColumnQuery dataColumn, 
			  @Param("tenantKey") String tenantKey, Page<FormData> page);
	/**
	 * Takes the list query's arguments minus the order list and the page, because sorting and
	 * paging do not change a count.
	 */
	@Deprecated
	int countStatFormDatasForReportNum(@Param("param")Map<String, Object> param,
			  @Param("filterFormDatas")List<FilterFormData> filterFormDatas,
			  @Param("fieldIds") Set<String> fieldIds,
			  @Param("dataColumn") FormDataColumnQuery dataColumn,
			  @Param("tenantKey") String tenantKey);
}
