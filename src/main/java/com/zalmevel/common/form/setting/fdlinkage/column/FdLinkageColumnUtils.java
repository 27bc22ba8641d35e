/*
 * Holds one list of component type names, built once when the class loads. Entries are the strings
 * returned by name(), so callers compare against type names rather than enum values. The inline
 * comments sort them into text, number, date and time, choice, person, related-object, selector,
 * region, rating and media kinds.
 */
package com.zalmevel.common.form.setting.fdlinkage.column;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.util.list.ListBuilder;

import java.util.List;

/**
 * 联动字段-工具类
 */
public class FdLinkageColumnUtils {
	/**
	 * Each entry comes from name(), so renaming a ComponentType constant changes the string stored
	 * here, and a saved type string that used the old name will no longer match. A contains check
	 * compares by equals, so matching is exact and case-sensitive, and the order of entries plays
	 * no part in it.
	 */
	public static final List<String> LINKAGE_ESB_FIELD_TYPE = ListBuilder.newArrayList(
			// text
			ComponentType.Text.name(),
			ComponentType.TextArea.name(),
			ComponentType.RichText.name(),
			ComponentType.Email.name(),
			ComponentType.Mobile.name(),
			ComponentType.Phone.name(),
			ComponentType.IDCard.name(),
			// 数值
			ComponentType.NumberComponent.name(),
			ComponentType.Money.name(),
			ComponentType.Monitor.name(),
			// 时间日期
			ComponentType.DateComponent.name(),
			ComponentType.TimeComponent.name(),
			// 选择 OptionSingleBaseComponent
			ComponentType.RadioBox.name(),
			// 选择 OptionMultiBaseComponent
			ComponentType.CheckBox.name(),
			ComponentType.Select.name(),
			ComponentType.SelectMultiple.name(),
			// 创建人部门,创建人
			ComponentType.Department.name(),
			ComponentType.Employee.name(),
			// 流程主题
			ComponentType.Mainline.name(),
			ComponentType.Task.name(),
			// SelectMultipleObjComponent 比如 公文类型字段，模块
			ComponentType.Document.name(),
			ComponentType.Workflow.name(),
			ComponentType.FormComponent.name(),
			ComponentType.CustomerComponent.name(),
			ComponentType.ContactComponent.name(),
			ComponentType.DataSource.name(),
			ComponentType.ChanceComponent.name(),
			ComponentType.ProductionComponent.name(),
			ComponentType.ContractComponent.name(),
			ComponentType.EinvoiceComponent.name(),
			ComponentType.AgendaComponent.name(),
			ComponentType.ModuleComponent.name(),
			ComponentType.ClueComponent.name(),
			ComponentType.OrderComponent.name(),
			ComponentType.ActivityComponent.name(),
			ComponentType.WorkreportComponent.name(),
			ComponentType.CompetitorComponent.name(),
			ComponentType.KpiFlowComponent.name(),
			ComponentType.PaaS.name(),
			ComponentType.Ebuilder.name(),
			ComponentType.QuoteComponent.name(),
			ComponentType.AttendComponent.name(),
			ComponentType.ODocReceiveComponent.name(),
			//选择框
			ComponentType.Subcompany.name(),
			ComponentType.RelateBrowser.name(),
			ComponentType.RelateIntegrate.name(),
			ComponentType.CashBook.name(),
			ComponentType.DrivingRecord.name(),
			//地区
			ComponentType.Country.name(),
			ComponentType.Province.name(),
			ComponentType.City.name(),
			ComponentType.District.name(),

			//关联公文
			ComponentType.RelateODoc.name(),
			//开关
			ComponentType.Switch.name(),
			//星级评分
			ComponentType.Raty.name(),
			ComponentType.ProgressBar.name(),
			ComponentType.PositionComponent.name(),
			ComponentType.FileComponent.name(),
			ComponentType.ImageComponent.name(),
			ComponentType.SignatureComponent.name(),
			//图片单选
			ComponentType.ImageRadioBox.name(),
			//图片多选
			ComponentType.ImageCheckBox.name(),
			//音频录制
			ComponentType.AudioRecord.name(),
			//视频录制
			ComponentType.VideoRecord.name(),
			//编辑器
			ComponentType.Editor.name(),
			//级联
			ComponentType.Cascader.name()
	);
}
