/*
 * Pages through 66 constitution questions and sends the answers to a server through ApiClient.
 * onCreate reads a record id and a mode flag from the intent, then asks for a new questionnaire, a
 * read-only view or a stored draft. Each reply reaches responseHandler tagged with one of the
 * request codes. Answers live in the answers map keyed by question text, and menuState marks
 * answered questions for the menu view; restoreAnswer fills both from stored answer codes. The
 * title buttons, arrow images and Back key open dialogs whose listeners lead to submitAnswers,
 * saveDraftAnswers or leaving.
 */
package com.health.doctor_6p.activity.healthwenjuan;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.health.doctor_6p.R;

import com.health.doctor_6p.util.AlertDialogUtils;
import com.health.doctor_6p.util.NetworkUtils;
import com.health.doctor_6p.util.PreferenceUtils;
import com.health.doctor_6p.util.api.ApiClient;
import com.health.doctor_6p.activity.BaseActivity;
import com.health.doctor_6p.activity.healthwenjuan.bean.Jq_MedicineQuestionInfo;
import com.health.doctor_6p.view.healthwenjuan.HackyViewPager;
import com.health.doctor_6p.view.healthwenjuan.HealthWenjuanMenuView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbStrUtil;
import com.health.doctor_6p.utils.LoadingUtil;

/**
 * 中医体质辨识问卷
 */
public class Jq_Health_Medicine_QuestionnaireActivity extends BaseActivity implements View.OnClickListener,
        HackyViewPager.OnMyTouchEvent {
    final String TAG = Jq_Health_Medicine_QuestionnaireActivity.class.getSimpleName();
    private HackyViewPager viewPager;
    MedicineQuestionPagerAdapter pagerAdapter;
    private ImageView leftArrow, rightArrow;

    private HealthWenjuanMenuView menuView;
    private String userCode;
    private String userId;
    private String eaId;
    int gender;
    TextView indexText;
    private String recordId;

    private String pendingId = "";
    /**
     * Request codes go as the last argument of each ApiClient call so responseHandler can tell the
     * replies apart. The "update" request in onCreate also uses requestAdd, so its reply arrives
     * with the same code as a new questionnaire.
     */
    private final int requestSaveDraft = 10;
    private final int requestUpdate = 11;
    private final int requestSubmit = 12;
    private final int requestAdd = 13;
    private final int requestView = 14;
    private String flag;
    String questionId = "";

    /**
     * Read only by the save button: while true, pressing it opens no dialog.
     */
    boolean submitting = false;
    private List<Jq_MedicineQuestionInfo> questionList = new ArrayList<Jq_MedicineQuestionInfo>();
    /**
     * Keys are the full question texts including their number prefix, so repeated wording
     * (questions 2 and 9, for example) still gives distinct keys. A size equal to questions.length
     * means every question has an answer.
     */
    Map<String, String> answers = new HashMap<String, String>();
    /**
     * 1-based number of the shown question: its page index is currentPage - 1 and its answer key
     * is questions[currentPage - 1].
     */
    int currentPage = 1;


    /**
     * One entry per question, set to 1 once answered, handed to menuView to draw progress.
     */
    int[] menuState;

    TimerTask timerTask;
    Timer timer;
    String subtitle;
    String[] options;

    /**
     * The order of these texts fixes the page order and the indices that restoreAnswer writes to.
     */
    public final String[] questions = new String[]{
            "1. 您精力充沛吗？",
            "2. 您容易疲乏吗？",
            "3. 您说话声音低弱无力吗？",
            "4. 您感到闷闷不乐，情绪低沉吗？",
            "5. 您比一般人耐受不了寒冷（冬天的寒冷，夏天的冷空调、电扇等）吗？",
            "6. 您能适应外界自然和社会环境的变化吗？",
            "7. 您容易失眠吗？",
            "8. 您容易忘事（健忘）吗？",
            "9. 您容易疲乏吗？",
            "10. 您容易气短（呼吸短促，接不上气）吗？",
            "11. 您容易心慌吗？",
            "12. 您容易头晕或站起时晕眩吗？",
            "13. 您比别人容易患感冒吗？",
            "14. 您喜欢安静，懒得说话吗？",
            "15.您说话声音低弱无力吗？",
            "16. 您活动量稍大就容易出虚汗吗？",
            "17.您手脚发凉吗？",
            "18. 您胃脘部、背部或腰膝部怕冷吗？",
            "19. 您感到怕冷、衣服比别人穿的多吗？",
            "20. 您比一般人耐受不了寒冷（冬天的寒冷，夏天的冷空调、电扇等）吗？",
            "21. 您比别人容易患感冒吗？",
            "22. 您吃（喝）凉的东西会感到不舒服或者怕吃（喝）凉的东西吗？",
            "23. 您受凉或吃（喝）凉的东西后，容易腹泻（拉肚子）吗？",
            "24. 您感到手脚心发热吗？",
            "25. 您感觉身体、脸上发热吗？",
            "26. 您皮肤或口唇干吗？",
            "27. 您口唇的颜色比一般人红吗？",
            "28. 您容易便秘或大便干燥吗？",
            "29. 您面部两颧潮红或偏红吗？",
            "30. 您感到眼睛干涩吗？",
            "31. 您感到口咽干燥，总想喝水吗？",
            "32. 您感到胸闷或腹部胀满吗？",
            "33. 您感到身体沉重不轻松或不爽快吗？",
            "34. 您腹部肥满松软吗？",
            "35. 您有额部油脂分泌多的现象吗？",
            "36. 您上眼睑比别人肿（上眼睑有轻微隆起的现象）吗？",
            "37. 您嘴里有黏黏的感觉吗？",
            "38. 您平时痰多，特别是咽喉部总感到有痰堵着吗？",
            "39. 您舌苔厚腻或有舌苔厚厚的感觉吗？",
            "40. 您面部或鼻部有油腻感或者油光发亮吗？",
            "41. 您容易生痤疮或疮疖吗？",
            "42. 您感到口苦或嘴里有异味吗？",
            "43. 您大便黏滞不爽、有解不尽的感觉吗？",
            "44. 您小便时尿道有发热感、尿色浓（深）吗？",
            "45. 您带下色黄(白带颜色发黄)吗?",
            "46. 您的皮肤在不知不觉中会出现青紫瘀斑（皮下出血）吗？",
            "47. 您两颧部有细微红丝吗",
            "48. 您身体上有哪里疼痛吗",
            "49. 您面色晦暗、或容易出现褐斑吗？",
            "50. 您容易有黑眼圈吗？",
            "51. 您容易忘事（健忘）吗？",
            "52. 您口唇颜色偏暗吗？",
            "53. 您感到闷闷不乐、情绪低沉吗？",
            "54. 您容易精神紧张、焦虑不安吗？",
            "55. 您多愁善感、感情脆弱吗？",
            "56. 您容易感到害怕或者受到惊吓吗？",
            "57. 您胁肋部或乳房胀痛吗？",
            "58. 您无缘无故叹气吗？",
            "59. 您咽喉部有异物感，且吐之不出、咽之不下吗？",
            "60. 您没有感冒时也会打喷嚏吗？",
            "61. 您没有感冒时也会鼻塞、流鼻涕吗？",
            "62. 您有因季节变化、温度变化或异味等原因而咳喘的现象吗？",
            "63. 您容易过敏（对药物、食物、气味、花粉或在季节交替、气候变化时）吗",
            "64. 您的皮肤容易起荨麻疹（风团、风疹块、风疙瘩）吗？",
            "65. 您的皮肤因过敏出现过紫癜（紫红色瘀点、瘀斑）吗？",
            "66. 您的皮肤一抓就红，并且出现抓痕吗？"
    };

    public Jq_Health_Medicine_QuestionnaireActivity() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                showExitDialog();
                break;
            case R.id.title_btn_right:
                if (!submitting) {
                    // With every question answered, the user may submit or save a draft; otherwise
                    // only the draft dialog is offered.
                    if (answers.size() == questions.length) {
                        showFinishDialog();
                    } else {
                        showDraftDialog();
                    }
                }
                break;
            case R.id.iv_left:
                // The previous page index is currentPage - 2. On question 1 this is -1, which the
                // standard ViewPager clamps to the first page, and the toast then tells the user.
                viewPager.setCurrentItem(currentPage - 2);
                if (currentPage == 1) {
                    Toast.makeText(this, "当前已经是第一道题！", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.iv_right:
                // Moving forward needs an answer for the current question.
                if (answers.get(questions[currentPage - 1]) == null) {
                    Toast.makeText(this, "请先完成当前题 !", Toast.LENGTH_LONG).show();
                } else {
                    // As a 0-based index, currentPage is the next page. On the last question it is
                    // one past the end, for example 66 with 66 pages.
                    viewPager.setCurrentItem(currentPage);
                    // On the answered last question, edit mode opens the finish dialog while view
                    // mode (flag "1") only shows a toast. Both branches return instead of reaching
                    // break.
                    if (currentPage == questionList.size() && answers.get(questions[currentPage - 1]) != null && !"1".equals(flag)) {
                        showFinishDialog();
                        return;
                    }
                    if (currentPage == questionList.size() && answers.get(questions[currentPage - 1]) != null && "1".equals(flag)) {
                        Toast.makeText(this, "已是最后一题 !", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftBtnImage(R.drawable.back_icon);
        setRightBtnImage(0);
        setMidText("客户体质辨识");
        setRightBtnImage(R.drawable.baocun_icon);
        setMidContentView(R.layout.jq_medicine_question_act);
        initViews();
        // Falls back to 1 when no gender is stored.
        gender = PreferenceUtils.getInt(this, "gender", 1);
        // id selects an existing record and flag picks view ("1") or draft editing ("0"). userId
        // goes to both save calls, userCode only to submit and eaId only to the draft save.
        recordId = getIntent().getStringExtra("id");
        flag = getIntent().getStringExtra("flag");
        userId = getIntent().getStringExtra("userid");
        eaId = getIntent().getStringExtra("eaId");
        userCode = getIntent().getStringExtra("userCode");
        Log.w(TAG, "TSId=" + recordId + ",flag=" + flag);
        // With no record id, a fresh questionnaire is requested from the server.
        if (AbStrUtil.isEmpty(recordId)) {
            Log.w(TAG, "新建问卷");
            if (!NetworkUtils.isNetworkAvailable(this)) {
                Toast.makeText(this, getResources().getString(R.string.app_connection_failed), Toast.LENGTH_LONG).show();
            } else {
                AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
                // The last argument is the request code the response handler receives.
                ApiClient.getInstance().requestQuestionnaire("add", "", this, responseHandler, requestAdd);
            }
        } else {
            // View mode removes the save button, so only the arrows remain. Offline, it returns
            // before showing the loading panel.
            if ("1".equals(flag)) {
                setRightBtnImage(0);
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    Toast.makeText(this, getResources().getString(R.string.app_connection_failed), Toast.LENGTH_LONG).show();
                    return;
                }
                AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
                Log.w(TAG, "浏览问卷");
                // recordId must parse as an int here, or parseInt throws.
                ApiClient.getInstance().requestQuestionnaireById("view", Integer.parseInt(recordId), this, responseHandler, requestView);

            }

            // Resumes a stored draft for editing. A record id with any flag other than "0" or "1"
            // sends no request at all.
            if ("0".equals(flag)) {
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    Toast.makeText(this, getResources().getString(R.string.app_connection_failed), Toast.LENGTH_LONG).show();
                } else {
                    AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
                    Log.w(TAG, "获取暂存,修改问卷");
                    ApiClient.getInstance().requestQuestionnaireById("update", Integer.parseInt(recordId), this, responseHandler, requestAdd);
                }
            }
        }
    }

    /**
     * 根据答案编码恢复题目的作答状态：第一位为分组，第三位为组内题号
     */
    void restoreAnswer(String value) {
        // A null or empty code changes nothing. Example: first character 2 and third character 3
        // give group 2, item 3, index 3 + 7 = 10, which is question 11; menuView is shown at 11.
        if (!AbStrUtil.isEmpty(value)) {
            // Only single digits are read. Position 0 is the group, position 1 is skipped, and
            // position 2 is the item within the group; a non-digit at either read position makes
            // parseInt throw.
            int groupIndex = Integer.parseInt("" + value.charAt(0));
            int subIndex = Integer.parseInt("" + value.charAt(2));
            // Each group adds a fixed offset to reach the 0-based question index, so groups 1 to 9
            // start at indices 0, 8, 16, 23, 31, 39, 45, 52 and 59. menuView receives index + 1,
            // the 1-based question number. Group digits outside 1 to 9 are ignored.
            if (groupIndex == 1) {
                menuState[subIndex - 1] = 1;
                menuView.showMenuParams(menuState, subIndex);
                answers.put(questions[subIndex - 1], value);
            } else if (groupIndex == 2) {
                menuState[subIndex + 7] = 1;
                menuView.showMenuParams(menuState, subIndex + 8);
                answers.put(questions[subIndex + 7], value);
            } else if (groupIndex == 3) {
                menuState[subIndex + 15] = 1;
                menuView.showMenuParams(menuState, subIndex + 16);
                answers.put(questions[subIndex + 15], value);
            } else if (groupIndex == 4) {
                menuState[subIndex + 22] = 1;
                menuView.showMenuParams(menuState, subIndex + 23);
                answers.put(questions[subIndex + 22], value);
            } else if (groupIndex == 5) {
                menuState[subIndex + 30] = 1;
                menuView.showMenuParams(menuState, subIndex + 31);
                answers.put(questions[subIndex + 30], value);
            } else if (groupIndex == 6) {
                menuState[subIndex + 38] = 1;
                menuView.showMenuParams(menuState, subIndex + 39);
                answers.put(questions[subIndex + 38], value);
            } else if (groupIndex == 7) {
                menuState[subIndex + 44] = 1;
                menuView.showMenuParams(menuState, subIndex + 45);
                answers.put(questions[subIndex + 44], value);
            } else if (groupIndex == 8) {
                menuState[subIndex + 51] = 1;
                menuView.showMenuParams(menuState, subIndex + 52);
                answers.put(questions[subIndex + 51], value);
            } else if (groupIndex == 9) {
                menuState[subIndex + 58] = 1;
                menuView.showMenuParams(menuState, subIndex + 59);
                answers.put(questions[subIndex + 58], value);
            }
        }
    }

    void moveToPage(int pageCode) {
        // Guarded because the pager only exists once initViews has run in onCreate.
        if (viewPager != null) {
            viewPager.setCurrentItem(pageCode);
        }
    }

    private void initViews() {

        viewPager = (HackyViewPager) view.findViewById(R.id.vp_question);
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setOnMyTouchEvent(this);
        leftArrow = (ImageView) findViewById(R.id.iv_left);
        rightArrow = (ImageView) findViewById(R.id.iv_right);
        indexText = (TextView) findViewById(R.id.tv_index);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);

        // Leaves questionList with one entry per question, so its size equals questions.length.
        questionList = buildQuestionList();
        pagerAdapter = new MedicineQuestionPagerAdapter(this, this, questionList);
        viewPager.setAdapter(pagerAdapter);
        menuView = new HealthWenjuanMenuView(this, new MedicineMenuItemClickListener(this), false);
        // Sized to the page count so that each question index from restoreAnswer has a slot.
        menuState = new int[questionList.size()];
        for (int i = 0; i < menuState.length; i++) {
            menuState[i] = 0;
        }
        // Starts the menu at question 1 with nothing marked.
        menuView.showMenuParams(menuState, 1);
    }

    private List<Jq_MedicineQuestionInfo> buildQuestionList() {
        // Appends to the questionList field and returns that same list, so a second call would add
        // every question again. initViews calls it once.
        for (int i = 0; i < questions.length; i++) {
            Jq_MedicineQuestionInfo questionInfo = new Jq_MedicineQuestionInfo();
            questionInfo.content = questions[i];
            questionList.add(questionInfo);
        }
        return questionList;
    }

    final void showFinishDialog() {
        // Opened from the save button when every answer is present, and from the right arrow on
        // the answered last question.
        AlertDialogUtils.showChoiceDialog(this, "您的题已答完,请选择提交或者暂存?", "暂存", "提交",
                new SaveDialogConfirmListener(this), new SaveDialogCancelListener(this), true);
    }

    private void showExitDialog() {
        AlertDialogUtils.showConfirmDialog(this, "是否返回？", "是", "否", new ExitDialogConfirmListener(this), true);
    }

    final void submitAnswers() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.app_connection_failed), Toast.LENGTH_LONG).show();
        } else {
            // The loading panel appears before the id check; the empty-id branch removes it again.
            AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
            StringBuffer sb = new StringBuffer();
            String values = "";
            // Joins every answer with a trailing ";", so two answers a and b give "a;b;". HashMap
            // iteration order is unspecified, so the string is not in question order.
            for (String value : answers.values()) {
                values = sb.append(value).append(";").toString();
                Log.w(TAG, "values=" + values);
            }
            // questionId starts as "", and nothing is sent until it holds an id. In that case
            // AbDialogUtil.removeDialog(this) runs instead of the request.
            if (!AbStrUtil.isEmpty(questionId)) {
                Log.w(TAG, "strId2=" + questionId);
                ApiClient.getInstance().submitQuestionnaire(questionId, values, userId, userCode, this, responseHandler, requestSubmit);
            } else {
                AbDialogUtil.removeDialog(this);
                Toast.makeText(this, "抱歉,问卷ID为空,问卷提交不成功,请重新进入!", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void showDraftDialog() {
        AlertDialogUtils.showChoiceDialog(this, "您还有题目没有答，需要提交暂存吗？", "不，继续作答", "是，暂存评估", new DraftDialogListener(this), true);
    }

    /**
     * Same online check, loading panel and joining as submitAnswers, but the draft call passes the
     * application context and eaId where submit passes the activity and userCode.
     */
    final void saveDraftAnswers() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.app_connection_failed), Toast.LENGTH_LONG).show();
        } else {
            AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
            StringBuffer sb = new StringBuffer();
            String values = "";
            for (String value : answers.values()) {
                values = sb.append(value).append(";").toString();

            }


            // An empty questionId sends nothing: the panel is removed and the user is told to
            // reopen the questionnaire.
            if (!AbStrUtil.isEmpty(questionId)) {
                ApiClient.getInstance().saveQuestionnaireDraft(questionId, values, getApplicationContext(), userId, eaId, responseHandler, requestSaveDraft);

            } else {
                AbDialogUtil.removeDialog(this);
                Toast.makeText(this, "抱歉,问卷ID为空,问卷提交不成功,请重新进入!", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is not called for Back, so it never closes the
        // activity directly. Leaving always goes through the exit dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Field initialisers run before onCreate, so this handler already exists when onCreate hands
     * it to ApiClient.
     */
    public Handler responseHandler = new QuestionnaireResponseHandler(this);
    /**
     * Likewise ready before initViews registers it on the pager during onCreate.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new QuestionPageChangeListener(this);

    @Override
    public boolean gestureOnTouch(MotionEvent ev) {

        // Always returns false, so this callback consumes no touch events.
        return false;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

}
