/*
 * Holds the check result for one imported row: its row and detail-row numbers, the row's values,
 * the parts of its unique key, and error details. Two notions of sameness coexist. equals and
 * hashCode compare only the two row numbers, so collections merge results for the same row.
 * uniqueSameAs compares the key parts, to find rows that repeat a key. The static methods are
 * deprecated overloads that fill in defaults and delegate to FormDataCheckUtils.
 */
package com.zalmevel.common.form.formdataimport;

import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.setting.validate.enums.SubFormValidateMethodEnum;
import com.zalmevel.common.form.util.FormDataCheckUtils;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@Getter
@Setter
public class FormDataImportCheckEntity implements Serializable {
    private static final long serialVersionUID = 8083896783341031464L;
    /**
     * 行号
     */
    private int index;
    /**
     * 明细数据行号
     */
    private int subFormIndex;
    /**
     * 字段id，错误信息为重复数据时
     */
    private Long fieldId;
    /**
     * 错误信息
     */
    private String message;
    /**
     * 每一行的数据
     */
    private Map<String, String> map;
    /**
     * 拼接的主键，主键1：主键1内容|主键2：主键2内容
     */
    private List<String> uniqueId;

    /**
     * 错误信息 {文件名,文件类型,硬盘密钥}
     */
    private String[] messageDetail;
    /**
     * 组件自定义key
     */
    private String componentKey;

    /**
     * Leaves both row numbers at 0 and every reference field null.
     */
    public FormDataImportCheckEntity() {
    }

    /**
     * Sets only the row map, the two row numbers and the key parts; fieldId, message,
     * messageDetail and componentKey stay null until set.
     */
    public FormDataImportCheckEntity(Map<String, String> map, int index, int subFormIndex, List<String> uniqueId) {
        this.map = map;
        this.index = index;
        this.subFormIndex = subFormIndex;
        this.uniqueId = uniqueId;
    }


    /**
     * 相同主键值
     */
    public boolean uniqueSameAs(Object o) {
        // True when both uniqueId lists are equal element by element and in order, so two rows at
        // different positions can share a key. EqualsBuilder treats two null lists as equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FormDataImportCheckEntity result = (FormDataImportCheckEntity) o;

        return new EqualsBuilder()
                .append(uniqueId, result.uniqueId)
                .isEquals();
    }

    /**
     * 行号与明细数据行号相同
     */
    @Override
    public boolean equals(Object o) {
        // Message, map and uniqueId are ignored. For example, two entries at index 5 and
        // subFormIndex 0 with different messages are equal, and a HashSet keeps only one of them.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FormDataImportCheckEntity result = (FormDataImportCheckEntity) o;

        return new EqualsBuilder()
                .append(getIndex(), result.getIndex())
                .append(getSubFormIndex(), result.getSubFormIndex())
                .isEquals();
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal entries share a hash; HashCodeBuilder
        // requires both seed numbers to be odd, as 17 and 37 are.
        return new HashCodeBuilder(17, 37)
                .append(getIndex())
                .append(getSubFormIndex())
                .toHashCode();
    }

    /**
     * 查找数据中相同的数据
     *
     * @param groupRowDataList excel文件行
     * @param searchParams     作为检查中相同数据的指标
     * @param errorIndexList   excel行中非法的行数--解析excel文件时得到
     * @return 相同数据中的非法数据
     */
    @Deprecated
    public static List<FormDataImportCheckEntity> search(List<List<Map<String, String>>> groupRowDataList,
                                                         List<String> searchParams,
                                                         List<Integer> errorIndexList) {
        // Supplies null components and a null check type to the five-argument overload.
        return search(groupRowDataList, searchParams, errorIndexList, null, null);
    }

    /**
     * 查找数据中相同的数据
     *
     * @param groupRowDataList excel文件行
     * @param searchParams     作为检查中相同数据的指标
     * @param errorIndexList   excel行中非法的行数--解析excel文件时得到
     * @param components       表单里的全部组件，下拉可能通过名称设置值
     * @return 相同数据中的非法数据
     */
    @Deprecated
    public static List<FormDataImportCheckEntity> search(List<List<Map<String, String>>> groupRowDataList,
                                                         List<String> searchParams,
                                                         List<Integer> errorIndexList,
                                                         List<EditableComponent> components) {
        // Same delegation with components supplied; only the sub-form check type is null.
        return search(groupRowDataList, searchParams, errorIndexList, components, null);
    }

    /**
     * 查找数据中相同的数据
     *
     * @param groupRowDataList excel文件行
     * @param searchParams     作为检查中相同数据的指标
     * @param errorIndexList   excel行中非法的行数--解析excel文件时得到
     * @param components       表单里的全部组件，下拉组件可能通过名称设置值
     * @param subFieldCheckType 子表校验规则（用于区分子字段相同数据过滤）
     * @return 相同数据中的非法数据
     */
    @Deprecated
    public static List<FormDataImportCheckEntity> search(List<List<Map<String, String>>> groupRowDataList,
                                                         List<String> searchParams,
                                                         List<Integer> errorIndexList,
                                                         List<EditableComponent> components,
                                                         SubFormValidateMethodEnum subFieldCheckType) {
        // Every search overload ends here, passing all arguments unchanged to
        // FormDataCheckUtils.search.
        return FormDataCheckUtils.search(groupRowDataList, searchParams, errorIndexList, components, subFieldCheckType);
    }

    /**
     * 获取文件中相同数据校验结果的结果
     *
     * @param results      文件中所有字段的错误数据
     * @param searchParams 作为检查中相同数据的指标
     */
    @Deprecated
    public static List<FormDataImportCheckEntity> getCheckMessage(List<FormDataImportCheckEntity> results,
                                                                  List<String> searchParams) {
        // Defaults importType to false before delegating.
        return getCheckMessage(results, searchParams, false);
    }

    /**
     * 获取文件中相同数据校验结果的结果
     *
     * @param results      文件中所有字段的错误数据
     * @param searchParams 作为检查中相同数据的指标
     */
    @Deprecated
    public static List<FormDataImportCheckEntity> getCheckMessage(List<FormDataImportCheckEntity> results,
                                                                  List<String> searchParams,
                                                                  boolean importType) {
        // Passes the results, the search fields and the import flag straight to
        // FormDataCheckUtils.getCheckMessage.
        return FormDataCheckUtils.getCheckMessage(results, searchParams, importType);
    }
}
