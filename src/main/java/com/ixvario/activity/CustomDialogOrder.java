package com.ixvario.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.ixvario.user.R;

/**
 * Dialog for choosing why an order is cancelled, built through Builder.
 */
public class CustomDialogOrder extends Dialog {

	public CustomDialogOrder(Context context) {
		super(context);
	}

	public CustomDialogOrder(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;

		private String positiveButtonText;
		private String negativeButtonText;
		private View contentView;

		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		/**
		 * The order id defaults to the empty string, so a dialog built without setOrderId sends
		 * cancellations with an empty id.
		 */
		private String _orderId = "", phone = "";

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the id of the order to cancel
		 * 
		 * @param _orderId
		 * @return
		 */
		public Builder setOrderId(String _orderId) {
			this._orderId = _orderId;
			return this;
		}

		/**
		 * Set a custom content view for the Dialog.
		 * 
		 * @param v
		 * @return
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 * 
		 * @param positiveButtonText
		 * @return
		 */
		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			// The cast fails if the resource text is styled and therefore not a plain String.
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {

			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;

			return this;
		}

		/**
		 * Set the negative button resource and it's listener
		 * 
		 * @param negativeButtonText
		 * @return
		 */
		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				final DialogInterface.OnClickListener listener) {

			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Only the order id is used here. The button texts, button listeners and content view
		 * stored by the other setters are never applied to the dialog. Touching outside the dialog
		 * does not dismiss it.
		 */
		public CustomDialogOrder create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			final CustomDialogOrder dialog = new CustomDialogOrder(context,
					R.style.Dialog);
			dialog.setCanceledOnTouchOutside(false);
			View layout = inflater.inflate(R.layout.custom_dialog_order, null);

			ListView lv = (ListView) layout.findViewById(R.id.message);
			CustomDialogAdapter dadapter = new CustomDialogAdapter(context,
					dialog, _orderId);
			lv.setAdapter(dadapter);

			dialog.setContentView(layout);

			return dialog;
		}

	}
}
