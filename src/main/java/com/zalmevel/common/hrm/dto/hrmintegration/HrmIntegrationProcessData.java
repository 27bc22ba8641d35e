/*
 * Holds the state for checking one field during a sync. It carries the incoming value, whether the
 * source supplied it, whether the record is being added, the object being built, the surrounding
 * root and database data, the update wrapper to fill, and a repush flag with its message. Lombok
 * generates chained getters and setters.
 */
package com.zalmevel.common.hrm.dto.hrmintegration;

import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;
import org.apache.commons.lang3.StringUtils;

/**
 * 单个字段的检查对象
 */
@Getter
@Setter
@Accessors(chain = true)
public class HrmIntegrationProcessData<T> {

    private  boolean Add;

    private boolean contain;

    /**
     * 字段值
     */
    private Object value;

    // 分部信息标识
    private boolean isSubcompany = false;
    
    /**
     * 操作的字段对象
     */
    private T addObject;
    /**
     * 根对象
     */
    private Map<HrmIntegrationDataType, Object> rootContext;
    /**
     * 数据库查询到的对象
     */
    private Map<String, ?> dbdataContext;

    /**
     * 更新字段
     */
    private LambdaUpdateWrapper<T> lambdaUpdateWrapper;

    /**
     * 是否需要repush
     */
    private boolean needRepush = false;
    /**
     * repush描述
     */
    private String repushMsg;

    public HrmIntegrationProcessData<T> setAdd(boolean add) {
        Add = add;
        return this;
    }


    /**
     * True only when the field was supplied and its value is non-null and not blank once turned to
     * text; a value of "  " or an absent field gives false, while 0 gives true.
     */
    public boolean hasValue(){
       return isContain() && value !=null && StringUtils.isNotBlank(String.valueOf(value));
    }

    /**
     * Hand-written and returning void, so unlike the other setters it cannot be chained; Lombok
     * generates no second setSubcompany.
     */
    public void setSubcompany(boolean subcompany) {
        isSubcompany = subcompany;
    }

}
