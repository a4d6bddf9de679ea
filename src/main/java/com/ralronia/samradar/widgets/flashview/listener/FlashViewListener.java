package com.ralronia.samradar.widgets.flashview.listener;

/**
 * Told which banner was tapped, by its index in the list given to FlashView.setImageUris.
 */
public interface FlashViewListener {

	void onClick(int position);

}
