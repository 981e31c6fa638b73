/*
 * Lets the user reply to a question that already exists on the server. onCreate reads the intent
 * extras, binds the zi_xun_activity layout and computes sizes, and it fetches the detail only when
 * a question id is present. Loading and sending each show a loading panel and post form fields
 * through one AsyncHttpClient. Each hands its response to its own callback object, built with this
 * activity. Images chosen in the picker come back under request code 50: each one is decoded,
 * saved again and shown as a thumbnail in picLayout. Their paths are kept so the picker reopens
 * with the same selection.
 */
package com.health.doctor_6p.activity;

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
 * Consultation screen for an existing question. It loads the question named by the "QId" extra and
 * posts replies that carry costId and two question ids. All requests go to Host.BaseUrl with
 * token, infoType and jsonValue, and only infoType differs between loading and sending.
 */
public class YiHuanZiXunActivity extends BaseActivity implements AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener {
    /**
     * The loader singleton and the option sets below are all assigned in initImageOptions. They
     * have package access, so other classes in this package can reach them.
     */
    ImageLoader imageLoader;
    DisplayImageOptions defaultLogoOptions;
    DisplayImageOptions headPicOptions;
    DisplayImageOptions headPic2Options;
    DisplayImageOptions avatar1Options;
    DisplayImageOptions avatar2Options;

    TextView sendButton;
    ListView listView;
    EditText messageEditText;
    private ImageView sendImageButton;
    private LinearLayout bottomLayout;
    LinearLayout picLayout;

    /**
     * When this is null or has no rows, onClick treats the text as a first message, which must be
     * longer than 15 characters.
     */
    MessageBean messageBean;
    /**
     * 显示内容最大宽度
     */
    int textMaxWidth;
    private String serviceDictCode;
    private String serviceId;
    /**
     * Sent as the reply's QId, while questionId goes out as PQId.
     */
    String pendingQuestionId;
    String messageId;
    private String costId;
    private String rfqId;
    private AbPullToRefreshView pullToRefreshView;

    private int screenWidth;
    private int avatarSize;
    boolean enabled = true;
    private AsyncHttpClient httpClient;
    /**
     * Comes from the "QId" extra. When it is empty or missing, onCreate skips the first load.
     */
    private String questionId;



    /**
     * Rebuilt from scratch on each picker result, and handed back to the picker as default_list
     * when it is not empty.
     */
    ArrayList<String> selectedImagePaths;
    private InputMethodManager inputMethodManager;
    private final int requestCode = 100;


    /**
     * Side of each thumbnail in pixels, one sixth of the screen width, set at the end of onCreate.
     * For example, a 1080 px screen gives 180 px squares.
     */
    private int imageSize = 0;

    /**
     * Builds five display configurations that differ only in the drawable shown while loading, for
     * an empty URI and on failure. All of them cache in memory and on disk and decode as RGB_565,
     * which takes 2 bytes per pixel instead of 4.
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
     * Created during field initialisation with a reference to this activity, so it exists before
     * onCreate runs.
     */
    Handler handler = new YiHuanZiXunHandler(this);


    /**
     * Fetches the whole question detail again on every call. It runs once from onCreate and again
     * on each pull refresh and after each sent reply.
     */
    final void loadQuestionDetail() {
        AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            // A String value never makes put throw. If questionId is null, org.json leaves the QId
            // key out of the body.
            jsonObject.put("QId", questionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("token", AbSharedUtil.getString(this, Constant.token));
        // Same infoType as the detail load in ZiXunActivity.
        params.put("infoType", "660012");
        params.put("jsonValue", jsonObject.toString());
        httpClient.post(Host.BaseUrl, params, new YiHuanZiXunDetailCallback(this));
    }


    /**
     * Posts the raw, untrimmed text of the edit box. The trimmed checks in onClick only decide
     * whether this method runs.
     */
    private void sendConsultMessage() {

        AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content", messageEditText.getText().toString());
            jsonObject.put("costId", costId);
            jsonObject.put("QId", pendingQuestionId);
            jsonObject.put("PQId", questionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("token", AbSharedUtil.getString(this, Constant.token));
        params.put("infoType", "660025");
        params.put("jsonValue", jsonObject.toString());
        httpClient.post(Host.BaseUrl, params, new YiHuanZiXunSendCallback(this));
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // The footer is hidden in onCreate, and any footer load is finished at once without
        // fetching.
        pullToRefreshView.onFooterLoadFinish();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        loadQuestionDetail();
        // The post is asynchronous, so the header spinner is dismissed straight away while the
        // loading panel covers the wait.
        pullToRefreshView.onHeaderRefreshFinish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The requestCode parameter shadows the field of the same name. Only code 50, the image
        // picker, is handled.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 50:
                    ArrayList<String> list = data
                            .getStringArrayListExtra("select_result");

                    // Old thumbnails are removed, so each result replaces the selection instead of
                    // adding to it.
                    picLayout.removeAllViews();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
                    // 5 dp gap. The first thumbnail gets it on all four sides and later ones drop
                    // the left margin, so neighbours sit one gap apart, not two.
                    int w = ScreenUtil.dpToPx(YiHuanZiXunActivity.this, 5.0F);
                    selectedImagePaths = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        if (i == 0)
                            params.setMargins(w, w, w, w);
                        else
                            params.setMargins(0, w, w, w);
                        Bitmap bitmap = BitmapUtil.decodeBitmap(list.get(i));
                        // If saving returns an empty path, the picker's own path is kept, so the
                        // list has exactly one entry per picked image.
                        String path = BitmapUtil.saveBitmap(bitmap, YiHuanZiXunActivity.this);
                        if (AbStrUtil.isEmpty(path))
                            path = list.get(i);
                        selectedImagePaths.add(path);
                        ImageView imageView = new ImageView(this);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setImageBitmap(bitmap);
                        // Each view gets a copy of params, because the same object is changed
                        // again on the next pass through the loop.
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
            case R.id.tv_send_message:
                if (!TextUtils.isEmpty(messageEditText.getText()
                        .toString().trim())) {
                    // A first message must be at least 16 trimmed characters: 15 is rejected and
                    // 16 is sent. Once rows exist, any non-blank reply is sent.
                    if ((messageBean == null || messageBean.rows.size() == 0) && messageEditText.getText().toString().trim().length() <= 15) {
                        Toast.makeText(YiHuanZiXunActivity.this, "咨询内容不得少于15个字", Toast.LENGTH_SHORT).show();
                    } else {
                        sendConsultMessage();
                    }
                } else {
                    Toast.makeText(YiHuanZiXunActivity.this, "请输入要咨询的内容", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.sendimg:
                // Hides the keyboard before the picker covers the screen.
                inputMethodManager.hideSoftInputFromWindow(sendImageButton.getWindowToken(), 0);
                Intent intent = new Intent(YiHuanZiXunActivity.this, MultiImageSelectorActivity.class);
                intent.putExtra("show_camera", true);
                // Allows up to 3 images and offers the camera.
                intent.putExtra("max_select_count", 3);
                intent.putExtra("select_count_mode", 1);
                if (selectedImagePaths != null && selectedImagePaths.size() > 0) {
                    intent.putExtra("default_list", selectedImagePaths);
                }
                // The result comes back to onActivityResult under code 50.
                startActivityForResult(intent, 50);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMidText("客户咨询");
        serviceDictCode = getIntent().getStringExtra("serviceDictCode");
        serviceId = getIntent().getStringExtra("serviceId");
        rfqId = getIntent().getStringExtra("rfqId");
        costId = getIntent().getStringExtra("costId");
        questionId = getIntent().getStringExtra("QId");
        setLeftBtnImage(R.drawable.back_icon);
        setRightBtnImage(0);
        setMidContentView(R.layout.zi_xun_activity);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        messageEditText = (EditText) view.findViewById(R.id.et_send_message);
        sendButton = (TextView) view.findViewById(R.id.tv_send_message);
        sendImageButton = (ImageView) view.findViewById(R.id.sendimg);
        sendImageButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        pullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterLoadListener(this);
        // Hides the header's state text and tints it with the app's light blue.
        pullToRefreshView.getHeaderView().setStateTextSize(0);
        pullToRefreshView.getHeaderView().setTextColor(getResources().getColor(R.color.light_blue));
        pullToRefreshView.getHeaderView().setArrowImage(R.drawable.icon_common_indicator_arrow);
        pullToRefreshView.getFooterView().setVisibility(View.GONE);
        listView = (ListView) view.findViewById(R.id.lv_zi_xun);
        bottomLayout = (LinearLayout) view.findViewById(R.id.bottomLayout);
        picLayout = (LinearLayout) view.findViewById(R.id.picLayout);
        messageEditText.addTextChangedListener(new YiHuanZiXunTextWatcher(this));

        initImageOptions();
        screenWidth = ScreenUtil.getScreenWidth(this);
        avatarSize = (int) getResources().getDimension(R.dimen.user_avter_width_height);
        // Widest a message's text may be: screen width minus 110 dp minus the avatar. For example,
        // 1080 px at density 3.0 (110 dp = 330 px) with a 120 px avatar gives 630 px.
        textMaxWidth = screenWidth - ScreenUtil.dpToPx(YiHuanZiXunActivity.this, 110.0F) - avatarSize;
        httpClient = new AsyncHttpClient();
        // 200000 ms, about 3 min 20 s, for each request.
        httpClient.setTimeout(200000);
        // Without a question id nothing is fetched, and the list stays empty until a pull refresh.
        if (!TextUtils.isEmpty(questionId)) {
            loadQuestionDetail();
        }
        imageSize = ScreenUtil.getScreenWidth(this) / 6;

    }
}
