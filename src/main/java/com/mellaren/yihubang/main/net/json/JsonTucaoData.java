/*
 * Holds one page of JsonTucaoInfo under newPosts plus an int count.
 */
package com.mellaren.yihubang.main.net.json;

import java.util.List;

/**
 * 吐槽接收的分页模型
 * 
 */
public class JsonTucaoData {
private List<JsonTucaoInfo> newPosts;
/**
 * Starts at 0 and is set on its own; it is not computed from newPosts.size().
 */
private int count;
public List<JsonTucaoInfo> getNewPosts() {
	return newPosts;
}
public void setNewPosts(List<JsonTucaoInfo> newPosts) {
	this.newPosts = newPosts;
}
public int getCount() {
	return count;
}
public void setCount(int count) {
	this.count = count;
}


}
