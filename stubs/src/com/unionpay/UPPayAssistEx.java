// Stand-in for the UnionPay plug-in's UPPayAssistEx: the plug-in is not installed, so startPay records the trade number and answers "plug-in not found"; nothing is paid.
package com.unionpay;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class UPPayAssistEx {

	/** What startPay answers: the payment plug-in is not installed. */
	private static final int PLUGIN_NOT_FOUND = -1;

	private static final List<String> tradeNumbers = new ArrayList<String>();

	private UPPayAssistEx() {
	}

	public static int startPay(Context context, String spId, String sysProvider, String tn,
			String mode) {
		synchronized (tradeNumbers) {
			tradeNumbers.add(tn);
		}
		return PLUGIN_NOT_FOUND;
	}

	/** Test-facing: the trade numbers (tn) given to startPay, oldest first. */
	public static List<String> getTradeNumbers() {
		synchronized (tradeNumbers) {
			return new ArrayList<String>(tradeNumbers);
		}
	}
}
