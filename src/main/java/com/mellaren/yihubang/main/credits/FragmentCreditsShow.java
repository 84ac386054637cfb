/*
 * Hosts the credits screen. On creation it GETs the credits info, and the reply's HTTP status
 * decides which child goes into the container: the check form or the result fragment built from
 * the body. A progress bar and a retry panel are toggled around the request, and tapping try again
 * hides the panel and runs loadData again. updateFragment swaps in the child that
 * CreditsController reports, and updateFragmentResult pushes a fresh check form onto the back
 * stack.
 */
package com.mellaren.yihubang.main.credits;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellaren.yihubang.R;
import com.mellaren.yihubang.main.BaseFragment;
import com.mellaren.yihubang.main.custom.CommonToast;
import com.mellaren.yihubang.main.fragment.CreditsController;
import com.mellaren.yihubang.main.net.ChatHttpClient;
import com.mellaren.yihubang.main.net.HttpRequestCode;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class FragmentCreditsShow extends BaseFragment {
    /**
     * The child last placed in the container; a reply whose status is neither 200 nor 201 puts it
     * back in place.
     */
    private BaseFragment mCurrentFragment = null;
    private View viewRoot = null;
    private LinearLayout mLayoutFailLayout = null;
    private TextView mTryAgain = null;
    private ProgressBar mProgressBar = null;
    private TextView mLoadingFail = null;
    private WebView mView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R.layout.fragment_creditsshow, container, false);
        initViews();
        initFragment();
        return viewRoot;
    }

    private void initViews() {
        mLayoutFailLayout = (LinearLayout) viewRoot.findViewById(R.id.ll_fragment_credits_show_fail);
        mProgressBar = (ProgressBar)viewRoot.findViewById(R.id.progressBar_loading);
        mLoadingFail = (TextView)viewRoot.findViewById(R.id.tv_loading_fail);
        mTryAgain = (TextView)viewRoot.findViewById(R.id.tv_fragmentshow_try_again);
        mTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is hidden before the request so that showProgress can take over the
                // screen.
                mLayoutFailLayout.setVisibility(View.GONE);
                loadData();
            }
        });
    }

    private void initFragment() {
        loadData();
    }

    private void loadData() {
        showProgress();
        // Sent with no parameters; both outcomes come back through responseHandler.
        ChatHttpClient.get(HttpRequestCode.CODE_GET_CREDITS_INFO, null, null, responseHandler);
    }

    private void showProgress(){
        // Progress bar visible, try-again and failure text hidden.
        mProgressBar.setVisibility(View.VISIBLE);
        mTryAgain.setVisibility(View.GONE);
        mLoadingFail.setVisibility(View.GONE);
    }

    /**
     * Shows the retry panel with only the try-again text and hides the progress bar.
     */
    private void loadFailProgress(){
        CommonToast.shortToast(getActivity(),"加载失败,请重试");
        mProgressBar.setVisibility(View.GONE);
        mTryAgain.setVisibility(View.VISIBLE);
        mLoadingFail.setVisibility(View.GONE);
        mLayoutFailLayout.setVisibility(View.VISIBLE);
    }

    private void loadSuccessProgress(){
        mLayoutFailLayout.setVisibility(View.GONE);
    }

    /**
     * Status 200 shows the check fragment. Status 201 shows the result fragment with the response
     * body. Any other status keeps the previous mCurrentFragment, or offers to try again when none
     * was shown yet. The commit may come after the state was saved (the reply of a screen left
     * meanwhile); the child is shown again when the screen returns.
     */
    public void loadSuccess(int code,byte[] data) {
        switch (code) {
            case 200:
                mCurrentFragment = new FragmentCheckRedits();
                break;
            case 201:
                FragmentCreditResult mCreditResult = new FragmentCreditResult();
                mCreditResult.setCreditsList(data);
                mCurrentFragment = mCreditResult;
                break;
            default:
                if (mCurrentFragment == null) {
                    loadFail();
                    return;
                }
                break;
        }
        getFragmentManager().beginTransaction().replace(R.id.ll_fragment_credits_show, mCurrentFragment).commitAllowingStateLoss();
        loadSuccessProgress();
    }
    private void loadFail(){
        loadFailProgress();
    }
    public void updateFragment() {
        mCurrentFragment = CreditsController.getCurrentFragment();
        // Plain commit here, unlike the commitAllowingStateLoss in loadSuccess, so this must run
        // before the host's state is saved.
        getFragmentManager().beginTransaction().replace(R.id.ll_fragment_credits_show, mCurrentFragment).commit();
    }

    public void updateFragmentResult() {
        FragmentCheckRedits checkRedits = new FragmentCheckRedits();
        // The back-stack entry lets back return to the previous child, and the tag "11" allows a
        // lookup through findFragmentByTag.
        getFragmentManager().beginTransaction().addToBackStack("updateFragmentResult").replace(R.id.ll_fragment_credits_show,checkRedits,"11").commit();
    }

    private AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler(){
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            // A reply that arrives after the screen was closed has nowhere to go.
            if (isAdded()) {
                loadSuccess(i,bytes);
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            // Any failed request, whatever its status, shows the retry panel.
            loadFail();
        }
    };

}
