/*
 * Runs a 60-item A-type personality questionnaire in a paging view and sends the chosen answers to
 * a server. onCreate picks the mode from the intent: with no id it sends an "add" request; with an
 * id, flag "1" sends a read-only "view" request and flag "0" sends an "update" request. Replies
 * arrive on handler, tagged with the request code. selectAnswer stores each answer in answers,
 * keyed by question text, and marks the answered array that the score menu shows. The
 * previous/next buttons keep currentPage and the pager in step, and the save button or the last
 * question leads to submitAnswers or saveAnswers, which join the answer strings for ApiClient.
 */
package com.health.doctor_6p.activity.healthwenjuan;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbStrUtil;
import com.health.doctor_6p.utils.LoadingUtil;

/**
 * Description:A型性格问卷
 */
public class Whn_Health_A_QuestionActivity extends BaseActivity implements
        android.view.View.OnClickListener,
        HackyViewPager.OnMyTouchEvent {

    public int pageIndex = 0;
    /**
     * Each text is both the page content and the key into answers, so editing a text changes which
     * stored answer it matches. Each text starts with its 1-based number, which matches its array
     * position plus one.
     */
    public static final String[] QUESTIONS = new String[]{
            "1.我总是力图说服别人同意我的观点",
            "2.即使没有什么要紧的事,我走路也快",
            "3.我经常感到应该做的事太多,有压力",
            "4.我自己决定的事,别人很难让我改变主意",
            "5.有些人和事常常使我十分恼火",
            "6.在急需买东西但又要排长队时，我宁愿不买",
            "7.有些工作我根本安排不过来,只能临时挤时间去做",
            "8.上班或赴约会时,我从来不迟到",
            "9.当我正在做事,谁要是打扰我,不管有意无意,我总是感到恼火",
            "10.我总看不惯那些慢条斯理,不紧不慢的人",
            "11.我常常忙得透不过气来,因为该做的事情太多了",
            "12.即使跟别人合作,我也总想单独完成一些更重要的部分",
            "13.有时我真想骂人",
            "14.我做事总是喜欢慢慢来,而且思前想后,拿不定主意",
            "15.排队买东西,要是有人加塞,我就忍不住要指责他或出来干涉",
            "16.我觉得自己是一个无忧无虑,悠闲自在的人",
            "17.有时连我自己都觉得,我所操心的事远远超过我应该操心的范围",
            "18.无论做什么事,即使比别人差,我也无所谓",
            "19.做什么事我也不着急,着急也没有用,不着急也误不了事",
            "20.我从来没想过要按自己的想法办事",
            "21.每天的事情都使我精神十分紧张",
            "22.就是逛公园,赏花,观鱼等,我也总是先看完,等着同来的人",
            "23.我常常不能宽容别人的缺点和毛病",
            "24.在我认识的人里,个个我都喜欢",
            "25.听到别人发表不正确的见解,我总想立即就去纠正他",
            "26.无论做什么事,我都比别人快一些",
            "27.当别人对我无礼时,我对他也不客气",
            "28.我总觉得我有能力把一切事情办好",
            "29.聊天时,我也总是急于说出自己的想法,甚至打断别人的话",
            "30.人们认为我是个安静,沉着,有耐心的人",
            "31.我觉得在我认识的人之中值得我信任和佩服的人实在不多",
            "32.对未来我有许多想法和打算,并总想都能尽快实现",
            "33.有时我也会说人家的闲话",
            "34.尽管时间很宽裕,我吃饭也快",
            "35.听人讲话或报告如讲得不好,我就非常着急,总想还不如我来讲哩",
            "36.即使有人欺侮了我,我也不在乎",
            "37.我有时会把今天该做的事拖到明天去做",
            "38.人们认为我是一个干脆,利落,高效率的人",
            "39.有人对我或我的工作吹毛求疵时,很容易挫伤我的积极性",
            "40.我常常感到时间已经晚了,可一看表还早呢",
            "41.我觉得我是一个非常敏感的人",
            "42.我做事总是匆匆忙忙的,力图用最少的时间办尽量多的事情",
            "43.如果犯有错误,不管大小,我全都主动承认",
            "44.坐公共汽车时,我常常感到车开得太慢",
            "45.无论做什么事,即使看着别人做不好我也不想拿来替他做",
            "46.我常常为工作没做完,一天又过去了而感到忧虑",
            "47.很多事情如果由我来负责,情况要比现在好得多",
            "48.有时我会想到一些说不出口的坏念头",
            "49.即使领导我的人能力差,水平低,不怎么样,我也能服从和合作",
            "50.必须等待什么的时候,我总是心急如焚,缺乏耐心",
            "51.我常常感到自己能力不够,所以在做事遇到不顺利时就想放弃不干了",
            "52.我每天都看电视,也看电影,不然心里就不舒服",
            "53.别人托我办的事,只要答应了,我从不拖延",
            "54.人们都说我很有耐心,干什么事都不着急",
            "55.外出乘车,船或跟人约定时间办事时,我很少迟到,如对方耽误我就恼火",
            "56.偶尔我也会说一两句假话",
            "57.许多事本来可以大家分担,可我喜欢一个人去干",
            "58.我觉得别人对我的话理解太慢,甚至理解不了我的意思似的",
            "59.我是一个性子暴躁的人",
            "60.我常常容易看到别人的短处而忽视别人的长处",
    };

    private LinearLayout upLayout;
    private LinearLayout nextLayout;
    TextView totalText;
    HackyViewPager questionPager;
    private String userId, userCode, eaId;
    String questionId, flag;
    /**
     * Log tag; the submit and save loops log every partial answer string under it.
     */
    final String tag = Whn_Health_A_QuestionActivity.class.getSimpleName();
    int[] answerScores;
    private List<Jq_MedicineQuestionInfo> questionList = new ArrayList<Jq_MedicineQuestionInfo>();
    QuestionPagerAdapter questionAdapter;
    /**
     * Holds at most one value per question, because a new answer for the same text replaces the
     * old one; answers.size() therefore counts answered questions.
     */
    Map<String, String> answers = new HashMap<String, String>();
    private String jvalues;
    /**
     * These codes are passed to ApiClient and come back to handler so it can tell the replies
     * apart. The "update" call in onCreate reuses requestAdd, so its reply is handled like an add.
     */
    private final int requestSubmit = 10, requestUpdate = 11, requestSaveDraft = 12, requestAdd = 13, requestView = 14;
    /**
     * One slot per question, set to 1 once that question has an answer; passed whole to scoreView
     * on every change.
     */
    int[] answered;
    HealthWenjuanMenuView scoreView;
    String statusText;
    /**
     * When true, the save button does nothing.
     */
    boolean finished = false;
    Timer timer;
    TimerTask timerTask;
    /**
     * 1-based question number; the pager index is always currentPage - 1, and totalText shows this
     * value.
     */
    int currentPage = 1;
    public Handler handler = new ResultHandler(this);
    private final OnPageChangeListener pageChangeListener = new QuestionPageChangeListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftBtnImage(R.drawable.back_icon);
        setRightBtnImage(0);
        setMidText("A型性格分析");
        setRightBtnImage(R.drawable.baocun_icon);
        setMidContentView(R.layout.whn_activity_a_question);

        initViews();

        // Extras decide the mode below: a missing or empty "id" means a new questionnaire, and
        // "flag" is only read when an id is present.
        questionId = getIntent().getStringExtra("id");
        flag = getIntent().getStringExtra("flag");
        userId = getIntent().getStringExtra("userid");
        eaId = getIntent().getStringExtra("eaId");
        userCode = getIntent().getStringExtra("userCode");

        Log.w(tag, "TSId=" + questionId + ",flag=" + flag);

        if (AbStrUtil.isEmpty(questionId)) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                Toast.makeText(this, getResources().getString(R.string.app_connection_failed), Toast.LENGTH_LONG).show();
                return;
            }
            // 显示Loading进度条
            AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
            //添加
            ApiClient.getInstance().requestQuestionnaire("add", "", 5, this, handler, requestAdd);
        } else {
            // View mode hides the save button (image 0) before loading the saved questionnaire.
            if ("1".equals(flag)) {
                setRightBtnImage(0);
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    Toast.makeText(this, getResources().getString(R.string.app_connection_failed), Toast.LENGTH_LONG).show();
                    return;
                }
                // 显示Loading进度条
                AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
                //查看
                ApiClient.getInstance().requestQuestionnaire("view", questionId, 5, this, handler, requestView);
            } else if ("0".equals(flag)) {
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    Toast.makeText(this, getResources().getString(R.string.app_connection_failed), Toast.LENGTH_LONG).show();
                    return;
                }
                // 显示Loading进度条
                AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
                //修改
                ApiClient.getInstance().requestQuestionnaire("update", questionId, 5, this, handler, requestAdd);
            }
        }
        // Sized from QUESTIONS so both arrays have one slot per question (60).
        answerScores = new int[QUESTIONS.length];

        scoreView = new HealthWenjuanMenuView(this, new MenuItemClickListener(this), false);
        answered = new int[QUESTIONS.length];
        // Pushes the all-zero state so the menu starts with nothing marked.
        scoreView.showMenuParams(answered, 1);
    }

    private void initViews() {
        upLayout = (LinearLayout) view.findViewById(R.id.ll_upLayout);
        upLayout.setOnClickListener(this);

        nextLayout = (LinearLayout) view.findViewById(R.id.ll_nextLayout);
        nextLayout.setOnClickListener(this);

        totalText = (TextView) view.findViewById(R.id.txt_a_total);

        questionPager = (HackyViewPager) view
                .findViewById(R.id.vp_heart_question);
        questionPager.setOnPageChangeListener(pageChangeListener);

        // loadQuestions appends to the existing questionList and returns that same list, so
        // calling it twice would double the pages.
        questionList = loadQuestions();
        questionAdapter = new QuestionPagerAdapter(Whn_Health_A_QuestionActivity.this, this,
                questionList);
        questionPager.setAdapter(questionAdapter);
    }

    /**
     * Expects a value of the form "<number>_<rest>". A prefix that is not an integer throws
     * NumberFormatException, and a prefix below 1 gives a negative array index.
     */
    void selectAnswer(String value) {
        int index = Integer.parseInt(value.split("_")[0]);
        // Prefixes above 50 are reduced by 50. For example, "73_x" becomes 23 and is stored under
        // question 23, while "45_x" stays 45.
        if (index > 50) {
            index -= 50;
        }
        // Guards the upper bound after the reduction: a prefix of 111 becomes 61, which is greater
        // than 60, so it is ignored.
        if (index <= QUESTIONS.length) {
            answers.put(QUESTIONS[index - 1], value);
            answered[index - 1] = 1;
            scoreView.showMenuParams(answered, 1);
        }
    }

    /**
     * Does nothing while the pager is not yet bound, so callers need no null check.
     */
    void goToPage(int position) {
        if (questionPager != null) {
            questionPager.setCurrentItem(position);
        }
    }

    /**
     * Builds one info object per question text, in array order, so pager position i shows
     * QUESTIONS[i].
     */
    private List<Jq_MedicineQuestionInfo> loadQuestions() {
        for (int i = 0; i < QUESTIONS.length; i++) {
            Jq_MedicineQuestionInfo qinfo = new Jq_MedicineQuestionInfo();
            qinfo.content = QUESTIONS[i];
            questionList.add(qinfo);
        }
        return questionList;
    }

    /**
     * Returns false so the pager's touch events are never consumed here.
     */
    @Override
    public boolean gestureOnTouch(MotionEvent event) {
        return false;
    }

    private void confirmExit() {
        AlertDialogUtils.showConfirmDialog(this, "是否返回？", "是", "否", new ConfirmListener(this), true);
    }

    private void confirmSaveDraftPrompt() {
        AlertDialogUtils.showChoiceDialog(this, "您还有题目没有答，需要提交暂存吗？", "不，继续作答",
                "是，暂存评估", new ConfirmDraftPromptListener(this), false);
    }

    /**
     * Both choices lead to a network call: SaveDraftListener and SubmitListener receive this
     * activity to call back.
     */
    final void confirmSaveOrSubmit() {
        AlertDialogUtils.showChoiceDialog(this, "您的题已答完,请选择提交或者暂存?", "暂存", "提交", new SaveDraftListener(this),
                new SubmitListener(this), true);
    }

    final void submitAnswers() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.app_connection_failed), Toast.LENGTH_LONG).show();
        } else {
            // 显示Loading进度条
            AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
            // The values are joined with a trailing ";" after each one. HashMap gives them in no
            // fixed order, but each value carries its own question-number prefix. With no answers,
            // values stays empty.
            StringBuffer sb = new StringBuffer();
            String values = "";
            for (String val : answers.values()) {
                values = sb.append(val).append(";").toString();
                Log.w(tag, "values=" + values);
            }
            // Without a questionnaire id there is nothing to submit to. The branch calls AbDialogUtil.removeDialog and
            // tells the user to re-enter.
            if (!AbStrUtil.isEmpty(questionId)) {
                //提交
                ApiClient.getInstance().submitAnswers(questionId, 5, values, userId, eaId, getApplicationContext(), handler, requestSubmit);
            } else {
                AbDialogUtil.removeDialog(this);
                Toast.makeText(this, "抱歉,问卷ID为空,问卷提交不成功,请重新进入!", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                confirmExit();
                break;
            case R.id.ll_upLayout:
                // The pager index is currentPage - 1, so moving back from page 3 shows index 1 and
                // the label "2".
                if (currentPage > 1) {
                    currentPage--;
                    questionPager.setCurrentItem(currentPage - 1);
                    totalText.setText("" + currentPage);
                } else {
                    Toast.makeText(this, "当前已经是第一道题！", Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.ll_nextLayout:
                // Blocks forward movement until the current question has an answer, so questions
                // are answered in order through these buttons.
                if (answers.get(QUESTIONS[(currentPage - 1)]) == null) {
                    Toast.makeText(this, "请先完成当前题 !", Toast.LENGTH_LONG).show();
                } else {
                    // Stops at 60; pressing next on the last answered page only reaches the checks
                    // below.
                    if (currentPage < QUESTIONS.length) {
                        currentPage++;
                        questionPager.setCurrentItem(currentPage - 1);
                        totalText.setText("" + currentPage);
                    }
                    // Once the last question is answered, edit modes offer submit or save, while
                    // view mode ("1") only says it is the last question.
                    if (currentPage == QUESTIONS.length && answers.get(QUESTIONS[(currentPage - 1)]) != null && !"1".equals(flag)) {
                        confirmSaveOrSubmit();
                    } else if (currentPage == QUESTIONS.length && answers.get(QUESTIONS[(currentPage - 1)]) != null && "1".equals(flag)) {
                        Toast.makeText(this, "已是最后一题 !", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.title_btn_right:
                if (finished) {
                    return;
                }
                // 全部已经答完时选择提交或暂存，否则提示部分没有答
                if (answers.size() == QUESTIONS.length) {
                    confirmSaveOrSubmit();
                } else {
                    confirmSaveDraftPrompt();
                }
                break;
        }
    }

    /**
     * Works like submitAnswers, but it keeps the joined string in jvalues, sends userCode where
     * submit sends eaId, and tags the reply with requestSaveDraft.
     */
    protected void saveAnswers() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.app_connection_failed), Toast.LENGTH_LONG).show();
        } else {
            // 显示Loading进度条
            AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
            StringBuffer sb = new StringBuffer();
            jvalues = "";
            for (String val : answers.values()) {
                jvalues = sb.append(val).append(";").toString();
                Log.w(tag, "values=" + jvalues);
            }
            if (!AbStrUtil.isEmpty(questionId)) {
                //保存
                ApiClient.getInstance().saveAnswers(questionId, 5, jvalues, userId, userCode, getApplicationContext(), handler, requestSaveDraft);
            } else {
                AbDialogUtil.removeDialog(this);
                Toast.makeText(this, "抱歉,问卷ID为空,问卷提交不成功,请重新进入!", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always opens the exit dialog instead of closing at once. Returning false
        // lets ConfirmListener decide whether to leave.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
