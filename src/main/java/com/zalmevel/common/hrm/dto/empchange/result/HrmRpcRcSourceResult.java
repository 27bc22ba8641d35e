/*
 * Carries a MyBatis-Plus page of Long source ids as a serializable result; Lombok adds accessors
 * with chainable setters.
 */
package com.zalmevel.common.hrm.dto.empchange.result;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class HrmRpcRcSourceResult implements Serializable {

    Page<Long> sourceIdPage;

}
