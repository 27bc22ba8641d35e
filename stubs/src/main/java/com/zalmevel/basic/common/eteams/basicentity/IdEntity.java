// Stands in for the base service's base of stored records (outside code of the suite): a record with an id.
package com.zalmevel.basic.common.eteams.basicentity;

import java.io.Serializable;

public class IdEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
