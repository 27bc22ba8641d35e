/*
 * Flow template settings entity that extends BaseEntity with a template name, image, style JSON,
 * label info, system flag, client type, owning module and suffix flag. Its annotations steer two
 * outputs: Jackson JSON handling and the ElogTransform change-log metadata. In that metadata only
 * templateName and templateImgDef carry a name and label id, and every other field is marked
 * ignore. There is no logic beyond plain getters and setters.
 */
package com.zalmevel.common.form.layout.flowtemplate;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.common.form.constant.layout.template.LayoutTemplateModuleEnum;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;

/**
 * 流式模板设置表
 */
@ElogTransform(name = "流式模板设置表", labelId = 261156)
public class FlowTemplateEntity extends BaseEntity {
    /**
     * Fixed UID keeps serialized entities compatible across recompilation.
     */
    private static final long serialVersionUID = 3930638633403068715L;
    /**
     * src and deleteType are excluded from the change-log metadata but have no JsonIgnore, so they
     * still go through Jackson.
     */
    @ElogTransform(name = "", ignore = true)
    private String src;
    /**
     * JsonIgnore makes Jackson skip this field both when writing and when reading JSON; the same
     * holds for updateTime and creator below.
     */
    @ElogTransform(name = "", ignore = true)
    @JsonIgnore
    private Date createTime;
    @ElogTransform(name = "", ignore = true)
    @JsonIgnore
    private Date updateTime;
    @ElogTransform(name = "", ignore = true)
    @JsonIgnore
    private SimpleEmployee creator;
    @ElogTransform(name = "", ignore = true)
    private Boolean deleteType;
    /**
     * 模板名称
     */
    @ElogTransform(name = "模板名称", labelId = 121880)
    private String templateName;

    /**
     * 图片id
     */
    @ElogTransform(name = "", ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private Long templateImg;

    /**
     * 样式json
     */
    @ElogTransform(name = "", ignore = true)
    private String styleJson;

    /**
     * 模板名国际化信息
     */
    @ElogTransform(name = "", ignore = true)
    private String labelObj;

    /**
     * 是否系统
     */
    @ElogTransform(name = "", ignore = true)
    private Integer isSys;

    /**
     * 客户端类型
     */
    @ElogTransform(name = "", ignore = true)
    private Integer clientType;

    /**
     * String form of the template image, the second of the two fields that ElogTransform gives a
     * name and label id, alongside templateName.
     */
    @ElogTransform(name = "模板图片", labelId = 261989)
    private String templateImgDef;

    /**
     * 所属模块
     */
    @ElogTransform(name = "", ignore = true)
    private LayoutTemplateModuleEnum belongModule;

    /**
     * 是否忽略后缀
     */
    @ElogTransform(name = "", ignore = true)
    private Boolean importSuffix=true;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public SimpleEmployee getCreator() {
        return creator;
    }

    public void setCreator(SimpleEmployee creator) {
        this.creator = creator;
    }

    /**
     * deleteType is a Boolean here, whereas TemplateAdvancedEntity stores its delete type as an
     * Integer.
     */
    public Boolean getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Boolean deleteType) {
        this.deleteType = deleteType;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    /**
     * The field's ToStringSerializer makes Jackson write this id as a JSON string, e.g. 123 as
     * "123", which keeps ids above 2^53 exact for JavaScript clients.
     */
    public Long getTemplateImg() {
        return templateImg;
    }

    public void setTemplateImg(Long templateImg) {
        this.templateImg = templateImg;
    }

    public String getStyleJson() {
        return styleJson;
    }

    public void setStyleJson(String styleJson) {
        this.styleJson = styleJson;
    }

    public String getLabelObj() {
        return labelObj;
    }

    public void setLabelObj(String labelObj) {
        this.labelObj = labelObj;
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

    public String getTemplateImgDef() {
        return templateImgDef;
    }

    public void setTemplateImgDef(String templateImgDef) {
        this.templateImgDef = templateImgDef;
    }

    public LayoutTemplateModuleEnum getBelongModule() {
        return belongModule;
    }

    public void setBelongModule(LayoutTemplateModuleEnum belongModule) {
        this.belongModule = belongModule;
    }

    /**
     * importSuffix starts as true, so an entity never passed to setImportSuffix reports true;
     * setting null makes this return null.
     */
    public Boolean getImportSuffix() {
        return importSuffix;
    }

    public void setImportSuffix(Boolean importSuffix) {
        this.importSuffix = importSuffix;
    }
}
