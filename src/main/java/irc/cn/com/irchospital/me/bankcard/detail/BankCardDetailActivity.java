/*
 * Shows one bank card, passed in through the intent extra "bankCardBean", as six label/value rows
 * in a list, and lets the user unbind it. initView builds the rows from the bean, and the photo
 * row carries two image URLs: the card image in detail and the back image in hint. The adapter
 * exposes clicks on those two images, and each click opens its URL full size. The unbind menu item
 * asks for confirmation, then posts the whole bean as JSON. On success the card id goes back to
 * the caller with RESULT_OK and the screen closes. The bean field is shared by all of these steps.
 */
package irc.cn.com.irchospital.me.bankcard.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.activity.BaseActivity2;
import irc.cn.com.irchospital.common.activity.ShowBigImageActivity;
import irc.cn.com.irchospital.common.dialog.IrcBaseDialogNew;
import irc.cn.com.irchospital.common.utils.ToastUtil;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.common.utils.net.BaseRespCallback;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils;
import irc.cn.com.irchospital.me.bankcard.bean.BankCardBean;
import irc.cn.com.irchospital.me.cameraclaims.bottomdialog.BankCardListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能简介：银行卡详情
 */
public class BankCardDetailActivity extends BaseActivity2 implements BaseQuickAdapter.OnItemChildClickListener {

    private BankCardDetailAdapter mAdapter;
    /**
     * Read once in initView. It is null when the caller supplied no extra; then the list stays
     * empty and the unbind menu item does nothing.
     */
    private BankCardBean bankCardBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentLayout() {
        super.setContentLayout();
        setContentView(R.layout.activity_bank_card_detail);
        initToolBar("银行卡详情");
    }

    @Override
    protected void initView() {
        super.initView();

        bankCardBean = getIntent().getParcelableExtra("bankCardBean");

        RecyclerView rv_bank_card_detail = findViewById(R.id.rv_bank_card_detail);
        rv_bank_card_detail.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached before the null check, so the list view exists even when there
        // is no card to show.
        mAdapter = new BankCardDetailAdapter(R.layout.item_bank_card_detail);
        mAdapter.setOnItemChildClickListener(this);
        rv_bank_card_detail.setAdapter(mAdapter);

        if (bankCardBean == null) {
            return;
        }

        List<BankCardListBean> bankCardListBeans = new ArrayList<>();
        // The three arrays are index-aligned, so row i gets title[i], detail[i] and hint[i]. Only
        // the last row, the photo, uses a hint, which holds its second image URL; every other row
        // gets an empty hint.
        String[] title = {"主保险人姓名", "身份证号", "银行卡号", "开户银行", "账户类型", "银行卡照片"};
        String[] detail = {bankCardBean.getUserName(), bankCardBean.getIdCard(), bankCardBean.getBankCard(),
                bankCardBean.getBankName(), bankCardBean.getCardType(), bankCardBean.getCardImg()};
        String[] hint = {"", "", "", "", "", bankCardBean.getCardBackImg()};

        for (int i = 0; i < title.length; i++) {
            BankCardListBean bankCardListBean = new BankCardListBean();
            bankCardListBean.setTitle(title[i]);
            bankCardListBean.setDetail(detail[i]);
            bankCardListBean.setHint(hint[i]);
            bankCardListBeans.add(bankCardListBean);
        }

        // setNewData replaces the whole list with these six rows.
        mAdapter.setNewData(bankCardListBeans);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_unbind, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The confirm button of the dialog is the only path to unBindBankCard, which dereferences
        // bankCardBean, so the null check here guards that call.
        if (item.getItemId() == R.id.action_unbind) {
            if (bankCardBean != null) {
                showUnBindPromptDialog();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void unBindBankCard() {
        // Unbinding reuses the add-card endpoint. The whole bean is sent with its operate type set
        // to 1 before serialization.
        bankCardBean.setOperateType(1);
        String json = new Gson().toJson(bankCardBean);
        // The progress dialog is dismissed in both callbacks, so it never outlives the request.
        showProgressDialog("");
        NetworkUtils.getInstance().postNoEncode(APIHelper.URL_ADD_BANK_CARD, json, new BaseRespCallback() {
            @Override
            public void onSuccess(String s) {
                dismissProgressDialog();
                ToastUtil.showShort(getApplicationContext(), "解绑成功");
                Intent intent = new Intent();
                // The caller receives the removed card's id under "deleteBankCardId" and can drop
                // that card from its own list.
                intent.putExtra("deleteBankCardId", bankCardBean.getBankCardId());
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(String s) {
                dismissProgressDialog();
                // The server's message is shown as is, and the activity stays open so the user can
                // try again.
                ToastUtil.showShort(getApplicationContext(), s);
            }
        });
    }

    private void showUnBindPromptDialog() {
        final IrcBaseDialogNew dialog = new IrcBaseDialogNew(this);
        dialog.setTitle("提示");
        dialog.setContent("是否解绑该银行卡");
        dialog.setLeftButtonListener("取消", new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {
            }
        });
        dialog.setRightButtonListener("确定", new IrcBaseDialogNew.OnDialogClickListener() {
            @Override
            public void onClick() {
                unBindBankCard();
            }
        });
        dialog.show();
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter registers these child clicks only on the photo row, so position points to
        // that row. iv_image_1 opens the URL held in detail, and iv_image_2 opens the one held in
        // hint.
        if (view.getId() == R.id.iv_image_1) {
            Intent intent = new Intent(this, ShowBigImageActivity.class);
            intent.putExtra("url", mAdapter.getData().get(position).getDetail());
            startActivity(intent);
        } else if (view.getId() == R.id.iv_image_2) {
            Intent intent = new Intent(this, ShowBigImageActivity.class);
            intent.putExtra("url", mAdapter.getData().get(position).getHint());
            startActivity(intent);
        }
    }

}
