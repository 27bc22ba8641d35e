/*
 * Bean for a reservation component made of a title, a begin and an end date component, and a room
 * select; it has no HTML rendering of its own.
 */
package com.zalmevel.common.form.component.complex;

import com.zalmevel.common.form.component.base.ComplexComponent;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.editable.DateComponent;
import com.zalmevel.common.form.component.editable.Select;

public class Reserve extends ComplexComponent {
	private static final long serialVersionUID = 3286371470835050019L;
	private String title;//预定标题
	private DateComponent beginTime;
	private DateComponent endTime;
	private Select reserveRoom;



	/**
	 * Overrides a title accessor declared by a supertype, returning the reservation title stored
	 * in this class.
	 */
	@Override
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public DateComponent getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(DateComponent beginTime) {
		this.beginTime = beginTime;
	}

	public DateComponent getEndTime() {
		return endTime;
	}

	public void setEndTime(DateComponent endTime) {
		this.endTime = endTime;
	}

	public Select getReserveRoom() {
		return reserveRoom;
	}

	public void setReserveRoom(Select reserveRoom) {
		this.reserveRoom = reserveRoom;
	}

	@Override
	public ComponentType getComponentKey() {
		return ComponentType.Reserve;
	}

}
