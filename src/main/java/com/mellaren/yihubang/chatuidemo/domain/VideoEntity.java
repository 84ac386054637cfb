/*
 * Plain data holder for one video's fields, with public mutable fields and no behavior.
 */
package com.mellaren.yihubang.chatuidemo.domain;

/**
 * 视频实体实体
 */

public class VideoEntity {
    public int ID;
    public int size;
    public String title;
    public int duration;
    public String filePath;
}
