/*
 * Builds statistics for form data: chart series, numeric aggregates, paged row lists with chosen
 * columns, and a PDF export of a report's charts and tables. Most entry points rebuild the
 * request's filter through the filter search service, often turn it into the ids of the first
 * 10000-row page of matching records, and pass those ids to a stat service. Forms backed by a
 * physical table are routed to the table-field stat service, and their chart rows get an extra
 * pass that regroups them by option, orders them and trims numeric text. Chart rows become one
 * series per first-X name for two-level X charts, or one series per Y axis for single-X charts.
 * Later single-X series are aligned to the X order of the first one. The PDF export renders chart
 * images onto A4 pages, appends any table PDFs, uploads the merged file and deletes every
 * temporary file it made.
 */
package com.zalmevel.common.form.stat.service.dataStat;

import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.dto.form.FormLocalDto;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.layout.LayoutType;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.physical.util.PhysicalTableDataUtils;
import com.zalmevel.common.form.stat.Axis;
import com.zalmevel.common.form.stat.FieldChartData;
import com.zalmevel.common.form.stat.FieldChartParam;
import com.zalmevel.common.form.stat.FormDataFieldStat;
import com.zalmevel.common.form.stat.FormDataFieldStatService;
import com.zalmevel.common.form.stat.FormDataStatService;
import com.zalmevel.common.form.stat.StatFieldChartData;
import com.zalmevel.common.form.stat.column.FieldColumn;
import com.zalmevel.common.form.stat.column.FormColumnService;
import com.zalmevel.common.form.stat.domain.dataStat.DataStatException;
import com.zalmevel.common.form.stat.domain.dataStat.DataStatExportPdfParam;
import com.zalmevel.common.form.stat.domain.dataStat.DataStatExportTablePdfParam;
import com.zalmevel.common.form.stat.domain.dataStat.DataStatParam;
import com.zalmevel.common.form.stat.domain.dataStat.DataStatUtils;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataSearchParam;
import com.zalmevel.common.form.stat.export.StatExportUtils;
import com.zalmevel.common.form.stat.physical.dao.FormTableFieldStatDao;
import com.zalmevel.common.form.stat.physical.service.FormTableFieldStatService;
import com.zalmevel.common.form.stat.physical.service.FormTableSearchSqlService;
import com.zalmevel.common.form.stat.service.serarch.FilterFormDataSearchService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.print.util.common.file.FileUtil;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.param.RemoteUploadParam;
import com.zalmevel.file.ud.api.FileUploadService;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.pdfbox.multipdf.PDFMergerUtility;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;

/**
 * Fields are only injected services and one configured string. Every method builds its own result
 * map and working lists, so no request data is kept on the instance between calls.
 */
public abstract class AbstractDataStatService implements DataStatService, Serializable {

	protected static final Logger logger = LoggerFactory.getLogger(AbstractDataStatService.class);
	private static final long serialVersionUID = -7596131091215340478L;
	/**
	 * Chart form type that selects the two-level X axis path in both chart builders. It is
	 * compared case-insensitively with FieldChartParam.getFormType(); any other non-empty value
	 * takes the single-X path.
	 */
	private static final String X_TYPE = "xType";

	/**
	 * Read only by checkTableTenantKey. A tenant may export table components into the PDF when
	 * this text contains its lower-cased tenant key or the word allteams.
	 */
	@Value("${form.export.pdf.table.tenantkey:''}")
	private String tableTenantKey;

	@Autowired
	private FormService formService;
	@Autowired
	private FormLayoutVersionService formLayoutService;
	/**
	 * Stat service for forms that are not physical tables. The qualifier selects the bean
	 * registered under this name.
	 */
	@Autowired
	@Qualifier("formDataFieldStatService")
	private FormDataFieldStatService formDataFieldStatService;

	@Autowired
	private FormDataStatService formDataStatService;
	@Autowired
	private FormFieldService formFieldService;

	@Autowired
	private FormColumnService formColumnService;
	@Autowired
	private FilterFormDataSearchService filterFormDataSearchService;
	@Autowired
	private FormAPIService formApiService;

	/**
	 * Stat service used in place of formDataFieldStatService when the form is backed by a physical
	 * table, both for chart series and for single numeric aggregates.
	 */
	@Autowired
	private FormTableFieldStatService formTableFieldStatService;
	@Autowired
	private FormTableFieldStatDao formTableFieldStatDao;

	/**
	 * Loads a physical field together with its option list. The physical chart path uses it to
	 * resolve axis titles and options, and physicalStatOrder uses it to reload options.
	 */
	@Autowired
	private FormTableFieldService formTableFieldService;
	@Autowired
	private FormTableSearchSqlService formTableSearchSqlService;

	/**
	 * Uploads the finished PDF in uploadFile.
	 */
	@Resource
	private FileUploadService fileUploadService;


	/**
	 * 查询统计图表
	 */
	@Override
	public Map<String, Object> findStatDataChart(DataStatParam dataStatParam, SimpleEmployee employee) throws DataStatException {
		// Validates the form id and the form, then rebuilds the filter. It gathers per-field stats
		// and numeric trend data, and gathers nearby position data only when both centre
		// coordinates are set. The results go into one map under the keys form, formFieldStat,
		// numberFieldTrendDatas and, optionally, positionDatas. Every exception is logged and
		// rethrown as a new DataStatException. A DataStatException keeps its message, and anything
		// else becomes the generic server-error message.
		try {
			Long formId = dataStatParam.getFormId();
			if (formId == null) {
				throw new DataStatException(SystemEnv.getHtmlLabelName(181389, "formId不能为空。"));
			}
			Map<String, Object> resultMap = new HashMap<String, Object>();
			Form form = formService.getFormDetail(formId);
			if (form == null) {
				throw new DataStatException("未找到对应表单信息");
			}
			FilterFormDataSearchParam param = dataStatParam.getParam();
			// The rebuilt parameter receives only the form id, filter list, order list, condition
			// and content flag passed here. That is why chart id, format type, centre point and
			// keywords are copied onto it from dataStatParam right after this call.
			param = filterFormDataSearchService.findFilterFormDataSearchParam(param.getFormId(), param.getFilterFormDataList(),
					param.getOrderFormDataList(), param.getCondition(), param.getHasContent(), employee);
			param.setChartId(dataStatParam.getChartId());
			param.setFormatType(dataStatParam.getFormatType());
			param.setCenterLat(dataStatParam.getCenterLat());
			param.setCenterLng(dataStatParam.getCenterLng());
			param.setKeywords(dataStatParam.getKeywords()); //查询关键词
			// 字段配置信息
			List<FormDataFieldStat> formFieldStat = this.formDataFieldStatService.findFormDataFieldStat(formId, param, employee);
			// 数值型字段
			Map<String, Map<String, Object>> numberFieldTrendDatas = this.formDataFieldStatService.findNumberDataTrendStat(formId, param, employee);
			// 位置统计
			if (StringUtils.isNotEmpty(param.getCenterLat()) && StringUtils.isNotEmpty(param.getCenterLng())) {
				// Position stats need a centre point. If either coordinate is empty, the
				// positionDatas key is left out of the result altogether.
				List<FormDataFieldStat> positionDatas = this.formDataFieldStatService.listPositionData(formId, param, employee);
				resultMap.put("positionDatas", positionDatas);
			}
			resultMap.put("form", form);
			resultMap.put("formFieldStat", formFieldStat);
			resultMap.put("numberFieldTrendDatas", numberFieldTrendDatas);
			return resultMap;
		} catch (Exception e) {
			logger.error("error", e);
			// Rewrapping keeps only the message. Callers get a fresh DataStatException with no
			// cause attached, and the original stack trace is only in the log.
			if(e instanceof DataStatException){
				throw new DataStatException(e.getMessage());
			}
			throw new DataStatException("服务器内部错误");
		}
	}

	/***
	 * 所有数值框字段的计数 求和
	 *
	 * @param dataStatParam
	 * @param employee
	 * @return
	 * @throws DataStatException
	 */
	@Override
	public Map<String, Object> findFormNumberDataStat(DataStatParam dataStatParam, SimpleEmployee employee) throws DataStatException {
		// Uses the same filter rebuild as findStatDataChart, and also places the requested field
		// id set on the parameter before the trend query. The result carries the rebuilt parameter
		// under param alongside numberFieldTrendDatas.
		try {
			Long formId = dataStatParam.getFormId();
			if (formId == null) {
				throw new DataStatException(SystemEnv.getHtmlLabelName(181389, "formId不能为空。"));
			}
			Map<String, Object> resultMap = new HashMap<String, Object>();
			FilterFormDataSearchParam param = dataStatParam.getParam();
			param = filterFormDataSearchService.findFilterFormDataSearchParam(param.getFormId(), param.getFilterFormDataList(),
					param.getOrderFormDataList(), param.getCondition(), param.getHasContent(), employee);
			// Only this entry point passes a field id set into the trend query. findStatDataChart
			// leaves it unset.
			param.setFieldIds(dataStatParam.getFieldIdSet());
			param.setChartId(dataStatParam.getChartId());
			param.setFormatType(dataStatParam.getFormatType());
			param.setCenterLat(dataStatParam.getCenterLat());
			param.setCenterLng(dataStatParam.getCenterLng());
			param.setKeywords(dataStatParam.getKeywords()); //查询关键词
			Map<String, Map<String, Object>> numberFieldTrendDataList = this.formDataFieldStatService.findNumberDataTrendStat(formId, param, employee);
			resultMap.put("param", param);
			resultMap.put("numberFieldTrendDatas", numberFieldTrendDataList);
			return resultMap;
		} catch (Exception e) {
			logger.error("error", e);
			if(e instanceof DataStatException){
				throw new DataStatException(e.getMessage());
			}else{
				throw new DataStatException("服务器内部错误");
			}
		}
	}

	/**
	 * Returns one page of report forms for formId and reportId, with each form's PC chart layout
	 * attached through DataStatUtils.getChartLayout. Unlike most other entry points it has no
	 * catch block, so service exceptions reach the caller unwrapped.
	 */
	@Override
	public Map<String, Object> queryFormReportsForReport(DataStatParam dataStatParam, SimpleEmployee employee) throws DataStatException {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		Long formId = dataStatParam.getFormId();
		if (formId == null) {
			throw new DataStatException(SystemEnv.getHtmlLabelName(181389, "formId不能为空。"));
		}
		Form form = formService.getFormDetail(formId);
		if (form == null) {
			throw new DataStatException("未找到对应表单信息");
		}
		Page<Form> formPage = new Page<Form>(dataStatParam.getPageNo(), dataStatParam.getPageSize());
		formPage = formService.getFormReportsByPage(formId, dataStatParam.getReportId(), employee, formPage);
		// Each form on the page costs one layout lookup. Page number and size come straight from
		// the request.
		if (formPage.getResult() != null && CollectionUtils.isNotEmpty(formPage.getResult())) {
			for (Form f : formPage.getResult()) {
				FormLayoutVersion layout = this.formLayoutService.getByFormIdAndType(f.getId(), LayoutType.pc, employee);
				f.setChartLayout(DataStatUtils.getChartLayout(layout));
			}
		}

		resultMap.put("form", form);
		resultMap.put("formPage", formPage);
		return resultMap;
	}

	/**
	 * Builds chart series for a form. Physical-table forms are handed over whole to
	 * findFieldChartDataPhysical. Otherwise the chart form type chooses between the two-level X
	 * path, which groups rows by first-X name, and the single-X path, which yields one series per
	 * Y axis. The result carries form, any resolved xField, xFieldSecond or yField,
	 * fieldChartDatas, param, and chardataListTemp with the raw two-X rows. If the axis
	 * configuration is incomplete, the map is returned holding only form.
	 */
	@Override
	public Map<String, Object> findFieldChartData(DataStatParam dataStatParam, SimpleEmployee employee) throws DataStatException {
		Map<String, Object> result = new HashMap<>();
		try {
			Long formId = dataStatParam.getFormId();
			if (formId == null) {
				throw new DataStatException(SystemEnv.getHtmlLabelName(181389, "formId不能为空。"));
			}
			FieldChartParam chartParam = dataStatParam.getChartParam();
			if (chartParam == null || StringUtils.isEmpty(chartParam.getFormType())) {
				throw new DataStatException("formType 不能为空");
			}

			Form form = this.formApiService.getFormById(formId, employee);
			if (form == null) {
				throw new DataStatException("表单 不能为空");
			}
			// The physical path builds and returns its own map, so form is not part of its result.
			if (form.isPhysicalTable()) {
				return this.findFieldChartDataPhysical(dataStatParam, employee, form);
			}

			result.put("form", form);

			// When isShow is true, second-level groups that a series lacks are filled in below as
			// rows with value "0". When it is false, those gaps are simply left out.
			boolean isShow = dataStatParam.getIsShow();
			List<StatFieldChartData> charDataListTemp = new ArrayList<>();
			List<FieldChartData> fieldChartDataList = new ArrayList<>();
			//获取查询条件
			FilterFormDataSearchParam param = dataStatParam.getParam();
			// Form and employee ids are written onto the caller's parameter object before the
			// rebuild. dataStatParam.getParam() is read again later for findFormDataIds, which
			// repeats these two assignments itself.
			param.setFormId(formId);
			param.setEmployeeId(employee.getId());
			// 转换filterFormDataList
			param = filterFormDataSearchService.findFilterFormDataSearchParam(param.getFormId(), param.getFilterFormDataList(),
					param.getOrderFormDataList(), param.getCondition(), param.getHasContent(), employee);
			// 图表相关配置
			chartParam.setModule(form.getModule());
			chartParam.setFormId(form.getId());

			/**********************************************
			 ** 处理图表参数，分为XType和单X轴两种类型
			 **********************************************/
			if (X_TYPE.equalsIgnoreCase(chartParam.getFormType())) {
				// 判断参数是否完整
				if (chartParam.getxAixsList() == null || chartParam.getyAixsList() == null || chartParam.getxGroupTypeList() == null) {
					// A two-X chart needs the X field list, the Y axis list and the group-type
					// list. If any of them is null, only form is returned.
					return result;
				}
				// y轴相关信息
				List<Axis> yAixsList = chartParam.getyAixsList();
				// The two-X chart uses only the first Y axis. Its field id is parsed with
				// Long.parseLong, so it must be numeric text.
				Axis yAixs = yAixsList.get(0);
				// 查询字段title，用于生成图表信息
				FormField yField = this.formApiService.getFormFieldById(Long.parseLong(yAixs.getFieldId()), employee);
				String yTitle = yField.getTitle();
				chartParam.setyAixs(yAixs.getFieldId());
				chartParam.setStatType(yAixs.getStatType());

				// x轴相关信息
				String xTitle = "";
				// X axes are read only when the field list and the group-type list are non-empty
				// and the same length. The i-th group type pairs with the i-th field, and only
				// indexes 0 and 1 are used.
				if (CollectionUtils.isNotEmpty(chartParam.getxAixsList()) && CollectionUtils.isNotEmpty(chartParam.getxGroupTypeList())
						&& chartParam.getxAixsList().size() == chartParam.getxGroupTypeList().size()) {
					for (int i = 0; i < chartParam.getxAixsList().size(); i++) {
						Axis xAxisList = new Axis();
						xAxisList.setFieldId(chartParam.getxAixsList().get(i));
						xAxisList.setGroupType(chartParam.getxGroupTypeList().get(i));
						if (i == 0) {
							// X第一个轴继续使用xAixs字段
							if (StringUtils.isNumeric(chartParam.getxAixsList().get(i)) && chartParam.getxAixsList().get(i).length() >= 15) {
								// A value counts as a field id only when it is all digits and at
								// least 15 characters long. Other values get no field lookup and
								// add nothing to xTitle.
								FormField xField = this.formApiService.getFormFieldById(Long.parseLong(chartParam.getxAixsList().get(i)), employee);
								chartParam.setxField(xField);
								result.put("xField", xField);
								xTitle += xField.getTitle() + ",";
							}
							chartParam.setxAixsFirst(xAxisList);
						} else if (i == 1) {
							chartParam.setxAixsSecond(xAxisList);
							if (StringUtils.isNumeric(chartParam.getxAixsList().get(i)) && chartParam.getxAixsList().get(i).length() >= 15) {
								FormField xFieldSecond = this.formApiService.getFormFieldById(Long.parseLong(chartParam.getxAixsList().get(i)), employee);
								// X2字段
								chartParam.setxFieldSecond(xFieldSecond);
								result.put("xFieldSecond", xFieldSecond);
								// xTitle is the first title, then a comma, then the second title,
								// for example "City,Year". With only a first field it keeps a
								// trailing comma, as in "City,".
								xTitle += xFieldSecond.getTitle();
							}
						}
					}
				}

				chartParam.setIsFixFieldXList(false);
				// The stat query is restricted to the ids of page 1 of the matching records at
				// 10000 rows per page. Records past that page are not counted.
				Page<FormData> pageData = new Page<FormData>(1, 10000);
				chartParam.setDataIds(this.findFormDataIds(dataStatParam.getParam(), formId, pageData, employee));
				// 获取Data统计数据
				List<StatFieldChartData> charDataList = this.formDataFieldStatService.findFieldChartDataTwoByParam(chartParam, employee);
				charDataListTemp = charDataList;
				if (CollectionUtils.isNotEmpty(charDataList)) {
					// 图表数据
					Map<String, FieldChartData> map = new LinkedHashMap<>();
					// 图表X轴第二级分组名称
					Map<String, String> listName = new LinkedHashMap<>();
					// Each distinct first-X name gets one FieldChartData, kept in first-seen order
					// by the LinkedHashMap. listName gathers every second-level group key with its
					// display name across all rows, also in first-seen order, and both axis titles
					// are stamped on each new series.
					for (StatFieldChartData chartData : charDataList) {
						// 添加图表X轴第二级分组名称
						if (!listName.containsKey(chartData.getSecondXGropName())) {
							listName.put(chartData.getSecondXGropName(), chartData.getSecondXName());
						}
						// 添加数据图表
						if (map.containsKey(chartData.getName())) {
							FieldChartData charTemp = map.get(chartData.getName());
							List<StatFieldChartData> charDataTemp = charTemp.getChartDatas();
							charDataTemp.add(chartData);
							charTemp.setChartDatas(charDataTemp);
						} else {
							FieldChartData charTemp = new FieldChartData();
							List<StatFieldChartData> charDataTemp = new ArrayList<>();
							charDataTemp.add(chartData);
							charTemp.setxAxis(xTitle);
							charTemp.setyAxis(yTitle);
							charTemp.setChartDatas(charDataTemp);
							map.put(chartData.getName(), charTemp);
						}
					}
					// 补全第二级分组数据，isShow 时缺失项补0
					for (String value : map.keySet()) {
						// Rebuilds each series in listName order so that all series share the same
						// second-level sequence. For example, rows (A,g1), (A,g2) and (B,g2) give
						// the order g1, g2. Series A stays [g1, g2]. Series B becomes [zero-valued
						// g1, g2] when isShow is true, or just [g2] when it is false.
						FieldChartData charTemp = map.get(value);
						List<StatFieldChartData> charDataTemp = charTemp.getChartDatas();
						List<StatFieldChartData> tempList = new ArrayList<>();
						for (String name : listName.keySet()) {
							StatFieldChartData statFieldChartDataTemp = new StatFieldChartData();
							boolean flag = false;
							if(CollectionUtils.isNotEmpty(charDataTemp)){//防止空指针
								// The inner loop does not break on a match. If several rows share
								// one group, the last matching row is the one kept.
								for (StatFieldChartData statFieldChartData : charDataTemp) {
									if (name.equals(statFieldChartData.getSecondXGropName())) {
										statFieldChartDataTemp = statFieldChartData;
										flag = true;
									}
								}
							}
							if (!flag && isShow) {
								flag = true;
								statFieldChartDataTemp.setName(value);
								statFieldChartDataTemp.setSecondXName(listName.get(name));
								statFieldChartDataTemp.setValue("0");
							}
							if (flag) {
								tempList.add(statFieldChartDataTemp);
							}
						}
						charTemp.setChartDatas(tempList);
					}
					fieldChartDataList.addAll(map.values());
				}
			} else {
				// 判断参数是否完整
				if (chartParam.getxAixs() == null || chartParam.getyAixsList() == null) {
					// A single-X chart needs an X field and the Y axis list. Without them only
					// form is returned.
					return result;
				}
				// X字段 填充字段配置
				FormField xField = this.formApiService.getFormFieldById(chartParam.getxAixsNum(), employee);
				chartParam.setxField(xField);
				String xFieldTitle = xField.getTitle();
				result.put("xField", xField);

				// Each Y axis yields one FieldChartData. The shared chartParam has its Y field,
				// stat type, Y field object and data ids overwritten on every pass before the stat
				// call, so each query sees only the current axis. yField in the result ends up as
				// the last axis's field.
				if (CollectionUtils.isNotEmpty(chartParam.getyAixsList())) {
					fieldChartDataList = new ArrayList<>();
					List<Axis> yAxisList = chartParam.getyAixsList();
					List<String> xOptionIds = new ArrayList<>();
					for (int i = 0; i < yAxisList.size(); i++) {
						Axis yAxis = yAxisList.get(i);
						FieldChartData fieldChartData = new FieldChartData();
						fieldChartData.setxAxis(xFieldTitle);
						chartParam.setyAixs(yAxis.getFieldId());
						chartParam.setStatType(yAxis.getStatType());
						FormField yField = this.formApiService.getFormFieldById(Long.parseLong(yAxis.getFieldId()), employee);
						fieldChartData.setyAxis(yField.getTitle());
						fieldChartData.setyFieldName(Long.toString(yField.getId()));
						result.put("yField", yField);
						//yX轴对象
						chartParam.setyField(yField);
						// The matching data ids are looked up again for each Y axis, using the
						// same filter each time.
						Page<FormData> pageData = new Page<FormData>(1, 10000);
						chartParam.setDataIds(this.findFormDataIds(dataStatParam.getParam(), formId, pageData, employee));
						List<StatFieldChartData> list = this.formDataFieldStatService.getFieldChartDataByParam(chartParam,
								employee);
						fieldChartData.setChartDatas(list);
						if (fieldChartData.getChartDatas() != null) {
							// 多个Y轴时以第一个Y轴的数据顺序为基准
							if (i == 0 && yAxisList.size() > 1) {
								// The first series' option ids fix the X order. They are recorded
								// only when there is more than one Y axis, because a single series
								// has nothing to align with.
								for (StatFieldChartData data : fieldChartData.getChartDatas()) {
									xOptionIds.add(data.getOptionId());
								}
							} else if (i > 0) {
								// 第二个Y轴开始处理
								fieldChartData.setChartDatas(this.sortChartDat(xOptionIds, fieldChartData.getChartDatas()));
							}
							// A series whose stat call returned null is dropped, so
							// fieldChartDatas can be shorter than the Y axis list. If the first
							// series is null, xOptionIds stays empty and sortChartDat turns every
							// later series into an empty list.
							fieldChartDataList.add(fieldChartData);
						}
					}
				}
			}
			result.put("fieldChartDatas", fieldChartDataList);
			result.put("param", param);
			result.put("chardataListTemp", charDataListTemp);
		} catch (Exception e) {
			logger.error("error", e);
			if(e instanceof DataStatException){
				throw new DataStatException(e.getMessage());
			}else{
				throw new DataStatException("服务器内部错误");
			}
		}
		return result;
	}

	/***
	 * 物理表单获取字段左侧数据入口
	 *
	 * @param dataStatParam
	 * @param employee
	 * @param form
	 * @return
	 * @throws DataStatException
	 */
	private Map<String, Object> findFieldChartDataPhysical(DataStatParam dataStatParam, SimpleEmployee employee, Form form) throws DataStatException {
		// Physical-table version of findFieldChartData, with the same two paths. Axis fields come
		// from formTableFieldService together with their options. Axis values that are not long
		// numeric ids are fixed fields described by the X1, X2 and Y1 fixed parameters.
		// Option-type rows are regrouped by cleaningOptionData and ordered by physicalStatOrder,
		// and numeric text is trimmed with the field's configured decimal count. Step timings
		// collect in execTimeList and are logged in the finally block whether the call succeeds or
		// fails.
		long startTime = System.currentTimeMillis();
		Map<String, Object> result = new HashMap<>();
		List<String> execTimeList = new ArrayList<>();
		try {
			FieldChartParam chartParam = dataStatParam.getChartParam();
			boolean isShow = dataStatParam.getIsShow(); // 是否支持0值显示
			List<StatFieldChartData> charDataListTemp = new ArrayList<>();
			List<FieldChartData> fieldChartDataList = new ArrayList<>();
			//获取查询条件
			FilterFormDataSearchParam param = dataStatParam.getParam();
			param.setFormId(dataStatParam.getFormId());
			param.setEmployeeId(employee.getId());
			param = filterFormDataSearchService.findFilterFormDataSearchParam(param.getFormId(), param.getFilterFormDataList(),
					param.getOrderFormDataList(), param.getCondition(), param.getHasContent(), employee);

			// An explicit empty id list returns an empty map without querying. A null list with
			// active filters is resolved here, and if that resolution is empty the map is also
			// returned empty. With no filters and null ids, chartParam.getDataIds() stays null for
			// the stat query.
			if (chartParam.getDataIds() != null && chartParam.getDataIds().size() == 0) {
				return result;
			}
			if (chartParam.getDataIds() == null && param != null && param.getFilterFormDataList() != null && param.getFilterFormDataList().size() > 0) {
				Page<FormData> pageData = new Page<FormData>(1, 10000);
				chartParam.setDataIds(this.findFormDataIds(dataStatParam.getParam(), form.getId(), pageData, employee));
				if (chartParam.getDataIds().size() <= 0) {
					return result;
				}
			}
			// 图表相关配置
			chartParam.setModule(form.getModule());
			chartParam.setFormId(form.getId());

			/**************************************
			 ** 处理图表参数，仅XType，单X轴两种类型
			 **************************************/
			if (X_TYPE.equalsIgnoreCase(chartParam.getFormType())) {
				// 判断参数是否完整
				if (chartParam.getxAixsList() == null || chartParam.getyAixsList() == null || chartParam.getxGroupTypeList() == null) {
					return result;
				}
				// y轴相关基本信息
				List<Axis> yAixsList = chartParam.getyAixsList();
				Axis yAixs = yAixsList.get(0);
				// A fixed Y axis carries its own parameter. It is copied onto chartParam as the Y1
				// fixed parameter so it travels with the stat query.
				if (yAixs.getFixedParam() != null) {
					chartParam.setY1FixedParam(yAixs.getFixedParam());
				}

				String yTitle;
				// The Y title is the physical field's title when the id is all digits and at least
				// 15 characters long. Otherwise it is the Y1 fixed parameter's alias, then the
				// first Y axis's fixed alias, and finally an empty string.
				if (StringUtils.isNumeric(yAixs.getFieldId()) && yAixs.getFieldId().length() >= 15) {
					FormTableField yFieldRes = this.formTableFieldService.getPhysicalFieldOptions(Long.valueOf(Long.parseLong(yAixs.getFieldId())), employee);

					yTitle = yFieldRes.getFormField().getTitle();
					chartParam.setyFieldRes(yFieldRes);
				} else {
					yTitle = chartParam.getY1FixedParam() != null ? chartParam.getY1FixedParam().getAlias()
							: (chartParam.getyAixsList() != null && chartParam.getyAixsList().size() > 0 && chartParam.getyAixsList().get(0).getFixedParam() != null ? chartParam.getyAixsList().get(0).getFixedParam().getAlias() : "");
				}
				chartParam.setyAixs(yAixs.getFieldId());
				chartParam.setStatType(yAixs.getStatType());

				// x轴相关信息
				String xTitle = "";
				if (chartParam.getxAixsList() != null && chartParam.getxAixsList().size() > 0 && chartParam.getxGroupTypeList() != null && chartParam.getxGroupTypeList().size() > 0
						&& chartParam.getxAixsList().size() == chartParam.getxGroupTypeList().size()) {
					for (int i = 0; i < chartParam.getxAixsList().size(); i++) {
						Axis xAxisList = new Axis();
						xAxisList.setFieldId(chartParam.getxAixsList().get(i));
						xAxisList.setGroupType(chartParam.getxGroupTypeList().get(i));
						if (i == 0) {
							// Fixed X fields are flagged on their axis and titled from the X1 or
							// X2 fixed alias. Unlike the non-physical path, both titles here end
							// with a comma, for example "City,Year,".
							if (StringUtils.isNumeric(chartParam.getxAixsList().get(i)) && chartParam.getxAixsList().get(i).length() >= 15) {
								FormTableField xFieldRes = this.formTableFieldService.getPhysicalFieldOptions(Long.valueOf(Long.parseLong(chartParam.getxAixsList().get(i))),
										employee);
								chartParam.setxFieldRes(xFieldRes);
								result.put("xField", xFieldRes.getFormField());
								xTitle += xFieldRes.getFormField().getTitle() + ",";
							} else {
								xAxisList.setFixField(true);
								xTitle += chartParam.getX1FixedParam().getAlias() + ",";
							}
							chartParam.setxAixsFirst(xAxisList);
						} else if (i == 1) {
							chartParam.setxAixsSecond(xAxisList);
							if (StringUtils.isNumeric(chartParam.getxAixsList().get(i)) && chartParam.getxAixsList().get(i).length() >= 15) {
								FormTableField xFieldResSecond = this.formTableFieldService.getPhysicalFieldOptions(
										Long.valueOf(Long.parseLong(chartParam.getxAixsList().get(i))), employee);
								chartParam.setxFieldResSecond(xFieldResSecond);
								result.put("xFieldSecond", xFieldResSecond.getFormField());
								xTitle += xFieldResSecond.getFormField().getTitle() + ",";
							} else {
								xAxisList.setFixField(true);
								xTitle += chartParam.getX2FixedParam().getAlias() + ",";
							}
						}
					}
				}

				chartParam.setIsFixFieldXList(false);
				// 获取Data统计数据
				long startSql = System.currentTimeMillis();
				execTimeList.add(SystemEnv.getHtmlLabelName(199793,"-- 物理表自定义统计 双X轴 前期准备 执行时间（")+(startSql - startTime)+"）ms --");
				List<StatFieldChartData> charDataList = this.formTableFieldStatService.findFieldChartDataTwoByParam(chartParam, employee);
				long endSql = System.currentTimeMillis();
				execTimeList.add(SystemEnv.getHtmlLabelName(199577,"-- 物理表自定义统计 双X轴 SQL 执行时间（")+(endSql - startSql)+"）ms --");
				// 对选项类型的字段特殊处理
				if (null != chartParam.getxFieldRes() &&
						((chartParam.getxFieldRes().getOptions() != null && !chartParam.getxFieldRes().getOptions().isEmpty())
								|| (chartParam.getxFieldResSecond() != null && chartParam.getxFieldResSecond().getOptions() != null && !chartParam.getxFieldResSecond().getOptions().isEmpty()))) {
					// 统计数据清洗
					charDataList = this.cleaningOptionData(charDataList, true, chartParam.getStatType(), chartParam);
					// 判断是否进行排序处理
					FormTableField rel = chartParam.getxFieldRes();
					// The option clean-up runs only when the first X field is resolved and at
					// least one of the two X fields has options. Rows are first regrouped by
					// option value, then ordered against the first X field's options, and then
					// against the second's.
					if (rel != null && rel.getOptions() != null && !rel.getOptions().isEmpty()) {
						charDataList = this.physicalStatOrder(charDataList, chartParam, rel, employee, 0, rel.getOptions(), true);
					}
					rel = chartParam.getxFieldResSecond();
					if (rel != null && rel.getOptions() != null && !rel.getOptions().isEmpty()) {
						charDataList = this.physicalStatOrder(charDataList, chartParam, rel, employee, 0, rel.getOptions(), false);
					}
				}

				//是否需要自定义小数保留位数
				Integer firstZeroNums = null;
				// The decimal counts stay null, which is the cleanTailZero default, unless the
				// field's dynamic setting is non-blank and not "sel". Once set, a count is kept
				// for the later rows of the loop. A dynamic value that is not an integer makes
				// Integer.parseInt throw, and the outer handler reports that as a server error.
				Integer secondZeroNums = null;
				Integer yFieldZeroNums = null;
				charDataListTemp = charDataList;
				if (charDataList != null && charDataList.size() > 0) {
					// 图表数据
					Map<String, FieldChartData> map = new LinkedHashMap<>();
					// 图表X轴第二级分组名称
					Map<String, String> listName = new LinkedHashMap<>();
					for (StatFieldChartData chartData : charDataList) {
						// Second-X and first-X text are formatted before the listName and map keys
						// are taken, so grouping uses the formatted text.
						if (StringUtils.isNotBlank(chartData.getSecondX())) {
							FormTableField secondX = chartParam.getxFieldResSecond();
							if (secondX != null && secondX.getFormField() != null) {
								//自定义格式
								if (ComponentConfig.isNumComponent(secondX.getFormField().getComponentKey())) {
									if (StringUtils.isNotBlank(secondX.getDynamic()) && !"sel".equals(secondX.getDynamic())) {
										//自定义数值
										secondZeroNums = Integer.parseInt(secondX.getDynamic());
									}
									chartData.setSecondX(PhysicalTableDataUtils.cleanTailZero(chartData.getSecondX(),secondZeroNums));
									chartData.setSecondXName(PhysicalTableDataUtils.cleanTailZero(chartData.getSecondXName(),secondZeroNums));
									chartData.setSecondXGropName(PhysicalTableDataUtils.cleanTailZero(chartData.getSecondXGropName(),secondZeroNums));
								}
							}
						}
						// 添加图表X轴第二级分组名称
						if (chartData.getSecondXGropName() != null && !listName.containsKey(chartData.getSecondXGropName())) {
							// Rows with a null group name are left out of listName. The key and
							// its display name are formatted again here with whatever
							// secondZeroNums holds at this point.
							listName.put(PhysicalTableDataUtils.cleanTailZero(chartData.getSecondXGropName(),secondZeroNums), PhysicalTableDataUtils.cleanTailZero(chartData.getSecondXName(),secondZeroNums));
						}
						FormTableField firstX = chartParam.getxFieldRes();
						if (firstX != null && firstX.getFormField() != null) {
							//自定义格式
							if (ComponentConfig.isNumComponent(firstX.getFormField().getComponentKey())) {
								if (StringUtils.isNotBlank(firstX.getDynamic()) && !"sel".equals(firstX.getDynamic())) {
									//自定义数值
									firstZeroNums = Integer.parseInt(firstX.getDynamic());
								}
								chartData.setFirstX(PhysicalTableDataUtils.cleanTailZero(chartData.getFirstX(),firstZeroNums));
								chartData.setName(PhysicalTableDataUtils.cleanTailZero(chartData.getName(),firstZeroNums));
							}
						}
						//自定义格式
						if (StringUtils.isNotBlank(chartData.getyContent())){
							FormTableField yField = chartParam.getyFieldRes();
							if (yField != null && yField.getFormField() != null) {
								if (ComponentConfig.isNumComponent(yField.getFormField().getComponentKey())) {
									if (StringUtils.isNotBlank(yField.getDynamic()) && !"sel".equals(yField.getDynamic())) {
										//自定义数值
										yFieldZeroNums = Integer.parseInt(yField.getDynamic());
									}
									chartData.setyContent(PhysicalTableDataUtils.cleanTailZero(chartData.getyContent(),yFieldZeroNums));
								}
							}
						}

						// 添加数据图表
						if (map.containsKey(chartData.getName())) {
							// Grouping and zero-filling follow the non-physical two-X path, except
							// that rows whose group name is null never match a listName entry.
							FieldChartData charTemp = map.get(chartData.getName());
							List<StatFieldChartData> charDataTemp = charTemp.getChartDatas();
							charDataTemp.add(chartData);
							charTemp.setChartDatas(charDataTemp);
						} else {
							FieldChartData charTemp = new FieldChartData();
							List<StatFieldChartData> charDataTemp = new ArrayList<>();
							charDataTemp.add(chartData);
							charTemp.setxAxis(xTitle);
							charTemp.setyAxis(yTitle);
							charTemp.setChartDatas(charDataTemp);
							map.put(chartData.getName(), charTemp);
						}
					}
					// 补全第二级分组数据，isShow 时缺失项补0
					for (String value : map.keySet()) {
						FieldChartData charTemp = map.get(value);
						List<StatFieldChartData> charDataTemp = charTemp.getChartDatas();
						List<StatFieldChartData> tempList = new ArrayList<>();
						for (String name : listName.keySet()) {
							StatFieldChartData statFieldChartDataTemp = new StatFieldChartData();
							boolean flag = false;
							if (charDataTemp != null && charDataTemp.size() > 0) {
								for (StatFieldChartData statFieldChartData : charDataTemp) {
									if (statFieldChartData.getSecondXGropName() != null && name.equals(statFieldChartData.getSecondXGropName())) {
										statFieldChartDataTemp = statFieldChartData;
										flag = true;
									}
								}
							}
							if (!flag && isShow) {
								flag = true;
								statFieldChartDataTemp.setName(value);
								statFieldChartDataTemp.setSecondXName(listName.get(name));
								statFieldChartDataTemp.setValue("0");
							}
							if (flag) {
								tempList.add(statFieldChartDataTemp);
							}
						}
						charTemp.setChartDatas(tempList);
					}
					Collection<FieldChartData> values = map.values();
					fieldChartDataList.addAll(values);
				}
				// Measured from the end of the SQL call, so this figure covers option clean-up,
				// ordering, formatting and grouping.
				execTimeList.add(SystemEnv.getHtmlLabelName(199966,"-- 物理表自定义统计 双X轴 数据清洗 执行时间（")+(System.currentTimeMillis() - endSql)+"）ms --");
			} else {
				/*****************************************
				 *  单X轴
				 *****************************************/
				// 判断参数是否完整
				if (chartParam.getxAixs() == null || chartParam.getyAixsList() == null) {
					return result;
				}
				// X字段 填充字段配置
				String xFieldTitle;
				// The X title is the physical field's title when getxAixsNum() is set. Otherwise
				// it is the X1 fixed alias, then the raw first entry of the X field list, then an
				// empty string.
				if (chartParam.getxAixsNum() != null) {
					FormTableField xFieldRes = this.formTableFieldService.getPhysicalFieldOptions(chartParam.getxAixsNum(), employee);
					chartParam.setxFieldRes(xFieldRes);
					xFieldTitle = xFieldRes.getFormField().getTitle();
					result.put("xField", xFieldRes.getFormField());
				} else {
					xFieldTitle = chartParam.getX1FixedParam() != null ? chartParam.getX1FixedParam().getAlias() : "";
					if (xFieldTitle.length() == 0) {
						xFieldTitle = (chartParam.getxAixsList() != null && chartParam.getxAixsList().size() > 0 ? chartParam.getxAixsList().get(0) : "");
					}
				}
				if (chartParam.getyAixsList() != null && chartParam.getyAixsList().size() > 0) {
					fieldChartDataList = new ArrayList<>();
					List<Axis> yAxisList = chartParam.getyAixsList();
					//用来固定数据顺序，所有排序根据第一个图表组数据排序
					List<Map<String ,Object>> xOptionIds = new ArrayList<>();
					// The options list is shared across the Y axes. physicalStatOrder fills it,
					// and relabels date options, only on index 0, and later axes reuse the filled
					// list.
					List<FieldOption> options = new ArrayList<>();
					for (int i = 0; i < yAxisList.size(); i++) {
						Axis yAxis = yAxisList.get(i);
						// Y1FixedParam is replaced only when this axis has a fixed parameter. An
						// axis based on a field leaves the earlier value in place.
						if (yAxis.getFixedParam() != null) {
							chartParam.setY1FixedParam(yAxis.getFixedParam());
						}

						FieldChartData fieldChartData = new FieldChartData();
						fieldChartData.setxAxis(xFieldTitle);
						chartParam.setyAixs(yAxis.getFieldId());
						chartParam.setStatType(yAxis.getStatType());
						if (StringUtils.isNumeric(yAxis.getFieldId()) && yAxis.getFieldId().trim().length() >= 15) {
							FormTableField yFieldRes = this.formTableFieldService.getPhysicalFieldOptions(Long.valueOf(Long.parseLong(yAxis.getFieldId())),
									employee);
							// An unresolvable Y field skips the axis, and no series is added for
							// it. The index still advances, so if axis 0 is skipped, the later
							// branch that finds xOptionIds empty takes over fixing the order.
							if (yFieldRes == null) {
								continue;
							}
							fieldChartData.setyAxis(yFieldRes.getFormField().getTitle());
							fieldChartData.setyFieldName(yAxis.getFieldId());
							result.put("yField", yFieldRes.getFormField());
							//yX轴对象
							chartParam.setyFieldRes(yFieldRes);
						} else {
							fieldChartData.setyAxis(yAxis.getFixedParam() != null ? yAxis.getFixedParam()
									.getAlias() : "");
							fieldChartData.setyFieldName(yAxis.getFieldId());
						}
						long startSql = System.currentTimeMillis();
						execTimeList.add(SystemEnv.getHtmlLabelName(199744,"-- 物理表自定义统计 单X轴 数据准备 执行时间（")+(startSql - startTime)+"）ms --");
						List<StatFieldChartData> list = this.formTableFieldStatService.getFieldChartDataByParam(chartParam, employee);
						long endSql = System.currentTimeMillis();
						execTimeList.add(SystemEnv.getHtmlLabelName(199674,"-- 物理表自定义统计 单X轴 SQL 执行时间（")+(endSql - startSql)+"）ms --");
						//判断是否是选项类型，对数据进行清洗
						if ((null != chartParam.getxFieldRes() && chartParam.getxFieldRes().getOptions() != null && !chartParam.getxFieldRes().getOptions().isEmpty()) || (chartParam.getyFieldRes() != null && chartParam.getyFieldRes().getOptions() != null && !chartParam.getyFieldRes().getOptions().isEmpty())) {
							// 数据清洗
							List<StatFieldChartData> statFieldChartDataList = this.cleaningOptionData(list, false, chartParam.getStatType(), chartParam);
							// Regrouping applies when either the X or the Y physical field has
							// options. The regrouped rows carry only an option id, a name and a
							// value, and, for two-level X, the two X ids.
							fieldChartData.setChartDatas(statFieldChartDataList);
						} else {
							fieldChartData.setChartDatas(list);
						}

						// When the X field has options, the series is rebuilt in option order.
						// That also drops rows whose option id or second-X value matches no
						// option; see sortChartDatPhysical.
						if (fieldChartData.getChartDatas() != null) {
							FormTableField firstX = chartParam.getxFieldRes();
							FormTableField firstY = chartParam.getyFieldRes();
							// 按选项排序
							if (firstX != null && firstX.getOptions() != null && !firstX.getOptions().isEmpty()) {
								fieldChartData.setChartDatas(this.physicalStatOrder(fieldChartData.getChartDatas(), chartParam, firstX, employee, i, options, true));
							}
							// 以第一个Y轴的数据顺序为基准
							if (i == 0 && fieldChartData.getChartDatas().size() > 0) {
								// For the first series, each row is formatted and recorded as
								// {optionId, name} in order, with the name falling back to the
								// option id. Later series are aligned to this list by
								// sortChartDatTest.
								for (StatFieldChartData data : fieldChartData.getChartDatas()) {
									// zeroNums starts as null for every row and is reset again
									// before the Y formatting, so the X decimal setting never
									// carries into Y or into the next row.
									Integer zeroNums = null;
									//自定义格式 针对X轴
									if (firstX != null && firstX.getFormField() != null) {
										if (ComponentConfig.isNumComponent(firstX.getFormField().getComponentKey())) {
											if (StringUtils.isNotBlank(firstX.getDynamic()) && !"sel".equals(firstX.getDynamic())) {
												//自定义数值
												zeroNums = Integer.parseInt(firstX.getDynamic());
											}
											data.setOptionId(PhysicalTableDataUtils.cleanTailZero(data.getOptionId(),zeroNums));
											if (data.getName() != null){
												data.setName(PhysicalTableDataUtils.cleanTailZero(data.getName(),zeroNums));
											}

										}
									}
									//自定义格式 针对Y轴
									if (firstY != null && firstY.getFormField() != null) {
										if (ComponentConfig.isNumComponent(firstY.getFormField().getComponentKey())) {
											zeroNums = null;
											if (StringUtils.isNotBlank(firstY.getDynamic()) && !"sel".equals(firstY.getDynamic())) {
												//自定义数值
												zeroNums = Integer.parseInt(firstY.getDynamic());
											}
											if (data.getyContent() != null){
												data.setyContent(PhysicalTableDataUtils.cleanTailZero(data.getyContent(),zeroNums));
											}
										}
									}
									Map<String, Object> map = new HashMap<>();
									map.put("optionId", data.getOptionId());
									map.put("name", data.getName() == null ? data.getOptionId() : data.getName());
									xOptionIds.add(map);
								}
							} else if (i > 0 && fieldChartData.getChartDatas().size() > 0) {
								// 第二个Y轴开始处理
								if (xOptionIds.size() == 0) {
									// If the first series produced no rows, the first later series
									// that has rows fixes the order instead, formatted in the same
									// way.
									for (StatFieldChartData data : fieldChartData.getChartDatas()) {
										Integer zeroNums = null;
										//自定义格式 针对X轴
										if (firstX != null && firstX.getFormField() != null) {
											if (ComponentConfig.isNumComponent(firstX.getFormField().getComponentKey())) {
												if (StringUtils.isNotBlank(firstX.getDynamic()) && !"sel".equals(firstX.getDynamic())) {
													//自定义数值
													zeroNums = Integer.parseInt(firstX.getDynamic());
												}
												data.setOptionId(PhysicalTableDataUtils.cleanTailZero(data.getOptionId(),zeroNums));
												if (data.getName() != null) {
													data.setName(PhysicalTableDataUtils.cleanTailZero(data.getName(), zeroNums));
												}
											}
										}
										//自定义格式 针对Y轴
										if (firstY != null && firstY.getFormField() != null) {
											if (ComponentConfig.isNumComponent(firstY.getFormField().getComponentKey())) {
												zeroNums = null;
												if (StringUtils.isNotBlank(firstY.getDynamic()) && !"sel".equals(firstY.getDynamic())) {
													//自定义数值
													zeroNums = Integer.parseInt(firstY.getDynamic());
												}
												if (data.getyContent() != null){
													data.setyContent(PhysicalTableDataUtils.cleanTailZero(data.getyContent(),zeroNums));
												}

											}
										}
										Map<String, Object> map = new HashMap<>();
										map.put("optionId", data.getOptionId());
										map.put("name", data.getName() == null ? data.getOptionId() : data.getName());
										xOptionIds.add(map);
									}
								}
								// Aligns this series to the recorded order. Any X value it lacks
								// becomes a zero-valued row named from the recorded entry.
								List<StatFieldChartData> statFieldChartDataList = this.sortChartDatTest(xOptionIds, fieldChartData.getChartDatas());
								fieldChartData.setChartDatas(statFieldChartDataList);
								// Any earlier series that ended up empty gets a single zero-valued
								// row copied from this series' first row, so it still carries a
								// group name and X ids.
								for (FieldChartData fieldChartData1 : fieldChartDataList) {
									if (fieldChartData1.getChartDatas().size() == 0) {
										this.addGroupName(fieldChartData1, fieldChartData.getChartDatas());
									}
								}
							} else if (i > 0 && fieldChartData.getChartDatas().size() == 0 && fieldChartDataList.size() > 0) {
								// An empty later series borrows the first series' first row as a
								// single zero-valued placeholder, provided that first series has
								// rows.
								FieldChartData fieldChartData1 = fieldChartDataList.get(0);
								List<StatFieldChartData> chartDatas = fieldChartData1.getChartDatas();
								if (chartDatas.size() > 0) {
									this.addGroupName(fieldChartData, chartDatas);
								}
							}
							fieldChartDataList.add(fieldChartData);
						}
						execTimeList.add(SystemEnv.getHtmlLabelName(199557,"-- 物理表自定义统计 单X轴 数据清洗 执行时间（")+(System.currentTimeMillis() - endSql)+"）ms --");
					}
				}
			}
			result.put("fieldChartDatas", fieldChartDataList);
			result.put("param", param);
			result.put("chardataListTemp", charDataListTemp);
		} catch (Exception e) {
			logger.error("error", e);
			if (e instanceof DataStatException) {
				throw new DataStatException(e.getMessage());
			} else {
				throw new DataStatException("服务器内部错误");
			}
		} finally {
			// Runs on success and on failure, logging the total elapsed time together with every
			// step timing gathered so far.
			long endTime = System.currentTimeMillis();
			logger.info(" ------------  物理表自定义统计 执行时间（{}）ms---------------{}", endTime - startTime,execTimeList.toString());
		}
		return result;
	}

	/**
	 * 针对选项类型的字段，按选项重新汇总统计数据；count类型统计时对重复的y值去重
	 *
	 * @param list           原list
	 * @param secondX        是否为双x轴
	 * @param statisticsType 统计类型
	 * @param chartParam     图表参数
	 * @return 清洗之后的数据
	 */
	private List<StatFieldChartData> cleaningOptionData(List<StatFieldChartData> list, boolean secondX, String statisticsType, FieldChartParam chartParam) {
		// Works in two passes. The first pass collects the distinct first-X and second-X values,
		// splitting on commas when that X field has options so a multi-value row contributes each
		// value, and counts repeated y contents for count stats. The second pass folds every row
		// matching an X value, or an X pair, into optionObjs through setOptionData and emits one
		// row per key. Null or empty input is returned unchanged.
		if (list == null || list.size() == 0) {
			return list;
		}
		List<StatFieldChartData> statFieldChartDataList = new ArrayList<>();
		Set<String> optionIds = new HashSet<>();
		Set<String> sendOptionIds = new HashSet<>();
		Set<String> yOptionIds = new HashSet<>();
		ConcurrentHashMap<String, Integer> countDistinct = new ConcurrentHashMap<>();
		list.forEach(m1 -> {
			if (m1.getName() != null && m1.getName().trim().length() > 0) {
				if (chartParam.getxFieldRes() != null && chartParam.getxFieldRes().getOptions() != null && !chartParam.getxFieldRes().getOptions().isEmpty()) {
					// For example, a row named "3,7" on an option X field adds 3 and 7 to
					// optionIds as separate values.
					String[] title = m1.getName().split(",");
					optionIds.addAll(Arrays.asList(title));
				} else {
					optionIds.add(m1.getName());
				}
			}
			if (secondX && m1.getSecondXName() != null && m1.getSecondXName().trim().length() > 0) {
				if (chartParam.getxFieldResSecond() != null && chartParam.getxFieldResSecond().getOptions() != null && !chartParam.getxFieldResSecond().getOptions().isEmpty()) {
					String[] title = m1.getSecondXName().split(",");
					sendOptionIds.addAll(Arrays.asList(title));
				} else {
					sendOptionIds.add(m1.getSecondXName());
				}
			}
			// 两种情况把所有选项统计出来
			if (m1.getyContent() != null && !m1.getyContent().trim().isEmpty() && chartParam.getyFieldRes() != null && chartParam.getyFieldRes().getOptions() != null && !chartParam.getyFieldRes().getOptions().isEmpty()) {
				String[] title = m1.getyContent().split(",");
				Collections.addAll(yOptionIds, title);
			}
			// For count on a Y field without options, countDistinct tallies how many rows share
			// each exact y content.
			if ("count".equalsIgnoreCase(statisticsType) && m1.getyContent() != null && !m1.getyContent().trim().isEmpty() && chartParam.getyFieldRes() != null
					&& (chartParam.getyFieldRes().getOptions() == null || chartParam.getyFieldRes().getOptions().isEmpty())) {
				if (countDistinct.containsKey(m1.getyContent())) {
					countDistinct.put(m1.getyContent(), countDistinct.get(m1.getyContent()) + 1);
				} else {
					countDistinct.put(m1.getyContent(), 1);
				}
			}
		});
		// For count on a Y field with options, each y option is tallied once for every row whose y
		// content contains it as a substring.
		if (chartParam.getyFieldRes() != null && chartParam.getyFieldRes().getOptions() != null && !chartParam.getyFieldRes().getOptions().isEmpty() && "count".equalsIgnoreCase(statisticsType)) {
			list.forEach(m1 -> {
				if (m1.getyContent() != null && m1.getyContent().trim().length() > 0) {
					yOptionIds.forEach(z -> {
						if (m1.getyContent().contains(z)) {
							if (countDistinct.containsKey(z)) {
								countDistinct.put(z, countDistinct.get(z) + 1);
							} else {
								countDistinct.put(z, 1);
							}
						}
					});
				}
			});
		}
		// 只保留重复出现的y值
		for (String key : countDistinct.keySet()) {
			// Removing keys while iterating keySet is permitted on ConcurrentHashMap. Afterwards
			// only y values seen at least twice remain, each armed with its tally. setOptionData
			// counts such a value once and then sets it to 0, and the loops below re-arm zeroed
			// entries to 1 before each X key.
			if (countDistinct.get(key) == 1) {
				countDistinct.remove(key);
			}
		}

		ConcurrentHashMap<Object, Object> optionObjs = new ConcurrentHashMap<>();
		if (!secondX) {
			// 不带第二个x轴
			for (String Id : optionIds) {
				if ("count".equalsIgnoreCase(statisticsType)) {
					for (String key : countDistinct.keySet()) {
						if (countDistinct.get(key) == 0) {
							countDistinct.put(key, 1);
						}
					}
				}
				int j = 0;
				for (StatFieldChartData m : list) {
					// On an option X field, rows match by substring, so a row named "3,7" feeds
					// both key 3 and key 7. On a plain X field the name must match exactly. j
					// counts the rows already merged into this key and feeds the running mean in
					// setOptionData.
					if ((chartParam.getxFieldRes() != null && chartParam.getxFieldRes().getOptions() != null && !chartParam.getxFieldRes().getOptions().isEmpty() && m.getName().contains(Id))
							|| (chartParam.getxFieldRes() == null || chartParam.getxFieldRes().getOptions() == null || chartParam.getxFieldRes().getOptions().isEmpty()) && m.getName().equals(Id)) {
						this.setOptionData(m, optionObjs, Id, chartParam, countDistinct, statisticsType, j);
						j++;
					}

				}
			}
			if (optionObjs.keySet().size() > 0) {
				for (Object key : optionObjs.keySet()) {
					Object value = optionObjs.get(key);
					// Each emitted row is an anonymous StatFieldChartData subclass built with
					// double-brace initialisation. The rows follow the iteration order of
					// optionObjs, not the input order.
					statFieldChartDataList.add(new StatFieldChartData() {
						{
							this.setOptionId(key.toString());
							this.setName(key.toString());
							this.setValue(value.toString());
						}
					});
				}
			}
		} else {
			// 带第二个x轴
			for (String Id : optionIds) {
				for (String secondId : sendOptionIds) {
					if ("count".equalsIgnoreCase(statisticsType)) {
						for (String key : countDistinct.keySet()) {
							if (countDistinct.get(key) == 0) {
								countDistinct.put(key, 1);
							}
						}
					}
					int j = 0;
					for (StatFieldChartData m : list) {
						if (((chartParam.getxFieldRes() != null && chartParam.getxFieldRes().getOptions() != null && !chartParam.getxFieldRes().getOptions().isEmpty() && m.getName().contains(Id))
								|| (chartParam.getxFieldRes() == null || chartParam.getxFieldRes().getOptions() == null || chartParam.getxFieldRes().getOptions().isEmpty()) && m.getName().equals(Id))
								&& ((chartParam.getxFieldResSecond() != null && chartParam.getxFieldResSecond().getOptions() != null && !chartParam.getxFieldResSecond().getOptions().isEmpty() && m
								.getSecondXName().contains(secondId)) || (chartParam.getxFieldResSecond() == null || chartParam.getxFieldResSecond().getOptions() == null || chartParam
								.getxFieldResSecond().getOptions().isEmpty()) && m.getSecondXName().equals(secondId))) {
							// The pair key joins both ids with the marker "_&_&_". The rows are
							// emitted below by splitting the key on that same marker.
							String k = Id + "_&_&_" + secondId;
							this.setOptionData(m, optionObjs, k, chartParam, countDistinct, statisticsType, j);
							j++;
						}
					}
				}
			}
			if (optionObjs.keySet().size() > 0) {
				for (Object key : optionObjs.keySet()) {
					Object value = optionObjs.get(key);
					String[] split = key.toString().split("_&_&_");
					// When the second X field has options, second-X display and group names are
					// left unset here and are filled in later by physicalStatOrder. Otherwise the
					// raw second id is used as both name and group name.
					if (chartParam.getxFieldResSecond() != null && chartParam.getxFieldResSecond().getOptions() != null && !chartParam.getxFieldResSecond().getOptions().isEmpty()) {
						statFieldChartDataList.add(new StatFieldChartData() {
							{
								this.setOptionId(split[0]);
								this.setName(split[0]);
								this.setFirstX(split[0]);
								this.setSecondX(split[1]);
								this.setValue(value.toString());
							}
						});
					} else {
						statFieldChartDataList.add(new StatFieldChartData() {
							{
								this.setOptionId(split[0]);
								this.setName(split[0]);
								this.setFirstX(split[0]);
								this.setSecondX(split[1]);
								this.setSecondXName(split[1]);
								this.setSecondXGropName(split[1]);
								this.setValue(value.toString());
							}
						});
					}
				}
			}
		}

		return statFieldChartDataList;
	}

	/**
	 * 按统计类型累计相同项的值
	 *
	 * @param m              当前项数据
	 * @param optionObjs     optionObjs 相同项数据
	 * @param Id             相同项key值
	 * @param chartParam     字段配置
	 * @param countDistinct  count统计时用于去重的y值计数
	 * @param statisticsType 统计类型
	 * @param j              当前相同项数量
	 */
	private void setOptionData(StatFieldChartData m, ConcurrentHashMap<Object, Object> optionObjs, String Id, FieldChartParam chartParam, ConcurrentHashMap<String,
			Integer> countDistinct, String statisticsType, int j) {
		// Folds one row's value into optionObjs[Id] according to the stat type. countall and count
		// keep integer tallies. sum, max and min keep trimmed decimal text. Any other type keeps a
		// running mean. The row value is parsed as BigDecimal before the switch, so a non-numeric
		// value throws for every stat type.
		BigDecimal value = new BigDecimal(m.getValue());
		BigDecimal bigDecimal;
		switch (statisticsType) {
			case "countall":
				// When the Y field has options, countall multiplies the row's count by the number
				// of comma-separated y options. For example, a value of 2 with y content "a,b,c"
				// adds 6.
				int val = Integer.parseInt(m.getValue());
				if (m.getyContent() != null && chartParam.getyFieldRes() != null && chartParam.getyFieldRes().getOptions() != null && !chartParam.getyFieldRes().getOptions().isEmpty()) {
					String yContent = m.getyContent();
					String[] title = yContent.split(",");
					if (optionObjs.containsKey(Id)) {
						optionObjs.put(Id, Integer.parseInt(optionObjs.get(Id).toString()) + (title.length*val));
					} else {
						optionObjs.put(Id, title.length*val);
					}
				} else {
					if (optionObjs.containsKey(Id)) {
						optionObjs.put(Id, Integer.parseInt(optionObjs.get(Id).toString()) + val);
					} else {
						optionObjs.put(Id, val);
					}
				}
				break;
			case "count":
				// 重复出现的y值只计一次
				int val1 = Integer.parseInt(m.getValue());
				// With an option Y field, each comma-split option is handled separately. An option
				// that is still armed in countDistinct adds 1 if the row value is positive and is
				// then set to 0. A zeroed option adds nothing. An option missing from
				// countDistinct adds the full row value.
				if (m.getyContent() != null && chartParam.getyFieldRes() != null && chartParam.getyFieldRes().getOptions() != null && !chartParam.getyFieldRes().getOptions().isEmpty()) {
					String yContent = m.getyContent();
					String[] yOptionId = yContent.split(",");
					for (String opId : yOptionId) {
						if (countDistinct.containsKey(opId)) {
							if (countDistinct.get(opId) > 0) {
								if (optionObjs.containsKey(Id)) {
									optionObjs.put(Id, Integer.parseInt(optionObjs.get(Id).toString()) + ((val1 > 0) ? 1 : 0));
								} else {
									optionObjs.put(Id, ((val1 > 0) ? 1 : 0));
								}
								countDistinct.put(opId, 0);
							}
						} else {
							if (optionObjs.containsKey(Id)) {
								optionObjs.put(Id, Integer.parseInt(optionObjs.get(Id).toString()) + val1);
							} else {
								optionObjs.put(Id, val1);
							}
						}
					}
				} else {
					// A plain Y field uses the whole y content as the key, or "" when it is null,
					// and follows the same armed or zeroed rule.
					String yContent = (m.getyContent() == null) ? "" : m.getyContent();
					if (countDistinct.containsKey(yContent)) {
						if (countDistinct.get(yContent) > 0) {
							if (optionObjs.containsKey(Id)) {
								optionObjs.put(Id, Integer.parseInt(optionObjs.get(Id).toString()) + ((val1 > 0) ? 1 : 0));
							} else {
								optionObjs.put(Id, ((val1 > 0) ? 1 : 0));
							}
							countDistinct.put(yContent, 0);
						}
					} else {
						if (optionObjs.containsKey(Id)) {
							optionObjs.put(Id, Integer.parseInt(optionObjs.get(Id).toString()) + val1);
						} else {
							optionObjs.put(Id, val1);
						}
					}
				}
				break;
			// Each update re-parses the stored text as a BigDecimal, so no binary rounding builds
			// up across rows. For example, sum over 1.25, 2.5 and 3 is computed exactly in decimal
			// before trimming.
			case "sum":
				if (optionObjs.containsKey(Id)) {
					bigDecimal = new BigDecimal(optionObjs.get(Id).toString());
					bigDecimal = bigDecimal.add(value);
					optionObjs.put(Id, PhysicalTableDataUtils.cleanTailZero(bigDecimal.toString(), null));
				} else {
					optionObjs.put(Id, PhysicalTableDataUtils.cleanTailZero(value.toString(),null));
				}
				break;
			case "max":
				// For example, max over 3, 7 and 5 stores 3, replaces it with 7, and then keeps 7.
				// min mirrors this with the comparison reversed.
				if (optionObjs.containsKey(Id)) {
					bigDecimal = new BigDecimal(optionObjs.get(Id).toString());
					if (bigDecimal.compareTo(value) < 0) {
						optionObjs.put(Id, PhysicalTableDataUtils.cleanTailZero(value.toString(), null));
					}
				} else {
					optionObjs.put(Id, PhysicalTableDataUtils.cleanTailZero(value.toString(),null));
				}
				break;
			case "min":
				if (optionObjs.containsKey(Id)) {
					bigDecimal = new BigDecimal(optionObjs.get(Id).toString());
					if (bigDecimal.compareTo(value) > 0) {
						optionObjs.put(Id, PhysicalTableDataUtils.cleanTailZero(value.toString(),null));
					}
				} else {
					optionObjs.put(Id, PhysicalTableDataUtils.cleanTailZero(value.toString(),null));
				}
				break;
			default:
				// The first value is stored as the BigDecimal itself, and later means are stored
				// as trimmed plain strings. Both forms are read back through toString.
				if (!optionObjs.containsKey(Id)) {
					optionObjs.put(Id, value);
				} else {
					bigDecimal = new BigDecimal(optionObjs.get(Id).toString());
					bigDecimal = bigDecimal.multiply(new BigDecimal(j));
					bigDecimal = bigDecimal.add(value);
					// Running mean: the stored mean is multiplied by the j values already merged,
					// the new value is added, and the total is divided by j + 1 at 16 significant
					// digits, so for values 4, 6, 1 the mean goes 4, then
					// (4*1+6)/2 = 5, then (5*2+1)/3 = 11/3, rounded to 16 significant digits.
					bigDecimal = bigDecimal.divide(new BigDecimal(j + 1), new MathContext(16, RoundingMode.HALF_UP));
					value = bigDecimal;
					optionObjs.put(Id, PhysicalTableDataUtils.cleanTailZero(value.toPlainString(),null));
				}
				break;
		}
	}

	/**
	 * 添加分组名称
	 *
	 * @param fieldChartData 图例数据
	 * @param chartDatas     chardata
	 */
	private void addGroupName(FieldChartData fieldChartData, List<StatFieldChartData> chartDatas) {
		// Replaces the series' rows with one zero-valued copy of the first entry of chartDatas,
		// keeping its labels, total and X ids. chartDatas must be non-empty.
		List<StatFieldChartData> chartDatas1 = new ArrayList<>();
		StatFieldChartData statFieldChartData = chartDatas.get(0);
		StatFieldChartData newStatField = new StatFieldChartData();
		newStatField.setName(statFieldChartData.getName());
		newStatField.setTitle(statFieldChartData.getTitle());
		newStatField.setValue("0");
		newStatField.setTotal(statFieldChartData.getTotal());
		newStatField.setFirstX(statFieldChartData.getFirstX());
		newStatField.setSecondX(statFieldChartData.getSecondX());
		newStatField.setSecondXName(statFieldChartData.getSecondXName());
		newStatField.setSecondXGropName(statFieldChartData.getSecondXGropName());
		newStatField.setOptionId(statFieldChartData.getOptionId());
		chartDatas1.add(newStatField);
		fieldChartData.setChartDatas(chartDatas1);
	}

	/**
	 * Orders rows by a field's options. On index 0 it loads the options: from the field itself for
	 * option or relate components, otherwise freshly from formTableFieldService. For date fields
	 * it also relabels them by the chart's group type. It then builds one zero-valued template per
	 * distinct option key, sorted by name when orderBy starts with x_. Only rows matching a
	 * template are kept, and they are finally sorted by numeric value when orderBy starts with y_.
	 * The first flag decides whether the templates carry first-X or second-X names.
	 */
	private List<StatFieldChartData> physicalStatOrder(List<StatFieldChartData> list, final FieldChartParam chartParam, FormTableField rel, SimpleEmployee employee, int i,
			List<FieldOption> options, boolean first) {
		// 仅在首次调用时加载选项
		if (i == 0) {
			final String groupType = chartParam.getGroupType();
			if(rel.checkOption() || ComponentConfig.isRelateComponent(rel.getFormField().getComponentKey())){
				options.addAll(rel.getOptions());
			}else{
				FormTableField physicalFieldOptions = this.formTableFieldService.getPhysicalFieldOptions(rel.getFormField()
						.getId(), employee, true);
				options.addAll(physicalFieldOptions.getOptions() !=null ?physicalFieldOptions.getOptions() :new ArrayList<>());
			}
			// 日期类型数据特殊处理
			if (rel.getFormField().getComponentKey().equals(ComponentType.DateComponent.name()) ) {
				options.forEach(option -> {
					// The slices below assume the "yyyy-MM-dd HH:mm:ss" layout that the week case
					// parses. Year keeps the first four characters. Month drops a leading zero, so
					// 05 becomes 5. Day keeps the first ten characters.
					String longToDate = PhysicalTableDataUtils.getCompleteDate(option.getName());
					switch (groupType) {
						case "year":
							// 年
							String substring = longToDate.substring(0, 4) ;
							option.setName(substring + SystemEnv.getHtmlLabelName(35046,"年"));
							break;
						case "month":
							// 月
							substring = longToDate.substring(0, 4) + SystemEnv.getHtmlLabelName(35046,"年");
							int month = Integer.parseInt(longToDate.substring(5, 7)) ;
							option.setName(substring  + month + SystemEnv.getHtmlLabelName(35044,"月"));
							break;
						case "day":
							// 日
							substring = longToDate.substring(0, 10);
							option.setName(substring );
							break;
						case "week":
							// 周
							substring = longToDate.substring(0, 4) + SystemEnv.getHtmlLabelName(35046,"年");
							SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							// The date text is read as GMT+8 wall time before its week is
							// computed.
							dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
							try {
								Date parse = dateFormat.parse(longToDate);
								Calendar calendar = Calendar.getInstance();
								// Monday-first weeks with at least four days in week one give
								// ISO-8601 week numbers. getWeekYear supplies the matching
								// week-based year, so days at the very end of a year can be
								// labelled week 01 of the next year.
								calendar.setFirstDayOfWeek(Calendar.MONDAY);
								calendar.setMinimalDaysInFirstWeek(4);
								calendar.setTime(parse);
								int weeks = calendar.get(Calendar.WEEK_OF_YEAR);
								substring = calendar.getWeekYear() + SystemEnv.getHtmlLabelName(35046,"年");
								if(weeks < 10){
									// Weeks below 10 are padded to two digits, so an x_ name sort
									// puts week 02 before week 10.
									option.setName(substring + "0"+ weeks + SystemEnv.getHtmlLabelName(35049,"周"));
								}else{
									option.setName(substring  + weeks + SystemEnv.getHtmlLabelName(35049,"周"));
								}
							} catch (ParseException e) {
								logger.error("时间转化异常", e);
							}
							break;
						case "quarter":
							// 季度
							substring = longToDate.substring(0, 4) + SystemEnv.getHtmlLabelName(35046,"年");
							month = Integer.parseInt(longToDate.substring(5, 7));
							// Months 1–3 map to Q1, 4–6 to Q2, 7–9 to Q3 and 10–12 to Q4, each
							// appended after the year label.
							if (month <= 3) {
								substring += "Q1";
							} else if (month <= 6) {
								substring += "Q2";
							} else if (month <= 9) {
								substring += "Q3";
							} else if (month <= 12) {
								substring += "Q4";
							}
							option.setName(substring);
							break;
						default:
							break;
					}
				});
			}
		}

		List<StatFieldChartData> sortChartList = new ArrayList<>();
		boolean repeatDelete = false;
		if (rel.getFormField().getComponentKey().equals(ComponentType.DateComponent.name())) {
			repeatDelete = true;
		}
		if (options != null) {
			// 对数据X/Y进行排序
			String orderBy = chartParam.getOrderBy();
			// x_desc sorts options by name in descending order, and any other x_ value sorts
			// ascending. Both use plain String comparison, so "10" sorts before "9".
			if (orderBy != null && orderBy.toLowerCase().startsWith("x_")) {
				if ("x_desc".equalsIgnoreCase(orderBy)) {
					options.sort((o1, o2) -> o2.getName().compareTo(o1.getName()));
				} else {
					options.sort((o1, o2) -> o1.getName().compareTo(o2.getName()));
				}
			}

			for (FieldOption m : options) {
				// The template key is the option's valueKey when set, otherwise its id, otherwise
				// its name. A key already in sortChartList is skipped, so each key yields exactly
				// one template.
				String val = m.getId() == null ? m.getName() : m.getId().toString();
				if (StringUtils.isNotEmpty(m.getValueKey())) {
					val = m.getValueKey();
				}

				int j = 0;
				for (StatFieldChartData statFieldChartData : sortChartList) {
					if (statFieldChartData.getOptionId().equals(val)) {
						j++;
						break;
					}
				}
				if (j <= 0) {
					String finalVal = val;
					// First-X templates set FirstX, OptionId and name. Second-X templates set the
					// second-X name and group name, which sortChartDatPhysical copies onto rows
					// whose second-X value matches.
					if (first) {
						sortChartList.add(new StatFieldChartData() {
							{
								this.setFirstX(finalVal);
								this.setOptionId(finalVal);
								this.setName(m.getName());
								this.setValue("0");
							}
						});
					} else {
						sortChartList.add(new StatFieldChartData() {
							{
								this.setSecondXGropName(m.getName());
								this.setSecondXName(m.getName());
								this.setOptionId(finalVal);
								this.setValue("0");
							}
						});
					}
				}
			}
			List<StatFieldChartData> statFieldChartData = this.sortChartDatPhysical(sortChartList, list, repeatDelete);
			// y_ ordering compares values as BigDecimal, so "10" sorts after "9". y_desc puts the
			// largest value first.
			if (orderBy != null && orderBy.toLowerCase().startsWith("y_")) {
				if ("y_desc".equalsIgnoreCase(orderBy)) {
					statFieldChartData.sort((o1, o2) -> new BigDecimal(o2.getValue()).compareTo(new BigDecimal(o1.getValue())));
				} else {
					statFieldChartData.sort((o1, o2) -> new BigDecimal(o1.getValue()).compareTo(new BigDecimal(o2.getValue())));
				}
			}

			return statFieldChartData;
		}

		return list;
	}

	/**
	 * 数值框数据计数 求和 平均值
	 *
	 * @param dataStatParam
	 * @param employee
	 * @return
	 */
	@Override
	public Map<String, Object> countNumberStatData(DataStatParam dataStatParam, SimpleEmployee employee) throws DataStatException {
		// Computes one aggregate of one field over the ids from the first 10000-row page of
		// matching records, using the stat type from the request. It picks the table-field or
		// form-data stat service according to whether the form is physical. The value is returned
		// rounded half-up to two decimals, together with the cached form.
		Long formId = dataStatParam.getFormId();
		Long fieldId = dataStatParam.getFieldId();
		if (formId == null || fieldId == null) {
			throw new DataStatException("参数错误！");
		}
		String statType = dataStatParam.getStatType();
		Map<String, Object> resultMap = new HashMap<String, Object>();
		FormLocalDto form = this.formService.getByIdCache(formId, employee);
		Page<FormData> pageData = new Page<FormData>(1, 10000);
		List<Long> dataIds = this.findFormDataIds(dataStatParam.getParam(), formId, pageData, employee);
		Double numberData = 0d;
		//物理表数据统计sql处理
		if (form.isPhysicalTable()) {
			numberData = this.formTableFieldStatService.getNumberStat(fieldId, statType, null, employee.getTenantKey(), form.getModule().name(), null, null, dataIds);
		} else {
			numberData = this.formDataFieldStatService.getNumberStat(fieldId, statType, null, form.getModule().toString(), null, null, dataIds, employee);
		}
		// A null aggregate is reported as 0.0.
		if (numberData == null) {
			numberData = 0.0d;
		}
		// new BigDecimal(double) keeps the exact binary value of the double, and that value is
		// what gets rounded. For example, 2.675 rounds to 2.67, because the nearest double lies
		// just below 2.675.
		BigDecimal formatData = new BigDecimal(numberData);
		// 保留小数点后两位
		numberData = formatData.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		resultMap.put("numberData", numberData);
		resultMap.put("form", form);
		return resultMap;
	}


	@Override
	public Map<String, Object> findRowListByFieldIds(DataStatParam dataStatParam, SimpleEmployee employee) throws DataStatException {
		// Returns one page of rows with the requested columns. Comma-separated field ids are
		// matched against the form's fields in request order, and ids with no match are dropped.
		// If none match, the form's default stat columns are used. listStats is present only when
		// the page has rows.
		Long formId = dataStatParam.getFormId();
		String fieldIds = dataStatParam.getFieldIds();
		int pageNo = dataStatParam.getPageNo();
		int pageSize = dataStatParam.getPageSize();

			List<FieldColumn> formFieldsFilter = new ArrayList<FieldColumn>();
			List<FormField> allFields = this.formFieldService.getFieldByStatus(formId, null, employee);
			if (StringUtils.isNotEmpty(fieldIds)) {
				String[] fidList = fieldIds.split(",");
				for (String fid : fidList) {
					for (FormField formField : allFields) {
						// The id is parsed again for each field it is compared with. A non-numeric
						// id throws NumberFormatException out of this method.
						if (formField.getId().equals(Long.parseLong(fid))) {
							FieldColumn f = new FieldColumn();
							f.setId(formField.getId());
							f.setTitle(formField.getTitle());
							f.setDescribe(formField.getDescribe());
							f.setDataType(formField.getDataType());
							f.setComponentKey(formField.getComponentKey());
							f.setRequired(formField.isRequired());
							f.setDelete(formField.isDelete());
							f.setOperator(formField.getOperator());
							f.setCreateTime(formField.getCreateTime());
							f.setSubForm(formField.getSubForm());
							formFieldsFilter.add(f);
							break;
						}
					}
				}
			}

			List<FieldColumn> formFields = null;
			if (CollectionUtils.isNotEmpty(formFieldsFilter)) {
				formFields = formFieldsFilter;
			} else {
				formFields = this.formColumnService.getStatColumnFieldByForm(formId, employee);
			}

			Map<String, Object> resultMap = new HashMap<>();
			// Page number and size come from the request. findFormDataByParam switches autoCount
			// off on this page, and the returned rows are then set as the page's result.
			Page<FormData> pageData = new Page<FormData>(pageNo, pageSize);
			List<FormData> formDataList = this.findFormDataByParam(dataStatParam.getParam(), formId, pageData, employee);
			pageData.setResult(formDataList);
			if (CollectionUtils.isNotEmpty(formDataList)) {
				List<Map<String, String>> listStats = this.formDataStatService.findFormListStat(formDataList, formFields, null, null, employee);
				// 图片 详情 简要信息填充
				this.formDataStatService.bulidMaxIndex(listStats, formDataList);
				resultMap.put("listStats", listStats);
			}
			resultMap.put("pageDatas", pageData);
			resultMap.put("formFields", formFields);
			return resultMap;


	}

	/**
	 * Builds one PDF for a report. Chart components become images: "table" charts are made by
	 * createImageByBaseCode from the option string, and other charts are rendered by
	 * generateEChart. All chart images are laid onto A4 pages. Table components, only for tenants
	 * enabled by tableTenantKey, become separate PDFs appended after the image PDF. The final file
	 * is uploaded under the report form's name and returned as fileObj, and every generated file
	 * is deleted in the finally block.
	 */
	@Override
	public Map<String, Object> exportPdf(DataStatParam vo, Map<Long, DataStatExportTablePdfParam> tablePdfParamsMap, SimpleEmployee employee) throws DataStatException {
		List<DataStatExportPdfParam> statExportPdfParams = vo.getStatExportList();
		if (CollectionUtils.isEmpty(statExportPdfParams)) {
			throw new DataStatException("没有需要导出的统计图表！");
		}
		if (vo.getReportId() == null || vo.getFormId() == null) {
			throw new DataStatException("参数错误！");
		}
		Form form = (Form) (Object) this.formService.getById(vo.getFormId(), employee);
		if (form == null) {
			throw new DataStatException("未找到对应表单信息");
		}
		Form reportForm = (Form) (Object) this.formService.getById(vo.getReportId(), employee);
		if (reportForm == null) {
			throw new DataStatException("未找到对应统计表单信息");
		}
		Map<String, Object> result = new HashMap<>();
		List<File> fileList = new ArrayList<>();
		List<File> tablePdfFileList = new ArrayList<>();

		try {
			try {
				// Images are collected in the order of statExportList, so the pages follow that
				// order. The loop index names the chart image, for example a0, a1.
				for (int i = 0; i < statExportPdfParams.size(); i++) {
					DataStatExportPdfParam statExportPdfParam = statExportPdfParams.get(i);
					if (ComponentType.ChartComponent.toString().equalsIgnoreCase(statExportPdfParam.getComponentKey())) {
						if (StringUtils.isNotEmpty(statExportPdfParam.getOption())) {
							String option = statExportPdfParam.getOption();
							if ("table".equalsIgnoreCase(statExportPdfParam.getChartType())) {
								// 生成表格 字符串转图片
								File file = StatExportUtils.createImageByBaseCode(option);
								if (file != null) {
									fileList.add(file);
								}
							} else {
								// 生成图表图片
								String filePath = StatExportUtils.generateEChart(option,"a"+i);
								File file = new File(filePath);
								fileList.add(file);
							}
						}
					}else if (ComponentType.TableComponent.toString().equalsIgnoreCase(statExportPdfParam.getComponentKey())
							&& this.checkTableTenantKey(employee.getTenantKey())
							&& StringUtils.isNotEmpty(statExportPdfParam.getOption()) && statExportPdfParam.getFieldId() != null) {
						DataStatExportTablePdfParam dataStatExportTablePdfParam = null;
						// Pre-built table data supplied by the caller takes priority. Otherwise
						// the data is rebuilt from the first 100 matching rows.
						if (tablePdfParamsMap != null && tablePdfParamsMap.containsKey(statExportPdfParam.getFieldId())) {
							dataStatExportTablePdfParam = tablePdfParamsMap.get(statExportPdfParam.getFieldId());
						}
						if (dataStatExportTablePdfParam == null) {
							dataStatExportTablePdfParam = this.findTableDataForParams(vo, statExportPdfParam, employee);
						}
						// 生成表格pdf文件
						File file = ExportPdfUtil.tableComponentPdf(dataStatExportTablePdfParam);
						if (file != null) {
							tablePdfFileList.add(file);
						}
					}
				}
			} catch (Exception e) {
				logger.error("error", e);
				// Any failure while rendering components becomes a RuntimeException. The outer
				// handler turns it into the generic server-error DataStatException.
				throw new RuntimeException(SystemEnv.getHtmlLabelName(199952,"出现错误，请联系系统管理员!"));
			}

			// The image PDF is always built. With no images it holds one blank page.
			File imageFilePdf = AbstractDataStatService.addImagesToPdf(fileList);
			// 合并PDF
			if (CollectionUtils.isNotEmpty(tablePdfFileList)) {
				// The image PDF is placed first, so charts come before tables in the export.
				tablePdfFileList.add(0, imageFilePdf);
				File exportFile = AbstractDataStatService.mergePdfFileToPdf(tablePdfFileList);

				// If merging failed, mergePdfFileToPdf returned null, and the result has no
				// fileObj.
				if (exportFile != null) {
					// Adding the merged file to fileList puts it in the cleanup in the finally
					// block, so it is deleted after upload.
					fileList.add(exportFile);
					FileObj fileObj = this.uploadFile(exportFile, reportForm.getName() + ".pdf", vo.getFormId(), form.getModule().toString(), employee);
					result.put("fileObj", fileObj);
				}
			}else{
				fileList.add(imageFilePdf);
				FileObj fileObj = this.uploadFile(imageFilePdf, reportForm.getName() + ".pdf", vo.getFormId(), form.getModule().toString(), employee);
				result.put("fileObj", fileObj);
			}
		} catch (Exception e) {
			logger.error("error", e);
			if (e instanceof DataStatException) {
				throw new DataStatException(e.getMessage());
			}
			throw new DataStatException("服务器内部错误");
		} finally {
			// Runs on success and on failure. When tables exist, the image PDF sits in
			// tablePdfFileList and is deleted from there.
			FileUtil.deleteFile("com.zalmevel.common.form.stat.service.dataStat.AbstractDataStatService.exportPdf error:",fileList);
			FileUtil.deleteFile("com.zalmevel.common.form.stat.service.dataStat.AbstractDataStatService.exportPdf error:",tablePdfFileList);
		}
		return result;
	}

	/**
	 * Merges the PDFs in list order into a new temp file using PDFBox. It returns null for an
	 * empty list, and also on any error after deleting the partial output.
	 */
	private static File mergePdfFileToPdf(List<File> fileList) {
		if (CollectionUtils.isEmpty(fileList)) {
			return null;
		}
		File mergePdf = null;
		try {
			// 创建PDF合并工具
			PDFMergerUtility merger = new PDFMergerUtility();

			// 添加要合并的PDF文件
			for (File file : fileList) {
				merger.addSource(file);
			}

			// 设置输出PDF文件
			mergePdf = FileUtil.createTempFile("mergePdf", ".pdf");
			merger.setDestinationFileName(mergePdf.getAbsolutePath());

			// 合并PDF文件
			merger.mergeDocuments(null);
			return mergePdf;
		} catch (Exception e) {
			logger.error("pdf文件合并异常", e);
			FileUtil.deleteFile("PdfUtils.mergeDocuments", new File[]{mergePdf});
			return null;
		}

	}

	/**
	 * Lays images top to bottom on A4 pages with 40pt margins and a 20pt gap between images. A new
	 * page starts when the next image would cross the bottom margin. The caller owns the returned
	 * temp file; exportPdf deletes it in its finally block.
	 */
	public static File addImagesToPdf(List<File> imageFiles) throws IOException {
		// 创建一个新的PDF文档
		try (PDDocument document = new PDDocument()) {
			// 定义页面尺寸，默认使用A4纸张大小
			PDRectangle pageSize = PDRectangle.A4;
			float pageWidth = pageSize.getWidth();
			float pageHeight = pageSize.getHeight();

			// 定义边距
			float margin = 40f;
			float currentX = margin;
			// PDF coordinates start at the bottom-left corner. currentY therefore starts at the
			// top margin and moves down, and each image's lower edge is drawn at currentY minus
			// its height.
			float currentY = pageHeight - margin;
			float spacing = 20f; // 图片之间的间距

			// 创建第一页
			PDPage page = new PDPage(pageSize);
			document.addPage(page);
			PDPageContentStream contentStream = new PDPageContentStream(document, page);

			// 遍历所有图片，将每张图片添加到PDF中
			for (File imageFile : imageFiles) {
				// 使用PDImageXObject.createFromFileByContent方法加载图片文件
				PDImageXObject image = PDImageXObject.createFromFileByContent(imageFile, document);

				// 获取图片的宽度和高度
				BufferedImage bufferedImage = image.getImage();
				float imageWidth = bufferedImage.getWidth();
				float imageHeight = bufferedImage.getHeight();

				// 计算图片缩放比例，确保图片不超出页面边界
				float scaleX = (pageWidth - 2 * margin) / imageWidth;
				// Each image is scaled to fill the usable width or height, whichever is reached
				// first, so small images are enlarged too. For example, a 1000×500 image on A4
				// (595.28×841.89pt, usable 515.28×761.89) gets scale min(0.515, 1.524) = 0.515 and
				// is drawn 515.28 wide and 257.64 tall.
				float scaleY = (pageHeight - 2 * margin) / imageHeight;
				float scale = Math.min(scaleX, scaleY);

				// 应用缩放后的图片尺寸
				float scaledWidth = imageWidth * scale;
				float scaledHeight = imageHeight * scale;

				// 检查当前页的剩余空间，如果当前剩余空间不足以绘制图片，则创建新页面
				if (currentY - scaledHeight < margin) {
					// A scaled image is never taller than the usable height, so on a fresh page it
					// always fits below the top margin.
					contentStream.close(); // 关闭当前页的内容流
					page = new PDPage(pageSize); // 创建新的页面
					document.addPage(page);
					contentStream = new PDPageContentStream(document, page); // 创建新的内容流
					currentY = pageHeight - margin; // 重置 Y 坐标
				}

				// 绘制图片
				contentStream.drawImage(image, currentX, currentY - scaledHeight, scaledWidth, scaledHeight);

				// 更新当前 Y 坐标，为下一张图预留空间
				currentY -= scaledHeight + spacing;
			}

			// 关闭内容流
			contentStream.close();

			// 使用临时文件创建 File 对象
			File exportFile = File.createTempFile("form_exportFile", ".pdf");

			// 将PDF文档保存到临时文件
			document.save(exportFile);

			return exportFile;
		}
	}

	/**
	 * Allows table export when the configured text contains the lower-cased tenant key or
	 * "allteams". A blank tenant key, or empty configured text, always returns false.
	 */
	private boolean checkTableTenantKey(String tenantKey) {
		if (StringUtils.isBlank(tenantKey)) {
			return false;
		}
		return StringUtils.isNotEmpty(this.tableTenantKey) &&
				(this.tableTenantKey.contains(tenantKey.toLowerCase()) || this.tableTenantKey.contains("allteams"));
	}

	/**
	 * Builds table-export data from the component's JSON option. Column order comes from its
	 * dataOptionSort entry, a comma-separated list of field ids, with the form's default stat
	 * columns as the fallback. The rows are the first 100 matches of the request filter. Any error
	 * is logged and null is returned.
	 */
	private DataStatExportTablePdfParam findTableDataForParams(DataStatParam vo, DataStatExportPdfParam statExportPdfParam, SimpleEmployee employee) throws DataStatException {
		try {
			String options = statExportPdfParam.getOption();
			// 顺序
			JSONObject json = JSONObject.fromObject(options);
			String fieldIds = "";
			// Without dataOptionSort, fieldIds stays empty and the default stat columns are used.
			if (json.has("dataOptionSort")) {
				fieldIds = json.getString("dataOptionSort");
			}
			List<FieldColumn> fieldColumnList = new ArrayList<>();
			List<FormField> formFieldList = this.formFieldService.getFieldByStatus(vo.getFormId(), null, employee);
			if (StringUtils.isNotEmpty(fieldIds)) {
				String[] fids = fieldIds.split(",");
				for (String fid : fids) {
					for (FormField formField : formFieldList) {
						if (formField.getId().equals(Long.parseLong(fid))) {
							FieldColumn f = new FieldColumn();
							f.setId(formField.getId());
							f.setTitle(formField.getTitle());
							f.setDescribe(formField.getDescribe());
							f.setDataType(formField.getDataType());
							f.setComponentKey(formField.getComponentKey());
							f.setRequired(formField.isRequired());
							f.setDelete(formField.isDelete());
							f.setOperator(formField.getOperator());
							f.setCreateTime(formField.getCreateTime());
							f.setSubForm(formField.getSubForm());
							fieldColumnList.add(f);
							break;
						}
					}
				}
			}

			if (CollectionUtils.isEmpty(fieldColumnList)) {
				fieldColumnList = this.formColumnService.getStatColumnFieldByForm(vo.getFormId(), employee);
			}
			DataStatExportTablePdfParam dataStatExportTablePdfParam = new DataStatExportTablePdfParam();
			// Table exports hold at most one page of 100 rows, fetched without a total count.
			Page<FormData> pageData = new Page<FormData>(1, 100);
			List<FormData> formDataList = this.findFormDataByParam(vo.getParam(), vo.getFormId(), pageData, employee);
			if (CollectionUtils.isNotEmpty(formDataList)) {
				List<Map<String, String>> listStats = this.formDataStatService.findFormListStat(formDataList, fieldColumnList, null, null, employee);
				this.formDataStatService.bulidMaxIndex(listStats, formDataList);
				dataStatExportTablePdfParam.setListStats(listStats);
			}
			dataStatExportTablePdfParam.setFormDataList(formDataList);
			dataStatExportTablePdfParam.setFieldColumnList(fieldColumnList);
			return dataStatExportTablePdfParam;
		} catch (Exception e) {
			logger.error("error", e);
			return null;
		}
	}

	/**
	 * 查询表单内所有地理位置控件
	 */
	@Override
	public Map<String, Object> checkPosition(DataStatParam vo, SimpleEmployee employee) throws DataStatException {
		// Returns the form's fields built from the position component under the key fieldList. A
		// missing form id is rejected as a parameter error.
		Map<String, Object> resultMap = new HashMap<>();
		Long formId = vo.getFormId();
		if (formId == null) {
			throw new DataStatException("参数错误！");
		}
		List<String> componentKeyList = new ArrayList<String>();
		componentKeyList.add(ComponentType.PositionComponent.toString());
		resultMap.put("fieldList", this.formFieldService.queryFieldsByComponentKeys(formId, componentKeyList, employee));
		return resultMap;
	}

	/**
	 * Uploads the PDF as a temporary file linked to formId. module must be the name of an
	 * EntityType constant; otherwise EntityType.valueOf throws IllegalArgumentException before the
	 * try block, so that error is not turned into a DataStatException. The object returned by the
	 * upload service replaces the local FileObj.
	 */
	private FileObj uploadFile(File file, String fileName, Long formId, String module, SimpleEmployee employee) throws DataStatException {
		FileObj fileObj = new FileObj();
		fileObj.setName(fileName);
		fileObj.setRefId(formId);
		fileObj.setModule(EntityType.valueOf(module));
		fileObj.setType(".pdf");
		fileObj.setSize(file.length());
		fileObj.setTenantKey(employee.getTenantKey());
		try {
			RemoteUploadParam remoteUploadParam = new RemoteUploadParam(
					fileName, String.valueOf(file.lastModified()), fileObj.getModule().toString());
			remoteUploadParam.setCreateDoc(false);
			remoteUploadParam.setTempFileFlag(true);
			remoteUploadParam.setTempFileTime(1L);
			remoteUploadParam.setRefId(formId);

			fileObj = this.fileUploadService.uploadLocalFile(file, employee.getId(), fileObj.getType(), remoteUploadParam);
			return fileObj;
		} catch (Exception e) {
			logger.error("error", e);
			throw new DataStatException("生成pdf 失败");
		}
	}


	/**********************
	 *  私有方法代码块
	 * **************************/

	/**
	 * 根据查询条件获取表单数据ID
	 *
	 * @param param
	 * @param formId
	 * @param pageData
	 * @param employee
	 * @return
	 */
	private List<Long> findFormDataIds(FilterFormDataSearchParam param, Long formId, Page<FormData> pageData, SimpleEmployee employee) throws DataStatException {
		// Runs findFormDataByParam and keeps only the record ids, in result order. A null or empty
		// result gives an empty list, never null.
		try {
			List<FormData> formDataList = this.findFormDataByParam(param, formId, pageData, employee);
			List<Long> dataIds = new ArrayList<>();
			if (formDataList != null && formDataList.size() > 0) {
				for (FormData formData : formDataList) {
					dataIds.add(formData.getId());
				}
			}
			return dataIds;
		} catch (Exception e) {
			logger.error("error", e);
			if(e instanceof DataStatException){
				throw new DataStatException(e.getMessage());
			}else{
				throw new DataStatException("服务器内部错误");
			}
		}
	}

	/**
	 * 根据查询条件查询表单数据
	 * @param param
	 * @param formId
	 * @param pageData
	 * @param employee
	 * @return
	 */
	private List<FormData> findFormDataByParam(FilterFormDataSearchParam param, Long formId, Page<FormData> pageData, SimpleEmployee employee) throws DataStatException {
		// Writes formId and the employee id into the caller's parameter object, rebuilds it
		// through the filter search service, and queries one page with autoCount off. Every
		// failure becomes the generic server-error DataStatException, so any specific message is
		// lost.
		try {
			param.setFormId(formId);
			param.setEmployeeId(employee.getId());
			param = this.filterFormDataSearchService.findFilterFormDataSearchParam(param.getFormId(), param.getFilterFormDataList(), param.getOrderFormDataList(),
					param.getCondition(), param.getHasContent(), employee);
			pageData.setAutoCount(false);
			return this.formDataStatService.findStatFormDataList(param, pageData, employee);
		}catch (Exception e){
			logger.error("error", e);
			throw new DataStatException("服务器内部错误");
		}
	}

	/**
	 * 通过x轴分组项排序统一数据顺序
	 *
	 * @param xOptionIds x轴分组项ID列表
	 * @param chartData  chartdata图表数据
	 */
	private List<StatFieldChartData> sortChartDat(List<String> xOptionIds, List<StatFieldChartData> chartData) {
		// Puts each row at the position of its option id in xOptionIds. Slots with no matching row
		// stay null, and rows whose id is not in the list are dropped. For example, order [a, b,
		// c] with rows c and a gives [a-row, null, c-row]. An empty order gives an empty list.
		if (xOptionIds != null && xOptionIds.size() > 0) {
			List<StatFieldChartData> sortChartList = new ArrayList<>();
			for (int i = 0; i < xOptionIds.size(); i++) {
				sortChartList.add(null);
			}
			for (StatFieldChartData data : chartData) {
				if (xOptionIds.contains(data.getOptionId())) {
					sortChartList.set(xOptionIds.indexOf(data.getOptionId()), data);
				}
			}
			return sortChartList;
		}
		return new ArrayList<>();
	}

	/**
	 * Works like sortChartDat, except that slots start as zero-valued rows built from the recorded
	 * {optionId, name} maps, so gaps become zero rows instead of nulls. For example, order [a, b]
	 * with only b present gives [zero row a, b-row]. When several rows share a slot, the last one
	 * wins.
	 */
	private List<StatFieldChartData> sortChartDatTest(List<Map<String ,Object>> xOptionIds, List<StatFieldChartData> chartData) {
		if (xOptionIds != null && xOptionIds.size() > 0) {
			List<StatFieldChartData> sortChartList = new ArrayList<>();
			List<String> optionIdList = new ArrayList<>();
			for (Map<String, Object> map : xOptionIds) {
				String optionId = map.get("optionId") != null? map.get("optionId").toString() : null;
				String name = map.get("name") != null? map.get("name").toString() : optionId;
				sortChartList.add(new StatFieldChartData() {
					{
						this.setValue("0");
						this.setName(name);
						this.setOptionId(optionId);
						this.setFirstX(optionId);
						this.setyContent("");
						this.setSecondXName("");
						this.setSecondXGropName("");
						this.setTitle("");
					}
				});
				optionIdList.add(optionId == null?name:optionId);
			}
			for (StatFieldChartData data : chartData) {
				// A row matches on its option id, or on its name when the option id is null,
				// against the recorded option id or the name that stood in for it. A matched row
				// without a name takes the name of its slot.
				String name = data.getOptionId() != null? data.getOptionId() : data.getName();
				if (optionIdList.contains(name)) {
					int i = optionIdList.indexOf(name);
					if (data.getName() == null){
						data.setName(sortChartList.get(i).getName());
					}
					sortChartList.set(i, data);
				}
			}
			return sortChartList;
		}
		return new ArrayList<>();
	}


	/**
	 * 通过按选项构建的排序列表除去chartData中多余的分组
	 *
	 * @param sortChartList 按选项构建的排序列表
	 * @param chartData     chartdata图表数据
	 */
	private List<StatFieldChartData> sortChartDatPhysical(List<StatFieldChartData> sortChartList, List<StatFieldChartData> chartData, boolean repeatDelete) {
		// Filters chartData in place and returns the same list. A row survives when some
		// template's option id equals the row's option id, in which case first-X and name are
		// copied, or equals its second-X value, in which case the second-X name and group name are
		// copied. An empty template list returns a new empty list instead.
		if (sortChartList != null && sortChartList.size() > 0) {
			// 遍历chartdata中的每个对象
			Iterator<StatFieldChartData> iterator = chartData.iterator();
			while (iterator.hasNext()) {
				StatFieldChartData data = iterator.next();
				int e = 0;
				// 遍历sortChartList，检查是否有匹配的optionId或secondX
				for (StatFieldChartData statFieldChartData : sortChartList) {
					if (statFieldChartData.getOptionId().equals(data.getOptionId())) {
						// 如果找到匹配项，更新计数器e
						e++;
						if (statFieldChartData.getFirstX() != null) {
							data.setFirstX(statFieldChartData.getFirstX());
						}
						if (statFieldChartData.getName() != null) {
							data.setName(statFieldChartData.getName());
						}
					} else if (data.getSecondX() != null && statFieldChartData.getOptionId().equals(data.getSecondX())) {
						// 如果找到匹配项，更新计数器e
						e++;
						if (statFieldChartData.getSecondXName() != null) {
							data.setSecondXName(statFieldChartData.getSecondXName());
						}
						if (statFieldChartData.getSecondXGropName() != null) {
							data.setSecondXGropName(statFieldChartData.getSecondXGropName());
						}
					}
				}
				// 如果e为0，说明没有找到匹配项，该对象应该被删除
				if (e == 0) {
					// Removal goes through the iterator, so the list can be changed while it is
					// being iterated.
					iterator.remove();
				}
			}
			return chartData;
		}
		return new ArrayList<>();
	}
}
