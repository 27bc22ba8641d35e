// Stands in for com.zalmevel.excel.formula.api.entity.ExportExcelConfig of the suite (outside code).
package com.zalmevel.excel.formula.api.entity;

import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.List;
import java.util.Map;

import java.io.Serializable;

import lombok.Data;

@Data
public class ExportExcelConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private String oldEntityId;

    private SimpleEmployee currUser;

    private String entityModule;

    private List<Long> formulaIds;

    private Map<String,String> linkIdMap;

    private String newEntityId;

    private String newEntityName;

    private String oldEntityName;

    private SimpleEmployee sourceUser;
}
