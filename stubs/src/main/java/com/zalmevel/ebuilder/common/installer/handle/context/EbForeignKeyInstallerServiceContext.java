// Stands in for com.zalmevel.ebuilder.common.installer.handle.context.EbForeignKeyInstallerServiceContext of the suite (outside code).
package com.zalmevel.ebuilder.common.installer.handle.context;

import java.io.Serializable;

import lombok.Data;

@Data
public class EbForeignKeyInstallerServiceContext implements Serializable {

    private static final long serialVersionUID = 1L;
}
