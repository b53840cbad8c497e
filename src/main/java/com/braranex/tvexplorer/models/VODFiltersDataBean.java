package com.braranex.tvexplorer.models;

/**
 * One choice of an on-demand filter as the filter screens hold it, built from VODFilterBean's
 * Filters and Values: the filter's name, request key and multiselect flag copied onto each of its
 * values, with the value's own key, label, active flag, and the user's selection.
 */
public class VODFiltersDataBean {

	private String filterName;

	private String filterKey;

	private boolean multiSelect;

	private String key;

	private String value;

	private boolean active;

	private boolean selected;

	/**
	 * The value's position in its filter's list, reported back when its check box changes.
	 */
	private int filterPosition;

	public String getFilterName() {
		return filterName;
	}

	public void setFilterName(String filterName) {
		this.filterName = filterName;
	}

	public String getFilterKey() {
		return filterKey;
	}

	public void setFilterKey(String filterKey) {
		this.filterKey = filterKey;
	}

	public boolean isMultiSelect() {
		return multiSelect;
	}

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getFilterPosition() {
		return filterPosition;
	}

	public void setFilterPosition(int filterPosition) {
		this.filterPosition = filterPosition;
	}
}
