/*
 * Order states, declared in sequence from WAIT_ACCEPT through PAY_SUCCESS.
 */
package com.ixvario.enums;

public enum OrderStatus {
	WAIT_ACCEPT, CANCELED, WAIT_SERVICE, SERVICE_DISPATCHED, SERVICING, TO_PAY, PAY_SUCCESS
}
