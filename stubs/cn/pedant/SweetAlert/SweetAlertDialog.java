// Stand-in for the SweetAlertDialog library's cn.pedant.SweetAlert.SweetAlertDialog: a plain dialog with a title and a confirm button.
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog implements View.OnClickListener {
	public static final int SUCCESS_TYPE = 2;
	public static final int WARNING_TYPE = 3;

	private String titleText;
	private OnSweetClickListener confirmListener, cancelListener;
	private String confirmText = "确定", cancelText;

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog sweetAlertDialog);
	}

	public SweetAlertDialog(Context context, int alertType) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(40, 40, 40, 40);
		TextView title = new TextView(getContext());
		title.setId(android.R.id.title);
		title.setText(titleText);
		layout.addView(title);
		Button confirm = new Button(getContext());
		confirm.setId(android.R.id.button1);
		confirm.setText(confirmText);
		confirm.setOnClickListener(this);
		layout.addView(confirm);
		if (cancelText != null) {
			Button cancel = new Button(getContext());
			cancel.setId(android.R.id.button2);
			cancel.setText(cancelText);
			cancel.setOnClickListener(this);
			layout.addView(cancel);
		}
		setContentView(layout);
	}

	public SweetAlertDialog setTitleText(String text) {
		titleText = text;
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		confirmListener = listener;
		return this;
	}

	public SweetAlertDialog setConfirmText(String text) {
		confirmText = text;
		return this;
	}

	public SweetAlertDialog setCancelText(String text) {
		cancelText = text;
		return this;
	}

	public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
		cancelListener = listener;
		return this;
	}

	@Override
	public void onClick(View v) {
		OnSweetClickListener listener = v.getId() == android.R.id.button2 ? cancelListener : confirmListener;
		if (listener != null) {
			listener.onClick(this);
		} else {
			dismiss();
		}
	}
}
