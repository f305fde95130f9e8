/*
 * Exercises the older account extras screens one by one, each started directly with an intent
 * through ExtrasTestBase.start after the base setup has logged in the data file's account. Values
 * on screen are compared with the same user's data in ExtrasApi. Actions are checked by what they
 * leave behind: a toast, a started intent, a server record, a file or the clipboard. Tests that
 * empty server data copy it first and put it back in a finally block.
 */
package com.telmelio.store;

import static com.telmelio.store.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telmelio.store.activity.AboutActivity;
import com.telmelio.store.activity.FeedbackActivity_;
import com.telmelio.store.activity.GeneralInfoSetActivity_;
import com.telmelio.store.activity.NewAddressList_;
import com.telmelio.store.activity.RecommendActivity_;
import com.telmelio.store.activity.RedPacketListActivity_;
import com.telmelio.store.activity.ShowImageActivity_;
import com.telmelio.store.activity.ThreeLevelActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import storeserver.ExtrasApi;

/** The older extras (score shop: ExtrasScoreTest): red packets, inviting members, feedback, about and the image pages, the demo screens. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasTest extends ExtrasTestBase {
	@Test
	public void redPacketsAreTheUsersFromTheServer() {
		// The list is filled from the server after the screen starts, so the test waits for an
		// adapter before counting.
		Activity a = start(RedPacketListActivity_.class, new Intent());
		ListView list = (ListView) a.findViewById(R.id.list_red_packet);
		waitUntil(() -> list.getAdapter() != null);
		// One row for each of this user's red packets on the server.
		assertEquals(extras.redPackets(me).size(), rows(list).getCount());
		ExtrasApi.RedPacket p = extras.redPackets(me).get(1);
		View row = row(list, 1);
		assertEquals(String.valueOf(p.money), text(row, R.id.txt_red_packet_money));
		// The number text prefixes the bonus id, and the dates are the server's strings as given.
		assertEquals("红包" + p.bonus_id, text(row, R.id.txt_red_packet_num));
		assertEquals(p.limit_desc, text(row, R.id.txt_redpacket_describe));
		assertEquals(p.use_start_date, text(row, R.id.txt_red_packet_Get_the_time));
		assertEquals(p.use_end_date, text(row, R.id.txt_red_packet_period_of_alidity));
		// With packets present, the empty text stays hidden.
		assertEquals(View.GONE, a.findViewById(R.id.empty).getVisibility());
		// below 50, 50 up to 100, 100 and more
		int[] colours = { 0xFF7A9DDF, 0xFF60C88C, 0xFFEECA4E };
		// Worked tiers: money 49 takes the first colour, 50 and 99 the second, 100 the third; only
		// the first three rows are checked.
		for (int i = 0; i < 3; i++) {
			int money = extras.redPackets(me).get(i).money;
			assertEquals(money < 50 ? colours[0] : money < 100 ? colours[1] : colours[2],
					((TextView) row(list, i).findViewById(R.id.txt_red_packet_money)).getCurrentTextColor());
		}
		// Deleting is checked only by its toast; the server's list is not checked afterwards.
		click(row(list, 0).findViewById(R.id.btn_red_packet_delete));
		assertEquals("删除红包", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noRedPacketsShowsTheEmptyText() {
		List<ExtrasApi.RedPacket> mine;
		synchronized (server.state) {
			// The packets are copied before clearing because clear empties the very list the
			// server serves, and the copy is what the finally block puts back.
			mine = new ArrayList<>(extras.redPackets(me));
			extras.redPackets(me).clear();
		}
		try {
			Activity a = start(RedPacketListActivity_.class, new Intent());
			// The empty text appears only after the empty result arrives, hence the wait.
			waitUntil(() -> a.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
			assertEquals("暂无红包", text(a, R.id.empty));
		} finally {
			synchronized (server.state) {
				extras.redPackets(me).addAll(mine);
			}
		}
	}

	@Test
	public void inviteShowsMembersAndQrAndSendsByMailOrSms() throws Exception {
		// Both the QR and the invitation message are built from this link, which carries the
		// user's id.
		String link = "http://shop.example/mobile/register?u=" + me.id;
		Activity a = start(RecommendActivity_.class, new Intent().putExtra("qr", link)
				.putExtra("recommend_msg", "快来注册示例商城：").putExtra("long_user_link", "invite_qr.png"));
		ListView list = (ListView) a.findViewById(R.id.mListView);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("小红", text(row(list, 0), R.id.name_item_act_recommand));
		assertEquals("已注册", text(row(list, 0), R.id.status_item_act_recommand));
		// The QR image is read back pixel by pixel and decoded with ZXing, so the test proves the
		// code encodes the link, not merely that some image is set.
		Bitmap qr = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.img_qr_card_code)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		assertEquals(link, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

		EditText input = (EditText) a.findViewById(R.id.edi_ihone);
		// An empty input starts no activity.
		click(a.findViewById(R.id.btnSend));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		input.setText("friend@mail.example");
		// A mail address input starts a chooser wrapping a send intent with that address and the
		// message plus link.
		click(a.findViewById(R.id.btnSend));
		Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("friend@mail.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("快来注册示例商城：" + link, send.getStringExtra(Intent.EXTRA_TEXT));

		input.setText("13900000000");
		// A phone number input becomes an smsto: intent for that number with the same message as
		// sms_body.
		click(a.findViewById(R.id.btnSend));
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13900000000", sms.getDataString());
		assertEquals("快来注册示例商城：" + link, sms.getStringExtra("sms_body"));
	}

	@Test
	public void feedbackReachesTheServerAndEmptyTextIsRefused() {
		Activity a = start(FeedbackActivity_.class, new Intent());
		int before = extras.feedback.size();
		// The empty submit is refused with a toast; the later count of before + 1 shows it added
		// no record.
		click(a.findViewById(R.id.fragment_about_confirm));
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());

		RadioButton complaint = (RadioButton) a.findViewById(R.id.fragment_about_btn2);
		click(complaint);
		// The two type buttons are exclusive, and choosing the second is recorded as type "1".
		assertFalse(((RadioButton) a.findViewById(R.id.fragment_about_btn1)).isChecked());
		((EditText) a.findViewById(R.id.fragment_about_et)).setText("配送太慢了");
		click(a.findViewById(R.id.fragment_about_confirm));
		// A successful submit finishes the screen, and the record is checked after that.
		waitUntil(a::isFinishing);
		synchronized (server.state) {
			assertEquals(before + 1, extras.feedback.size());
			ExtrasApi.Feedback f = extras.feedback.get(before);
			assertEquals(me, f.user());
			assertEquals("1", f.type());
			assertEquals("配送太慢了", f.content());
		}
	}

	@Test
	public void aboutShowsVersionAndAccountsAndSavesTheQrOnLongPress() {
		Activity a = start(AboutActivity.class, new Intent());
		assertEquals("1.0.0", text(a, R.id.vers_num));
		assertEquals("@示例商城", text(a, R.id.letter_id));
		// The file is deleted first, so a non-zero length afterwards proves this long press wrote
		// it.
		File saved = new File(Environment.getExternalStorageDirectory(), "about_qr.png");
		saved.delete();
		a.findViewById(R.id.about_qr).performLongClick();
		// Idling the main looper lets the long press's dialog show before its save option is
		// clicked.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.sd_card).performClick();
		assertTrue(saved.length() > 0);
		assertEquals("保存成功!请在图库里查看", ShadowToast.getTextOfLatestToast());
		click(a.findViewById(R.id.layout_micro_letter));
		// Tapping that row copies the account id text to the clipboard.
		assertEquals("shop_00000000", ((ClipboardManager) a.getSystemService(Activity.CLIPBOARD_SERVICE)).getText().toString());
	}

	@Test
	public void imagePagesShowTheirImages() {
		int[] counts = { 1, 2, 1, 1, 5 };
		String[] titles = { "关于我们", "系统帮助", "免责声明", "隐私保护", "注册协议" };
		// flag runs from 1 to 5 and indexes both arrays with flag - 1: flag 2 expects two images
		// titled 系统帮助.
		for (int flag = 1; flag <= 5; flag++) {
			ShowImageActivity_ a = start(ShowImageActivity_.class, new Intent().putExtra("flag", flag));
			// Each image is a child view of the layout, so the child count is the number of
			// images.
			assertEquals(counts[flag - 1], ((ViewGroup) a.findViewById(R.id.show_image_layout)).getChildCount());
			assertEquals(titles[flag - 1], a.getSupportActionBar().getTitle().toString());
		}
	}

	@Test
	public void demoScreensOpen() {
		GeneralInfoSetActivity_ info = start(GeneralInfoSetActivity_.class, new Intent());
		assertEquals("常用信息设置", info.getSupportActionBar().getTitle().toString());
		// The address list is only checked to start.
		assertNotNull(start(NewAddressList_.class, new Intent()));
		Activity three = start(ThreeLevelActivity_.class, new Intent());
		ListView first = (ListView) three.findViewById(R.id.list_view_three_level);
		// Both levels of the three-level demo hold four entries.
		assertEquals(4, first.getAdapter().getCount());
		assertEquals(4, ((ExpandableListView) three.findViewById(R.id.elist_view_three_level))
				.getExpandableListAdapter().getGroupCount());
	}
}
