/*
 * Covers the doctor profile screens reached from the main activity's side menu: personal data,
 * avatar capture and crop, qualification pickers, the real-name screen, health bean history and
 * followed groups. main logs in and waits for the profile name; open clicks a menu entry, starts
 * the first captured intent aimed at the wanted screen and keeps it in opened so a result can
 * later be handed back to main. wheel and pick drive the dialogs, pull synthesizes drags for the
 * pull-to-refresh views, and most tests end by checking rows in the test server's store.
 */
package com.health.doctor_6p;

import static com.health.doctor_6p.AccountTest.click;
import static com.health.doctor_6p.AccountTest.dialog;
import static com.health.doctor_6p.AccountTest.menu;
import static com.health.doctor_6p.AccountTest.next;
import static com.health.doctor_6p.AccountTest.start;
import static com.health.doctor_6p.AccountTest.text;
import static com.health.doctor_6p.AccountTest.toast;
import static com.health.doctor_6p.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.JsonObject;
import com.health.doctor_6p.activity.ChangeEmailActivity;
import com.health.doctor_6p.activity.ChangePhotoActivity;
import com.health.doctor_6p.activity.CropImageActivity;
import com.health.doctor_6p.activity.DoctorDataActivity;
import com.health.doctor_6p.activity.HelthDouActivity;
import com.health.doctor_6p.activity.MyGuanZhuActivity;
import com.health.doctor_6p.activity.RealNameActivity;
import com.health.doctor_6p.activity.ZiZhiRenZhenActivity;
import com.health.doctor_6p.view.AbWheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import healthcloud.Store;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

	private MainActivity main;
	/**
	 * Intent of the screen open last started; receiveResult needs it to deliver that screen's
	 * result back to main.
	 */
	private Intent opened;

	@Before
	public void setUp() {
		TestServer.reset();
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
	}

	private JsonObject me() {
		// User 1001 is the row the tests change before main() loads it and read back after saving.
		return TestServer.store().find("users", "userId", "1001");
	}

	private MainActivity main() {
		TestServer.login("doctor01");
		main = HomeTest.home();
		TestServer.waitFor(() -> !text(main, R.id.tv_user_name).isEmpty(), 10000);
		return main;
	}

	private <T extends Activity> T open(int entry, Class<T> c) {
		assertTrue(menu(main).findViewById(entry).performClick());
		Intent i = next(main);
		while (!c.getName().equals(i.getComponent().getClassName())) i = next(main);
		return start(c, opened = i);
	}

	private static void wheel(Activity a, int trigger, int wheel, int item) {
		click(a, trigger);
		TestServer.waitFor(() -> true, 50);
		View d = dialog(a, wheel);
		((AbWheelView) d.findViewById(wheel)).setCurrentItem(item);
		assertTrue(d.findViewById(R.id.okBtn).performClick());
	}

	private static void until(Activity a, int id, String s) {
		TestServer.waitFor(() -> s.equals(text(a, id)), 10000);
	}

	private static void pick(Activity a, int trigger, int count, int item) {
		click(a, trigger);
		TestServer.waitFor(() -> {
			try {
				// dialog fails with an AssertionError while the picker is not shown, which counts
				// as not ready; the wait ends once the list holds count entries.
				ListView l = (ListView) dialog(a, R.id.lv_city).findViewById(R.id.lv_city);
				return l.getAdapter().getCount() == count;
			} catch (AssertionError e) {
				return false;
			}
		}, 10000);
		ListView l = (ListView) dialog(a, R.id.lv_city).findViewById(R.id.lv_city);
		l.performItemClick(l.getAdapter().getView(item, null, l), item, 0);
		TestServer.waitFor(() -> true, 50);
	}

	@Test
	public void editMyData() {
		// The empty gender is what the toggle below turns into the male label, saved as gender 1.
		me().addProperty("gender", "");
		main();
		DoctorDataActivity a = open(R.id.ll_menu_person_data, DoctorDataActivity.class);
		until(a, R.id.tv_area, "东城区");
		assertEquals("北京市", text(a, R.id.tv_province));
		assertFalse(a.findViewById(R.id.et_phone_number).isEnabled());
		type(a, R.id.et_nicheng, "wangdoc");
		type(a, R.id.et_real_name, "王明远");
		type(a, R.id.et_address, "长安街2号");
		type(a, R.id.et_email, "wrong");
		click(a, R.id.btn_save_change);
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_email, "doctor01@health-cloud.example");
		// Province index 2 resets city and area to that province's first entries, as the area and
		// city labels show.
		wheel(a, R.id.ll_province, R.id.wheelView1, 2);
		until(a, R.id.tv_area, "荔湾区");
		assertEquals("广州市", text(a, R.id.tv_city));
		wheel(a, R.id.ll_city, R.id.wheelView1, 1);
		until(a, R.id.tv_area, "罗湖区");
		wheel(a, R.id.ll_area, R.id.wheelView1, 0);
		// The index assumes a year wheel starting 100 years before the current year: if the year
		// were 2020 the first entry is 1920 and item 60 is 1980. Only the year changes; month and
		// day stay as loaded.
		wheel(a, R.id.et_birthday, R.id.wheelView1, 1980 - (java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 100));
		assertEquals("1980-04-12", text(a, R.id.et_birthday));
		a.findViewById(R.id.tb_sex).performClick();
		assertEquals("男", text(a, R.id.tv_sex));
		click(a, R.id.btn_save_change);
		toast("修改成功");
		JsonObject u = me();
		assertEquals("wangdoc", Store.str(u, "userName"));
		assertEquals("王明远", Store.str(u, "name"));
		assertEquals("长安街2号", Store.str(u, "address"));
		assertEquals("1", Store.str(u, "gender"));
		assertEquals("1980-04-12", Store.str(u, "birthDate"));
		// Region codes are those of the last choices, the second city of province 440000 and its
		// first area.
		assertEquals("440000 440300 440303", Store.str(u, "provinceId") + " " + Store.str(u, "cityId") + " " + Store.str(u, "areaId"));
		// Handing the data screen's result back to main makes it reload, so the menu shows the new
		// nickname.
		shadowOf(main).receiveResult(opened, shadowOf(a).getResultCode(), null);
		until(main, R.id.tv_user_name, "wangdoc");
	}

	@Test
	public void myDataWithoutBirthdayAndAProvinceOnly() {
		me().addProperty("birthDate", "");
		main();
		DoctorDataActivity a = open(R.id.ll_menu_person_data, DoctorDataActivity.class);
		until(a, R.id.tv_area, "东城区");
		type(a, R.id.et_address, "长安街2号");
		wheel(a, R.id.et_birthday, R.id.wheelView1, 1980 - (java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 100));
		// Without a stored birth date, month and day default to 01.
		assertEquals("1980-01-01", text(a, R.id.et_birthday));
		wheel(a, R.id.ll_province, R.id.wheelView1, 2);
		until(a, R.id.tv_area, "荔湾区");
		click(a, R.id.btn_save_change);
		toast("修改成功");
		JsonObject u = me();
		// Choosing only a province stores its first city and first area codes.
		assertEquals("440000 440100 440103", Store.str(u, "provinceId") + " " + Store.str(u, "cityId") + " " + Store.str(u, "areaId"));

		// A one-element array lets the lambda read op's return value, assigned only after the
		// lambda is built; requests for children of 310000 fail, others go to that stored handler,
		// which finally installs again.
		final healthcloud.Op[] areas = new healthcloud.Op[1];
		areas[0] = TestServer.get().op("111114", c -> {
			if ("310000".equals(c.str("nodeParent"))) throw new IllegalStateException("network down");
			return areas[0].handle(c);
		});
		try {
			wheel(a, R.id.ll_province, R.id.wheelView1, 1);
			// Province index 1 triggers the failing area request, and the loading state must still
			// end.
			TestServer.waitFor(() -> !TestServer.loading(a), 10000);
		} finally {
			TestServer.get().op("111114", areas[0]);
		}
	}

	@Test
	public void changeAvatarWithCrop() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main();
		ChangePhotoActivity a = open(R.id.ll_change_photo, ChangePhotoActivity.class);
		click(a, R.id.btn_change_photo);
		TestServer.waitFor(() -> true, 50);
		assertTrue(dialog(a, R.id.choose_cam).findViewById(R.id.choose_cam).performClick());
		Intent camera = next(a);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Acts as the camera: a 300x200 red PNG is written to the EXTRA_OUTPUT path and RESULT_OK
		// is returned, after which the screen starts the crop screen, whose result file must be
		// square.
		Bitmap shot = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		shot.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		Intent cropIntent = next(a);
		CropImageActivity crop = start(CropImageActivity.class, cropIntent);
		click(crop, R.id.okBtn);
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		Bitmap cropped = BitmapFactory.decodeFile(shadowOf(crop).getResultIntent().getStringExtra("PATH"));
		assertEquals(cropped.getWidth(), cropped.getHeight());
		shadowOf(a).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
		toast("修改成功");
		// After the upload the screen sets result code 1001, which is later handed to main.
		assertEquals(1001, shadowOf(a).getResultCode());
		String path = Store.str(me(), "photomiddle");
		assertTrue(path.startsWith("/files/avatar/1001_"));
		InputStream in = new URL(TestServer.get().url() + path).openStream();
		Bitmap served = BitmapFactory.decodeStream(in);
		in.close();
		// The served avatar, fetched from the server URL plus the stored path, is 120 pixels wide
		// and red at pixel (60, 60).
		assertEquals(120, served.getWidth());
		assertEquals(Color.RED, served.getPixel(60, 60));
		shadowOf(main).receiveResult(opened, 1001, null);
		// Each poll clicks the photo entry again and checks the newest started intent, until main
		// passes the new path as photomiddle.
		TestServer.waitFor(() -> {
			assertTrue(menu(main).findViewById(R.id.ll_change_photo).performClick());
			Intent i = shadowOf(main).getNextStartedActivity();
			return i != null && path.equals(i.getStringExtra("photomiddle"));
		}, 10000);
	}

	@Test
	public void menuEntriesOpenBeforeProfileLoads() {
		TestServer.login("doctor01");
		// Holding the store's monitor blocks any code synchronizing on the same store, so the
		// three screens open while main's profile is still pending; settle runs once the lock is
		// released.
		synchronized (TestServer.store()) {
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			open(R.id.ll_change_photo, ChangePhotoActivity.class);
			open(R.id.ll_change_email, ChangeEmailActivity.class);
			open(R.id.ll_helth_dou, HelthDouActivity.class);
		}
		TestServer.settle(main);
	}

	@Test
	public void qualificationAndPickers() {
		main();
		ZiZhiRenZhenActivity a = open(R.id.ll_zi_zhi_ren_zheng, ZiZhiRenZhenActivity.class);
		until(a, R.id.tv_area, "东城区");
		until(a, R.id.tv_work_address, "第一人民医院");
		until(a, R.id.tv_zhicheng, "副主任医师");
		assertEquals("内科", text(a, R.id.tv_yiji_keshi));
		assertEquals("心血管内科", text(a, R.id.tv_erji_keshi));
		assertEquals("北京市", text(a, R.id.tv_province));
		// pick takes the trigger, the expected option count and the index chosen: 4 titles with
		// the first picked, 3 departments with the second, 2 work units with the second.
		pick(a, R.id.tv_zhicheng, 4, 0);
		assertEquals("主任医师", text(a, R.id.tv_zhicheng));
		pick(a, R.id.tv_yiji_keshi, 3, 1);
		assertEquals("外科", text(a, R.id.tv_yiji_keshi));
		pick(a, R.id.tv_work_address, 2, 1);
		assertEquals("东城中医院", text(a, R.id.tv_work_address));
		// A new province moves city and area to its first entries and resets the work unit to its
		// prompt, after which only one unit is offered.
		pick(a, R.id.tv_province, 3, 2);
		until(a, R.id.tv_area, "荔湾区");
		assertEquals("广州市", text(a, R.id.tv_city));
		assertEquals("请选择工作单位", text(a, R.id.tv_work_address));
		pick(a, R.id.tv_work_address, 1, 0);
		assertEquals("荔湾人民医院", text(a, R.id.tv_work_address));
	}

	@Test
	public void qualificationRegionWithoutSavedProvince() {
		// With the stored province cleared the screen shows its prompt, yet picking a province
		// still fills city and area.
		TestServer.store().find("qualifications", "userId", "1001").addProperty("provinceId", "");
		main();
		ZiZhiRenZhenActivity a = open(R.id.ll_zi_zhi_ren_zheng, ZiZhiRenZhenActivity.class);
		until(a, R.id.tv_province, "请选择省份");
		pick(a, R.id.tv_province, 3, 2);
		until(a, R.id.tv_area, "荔湾区");
		assertEquals("广州市", text(a, R.id.tv_city));
	}

	@Test
	public void realNameScreenOpens() {
		main();
		// The real-name entry is hidden, so the screen is started directly with a null intent.
		assertEquals(View.GONE, menu(main).findViewById(R.id.ll_real_name).getVisibility());
		RealNameActivity a = start(RealNameActivity.class, null);
		assertEquals("医生账户", text(a, R.id.title_tv_mid));
		assertTrue(((android.view.ViewGroup) a.findViewById(R.id.ll_content)).getChildCount() > 0);
	}

	private static void pull(View v, float dy) {
		long t = SystemClock.uptimeMillis();
		// Positive dy starts 20 px below the top and drags down, negative dy starts 20 px above
		// the bottom and drags up; for dy 400 the moves land at y 100, 180, 260, 340 and 420 over
		// 50 ms, then up at 420.
		float y = dy > 0 ? 20 : v.getHeight() - 20;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		for (int i = 1; i <= 5; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 50, y + dy * i / 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, y + dy, 0));
	}

	@Test
	public void healthBeansNewestFirstWithPaging() {
		main();
		HelthDouActivity a = open(R.id.ll_helth_dou, HelthDouActivity.class);
		ListView list = (ListView) a.findViewById(R.id.lv_helth_bean);
		// The seeded history has 2 rows and a balance of 15, newest first, so row 0 is the 5-bean
		// entry.
		TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000);
		assertEquals("15", text(a, R.id.tv_helth_bean));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("回答咨询", ((TextView) row.findViewById(R.id.tv_why_plus_bean)).getText().toString());
		assertEquals("5豆", ((TextView) row.findViewById(R.id.tv_plus_many)).getText().toString());
		// Adds ten one-bean rows with userBeans 16 to 25 and later creation times; after refresh
		// the balance reads 25.
		for (int i = 1; i <= 10; i++) {
			JsonObject r = new JsonObject();
			r.addProperty("creditUserCreditId", String.valueOf(5100 + i));
			r.addProperty("userId", "1001");
			r.addProperty("dictName", "每日登录");
			r.addProperty("creditParticipateValue", "1");
			r.addProperty("userBeans", String.valueOf(15 + i));
			r.addProperty("createTime", String.format("2015-06-%02dT08:00:00", i));
			TestServer.store().table("beans").add(r);
		}
		View pullView = a.findViewById(R.id.mPullRefreshView);
		pull(pullView, 400);
		TestServer.waitFor(() -> "25".equals(text(a, R.id.tv_helth_bean)), 10000);
		// Pages hold 10 rows: the refresh shows 10 of the 12, a pull up from the list end adds the
		// last 2, and another pull up reports no more data.
		assertEquals(10, list.getAdapter().getCount());
		list.setSelection(9);
		// The pull up is made only once the list can no longer scroll down.
		TestServer.waitFor(() -> !list.canScrollVertically(1), 2000);
		pull(pullView, -400);
		TestServer.waitFor(() -> list.getAdapter().getCount() == 12, 10000);
		list.setSelection(11);
		TestServer.waitFor(() -> !list.canScrollVertically(1), 2000);
		pull(pullView, -400);
		toast("已没有跟多数据");
	}

	@Test
	public void healthBeansAfterNetworkError() {
		main();
		// The network is off only inside try, and finally restores it even if a wait fails; the
		// failed refresh must still hide the header.
		TestServer.network(false);
		HelthDouActivity a;
		View pullView;
		try {
			a = open(R.id.ll_helth_dou, HelthDouActivity.class);
			TestServer.settle(a);
			pullView = a.findViewById(R.id.mPullRefreshView);
			pull(pullView, 400);
			View header = ((AbPullToRefreshView) pullView).getHeaderView();
			TestServer.waitFor(() -> header.getVisibility() == View.GONE, 10000);
		} finally {
			TestServer.network(true);
		}
		// With the network back, the same gesture loads the balance 15 and both rows.
		pull(pullView, 400);
		TestServer.waitFor(() -> "15".equals(text(a, R.id.tv_helth_bean)), 10000);
		assertEquals(2, ((ListView) a.findViewById(R.id.lv_helth_bean)).getAdapter().getCount());
	}

	@Test
	public void followedGroupsAndUnfollow() {
		main();
		MyGuanZhuActivity a = open(R.id.ll_my_guanzhu, MyGuanZhuActivity.class);
		ListView list = (ListView) a.findViewById(R.id.lv_guanzhu_jituan_list);
		TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("儿童健康联盟", ((TextView) row.findViewById(R.id.tv_jituan_name)).getText().toString());
		// The follow button on a followed row unfollows it, removing it from the list and the
		// follows table; after the last one the no-data view shows.
		assertTrue(row.findViewById(R.id.ll_add_guanzhu).performClick());
		toast("取消关注成功");
		TestServer.waitFor(() -> list.getAdapter().getCount() == 1, 10000);
		row = list.getAdapter().getView(0, null, list);
		assertEquals("心血管专家团", ((TextView) row.findViewById(R.id.tv_jituan_name)).getText().toString());
		assertEquals(1, TestServer.store().rows("follows", "userId", "1001").size());
		assertTrue(row.findViewById(R.id.ll_add_guanzhu).performClick());
		TestServer.waitFor(() -> a.findViewById(R.id.ll_has_no_data).getVisibility() == View.VISIBLE, 10000);
		assertEquals(0, TestServer.store().rows("follows", "userId", "1001").size());
	}
}
