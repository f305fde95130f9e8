/*
 * Creates or edits a delivery address. When the starting intent carries a ShouhuoAddress under
 * "address", the form is filled from it and the screen works in edit mode with a delete button;
 * otherwise it starts empty in add mode. The region is chosen in PickView and comes back through
 * getReuslt, which stores the province, city and district ids used by add() and updataAddress().
 * The confirm button runs check() before either request. Each request posts its fields as one JSON
 * "params" value and, on code 200, sets a result for the caller and closes the screen.
 */
package com.telmelio.store.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.lfh.dimenutils.Initialize;
import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.city.City;
import com.telmelio.store.city.District;
import com.telmelio.store.city.Province;
import com.telmelio.store.entity.Result;
import com.telmelio.store.entity.ShouhuoAddress;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.telmelio.store.view.PickView;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.androidannotations.annotations.EActivity;

/**
 * 新增、编辑地址
 */
@EActivity
public class CompileAddressActivity extends BaseActivity implements Initialize,
		View.OnClickListener, PickView.Callback {
	private ImageView compile_list_title_back;
	LinearLayout compile_lin_id;
	EditText txt_The_street_address;
	EditText txt_The_consignee;
	EditText txt_contact_number;
	TextView txt_address_province;
	CheckBox checkDefault;
	TextView btnDelete;
	Button btnConfirm;
	TextView compile_title;// 新增、编辑地址的title标题
	ShouhuoAddress address;
	Gson gson;
	Province province;
	City city;
	District district;
	/**
	 * Region ids sent to the server. In edit mode they start from the passed address and are
	 * replaced by each new pick. A district id of 0 is sent as an empty string.
	 */
	int province_id;
	int city_id;
	int district_id;
	/**
	 * Delete confirmation builder, created on the first delete press and reused for later presses.
	 */
	private AlertDialog.Builder dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compile_address);
		initView();
	}

	@Override
	public void initView() {
		findViews();
		setListeners();
		gson = new Gson();
		Intent intent = getIntent();
		// Edit mode: the ids are copied first, so an update with no new pick resends the address's
		// existing region.
		if (intent != null && intent.hasExtra("address")) {
			address = (ShouhuoAddress) intent.getSerializableExtra("address");
			province_id = address.getProvince();
			city_id = address.getCity();
			district_id = address.getDistrict();
			compile_title.setText(getResources().getString(
					R.string.edit_address));
			btnDelete.setVisibility(View.VISIBLE);
			initAddress();
		} else {
			// compile_lin_id is made visible only in add mode; in edit mode it keeps the
			// visibility set by the layout.
			compile_lin_id.setVisibility(View.VISIBLE);
			compile_title.setText(getResources().getString(
					R.string.new_add_address));
			btnDelete.setVisibility(View.GONE);
		}

	}

	@Override
	public void findViews() {
		compile_list_title_back = (ImageView) findViewById(R.id.compile_list_title_back);
		compile_lin_id = (LinearLayout) findViewById(R.id.compile_lin_id);
		txt_The_street_address = (EditText) findViewById(R.id.txt_The_street_address);
		txt_The_consignee = (EditText) findViewById(R.id.txt_The_consignee);
		txt_contact_number = (EditText) findViewById(R.id.txt_contact_number);
		txt_address_province = (TextView) findViewById(R.id.txt_address_province);
		checkDefault = (CheckBox) findViewById(R.id.checkDefault);
		btnDelete = (TextView) findViewById(R.id.btnDelete);
		btnConfirm = (Button) findViewById(R.id.btnConfirm_compile);
		compile_title = (TextView) findViewById(R.id.compile_title);

	}

	@Override
	public void setListeners() {
		btnConfirm.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		txt_address_province.setOnClickListener(this);
		compile_list_title_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.compile_list_title_back: // 返回按钮
			onBackPressed(); // 和Android默认的返回键同样效果！
			// Applied after onBackPressed, so the closing screen slides out to the right.
			overridePendingTransition(R.animator.in_from_left,
					R.animator.out_to_right);
			break;
		case R.id.btnDelete:
			// In add mode the delete button is hidden, and this guard also makes a press do
			// nothing.
			if (address != null) {
				if (dialog == null) {
					dialog = new AlertDialog.Builder(this);
					dialog.setMessage("是否删除该地址");
					dialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// 删除地址
									delete();
								}
							});
					dialog.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

								}
							});
				}
				dialog.show();
			}
			break;
		case R.id.txt_address_province:
			new PickView(this, 3, this);// 选择地址
			break;
		case R.id.btnConfirm_compile:
			// check() must pass first. An address passed in at start selects the update request;
			// otherwise a new address is added.
			if (check()) {
				if (address != null) {
					updataAddress();// 更新地址

				} else {
					add(); // 添加新地址

				}
			}
			break;
		}
	}

	/**
	 * 初始化地址数据
	 */
	private void initAddress() {
		txt_address_province.setText(setAddress(address.getProvinceStr(),
				address.getCityStr(), address.getDistrictStr()));
		txt_The_street_address.setText(address.getAddress());
		txt_The_consignee.setText(address.getConsignee());
		txt_contact_number.setText(address.getMobile());
		// 是否默认地址 0-是 1-否

		if ("0".equals(address.getIsDefault())) {
			checkDefault.setChecked(true);
		}

	}

	/**
	 * 拼接地址
	 * 
	 * @param province
	 * @param city
	 * @param district
	 * @return
	 */
	private String setAddress(String province, String city, String district) {
		String s = "";

		if (!TextUtils.isEmpty(province) && !province.equals(city)) {
			if (!TextUtils.isEmpty(district)) {
				s = province + city + district;
			} else {
				s = province + city;
			}
		} else {
			s = province + district;
		}
		return s;

	}

	/**
	 * 检查输入项及手机号
	 * 
	 * @return
	 */
	private boolean check() {
		if (TextUtils.isEmpty(txt_The_consignee.getText().toString().trim())) {
			Toast.makeText(this, "未填写收货人", Toast.LENGTH_SHORT).show();
			return false;
		} else if (TextUtils.isEmpty(txt_contact_number.getText().toString()
				.trim())) {
			Toast.makeText(this, "未填写手机号", Toast.LENGTH_SHORT).show();
			return false;
		} else if (TextUtils.isEmpty(txt_address_province.getText().toString()
				.trim())) {
			Toast.makeText(this, "未选择收货地址", Toast.LENGTH_SHORT).show();
			return false;
		} else if (TextUtils.isEmpty(txt_The_street_address.getText()
				.toString().trim())) {
			Toast.makeText(this, "未填写详细地址", Toast.LENGTH_SHORT).show();
			return false;
		}
		Pattern pattern = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
		Matcher matcher = pattern.matcher(txt_contact_number.getText()
				.toString().trim());
		if (!matcher.matches()) {
			Toast toast = Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_LONG);
			toast.show();
			return false;
		}

		return true;
	}

	/**
	 * 删除地址
	 */
	private void delete() {
		RequestParams param = new RequestParams();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", "" + address.getId());
		param.put("params", new Gson().toJson(params));
		HttpUtils.postRequest(this, Urls.DELAD_DRESSS, param,
				new HttpCallback(this) {
					@Override
					public void success(Result result) {

						if (result.getCode() == 200) {
							Toast.makeText(CompileAddressActivity.this, "删除成功",
									Toast.LENGTH_SHORT).show();
							setResult(200, new Intent().putExtra("data",
									address.getId())); // 删除成功后传递data值
							onBackPressed();
						} else {
							Toast.makeText(CompileAddressActivity.this,
									"删除失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 更新地址信息
	 */
	private void updataAddress() {
		RequestParams param = new RequestParams();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", "" + address.getId());
		params.put("consignee", txt_The_consignee.getText().toString());
		params.put("province", "" + province_id);
		params.put("city", "" + city_id);
		// Sends an empty string instead of 0 when the chosen region has no district.
		params.put("district", district_id == 0 ? "" : "" + district_id);
		params.put("mobile", txt_contact_number.getText().toString());
		params.put("address", txt_The_street_address.getText().toString());
		// Uses "0" when checked and "1" otherwise, the same convention initAddress reads from
		// isDefault.
		params.put("defaultSet", checkDefault.isChecked() ? "" + 0 + ""
				: "" + 1 + "");
		params.put("tel", "");
		params.put("desc", "");
		param.put("params", new Gson().toJson(params));
		HttpUtils.postRequest(this, Urls.UPDATE_ADDRESS, param,
				new HttpCallback(this) {
					@Override
					public void success(Result result) {

						if (result.getCode() == 200) {
							setResult(300);
							onBackPressed();
							overridePendingTransition(R.animator.in_from_left,
									R.animator.out_to_right);
						}
						Toast.makeText(CompileAddressActivity.this,
								result.getMessage(), Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 新增地址
	 */
	private void add() {
		RequestParams param = new RequestParams();

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("consignee", txt_The_consignee.getText().toString());
		params.put("province", "" + province_id);
		params.put("city", "" + city_id);
		params.put("district", district_id == 0 ? "" : "" + district_id);
		params.put("mobile", txt_contact_number.getText().toString());
		params.put("address", txt_The_street_address.getText().toString());
		params.put("defaultSet", checkDefault.isChecked() ? "" + 0 + ""
				: "" + 1 + "");
		params.put("tel", "");
		params.put("desc", "");
		param.put("params", new Gson().toJson(params));
		HttpUtils.postRequest(this, Urls.ADD_ADDRESS, param,
				new HttpCallback(this) {
					@Override
					public void success(Result result) {
						if (result.getCode() == 200) {
							setResult(300);
							onBackPressed();
							overridePendingTransition(R.animator.in_from_left,
									R.animator.out_to_right);
						}
					}
				});
	}

	@Override
	public void getReuslt(Province p, City c, District d) {
		province_id = p.id;
		city_id = c.id;
		district_id = d.id;
		province = p;
		city = c;
		district = d;
		txt_address_province.setText(setAddress(p.name, c.name, d.name));
		txt_The_street_address.setText("");
	}
}
