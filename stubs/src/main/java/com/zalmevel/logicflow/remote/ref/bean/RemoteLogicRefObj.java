// Stands in for the logic-flow service's referenced object (the logic flow is another program of the suite); the form API passes it through only.
package com.zalmevel.logicflow.remote.ref.bean;

import java.io.Serializable;

public class RemoteLogicRefObj implements Serializable {

    private static final long serialVersionUID = 1L;
}
