/*
 * Holds a reservation's queue position: the queue number, sequence number and reserve time. All
 * three are strings, so leading zeros pass through unchanged, and nothing here compares or sorts
 * them numerically.
 */
package com.selletor.app.entity;

import java.io.Serializable;

public class ReservationQueueData implements Serializable{
    private static final long serialVersionUID = 1L;
    private String queueNum;

    private String seqNo;

    private String reserveTime;

    public String getQueueNum() {
        return queueNum;
    }

    public void setQueueNum(String queueNum) {
        this.queueNum = queueNum;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

    public String getReserveTime() {
        return reserveTime;
    }

    public void setReserveTime(String reserveTime) {
        this.reserveTime = reserveTime;
    }

}
