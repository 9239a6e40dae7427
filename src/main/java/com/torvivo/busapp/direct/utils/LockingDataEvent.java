/*
 * Plain mutable holder for a lock date string and three ints (depart plan id, maximum ticket
 * count, ticket type). The constructor sets all four together, and the getters and setters read or
 * replace them one at a time.
 */
package com.torvivo.busapp.direct.utils;

public class LockingDataEvent {
    private String lockDate;
    private int departPlanId ;
    private int maxTicket;
    private int ticketType;

    /**
     * Values are stored as given, with no checks; lockDate may be null and the ints may take any
     * value.
     */
    public LockingDataEvent( String lockDate, int departPlanId,int maxTicket,int ticketType) {
        this.lockDate = lockDate;
        this.departPlanId = departPlanId;
        this.maxTicket = maxTicket;
        this.ticketType = ticketType;
    }

    public String getLockDate() {
        return lockDate;
    }

    public void setLockDate(String lockDate) {
        this.lockDate = lockDate;
    }

    public int getDepartPlanId() {
        return departPlanId;
    }

    public void setDepartPlanId(int departPlanId) {
        this.departPlanId = departPlanId;
    }

    public int getMaxTicket() {
        return maxTicket;
    }

    public void setMaxTicket(int maxTicket) {
        this.maxTicket = maxTicket;
    }

    public int getTicketType() {
        return ticketType;
    }

    public void setTicketType(int ticketType) {
        this.ticketType = ticketType;
    }
}
