/*
 * Describes a video-upload form component. It stores upload settings: the maximum file count, how
 * the upload folder is chosen, the folder or linked option field ids (with text copies for logs)
 * and a format-check flag. It reports its kind as VideoRecord. The static getHtml builds the
 * component's read-only markup from a JSON field description and the class's html template, then
 * appends it to a parent the caller supplies. Numeric settings carry both Jackson and fastjson
 * ToStringSerializer annotations, so either library writes them as JSON strings, e.g. 5 becomes
 * "5".
 */
package com.zalmevel.common.form.component.editable;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.OptionComponent;

import io.swagger.annotations.ApiModelProperty;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

public class Video extends OptionComponent {
    private static final long serialVersionUID = 5898643274018980192L;

    /**
     * Backs the overridden isSingle accessors; as a primitive it reads false until set.
     */
    private boolean isSingle;

    @ApiModelProperty("字段-最大数量")
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Integer maxNum;

    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    @ApiModelProperty("附件/图片上传目录")
    private Integer folderSelectType = 0;

    //附件/图片上传目录→附件目录
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    @ApiModelProperty("目录id")
    private Long folderId;
    /**
     * Text form of folderId kept for log output; it has no serializer annotations, so it is
     * written as an ordinary string.
     */
    @ApiModelProperty("目录id")
    private String folderIdValueForLog;

    //附件/图片上传目录→附件字段
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    @ApiModelProperty("选项关联字段id")
    private Long optionId;
    @ApiModelProperty("选项关联字段id")
    private String optionIdValueForLog;

    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    @ApiModelProperty("上传目录设置")
    private Integer folderType = 0;

    // 是否需要校验格式
    private Boolean onlyPhoto;
    private String mTitleLayout;

    @Override
    public boolean getIsSingle() {
        return isSingle;
    }

    @Override
    public void setIsSingle(boolean isSingle) {
        this.isSingle = isSingle;
    }

    @Override
    public ComponentType getComponentKey() {
        // Always VideoRecord, whatever the settings hold.
        return ComponentType.VideoRecord;
    }

    /**
     * Does nothing if either argument is null. The template is parsed anew on each call, so edits
     * from one render never carry into the next. It then fills the .field element: title goes into
     * .widget-title_js, fieldId becomes the id of .j_readOnly, and titleLayout is added as a
     * class. title, fieldId and titleLayout are read with getString, which throws JSONException
     * when the key is absent.
     */
    public static void getHtml(JSONObject obj, Elements $parentEl) throws JSONException {
        if (obj != null && $parentEl != null) {
            org.jsoup.nodes.Document doc = Jsoup.parse(Video.html);
            Elements $el = doc.select(".field");
            $el.select(".widget-title_js").html(obj.getString("title"));
            $el.select(".j_readOnly").attr("id", obj.getString("fieldId"));
            $el.addClass(obj.getString("titleLayout"));
            // describe is optional: the description block keeps its hide class unless the key
            // exists and its text is non-empty.
            if (obj.has("describe")) {
                String describe = obj.getString("describe");
                if (describe != null && describe.length() > 0) {
                    $el.select(".field-description").html(describe).removeClass("hide");
                }
            }
            // Every matched .field element is serialized and appended as markup to each element in
            // the parent set.
            $parentEl.append($el.toString());
        }
    }

    public Integer getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(Integer maxNum) {
        this.maxNum = maxNum;
    }

    public Integer getFolderSelectType() {
        return folderSelectType;
    }

    public void setFolderSelectType(Integer folderSelectType) {
        this.folderSelectType = folderSelectType;
    }

    public Long getFolderId() {
        return folderId;
    }

    public void setFolderId(Long folderId) {
        this.folderId = folderId;
    }

    public String getFolderIdValueForLog() {
        return folderIdValueForLog;
    }

    public void setFolderIdValueForLog(String folderIdValueForLog) {
        this.folderIdValueForLog = folderIdValueForLog;
    }

    public Long getOptionId() {
        return optionId;
    }

    public void setOptionId(Long optionId) {
        this.optionId = optionId;
    }

    public String getOptionIdValueForLog() {
        return optionIdValueForLog;
    }

    public void setOptionIdValueForLog(String optionIdValueForLog) {
        this.optionIdValueForLog = optionIdValueForLog;
    }

    public Integer getFolderType() {
        return folderType;
    }

    public void setFolderType(Integer folderType) {
        this.folderType = folderType;
    }

    public Boolean getOnlyPhoto() {
        return onlyPhoto;
    }

    public void setOnlyPhoto(Boolean onlyPhoto) {
        this.onlyPhoto = onlyPhoto;
    }

    @Override
    public String getmTitleLayout() {
        return mTitleLayout;
    }

    @Override
    public void setmTitleLayout(String mTitleLayout) {
        this.mTitleLayout = mTitleLayout;
    }
}
