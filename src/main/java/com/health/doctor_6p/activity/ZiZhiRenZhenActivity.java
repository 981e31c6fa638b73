/*
 * Shows the record fetched for the saved token and lets the user change its department, title,
 * work unit and province/city/area fields through list pickers. Every request is a POST to
 * Host.BaseUrl through one shared AsyncHttpClient, carrying the token, an infoType code and a
 * jsonValue body. initData parses the record into ziZhiBean and only then starts the title,
 * province and work unit loads, because each of their callbacks reads ziZhiBean. Province, city
 * and area loads chain through callbacks, with each parent's success starting the child request.
 * showMyDialog opens one list dialog, and both its adapter and its click listener switch on the
 * tapped view id to pick their data.
 */
package com.health.doctor_6p.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.image.AbImageLoader;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbSharedUtil;
import com.google.gson.Gson;
import com.health.doctor_6p.Constant;
import com.health.doctor_6p.Host;
import com.health.doctor_6p.R;
import com.health.doctor_6p.bean.CityBean;
import com.health.doctor_6p.bean.DocZhiChengBean;
import com.health.doctor_6p.bean.ZiZhiBean;
import com.health.doctor_6p.utils.LoadingUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZiZhiRenZhenActivity extends BaseActivity {

    private TextView tv_province;
    private TextView tv_city;
    private TextView tv_area;
    private AsyncHttpClient httpClient;
    private Gson gson;
    private ListView lv_city;
    /**
     * The three location lists are null until their request succeeds. They are nulled again when a
     * parent level is re-picked, and onClick checks them before opening a picker.
     */
    List<CityBean.DictAreaCacheList> provinceList = null;
    List<CityBean.DictAreaCacheList> cityList= null;
    List<CityBean.DictAreaCacheList> areaList = null;
    private View dialogView;
    private String pId;
    private String cID;
    /**
     * aID is the area id sent by getWorkAddress. It starts as the record's userAreaId and follows
     * every later area pick, including the first-area default set by initAreaData.
     */
    private String aID;
    private TextView tv_yiji_keshi;
    private TextView tv_erji_keshi;
    /**
     * Holds the first-level department list. It is loaded on the first tap of tv_yiji_keshi and
     * reused for every later tap, because nothing here resets it.
     */
    private JSONArray jsonArray;
    /**
     * Holds the work unit list for the current aID. It is set back to null whenever the area
     * changes, so the next tap fetches the list for the new area.
     */
    private JSONArray jsonArrayAddress;
    private ImageView iv_zhicheng_photo;
    private AbImageLoader imageLoader;
    private TextView tv_zhicheng;
    /**
     * Filled by the startup getErjikeshi("001") call. The title picker stays closed until it is
     * set, and tapping does not reload it.
     */
    private DocZhiChengBean docZhiChengBean;
    private TextView tv_work_address;
    /**
     * Set only in initData's success callback. Every other request is started from that callback,
     * so ziZhiBean is already set when their callbacks dereference it.
     */
    private ZiZhiBean ziZhiBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftBtnImage(R.drawable.back_icon);
        setRightBtnImage(R.drawable.baocun_icon);
        setMidText("医生账户");
        setMidContentView(R.layout.zi_zhi_ren_zheng_activity);
        tv_province = (TextView) view.findViewById(R.id.tv_province);
        tv_province.setOnClickListener(this);
        tv_city = (TextView) view.findViewById(R.id.tv_city);
        tv_city.setOnClickListener(this);
        tv_area = (TextView) view.findViewById(R.id.tv_area);
        tv_area.setOnClickListener(this);
        tv_work_address = (TextView) view.findViewById(R.id.tv_work_address);
        tv_work_address.setOnClickListener(this);
        tv_zhicheng = (TextView) view.findViewById(R.id.tv_zhicheng);
        tv_zhicheng.setOnClickListener(this);
        iv_zhicheng_photo = (ImageView) view.findViewById(R.id.iv_zhicheng_photo);
        imageLoader=AbImageLoader.newInstance(ZiZhiRenZhenActivity.this);
        tv_yiji_keshi = (TextView) view.findViewById(R.id.tv_yiji_keshi);
        tv_yiji_keshi.setOnClickListener(this);
        tv_erji_keshi = (TextView) view.findViewById(R.id.tv_erji_keshi);
        tv_erji_keshi.setOnClickListener(this);
        // One client serves every request on this screen. setTimeout takes milliseconds, so 10 *
        // 1000 gives a 10-second timeout.
        httpClient = new AsyncHttpClient();
        httpClient.setTimeout(10 * 1000);
        // Runs after every view is bound, because its callbacks write to these views.
        initData();
    }

    /**
     * 加载数据
     */
    private void initData() {
        // The loading panel is removed in both the success and failure callbacks.
        AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
        RequestParams params=new RequestParams();
        params.put("token", AbSharedUtil.getString(this, Constant.token));
        params.put("infoType","200014");
        params.put("jsonValue","");
        httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AbDialogUtil.removeDialog(ZiZhiRenZhenActivity.this);
                // new String(byte[]) decodes the body with the platform default charset.
                String result =new String(responseBody);
                try {
                    // Reads the "state" field as a string and drops its first and last characters,
                    // so a value of length n keeps indices 1 to n-2. If the JSON parse throws,
                    // result keeps the raw body, and Gson parses that instead.
                    JSONObject jsonObject=new JSONObject(result);
                    result=jsonObject.getString("state");
                    result=result.substring(1,result.length()-1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                gson = new Gson();
                ziZhiBean = gson.fromJson(result,ZiZhiBean.class);
                // Seeding aID here makes the getWorkAddress(false) call below query the record's
                // own area.
                aID = ziZhiBean.userAreaId;
                imageLoader.display(iv_zhicheng_photo, Host.url+ziZhiBean.fileUrl2);
                tv_yiji_keshi.setText(ziZhiBean.department);
                tv_erji_keshi.setText(ziZhiBean.departmentInfo);
                // These three requests start together and can finish in any order. Each callback
                // writes to different views, so the order does not matter.
                getErjikeshi("001");
                initProvinceData("0",true);
                getWorkAddress(false);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AbDialogUtil.removeDialog(ZiZhiRenZhenActivity.this);
                if(Constant.isDebug){
                    Toast.makeText(ZiZhiRenZhenActivity.this, statusCode+"", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }

    /**
     * 加载所有工作医院
     */
    private void getWorkAddress(final Boolean needLoad) {
        // needLoad is true only for a user tap: a panel is shown and the picker opens once the
        // list arrives. The startup call passes false and only fills in the label.
        if (needLoad) {
            AbDialogUtil.showPanel(LoadingUtil.getLoadingView(ZiZhiRenZhenActivity.this));
        }
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            // org.json drops a key whose value is null, so a null aID sends "{}" as jsonValue.
            jsonObject.put("areaId",aID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("token", AbSharedUtil.getString(this, Constant.token));
        params.put("infoType", "111128");
        params.put("jsonValue", jsonObject.toString());
        httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AbDialogUtil.removeDialog(ZiZhiRenZhenActivity.this);
                String result = new String(responseBody);
                try {
                    // A parse failure throws before this assignment, so jsonArrayAddress keeps its
                    // previous value.
                    jsonArrayAddress = new JSONArray(result);
                    if (needLoad) {
                        showMyDialog(R.id.tv_work_address);
                    } else {
                        // Every entry is checked with no break, so if several orgCode values equal
                        // ziZhiBean.hospital, the last one's orgName is shown. If none match, the
                        // label is left unchanged.
                        for (int i = 0; i < jsonArrayAddress.length(); i++) {
                            if (jsonArrayAddress.getJSONObject(i).getString("orgCode").equals(ziZhiBean.hospital)) {
                                tv_work_address.setText(jsonArrayAddress.getJSONObject(i).getString("orgName"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AbDialogUtil.removeDialog(ZiZhiRenZhenActivity.this);
                if(Constant.isDebug){
                    Toast.makeText(ZiZhiRenZhenActivity.this, statusCode+"", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }

    /**
     * 加载省市区
     * needFor 为 true 时按自己的资料回填省市区
     */
    private void initProvinceData(String id,final Boolean needFor){
        RequestParams params=new RequestParams();
        JSONObject jsonObject=new JSONObject();
        try {
            // The same endpoint and infoType 111114 are used for province, city and area lists,
            // which differ only by this nodeParent id. initData passes "0".
            jsonObject.put("nodeParent",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("token",AbSharedUtil.getString(this, Constant.token));
        params.put("infoType","111114");
        params.put("jsonValue",jsonObject.toString());
        httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String string = new String(responseBody);
                gson = new Gson();
                CityBean cityBean = gson.fromJson(string, CityBean.class);
                // provinceList is stored whatever needFor is, so the province picker can open even
                // when the record has no province.
                provinceList = cityBean.dictAreaCacheList;
                // TextUtils.isEmpty treats null and "" alike. In that case placeholders are shown,
                // and cityList and areaList stay null until a province is picked.
                if(!TextUtils.isEmpty(ziZhiBean.provinceId)){
                    for (CityBean.DictAreaCacheList areaCache : cityBean.dictAreaCacheList){
                        if(ziZhiBean.provinceId.equals(areaCache.nodeId)){
                            tv_province.setText(areaCache.nodeName);
                            // If no province matches provinceId, no city request is made and
                            // cityList stays null until a province is picked.
                            initCityData(ziZhiBean.provinceId,needFor);
                            break;
                        }
                    }
                }else{
                    tv_province.setText("请选择省份");
                    tv_city.setText("请选择城市");
                    tv_area.setText("请选择区域");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if(Constant.isDebug){
                    Toast.makeText(ZiZhiRenZhenActivity.this, statusCode+"", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }
    /**
     * 在加载省市区时先加载城市放这里
     * needFor 为 true 时按自己的资料回填城市
     */
    private void initCityData(String id,final Boolean needFor){
        // The panel is shown only for a user pick (needFor false). initAreaData's success or
        // either failure callback removes it.
        if(!needFor){
            AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
        }
        RequestParams params=new RequestParams();
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("nodeParent",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("token",AbSharedUtil.getString(this, Constant.token));
        params.put("infoType","111114");
        params.put("jsonValue",jsonObject.toString());
        httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String string = new String(responseBody);
                gson = new Gson();
                CityBean cityBean = gson.fromJson(string, CityBean.class);
                cityList = cityBean.dictAreaCacheList;
                if(needFor){
                    for (CityBean.DictAreaCacheList areaCache : cityBean.dictAreaCacheList){
                        // If no city matches cityId, no area request is made. areaList then stays
                        // null, and onClick keeps the city and area pickers closed.
                        if(ziZhiBean.cityId.equals(areaCache.nodeId)){
                            tv_city.setText(areaCache.nodeName);
                            initAreaData(ziZhiBean.cityId,true);
                            break;
                        }
                    }
                }else{
                    // On a user pick, the first city is shown and its areas are loaded. Choosing a
                    // province therefore fills city and area with the first entry at each level.
                    tv_city.setText(cityBean.dictAreaCacheList.get(0).nodeName);
                    initAreaData(cityBean.dictAreaCacheList.get(0).nodeId,false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AbDialogUtil.removeDialog(ZiZhiRenZhenActivity.this);
            }
        });
    }
    /**
     * 在加载省市区时时加载区域信息并赋值地址
     * needFor 为 true 时按自己的资料回填区域
     */
    private void initAreaData(String id,final Boolean needFor){
        RequestParams params=new RequestParams();
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("nodeParent",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("token",AbSharedUtil.getString(this, Constant.token));
        params.put("infoType","111114");
        params.put("jsonValue",jsonObject.toString());
        httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Removes the panel that initCityData showed for a user-driven pick.
                AbDialogUtil.removeDialog(ZiZhiRenZhenActivity.this);
                String string = new String(responseBody);
                gson = new Gson();
                CityBean cityBean = gson.fromJson(string, CityBean.class);
                areaList = cityBean.dictAreaCacheList;

                if(needFor){
                    for (CityBean.DictAreaCacheList areaCache : cityBean.dictAreaCacheList){
                        // The match uses the record's userAreaId, not the current aID. Only the
                        // first match is shown.
                        if(ziZhiBean.userAreaId.equals(areaCache.nodeId)){
                            tv_area.setText(areaCache.nodeName);
                            break;
                        }
                    }
                }else{
                    // Defaults to the first area and moves aID to it. The cached work unit list
                    // belonged to the old area, so it is dropped and the placeholder shown.
                    tv_area.setText(cityBean.dictAreaCacheList.get(0).nodeName);
                    jsonArrayAddress = null;
                    aID = cityBean.dictAreaCacheList.get(0).nodeId;
                    tv_work_address.setText("请选择工作单位");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AbDialogUtil.removeDialog(ZiZhiRenZhenActivity.this);
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_province:
            case R.id.tv_city:
            case R.id.tv_area:
                // The province picker opens once the province list is loaded, the city and area
                // pickers only after all three lists are loaded. Choosing a province or city nulls
                // the lists below it, so those pickers stay closed until the new chain finishes.
                if(provinceList != null && (view.getId() == R.id.tv_province || cityList !=null && areaList != null)){
                    showMyDialog(view.getId());
                }
                break;
            // Work units are fetched on demand for the current area and reused until the area
            // changes.
            case R.id.tv_work_address:
                if(jsonArrayAddress == null){
                    getWorkAddress(true);
                } else {
                    showMyDialog(R.id.tv_work_address);
                }
                break;
            // The first-level list is fetched on the first tap, and getYijikeshi opens the picker
            // itself once the list is parsed.
            case R.id.tv_yiji_keshi:
                if (jsonArray == null) {
                    getYijikeshi();
                } else {
                    showMyDialog(R.id.tv_yiji_keshi);
                }
                break;
            case R.id.tv_erji_keshi:
                // Each tap sends a fresh request with an empty typeCode and a loading panel.
                // Nothing from it is cached.
                getErjikeshi("");
                break;
            case R.id.tv_zhicheng:
                // docZhiChengBean is non-null only after the startup "001" request has parsed, so
                // tapping before then does nothing.
                if (docZhiChengBean != null) {
                    showMyDialog(R.id.tv_zhicheng);
                }
                break;
        }
    }

    /**
     * 加载职称
     * @param type
     */
    private void getErjikeshi(final String type){
        // The startup "001" call runs without a panel. Any other type shows one, which both
        // callbacks remove.
        if (!type.equals("001")) {
            AbDialogUtil.showPanel(LoadingUtil.getLoadingView(ZiZhiRenZhenActivity.this));
        }
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("typeCode", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("token", AbSharedUtil.getString(this, Constant.token));
        params.put("infoType", "111123");
        params.put("jsonValue", jsonObject.toString());
        httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AbDialogUtil.removeDialog(ZiZhiRenZhenActivity.this);
                String result = new String(responseBody);
                // The body is parsed into DocZhiChengBean only for type "001". For any other type
                // it is only printed to standard output.
                if (type.equals("001")) {
                    gson = new Gson();
                    docZhiChengBean = gson.fromJson(result, DocZhiChengBean.class);
                    for (DocZhiChengBean.DictCacheList list : docZhiChengBean.dictCacheList) {
                        // All titles are checked with no break, so if several entries share
                        // proTitleId's dictId, the last one's dictName is shown.
                        if (ziZhiBean.proTitleId.equals(list.dictId)) {
                            tv_zhicheng.setText(list.dictName);
                        }
                    }
                }
                System.out.println(result);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AbDialogUtil.removeDialog(ZiZhiRenZhenActivity.this);

            }
        });
    }

    /**
     * 加载一级科室
     */
    private void getYijikeshi(){
        AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
        RequestParams params = new RequestParams();
        params.put("token", AbSharedUtil.getString(this, Constant.token));
        params.put("infoType", "111122");
        params.put("jsonValue", "");
        httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AbDialogUtil.removeDialog(ZiZhiRenZhenActivity.this);
                String result = new String(responseBody);
                try {
                    // The picker opens only if parsing succeeds. The parsed array stays cached in
                    // jsonArray for later taps.
                    jsonArray = new JSONArray(result);
                    showMyDialog(R.id.tv_yiji_keshi);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println(result);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AbDialogUtil.removeDialog(ZiZhiRenZhenActivity.this);
            }
        });
    }

    private void showMyDialog(final int id) {
        // Each call inflates a fresh dialog view and replaces dialogView. The listener captures
        // id, so each dialog handles clicks for the view that opened it.
        dialogView = View.inflate(this, R.layout.city_list, null);
        lv_city = (ListView) dialogView.findViewById(R.id.lv_city);
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // The dialog is closed before the chosen value is applied.
                AbDialogUtil.removeDialog(dialogView.getContext());
                switch (id){
                    case R.id.tv_province:
                        // Clearing the lower levels first keeps the city and area pickers shut
                        // while the new province's chain is loading.
                        cityList = null;
                        areaList = null;
                        tv_province.setText(provinceList.get(position).nodeName);
                        pId=provinceList.get(position).nodeId;
                        // needFor false makes the city loader choose the first city and then the
                        // first area automatically.
                        initCityData(provinceList.get(position).nodeId,false);
                        break;
                    case R.id.tv_city:
                        areaList = null;
                        tv_city.setText(cityList.get(position).nodeName);
                        // The new city's first area is selected automatically by initAreaData(…,
                        // false).
                        cID=cityList.get(position).nodeId;
                        initAreaData(cityList.get(position).nodeId,false);
                        break;
                    case R.id.tv_area:
                        tv_area.setText(areaList.get(position).nodeName);
                        // A manual area pick changes aID, so the work unit list is cleared and the
                        // label reset until a unit is chosen for the new area.
                        aID=areaList.get(position).nodeId;
                        tv_work_address.setText("请选择工作单位");
                        jsonArrayAddress = null;
                        break;
                    case R.id.tv_yiji_keshi:
                        try {
                            // The label shows the "typeName" of the JSON object at the clicked
                            // position.
                            tv_yiji_keshi.setText(jsonArray.getJSONObject(position).getString("typeName"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.tv_zhicheng:
                        tv_zhicheng.setText(docZhiChengBean.dictCacheList.get(position).dictName);
                        break;
                    case R.id.tv_work_address:
                        try {
                            tv_work_address.setText(jsonArrayAddress.getJSONObject(position).getString("orgName"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
        // The adapter receives the same id, so the list it shows and the positions this listener
        // reads come from the same source.
        MyAdapter adapter=new MyAdapter(id);
        lv_city.setAdapter(adapter);
        AbDialogUtil.showDialog(dialogView);
    }
    /**
     * One adapter serves all six pickers. The list field is used only for the province, city and
     * area ids, while the other ids read jsonArray, docZhiChengBean or jsonArrayAddress directly.
     */
    private class MyAdapter extends BaseAdapter {
        List<CityBean.DictAreaCacheList> list = null;
        int id;

        /**
         * For the three non-location ids, list stays null and is never read.
         */
        MyAdapter (int id) {
            this.id = id;
            switch (id){
                case R.id.tv_province:
                    list = provinceList;
                    break;
                case R.id.tv_city:
                    list = cityList;
                    break;
                case R.id.tv_area:
                    list = areaList;
                    break;
            }
        }

        @Override
        public int getCount() {
            // The nested ternary picks the backing size by id. For example, tv_work_address
            // returns jsonArrayAddress.length(), and any location id falls through to list.size().
            return id == R.id.tv_yiji_keshi ? jsonArray.length() : id == R.id.tv_zhicheng ? docZhiChengBean.dictCacheList.size() : id == R.id.tv_work_address ? jsonArrayAddress.length() : list.size();
        }

        @Override
        public Object getItem(int position) {
            // The item and its id are not used: the click listener reads the backing data by
            // position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ListView passes back recycled rows, so a row is inflated only when none is given.
            // Each branch below then overwrites tv_city_item's text.
            if (convertView == null) {
                convertView = View.inflate(ZiZhiRenZhenActivity.this, R.layout.city_list_item, null);
            }
            if (id == R.id.tv_yiji_keshi) {
                // The "typeName" lookup can throw JSONException. The exception is printed, and the
                // row keeps whatever text it already had.
                try {
                    ((TextView) convertView.findViewById(R.id.tv_city_item)).setText(jsonArray.getJSONObject(position).getString("typeName"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (id == R.id.tv_zhicheng) {
                ((TextView) convertView.findViewById(R.id.tv_city_item)).setText(docZhiChengBean.dictCacheList.get(position).dictName);
            } else if (id == R.id.tv_work_address) {
                // Shows the "orgName" of the work unit at this position. The row keeps its old
                // text if the lookup throws.
                try {
                    ((TextView) convertView.findViewById(R.id.tv_city_item)).setText(jsonArrayAddress.getJSONObject(position).getString("orgName"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ((TextView) convertView.findViewById(R.id.tv_city_item)).setText(list.get(position).nodeName);
            }
            return convertView;
        }
    }
}
