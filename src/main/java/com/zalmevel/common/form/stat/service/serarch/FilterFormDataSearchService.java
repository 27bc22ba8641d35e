package com.zalmevel.common.form.stat.service.serarch;

import com.zalmevel.common.form.stat.FilterFormData;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataParam;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataSearchParam;
import com.zalmevel.common.form.stat.domain.search.FormDataSearchException;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * 表单筛选数据搜索服务接口
 */
public interface FilterFormDataSearchService {
	/**
	 * 构建搜索参数集
	 */
	FilterFormDataSearchParam findFilterFormDataSearchParam(Long formId, List<FilterFormDataParam> filterFormDataParams,
			List<FilterFormDataParam> subFormFilterParams, String sqlSearchConditionStr, boolean isSubForm, SimpleEmployee user) throws FormDataSearchException;

	/**
	 * 新表单筛选数据格式转老的搜索数据格式
	 */
	List<FilterFormData> conversionNewFilterFormDataToOld(List<FilterFormDataParam> newFilterFormDataParams, SimpleEmployee user);

	/**
	 * 老的表单筛选数据格式转新的搜索数据格式
	 */
	List<FilterFormDataParam> conversionOldFilterFormDataToNew(List<FilterFormData> oldFilterFormDatas, SimpleEmployee user);

	/**
	 * 老的表单筛选数据格式转新的搜索数据格式
	 *
	 * @param oldFilterFormDataJson json字符串
	 * @param user                  当前用户
	 */
	List<FilterFormDataParam> conversionOldFilterFormDataToNew(String oldFilterFormDataJson, SimpleEmployee user);
}
