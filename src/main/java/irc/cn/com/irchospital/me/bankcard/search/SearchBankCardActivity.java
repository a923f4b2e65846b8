/*
 * Lets the user pick an opening bank from a server-side list of bank names, filtered as they type
 * and loaded 20 per page. On create it fetches a first page with no filter. Every text change
 * refetches from page 1 with the text as bankName, and scrolling to the end fetches the next page
 * with the current text. All requests share one page counter, which advances after each success.
 * Tapping a name returns it as the "result" extra with RESULT_OK and closes the screen.
 */
package irc.cn.com.irchospital.me.bankcard.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.activity.BaseActivity2;
import irc.cn.com.irchospital.common.utils.KeyBoardUtils;
import irc.cn.com.irchospital.common.utils.ToastUtil;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.common.utils.net.BaseResp;
import irc.cn.com.irchospital.common.utils.net.BaseRespCallback;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils;

import java.util.HashMap;
import java.util.List;

public class SearchBankCardActivity extends BaseActivity2 implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private SearchBankCardAdapter mAdapter;
    private EditText etSearchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The initial load passes a null filter, so no bankName is sent and the unfiltered list
        // comes back.
        getDataFromServer(null, false);
    }

    @Override
    protected void setContentLayout() {
        super.setContentLayout();
        setContentView(R.layout.activity_search_bank_card);
        initToolBar("选择开户银行");
    }

    @Override
    protected void initView() {
        super.initView();

        RecyclerView rv_bank_card = this.findViewById(R.id.rv_bank_card);
        rv_bank_card.setLayoutManager(new LinearLayoutManager(this));
        etSearchView = this.findViewById(R.id.et_search_view);
        etSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change, including clearing the field, restarts at page 1 and replaces the
                // whole list.
                getDataFromServer(s.toString(), false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mAdapter = new SearchBankCardAdapter(R.layout.item_bank_card_4);
        mAdapter.setOnItemClickListener(this);
        // The adapter calls onLoadMoreRequested when this RecyclerView scrolls to the end while
        // load-more is still enabled.
        mAdapter.setOnLoadMoreListener(this, rv_bank_card);
        rv_bank_card.setAdapter(mAdapter);
    }

    /**
     * Next page to request, counted from 1. It resets to 1 for any new search and goes up by one
     * on each successful response, so after page 1 loads it holds 2 for the next load-more.
     */
    private int page = 1;

    private void getDataFromServer(String searchStr, final boolean isLoadMore) {
        // A new search starts at page 1; only the first load (no text yet) hides the keyboard, so
        // typing keeps it open. A load-more keeps both the page counter and the keyboard as they are.
        if (!isLoadMore) {
            page = 1;
            if (searchStr == null) {
                KeyBoardUtils.dismissSoftKeyboard(this);
            }
        }

        //入参
        HashMap<String, String> params = new HashMap<>();
        params.put("order", "asc");
        // This page size must match the 20 used in onSuccess to detect the last page.
        params.put("rows", "20");
        params.put("page", page + "");
        // Blank or whitespace-only text sends no bankName, the same as no filter. Non-blank text
        // is sent untrimmed.
        if (searchStr != null && searchStr.trim().length() > 0) {
            params.put("bankName", searchStr);
        }

        showProgressDialog("");
        NetworkUtils.getInstance().getNoEncodeReq(APIHelper.URL_GET_BANK_CARD_LIST,
                params, new BaseRespCallback() {
                    @Override
                    public void onSuccess(String data) {
                        dismissProgressDialog();
                        // The counter goes up before parsing. On error it stays put, so the next
                        // load-more asks for the same page again.
                        page++;
                        Gson gson = new Gson();
                        // The data is read as a list of plain bank-name strings, which onItemClick
                        // returns as they are.
                        BaseResp<List<String>> baseResp = gson.fromJson(data, new TypeToken<BaseResp<List<String>>>() {
                        }.getType());
                        if (isLoadMore) {
                            mAdapter.addData(baseResp.getData());
                            // A short page marks the end. For example, 35 matches arrive as 20 and
                            // then 15, and the 15 ends paging. Exactly 20 keeps loading enabled,
                            // and the next request returns fewer.
                            if (baseResp.getData().size() < 20) {
                                mAdapter.loadMoreEnd();
                            } else {
                                mAdapter.loadMoreComplete();
                            }
                        } else {
                            // A full first page leaves load-more enabled so that page 2 can be
                            // requested.
                            mAdapter.setNewData(baseResp.getData());
                            if (baseResp.getData().size() < 20) {
                                mAdapter.loadMoreEnd();
                            }
                        }
                    }

                    @Override
                    public void onError(String errMsg) {
                        dismissProgressDialog();
                        ToastUtil.showShort(getApplicationContext(), errMsg);
                    }
                });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent();
        // The tapped bank name itself is returned; no id or other field goes with it.
        intent.putExtra("result", mAdapter.getData().get(position));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onLoadMoreRequested() {
        // The current text is passed so the next page uses the same filter as the list already
        // shown.
        getDataFromServer(etSearchView.getText().toString(), true);
    }
}
