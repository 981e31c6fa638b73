/*
 * Builds the signed-in user's home page: profile figures, a list of up to five groups, a title
 * line and three service tiles, each filled from a form POST to Host.BaseUrl with an operation
 * picked by infoType. A load runs as a chain in which each reply starts the next request: initData
 * (profile), then initView, then fillDocData (groups), then fillDocZhiCheng (title), then
 * fillView, then getDocSetting (service states). The parsed profile in userDecBean and the service
 * flags and prices set by getDocSetting are shared fields. onClick and showDialog read those
 * fields to build a settings dialog, and setDocSetting writes them back to the server. The int
 * type passed down the chain sets how far it goes: 0 is the first load, 1 is a pull-down refresh,
 * and 1000 stops after the group list.
 */
package com.health.doctor_6p.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.fragment.AbSampleDialogFragment;
import com.ab.image.AbImageLoader;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbSharedUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.Gson;
import com.health.doctor_6p.Constant;
import com.health.doctor_6p.Host;
import com.health.doctor_6p.R;
import com.health.doctor_6p.activity.ChangePhoneNumActivity;
import com.health.doctor_6p.activity.DoctorDataActivity;
import com.health.doctor_6p.activity.JiTuanDecActivity;
import com.health.doctor_6p.activity.OnlineZiXunActivity;
import com.health.doctor_6p.activity.PersonalDocActivity;
import com.health.doctor_6p.bean.DocJiTuanBean;
import com.health.doctor_6p.bean.DocserviceBean;
import com.health.doctor_6p.bean.GuanZhuListBean;
import com.health.doctor_6p.bean.UserDecBean;
import com.health.doctor_6p.utils.AnimationController;
import com.health.doctor_6p.utils.LoadingUtil;
import com.health.doctor_6p.view.CircularImage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for its own clicks and for pull-to-refresh. Every tappable view on the page and in the
 * settings dialog is registered with this, so onClick tells them apart only by view id.
 */
public class ContentFragment extends Fragment implements View.OnClickListener,
        AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

    /**
     * Root view, inflated once per onCreateView. initView, fillDocData and the error paths all
     * look views up on it and toggle its visibility.
     */
    private View view;
    private TextView tv_welcome, tv_fans, tv_pingfen, tv_paiming, tv_pingjia,
            tv_huoyue_paiming, tv_phone_zixun, tv_online_zixun,
            tv_personal_doc, tv_doc_zhicheng;
    private CircularImage iv_header_photo;
    private AbImageLoader imageLoader;
    private ImageView iv_phone_zixun, iv_online_zixun, iv_personal_doc,
            iv_dimiss_dialog;
    private TextView tv_phone_zixun_feiyong, tv_online_zixun_feiyong,
            tv_personal_doc_shoufei;
    private TextView tv_phone_zixun_kaitong, tv_online_zuxun_kaitong,
            tv_personal_doc_kaitong;
    private View ll_phone_zixun, ll_online_zixun, ll_personal_doc;
    private AbSampleDialogFragment dialogFragment;
    /**
     * dialogView is replaced by each showDialog call, and onClick uses its context to close the
     * dialog. docItem is overwritten for each group row, so after a load it only refers to the
     * last row built.
     */
    private View dialogView, docItem;
    private Button btn_upload, btn_personal_doc, btn_online_zixun,
            btn_phone_zixun;
    private ImageView iv_phone_zixun_shoufei, iv_online_zixun_shoufei;
    private EditText et_online_zixun_shoufei, et_phone_zixun_shoufei;
    private LinearLayout ll_online_zixun_shoufei, ll_phone_zixun_shoufei,
            ll_shouye_tanchaung_shoufei, ll_shouye_tanchaung_shoufei2,
            ll_phone_zixun_setting;
    private TextView tv_online_mianfei, tv_online_shoufei, tv_phone_mianfei,
            tv_phone_shoufei, tv_setting, tv_online_zixun_shoufei, tv_phone_zixun_shoufei;
    private Intent intent;
    private LinearLayout ll_shouye_doc_jituan;
    private GuanZhuListBean guanZhuListBean;
    private AbPullToRefreshView mAbPullToRefreshView;
    /**
     * One client carries every request in this class. onCreateView sets its timeout, and a request
     * that times out ends in its handler's onFailure.
     */
    private AsyncHttpClient httpClient;
    /**
     * Set by fillDocZhiCheng's reply; fillView hides the title line while it is null.
     */
    private DocserviceBean docserviceBean;
    /**
     * Service switches for personal doctor, online and phone. getDocSetting sets each one true for
     * serviceState "1" or "2" and false for empty or "0". The dialog's check buttons flip them,
     * and setDocSetting turns them back into states. They start false and keep their last value
     * for any service the server's list leaves out.
     */
    private Boolean isPerDoc = false, isOnline = false, isPhone = false;
    /**
     * Parsed profile of the signed-in user, null until initData's first successful reply.
     * initView, the chain methods and onClick all read it, so they depend on initData having run
     * first.
     */
    private UserDecBean userDecBean = null;
    /**
     * Last serviceMoney text per service, saved by getDocSetting whatever the state. showDialog
     * and the check toggles copy online and phone into the fee boxes.
     */
    private String online = "", phone = "", person = "";
    /**
     * Values of the last setDocSetting call. A fee label that matches neither the free nor the
     * charged text leaves the previous submission's state in place.
     */
    private String attentionServiceState, phoneServiceState,
            onlineServiceState, onlineCountMoney, phoneMinMoney;
    private View ll_zizhi_renzheng, ll_go_zizhi_renzheng;
    /**
     * Which certification banner shows: true means ll_zizhi_renzheng is visible, so the next tick
     * hides it and shows ll_go_zizhi_renzheng.
     */
    private Boolean flag = true;
    /**
     * Keeps the banner timer thread looping and lets the handler act. onCreateView sets it true
     * and onDestroy sets it false.
     */
    private Boolean mark = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.sliding_right_view, null);
        // Reset here so that, if the view is created again after onDestroy, a banner timer started
        // by the next initView keeps running.
        mark = true;
        // Hidden until the first profile response arrives; initView then fades it in, and a load
        // that fails shows it as it is.
        view.setVisibility(View.GONE);
        // 获取自定义下拉刷新控件
        mAbPullToRefreshView = (AbPullToRefreshView) view
                .findViewById(R.id.mPullRefreshView);
        // The footer never shows; onFooterLoad only closes it.
        mAbPullToRefreshView.getFooterView().hide();
        // Pull-down calls onHeaderRefresh, which reloads the whole page with type 1.
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setStateTextSize(0);
        mAbPullToRefreshView.getHeaderView().setTextColor(
                this.getResources().getColor(R.color.light_blue));
        mAbPullToRefreshView.getHeaderView().setArrowImage(
                R.drawable.icon_common_indicator_arrow);
        mAbPullToRefreshView.getFooterView().setTextColor(
                this.getResources().getColor(R.color.light_blue));

        httpClient = new AsyncHttpClient();
        // 20 * 1000 ms gives each request 20 seconds.
        httpClient.setTimeout(20 * 1000);
        // Type 0 is the first load. Only type 0 can open the profile or phone screens, start the
        // banner timer and show the certification alert.
        initData(0);
        return view;
    }

    /**
     * Loads the signed-in user's profile, then hands the parsed bean to initView, which starts the
     * rest of the chain. type is 0 on the first load and 1 on a refresh.
     */
    @SuppressWarnings("deprecation")
    private void initData(final int type) {

        // The loading panel is removed further down the chain: in getDocSetting for type 0, or in
        // one of the redirect branches below. A reply that ends the chain here removes it and shows
        // the page, so a pull-down can retry.
        AbDialogUtil.showPanel(LoadingUtil.getLoadingView(getActivity()));
        RequestParams params = new RequestParams();

        // Every request in this class posts three form fields to Host.BaseUrl: token, an infoType
        // code that selects the operation, and jsonValue holding the request's JSON as a string.
        JSONObject json = new JSONObject();
        try {
            // The user name and token are read from shared preferences under the Constant keys. A
            // JSONException from put is only printed, so the body would go out missing that key.
            json.put("userName", AbSharedUtil.getString(getActivity(), Constant.userName));
            json.put("userType", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("token", AbSharedUtil.getString(getActivity(), Constant.token));

        params.put("infoType", "600039");
        params.put("jsonValue", json.toString());

        httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {

                // The body is decoded with the platform default charset.
                String result = new String(responseBody);

                // A refresh closes the panel and the header spinner as soon as the profile
                // answers. A first load keeps the panel up until getDocSetting or a failure closes
                // it.
                if (type == 1) {
                    AbDialogUtil.removeDialog(getActivity());
                    mAbPullToRefreshView.onHeaderRefreshFinish();
                }

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String state = jsonObject.getString("state");
                    // Any state text containing "err" ends the chain here. The page is shown
                    // anyway, so the user can pull down to retry.
                    if (state.contains("err")) {
                        AbDialogUtil.removeDialog(getActivity());
                        view.setVisibility(View.VISIBLE);
                        return;
                    }
                    // Cuts off the first and last characters of state. A reply state of
                    // "[{\"userId\":\"7\"}]" becomes "{\"userId\":\"7\"}", so state is expected to
                    // be a one-object JSON array written as text.
                    state = state.substring(1, state.length() - 1);
                    Gson gson = new Gson();
                    userDecBean = gson.fromJson(state, UserDecBean.class);
                    // Redirects happen on the first load only, not on refresh. A non-doctor
                    // missing any of userName, mobile, birthDate or gender is sent to
                    // DoctorDataActivity with the bean. A doctor with no identifyMobile is sent to
                    // ChangePhoneNumActivity. Both start through the activity, so their results
                    // reach the hosting activity's onActivityResult, not this fragment.
                    if (type != 1) {
                        if (!userDecBean.isDoc) {
                            if (TextUtils.isEmpty(userDecBean.userName)
                                    || TextUtils.isEmpty(userDecBean.mobile)
                                    || TextUtils.isEmpty(userDecBean.birthDate)
                                    || TextUtils.isEmpty(userDecBean.gender)) {
                                // The panel is closed before leaving, since getDocSetting's
                                // removal may only come after the new screen is up.
                                AbDialogUtil.removeDialog(getActivity());
                                Intent intent = new Intent();
                                intent.putExtra("fromIndex", true);
                                intent.putExtra("userDecBean", userDecBean);
                                intent.setClass(getActivity(), DoctorDataActivity.class);
                                getActivity().startActivityForResult(intent, 0);
                                Toast.makeText(getActivity(), "请补全您的资料", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (TextUtils.isEmpty(userDecBean.identifyMobile)) {
                                AbDialogUtil.removeDialog(getActivity());
                                Intent intent = new Intent();
                                intent.putExtra("phoneNum", "");
                                intent.putExtra("identifyPhoneNum", "");
                                intent.putExtra("isIdentify", false);
                                intent.putExtra("fromIndex", true);
                                intent.setClass(getActivity(), ChangePhoneNumActivity.class);
                                getActivity().startActivityForResult(intent, 0);
                            }
                        }
                    }

                    // Execution falls through after a redirect, so the id is saved and the page is
                    // filled behind the opened screen. The id is written to shared preferences on
                    // every successful load, refresh included.
                    AbSharedUtil.putString(getActivity(), Constant.userid,
                            userDecBean.userId);

                    System.out.println("" + userDecBean.address);
                    initView(userDecBean, type);
                } catch (JSONException e) {
                    e.printStackTrace();
                    AbDialogUtil.removeDialog(getActivity());
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // Closes both the panel and the refresh header whatever the type. Constant.isDebug
                // only chooses which message is shown.
                AbDialogUtil.removeDialog(getActivity());
                mAbPullToRefreshView.onHeaderRefreshFinish();
                view.setVisibility(View.VISIBLE);
                // The toast is wrapped so that any exception it throws, for example with
                // getActivity() returning null after the fragment detaches, is only printed.
                try {
                    if (Constant.isDebug) {
                        Toast.makeText(getActivity(), "获取用户信息失败", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });

    }

    // 交替显示资质认证提示
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        // Each message from the timer thread started in initView swaps the two certification
        // banners, sliding the visible one out to the left and the hidden one in. Messages are
        // ignored once mark is false, so one posted after onDestroy changes nothing.
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            if (mark) {
                if (flag) {
                    ll_zizhi_renzheng.setVisibility(View.GONE);
                    ll_zizhi_renzheng.setAnimation(AnimationUtils.loadAnimation(
                            getActivity(), R.anim.slide_out_left));
                    ll_go_zizhi_renzheng.setVisibility(View.VISIBLE);
                    ll_go_zizhi_renzheng.setAnimation(AnimationUtils.loadAnimation(
                            getActivity(), R.anim.slide_in_left));
                    flag = false;
                } else {
                    ll_go_zizhi_renzheng.setVisibility(View.GONE);
                    ll_go_zizhi_renzheng.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left));
                    ll_zizhi_renzheng.setVisibility(View.VISIBLE);
                    ll_zizhi_renzheng.setAnimation(AnimationUtils.loadAnimation(
                            getActivity(), R.anim.slide_in_left));
                    flag = true;
                }
            }
        }
    };

    /**
     * Binds the profile to the page and attaches listeners. It runs on every successful profile
     * load, so views are found again and listeners replaced rather than added. It ends by starting
     * the next request in the chain.
     */
    private void initView(final UserDecBean bean, final int type) {
        iv_phone_zixun = (ImageView) view.findViewById(R.id.iv_phone_zixun);
        iv_phone_zixun.setOnClickListener(this);

        iv_online_zixun = (ImageView) view.findViewById(R.id.iv_online_zixun);
        tv_setting = (TextView) view.findViewById(R.id.tv_setting);
        iv_online_zixun.setOnClickListener(this);

        ll_phone_zixun_setting = (LinearLayout) view
                .findViewById(R.id.ll_phone_zixun_setting);
        // A non-doctor sees the settings row greyed out, but it keeps its listener; onClick
        // answers that tap with an alert instead of the dialog.
        if (!userDecBean.isDoc) {
            ll_phone_zixun_setting
                    .setBackgroundResource(R.drawable.btn_gray_bg_01);
            tv_setting.setTextColor(getResources().getColor(R.color.gray));
        }
        ll_phone_zixun_setting.setOnClickListener(this);
        tv_welcome = (TextView) view.findViewById(R.id.tv_welcome);
        if (userDecBean.isDoc) {
            tv_welcome.setText(bean.userName + ",欢迎回来");
        } else {
            tv_welcome.setText(bean.userName + ",欢迎回来");
        }
        tv_fans = (TextView) view.findViewById(R.id.tv_fans);
        // Counts, score and rankings are shown exactly as the server sends them, with no
        // formatting.
        tv_fans.setText(bean.funsCount);
        tv_pingfen = (TextView) view.findViewById(R.id.tv_pingfen);
        tv_pingfen.setText(bean.docScore);
        tv_paiming = (TextView) view.findViewById(R.id.tv_paiming);
        tv_paiming.setText(bean.industryRanking);
        tv_pingjia = (TextView) view.findViewById(R.id.tv_pingjia);
        tv_pingjia.setText(bean.evaluationTimes);
        tv_huoyue_paiming = (TextView) view.findViewById(R.id.tv_huoyue_paiming);
        tv_huoyue_paiming.setText(bean.activeRanking);
        tv_phone_zixun = (TextView) view.findViewById(R.id.tv_phone_zixun);
        // Only the number is wrapped in the font tag, so "12" as phoneServiceCount shows "12人咨询"
        // with just "12" in the highlight colour.
        tv_phone_zixun.setText(Html.fromHtml("<font color='#FFB90F'>"
                + bean.phoneServiceCount + "</font>" + "人咨询"));
        tv_online_zixun = (TextView) view.findViewById(R.id.tv_online_zixun);
        tv_online_zixun.setText(Html.fromHtml("<font color='#FFB90F'>"
                + bean.onlineServiceCount + "</font>" + "人咨询"));
        tv_personal_doc = (TextView) view.findViewById(R.id.tv_personal_doc);
        tv_personal_doc.setText(Html.fromHtml("<font color='#FFB90F'>"
                + bean.prvivateDoctor + "</font>" + "人授权"));
        ll_shouye_doc_jituan = (LinearLayout) view
                .findViewById(R.id.ll_shouye_doc_jituan);

        tv_doc_zhicheng = (TextView) view.findViewById(R.id.tv_doc_zhicheng);
        iv_personal_doc = (ImageView) view.findViewById(R.id.iv_personal_doc);
        iv_personal_doc.setOnClickListener(this);

        tv_phone_zixun_feiyong = (TextView) view
                .findViewById(R.id.tv_phone_zixun_feiyong);
        tv_phone_zixun_kaitong = (TextView) view
                .findViewById(R.id.tv_phone_zixun_kaitong);

        tv_online_zixun_feiyong = (TextView) view
                .findViewById(R.id.tv_online_zixun_feiyong);
        tv_online_zuxun_kaitong = (TextView) view
                .findViewById(R.id.tv_online_zuxun_kaitong);

        tv_personal_doc_shoufei = (TextView) view
                .findViewById(R.id.tv_personal_doc_shoufei);
        tv_personal_doc_kaitong = (TextView) view
                .findViewById(R.id.tv_personal_doc_kaitong);

        iv_header_photo = (CircularImage) view.findViewById(R.id.iv_header_photo);
        ll_phone_zixun = view.findViewById(R.id.ll_phone_zixun);
        ll_phone_zixun.setOnClickListener(this);
        ll_online_zixun = view.findViewById(R.id.ll_online_zixun);
        ll_online_zixun.setOnClickListener(this);
        ll_personal_doc = view.findViewById(R.id.ll_personal_doc);
        ll_personal_doc.setOnClickListener(this);

        // fillDocData's reply reuses this loader for group images, and that request is only sent
        // below, after the loader is set.
        imageLoader = AbImageLoader.newInstance(getActivity());
        // photomiddle is a path appended to Host.url.
        imageLoader.display(iv_header_photo, Host.url + userDecBean.photomiddle);

        ll_zizhi_renzheng = view.findViewById(R.id.ll_zizhi_renzheng);
        ll_go_zizhi_renzheng = view.findViewById(R.id.ll_go_zizhi_renzheng);

        // The banner timer starts only on a non-doctor's first load, so a refresh never starts a
        // second thread. It sleeps 5 seconds before each message, so the first swap comes after 5
        // seconds. It exits at the first check after onDestroy clears mark, which can be up to 5
        // seconds later.
        if ((type == 0) && (!userDecBean.isDoc)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (mark) {
                            Thread.sleep(5000);
                            handler.sendEmptyMessage(0);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        // Fades in only the first time. Error paths have already made the view visible, and a
        // refresh finds it visible.
        if (view.getVisibility() != View.VISIBLE) {
            AnimationController.fadeIn(view, 800, 0);
        }
        // Group list first. Its reply requests the title, and the title's reply requests the
        // service settings.
        fillDocData(type);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the banner thread's loop and makes the handler ignore any late message.
        mark = false;
    }

    /**
     * Requests this doctor's department and title by docId. Success goes through fillView; failure
     * shows a toast and skips straight to getDocSetting, so the service tiles still load.
     */
    private void fillDocZhiCheng(final int type) {
        RequestParams params = new RequestParams();

        JSONObject json = new JSONObject();
        try {
            json.put("docId", userDecBean.userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("token", AbSharedUtil.getString(getActivity(), Constant.token));
        params.put("infoType", "660005");
        params.put("jsonValue", json.toString());

        httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {

                String result = new String(responseBody);
                Gson gson = new Gson();
                // Gson returns null for an empty body, which fillView treats by hiding the title
                // line.
                docserviceBean = gson.fromJson(result, DocserviceBean.class);
                fillView(type);
                if (Constant.isDebug) {
                    System.out.println(result);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                Toast.makeText(getActivity(), "获取医生职称失败", Toast.LENGTH_SHORT)
                        .show();
                getDocSetting(type);
            }
        });
    }

    /**
     * Shows "department/proTitle" only for a doctor with both parts set. For example, department
     * "Cardiology" and proTitle "Chief" give "Cardiology/Chief". In every other case the line is
     * hidden. It always continues to getDocSetting.
     */
    private void fillView(final int type) {
        if (docserviceBean == null) {
            tv_doc_zhicheng.setVisibility(View.GONE);
        } else {
            if (userDecBean.isDoc) {
                if ((!TextUtils.isEmpty(docserviceBean.department))
                        && (!TextUtils.isEmpty(docserviceBean.proTitle))) {
                    tv_doc_zhicheng.setText(docserviceBean.department + "/"
                            + docserviceBean.proTitle);
                } else {
                    tv_doc_zhicheng.setVisibility(View.GONE);
                }
            } else {
                tv_doc_zhicheng.setVisibility(View.GONE);
            }
        }
        getDocSetting(type);
    }

    // 获取医生设置
    private void getDocSetting(final int type) {
        // Last link of the chain: loads each service's state and fee for this doctor, paints the
        // three tiles and sets isOnline, isPhone, isPerDoc and the saved prices that the settings
        // dialog starts from.
        RequestParams params = new RequestParams();

        JSONObject json = new JSONObject();
        try {
            json.put("docId", userDecBean.userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("token", AbSharedUtil.getString(getActivity(), Constant.token));
        params.put("infoType", "660006");
        params.put("jsonValue", json.toString());

        httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                // With type 0 the loading panel closes here. The certification alert shows to a
                // non-doctor only while Constant.mark is 0, and setting it to 1 skips it from then
                // on. setDocSetting also passes 0, so after a saved change the panel closes here
                // too.
                if (type == 0) {
                    AbDialogUtil.removeDialog(getActivity());
                    if ((userDecBean.isDoc == false) && (Constant.mark == 0)) {
                        AbDialogUtil.showDialog(LoadingUtil
                                .getOneButtonAlterView(
                                        getActivity(),
                                        "您还没有进行医生资质认证，请到<br><font color='#4169E1'>http://www.health-portal.example</font>进行认证"));
                        Constant.mark = 1;
                    }
                }
                String result = new String(responseBody);
                try {
                    // Expects a JSON array of objects with serviceType, serviceState, serviceMoney
                    // and serviceRule. serviceType "1" is online, "2" phone and "3" personal
                    // doctor. State empty or "0" means not opened, "1" means free, "2" means
                    // charged and shown with its price. For example, type "1", state "2", money
                    // "20", rule "R" shows "￥20/R", sets isOnline true and saves online as "20".
                    // Any other state leaves the tile and flag as they were.
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        if (object.getString("serviceType").equals("1")) {
                            if (TextUtils.isEmpty(object
                                    .getString("serviceState"))) {
                                iv_online_zixun
                                        .setImageResource(R.drawable.on_line_zixun_no);
                                tv_online_zixun_feiyong.setText("未开通");
                                tv_online_zuxun_kaitong.setText("未开通");
                                isOnline = false;
                            } else if (object.getString("serviceState").equals(
                                    "0")) {
                                iv_online_zixun
                                        .setImageResource(R.drawable.on_line_zixun_no);
                                tv_online_zixun_feiyong.setText("未开通");
                                tv_online_zuxun_kaitong.setText("未开通");
                                isOnline = false;
                            } else if (object.getString("serviceState").equals(
                                    "1")) {
                                iv_online_zixun
                                        .setImageResource(R.drawable.on_line_zixun_ye);
                                // Only the online tile is made clickable here; the other two tiles
                                // keep their clickable state.
                                iv_online_zixun.setClickable(true);
                                tv_online_zixun_feiyong.setText("免费");
                                tv_online_zuxun_kaitong.setText("已开通");
                                isOnline = true;
                            } else if (object.getString("serviceState").equals(
                                    "2")) {
                                iv_online_zixun
                                        .setImageResource(R.drawable.on_line_zixun_ye);
                                iv_online_zixun.setClickable(true);
                                tv_online_zixun_feiyong.setText("￥"
                                        + object.getString("serviceMoney") + "/"
                                        + object.getString("serviceRule"));
                                tv_online_zuxun_kaitong.setText("已开通");
                                isOnline = true;
                            }
                            // Saved even when the service is off, so the dialog's fee box starts
                            // from the server's stored price.
                            online = object.getString("serviceMoney");
                        } else if (object.getString("serviceType").equals("2")) {
                            if (TextUtils.isEmpty(object
                                    .getString("serviceState"))) {
                                iv_phone_zixun
                                        .setImageResource(R.drawable.phone_zixun_no);
                                tv_phone_zixun_feiyong.setText("未开通");
                                tv_phone_zixun_kaitong.setText("未开通");
                                isPhone = false;
                            } else if (object.getString("serviceState").equals(
                                    "0")) {
                                iv_phone_zixun
                                        .setImageResource(R.drawable.phone_zixun_no);
                                tv_phone_zixun_feiyong.setText("未开通");
                                tv_phone_zixun_kaitong.setText("未开通");
                                isPhone = false;
                            } else if (object.getString("serviceState").equals(
                                    "1")) {
                                iv_phone_zixun
                                        .setImageResource(R.drawable.phone_zixun_yes);
                                tv_phone_zixun_feiyong.setText("免费");
                                tv_phone_zixun_kaitong.setText("已开通");
                                isPhone = true;
                            } else if (object.getString("serviceState").equals(
                                    "2")) {
                                iv_phone_zixun
                                        .setImageResource(R.drawable.phone_zixun_yes);
                                tv_phone_zixun_feiyong.setText("￥"
                                        + object.getString("serviceMoney") + "/"
                                        + object.getString("serviceRule"));
                                tv_phone_zixun_kaitong.setText("已开通");
                                isPhone = true;
                            }
                            // A missing key makes getString throw, which stops the loop; entries
                            // after that object are not painted.
                            phone = object.getString("serviceMoney");
                        } else if (object.getString("serviceType").equals("3")) {
                            if (TextUtils.isEmpty(object
                                    .getString("serviceState"))) {
                                iv_personal_doc
                                        .setImageResource(R.drawable.siren_doctor_no);
                                tv_personal_doc_shoufei.setText("未开通");
                                tv_personal_doc_kaitong.setText("未开通");
                                isPerDoc = false;
                            } else if (object.getString("serviceState").equals(
                                    "0")) {
                                iv_personal_doc
                                        .setImageResource(R.drawable.siren_doctor_no);
                                tv_personal_doc_shoufei.setText("未开通");
                                tv_personal_doc_kaitong.setText("未开通");
                                isPerDoc = false;
                            } else if (object.getString("serviceState").equals(
                                    "1")) {
                                iv_personal_doc
                                        .setImageResource(R.drawable.siren_doctor_yes);
                                tv_personal_doc_shoufei.setText("免费");
                                tv_personal_doc_kaitong.setText("已开通");
                                isPerDoc = true;
                            } else if (object.getString("serviceState").equals(
                                    "2")) {
                                iv_personal_doc
                                        .setImageResource(R.drawable.siren_doctor_yes);
                                tv_personal_doc_kaitong.setText("已开通");
                                tv_personal_doc_shoufei.setText("￥"
                                        + object.getString("serviceMoney") + "/"
                                        + object.getString("serviceRule"));
                                isPerDoc = true;

                            }
                            // The personal doctor price is saved, but neither showDialog nor
                            // setDocSetting reads person.
                            person = object.getString("serviceMoney");
                        }

                    }
                } catch (JSONException e) {
                    // Tiles painted before a parse error keep their new values.
                    e.printStackTrace();
                }

                if (Constant.isDebug) {
                    System.out.println(result);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // Closes the panel and refresh header for every type, so neither stays open when
                // the last request fails.
                AbDialogUtil.removeDialog(getActivity());
                mAbPullToRefreshView.onHeaderRefreshFinish();
                Toast.makeText(getActivity(), "获取医生设置失败", Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    // 获取关注列表
    private void guanZhuList(final int type) {
        // Loads the follow list into guanZhuListBean, then calls fillDocData with 1000, which
        // rebuilds only the group list and stops there. A failure closes the panel and shows a
        // toast.
        RequestParams params = new RequestParams();

        params.put("token", AbSharedUtil.getString(getActivity(), Constant.token));
        // No JSON body is sent; the request relies on the token alone.
        params.put("infoType", "111131");
        params.put("jsonValue", "");

        httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {

                String result = new String(responseBody);

                Gson gson = new Gson();
                guanZhuListBean = gson.fromJson(result, GuanZhuListBean.class);
                fillDocData(type);
                if (Constant.isDebug) {
                    System.out.println(result);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                AbDialogUtil.removeDialog(getActivity());
                Toast.makeText(getActivity(), "获取关注列表失败", Toast.LENGTH_SHORT)
                        .show();
            }
        });

    }

    /**
     * Requests page 1 with 5 rows of the group list and builds one row view per entry into
     * ll_shouye_doc_jituan. The reply passes control on to fillDocZhiCheng unless type is 1000.
     */
    private void fillDocData(final int type) {
        RequestParams params = new RequestParams();

        JSONObject json = new JSONObject();
        try {
            json.put("page", "1");
            json.put("rows", "5");
            json.put("docRelationId", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("token", "");
        params.put("infoType", "660002");
        params.put("jsonValue", json.toString());

        httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {
            private TextView tv_chuangjian_doc, tv_chaungjian_time,
                    tv_zonghe_pingfen, tv_zixun_num, tv_jituan_chengyuan;
            private LinearLayout ll_doc_zixun;
            private ImageView iv_jituan_photo;

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                // Clears first, so a refresh replaces the rows instead of appending to them.
                ll_shouye_doc_jituan.removeAllViews();
                String result = new String(responseBody);
                Gson gson = new Gson();
                final DocJiTuanBean docJiTuanBean = gson.fromJson(result,
                        DocJiTuanBean.class);
                // With no rows, the whole group section, title included, is hidden; rows show it
                // again.
                if (docJiTuanBean == null || docJiTuanBean.rows == null
                        || docJiTuanBean.rows.size() == 0) {
                    view.findViewById(R.id.ll_doctor_jituan_title).setVisibility(
                            View.GONE);
                } else {
                    view.findViewById(R.id.ll_doctor_jituan_title).setVisibility(View.VISIBLE);

                    // Each row is a fresh inflate. The handler's fields only hold the views of the
                    // row being built, and each row's click listener captures its own index and
                    // the final bean.
                    for (int i = 0; i < docJiTuanBean.rows.size(); i++) {
                        // i keeps changing, so the listener reads its row through this final copy.
                        final int m = i;
                        docItem = View.inflate(getActivity(),
                                R.layout.shoye_jituan_item, null);
                        tv_chuangjian_doc = (TextView) docItem
                                .findViewById(R.id.tv_chuangjian_doc);
                        tv_chuangjian_doc.setText(docJiTuanBean.rows.get(i).circleName);
                        tv_chaungjian_time = (TextView) docItem
                                .findViewById(R.id.tv_chaungjian_time);
                        // The 'T' between the date and time parts of createTime is shown as a
                        // space.
                        tv_chaungjian_time.setText("创建时间: "
                                + docJiTuanBean.rows.get(i).createTime.replace("T",
                                " "));
                        tv_zonghe_pingfen = (TextView) docItem
                                .findViewById(R.id.tv_zonghe_pingfen);
                        tv_zonghe_pingfen
                                .setText(docJiTuanBean.rows.get(i).circleScore);
                        ll_doc_zixun = (LinearLayout) docItem
                                .findViewById(R.id.ll_doc_zixun);
                        iv_jituan_photo = (ImageView) docItem
                                .findViewById(R.id.iv_jituan_photo);
                        // Group images go through the same loader initView set up, prefixed with
                        // Host.url like the profile photo.
                        imageLoader.display(
                                iv_jituan_photo,
                                Host.url
                                        + docJiTuanBean.rows.get(i).circleThemeFile);
                        tv_jituan_chengyuan = (TextView) docItem
                                .findViewById(R.id.tv_jituan_chengyuan);
                        tv_jituan_chengyuan
                                .setText(Html.fromHtml("集团成员:"
                                        + "<font color='#FFB90F'>"
                                        + docJiTuanBean.rows.get(i).docCount
                                        + "</font>"));
                        tv_zixun_num = (TextView) docItem
                                .findViewById(R.id.tv_zixun_num);
                        tv_zixun_num
                                .setText(Html.fromHtml("咨询次数:"
                                        + "<font color='#FFB90F'>"
                                        + docJiTuanBean.rows.get(i).adviceCount
                                        + "</font>"));
                        ImageView doc_jituan_line = (ImageView) docItem.findViewById(R.id.doc_jituan_line);
                        // Index 4 is the fifth row, the last of the 5 requested, and gets a
                        // transparent divider so no line shows below the list. With fewer rows,
                        // the last row keeps its line.
                        if (i == 4) {
                            doc_jituan_line.setImageResource(R.color.transparent);
                        }
                        ll_doc_zixun.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Passes the tapped row's fields to the group detail screen;
                                // docRelationId goes under both QConditionValue and docRelationId.
                                Intent intent = new Intent();
                                intent.putExtra("QConditionValue",
                                        docJiTuanBean.rows.get(m).docRelationId);
                                intent.putExtra("circleName",
                                        docJiTuanBean.rows.get(m).circleName);
                                intent.putExtra("docCount",
                                        docJiTuanBean.rows.get(m).docCount);
                                intent.putExtra("adviceCount",
                                        docJiTuanBean.rows.get(m).adviceCount);
                                intent.putExtra("name",
                                        docJiTuanBean.rows.get(m).name);
                                intent.putExtra("circleRemark",
                                        docJiTuanBean.rows.get(m).circleRemark);
                                intent.putExtra("docRelationId",
                                        docJiTuanBean.rows.get(m).docRelationId);
                                intent.putExtra("attentionCount",
                                        docJiTuanBean.rows.get(m).attentionCount);
                                intent.putExtra("circleThemeFile",
                                        docJiTuanBean.rows.get(m).circleThemeFile);
                                intent.putExtra("circleScore",
                                        docJiTuanBean.rows.get(m).circleScore);
                                intent.setClass(getActivity(),
                                        JiTuanDecActivity.class);
                                startActivity(intent);

                            }
                        });
                        ll_shouye_doc_jituan.addView(docItem);

                    }
                }

                // Type 1000, used after following someone, stops here; types 0 and 1 go on to the
                // title request.
                if (type != 1000) {
                    fillDocZhiCheng(type);
                }

                if (Constant.isDebug) {
                    System.out.println(result);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // A failed group request still moves the chain on to the title and settings
                // requests.
                Toast.makeText(getActivity(), "获取医生列表失败", Toast.LENGTH_SHORT)
                        .show();
                fillDocZhiCheng(type);
            }
        });
    }

    // 添加关注
    private void addGuanZhu(String id, final TextView text) {
        // Follows the given id with the loading panel up. A reply containing "suc" reloads the
        // follow list through guanZhuList(1000). The panel closes whatever the outcome.
        AbDialogUtil.showPanel(LoadingUtil.getLoadingView(getActivity()));
        RequestParams params = new RequestParams();

        JSONObject json = new JSONObject();
        try {
            json.put("attentionId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("token", AbSharedUtil.getString(getActivity(), Constant.token));
        params.put("infoType", "111132");
        params.put("jsonValue", json.toString());

        httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                AbDialogUtil.removeDialog(getActivity());
                String result = new String(responseBody);

                // Success is decided by the raw body containing "suc", not by parsing it.
                if (result.contains("suc")) {
                    Toast.makeText(getActivity(), "关注成功", Toast.LENGTH_SHORT)
                            .show();
                    guanZhuList(1000);
                } else {
                    Toast.makeText(getActivity(), "关注失败", Toast.LENGTH_SHORT)
                            .show();
                }

                if (Constant.isDebug) {
                    System.out.println(result);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                AbDialogUtil.removeDialog(getActivity());
                Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Ids from the settings dialog only arrive after showDialog has inflated it and filled the
        // dialog fields; the page ids arrive once initView has run.
        switch (v.getId()) {
            case R.id.btn_upload:
                // Closes the dialog before submitting; setDocSetting reads the dialog's views,
                // which remain in their fields after it closes.
                AbDialogUtil.removeDialog(dialogView.getContext());
                setDocSetting();
                break;
            case R.id.iv_dimiss_dialog:
                AbDialogUtil.removeDialog(dialogView.getContext());
                break;
            case R.id.btn_personal_doc:
                // Only flips the flag and its check image; the value is read when the settings are
                // submitted.
                isPerDoc = !isPerDoc;
                if (isPerDoc) {
                    btn_personal_doc.setBackgroundResource(R.drawable.check_box_yes);
                } else {
                    btn_personal_doc.setBackgroundResource(R.drawable.check_box_no);
                }
                break;
            case R.id.btn_online_zixun:
                // Turning online on refills the fee box with the last server price and enables it.
                // Turning it off writes "0.0" and locks it. The free/charged label is left as it
                // is and still decides the submitted state.
                isOnline = !isOnline;
                if (isOnline) {
                    ll_online_zixun_shoufei.setClickable(true);
                    iv_online_zixun_shoufei
                            .setImageResource(R.drawable.sanjiao_canuse);
                    btn_online_zixun
                            .setBackgroundResource(R.drawable.check_box_yes);
                    ll_online_zixun_shoufei
                            .setBackgroundResource(R.drawable.select_bg_canuse);
                    et_online_zixun_shoufei
                            .setBackgroundResource(R.drawable.select_bg_canuse);
                    et_online_zixun_shoufei.setText(online);
                    et_online_zixun_shoufei.setEnabled(true);
                } else {
                    ll_online_zixun_shoufei.setClickable(false);
                    iv_online_zixun_shoufei
                            .setImageResource(R.drawable.sanjiao_unuse);
                    btn_online_zixun
                            .setBackgroundResource(R.drawable.check_box_no);
                    ll_online_zixun_shoufei
                            .setBackgroundResource(R.drawable.select_bg_unuse);
                    et_online_zixun_shoufei
                            .setBackgroundResource(R.drawable.select_bg_unuse);
                    et_online_zixun_shoufei.setText("0.0");
                    et_online_zixun_shoufei.setEnabled(false);
                }
                break;
            case R.id.ll_online_zixun_shoufei:
                // Opens the free/charged picker for online.
                ll_shouye_tanchaung_shoufei.setVisibility(View.VISIBLE);
                break;
            // Choosing free locks the box at "0.0". setDocSetting later compares this label text
            // with the same two strings, so the texts here and there must match.
            case R.id.tv_online_mianfei:
                ll_shouye_tanchaung_shoufei.setVisibility(View.GONE);
                et_online_zixun_shoufei.setEnabled(false);
                et_online_zixun_shoufei.setText("0.0");
                tv_online_zixun_shoufei.setText("免费");
                break;
            // Choosing charged keeps whatever text the box holds and unlocks it.
            case R.id.tv_online_shoufei:
                ll_shouye_tanchaung_shoufei.setVisibility(View.GONE);
                et_online_zixun_shoufei.setEnabled(true);
                tv_online_zixun_shoufei.setText("收费");
                break;
            case R.id.btn_phone_zixun:
                isPhone = !isPhone;
                if (isPhone) {
                    ll_phone_zixun_shoufei.setClickable(true);
                    ll_phone_zixun_shoufei
                            .setBackgroundResource(R.drawable.select_bg_canuse);
                    iv_phone_zixun_shoufei
                            .setImageResource(R.drawable.sanjiao_canuse);
                    et_phone_zixun_shoufei
                            .setBackgroundResource(R.drawable.select_bg_canuse);
                    et_phone_zixun_shoufei.setEnabled(true);
                    et_phone_zixun_shoufei.setText(phone);
                    btn_phone_zixun.setBackgroundResource(R.drawable.check_box_yes);
                } else {
                    ll_phone_zixun_shoufei.setClickable(false);
                    ll_phone_zixun_shoufei
                            .setBackgroundResource(R.drawable.select_bg_unuse);
                    iv_phone_zixun_shoufei
                            .setImageResource(R.drawable.sanjiao_unuse);
                    et_phone_zixun_shoufei
                            .setBackgroundResource(R.drawable.select_bg_unuse);
                    et_phone_zixun_shoufei.setEnabled(false);
                    et_phone_zixun_shoufei.setText("0.0");
                    btn_phone_zixun.setBackgroundResource(R.drawable.check_box_no);
                }
                break;
            case R.id.ll_phone_zixun_shoufei:
                // Opens the free/charged picker for phone; its two choices below mirror the online
                // ones.
                ll_shouye_tanchaung_shoufei2.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_phone_mianfei:
                ll_shouye_tanchaung_shoufei2.setVisibility(View.GONE);
                et_phone_zixun_shoufei.setEnabled(false);
                et_phone_zixun_shoufei.setText("0.0");
                tv_phone_zixun_shoufei.setText("免费");
                break;
            case R.id.tv_phone_shoufei:
                ll_shouye_tanchaung_shoufei2.setVisibility(View.GONE);
                et_phone_zixun_shoufei.setEnabled(true);
                tv_phone_zixun_shoufei.setText("收费");
                break;
            // Only a doctor gets the settings dialog; everyone else gets an alert.
            case R.id.ll_phone_zixun_setting:
                if (userDecBean.isDoc) {
                    showDialog();
                } else {
                    AbDialogUtil.showDialog(LoadingUtil.getOneButtonAlterView(
                            getActivity(), "您还没有通过医生资质认证，暂时不可以进行设置"));
                }
                break;
            // The phone tile shows a not-yet-available alert and opens nothing.
            case R.id.ll_phone_zixun:
                AbDialogUtil.showDialog(LoadingUtil.getOneButtonAlterView(
                        getActivity(), "此业务暂未开通,敬请期待"));
                break;
            case R.id.ll_online_zixun:
                // The online and personal doctor tiles open their screens with the user's id.
                // userDecBean is already set, because these listeners are only attached in
                // initView.
                intent = new Intent();
                intent.putExtra("userId", userDecBean.userId);
                intent.setClass(getActivity(), OnlineZiXunActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_personal_doc:
                intent = new Intent();
                intent.putExtra("userId", userDecBean.userId);
                intent.setClass(getActivity(), PersonalDocActivity.class);
                startActivity(intent);
                break;
            // Any other id lands here and is ignored, including the three service icons that
            // initView also registers.
            default:
                break;
        }
    }

    private void setDocSetting() {
        // Submits the dialog's choices. Personal doctor maps only to "1" or "0". Online and phone
        // map to "0" when off, and when on to "1" for the free label or "2" for the charged one.
        // For example, online on with the charged label and box "20" sends onlineServiceState "2"
        // and onlineCountMoney "20". Phone off sends phoneServiceState "0", with phoneMinMoney set
        // to whatever the phone box holds.
        AbDialogUtil.showPanel(LoadingUtil.getLoadingView(getActivity()));
        RequestParams params = new RequestParams();

        JSONObject json = new JSONObject();
        try {
            if (!isPerDoc) {
                attentionServiceState = "0";
            } else {
                attentionServiceState = "1";
            }
            if (!isPhone) {
                phoneServiceState = "0";
            } else {
                if (tv_phone_zixun_shoufei.getText().toString().equals("免费")) {
                    phoneServiceState = "1";
                } else if (tv_phone_zixun_shoufei.getText().toString()
                        .equals("收费")) {
                    phoneServiceState = "2";
                }
            }
            if (!isOnline) {
                onlineServiceState = "0";
            } else {
                if (tv_online_zixun_shoufei.getText().toString().equals("免费")) {
                    onlineServiceState = "1";
                } else if (tv_online_zixun_shoufei.getText().toString()
                        .equals("收费")) {
                    onlineServiceState = "2";
                }
            }
            // Fee texts are sent as typed, without parsing; a locked box still sends its text.
            onlineCountMoney = et_online_zixun_shoufei.getText().toString();
            phoneMinMoney = et_phone_zixun_shoufei.getText().toString();
            json.put("attentionServiceState", attentionServiceState);
            json.put("onlineServiceState", onlineServiceState);
            json.put("phoneServiceState", phoneServiceState);
            json.put("onlineCountMoney", onlineCountMoney);
            json.put("phoneMinMoney", phoneMinMoney);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("token", AbSharedUtil.getString(getActivity(), Constant.token));
        params.put("infoType", "200013");
        params.put("jsonValue", json.toString());

        httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {

                String result = new String(responseBody);

                // On "suc" the tiles reload through getDocSetting(0), which also closes the panel.
                // The removal below runs either way.
                if (result.contains("suc")) {
                    Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT)
                            .show();
                    getDocSetting(0);
                } else {
                    Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT)
                            .show();
                }
                AbDialogUtil.removeDialog(getActivity());

                if (Constant.isDebug) {
                    System.out.println(result);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
                AbDialogUtil.removeDialog(getActivity());
            }
        });
    }

    private void showDialog() {
        // A new dialog is built on every call from the current flags and saved prices, so changes
        // cancelled with the close button are not carried over.
        dialogView = View.inflate(getActivity(), R.layout.shou_ye_tan_chaung,
                null);

        // With none of attentionAdvice, phoneAdvice or onlineAdvice set, only a toast shows and no
        // dialog opens. Otherwise the rows for each empty one are hidden. Hidden rows are still
        // wired, and their flags still go out on submit.
        if ((TextUtils.isEmpty(userDecBean.attentionAdvice))
                && (TextUtils.isEmpty(userDecBean.phoneAdvice))
                && (TextUtils.isEmpty(userDecBean.onlineAdvice))) {
            Toast.makeText(getActivity(), "平台未授权", Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.isEmpty(userDecBean.attentionAdvice)) {
                dialogView.findViewById(R.id.ll_allow_personal_doc).setVisibility(
                        View.GONE);
            }
            if (TextUtils.isEmpty(userDecBean.phoneAdvice)) {
                dialogView.findViewById(R.id.ll_phone_zixun_on).setVisibility(
                        View.GONE);
                dialogView.findViewById(R.id.ll_phone_zixun_math)
                        .setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(userDecBean.onlineAdvice)) {
                dialogView.findViewById(R.id.ll_online_zixun_ok).setVisibility(
                        View.GONE);
                dialogView.findViewById(R.id.ll_online_zixun_math)
                        .setVisibility(View.GONE);
            }

            iv_dimiss_dialog = (ImageView) dialogView
                    .findViewById(R.id.iv_dimiss_dialog);
            iv_dimiss_dialog.setOnClickListener(this);
            // The dialog is shown before the rest is wired. The setup below runs on the same
            // thread right after, so everything is in place before a click can be handled.
            dialogFragment = AbDialogUtil.showDialog(dialogView);
            btn_upload = (Button) dialogView.findViewById(R.id.btn_upload);
            btn_upload.setOnClickListener(this);

            btn_personal_doc = (Button) dialogView
                    .findViewById(R.id.btn_personal_doc);
            if (isPerDoc) {
                btn_personal_doc.setBackgroundResource(R.drawable.check_box_yes);
            } else {
                btn_personal_doc.setBackgroundResource(R.drawable.check_box_no);
            }
            btn_personal_doc.setOnClickListener(this);

            btn_online_zixun = (Button) dialogView
                    .findViewById(R.id.btn_online_zixun);

            ll_online_zixun_shoufei = (LinearLayout) dialogView
                    .findViewById(R.id.ll_online_zixun_shoufei);
            ll_online_zixun_shoufei.setOnClickListener(this);
            et_online_zixun_shoufei = (EditText) dialogView.findViewById(R.id.et_online_zixun_shoufei);
            et_online_zixun_shoufei.setText(online);

            tv_online_zixun_shoufei = (TextView) dialogView
                    .findViewById(R.id.tv_online_zixun_shoufei);
            // The fee label starts from the saved price text, and only exactly "0.0" counts as
            // free. "20" gives the charged label with the box editable; "0.0" gives free with it
            // locked.
            if (!online.equals("0.0")) {
                tv_online_zixun_shoufei.setText("收费");
                et_online_zixun_shoufei
                        .setBackgroundResource(R.drawable.select_bg_canuse);
                et_online_zixun_shoufei.setEnabled(true);
            } else {
                tv_online_zixun_shoufei.setText("免费");
                et_online_zixun_shoufei
                        .setBackgroundResource(R.drawable.select_bg_unuse);
                et_online_zixun_shoufei.setEnabled(false);
            }
            iv_online_zixun_shoufei = (ImageView) dialogView
                    .findViewById(R.id.iv_online_zixun_shoufei);

            // The service switch then overrides the box. When the service is off, the row cannot
            // be tapped and the box stays locked, whatever the label says.
            if (isOnline) {
                ll_online_zixun_shoufei.setClickable(true);
                iv_online_zixun_shoufei
                        .setImageResource(R.drawable.sanjiao_canuse);
                btn_online_zixun.setBackgroundResource(R.drawable.check_box_yes);
                ll_online_zixun_shoufei
                        .setBackgroundResource(R.drawable.select_bg_canuse);

            } else {
                ll_online_zixun_shoufei.setClickable(false);
                iv_online_zixun_shoufei
                        .setImageResource(R.drawable.sanjiao_unuse);
                btn_online_zixun.setBackgroundResource(R.drawable.check_box_no);
                ll_online_zixun_shoufei
                        .setBackgroundResource(R.drawable.select_bg_unuse);
                et_online_zixun_shoufei
                        .setBackgroundResource(R.drawable.select_bg_unuse);
                et_online_zixun_shoufei.setEnabled(false);
            }
            btn_online_zixun.setOnClickListener(this);

            btn_phone_zixun = (Button) dialogView
                    .findViewById(R.id.btn_phone_zixun);
            ll_phone_zixun_shoufei = (LinearLayout) dialogView
                    .findViewById(R.id.ll_phone_zixun_shoufei);
            ll_phone_zixun_shoufei.setOnClickListener(this);
            tv_phone_zixun_shoufei = (TextView) dialogView
                    .findViewById(R.id.tv_phone_zixun_shoufei);

            et_phone_zixun_shoufei = (EditText) dialogView.findViewById(R.id.et_phone_zixun_shoufei);
            et_phone_zixun_shoufei.setText(phone);

            // Same rule as online: only the exact text "0.0" selects the free label.
            if (!phone.equals("0.0")) {
                tv_phone_zixun_shoufei.setText("收费");
                et_phone_zixun_shoufei
                        .setBackgroundResource(R.drawable.select_bg_canuse);
                et_phone_zixun_shoufei.setEnabled(true);
            } else {
                tv_phone_zixun_shoufei.setText("免费");
                et_phone_zixun_shoufei
                        .setBackgroundResource(R.drawable.select_bg_unuse);
                et_phone_zixun_shoufei.setEnabled(false);
            }
            iv_phone_zixun_shoufei = (ImageView) dialogView
                    .findViewById(R.id.iv_phone_zixun_shoufei);

            if (isPhone) {
                ll_phone_zixun_shoufei.setClickable(true);
                ll_phone_zixun_shoufei
                        .setBackgroundResource(R.drawable.select_bg_canuse);
                iv_phone_zixun_shoufei
                        .setImageResource(R.drawable.sanjiao_canuse);
                btn_phone_zixun.setBackgroundResource(R.drawable.check_box_yes);
            } else {
                ll_phone_zixun_shoufei.setClickable(false);
                ll_phone_zixun_shoufei
                        .setBackgroundResource(R.drawable.select_bg_unuse);
                iv_phone_zixun_shoufei
                        .setImageResource(R.drawable.sanjiao_unuse);
                et_phone_zixun_shoufei
                        .setBackgroundResource(R.drawable.select_bg_unuse);
                et_phone_zixun_shoufei.setEnabled(false);
                btn_phone_zixun.setBackgroundResource(R.drawable.check_box_no);
            }
            btn_phone_zixun.setOnClickListener(this);

            ll_online_zixun_shoufei = (LinearLayout) dialogView
                    .findViewById(R.id.ll_online_zixun_shoufei);
            et_online_zixun_shoufei = (EditText) dialogView.findViewById(R.id.et_online_zixun_shoufei);

            // The two pickers, ll_shouye_tanchaung_shoufei for online and
            // ll_shouye_tanchaung_shoufei2 for phone. Tapping a fee row shows one, and either of
            // its choices hides it again.
            ll_shouye_tanchaung_shoufei2 = (LinearLayout) dialogView
                    .findViewById(R.id.ll_shouye_tanchaung_shoufei2);
            ll_shouye_tanchaung_shoufei = (LinearLayout) dialogView
                    .findViewById(R.id.ll_shouye_tanchaung_shoufei);
            tv_online_mianfei = (TextView) dialogView
                    .findViewById(R.id.tv_online_mianfei);
            tv_online_mianfei.setOnClickListener(this);
            tv_online_shoufei = (TextView) dialogView
                    .findViewById(R.id.tv_online_shoufei);
            tv_online_shoufei.setOnClickListener(this);
            tv_phone_mianfei = (TextView) dialogView
                    .findViewById(R.id.tv_phone_mianfei);
            tv_phone_mianfei.setOnClickListener(this);
            tv_phone_shoufei = (TextView) dialogView
                    .findViewById(R.id.tv_phone_shoufei);
            tv_phone_shoufei.setOnClickListener(this);
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Reloads the whole page with type 1: no redirect screens, no banner timer and no
        // certification alert. The header closes when the profile replies or when a request fails.
        initData(1);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // The footer is hidden and there is nothing more to load, so it is closed at once.
        mAbPullToRefreshView.onFooterLoadFinish();
    }

}
