/*
 * Runs a paged questionnaire screen whose pages follow branch rules set by earlier answers.
 * onCreate reads the intent extras, initViews binds the pager and arrow buttons, and loadQuestions
 * picks the question set from gender. loadData then sizes the answer card and asks ApiClient for
 * saved answers with handler and requestLoad. initPager builds one fragment per question, and
 * onClick moves through them with moveNext and moveBack, which skip pages that a parent answer
 * rules out. The static questionStates array, shared with the static menuView, holds one 0/1/2
 * state per question and is patched by moveNext and rebuilt by updateMenuStates.
 */
package com.health.doctor_6p.activity.healthwenjuan;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.health.doctor_6p.R;

import com.google.gson.Gson;
import com.health.doctor_6p.activity.BaseActivity;
import com.health.doctor_6p.activity.healthwenjuan.adapter.QuestionPagerAdapter;
import com.health.doctor_6p.activity.healthwenjuan.data.QuestionRepository;
import com.health.doctor_6p.activity.healthwenjuan.bean.Ly_Health_QuestionEntity;
import com.health.doctor_6p.activity.healthwenjuan.bean.Ly_Health_Question_All;
import com.health.doctor_6p.activity.healthwenjuan.fragment.BranchFragment;
import com.health.doctor_6p.activity.healthwenjuan.fragment.DetailFragment;
import com.health.doctor_6p.activity.healthwenjuan.fragment.QuestionFragment;
import com.health.doctor_6p.util.AlertDialogUtils;
import com.health.doctor_6p.util.api.ApiClient;
import com.health.doctor_6p.view.healthwenjuan.HealthWenjuanMenuView;
import com.health.doctor_6p.view.healthwenjuan.MyViewPager;

import java.util.ArrayList;
import java.util.List;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbStrUtil;
import com.health.doctor_6p.utils.LoadingUtil;

/**
 * The branch logic reads each parent answer by list position, for example questions.get(9) for the
 * question with id 10, so it relies on position p holding the question with id p+1. A pager index
 * matches the list position because initFragments adds one fragment per question, in order.
 */
public class Ly_Health_Slow_Question extends BaseActivity implements
		View.OnClickListener {
	String questionnaireId;
	String userinfoId;
	String eaId;
	String userId;
	/** 答题卡状态: 0-未回答, 1-已回答, 2-无需回答 */
	public static int[] questionStates;
	/**
	 * Static like questionStates and viewPager; initMenu and initViews assign them again each time
	 * this screen is created.
	 */
	public static HealthWenjuanMenuView menuView;
	public static MyViewPager viewPager;
	private ImageView backButton, nextButton;
	private TextView nowNumberView, totalView;
	/**
	 * 1-based number of the shown page, while the pager is 0-based, so
	 * setCurrentItem(currentNumber) opens the following page.
	 */
	int currentNumber = 1;
	/**
	 * Filled once by loadQuestions; its size fixes the length of questionStates and the number of
	 * pages.
	 */
	List<Ly_Health_Question_All> questions;

	private QuestionFragment questionFragment;
	private BranchFragment branchFragment;
	/**
	 * Keeps the last page created for the question with id 59; checkExamInfo is called on it when
	 * that page is left and when completeness is checked.
	 */
	private DetailFragment detailFragment;
	private List<Fragment> fragments;
	private QuestionPagerAdapter pagerAdapter;
	/**
	 * Read from the intent. Any non-null value other than "0" hides the save button, and "1"
	 * replaces the final submit prompt with a last-question toast.
	 */
	private String flag = "";
	/**
	 * "1" selects questionnaire type 2 and "2" selects type 1; any other value keeps the current
	 * type.
	 */
	private String gender;
	/**
	 * Starts at 2, so a null or other gender loads type 2. It also picks the total label and the
	 * page number that onClick treats as the detail page.
	 */
	private int questionnaireType = 2;
	Ly_Health_QuestionEntity questionEntity;
	/**
	 * Distinct request codes; loadData passes requestLoad to ApiClient together with handler.
	 */
	final int requestLoad = 10;
	final int requestSaveDraft = 11;
	final int requestSubmit = 12;
	Gson gson = new Gson();


	/***
	 * 主线程
	 */
	Handler handler = new SlowQuestionHandler(this);

	/**
	 * Title-bar setup comes first, then the extras. initViews must run before loadData, because
	 * initMenu inside loadData sizes questionStates from the questions that initViews loads.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setLeftBtnImage(R.drawable.back_icon);
		setRightBtnImage(0);
		setMidText("健康风险评估");
		// This replaces the earlier setRightBtnImage(0), so the save icon shows until initViews
		// hides it for a non-"0" flag.
		setRightBtnImage(R.drawable.baocun_icon);
		setMidContentView(R.layout.ly_health_question);

		questionnaireId = getIntent().getStringExtra("id");
		userinfoId = getIntent().getStringExtra("userinfoId");
		eaId = getIntent().getStringExtra("eaId");
		userId = getIntent().getStringExtra("userId");
		gender = getIntent().getStringExtra("gender");
		flag = getIntent().getStringExtra("flag");
		initViews();
		loadData();

	}



	/**
	 * loadQuestions runs before the total label is chosen because it may switch questionnaireType;
	 * for example gender "2" sets type 1 and the label becomes "/62".
	 */
	private void initViews() {

		viewPager = (MyViewPager) view.findViewById(R.id.health_fillout_questionnare_viewpager);

		backButton = (ImageView) view.findViewById(R.id.health_fillout_questionnare_back);
		totalView = (TextView) view.findViewById(R.id.tv_all);
		nowNumberView = (TextView) view.findViewById(R.id.health_fillout_questionnare_now_number);
		nextButton = (ImageView) view.findViewById(R.id.health_fillout_questionnare_next);

		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		loadQuestions();
		if (questionnaireType == 2) {
			totalView.setText("/50");
		} else if (questionnaireType == 1) {
			totalView.setText("/62");
		}
		// A null flag keeps the save button visible.
		if (flag != null && !flag.equals("0")) {
			setRightBtnImage(0);
		}
	}

	/**
	 * Redraws the page counter and the answer card from currentNumber; menuView is checked because
	 * it is null until initMenu has run.
	 */
	final void updateNumber() {

		nowNumberView.setText("" + currentNumber);

		if (menuView != null) {
			menuView.showMenuParams(questionStates, currentNumber);
		}

	}

	/**
	 * 根据性别确定问卷类型并加载题目
	 */
	private void loadQuestions() {
		// Gender values other than "1" and "2" leave questionnaireType unchanged, and the
		// repository is then asked for that type's list.
		if (!AbStrUtil.isEmpty(gender) && gender.equals("1")) {
			questionnaireType = 2;
		} else if (!AbStrUtil.isEmpty(gender) && gender.equals("2")) {
			questionnaireType = 1;
		}
		questions = QuestionRepository.getInstance().getQuestions(this, questionnaireType);
	}

	/**
	 * 为每道题创建对应的页面
	 */
	private void initFragments() {
		// Builds exactly one page per question in list order, which keeps the pager index equal to
		// the list position that moveNext and moveBack compute with.
		fragments = new ArrayList<Fragment>();
		for (int i = 0; i < questions.size(); i++) {
			Ly_Health_Question_All question = questions.get(i);
			Bundle bundle = new Bundle();
			// "id" is the 1-based page number i+1, not question.getId().
			bundle.putInt("id", i + 1);
			bundle.putSerializable("question", question);
			// Ids 7 and 21 get a BranchFragment, id 59 gets a DetailFragment and every other id
			// gets a QuestionFragment; only the QuestionFragment pages receive an AnswerListener.
			if (question.getId() != 21 && question.getId() != 7) {
				if (question.getId() == 59) {
					detailFragment = new DetailFragment();
					detailFragment.setArguments(bundle);
					fragments.add(detailFragment);
				} else {
					questionFragment = new QuestionFragment();
					questionFragment.setArguments(bundle);
					questionFragment.setOnAnswerListener(new AnswerListener(this));
					fragments.add(questionFragment);
				}
			} else {
				branchFragment = new BranchFragment();
				branchFragment.setArguments(bundle);
				fragments.add(branchFragment);
			}
		}
	}

	/**
	 * 初始化题目翻页
	 */
	final void initPager() {
		// initFragments must run first so that fragments exists for the adapter and for the
		// page-count checks in onClick.
		initFragments();
		pagerAdapter = new QuestionPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOffscreenPageLimit(2);
		viewPager.setScrollable(false);
		viewPager.setChangeViewCallback(new PageChangeCallback(this));
	}

	/**
	 * 初始化数据
	 */
	private void loadData() {

		// initMenu runs before the request is sent, so questionStates already exists, all zeros,
		// before any reply can arrive.
		initMenu();

		// A loading panel is shown, then saved answers are requested with questionnaireId,
		// userinfoId and userId, with handler and requestLoad passed along for the reply.
		AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
		ApiClient.getInstance().loadQuestionnaire(questionnaireId, userinfoId, userId, this, handler,
				requestLoad);

	}

	/**
	 * 初始化答题卡数据
	 */
	private void initMenu() {
		menuView = new HealthWenjuanMenuView(this, new MenuClickCallback(this), false);
		// A new int array starts every entry at 0 (unanswered), so the card first shows all
		// questions as open.
		questionStates = new int[questions.size()];
		menuView.showMenuParams(questionStates, currentNumber);

	}

	/**
	 * 菜单是否选定
	 */
	final void updateMenuStates() {
		// Rebuilds every entry of questionStates from the current answers: parent answers decide
		// whether a branch question is not needed (2) or is tracked by its own answer (0 or 1).
		for (int i = 0; i < questions.size(); i++) {
			Ly_Health_Question_All question = questions.get(i);
			// Id 8 depends on the answer at position 6, a '-' separated pair of comma lists, and
			// is tracked when field 6 of the first list is "1". For example
			// "0,0,0,0,0,0,1-0,0,0,0,0,0,0" tracks id 8 and marks id 9 as 2. With no parent
			// answer, id 8 goes by its own answer.
			if (question.getId() == 8) {
				if (questions.get(6).getAnswer() != null
						&& !questions.get(6).getAnswer().equals("")) {
					String arr = questions.get(6).getAnswer();
					if (arr.split("-")[0].split(",")[6].equals("1")) {
						questionStates[i] = answerFlag(question.getAnswer());
					} else {
						questionStates[i] = 2;
					}
				} else {
					questionStates[i] = answerFlag(question.getAnswer());
				}
			} else if (question.getId() == 9) {
				if (questions.get(6).getAnswer() != null
						&& !questions.get(6).getAnswer().equals("")) {
					String arr = questions.get(6).getAnswer();
					if (arr.split("-")[1].split(",")[6].equals("1")) {
						questionStates[i] = answerFlag(question.getAnswer());
					} else {
						questionStates[i] = 2;
					}
				} else {
					questionStates[i] = answerFlag(question.getAnswer());
				}
			} else if (question.getId() >= 11 && question.getId() <= 20) {
				if (questions.get(9).getAnswer() != null
						&& !questions.get(9).getAnswer().equals("")) {
					if (questions.get(9).getAnswer().equals("3")) {
						if (question.getId() < 19) {
							questionStates[i] = 2;
						} else if (question.getId() == 19) {
							questionStates[i] = answerFlag(questions.get(18)
									.getAnswer());
						} else if (questions.get(18).getAnswer() != null
								&& questions.get(18).getAnswer().equals("1")) {
							questionStates[i] = answerFlag(questions.get(19)
									.getAnswer());
						} else if (questions.get(18).getAnswer() != null
								&& questions.get(18).getAnswer().equals("2")) {
							questionStates[i] = 2;
						} else {
							questionStates[i] = 0;
						}

					} else if (questions.get(9).getAnswer().equals("2")) {
						if (question.getId() < 18) {
							questionStates[i] = 2;
						} else if (question.getId() == 18) {
							questionStates[i] = answerFlag(question.getAnswer());
						} else if (question.getId() == 19) {
							questionStates[i] = answerFlag(question.getAnswer());
						} else if (questions.get(18).getAnswer() != null
								&& questions.get(18).getAnswer().equals("1")) {
							questionStates[i] = answerFlag(questions.get(19)
									.getAnswer());
						} else if (questions.get(18).getAnswer() != null
								&& questions.get(18).getAnswer().equals("2")) {
							questionStates[i] = 2;
						} else {
							questionStates[i] = 0;
						}

					} else if (questions.get(9).getAnswer().equals("1")) {
						if (question.getId() < 18) {
							questionStates[i] = answerFlag(question.getAnswer());
						} else {
							questionStates[i] = 2;
						}
					}
				} else {
					// With no parent answer, the whole branch shows as unanswered.
					questionStates[i] = 0;
				}
			} else if (question.getId() == 21) {
				String arr = question.getAnswer();
				if (arr != null && !arr.equals("null") && !arr.equals("")) {
					if (arr.indexOf("-") > -1) {
						String[] separated = question.getAnswer().split("-");
						for (int i1 = 0; i1 < separated.length; i1++) {

							if (separated[i1] == null
									|| separated[i1].equals("")
									|| separated[i1].equals("null")) {
								questionStates[i] = 0;
								break;
							}
							String[] c = separated[i1].split(",");

							if (c[0].trim().equals("1")) {
								questionStates[i] = 1;
							} else if (c[1].trim().equals("1")) {
								if (c[2].trim().equals("")
										|| c[3].trim().equals("")) {
									questionStates[i] = 0;
									break;
								} else {
									questionStates[i] = 1;
								}
							} else if (c[4].trim().equals("1")) {
								if (c[5].trim().equals("")
										|| c[6].trim().equals("")) {
									questionStates[i] = 0;
									break;
								} else {
									questionStates[i] = 1;
								}
							} else {
								questionStates[i] = 0;
								break;
							}
						}
					} else {
						questionStates[i] = 0;
					}
				} else {
					questionStates[i] = 0;
				}
			} else if (question.getId() == 26) {
				if (questions.get(24).getAnswer() != null
						&& !questions.get(24).getAnswer().equals("")) {
					if (questions.get(24).getAnswer().equals("1")) {
						questionStates[i] = 2;
					} else {
						questionStates[i] = answerFlag(question.getAnswer());
					}
				}
			} else if (question.getId() >= 51 && question.getId() <= 53) {
				if (questions.get(49).getAnswer() != null
						&& !questions.get(49).getAnswer().equals("")) {
					if (questions.get(49).getAnswer().equals("2")) {
						questionStates[i] = 2;
					} else {
						questionStates[i] = answerFlag(question.getAnswer());
					}
				}
			} else if (question.getId() >= 56 && question.getId() <= 58) {
				if (questions.get(54).getAnswer() != null
						&& !questions.get(54).getAnswer().equals("")) {
					if (questions.get(54).getAnswer().equals("2")) {
						questionStates[i] = 2;
					} else {
						questionStates[i] = answerFlag(question.getAnswer());
					}
				}
			} else if (question.getId() == 59) {
				String answer = question.getAnswer();
				// Question 59 is a comma list. Only the first 11 fields (indexes 0–10) must be
				// non-blank; later fields are not looked at. No answer yet counts as blank.
				String[] arr = (answer == null ? "" : answer).split(",");
				if (arr != null && !arr.equals("")) {
					boolean b = false;
					for (int j = 0; j < arr.length; j++) {
						if (j > 10) {
							b = false;
							break;
						}
						if (arr[j] == null || arr[j].trim().equals("")) {
							questionStates[i] = 0;
							b = true;
							break;
						}
					}
					if (b) {
						questionStates[i] = 0;
					} else {
						questionStates[i] = 1;
					}
				}
			} else if (question.getAnswer() != null
					&& !question.getAnswer().equals("")) {
				questionStates[i] = 1;
			} else {
				questionStates[i] = 0;
			}
		}
		// The card is redrawn with the new states and the current page.
		menuView.showMenuParams(questionStates, currentNumber);
	}

	/**
	 * 弹出退出dialog
	 */
	private void showExitDialog() {

		// The choice made in the dialog is handled by BackConfirmListener.
		AlertDialogUtils.showConfirmDialog(this, "是否返回？", "是", "否",
				new BackConfirmListener(this), true);
	}

	/**
	 * 弹出提交dialog
	 */
	private void showSubmitDialog() {

		// 判断当前有无答完整份问卷
		String promptTitle = null;
		String okText = null;
		String cancelText = null;

		// The button texts change meaning with completeness. When questions remain, the OK button
		// means continue answering and the cancel button means save as draft. When all are done,
		// OK means save and cancel means submit.
		boolean hasUnfinishedQuestion = hasUnfinishedQuestions();

		if (hasUnfinishedQuestion) {
			promptTitle = "您还有题目没有答完,需要提交暂存吗?";
			okText = "不,继续作答";
			cancelText = "是,暂存评估";
		} else {
			promptTitle = "您的题已答完,请选择提交或者暂存?";
			okText = "暂 存";
			cancelText = "提 交";
		}

		// Both listeners receive hasUnfinishedQuestion because the same button stands for
		// different actions in the two layouts.
		AlertDialogUtils.showChoiceDialog(this, promptTitle, okText, cancelText,
				new SubmitYesListener(this, hasUnfinishedQuestion), new SubmitNoListener(this, hasUnfinishedQuestion), true);
	}

	/**
	 * 返回当前问卷的完成状态
	 *
	 * @return true-当前问卷有未完成的题目
	 */
	private boolean hasUnfinishedQuestions() {

		// Besides answering, this loop rewrites some answers and stops at the first unfinished
		// question, so answers after that point are neither clamped nor checked.
		boolean hasUnfinishedQuestion = false;
		for (int i = 0; i < questions.size(); i++) {
			Ly_Health_Question_All questionEntity = questions.get(i);
			Log.e("第"+(i+1)+"题", ""+questionEntity.getAnswer());
			// Ids 17, 18 and 49 are clamped to a minimum of 6 and a maximum of 32, or 50 for id
			// 49. For example "40" on id 17 becomes "32", "45" on id 49 stays, and "3" on either
			// becomes "6".
			if (questionEntity.getId() == 17 || questionEntity.getId() == 18 ||questionEntity.getId() == 49 ) {
				if (questionEntity.getAnswer() != null && !questionEntity.getAnswer().equals("")) {
					String s = questionEntity.getAnswer();
					if (Integer.parseInt(s) < 6) {
						questionEntity.setAnswer("6");
					}else if (questionEntity.getId() == 49) {
						if (Integer.parseInt(s) >50) {
							questionEntity.setAnswer("50");
						}
					}else if (Integer.parseInt(s) >32) {
						questionEntity.setAnswer("32");
					}
				}
			}else if (questionEntity.getId() == 51 || questionEntity.getId() == 56) {
				if (questionEntity.getAnswer() != null && !questionEntity.getAnswer().equals("")) {
					String s = questionEntity.getAnswer();
					if (Integer.parseInt(s) < 12) {
						questionEntity.setAnswer("12");
					}else if (Integer.parseInt(s) > 50) {
						questionEntity.setAnswer("50");
					}
				}
			}else if (questionEntity.getId() == 59) {
				// For id 59, the detail page runs checkExamInfo before this question's answer is
				// read further down.
				if (detailFragment != null) {
					detailFragment.checkExamInfo();
				}
			}
			// Ids 4 and 7 are never counted as unfinished.
			if (questionEntity.getId() == 4 || questionEntity.getId() == 7) {
				continue;
			}
			// An empty answer counts as unfinished only when the question is required. Ids 8 or 9
			// are required when field 6 of the first or second half of the position-6 answer is
			// "1", ids 11 to 17 when position 9 is "1", ids 18 and 19 when it is "2", and id 20
			// when id 19's answer is "1". Id 26 is required when position 24 is "2", ids 51 to 53
			// when position 49 is "1", ids 56 and 57 when position 54 is "1", and id 58 when that
			// holds and position 56 is also "1". Any other empty question counts as unfinished.
			if (questionEntity.getAnswer() == null
					|| questionEntity.getAnswer().equals("")) {

				if (questionEntity.getId() == 8) {
					if (questions.get(6).getAnswer() != null) {
						String arr = questions.get(6).getAnswer();
						String separated[] = arr.split("-");
						String b[] = separated[0].split(",");
						if (!separated[0].equals("null")
								&& b[6].trim().equals("1")) {
							hasUnfinishedQuestion = true;
							break;
						}
					}
				} else if (questionEntity.getId() == 9) {
					if (questions.get(6).getAnswer() != null) {
						String arr = questions.get(6).getAnswer();
						String separated[] = arr.split("-");
						String b[] = separated[1].split(",");
						if (!separated[1].equals("null")
								&& b[6].trim().equals("1")) {
							hasUnfinishedQuestion = true;
							break;
						}
					}
				} else if (questionEntity.getId() >= 11
						&& questionEntity.getId() <= 17) {
					if (questions.get(9).getAnswer().equals("1")) {
						hasUnfinishedQuestion = true;
						break;
					}
				} else if (questionEntity.getId() == 18
						|| questionEntity.getId() == 19) {
					String arr = questions.get(9).getAnswer();
					if (arr != null && arr.equals("2")) {
						hasUnfinishedQuestion = true;
						break;
					}
				} else if (questionEntity.getId() == 20) {
					if (questions.get(18).getAnswer() != null
							&& questions.get(18).getAnswer().equals("1")) {
						hasUnfinishedQuestion = true;
						break;
					}
				} else if (questionEntity.getId() == 26) {
					if (questions.get(24).getAnswer() != null
							&& questions.get(24).getAnswer().equals("2")) {
						hasUnfinishedQuestion = true;
						break;
					}
				} else if (questionEntity.getId() >= 51
						&& questionEntity.getId() <= 53) {
					if (questions.get(49).getAnswer() != null
							&& questions.get(49).getAnswer().equals("1")) {
						hasUnfinishedQuestion = true;
						break;
					}
				} else if (questionEntity.getId() >= 56
						&& questionEntity.getId() <= 57) {
					if (questions.get(54).getAnswer() != null
							&& questions.get(54).getAnswer().equals("1")) {
						hasUnfinishedQuestion = true;
						break;
					}
				} else if (questionEntity.getId() == 58) {
					if (questions.get(54).getAnswer() != null
							&& questions.get(54).getAnswer().equals("1")) {
						if (questions.get(56).getAnswer() != null
								&& questions.get(56).getAnswer().equals("1")) {
							hasUnfinishedQuestion = true;
							break;
						}
					}
				} else {
					hasUnfinishedQuestion = true;
					break;
				}
			}
			// Id 21 uses the group rule of updateMenuStates but also rejects "0" in the filled
			// fields; for example "1-0,1,0,5" is unfinished because field 2 of the second group is
			// "0".
			if (questionEntity.getId() == 21) {
				String arr = questionEntity.getAnswer();
				if (arr != null && !arr.equals("null") && !arr.equals("")) {
					if (arr.indexOf("-") > -1) {
						boolean b = false;
						String[] separated = questionEntity.getAnswer().split("-");
						for (int i1 = 0; i1 < separated.length; i1++) {

							if (separated[i1] == null
									|| separated[i1].equals("")
									|| separated[i1].equals("null")) {
								b = true;
								break;
							}
							String[] c = separated[i1].split(",");

							if (c[0].trim().equals("1")) {
								continue;
							} else if (c[1].trim().equals("1")) {
								if (c[2].trim().equals("")
										|| c[3].trim().equals("")) {
									b = true;
									break;
								} else if(c[2].trim().equals("0")
										|| c[3].trim().equals("0")){
									b = true;
									break;
								}
							} else if (c[4].trim().equals("1")) {
								if (c[5].trim().equals("")
										|| c[6].trim().equals("")) {
									b = true;
									break;
								} else if(c[5].trim().equals("0")
										|| c[6].trim().equals("0")){
									b = true;
									break;
								}
							} else {
								b = true;
								break;
							}
						}
						if (b) {
							hasUnfinishedQuestion = true;
							break;
						}

					} else {
						hasUnfinishedQuestion = true;
						break;
					}
				} else {
					hasUnfinishedQuestion = true;
					break;
				}
			}
			// Id 59 is unfinished when any of its first 11 comma fields is blank.
			if (questionEntity.getId() == 59) {
				String answer = questionEntity.getAnswer();
				String[] arr = answer.split(",");
				if (arr != null && !arr.equals("")) {
					for(int i1=0;i1<arr.length;i1++){
						if (i1 > 10) {
							break;
						}
						if (arr[i1] == null || arr[i1].trim().equals("")) {
							hasUnfinishedQuestion = true;
							break;
						}
					}
					// The inner break only leaves the field loop, so this second break ends the
					// question loop.
					if (hasUnfinishedQuestion) {
						break;
					}
				}
			}
		}
		return hasUnfinishedQuestion;
	}

	@Override
	public void onClick(
			View view) {

		switch (view.getId()) {
		case R.id.title_btn_left:
			showExitDialog();
			break;

		case R.id.title_btn_right:
			showSubmitDialog();
			break;

		case R.id.health_fillout_questionnare_back:


			// Page 59 in type 1 and page 49 in type 2 get checkExamInfo called when going back,
			// but its result does not stop the move.
			if (questionnaireType == 1) {
				if (currentNumber == 59) {
					if (detailFragment != null) {
						detailFragment.checkExamInfo();
					}
				}
			}else if (questionnaireType == 2){
				if (currentNumber == 49) {
					if (detailFragment != null) {
						detailFragment.checkExamInfo();
					}
				}
			}


			// currentNumber is lowered before moveBack, which receives the new value and works out
			// the real target page.
			if (currentNumber > 1) {
				currentNumber--;
				moveBack(currentNumber);
			} else {
				Toast.makeText(this, "当前已经是第一道题！", Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.health_fillout_questionnare_next:


			// On the same pages, a false checkExamInfo result shows a toast, and the break leaves
			// the switch without moving.
			if (questionnaireType == 1) {
				if (currentNumber == 59) {
					if (detailFragment != null) {
						boolean b = detailFragment.checkExamInfo();
						if (!b) {
							Toast.makeText(this, "请完善体检信息!", Toast.LENGTH_LONG).show();
							break;
						}
					}
				}
			}else if (questionnaireType == 2){
				if (currentNumber == 49) {
					if (detailFragment != null) {
						boolean b = detailFragment.checkExamInfo();
						if (!b) {
							Toast.makeText(this, "请完善体检信息!", Toast.LENGTH_LONG).show();
							break;
						}
					}
				}
			}

			// currentNumber is not advanced in this branch; moveNext only changes the pager page.
			if (currentNumber < fragments.size()) {
				moveNext(currentNumber);
			}

			// On the last page with a non-null answer, the submit prompt opens unless flag is "1",
			// which shows only a last-question toast.
			if ((currentNumber == fragments.size())
					&& questions.get(currentNumber - 1).getAnswer() != null
					&& !"1".equals(flag)) {
				showSubmitDialog();
			}else if ((currentNumber == fragments.size())
					&& questions.get(currentNumber - 1).getAnswer() != null
					&& "1".equals(flag)) {
				Toast.makeText(this, "已是最后一题 !", Toast.LENGTH_LONG).show();
			}
			break;

		}
	}

	/**
	 * 点击下一页的时候,如果有分支情况,则先判断用户是否已经选择过了
	 *
	 * @param currentNumber
	 *            -计数.也就是,fragments中当前显示到的位置
	 */
	private void moveNext(int currentNumber) {
		// currentNumber is the 1-based page being left, so the current question is at
		// currentNumber - 1 and setCurrentItem(currentNumber) opens the next page; larger offsets
		// skip branch pages. checkAnswer runs first, and an invalid answer keeps the page.
		Ly_Health_Question_All questionEntity = questions.get(currentNumber - 1);
		// 答题之后,先验证答案是否有效
		boolean answerValid = checkAnswer(questionEntity);
		// 如果答案是无效的,则直接返回
		if (!answerValid) {
			return;
		}

		// 根据当前题号进行判断
		if (questionEntity.getId() == 4) {
			questionStates[3] = 1;
			viewPager.setCurrentItem(currentNumber);

		} else if (questionEntity.getId() == 7) {
			if (questions.get(6).getAnswer() != null) {
				String arr = questions.get(6).getAnswer();

				String separated[] = arr.split("-");
				String a[] = separated[0].split(",");
				String b[] = separated[1].split(",");

				if ((!separated[0].equals("null") && a[6].trim().equals("1"))) {
					viewPager.setCurrentItem(currentNumber);
				} else if (!separated[1].equals("null")
						&& b[6].trim().equals("1")) {
					viewPager.setCurrentItem(currentNumber + 1);
				} else {
					viewPager.setCurrentItem(currentNumber + 2);
				}

				if (!separated[0].equals("null") && a[6].trim().equals("1")) {
					questionStates[7] = answerFlag(questions.get(7).getAnswer());
				} else {
					questionStates[7] = 2;
				}
				if (!separated[1].equals("null") && b[6].trim().equals("1")) {
					questionStates[8] = answerFlag(questions.get(8).getAnswer());
				} else {
					questionStates[8] = 2;
				}

			} else {
				// With no answer for id 7, both follow-up pages are skipped.
				viewPager.setCurrentItem(currentNumber + 2);
				questionStates[7] = 2;
				questionStates[8] = 2;
			}
			// Id 7 itself counts as answered once it is left, even with no answer.
			questionStates[6] = 1;
		} else if (questionEntity.getId() == 8) {
			// From id 8, the next page is 9 when field 6 of the second list is "1", otherwise
			// index 9 (page 10).
			if (questions.get(6).getAnswer() != null) {
				String arr = questions.get(6).getAnswer();

				String separated[] = arr.split("-");
				String b[] = separated[1].split(",");

				if (b[6].trim().equals("1")) {
					viewPager.setCurrentItem(currentNumber);
				} else {
					viewPager.setCurrentItem(currentNumber + 1);
				}

			} else {
				viewPager.setCurrentItem(currentNumber + 1);
				questionStates[8] = 2;
			}
		} else if (questionEntity.getId() == 10) {
			// From id 10, "1" opens page 11, tracks ids 11 to 17 and drops ids 18 to 20. "2" jumps
			// to index 17 (page 18) and drops ids 11 to 17. Any other value jumps to index 18
			// (page 19) and drops ids 11 to 18. Id 20 is tracked only when id 19's answer is "1".
			String howMuch = questions.get(9).getAnswer();
			if (howMuch.equals("1")) {

				viewPager.setCurrentItem(currentNumber);
				questionStates[10] = answerFlag(questions.get(10).getAnswer());
				questionStates[11] = answerFlag(questions.get(11).getAnswer());
				questionStates[12] = answerFlag(questions.get(12).getAnswer());
				questionStates[13] = answerFlag(questions.get(13).getAnswer());
				questionStates[14] = answerFlag(questions.get(14).getAnswer());
				questionStates[15] = answerFlag(questions.get(15).getAnswer());
				questionStates[16] = answerFlag(questions.get(16).getAnswer());
				questionStates[17] = 2;
				questionStates[18] = 2;
				questionStates[19] = 2;
			} else if (howMuch.equals("2")) {
				viewPager.setCurrentItem(currentNumber + 7);
				questionStates[10] = 2;
				questionStates[11] = 2;
				questionStates[12] = 2;
				questionStates[13] = 2;
				questionStates[14] = 2;
				questionStates[15] = 2;
				questionStates[16] = 2;
				questionStates[17] = answerFlag(questions.get(17).getAnswer());
				questionStates[18] = answerFlag(questions.get(18).getAnswer());
				if (questions.get(18).getAnswer() != null
						&& questions.get(18).getAnswer().equals("1")) {
					questionStates[19] = answerFlag(questions.get(19).getAnswer());
				} else {
					questionStates[19] = 2;
				}
			} else {
				viewPager.setCurrentItem(currentNumber + 8);
				questionStates[10] = 2;
				questionStates[11] = 2;
				questionStates[12] = 2;
				questionStates[13] = 2;
				questionStates[14] = 2;
				questionStates[15] = 2;
				questionStates[16] = 2;
				questionStates[17] = 2;
				questionStates[18] = answerFlag(questions.get(18).getAnswer());
				if (questions.get(18).getAnswer() != null
						&& questions.get(18).getAnswer().equals("1")) {
					questionStates[19] = answerFlag(questions.get(19).getAnswer());
				} else {
					questionStates[19] = 2;
				}
			}

		} else if (questionEntity.getId() == 17) {

			// From id 17, index 20 (page 21) opens, skipping ids 18 to 20.
			viewPager.setCurrentItem(currentNumber + 3);

		} else if (questionEntity.getId() == 19) {
			// From id 19, "1" opens page 20 and tracks it; any other answer opens index 20 (page
			// 21) and drops id 20.
			String isOk = questions.get(18).getAnswer();
			questionStates[18] = 1;
			if (isOk.equals("1")) {
				viewPager.setCurrentItem(currentNumber);
				questionStates[19] = answerFlag(questions.get(19).getAnswer());
			} else {
				viewPager.setCurrentItem(currentNumber + 1);
				questionStates[19] = 2;
			}
		} else if (questionEntity.getId() == 25) {
			// "1" skips id 26 by opening index 26 (page 27), "2" opens page 26, and any other
			// value leaves the page unchanged.
			String arr = questions.get(24).getAnswer();
			if (arr.equals("1")) {
				viewPager.setCurrentItem(currentNumber + 1);
				questionStates[25] = 2;
			}else if(arr.equals("2")){
				viewPager.setCurrentItem(currentNumber);
				questionStates[25] = answerFlag(questions.get(25).getAnswer());
			}

		} else if (questionEntity.getId() == 50) {
			// "1" opens page 51 and tracks ids 51 to 53; "2" jumps to index 53 (page 54) and drops
			// them.
			String arr = questions.get(49).getAnswer();
			if (arr.equals("1")) {
				viewPager.setCurrentItem(currentNumber);
				questionStates[50] = answerFlag(questions.get(50).getAnswer());
				questionStates[51] = answerFlag(questions.get(51).getAnswer());
				questionStates[52] = answerFlag(questions.get(52).getAnswer());
			}else if(arr.equals("2")){
				viewPager.setCurrentItem(currentNumber+3);
				questionStates[50] = 2;
				questionStates[51] = 2;
				questionStates[52] = 2;
			}

		}else if (questionEntity.getId() == 55) {
			// "1" opens page 56, tracks ids 56 and 57, and tracks id 58 only when id 57's answer
			// is "1"; "2" jumps to index 58 (page 59) and drops ids 56 to 58.
			String arr = questions.get(54).getAnswer();
			if (arr.equals("1")) {
				viewPager.setCurrentItem(currentNumber);
				questionStates[55] = answerFlag(questions.get(55).getAnswer());
				questionStates[56] = answerFlag(questions.get(56).getAnswer());
				String answer = questions.get(56).getAnswer();
				if (answer != null && answer.equals("1")) {
					questionStates[57] = answerFlag(questions.get(57).getAnswer());
				}else {
					questionStates[57] = 2;
				}
			}else if(arr.equals("2")){
				viewPager.setCurrentItem(currentNumber+3);
				questionStates[55] = 2;
				questionStates[56] = 2;
				questionStates[57] = 2;
			}

		}else if (questionEntity.getId() == 57) {
			// "1" opens page 58, and "2" skips it by opening page 59.
			String arr = questions.get(56).getAnswer();
			if (arr.equals("1")) {
				viewPager.setCurrentItem(currentNumber);
			}else if(arr.equals("2")){
				viewPager.setCurrentItem(currentNumber+1);
			}
		}else {
			// Every other question opens the next page.
			viewPager.setCurrentItem(currentNumber);
			if (currentNumber == questions.size()) {
				showSubmitDialog();
			}
		}



	}

	/**
	 * 点击上一页的时候,根据分支情况跳到对应的题目
	 *
	 * @param currentNumber
	 *            -计数.也就是,fragments中当前显示到的位置
	 */
	private void moveBack(int currentNumber) {

		// onClick has already lowered currentNumber, so questions.get(currentNumber) is the
		// question being left and setCurrentItem(currentNumber - 1) is the plain previous page.
		// Larger offsets step over pages that moveNext skipped; for example, leaving id 18
		// (currentNumber 17) goes to index 9, which is id 10.
		Ly_Health_Question_All questionEntity = questions.get(currentNumber);

		// Leaving id 9 returns to id 8 when the first list of id 7's answer has field 6 set to
		// "1", and otherwise to id 7.
		if (questionEntity.getId() == 9) {
			if (questions.get(6).getAnswer() != null) {
				String arr = questions.get(6).getAnswer();

				String separated[] = arr.split("-");
				String a[] = separated[0].split(",");
				if ((!separated[0].equals("null") && a[6].trim().equals("1"))) {
					viewPager.setCurrentItem(currentNumber - 1);
				} else {
					viewPager.setCurrentItem(currentNumber - 2);
				}
			} else {
				viewPager.setCurrentItem(currentNumber - 2);
			}
		} else if (questionEntity.getId() == 10) {
			// Leaving id 10 returns to id 9, 8 or 7, checking the flag of the second list first
			// and then the first.
			if (questions.get(6).getAnswer() != null) {
				String arr = questions.get(6).getAnswer();

				String separated[] = arr.split("-");
				String a[] = separated[0].split(",");
				String b[] = separated[1].split(",");

				if (!separated[1].equals("null") && b[6].trim().equals("1")) {
					viewPager.setCurrentItem(currentNumber - 1);
				} else if (!separated[0].equals("null")
						&& a[6].trim().equals("1")) {
					viewPager.setCurrentItem(currentNumber - 2);
				} else {
					viewPager.setCurrentItem(currentNumber - 3);
				}
			} else {
				viewPager.setCurrentItem(currentNumber - 3);
			}
		} else if (questionEntity.getId() == 18) {
			// Leaving id 18 returns to id 10.
			viewPager.setCurrentItem(currentNumber - 8);
		} else if (questionEntity.getId() == 19) {
			// Leaving id 19, "1" at position 9 returns to id 17, "2" returns to id 18, and
			// anything else returns to id 10.
			String howMuch = questions.get(9).getAnswer();
			if (howMuch != null && howMuch.equals("1")) {
				viewPager.setCurrentItem(currentNumber - 2);
			} else if (howMuch != null && howMuch.equals("2")) {
				viewPager.setCurrentItem(currentNumber - 1);
			} else {
				viewPager.setCurrentItem(currentNumber - 9);
			}
		} else if (questionEntity.getId() == 21) {
			// Leaving id 21, "1" at position 9 returns to id 17. Otherwise the target is id 20
			// when id 19's answer is "1", and id 19 in every other case.
			String howMuch = questions.get(9).getAnswer();
			if (howMuch != null && howMuch.equals("1")) {
				viewPager.setCurrentItem(currentNumber - 4);
			} else if (howMuch != null && howMuch.equals("2")) {
				if (questions.get(18).getAnswer() != null) {
					if (questions.get(18).getAnswer().equals("1")) {
						viewPager.setCurrentItem(currentNumber - 1);
					} else {
						viewPager.setCurrentItem(currentNumber - 2);
					}
				} else {
					viewPager.setCurrentItem(currentNumber - 2);
				}
			} else {
				if (questions.get(18).getAnswer() != null) {
					if (questions.get(18).getAnswer().equals("1")) {
						viewPager.setCurrentItem(currentNumber - 1);
					} else {
						viewPager.setCurrentItem(currentNumber - 2);
					}
				} else {
					viewPager.setCurrentItem(currentNumber - 2);
				}
			}
		} else if (questionEntity.getId() == 27) {
			// Leaving id 27 returns to id 26 only when position 24 is "2", and to id 25 otherwise.
			String iswater = questions.get(24).getAnswer();
			if (iswater != null && iswater.equals("1")) {
				viewPager.setCurrentItem(currentNumber - 2);
			}else if (iswater != null && iswater.equals("2")) {
				viewPager.setCurrentItem(currentNumber - 1);
			} else {
				viewPager.setCurrentItem(currentNumber - 2);
			}
		}else if (questionEntity.getId() == 54) {
			// Leaving id 54 returns to id 53 when position 49 is "1", and to id 50 otherwise.
			String ismenjing = questions.get(49).getAnswer();
			if (ismenjing != null && ismenjing.equals("1")) {
				viewPager.setCurrentItem(currentNumber - 1);
			}else if (ismenjing != null && ismenjing.equals("2")) {
				viewPager.setCurrentItem(currentNumber - 4);
			} else {
				viewPager.setCurrentItem(currentNumber - 4);
			}
		}else if (questionEntity.getId() == 59) {
			// In type 1, leaving id 59 returns to id 58 when id 55's answer is "1" and id 57's
			// answer is not "2", and to id 57 when it is "2". In every other case it returns to id
			// 55. Type 2 steps back one page.
			if (questionnaireType == 1) {
				String cancerOne = questions.get(54).getAnswer();
				if (cancerOne != null && cancerOne.equals("1")) {
					String cancerTwo = questions.get(56).getAnswer();
					if (cancerTwo != null && cancerTwo.equals("2")) {
						viewPager.setCurrentItem(currentNumber - 2);
					}else {
						viewPager.setCurrentItem(currentNumber - 1);
					}
				}else if (cancerOne != null && cancerOne.equals("2")) {
					viewPager.setCurrentItem(currentNumber - 4);
				} else {
					viewPager.setCurrentItem(currentNumber - 4);
				}
			}else {
				viewPager.setCurrentItem(currentNumber - 1);
			}
		} else {
			viewPager.setCurrentItem(currentNumber - 1);
		}
	}

	/**
	 * 返回点击回答后,是否有效
	 * @return 1-已回答;0-未回答
	 */
	private int answerFlag(String s) {

		// Only null and the empty string map to 0; every other string maps to 1.
		return ((s == null || s.equals("")) ? 0 : 1);

	}

	@Override
	public boolean onKeyDown(
			int keyCode, KeyEvent evnet) {
		// The back key yields false; other keys return whatever the superclass returns.
		boolean result = false;
		// Instead of passing the key to super, a confirmation dialog
		// is shown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
		} else {
			result = super.onKeyDown(keyCode, evnet);
		}
		return result;
	}

	/**
	 * 作答的时候,判断当前题目的答案是否有效
	 *
	 * @param questionEntity
	 *            -题目实体类
	 * @return true-有效
	 */
	private boolean checkAnswer(
			Ly_Health_Question_All questionEntity) {

		// Ids 4 and 7 always pass, and an empty answer always fails with a prompt. Ids 21, 22, 26
		// and 27 to 30 get extra checks on their fields, and every other id with a non-empty
		// answer passes.
		boolean answerValid = true;

		if (questionEntity.getId() == 4 || questionEntity.getId() == 7) {
			return true;
		}

		if (questionEntity.getAnswer() == null
				|| questionEntity.getAnswer().equals("")) {
			answerValid = false;
			Toast.makeText(this, "请先完成当前题!", Toast.LENGTH_LONG).show();
		}else if (questionEntity.getId() == 21) {
			// Id 21 applies the group rule of hasUnfinishedQuestions and returns false with a
			// toast at the first failing group; "1-0,1,3,4" passes, while "1-0,1,0,5" fails
			// because field 2 of the second group is "0".
			String arr = questionEntity.getAnswer();
			if (arr != null && !arr.equals("null") && !arr.equals("")) {
				if (arr.indexOf("-") > -1) {
					String[] separated = questionEntity.getAnswer().split("-");
					for (int i1 = 0; i1 < separated.length; i1++) {

						if (separated[i1] == null
								|| separated[i1].equals("")
								|| separated[i1].equals("null")) {
							Toast.makeText(this, "当前题还有未完成部分,请完成!", Toast.LENGTH_LONG).show();
							return false;
						}
						String[] c = separated[i1].split(",");

						if (c[0].trim().equals("1")) {
							continue;
						} else if (c[1].trim().equals("1")) {
							if (c[2].trim().equals("")
									|| c[3].trim().equals("")) {
								Toast.makeText(this, "当前题还有未完成部分,请完成!", Toast.LENGTH_LONG).show();
								return false;
							}else if (c[2].trim().equals("0")
									|| c[3].trim().equals("0")) {
								Toast.makeText(this, "当前题还有未完成部分,请完成!", Toast.LENGTH_LONG).show();
								return false;
							}
						} else if (c[4].trim().equals("1")) {
							if (c[5].trim().equals("")
									|| c[6].trim().equals("")) {
								Toast.makeText(this, "当前题还有未完成部分,请完成!", Toast.LENGTH_LONG).show();
								return false;
							}else if (c[5].trim().equals("0")
									|| c[6].trim().equals("0")) {
								Toast.makeText(this, "当前题还有未完成部分,请完成!", Toast.LENGTH_LONG).show();
								return false;
							}
						} else {
							Toast.makeText(this, "当前题还有未完成部分,请完成!", Toast.LENGTH_LONG).show();
							return false;
						}
					}
				} else {
					Toast.makeText(this, "当前题还有未完成部分,请完成!", Toast.LENGTH_LONG).show();
					answerValid = false;
				}
			} else {
				Toast.makeText(this, "当前题还有未完成部分,请完成!", Toast.LENGTH_LONG).show();
				answerValid = false;
			}
		}else if(questionEntity.getId() == 22){
			// Id 22 fails only when its first three fields are all "2", so "2,2,2" fails and
			// "2,1,2" passes.
			String[] arr = questionEntity.getAnswer().split(",");
			if (arr[0].equals("2") && arr[1].equals("2") && arr[2].equals("2")) {
				Toast.makeText(this, "当前题还有未完成部分,请完成!", Toast.LENGTH_LONG).show();
				answerValid = false;
			}
		}else if(questionEntity.getId() == 26){
			try {
				// Question 26 holds five pairs; empty trailing fields are kept, so all ten are read.
				// It is rejected only when every pair has an empty member. For example, ",,,,3,4"
				// passes because the third pair is filled. An exception while reading the pairs is
				// printed and the answer counts as valid.
				String[] arr = questionEntity.getAnswer().split(",", -1);
				if ((AbStrUtil.isEmpty(arr[0]) || AbStrUtil.isEmpty(arr[1]))
						&& (AbStrUtil.isEmpty(arr[2]) || AbStrUtil.isEmpty(arr[3]))
						&& (AbStrUtil.isEmpty(arr[4]) || AbStrUtil.isEmpty(arr[5]))
						&& (AbStrUtil.isEmpty(arr[6]) || AbStrUtil.isEmpty(arr[7]))
						&& (AbStrUtil.isEmpty(arr[8]) || AbStrUtil.isEmpty(arr[9]))) {
					Toast.makeText(this, "当前题还有未完成部分,请完成!", Toast.LENGTH_LONG).show();
					answerValid = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(questionEntity.getId() >= 27 && questionEntity.getId() <= 30){
			// Ids 27 to 30 need non-empty first and second fields, so ",3" fails.
			String[] arr = questionEntity.getAnswer().split(",");
			if (arr[0].equals("") || arr[1].equals("")) {
				Toast.makeText(this, "当前题还有未完成部分,请完成!", Toast.LENGTH_LONG).show();
				answerValid = false;
			}
		}
		return answerValid;
	}

}
