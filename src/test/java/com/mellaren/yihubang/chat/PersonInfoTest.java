/*
 * Tests PersonInfoActivity for a contact, for a contact while the server is down, and for a
 * stranger. open() starts the profile for a user id with flag 0 and waits until the nickname from
 * the server is shown. The tests then follow the intents the profile fires for the timeline, the
 * remark editor and the chat, or check the friend request it sends through EMStandIn.
 */
package com.mellaren.yihubang.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.easemob.chat.EMStandIn;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.TestServer;
import com.mellaren.yihubang.chat.activity.ChatActivity;
import com.mellaren.yihubang.main.chat.PersonInfoActivity;
import com.mellaren.yihubang.main.chat.TimeLineActivity;
import com.mellaren.yihubang.main.me.ChangeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** A user's profile (11012) and what it offers. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoTest extends ChatTestBase {

	private PersonInfoActivity open(String userName, final String nickname) throws Exception {
		Intent intent = new Intent().putExtra("toChatUserName", userName).putExtra("flag", 0);
		final PersonInfoActivity activity = start(PersonInfoActivity.class, intent);
		// Waiting for the nickname means the server's profile answer has been applied to the
		// screen.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return nickname.equals(text(activity.getWindow().getDecorView(), R.id.tv_personinfo_activity_nickname));
			}
		});
		return activity;
	}

	@Test
	public void contactProfileSendsMessageSetsRemarkAndOpensTimeline() throws Exception {
		// FRIEND posts one picture first, so the profile has an image to show.
		http("POST", "/api/v1/post", FRIEND, "content", "值班照片", "url1", "http://pic.example/1.png");
		PersonInfoActivity activity = open(yhb(FRIEND), "老朋友");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_personinfo_image1).getVisibility());
		// For a contact, the add-and-send block stays hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.ll_personinfo_activity_add_send_message).getVisibility());

		activity.findViewById(R.id.ll_personinfo_images).performClick();
		Intent timeline = next(activity);
		assertEquals(TimeLineActivity.class.getName(), timeline.getComponent().getClassName());
		assertEquals(yhb(FRIEND), timeline.getStringExtra("userName"));

		// ChangeActivity saves the remark to the server and returns result 1. In ME's friend list
		// read back afterwards, the first entry is FRIEND, the only friend login() set up.
		clickText(activity, "设置备注名");
		ChangeActivity change = follow(activity, ChangeActivity.class);
		((EditText) change.findViewById(R.id.et_activity_change_content)).setText("老同学");
		change.findViewById(R.id.tv_activity_change_savechange).performClick();
		until(finished(change));
		assertEquals(1, shadowOf(change).getResultCode());
		assertEquals("老同学", http("POST", "/api/v2/user/show-friends", ME).getJSONArray("friends")
				.getJSONObject(0).getString("remark"));

		// Send message opens the chat with FRIEND's yhb id and nickname, and closes the profile.
		activity.findViewById(R.id.tv_personinfo_activity_sendmessage).performClick();
		Intent chat = next(activity);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(yhb(FRIEND), chat.getStringExtra("userId"));
		assertEquals("老朋友", chat.getStringExtra("nickNameInfo"));
		assertTrue(activity.isFinishing());
	}

	/** Offline, the contact's profile can't load: remark opens nothing, send message still opens the chat. */
	@Test
	public void contactProfileWithoutAnswerStillSendsMessage() throws Exception {
		// The server is stopped before the profile starts, so no profile data loads.
		TestServer.server().stop();
		PersonInfoActivity activity = start(PersonInfoActivity.class,
				new Intent().putExtra("toChatUserName", yhb(FRIEND)).putExtra("flag", 0));
		settle();
		clickText(activity, "设置备注名");
		// next() returns null because the remark click starts nothing.
		assertEquals(null, next(activity));
		activity.findViewById(R.id.tv_personinfo_activity_sendmessage).performClick();
		Intent chat = next(activity);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(yhb(FRIEND), chat.getStringExtra("userId"));
	}

	@Test
	public void strangerProfileAddsFriend() throws Exception {
		// OTHER is opened by the rest id, not the yhb id. As a stranger, OTHER's profile hides
		// send message.
		PersonInfoActivity activity = open(rest(OTHER), "小王");
		assertEquals(View.GONE, activity.findViewById(R.id.tv_personinfo_activity_sendmessage).getVisibility());
		clickText(activity, "加为好友");
		until(toast("添加好友请求已发送"));
		// EMStandIn records the request under ME's id, keyed by OTHER's id, together with the
		// message sent.
		assertEquals("请求加你为好友", EMStandIn.getContactRequests(yhb(ME)).get(yhb(OTHER)));
	}
}
