/*
 * Shows a credits result: raw JSON bytes handed in before the view is built are parsed into
 * JsonCreditsInfo, fed to the list adapter and summarized in a list header. A dropdown popup lists
 * the account's usernames, and picking one posts a change-user request. That reply replaces only
 * the credit rows and the max entry in the held result. Pull-down refresh and the update icon post
 * an update request for the selected username, and that reply replaces the whole result through
 * the same parse path as the first bytes. selectPosition is the index into the username list that
 * both requests and the detail screen use, and it falls back to the last entry until the user
 * picks one.
 */
package com.mellaren.yihubang.main.credits;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fackquan.mypulltorefreshlibrary.PullToRefreshBase;
import com.fackquan.mypulltorefreshlibrary.PullToRefreshListView;
import com.mellaren.yihubang.R;
import com.mellaren.yihubang.main.BaseFragment;
import com.mellaren.yihubang.main.adapter.CreditsResultAdapter;
import com.mellaren.yihubang.main.adapter.CreditsSelectAdapter;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.custom.PullToRefreshFrameListView;
import com.mellaren.yihubang.main.dialog.WeekPopuWindow;
import com.mellaren.yihubang.main.net.ChatHttpClient;
import com.mellaren.yihubang.main.net.HttpRequestCode;
import com.mellaren.yihubang.main.net.json.JsonCreditsChangeInfo;
import com.mellaren.yihubang.main.net.json.JsonCreditsInfo;
import com.mellaren.yihubang.main.net.json.JsonMessageInfo;
import com.mellaren.yihubang.main.util.DateUtil;
import com.mellaren.yihubang.main.util.LoadingUtil;
import com.mellaren.yihubang.main.util.RequestCode;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class FragmentCreditResult extends BaseFragment implements View.OnClickListener, CreditsResultAdapter.ResultDetailListener {

    private View viewResult = null;
    private CreditsResultAdapter mAdapter = null;
    private JsonCreditsInfo mInfos = null;
    private TextView mNearLearn = null;
    private TextView mTotalLearn = null;
    private TextView mCheckList = null;
    private ImageView mUpdate = null;
    private LinearLayout mLayoutNumbers = null;
    /**
     * Index into mList of the username that requests and the detail screen use; it is reset to the
     * last index on each full parse until isClickList turns true.
     */
    private int selectPosition = 0;

    private PullToRefreshFrameListView mFrameListView = null;
    private PullToRefreshListView mPullToRefreshListView = null;
    private ListView mRealListView = null;
    /**
     * Duration in milliseconds of the arrow rotation when the popup opens and when it closes.
     */
    private int time = 300;
    private ImageView mCheck;
    /**
     * Raw reply body set through setCreditsList and parsed by updateInfos; a null here makes new
     * String throw, which that method's catch absorbs.
     */
    private byte[] data = null;
    /**
     * Guards the header and adapter so they are attached to the list view only once per fragment
     * instance.
     */
    private boolean addHead = false;
    //修改用户 网络请求handler
    private AsyncHttpResponseHandler changeHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            changeSuccess(bytes);
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            // A failed change-user request shows the generic retry toast without reading the reply
            // body.
            loadFail();
        }
    };

    /**
     * Parses data and refreshes the adapter, the username list and the header. Any exception, such
     * as null data or a missing max entry, only ends the refresh indicators and the loading
     * dialog, so the values shown before stay on screen.
     */
    private void updateInfos() {
        try {
            mFrameListView.stopLoading();
            mPullToRefreshListView.onPullDownRefreshComplete();
            mPullToRefreshListView.onPullUpRefreshComplete();
            // Decodes with the platform default charset.
            String content = new String(data);
            Log.d("content",content);
            mInfos = JSON.parseObject(content,JsonCreditsInfo.class);
            //更新Adapter
            mAdapter.update(mInfos);
            mList = mInfos.getUsernames();
            // Until the user picks one, the shown account is the last name, as the popup highlights.
            selectPosition = isClickList ? selectPosition : mList.size() - 1;
            // The header reads "date name" from the max entry, and the total below it is the max
            // entry's credits followed by 分.
            mNearLearn.setText(mInfos.getMax().getDate()+" "+mInfos.getMax().getName());
            mTotalLearn.setText(mInfos.getMax().getCredits()+"分");
            String time = DateUtil.getLastRefreshTime("credits");
            mPullToRefreshListView.setLastUpdatedLabel(time);
        }catch (Exception e){
            mFrameListView.stopLoading();
            mPullToRefreshListView.onPullDownRefreshComplete();
            mPullToRefreshListView.onPullUpRefreshComplete();
            LoadingUtil.stopLoading();
        }
    }

    /**
     * Must be called before the view is created, because onCreateView parses data once; later
     * replies go through loadSuccess, which sets data and parses again.
     */
    public void setCreditsList(byte[] infos) {
        this.data = infos;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order matters: mList must exist before any refresh callback reads it, initViews must
        // find every view and build the adapter before setListener wires them, and updateInfos
        // needs all of them in place.
        viewResult = inflater.inflate(R.layout.fragment_credits_result, container, false);
        initListNames();
        initViews();
        setListener();
        updateInfos();
        return viewResult;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void initViews() {
        // Runs first because it creates mRealListView and mAdapter, which the header step below
        // uses.
        initListViews();
        mCheckList = (TextView) viewResult.findViewById(R.id.tv_fragment_credits_list);
        // The header is inflated without a parent, so its views are looked up in it and not in
        // viewResult.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_fragment_creditsresult_top, null);
        mNearLearn = (TextView) view.findViewById(R.id.tv_fragment_credits_nearlearn);
        mTotalLearn = (TextView) view.findViewById(R.id.tv_fragment_credits_totalnearscore);
        mUpdate = (ImageView) view.findViewById(R.id.tv_fragment_credits_update);
        mLayoutNumbers = (LinearLayout) viewResult.findViewById(R.id.ll_fragment_credits_allnumbers);
        mCheck = (ImageView)viewResult.findViewById(R.id.iv_fragment_creditsresult_check);
        if(!addHead){
            mRealListView.addHeaderView(view);
            mRealListView.setAdapter(mAdapter);
            addHead = true;
        }
    }

    private void initListViews() {
        mFrameListView = (PullToRefreshFrameListView)
                viewResult.findViewById(R.id.plv_fragment_creditsresult_listview);
        mPullToRefreshListView = mFrameListView.getPullToRefreshListView();
        // Only pull-down refresh is on; scroll loading is off and the list reports no more data.
        mPullToRefreshListView.setPullRefreshEnabled(true);
        mPullToRefreshListView.setScrollLoadEnabled(false);
        mPullToRefreshListView.setHasMoreData(false);
        mRealListView = mPullToRefreshListView.getRefreshableView();
        mRealListView.setDivider(new ColorDrawable(getResources().getColor(
                R.color.normal_line_color)));
        mRealListView.setDividerHeight(0);
        mRealListView.setVerticalScrollBarEnabled(false);
        // mInfos is still null here on a fresh instance; parsed data reach the adapter later
        // through update.
        mAdapter = new CreditsResultAdapter(getActivity(), mInfos);
        mAdapter.setResultDetialListener(this);
    }

    private void setListener() {
        mLayoutNumbers.setOnClickListener(this);
        mCheck.setOnClickListener(this);
        mUpdate.setOnClickListener(this);
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Re-queries the selected username. With no username loaded (the
                        // first reply failed) the refresh ends with the failure toast.
                        if (mList.isEmpty()) {
                            loadFail();
                            return;
                        }
                        updateInfos(mList.get(selectPosition));
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        updateInfos(mList.get(selectPosition));
                    }
                });
    }

    /**
     * Handles every update reply: the new body replaces data and the whole result is parsed again,
     * so usernames and the default selection are recomputed.
     */
    private void loadSuccess(byte[] data){
        setCreditsList(data);
        updateInfos();
        LoadingUtil.stopLoading();
    }
    /**
     * Ends all three loading states and shows the retry toast; it serves network failures as well
     * as the cases where there is no username to ask for.
     */
    private void loadFail(){
        mFrameListView.stopLoading();
        mPullToRefreshListView.onPullDownRefreshComplete();
        mPullToRefreshListView.onPullUpRefreshComplete();
        CommonToast.shortToast(getActivity(),"查询失败,请重试");
        LoadingUtil.stopLoading();
    }

    /**
     * Starts no loading dialog, unlike onClickChangeUser; the pull-to-refresh header is the only
     * progress shown.
     */
    private void updateInfos(String name) {
        onClickUpdateInfo(name);
    }

    private void onClickNumberList(View view) {
        ObjectAnimator animator =
                ObjectAnimator.ofFloat(mCheckList, "rotation", 0, -90);
        animator.setDuration(time);
        animator.start();
        onClickList(view);
    }

    private void onClickList(View view) {
        // Takes the usernames from the loaded result when there is one, otherwise keeps the empty
        // list from initListNames.
        mList = mInfos == null ? mList : mInfos.getUsernames();
        // The popup is rebuilt on every open, so it always shows the current list and selection.
        initPopuWindow();
        onClickSelectWeek(view);
    }

    public void onClickCheckAgain(View view) {
        Intent intent = new Intent(getActivity(), ActivityCreditsCheck.class);
        // Started from the activity, so the result goes to the activity's onActivityResult with
        // this request code and not to this fragment.
        getActivity().startActivityForResult(intent, RequestCode.FRAGMENT_TUCAO_REQUESTCODE);
    }
    //点击更新
    private void onClickUpdateInfo(String name) {
        RequestParams params = new RequestParams();
        params.put("username", name);
        // The reply goes to handler, and from there to loadSuccess for a full reparse.
        ChatHttpClient.post(HttpRequestCode.CODE_POST_CREDITS_UPDATE, params, this.handler, "");
    }

    //修改Username 跟新数据
    public void onClickChangeUser(String userName) {
        //弹出对话框
        LoadingUtil.startLoading(getActivity(),R.style.MyDialogStyleBottom,this.handler);
        // The loading dialog started above is closed by changeSuccess or by loadFail.
        RequestParams params = new RequestParams();
        params.put("username", userName);
        ChatHttpClient.post(HttpRequestCode.CODE_POST_CREDITS_CAHNGEUSER, params, this.changeHandler, "");
    }

    /**
     * Keeps the usernames already held and replaces the credit rows in place, plus the max entry.
     * With no result loaded, mInfos is null, and the catch only stops the loaders.
     */
    private void changeSuccess(byte[] data){
        try {
            mFrameListView.stopLoading();
            mPullToRefreshListView.onPullDownRefreshComplete();
            mPullToRefreshListView.onPullUpRefreshComplete();
            LoadingUtil.stopLoading();
            String content = new String(data);
            JsonCreditsChangeInfo changeInfo = JSON.parseObject(content,JsonCreditsChangeInfo.class);
            mInfos.getCredits().clear();
            mInfos.getCredits().addAll(changeInfo.getCredits());
            mInfos.setMax(changeInfo.getMax());
            mAdapter.update(mInfos);
            // The adapter is told to redraw after update, because the row list was changed in
            // place.
            mAdapter.notifyDataSetChanged();
            mList = mInfos.getUsernames();
            mNearLearn.setText(mInfos.getMax().getDate()+" "+mInfos.getMax().getName());
            mTotalLearn.setText(mInfos.getMax().getCredits()+"分");
            String time = DateUtil.getLastRefreshTime("credits");
            mPullToRefreshListView.setLastUpdatedLabel(time);
        }catch (Exception e){
            mFrameListView.stopLoading();
            mPullToRefreshListView.onPullDownRefreshComplete();
            mPullToRefreshListView.onPullUpRefreshComplete();
            LoadingUtil.stopLoading();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_fragment_creditsresult_check:
                onClickCheckAgain(v);
                break;
            case R.id.ll_fragment_credits_allnumbers:
                onClickNumberList(v);
                break;
            case R.id.tv_fragment_credits_update:
                // Reads the usernames straight from mInfos; with no result loaded there is no one
                // to ask for.
                if (mInfos == null) {
                    loadFail();
                    break;
                }
                // Same request as a pull-down refresh, for the username at selectPosition.
                onClickUpdateInfo(mInfos.getUsernames().get(selectPosition));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCliclDetail(int position) {
        Intent intent = new Intent(getActivity(), ActivityCreditsDetail.class);
        // The year is the first four characters of element 1 of the credit row. That element must
        // be at least 4 characters long, or subSequence throws.
        String year = mInfos.getCredits().get(position).get(1).subSequence(0, 4).toString();
        // Uses selectPosition, the same username the last request used.
        String name = mInfos.getUsernames().get(selectPosition);
        intent.putExtra("year", year);
        intent.putExtra("name", name);
        getActivity().startActivity(intent);
    }

    /**
     * Null until initListNames; each parse reassigns it to the list held by mInfos, and the popup
     * adapter is built on that list.
     */
    private List<String> mList = null;

    private void initListNames() {
        mList = new ArrayList<>();
    }

    private ListView mListViewWeek = null;
    private CreditsSelectAdapter mWeeAdapter = null;
    private PopupWindow popupWindow = null;
    /**
     * Row highlighted in the popup; after a pick it equals selectPosition.
     */
    private int listSelectPosition = 0;
    /**
     * False until the first pick; while false, both positions fall back to the last index on each
     * parse or popup open.
     */
    private boolean isClickList = false;

    //初始化默认选择
    private void initPopuWindow() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_week_select, null);
        mListViewWeek = (ListView) view.findViewById(R.id.lv_week_select);
        mWeeAdapter = new CreditsSelectAdapter(getActivity(), mList);
        mListViewWeek.setAdapter(mWeeAdapter);
        // Example: four usernames and no pick yet, so row 3 is highlighted and scrolled to.
        listSelectPosition = isClickList ? listSelectPosition : mList.size() - 1;
        mListViewWeek.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // A tap is handled only while the popup is showing; the popup is closed before the
                // change request goes out.
                if (null != popupWindow && popupWindow.isShowing()) {
                    isClickList = true;
                    popupWindow.dismiss();
                    mWeeAdapter.setSelectPosition(position);
                    listSelectPosition = position;
                    selectPosition = position;
                    // The reply is handled by changeSuccess, which keeps this username list and
                    // replaces the rows.
                    onClickChangeUser(mList.get(position));
                }
            }
        });
        mWeeAdapter.setSelectPosition(listSelectPosition);
        mListViewWeek.setSelection(listSelectPosition);
        popupWindow = WeekPopuWindow.getWeekPopupWindow(getActivity().getApplicationContext(), view, mList.size());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // However the popup closes, the arrow rotates back.
                onClickListBack();
            }
        });
    }


    private void onClickListBack() {
        ObjectAnimator animator =
                ObjectAnimator.ofFloat(mCheckList, "rotation", -90, 0);
        animator.setDuration(time);
        animator.start();
    }

    private void onClickSelectWeek(View view) {
        // Anchored under the numbers row, and opened only when it is not already showing.
        if (null != popupWindow && !popupWindow.isShowing()) {
            popupWindow.showAsDropDown(mLayoutNumbers);
        }
    }

    /**
     * Receives every update reply; it is also the handler passed to the loading dialog in
     * onClickChangeUser.
     */
    private AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(){

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            loadSuccess(bytes);
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            // On failure the body is read as a server message and shown as a toast; a null body or
            // unreadable JSON falls back to loadFail and its generic toast.
            try {
                String content = new String(bytes);
                JsonMessageInfo info = JSON.parseObject(content,JsonMessageInfo.class);
                mFrameListView.stopLoading();
                mPullToRefreshListView.onPullDownRefreshComplete();
                mPullToRefreshListView.onPullUpRefreshComplete();
                CommonToast.shortToast(getActivity(),info.getMessage()+"");
                LoadingUtil.stopLoading();
            } catch (Exception e) {
                loadFail();
            }
        }
    };
}
