/*
 * Stand-in for azhon AppUpdate (com.azhon.appupdate.manager.DownloadManager): download() shows the
 * update dialog (picture, "发现新版本" with the version name, the description, 升级, and a close
 * button unless the upgrade is forced); 升级 downloads the apk from apkUrl with OkHttp into the
 * app's external (or internal) cache dir with a progress bar, then offers / opens the installer.
 * Dialog views are built in code. Written from this app's callers.
 */
package com.azhon.appupdate.manager;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.azhon.appupdate.config.UpdateConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadManager {

    private static final String TAG = "AppUpdate";
    private static final String CHANNEL_ID = "appUpdate";
    private static final int NOTIFICATION_ID = 1011;
    private static DownloadManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();
    private Context context;
    private String apkName;
    private String apkUrl;
    private int smallIcon;
    private boolean showNewerToast;
    private UpdateConfiguration configuration = new UpdateConfiguration();
    private int apkVersionCode = Integer.MAX_VALUE;
    private String apkVersionName = "";
    private String apkDescription = "";
    private boolean downloading;

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        instance.context = context;
        return instance;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    /** The notification's icon. */
    public DownloadManager setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    /** Toast "当前已是最新版本!" when the offered version is not newer than the installed one. */
    public DownloadManager setShowNewerToast(boolean showNewerToast) {
        this.showNewerToast = showNewerToast;
        return this;
    }

    public DownloadManager setConfiguration(UpdateConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public DownloadManager setApkVersionCode(int apkVersionCode) {
        this.apkVersionCode = apkVersionCode;
        return this;
    }

    public DownloadManager setApkVersionName(String apkVersionName) {
        this.apkVersionName = apkVersionName;
        return this;
    }

    public DownloadManager setApkDescription(String apkDescription) {
        this.apkDescription = apkDescription;
        return this;
    }

    /** Shows the update dialog when the offered version is newer than the installed one. */
    @SuppressWarnings("deprecation")
    public void download() {
        int installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            installed = 0;
        }
        if (apkVersionCode <= installed) {
            if (showNewerToast) {
                Toast.makeText(context, "当前已是最新版本!", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        showDialog();
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void showDialog() {
        final boolean forced = configuration.isForcedUpgrade();
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(!forced);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (configuration.getDialogImage() != 0) {
            ImageView image = new ImageView(context);
            image.setImageResource(configuration.getDialogImage());
            image.setAdjustViewBounds(true);
            root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        TextView title = new TextView(context);
        title.setText("发现新版本 v" + apkVersionName);
        title.setTextSize(18);
        title.setTextColor(Color.parseColor("#FF333333"));
        title.setPadding(dp(20), dp(16), dp(20), dp(8));
        root.addView(title);
        TextView description = new TextView(context);
        description.setText(apkDescription);
        description.setTextSize(14);
        description.setTextColor(Color.parseColor("#FF666666"));
        description.setPadding(dp(20), 0, dp(20), dp(12));
        root.addView(description);

        final ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setProgressTintList(ColorStateList.valueOf(configuration.getDialogProgressBarColor()));
        progressBar.setVisibility(View.GONE);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(6));
        progressParams.setMargins(dp(20), 0, dp(20), dp(12));
        root.addView(progressBar, progressParams);

        final Button upgrade = new Button(context);
        upgrade.setText("升级");
        upgrade.setTextColor(configuration.getDialogButtonTextColor());
        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setColor(configuration.getDialogButtonColor());
        buttonBackground.setCornerRadius(dp(20));
        upgrade.setBackground(buttonBackground);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(40));
        buttonParams.setMargins(dp(20), 0, dp(20), dp(16));
        root.addView(upgrade, buttonParams);

        if (!forced) {
            TextView close = new TextView(context);
            close.setText("关闭");
            close.setGravity(Gravity.CENTER);
            close.setTextColor(Color.parseColor("#FF999999"));
            close.setPadding(0, 0, 0, dp(16));
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            root.addView(close);
        }

        final File apkFile = apkFile();
        upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (apkFile.exists() && "安装".contentEquals(upgrade.getText())) {
                    install(apkFile);
                    return;
                }
                if (downloading) {
                    return;
                }
                upgrade.setEnabled(false);
                upgrade.setText("下载中 0%");
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                if (configuration.isShowBgdToast()) {
                    Toast.makeText(context, "正在后台下载新版本…", Toast.LENGTH_SHORT).show();
                }
                startDownload(apkFile, progressBar, upgrade);
            }
        });
        dialog.setContentView(root);
        dialog.show();
    }

    private File apkFile() {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return new File(dir, apkName == null ? "update.apk" : apkName);
    }

    private void startDownload(final File apkFile, final ProgressBar progressBar, final Button upgrade) {
        downloading = true;
        final NotificationManager notificationManager = configuration.isShowNotification()
                ? (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE) : null;
        if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "应用更新", NotificationManager.IMPORTANCE_LOW));
        }
        Request request;
        try {
            request = new Request.Builder().url(apkUrl).build();
        } catch (RuntimeException e) {
            finish(false, apkFile, progressBar, upgrade, notificationManager);
            return;
        }
        // In this stub the download runs on OkHttp's threads, straight from the manager; AppUpdate
        // itself runs its download in a separate Service.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (configuration.isEnableLog()) {
                    Log.e(TAG, "download failed", e);
                }
                finish(false, apkFile, progressBar, upgrade, notificationManager);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean ok = false;
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        long total = body.contentLength();
                        long done = 0;
                        int lastPercent = -1;
                        byte[] buffer = new byte[8192];
                        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apkFile)) {
                            int read;
                            while ((read = in.read(buffer)) != -1) {
                                out.write(buffer, 0, read);
                                done += read;
                                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                                if (percent != lastPercent) {
                                    lastPercent = percent;
                                    progress(percent, progressBar, upgrade, notificationManager);
                                }
                            }
                        }
                        ok = true;
                    }
                } catch (IOException e) {
                    if (configuration.isEnableLog()) {
                        Log.e(TAG, "download failed", e);
                    }
                }
                finish(ok, apkFile, progressBar, upgrade, notificationManager);
            }
        });
    }

    private void progress(final int percent, final ProgressBar progressBar, final Button upgrade,
                          final NotificationManager notificationManager) {
        if (configuration.isEnableLog()) {
            Log.d(TAG, "download " + percent + "%");
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(percent);
                upgrade.setText("下载中 " + percent + "%");
                showNotification(notificationManager, "正在下载新版本", percent);
            }
        });
    }

    private void finish(final boolean ok, final File apkFile, final ProgressBar progressBar, final Button upgrade,
                        final NotificationManager notificationManager) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                downloading = false;
                upgrade.setEnabled(true);
                if (ok) {
                    progressBar.setProgress(100);
                    upgrade.setText("安装");
                    showNotification(notificationManager, "下载完成", 100);
                    if (configuration.isJumpInstallPage()) {
                        install(apkFile);
                    }
                } else {
                    apkFile.delete();
                    upgrade.setText("下载失败，点击重试");
                    showNotification(notificationManager, "下载失败", -1);
                }
            }
        });
    }

    private void showNotification(NotificationManager notificationManager, String text, int percent) {
        if (notificationManager == null) {
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon != 0 ? smallIcon : android.R.drawable.stat_sys_download)
                .setContentTitle("发现新版本 v" + apkVersionName)
                .setContentText(text)
                .setOnlyAlertOnce(true);
        if (percent >= 0 && percent < 100) {
            builder.setProgress(100, percent, false).setOngoing(true);
        } else {
            builder.setAutoCancel(true);
        }
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    /** Opens the system installer for the apk; without a way to hand it the file, says where it is. */
    private void install(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Toast.makeText(context, "无法打开安装程序，安装包在 " + apkFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
        }
    }
}
