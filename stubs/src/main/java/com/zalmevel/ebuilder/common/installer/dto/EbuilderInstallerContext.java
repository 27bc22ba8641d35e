// Stands in for com.zalmevel.ebuilder.common.installer.dto.EbuilderInstallerContext of the suite (outside code).
package com.zalmevel.ebuilder.common.installer.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class EbuilderInstallerContext implements Serializable {

    private static final long serialVersionUID = 1L;
}
