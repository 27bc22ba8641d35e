/*
 * Money is a money field component. It holds the currency label, the optional min and max bounds,
 * the decimal places, and the delimiter and capital-amount display settings. getHtml renders a
 * read-only preview from a JSON field definition by filling a Jsoup copy of a static template and
 * appending it to a parent element. Validation runs the EditableComponent base check first, then
 * requires a float within Validator's numeric range, and then applies the bounds. formatValue
 * blanks values that are out of bounds or not numeric, and formats the rest with a decimal count
 * that is either configured or taken from the input.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.CheckMessage;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.data.detail.FieldDescribeType;
import com.zalmevel.common.form.excel.ExcelI18nUtil;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.metadata.CheckContext;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.i18n.label.SystemEnv;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Entities;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Safelist;
import org.jsoup.select.Elements;

public class Money extends EditableComponent {
    private static final long serialVersionUID = -1781145235729694291L;
    private String size = "large";
    private String type = "人民币";
    /**
     * An empty string means no bound, because every bound test first checks
     * StringUtils.isNotEmpty. A bound is kept as text and parsed with Double.parseDouble only when
     * it is compared.
     */
    private String minNum = "";
    private String maxNum = "";
    /**
     * In formatValue, a value of null, "" or "sel" makes the decimal count come from the input.
     * Any other value must parse as an int, and that number then overrides the count taken from
     * the input.
     */
    private String pointSize = "2";
    private Boolean isDelimiter = true;
    private Boolean isCapital = false;
    private Boolean submitSel = false;
    private FieldDescribeType typeShort;
    private Boolean hasExtendColumn = true;
    private List<Map<String,Object>> typesArray;
    private String capitalPosition = "outside";
    @ApiModelProperty(value = "字段-显示方式")
    private String displayMethod = "currency";


    /**
     * getHtml parses this string into a new Document on each call, so the selections and edits it
     * makes never change the template text itself.
     */
    public static String html = "<div componentKey='Money' class='field preview-money field_js'>" +
            "<label class='widget-title'><span class='widget-title_js'></span></label>" +
            "<div class='widget-content'><div class='field-description hide'>描述</div><div class='input-instead j_readOnly'></div><span class='money_type_js m-type'></span></div></div>";

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.Money;
    }


    /**
     * Both "title" and "fieldId" are read with getString, which throws JSONException when either
     * key is missing. The finished field is appended to $parentEl as markup text.
     */
    public static void getHtml(JSONObject obj, Elements $parentEl) throws JSONException {
        Document doc = Jsoup.parse(html);
        Elements $el = doc.select(".preview-money");
        // The title is cleaned with the relaxed Safelist, so the markup that list permits is kept
        // and any other markup is removed. The description is handled the same way further down.
        $el.select(".widget-title_js").html(Jsoup.clean(obj.getString("title"), Safelist.relaxed()));
        $el.select(".j_readOnly").attr("id",obj.getString("fieldId"));

        // Because && binds tighter than ||, the currency suffix is cleared when typeShort equals
        // "NULLVAL" or when "type" is present but empty. For example, {"type":""} clears the
        // suffix, and so does {"typeShort":"NULLVAL","type":"USD"}.
        if(obj.has("typeShort") && "NULLVAL".equals(obj.getString("typeShort"))
                || obj.has("type") && obj.getString("type").length()==0 ){
            $el.select(".money_type_js").html("");
        }else{
            // A non-empty "type" takes precedence over typeShort. For example, "USD" is rendered
            // as the escaped text "(USD)".
            if(obj.has("type")){
                $el.select(".money_type_js").html(Entities.escape("("+ obj.getString("type") +")"));
            }else if(obj.has("typeShort") && obj.getString("typeShort") != null){

                // With displayMethod "dollarSign", in any case, the raw typeShort code is shown.
                // Otherwise typeShort must name a FieldDescribeType constant, because valueOf
                // throws IllegalArgumentException for an unknown name, and the suffix shows that
                // constant's description.
                if(obj.has("displayMethod") && obj.getString("displayMethod").equalsIgnoreCase("dollarSign")){
                    $el.select(".money_type_js").html(Entities.escape("("+obj.getString("typeShort")+")"));
                }else{
                    FieldDescribeType typeName = FieldDescribeType.valueOf(obj.getString("typeShort"));
                    $el.select(".money_type_js").html(Entities.escape("("+typeName.getDescription()+")"));
                }
            }
        }
        // The id is set even when the suffix was left empty, so "money-type" plus the fieldId is
        // present on every preview.
        $el.select(".money_type_js").attr("id","money-type"+ obj.getString("fieldId"));

        // A non-empty titleLayout is added as a CSS class; when it is missing or empty, the class
        // "field-hoz" is added instead.
        if(obj.has("titleLayout") && !"".equals(obj.get("titleLayout").toString())){
            $el.addClass(obj.getString("titleLayout"));
        }else{
            $el.addClass("field-hoz");
        }

        // The hide class is removed only when a non-empty description was written in.
        if(obj.has("describe")){
            String describe = obj.getString("describe");
            if(describe != null && describe.length() >0){
                $el.select(".field-description").html(Jsoup.clean(describe, Safelist.relaxed())).removeClass("hide");
            }

        }

        $parentEl.append($el.toString());
    }

    /**
     * The bounds come from the context's SimpleFormField through FreeFormUtil.parseString. Note
     * the argument order, which is value, then maxNum, then minNum.
     */
    public static CheckMessage checkValue(CheckContext context){
        CheckMessage msg = EditableComponent.checkValue(context);
        if(msg.isSuccess()){
            SimpleFormField simpleFormField = context.getSimpleFormField();
            return Money.checkValue(context.getContent(),FreeFormUtil.parseString(simpleFormField.getMaxNum()),FreeFormUtil.parseString(simpleFormField.getMinNum()));
        }
        return msg;
    }



    /**
     * The bounds are inclusive, because only strictly greater or strictly smaller values fail. For
     * example, with minNum "10" and maxNum "100", "100" passes and "150" fails with a message
     * built from labels with 10 and 100. With only maxNum "100", "150" takes the max-only branch
     * and fails.
     */
    public static CheckMessage checkValue(String value,String maxNum,String minNum ){
        CheckMessage msg = new CheckMessage();
        if(value==null || value.length()==0){
            msg.setSuccess(true);
            return msg;
        }
        value = getNewContent(value);
        // A value that is not a float, or that fails checkNumRange, gets the general format error
        // before either bound is looked at.
        if (Validator.isFloat(value)&&Validator.checkNumRange(value)) {
            msg.setSuccess(true);
            try{
                if(StringUtils.isNotEmpty(maxNum) && StringUtils.isNotEmpty(minNum)) {
                    if(Double.parseDouble(value)>Double.parseDouble(maxNum)||Double.parseDouble(value)<Double.parseDouble(minNum)){
                        msg.setSuccess(false);
                        msg.setMessage(SystemEnv.getHtmlLabelName(12311L,"请输入")+minNum+
                                SystemEnv.getHtmlLabelName(35143L,"到")+maxNum+ SystemEnv.getHtmlLabelName(199981L,"之间的金额"));
                    }
                }else if (StringUtils.isNotEmpty(maxNum)){
                    if (Double.parseDouble(value)>Double.parseDouble(maxNum)){
                        msg.setSuccess(false);
                        msg.setMessage(SystemEnv.getHtmlLabelName(122951L,"请输入小于")+maxNum+SystemEnv.getHtmlLabelName(199911L,"的金额"));
                    }
                }else if (StringUtils.isNotEmpty(minNum)){
                    if (Double.parseDouble(value)<Double.parseDouble(minNum)){
                        msg.setSuccess(false);
                        msg.setMessage(SystemEnv.getHtmlLabelName(122923L,"请输入大于")+minNum+SystemEnv.getHtmlLabelName(199911L,"的金额"));
                    }
                }
            }catch (Exception e){
                msg.setSuccess(false);
                msg.setMessage(ExcelI18nUtil.getMsgErrorFormat());
            }
        }else {
            msg.setSuccess(false);
            msg.setMessage(ExcelI18nUtil.getMsgErrorFormat());
        }

        return msg;
    }

    @Override
    public CheckMessage checkValue() {
        CheckMessage msg = super.checkValue();
        if(msg.isSuccess()) {
            // This check uses the component's own maxNum and minNum fields, not the bounds held in
            // a SimpleFormField.
            return checkValue(getContent()==null?null:getContent().toString(),maxNum,minNum);
        }
        return msg;
    }

    @Override
    public String formatValue(String content) {
        // An out-of-bounds value becomes "" here instead of an error message. Non-empty bounds are
        // parsed without a catch.
        if (Validator.isFloat(content)) {
            if(StringUtils.isNotEmpty(maxNum) && Double.parseDouble(content)>Double.parseDouble(maxNum))
                return "";
            if(StringUtils.isNotEmpty(minNum) && Double.parseDouble(content)<Double.parseDouble(minNum))
                return "";
            // The decimal count starts at 2. It takes the number of digits after the dot when that
            // number is from 2 to 10, and it is capped at 10. For example, "3.14159" gives 5,
            // "7.5" keeps 2, and a count of 12 gives 10. The dot must come after the first
            // character, so ".5" keeps 2.
            int pointSize = 2;
            boolean hasPonitSize = false;

            if(content.indexOf(".")>0){
                int pointSizeTemp = content.length() - (content.indexOf(".") + 1);
                if(pointSizeTemp>=pointSize && pointSizeTemp <= 10){
                    pointSize = pointSizeTemp;
                }else if(pointSizeTemp>10){
                    pointSize = 10;
                }
            }

            // With the default pointSize of "2", the configured count replaces the one derived
            // above. For example, "3.14159" is then formatted with 2 places, and hasPonitSize
            // tells formatNum that the count was configured.
            String pointSizeStr =getPointSize();
            if(pointSizeStr!=null && !"".equals(pointSizeStr) && !"sel".equals(pointSizeStr)) {
                pointSize = Integer.parseInt(pointSizeStr);
                hasPonitSize = true;
            }
            return Validator.formatNum(content,pointSize,hasPonitSize,true);
        }

        return "";
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    public String getMinNum() {
        return minNum;
    }

    public void setMinNum(String minNum) {
        this.minNum = minNum;
    }

    public String getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(String maxNum) {
        this.maxNum = maxNum;
    }

    public String getPointSize() {
        return pointSize;
    }

    public void setPointSize(String pointSize) {
        this.pointSize = pointSize;
    }

    public Boolean getSubmitSel() {
        return submitSel;
    }

    public void setSubmitSel(Boolean submitSel) {
        this.submitSel = submitSel;
    }

    public Boolean getIsDelimiter() {
        return isDelimiter;
    }

    public void setIsDelimiter(Boolean delimiter) {
        isDelimiter = delimiter;
    }

    public Boolean getIsCapital() {
        return isCapital;
    }

    public void setIsCapital(Boolean capital) {
        isCapital = capital;
    }

    public FieldDescribeType getTypeShort() {
        return typeShort;
    }

    public void setTypeShort(FieldDescribeType typeShort) {
        this.typeShort = typeShort;
    }

    public Boolean getHasExtendColumn() {
        return hasExtendColumn;
    }

    public void setHasExtendColumn(Boolean hasExtendColumn) {
        this.hasExtendColumn = hasExtendColumn;
    }

    public List<Map<String, Object>> getTypesArray() {
        return typesArray;
    }

    public void setTypesArray(List<Map<String, Object>> typesArray) {
        this.typesArray = typesArray;
    }

    public String getCapitalPosition() {
        return capitalPosition;
    }

    public void setCapitalPosition(String capitalPosition) {
        this.capitalPosition = capitalPosition;
    }

    public String getDisplayMethod() {
        return displayMethod;
    }

    public void setDisplayMethod(String displayMethod) {
        this.displayMethod = displayMethod;
    }


    /**
     * This field backs the overridden readOnlyType accessors, in place of any storage in the
     * parent.
     */
    private String readOnlyType;

    @Override
    public String getReadOnlyType() {
        return readOnlyType;
    }

    @Override
    public void setReadOnlyType(String readOnlyType) {
        this.readOnlyType = readOnlyType;
    }
    /**
     * financialFormat and financialDigit stay null until they are set, while the three capital
     * settings below have non-null string defaults.
     */
    private Boolean financialFormat;

    private String financialDigit;

    private String capitalPrecision = "yuan";

    private String capitalSetting = "system";

    private String capitalFormat = "onlyUpperCase";

    public Boolean getFinancialFormat() {
        return financialFormat;
    }

    public void setFinancialFormat(Boolean financialFormat) {
        this.financialFormat = financialFormat;
    }

    public String getFinancialDigit() {
        return financialDigit;
    }

    public void setFinancialDigit(String financialDigit) {
        this.financialDigit = financialDigit;
    }

    public String getCapitalPrecision() {
        return capitalPrecision;
    }

    public void setCapitalPrecision(String capitalPrecision) {
        this.capitalPrecision = capitalPrecision;
    }

    public String getCapitalSetting() {
        return capitalSetting;
    }

    public void setCapitalSetting(String capitalSetting) {
        this.capitalSetting = capitalSetting;
    }

    public String getCapitalFormat() {
        return capitalFormat;
    }

    public void setCapitalFormat(String capitalFormat) {
        this.capitalFormat = capitalFormat;
    }
}
