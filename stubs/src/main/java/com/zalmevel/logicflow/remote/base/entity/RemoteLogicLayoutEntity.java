// Stands in for the logic-flow service's stored layout record (the logic flow is another program of the suite); the form API passes it through only.
package com.zalmevel.logicflow.remote.base.entity;

import java.io.Serializable;

public class RemoteLogicLayoutEntity implements Serializable {

    private static final long serialVersionUID = 1L;
}
