/*
 * Shows the signed-in user's profile and lets the user edit it. onResume reads the stored user
 * into the shared field user and asks the server for a fresh copy through getUserInfo, which
 * either saves and draws it with setUserInfo or, for state 2, clears the stored user and closes.
 * Row taps open dialogs or sub-screens, and onActivityResult routes their results by request code
 * to changeUserInfo, uploadUserIcon or finishing. An avatar change goes showImages, then
 * permissionAllowed, then selectPic, and comes back as PictureConfig.CHOOSE_REQUEST. Every click
 * handler reads user, so it must have been set by onResume first.
 */
package com.zennolor.mobile.silunews.activity.index;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.base.BlackFontActivity;
import com.zennolor.mobile.silunews.dialog.NickNameDialog;
import com.zennolor.mobile.silunews.dialog.UserIconDialog;
import com.zennolor.mobile.silunews.listener.OnPersonListener;
import com.zennolor.mobile.silunews.model.User;
import com.zennolor.mobile.silunews.network.RequestCenter;
import com.zennolor.mobile.silunews.pic.GlideCacheEngine;
import com.zennolor.mobile.silunews.pic.GlideEngine;
import com.zennolor.mobile.silunews.pic.PicStyle;
import com.zennolor.mobile.silunews.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_https.model.FilePart;
import spa.lyh.cn.lib_image.app.ImageLoadUtil;
import spa.lyh.cn.lib_utils.translucent.BarUtils;

/**
 * Profile screen for the stored user. Each row opens a dialog or a sub-screen, edits are sent
 * through changeUserInfo, and a successful edit is followed by a fresh getUserInfo so the labels
 * match the server.
 */
public class PersonInfoActivity extends BlackFontActivity implements View.OnClickListener {
    RelativeLayout rl_back;
    private TextView title;
    private RelativeLayout rl_head;
    private ImageView iv_head;
    private RelativeLayout rl_nickname;
    private TextView tv_nickname;
    private RelativeLayout rl_email;
    private TextView tv_email;
    private RelativeLayout rl_phonenum;
    private TextView tv_phonenum;
    private RelativeLayout rl_login_pwd;
    private TextView tv_logout,tv_cancellation;
    /**
     * Current profile; replaced on each resume from local storage and then by the server reply,
     * and read by every edit path for the user id.
     */
    private User user;
    /**
     * Request codes for startActivityForResult, dispatched in onActivityResult; they must stay
     * distinct from each other and from PictureConfig.CHOOSE_REQUEST, or a result would take the
     * wrong branch.
     */
    private int EMAILCODE = 1;
    private int PHONECODE = 2;
    private int PWDCODE = 3;
    private int CANCELLATION=4;
    /**
     * nickName and phoneNum hold the latest value from the name dialog and the phone screen before
     * it is sent.
     */
    private String headPath,nickName,phoneNum,eMail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only binds views and listeners; no user data is loaded here, because onResume runs after
        // onCreate and fills the labels once the server answers.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person);
        BarUtils.autoFitBothBar(this, R.id.status_bar, R.id.nav_bar);
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        title = findViewById(R.id.title);
        title.setText(getResources().getString(R.string.personinfo));
        rl_head = findViewById(R.id.rl_head);
        rl_head.setOnClickListener(this);
        iv_head = findViewById(R.id.iv_head);
        rl_nickname = findViewById(R.id.rl_nickname);
        rl_nickname.setOnClickListener(this);
        tv_nickname = findViewById(R.id.tv_nickname);
        rl_email = findViewById(R.id.rl_email);
        rl_email.setOnClickListener(this);
        tv_email = findViewById(R.id.tv_email);
        rl_phonenum = findViewById(R.id.rl_phonenum);
        rl_phonenum.setOnClickListener(this);
        tv_phonenum = findViewById(R.id.tv_phonenum);
        rl_login_pwd = findViewById(R.id.rl_login_pwd);
        rl_login_pwd.setOnClickListener(this);
        tv_logout = findViewById(R.id.tv_logout);
        tv_logout.setOnClickListener(this);
        tv_cancellation=findViewById(R.id.tv_cancellation);
        tv_cancellation.setOnClickListener(this);
    }

    private void setUserInfo(){
        //设置用户图像，用户名称
        ImageLoadUtil.displayImage(this, user.getFrontUserImage(), iv_head, new RequestOptions().circleCrop());
        // Needs user to be non-null; its callers are the email result branch, which runs after an
        // earlier onResume has set user, and getUserInfo right after it assigns user.
        tv_nickname.setText(user.getFrontUserName());
        tv_email.setText(user.getFrontUserEmail());
        tv_phonenum.setText(user.getFrontUserMobile());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_head:

                // The string passed to the callback is ignored; any choice in the dialog leads to
                // the permission request and then the gallery.
                UserIconDialog userIconDialog = new UserIconDialog(this, new OnPersonListener() {
                    @Override
                    public void onClick(String pic) {
                        showImages();
                    }
                });
                userIconDialog.show();
                break;
            case R.id.rl_nickname:
                // The dialog starts from the text the label shows now, not from the user field.
                nickName = tv_nickname.getText().toString();
                NickNameDialog nickNameDialog = new NickNameDialog(this, nickName, new OnPersonListener() {
                    @Override
                    public void onClick(String name) {
                        nickName = name;
                        // An empty name is dropped, so nothing is sent and the label keeps its old
                        // text; otherwise the label changes before the server confirms, and the
                        // refresh after a successful change redraws it from the server.
                        if(!TextUtils.isEmpty(nickName)){
                            tv_nickname.setText(name);
                            changeUserInfo(user.getFrontUserId(),nickName,"","","","");
                        }
                    }
                });
                nickNameDialog.show();
                break;
            case R.id.rl_email:
                Intent intent = new Intent(this, ChangeEmailActivity.class);
                // Only the email screen receives the user id, under the key "userid".
                intent.putExtra("userid", user.getFrontUserId());
                startActivityForResult(intent, EMAILCODE);
                break;
            case R.id.rl_phonenum:
                Intent phoneIntent = new Intent(this, ChangePhoneActivity.class);
                startActivityForResult(phoneIntent, PHONECODE);
                break;
            case R.id.rl_login_pwd:
                Intent pwdIntent = new Intent(this, ChangePWDActivity.class);
                startActivityForResult(pwdIntent, PWDCODE);
                break;
            case R.id.tv_logout:
                // Logging out stores null as the user and closes the screen.
                Utils.setUserInfo(this,null);
                finish();
                break;
            case R.id.tv_cancellation:
                Intent cancellationIntent = new Intent(this, CancelLationActivity.class);
                startActivityForResult(cancellationIntent, CANCELLATION);

                break;
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancel, are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == EMAILCODE) {
                // The value returned by Utils.getUserInfo is not kept, so setUserInfo redraws from
                // the field as it stood; onResume, which follows the result, then reloads the
                // profile from the server.
                Utils.getUserInfo(this);
                setUserInfo();
            } else if (requestCode == PHONECODE) {
                // The phone screen returns the new number under "phone"; an empty value sends
                // nothing, and a non-empty one goes in the mobile slot of changeUserInfo.
                phoneNum=data.getStringExtra("phone");
                if(!TextUtils.isEmpty(phoneNum))
                changeUserInfo(user.getFrontUserId(),"",phoneNum,"","","");
            } else if (requestCode == PWDCODE) {
                // After a password change the user is sent to the login screen and this screen
                // closes.
                Intent loginIntent = new Intent(PersonInfoActivity.this, LoginActivity.class);
                startActivity(loginIntent);
                finish();
            } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // The picker allows one image, so the first entry is the choice; its compressed
                // copy is shown at once and then uploaded.
                List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
                String path = medias.get(0).getCompressPath();
                ImageLoadUtil.displayImage(this,path,iv_head);
                uploadUserIcon(path);
            }else if (requestCode == CANCELLATION) {
                finish();
            }
        }
    }

    private void showImages() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        // Asks for storage and camera access with request code 1; selectPic runs from
        // permissionAllowed, not from here.
        askForPermission(1, perms);
    }

    @Override
    public void permissionAllowed() {
        selectPic();
    }

    /**
     * 选择图片
     */
    private void selectPic() {
        // Compressed images and camera shots go to a "file" folder in the external cache. The
        // camera path is this path cut from one character before "Android", so
        // /storage/x/Android/data/app/cache/file becomes /Android/data/app/cache/file. The picker
        // is set for one image, no video or GIF, a square 1:1 crop at quality 90, and compression,
        // and it returns to CHOOSE_REQUEST.
        String compressPath = getExternalCacheDir().getAbsolutePath() + File.separator + "file";
        File file = new File(compressPath);
        if (!file.exists() && !file.isDirectory()) {
            file.mkdir();
        }
        //相册设置
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .setPictureStyle(PicStyle.getPicStyle(this))
                .setPictureCropStyle(PicStyle.getCropStyle(this))
                .isWeChatStyle(false)
                .setPictureWindowAnimationStyle(PicStyle.getPicAnimation(this))
                .isWithVideoImage(false)
                .imageFormat(".png")
                .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(false)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .selectionMode(PictureConfig.SINGLE)
                .isSingleDirectReturn(true)
                .previewImage(true)
                .isCamera(true)//是否显示拍照按钮
                .isZoomAnim(false)
                .enableCrop(true)
                .compress(true)
                .synOrAsy(false)
                .withAspectRatio(1,1)
                .isGif(false)
                .freeStyleCropEnabled(false)
                //压缩保存路径
                .compressSavePath(compressPath)
                .setOutputCameraPath(compressPath.substring(compressPath.indexOf("Android") - 1))
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(true)
                .openClickSound(false)
                .isDragFrame(false)
                .cutOutQuality(90)
                .minimumCompressSize(100)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    private void getUserInfo(String userId) {
        // A code other than 200 and any network failure are ignored, and the screen keeps what
        // setUserInfo last drew.
        RequestCenter.getUserInfo(this, userId, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object response) {
                JsonFromServer jsonFromServer = (JsonFromServer) response;
                if (jsonFromServer.code == 200) {
                    user = ((User) jsonFromServer.info);
                    //设置用户图像，用户名称,编号
                    if (user.getFrontUserState() == 2) {
                        Utils.setUserInfo(PersonInfoActivity.this, null);
                        Toast.makeText(PersonInfoActivity.this, "用户已注销，请重新登录!", Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Utils.setUserInfo(PersonInfoActivity.this, user);
                        setUserInfo();
                    }
                }
            }

            @Override
            public void onFailure(Object error) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including from each sub-screen and the picker; the
        // stored user must be non-null here.
        user = Utils.getUserInfo(this);
        getUserInfo(user.getFrontUserId());
    }

    //上传头像,返回图片url
    private void uploadUserIcon(String picPath) {
        // Sends a single part named "multipartFile". With an empty path the part has an empty
        // filename and no body.
        List<FilePart> fileParts = new ArrayList<>();
        FilePart iconFile = new FilePart();
        iconFile.name = "multipartFile";
        iconFile.filename = "";
        if (!TextUtils.isEmpty(picPath)) {
            // The file name is the text after the last "/", and the type is the text after the
            // last "." of that name; /cache/file/IMG_01.PNG gives the filename img_01.png and the
            // MIME type image/png.
            String fileName = picPath.substring(picPath.lastIndexOf("/") + 1, picPath.length());
            String fileType = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
            iconFile.filename = fileName.toLowerCase();
            RequestBody iconBody = RequestBody.create(MediaType.parse("image/" + fileType.toLowerCase()), new File(picPath));
            iconFile.body = iconBody;
        }
        fileParts.add(iconFile);
        RequestCenter.uploadUserIcon(this, fileParts, new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object response) {
                JsonFromServer jsonFromServer = (JsonFromServer) response;
                if (jsonFromServer.code != 200) {
                    Toast.makeText(PersonInfoActivity.this, "头像更换失败", Toast.LENGTH_LONG).show();
                } else {
                    // The server's info is the URL of the uploaded image, saved as the image field
                    // (fifth argument); this toast shows before changeUserInfo reports its own
                    // result.
                    String picUrl = (String) jsonFromServer.info;
                    changeUserInfo(user.getFrontUserId(),"","","",picUrl,"");
                    Toast.makeText(PersonInfoActivity.this, "头像更换成功", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Object error) {
                Toast.makeText(PersonInfoActivity.this, "头像更换失败", Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Arguments are positional: name, mobile, email, image, code. Callers pass "" for every
     * field they are not changing. On a non-200 code the server's msg is shown.
     */
    private void changeUserInfo(String userId,String frontUserName,String frontUserMobile,String frontUserEmail,String frontUserImage,String code) {
        // The callback reuses userId, so the refresh asks for the same account that was changed.
        RequestCenter.changeUserInfo(this,userId,frontUserName, frontUserMobile, frontUserEmail,frontUserImage,code,new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object response) {
                JsonFromServer jsonFromServer = (JsonFromServer) response;
                if (jsonFromServer.code != 200) {
                    Toast.makeText(PersonInfoActivity.this, jsonFromServer.msg, Toast.LENGTH_LONG).show();
                } else {
                    getUserInfo(userId);
                    Toast.makeText(PersonInfoActivity.this, "修改成功", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Object error) {
                Toast.makeText(PersonInfoActivity.this, "修改失败", Toast.LENGTH_LONG).show();
            }
        });
    }
}
