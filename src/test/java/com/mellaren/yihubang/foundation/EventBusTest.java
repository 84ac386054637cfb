/*
 * Checks the app's EventBus with a Subscriber that has onEventMainThread handlers for two event
 * classes and an onEvent(Object) handler. A post reaches the handlers for the event's class and
 * its supertypes. A post from a background thread reaches onEventMainThread only once the main
 * looper is idled. After unregister the subscriber receives nothing, and registering an object
 * with no handler methods throws EventBusException. The default bus is shared by the whole
 * process, so the subscriber is unregistered before the test ends.
 */
package com.mellaren.yihubang.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mellaren.yihubang.main.eventbus.core.EventBus;
import com.mellaren.yihubang.main.eventbus.core.EventBusException;
import com.mellaren.yihubang.main.eventbus.event.EventRegisterSuccess;
import com.mellaren.yihubang.main.eventbus.event.EventStateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bus the register, like and login screens talk through: delivery by event class, unregister, no-handler error. */
@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

	/**
	 * Keeps the last event each handler saw; any receives every event, because its parameter type
	 * is Object.
	 */
	public static class Subscriber {
		String phone;
		EventStateInfo state;
		Object any;

		public void onEventMainThread(EventRegisterSuccess e) {
			phone = e.getPhoneNumber();
		}

		public void onEventMainThread(EventStateInfo e) {
			state = e;
		}

		public void onEvent(Object e) {
			any = e;
		}
	}

	@Test
	public void postReachesHandlersByClassUntilUnregistered() throws Exception {
		EventBus bus = EventBus.getDefault();
		Subscriber s = new Subscriber();
		bus.register(s);
		// Posted from the test thread, which is the main looper thread, so delivery has finished
		// when post returns.
		bus.post(new EventRegisterSuccess("13800000001"));
		assertEquals("13800000001", s.phone);
		assertNull(s.state);
		assertEquals(EventRegisterSuccess.class, s.any.getClass()); // supertype handler too

		// From another thread, onEventMainThread runs on the main looper.
		final EventStateInfo info = new EventStateInfo();
		Thread t = new Thread(new Runnable() {
			public void run() {
				EventBus.getDefault().post(info);
			}
		});
		t.start();
		// join only guarantees that the post has returned; the main-thread handler waits in the
		// looper queue until idle runs it.
		t.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(info, s.state);

		bus.unregister(s);
		bus.post(new EventRegisterSuccess("13800000002"));
		// phone still holding the first number proves the unregistered subscriber got nothing.
		assertEquals("13800000001", s.phone);
	}

	@Test(expected = EventBusException.class)
	public void registerWithoutHandlerThrows() {
		EventBus.getDefault().register(new Object());
	}
}
