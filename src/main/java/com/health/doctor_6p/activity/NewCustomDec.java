/*
 * Shows one customer's header details and a menu of six entries that open further screens for that
 * customer. onCreate reads the customer's ids, gender, photo URL and last login from intent extras
 * into fields. initViews then fills the header and registers the activity as the click listener,
 * and onClick forwards the stored ids to the chosen screen. onCreate also copies a questionnaire
 * database from assets into app storage when that file does not yet exist.
 */
package com.health.doctor_6p.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.health.doctor_6p.R;

import com.health.doctor_6p.activity.healthmonitor.Cl_HealthMonitorActivity;
import com.health.doctor_6p.activity.healthwenjuan.Cl_HealthReportDialog;
import com.health.doctor_6p.activity.healthwenjuan.HealthWenJuanlistActivity;
import com.health.doctor_6p.util.DateUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Date;
import com.ab.image.AbImageLoader;
import com.ab.util.AbStrUtil;

/**
 * 新的客户详情界面
 **/
public class NewCustomDec extends BaseActivity {
	/**
	 * Filled from intent extras in onCreate before initViews runs, since initViews reads gender,
	 * photoUrl and lastLoginTime; a missing extra leaves its field null.
	 */
	private  String userId,userCode,eaId,userinfoId,lastLoginTime,gender,photoUrl;
	private ImageView avatarView, genderView, dialView, chatView;
	private AbImageLoader imageLoader;
	private TextView healthBeanView;
	private TextView userNameView;
	private TextView userTypeView;

	private LinearLayout menuLayout01, menuLayout02, menuLayout03,
			menuLayout04, menuLayout05, menuLayout06 ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMidText("客户详情");
		setLeftBtnImage(R.drawable.back_icon);
		setLeftButtonVisibility(View.VISIBLE);
		setMidContentView(R.layout.new_custom_dec_activity);
		typeCode = getIntent().getIntExtra("type", 0);
		userId = getIntent().getStringExtra("userid");
		userCode = getIntent().getStringExtra("userCode");
		eaId = getIntent().getStringExtra("eaId");
		userinfoId = getIntent().getStringExtra("userinfoId");
		lastLoginTime = getIntent().getStringExtra("userLoginTime");
		gender = getIntent().getStringExtra("gender");
		photoUrl = getIntent().getStringExtra("photosmall");
		imageLoader =  AbImageLoader.newInstance(this);
		initViews();

		// Runs on every creation, but copies only when the target file is missing.
		copyDatabase();
	}

	private void copyDatabase() {
		try {
			// The target is healthquestionnaire.db in the app's files directory, the same name as
			// the asset.
			File dbf = new File(this.getFilesDir() + "/" + "healthquestionnaire" + ".db");
			// Existence alone decides: once the file is present, whatever its size, it is kept as
			// it is.
			if (!dbf.exists()) {
				dbf.createNewFile();
				// try-with-resources closes both streams even if a read or write throws; the outer
				// catch prints the exception, so the screen still opens.
				try (InputStream myInput = getAssets().open("healthquestionnaire.db");
						FileOutputStream myOutput = new FileOutputStream(dbf.getAbsolutePath())) {
					byte[] buffer = new byte[1444];
					int length;
					int temp = 0;
					// Copies in 1444-byte chunks, writing only the number of bytes actually read,
					// and prints the running byte total after each chunk.
					while ((length = myInput.read(buffer)) != -1) {
						temp += length;
						System.out.println(temp);
						myOutput.write(buffer, 0, length);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private int typeCode = 0;

	private void initViews() {

		menuLayout01 = (LinearLayout) view.findViewById(R.id.ll_01);
		menuLayout02 = (LinearLayout) view.findViewById(R.id.ll_02);
		menuLayout03 = (LinearLayout) view.findViewById(R.id.ll_03);
		menuLayout04 = (LinearLayout) view.findViewById(R.id.ll_04);
		menuLayout05 = (LinearLayout) view.findViewById(R.id.ll_05);
		menuLayout06 = (LinearLayout) view.findViewById(R.id.ll_06);
		// The activity itself handles all eight clicks registered here, in onClick.
		menuLayout01.setOnClickListener(this);
		menuLayout02.setOnClickListener(this);
		menuLayout03.setOnClickListener(this);
		menuLayout04.setOnClickListener(this);
		menuLayout05.setOnClickListener(this);
		menuLayout06.setOnClickListener(this);
		// 头像
		avatarView = (ImageView) view.findViewById(R.id.iv_kehu);
		genderView = (ImageView) view.findViewById(R.id.iv_sex);
		dialView = (ImageView) view.findViewById(R.id.bohao);
		chatView = (ImageView) view.findViewById(R.id.liaotian);
		dialView.setOnClickListener(this);
		chatView.setOnClickListener(this);
		/**
		 * 性别设计
		 */
		if (gender.equals("1")) {
			// Gender "1" picks the male default avatar and icon; every other value picks the
			// female ones.
			avatarView.setImageResource(R.mipmap.head_pic);
			genderView.setImageResource(R.drawable.kehunan);
		} else {
			avatarView.setImageResource(R.mipmap.head_pic2);
			genderView.setImageResource(R.drawable.kehunv);
		}
		//异步获取头像
		try {
			// The default avatar is set first, then handed to the loader along with photoUrl; an
			// exception here is printed and the rest of the header is still filled.
			imageLoader.display(avatarView, photoUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 最后登录时间
		TextView tv_last_login_time = (TextView) view.findViewById(R.id.tv_last_login_time);
		if (!AbStrUtil.isEmpty(lastLoginTime)) {
			// Turns a "dateTtime" string into "date time"; with no login time, the current date is
			// shown instead, without the prefix.
			tv_last_login_time.setText("最后登录: " + lastLoginTime.replace("T", " "));
		} else {
			tv_last_login_time.setText(DateUtils.formatDate(new Date()));
		}
		// 健康豆
		healthBeanView = (TextView) view.findViewById(R.id.tv_helth_bean);
		String healBean = getIntent().getStringExtra("helthBean");
		// A missing or empty health bean count shows as 0.
		if (AbStrUtil.isEmpty(healBean))
			healBean = "0";
		healthBeanView.setText("健康豆：" + healBean);
		// 客户姓名
		userNameView = (TextView) view.findViewById(R.id.tv_user_name);
		userNameView.setText(getIntent().getStringExtra("name"));
		// 会员等级
		userTypeView = (TextView) view.findViewById(R.id.tv_user_type);
		String userType = getIntent().getStringExtra("userType");
		// A missing or empty member level shows as 1.
		if (AbStrUtil.isEmpty(userType))
			userType = "1";
		userTypeView.setText("会员等级：" + userType);
	}

	@Override
	public void onClick(View v) {
		// The base class sees the click first; ids not listed below fall through to the default
		// case.
		super.onClick(v);
		switch (v.getId()) {
		// Entries 1, 2, 3 and 5 all open HealthWenJuanlistActivity and are told apart by the type
		// extra values 0, 1, 2 and 3. Each case sends only the ids it puts in, so the target gets
		// null for the others.
		case R.id.ll_01:// 健康问卷
			Intent healthWenJuanlistActivity01 = new Intent(this, HealthWenJuanlistActivity.class);
			healthWenJuanlistActivity01.putExtra("userid", userId);
			healthWenJuanlistActivity01.putExtra("type", 0);
			healthWenJuanlistActivity01.putExtra("gender", gender);
			healthWenJuanlistActivity01.putExtra("eaId", eaId);
			healthWenJuanlistActivity01.putExtra("userinfoId",userinfoId);
			startActivity(healthWenJuanlistActivity01);
			break;
		case R.id.ll_02:// 体检报告
			Intent healthWenJuanlistActivity02 = new Intent(this,HealthWenJuanlistActivity.class);
			healthWenJuanlistActivity02.putExtra("userid", userId);
			healthWenJuanlistActivity02.putExtra("type", 1);
			healthWenJuanlistActivity02.putExtra("userinfoId", userinfoId);
			startActivity(healthWenJuanlistActivity02);
			break;
		case R.id.ll_03:// 评估服务计划
			Intent healthWenJuanlistActivity03 = new Intent(this,HealthWenJuanlistActivity.class);
			healthWenJuanlistActivity03.putExtra("userid", userId);
			healthWenJuanlistActivity03.putExtra("userCode", userCode);
			healthWenJuanlistActivity03.putExtra("eaId", eaId);
			healthWenJuanlistActivity03.putExtra("type", 2);
			startActivity(healthWenJuanlistActivity03);
			break;
		case R.id.ll_04:// 健康检测
			// The monitoring screen and the report dialog get only the user id.
			Intent health_monitoring = new Intent(this, Cl_HealthMonitorActivity.class);
			health_monitoring.putExtra("userid", userId);
			startActivity(health_monitoring);
			break;
		case R.id.ll_05:// 执行结果
			Intent healthWenJuanlistActivity05 = new Intent(this,HealthWenJuanlistActivity.class);
			healthWenJuanlistActivity05.putExtra("userid", userId);
			healthWenJuanlistActivity05.putExtra("userCode", userCode);
			healthWenJuanlistActivity05.putExtra("eaId", eaId);
			healthWenJuanlistActivity05.putExtra("type", 3);
			startActivity(healthWenJuanlistActivity05);
			break;
		case R.id.ll_06:// 健康检测报告
			Intent health_report = new Intent(this, Cl_HealthReportDialog.class);
			health_report.putExtra("userid", userId);
			startActivity(health_report);
			break;
		case R.id.bohao:
			// The dial and chat icons only show a toast.
			Toast.makeText(NewCustomDec.this, "此功能尚未开通。", 
					Toast.LENGTH_SHORT).show();
			break;
		case R.id.liaotian:
			Toast.makeText(NewCustomDec.this, "此功能尚未开通。",
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;

		}
	}
}
