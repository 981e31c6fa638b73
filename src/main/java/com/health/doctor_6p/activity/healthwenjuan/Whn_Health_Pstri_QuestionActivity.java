/*
 * Runs a 50-question PSTRI stress questionnaire. The question texts become a list that a pager
 * adapter shows one question per page. Answers arrive through recordAnswer as
 * "questionNumber_option" strings, are stored under the question text, and mark the matching
 * crumb-menu entry. onCreate picks a load mode from the intent extras (new, view-only when flag is
 * "1", edit when flag is "0") and asks ApiClient for the questionnaire, with replies routed to
 * requestHandler by request code. The up/next bars move currentIndex and the pager together, and
 * the answers are finally sent, joined with semicolons, either as a submission or as a draft.
 */
package com.health.doctor_6p.activity.healthwenjuan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.health.doctor_6p.R;

import com.health.doctor_6p.activity.BaseActivity;
import com.health.doctor_6p.activity.healthwenjuan.bean.Jq_MedicineQuestionInfo;
import com.health.doctor_6p.util.AlertDialogUtils;
import com.health.doctor_6p.util.NetworkUtils;
import com.health.doctor_6p.util.api.ApiClient;
import com.health.doctor_6p.view.healthwenjuan.HackyViewPager;
import com.health.doctor_6p.view.healthwenjuan.HealthWenjuanMenuView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbStrUtil;
import com.health.doctor_6p.utils.LoadingUtil;

/**
 * PSTRI压力评估Question
 */
public class Whn_Health_Pstri_QuestionActivity extends BaseActivity implements View.OnClickListener,HackyViewPager.OnMyTouchEvent {
	HackyViewPager viewPager;//ViewPager
	PstriQuestionPagerAdapter adapter;//适配器
	private LinearLayout upLayout;//上一题Layout
	private LinearLayout nextLayout;//下一题Layout

	/**
	 * One-based question number; the pager item is always currentIndex - 1 and totalText shows
	 * currentIndex.
	 */
	int currentIndex = 1;//当前题号，从1开始
	public int pageIndex = 0;
	TextView totalText;//页数显示
	/**
	 * Final and assigned in the constructor so it already exists when initViews registers it on
	 * the pager.
	 */
	private final ViewPager.OnPageChangeListener pageListener;//viewPager监听器
	private List<Jq_MedicineQuestionInfo> questionInfos= new ArrayList<Jq_MedicineQuestionInfo>();// 问题列表数据

	/**
	 * PSTRI 压力评估各个问题集合
	 */
	public final static String[] questionTexts = { "1.我受背痛之苦", "2.我的睡眠不定，且睡不安稳", "3.我头痛", "4.我颚部疼痛",
			"5.若需等候，我会不安", "6.我的后颈感到疼痛", "7.我比多数人更神经紧张", "8.我很难入睡", "9.我的头感到紧或痛",
			"10.我的胃有病", "11.我对自己没有信心", "12.我对自己说话", "13.我忧虑财务问题", "14.与人见面时我会窘怯",
			"15.我怕发生可怕的事", "16.白天我觉得累", "17.下午我感到喉咙痛但并非染上感冒", "18.我心情不安，无法静坐",
			"19.我感到非常口干", "20.我心脏有病", "21.我觉得自己不是很有用", "22.我吸烟", "23.我肚子不舒服",
			"24.我觉得不快乐", "25.我流汗", "26.我喝酒", "27.我很自觉", "28.我觉得自己像四分五裂",
			"29.我的眼睛又酸又累", "30.我的腿或脚抽筋", "31.我的心跳过速", "32.我怕结识人", "33.我手脚冰冷",
			"34.我患便秘", "35.我未经医师指示使用各种药物", "36.我发现自己很容易哭", "37.我消化不良",
			"38.我咬指甲", "39.我耳中有嗡嗡声", "40.我小便频密", "41.我有胃溃疡", "42.我有皮肤方面的病",
			"43.我的咽喉很紧", "44.我有十二指肠溃疡病", "45.我担心我的工作", "46.我口腔溃烂", "47.我为琐事忧虑",
			"48.我呼吸浅促", "49.我觉得胸部紧迫", "50.我发现很难做决定" };
	final String logTag = Jq_Health_Medicine_QuestionnaireActivity.class.getSimpleName();
	Timer timer;
	TimerTask timerTask;
	/**
	 * While true, onClick ignores the right title button.
	 */
	boolean locked = false;

	private String userId, eaId, flag;
	private String userCode;

	/**
	 * Each request code is passed to ApiClient with requestHandler so the handler can tell which
	 * reply it received.
	 */
	private final int loadRequestCode = 12;
	private final int updateRequestCode = 13;
	private final int viewRequestCode = 14;
	private final int submitRequestCode = 16;
	String questionId;//问卷id
	String extraText;
	public Handler requestHandler;//网络请求后处理
	private RelativeLayout totalLayout;
	String lastText = "";

	/**
	 * Keyed by question text, so answering a question again replaces its entry; a size of 50 means
	 * every question is answered.
	 */
	Map<String, String> answers = new HashMap<String, String>();//答案
	private String draftValues = "";

	HealthWenjuanMenuView menuView;//包屑View
	/**
	 * 每题的状态，0未做，1已答
	 */
	int[] menuStates;
	int[] doneFlags;

	private final int saveDraftRequestCode = 18;

	// 构造函数，依次初始化各个常用项
	public Whn_Health_Pstri_QuestionActivity() {
		// Built before onCreate runs, because initViews hands pageListener to the pager and every
		// ApiClient call needs requestHandler.
		this.requestHandler = new ResponseHandler(this);
		pageListener = new PstriPageChangeListener(this);
	}


	/*
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLeftBtnImage(R.drawable.back_icon);
		setRightBtnImage(0);
		setMidText("PSTRI压力评估");
		setRightBtnImage(R.drawable.baocun_icon);
		// initViews looks views up on the layout set here, so it must run after this call.
		setMidContentView(R.layout.whn_activity_pstri_question);
		initViews();
		Intent intent = getIntent();
		questionId = intent.getStringExtra("id");//问卷id
		flag = intent.getStringExtra("flag");
		userId = intent.getStringExtra("userid");
		eaId = intent.getStringExtra("eaId");
		userCode = intent.getStringExtra("userCode");
		Log.w(logTag, "TSId=" + questionId);
		// No id means a new questionnaire: an "add" request with an empty id, whose reply uses the
		// same code as edit mode.
		if (AbStrUtil.isEmpty(questionId)) {
			Log.w(logTag, "111");
			if (!NetworkUtils.isNetworkAvailable(this)) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.app_connection_failed),
						Toast.LENGTH_LONG).show();

				// This early return also skips creating doneFlags, menuView and menuStates below.
				return;
			} else {
				AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
				ApiClient.getInstance().requestQuestionnaire("add","", 6,
						this, this.requestHandler, this.updateRequestCode);
			}
		} else {
			// View-only mode: the save button is hidden and the questionnaire is fetched with
			// "view".
			if ("1".equals(flag)) {
				setRightBtnImage(0);
				if (!NetworkUtils.isNetworkAvailable(this)) {
					Toast.makeText(
							this,
							getResources().getString(
									R.string.app_connection_failed),
							Toast.LENGTH_LONG).show();
					return;
				} else {
					AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));

					ApiClient.getInstance().requestQuestionnaire("view", questionId, 6,
							this, this.requestHandler, this.viewRequestCode);
				}
			} else if ("0".equals(flag)) {
				if (!NetworkUtils.isNetworkAvailable(this)) {
					Toast.makeText(
							this,
							getResources().getString(
									R.string.app_connection_failed),
							Toast.LENGTH_LONG).show();
					return;
				} else {
					AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));

					ApiClient.getInstance().requestQuestionnaire("update", questionId, 6,
							this, this.requestHandler, this.updateRequestCode);
				}
			}
		}


		// Both arrays have one slot per question, indexed by question number - 1.
		doneFlags = new int[questionTexts.length];
		menuView = new HealthWenjuanMenuView(this, new PstriMenuItemClickListener(this), false);
		menuStates = new int[questionTexts.length];//50题
		menuView.showMenuParams(menuStates, 1);
	}

	private void initViews() {
		upLayout = (LinearLayout) view.findViewById(R.id.ll_pstri_upLayout);
		upLayout.setOnClickListener(this);
		totalLayout = (RelativeLayout) view.findViewById(R.id.rl_pstri_totalLayout);
		totalLayout.setOnClickListener(this);
		nextLayout = (LinearLayout) view.findViewById(R.id.ll_pstri_nextLayout);
		nextLayout.setOnClickListener(this);
		totalText = (TextView) view.findViewById(R.id.txt_total);
		viewPager = (HackyViewPager) view.findViewById(R.id.vp_heart_pstri_question);// 水平滑动
		viewPager.setOnPageChangeListener(pageListener);
		questionInfos = buildQuestionInfos();
		adapter = new PstriQuestionPagerAdapter(this, this,
				questionInfos);
		viewPager.setAdapter(adapter);
	}

	/**
	 * 组建PSTRI问题信息列表
	 */
	private List<Jq_MedicineQuestionInfo> buildQuestionInfos() {
		// Appends to the questionInfos field and returns that same list, so the adapter and the
		// field share one list.
		for(int i = 0;i< questionTexts.length; i++){
			Jq_MedicineQuestionInfo info = new Jq_MedicineQuestionInfo();
			info.content = questionTexts[i];
			questionInfos.add(info);
		}
		return questionInfos;
	}


	/*
	 * 确认是否退出当前页面
	 */
	private void confirmExit() {
		AlertDialogUtils.showConfirmDialog(this, "是否退出？",
				"是", "否",
				new PstriExitConfirmListener(this), true);
	}

	/**
	 * 确认提交
	 */
	final void confirmSubmit() {
		// Shown when the last question is reached or all answers are in; the first listener is
		// bound to "暂存" and the second to "提交".
		AlertDialogUtils.showChoiceDialog(this,
				"您的题已答完,请选择提交或者暂存?", "暂存", "提交",
				new SubmitConfirmPositiveListener(this),
				new SubmitConfirmNegativeListener(this), true);
	}

	/**
	 * 确认保存草稿，不提交了
	 */
	private void confirmSaveDraft() {
		AlertDialogUtils.showChoiceDialog(this,
				"您还有题目没有答，需要提交暂存吗？", "不，继续作答", "是，暂存评估",
				new SaveDraftConfirmListener(this), true);
	}

	@Override
	public void onClick(View view) {
		// The left title button asks before leaving, the same as the hardware back key.
		if (view.getId() == R.id.title_btn_left) {
			confirmExit();
		} else if (view == upLayout) {
			// Example: on question 3, pressing up gives currentIndex 2, pager item 1 and label
			// "2".
			if (currentIndex > 1) {
				currentIndex--;
				viewPager.setCurrentItem(currentIndex - 1);
				totalText.setText(currentIndex + "");
			} else {
				Toast.makeText(Whn_Health_Pstri_QuestionActivity.this,
						"当前已经是第一道题！", Toast.LENGTH_LONG).show();
			}
		} else if (view == nextLayout) {
			// Next is refused until the current question has an entry in answers.
			if (answers.get(questionTexts[currentIndex - 1]) == null) {
				Toast.makeText(Whn_Health_Pstri_QuestionActivity.this,
						"请先完成当前题 !", Toast.LENGTH_LONG).show();
			} else {

				if (currentIndex < questionTexts.length) {
					currentIndex++;
					viewPager.setCurrentItem(currentIndex - 1);
					totalText.setText(currentIndex + "");
				}
				// Runs after any advance, so moving from 49 onto an already answered question 50
				// opens the submit dialog at once; in view mode only a toast is shown.
				if (currentIndex == questionTexts.length
						&& answers.get(questionTexts[currentIndex - 1]) != null && !"1".equals(flag)) {
					confirmSubmit();
				} else if (currentIndex == questionTexts.length
						&& answers.get(questionTexts[currentIndex - 1]) != null
						&& "1".equals(flag)) {
					Toast.makeText(Whn_Health_Pstri_QuestionActivity.this,
							"已是最后一题 !", Toast.LENGTH_LONG).show();
				}

			}
		} else if (view.getId() == R.id.title_btn_right && !locked) {
			// A full set of 50 answers offers submit or draft; fewer asks whether to save a draft.
			if (answers.size() == questionTexts.length) {
				confirmSubmit();
			} else {
				confirmSaveDraft();
			}
		}
	}


	/**
	 * PSTRI压力问卷提交
	 */
	final void submitQuestionnaire() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			Toast.makeText(this,
					getResources().getString(R.string.app_connection_failed),
					Toast.LENGTH_LONG).show();
			return;
		} else {
			AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
			// Example: answers "1_2" and "2_4" give "1_2;2_4;" with a trailing semicolon; the
			// order is the HashMap's iteration order.
			StringBuffer values = new StringBuffer();
			Collection<String> valueSet = answers.values();
			for (String value : valueSet) {
				values = values.append(value).append(";");
				Log.w(logTag, "values=" + values);
			}
			// Without a questionnaire id nothing is sent, and the loading panel shown above is
			// removed before the toast.
			if (!AbStrUtil.isEmpty(questionId)) {
				ApiClient.getInstance().submitAnswers(questionId, 6,
						values.toString(), userId, eaId,
						this.getApplicationContext(),
						this.requestHandler, this.submitRequestCode);
			} else {
				AbDialogUtil.removeDialog(this);
				Toast.makeText(this, "抱歉,问卷ID为空,问卷提交不成功,请重新进入!",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	void recordAnswer(String option) {//option格式：题号_选项号
		// Example: "12_3" gives questionIndex 12 and is stored under questionTexts[11].
		int questionIndex = Integer.parseInt(option.split("_")[0]);
		// Numbers above 50 are dropped without recording anything.
		if (questionIndex > questionTexts.length) return;
		String question = questionTexts[questionIndex - 1];
		answers.put(question, option);
		menuStates[questionIndex - 1] = 1;
		// Redraws the menu so the answered question shows as done.
		menuView.showMenuParams(menuStates, 1);
	}

	//物理返回键逻辑
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 弹出确认退出对话框
			confirmExit();
			// super.onKeyDown is not called for back, so the activity does not close here; leaving
			// is left to the exit dialog.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Takes a zero-based pager index and changes neither currentIndex nor totalText.
	 */
	protected void goToPage(int idx) {
		if (viewPager != null)
			viewPager.setCurrentItem(idx);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 暂存对应的方法体
	 */
	protected void saveDraft() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			Toast.makeText(this,
					getResources().getString(R.string.app_connection_failed),
					Toast.LENGTH_LONG).show();
			return;
		} else {
			AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
			StringBuffer values = new StringBuffer();
			// Reset first so that an empty answers map sends an empty draft string.
			draftValues = "";
			Collection<String> valueSet = answers.values();
			for (String value : valueSet) {
				values = values.append(value).append(";");
				// Rewritten on every pass, so after the loop it holds the full joined string.
				draftValues = values.toString();
				Log.w(logTag, "values=" + values);
			}
			if (!AbStrUtil.isEmpty(questionId)) {
				// Unlike submitQuestionnaire, this call sends userCode rather than eaId.
				ApiClient.getInstance().saveAnswers(questionId, 6, draftValues,
						userId, userCode,
						this.getApplicationContext(), this.requestHandler,
						this.saveDraftRequestCode);
			} else {
				AbDialogUtil.removeDialog(this);
				Toast.makeText(this, "抱歉,问卷ID为空,问卷提交不成功,请重新进入!",
						Toast.LENGTH_LONG).show();
			}
		}
	}


	@Override
	public boolean gestureOnTouch(MotionEvent ev) {
		return true;
	}

}
