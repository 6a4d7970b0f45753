/*
 * Hosts the questionnaire detail screen. It reads the questionnaire, store name and store manager
 * from the launching Intent, asks the presenter to load the questions, and shows them through a
 * QuestionDetailAdapter above a signature pad and a submit button. takePhoto, part of the view
 * contract, records the current question, requests camera and storage permission, then launches
 * the camera into a file named after the current time. The captured photo is compressed and
 * uploaded, and its URL is appended to that question's imgs. Submitting first reports any question
 * without a selected answer, then requires a saved signature file before handing everything to
 * uploadSignatureAndSubmit.
 */
package com.brilalin.review2.question.detail;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilalin.review.appframe.base.BaseActivity;
import com.brilalin.review.appframe.permission.PermissionCallback;
import com.brilalin.review.appframe.permission.PermissionUtil;
import com.brilalin.review.appframe.utils.ImageUtils;
import com.brilalin.review.appframe.utils.ToastUtil;
import com.brilalin.review2.R;
import com.brilalin.review2.model.question.QuestionDetailItemModel;
import com.brilalin.review2.model.question.QuestionListItemModel;
import com.brilalin.review2.utils.ImageModel;
import com.brilalin.review2.utils.UploadCallback;
import com.brilalin.review2.widget.signature.SignatureFileUtil;
import com.brilalin.review2.widget.signature.SignatureView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 问卷题目详情 页
 */
public class QuestionDetailActivity extends BaseActivity<QuestionDetailView, QuestionDetailPresenter<QuestionDetailView>> implements PermissionCallback, QuestionDetailView {
    private static final String TAG = "QuestionDetailActivity";
    /**
     * Used both as the permission request code and as the camera request code, which is the code
     * onActivityResult matches.
     */
    private static final int TAKE_PHOTO = 88;

    private RecyclerView questionDetailRecycler;
    private QuestionDetailAdapter mAdapter;
    /**
     * Questionnaire from the launching Intent. It is non-null with a non-empty id whenever
     * initView gets past the finishing check.
     */
    private QuestionListItemModel mItemModel;
    private Button submit_question;
    // 签名
    private TextView signature_hint;
    private SignatureView detail_signature;
    private LinearLayout signature_container;
    private Button clear_signature;

    private Uri mUri;           // 拍照存储位置
    private File mFile;         // 拍照图片
    private String mPath;       // 拍照路径

    // 当前正在操作的 问题 Item
    private QuestionDetailItemModel itemModel;

    // 提交签名数据时, 门店名称和门店负责人
    private String mStoreName;
    private String mStoreManager;

    /**
     * Starts the screen. The three extra keys here must match the ones getIntents reads.
     */
    public static void newInstance(Activity ctx, QuestionListItemModel itemModel, String storeName, String storeManager){
        Intent intent = new Intent(ctx, QuestionDetailActivity.class);
        intent.putExtra("EXTRA_QUESTION_ITEM_MODEL", itemModel);
        intent.putExtra("EXTRA_STORE_NAME", storeName);
        intent.putExtra("EXTRA_STORE_MANAGER", storeManager);

        ctx.startActivity(intent);
    }

    @NonNull
    @Override
    protected QuestionDetailPresenter<QuestionDetailView> createPresenter() {
        return new QuestionDetailPresenter<>();
    }

    @Override
    public int getMainContentResId() {
        return R.layout.activity_question_detail;
    }

    @Override
    protected int getToolbarTitle() {
        return R.string.title_question_detail;
    }

    @Override
    protected void initView() {
        // Must run before anything reads mItemModel. It finishes the activity when the
        // questionnaire or its id is missing.
        getIntents();
        // finish() does not stop initView: nothing more to set up for a missing extra
        if (isFinishing()) return;

        // Falls back to the default title string when the questionnaire has no name.
        setTitle(TextUtils.isEmpty(mItemModel.name) ? getResources().getString(R.string.title_question_detail) : mItemModel.name);

        questionDetailRecycler = findViewById(R.id.questionDetailRecycler);
        questionDetailRecycler.setLayoutManager(new LinearLayoutManager(getCtx()));
        // The adapter receives this activity as its QuestionDetailView. It takes its inflation
        // context from it and passes it to each row holder.
        mAdapter = new QuestionDetailAdapter(this);
        questionDetailRecycler.setAdapter(mAdapter);

        // setDetailsData toggles the signature views and the submit button, so they are looked up
        // before loading starts.
        initSignature();
        initSubmit();

        mPresenter.loadQuestionDetails(mItemModel);
    }

    // 提交按钮初始化
    private void initSubmit() {
        submit_question = findViewById(R.id.submit_question);
        submit_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If nothing is loaded, or the list is empty, there is nothing to submit, and only
                // a toast is shown.
                if (null == mAdapter.getDetailData() || mAdapter.getDetailData().size()<= 0){
                    ToastUtil.Companion.getInstance().showToast(R.string.not_found_question);
                    return;
                }
                // Collects every non-null question that still has no selectAnswer. For example,
                // with three questions where only the second is answered, result holds the first
                // and third, and submission stops there.
                List<QuestionDetailItemModel> result = new ArrayList<>();
                for (QuestionDetailItemModel itemModel : mAdapter.getDetailData()){
                    if (null == itemModel){
                        continue;
                    }
                    if (null == itemModel.selectAnswer){
                        result.add(itemModel);
                    }
                }
                // An empty result means every non-null question has an answer.
                if (result.size() > 0){ // 若此问卷中,存在有未选答案的项,则阻止提交
                    mPresenter.showUnselectedQuestions(result);
                } else {
                    // 检查是否填写了签名
                    File signatureFile = getSignatureFile();
                    // getSignatureFile has already shown the reason toast whenever it returns
                    // null.
                    if (null == signatureFile){
                        return;
                    }
                    // 都完成,可以提交
                    mPresenter.uploadSignatureAndSubmit(signatureFile, mItemModel, mStoreName, mStoreManager, mAdapter.getDetailData());
                }
            }
        });
    }

    // 问卷签名初始化
    private void initSignature() {
        signature_hint = findViewById(R.id.signature_hint);
        detail_signature = findViewById(R.id.detail_signature);

        signature_container = findViewById(R.id.signature_container);

        clear_signature = findViewById(R.id.clear_signature);
        clear_signature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                detail_signature.clear();
            }
        });
    }

    /**
     * Each failure shows the same toast and finishes. The store name and manager are read only for
     * a valid questionnaire, and either may be null when its extra is absent.
     */
    private void getIntents() {
        Intent intent = getIntent();
        if (null == intent){
            ToastUtil.Companion.getInstance().showToast("问卷ID未找到");
            finish();
            return;
        }
        if (!intent.hasExtra("EXTRA_QUESTION_ITEM_MODEL")){
            ToastUtil.Companion.getInstance().showToast("问卷ID未找到");
            finish();
            return;
        }
        // A present key can still hold null, so the parcel is checked again below.
        mItemModel = intent.getParcelableExtra("EXTRA_QUESTION_ITEM_MODEL");
        if (null == mItemModel || TextUtils.isEmpty(mItemModel.id)){
            ToastUtil.Companion.getInstance().showToast("问卷ID未找到");
            finish();
            return;
        }

        mStoreName = intent.getStringExtra("EXTRA_STORE_NAME");
        mStoreManager = intent.getStringExtra("EXTRA_STORE_MANAGER");
    }

    /**
     * 获取签名图片文件
     * 若未签名或签名保存失败, 则返回null
     * @return 签名图片文件
     */
    private File getSignatureFile(){
        // An untouched pad is rejected before any bitmap is made or written.
        if (detail_signature.isEmpty()){
            ToastUtil.Companion.getInstance().showToast(R.string.not_signature);
            return null;
        }
        Bitmap bitmap = detail_signature.getSignatureBitmap();
        // The saved image is what uploadSignatureAndSubmit later receives. A null return means the
        // write failed.
        File file = SignatureFileUtil.saveSignatureBitmap(getCtx(), bitmap);
        if (null == file){
            ToastUtil.Companion.getInstance().showToast("签名保存失败");
            return null;
        }
        Log.i("getFileSize", "" + SignatureFileUtil.getFileSize(file));
        return file;
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        closeLoadingDialog();
    }

    /**
     * 根据问卷详情设置是否显示问题 和 签名区域, 以及提交按钮
     * @param details 问题数据
     */
    @Override
    public void setDetailsData(List<QuestionDetailItemModel> details) {
        // With no questions, the list, the signature area and the submit button are all hidden, so
        // no submit is possible. The adapter keeps whatever it held before.
        if (null == details || details.size() <= 0){
            questionDetailRecycler.setVisibility(View.GONE);

            signature_hint.setVisibility(View.GONE);
            detail_signature.setVisibility(View.GONE);
            signature_container.setVisibility(View.GONE);
            clear_signature.setVisibility(View.GONE);
            submit_question.setVisibility(View.GONE);
        } else {
            questionDetailRecycler.setVisibility(View.VISIBLE);

            signature_hint.setVisibility(View.VISIBLE);
            detail_signature.setVisibility(View.VISIBLE);
            signature_container.setVisibility(View.VISIBLE);
            clear_signature.setVisibility(View.VISIBLE);
            submit_question.setVisibility(View.VISIBLE);

            // The adapter copies the item references into its own list. Answers and images written
            // into these items are therefore what submit later scans.
            mAdapter.setDetailsData(details);
        }
    }

    /**
     * 拍照结束回调
     * @param requestCode   请求码
     * @param resultCode    结果码
     * @param data          Intent 数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == TAKE_PHOTO){ // 拍照后处理
            // Goes ahead only on RESULT_OK and only when the camera actually wrote mFile.
            if (resultCode == RESULT_OK && mFile != null && mFile.exists()) {
                // 拍照后处理PhotoPath处的照片
                showLoading();
                // Compresses the file at mPath, which is the same file as mFile. The loading
                // dialog stays up until one of the two callbacks runs.
                File compress = ImageUtils.compress(mPath);
                mPresenter.uploadSignature(compress, new UploadCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        hideLoading();
                        ToastUtil.Companion.getInstance().showToast(e.getMessage());
                    }

                    @Override
                    public void onSuccess(ImageModel imgModel) {
                        hideLoading();
                        // itemModel is the question recorded by takePhoto. Its imgs list is
                        // created on the first upload, and the whole list is redrawn so that
                        // question shows the new URL.
                        if (null == itemModel.imgs){
                            itemModel.imgs = new ArrayList<>();
                        }
                        itemModel.imgs.add(imgModel.url);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * 拍照 功能 回调
     * @param model 当前问题
     */
    @Override
    public void takePhoto(QuestionDetailItemModel model) {
        // 记录当前正在操作的Item
        this.itemModel = model;
        // The camera starts only from permissionGranted, so itemModel is set before permission is
        // requested.
        PermissionUtil.permissionHandler(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, TAKE_PHOTO, this);
    }
    private void startTakePhoto() {
        // The file is named after the current time in the pattern shown and placed in the DCIM
        // folder of external storage.
        String currentTime = DateFormat.format("yyyy-MM-dd kk.mm.ss", System.currentTimeMillis()).toString();
        mPath = Environment.getExternalStorageDirectory().getAbsolutePath().toString() +// 获取外存目录
                "/DCIM/" + currentTime + ".jpg"; // 生成文件
        mFile = new File(mPath);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 启动相机程序
        //若是android7.0及以上的系统。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //使用FileProvider提供文件的Uri
            mUri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", mFile);
            //添加Flag
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Below Android 7.0 a plain file Uri is passed. From 7.0 on, the FileProvider branch
            // is used, because file Uris may not be shared with other apps there.
            mUri = Uri.fromFile(mFile);
        }
        // EXTRA_OUTPUT makes the camera write the full image to mFile, which onActivityResult then
        // checks for.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
        startActivityForResult(intent, TAKE_PHOTO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the result to PermissionUtil with this activity as the callback, so
        // permissionGranted or permissionDenial follows.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @Override
    public void permissionGranted() {
        startTakePhoto();
    }
    @Override
    public void permissionDenial() {
        // On denial no camera is started and itemModel simply keeps the last question recorded.
        ToastUtil.Companion.getInstance().showToast(R.string.toast_camera_hint);
    }

    @Nullable
    @Override
    public Activity getCtx() {
        // The activity serves as both the context and the lifecycle owner for the view contract.
        return this;
    }

    @Nullable
    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }
}
