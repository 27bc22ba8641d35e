/*
 * Holds one sub-form card template as plain fields read and written through getters and setters,
 * with no logic or checks of its own. Style, layout and label data travel as raw strings. The
 * screenshot appears both as a string fileId and as a list of FileObj, and the setters never keep
 * these two in step. The class is Serializable, so changing serialVersionUID stops older
 * serialized copies from being read back.
 */
package com.zalmevel.common.form.dto.layout.template;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.eteams.file.client.file.FileObj;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 子表卡片模板Dto
 *
 */
public class FormSubFormCardTemplateDto implements Serializable {

    private static final long serialVersionUID = -5935020782621105060L;

    /**
     * 主键id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    /**
     * 布局名称
     */
    private String templateName;

    /**
     * 布局截图 fileId
     */
    private String templateImg;

    /**
     * 样式json定义
     */
    private String styleJson;

    /**
     * 系统模板标识
     */
    private Integer sysTemplate;

    /**
     * 适用设备
     */
    private Integer clientType;

    /**
     * 命名规则 标签
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long nameLabelId;

    /**
     * 布局排序
     */
    private Double showOrder;

    /**
     * 卡片标签
     */
    private String labelObj;

    /**
     * 布局json定义
     */
    private String layoutJson;

    /**
     * templateImgObj
     */
    private List<FileObj> templateImgObj;

    /**
     * 修改时间
     */
    private Date updateTime;

    /**
     * The ToStringSerializer on the field makes Jackson write the id as a JSON string, so 64-bit
     * values above 2^53 keep every digit in JavaScript clients; it affects serialization only, not
     * reading JSON.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getTemplateImg() {
        return templateImg;
    }

    public void setTemplateImg(String templateImg) {
        this.templateImg = templateImg;
    }

    public String getStyleJson() {
        return styleJson;
    }

    public void setStyleJson(String styleJson) {
        this.styleJson = styleJson;
    }

    public Integer getSysTemplate() {
        return sysTemplate;
    }

    public void setSysTemplate(Integer sysTemplate) {
        this.sysTemplate = sysTemplate;
    }

    public Integer getClientType() {
        return clientType;
    }

    public void setClientType(Integer clientType) {
        this.clientType = clientType;
    }

    /**
     * Written as a JSON string for the same reason as the id, through the ToStringSerializer on
     * the field.
     */
    public Long getNameLabelId() {
        return nameLabelId;
    }

    public void setNameLabelId(Long nameLabelId) {
        this.nameLabelId = nameLabelId;
    }

    /**
     * A Double order can take values between neighbours; for example, 1.5 sorts between 1 and 2.
     */
    public Double getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(Double showOrder) {
        this.showOrder = showOrder;
    }

    public String getLabelObj() {
        return labelObj;
    }

    public void setLabelObj(String labelObj) {
        this.labelObj = labelObj;
    }

    public String getLayoutJson() {
        return layoutJson;
    }

    public void setLayoutJson(String layoutJson) {
        this.layoutJson = layoutJson;
    }

    public List<FileObj> getTemplateImgObj() {
        return templateImgObj;
    }

    public void setTemplateImgObj(List<FileObj> templateImgObj) {
        this.templateImgObj = templateImgObj;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

}
