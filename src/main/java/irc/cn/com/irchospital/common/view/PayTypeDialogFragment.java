/*
 * Bottom-sheet dialog with a single pay button, which checks for WeChat and then hands the payment
 * type to its host. The host is the parent fragment when there is one, otherwise the activity, and
 * it must implement Listener; onDetach drops that reference. The arguments carry a params string
 * that onCreate reads back.
 */
package irc.cn.com.irchospital.common.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.utils.ToastUtil;

public class PayTypeDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private Context mContext;

    private String params;
    private Listener mListener;
    /**
     * Payment type passed to pay. It starts at 1, and nothing in this class changes it.
     */
    private int type = 1;

    private Button btnPay;

    public PayTypeDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.mContext = context;

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        Fragment parent = getParentFragment();
        // The cast throws ClassCastException when the host does not implement Listener, so the
        // failure happens at attach time rather than on the first click.
        if (parent != null) {
            this.mListener = (Listener) parent;
        } else {
            this.mListener = (Listener) context;
        }

    }

    /**
     * params travels in the arguments Bundle, so it is still there when the system recreates the
     * fragment.
     */
    public static PayTypeDialogFragment newInstance(String params) {
        PayTypeDialogFragment fragment = new PayTypeDialogFragment();
        Bundle args = new Bundle();
        args.putString("params", params);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            params = getArguments().getString("params");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_type_dialog, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        btnPay = view.findViewById(R.id.btn_pay);
        btnPay.setOnClickListener(this);
    }

    public interface Listener {
        void pay(int type);
    }

    /**
     * 判断是否安装微信
     */
    private boolean isWXAppInstalledAndSupported() {
        // Creates a WeChat API object and registers an app id before asking whether WeChat is
        // installed.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        return api.isWXAppInstalled();
    }

    @Override
    public void onClick(View v) {
        // Without WeChat, the sheet stays open and only a toast is shown.
        if (!isWXAppInstalledAndSupported()) {
            ToastUtil.showShort(mContext, "您手机未安装微信");
            return;
        }
        // The sheet is dismissed before pay is called. Nothing happens after detach, because
        // mListener is null by then.
        if (mListener != null) {
            dismiss();
            mListener.pay(type);
        }
    }

    @Override
    public void onDetach() {
        this.mListener = null;
        super.onDetach();
    }

}
