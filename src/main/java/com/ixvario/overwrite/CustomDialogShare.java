/*
 * Defines a Dialog subclass and a fluent Builder for it. The Builder starts from a Context and
 * collects a message list, a uuid, a content view, and positive and negative button texts with
 * their DialogInterface listeners. Each setter returns the Builder, so calls can be chained.
 * create() gets a LayoutInflater from the stored context and returns a new CustomDialogShare built
 * with the R.style.Dialog theme.
 */
package com.ixvario.overwrite;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvario.user.R;

import java.util.ArrayList;

/**
 * 自定义的分享对话框
 */
public class CustomDialogShare extends Dialog {
	public CustomDialogShare(Context context) {
		super(context);
	}

	/**
	 * The theme argument is a style resource id passed straight to Dialog; create() uses this
	 * constructor with R.style.Dialog.
	 */
	public CustomDialogShare(Context context, int theme) {
		super(context, theme);
	}

	@SuppressWarnings("unused")
	public static class Builder {

		private Context context;
		private PullToRefreshListView lv;
		private String phone = "";
		private ProgressBar xsbloginProgressBar;
		private String positiveButtonText;
		private ArrayList<Object> _message;
		private View contentView;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private String negativeButtonText;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private ArrayList<Object> xslist;
		private int index = 1;
		private String uuid;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Always replaces _message: a null argument leaves a fresh empty list, otherwise the
		 * caller's own list object is stored, so later changes the caller makes to it are seen
		 * through this field.
		 */
		public Builder setMessage(ArrayList<Object> message) {
			_message = new ArrayList<Object>();
			if (message != null) {
				_message = message;
			}
			return this;
		}

		public Builder seuuid(String uuid) {
			this.uuid = uuid;
			return this;
		}

		/**
		 * Set the Dialog's content view with the giving view.
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Set the positive button text and its listener
		 */
		public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
			// The string resource must resolve to plain text, because context.getText returns a
			// CharSequence that is cast to String here.
			this.positiveButtonText = (String) context.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the positive button text and its listener
		 */
		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button resource and its listener
		 */
		public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
			// Same resource lookup and String cast as the int overload of setPositiveButton,
			// applied to the negative button.
			this.negativeButtonText = (String) context.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button text and its listener
		 */
		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Create the custom dialog
		 */
		public CustomDialogShare create() {

			// The inflater comes from the Context given to the Builder constructor, so that
			// context must be non-null before create() is called.
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final CustomDialogShare dialog = new CustomDialogShare(context, R.style.Dialog);

			return dialog;
		}

	}

}
