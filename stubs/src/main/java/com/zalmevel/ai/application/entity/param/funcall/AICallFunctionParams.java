// Stands in for com.zalmevel.ai.application.entity.param.funcall.AICallFunctionParams of the suite (outside code).
package com.zalmevel.ai.application.entity.param.funcall;

import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.Map;

import java.io.Serializable;

import lombok.Data;

@Data
public class AICallFunctionParams implements Serializable {

    private static final long serialVersionUID = 1L;

    private SimpleEmployee employee;

    private Map<String,Object> funParams;
}
