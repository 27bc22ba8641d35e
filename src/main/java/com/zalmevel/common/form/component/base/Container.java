/*
 * Container is a Component subclass whose getComponentKey always returns ComponentType.Container.
 */
package com.zalmevel.common.form.component.base;

/**
 * 放入子组件组件的容器.
 */
public class Container extends Component {
	private static final long serialVersionUID = -7037957431250453836L;

	@Override
	public ComponentType getComponentKey() {
        return ComponentType.Container;
    }
}
