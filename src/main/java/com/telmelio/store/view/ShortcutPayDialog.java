package com.telmelio.store.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telmelio.store.R;
import com.telmelio.store.entity.QuickPay;

/**
 * Quick pay from the cart: shows the method and the amount of the checked rows; confirming hands
 * the choice to Callback, which places and pays the order.
 */
public class ShortcutPayDialog extends Dialog implements View.OnClickListener {
	private final QuickPay quickPay;
	private final Callback cb;

	public ShortcutPayDialog(Context context, QuickPay quickPay, Callback cb) {
		super(context, R.style.MyDialog);
		this.quickPay = quickPay;
		this.cb = cb;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_shortcut_pay);
		((TextView) findViewById(R.id.text_shortcut_pay_way)).setText(quickPay.getPay_name());
		((TextView) findViewById(R.id.text_shortcut_pay_amount)).setText("￥" + quickPay.getOrder_amount());
		findViewById(R.id.btn_shortcut_pay_confirm).setOnClickListener(this);
		findViewById(R.id.btn_shortcut_pay_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.btn_shortcut_pay_confirm)
			cb.callback(quickPay.getPay_id());
	}

	public interface Callback {
		void callback(int quick_type);
	}
}
