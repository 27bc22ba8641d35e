package com.zalmevel.common.form.layout;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.browser.service.option.FormOptionDataService;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.RelateComponent;
import com.zalmevel.common.form.data.detail.FieldDescribeType;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.text.FormDataText;
import com.zalmevel.common.form.datasource.FormdataTemplateDetails;
import com.zalmevel.common.form.dto.datasource.FormDataTemplateDetailDto;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

/**
 * Builds form default data from layout configurations. Option values that come from a data source
 * are loaded through formOptionDataService.
 */
@Service("formLayoutVersionService")
@AopClass
public class FormLayoutVersionServiceImpl extends BaseOpenEntityService<FormLayoutVersion> implements FormLayoutVersionService {

	protected static final Logger logger = LoggerFactory.getLogger(FormLayoutVersionServiceImpl.class);

	@Resource
	private FormOptionDataService formOptionDataService;

	/**
	 * @param fieldId,subFormId,dataIndex
	 *            字段id,明细dataKey值,行号
	 * @param config
	 *            组件配置
	 * @param componentCategoryMap
	 *            字段对应的类型和分组类型
	 * @param componentKeyList
	 *            具有可选项的组件名称列表
	 * @param dynamicConfigMap
	 *            动态配置的内容map
	 */
	private void createDataDetailByLayoutConfigCommon(Long fieldId, Long subFormId, Long dataIndex, JSONObject config, FormLayoutVersion layout,
			List<FormDataDetail> details, Map<String, String> componentCategoryMap, List<String> componentKeyList,
			Map<String, JSONObject> dynamicConfigMap, SimpleEmployee employee) {
		// Fills details with fixed default values and dynamicConfigMap with defaults that can only
		// be resolved later, such as the current user, date or area. Each field ends up in at most
		// one dynamic entry, keyed by fieldId as a string, so the same field in different subform
		// rows shares one entry. fieldId must not be null. Once a field has a dynamic entry, no
		// fixed detail is added for it.
		if (dynamicConfigMap.containsKey(fieldId.toString())) {
			//已有动态配置的字段不再处理
			return;
		}
		//按照相同的类别（组件key）进行处理
		String componentKey = config.getString("componentKey");
		// The Employee, Department and Subcompany branches match only when employee is non-null.
		// With a null employee the key falls through to the later branches of this chain.
		if("Employee".equalsIgnoreCase(componentKey) && employee != null) {//人员
			if (FreeFormUtil.checkValueIsNotEmpty(config, "isCurrentEmployee") && config.getBoolean("isCurrentEmployee")) {
				JSONObject dynamicConfig = buildDynamicConfigCommon(config);
				dynamicConfig.put("isCurrentEmployee", config.get("isCurrentEmployee"));
				dynamicConfigMap.put(fieldId.toString(), dynamicConfig);
			}else if(FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {
				getEmployeeDefaultExtend(fieldId,subFormId,dataIndex,componentKey, config, details, dynamicConfigMap);
			}
		}else if("Department".equalsIgnoreCase(componentKey) && employee != null) {//部门
			if (FreeFormUtil.checkValueIsNotEmpty(config, "isCurrentDepartment") && config.getBoolean("isCurrentDepartment")) {
				JSONObject dynamicConfig = buildDynamicConfigCommon(config);
				dynamicConfig.put("isCurrentDepartment", config.get("isCurrentDepartment"));
				dynamicConfigMap.put(fieldId.toString(), dynamicConfig);
			}else if(FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {
				getOrgDefaultExtend(fieldId,subFormId,dataIndex,componentKey, config, details, dynamicConfigMap);
			}
		}else if("Subcompany".equalsIgnoreCase(componentKey) && employee != null) {//分部
			if (FreeFormUtil.checkValueIsNotEmpty(config, "isCurrentSubCompany") && config.getBoolean("isCurrentSubCompany")) {
				JSONObject dynamicConfig = buildDynamicConfigCommon(config);
				dynamicConfig.put("isCurrentSubCompany", config.get("isCurrentSubCompany"));
				dynamicConfigMap.put(fieldId.toString(), dynamicConfig);
			}else if(FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {
				getOrgDefaultExtend(fieldId,subFormId,dataIndex,componentKey, config, details, dynamicConfigMap);
			}
		}else if("EmployeeScope".equalsIgnoreCase(componentKey)){//人员可查看范围组件->默认值：仅支持自定义
			if(FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {
				// The detail is built up front but added only when at least one option is
				// produced. The same applies to the two branches that follow.
				FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
				JSONObject defaultExtend = config.getJSONObject("defaultExtend");
				if(FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "type")){
					String type = defaultExtend.getString("type");
					if("custom".equals(type)&&FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "customValue")) {
						JSONArray customValue = defaultExtend.getJSONArray("customValue");
						if (customValue != null && !customValue.isEmpty()) {
							List<FormDataOption> dataOptions = new ArrayList<>();
							customValue.forEach(value->{
								JSONObject valueObject = JSONObject.parseObject(value.toString());
								FormDataOption opt = new FormDataOption();
								opt.setContent(FreeFormUtil.parseString(valueObject.get("content")));
								opt.setOptionId(FreeFormUtil.parseString(valueObject.get("id")));
								// Enum.valueOf throws IllegalArgumentException for an unknown
								// _entityType, which aborts the whole call. An absent or empty
								// _entityType leaves the type null. Each element is parsed again
								// from its toString() form, so it can be a JSON object or a JSON
								// string.
								opt.setType(FreeFormUtil.checkValueIsNotEmpty(valueObject,"_entityType")?ModuleSource.valueOf(valueObject.getString("_entityType")):null);
								if(valueObject.containsKey("optionObj")) opt.setOptionObj(valueObject.get("optionObj"));
								dataOptions.add(opt);
							});
							detail.setDataOptions(dataOptions);
							details.add(detail);
						}
					}
				}
			}
		}else if("EmployeeOrganization".equalsIgnoreCase(componentKey)){//人力资源范围选择组件->默认值：仅支持自定义
			if(FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {
				FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
				JSONObject defaultExtend = config.getJSONObject("defaultExtend");
				if(FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "type")){
					String type = defaultExtend.getString("type");
					if("custom".equals(type)&&FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "customValue")) {
						JSONArray customValue = defaultExtend.getJSONArray("customValue");
						if (customValue != null && !customValue.isEmpty()) {
							List<FormDataOption> dataOptions = new ArrayList<>();
							customValue.forEach(value->{
								JSONObject valueObject = JSONObject.parseObject(value.toString());
								FormDataOption opt = new FormDataOption();
								opt.setContent(FreeFormUtil.parseString(valueObject.get("content")));
								opt.setOptionId(FreeFormUtil.parseString(valueObject.get("id")));
								opt.setType(FreeFormUtil.checkValueIsNotEmpty(valueObject,"_entityType")?ModuleSource.valueOf(valueObject.getString("_entityType")):null);
								if(valueObject.containsKey("optionObj")) opt.setOptionObj(valueObject.get("optionObj"));
								dataOptions.add(opt);
							});
							detail.setDataOptions(dataOptions);
							details.add(detail);
						}
					}
				}
			}
		}else if("EmployeeShare".equalsIgnoreCase(componentKey)){//人员共享范围组件->默认值取自content
			if(FreeFormUtil.checkValueIsNotEmpty(config, "content")) {
				FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
				JSONArray customValue=config.getJSONArray("content");
				if (customValue != null && !customValue.isEmpty()) {
					List<FormDataOption> dataOptions = new ArrayList<>();
					customValue.forEach(value->{
						JSONObject valueObject = JSONObject.parseObject(value.toString());
						FormDataOption opt = new FormDataOption();
						opt.setContent(FreeFormUtil.parseString(valueObject.get("content")));
						opt.setOptionId(FreeFormUtil.parseString(valueObject.get("id")));
						opt.setType(FreeFormUtil.checkValueIsNotEmpty(valueObject,"_entityType")?ModuleSource.valueOf(valueObject.getString("_entityType")):null);
						if(valueObject.containsKey("optionObj")) opt.setOptionObj(valueObject.get("optionObj"));
						dataOptions.add(opt);
					});
					detail.setDataOptions(dataOptions);
					details.add(detail);
				}
			}
		}else if("DateComponent".equalsIgnoreCase(componentKey)) {//日期组件
			// Precedence is isSystemDate, then isDefault together with defaultExtend (kept whole
			// as dynamic), then defaultExtend alone. In the last case a "custom" value is stored
			// as fixed content and "current" is stored as dynamic.
			if (FreeFormUtil.checkValueIsNotEmpty(config, "isSystemDate") && config.getBoolean("isSystemDate")) {//系统日期
				JSONObject dynamicConfig = buildDynamicConfigCommon(config);
				dynamicConfig.put("isSystemDate", config.get("isSystemDate"));
				dynamicConfig.put("format", config.get("format"));
				dynamicConfigMap.put(fieldId.toString(), dynamicConfig);
			}else if (FreeFormUtil.checkValueIsNotEmpty(config, "isDefault") && config.getBoolean("isDefault") && FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {//默认日期，且指定日期默认需要动态设置的动态日期
				//组合到自己的动态配置
				JSONObject dynamicConfig = buildDynamicConfigCommon(config);
				dynamicConfig.put("isDefault", config.get("isDefault"));
				dynamicConfig.put("format", config.get("format"));
				dynamicConfig.put("defaultExtend", config.get("defaultExtend"));
				dynamicConfigMap.put(fieldId.toString(), dynamicConfig);
			}else if(FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {//日期组件,默认设置为固定的日期
				FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
				JSONObject defaultExtend = config.getJSONObject("defaultExtend");
				if(FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "type")){
					String type = defaultExtend.getString("type");
					if("custom".equals(type)&&FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "customValue")) {//自定义的输入的是确定值
						String content=defaultExtend.getString("customValue");
						detail.setContent(content);
						details.add(detail);
					}else if("current".equals(type)) {//动态日期
						//组合到自己的动态配置
						JSONObject dynamicConfig = buildDynamicConfigCommon(config);
						dynamicConfig.put("defaultExtend", config.get("defaultExtend"));
						dynamicConfig.put("format", config.get("format"));
						dynamicConfigMap.put(fieldId.toString(), dynamicConfig);
					}
				}
			}
		}else if(ComponentType.DateInterval.name().equalsIgnoreCase(componentKey)) {//日期区间
			if (FreeFormUtil.checkValueIsNotEmpty(config, "isDefault") && config.getBoolean("isDefault")) {
				//组合到自己的动态配置
				JSONObject dynamicConfig = buildDynamicConfigCommon(config);
				dynamicConfig.put("isDefault", config.get("isDefault"));
				dynamicConfig.put("start", config.get("start"));
				dynamicConfig.put("end", config.get("end"));
				dynamicConfigMap.put(fieldId.toString(), dynamicConfig);
			}
		}else if("TimeComponent".equalsIgnoreCase(componentKey)) {//时间组件,按是否显示秒格式化：2:00 或 2:00:00
			// defaultTime wins over defaultExtend. The literal "current" means now and is resolved
			// later. Any other value is stored as fixed content, formatted with or without seconds
			// according to showSeconds.
			if (FreeFormUtil.checkValueIsNotEmpty(config, "defaultTime")) {//默认时间
				String content=config.getString("defaultTime");
				if("current".equals(content)) {//当前时间
					//组合到自己的动态配置
					JSONObject dynamicConfig = buildDynamicConfigCommon(config);
					dynamicConfig.put("defaultTime", config.get("defaultTime"));
					dynamicConfig.put("showSeconds", config.get("showSeconds"));
					dynamicConfigMap.put(fieldId.toString(), dynamicConfig);
				}else {//特定时间 按照设置的精确度存储
					Boolean showSeconds=config.getBoolean("showSeconds");
					FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
					//时间格式化为HH:mm或HH:mm:ss
					content=Validator.formatTime(content,showSeconds);
					detail.setContent(content);
					details.add(detail);
				}
			}else if(FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {//默认设置时间
				JSONObject defaultExtend = config.getJSONObject("defaultExtend");
				if(FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "type")){
					String type = defaultExtend.getString("type");
					if("custom".equals(type) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "customValue")) {//自定义的输入的是确定值
						FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
						String content=defaultExtend.getString("customValue");
						//时间格式化为HH:mm或HH:mm:ss
						content = Validator.formatTime(content,config.getBoolean("showSeconds"));
						detail.setContent(content);
						details.add(detail);
					}else if("current".equals(type)) {//当前时间
						//组合到自己的动态配置
						JSONObject dynamicConfig = buildDynamicConfigCommon(config);
						dynamicConfig.put("defaultExtend", config.get("defaultExtend"));
						dynamicConfig.put("showSeconds", config.get("showSeconds"));
						dynamicConfigMap.put(fieldId.toString(), dynamicConfig);
					}
				}
			}
		}else if("TextArea".equalsIgnoreCase(componentKey)) {//textarea 单行文本支持默认值
			// A single-line default goes into dataText rather than content, and only when
			// isDefault is true and the text is non-empty.
			if(FreeFormUtil.checkValueIsNotEmpty(config, "isDefault") && config.getBoolean("isDefault") && FreeFormUtil.checkValueIsNotEmpty(config, "content")){//默认单行文本
				String content=config.getString("content");
				if(StringUtils.isNotEmpty(content)){
					FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
					FormDataText text = new FormDataText();
					text.setContent(content);
					detail.setDataText(text);
					details.add(detail);
				}
			}
		}else if(ComponentType.RichText.name().equalsIgnoreCase(componentKey)) {//多行文本 支持默认值
			// 内容可包含html富文本，直接保存
			if(FreeFormUtil.checkValueIsNotEmpty(config, "content")){
				String content=config.getString("content");
				if(StringUtils.isNotEmpty(content)){
					FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
					FormDataText text = new FormDataText();
					text.setContent(content);
					detail.setDataText(text);
					details.add(detail);
				}
			}
		}else if("FileComponent".equalsIgnoreCase(componentKey)) {//文件组件 支持默认值
			if(FreeFormUtil.checkValueIsNotEmpty(config, "isDefault") && config.getBoolean("isDefault") && FreeFormUtil.checkValueIsNotEmpty(config, "files")){//默认文件
				JSONArray files=config.getJSONArray("files");
				FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
				// The detail is added only when the array holds at least one entry.
				if(CollectionUtils.isNotEmpty(files)){
					List<FormDataOption> list = new ArrayList<>();
					for(Object file : files){
						JSONObject contentObj=(JSONObject)file;
						FormDataOption opt = new FormDataOption();
						opt.setContent(contentObj.getString("content"));
						opt.setOptionId(contentObj.getString("optionId"));
						// ModuleSource.valueOf throws NullPointerException if type is missing and
						// IllegalArgumentException if it is not a constant name. Each element must
						// be a JSONObject, or the cast fails.
						opt.setType(ModuleSource.valueOf(contentObj.getString("type")));
						list.add(opt);
					}
					detail.setDataOptions(list);
					details.add(detail);
				}
			}
		}else if("ImageComponent".equalsIgnoreCase(componentKey)) {//图片组件 支持默认值
			if(FreeFormUtil.checkValueIsNotEmpty(config, "isDefault") && config.getBoolean("isDefault") && FreeFormUtil.checkValueIsNotEmpty(config, "images")){//默认图片
				JSONArray images=config.getJSONArray("images");
				FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
				if(CollectionUtils.isNotEmpty(images)){
					List<FormDataOption> list = new ArrayList<>();
					for(Object image : images){
						JSONObject contentObj=(JSONObject)image;
						FormDataOption opt = new FormDataOption();
						opt.setContent(contentObj.getString("content"));
						opt.setOptionId(contentObj.getString("optionId"));
						// Images are always stored as imageFile, whatever type the configured
						// entry carries.
						opt.setType(ModuleSource.imageFile);
						list.add(opt);
					}
					detail.setDataOptions(list);
					details.add(detail);
				}
			}
		}else if("PositionComponent".equalsIgnoreCase(componentKey)) {//定位组件
			if (FreeFormUtil.checkValueIsNotEmpty(config, "isDefault") && config.getBoolean("isDefault") && FreeFormUtil.checkValueIsNotEmpty(config, "defaultAddress")&&FreeFormUtil.checkValueIsNotEmpty(config, "defaultLng")&&FreeFormUtil.checkValueIsNotEmpty(config, "defaultLat")){//默认设置定位
				String defaultAddress=config.getString("defaultAddress");//地址
				String defaultLng=config.getString("defaultLng");//经度信息
				String defaultLat=config.getString("defaultLat");//纬度信息
				if(StringUtils.isNotEmpty(defaultAddress)){
					FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
					detail.setContent(defaultAddress);
					// Double.parseDouble throws NumberFormatException for non-numeric coordinates.
					// The coordinates are stored with the baidu describe type, and the detail is
					// added only when the address is non-empty.
					detail.setLongitude(Double.parseDouble(defaultLng));
					detail.setLatitude(Double.parseDouble(defaultLat));
					detail.setType(FieldDescribeType.baidu);
					details.add(detail);
				}
			}else if(FreeFormUtil.checkValueIsNotEmpty(config, "isDefault") && config.getBoolean("isDefault") && FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {//默认设置位置
				JSONObject defaultExtend = config.getJSONObject("defaultExtend");
				if(FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "type")){
					String type = defaultExtend.getString("type");
					if("custom".equals(type) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "customValue")) {//自定义的输入的是确定值
						JSONObject customValue=defaultExtend.getJSONObject("customValue");
						if (!customValue.isEmpty()) {
							FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
							detail.setContent(customValue.getString("address"));
							// A missing lng or lat makes Double.parseDouble throw
							// NullPointerException.
							detail.setLongitude(Double.parseDouble(customValue.getString("lng")));
							detail.setLatitude(Double.parseDouble(customValue.getString("lat")));
							detail.setType(FieldDescribeType.baidu);
							details.add(detail);
						}
					}
				}
			}
		}else if("Raty".equalsIgnoreCase(componentKey)) {//评分组件 支持默认值
			if(FreeFormUtil.checkValueIsNotEmpty(config, "defaultStar")){//默认星级
				String content=config.getString("defaultStar");
				if(StringUtils.isNotEmpty(content)){
					FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
					detail.setContent(content);
					details.add(detail);
				}

			}
		}else if (ComponentType.Country.name().equalsIgnoreCase(componentKey) || ComponentType.Province.name().equalsIgnoreCase(componentKey)
				|| ComponentType.City.name().equalsIgnoreCase(componentKey) || ComponentType.District.name().equalsIgnoreCase(componentKey)
				|| ComponentType.TreeSelect.name().equalsIgnoreCase(componentKey) || ComponentType.Cascader.name().equalsIgnoreCase(componentKey)
				|| ComponentType.SourceCountry.name().equalsIgnoreCase(componentKey)) {
			if (FreeFormUtil.checkValueIsNotEmpty(config, "isDefault") && config.getBoolean("isDefault") && FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {
				FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
				JSONObject defaultExtend = config.getJSONObject("defaultExtend");
				if (FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "type")) {
					String type = defaultExtend.getString("type");
					// Without customLevel, any of the seven option components takes customValue as
					// a fixed default. With customLevel, only Country, Province, City and District
					// apply, and the level must match the component's own level. Province and City
					// can also defer to the user's area through a dynamic entry. Country and
					// District have no dynamic form.
					if ("custom".equals(type) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "customValue")
						&& FreeFormUtil.checkValueIsEmpty(defaultExtend, "customLevel")) {// 自定义的输入的是确定值
						buildOptionDefaultValue(defaultExtend, detail, details);
					} else if ("custom".equals(type) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "customLevel") && (
						ComponentType.Country.name().equalsIgnoreCase(componentKey) || ComponentType.Province.name().equalsIgnoreCase(componentKey)
							|| ComponentType.City.name().equalsIgnoreCase(componentKey) || ComponentType.District.name().equalsIgnoreCase(componentKey))) {

						String customLevel = defaultExtend.getString("customLevel");
						if (ComponentType.Country.name().equalsIgnoreCase(componentKey)) {

							if ("country".equals(customLevel) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "customValue")) {// 国家类型，默认选择固定国家
								buildOptionDefaultValue(defaultExtend, detail, details);
							}

						} else if (ComponentType.Province.name().equalsIgnoreCase(componentKey)) {

							if ("province".equals(customLevel) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "customValue")) {// 省级，默认选择固定省
								buildOptionDefaultValue(defaultExtend, detail, details);
							} else if ("userAreaProvince".equals(customLevel)) {// 省级，动态获取用户所在省
								JSONObject dynamicConfig = buildDynamicConfigCommon(config);
								dynamicConfig.put("isDefault", config.get("isDefault"));
								dynamicConfig.put("defaultExtend", config.get("defaultExtend"));
								dynamicConfigMap.put(fieldId.toString(), dynamicConfig);
							}

						} else if (ComponentType.City.name().equalsIgnoreCase(componentKey)) {

							if ("city".equals(customLevel) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "customValue")) {// 市级，默认选择固定市
								buildOptionDefaultValue(defaultExtend, detail, details);
							} else if ("userAreaCity".equals(customLevel)) {// 市级，动态获取用户所在市
								JSONObject dynamicConfig = buildDynamicConfigCommon(config);
								dynamicConfig.put("isDefault", config.get("isDefault"));
								dynamicConfig.put("defaultExtend", config.get("defaultExtend"));
								dynamicConfigMap.put(fieldId.toString(), dynamicConfig);
							}

						} else if (ComponentType.District.name().equalsIgnoreCase(componentKey)) {
							if ("district".equals(customLevel) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "customValue")) {// 区级，默认选择固定区
								buildOptionDefaultValue(defaultExtend, detail, details);
							}
						}

					}
				}
			}
		}else if (ComponentConfig.getComponentClass(componentKey) != null
			&& RelateComponent.class.isAssignableFrom(ComponentConfig.getComponentClass(componentKey))){//关联组件
			if (FreeFormUtil.checkValueIsNotEmpty(config, "isDefault") && config.getBoolean("isDefault") && FreeFormUtil.checkValueIsNotEmpty(config, "content")) {
					JSONArray array = config.getJSONArray("content");
					if (CollectionUtils.isNotEmpty(array)) {
						FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
						List<FormDataOption> list = new ArrayList<>();
						for (Object o : array) {
							JSONObject contentObj = (JSONObject)o;
							FormDataOption opt = new FormDataOption();
							opt.setContent(contentObj.getString("content"));
							opt.setOptionId(contentObj.getString("optionId"));
							list.add(opt);
						}
						detail.setDataOptions(list);
						details.add(detail);
					}
			}
			// The defaultExtend check for RelateBrowser runs separately from the isDefault/content
			// block above, not as an alternative to it.
			if ("RelateBrowser".equalsIgnoreCase(componentKey)) {
				if (FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {
					JSONObject defaultExtend = config.getJSONObject("defaultExtend");
					if (FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "type")) {
						String type = defaultExtend.getString("type");
						if ("custom".equals(type) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "customValue")) {// 自定义的输入的是确定值
							FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
							processCustomValue(defaultExtend, detail, details);
						} else if ("current".equals(type) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "relation")) {// 动态关联值
							// 组合到自己的动态配置
							JSONObject dynamicConfig = buildDynamicConfigCommon(config);
							dynamicConfig.put("defaultExtend", config.get("defaultExtend"));
							dynamicConfig.put("browserType", config.get("browserType"));
							dynamicConfigMap.put(fieldId.toString(), dynamicConfig);
						}
					}
				}
			}
		} else if (componentKeyList.contains(componentKey)) {
			JSONArray options = config.getJSONArray("options");
			// Select and RadioBox take a single detailDefaultId string and query only level "1" of
			// the template. Long.parseLong throws NumberFormatException on a non-numeric
			// templateId.
			if (ComponentType.Select.name().equalsIgnoreCase(componentKey) || ComponentType.RadioBox.name().equalsIgnoreCase(componentKey)) {// 根据模板数据或自定义配置数据
				String templateId = config.getString("templateId");
				if (StringUtils.isNotBlank(templateId)) {
					FormDataTemplateDetailDto templateDetails = new FormDataTemplateDetailDto();
					templateDetails.setTemplateId(Long.parseLong(templateId));
					templateDetails.setDetailsLevel("1");
					List<String> detailDefaultIds = new ArrayList<>();
					String detailDefaultId = config.getString("detailDefaultId");
					if(StringUtils.isNotEmpty(detailDefaultId)) detailDefaultIds.add(detailDefaultId);
					Map<String, Object> params = new HashMap<>(8);
					params.put("needMultiLanguage", true);
					List<FormDataTemplateDetailDto> detailsList  =formOptionDataService.queryDataDetailsDtoByDetails(templateDetails, null, employee, params);
					options = assembleOptionsForValueKey(detailsList, detailDefaultIds, componentKey, true);
				}
			}else if(ComponentType.CheckBox.name().equalsIgnoreCase(componentKey) || ComponentType.SelectMultiple.name().equalsIgnoreCase(componentKey)){
				String templateId = config.getString("templateId");
				// Whenever templateId is set, the inline options are replaced by options built
				// from the template. This also happens when detailDefaultId is absent, in which
				// case both lists passed to the assembler are empty.
				if (StringUtils.isNotBlank(templateId)) {
					// SelectMultiple、CheckBox组件按数据源方式处理
					List<String> detailDefaultIds = new ArrayList<>();
					List<FormdataTemplateDetails> detailsList = new ArrayList<>();
					List<FormDataTemplateDetailDto> detailsDtoList = new ArrayList<>();
					boolean newDataInferFlag = false;
					if (FreeFormUtil.checkValueIsNotEmpty(config, "detailDefaultId")) {
						JSONArray detailDefaultId = config.getJSONArray("detailDefaultId");
						List<Long> ids = new ArrayList<>();
						List<String> valueKeys = new ArrayList<>();
						try{
							if (detailDefaultId != null && !detailDefaultId.isEmpty()) {
								for (Object defaultId : detailDefaultId) {
									valueKeys.add(defaultId.toString());
									// 自定义的detailId 前台传回添加到detailDefaultIds中
									detailDefaultIds.add(defaultId.toString());
								}
								Map<String, Object> params = new HashMap<>(8);
								params.put("needMultiLanguage", true);
								detailsDtoList  = formOptionDataService.queryDetailsByTemplateIdAndIds(Long.parseLong(templateId), valueKeys, employee, params);
								newDataInferFlag = true;
							}
						}catch (Exception e){
							logger.error("调用数据源新接口报错", e);
							// 如果报错走老数据
							if (!detailDefaultId.isEmpty()) {
								for (Object defaultId : detailDefaultId) {
									ids.add(Long.parseLong(defaultId.toString()));
									// 自定义的detailId 前台传回添加到detailDefaultIds中
									detailDefaultIds.add(defaultId.toString());
								}
								detailsList = formOptionDataService.queryDetailsByIds(ids);
							}
						}
					}
					if(newDataInferFlag){
						options=assembleOptionsForValueKey(detailsDtoList, detailDefaultIds,componentKey, true);
					}else {
						options=assembleOptions(detailsList, detailDefaultIds,componentKey, true);
					}
				}
			}
				 // Only options with defOption true become defaults. valueKey is preferred and
				 // selectionId is the fallback. No detail is added when no option is marked.
				 if (CollectionUtils.isNotEmpty(options)) {
					List<FormDataOption> list = new ArrayList<>();
					for (Object o : options) {
						JSONObject option = (JSONObject)o;
						if (FreeFormUtil.checkValueIsNotEmpty(option, "defOption") && option.getBoolean("defOption")) {
							FormDataOption opt = new FormDataOption();
							opt.setContent(option.getString("name"));
							if (StringUtils.isNotEmpty(option.getString("valueKey"))) {
								opt.setOptionId(option.getString("valueKey"));
							}else{
								opt.setOptionId(option.getString("selectionId"));
							}
							// These two keys are compared case-sensitively, unlike the rest of
							// this method, and their objId must parse as a Long.
							if ("ImageCheckBox".equals(componentKey)||"ImageRadioBox".equals(componentKey)) {
								opt.setTargetId(Long.parseLong(option.getString("objId")));
							}
							list.add(opt);
						}
					}
					if (CollectionUtils.isNotEmpty(list)) {
						FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
						detail.setDataOptions(list);
						details.add(detail);
					}
				}
		} else if ("ComboSelect".equalsIgnoreCase(componentKey)) {
			JSONArray options = config.getJSONArray("options");
			JSONArray selects = config.getJSONArray("selects");
			String templateId = config.getString("templateId");
			if (StringUtils.isNotBlank(templateId)) {
				List<String> detailDefaultIds = new ArrayList<>();
				if (FreeFormUtil.checkValueIsNotEmpty(config, "detailDefaultId")) {
					JSONArray detailDefaultId = config.getJSONArray("detailDefaultId");
					if (detailDefaultId != null && !detailDefaultId.isEmpty()) {
						for (Object defaultId : detailDefaultId) {
							// 自定义的detailId 前台传回添加到detailDefaultIds中
							detailDefaultIds.add(defaultId.toString());
						}
					}
				}
				FormdataTemplateDetails templateDetails = new FormdataTemplateDetails();
				templateDetails.setTemplateId(Long.parseLong(templateId));
				Map<String, Object> params = new HashMap<>(8);
				params.put("needMultiLanguage", true);
				List<FormDataTemplateDetailDto> detailsLists = formOptionDataService.queryDetailsByTemplateIdAndIds(Long.parseLong(templateId), null, employee, params);
				// Collectors.toMap throws IllegalStateException if two template details share an
				// id. The tree is built in place by adding to each parent's children list, so the
				// returned DTOs are changed. A detail whose parentId is set but not found among
				// the results is neither attached nor kept as a root, so it drops out of the
				// options.
				Map<String, FormDataTemplateDetailDto> dtoMap = detailsLists.stream().collect(Collectors.toMap(FormDataTemplateDetailDto::getId, dto -> dto));
				// 按parentId组装成树
				List<FormDataTemplateDetailDto> treeList = new ArrayList<>();
				for (FormDataTemplateDetailDto dto : detailsLists) {
					String parentId = dto.getParentId();
					if (parentId != null) {
						FormDataTemplateDetailDto parent = dtoMap.get(parentId);
						if (parent != null) {
							if (parent.getChildren() == null) {
								parent.setChildren(new ArrayList<>());
							}
							parent.getChildren().add(dto);
						}
					} else {
						treeList.add(dto);
					}
				}
				options = assembleOptionsForValueKey(treeList, detailDefaultIds, componentKey, true);
			}
			// Without selects, nothing is written for ComboSelect even when options were loaded
			// from the template. The 0 passed below is the starting level.
			if (CollectionUtils.isNotEmpty(selects)) {
				//联动下拉框
				buildNewFormComboSelectValue(options, selects, details,employee,layout.getId(),0,subFormId,dataIndex);
			}
		}else if("MatrixComponent".equalsIgnoreCase(componentKey)){
			JSONArray options = config.getJSONArray("options");
			JSONArray checkBoxs = config.getJSONArray("checkBoxs");
			if (CollectionUtils.isNotEmpty(options) && CollectionUtils.isNotEmpty(checkBoxs)) {
				List<FormDataOption> list = new ArrayList<>();
				for (Object o : options) {
					JSONObject option = (JSONObject)o;
					if (FreeFormUtil.checkValueIsNotEmpty(option, "defOption") && option.getBoolean("defOption")) {
						FormDataOption opt = new FormDataOption();
						opt.setContent(option.getString("name"));
						if (StringUtils.isNotEmpty(option.getString("valueKey"))) {
							opt.setOptionId(option.getString("valueKey"));
						}else{
							opt.setOptionId(option.getString("selectionId"));
						}
						list.add(opt);
					}
				}
				if (CollectionUtils.isNotEmpty(list)) {
					// Each check box gets its own copies of the default options through
					// BeanUtils.copyProperties, so no two details share a FormDataOption. The
					// detail takes the check box's own fieldId and componentKey, not the matrix
					// field's.
					for (Object box : checkBoxs) {
						JSONObject checkBox =(JSONObject)box;
						FormDataDetail detail = buildSimpleDetail(Long.parseLong(checkBox.getString("fieldId")), subFormId, dataIndex, checkBox.getString("componentKey"));
						List<FormDataOption>dataOptions=new ArrayList<>();
						list.forEach(val->{
							FormDataOption option=new FormDataOption();
							BeanUtils.copyProperties(val,option);
							dataOptions.add(option);
						});
						detail.setDataOptions(dataOptions);
						details.add(detail);
					}
				}
			}
		} else if (componentCategoryMap.containsKey(componentKey)) {
			// A new empty map is passed here rather than dynamicConfigMap, so nothing this call
			// puts into it reaches the caller.
			handleFormComponentDefaultData(fieldId, subFormId, dataIndex, componentKey, config, details, componentCategoryMap, employee, new HashMap<>());
		} else if (config.containsKey("content") && config.containsKey("isDefault") && config.getBoolean("isDefault")) { //固定输入值的默认值
			String content = config.getString("content");
			if (StringUtils.isNotEmpty(content)) {
				FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
				detail.setContent(content);
				if(componentKey.equalsIgnoreCase(ComponentType.ProgressBar.toString())){
					detail.setStatDescribe("%");
					detail.setType(FieldDescribeType.percentage);
				}
				if (componentKey.equalsIgnoreCase(ComponentType.NumberComponent.toString())) {
					//数字组件：按numberType设置显示类型
					if (FreeFormUtil.checkValueIsNotEmpty(config, "numberType")) {//number小数、percentage百分比、permil千分比
						String numberType = config.getString("numberType");
						if ("percentage".equals(numberType)) {
							detail.setType(FieldDescribeType.percentage);   //百分比
							detail.setStatDescribe("%");
						} else if ("permil".equals(numberType)) {
							detail.setType(FieldDescribeType.permil);   //千分比
							detail.setStatDescribe("‰");
						} else {
							detail.setType(FieldDescribeType.number);   //小数
							detail.setStatDescribe("");
						}
					} else {
						detail.setType(FieldDescribeType.number);
						detail.setStatDescribe("");
					}
				}
				if (componentKey.equalsIgnoreCase(ComponentType.Money.toString())) {
					//货币组件
					if (FreeFormUtil.checkValueIsNotEmpty(config, "type") && !config.containsKey("dataKey") && !config.getString("type").equalsIgnoreCase("money")) {
						detail.setStatDescribe(config.getString("type"));
					}
					// typeShort is applied after type, so "NULLVAL" also clears any stat text set
					// just above. Any other value must be a FieldDescribeType name, or valueOf
					// throws IllegalArgumentException.
					if (FreeFormUtil.checkValueIsNotEmpty(config, "typeShort")) {
						String typeShort=config.getString("typeShort");
						if("NULLVAL".equals(typeShort)) {
							detail.setType(null);
							detail.setStatDescribe(null);
						}else {
							detail.setType(FieldDescribeType.valueOf(typeShort));
						}
					}
				}
				details.add(detail);
				}
		}
	}
}
