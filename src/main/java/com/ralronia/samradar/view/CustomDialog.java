/*
 * Builds a notice dialog entirely in code. The Builder keeps the title, the message with its
 * highlight phrase, and the button settings. create() turns them into a vertical LinearLayout of
 * views and makes that the dialog's content. Each create() call builds a fresh dialog and view
 * tree from the values held at that moment, and nothing is shown until the caller shows the
 * returned dialog.
 */
package com.ralronia.samradar.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A notice dialog: a title, a message in which one phrase is shown in its own colour, and one
 * button. Made with CustomDialog.Builder.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	/**
	 * Holds the settings as plain fields until create(). Every setter returns the builder so calls
	 * can be chained, and create() treats a value that was never set (null) as absent.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String diffcolorMessage;
		private int diffColor;
		private String neutralButtonText;
		private DialogInterface.OnClickListener neutralButtonListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * The message, with each occurrence of diffcolorMessage in it drawn in color.
		 */
		public Builder setDiffcolorMessage(String message, String diffcolorMessage, int color) {
			this.message = message;
			this.diffcolorMessage = diffcolorMessage;
			this.diffColor = color;
			return this;
		}

		public Builder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
			this.neutralButtonText = text;
			this.neutralButtonListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			// The no-title feature has to be requested before setContentView below, or the
			// platform throws; the layout draws its own title instead.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			int pad = dp(16);
			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(Color.WHITE);
			bg.setCornerRadius(dp(8));
			// The white drawable with 8dp corners gives the card its rounded shape. The window
			// background is made transparent at the end so the default frame does not hide those
			// corners.
			root.setBackgroundDrawable(bg);

			TextView titleView = new TextView(context);
			titleView.setText(title);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			titleView.setTextColor(Color.BLACK);
			titleView.setGravity(Gravity.CENTER);
			titleView.setPadding(pad, pad, pad, 0);
			titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
			root.addView(titleView);

			TextView messageView = new TextView(context);
			messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			messageView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
			messageView.setPadding(pad, pad, pad, pad);
			if (message != null) {
				SpannableString text = new SpannableString(message);
				// An empty phrase is skipped because indexOf("") matches at the start position and
				// the loop would never advance. Searching resumes after each match, so matches
				// never overlap: in "abab ab" the phrase "ab" is coloured at 0–2, 2–4 and 5–7.
				if (diffcolorMessage != null && diffcolorMessage.length() > 0) {
					int start = message.indexOf(diffcolorMessage);
					while (start >= 0) {
						text.setSpan(new ForegroundColorSpan(diffColor), start,
								start + diffcolorMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						start = message.indexOf(diffcolorMessage, start + diffcolorMessage.length());
					}
				}
				messageView.setText(text);
			}
			root.addView(messageView);

			if (neutralButtonText != null) {
				View line = new View(context);
				line.setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));
				root.addView(line, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 1));
				TextView button = new TextView(context);
				button.setText(neutralButtonText);
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				button.setTextColor(Color.rgb(0x00, 0x7A, 0xFF));
				button.setGravity(Gravity.CENTER);
				button.setPadding(pad, dp(12), pad, dp(12));
				// With a listener, the click is passed on as BUTTON_NEUTRAL and the dialog stays
				// open unless the listener dismisses it. With no listener, the click just
				// dismisses the dialog.
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (neutralButtonListener != null) {
							neutralButtonListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
						} else {
							dialog.dismiss();
						}
					}
				});
				root.addView(button);
			}
			dialog.setContentView(root);
			if (dialog.getWindow() != null) {
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			return dialog;
		}

		/**
		 * Converts dp to pixels for this context's screen and drops the fraction: 16dp at density
		 * 1.5 gives 24.
		 */
		private int dp(float value) {
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
					context.getResources().getDisplayMetrics());
		}
	}
}
