package com.mellaren.yihubang;

/**
 *自动生成的清单助手
 *与清单一起修改。
 */
public final class Manifest {
  public static final class permission {
    public static final java.lang.String JPUSH_MESSAGE="com.mellaren.yihubang.permission.JPUSH_MESSAGE";
  }
}
