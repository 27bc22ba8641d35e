// Stands in for com.zalmevel.teams.domain.crm.orderform.SimpleOrderform of the suite (outside code).
package com.zalmevel.teams.domain.crm.orderform;


import java.io.Serializable;

import lombok.Data;

@Data
public class SimpleOrderform implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
}
