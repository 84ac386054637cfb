/*
 * Ticket-style entry screen for square events. On creation it finds the ticket image and plays
 * ticket_animation_left on it, and a click handler opens SquareEditMessageActivity to publish an
 * event.
 */
package com.mellaren.yihubang.main.square;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.chat.activity.BaseActivity;

/**
 * @brief  广场的主页，机票
 * 
 *
 */
public class SquareActivity extends BaseActivity {
	
	private ImageView mTickets = null;
	
	/**
	 * @brief OnCreate方法
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_square_activity);
		// initViews must come before playAnimation, or mTickets is still null when the animation
		// is attached.
		initViews();
		playAnimation();
	}
	
	/**
	 * @brief 初始化页面
	 */
	private void initViews() {
		mTickets = (ImageView) findViewById(R.id.iv_activity_square_tickets);
	}
	
	/**
	 * @brief 启动动画
	 */
	private void playAnimation() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.ticket_animation_left);
		// setAnimation only attaches the animation, so it is started explicitly on the next line.
		mTickets.setAnimation(animation);
		animation.start();
	}
	
	/**
	 * @brief  点击发布活动信息
	 */
	public void onClickSquareActivity(View view) {
		// Takes a View so it can serve as a layout onClick handler; nothing is passed to the
		// editor.
		Intent intent = new Intent(this, SquareEditMessageActivity.class);
		startActivity(intent);
	}
	
	/**
	 * @brief  点击活动详情，暂不处理
	 */
	public void onClickActivityDetail(View view) {
	}
}
