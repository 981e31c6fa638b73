/*
 * A screen listing the latest messages, with pull-to-refresh at the top and load-more at the
 * bottom. Each fetch asks for page 1 with a growing rows count (infoType 660024, inProgress "1").
 * It hands the mode to MessageListCallback, which receives this activity. Mode 0 is the first load
 * and shows a loading panel, mode 1 resets to 10 rows and mode 2 adds 10. messageListItem holds
 * the last reply, whose total decides when load-more stops. refreshAdapter either builds the
 * adapter or notifies it of new data.
 */
package com.health.doctor_6p.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.health.doctor_6p.R;

import com.ab.view.pullview.AbPullToRefreshView;
import com.health.doctor_6p.bean.MessageListItemBean;

import org.json.JSONException;
import org.json.JSONObject;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbSharedUtil;
import com.health.doctor_6p.Constant;
import com.health.doctor_6p.Host;
import com.health.doctor_6p.utils.LoadingUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.lidroid.xutils.BitmapUtils;

public class YiHuanMessageListActivity extends BaseActivity implements AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener {
    
    private ListView listView;
    private AsyncHttpClient httpClient;
    private BitmapUtils loader;
    
    AbPullToRefreshView refreshView;
    
    MessageListAdapter adapter;
    
    /**
     * The number of rows requested, always counted from page 1; it starts at 10 and grows by 10 on
     * each load-more.
     */
    private int pageSize = 10;
    
    /**
     * Mode 0, used only from onCreate, is the first load.
     */
    final int modeRefresh = 1;
    final int modeLoadMore = 2;
    
    final int requestCode = 100;
    
    /**
     * Set from a reply. Its total is a string and must parse as an integer, or the paging checks
     * throw.
     */
    MessageListItemBean messageListItem;
    
    View emptyView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setLeftBtnImage(R.drawable.back_icon);
        setMidContentView(R.layout.yihuanmessage_list_activity);
        setRightBtnImage(0);
        setMidText("最新消息");
        
        httpClient = new AsyncHttpClient();
        // Timeout in milliseconds, so 200000 is 200 seconds.
        httpClient.setTimeout(200000);
        
        listView = (ListView) view.findViewById(R.id.lv_message);
        refreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
        emptyView = view.findViewById(R.id.rl_no_data);
        
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterLoadListener(this);
        // A text size of 0 hides the header's state text.
        refreshView.getHeaderView().setStateTextSize(0);
        refreshView.getHeaderView().setTextColor(getResources().getColor(R.color.light_blue));
        refreshView.getHeaderView().setArrowImage(R.drawable.icon_common_indicator_arrow);
        refreshView.getFooterView().setTextColor(getResources().getColor(R.color.light_blue));
        
        loader = new BitmapUtils(this);
        listView.setOnItemClickListener(new MessageItemClickListener(this));
        // The first fetch uses mode 0, which shows the loading panel and, because no adapter
        // exists yet, gets a new adapter from refreshAdapter.
        fetchMessages(0);
    }
    
    private void fetchMessages(int mode) {
        
        if (mode == modeLoadMore && messageListItem != null) {
            // Load-more reads total from an earlier reply, when there is one; it must parse as an
            // integer. With total 23, rows go 10 → 20 → 30 → 40. The next pull, with 40 > 23,
            // hides the footer and shows the toast. Without a reply it asks for the same rows again.
            if (pageSize < Integer.parseInt(messageListItem.total) + 10) {
                pageSize += 10;
            } else if (pageSize > Integer.parseInt(messageListItem.total)) {
                refreshView.getFooterView().setVisibility(View.GONE);
                Toast.makeText(this, "已经没有更多数据了", Toast.LENGTH_SHORT).show();
            }
        } else if (mode == modeRefresh) {
            // A refresh goes back to 10 rows. With a known total of 7, for example, 10 > 7 hides
            // the footer; with no reply yet, the footer is shown.
            pageSize = 10;
            if (messageListItem != null && pageSize > Integer.parseInt(messageListItem.total)) {
                refreshView.getFooterView().setVisibility(View.GONE);
            } else {
                refreshView.getFooterView().setVisibility(View.VISIBLE);
            }
        }
        
        if (mode == 0) {
            AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
        }
        
        RequestParams params = new RequestParams();
        JSONObject jsonValue = new JSONObject();
        try {
            // The page stays at "1" and only rows grows, so each reply holds the whole list loaded
            // so far.
            jsonValue.put("page", "1");
            jsonValue.put("rows", String.valueOf(pageSize));
            jsonValue.put("inProgress", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("token", AbSharedUtil.getString(this, Constant.token));
        params.put("infoType", "660024");
        params.put("jsonValue", jsonValue.toString());
        
        httpClient.post(Host.BaseUrl, params, new MessageListCallback(this, mode));
    }
    
    /**
     * Modes 1 and 2 reuse the adapter; until a reply has created it, every mode creates it.
     */
    final void refreshAdapter(int mode) {
        // Mode 0, or any mode before the first adapter exists, creates a new adapter and sets it
        // on the list.
        if (adapter != null && mode == modeRefresh) {
            adapter.notifyDataSetChanged();
        } else if (adapter != null && mode == modeLoadMore) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new MessageListAdapter(this);
            listView.setAdapter(adapter);
        }
    }
    
    /**
     * Pulling up at the footer asks for 10 more rows.
     */
    @Override public void onFooterLoad(AbPullToRefreshView view) {
        fetchMessages(modeLoadMore);
    }
    
    /**
     * Pulling down at the header reloads the first 10 rows.
     */
    @Override public void onHeaderRefresh(AbPullToRefreshView view) {
        fetchMessages(modeRefresh);
    }
    
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
    }
    
    @Override protected void onDestroy() {
        super.onDestroy();
    }
    
}
