/*
 * Shows a dialog that runs a push through DialPushManager, with a title, optional preview image,
 * size in KB, a count and a CustomProgressBar that carries a state. Everything the layout shows is
 * read in onCreate, so setImageUrl must come before the dialog is first shown, and setProgress and
 * customProgressBarDefault need onCreate to have found the bar. Pressing the start button or the
 * bar moves the state to downloading and calls the OnOKClickListener. The caller then reports
 * progress through setProgress, which dismisses at 100, and the back button stops DialPushManager
 * and resets the state.
 */
package com.sytenia.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.micro.active.R;
import com.cylalia.watch.ctrls.DialPushManager;

public class VwDialogDial extends Dialog implements View.OnClickListener{
	private static final String TAG = "VwDialogDial";
	private Activity context;
	private String title;
	public LinearLayout ll;
	private TextView tv_title,tv_size_push,tv_count_push;//标题
	private Button startBtn;
	private Vw_MyImageView imageView;
    private ImageButton btn_left;

	private String mSize;
	private ImageView image_push0;
	private String mCount;

	private OnOKClickListener mOnOKClickListener;
	private CustomProgressBar mCustomProgressBar;
	private float mProgress;

	private String imageUrl;

	//CustomProgressBar状态
	private static final int STATE_DEFAULT = 101;//默认
	private static final int STATE_DOWNLOADING = 102;//下载中
	private static final int STATE_PAUSE = 103;//暂停
	private static final int STATE_DOWNLOAD_FINISH = 104;//下载完成


	/**
	 * One of the STATE_ constants; it decides whether presses on the start button and the bar are
	 * ignored.
	 */
	private int mStateType;

	public VwDialogDial(Activity context, String title,String mSize,String mCount) {
		super(context, R.style.transparentFrameWindowStyle2);
		this.context=context;
		this.title=title;
		this.mSize=mSize;
		this.mCount=mCount;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutInflater().inflate(R.layout.vw_dialog_dial, null),new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		this.onWindowAttributesChanged(layoutParams);
		this.setCanceledOnTouchOutside(false);
		tv_title = (TextView)findViewById(com.evdeno.tjdL4.R.id.tv_title);
		imageView = (Vw_MyImageView)findViewById(R.id.image_push);
		tv_size_push=(TextView)findViewById(R.id.tv_size_push);
		tv_count_push=(TextView)findViewById(R.id.tv_count_push);
		image_push0=(ImageView)findViewById(R.id.image_push0);
		startBtn = (Button)findViewById(R.id.btn);
		startBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// While downloading, further presses are ignored so the listener is not called
				// twice.
				if (mStateType == STATE_DOWNLOADING) {
					return;
				}
				// setClick moves to downloading only when a listener exists, so without one the
				// state stays default.
				setClick();
				if (mOnOKClickListener != null) {
					mOnOKClickListener.click();
				}


			}
		});

        btn_left = (ImageButton) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				// Cancelling resets progress, stops the push and returns the bar to default before
				// the dialog closes.
				mProgress = 0;
				DialPushManager.getInstance().stop();
				mStateType = STATE_DEFAULT;
				mCustomProgressBar.setState(mStateType);

				VwDialogDial.this.dismiss();
            }
        });

		if(!TextUtils.isEmpty(title)){
			tv_title.setText(title);
		}
		// imageUrl is read only here, so a URL set after the dialog is created never shows.
		if(!TextUtils.isEmpty(imageUrl)){
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageURL(imageUrl);
		}else {
			imageView.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(mSize)){
			tv_size_push.setVisibility(View.VISIBLE);
			// The size string gets a KB suffix, e.g. "120" becomes "120KB".
			tv_size_push.setText(mSize +"KB");
		}else {
			tv_size_push.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(mCount)){
			tv_count_push.setText(mCount+"");
		}
		mCustomProgressBar = (CustomProgressBar) findViewById(R.id.customProgress);
		mCustomProgressBar.setOnClickListener(this);
		mStateType = STATE_DEFAULT;
		mCustomProgressBar.setState(mStateType);
	}
public void setOnOKClickListener(OnOKClickListener listener) {
		this.mOnOKClickListener=listener;
	}

	public void setProgress(float pro) {
		mProgress = pro;
		mCustomProgressBar.setProgress(mProgress);
		// Visibility is changed on the UI thread because setProgress may be called from another
		// thread; the back button shows only for negative progress such as -1 and is hidden from 0
		// upward.
		this.context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mProgress >= 0.0F) {
					btn_left.setVisibility(View.GONE);
				}else{
					btn_left.setVisibility(View.VISIBLE);
				}
			}
		});

		// Any value of 100 or more closes the dialog.
		if (mProgress >= 100.0F) {
			dismiss();
		}
	}

	public void customProgressBarDefault(){
		mStateType = STATE_DEFAULT;
		mCustomProgressBar.setState(mStateType);
	}
	public void setImageUrl(String url) {
		this.imageUrl = url;
	}

	public interface OnOKClickListener{
		void click();
	}
	/**
	 * Enters downloading only when a listener is registered, the same guard the start button
	 * relies on.
	 */
	public void setClick(){
		if(mOnOKClickListener!=null){
			mStateType = STATE_DOWNLOADING;
			mCustomProgressBar.setState(mStateType);
		}
	}
	@Override
	public void onClick(View view) {
		// The bar acts as a second start button: it starts from default, ignores presses while
		// downloading or paused, and in the finished state resets and closes.
		switch (mStateType) {
			case STATE_DEFAULT:
				if (mOnOKClickListener == null) {
					break;
				}
				// The state moves first, as setClick does, so a listener that starts nothing can
				// set it back to default.
				mStateType = STATE_DOWNLOADING;
				mCustomProgressBar.setState(mStateType);
				mOnOKClickListener.click();
				break;
			case STATE_DOWNLOADING:
				break;
			case STATE_PAUSE:
				break;
			case STATE_DOWNLOAD_FINISH:
				mStateType = STATE_DEFAULT;
				mCustomProgressBar.setState(mStateType);
				dismiss();
				break;
			default:
				break;
		}
	}
}
