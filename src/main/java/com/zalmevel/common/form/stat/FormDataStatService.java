package com.zalmevel.common.form.stat;

import com.zalmevel.common.form.common.ListStatsParam;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.param.FormDataShowContentParam;
import com.zalmevel.common.form.service.BaseService;
import com.zalmevel.common.form.stat.column.FieldColumn;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataSearchParam;
import com.zalmevel.common.form.stat.filter.FilterFormDataStatParam;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * Statistics over form data. BaseService supplies the generic operations on FormDataStat keyed by
 * Long.
 */
public interface FormDataStatService extends BaseService<FormDataStat, Long> {

	/**
	 * 列表统计
	 *  
	 * @param formDatas 表单数据
	 * @param formFields 表单字段
	 * @param filterSubFields 显示的子表字段
	 * @param withDetailContent 是否含明细内容
	 * @return
	 */
	public List<Map<String, String>> findFormListStat(List<FormData> formDatas, 
			List<FieldColumn> formFields, List<FilterFormData> filterSubFields, 
			Boolean withDetailContent, SimpleEmployee employee);
	
	/**
	 * 表单列表统计
	 * @param formDatas  表单数据 
	 * @param formFields 表单字段 
	 * @param filterSubFields 显示的子表字段
	 * @param withDetailContent 是否含明细内容
	 * @param params 其他条件
	 * @param user 登陆用户 
	 * @return
	 */
	public List<Map<String, String>> findFormListStat(List<FormData> formDatas, 
			List<FieldColumn> formFields, List<FilterFormData> filterSubFields,
			Boolean withDetailContent, ListStatsParam params, SimpleEmployee user);
	
	/**
	 * Widest overload of findFormListStat, adding a FormDataShowContentParam to the arguments of
	 * the other two.
	 */
	public List<Map<String, String>> findFormListStat(List<FormData> formDatas, 
			List<FieldColumn> formFields, List<FilterFormData> filterSubFields,
			Boolean withDetailContent, ListStatsParam params, FormDataShowContentParam showContentParam, SimpleEmployee userInfo);

	/**
	 * 统计字段的平均值、总和、最大、最小
	 * @param param
	 * @param mainFilterFormDatas
	 * @param subFilterFormDatas  
	 * @param subTitle
	 * @param user 
	 * @return
	 */
	@Deprecated
	public List<NumberFieldStat> findFieldStatForReport(Map<String, Object> param, 
			List<FilterFormData> mainFilterFormDatas, List<FilterFormData> subFilterFormDatas, 
			FilterFormData subTitle, SimpleEmployee user);
	
	/**
	 * 获取统计用的表单数据
	 * @param param
	 * @param mainFilterFormDatas
	 * @param subFilterFormDatas 
	 * @param title
	 * @param page
	 * @param user 
	 * @return
	 */
	@Deprecated
	public List<FormData> getStatFormDatasForReport(Map<String, Object> param, 
			List<FilterFormData> mainFilterFormDatas, List<FilterFormData> subFilterFormDatas, 
			FilterFormData title, Page<FormData> page, SimpleEmployee user);
	
	/**
	 * 高级筛选新版本获取统计用的表单数据
	 * @param param
	 * @param tableSubFilter
	 * @param title
	 * @param page
	 * @param user
	 * @return
	 */
	@Deprecated
	public List<FormData> getNewStatFormDatasForReport(Map<String, Object> param, 
			FilterFormDataStatParam tableSubFilter, FilterFormData title, Page<FormData> page, SimpleEmployee user);

    /**
     * Takes the same arguments as the deprecated getStatFormDatasForReport.
     */
    List<FormData> getStatFormDatas(Map<String, Object> param, List<FilterFormData> mainFilterFormDatas,
                                    List<FilterFormData> subFilterFormDatas, FilterFormData title,
                                    Page<FormData> page, SimpleEmployee user);

    List<FormData> findStatFormDataList(FilterFormDataSearchParam filterFormDataSearchParam, Page<FormData> page, SimpleEmployee user);
    
	List<StatChartData> getFormDataTrendForChart(String chartType, String groupType, Long chartId, SimpleEmployee user);

    /**
     * Takes an EntityType where the flow and report variants take the user.
     */
    List<NumberFieldStat> findFieldStat(Map<String, Object> param, List<FilterFormData> mainFilterFormDatas, List<FilterFormData> subFilterFormDatas, EntityType entityType);

    /**
     * Variant of getStatFormDatas keyed by EntityType, with no title filter and no user.
     */
    List<FormData> getStatFormDatas(Map<String, Object> param, List<FilterFormData> mainFilterFormDatas, List<FilterFormData> subFilterFormDatas, Page<FormData> page, EntityType entityType);

    List<NumberFieldStat> findFieldStatForFlow(Map<String, Object> param, List<FilterFormData> mainFilterFormDatas, List<FilterFormData> subFilterFormDatas, SimpleEmployee user);

    /**
     * 获取流程统计用的表单数据
     * @param params
     * @param filterFormDatas
     * @param subFilterFormDatas
     * @param page
     * @param user
     * @return
     */
    List<FormData> getStatFormDatasForFlow(Map<String, Object> params, List<FilterFormData> filterFormDatas, List<FilterFormData> subFilterFormDatas, Page<FormData> page, SimpleEmployee user);

	/**
	 * 统计报表流程数据总数
	 *
	 * @param param
	 * @param filterFormDatas
	 * @param title
	 * @param user
	 * @return
	 */
	@Deprecated
	int countStatFormDatasForReportNum(Map<String, Object> param, List<FilterFormData> filterFormDatas, FilterFormData title, SimpleEmployee user);

    /**
     * 统计流程数据总数
     *
     * @param param
     * @param filterFormDatas
     * @return
     */
    int countStatFormDatasForFlowNum(Map<String, Object> param, List<FilterFormData> filterFormDatas, SimpleEmployee user);

    /**
     * Flow counterpart of the deprecated findFieldStatByFieldForReport, with the same parameters.
     * The result is a boxed Double.
     */
    Double findFieldStatByFieldForFlow(Map<String, Object> param, List<FilterFormData> filterFormDatas, Long mainFieldId, String fieldName, SimpleEmployee user);

	/**
	 * 统计统计报表字段
	 *
	 * @param param
	 * @param filterFormDatas
	 * @param mainFieldId
	 * @param fieldName
	 * @param user
	 * @return
	 */
	@Deprecated
	Double findFieldStatByFieldForReport(Map<String, Object> param, List<FilterFormData> filterFormDatas, Long mainFieldId, String fieldName, SimpleEmployee user);


	/**
	 * The rows are string maps, the same shape findFormListStat returns.
	 */
	List<FormData> bulidMaxIndex(List<Map<String, String>> datas, List<FormData> formDatas);
}
