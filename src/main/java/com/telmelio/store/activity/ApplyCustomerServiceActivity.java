/*
 * Screen for applying for after-sales service on the first line of the order passed in the intent.
 * It shows that line's image, name, specification and price. The user picks a quantity bounded by
 * the ordered number, a reason from a single-choice dialog (the last choice allows free text), and
 * a service type from a radio group. Up to three photos each go through gallery or camera, a
 * square crop and an upload, and the returned path is stored in imgUrlArr at the slot chosen by
 * img_type. The confirm button is disabled on tap and everything is posted as one JSON field; the
 * shared field file is the temp image that the camera, crop and upload steps all use.
 */
package com.telmelio.store.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.lfh.dimenutils.Initialize;
import com.telmelio.lfh.dimenutils.Utils;
import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.entity.OrderDetail;
import com.telmelio.store.entity.OrderLines;
import com.telmelio.store.entity.Result;
import com.telmelio.store.entity.Users;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.telmelio.store.view.CToast;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * 申请客户售后服务
 */
public class ApplyCustomerServiceActivity extends BaseActivity implements Initialize, View.OnClickListener {

	private ImageView customer_service_list_image;
	private TextView customer_service_title_id;
	private TextView food_item_attr_id;
	private TextView service_item_price_id;
	private TextView txt_guige_num;
	private TextView goods_id1;
	private TextView sub;
	private TextView add;
	private EditText canecl_goods;
	private RadioGroup radioGroup_id;
	private Button customer_service_ok;
	private ImageView customer_service_title_back;
	private RadioButton input_order_swipe;
	private RadioButton input_order_platform;
	private OrderDetail orderDetail;
	private ImageView img1;// 图片1
	private ImageView img2;// 图片2
	private ImageView img3;// 图片3

	/**
	 * Server paths of uploaded photos; slots 0, 1 and 2 match img1, img2 and img3, and a slot
	 * stays null until its upload succeeds.
	 */
	private String imgUrlArr[] = new String[3];
	/**
	 * "2" when input_order_swipe is checked and "3" for input_order_platform; it stays null until
	 * one is chosen, and that blocks submission.
	 */
	private String returnsType;
	private String returnsReason;
	/**
	 * "1" to "3": which image view and imgUrlArr slot the next successful upload fills. onClick
	 * sets it before upImg, and the upload callback reads it.
	 */
	private String img_type;
	/**
	 * Reasons listed in the reason dialog; choosing the last entry clears the field and lets the
	 * user type their own reason.
	 */
	String array[] = { "订错货", "与期望不符", "和预计发货时间不符", "商品质量问题", "不想要的商品", "包裹完好，商品外观破损", "包裹外观破损导致商品破损", "商品名称与我的订单不一致", "商品与详情介绍不符",
			"无理由", "其它" };
	int selectedReasonIndex = 0;
	/**
	 * Quantity sent as cancelNumber. setJian and setAdd copy it from txt_guige_num, so it matches
	 * the screen, and submit parses it with Long.valueOf.
	 */
	public String good_nums = "1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_customer_service);
		// Required extra: getUi, setAdd and the submit all read its first line, so the order must
		// have at least one line.
		orderDetail = (OrderDetail) getIntent().getSerializableExtra("orderDetail");
		initView();

	}

	/**
	 * 数据初始化
	 */
	@Override
	public void initView() {
		findViews();
		setListeners();
		// getUi depends on orderDetail, which onCreate reads before calling initView.
		getUi();
	}

	private void getUi() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Only the first order line is shown and used for the request; its stored image path is
		// prefixed with Urls.IMGHENDER.
		imageLoader.displayImage(Urls.IMGHENDER + orderDetail.getLines().get(0).getGoodsImg(),customer_service_list_image);
		customer_service_title_id.setText(orderDetail.getLines().get(0).getGoodsName());
		food_item_attr_id.setText(orderDetail.getLines().get(0).getSpecifications());
		service_item_price_id.setText("￥" + orderDetail.getLines().get(0).getSalePrice());
	}

	/**
	 * 申请售后
	 * 
	 */
	private void getCustomerService() {
		// The reason comes from the EditText, which holds either a dialog choice or typed text.
		// Each early return re-enables the button that onClick disabled.
		if (TextUtils.isEmpty(canecl_goods.getText().toString().trim())) {
			Toast.makeText(ApplyCustomerServiceActivity.this, "请选择退换原因", Toast.LENGTH_SHORT).show();
			customer_service_ok.setEnabled(true);
			return;
		}
		if (returnsType == null) {
			Toast.makeText(ApplyCustomerServiceActivity.this, "请选择服务类型", Toast.LENGTH_SHORT).show();
			customer_service_ok.setEnabled(true);
			return;
		}
		RequestParams param = new RequestParams();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderHeaderId", orderDetail.getOrderId());
		params.put("skuId", orderDetail.getLines().get(0).getSkuId());
		// The quantity string becomes a Long, e.g. "3" becomes 3L.
		params.put("cancelNumber", Long.valueOf(good_nums));
		params.put("returnsType", returnsType);
		params.put("returnsReason", canecl_goods.getText().toString().trim());
		params.put("imgUrlArr", imgUrlArr);

		// The whole map goes to the server as one JSON string under the single form field
		// "params".
		param.put("params", new Gson().toJson(params));

		HttpUtils.postRequest(ApplyCustomerServiceActivity.this, Urls.CREATE_RETURN_ORDER, param, new HttpCallback() {
			@Override
			public void success(Result result) {
				if (200 == result.getCode()) {
					String type = "";
					// Constant.returnType is set to "2" on every 200 response, whatever
					// returnsType was.
					Constant.returnType = "2";
					// The toast text depends on the service type; a type other than "2" or "3"
					// leaves it as an empty string.
					if ("2".equals(returnsType)) {
						type = "退款申请成功";
					}else if ("3".equals(returnsType)) {
						type = "换货申请成功";
					}
					
					Toast.makeText(ApplyCustomerServiceActivity.this, type, Toast.LENGTH_LONG).show();
				}
				// Only a 500 response re-enables the button and keeps the screen open. The screen is
				// closed below after any other response that reaches success, whatever its code.
				if (500 == result.getCode()) {
					Toast.makeText(ApplyCustomerServiceActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
					customer_service_ok.setEnabled(true);
					return;
				}

				// Leaves the screen with the same slide animation pair that the back icon uses.
				onBackPressed();
				overridePendingTransition(R.animator.in_from_left, R.animator.out_to_right);
			}

		});
	}

	/**
	 * 控件初始化
	 */
	@Override
	public void findViews() {
		customer_service_list_image = (ImageView) findViewById(R.id.customer_service_list_image);
		customer_service_title_id = (TextView) findViewById(R.id.customer_service_title_id);
		food_item_attr_id = (TextView) findViewById(R.id.food_item_attr_id);
		service_item_price_id = (TextView) findViewById(R.id.service_item_price_id);
		txt_guige_num = (TextView) findViewById(R.id.txt_guige_num);
		goods_id1 = (TextView) findViewById(R.id.goods_id1);
		sub = (TextView) findViewById(R.id.sub);
		add = (TextView) findViewById(R.id.add);
		canecl_goods = (EditText) findViewById(R.id.canecl_goods);
		radioGroup_id = (RadioGroup) findViewById(R.id.radioGroup_id);
		customer_service_ok = (Button) findViewById(R.id.customer_service_ok);
		customer_service_title_back = (ImageView) findViewById(R.id.customer_service_title_back);
		input_order_swipe = (RadioButton) findViewById(R.id.input_order_swipe);
		input_order_platform = (RadioButton) findViewById(R.id.input_order_platform);
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		img3 = (ImageView) findViewById(R.id.img3);

		// The reason field cannot take typed input until the last reason is chosen in the dialog,
		// which makes it focusable.
		canecl_goods.setFocusable(false);
		canecl_goods.setFocusableInTouchMode(false);
	}

	/**
	 * 设置监听器
	 */
	@Override
	public void setListeners() {

		// goods_id1 opens the reason dialog; every other view is routed through the same onClick
		// switch by its id.
		goods_id1.setOnClickListener(this);
		customer_service_ok.setOnClickListener(this);
		canecl_goods.setOnClickListener(this);
		add.setOnClickListener(this);
		sub.setOnClickListener(this);
		canecl_goods.setOnClickListener(this);
		customer_service_ok.setOnClickListener(this);
		customer_service_title_back.setOnClickListener(this);

		img1.setOnClickListener(this);// 上传图片
		img2.setOnClickListener(this);// 上传图片
		img3.setOnClickListener(this);// 上传图片

		// 获取点中的控件，设置不同的服务类型
		radioGroup_id.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == input_order_swipe.getId()) {
					returnsType = "2";
				} else if (checkedId == input_order_platform.getId()) {
					returnsType = "3";
				}
			}
		});
		// input_order_swipe为true的时候，改变控件的颜色
		input_order_swipe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					input_order_swipe.setTextColor(ApplyCustomerServiceActivity.this.getResources().getColor(R.color.white));
					input_order_platform.setTextColor(ApplyCustomerServiceActivity.this.getResources().getColor(R.color.greens));
				}
			}
		});
		// input_order_platform为true的时候，改变控件的颜色
		input_order_platform.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					input_order_platform.setTextColor(ApplyCustomerServiceActivity.this.getResources().getColor(R.color.white));
					input_order_swipe.setTextColor(ApplyCustomerServiceActivity.this.getResources().getColor(R.color.greens));
				}
			}
		});
	}

	/**
	 * 点击事件监听器
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.customer_service_title_back:
			onBackPressed();
			overridePendingTransition(R.animator.in_from_left, R.animator.out_to_right);
			break;
		case R.id.sub:
			setJian();
			break;
		case R.id.add:
			setAdd();
			break;
		case R.id.goods_id1:
			getAlertDialog();
			break;
		case R.id.img1:
			img_type = "1";
			upImg();
			break;
		case R.id.img2:
			img_type = "2";
			upImg();
			break;
		case R.id.img3:
			img_type = "3";
			upImg();
			break;
		case R.id.customer_service_ok:
			// Disabled before the request so repeated taps can't send it twice; getCustomerService
			// re-enables it after a validation failure or a 500 response.
			customer_service_ok.setEnabled(false);
			getCustomerService();
			break;
		default:
			break;

		}
	}

	/**
	 * Kept as a field so the item listener can dismiss the dialog that contains it.
	 */
	Dialog alertDialog = null;// 退换原因

	private void getAlertDialog() {
		alertDialog = new AlertDialog.Builder(this).setTitle("请选择一个原因:")
				.setSingleChoiceItems(array, 0, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Choosing an item closes the dialog at once, with no confirm step. The
						// dialog always opens with item 0 checked, whatever was chosen before.
						alertDialog.dismiss();
						selectedReasonIndex = which;
						returnsReason = array[selectedReasonIndex];
						// The last reason clears the text and makes the field editable; any other
						// reason is copied into the field, and the field is locked again.
						if (returnsReason.equals("其它")) {
							canecl_goods.setFocusableInTouchMode(true);
							canecl_goods.setFocusable(true);
							canecl_goods.setText("");
						} else {
							canecl_goods.setFocusable(false);
							canecl_goods.setFocusableInTouchMode(false);
							canecl_goods.setText(returnsReason);

						}
					}
				}).create();
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 减
	 */
	private void setJian() {
		String num = txt_guige_num.getText().toString().trim();
		// An empty count is treated as 0, and the count is lowered only while it is above 1. For
		// example, 1 stays 1 and an empty field becomes "0".
		if (num.length() == 0) {
			num = "0";
		}
		int num1 = Integer.valueOf(num);
		if (num1 > 1) {
			num1--;
		} 
		txt_guige_num.setText(num1+"");
		
		good_nums = txt_guige_num.getText().toString();
	}
	/**
	 * 加
	 */
	private void setAdd() {
		String num = txt_guige_num.getText().toString().trim();
		if (num.length() == 0) {
			num = "0";
		}
		int num1 = Integer.valueOf(num);
		// The upper bound is the ordered quantity of the first line, cast to int. If 3 were
		// ordered and 3 is shown, 3 < 3 fails and the limit toast appears; if 0 were ordered, the
		// count never rises.
		int num2 = Integer.valueOf((int) orderDetail.getLines().get(0).getNubmer());
		if (num1 < num2 && num2 != 0) {
			num1++;
			txt_guige_num.setText(num1+"");
			good_nums = txt_guige_num.getText().toString();
		} else {
			CToast mCToast = CToast.makeText(this, "已超过您的购买数量", 5000);
			mCToast.show();
		}
	}

	/**
	 * 开始上传图片
	 */

	private void upImg() {
		// Item 0 opens the gallery and item 1 the camera. Cancel and outside dismissal do nothing,
		// so img_type keeps the value onClick set.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择上传图片方式")
				.setSingleChoiceItems(new String[] {getResources().getString(R.string.Photo_album), getResources().getString(R.string.Taking_pictures)},
						0, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if (which == 0) {
									getBitmap1();
								} else {
									getBitmap2();
								}
							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {

					}
				}).show();
	}

	/**
	 * 打开相册
	 */
	private void getBitmap1() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// Both pickers are given a freshly emptied temp file from getBitmapFile as EXTRA_OUTPUT.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getBitmapFile()));
		// Request codes: 112 gallery, 111 camera, 113 crop. onActivityResult dispatches on them.
		startActivityForResult(intent, 112);
	}

	/**
	 * 调用相机拍照
	 */
	private void getBitmap2() {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getBitmapFile()));
		startActivityForResult(intent, 111);
	}

	/**
	 * 拍照、相册及裁剪回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled results are ignored, and each branch only logs exceptions, so a failed step
		// ends the flow without an upload.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 111) {
				try {
					// The camera result is read from the temp file it was told to write, not from
					// data.
					startPhotoZoom(Uri.fromFile(file));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == 112) {
				try {
					// The gallery returns the chosen image's Uri in data.
					startPhotoZoom(data.getData());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == 113) {
				try {
					// The crop returns the bitmap in the "data" extra because startPhotoZoom sets
					// return-data. The bitmap is written over the temp file, and upload then sends
					// that file.
					Bitmap photo = (Bitmap) data.getExtras().getParcelable("data");
					// 保存剪切的图片
					Utils.saveMyBitmap(photo, file.getAbsolutePath());
					// 直接调用上传
					dispacher();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void dispacher() {
		upload();
	}

	/**
	 * Shared temp image, created by getBitmapFile, written by the camera and by the crop step, and
	 * read by upload; the same file serves all three photo slots.
	 */
	private File file = null;
		
	/**
	 * 拍照要保存的文件
	 * 
	 * @return 缓存目录下的 temp.jpg
	 */
	private File getBitmapFile() {
		// The file object is made once in the cache directory, then deleted and recreated on each
		// call, so each capture starts from an empty file.
		try {
			if (file == null)
				file = new File(StorageUtils.getCacheDirectory(this) + "/temp.jpg");
			if (file.exists())
				file.delete(); // 删除已有图片
			file.createNewFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * 开始剪裁
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks for a 1:1 crop scaled to 266x266 JPEG, with the result returned under request 113.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputFormat", "JPEG");
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 266);
		intent.putExtra("outputY", 266);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 113);
	}

	/**
	 * 上传
	 */
	private void upload() {
		RequestParams params = new RequestParams();
		try {
			// The image is sent under "Users[user_img]". A FileNotFoundException is only logged,
			// and the request is still posted without the file.
			params.put("Users[user_img]", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		HttpUtils.postRequest(ApplyCustomerServiceActivity.this, Urls.ORDER_UP_IMG, params, new HttpCallback(ApplyCustomerServiceActivity.this) {

			@Override
			public void onStart() {
				progress.setVisibility(View.VISIBLE);
			}

			@Override
			public void success(Result result) {

				if (result.getCode() == 200) {
					// The response JSON is parsed as Users, and its userImg holds the uploaded
					// path. The preview loads Constant.imgChange(path, "220"), while the unchanged
					// path is stored for submission.
					Users users = new Gson().fromJson(result.getJosn(), Users.class);

					if ("1".equals(img_type)) {
						ImageLoader imageLoader = ImageLoader.getInstance();
						imageLoader.displayImage(Urls.IMGHENDER + Constant.imgChange(users.getUserImg(), "220"), img1);
						imgUrlArr[0] = users.getUserImg();
						
					} else if ("2".equals(img_type)) {
						ImageLoader imageLoader = ImageLoader.getInstance();
						imageLoader.displayImage(Urls.IMGHENDER + Constant.imgChange(users.getUserImg(), "220"), img2);
						imgUrlArr[1] = users.getUserImg();
						
					} else if ("3".equals(img_type)) {
						ImageLoader imageLoader = ImageLoader.getInstance();
						imageLoader.displayImage(Urls.IMGHENDER + Constant.imgChange(users.getUserImg(), "220"), img3);
						imgUrlArr[2] = users.getUserImg();
						
					}
				} else {
					// On failure the slot keeps any path from an earlier successful upload.
					Toast.makeText(ApplyCustomerServiceActivity.this, "图片上传失败,请重新上传!", Toast.LENGTH_LONG).show();

				}

			}

			@Override
			public void onFinish() {
				progress.setVisibility(View.GONE);
			}
		});

	}

}
