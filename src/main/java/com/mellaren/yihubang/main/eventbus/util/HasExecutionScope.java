package com.mellaren.yihubang.main.eventbus.util;

/**
 * Allows arbitrary attaching a scope to any object.
 */
public interface HasExecutionScope {
	/**
	 * The scope is a plain Object, so callers cast it to the type they stored.
	 */
	public Object getExecutionScope();

	public void setExecutionScope(Object executionScope);
}
