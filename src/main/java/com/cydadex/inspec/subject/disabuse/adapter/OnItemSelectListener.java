/*
 * Callback the popup adapters invoke with the tapped row's position.
 */
package com.cydadex.inspec.subject.disabuse.adapter;

public interface OnItemSelectListener {
	void onSelectClick(int position);
}
