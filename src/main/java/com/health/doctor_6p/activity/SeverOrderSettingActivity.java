/*
 * A two-tab screen for setting up one doctor service: the tabs host a settings fragment and a time
 * fragment in one container and switch by hiding and showing them. A row passed in the "setSever"
 * extra starts edit mode, which first asks the server for the existing detail (infoType 660009);
 * with no row, the settings fragment is shown at once. The title bar's right button saves in two
 * steps. saveService makes sure serviceId is filled, asking the server by dictionary code when it
 * is not. submitOrder then checks the fragment inputs, packs up to 15 reservation slots into
 * semicolon strings and posts them with infoType 660016.
 */
package com.health.doctor_6p.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.health.doctor_6p.R;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.health.doctor_6p.AppConstants;
import com.health.doctor_6p.util.AlertDialogUtils;
import com.health.doctor_6p.util.AreaLoader;
import com.health.doctor_6p.bean.ServiceDateBean;
import com.health.doctor_6p.bean.SeverListBean;
import com.health.doctor_6p.fragment.ServiceSettingFragment;
import com.health.doctor_6p.fragment.ServiceTimeFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbSharedUtil;
import com.health.doctor_6p.Constant;
import com.health.doctor_6p.Host;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * Uses BaseActivity's title-bar helpers and its view field, which holds the inflated middle
 * content; clicks come in through the onClick override.
 */
public class SeverOrderSettingActivity extends BaseActivity {
    
    private View tab1Layout, tab2Layout;
    private ImageView tabImage1, tabImage2;
    private TextView tabText1, tabText2;
    
    /**
     * currentTab guards both tab handlers, so tapping the tab already selected runs no fragment
     * transaction.
     */
    private final int tabOne = 1;
    private final int tabTwo = 2;
    private int currentTab = tabOne;
    
    ServiceSettingFragment serviceSettingFragment;
    ServiceTimeFragment serviceTimeFragment;
    
    /**
     * A null row means a new service is being created; a non-null row means an existing one is
     * being edited.
     */
    private SeverListBean.Rows severListRow;
    /**
     * When this is 2, the image id is read from the settings fragment; for any other value it is
     * read from severListRow.
     */
    private int orderType = 0;
    
    /**
     * In edit mode this list is cleared before the detail request; for a new service submitOrder
     * replaces it with the time fragment's list.
     */
    List<ServiceDateBean> serviceDates = new ArrayList<ServiceDateBean>();
    
    private AsyncHttpClient httpClient;
    Boolean destroyed = false;
    SweetAlertDialog dialog;
    /**
     * Starts empty and is overwritten by saveService before every save, so submitOrder always
     * sends the latest id.
     */
    String serviceId = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setLeftBtnImage(R.drawable.back_icon);
        setRightBtnImage(0);
        setMidText("服务设置");
        setRightBtnImage(R.drawable.baocun_icon);
        setMidContentView(R.layout.sever_order_setting_activity);
        
        // The extra keys "setSever" and "type" must match what the launching screen puts into the
        // Intent.
        severListRow = (SeverListBean.Rows) getIntent().getSerializableExtra("setSever");
        orderType = getIntent().getIntExtra("type", 0);
        
        tab1Layout = view.findViewById(R.id.ll_sever_order_setting_01);
        tab1Layout.setOnClickListener(this);
        
        tab2Layout = view.findViewById(R.id.ll_sever_order_setting_02);
        tab2Layout.setOnClickListener(this);
        
        tabText1 = (TextView) view.findViewById(R.id.tv_sever_order_setting_01);
        tabText2 = (TextView) view.findViewById(R.id.tv_sever_order_setting_02);
        tabImage1 = (ImageView) view.findViewById(R.id.iv_sever_order_setting_01);
        tabImage2 = (ImageView) view.findViewById(R.id.iv_sever_order_setting_02);
        serviceSettingFragment = new ServiceSettingFragment();
        serviceTimeFragment = new ServiceTimeFragment();
        
        httpClient = new AsyncHttpClient();
        // Timeout in milliseconds, so 50000 is 50 seconds.
        httpClient.setTimeout(50000);
        if (severListRow != null) {
            fetchServiceDetail();
        } else {
            // A fragment built just above is not yet added, so this branch adds it under the tag
            // "fragment01", which onActivityResult looks up later.
            if (!serviceSettingFragment.isAdded()) {
                getFragmentManager().beginTransaction().add(R.id.fl_content_01, serviceSettingFragment, "fragment01").commit();
            } else {
                getFragmentManager().beginTransaction().hide(serviceTimeFragment).show(serviceSettingFragment).commit();
            }
        }
    }
    
    // 获取之前已设置的服务内容
    private void fetchServiceDetail() {
        
        // Cleared so the reply to this request does not add to dates left from an earlier load.
        serviceDates.clear();
        
        RequestParams params = new RequestParams();
        JSONObject jsonValue = new JSONObject();
        try {
            jsonValue.put("objectId", severListRow.serviceId);
            Log.e("qjq","objectId=="+severListRow.serviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The token stored in shared preferences goes with every request, together with the
        // infoType code and the JSON body.
        params.put("token", AbSharedUtil.getString(this, Constant.token));
        // All requests share Host.BaseUrl, and infoType selects the operation: 660009 here, 660015 and
        // 660016 in the save path.
        params.put("infoType", "660009");
        params.put("jsonValue", jsonValue.toString());
        
        httpClient.post(Host.BaseUrl, params, new OrderInfoCallback(this));
    }
    
    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Hides the soft keyboard before handling any click, so saving or switching tabs does not
        // leave it over the content.
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        switch (view.getId()) {
            // The title bar's right button, which shows the save icon set in onCreate.
            case R.id.title_btn_right:
                saveService();
                break;
            case R.id.ll_sever_order_setting_01:
                
                if (currentTab != tabOne) {
                    
                    tabText1.setTextColor(getResources().getColor(R.color.blue));
                    tabText2.setTextColor(getResources().getColor(R.color.light_black));
                    
                    // Color resources are used as image sources to draw the selected tab's
                    // underline in blue.
                    tabImage1.setImageResource(R.color.blue);
                    tabImage2.setImageResource(R.color.white);
                    
                    if (!serviceSettingFragment.isAdded()) {
                        getFragmentManager().beginTransaction().add(R.id.fl_content_01, serviceSettingFragment, "fragment01").commit();
                    } else {
                        getFragmentManager().beginTransaction().hide(serviceTimeFragment).show(serviceSettingFragment).commit();
                    }
                    currentTab = tabOne;
                }
                break;
            case R.id.ll_sever_order_setting_02:
                
                if (currentTab != tabTwo) {
                    
                    tabText1.setTextColor(getResources().getColor(R.color.light_black));
                    tabText2.setTextColor(getResources().getColor(R.color.blue));
                    
                    tabImage1.setImageResource(R.color.white);
                    tabImage2.setImageResource(R.color.blue);
                    
                    // The first visit to tab 2 adds the time fragment without a tag and hides the
                    // settings fragment in the same transaction, so both then stay in the
                    // container.
                    if (!serviceTimeFragment.isAdded()) {
                        getFragmentManager().beginTransaction().hide(serviceSettingFragment).add(R.id.fl_content_01, serviceTimeFragment).commit();
                    } else {
                        getFragmentManager().beginTransaction().hide(serviceSettingFragment).show(serviceTimeFragment).commit();
                    }
                    currentTab = tabTwo;
                }
                break;
        }
    }
    
    /**
     * Passing true makes the time tab unclickable and greys its text; passing false makes it
     * clickable again and sets the unselected colour light_black.
     */
    public void setTab2Disabled(Boolean disable) {
        if (disable) {
            tab2Layout.setClickable(false);
            tabText2.setTextColor(getResources().getColor(R.color.light_gray));
        } else {
            tab2Layout.setClickable(true);
            tabText2.setTextColor(getResources().getColor(R.color.light_black));
        }
    }
    
    /**
     * Checks run in order: selected service, way, rule, money, then the extra checks for the full
     * service type. Each failed check returns before anything is sent. Every failure shows a toast
     * except a missing service, which returns without one.
     */
    final void submitOrder() {
        
        if (serviceSettingFragment.getSelectedService() == null) {
            return;
        }
    	
        String serviceWay = serviceSettingFragment.getServiceWay().trim();
        if (TextUtils.isEmpty(serviceWay)) {
            Toast.makeText(this, "请选择服务方式", Toast.LENGTH_SHORT).show();
            return;
        }
        
        String serviceRule = serviceSettingFragment.getServiceRule().trim();
        if (TextUtils.isEmpty(serviceRule)) {
            Toast.makeText(this, "请选择收费规则", Toast.LENGTH_SHORT).show();
            return;
        }
        
        if (TextUtils.isEmpty(serviceSettingFragment.getServiceMoney())) {
            Toast.makeText(this, "请输入金额", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // For a new service the dates come from the time fragment; in edit mode the list already
        // held by the activity is used as it is.
        if (severListRow == null) {
            serviceDates = serviceTimeFragment.getServiceDates();
        }
        
        String dateScope = "";
        String peopleScope = "";
        String timeScope = "";
        String reservationIds = "";
        String questTag = "";
        
        // 固定拼接15个预约位置，以分号分隔，不足的补空
        if (serviceDates != null) {
            // Exactly 15 segments are built, and any dates after the 15th are dropped. With 2
            // dates A and B, dateScope becomes "A ;B ;" followed by 13 more " ;". Empty slots in
            // questTag get " -1;" instead of " ;".
            for (int i = 0; i < 15; i++) {
                if (i < serviceDates.size()) {
                    dateScope += serviceDates.get(i).getServiceDate() + " ;";
                    peopleScope += serviceDates.get(i).getLimitStr() + " ;";
                    timeScope += serviceDates.get(i).getTimeScope() + " ;";
                    reservationIds += serviceDates.get(i).getReservationId() + " ;";
                    questTag += serviceDates.get(i).getQuestTag() + " ;";
                } else {
                    dateScope += " ;";
                    peopleScope += " ;";
                    timeScope += " ;";
                    reservationIds += " ;";
                    questTag += " -1;";
                }
            }
        }
        AreaLoader helper = new AreaLoader(this);
        RequestParams params = new RequestParams();
        JSONObject jsonValue = new JSONObject();
        try {
            // A simple service sends fixed placeholders in place of the slot data. It also sends
            // an empty duration and a count of "1", and it skips the range, duration and count
            // checks.
            if (serviceSettingFragment.isSimpleService()) {
                jsonValue.put("rfqId", AbSharedUtil.getString(this, AppConstants.RFQ_ID_KEY));
                jsonValue.put("wtDoctorService.serviceId", serviceId);
                jsonValue.put("wtDoctorService.serviceDictName", serviceSettingFragment.getSelectedService().serviceName);
                jsonValue.put("wtDoctorService.serviceDictCode", serviceSettingFragment.getSelectedService().serviceCode);
                jsonValue.put("wtDoctorService.serviceRule", serviceRule);
                jsonValue.put("wtDoctorService.serviceTime", "");
                jsonValue.put("wtDoctorService.serviceWay", serviceWay);
                jsonValue.put("wtDoctorService.serviceReservation", serviceSettingFragment.getSelectedService().serviceReservation);
                jsonValue.put("wtDoctorService.serviceMoney", serviceSettingFragment.getServiceMoney());
                if (orderType == 2) {
                    jsonValue.put("wtDoctorService.serviceImgId", serviceSettingFragment.getServiceImgId());
                } else {
                    jsonValue.put("wtDoctorService.serviceImgId", severListRow.serviceImgId);
                }
                jsonValue.put("wtDoctorService.serviceNum", "1");
                jsonValue.put("wtDoctorService.serviceScopeStr", "");
                jsonValue.put("wtDoctorService.remark", "");
                // After the loop the string always ends in ";", so the substring removes only that
                // last semicolon. It stays empty only when serviceDates is null, and then the
                // fixed placeholder is sent.
                if (reservationIds.length() != 0) {
                    jsonValue.put("reservationIdInfo", reservationIds.substring(0, reservationIds.length() - 1));
                } else {
                    jsonValue.put("reservationIdInfo", " ; ; ; ; ; ; ; ; ; ; ; ; ; ; ");
                }
                jsonValue.put("dateScopeInfo", "");
                jsonValue.put("timeScopeInfo", " ; ; ; ; ; ; ; ; ; ; ; ; ; ; ;");
                jsonValue.put("peopleScopeInfo", " ; ; ; ; ; ; ; ; ; ; ; ; ; ; ");
                jsonValue.put("peopleLimitInfo", " -1;-1;-1;-1;-1;-1;-1;-1;-1;-1;-1;-1;-1;-1;-1");
            } else {
                // A service range is required unless the way text contains "电话" (telephone).
                if (!serviceSettingFragment.getServiceWayText().contains("电话") && TextUtils.isEmpty(serviceSettingFragment.getServiceRange())) {
                    Toast.makeText(this, "请设置服务范围", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (serviceDates == null) {
                    Toast.makeText(this, "请设置预约时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                
                // The duration and charge count are checked only as non-empty text; any format
                // check is left to the fragment or the server.
                if (TextUtils.isEmpty(serviceSettingFragment.getServiceDuration())) {
                    Toast.makeText(this, "请输入服务时长", Toast.LENGTH_SHORT).show();
                    return;
                }
                
                if (TextUtils.isEmpty(serviceSettingFragment.getServiceCount())) {
                    Toast.makeText(this, "请输入服务收费次数", Toast.LENGTH_SHORT).show();
                    return;
                }
                jsonValue.put("rfqId", AbSharedUtil.getString(this, AppConstants.RFQ_ID_KEY));
                jsonValue.put("wtDoctorService.serviceId", serviceId);
                jsonValue.put("wtDoctorService.serviceDictName", serviceSettingFragment.getSelectedService().serviceName);
                jsonValue.put("wtDoctorService.serviceDictCode", serviceSettingFragment.getSelectedService().serviceCode);
                jsonValue.put("wtDoctorService.serviceRule", serviceRule);
                jsonValue.put("wtDoctorService.serviceTime", serviceSettingFragment.getServiceDuration());
                jsonValue.put("wtDoctorService.serviceWay", serviceWay);
                jsonValue.put("wtDoctorService.serviceReservation", serviceSettingFragment.getSelectedService().serviceReservation);
                jsonValue.put("wtDoctorService.serviceMoney", serviceSettingFragment.getServiceMoney());
                if (orderType == 2) {
                    jsonValue.put("wtDoctorService.serviceImgId", serviceSettingFragment.getServiceImgId());
                } else {
                    jsonValue.put("wtDoctorService.serviceImgId", severListRow.serviceImgId);
                }
                jsonValue.put("wtDoctorService.serviceNum", serviceSettingFragment.getServiceCount());
                
                // If the fragment has a service scope, the scope is sent; if not, the address is
                // required and sent in the same field.
                if (serviceSettingFragment.hasServiceScope()) {
                    jsonValue.put("wtDoctorService.serviceScopeStr", serviceSettingFragment.getServiceScope());
                } else {
                    if (TextUtils.isEmpty(serviceSettingFragment.getServiceAddress())) {
                        Toast.makeText(this, "请输入服务地址", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    jsonValue.put("wtDoctorService.serviceScopeStr", serviceSettingFragment.getServiceAddress());
                }
                jsonValue.put("wtDoctorService.remark", "");
                // serviceDates is not null here, so each string has its 15 segments, and cutting
                // the last character removes the final semicolon.
                jsonValue.put("reservationIdInfo", reservationIds.substring(0, reservationIds.length() - 1));
                jsonValue.put("dateScopeInfo", dateScope.substring(0, dateScope.length() - 1));
                jsonValue.put("timeScopeInfo", timeScope);
                // Removing every ";" and trimming leaves an empty string only when no slot has
                // limit text. Fifteen empty slots, for example, give " ; ; ;…", which reduces to
                // "".
                if (TextUtils.isEmpty(peopleScope.replace(";", "").trim())) {
                    Toast.makeText(this, "请设置时间或人员限制", Toast.LENGTH_SHORT).show();
                    return;
                }
                jsonValue.put("peopleScopeInfo", peopleScope.substring(0, peopleScope.length() - 1));
                // The quest tags, -1 for unused slots, are sent as the people limit list.
                jsonValue.put("peopleLimitInfo", questTag.substring(0, questTag.length() - 1));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        params.put("token", AbSharedUtil.getString(this, Constant.token));
        params.put("infoType", "660016");
        params.put("jsonValue", jsonValue.toString());
        
        Log.e("qjq", jsonValue.toString());
        
        // The reply goes to SaveOrderCallback, which receives this activity.
        httpClient.post(Host.BaseUrl, params, new SaveOrderCallback(this));
    }
    
    private void saveService() {
        // Without a selected service an alert is shown through CompleteInfoCallback, and nothing
        // is sent.
        if (serviceSettingFragment.getSelectedService() == null) {
            // 请完善服务信息后再保存
            AlertDialogUtils.showAlert(this, "请完善服务信息后再保存", new CompleteInfoCallback(this), true);
        } else {
            // Taking the id from the fragment on every save keeps it in step with the service
            // chosen now.
            serviceId = serviceSettingFragment.getServiceId();
            if (!TextUtils.isEmpty(serviceId)) {
                submitOrder();
            } else {
                // No id yet, so it is requested by dictionary code. The reply goes to
                // ServiceDictCallback, which stores the id and then calls submitOrder.
                RequestParams params = new RequestParams();
                JSONObject jsonValue = new JSONObject();
                try {
                    jsonValue.put("serviceDictCode", serviceSettingFragment.getSelectedService().serviceCode);
                    jsonValue.put("rfqId", AbSharedUtil.getString(this, AppConstants.RFQ_ID_KEY));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.put("token", AbSharedUtil.getString(this, Constant.token));
                params.put("infoType", "660015");
                params.put("jsonValue", jsonValue.toString());
                
                httpClient.post(Host.BaseUrl, params, new ServiceDictCallback(this));
            }
        }
    }
    
    /**
     * Public getters that let other classes read the dates and the row passed in.
     */
    public List<ServiceDateBean> getServiceDates() {
        return serviceDates;
    }
    
    public SeverListBean.Rows getSeverListRow() {
        return severListRow;
    }
    
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Results go only to the fragment tagged "fragment01". If that fragment has not been
            // added, the lookup gives null, and the exception from the call is caught and printed.
            getFragmentManager().findFragmentByTag("fragment01").onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override public void onBackPressed() {
        // Back first closes the settings fragment's open dialog and clears its flag; only a second
        // press leaves the screen.
        if (serviceSettingFragment.dialogShowing) {
            AbDialogUtil.removeDialog(this);
            serviceSettingFragment.dialogShowing = false;
        } else {
            super.onBackPressed();
        }
    }
    
    @Override public void onDestroy() {
        // Marks the activity as destroyed and dismisses the dialog, if one was assigned, before
        // the superclass teardown.
        destroyed = true;
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
    
}
