package com.zalmevel.common.component;

/**
 *	组件抽象
 */
public interface WeaComponent {

}
