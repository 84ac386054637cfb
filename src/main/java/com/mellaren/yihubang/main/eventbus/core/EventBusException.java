/*
 * An unchecked exception for EventBus failures that carries only a message. register throws it for
 * a subscriber with no handler methods.
 */
package com.mellaren.yihubang.main.eventbus.core;

/**
 * An {@link RuntimeException} thrown in cases something went wrong inside EventBus.
 */
public class EventBusException extends RuntimeException {

	private static final long serialVersionUID = -2912559384646531479L;

	public EventBusException(String detailMessage) {
		super(detailMessage);
	}
}
