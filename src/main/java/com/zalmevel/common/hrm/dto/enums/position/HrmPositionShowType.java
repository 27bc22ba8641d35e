/*
 * Two display modes, each pairing a label id with default Chinese text; getByName resolves a
 * constant from its name, and content passes both stored values to SystemEnv along with a tenant
 * and language.
 */
package com.zalmevel.common.hrm.dto.enums.position;

import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.Arrays;

import lombok.AllArgsConstructor;
import org.apache.commons.lang3.StringUtils;

@AllArgsConstructor
public enum HrmPositionShowType {
    /**
     * 岗位树模式
     */
    POSITION_TREE(265362, "岗位树模式"),

    /**
     * 机构树模式
     */
    ORG_TREE(265363, "机构树模式");
    /**
     * htmlLable
     */
    public final Integer labelId;
    /**
     * 内容
     */
    public final String content;

    public String content(String tenantKey, int langId) {
        return SystemEnv.getHtmlLabelName(this.labelId, langId, tenantKey, this.content);
    }

    /**
     * Null, blank or unmatched names give null; matching ignores case, so "org_tree" yields
     * ORG_TREE.
     */
    public static HrmPositionShowType getByName(String name) {
        if (StringUtils.isBlank(name)) {
            return null;
        }
        return Arrays.stream(HrmPositionShowType.values())
                .filter((it) -> it.name().equalsIgnoreCase(name))
                .findFirst()
                .orElse(null);
    }
}
