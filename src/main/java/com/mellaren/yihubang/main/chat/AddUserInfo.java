/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.mellaren.yihubang.main.chat;

public class AddUserInfo {

}
