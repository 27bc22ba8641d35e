// Stands in for the platform's share entry of a module's administration (another service of the suite): who (entry type, id).
package com.zalmevel.teams.domain.module.admin;

import com.zalmevel.teams.base.common.EntryType;

import java.io.Serializable;

import lombok.Data;

@Data
public class SimpleModuleShare implements Serializable {

    private static final long serialVersionUID = 1L;

    private EntryType entryType;

    private Long sid;
}
