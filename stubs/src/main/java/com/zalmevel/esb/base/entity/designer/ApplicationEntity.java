// Stands in for com.zalmevel.esb.base.entity.designer.ApplicationEntity of the suite (outside code).
package com.zalmevel.esb.base.entity.designer;


import java.io.Serializable;

import lombok.Data;

@Data
public class ApplicationEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String name;
}
