// Stands in for com.zalmevel.teams.domain.crm.saleChance.SimpleSaleChance of the suite (outside code).
package com.zalmevel.teams.domain.crm.saleChance;


import java.io.Serializable;

import lombok.Data;

@Data
public class SimpleSaleChance implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
}
