/*
 * Models a table layout and renders its preview. getHtml builds an HTML table with the given
 * number of empty rows. For each cell object in layoutDetail, it creates a td carrying that cell's
 * spans and width and renders the cell's first child component into it by reflection. It then
 * appends the td to the row named by the cell's coordinate. getHtml reads only the JSON it is
 * passed, not the instance fields.
 */
package com.zalmevel.common.form.component.panel;

import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.util.FreeFormUtil;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Tag;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableLayout extends Layout {
	
	private static final Logger logger = LoggerFactory.getLogger(TableLayout.class);
	
	private static final long serialVersionUID = -3747476366203027301L;

	/**
	 * 列数
	 */
	private Integer cols;
	
	/**
	 * 行数
	 */
	private Integer rows;
	
	/**
	 * 行、列信息
	 */
	private List<TdLayout> layoutDetail;

	private List<Double> thArray;
	
	private String tableId;

	@Override
	public ComponentType getComponentKey() {
		return ComponentType.TableLayout;
	}

	public Integer getCols() {
		return cols;
	}

	public void setCols(Integer cols) {
		this.cols = cols;
	}

	public Integer getRows() {
		return rows;
	}

	public void setRows(Integer rows) {
		this.rows = rows;
	}

	public List<TdLayout> getLayoutDetail() {
		return layoutDetail;
	}

	public void setLayoutDetail(List<TdLayout> layoutDetail) {
		this.layoutDetail = layoutDetail;
	}

	public List<Double> getThArray() {
		return this.thArray;
	}

	public void setThArray(List<Double> thArray){
		this.thArray = thArray;
	}

	public String getTableId(){
		return tableId;
	}

	public void setTableId(String tableId) {
		this.tableId = tableId;
	}

	public static String html = "<div class='field nopd preview-tablelayout' "
			+ " componentKey='TableLayout'><div class='form-tablelayout-wrap'>"
			+ "<div class='form-tablelayout j_tablelayout'></div></div></div>";

	public static void getHtml(JSONObject obj, Elements parentEl) throws JSONException {

		// 解析参数校验
		if (obj == null || parentEl == null) {
			return;
		}

		Document doc = Jsoup.parse(html);

		Elements el = doc.select(".preview-tablelayout");

		// Numbers are parsed through their string form, so 3, "3" and "3.0" all give 3. A
		// non-numeric rows value throws NumberFormatException, which is not caught here.
		int rows = new BigDecimal(obj.get("rows") + "").intValue();

		Element table = new Element(Tag.valueOf("table"), "");
		table.addClass("table table-bordered");
		if (rows > 0) {
			for (int i = 0;i < rows;i++) {
				// 将行填充到表格中去
				table.appendChild(new Element(Tag.valueOf("tr"), ""));
			}
		}
		String layoutDetail = FreeFormUtil.object4String(obj.get("layoutDetail"));
		if (layoutDetail != null && layoutDetail.length() > 0) {
			JSONArray jsonArray = new JSONArray(layoutDetail);
			for (int i=0; i < jsonArray.length(); i++) {
				JSONObject tdObj = (JSONObject)jsonArray.get(i);
				if (tdObj != null) {
					try {
						int rowSpan = new BigDecimal(tdObj.get("rowSpan") + "").intValue();
						int colSpan = new BigDecimal(tdObj.get("colSpan") + "").intValue();
						// A cell with a zero or negative span produces no td at all.
						if (colSpan > 0 && rowSpan > 0) {
							// 20 px is added to the stored width, so width 100 becomes
							// width:120px.
							int tdWidth = new BigDecimal(tdObj.get("width") + "").intValue() + 20;
							// Only the text before the first underscore is used, as a zero-based
							// row index, so "1_2" goes to the second row. The column part is
							// ignored, so cells within a row appear in layoutDetail order.
							int rowIndex = new BigDecimal(tdObj.get("coordinate").toString().split("_")[0]).intValue();
							// 生成td
							Element td = new Element(Tag.valueOf("td"), "");
							td.attr("rowspan", rowSpan + "");
							td.attr("colspan", colSpan + "");
							td.attr("style", "width:" + tdWidth + "px;");
							String tdLayoutDetail = FreeFormUtil.object4String(tdObj.get("layoutDetail"));
							if (tdLayoutDetail != null && tdLayoutDetail.length() > 0) {
								JSONArray tdJsonArray = new JSONArray(tdLayoutDetail);
								if (tdJsonArray.length() > 0) {
									// Only the first component in a cell is rendered; later
									// entries in its layoutDetail are ignored.
									JSONObject componentObj = (JSONObject) tdJsonArray.get(0);
									String componentKey = componentObj.getString("componentKey");
									Class<?> c = ComponentConfig.getComponentClass(componentKey);
									Object[] args = new Object[] {componentObj,  new Elements(td)};
									ComponentConfig.invokeStaticMethod(c, "getHtml", args);
									
								}
								
							}
							
							//填入表格里
							Element tr = table.children().eq(rowIndex).get(0);
							// The row index must be below rows. Otherwise eq yields nothing and
							// get(0) throws IndexOutOfBoundsException, which the handler below
							// does not catch.
							tr.appendChild(td);
						}
						
						
					} catch (NumberFormatException e) {
						// Spans, width and row are parsed before the td is built, so a non-numeric
						// one skips the whole cell after logging.
						logger.error("error", e);
					}
					
				}
			}
		}
		
		// The table is attached only after every cell is placed, and el shares the parsed
		// document, so its serialization includes the finished table.
		el.select(".j_tablelayout").get(0).appendChild(table);
		parentEl.append(el.toString());
		
	}
}
