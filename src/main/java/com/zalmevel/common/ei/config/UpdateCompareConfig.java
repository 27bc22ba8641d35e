/*
 * Decides whether a record passes an update check by evaluating an optional condition tree against
 * the record's field values. The public meetCondition accepts every record when no condition is
 * set. Otherwise it walks the tree recursively, combining child results with AND or OR and testing
 * leaf nodes by case-insensitive equality or emptiness. The two other fields are only carried
 * through accessors.
 */
package com.zalmevel.common.ei.config;

import com.zalmevel.common.ei.bean.EiSimpleConditionBean;
import com.zalmevel.common.ei.utils.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class UpdateCompareConfig implements Serializable {

    private static final long serialVersionUID = 7652910708342853934L;

    private EiSimpleConditionBean condition;
    // 是否使用严格检测 1 内容一致才会复写
    private String useStrict;
    // 是否需要走接口规则进行更新
    private String noIdm;

    public EiSimpleConditionBean getCondition() {
        return condition;
    }
    public void setCondition(EiSimpleConditionBean condition) {
        this.condition = condition;
    }
    public String getUseStrict() {
        return useStrict;
    }
    public void setUseStrict(String useStrict) {
        this.useStrict = useStrict;
    }
    public String getNoIdm() {
        return noIdm;
    }
    public void setNoIdm(String noIdm) {
        this.noIdm = noIdm;
    }

    /**
     * Entry point: with no condition set, every record qualifies.
     */
    public boolean meetCondition(Map<String, Object> record) {
        if(Objects.isNull(this.condition)){
            return true;
        }
        return this.meetCondition(record, this.condition);
    }

    private boolean meetCondition(Map<String, Object> record, EiSimpleConditionBean conditionBean) {
        // Null until a branch assigns it; a group with no children leaves it null, and the final
        // check turns that into false.
        Boolean result = null;
        String parent = Util.null2String(conditionBean.getParent());
        List<EiSimpleConditionBean> childList = Optional.ofNullable(conditionBean.getChild()).orElse(new ArrayList<>());
        // A node counts as a group when parent is "1" or it has children; any other node is a
        // leaf.
        if("1".equalsIgnoreCase(parent) || CollectionUtils.isNotEmpty(childList)){
            String relationType = Util.null2String(conditionBean.getRelationType(), "1");
            for(EiSimpleConditionBean child : childList){
                // The first child sets the result; later children are ANDed when relationType is
                // "1" and ORed otherwise. Because && and || short-circuit, once AND yields false
                // or OR yields true, the remaining children are not evaluated. E.g. children true
                // and false give false under "1" and true under "2".
                result = Objects.isNull(result) ? this.meetCondition(record, child) : ("1".equalsIgnoreCase(relationType) ? (result && this.meetCondition(record, child)) : (result || this.meetCondition(record, child)));
            }

        }else{
            String tbField = conditionBean.getTbField();
            String condition = Util.null2String(conditionBean.getCondition());
            String conditionValue = Util.null2String(conditionBean.getConditionValue());
            String strFieldVal = Util.null2String(record.get(tbField));

            switch (condition){
                // Unknown condition names land in default and act as "eq": a case-insensitive
                // comparison of string forms, so "ABC" matches a condition value of "abc".
                case "eq" : default:
                    result = strFieldVal.equalsIgnoreCase(conditionValue);
                    break;
                case "empty" :
                    result = StringUtils.isEmpty(strFieldVal);
                    break;
                case "notEmpty" :
                    result = StringUtils.isNotEmpty(strFieldVal);
                    break;
            }
        }
        // Maps a null result to false and unboxes any other value.
        return Boolean.TRUE.equals(result);
    }

}
