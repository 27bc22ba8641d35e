// Stands in for com.zalmevel.framework.remote.entity.RestRpcParams of the suite (outside code).
package com.zalmevel.framework.remote.entity;


import java.io.Serializable;

import lombok.Data;

@Data
public class RestRpcParams implements Serializable {

    private static final long serialVersionUID = 1L;

    private String group;

    private String methodName;

    private Object[] restArguments;

    private String[] restParameterTypes;

    private String serviceName;
}
