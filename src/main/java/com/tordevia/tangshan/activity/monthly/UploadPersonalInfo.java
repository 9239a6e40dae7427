/*
 * Lets the user enter a name and ID number, attach a square photo from the camera or the gallery,
 * and upload them as a signed multipart request. The photo flow runs through
 * startActivityForResult: request code 1 (camera) or 2 (gallery) comes back to onActivityResult,
 * which hands the image to UCrop, and the UCrop result sets cropUri. cropUri and the two text
 * fields together decide the submit button's colors, both in the text watchers and after cropping,
 * and onClick refuses to submit until all three are present. submitInfo then posts the fields with
 * the cropped file and closes the screen when the response state is 200.
 */
package com.tordevia.tangshan.activity.monthly;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.google.gson.Gson;
import com.tordevia.tangshan.R;
import com.tordevia.tangshan.base.BaseTotalBarActivity;
import com.tordevia.tangshan.bean.qrcode.QrCommonResponse;
import com.tordevia.tangshan.network.api.CardUrls;
import com.tordevia.tangshan.network.api.ContentCallback;
import com.tordevia.tangshan.network.api.RequestSigner;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.UriPathResolver;
import com.tordevia.tangshan.util.ToastUtil;
import com.tordevia.tangshan.view.SelectPhotoTypeBottomDialog;
import com.tordevia.tangshan.view.SelectPhotoTypeOnClickListener;
import com.yalantis.ucrop.UCrop;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.HashMap;

import okhttp3.Call;

/**
 * 上传个人信息
 */
public class UploadPersonalInfo extends BaseTotalBarActivity implements View.OnClickListener {
    /**
     * Set to this activity in initView so the anonymous listeners and network callbacks can show
     * toasts and the photo dialog.
     */
    private Context context;
    private EditText userNameInput;
    private EditText userNoInput;
    private TextView clickPhotoText;
    private ImageView photoView1;
    private ImageView photoView2;
    private Button submitButton;
    /**
     * Camera output target, written by startCamera and read back by the request-code-1 branch of
     * onActivityResult; both stay null until the camera has been started.
     */
    private Uri cameraUri;
    private File cameraFile;
    /**
     * One name serves as the camera output file, the crop output file (both in the external
     * storage root) and the upload's file name, so cropping a camera shot writes over the captured
     * file.
     */
    private String photoFileName = "idCard_photo.jpg";
    private String photoPath = "";
    /**
     * Null until a crop succeeds; a non-null value is what the button coloring and the submit
     * check treat as a chosen photo.
     */
    private Uri cropUri = null;

    /**
     * 开始裁剪
     */
    private void startCrop(Uri uri) {
        // UCrop writes a 1:1 image of at most 500x500 pixels to the shared photo file and reports
        // back to onActivityResult under UCrop.REQUEST_CROP.
        UCrop.of(uri, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath(), "/" + photoFileName)))
                .withAspectRatio(1.f, 1.f)
                .withMaxResultSize(500, 500)
                .start(this);
    }

    /**
     * 拍摄一张照片
     */
    private void startCamera() {
        // The camera writes its full-size image into this file, whose path onActivityResult later
        // reads instead of using the returned Intent.
        cameraFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + photoFileName);
        //调用启动相机的Intent
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //Android 7.0使用FileProvider，实现文件转Uri的分享
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraUri = FileProvider.getUriForFile(this, "com.tordevia.nfc.ts", cameraFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            cameraUri = Uri.fromFile(cameraFile);
        }
        //将目标照片文件的Uri设置为目标Uri
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        // Request code 1 routes the result to the camera branch of onActivityResult.
        startActivityForResult(intent, 1);
    }

    /**
     * 选中一张图片进行编辑
     */
    private void startPick() {
        // Request code 2 routes the chosen image to the gallery branch of onActivityResult, which
        // expects a content URI in the returned Intent.
        Intent intent = new Intent();
        //指定动作，android.intent.action.PICK 为从系统图库选取
        intent.setAction(Intent.ACTION_PICK);
        //指定类型，即为所有图片
        intent.setType("image/*");
        //使用startActivityForResult调用系统的图库，
        //其中参2表示：REQUEST_CODE为请求码，用于在onActivityResult中进行判断
        startActivityForResult(intent, 2);
    }

    @Override
    public void initData() {

    }

    /**
     * 上传身份信息
     */
    public void submitInfo(String userName, String userNo) {
        // The loading indicator is dismissed in both callback paths below, whether the request
        // succeeds or fails.
        showLoading();
        // The current time in milliseconds is passed to RequestSigner together with the user
        // fields, which returns the full parameter map including its signature fields.
        String currentTime = String.valueOf((System.currentTimeMillis()));
        //用户参数
        HashMap<String, String> userParams = new HashMap<>();
        userParams.put("userId", AppConfig.userId);
        userParams.put("cityId", AppConfig.cityNo);
        userParams.put("userPhone", AppConfig.phoneNum);
        userParams.put("realName", userName);
        userParams.put("realIdno", userNo);
        //审核状态
        userParams.put("is_check", "0");
        //添加参数及签名验证
        HashMap<String, String> params = RequestSigner.getInstance().buildParams(currentTime, userParams);
        // Precondition: cropUri is non-null with a path, which onClick checks before calling; the
        // file part goes out under the form name "file" with photoFileName as its file name.
        File photoFile = new File(cropUri.getPath());
        //发起请求
        OkHttpUtils.post()
                .url(CardUrls.uploadUrl)
                .params(params)
                .addFile("file", photoFileName, photoFile)
                .build()
                .execute(new ContentCallback() {
                    @Override
                    public void handleContent(String response) {
                        dismissLoading();
                        Gson gson = new Gson();
                        // The response body is parsed as QrCommonResponse; only state 200 counts
                        // as success and closes this screen, while any other state keeps the form
                        // filled in for another attempt.
                        QrCommonResponse commonResponse = gson.fromJson(response, QrCommonResponse.class);
                        if (commonResponse.getState() == 200) {
                            ToastUtil.showText(context, "上传成功，请等待工作人员审核。");
                            finish();
                        } else {
                            ToastUtil.showText(context, "上传失败，请重新上传。");
                        }
                    }

                    @Override
                    public void handleError(Call call, Exception e, int id) {
                        dismissLoading();
                        // Network and callback errors show the generic service message and leave
                        // the form open.
                        ToastUtil.showText(context, getString(R.string.service_abnormal));
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_upload_personal_info;
    }

    @Override
    public void initView() {
        context = this;
        // Views are looked up before listeners are attached, since both watchers and onClick read
        // the other field's current text.
        setTitleText(getString(R.string.input_personal_info));
        userNameInput = findViewById(R.id.et_user_name);
        userNoInput = findViewById(R.id.et_user_no);
        photoView1 = findViewById(R.id.im_photo_1);
        photoView2 = findViewById(R.id.im_photo_2);
        submitButton = findViewById(R.id.btn_submit);
        clickPhotoText = findViewById(R.id.tv_click_photo);
        //添加监听
        clickPhotoText.setOnClickListener(this);
        // Both watchers below apply one rule: the button takes the active colors only when both
        // fields are non-empty and a cropped photo exists; it stays clickable either way, so
        // onClick repeats the checks itself.
        submitButton.setOnClickListener(this);
        //关联输入框和按纽点击请求
        userNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String userNameValue = editable.toString();
                // Each watcher sees only its own Editable, so the other field's text is read fresh
                // from its view here.
                String userNoValue = userNoInput.getText().toString().trim();
                if (TextUtils.isEmpty(userNameValue) || TextUtils.isEmpty(userNoValue) || cropUri == null) {
                    submitButton.setBackgroundColor(getResources().getColor(R.color.line_color));
                    submitButton.setTextColor(getResources().getColor(R.color.text_input_cardNo));
                } else {
                    submitButton.setBackgroundColor(getResources().getColor(R.color.title_background_1));
                    submitButton.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });
        userNoInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String userNoValue = editable.toString();
                // Mirror of the name watcher: this field's text comes from the Editable, the name
                // from its view.
                String userNameValue = userNameInput.getText().toString().trim();
                if (TextUtils.isEmpty(userNoValue) || TextUtils.isEmpty(userNameValue) || cropUri == null) {
                    submitButton.setBackgroundColor(getResources().getColor(R.color.line_color));
                    submitButton.setTextColor(getResources().getColor(R.color.text_input_cardNo));
                } else {
                    submitButton.setBackgroundColor(getResources().getColor(R.color.title_background_1));
                    submitButton.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        File photoFile;
        if (requestCode == 1 && resultCode == RESULT_OK) {
            //获取图片的绝对路径
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoPath = String.valueOf(cameraFile);
            } else {
                photoPath = cameraUri.getEncodedPath();
            }
            //把Url转化为file文件
            photoFile = new File(photoPath);
            startCrop(Uri.fromFile(photoFile));
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            //获取照片路径
            Uri uri = data.getData();
            photoPath = UriPathResolver.getPath(this, uri);
            //把Url转化为file文件
            photoFile = new File(photoPath);
            //跳转到上面设置的裁剪页面
            startCrop(Uri.fromFile(photoFile));
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            //获取裁剪后的图片地址
            cropUri = UCrop.getOutput(data);
            //加载到图片预览框
            Glide.with(this).load(cropUri).signature(new ObjectKey(System.currentTimeMillis())).into(photoView1);
            // The preview above uses a time-based Glide signature because every crop reaches the
            // same file URI, and Glide would otherwise show its cached earlier image; the second
            // image view is hidden once a photo exists.
            photoView2.setVisibility(View.GONE);
            // cropUri was just set, so only the two fields decide the button colors here.
            String currentNameText = userNameInput.getText().toString().trim();
            String currentNoText = userNoInput.getText().toString().trim();
            if (TextUtils.isEmpty(currentNameText) || TextUtils.isEmpty(currentNoText)) {
                submitButton.setBackgroundColor(getResources().getColor(R.color.line_color));
                submitButton.setTextColor(getResources().getColor(R.color.text_input_cardNo));
            } else {
                submitButton.setBackgroundColor(getResources().getColor(R.color.title_background_1));
                submitButton.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The bottom dialog dismisses itself before starting either the gallery pick or the
        // camera.
        if (id == R.id.tv_click_photo) {
            // 点击上传照片的弹出选择框监听
            SelectPhotoTypeBottomDialog selectPhotoTypeBottomDialog = new SelectPhotoTypeBottomDialog(context, new SelectPhotoTypeOnClickListener() {
                @Override
                public void getPhoto(SelectPhotoTypeBottomDialog dialog) {
                    dialog.dismiss();
                    startPick();
                }

                @Override
                public void takePhoto(SelectPhotoTypeBottomDialog dialog) {
                    dialog.dismiss();
                    startCamera();
                }
            });
            selectPhotoTypeBottomDialog.show();
        }
        // Checks run in the order name, number, photo; the first failure shows its message and
        // returns, so at most one message appears per click.
        if (id == R.id.btn_submit) {
            //核对参数
            String userNameValue = userNameInput.getText().toString().trim();
            String userNoValue = userNoInput.getText().toString().trim();
            if (TextUtils.isEmpty(userNameValue)) {
                ToastUtil.showText(context, getString(R.string.input_user_name));
                return;
            }
            if (TextUtils.isEmpty(userNoValue)) {
                ToastUtil.showText(context, getString(R.string.input_user_no));
                return;
            }
            if (cropUri == null || TextUtils.isEmpty(cropUri.getPath())) {
                ToastUtil.showText(context, getString(R.string.please_upload_photo));
                return;
            }
            //提交请求
            submitInfo(userNameValue, userNoValue);
        }
    }

}
