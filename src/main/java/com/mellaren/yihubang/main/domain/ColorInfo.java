/*
 * Pairs a type code with a color: setType assigns a fixed color constant for types 1 to 5 and
 * leaves color unchanged for any other code, while setColor overrides it.
 */
package com.mellaren.yihubang.main.domain;

public class ColorInfo {
	private int type;
	private int color;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
		switch (type) {
		case 1:
			color = 0xffff0000;
			break;
		case 2:
			color = 0xff00ff00;
			break;
		case 3:
			color = 0xff888888;
			break;
		case 4:
			color = 0xffffff00;
			break;
		case 5:
			color = 0xff0000ff;
			break;
		}
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
