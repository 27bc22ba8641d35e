// Stands in for the e-builder installer's query of a run's common records (another service of the suite): task, export, module.
package com.zalmevel.ebuilder.common.installer.common.bean;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CommonRecordParams implements Serializable {

    private static final long serialVersionUID = 1L;

    private String taskId;

    private String exportId;

    private String moduleName;
}
