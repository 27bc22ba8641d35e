/*
 * Holds rollback settings for inserts and turns the insertRollOtherField text into a
 * field-to-value map on request. The text is a list of name=value pairs split on ';'. The values
 * null, idgenerator and negative_idgenerator get special handling, and any other value is kept as
 * written.
 */
package com.zalmevel.common.ei.config;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.ei.utils.Util;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections4.map.CaseInsensitiveMap;
import org.apache.commons.lang3.StringUtils;

public class RollbackConfig implements Serializable {

    private static final long serialVersionUID = -741417983675785632L;

    /**
     * 执行insert时默认为something时自动生成idgenerator，也可以为常量
     */
    private String            insertRollOtherField;

    private String            deleteTypeValue;

    public void setDeleteTypeValue(String deleteTypeValue) {
        this.deleteTypeValue = deleteTypeValue;
    }

    public String getDeleteTypeValue() {
        return deleteTypeValue;
    }

    public void setInsertRollOtherField(String insertRollOtherField) {
        this.insertRollOtherField = insertRollOtherField;
    }

    public String getInsertRollOtherField() {
        return insertRollOtherField;
    }

    /**
     * True when the lower-cased text contains "idgenerator" anywhere, so a value of
     * negative_idgenerator also makes it true.
     */
    public Boolean generatorOtherField() {
        return Util.null2String(insertRollOtherField).toLowerCase().contains("idgenerator".toLowerCase());
    }


    /**
     * 获取调用新生成主键的字段和所那个表
     */
    public Map<String, Object> insertRollFieldValue() {

        // Keys compare case-insensitively, so "Creator=1;creator=2" leaves one entry whose value
        // is "2".
        Map<String, Object> result = new CaseInsensitiveMap<>();
        if (StringUtils.isNotBlank(insertRollOtherField)) {
            Arrays.stream(insertRollOtherField.split(";")).forEach(item -> {
                // Pairs with no '=' or with more than one are skipped; "a=" also yields one part
                // because String.split drops trailing empty strings. Only the value is trimmed,
                // not the key.
                String[] split = item.split("=");
                if (split.length == 2 && Objects.nonNull(split[1])) {
                    String fieldName = split[0];
                    String value = split[1].trim();
                    // E.g. "creator=idgenerator; status=null;type=1" maps creator to a newly
                    // generated id, " status" (with its leading space) to "", and type to "1";
                    // each call generates new ids.
                    if ("null".equalsIgnoreCase(value)) {
                        result.put(fieldName, "");
                    } else if ("idgenerator".equalsIgnoreCase(value)) {
                        result.put(fieldName, IdGenerator.generate());
                    } else if ("negative_idgenerator".equalsIgnoreCase(value)) {
                        result.put(fieldName, -IdGenerator.generate());
                    } else {
                        result.put(fieldName, value);
                    }
                }
            });
        }
        return result;
    }

}
