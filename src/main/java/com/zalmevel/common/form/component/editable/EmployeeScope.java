/*
 * Describes a form component of type EmployeeScope that, beyond RelateComponent, checks that each
 * selected entry belongs to an allowed object type. Both the instance checkValue and the static
 * checkValue(CheckContext) run the parent check first. Only when that passes do they split the
 * content on a separator and hand the pieces to the static list check. That check maps each
 * allowed type key to a text prefix and fails on the first entry that matches no allowed prefix,
 * unless "selectAll" is allowed. The other members are plain settings with getters and setters.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.CheckMessage;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.RelateComponent;
import com.zalmevel.common.form.metadata.CheckContext;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.i18n.label.SystemEnv;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class EmployeeScope extends RelateComponent {

    private static final long serialVersionUID = 8593277688474601931L;

    /**
     * Starts as "space". The overridden display-type accessors below read and write this field.
     */
    private String displayType = "space";

    @ApiModelProperty(value = "是否开启查看详情")
    private Boolean viewDetail = false;
    @ApiModelProperty(value = "字段-是否开启聚合")
    private Boolean enableAggregation = false;
    /**
     * Allowed type keys for the instance check, matched against the keys of initMapping or the
     * special value "selectAll". When this is null the type check is skipped and every entry
     * passes.
     */
    @ApiModelProperty("字段-可选对象类型")
    private List<String> browserTypeList;
    /**
     * 是否展示虚拟维度
     */
    private Boolean showDimension;
    /**
     * 虚拟维度
     */
    private List<String> virtualOrganizationIds;
    /**
     * 默认虚拟组织
     */
    private String defaultVirtualOrganizationId;

    public EmployeeScope() {
    }

    public EmployeeScope(boolean required) {
        this.setRequired(required);
    }

    public EmployeeScope(boolean required, boolean isSingle) {
        this.setRequired(required);
        this.setIsSingle(isSingle);
    }

    @Override
    public CheckMessage checkValue() {
        CheckMessage msg = super.checkValue();
        if (msg.isSuccess() && getContent() != null) {
            String value = getContent().toString();
            // An empty separator falls back to a comma. The separator is matched literally.
            String splitStr = StringUtils.isEmpty(this.getSplitStr()) ? "," : this.getSplitStr();
            return checkValue(getSplitValue(value, splitStr), this.getTitle(), this.browserTypeList);
        }
        return msg;
    }

    /**
     * Builds a new map on each call, from type key to the prefix an entry must start with. The key
     * all maps to "all" with no dash, so an entry such as "all" matches it.
     */
    private static Map<String, String> initMapping() {
        Map<String, String> mapping = new HashMap<>();
        mapping.put("user", "personnel-"); //人员
        mapping.put("dept", "department-"); //部门
        mapping.put("subcompany", "branch-"); //分部
        mapping.put("organization", "organization-"); //虚拟组织
        mapping.put("group", "group-"); //组
        mapping.put("role", "role-"); //角色
        mapping.put("position", "post-"); //岗位
        mapping.put("external", "external contacts-"); //外部联系人
        mapping.put("employeeManager", "decentralized admin-"); //分权处理设置
        mapping.put("all", "all"); //选择所有
        return mapping;
    }

    /**
     * Null or empty content gives an empty list, so nothing is checked. Otherwise the separator is
     * quoted, and String.split drops trailing empty pieces: "a;b;;" split on ";" gives [a, b].
     */
    private static List<String> getSplitValue(String content, String splitStr) {
        if (!StringUtils.isEmpty(content)) {
            String[] split = content.split(Pattern.quote(splitStr));
            return Arrays.asList(split);
        }
        return new ArrayList<>();
    }

    /**
     * Takes the title and allowed types from the context's SimpleFormField instead of component
     * state, so it can run without a component object. The separator comes from the context as
     * given.
     */
    public static CheckMessage checkValue(CheckContext context) {
        CheckMessage msg = RelateComponent.checkValue(context);
        if (msg.isSuccess()) {
            SimpleFormField simpleFormField = context.getSimpleFormField();
            return checkValue(getSplitValue(context.getContent(), context.getSplitStr()), simpleFormField.getTitle(), simpleFormField.getBrowserTypeList());
        }
        return msg;
    }

    /**
     * Starts successful and returns that result unchanged if either list is null. An empty
     * valueList passes, while an empty browserTypeList fails on the first entry. Example: allowed
     * [dept] with entries [department-5, personnel-3] passes department-5 and fails on
     * personnel-3.
     */
    public static CheckMessage checkValue(List<String> valueList, String title, List<String> browserTypeList) {
        CheckMessage msg = new CheckMessage(true);

        if (valueList == null || browserTypeList == null)
            return msg;

        Map<String, String> mapping = initMapping();

        for (String item : valueList) {
            boolean matchFound = false;
            for (String type : browserTypeList) {
                // selectAll accepts any entry. Otherwise the entry must start with the prefix
                // mapped from one of the allowed types.
                if ("selectAll".equals(type) || (item.startsWith(mapping.get(type)))) {
                    matchFound = true;
                    break;
                }
            }

            // Only the first failing entry is reported, because the loop breaks. The message joins
            // the title, the localized label and the entry with no separators.
            if (!matchFound) {
                msg.setSuccess(false);
                msg.setMessage(title + SystemEnv.getHtmlLabelName(269302L, "可选对象类型不包含") + item);
                break;
            }
        }

        return msg;
    }

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.EmployeeScope;
    }

    @Override
    public String getDisplayType() {
        return displayType;
    }

    @Override
    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public Boolean getViewDetail() {
        return viewDetail;
    }

    public void setViewDetail(Boolean viewDetail) {
        this.viewDetail = viewDetail;
    }

    public Boolean getEnableAggregation() {
        return enableAggregation;
    }

    public void setEnableAggregation(Boolean enableAggregation) {
        this.enableAggregation = enableAggregation;
    }

    public List<String> getBrowserTypeList() {
        return browserTypeList;
    }

    public void setBrowserTypeList(List<String> browserTypeList) {
        this.browserTypeList = browserTypeList;
    }

    public Boolean getShowDimension() {
        return showDimension;
    }

    public void setShowDimension(Boolean showDimension) {
        this.showDimension = showDimension;
    }

    public List<String> getVirtualOrganizationIds() {
        return virtualOrganizationIds;
    }

    public void setVirtualOrganizationIds(List<String> virtualOrganizationIds) {
        this.virtualOrganizationIds = virtualOrganizationIds;
    }

    public String getDefaultVirtualOrganizationId() {
        return defaultVirtualOrganizationId;
    }

    public void setDefaultVirtualOrganizationId(String defaultVirtualOrganizationId) {
        this.defaultVirtualOrganizationId = defaultVirtualOrganizationId;
    }
}
