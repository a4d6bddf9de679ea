/*
 * Title bar view that inflates its layout into itself, keeps references to the child views, and
 * lets callers switch the centre among modes: a single text or hint field, two or three images, or
 * a row of text tabs. Each centre mode method hides the other centre groups, so only one group
 * shows at a time. The right side switches among text, an image button and a refresh area, and the
 * left side between an image and text. RefreshTextStart shows a timestamped hint in two text
 * views, and mHandler hides them again after REFRESH_HINT_MILLIS. Every setter relies on the
 * fields that initView fills, which each constructor calls.
 */
package com.ralronia.samradar.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralronia.samradar.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Class:MySearchTitle
 * @Description:头部导航栏布局
 */
public class MySearchTitle extends RelativeLayout {
	/**
	 * Message code used for the delayed hide; it only has to differ from other codes this Handler
	 * receives.
	 */
	private static final int HIDE_REFRESH_HINT = 1000;
	private static final long REFRESH_HINT_MILLIS = 2000;
	/**
	 * Refresh hint that the edit and single-title modes also hide when they switch the centre.
	 */
	private TextView refresh_title_edittext;
	/**
	 * Second refresh hint, shown and hidden together with refresh_title_edittext by the refresh
	 * methods.
	 */
	private TextView middle_refresh_title_edittext;
	private ProgressBar pb_refresh;
	private RelativeLayout middle_layout;
	private LinearLayout returnLeftLayout;
	private ImageView mReturnBtn;
	private TextView tvReturn;
    private Context mContext;
    private ImageButton mRightBtn;
    private LinearLayout mTextLayout;
    private ImageView mName;
    private ImageView mEnname;
    private TextView mEditText; 
    private TextView tvRight;
    private ImageView middleImage;
    private LinearLayout middletitle;
    private RelativeLayout middle_text_layout;
    private TextView middleLeft;
    private TextView middleMiddle;
    private TextView middleRight;
    private TextView middletextLeft;
    private TextView text_right_title_fiveth;
    private LinearLayout layout_rightrefresh;
    private ImageView iv_refresh;
    
    /**
     * Constructor for creating the view in code; only this one also keeps the context in mContext.
     */
    public MySearchTitle(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

	/**
	 * Constructor used when the view is inflated from XML; attrs go to the superclass and initView
	 * builds the children.
	 */
	public MySearchTitle(Context context, AttributeSet attrs) {
		super(context, attrs); 
		initView(context);
	}
	
	public MySearchTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	/**
	 * Inflating with this as root attaches the layout's views as children of this view, so v is
	 * this view and the lookups search its children. An id missing from the layout leaves its
	 * field null, and any setter that uses it then throws.
	 */
	private void initView(Context context) {
		View v = LayoutInflater.from(context).inflate(R.layout.layout_search_title, this);
		middle_layout = (RelativeLayout) v.findViewById(R.id.middle_layout);
		refresh_title_edittext = (TextView) v.findViewById(R.id.refresh_title_edittext);
		pb_refresh = (ProgressBar) v.findViewById(R.id.pb_refresh);
		returnLeftLayout = (LinearLayout) v.findViewById(R.id.return_left_layout);
		tvReturn = (TextView) v.findViewById(R.id.tv_return);
		mReturnBtn = (ImageView) v.findViewById(R.id.layout_search_title_return_btn);
		mRightBtn = (ImageButton) v.findViewById(R.id.layout_search_title_right_btn);
		mTextLayout = (LinearLayout) v.findViewById(R.id.layout_search_title_text_layout);
		mName = (ImageView) v.findViewById(R.id.layout_search_title_name);
		mEnname = (ImageView) v.findViewById(R.id.layout_search_title_enname);
		mEditText = (TextView) v.findViewById(R.id.layout_search_title_edittext);
		tvRight = (TextView) v.findViewById(R.id.tv_right);
		middleImage = (ImageView) v.findViewById(R.id.layout_search_title_middle);
		middletitle = (LinearLayout) v.findViewById(R.id.layout_middletitle_text_layout);
		middleLeft = (TextView) v.findViewById(R.id.layout_middletext_title_left);
		middleMiddle = (TextView) v.findViewById(R.id.layout_middletext_title_middle);
		middleRight = (TextView) v.findViewById(R.id.layout_middletext_title_right);
		middletextLeft = (TextView) v.findViewById(R.id.layout_middletext_title_middle_left);
		text_right_title_fiveth = (TextView) v.findViewById(R.id.layout__right_title_fiveth); 
		layout_rightrefresh = (LinearLayout) v.findViewById(R.id.layout_rightrefresh);
		iv_refresh = (ImageView) v.findViewById(R.id.iv_refresh);
		middle_refresh_title_edittext = (TextView) v.findViewById(R.id.middle_refresh_title_edittext);
		middle_text_layout = (RelativeLayout) v.findViewById(R.id.middle_text_layout);
	}

	/**
	 * Edit mode: hides the image and tab groups and the refresh hint, then shows mEditText inside
	 * middle_layout with a hint instead of text.
	 */
	public void setEditLayout(String hint) {
		mTextLayout.setVisibility(View.GONE);
		middletitle.setVisibility(View.GONE);
		middle_text_layout.setVisibility(View.GONE);
		middle_layout.setVisibility(View.VISIBLE);
		refresh_title_edittext.setVisibility(View.GONE);
		mEditText.setVisibility(View.VISIBLE);
		mEditText.setHint(hint);
	}

	/**
	 * Two-image mode: middleImage is hidden, and both ids are applied as backgrounds, so they must
	 * be drawable resource ids.
	 */
	public void setTextLayout(int zuhe, int zuhenew) {
		mTextLayout.setVisibility(View.VISIBLE);
		middletitle.setVisibility(View.GONE);
		middle_text_layout.setVisibility(View.GONE);
		mEnname.setVisibility(View.VISIBLE);
		mName.setVisibility(View.VISIBLE);
		middleImage.setVisibility(View.GONE);
		middle_layout.setVisibility(View.GONE);
		mEditText.setVisibility(View.GONE);
		mName.setBackgroundResource(zuhe);
		mEnname.setBackgroundResource(zuhenew);
	}

	/**
	 * Three-image mode: like the two-image overload, but middleImage is shown between mName and
	 * mEnname with its own background.
	 */
	public void setTextLayout(int zuhe, int middle, int zuhenew) {
		mTextLayout.setVisibility(View.VISIBLE);
		middletitle.setVisibility(View.GONE);
		middle_text_layout.setVisibility(View.GONE);
		mEnname.setVisibility(View.VISIBLE);
		mName.setVisibility(View.VISIBLE);
		middleImage.setVisibility(View.VISIBLE);
		mEditText.setVisibility(View.GONE);
		middle_layout.setVisibility(View.GONE);
		mName.setBackgroundResource(zuhe);
		middleImage.setBackgroundResource(middle);
		mEnname.setBackgroundResource(zuhenew);
	}

	/**
	 * Five-tab mode: shows the tab containers and sets and shows all five tab texts, including the
	 * two that the two-tab overload hides.
	 */
	public void setMiddleTextLayout(String left, String middle, String right, String middleleft, String textfiveth) {
		mTextLayout.setVisibility(View.GONE);
		mEditText.setVisibility(View.GONE);
		middle_layout.setVisibility(View.GONE);
		middletitle.setVisibility(View.VISIBLE);
		middle_text_layout.setVisibility(View.VISIBLE);
		middleLeft.setText(left);
		middleMiddle.setText(middle);
		middleRight.setVisibility(View.VISIBLE);
		middleRight.setText(right);
        middletextLeft.setVisibility(View.VISIBLE);
        middletextLeft.setText(middleleft);
        text_right_title_fiveth.setVisibility(View.VISIBLE);
        text_right_title_fiveth.setText(textfiveth);
	}

	/**
	 * Two-tab mode: hides middleRight and middletextLeft, but text_right_title_fiveth keeps
	 * whatever visibility it had, so after a five-tab call it stays shown.
	 */
	public void setMiddleTextLayout(String left, String middle) {
		mTextLayout.setVisibility(View.GONE);
		mEditText.setVisibility(View.GONE);
		middle_layout.setVisibility(View.GONE);
		middletitle.setVisibility(View.VISIBLE);
		middle_text_layout.setVisibility(View.VISIBLE);
		middleLeft.setText(left);
		middleMiddle.setText(middle);
		middleRight.setVisibility(View.GONE);
		middletextLeft.setVisibility(View.GONE);
	}

	/**
	 * Single-title mode: uses the same containers as edit mode but sets text instead of a hint,
	 * and also hides the three images.
	 */
	public void setSingleTextTtile(String name) {
		mTextLayout.setVisibility(View.GONE);
		middletitle.setVisibility(View.GONE);
		middle_text_layout.setVisibility(View.GONE);
		middle_layout.setVisibility(View.VISIBLE);
		mEditText.setVisibility(View.VISIBLE);
		refresh_title_edittext.setVisibility(View.GONE);
		mEnname.setVisibility(View.GONE);
		middleImage.setVisibility(View.GONE);
		mName.setVisibility(View.GONE);
		mEditText.setText(name);
	}
	/**
	 * The int goes to TextView.setText(int), which looks up a string resource; an int that is not
	 * a string id throws Resources.NotFoundException.
	 */
	public void setSingleTextTtile(int name) {
		mTextLayout.setVisibility(View.GONE);
		middletitle.setVisibility(View.GONE);
		middle_text_layout.setVisibility(View.GONE);
		middle_layout.setVisibility(View.VISIBLE);
		mEditText.setVisibility(View.VISIBLE);
		refresh_title_edittext.setVisibility(View.GONE);
		mEnname.setVisibility(View.GONE);
		mName.setVisibility(View.GONE);
		middleImage.setVisibility(View.GONE);
		mEditText.setText(name);
	}
	
	/**
	 * Shows caller text in the first hint only, with no timed hide, unlike RefreshTextStart.
	 */
	public void setShowRefreshSuccessHint(String success){
		refresh_title_edittext.setVisibility(View.VISIBLE);
		refresh_title_edittext.setText(success);
	}
	
	/**
	 * Hides only the first hint; middle_refresh_title_edittext keeps its state and success is not
	 * read.
	 */
	public void setHideRefreshSuccessHint(String success){
		refresh_title_edittext.setVisibility(View.GONE);
	}

	/**
	 * Each listener setter forwards to one child view, and a later call replaces the earlier
	 * listener.
	 */
	public void setLeftListener(View.OnClickListener listener) {
		mReturnBtn.setOnClickListener(listener);
	}
	
	public void setLeftTextListener(View.OnClickListener listener) {
		tvReturn.setOnClickListener(listener);
	}
	
	public void setLeftLayoutListener(View.OnClickListener listener) {
		returnLeftLayout.setOnClickListener(listener);
	}

	public void setRightListener(View.OnClickListener listener) {
		mRightBtn.setOnClickListener(listener);
	}
	
	public void setRightRefreshListener(View.OnClickListener listener) {
		layout_rightrefresh.setOnClickListener(listener);
	}
	
	/**
	 * A spinner takes the refresh icon's place, and both hints are hidden so an older time is not
	 * shown during loading.
	 */
	public void RightRefreshStart(){
		pb_refresh.setVisibility(View.VISIBLE);
		iv_refresh.setVisibility(View.GONE);
		refresh_title_edittext.setVisibility(View.GONE);
		middle_refresh_title_edittext.setVisibility(View.GONE);
	}
	
	/**
	 * Restores the icon but leaves the hints hidden; RefreshTextStart shows them.
	 */
	public void RightRefreshStop(){
		pb_refresh.setVisibility(View.GONE);
		iv_refresh.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Writes a fixed label plus the local time in 24-hour HH:mm:ss, e.g. 14:05:09, into both
	 * hints. A second call within 2000 ms restarts the hide timer.
	 */
	public void RefreshTextStart(){
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        Date now = new Date(System.currentTimeMillis());
        String label = sdf.format(now);
		refresh_title_edittext.setVisibility(View.VISIBLE);
		refresh_title_edittext
		.setText("更新成功" + "  " + label);
		
		middle_refresh_title_edittext.setVisibility(View.VISIBLE);
		middle_refresh_title_edittext
		.setText("更新成功" + "  " + label);
		
		// Any pending hide message is removed first, so each hint stays for the full 2000 ms.
		mHandler.removeMessages(HIDE_REFRESH_HINT);
		mHandler.sendEmptyMessageDelayed(HIDE_REFRESH_HINT, REFRESH_HINT_MILLIS);
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the view, so the
	 * hide runs on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only HIDE_REFRESH_HINT is acted on; other codes fall through to default and are
			// ignored.
			switch (msg.what) {
			// Hides both refresh hints REFRESH_HINT_MILLIS after RefreshTextStart shows them.
			case HIDE_REFRESH_HINT:
				refresh_title_edittext.setVisibility(View.GONE);
				
				middle_refresh_title_edittext.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	
	public void setRightTextListener(View.OnClickListener listener) {
		tvRight.setOnClickListener(listener);
	}
	
	/**
	 * The centre listeners attach to the images of the setTextLayout modes and can only fire while
	 * those images are visible.
	 */
	public void setCenterLeftListener(final View.OnClickListener listener) {
		mName.setOnClickListener(listener);
	}

	public void setCenterMiddleListener(final View.OnClickListener listener) {
		middleImage.setOnClickListener(listener);
	}

	public void setCenterRightListener(final View.OnClickListener listener) {
		mEnname.setOnClickListener(listener);
	}

	/**
	 * Tab listeners belong to the views shown by setMiddleTextLayout.
	 */
	public void setMiddleLeftListener(final View.OnClickListener listener) {
		middleLeft.setOnClickListener(listener);
	}

	public void setMiddleMiddleListener(final View.OnClickListener listener) {
		middleMiddle.setOnClickListener(listener);
	}

	public void setMiddleTextLeftListener(final View.OnClickListener listener) {
		middletextLeft.setOnClickListener(listener);
	}

	public void setTextFifthRightListener(final View.OnClickListener listener) {
		text_right_title_fiveth.setOnClickListener(listener);
	}

	/**
	 * Highlight setters take the selected tab's colour first and the colour for the other four
	 * second; both are colour ints, not resource ids. E.g. (0xFFFF0000, 0xFF888888) makes
	 * middleRight red and the rest grey.
	 */
	public void setMiddleRightColor(int textcol, int col) {
		middleRight.setTextColor(textcol);
		middleMiddle.setTextColor(col);
		middleLeft.setTextColor(col);
		middletextLeft.setTextColor(col);
		text_right_title_fiveth.setTextColor(col);
	}

	public void setMiddleLeftColor(int textcol, int col) {
		middleLeft.setTextColor(textcol);
		middleMiddle.setTextColor(col);
		middleRight.setTextColor(col);
		middletextLeft.setTextColor(col);
		text_right_title_fiveth.setTextColor(col);
	}

	public void setMiddleMiddleColor(int textcol, int col) {
		middleMiddle.setTextColor(textcol);
		middleLeft.setTextColor(col);
		middleRight.setTextColor(col);
		middletextLeft.setTextColor(col);
		text_right_title_fiveth.setTextColor(col);
	}

	public void setMiddleTextMiddleColor(int textcol, int col) {
		middletextLeft.setTextColor(textcol);
		middleLeft.setTextColor(col);
		middleRight.setTextColor(col);
		middleMiddle.setTextColor(col);
		text_right_title_fiveth.setTextColor(col);
	}

	/**
	 * Same order as the other highlight setters: textcol goes to text_right_title_fiveth and col
	 * to the other four.
	 */
	public void setTextFifthRightColor(int textcol, int col) {
		middletextLeft.setTextColor(col);
		middleLeft.setTextColor(col);
		middleRight.setTextColor(col);
		middleMiddle.setTextColor(col);
		text_right_title_fiveth.setTextColor(textcol);
	}

	public void setMiddleRightListener(final View.OnClickListener listener) {
		middleRight.setOnClickListener(listener);
	}

	/**
	 * Image-button mode on the right: hides the right text and the refresh area.
	 */
	public void setRightBtnImg(int resId){
		tvRight.setVisibility(View.GONE);
		mRightBtn.setVisibility(View.VISIBLE);
		layout_rightrefresh.setVisibility(View.GONE);
		mRightBtn.setImageResource(resId);
	}
	
    /**
     * Like setRightBtnImg but keeps the refresh area shown beside the button.
     */
    public void setRefreshAndRightBtnImg(int resId){
        tvRight.setVisibility(View.GONE);
        mRightBtn.setVisibility(View.VISIBLE);
        layout_rightrefresh.setVisibility(View.VISIBLE);
        mRightBtn.setImageResource(resId);
    }
	
	/**
	 * Refresh area only: the button turns INVISIBLE, so it keeps its space, and its image is
	 * cleared.
	 */
	public void setRefreshAndRightBtnImg(){
		tvRight.setVisibility(View.GONE);
		mRightBtn.setVisibility(View.INVISIBLE);
		layout_rightrefresh.setVisibility(View.VISIBLE);
		mRightBtn.setImageDrawable(null);
	}

	/**
	 * Sets the left image and hides the left text; mReturnBtn's own visibility is unchanged, so a
	 * button hidden earlier stays hidden.
	 */
	public void setLeftBtnImg(int resId){
		mReturnBtn.setImageResource(resId);
		tvReturn.setVisibility(View.GONE);
	}

    /**
     * Switches the left side to text. tvReturn gets new wrap_content layout params whose left
     * margin is the edit_stock_add_width dimension, cast to whole pixels by truncation.
     */
    public void setLeftBtnText(String resText) {
        mReturnBtn.setBackgroundDrawable(null);
        mReturnBtn.setVisibility(View.GONE);
        tvReturn.setVisibility(View.VISIBLE);
        int leftMargin = (int) getResources().getDimension(R.dimen.edit_stock_add_width);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParam.setMargins(leftMargin, 0, 0, 0);
        tvReturn.setLayoutParams(layoutParam);
        tvReturn.setText(resText);
    }

    /**
     * Shows the left text and sets the image without hiding either, so both can show at once.
     */
    public void setLeftLayoutImg(int resId){
        tvReturn.setVisibility(View.VISIBLE);
		mReturnBtn.setImageResource(resId);
	}

    /**
     * Text mode on the right: hides the image button and the refresh area.
     */
    public void setRightBtnText(String resText) {
        tvRight.setVisibility(View.VISIBLE);
        mRightBtn.setVisibility(View.GONE);
        layout_rightrefresh.setVisibility(View.GONE);
        tvRight.setText(resText);
    }

    /**
     * Resource-id overload; setText(int) looks up the string, as in setSingleTextTtile(int).
     */
    public void setRightBtnText(int resText) {
        tvRight.setVisibility(View.VISIBLE);
        mRightBtn.setVisibility(View.GONE);
        layout_rightrefresh.setVisibility(View.GONE);
        tvRight.setText(resText);
    }

    /**
     * Both branches hide the right text and the refresh area, so showing again does not bring them
     * back; false uses INVISIBLE and keeps the button's space.
     */
    public void setShowOrHideRightBtn(boolean showOrHide) {
        if (showOrHide) {
            mRightBtn.setVisibility(View.VISIBLE);
            layout_rightrefresh.setVisibility(View.GONE);
            tvRight.setVisibility(View.GONE);
        } else {
            mRightBtn.setVisibility(View.INVISIBLE);
            layout_rightrefresh.setVisibility(View.GONE);
            tvRight.setVisibility(View.GONE);
        }
    }
    
    /**
     * Shows or hides the button together with the whole left layout.
     */
    public void setShowOrHideLeftBtn(boolean showOrHide) {
        if (showOrHide) {
            mReturnBtn.setVisibility(View.VISIBLE);
            returnLeftLayout.setVisibility(View.VISIBLE);
        } else {
            mReturnBtn.setVisibility(View.INVISIBLE);
            returnLeftLayout.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * Changes only the container; mReturnBtn keeps its own visibility, and INVISIBLE keeps the
     * container's space in the layout.
     */
    public void setShowOrHideLeftLayout(boolean showOrHide) {
        if (showOrHide) {
        	returnLeftLayout.setVisibility(View.VISIBLE);
        } else {
        	returnLeftLayout.setVisibility(View.INVISIBLE);
        }
    }
	
	/**
	 * Returns the text last set by setRightBtnText, even while tvRight is hidden.
	 */
	public String getRightText(){
		return tvRight.getText().toString();
	}

}
