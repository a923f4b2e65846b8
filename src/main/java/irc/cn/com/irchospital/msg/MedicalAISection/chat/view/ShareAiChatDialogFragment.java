/*
 * Shows a bottom sheet that renders a shareable card for one AI chat message. The user can send
 * the card as an image to a WeChat chat or to Moments, or save it to the photo album.
 * onViewCreated binds the card views and posts the message id to fetch the question, answer,
 * department, avatar, code image and sources, which updateUI fills in. Each action snapshots the
 * card layout into a bitmap, hands it on and closes the sheet. Saving writes a cache file, copies
 * it into the app's pictures directory and registers the copy with the media store.
 */
package irc.cn.com.irchospital.msg.MedicalAISection.chat.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.utils.FileUtils;
import irc.cn.com.irchospital.common.utils.ToastUtil;
import irc.cn.com.irchospital.common.utils.net.APIHelper;
import irc.cn.com.irchospital.common.utils.net.BaseResp;
import irc.cn.com.irchospital.common.utils.net.BaseRespCallback;
import irc.cn.com.irchospital.common.utils.net.NetworkUtils;
import irc.cn.com.irchospital.wxapi.WXShare;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link androidx.fragment.app.Fragment} subclass.
 */
public class ShareAiChatDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Message id sent with the share-content request.
     */
    private String mParam1;
    private String mParam2;

    private View rootView;
    private TextView tvDepartment, tvTitle, tvDetail, tvSource;

    /**
     * Container whose drawing becomes the shared or saved image.
     */
    private ConstraintLayout clContent;

    private CircleImageView civAvatar;
    private ImageView ivQrCode;

    public ShareAiChatDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     */
    public static ShareAiChatDialogFragment newInstance(String param1, String param2) {
        ShareAiChatDialogFragment fragment = new ShareAiChatDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share_ai_chat_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        clContent = view.findViewById(R.id.cl_content);
        tvDepartment = view.findViewById(R.id.tv_department);
        tvTitle = view.findViewById(R.id.tv_title);
        tvDetail = view.findViewById(R.id.tv_detail);
        civAvatar = view.findViewById(R.id.civ_avatar);
        ivQrCode = view.findViewById(R.id.iv_qr_code);
        tvSource = view.findViewById(R.id.tv_source_content);

        view.findViewById(R.id.iv_share_wx_session).setOnClickListener(this);
        view.findViewById(R.id.iv_share_wx_moments).setOnClickListener(this);
        view.findViewById(R.id.iv_save_photo_album).setOnClickListener(this);

        getShareContent();
    }

    private void getShareContent() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("msgId", mParam1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkUtils.getInstance().post(APIHelper.URL_AI_GET_SHARE_CONTENT, obj.toString(), new BaseRespCallback() {
            @Override
            public void onSuccess(String result) {
                BaseResp<ShareAiChatBean> resp = new Gson().fromJson(result, new TypeToken<BaseResp<ShareAiChatBean>>() {
                }.getType());
                updateUI(resp.getData());
            }

            @Override
            public void onError(String errorMsg) {
                // isAdded avoids calling getActivity on a detached fragment when the error arrives
                // after the sheet has closed.
                if (isAdded()) ToastUtil.showShort(getActivity(), errorMsg);
            }
        });
    }

    private void updateUI(ShareAiChatBean bean) {
        // A late reply after dismissal, or a reply without data, leaves the card unchanged.
        if (bean == null || !isAdded()) {
            return;
        }
        tvDepartment.setText(bean.getName());
        tvTitle.setText(bean.getAsk());
        tvDetail.setText(bean.getAnswer());

        Glide.with(getContext()).load(bean.getAvatar()).into(civAvatar);
        Glide.with(getContext()).load(bean.getImg()).into(ivQrCode);

        // Each source is followed by a space, so ["A", "B"] becomes "A B ". With no sources, the
        // text view keeps whatever the layout gave it.
        StringBuilder sourceBuilder = new StringBuilder();
        if (bean.getSource() != null && bean.getSource().size() > 0) {
            for (int i = 0; i < bean.getSource().size(); i++) {
                sourceBuilder.append(bean.getSource().get(i)).append(" ");
            }
            tvSource.setText(sourceBuilder.toString());
        }
    }


    /**
     * Draws the view at its current width and height into an ARGB_8888 bitmap. The layout call
     * pins the view to the origin so that drawing starts at 0,0. A view that has not been laid out
     * has zero width or height, and createBitmap throws for those sizes.
     */
    private static Bitmap loadBitmapFromView(View view) {
        int w = view.getWidth();
        int h = view.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        view.layout(0, 0, w, h);
        view.draw(c);
        return bmp;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_share_wx_session) {

            Bitmap bitmap = loadBitmapFromView(clContent);
            WXShare.shareImage(getContext(), bitmap);
            dismiss();
        } else if (v.getId() == R.id.iv_share_wx_moments) {

            Bitmap newBitmap = loadBitmapFromView(clContent);
            WXShare.shareImageToWxTimeline(getContext(), newBitmap);
            dismiss();
        } else if (v.getId() == R.id.iv_save_photo_album) {
            Bitmap newBitmap = loadBitmapFromView(clContent);
            // The intermediate PNG always has the same name in Glide's photo cache directory, so
            // each save overwrites the previous one.
            String desPath = Glide.getPhotoCacheDir(getActivity()).getPath() + "/irc_doctor_ai_share.png";
            // The file must be fully written here before saveToAlbum copies it from the same path.
            saveBitmapFile(newBitmap, desPath);
            saveToAlbum(getActivity(), desPath);
            dismiss();
        }
    }

    /**
     * Writes the bitmap as a PNG; the quality value of 100 has no effect on the lossless PNG
     * format. The file object is returned whether or not the write succeeded.
     */
    public File saveBitmapFile(Bitmap bitmap, String desPath) {
        File file = new File(desPath);
        try (OutputStream fos = new FileOutputStream(desPath)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            //写入失败不留残缺文件，保存到相册时报失败
            file.delete();
        }
        return file;
    }

    /**
     * 将图片文件保存到相册
     */
    private void saveToAlbum(Context context, String filePath) {
        // getExternalFilesDir points to app-specific storage. The millisecond timestamp in the
        // name keeps repeated saves from overwriting one another there.
        String path = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();
        // 保存到相册的文件名称
        String destFileName = "irc_doctor_ai_" + System.currentTimeMillis() + ".png";
        // 应用外部图片目录下的新地址
        File destFile = new File(path, destFileName);
        // 通过FileUtils的copyFile方法复制一份文件到上面新建的目录下
        boolean isSuccess = FileUtils.copyFile(new File(filePath), destFile, new FileUtils.OnReplaceListener() {
            @Override
            public boolean onReplace() {
                return false;
            }
        });
        // 通过Android的媒体API将图片插入到相册
        if (isSuccess) {
            try {
                // insertImage adds the copied file to the media store under destFileName as its
                // title. It throws FileNotFoundException when the file cannot be opened, which
                // shows the failure toast instead.
                MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),
                        destFile.getAbsolutePath(), destFileName, null);
                ToastUtil.showShort(getActivity(), "图片保存到相册成功");
            } catch (FileNotFoundException e) {
                ToastUtil.showShort(getActivity(), "图片保存到相册失败");
                e.printStackTrace();
            }
            // 告诉媒体更新相册
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destFile)));
        } else {
            ToastUtil.showShort(getActivity(), "图片保存到相册失败");
        }
    }

    @Override
    public int getTheme() {
        // Applies the app's dialog style to this bottom sheet.
        return R.style.dialog_irc;
    }
}
