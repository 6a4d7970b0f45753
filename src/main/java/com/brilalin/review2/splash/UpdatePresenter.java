/*
 * Checks the server for a newer app version and offers it in a dialog. If the user accepts, it
 * downloads the APK into the cache directory with a progress bar and then launches the system
 * installer. checkUpdate posts to index/getLatestVersion, and handleLatestVersion compares the
 * returned versioncode with the installed one. showUpdateDialog, showProgressDialog, downloadApk
 * and installApk then run in that order as the user accepts. Each error, refusal or cancellation
 * ends in view.jumpToLogin. updateDialog holds whichever dialog is current, and detachView must be
 * called when the view is destroyed.
 */
package com.brilalin.review2.splash;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.brilalin.review.appframe.corehttp.download.CoreDownloadListener;
import com.brilalin.review.appframe.corehttp.download.CoreDownloadManager;
import com.brilalin.review.appframe.corehttp.entrance.CoreHttpManager;
import com.brilalin.review.appframe.corehttp.util.CoreHttpBaseModle;
import com.brilalin.review.appframe.corehttp.util.CoreHttpSubscriber;
import com.brilalin.review.appframe.corehttp.util.CoreHttpThrowable;
import com.brilalin.review.appframe.permission.PermissionCallback;
import com.brilalin.review.appframe.permission.PermissionUtil;
import com.brilalin.review.appframe.utils.ToastUtil;
import com.brilalin.review.appframe.utils.UIUtils;
import com.brilalin.review2.HostApplication;
import com.brilalin.review2.R;
import com.brilalin.review2.model.UpdateModel;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;

public class UpdatePresenter {

    /**
     * First holds the update prompt and is then replaced by the progress dialog, so detachView and
     * the error paths dismiss whichever one is current.
     */
    private Dialog updateDialog;
    private ProgressBar progressBar;
    private SplashView view;

    public UpdatePresenter(SplashView v) {
        view = v;
    }

    /**
     * SplashActivity calls this from onDestroy. Because view is cleared here, the presenter is not
     * meant to be used afterwards.
     */
    public void detachView() {
        if (updateDialog != null) {
            updateDialog.dismiss();
            updateDialog = null;
        }
        // 页面销毁后不再接收下载回调
        CoreDownloadManager.INSTANCE.setListener(null);
        view = null;
    }

    public void checkUpdate() {
        ToastUtil.Companion.getInstance().showToast(R.string.check_update);
        // Each result handler hides loading itself and onFinal hides it again, but hideLoading
        // only dismisses a dialog that is showing, so the repeat has no effect.
        view.showLoading();
        CoreHttpManager
                .INSTANCE
                .postByModle(view.getLifecycleOwner(), "index/getLatestVersion", null)
                .subscribe(new CoreHttpSubscriber() {
                    @Override
                    public void onSuccess(@Nullable Object data, @Nullable CoreHttpBaseModle cb) {
                        // Both the success callback and the unexpected-code callback cast data to
                        // JsonElement before passing it on.
                        handleLatestVersion((JsonElement) data, cb);
                    }

                    @Override
                    public void onUnExpectCode(@Nullable Object data, @Nullable CoreHttpBaseModle cb) {
                        showCheckError((JsonElement) data, cb);
                    }

                    @Override
                    public void onFailed(@Nullable CoreHttpThrowable t) {
                        view.hideLoading();
                        ToastUtil.Companion.getInstance().showToast(R.string.check_update_error);
                        view.jumpToLogin();
                    }

                    @Override
                    public void onFinal() {
                        view.hideLoading();
                    }
                });
    }

    /**
     * A reply with an unexpected code is treated like a failed check: the splash moves on without
     * updating.
     */
    public void showCheckError(@Nullable JsonElement data, @Nullable CoreHttpBaseModle cb){
        view.hideLoading();
        ToastUtil.Companion.getInstance().showToast(R.string.check_update_error);
        view.jumpToLogin();
    }

    public void handleLatestVersion(@Nullable JsonElement data, @Nullable CoreHttpBaseModle cb){
        view.hideLoading();
        Gson gs = new Gson();
        // Gson maps the JSON onto UpdateModel, and versioncode, mark and url are read from the
        // result.
        UpdateModel model = gs.fromJson(data, UpdateModel.class);
        final int currentVersionCode = UIUtils.getVersionCode(HostApplication.getInstance().getApplicationContext());
        // Only a strictly higher server version prompts. For example, server 12 against installed
        // 11 shows the dialog, while 12 against 12 goes straight on.
        if (model.versioncode > currentVersionCode) {
            showUpdateDialog(model);
        } else {
            view.jumpToLogin();
        }
    }

    private void showUpdateDialog(final UpdateModel model) {
        // The title joins the app name and the found_update text with a space, and the message is
        // the model's mark.
        String title = view.getCtx().getResources().getString(R.string.app_name) + " " + view.getCtx()
                .getResources()
                .getString(R.string.found_update);
        String message = model.mark;
        AlertDialog dialog = new AlertDialog.Builder(view.getCtx()).setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.immediately_update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showProgressDialog(model);
                    }
                })
                .setNegativeButton(R.string.next_update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        view.jumpToLogin();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        view.jumpToLogin();
                    }
                })
                .create();
        updateDialog = dialog;
        // Outside taps are ignored, so the only ways out are the two buttons or the back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showProgressDialog(final UpdateModel model) {
        // A null or empty download link ends the update attempt before any dialog or permission
        // request.
        if (TextUtils.isEmpty(model.url)) {
            ToastUtil.Companion.getInstance().showToast(R.string.not_found_down_link);
            view.jumpToLogin();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getCtx());
        builder.setTitle(R.string.new_updating);
        View progressView = LayoutInflater.from(view.getCtx()).inflate(R.layout.update_progress, null);
        progressBar = progressView.findViewById(R.id.update_progress);
        builder.setView(progressView);
        // This replaces the prompt stored in updateDialog, which its button handler has already
        // dismissed.
        updateDialog = builder.create();
        updateDialog.setCanceledOnTouchOutside(false);
        // Neither the back key nor an outside tap can close this dialog, so it closes only through
        // the denial, failure or success paths below.
        updateDialog.setCancelable(false);
        // Storage permission is requested in onShow, so the request comes once the progress dialog
        // is on screen. Granting it starts the download.
        updateDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                PermissionUtil
                        .permissionHandler(view.getCtx(), Manifest.permission.WRITE_EXTERNAL_STORAGE, 10, new PermissionCallback() {
                            @Override
                            public void permissionGranted() {
                                downloadApk(model.url);
                            }

                            @Override
                            public void permissionDenial() {
                                ToastUtil.Companion.getInstance().showToast(R.string.not_write_storage_forupdate);
                                // The isFinishing check skips dismissing a dialog whose activity
                                // is already closing.
                                if (updateDialog != null && !view.getCtx().isFinishing()) {
                                    updateDialog.dismiss();
                                }
                                view.jumpToLogin();
                            }
                        });
            }
        });
        updateDialog.show();
    }

    private void downloadApk(String url) {
        // The target is cacheDir/auditapp/New_Version_Application.apk. A file left over from an
        // earlier download is deleted first; otherwise the folder is created.
        String path = view.getCtx().getCacheDir().getAbsolutePath() + File.separator + "auditapp";
        File file = new File(path, "New_Version_Application.apk");
        boolean createFile = false;
        if (file.exists()) {
            file.delete();
        } else {
            file.getParentFile().mkdirs();
        }
        try {
            // Both a false return from createNewFile and an IOException mean no file could be
            // created, and in either case the update is abandoned.
            createFile = file.createNewFile();
        } catch (IOException e) {
            createFile = false;
        }
        if (!createFile) {
            ToastUtil.Companion.getInstance().showToast(R.string.apk_create_error);
            if (updateDialog != null && !view.getCtx().isFinishing()) {
                updateDialog.dismiss();
            }
            view.jumpToLogin();
            return;
        }
        // Progress callbacks write to progressBar, which showProgressDialog set before the
        // download could start.
        CoreDownloadManager
                .INSTANCE
                .initDownload(file, url)
                .subscribe(new CoreDownloadListener() {
                    @Override
                    public void downloadSuccess(@NotNull File file) {
                        onDownloadFinished(file);
                    }

                    @Override
                    public void onDownLoadStarted() {

                    }

                    @Override
                    public void onDownloadPause() {

                    }

                    @Override
                    public void onDownLoadFailed(@NotNull String errormsg) {
                        ToastUtil.Companion.getInstance().showToast(R.string.apk_down_error);
                        if (updateDialog != null && !view.getCtx().isFinishing()) {
                            updateDialog.dismiss();
                        }
                        view.jumpToLogin();
                    }

                    @Override
                    public void onProgress(int progress) {
                        progressBar.setProgress(progress);
                    }

                    @Override
                    public void wholeFileSize(float totalFileBytes) {

                    }
                });
    }

    /**
     * The progress dialog is closed before the installer opens.
     */
    private void onDownloadFinished(File apkFile) {
        if (updateDialog != null && !view.getCtx().isFinishing()) {
            updateDialog.dismiss();
        }
        installApk(apkFile);
    }

    private void installApk(final File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FileProvider
                    .getUriForFile(view.getCtx(), view.getCtx()
                            .getPackageName() + ".fileProvider", file), "application/vnd.android.package-archive");
        } else {
            // Older versions accept a plain file URI.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        view.getCtx().startActivity(intent);
    }

}
