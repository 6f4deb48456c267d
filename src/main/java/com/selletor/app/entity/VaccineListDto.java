/*
 * BaseEntity subclass pairing a list of VaccineData entries with one ReservationQueueData; both
 * fields start non-null, as an empty list and a new queue object.
 */
package com.selletor.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VaccineListDto extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<VaccineData> item = new ArrayList<VaccineData>();
	public ReservationQueueData ReservationQueue = new ReservationQueueData();

	public List<VaccineData> getItem() {
		return item;
	}

	public void setItem(List<VaccineData> item) {
		this.item = item;
	}

	public ReservationQueueData getReservationQueue() {
		return ReservationQueue;
	}

	/**
	 * The field is upper-case, so the lower-case parameter does not shadow it and needs no this.
	 */
	public void setReservationQueue(ReservationQueueData reservationQueue) {
		ReservationQueue = reservationQueue;
	}
}
