package com.zalmevel.common.hrm.entity.relmemory;

import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * A recently used organisation (department or subcompany) of an employee, kept so the browsers can offer it again.
 */
@Data
@Accessors(chain = true)
@TableName("{$publicdb}.rel_memory")
public class HrmRelMemory implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private Long rId;

    /** the kind of the organisation (department, subcompany) */
    private String rName;

    private Integer frequency;

    private String module;

    private Long creator;

    private Date createTime;

    private Date optTime;

    private String tenantKey;

    /** The id of the organisation used. */
    public Long getrId() {
        return rId;
    }

    public HrmRelMemory setrId(Long rId) {
        this.rId = rId;
        return this;
    }

    public String getrName() {
        return rName;
    }

    public HrmRelMemory setrName(String rName) {
        this.rName = rName;
        return this;
    }
}
