/*
 * Abstract serializable base for components; it adds only a fixed serialVersionUID.
 */
package com.zalmevel.common.component;

import java.io.Serializable;

public abstract class AbstractWeaComponent implements WeaComponent, Serializable {

	private static final long serialVersionUID = -9107527008437008383L;

}
