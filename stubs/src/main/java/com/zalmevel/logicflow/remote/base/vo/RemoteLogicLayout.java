// Stands in for the logic-flow service's layout view (the logic flow is another program of the suite); the form API passes it through only.
package com.zalmevel.logicflow.remote.base.vo;

import java.io.Serializable;

public class RemoteLogicLayout implements Serializable {

    private static final long serialVersionUID = 1L;
}
