/*
 * Dialog built from the dialog_nifty layout. The constructor looks up every view once; the with*
 * methods change those views and return this, so calls can be chained; onStart plays the chosen
 * effect. A static getInstance keeps one dialog together with the context it was built for.
 */
package com.ixvario.donghua;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import com.ixvario.user.R;

/**
 * The app's prompt dialog: title, divider, message and one or two buttons, set up by chained
 * with* calls. The chosen effect plays on its content each time it shows.
 */
public class NiftyDialogBuilder extends Dialog {
	/**
	 * A static field, so it holds the last dialog, and through it its context, until another
	 * context replaces it.
	 */
	private static NiftyDialogBuilder instance;
	private static Context tmpContext;

	private View mDialogView;
	private TextView mTitle;
	private View mDivider;
	private TextView mMessage;
	private Button mButton1;
	private Button mButton2;
	private Effectstype type;
	/**
	 * In milliseconds, with a default of 700, applied to the animation in onStart.
	 */
	private int mDuration = 700;

	public NiftyDialogBuilder(Context context) {
		super(context, android.R.style.Theme_Dialog);
		// Android requires requestWindowFeature to come before setContentView, which is why it
		// sits above it in the constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// the layout draws its own panel
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_nifty, null);
		mTitle = (TextView) mDialogView.findViewById(R.id.dialog_title);
		mDivider = mDialogView.findViewById(R.id.dialog_divider);
		mMessage = (TextView) mDialogView.findViewById(R.id.dialog_message);
		mButton1 = (Button) mDialogView.findViewById(R.id.dialog_button1);
		mButton2 = (Button) mDialogView.findViewById(R.id.dialog_button2);
		setContentView(mDialogView);
	}

	/**
	 * One dialog per context: the kept one is reused while the same context asks, a new context
	 * replaces it.
	 */
	public static NiftyDialogBuilder getInstance(Context context) {
		// Contexts are compared by identity, so two activities of the same class get separate
		// dialogs. A reused dialog keeps all earlier with* settings; for example, a button 2
		// hidden by showoneview stays hidden.
		if (instance == null || tmpContext != context) {
			instance = new NiftyDialogBuilder(context);
			tmpContext = context;
		}
		return instance;
	}

	public NiftyDialogBuilder withTitle(CharSequence title) {
		mTitle.setText(title);
		return this;
	}

	public NiftyDialogBuilder withTitleColor(String colorString) {
		// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
		// IllegalArgumentException for a string it cannot read.
		mTitle.setTextColor(Color.parseColor(colorString));
		return this;
	}

	public NiftyDialogBuilder withDividerColor(String colorString) {
		mDivider.setBackgroundColor(Color.parseColor(colorString));
		return this;
	}

	public NiftyDialogBuilder withMessage(CharSequence msg) {
		mMessage.setText(msg);
		return this;
	}

	public NiftyDialogBuilder withMessageColor(String colorString) {
		mMessage.setTextColor(Color.parseColor(colorString));
		return this;
	}

	public NiftyDialogBuilder withDuration(int duration) {
		mDuration = duration;
		return this;
	}

	public NiftyDialogBuilder withEffect(Effectstype type) {
		this.type = type;
		return this;
	}

	public NiftyDialogBuilder withButton1Text(CharSequence text) {
		// Also makes the button visible, so this undoes an earlier hide.
		mButton1.setVisibility(View.VISIBLE);
		mButton1.setText(text);
		return this;
	}

	public NiftyDialogBuilder withButton2Text(CharSequence text) {
		mButton2.setVisibility(View.VISIBLE);
		mButton2.setText(text);
		return this;
	}

	/** 按钮1的文字颜色 */
	public NiftyDialogBuilder withmbotton1Color(String colorString) {
		mButton1.setTextColor(Color.parseColor(colorString));
		return this;
	}

	/** 只留按钮1 */
	public NiftyDialogBuilder showoneview() {
		// Button 2 stays gone until withButton2Text is called, even when getInstance reuses the
		// dialog.
		mButton2.setVisibility(View.GONE);
		return this;
	}

	public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
		return this;
	}

	public NiftyDialogBuilder setButton1Click(View.OnClickListener click) {
		mButton1.setOnClickListener(click);
		return this;
	}

	public NiftyDialogBuilder setButton2Click(View.OnClickListener click) {
		mButton2.setOnClickListener(click);
		return this;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Without an effect the dialog shows without animation. A new animation is made on each
		// show, so a withDuration call made after withEffect still applies.
		if (type != null) {
			Animation anim = type.getAnimation();
			anim.setDuration(mDuration);
			mDialogView.startAnimation(anim);
		}
	}
}
