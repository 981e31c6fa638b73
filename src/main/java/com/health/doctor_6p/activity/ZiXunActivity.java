/*
 * Shows a consultation that can be started fresh or continued, and can be closed by an evaluation.
 * onCreate reads the extras, binds the same layout and sets up the title bar from needPingJia and
 * type; it loads the detail only when a "QId" extra is present. Sending posts the text with
 * serviceId, serviceDictCode and the intent's QId, using a different infoType from the detail
 * load; each request hands its response to a callback built with this activity. onActivityResult
 * handles two results: success from the evaluation screen (code 100) hides the title button and
 * input bar and passes RESULT_OK up, while the image picker (code 50) replaces the thumbnail row.
 */
package com.health.doctor_6p.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.health.doctor_6p.R;

import com.ab.view.pullview.AbPullToRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.health.doctor_6p.bean.MessageBean;
import com.health.doctor_6p.util.ScreenUtil;
import com.health.doctor_6p.util.image.BitmapUtil;

import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbStrUtil;
import com.health.doctor_6p.Constant;
import com.health.doctor_6p.Host;
import com.health.doctor_6p.utils.LoadingUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * Differs from YiHuanZiXunActivity in that replies carry serviceId and serviceDictCode instead of
 * costId and PQId, and an evaluation can end the conversation.
 */
public class ZiXunActivity extends BaseActivity implements AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener {
    /**
     * The loader singleton and the option sets below are all assigned in initImageOptions. Those
     * with package access can be read by other classes in this package.
     */
    ImageLoader imageLoader;


    DisplayImageOptions defaultLogoOptions;
    private DisplayImageOptions headPicOptions;
    private DisplayImageOptions headPic2Options;

    DisplayImageOptions avatar1Options;
    DisplayImageOptions avatar2Options;

    EditText messageEditText;
    TextView sendButton;
    ListView listView;
    private int screenWidth;

    private AbPullToRefreshView pullToRefreshView;
    /**
     * 头像大小
     */
    private int avatarSize;
    /**
     * 显示内容最大宽度
     */
    int textMaxWidth;

    private String serviceDictCode;
    private String serviceId;
    private String rfqId;
    private String costId;
    /**
     * Copied from the "QId" extra late in onCreate. When it is empty, the message opens a new
     * question and onClick enforces the 15-character minimum.
     */
    private String qId;
    /**
     * From the "type" extra, defaulting to 0. A value of 1 hides the input bar unless needPingJia
     * is set.
     */
    private int type;
    private ImageView sendImageButton;
    private LinearLayout bottomLayout;
    LinearLayout picLayout;
    private InputMethodManager inputMethodManager;
    MessageBean messageBean;
    private AsyncHttpClient httpClient;
    /**
     * Rebuilt on each picker result, and passed back to the picker as default_list when it is not
     * empty.
     */
    ArrayList<String> selectedImagePaths;
    private final int requestCode = 100;

    private boolean enabled = true;


    /**
     * Thumbnail side in pixels, one sixth of the screen width, set at the end of onCreate. For
     * example, 1080 px gives 180 px.
     */
    private int imageSize = 0;


    /**
     * Same five placeholder configurations as the other consultation screen. All of them cache in
     * memory and on disk and decode as RGB_565.
     */
    private void initImageOptions() {
        imageLoader = ImageLoader.getInstance();

        avatar1Options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.the_doctor_the_default_avatar1).showImageForEmptyUri(R.mipmap.the_doctor_the_default_avatar1).showImageOnFail(R.mipmap.the_doctor_the_default_avatar1)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        avatar2Options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.the_doctor_the_default_avatar2).showImageForEmptyUri(R.mipmap.the_doctor_the_default_avatar2).showImageOnFail(R.mipmap.the_doctor_the_default_avatar2)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        defaultLogoOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.grey_logo).showImageForEmptyUri(R.drawable.grey_logo).showImageOnFail(R.drawable.grey_logo).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        headPicOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.head_pic).showImageForEmptyUri(R.mipmap.head_pic).showImageOnFail(R.mipmap.head_pic)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        headPic2Options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.head_pic2).showImageForEmptyUri(R.mipmap.head_pic2).showImageOnFail(R.mipmap.head_pic2)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Created during field initialisation with this activity, before onCreate runs.
     */
    Handler handler = new ZiXunHandler(this);


    final void loadQuestionDetail() {
        AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            // Read straight from the intent on each call. It holds the same value as qId.
            jsonObject.put("QId", getIntent().getStringExtra("QId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("token", AbSharedUtil.getString(this, Constant.token));
        params.put("infoType", "660012");
        params.put("jsonValue", jsonObject.toString());
        httpClient.post(Host.BaseUrl, params, new ZiXunDetailCallback(this));
    }

    /**
     * Checked in onActivityResult: a finished evaluation hides the title button and input bar.
     */
    private final int evaluateRequestCode = 100;

    /**
     * The same call serves new and follow-up messages. When the QId extra is absent, put with null
     * leaves the key out, so the body carries only content and the two service fields.
     */
    private void sendConsultMessage() {

        AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content", messageEditText.getText().toString());
            jsonObject.put("serviceId", serviceId);
            jsonObject.put("serviceDictCode", serviceDictCode);
            jsonObject.put("QId", getIntent().getStringExtra("QId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("token", AbSharedUtil.getString(this, Constant.token));
        // Differs from the detail load's 660012, which selects the operation on the server.
        params.put("infoType", "660004");
        params.put("jsonValue", jsonObject.toString());
        httpClient.post(Host.BaseUrl, params, new ZiXunSendCallback(this));
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        pullToRefreshView.onFooterLoadFinish();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        loadQuestionDetail();
        pullToRefreshView.onHeaderRefreshFinish();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every result to the superclass before handling it here.
        super.onActivityResult(requestCode, resultCode, data);

        // A finished evaluation marks this screen RESULT_OK for its caller. It also removes the
        // evaluate button and the input bar, so no more messages can be typed.
        if (requestCode == evaluateRequestCode && resultCode == RESULT_OK) {
            setResult(Activity.RESULT_OK);
            setRightButtonVisible(false);
            setRightBtnImage(0);
            bottomLayout.setVisibility(View.GONE);
        }

        // Tested separately from the check above: code 100 matches only that block and code 50
        // only this one.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 50:
                    ArrayList<String> list = data
                            .getStringArrayListExtra("select_result");

                    // Old thumbnails are removed, so a new selection replaces the previous one.
                    picLayout.removeAllViews();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
                    // 5 dp gap. Only the first thumbnail has a left margin, so neighbours sit one
                    // gap apart.
                    int w = ScreenUtil.dpToPx(ZiXunActivity.this, 5.0F);
                    selectedImagePaths = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        if (i == 0)
                            params.setMargins(w, w, w, w);
                        else
                            params.setMargins(0, w, w, w);
                        Bitmap bitmap = BitmapUtil.decodeBitmap(list.get(i));
                        String path = BitmapUtil.saveBitmap(bitmap, ZiXunActivity.this);
                        // If saving gives an empty path, the picker's original path is kept, so
                        // there is one entry per picked image.
                        if (AbStrUtil.isEmpty(path))
                            path = list.get(i);
                        selectedImagePaths.add(path);
                        ImageView imageView = new ImageView(this);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setImageBitmap(bitmap);
                        // Copies params because the shared object is changed again on the next
                        // pass through the loop.
                        picLayout.addView(imageView, new LinearLayout.LayoutParams(params));
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // This listener is registered only when needPingJia is true, so this case fires only
            // on that path.
            case R.id.title_tv_right:
                Intent intent = new Intent(ZiXunActivity.this, EvaluateActivity.class);
                intent.putExtra("docRelationId", rfqId);
                intent.putExtra("costId", costId);
                // Success comes back through onActivityResult under evaluateRequestCode.
                startActivityForResult(intent, evaluateRequestCode);
                break;
            case R.id.tv_send_message:
                if (!TextUtils.isEmpty(messageEditText.getText()
                        .toString().trim())) {
                    // Without a QId the message starts a question and needs at least 16 trimmed
                    // characters: 15 is rejected, 16 is sent.
                    if (TextUtils.isEmpty(qId)) {
                        if (messageEditText.getText().toString().trim().length() <= 15) {
                            Toast.makeText(ZiXunActivity.this, "咨询内容不得少于15个字", Toast.LENGTH_SHORT).show();
                        } else {
                            sendConsultMessage();
                        }
                    } else {
                        // For a follow-up, the button is made unclickable before posting, so
                        // repeated taps cannot queue more sends while it stays that way.
                        sendButton.setClickable(false);
                        sendConsultMessage();
                    }
                } else {
                    Toast.makeText(ZiXunActivity.this, "请输入要咨询的内容", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.sendimg:
                // Hides the keyboard before the picker opens.
                inputMethodManager.hideSoftInputFromWindow(sendImageButton.getWindowToken(), 0);
                Intent intent1 = new Intent(ZiXunActivity.this, MultiImageSelectorActivity.class);
                intent1.putExtra("show_camera", true);
                intent1.putExtra("max_select_count", 3);
                intent1.putExtra("select_count_mode", 1);
                if (selectedImagePaths != null && selectedImagePaths.size() > 0) {
                    intent1.putExtra("default_list", selectedImagePaths);
                }
                // Up to 3 images with the camera offered. The result comes back to
                // onActivityResult under code 50.
                startActivityForResult(intent1, 50);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMidText("咨询集团");
        serviceDictCode = getIntent().getStringExtra("serviceDictCode");
        serviceId = getIntent().getStringExtra("serviceId");
        rfqId = getIntent().getStringExtra("rfqId");
        costId = getIntent().getStringExtra("costId");
        type = getIntent().getIntExtra("type", 0);
        setLeftBtnImage(R.drawable.back_icon);
        setMidContentView(R.layout.zi_xun_activity);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        bottomLayout = (LinearLayout) view.findViewById(R.id.bottomLayout);
        picLayout = (LinearLayout) view.findViewById(R.id.picLayout);
        pullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterLoadListener(this);
        pullToRefreshView.getHeaderView().setStateTextSize(0);
        pullToRefreshView.getHeaderView().setTextColor(getResources().getColor(R.color.light_blue));
        pullToRefreshView.getHeaderView().setArrowImage(R.drawable.icon_common_indicator_arrow);
        pullToRefreshView.getFooterView().setVisibility(View.GONE);
        // With needPingJia the evaluate button is shown and the input bar stays. Otherwise type 1
        // hides the input bar, leaving only the message history.
        if (getIntent().getBooleanExtra("needPingJia", false)) {
            setRightButtonVisible(true);
            setRightButtonText("去评价");
            setRightButtonBackground(R.drawable.btn_gray_bg);
            findViewById(R.id.title_tv_right).setOnClickListener(this);
        } else {
            setRightBtnImage(0);
            if (type == 1) {
                bottomLayout.setVisibility(View.GONE);
            }
        }
        sendImageButton = (ImageView) view.findViewById(R.id.sendimg);
        sendImageButton.setOnClickListener(this);
        messageEditText = (EditText) view.findViewById(R.id.et_send_message);
        sendButton = (TextView) view.findViewById(R.id.tv_send_message);
        sendButton.setOnClickListener(this);
        listView = (ListView) view.findViewById(R.id.lv_zi_xun);
        messageEditText.addTextChangedListener(new ZiXunTextWatcher(this));

        initImageOptions();
        screenWidth = ScreenUtil.getScreenWidth(this);
        avatarSize = (int) getResources().getDimension(R.dimen.user_avter_width_height);
        // Widest a message's text may be: screen width minus 110 dp minus the avatar. For example,
        // 1080 px at density 3.0 with a 120 px avatar gives 1080 − 330 − 120 = 630 px.
        textMaxWidth = screenWidth - ScreenUtil.dpToPx(ZiXunActivity.this, 110.0F) - avatarSize;
        httpClient = new AsyncHttpClient();
        // 200000 ms, about 3 min 20 s, for each request.
        httpClient.setTimeout(200000);
        // qId is set only here, so onClick's new-question check reflects the launching intent.
        qId = getIntent().getStringExtra("QId");
        if (!TextUtils.isEmpty(qId)) {
            loadQuestionDetail();
        }

        // Set last, after any first load has been started.
        imageSize = ScreenUtil.getScreenWidth(this) / 6;

    }

}
