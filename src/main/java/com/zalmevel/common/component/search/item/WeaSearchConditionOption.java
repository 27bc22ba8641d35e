/*
 * Models one selectable option of a search condition as a serializable bean with Lombok accessors,
 * constructors and builder. Options nest into a tree through the children list, which addChildren
 * grows in place.
 */
package com.zalmevel.common.component.search.item;

import java.io.Serializable;
import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class WeaSearchConditionOption implements Serializable {
    private static final long serialVersionUID = -410287518058068544L;
    /**
     * 选项id
     */
    private String               id;
    /**
     * 显示名称
     */
    private String               content;
    /**
     * 是否禁用
     */
    private boolean              disabled = Boolean.FALSE;
    private String               label;
    private String               value;
    private List<WeaSearchConditionOption> children;
    /**
     * 自定义名称
     */
    private Object customParameterName;
    /**
     * 父级的id字段
     */
    private Object parentOptionIds;

    public WeaSearchConditionOption(String id, String content, boolean disabled, String label, String value,
                                    List<WeaSearchConditionOption> children) {
        this.id = id;
        this.content = content;
        this.disabled = disabled;
        this.label = label;
        this.value = value;
        this.children = children;
    }

    /**
     * Leaves label, value and children null, and disabled false.
     */
    public WeaSearchConditionOption(String id, String content) {
        this.id = id;
        this.content = content;
    }

    /**
     * When no children exist yet, the given list itself is adopted, so later additions land in the
     * caller's list. Otherwise its elements are appended to the current list, which then has to
     * accept additions.
     */
    public void addChildren(@NotNull List<WeaSearchConditionOption> children) {
        if (this.children == null) {
            this.children = children;
        } else {
            this.children.addAll(children);
        }
    }
}
