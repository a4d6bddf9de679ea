package com.ralronia.samradar.widgets;

/**
 * Callback an adapter hands its row events to: which is the id of the view that was tapped,
 * obj the row's data.
 */
public abstract class BackCall {

	public abstract void deal(int which, Object... obj);

}
