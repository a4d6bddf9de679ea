package com.ralronia.samradar.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.ralronia.samradar.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The title bar of every screen (J16's "我的" among them): MySearchTitle inflates layout_search_title. */
@RunWith(RobolectricTestRunner.class)
public class MySearchTitleTest {

	@Test
	public void singleTitleShowsItsTextAndTheRefreshHintHidesAfterTwoSeconds() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MySearchTitle title = new MySearchTitle(activity);
		activity.setContentView(title);

		title.setSingleTextTtile("我的");
		TextView text = (TextView) title.findViewById(R.id.layout_search_title_edittext);
		assertEquals("我的", text.getText().toString());
		assertTrue(text.isShown());
		assertFalse(title.findViewById(R.id.layout_middletitle_text_layout).isShown());

		title.RefreshTextStart();
		TextView hint = (TextView) title.findViewById(R.id.refresh_title_edittext);
		assertTrue(hint.isShown());
		assertTrue(hint.getText().toString().startsWith("更新成功"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertFalse(hint.isShown());
	}
}
