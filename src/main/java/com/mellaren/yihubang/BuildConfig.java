package com.mellaren.yihubang;

/**
 * 自动生成的编译配置。
 */
public final class BuildConfig {
  /** 是否是 debug 模式。*/
  public static final boolean DEBUG = true;
}
