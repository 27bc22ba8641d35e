// Stands in for com.zalmevel.teams.domain.crm.contract.SimpleContract of the suite (outside code).
package com.zalmevel.teams.domain.crm.contract;


import java.io.Serializable;

import lombok.Data;

@Data
public class SimpleContract implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
}
