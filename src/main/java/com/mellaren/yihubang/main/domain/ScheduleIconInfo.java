/*
 * Holds an icon's id, name and a selected flag. equals and hashCode are overridden to use only the
 * id and the name.
 */
package com.mellaren.yihubang.main.domain;

public class ScheduleIconInfo {
	private int imageId;
	private String imageName;
	private boolean selected;

	/**
	 * Two icons are the same icon when their drawable id and name match; the selection does not
	 * count, so removeAll drops icons already in use.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ScheduleIconInfo)) {
			return false;
		}
		ScheduleIconInfo other = (ScheduleIconInfo) o;
		return imageId == other.imageId
				&& (imageName == null ? other.imageName == null : imageName.equals(other.imageName));
	}

	@Override
	public int hashCode() {
		// Mixes the same two fields that equals compares, so equal icons always hash alike. For
		// example, id 5 with a null name gives 5 * 31 + 0 = 155.
		return imageId * 31 + (imageName == null ? 0 : imageName.hashCode());
	}

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
