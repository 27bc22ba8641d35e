/*
 * Holds a detail table's settings (columns, row limits, buttons, paging, display, and links to a
 * parent table) and renders its preview markup. getHtml parses the static template and fills in
 * the title and description. It then builds a header row from the layoutDetail columns and a body
 * of default rows, where each cell is drawn by that column's own component class, found through
 * ComponentConfig. The finished table is appended to the parent elements as HTML text. Settings
 * fields use fastjson types, while getHtml works on org.json objects, so the two JSON libraries
 * are named in full where both appear.
 */
package com.zalmevel.common.form.component.panel;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.metadata.RelateDataTable;
import com.zalmevel.common.form.util.FreeFormUtil;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Entities;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Tag;
import org.jsoup.select.Elements;

/**
 * 子表
 */
public class DataTable extends Layout {

	private static final long serialVersionUID = 3167043918498612238L;
	/**
	 * 子表组件id，生成html时作为id属性
	 */
    private String subFormId;
	private String title;
	private String size;
	private RelateDataTable relateDataTable;// 关联字段
	@Deprecated
	private List<Object> layoutDetail;
	/**
	 * Defaults to an empty string, so getSubFormId returns "" rather than null when neither id has
	 * been set.
	 */
	private String tempId = "";// subFormId为空时使用的id
	@ApiModelProperty("子表-默认行数")
	private Integer defaultRows = 0;
	@ApiModelProperty("子表-冻结列设置")
	private String frozenColumn = "";
	@ApiModelProperty("子表-最大行数")
	private Integer maxRows;
	@ApiModelProperty("子表-是否展示序号")
	private Boolean showSerial = true;
	@ApiModelProperty("子表-是否打开导入设置")
	private Boolean isImport = false;
	@ApiModelProperty("子表-是否打开导出设置")
	private Boolean enableExport = false;
	@ApiModelProperty("子表-是否是简洁模式")
	private Boolean isNewVersion = false;
	@ApiModelProperty("子表-必填行数")
	private Integer requiredRows = 1;
	@ApiModelProperty("子表-批量添加")
	private JSONObject batchAdd = null;
	@ApiModelProperty("子表-关联表单")
	private JSONObject relateField;
	@ApiModelProperty("子表-重复字段")
	private List<String> duplicatedField = new ArrayList<String>();
	@ApiModelProperty("子表-物理表名称")
	private String tableName;
	private String filterCondition;
	private Boolean frozenHead; //表头是否冻结
	private Boolean hideHead; //是否隐藏表头
	private Map<String, Object> searchConfig; //搜索设置
	private Map<String, Object> sortConfig;//排序设置
	private List<Object> orderConfig;
	private Boolean pcScroll = true;
	private Boolean enablePaging = false;
	/**
	 * Kept as text, not a number, so "20" is serialized as a string.
	 */
	private String defaultPageSize = "20";
	private Boolean enableCardEdit = true;//内外联动编辑
	private List<String> hideColumns;//设置隐藏列
	private Boolean mobileScroll = true;//移动端单行展示滚动
	//按钮设置
	private Boolean allowAdd = true;//添加行
	private Boolean allowCopy = true;//复制行
	private Boolean allowEdit = true;//编辑行
	private Boolean allowDelete = true;//删除行
	private Boolean enableEditSwitch;
	private Boolean sortable;

	private Boolean isHideTitle;
	private String viewType; //明细表列表模式和卡片模式
	private String viewMode;
	private Map<String, Object> cardConfig;
	private Map<String, Object> groupConfig;
	private Map<String, Object> buttonConfig;
	private List<String> totalLine;
	private List<String> mergedFields;
	/**
	 * Starts as an empty list rather than null, so callers can add to it without a null check.
	 */
	private List<Integer> thArray = new ArrayList<Integer>();//移动端合并表头

	//ff表单结构中的relateDataTable属性
	private RelateDataTable ffRelateDataTable;

	//对话框形式弹窗录入配置属性
	private Map<String, Object> dialogEditConfig;
	
	/**
	 * Serialized as a string by both Jackson and fastjson, so ids above 2^53 keep every digit in
	 * JavaScript clients.
	 */
	@ApiModelProperty("字段-明细表父级ID")
	@JsonSerialize(using = ToStringSerializer.class)
	@com.alibaba.fastjson.annotation.JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
	private Long parentSubFormId;

	@ApiModelProperty("字段-是否启用二级明细")
	private Boolean enableSubDetail;

	@ApiModelProperty("字段-父级关联字段")
	private String parentRelateField;

	@ApiModelProperty("字段-子级关联字段")
	private String subRelateField;

	/**
	 * The title and description divs start hidden, and the empty subtable_js table is filled by
	 * getHtml; j_formLine is left empty here.
	 */
	public static final String html = 
		"<div componentKey='DataTable' class='form-databox-wrap subform_js field preview-datatable'>" +
			"<div class='form-databox-head'>" +
				"<div class='title j_datatableTitle hide'></div>" +
				"<div class='desc j_datatableDescription hide'></div>" +
			"</div>" +
			"<div class='form-databox'>" +
				"<div class='form-data'>" +
					"<table class='table table-bordered subtable_js'>" +
					"</table>" +
				"</div>" +
				"<div class='j_formLine'></div>" +
			"</div>" +
		"</div>";
	
	/**
	 * Renders from the JSON definition, not from an instance. It needs "subFormId" and
	 * "defaultRows" keys, and its title and description are optional. A missing required key, or a
	 * column without "title" or "componentKey", throws JSONException.
	 */
	@SuppressWarnings("all")
	public static void getHtml(org.json.JSONObject obj, Elements parentEl) throws JSONException {
		Document doc = Jsoup.parse(html);
		// el is the outer wrapper that gets the id and is appended at the end; table is the inner
		// element that receives the head and body.
		Elements el = doc.select(".preview-datatable");
		Elements table = el.select(".subtable_js");
		if(obj.has("describe")){
			String describe = obj.getString("describe");
			if(describe != null && describe.length() > 0){
				// The text is escaped before being set as HTML, so markup in a description shows
				// as text; the hide class is dropped only for non-empty text.
				el.select(".j_datatableDescription").html(Entities.escape(describe)).removeClass("hide");
			}
		}
		if(obj.has("title")){
			String title = obj.getString("title");
			if(title != null && title.length() > 0){
				el.select(".j_datatableTitle").html(Entities.escape(title)).removeClass("hide");
			}
		}
		el.attr("id", obj.getString("subFormId"));
		// The value is reduced to text and reparsed as a JSONArray of column objects; when it is
		// null or empty the table stays without head or body.
		String layoutDetail = FreeFormUtil.object4String(obj.get("layoutDetail"));
		if(layoutDetail != null && layoutDetail.length() > 0){
			JSONArray jsonArray = new JSONArray(layoutDetail);
			Element head = new Element(Tag.valueOf("tr"), "");
			head.addClass("subtr_js");
			for(int i = 0; i < jsonArray.length(); i ++){
				org.json.JSONObject curObj = (org.json.JSONObject) jsonArray.get(i);
				Element th = new Element(Tag.valueOf("th"), "");
				// Each header cell holds one label with the escaped column title, for example a
				// "Price" column gives th > label.widget-title "Price".
				th.html("<label class='widget-title'></label>").addClass("subtd_js");
				th.select(".widget-title").html(Entities.escape(curObj.getString("title")));
				head.append(th.toString());
			}
			Element thead = new Element(Tag.valueOf("thead"), "");
			thead.appendChild(head);
			table.append(thead.toString());
			// The value is read through its string form, so both 3 and "3" work; a non-numeric
			// value throws NumberFormatException.
			Integer rows = Integer.parseInt(obj.get("defaultRows") + "");
			Element tbody = new Element(Tag.valueOf("tbody"), "");
			// Zero is raised to one so the preview always shows a row; a negative count leaves the
			// body empty.
			if(rows == 0) rows = 1;
			for(int i = 0; i < rows; i ++){
				Element tr = new Element(Tag.valueOf("tr"), "");
				// The row index is appended as class text, so row 0 carries "subtr_js 0".
				tr.addClass("subtr_js " + i);
				for(int j = 0; j < jsonArray.length(); j ++){
					org.json.JSONObject curObj = (org.json.JSONObject) jsonArray.get(j);
					Element td = new Element(Tag.valueOf("td"), "");
					td.addClass("subtd_js");
					String componentKey = curObj.getString("componentKey");
					Class<?> c = ComponentConfig.getComponentClass(componentKey);
					Object[] args = {curObj, new Elements(td)};
					// Calls the column type's static getHtml by reflection with the column JSON
					// and the td wrapped in Elements, so the component draws itself inside that
					// cell.
					ComponentConfig.invokeStaticMethod(c, "getHtml", args);
					tr.append(td.toString());
					// The header already shows each column title, so labels and descriptions drawn
					// by the cell components are stripped from the row.
					tr.select(".widget-title").remove();
					tr.select(".field-description").remove();
				}
				tbody.append(tr.toString());
			}
			table.append(tbody.toString());
			// For example, four columns add one-three to the table, while two columns leave it
			// without that class.
			if(jsonArray.length() >= 3){
				table.addClass("one-three");
			}
		}
		// Appended as serialized HTML, so the parent gets a fresh copy parsed from text rather
		// than the el nodes themselves.
		parentEl.append(el.toString());
	}
	
	@Override
	public ComponentType getComponentKey() {
		return ComponentType.DataTable;
	}

	public String getSubFormId() {
		// Only null falls back to tempId; an empty subFormId is returned as it stands.
		return subFormId != null ? subFormId : tempId;
	}

	public void setSubFormId(String subFormId) {
		this.subFormId = subFormId;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public List<Object> getLayoutDetail() {
		return layoutDetail;
	}

	public void setLayoutDetail(List<Object> layoutDetail) {
		this.layoutDetail = layoutDetail;
	}

	public RelateDataTable getRelateDataTable() {
		return relateDataTable;
	}

	public void setRelateDataTable(RelateDataTable relateDataTable) {
		this.relateDataTable = relateDataTable;
	}

	public void setTempId(String tempId) {
		this.tempId = tempId;
	}

	public Integer getDefaultRows() {
		return defaultRows;
	}

	public void setDefaultRows(Integer defaultRows) {
		this.defaultRows = defaultRows;
	}

	public String getFrozenColumn() {
		return frozenColumn;
	}

	public void setFrozenColumn(String frozenColumn) {
		this.frozenColumn = frozenColumn;
	}

	public Integer getMaxRows() {
		return maxRows;
	}

	public void setMaxRows(Integer maxRows) {
		this.maxRows = maxRows;
	}

	public Boolean getShowSerial() {
		return showSerial;
	}

	public void setShowSerial(Boolean showSerial) {
		this.showSerial = showSerial;
	}

	public Boolean getIsImport() {
		return isImport;
	}

	public void setIsImport(Boolean anImport) {
		this.isImport = anImport;
	}

	public Boolean getEnableExport() {
		return enableExport;
	}

	public void setEnableExport(Boolean enableExport) {
		this.enableExport = enableExport;
	}

	public Boolean getIsNewVersion() {
		return isNewVersion;
	}

	public void setIsNewVersion(Boolean newVersion) {
		isNewVersion = newVersion;
	}

	public Integer getRequiredRows() {
		return requiredRows;
	}

	public void setRequiredRows(Integer requiredRows) {
		this.requiredRows = requiredRows;
	}

	public JSONObject getBatchAdd() {
		return batchAdd;
	}

	public void setBatchAdd(JSONObject batchAdd) {
		this.batchAdd = batchAdd;
	}

	public JSONObject getRelateField() {
		return relateField;
	}

	public void setRelateField(JSONObject relateField) {
		this.relateField = relateField;
	}

	public List<String> getDuplicatedField() {
		return duplicatedField;
	}

	public void setDuplicatedField(List<String> duplicatedField) {
		this.duplicatedField = duplicatedField;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getFilterCondition() {
		return filterCondition;
	}

	public void setFilterCondition(String filterCondition) {
		this.filterCondition = filterCondition;
	}

	public Boolean getFrozenHead() {
		return frozenHead;
	}

	public void setFrozenHead(Boolean frozenHead) {
		this.frozenHead = frozenHead;
	}

	public Boolean getHideHead() {
		return hideHead;
	}

	public void setHideHead(Boolean hideHead) {
		this.hideHead = hideHead;
	}

	public Map<String, Object> getSearchConfig() {
		return searchConfig;
	}

	public void setSearchConfig(Map<String, Object> searchConfig) {
		this.searchConfig = searchConfig;
	}

	public Map<String, Object> getSortConfig() {
		return sortConfig;
	}

	public void setSortConfig(Map<String, Object> sortConfig) {
		this.sortConfig = sortConfig;
	}

	public List<Object> getOrderConfig() {
		return orderConfig;
	}

	public void setOrderConfig(List<Object> orderConfig) {
		this.orderConfig = orderConfig;
	}

	public Boolean getPcScroll() {
		return pcScroll;
	}

	public void setPcScroll(Boolean pcScroll) {
		this.pcScroll = pcScroll;
	}

	public Boolean getEnablePaging() {
		return enablePaging;
	}

	public void setEnablePaging(Boolean enablePaging) {
		this.enablePaging = enablePaging;
	}

	public String getDefaultPageSize() {
		return defaultPageSize;
	}

	public void setDefaultPageSize(String defaultPageSize) {
		this.defaultPageSize = defaultPageSize;
	}

	public Boolean getEnableCardEdit() {
		return enableCardEdit;
	}

	public void setEnableCardEdit(Boolean enableCardEdit) {
		this.enableCardEdit = enableCardEdit;
	}

	public List<String> getHideColumns() {
		return hideColumns;
	}

	public void setHideColumns(List<String> hideColumns) {
		this.hideColumns = hideColumns;
	}

	public Boolean getMobileScroll() {
		return mobileScroll;
	}

	public void setMobileScroll(Boolean mobileScroll) {
		this.mobileScroll = mobileScroll;
	}

	public Boolean getAllowAdd() {
		return allowAdd;
	}

	public void setAllowAdd(Boolean allowAdd) {
		this.allowAdd = allowAdd;
	}

	public Boolean getAllowCopy() {
		return allowCopy;
	}

	public void setAllowCopy(Boolean allowCopy) {
		this.allowCopy = allowCopy;
	}

	public Boolean getAllowEdit() {
		return allowEdit;
	}

	public void setAllowEdit(Boolean allowEdit) {
		this.allowEdit = allowEdit;
	}

	public Boolean getAllowDelete() {
		return allowDelete;
	}

	public void setAllowDelete(Boolean allowDelete) {
		this.allowDelete = allowDelete;
	}

	public Boolean getEnableEditSwitch() {
		return enableEditSwitch;
	}

	public void setEnableEditSwitch(Boolean enableEditSwitch) {
		this.enableEditSwitch = enableEditSwitch;
	}

	public Boolean getSortable() {
		return sortable;
	}

	public void setSortable(Boolean sortable) {
		this.sortable = sortable;
	}

	@Override
	public Boolean getIsHideTitle() {
		return isHideTitle;
	}

	@Override
	public void setIsHideTitle(Boolean hideTitle) {
		isHideTitle = hideTitle;
	}

	public String getViewType() {
		return viewType;
	}

	public void setViewType(String viewType) {
		this.viewType = viewType;
	}

	public String getViewMode() {
		return viewMode;
	}

	public void setViewMode(String viewMode) {
		this.viewMode = viewMode;
	}

	public Map<String, Object> getCardConfig() {
		return cardConfig;
	}

	public void setCardConfig(Map<String, Object> cardConfig) {
		this.cardConfig = cardConfig;
	}

	public Map<String, Object> getGroupConfig() {
		return groupConfig;
	}

	public void setGroupConfig(Map<String, Object> groupConfig) {
		this.groupConfig = groupConfig;
	}

	public Map<String, Object> getButtonConfig() {
		return buttonConfig;
	}

	public void setButtonConfig(Map<String, Object> buttonConfig) {
		this.buttonConfig = buttonConfig;
	}

	public List<String> getTotalLine() {
		return totalLine;
	}

	public void setTotalLine(List<String> totalLine) {
		this.totalLine = totalLine;
	}

	public List<String> getMergedFields() {
		return mergedFields;
	}

	public void setMergedFields(List<String> mergedFields) {
		this.mergedFields = mergedFields;
	}

	public List<Integer> getThArray() {
		return thArray;
	}

	public void setThArray(List<Integer> thArray) {
		this.thArray = thArray;
	}

	public RelateDataTable getFfRelateDataTable() {
		return ffRelateDataTable;
	}

	public void setFfRelateDataTable(RelateDataTable ffRelateDataTable) {
		this.ffRelateDataTable = ffRelateDataTable;
	}

	public Long getParentSubFormId() {
		return parentSubFormId;
	}

	public void setParentSubFormId(Long parentSubFormId) {
		this.parentSubFormId = parentSubFormId;
	}

	public Boolean getEnableSubDetail() {
		return enableSubDetail;
	}

	public void setEnableSubDetail(Boolean enableSubDetail) {
		this.enableSubDetail = enableSubDetail;
	}

	public String getParentRelateField() {
		return parentRelateField;
	}

	public void setParentRelateField(String parentRelateField) {
		this.parentRelateField = parentRelateField;
	}

	public String getSubRelateField() {
		return subRelateField;
	}

	public void setSubRelateField(String subRelateField) {
		this.subRelateField = subRelateField;
	}

	public Map<String, Object> getDialogEditConfig() {
		return dialogEditConfig;
	}

	public void setDialogEditConfig(Map<String, Object> dialogEditConfig) {
		this.dialogEditConfig = dialogEditConfig;
	}
}
