package com.telmelio.store.utils;

import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Process-wide state shared by the screens, and a few formatting helpers. Every field is static
 * and written by the app.
 */
public class Constant {

	/**
	 * API host template. MainActivity.preFix() formats it once with the host the prefix server
	 * returns; Urls reads it when it loads, so that must happen after the prefix.
	 */
	public static String PUBLICHENDER3 = "%s";

	/** Device id (Encryption.getDeviceUUID), set by MyApplication. */
	public static String IMEI;
	/** Prefs "test", holding the token; set by MyApplication. */
	public static SharedPreferences mySharedPreferences;
	/** Whether CityDbManager has copied the bundled city database in this process. */
	public static boolean isCreateTable;

	/** Share text, formatted with the goods or cuisine name; the share URL and "】" follow it. */
	public static String SHARED = "我在示例商城发现了%s，快来看看吧【";
	/** Share text of the QR screen, formatted with the QR URL. */
	public static String shareQr = "扫描二维码或打开链接下载示例商城：%s";

	/** WeChat login (v1). */
	public static String OPENID;
	public static String TOKEN_KEY;
	public static String STATES;

	/** Time of the first back press on the home screen, in ms (0 = none). */
	public static long backTime;
	/** Bound mobile from the user centre; null means no phone is bound. */
	public static String mobile;
	/** Number typed on the login screens, kept between them. */
	public static String mobile1 = "";
	/** Where a list was opened from ("pay", "detail", "res" or ""). */
	public static String from = "";
	/** "addManage" when the address list is opened to manage addresses. */
	public static String fromUser = "";
	/** Market channel from the manifest meta-data (v1). */
	public static String fromMarket;
	/** Goods search type, "1" food or "2" goods. */
	public static String search_type;
	/** "2" makes the order list open on the returns tab. */
	public static String returnType;
	/** Order made by the last "buy now"; read back with getLongExtra. */
	public static long order_id_paySucc;
	/** Results of the last PAY_ORDER: default address present, phone bound. */
	public static boolean isDefaultAdd;
	public static boolean isBindPhone;
	/** Read by PaySucceeActivity (skips the voice intro when true); nothing sets it. */
	public static boolean hasAdd;

	/** Cart rows checked, by position (v1). */
	public static Map<Integer, Boolean> checkedProducts = new HashMap<Integer, Boolean>();
	/** Search suggestions (v1): goods and food keywords, and a fixed goods list. */
	public static List<String> goodKey = new ArrayList<String>();
	public static List<String> foodKey = new ArrayList<String>();
	public static List<String> goodKey1 = new ArrayList<String>();

	/** What the voice dialogs say and show. */
	public static String yuyinQues = "请说出您想要的产品";
	public static String yuyinRestaurQues = "请说出您想要的餐厅";

	/** Money with two decimals, e.g. 12.5 gives "12.50". */
	public static String formatPrice(double money) {
		return String.format(Locale.US, "%.2f", money);
	}

	/** The non-empty ones of color, version and specifications, joined with a space. */
	public static String dealArray(String color, String version, String specifications) {
		StringBuilder sb = new StringBuilder();
		for (String s : new String[] { color, version, specifications }) {
			if (s != null && s.trim().length() > 0) {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(s.trim());
			}
		}
		return sb.toString();
	}

	/**
	 * Path of the size variant of an image: path + "." + size + "x" + size + ".jpg", e.g.
	 * ("/a.jpg", "220") gives "/a.jpg.220x220.jpg" (the share code uses ".80x80.jpg" the same way).
	 * An empty path is returned as it is.
	 */
	public static String imgChange(String path, String size) {
		if (path == null || path.length() == 0) {
			return path;
		}
		return path + "." + size + "x" + size + ".jpg";
	}

	/** The text with every HTML tag removed; null gives "". */
	public static String removeHtmlTag(String html) {
		return html == null ? "" : html.replaceAll("<[^>]*>", "");
	}

	/** Epoch ms as "HH:mm" when it is today, otherwise as "yyyy-MM-dd". */
	public static String timeOrDate(long time) {
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		boolean today = now.get(Calendar.YEAR) == c.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR);
		return new SimpleDateFormat(today ? "HH:mm" : "yyyy-MM-dd", Locale.US).format(c.getTime());
	}

}
