/*
 * Hands out increasing tickets starting at 0, one per purchase start.
 */
package com.brisatra.spenkeeper.iap;

/* package */ class TicketGenerator {

	private long next;

	public long nextTicket() {
		return this.next++;
	}

	public TicketGenerator() {
		this.next = 0L;
	}
}
