/*
 * Lazily created singleton that broadcasts night-mode on/off changes: screens register a
 * NightOnListener, and updateNight passes the new flag to each registered one in the order they
 * were added.
 */
package com.mellaren.yihubang.main.listener;

import java.util.ArrayList;
import java.util.List;

/**
 * 夜间模式监听
 * @file NightLister.java
 */
public class NightLister {

	private static NightLister nightLister = null;
	private static List<NightOnListener> mListers = new ArrayList<NightOnListener>();
	private NightLister(){}
	
	public static NightLister getInstance() {
		if(nightLister==null) {
			nightLister = new NightLister();
		}
		return nightLister;
	}
	
	/**
	 * 添加一个监听
	 * @param lis
	 */
	public void addNightListener(NightOnListener lis) {
		// Duplicates, judged by equals, are ignored, so a listener is called once per updateNight.
		if(!mListers.contains(lis)) {
			mListers.add(lis);
		}
	}
	
	/**
	 * 删除一个监听
	 * @param lis
	 */
	public void removeNightListener(NightOnListener lis) {
		if(mListers.contains(lis)) {
			mListers.remove(lis);
		}
	}
	
	/**
	 * 通知夜间模式变化
	 */
	public void updateNight(boolean isNight) {
		for(NightOnListener lis : mListers) {
			lis.nightModeChange(isNight);
		}
	}
	
	public interface NightOnListener {
		public void nightModeChange(boolean isNightModel);
	}
}
