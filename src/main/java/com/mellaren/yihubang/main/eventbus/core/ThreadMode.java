package com.mellaren.yihubang.main.eventbus.core;

/**
 * Each event handler method has a thread mode, which determines in which thread
 * the method is to be called by EventBus.
 */
public enum ThreadMode {
	/**
	 * Subscriber will be called in the same thread, which is posting the event.
	 * This is the default. Event delivery implies the least overhead because it
	 * avoids thread switches completely. Thus this is the recommended mode for
	 * simple tasks that are known to complete is a very short time without
	 * requiring the main thread. Event handlers using this mode must return
	 * quickly to avoid blocking the posting thread, which may be the main
	 * thread.
	 */
	PostThread,

	/**
	 * Subscriber will be called in Android's main thread (sometimes referred to
	 * as UI thread). If the posting thread is the main thread, handler methods
	 * will be called directly. Event handlers using this mode must return
	 * quickly to avoid blocking the main thread.
	 */
	MainThread,

	/**
	 * Subscriber will be called in a recycled background thread. Event delivery
	 * implies the least overhead because it avoids thread switches completely
	 * if the posting thread is not the main thread. If the posting thread is
	 * the main thread, EventBus uses a single background thread, that will sync
	 * deliver events. Event handlers using this mode should try to return
	 * quickly to the avoid blocking the background thread.
	 */
	BackgroundThread,

	/**
	 * Event handler methods are called in a separate thread. This is always
	 * independent from the posting thread and the main thread. If a handler
	 * method is known to take some time, e.g. network access, this mode should
	 * be used to avoid work in the main thread, which may lock the UI. EventBus
	 * uses a thread pool to efficiently reused threads from completed
	 * asynchronous event delivery, which increases performance.
	 */
	Async
}
