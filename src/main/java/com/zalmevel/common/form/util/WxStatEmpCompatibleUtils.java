/*
 * Spring component with reset hooks for form data queries and for field chart data, both with and
 * without a reference employee. As written, each void method returns without touching its
 * arguments.
 */
package com.zalmevel.common.form.util;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.formdataquery.FormDataQuery;
import com.zalmevel.common.form.stat.FieldChartParam;
import com.zalmevel.common.form.stat.StatFieldChartData;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class WxStatEmpCompatibleUtils {

	public void resetDataQuerys(List<FormDataQuery> formDataQuerys){}
	public void resetFieldChartDataByParam(FieldChartParam param, List<StatFieldChartData> data,SimpleEmployee standardEmp){}
	public void resetFieldChartDataTwoByParam(FieldChartParam param, List<StatFieldChartData> data,SimpleEmployee standardEmp){}
	private void resetFixField(JSONObject data){}
	/**
	 * Returns an empty string for any value, null included, so callers get empty content instead
	 * of the value they passed in.
	 */
	public String resetDataContent(String value) {
		return "";
	}
}
