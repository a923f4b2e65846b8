/*
 * Collects the front and back photos of one bank card, uploads each to the server and then submits
 * the card record. The record arrives as the "bankCardBean" intent extra and is the screen's
 * shared state. Tapping a photo slot either previews the image already uploaded there or opens a
 * single-image picker, and the picked file goes to uploadImgs, which stores the returned URL in
 * the record and fills the slot. Submit is enabled only once both URLs are set, and deleting a
 * photo disables it again. Submitting posts the record as JSON and finishes with RESULT_OK on
 * success.
 */
package irc.cn.com.irchospital.me.bankcard.add.photo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.activity.BaseActivity2;
import irc.cn.com.irchospital.common.activity.ShowBigImageActivity;
import irc.cn.com.irchospital.common.dialog.IrcBaseDialogOneButtonNew;
import irc.cn.com.irchospital.common.img.GlideEngine;
import irc.cn.com.irchospital.common.img.ImageFileCompressEngine;
import irc.cn.com.irchospital.common.utils.ToastUtil;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.common.utils.net.BaseResp;
import irc.cn.com.irchospital.common.utils.net.BaseRespCallback;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils;
import irc.cn.com.irchospital.me.bankcard.bean.BankCardBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddBankCardPhotoActivity extends BaseActivity2 implements View.OnClickListener {
    /**
     * Read from the intent in initView, filled with image URLs by uploadImgs, cleared by the
     * delete buttons and serialized whole by addBankCard.
     */
    private BankCardBean bankCardBean;
    private ImageView ivUploadPhoto;
    private ImageView ivUploadPhotoBack;
    private ImageView ivDelete1;
    private ImageView ivDelete2;
    private Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentLayout() {
        super.setContentLayout();
        setContentView(R.layout.activity_add_bank_card_photo);
        initToolBar("银行卡信息");
    }

    @Override
    protected void initView() {
        super.initView();
        // If the extra is missing this stays null, so the hint keeps its layout text and onClick
        // ignores every tap.
        bankCardBean = getIntent().getParcelableExtra("bankCardBean");
        TextView tvDetail = findViewById(R.id.tv_detail);
        if (bankCardBean != null) {
            tvDetail.setText("请上传卡号为：" + bankCardBean.getBankCard() + "的银行卡照片");
        }

        ivUploadPhoto = findViewById(R.id.iv_upload_photo);
        ivUploadPhoto.setOnClickListener(this);
        ivUploadPhotoBack = findViewById(R.id.iv_upload_photo_2);
        ivUploadPhotoBack.setOnClickListener(this);

        ivDelete1 = findViewById(R.id.iv_delete_1);
        ivDelete1.setOnClickListener(this);
        ivDelete2 = findViewById(R.id.iv_delete_2);
        ivDelete2.setOnClickListener(this);

        findViewById(R.id.tv_example_pic).setOnClickListener(this);

        btnSubmit = findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {
        // Without a card record every click does nothing, including the example picture and
        // submit.
        if (bankCardBean == null) {
            return;
        }
        if (v.getId() == R.id.iv_upload_photo) {
            // A non-null cardImg means the front upload already succeeded, so the tap previews the
            // stored server value instead of picking again. Deleting resets it to null, which
            // makes the next tap open the picker.
            if (bankCardBean.getCardImg() != null) {
                Intent intent = new Intent(this, ShowBigImageActivity.class);
                intent.putExtra("url", bankCardBean.getCardImg());
                startActivity(intent);
            } else {
                // Type 1 marks the front slot, and uploadImgs uses the same number to choose which
                // field and ImageView to fill; 2 marks the back.
                showAlbum(1);
            }
        } else if (v.getId() == R.id.btn_submit) {
            addBankCard();
        } else if (v.getId() == R.id.iv_upload_photo_2) {
            if (bankCardBean.getCardBackImg() != null) {
                Intent intent = new Intent(this, ShowBigImageActivity.class);
                intent.putExtra("url", bankCardBean.getCardBackImg());
                startActivity(intent);
            } else {
                showAlbum(2);
            }
        }else if (v.getId() == R.id.tv_example_pic) {
            Intent intent = new Intent(this, ShowBigImageActivity.class);
            // A fixed key is passed in place of a URL; ShowBigImageActivity decides how to resolve
            // it.
            intent.putExtra("url", "bank_card_example");
            startActivity(intent);
        } else if (v.getId() == R.id.iv_delete_1) {
            // Clearing the URL empties the slot and makes it open the picker on the next tap.
            // Submit is disabled because both images are required again.
            bankCardBean.setCardImg(null);
            Glide.with(this).clear(ivUploadPhoto);
            ivUploadPhoto.setBackgroundColor(Color.TRANSPARENT);
            ivDelete1.setVisibility(View.GONE);
            btnSubmit.setEnabled(false);
        } else if (v.getId() == R.id.iv_delete_2) {
            bankCardBean.setCardBackImg(null);
            Glide.with(this).clear(ivUploadPhotoBack);
            ivUploadPhotoBack.setBackgroundColor(Color.TRANSPARENT);
            ivDelete2.setVisibility(View.GONE);
            btnSubmit.setEnabled(false);
        }
    }

    private void showAlbum(int type) {
        // The picker allows images only and at most one selection, with a camera entry and a
        // compress step applied before the result arrives.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .isDisplayCamera(true)
                .setMaxSelectNum(1)
                .setCompressEngine(new ImageFileCompressEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // With at most one selection, index 0 is the pick. The compressed file is
                        // preferred, and the original path is the fallback when no compressed path
                        // is set.
                        String imgpath = result.get(0).getCompressPath();
                        if (imgpath == null) {
                            imgpath = result.get(0).getRealPath();
                        }
                        uploadImgs(type, imgpath);
                    }

                    // Cancelling leaves the slot, the record and the submit button unchanged.
                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Uploads one file and, on success, writes the first returned URL into the record field chosen
     * by type. Glide shows the local file path in the slot, not the returned URL.
     */
    private void uploadImgs(final int type, final String imgpath) {
        List<File> mFiles = new ArrayList<>();
        mFiles.add(new File(imgpath));//文件地址
        NetworkUtils.getInstance().uploadImages(APIHelper.URL_UPLOAD_IMAGES, mFiles, new BaseRespCallback() {

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                // The body is parsed as a BaseResp whose data is a list of strings. An empty list
                // leaves the record, the slots and the button unchanged.
                BaseResp<List<String>> tBaseResp = new Gson().fromJson(data, new TypeToken<BaseResp<List<String>>>() {
                }.getType());
                if (tBaseResp.getData().size() > 0) {
                    if (type == 1) {
                        if (bankCardBean != null) {
                            bankCardBean.setCardImg(tBaseResp.getData().get(0));
                        }
                        Glide.with(AddBankCardPhotoActivity.this)
                                .load(imgpath)
                                .into(ivUploadPhoto);
                        // A black background marks a filled slot, and delete sets it back to
                        // transparent.
                        ivUploadPhoto.setBackgroundColor(Color.parseColor("#000000"));
                        ivDelete1.setVisibility(View.VISIBLE);
                    } else if (type == 2) {
                        if (bankCardBean != null) {
                            bankCardBean.setCardBackImg(tBaseResp.getData().get(0));
                        }
                        Glide.with(AddBankCardPhotoActivity.this)
                                .load(imgpath)
                                .into(ivUploadPhotoBack);
                        ivUploadPhotoBack.setBackgroundColor(Color.parseColor("#000000"));
                        ivDelete2.setVisibility(View.VISIBLE);
                    }
                    // This is recomputed after every upload. For example, with the front uploaded
                    // and the back still null, submit stays disabled; once the back upload also
                    // returns a URL, it is enabled.
                    if (bankCardBean == null || bankCardBean.getCardImg() == null || bankCardBean.getCardBackImg() == null) {
                        btnSubmit.setEnabled(false);
                    } else {
                        btnSubmit.setEnabled(true);
                    }
                }
            }

            @Override
            public void onError(String msg) {
                dismissProgressDialog();
                // Upload failure only shows a short toast, and the record and slot stay as they
                // were, so the user can tap the slot again.
                ToastUtil.showShort(getApplicationContext(), msg);
            }
        });
    }

    private void addBankCard() {
        // The whole record is sent: the fields received through the intent plus the two uploaded
        // image URLs.
        String param = new Gson().toJson(bankCardBean);
        showProgressDialog("");
        NetworkUtils.getInstance().postNoEncode(APIHelper.URL_ADD_BANK_CARD, param, new BaseRespCallback() {
            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                // RESULT_OK tells the calling screen that the card was added, and the screen then
                // closes.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(String msg) {
                dismissProgressDialog();
                // On a server error the screen stays open with its uploaded photos, so submit can
                // be tapped again.
                showErrorDialog(msg);
            }
        });
    }

    /**
     * Shows the message in a one-button dialog whose button callback does nothing further.
     */
    private void showErrorDialog(String msg) {
        IrcBaseDialogOneButtonNew dialog = new IrcBaseDialogOneButtonNew(this);
        dialog.setTitle("提示");
        dialog.setContent(msg);
        dialog.setButtonListener("好的", new IrcBaseDialogOneButtonNew.OnDialogClickListener() {
            @Override
            public void onClick() {

            }
        });
        dialog.show();
    }
}
