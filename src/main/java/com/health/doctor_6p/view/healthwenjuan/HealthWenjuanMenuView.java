/*
 * Shows a questionnaire "answer card" as a popup grid of topic statuses, opened by tapping a
 * floating button in the host activity. The button can be dragged; it is kept inside the screen
 * while moving and snaps to the left or right edge on release. A tap that is not a drag opens the
 * popup and dims a gray background layer until the popup is dismissed. showMenuParams must be
 * called before the button is tapped, because the popup's title and grid read the stored status
 * array and current topic. Taps on grid items report a 1-based topic number to the listener, and
 * are filtered unless isJump is set.
 */
package com.health.doctor_6p.view.healthwenjuan;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.health.doctor_6p.R;

import com.health.doctor_6p.activity.healthwenjuan.adapter.TopicGridAdapter;

/**
 * 问卷答题卡
 */
public class HealthWenjuanMenuView {

    private ImageView suspendBtn;
    RelativeLayout grayBackgroundLayout;
    private Activity mActivity;
    private View popupView;
    private GridView gridView;
    private TextView titleText;
    /**
     * The default of 100 is replaced in initViews by a dimension resource.
     */
    private int yOffset = 100;
    PopupWindow popupWindow;
    OnTopicItemClickListener onItemClick;
    int[] statusArr;
    int currentTopic;
    int screenWidth, screenHeight;
    TopicGridAdapter mAdapter;
    boolean isJump = false;

    /**
     * These are written by the drag code and read by showPopupWindowMenu. They stay all zero until
     * the first drag, and that zero state picks where the popup opens.
     */
    int[] location = new int[2];
    int left;
    int right;
    int top;
    int bottom;

    /**
     * Returns !isClick. A drag therefore consumes ACTION_UP and suppresses the click listener,
     * while a plain tap returns false and lets the click fire.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        int lastX, lastY;
        boolean isClick = true;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw coordinates are screen-based, so the deltas do not shift as the button
                    // itself moves.
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    isClick = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) event.getRawX() - lastX;
                    int dy = (int) event.getRawY() - lastY;
                    // With left 10 and dx 20, the new left is 30. The other three edges move by
                    // the same delta, so the size is kept.
                    left = v.getLeft() + dx;
                    top = v.getTop() + dy;
                    right = v.getRight() + dx;
                    bottom = v.getBottom() + dy;
                    if (left < 0) {
                        left = 0;
                        right = left + v.getWidth();
                    }
                    // For example, with screenWidth 1080, a 100 px wide button and right 1100,
                    // this gives right 1080 and left 980.
                    if (right > screenWidth) {
                        right = screenWidth;
                        left = right - v.getWidth();
                    }
                    if (top < 0) {
                        top = 0;
                        bottom = top + v.getHeight();
                    }
                    // screenHeight is the display height minus 50, so the button stops 50 px above
                    // the display bottom.
                    if (bottom > screenHeight) {
                        bottom = screenHeight;
                        top = bottom - v.getHeight();
                    }
                    v.layout(left, top, right, bottom);
                    // The last position is reset after each step, so the next ACTION_MOVE measures
                    // only the new increment.
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    Log.e("!!!", dx + "--" + dy);
                    // Any single step over 5 px marks the gesture as a drag. It stays that way
                    // until the next ACTION_DOWN.
                    if (Math.abs(dx) > 5 || Math.abs(dy) > 5)
                        isClick = false;
                    break;
                case MotionEvent.ACTION_UP:
                    // 拖动结束后吸附到屏幕左侧或右侧
                    if (!isClick) {
                        v.getLocationOnScreen(location);
                        int w = right - left;
                        // If the button's centre is past the middle of the screen, it snaps to the
                        // right edge; otherwise to the left. Either way it sits 2 px in and keeps
                        // its width.
                        if (location[0] + w / 2 > screenWidth / 2) {
                            // With screenWidth 1080, w 100 and location[0] 700, the centre is at
                            // 750, which is past 540. That gives left 978 and right 1078.
                            left = screenWidth - 2 - w;
                            right = screenWidth - 2;
                        } else {
                            left = 2;
                            right = 2 + w;
                        }
                        // top and bottom keep the values from the last ACTION_MOVE, so only the
                        // horizontal position snaps.
                        v.layout(left, top, right, bottom);
                    }
                    break;
            }
            return !isClick;
        }
    };
    /**
     * Runs only when the touch listener let the tap through, meaning no drag occurred.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageView btn = (ImageView) v;
            btn.setAlpha(1f);
            btn.invalidate();
            showPopupWindowMenu();
        }
    };

    /**
     * 问卷答题卡构造方法
     *
     * @param activity
     * @param onItemClick 点击题目监听
     * @param isJump      是否跳转【跳转：不限制点击】【不跳转：限制点击】
     */
    public HealthWenjuanMenuView(Activity activity, OnTopicItemClickListener onItemClick, boolean isJump) {
        // The activity's layout must already contain suspendBtn, because initViews attaches
        // listeners to it at once. Until showMenuParams is called, the card has an empty status
        // array and topic 0.
        this.mActivity = activity;
        this.onItemClick = onItemClick;
        this.isJump = isJump;
        statusArr = new int[]{};
        currentTopic = 0;
        initViews();
    }

    private void initPopuWindow() {
        // The fourth argument makes the popup focusable. Together with the transparent background
        // and outside-touchable setting, a tap outside the popup dismisses it.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOutsideTouchable(true);
        // The adapter is built here from the initial empty array. Later data reaches it through
        // setData in showPopupWindowMenu.
        setGridAdapter();
    }


    /**
     * 初始化view
     */
    private void initViews() {
        suspendBtn = (ImageView) mActivity.findViewById(R.id.suspendBtn);
        grayBackgroundLayout = (RelativeLayout) mActivity.findViewById(R.id.grayBackgroundLayout);
        popupView = LayoutInflater.from(mActivity).inflate(R.layout.health_wenjuan_menu, null);
        gridView = (GridView) popupView.findViewById(R.id.gridView);
        titleText = (TextView) popupView.findViewById(R.id.titleText);
        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels - 50;
        suspendBtn.setOnClickListener(onClickListener);
        suspendBtn.setOnTouchListener(onTouchListener);

        yOffset = (int) mActivity.getResources().getDimension(R.dimen.health_wenjuan_menu_y_offset);

        // On this device model only, the popup opens 60 px lower.
        if (android.os.Build.MODEL.equals("MI 2S")) {
            yOffset += 60;
        }
        initPopuWindow();
        setEvent();
    }


    /**
     * 设置点击事件
     */
    private void setEvent() {
        popupView.findViewById(R.id.menuClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 显示答题卡数据
     */
    private void setGridAdapter() {
        mAdapter = new TopicGridAdapter(mActivity, statusArr, currentTopic);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is 0-based and the listener receives position + 1. Without isJump, an
                // item opens only if its status is 1, it is the current topic, or it is the first
                // status-0 item. For example, with statusArr {1,1,0,0}, tapping position 2 jumps
                // to topic 3, while tapping position 3 does nothing.
                int status = mAdapter.getStatus(position);
                if (isJump) {
                    onItemClick.onItemClick(position + 1);
                    popupWindow.dismiss();
                } else if (status == 1 || position + 1 == currentTopic) {
                    onItemClick.onItemClick(position + 1);
                    popupWindow.dismiss();
                } else if (status == 0) {
                    for (int i = 0; i < statusArr.length; i++) {
                        if(statusArr[i] == 0){
                            if(i + 1 == position + 1){
                                onItemClick.onItemClick(position + 1);
                                popupWindow.dismiss();
                            }
                            // Stopping at the first 0 means only the earliest unanswered topic can
                            // be reached this way.
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * 显示泡泡
     */
    final void showPopupWindowMenu() {
        // With currentTopic 3 and ten statuses, this gives "3/共10题".
        titleText.setText(String.valueOf(currentTopic) + "/共" + statusArr.length + "题");
        if (mAdapter != null) {
            mAdapter.setData(statusArr, currentTopic);
        }
        Log.e("!!!", left + "--" + right + "--" + top + "--" + bottom + "===" + location[0] + "--" + location[1]);
        // Before any drag the popup opens at yOffset. After a drag it uses a fixed vertical offset
        // of -screenHeight / 2, whatever the button's position.
        if (left == 0 && right == 0 && top == 0 && bottom == 0)
            popupWindow.showAtLocation(suspendBtn, Gravity.LEFT, 0, yOffset);
        else
            popupWindow.showAtLocation(suspendBtn, Gravity.LEFT, 0, -screenHeight / 2);
        //当弹窗关闭时候的事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (grayBackgroundLayout != null) {
                    grayBackgroundLayout.setBackgroundColor(Color.parseColor("#00000000"));
                }
            }
        });
        // The dimming is applied after the popup is shown and is cleared only by the dismiss
        // listener.
        if (grayBackgroundLayout != null) {
            grayBackgroundLayout.setBackgroundColor(Color.parseColor("#50000000"));
        }
    }

    /**
     * 设置答题卡参数
     *
     * @param statusArr    答题状态
     * @param currentTopic 当前题题号
     */
    public void showMenuParams(int[] statusArr, int currentTopic) {
        // Only the array reference and topic are stored here. The popup and grid pick them up the
        // next time the button is tapped.
        this.statusArr = statusArr;
        this.currentTopic = currentTopic;
    }

    public interface OnTopicItemClickListener {
        public void onItemClick(int position);
    }
}
