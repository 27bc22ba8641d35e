/*
 * Holds the serializable settings of one form component (type key, layout, display and edit flags,
 * labels, ids, styles and display formats) and converts it to and from JSON with fastjson. toJson
 * writes the current object as a JSON string, and toComponent builds a new object from a JSON
 * string, passing the receiver's runtime class to the parser so subclasses such as
 * ComplexComponent keep their own fields. Most members are plain accessors, and five primitive
 * flags each have both a getX and an isX reader over the same field.
 */
package com.zalmevel.common.form.component.base;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.relate.format.FormDisplayFormatConfig;
import com.zalmevel.common.form.util.FormUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Component implements Serializable {
	
    private static final Logger logger = LoggerFactory.getLogger(Component.class);
	private static final long serialVersionUID = -5200776658716917048L;
	private ComponentType componentKey;
	/**
	 * Primitive flag, so it is false until set and can never be null.
	 */
	private boolean importDuplicateDataFlag;
	private String type;
	/**
	 * Deprecated, yet still read and written through getOrder and setOrder; as an int it defaults
	 * to 0, unlike the nullable Double showOrder.
	 */
	@Deprecated
	private int order;
	private Object layout;
	/**
	 * Deprecated int with its own getIndex and setIndex pair, defaulting to 0.
	 */
	@Deprecated
	private int index;
	private LayoutTypeConfig flow;
	private LayoutTypeConfig excel;
	private String dataKey;
	private boolean readOnly;
	/**
	 * Deprecated Boolean that stays null until set; required is a separate primitive flag, and
	 * nothing here copies one into the other.
	 */
	@Deprecated
	private Boolean isMust;
	private boolean required;
	/**
	 * The only flag that starts true, so a new component is displayed until setDisplay(false) is
	 * called.
	 */
	private boolean display = true;
	private boolean disableEdit;
	private boolean singleRow;
	private String associatedId;
	private Map<String, String> labelObj;
	private String columnName;
	private String formId;
	private String name;
	private Double showOrder;
	/**
	 * Defaults to the string "-1" rather than null, so getGroupId returns a non-null value unless
	 * setGroupId(null) is called.
	 */
	private String groupId = "-1";
	private Boolean isEncrypted;
	private Boolean isDesensitized;
	//配置属性
	private String otherProperties;
	//控件特有属性
	private String compProperties;
    //父节点id,如果是多父,则节点id数组形式
    private List<String> parentId;

	/**
	 * describe and title start as empty strings, not null.
	 */
	private String describe = "";
	private String title = "";

	private String valueKey;
	/**
	 * Typed as Object, so whatever value is set is kept as given; enableDisplayName is a separate
	 * nullable switch.
	 */
	private Object displayName;
	private Boolean enableDisplayName;
	/**
	 * Both annotations write this id as a JSON string, one for Jackson and one for fastjson, so
	 * the value appears quoted, e.g. "123" rather than 123, whichever library serializes it.
	 */
	@JsonSerialize(using= ToStringSerializer.class)
	@JSONField(serializeUsing= com.alibaba.fastjson.serializer.ToStringSerializer.class)
	private Long formTableId;

	private List<JSONObject> styles;
	/**
	 * Nullable Boolean that starts false; setIsHideTitle can still store null.
	 */
	private Boolean isHideTitle = false;
	//是否为系统控件
	private Boolean systemField;

	private String columnRatio;
	private Boolean hideDescribe;

	private List<FormDisplayFormatConfig> displayFormats;

	/**
	 * Serializes the runtime object with fastjson, so subclass properties are included and any new
	 * public getter can change the output.
	 */
	public String toJson() throws JsonProcessingException {
        String json = JSONObject.toJSONString(this);
        return json;
    }


    /**
     * Leaves this object unchanged and returns a new instance of getClass(), so calling it on a
     * ComplexComponent yields a ComplexComponent. Any exception from parsing is logged and
     * swallowed, and the method then returns null, so callers must check the result.
     */
    public Component toComponent(String json) {
        Component component = null;
        try {
            component = FormUtils.fastJsonParseObject(json, getClass());
        } catch (Exception e) {
            logger.error("error", e);
        }
        return component;
    }





	public Boolean getSystemField() {
		return systemField;
	}

	public void setSystemField(Boolean systemField) {
		this.systemField = systemField;
	}

	public Long getFormTableId() {
		return formTableId;
	}

	public void setFormTableId(Long formTableId) {
		this.formTableId = formTableId;
	}

	public ComponentType getComponentKey() {
		return componentKey;
	}
	public void setComponentKey(ComponentType componentKey) {
		this.componentKey = componentKey;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	public Object getLayout() {
		return layout;
	}
	public void setLayout(Object layout) {
		this.layout = layout;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public Boolean getIsMust() {
		return isMust;
	}
	public void setIsMust(Boolean isMust) {
		this.isMust = isMust;
	}
	public LayoutTypeConfig getFlow() {
		return flow;
	}
	public void setFlow(LayoutTypeConfig flow) {
		this.flow = flow;
	}
	public LayoutTypeConfig getExcel() {
		return excel;
	}
	public void setExcel(LayoutTypeConfig excel) {
		this.excel = excel;
	}
	public String getDataKey() {
		return dataKey;
	}
	public void setDataKey(String dataKey) {
		this.dataKey = dataKey;
	}

	public String getAssociatedId() {
		return associatedId;
	}

	public void setAssociatedId(String associatedId) {
		this.associatedId = associatedId;
	}

	/**
	 * getReadOnly and isReadOnly read the same field; the same holds for the required, display,
	 * disableEdit and singleRow pairs below, so any change to a field must keep both readers
	 * matching.
	 */
	public boolean getReadOnly() {
        return readOnly;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

    public boolean getRequired() {
        return required;
    }

    public boolean isRequired() {
        return required;
    }

	public void setRequired(boolean required) {
		this.required = required;
	}

    public boolean getDisplay() {
        return display;
    }

    public boolean isDisplay() {
        return display;
    }

	public void setDisplay(boolean display) {
		this.display = display;
	}

    public boolean getDisableEdit() {
        return disableEdit;
    }

    public boolean isDisableEdit() {
        return disableEdit;
    }

	public void setDisableEdit(boolean disableEdit) {
		this.disableEdit = disableEdit;
	}

    public boolean getSingleRow() {
        return singleRow;
    }

    public boolean isSingleRow() {
        return singleRow;
    }

	public void setSingleRow(boolean singleRow) {
		this.singleRow = singleRow;
	}

	public Map<String, String> getLabelObj() {
		return labelObj;
	}

	public void setLabelObj(Map<String, String> labelObj) {
		this.labelObj = labelObj;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getShowOrder() {
		return showOrder;
	}

	public void setShowOrder(Double showOrder) {
		this.showOrder = showOrder;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	
	public Boolean getIsEncrypted() {
		return isEncrypted;
	}

	/**
	 * The parameter is named encrypted but assigns isEncrypted; the property is exposed through
	 * the getIsEncrypted and setIsEncrypted pair.
	 */
	public void setIsEncrypted(Boolean encrypted) {
		isEncrypted = encrypted;
	}

	public Boolean getIsDesensitized() {
		return isDesensitized;
	}

	/**
	 * Same pattern as setIsEncrypted: the parameter name drops the is prefix while the field keeps
	 * it.
	 */
	public void setIsDesensitized(Boolean desensitized) {
		isDesensitized = desensitized;
	}
	
	public String getOtherProperties() {
		return otherProperties;
	}

	public void setOtherProperties(String otherProperties) {
		this.otherProperties = otherProperties;
	}

    public String getCompProperties() {
        return compProperties;
    }

    public void setCompProperties(String compProperties) {
        this.compProperties = compProperties;
    }

    public List<String> getParentId() {
        return parentId;
    }

    public void setParentId(List<String> parentId) {
        this.parentId = parentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getValueKey() {
        return valueKey;
    }

    public void setValueKey(String valueKey) {
        this.valueKey = valueKey;
    }



    public Object getDisplayName() {
		return displayName;
	}

	public void setDisplayName(Object displayName) {
		this.displayName = displayName;
	}

	public Boolean getEnableDisplayName() {
		return enableDisplayName;
	}

	public void setEnableDisplayName(Boolean enableDisplayName) {
		this.enableDisplayName = enableDisplayName;
	}

	public List<JSONObject> getStyles() {
		return styles;
	}

	public void setStyles(List<JSONObject> styles) {
		this.styles = styles;
	}

	public Boolean getIsHideTitle() {
		return isHideTitle;
	}

	public void setIsHideTitle(Boolean hideTitle) {
		isHideTitle = hideTitle;
	}

	/**
	 * This flag has only a get-prefixed reader, unlike the five paired flags above.
	 */
	public boolean getImportDuplicateDataFlag() {
		return importDuplicateDataFlag;
	}

	public void setImportDuplicateDataFlag(boolean importDuplicateDataFlag) {
		this.importDuplicateDataFlag = importDuplicateDataFlag;
	}

    public String getColumnRatio() {
        return columnRatio;
    }

    public void setColumnRatio(String columnRatio) {
        this.columnRatio = columnRatio;
    }

	public Boolean getHideDescribe() {
		return hideDescribe;
	}

	public void setHideDescribe(Boolean hideDescribe) {
		this.hideDescribe = hideDescribe;
	}

	public List<FormDisplayFormatConfig> getDisplayFormats() {
		return displayFormats;
	}

	public void setDisplayFormats(List<FormDisplayFormatConfig> displayFormats) {
		this.displayFormats = displayFormats;
	}
}
