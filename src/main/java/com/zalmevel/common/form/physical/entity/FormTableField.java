/*
 * Describes one physical table column that backs a form field: its column name, type, length,
 * scale, index kind and options, linked to the FormField it stores. Column type, length and scale
 * are filled lazily from ComponentConfig properties, keyed by the field's component key, the first
 * time their getters run, so reading them can change the object. The check methods classify the
 * column by component key and pass null when no form field is set. equals and hashCode compare
 * through the lazy getters, and clone returns null if super.clone throws.
 */
package com.zalmevel.common.form.physical.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.physical.enums.PhysicalIndexType;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 物理表字段
 */
@Getter
@Setter
public class FormTableField extends BaseEntity implements Cloneable {
    private static final Logger logger = LoggerFactory.getLogger(FormTableField.class);
    private static final long serialVersionUID = 992980876492102076L;
    /**
     * 索引类型
     */
    private String index;

    /**
     * 列名
     */
    private String columnName;


    /**
     * 表单字段
     */
    private FormField formField;


    /**
     * 字段类型
     */
    private String columnType;

    /**
     * 字段类型长度
     */
    private int typeLen;

    /**
     * 小数点后保留的精度位数
     */
    private int scale = -1;

    /**
     * 动态字段逗号拼接
     */
    private String dynamic;

    /**
     * 临时存放内容
     */
    private String tempContent;
    /**
     * 临时存放类型
     */
    private int tempType;

    /**
     * 字段选项
     */
    private List<FieldOption> options;
    private Integer dataCount;
    private Integer hasDynamicField;
    /**
     * 表单表id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long formTableId;

    /**
     * 系统字段
     */
    private Boolean systemField;

    public FormTableField() {
    }

    public FormTableField(Long id) {
        super(id);
    }

    /**
     * Binds only the form field. Column type and length come later from the lazy getters, and the
     * column name and index from the setters.
     */
    public FormTableField(FormField field) {
        this.formField = field;
    }


    public FormTableField(String tenantKey) {
        super(tenantKey);
    }

    /**
     * Resolves the type only while columnType is null and the field has a component key. A
     * component with a single-value variant whose field has single=true takes radioType and
     * radioLen; any other component takes the generic type. Once a type is found it is cached in
     * columnType, so later calls skip the lookup. For example, properties holding type "varchar"
     * with single false give "varchar".
     */
    public String getColumnType() {
        if (this.columnType == null && this.formField != null && this.formField.getComponentKey() != null) {
            Map<Object, Object> componentProperties = ComponentConfig.getComponentProperties(this.formField.getComponentKey());
            // For an unknown component key this logs and returns null without caching anything, so
            // the lookup repeats on every call.
            if (componentProperties == null) {
                logger.info(" formTableField  getColumnType type={}", this.formField.getComponentKey());
                return null;
            }
            // getSingle() is null-checked before it is unboxed. If radioType is absent, columnType
            // stays null and this branch runs again on the next call.
            if (ComponentConfig.isHasSingleComponent(this.formField.getComponentKey()) && this.formField.getSingle() != null && this.formField.getSingle()) {
                if (componentProperties.get("radioType") != null) {
                    this.setColumnType(componentProperties.get("radioType").toString());
                }
                if (componentProperties.get("radioLen") != null) {
                    // Going through toString accepts both String and Integer values. parseInt
                    // throws NumberFormatException if the text is not a decimal integer.
                    this.setTypeLen(Integer.parseInt(componentProperties.get("radioLen").toString()));
                }
            } else if (componentProperties.get("type") != null) {
                this.columnType = componentProperties.get("type").toString();
            }
        }
        return columnType;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    /**
     * The length is looked up only while typeLen is 0, so a stored 0 is always replaced when len
     * exists. Scale is filled only while it is still -1, so a scale set earlier wins. Both values
     * are cast straight to Integer. Example: typeLen 0, scale -1 and properties len 10, scale 2
     * give typeLen 10 and scale 2, and a second call returns 10 without a lookup.
     */
    public int getTypeLen() {
        if (this.typeLen == 0 && this.formField != null && this.formField.getComponentKey() != null) {
            Map<Object, Object> componentProperties = ComponentConfig.getComponentProperties(this.formField.getComponentKey());
            if (componentProperties != null && componentProperties.containsKey("len")) {
                this.typeLen = (Integer) componentProperties.get("len");
            }
            if (componentProperties != null && componentProperties.containsKey("scale") && this.scale == -1) {
                this.scale = (Integer) componentProperties.get("scale");
            }
        }
        return typeLen;
    }

    public void setTypeLen(int typeLen) {
        this.typeLen = typeLen;
    }

    public FormField getFormField() {
        return formField;
    }

    public void setFormField(FormField formField) {
        this.formField = formField;
    }

    /**
     * A null index reads as PhysicalIndexType.NONE's name, so equals and hashCode never get null
     * from this getter.
     */
    public String getIndex() {
        if (this.index != null) return this.index;
        return PhysicalIndexType.NONE.name();
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getColumnName() {
        return columnName;
    }

    /**
     * Names are stored lower-cased using the default locale, so "UserName" and "username" end up
     * equal. Null stays null.
     */
    public void setColumnName(String columnName) {
        if (columnName != null) {
            this.columnName = columnName.toLowerCase();
        } else {
            this.columnName = null;
        }

    }

    /**
     * 该组件字段支持为多行
     *
     * @return is
     */
    public boolean checkIsMultiRows() {
        // This and the checks below pass null to ComponentConfig when formField is unset, and they
        // resolve nothing lazily.
        return ComponentConfig.isMultiRowsComponent(this.formField != null ? this.formField.getComponentKey() : null);
    }

    /**
     * 该组件是否为追加组件
     *
     * @return is
     */
    public boolean checkIsAppend() {
        return ComponentConfig.isAppendComponent(this.formField != null ? this.formField.getComponentKey() : null);
    }

    public boolean checkIsStringType() {
        return ComponentConfig.isStringComponent(this.formField != null ? this.formField.getComponentKey() : null);
    }

    /**
     * 该字段是否为datetime类型
     *
     * @return is
     */
    public boolean checkIsDateTime() {
        return ComponentConfig.isDateTimeComponent(this.formField != null ? this.formField.getComponentKey() : null);
    }

    /**
     * 是否定位组件
     *
     * @return is
     */
    public boolean checkIsPosition() {
        return ComponentConfig.isPositionComponent(this.formField != null ? this.formField.getComponentKey() : null);
    }

    /**
     * 是否数字组件
     *
     * @return is
     */
    public boolean checkNumber() {
        return ComponentConfig.isNumberComponent(this.formField != null ? this.formField.getComponentKey() : null);
    }

    public boolean checkIsMoney() {
        return ComponentConfig.isMoneyComponent(this.formField != null ? this.formField.getComponentKey() : null);
    }

    /**
     * 是否为非关联的选项组件
     *
     * @return is
     */
    public boolean checkOption() {
        return ComponentConfig.isOptionComponentNotRelate(this.formField != null ? this.formField.getComponentKey() : null);
    }

    /**
     * 检查是否人力组织类型组件
     *
     * @return is
     */
    public boolean checkEmployeeOrganization() {
        // equalsIgnoreCase returns false for null, so a column without a form field is never this
        // type.
        return ComponentType.EmployeeOrganization.name().equalsIgnoreCase(this.formField != null ? this.formField.getComponentKey() : null);
    }

    /**
     * 检查是否人员范围类型组件
     *
     * @return is
     */
    public boolean checkEmployeeScope() {
        return ComponentType.EmployeeScope.name().equalsIgnoreCase(this.formField != null ? this.formField.getComponentKey() : null);
    }

    public boolean checkIsFileUpload() {
        return ComponentConfig.isFileComponent(this.formField != null ? this.formField.getComponentKey() : null);
    }

    /**
     * Reads the raw fields, not the lazy getters, so it is true before resolution even when
     * ComponentConfig could supply a type.
     */
    public boolean isColumnTypeEmpty() {
        return this.columnType == null && this.typeLen == 0;
    }

    /**
     * 使用字段的子对象和动态字段展示
     *
     * @return is
     */
    public boolean checkSubColumnOptionObj() {
        // True for the EmployeeScope, EmployeeOrganization, EmployeeShare, EmployeeAuthShare,
        // Select, CheckBox, RadioBox and MultiTypeField components, matching the enum names while
        // ignoring case.
        return ComponentType.EmployeeScope.name().equalsIgnoreCase(this.formField != null ? this.formField.getComponentKey() : null)
                || ComponentType.EmployeeOrganization.name().equalsIgnoreCase(this.formField != null ? this.formField.getComponentKey() : null)
                || ComponentType.EmployeeShare.name().equalsIgnoreCase(this.formField != null ? this.formField.getComponentKey() : null)
                || ComponentType.EmployeeAuthShare.name().equalsIgnoreCase(this.formField != null ? this.formField.getComponentKey() : null)
                || ComponentType.Select.name().equalsIgnoreCase(this.formField != null ? this.formField.getComponentKey() : null)
                || ComponentType.CheckBox.name().equalsIgnoreCase(this.formField != null ? this.formField.getComponentKey() : null)
                || ComponentType.RadioBox.name().equalsIgnoreCase(this.formField != null ? this.formField.getComponentKey() : null)
                || ComponentType.MultiTypeField.name().equalsIgnoreCase(this.formField != null ? this.formField.getComponentKey() : null);
    }

    /**
     * A subset of the list above: only Select, CheckBox and RadioBox.
     */
    public boolean checkOtherOption() {
        return
                ComponentType.Select.name().equalsIgnoreCase(this.formField != null ? this.formField.getComponentKey() : null)
                        || ComponentType.CheckBox.name().equalsIgnoreCase(this.formField != null ? this.formField.getComponentKey() : null)
                        || ComponentType.RadioBox.name().equalsIgnoreCase(this.formField != null ? this.formField.getComponentKey() : null);
    }

    public boolean checkIsTextArea() {
        return ComponentConfig.isTextAreaComponent(this.formField != null ? this.formField.getComponentKey() : null);
    }

    public boolean checkIsRelate() {
        return ComponentConfig.isRelateComponent(this.formField != null ? this.formField.getComponentKey() : null);
    }

    /**
     * Switch counts as a radio component in addition to whatever ComponentConfig reports.
     */
    public boolean checkIsRadio() {
        String componentKey = this.formField != null ? this.formField.getComponentKey() : null;
        return ComponentConfig.isRadioComponent(componentKey) || ComponentType.Switch.name().equalsIgnoreCase(componentKey);
    }

    /**
     * Requires formField to be set, because it is used without a null test. A null component key
     * yields an empty string, and any other key is lower-cased.
     */
    public String getComponentKey() {
        return Optional.ofNullable(this.formField.getComponentKey()).orElse("").toLowerCase();
    }

    /**
     * Objects are equal only when BaseEntity equality holds, both have a form field, and the form
     * field id, index, type length, column name, column type, dynamic value and component key all
     * match. Calling getTypeLen and getColumnType here may fill the lazy values on both objects.
     * This side's form field id must be non-null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        FormTableField fieldRes = (FormTableField) o;
        // Two different instances without form fields are never equal, even if every other value
        // matches.
        if (this.formField == null || fieldRes.formField == null) return false;
        return this.formField.getId().equals(fieldRes.formField.getId()) && this.getIndex().equals(fieldRes.getIndex())
                && this.getTypeLen() == fieldRes.getTypeLen() && Objects.equals(this.getColumnName(), fieldRes.getColumnName())
                && Objects.equals(this.getColumnType(), fieldRes.getColumnType())
                && Objects.equals(this.getDynamic(), fieldRes.getDynamic())
                && Objects.equals(this.getFormField().getComponentKey(), fieldRes.getFormField().getComponentKey());
    }

    /**
     * Uses the same lazy getters as equals, so hashing can fill columnType, typeLen and scale.
     * Every value hashed here is also compared in equals, so equal objects hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), this.getIndex(), this.getColumnName(), this.formField != null ? this.formField.getId() : null, this.getColumnType(), this.getTypeLen(), this.getDynamic());
    }

    /**
     * Copies via super.clone. If cloning is refused, it logs the error and returns null, so a
     * caller may receive null.
     */
    @Override
    public FormTableField clone() {
        try {
            return (FormTableField) super.clone();
        } catch (CloneNotSupportedException e) {
            logger.error("error", e);
        }
        return null;
    }
}
