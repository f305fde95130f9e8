/*
 * Collects a restaurant booking form (name, phone, date, time, adult and child counts, remark) and
 * posts it with goods_id to the booking endpoint. onCreate inflates the layout, restores goods_id
 * and routes every clickable view to the single onClick. The shared wheel_type field records which
 * picker is open: onClick sets it before opening either the date/time dialog or the person-count
 * WheelViewDialog, and the confirm handler and onSelected read it back to decide which view gets
 * the chosen value. Submitting runs checkInput first and sends the request only when that returns
 * null.
 */
package com.telmelio.store.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.adapter.ShopReserverAdapter;
import com.telmelio.store.entity.Result;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.telmelio.store.view.WheelViewDialog;
import com.telmelio.store.wheelview.ScreenInfo;
import com.telmelio.store.wheelview.WheelAdapter;
import com.telmelio.store.wheelview.WheelMain;
import com.telmelio.store.wheelview.WheelView;
import com.telmelio.lfh.dimenutils.Utils;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description:餐馆预订界面
 */
public class ShopReserveActivity extends BaseActivity implements
		View.OnClickListener, WheelViewDialog.OnWheelViewSelectListener {

	private EditText etRemark,// 备注
			etName,// 姓名
			etPhone;// 电话

	private TextView etDate,// 日期
			etTime;// 时间
	private Button btnAdult,// 成人数量
			btnChild,// 儿童数量
			btnConfirm;// 提交预订

	private View mView;
	private String goods_id;

	/**
	 * Codes stored in wheel_type; the date/time confirm branch, showPersonPicker and onSelected
	 * compare against them to route a picked value to the right view.
	 */
	private final int DATE = 1, TIME = 2, ADULT = 3, CHILD = 4;
	/**
	 * Set by onClick before any picker opens and read when the value comes back; its initial 0
	 * matches none of the codes.
	 */
	private int wheel_type;
	/**
	 * Built on the first call to showPersonPicker and then reused for both adult and child counts,
	 * so its adapter and listener are set only once.
	 */
	private WheelViewDialog mWheelViewDialog;
	/**
	 * Both dialog and wheelMain are replaced on every showDateTimePicker call; the confirm click
	 * reads the latest wheelMain and dismisses the latest dialog.
	 */
	private AlertDialog dialog;
	private WheelMain wheelMain;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = View.inflate(this, R.layout.shop_reserve, null);
		setContentView(mView);
		// A saved goods_id wins; the intent extra is the fallback when the bundle lacks the key
		// and on a fresh start.
		if (savedInstanceState != null) {
			goods_id = savedInstanceState.getString("goods_id",
					getIntent().getStringExtra("goods_id"));
		} else {
			goods_id = getIntent().getStringExtra("goods_id");
		}
		mActionBar.setTitle("预订");
		initView();
	}

	@Override
	public void onClick(View v) {
		// Runs for every click, so the soft keyboard is closed before a picker covers the form.
		Utils.hideKeyborad(this);
		switch (v.getId()) {
		// This button sits inside the picker view and is wired in showDateTimePicker. Values go
		// through %s unpadded, so they appear exactly as WheelMain returns them, joined by "-" for
		// a date or ":" for a time.
		case R.id.btn_datetime_sure:// 选择时间并确定
			if (wheel_type == DATE) {
				String date = "%s-%s-%s";
				date = String.format(date, wheelMain.getYear(),
						wheelMain.getMonth(), wheelMain.getDay());
				etDate.setText(date);
			} else if (wheel_type == TIME) {
				String time = "%s:%s";
				time = String.format(time, wheelMain.getHours(),
						wheelMain.getMin());
				etTime.setText(time);
			}
			// Reached after either branch, so the dialog closes even when wheel_type is neither
			// DATE nor TIME.
			dialog.dismiss();
			break;
		case R.id.shop_reserve_adult_person:// 成人
			wheel_type = ADULT;
			showPersonPicker();
			break;
		case R.id.shop_reserve_child_person:// 儿童
			wheel_type = CHILD;
			showPersonPicker();
			break;
		case R.id.shop_reserve_date_edit:// 日期
			wheel_type = DATE;
			showDateTimePicker();
			break;
		case R.id.shop_reserve_time_edit:// 时间
			wheel_type = TIME;
			showDateTimePicker();
			break;
		case R.id.shop_reserve_confirm:// 提交预订按钮
			reserve();
			break;
		}

	}

	public void initView() {
		findViews();
		setListeners();
	}

	public void findViews() {
		etRemark = (EditText) findViewById(R.id.shop_reserve_remark_edit);
		etDate = (TextView) findViewById(R.id.shop_reserve_date_edit);
		etTime = (TextView) findViewById(R.id.shop_reserve_time_edit);
		etPhone = (EditText) findViewById(R.id.shop_reserve_phone_edit);
		etName = (EditText) findViewById(R.id.shop_reserve_name_edit);
		btnAdult = (Button) findViewById(R.id.shop_reserve_adult_person);
		btnChild = (Button) findViewById(R.id.shop_reserve_child_person);
		btnConfirm = (Button) findViewById(R.id.shop_reserve_confirm);

	}

	public void setListeners() {
		etDate.setOnClickListener(this);
		etTime.setOnClickListener(this);
		btnAdult.setOnClickListener(this);
		btnChild.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
	}

	// 选择日期、时间对话框
	@SuppressWarnings("deprecation")
	public void showDateTimePicker() {
		// Builds a fresh wheel view at full screen width each time, seeded from the current clock
		// rather than from any value already shown in etDate or etTime.
		ScreenInfo screenInfo = new ScreenInfo(this);
		View timepickerview = LayoutInflater.from(this).inflate(
				R.layout.selectbirthday, null);
		timepickerview.setMinimumWidth(screenInfo.getWidth());
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		if (wheel_type == DATE) {
			int year = calendar.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, January being 0, and is passed to setTime unchanged.
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			wheelMain.setTime(year, month, day, true);
		} else if (wheel_type == TIME) {
			// Calendar.HOUR_OF_DAY is the 24-hour field (0 to 23), so 3 PM gives 15.
			int hours = calendar.get(Calendar.HOUR_OF_DAY);
			int min = calendar.get(Calendar.MINUTE);
			wheelMain.showHours(hours, min);
		}

		dialog = new AlertDialog.Builder(this).setView(timepickerview).create();
		// Touching outside closes the dialog without confirming, leaving etDate and etTime as they
		// were.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		Window window = dialog.getWindow();
		// Pins the dialog to the bottom of the screen with the wheel animation style.
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.wheel_view_style);
		// This listener is the only link from the picker back to the form; without it the chosen
		// value would never be written.
		timepickerview.findViewById(R.id.btn_datetime_sure)
				.setOnClickListener(this);
	}

	// 选择人数对话框
	public void showPersonPicker() {
		if (mWheelViewDialog == null) {
			mWheelViewDialog = new WheelViewDialog(this);
			mWheelViewDialog.setAdapter(new ShopReserverAdapter());
			mWheelViewDialog.setOnWheelViewSelectListener(this);
		}
		String text;
		// The current label seeds the wheel so reopening the picker starts at the count already
		// chosen.
		if (wheel_type == ADULT) {
			text = btnAdult.getText().toString();
		} else {
			text = btnChild.getText().toString();
		}

		// Empty button text, or the adult button's prompt, selects item 0. Otherwise the text must
		// parse as an int, which becomes the wheel index.
		if (text.equals("") || text.equals("用餐人数")) {
			mWheelViewDialog.setCurrentItem(0);
		} else
			mWheelViewDialog.setCurrentItem(Integer.valueOf(text));
		mWheelViewDialog.show();

	}

	// 选择人数监听
	@Override
	public void onSelected(WheelView wheel, WheelAdapter adapter, int position,
			String value) {
		// Any wheel_type other than ADULT sends the value to the child button.
		if (wheel_type == ADULT) {
			btnAdult.setText(value);
		} else {
			btnChild.setText(value);
		}
	}

	// 提交预约
	private void reserve() {
		String checkResult = checkInput();
		if (checkResult != null) {
			Toast.makeText(this, checkResult, Toast.LENGTH_SHORT).show();
		} else {
			// ConcurrentHashMap rejects null keys and values, so goods_id must be non-null here;
			// the other values come from toString on view text.
			Map<String, String> params = new ConcurrentHashMap<String, String>();
			params.put("goods_id", goods_id);
			params.put("name", etName.getText().toString());
			params.put("phone", etPhone.getText().toString());
			params.put("adult", btnAdult.getText().toString());
			String child = btnChild.getText().toString();
			if (child.equals("")) {
				child = "";
			}
			params.put("child", child);
			// Date and time text are joined with one space to form booking_time.
			params.put("booking_time", etDate.getText().toString() + " "
					+ etTime.getText().toString());
			params.put("remark", etRemark.getText().toString());
			RequestParams request = new RequestParams(params);
			HttpUtils.postRequest(this, Urls.SHOP_BOOKING, request,
					new HttpCallback(this) {
						@Override
						public void success(Result result) {
							// Status 0 is success: the server message is shown and the page
							// closes; for any other status the message is shown only when present.
							if (result.getStatus() == 0) {
								Toast.makeText(ShopReserveActivity.this,
										result.getMessage(), Toast.LENGTH_SHORT)
										.show();

								// 预订成功后关闭本页面
								ShopReserveActivity.this.onBackPressed();
							} else {
								if (result.getMessage() != null) {
									Toast.makeText(ShopReserveActivity.this,
											result.getMessage(),
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
		}
	}

	// 表单验证
	private String checkInput() {
		// Checks run in order and only the first failure is returned, so a phone under 11
		// characters is reported even if the date is also empty. Length is the only phone check,
		// and the child count is never checked.
		String result = null;
		String phone = etPhone.getText().toString();
		if (phone.length() < 11) {
			result = "请输入正确的手机号码";
		} else if (btnAdult.getText().toString().equals("用餐人数")) {
			result = "请选择用餐人数";
		} else if ((etDate.getText().toString().length() == 0 || etTime
				.getText().toString().length() == 0)) {
			result = "请选择预订日期和时间";
		}
		return result;
	}
}
