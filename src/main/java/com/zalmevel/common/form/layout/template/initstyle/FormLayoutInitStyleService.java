package com.zalmevel.common.form.layout.template.initstyle;

import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.style.FormStyle;
import com.zalmevel.common.form.param.layout.multiple.FormLayoutMultipleSaveParam;
import com.zalmevel.common.form.param.layout.template.FormInitStyleParam;
import com.zalmevel.common.form.relate.data.FormDataRelateConfig;
import com.zalmevel.common.form.relate.subform.SubFormConfig;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @ClassName：FormLayoutInitStyleService
 * @Description：模板应用服务
 */
public interface FormLayoutInitStyleService {

	/**
	 * 按照列表卡片应用布局
	 *
	 * @param initStyleParams
	 * @param employee
	 */
	public Boolean initStyleLayoutByList(
			FormInitStyleParam initStyleParams,
			SimpleEmployee employee
	);

	/**
	 * 异步同步模板到布局
	 *
	 * @param formStyleParam
	 * @param employee
	 */
	void executeFormLayoutInitStyle(
			FormInitStyleParam formStyleParam,
			SimpleEmployee employee
	);

	/**
	 * 初始化视图设置
	 *
	 * @param formLayoutIds
	 * @param viewRelateConfigs
	 * @param formIdsMap
	 * @param employee
	 */
	void buildFormViewRelateConfig(
			List<Long> formLayoutIds,
			List<FormViewRelateConfig> viewRelateConfigs,
			Map<Long, Set<Long>> formIdsMap,
			SimpleEmployee employee
	);

	/**
	 * 初始化表单数据联动配置
	 *
	 * @param formLayoutIds
	 * @param form
	 * @param dataRelateConfigs
	 * @param formIdsMap
	 * @param employee
	 */
	void buildFormDataRelateConfig(
			List<Long> formLayoutIds,
			Form form,
			List<FormDataRelateConfig> dataRelateConfigs,
			Map<Long, Set<Long>> formIdsMap,
			SimpleEmployee employee
	);

	/**
	 * 初始化表单子表配置
	 *
	 * @param formLayoutIds
	 * @param subFormConfigs
	 * @param formIdsMap
	 * @param employee
	 */
	void buildSubFormConfig(
			List<Long> formLayoutIds,
			List<SubFormConfig> subFormConfigs,
			Map<Long, Set<Long>> formIdsMap,
			SimpleEmployee employee
	);

	/**
	 * 初始化表单样式
	 *
	 * @param formLayoutIds
	 * @param formStyles
	 * @param formIdsMap
	 * @param employee
	 */
	void buildFormStyle(
			List<Long> formLayoutIds,
			List<FormStyle> formStyles,
			Map<Long, Set<Long>> formIdsMap,
			SimpleEmployee employee
	);

	/**
	 * 批量添加布局
	 *
	 * @param multipleSave
	 * @param employee
	 * @return
	 */
	List<Long> batchCreateFormLayouts(
			FormLayoutMultipleSaveParam multipleSave,
			SimpleEmployee employee
	);

	/**
	 * 批量更新布局
	 *
	 * @param multipleSave
	 * @param employee
	 */
	void batchUpdateFormLayouts(
			FormLayoutMultipleSaveParam multipleSave,
			SimpleEmployee employee
	);
}
