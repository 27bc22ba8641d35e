package com.zalmevel.common.form.browser.service.config;

import com.zalmevel.common.component.browser.search.WeaBrowserSearchCondition;
import com.zalmevel.common.form.dto.browser.config.BrowserConfigListDto;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.param.BrowserConfigParam;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * 描述 ：表单浏览器配置 服务类
 */
public interface BrowserConfigService {

	/***************************************************************************
	 * 
	 * <p>
	 * 描述 ：浏览配置列表查询
	 * 
	 * @param page
	 *            分页参数
	 * @param fields
	 *            表单字段
	 * @param srcParam
	 *            浏览器配置请求参数
	 * @param employee
	 *            当前用户
	 * @return 分页浏览器配置
	 */
	Page<BrowserConfigListDto> listFieldConfigs(Page<BrowserConfigListDto> page, List<FormField> fields,
			BrowserConfigParam srcParam, SimpleEmployee employee);

	/***************************************************************************
	 * 
	 * <p>
	 * 描述 ：搜索条件基础信息和高级搜索
	 * 
	 * @param searchCondition
	 *            搜索条件
	 * @param fields
	 *            表单字段
	 * @param moduleSource
	 *            模块来源
	 * @param mapCustomParam
	 *            自定义请求参数 map
	 * @param employee
	 *            当前用户
	 * @return 搜索条件信息+搜索条件高级搜索
	 */
	WeaBrowserSearchCondition findFormFieldAdvConfig(WeaBrowserSearchCondition searchCondition,
			List<FormField> fields, ModuleSource moduleSource, Map<String, Object> mapCustomParam,
			SimpleEmployee employee);

	/***************************************************************************
	 * 
	 * <p>
	 * 描述 ：根据配置key列表和自定义参数查询浏览器配置
	 * 
	 * @param listBrowserKey
	 *            浏览器配置列表
	 * @param flowId
	 *            流程 id
	 * @param employee
	 *            当前用户
	 * @param customParam
	 *            自定义参数
	 * @return 浏览器配置列表 map
	 */
	Map<String, Boolean> listBrowserConfigSetting(List<String> listBrowserKey, String flowId, SimpleEmployee employee,
			Map<String, Object> customParam);

	/***************************************************************************
	 * 
	 * <p>
	 * 描述 ：复制浏览配置参数
	 * 
	 * @param oldConfigKeys
	 *            旧配置主键
	 * @param newConfigKeys
	 *            新配置主键
	 * @param mappingMap
	 *            复制条件映射
	 * @param employee
	 *            当前人员
	 * @param customParam
	 *            自定浏览加参数
	 * @return 复制结果
	 */
	Map<String, Map<String, Boolean>> copyBrowserConfig(String oldConfigKeys, String newConfigKeys,
			Map<String, String> mappingMap, SimpleEmployee employee, Map<String, Object> customParam);

	/***************************************************************************
	 * 
	 * <p>
	 * 描述 ：根据配置主键 查询 浏览器配置信息
	 * 
	 * @param srcParam
	 *            参数
	 * @param employee
	 *            当前用户
	 * @param customParam
	 *            自定义参数
	 * @return 配置参数
	 */
	BrowserConfigListDto getFieldConfig(BrowserConfigParam srcParam, SimpleEmployee employee,
			Map<String, Object> customParam);

}
