/*
 * Row model for the advanced layout template table named in its ElogTransform annotation, holding
 * audit columns, tenant key, template name and image, layout JSON, layout code, system flag,
 * client type, owning module and label info. Annotations drive three separate concerns: Swagger
 * property descriptions, ElogTransform change-log metadata and Jackson JSON conversion. In the
 * change-log metadata only templateName and templateImgDef lack ignore = true. The class has no
 * logic beyond getters and setters.
 */
package com.zalmevel.common.form.layout.template;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.common.form.constant.layout.template.LayoutTemplateModuleEnum;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

@ElogTransform(tablename = "form_layout_template_advanced", name = "高级模板设置表", labelId = 0)
public class TemplateAdvancedEntity implements Serializable {

    /**
     * Fixed UID for stable serialization.
     */
    private static final long serialVersionUID = 2326864491328940117L;

    /**
     * 主键
     */
    @ApiModelProperty("ID")
    @ElogTransform(name = "主键", labelId = 11163, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    /**
     * The explicit jsr310 serializer and deserializer let Jackson handle LocalDateTime on this
     * field, and on updateTime, without relying on a module being registered on the mapper.
     */
    @ApiModelProperty("创建时间")
    @ElogTransform(name = "创建时间", labelId = 66132, ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;

    @ApiModelProperty("修改时间")
    @ElogTransform(name = "修改时间", labelId = 16741, ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;

    /**
     * Unlike in FlowTemplateEntity, the creator is held as a numeric id, which ToStringSerializer
     * writes to JSON as a string, as it does for id and templateImg.
     */
    @ApiModelProperty("创建人id")
    @ElogTransform(name = "创建人", labelId = 56187, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private Long creator;

    @ApiModelProperty("是否删除")
    @ElogTransform(name = "删除类型", labelId = 70106, ignore = true)
    private Integer deleteType;

    /**
     * tenantKey is excluded from the change-log metadata along with the other audit columns.
     */
    @ApiModelProperty("租户KEY")
    @ElogTransform(name = "租户key", labelId = 70107, ignore = true)
    private String tenantKey;

    @ApiModelProperty("模板名称")
    @ElogTransform(name = "模板名称", labelId = 121880)
    private String templateName;

    /**
     * Two image fields share this Swagger label: templateImg is a numeric id written to JSON as a
     * string, and templateImgDef is its string form; only templateImgDef is logged with a label
     * id.
     */
    @ApiModelProperty("模板图片")
    @ElogTransform(name = "图片id", ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private Long templateImg;

    @ApiModelProperty("模板图片")
    @ElogTransform(name = "模板图片", labelId = 261989)
    private String templateImgDef;

    /**
     * layoutJson is kept as a raw string, and nothing in this class parses it.
     */
    @ApiModelProperty("布局JSON")
    @ElogTransform(name = "布局JSON", labelId = 0, ignore = true)
    private String layoutJson;

    /**
     * layoutCode is a Long with no JSON string conversion, unlike the ids above, so it travels as
     * a JSON number.
     */
    @ApiModelProperty("布局代码块")
    @ElogTransform(name = "布局代码块", labelId = 0, ignore = true)
    private Long layoutCode;


    /**
     * Per its property description, 1 marks a system preset template; other values are not
     * described here.
     */
    @ApiModelProperty("系统预设模板 1-系统预设")
    @ElogTransform(name = "系统预设模板", labelId = 0, ignore = true)
    private Integer isSys;

    /**
     * 客户端类型
     */
    @ApiModelProperty("客户端类型")
    @ElogTransform(name = "客户端类型", labelId = 0, ignore = true)
    private Integer clientType;

    /**
     * LayoutTemplateModuleEnumHandler in this package converts this enum to and from an integer
     * column and returns null for a NULL column.
     */
    @ApiModelProperty("所属模块")
    @ElogTransform(name = "所属模块", labelId = 0, ignore = true)
    private LayoutTemplateModuleEnum belongModule;

    /**
     * labelObj has an empty ElogTransform name and is ignored there.
     */
    @ApiModelProperty("模板名国际化信息")
    @ElogTransform(name = "", ignore = true)
    private String labelObj;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public Long getTemplateImg() {
        return templateImg;
    }

    public void setTemplateImg(Long templateImg) {
        this.templateImg = templateImg;
    }

    public String getTemplateImgDef() {
        return templateImgDef;
    }

    public void setTemplateImgDef(String templateImgDef) {
        this.templateImgDef = templateImgDef;
    }

    public String getLayoutJson() {
        return layoutJson;
    }

    public void setLayoutJson(String layoutJson) {
        this.layoutJson = layoutJson;
    }

    public Long getLayoutCode() {
        return layoutCode;
    }

    public void setLayoutCode(Long layoutCode) {
        this.layoutCode = layoutCode;
    }

    public Integer getIsSys() {
        return isSys;
    }

    public void setIsSys(Integer isSys) {
        this.isSys = isSys;
    }

    public Integer getClientType() {
        return clientType;
    }

    public void setClientType(Integer clientType) {
        this.clientType = clientType;
    }

    public LayoutTemplateModuleEnum getBelongModule() {
        return belongModule;
    }

    public void setBelongModule(LayoutTemplateModuleEnum belongModule) {
        this.belongModule = belongModule;
    }

    public String getLabelObj() {
        return labelObj;
    }

    public void setLabelObj(String labelObj) {
        this.labelObj = labelObj;
    }
}
