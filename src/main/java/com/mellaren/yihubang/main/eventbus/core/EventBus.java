/*
 * Finds a subscriber's handler methods by reflection on register and indexes them by parameter
 * type. On post it gathers every handler for the event's class, superclasses and interfaces, then
 * calls each one on the thread its method name selects. The registration maps are guarded by the
 * instance lock, and delivery runs outside that lock, so a slow handler does not hold up register,
 * unregister or other posts. unregister marks subscriptions inactive, so calls already queued on
 * another thread are skipped. Exceptions thrown by handlers are logged rather than passed back to
 * the poster.
 */
package com.mellaren.yihubang.main.eventbus.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Delivers posted events to registered subscribers. A subscriber is any object with public
 * one-argument methods named onEvent (called in the posting thread), onEventMainThread (Android's
 * main thread), onEventBackgroundThread (a background thread, the posting one if that is not the
 * main thread) or onEventAsync (always a separate thread). An event reaches every handler whose
 * parameter type is the event's class, one of its superclasses or one of its interfaces.
 */
public class EventBus {

	private static final String TAG = "EventBus";

	/**
	 * Maps each recognised method name to its thread mode. register ignores public methods with
	 * any other name.
	 */
	private static final Map<String, ThreadMode> METHOD_NAMES = new HashMap<String, ThreadMode>();
	static {
		METHOD_NAMES.put("onEvent", ThreadMode.PostThread);
		METHOD_NAMES.put("onEventMainThread", ThreadMode.MainThread);
		METHOD_NAMES.put("onEventBackgroundThread", ThreadMode.BackgroundThread);
		METHOD_NAMES.put("onEventAsync", ThreadMode.Async);
	}

	/**
	 * volatile so that the double-checked lazy setup in getDefault hands other threads a fully
	 * built instance.
	 */
	private static volatile EventBus defaultInstance;

	private final Map<Class<?>, CopyOnWriteArrayList<Subscription>> subscriptionsByEventType =
			new HashMap<Class<?>, CopyOnWriteArrayList<Subscription>>();
	/**
	 * Maps each subscriber to its own subscriptions, so unregister can find what to remove and
	 * register can spot a repeat. Subscribers are keyed by their equals and hashCode.
	 */
	private final Map<Object, List<Subscription>> subscriptionsBySubscriber = new HashMap<Object, List<Subscription>>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Uses a single thread, so BackgroundThread handlers posted from the main thread run one at a
	 * time, in the order they were posted.
	 */
	private final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
	/**
	 * The pool grows as needed, so Async handlers can run in parallel with each other.
	 */
	private final ExecutorService asyncExecutor = Executors.newCachedThreadPool();

	/** Convenience singleton for apps using a process-wide EventBus instance. */
	public static EventBus getDefault() {
		if (defaultInstance == null) {
			synchronized (EventBus.class) {
				if (defaultInstance == null) {
					defaultInstance = new EventBus();
				}
			}
		}
		return defaultInstance;
	}

	/**
	 * Registers the subscriber's onEvent* methods. Throws {@link EventBusException} if it has none.
	 * Registering an object that is already registered does nothing.
	 */
	public synchronized void register(Object subscriber) {
		if (subscriptionsBySubscriber.containsKey(subscriber)) {
			return;
		}
		List<Subscription> found = new ArrayList<Subscription>();
		// getMethods lists only public methods, including inherited ones, so a private or
		// protected onEvent is never found. Methods that are static, bridge or synthetic, or that
		// take other than one parameter, are skipped.
		for (Method method : subscriber.getClass().getMethods()) {
			ThreadMode mode = METHOD_NAMES.get(method.getName());
			if (mode == null || method.getParameterTypes().length != 1
					|| Modifier.isStatic(method.getModifiers()) || method.isBridge() || method.isSynthetic()) {
				continue;
			}
			method.setAccessible(true);
			found.add(new Subscription(subscriber, method, mode, method.getParameterTypes()[0]));
		}
		// Throwing here, before anything is indexed, leaves the bus unchanged for a subscriber
		// that has no handlers.
		if (found.isEmpty()) {
			throw new EventBusException("Subscriber " + subscriber.getClass()
					+ " has no public methods called onEvent, onEventMainThread, onEventBackgroundThread or onEventAsync");
		}
		for (Subscription subscription : found) {
			CopyOnWriteArrayList<Subscription> list = subscriptionsByEventType.get(subscription.eventType);
			if (list == null) {
				list = new CopyOnWriteArrayList<Subscription>();
				subscriptionsByEventType.put(subscription.eventType, list);
			}
			list.add(subscription);
		}
		subscriptionsBySubscriber.put(subscriber, found);
	}

	/** Unregisters the given subscriber from all event classes. */
	public synchronized void unregister(Object subscriber) {
		List<Subscription> subscriptions = subscriptionsBySubscriber.remove(subscriber);
		if (subscriptions == null) {
			Log.w(TAG, "Subscriber to unregister was not registered before: " + subscriber.getClass());
			return;
		}
		for (Subscription subscription : subscriptions) {
			subscription.active = false;
			// The list is always present, because register created it for this event type. A list
			// emptied here stays in the map.
			subscriptionsByEventType.get(subscription.eventType).remove(subscription);
		}
	}

	/** Posts the given event to the event bus. */
	public void post(Object event) {
		// The event must not be null, since its class is read first. Targets are copied while
		// holding the lock and then delivered without it.
		List<Subscription> targets = new ArrayList<Subscription>();
		synchronized (this) {
			for (Class<?> type : eventTypesOf(event.getClass())) {
				List<Subscription> list = subscriptionsByEventType.get(type);
				if (list != null) {
					targets.addAll(list);
				}
			}
		}
		// Read once on the posting thread. deliver uses it to choose between running the call in
		// place and handing it off.
		boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
		for (final Subscription subscription : targets) {
			deliver(subscription, event, isMainThread);
		}
	}

	private void deliver(final Subscription subscription, final Object event, boolean isMainThread) {
		Runnable call = new Runnable() {
			@Override
			public void run() {
				// Checked when the call actually runs, so a queued call for a subscriber that was
				// unregistered in the meantime does nothing.
				if (subscription.active) {
					invoke(subscription, event);
				}
			}
		};
		// For example, a MainThread handler posted from a worker thread goes through mainHandler,
		// and a BackgroundThread handler posted from a worker runs in place. A PostThread handler
		// always runs in place.
		switch (subscription.threadMode) {
		case MainThread:
			if (isMainThread) {
				call.run();
			} else {
				mainHandler.post(call);
			}
			break;
		case BackgroundThread:
			if (isMainThread) {
				backgroundExecutor.execute(call);
			} else {
				call.run();
			}
			break;
		case Async:
			asyncExecutor.execute(call);
			break;
		default:
			call.run();
			break;
		}
	}

	private void invoke(Subscription subscription, Object event) {
		try {
			subscription.method.invoke(subscription.subscriber, event);
		} catch (InvocationTargetException e) {
			Log.e(TAG, "Could not dispatch event: " + event.getClass() + " to subscribing class "
					+ subscription.subscriber.getClass(), e.getCause());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException("Unexpected exception", e);
		}
	}

	/** The event's class with all its superclasses and interfaces. */
	private static List<Class<?>> eventTypesOf(Class<?> eventClass) {
		List<Class<?>> types = new ArrayList<Class<?>>();
		// Walks up the superclass chain to Object, adding each class's interfaces depth first. For
		// EventLogin this yields EventLogin and Object, so a handler taking Object receives every
		// event.
		for (Class<?> clazz = eventClass; clazz != null; clazz = clazz.getSuperclass()) {
			addWithInterfaces(types, clazz);
		}
		return types;
	}

	private static void addWithInterfaces(List<Class<?>> types, Class<?> clazz) {
		// Stops an interface that is reached through two paths from being listed, and so
		// delivered, twice.
		if (types.contains(clazz)) {
			return;
		}
		types.add(clazz);
		for (Class<?> iface : clazz.getInterfaces()) {
			addWithInterfaces(types, iface);
		}
	}

	private static final class Subscription {
		final Object subscriber;
		final Method method;
		final ThreadMode threadMode;
		final Class<?> eventType;
		volatile boolean active = true;

		Subscription(Object subscriber, Method method, ThreadMode threadMode, Class<?> eventType) {
			this.subscriber = subscriber;
			this.method = method;
			this.threadMode = threadMode;
			this.eventType = eventType;
		}
	}
}
