// Stands in for the ESB platform's tree node contract (the ESB is another program of the suite): a record with an id, a parent id and its children.
package com.zalmevel.esb.base.entity.formula;

import java.util.List;

public interface TreeData<T> {

    Long getId();

    Long getParentId();

    List<T> getChildren();

    void setChildren(List<T> children);
}
