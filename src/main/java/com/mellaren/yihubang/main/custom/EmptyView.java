/*
 * Builds a hint view for an empty ListView. It inflates the layout, sets the text, adds the view
 * to the list's parent and registers it with setEmptyView, so the list shows it only when empty.
 */
package com.mellaren.yihubang.main.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mellaren.yihubang.R;

public class EmptyView {

	/**
	 * All calls share this field, so it points at the most recently built view, and
	 * updateEmptyView changes only that one.
	 */
	private static TextView mTextView = null;		// 提示文字控件

	/**
	 * 获取EmptyView
	 * @param context 上下文环境
	 * @param title 提示文字
	 * @param listView 使用该EmptyView的ListView, EmptyView被添加到它的父View中
	 */
	public static View getEmptyView(Context context, String title, ListView listView){
		View mView = LayoutInflater.from(context).inflate(R.layout.empty_commentlist, null);

		//==========	请求数据失败的提示语句	==========
		mTextView = (TextView) mView.findViewById(R.id.tv_empty_title);
		mTextView.setText(title);
		
		//==========	EmptyView添加到父控件中	==========
		ViewGroup parent = (ViewGroup) listView.getParent();
		parent.addView(mView);
		listView.setEmptyView(mView);
		
		return mView;
	}
	
	/**
	 * 更新EmptyView文字
	 */
	public static void updateEmptyView(String newTitle) {
		if(mTextView != null){
			mTextView.setText(newTitle);
		}
	}
}
