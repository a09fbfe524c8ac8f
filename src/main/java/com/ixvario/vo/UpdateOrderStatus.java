/*
 * Bean for an order-status push. It holds the order id as text and the new status as an
 * OrderStatus constant, both set through setters.
 */
package com.ixvario.vo;

import com.ixvario.enums.OrderStatus;

/**
 * Pushed change of an order's status: {"orderId":"12","status":"WAIT_SERVICE"}.
 */
public class UpdateOrderStatus {
	private String orderId;
	private OrderStatus status;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public OrderStatus getStatus() {
		return status;
	}

	public void setStatus(OrderStatus status) {
		this.status = status;
	}
}
