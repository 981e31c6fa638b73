package com.health.doctor_6p.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.zgjky.app.doctor.R;

import com.ab.view.pullview.AbPullToRefreshView;
import com.health.doctor_6p.AppConstants;
import com.health.doctor_6p.ApiUrls;
import com.health.doctor_6p.util.AppInfo;
import com.health.doctor_6p.bean.MessageListItemBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message list with pull-to-refresh. It always asks for page 1 and loads more by enlarging the row
 * count.
 */
public class YiHuanMessageListActivity extends BaseActivity implements com.ab.view.pullview.c, com.ab.view.pullview.d {
    
    private ListView listView;
    private com.c.a.a.a_2 httpClient;
    private com.b.a.a_2 loader;
    
    AbPullToRefreshView refreshView;
    
    MessageListAdapter adapter;
    
    private int pageSize = 10;
    
    private final int modeRefresh = 1;
    private final int modeLoadMore = 2;
    
    private final int requestCode = 100;
    
    MessageListItemBean messageListItem;
    
    View emptyView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        showLeftBack(R.drawable.back_icon);
        setContentLayout(R.layout.yihuanmessage_list_activity);
        showRight(0);
        setTitleText("最新消息");
        
        httpClient = new com.c.a.a.a_2();
        httpClient.b(200000);
        
        listView = (ListView) contentView.findViewById(R.id.lv_message);
        refreshView = (AbPullToRefreshView) contentView.findViewById(R.id.mPullRefreshView);
        emptyView = contentView.findViewById(R.id.rl_no_data);
        
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterLoadListener(this);
        refreshView.getHeaderView().setStateTextSize(0);
        refreshView.getHeaderView().setTextColor(getResources().getColor(R.color.light_blue));
        refreshView.getHeaderView().setArrowImage(R.drawable.icon_common_indicator_arrow);
        refreshView.getFooterView().setTextColor(getResources().getColor(R.color.light_blue));
        
        loader = new com.b.a.a_2(this);
        listView.setOnItemClickListener(new MessageItemClickListener(this));
        fetchMessages(0);
    }
    
    private void fetchMessages(int mode) {
        
        if (mode == modeLoadMore) {
            // Load-more needs messageListItem from an earlier reply, and its total must parse as
            // an integer. With total 23, rows go 10 → 20 → 30 → 40. The next pull, with 40 > 23,
            // hides the footer and shows the toast.
            if (pageSize < Integer.parseInt(messageListItem.total) + 10) {
                pageSize += 10;
            } else if (pageSize > Integer.parseInt(messageListItem.total)) {
                refreshView.getFooterView().setVisibility(View.GONE);
                Toast.makeText(this, "已经没有更多数据了", Toast.LENGTH_SHORT).show();
            }
        } else if (mode == modeRefresh) {
            // Refresh drops back to 10 rows, discarding anything loaded by earlier load-mores.
            pageSize = 10;
            if (pageSize > Integer.parseInt(messageListItem.total)) {
                refreshView.getFooterView().setVisibility(View.GONE);
            } else {
                refreshView.getFooterView().setVisibility(View.VISIBLE);
            }
        }
        
        if (mode == 0) {
            com.ab.f.c.c(AppInfo.build(this));
        }
        
        com.c.a.a.y params = new com.c.a.a.y();
        JSONObject jsonValue = new JSONObject();
        try {
            // The page stays at 1, so every request refetches all rows up to pageSize.
            jsonValue.put("page", "1");
            jsonValue.put("rows", String.valueOf(pageSize));
            jsonValue.put("inProgress", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.a("token", com.ab.f.h.a(this, AppConstants.TOKEN_KEY));
        params.a("infoType", "660024");
        params.a("jsonValue", jsonValue.toString());
        
        httpClient.a(ApiUrls.API_URL, params, new MessageListCallback(this, mode));
    }
    
    /**
     * Modes 1 and 2 reuse the adapter, so the mode 0 load must run first to create it.
     */
    final void refreshAdapter(int mode) {
        if (mode == modeRefresh) {
            adapter.notifyDataSetChanged();
        } else if (mode == modeLoadMore) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new MessageListAdapter(this);
            listView.setAdapter(adapter);
        }
    }
    
    /**
     * Requests the next 10 rows.
     */
    @Override public void a(AbPullToRefreshView view) {
        fetchMessages(modeLoadMore);
    }
    
    /**
     * Resets the list to the first 10 rows.
     */
    @Override public void b(AbPullToRefreshView view) {
        fetchMessages(modeRefresh);
    }
    
    @Override public void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        
    }
    
    @Override protected void onDestroy() {
        super.onDestroy();
    }
    
}
