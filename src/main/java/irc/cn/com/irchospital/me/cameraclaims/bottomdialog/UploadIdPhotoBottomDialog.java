/*
 * Lets the user pick a front and a back ID card photo, upload each one, and then submit both for
 * recognition from a bottom sheet. The arguments packed by newInstance are read in onCreate, and
 * any images already present are shown in onViewCreated. Tapping a photo slot runs showAlbum, then
 * uploadImgs, which stores the server URL for that side and enables the OK button once both sides
 * have one. OK runs startRecognition, which posts the ID number and both URLs. The parsed result
 * goes to the host Activity through OnStartRecognitionClickListener, which onAttach captures only
 * when the host implements it.
 */
package irc.cn.com.irchospital.me.cameraclaims.bottomdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.activity.ShowBigImageActivity;
import irc.cn.com.irchospital.common.dialog.IrcBaseDialogOneButtonNew;
import irc.cn.com.irchospital.common.img.GlideEngine;
import irc.cn.com.irchospital.common.img.ImageFileCompressEngine;
import irc.cn.com.irchospital.common.loading.LoadingDialog;
import irc.cn.com.irchospital.common.utils.ToastUtil;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.common.utils.net.BaseResp;
import irc.cn.com.irchospital.common.utils.net.BaseRespCallback;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils;
import irc.cn.com.irchospital.me.bankcard.bean.BankCardBean;
import irc.cn.com.irchospital.me.patient.UserIdCardBean;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传图片
 */
public class UploadIdPhotoBottomDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Set in onAttach only when the host implements the interface. When it is null, a successful
     * recognition neither notifies anyone nor dismisses the sheet.
     */
    private OnStartRecognitionClickListener listener;
    /**
     * Assigned in the same branch as listener, so it is set only for hosts implementing
     * OnStartRecognitionClickListener. Glide and both loading dialogs use it.
     */
    private Context mContext;

    /**
     * Bundle keys. PARAM2 carries the back image and PARAM3 the front image, following
     * newInstance's parameter order, which takes back before front.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String ARG_PARAM5 = "param5";
    private ImageView iv1;
    private ImageView ivDelete1;
    private ImageView ivDelete2;
    private ImageView iv2;
    private Button btnOk;
    private String idCard;
    /**
     * Start as the image URLs passed in, and are replaced by the URL the server returns after each
     * upload. Both being non-null is what enables the OK button.
     */
    private String idCardFrontImg;
    private String idCardBackImg;
    private String uid;
    /**
     * Never interpreted here. It is only handed back unchanged to onRecognitionResult.
     */
    private int type;


    /**
     * Argument order is idCard, back image, front image, uid, type, and front and back are easy to
     * swap at call sites.
     */
    public static UploadIdPhotoBottomDialog newInstance(String idCard, String idCardBackImg, String idCardFrontImg,String uid, int type) {
        UploadIdPhotoBottomDialog fragment = new UploadIdPhotoBottomDialog();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PARAM1, idCard);
        bundle.putString(ARG_PARAM2, idCardBackImg);
        bundle.putString(ARG_PARAM3, idCardFrontImg);
        bundle.putString(ARG_PARAM4, uid);
        bundle.putInt(ARG_PARAM5, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            idCard = getArguments().getString(ARG_PARAM1);
            idCardFrontImg = getArguments().getString(ARG_PARAM3);
            idCardBackImg = getArguments().getString(ARG_PARAM2);
            uid = getArguments().getString(ARG_PARAM4);
            type= getArguments().getInt(ARG_PARAM5);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnStartRecognitionClickListener) {
            listener = (OnStartRecognitionClickListener) context;
            mContext = context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Once the sheet is shown, it is forced to the expanded state so the whole layout is
        // visible instead of stopping at the peek height.
        getDialog().setOnShowListener(dialog -> {
            BottomSheetDialog d = (BottomSheetDialog) dialog;
            FrameLayout bottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            BottomSheetBehavior mBehavior = BottomSheetBehavior.from(bottomSheet);
            mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        });
        return inflater.inflate(R.layout.bottom_sheet_upload_id_photo, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = view.findViewById(R.id.rv_list);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.iv_front_example).setOnClickListener(this);
        view.findViewById(R.id.iv_back_example).setOnClickListener(this);
        TextView tvDesc = view.findViewById(R.id.tv_desc);
        // The description text embeds the ID number received in the arguments.
        tvDesc.setText("请上传证件号为"+idCard+"的身份证正反面");
        iv1 = view.findViewById(R.id.iv_license_1);
        iv2 = view.findViewById(R.id.iv_license_2);
        ivDelete1 = view.findViewById(R.id.iv_delete_1);
        ivDelete2 = view.findViewById(R.id.iv_delete_2);
        // An image supplied in the arguments is previewed directly, given a black backdrop, and
        // its delete icon is made visible, so the slot looks the same as after an upload.
        if (idCardFrontImg!=null) {
            Glide.with(mContext)
                    .load(idCardFrontImg)
                    .into(iv1);
            iv1.setBackgroundColor(Color.parseColor("#000000"));
            ivDelete1.setVisibility(View.VISIBLE);
        }
        if (idCardBackImg!=null) {
            Glide.with(mContext)
                    .load(idCardBackImg)
                    .into(iv2);
            iv2.setBackgroundColor(Color.parseColor("#000000"));
            ivDelete2.setVisibility(View.VISIBLE);
        }
        btnOk = view.findViewById(R.id.btn_ok);
        iv1.setOnClickListener(this);
        iv2.setOnClickListener(this);
        btnOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The two photo slots pass a side tag of "front" or "back" that
        // flows through showAlbum into uploadImgs.
        if (v.getId() == R.id.iv_license_1) {
            showAlbum("front");
        }
        else if (v.getId() == R.id.iv_license_2) {
            showAlbum("back");
        }
        else if (v.getId() == R.id.btn_ok) {
            startRecognition();
        }
        else if (v.getId() == R.id.iv_close) {
            dismiss();
        }
        else if (v.getId() == R.id.iv_front_example) {
            Intent intent = new Intent(getActivity(), ShowBigImageActivity.class);
            // The extra under "url" is a fixed identifier string, not an address, and names which
            // example image to display.
            intent.putExtra("url", "id_card_photo_front");
            startActivity(intent);
        }
        else if (v.getId() == R.id.iv_back_example) {
            Intent intent = new Intent(getActivity(), ShowBigImageActivity.class);
            intent.putExtra("url", "id_card_photo_back");
            startActivity(intent);
        }
    }

    private void showAlbum(final String photo) {
        // Opens the image-only gallery with a single-selection limit and a compression engine. The
        // side tag is captured for the upload that follows a pick; cancelling does nothing.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setCompressEngine(new ImageFileCompressEngine())
                .setMaxSelectNum(1)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // Only the first item is read, which matches the limit of one. The
                        // compressed file is preferred, and the real path is used when no
                        // compressed path was produced.
                        String path = result.get(0).getCompressPath();
                        if (path == null) {
                            path = result.get(0).getRealPath();
                        }
                        uploadImgs(photo, path);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    private void uploadImgs(final String type, final String path) {
        List<File> images = new ArrayList<>();
        images.add(new File(path));
        // The loading dialog is dismissed in both the success and error callbacks.
        final LoadingDialog dialog = new LoadingDialog(mContext);
        dialog.show();
        NetworkUtils.getInstance().uploadImages(APIHelper.URL_UPLOAD_IMAGES, images, new BaseRespCallback() {
            @Override
            public void onSuccess(String response) {
                dialog.dismiss();
                Gson gson = new Gson();
                Type listType = new TypeToken<BaseResp<List<String>>>(){}.getType();
                BaseResp<List<String>> baseResp = gson.fromJson(response, listType);
                // The response data is parsed as a list of uploaded URLs, and only the first is
                // kept. An empty list leaves the preview, stored URLs and button state untouched.
                List<String> imgUrls = baseResp.getData();
                if (imgUrls.size() > 0) {
                    if (type.equals("front")) {
                        // The preview loads the local file path, while the returned server URL is
                        // what gets stored for submission.
                        Glide.with(mContext)
                                .load(path)
                                .into(iv1);
                        iv1.setBackgroundColor(Color.parseColor("#000000"));
                        ivDelete1.setVisibility(View.VISIBLE);
                        idCardFrontImg = imgUrls.get(0);
                    } else if (type.equals("back")) {
                        Glide.with(mContext)
                                .load(path)
                                .into(iv2);
                        iv2.setBackgroundColor(Color.parseColor("#000000"));
                        ivDelete2.setVisibility(View.VISIBLE);
                        idCardBackImg = imgUrls.get(0);
                    }

                    // Example: with no back image in the arguments, uploading the front leaves OK
                    // disabled, and a later back upload enables it. A side already supplied in the
                    // arguments counts as present.
                    if (idCardFrontImg!=null && idCardBackImg!=null) {
                        btnOk.setEnabled(true);
                    } else {
                        btnOk.setEnabled(false);
                    }
                }
            }

            @Override
            public void onError(String message) {
                dialog.dismiss();
                ToastUtil.showShort(getActivity(), message);
            }
        });
    }

    /**
     * The request body lists the front URL first, then the back, and uses operate type 2 with the
     * uid from the arguments.
     */
    private void startRecognition() {
        BankCardBean bankCardBean = new BankCardBean();
        List<String> list = new ArrayList<>();
        list.add(idCardFrontImg);
        list.add(idCardBackImg);
        bankCardBean.setIdCard(idCard);
        bankCardBean.setIdCardImg(list);
        bankCardBean.setOperateType(2);
        bankCardBean.setUid(uid);
        String reqStr = new Gson().toJson(bankCardBean);
        final LoadingDialog dialog = new LoadingDialog(mContext);
        dialog.show();
        // The body is posted unencoded to the add-bank-card endpoint and parsed as a
        // UserIdCardBean response.
        NetworkUtils.getInstance().postNoEncode(APIHelper.URL_ADD_BANK_CARD, reqStr, new BaseRespCallback() {
            @Override
            public void onSuccess(String response) {
                dialog.dismiss();
                Gson gson = new Gson();
                Type respType = new TypeToken<BaseResp<UserIdCardBean>>(){}.getType();
                BaseResp<UserIdCardBean> baseResp = gson.fromJson(response, respType);
                if (listener != null) {
                    // isSuccess is always true on this path. Failures never reach the listener and
                    // are shown in a dialog instead.
                    listener.onRecognitionResult(true, baseResp.getData(), type);
                    dismiss();
                }
            }

            @Override
            public void onError(String message) {
                dialog.dismiss();
                // The server message is shown in a one-button prompt while the sheet stays open,
                // so the user can retry.
                showRecognizeFailDialog(message);
            }
        });
    }

    private void showRecognizeFailDialog(String des) {
        IrcBaseDialogOneButtonNew ibdobn = new IrcBaseDialogOneButtonNew(mContext);
        ibdobn.setTitle("提示");
        ibdobn.setContent(des);
        ibdobn.setButtonText("确定");
        ibdobn.show();
    }

    /**
     * Implemented by the host Activity to receive the recognition data together with the type
     * passed in the arguments.
     */
    public interface OnStartRecognitionClickListener {
        void onRecognitionResult(boolean isSuccess, UserIdCardBean data, int type);
    }

    @Override
    public int getTheme() {
        // Supplies the app's own dialog style in place of the default bottom-sheet theme.
        return R.style.dialog_irc;
    }
}
