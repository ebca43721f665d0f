/*
 * Lets the user add a contact to the selected device's phone book, or edit one in it, and then
 * uploads the whole phone book. onCreate reads the contact list, a position, a name and a number
 * from the launching intent. A position of zero or more means editing that entry; a negative one
 * means adding. An absent or empty list is first fetched from the server by GetPhoneBook. The
 * confirm button validates the fields, edits or appends an entry in addedContacts, and
 * SetPhoneBook posts the full list, finishing with result code 2. Separately, a camera-or-album,
 * crop and compress chain run through onActivityResult turns a picked image into a Base64 string
 * held in mBitmapString.
 */
package cc.velleza.zhongxing.oldmanwatch.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.ApiAction;
import cc.velleza.zhongxing.oldmanwatch.config.CompressConfig;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.ContactsEntity;
import cc.velleza.zhongxing.oldmanwatch.entity.ReturnValue;
import cc.velleza.zhongxing.oldmanwatch.utils.CameraUtils;
import cc.velleza.zhongxing.oldmanwatch.utils.CompressImageUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.MobileTextWatcher;
import cc.velleza.zhongxing.oldmanwatch.utils.NetHelper;
import cc.velleza.zhongxing.oldmanwatch.utils.StringUtils;
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.Utils;
import cc.velleza.zhongxing.oldmanwatch.view.RoundedImageView;
import cc.velleza.zhongxing.oldmanwatch.view.dialog.ListDialog;

import cn.yc.base.bean.message.MainMessage;

import com.jaeger.library.StatusBarUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;

/**
 * 编辑添加号码
 */
public class ContactActivity extends BaseActivity implements LunchModeStartActivityForResultCompatibleActivity.Command.Callback {

    /**
     * 选择本地相册背景
     */
    private static final int REQ_CODE_LOCALE_BG = 101;
    /**
     * 照片裁剪
     */
    private static final int REQ_CODE_PHOTO_CROP = 100;

    /**
     * 选择照片
     */
    private  static final int PICTURE_CODE=102;

    /**
     * Phone book entries for the device. It is null until the caller passes a non-empty list or
     * GetPhoneBook succeeds. The confirm handler edits or appends to it, and SetPhoneBook
     * serializes every entry in it.
     */
    private ArrayList<ContactsEntity> addedContacts;

    private ImageButton imageButton_setting;
    private ImageButton imageButton_return;
    private TextView textView_title;
    private Button btn_sure;

    /**
     * Avatar view, set either from a preset drawable chosen in the ListDialog or from the
     * compressed crop result.
     */
    private RoundedImageView id_ivHead;
    /**
     * Created in onCreate with the per-device contact directory; its file name is pos followed by
     * headPic, for example "-1_head.jpg" in add mode.
     */
    private CameraUtils cameraUtils;
    private LinearLayout id_llHead;

    /**
     * Built lazily by initCompress on the first OK activity result and reused for later crops.
     */
    private CompressImageUtil mCompressImageUtil;
    /**
     * Only dismissed, after a camera choice, an album choice or a cancel, and only when it is
     * non-null and showing.
     */
    private PopupWindow popupWindow;

    /**
     * Base directory; onCreate appends the device serial and contactPictrueDir to it to form path.
     */
    private String ALBUM_PATH = VellezaConfig.Photo_RCV;     // 手机存储目录
    private EditText id_edName;
    private EditText id_edNumber;
    /**
     * Per-device avatar directory built in onCreate. It is created there and deleted recursively
     * both after a successful upload and in onDestroy.
     */
    private String path = "";
    /**
     * Prefixed with pos to name the stored avatar file, so position 3 gives path + "3_head.jpg".
     */
    private String headPic = "_head.jpg";
    private String mNameSuffix;
    private final String contactPictrueDir = "contacts";
    /**
     * Decoded in onCreate from the stored avatar file, but only in edit mode and only when that
     * file exists and is non-empty.
     */
    private Bitmap photo = null;
    /**
     * Serial of the current device, read in onCreate. It is sent as "Serialnumber" when fetching
     * and as "_id" when uploading, and it is also part of path.
     */
    private String selectSerial = null;
    /**
     * Index of the edited entry in addedContacts. Values of zero or more select edit mode and
     * negative values select add mode.
     */
    private int pos = -1;
    /**
     * Created on the first avatar tap and reused afterwards, so its item callback is bound only
     * once.
     */
    private ListDialog mDialog = null;
    /**
     * True only in add mode. When it is false, a successful upload also posts a refresh message on
     * EventBus.
     */
    private boolean isAdd;
    private File file;

    /**
     * Input image for the crop step: the camera's output file, or the Uri returned by the album
     * pick.
     */
    private Uri mImageUri = Uri.parse("");
    /**
     * Crop output. A fresh empty temp file is assigned before each crop, and on successful
     * compression it is replaced by the compressed file's path.
     */
    private Uri mCropImageUri = Uri.parse("");
    private final static int PICTURE_CODE_CAMERA = 10001;                    // 相机请求码
    private final static int PICTURE_CODE_ALBUM = 10002;                     // 相册请求码
    private final static int PICTURE_CODE_CROP = 10003;                      // 裁剪请求码

    /**
     * These three fields, not the requestCode passed to onActivityResult, decide which step runs
     * next. Every assignment site sets one of them and resets the other two to -1, so at most one
     * is active at a time. Camera or album leads to crop, and crop leads to compress.
     */
    private int mAlbumRequestCode = -1;   //相册获取
    private int mCameraRequestCode = -1;  //相机
    private int mCropRequestCode = -1;    //裁剪

    /**
     * In edit mode it is written into the entry, or replaced by the entry's stored icon string
     * when it has no new content. In add mode the new entry always gets an empty icon.
     */
    private String mBitmapString = null;   //图片转化的base64字符串类型

    /**
     * Set to the compressed file's path when compression succeeds.
     */
    private Uri mHeaderUri = null;

    /**
     * 页面上的点击事件
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        // One listener serves the camera, album, cancel, confirm, avatar and back views,
        // dispatching on the view id.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_carmera:
                    File imgFile = getImgFile();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        //Android 7.0 及以上需通过 FileProvider 提供文件 Uri
                        mImageUri = FileProvider.getUriForFile(context, "cc.velleza.zhongxing.oldmanwatch.fileProvider", imgFile);
                    }else{
                        mImageUri = Uri.fromFile(imgFile);
                    }
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                    // Activating only the camera code makes the next OK result take the camera
                    // branch of onActivityResult.
                    mCameraRequestCode = PICTURE_CODE_CAMERA;
                    mAlbumRequestCode = -1;
                    mCropRequestCode = -1;
                    context.grantUriPermission("cc.velleza.zhongxing.oldmanwatch",
                            mImageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(intent, mCameraRequestCode);
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                // Album: picks any image type. The data Uri of the result becomes the crop input,
                // and the camera and crop codes are cleared.
                case R.id.btn_photo:
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_PICK);
                    i.setType("image/*");
                    mAlbumRequestCode = PICTURE_CODE_ALBUM;   //相册获取
                    mCropRequestCode = -1;    //裁剪
                    mCameraRequestCode = -1;  //相机
                    startActivityForResult(i, mAlbumRequestCode);

                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                case R.id.btn_cancel:
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                case R.id.btn_sure:
                    String phone = MobileTextWatcher.getOriginalMobileTextWatcher(id_edNumber.getText()
                            .toString());
                    // Both fields must be non-empty before anything is changed. The name is
                    // trimmed, so a whitespace-only name is rejected.
                    String name = id_edName.getText().toString().trim();
                    if (phone.isEmpty()) {
                        ToastUtil.show(context, R.string.text_not_null_phone);
                        return;
                    }

                    if (name.isEmpty()) {
                        ToastUtil.show(context, R.string.tips_name_not_be_null);
                        return;
                    }

                    // The list can still be null here when the phone book request failed, so the
                    // phone book is requested again and nothing is submitted.
                    if (addedContacts == null) {
                        ToastUtil.show(context, context.getResources().getString(R.string.load_fail));
                        // This progress dialog is dismissed in GetPhoneBook's response, whether
                        // the request succeeds or fails.
                        context.showProgressDialog(R.string.on_load_data_wait);
                        GetPhoneBook();
                        return;
                    }

                    // Edit mode. A position past the list's end aborts with a load-failure toast;
                    // for example, pos 5 against a three-entry list fetched from the server is
                    // rejected.
                    if (pos > -1) {// 编辑
                        if (pos >= addedContacts.size()) {
                            ToastUtil.show(context, context.getResources().getString(R.string.load_fail));
                            return;
                        }
                        ContactsEntity entity = addedContacts.get(pos);
                        String bitmapStringuse = entity.getIconStr();
                        // Keeps the stored icon when there is no new avatar. If the entry's icon
                        // has at least 2 trimmed chars and mBitmapString is null or at most 2
                        // trimmed chars, the stored icon wins: stored "abc" with a null new value
                        // gives "abc". A longer new string wins over the stored one, and null ends
                        // as "".
                        if(bitmapStringuse!=null &&bitmapStringuse.trim().length()>=2&&(mBitmapString==null || mBitmapString.trim().length()<=2) ){
                            mBitmapString = bitmapStringuse;
                        }
                        if (mBitmapString == null) {
                            mBitmapString = "";
                        }
                        bitmapStringuse = mBitmapString;
                        entity.setContactNumber(phone);
                        entity.setContactName(name);
                        entity.setIconStr(bitmapStringuse);
                    } else {
                        // Add mode, capped at 50 entries: a list of 49 accepts the new one, a list
                        // of 50 shows the maximum toast. New entries always start with an empty
                        // icon string.
                        if (addedContacts.size() < 50) {
                            ContactsEntity entity = new ContactsEntity();
                            entity.setContactNumber(phone);
                            entity.setContactName(name);
                            entity.setIconStr("");
                            addedContacts.add(entity);
                        } else {
                            ToastUtil.show(ContactActivity.this, ContactActivity.this.context.getResources().getString(R.string.maximum_of_phone_book_contacts));
                            return;
                        }
                    }

                    // This progress dialog is dismissed in SetPhoneBook's response.
                    context.showProgressDialog(R.string.loading);

                    SetPhoneBook();
                    break;
                // Avatar tap: the dialog's callback shows the chosen preset drawable and fills the
                // name only when the name field is still empty.
                case R.id.id_ivPortrait://切换头像选择头像
                case R.id.id_llHead:
                    if (mDialog == null) {
                        mDialog = new ListDialog(ContactActivity.this, new ListDialog.ItemClickListener() {
                            @Override
                            public void onItem(String pic, String name) {

                                Log.e(TAG, "选择的图片" + pic);

                                mNameSuffix = pic;
                                // substring(1) drops the key's first character before the drawable
                                // lookup, so "@other" is looked up as "other".
                                int mid = StringUtils.Companion.searchBitmap(mNameSuffix.substring(1, mNameSuffix.length()));
                                id_ivHead.setImageDrawable(getResources().getDrawable(mid));

                                if (TextUtils.isEmpty(id_edName.getText().toString())) {

                                    if (mNameSuffix.equals("@other")) {
                                        id_edName.setText("");
                                    } else {
                                        id_edName.setText(name);
                                    }

                                }

                            }
                        });
                    }

                    // The show call is skipped when the dialog is already showing, so a second tap
                    // does not show it again.
                    if (mDialog != null && !mDialog.isShowing()) {
                        mDialog.show();
                    }

                    break;
                case R.id.imageButton_return:
                    //返回
                    finish();
                    break;
            }
        }

    };

    /**
     * Binds the header, avatar, fields and confirm button to the shared listener. onCreate calls
     * it right after setContentView, before any field is read or written.
     */
    @Override
    protected void initViews() {
        imageButton_setting = (ImageButton) findViewById(R.id.imageButton_setting);
        imageButton_return = (ImageButton) findViewById(R.id.imageButton_return);
        textView_title = (TextView) findViewById(R.id.textView_title);

        imageButton_setting.setVisibility(View.GONE);
        // The settings button is hidden, so only the back button in the header is wired.
        imageButton_return.setOnClickListener(listener);

        id_ivHead = (RoundedImageView) findViewById(R.id.id_ivPortrait);
        id_ivHead.setOnClickListener(listener);

        id_edName = (EditText) findViewById(R.id.id_edName);
        id_edNumber = (EditText) findViewById(R.id.id_edNumber);
        // Watches the number field and formats its input with the format_phone string.
        id_edNumber.addTextChangedListener(new MobileTextWatcher(id_edNumber, getString(R.string.format_phone)));

        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(listener);

        id_llHead = (LinearLayout) findViewById(R.id.id_llHead);
        id_llHead.setOnClickListener(listener);
    }

    @Override
    protected void registerListeners() {

    }

    /**
     * Callback from the helper activity started by attemptContacts. Only the system-contact
     * command is handled, and it overwrites both fields with the picked name and phone.
     */
    @Override
    public void onResult(String command, Bundle data) {
        if (LunchModeStartActivityForResultCompatibleActivity.Companion.getCommand_GetSystemContact().equals(command)) {
            String linkName = data.getString("LinkName");//获取从手机通讯录返回的姓名
            String phone = data.getString("Phone");//电话号码
            id_edName.setText(linkName);//从手机通讯录返回来的姓名
            id_edNumber.setText(phone);//电话号码
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the generated dispatcher, which runs attemptContacts once
        // READ_CONTACTS has been granted.
        ContactActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    //尝试获取联系人列表
    @NeedsPermission(Manifest.permission.READ_CONTACTS)
    public void attemptContacts(View view) {
        // Starts the helper activity with this activity as the callback, so the picked contact
        // arrives in onResult.
        LunchModeStartActivityForResultCompatibleActivity.Companion.startCommand(this,
                new LunchModeStartActivityForResultCompatibleActivity.Command(
                        LunchModeStartActivityForResultCompatibleActivity.Companion.getCommand_GetSystemContact(),
                        this));
    }

    //显示系统联系人
    public void showSystemContacts(View view) {
        // Goes through the generated permission check, so attemptContacts runs only when
        // READ_CONTACTS is held.
        ContactActivityPermissionsDispatcher.attemptContactsWithPermissionCheck(this, view);
    }

    @Override
    protected void setStatusBar() {
        // Colors the status bar with tab_bg, using the mAlpha value inherited from the base class.
        mStatusBarColor=getResources().getColor(R.color.tab_bg);
        StatusBarUtil.setColor(this,mStatusBarColor,mAlpha);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        // Read before path is built further down, because the serial is part of the directory
        // name.
        selectSerial = VellezaConfig.getCurDeviceSerialnumber();
        initViews();

        Intent i = this.getIntent();
        // Null when the caller passed no "Contacts" extra; that case and an empty list are both
        // handled at the end of onCreate.
        addedContacts = i.getParcelableArrayListExtra("Contacts");
        Bundle bundle = i.getExtras();

        // Without extras, an empty Bundle gives the defaults: pos 0, and a null name and number.
        if (bundle == null) {
            bundle = new Bundle();
        }

        // Bundle.getInt yields 0 when "pos" is missing, so such a launch edits index 0. Add mode
        // needs an explicit negative value.
        pos = bundle.getInt("pos");
        String name = bundle.getString("name");
        String num = bundle.getString("number");
        id_edNumber.setText(num);
        Editable etable = id_edName.getText();
        int position = etable.length();
        id_edName.setSelection(position);//设置光标位置
        // For example, the base directory + serial + "/contacts/"; the directory is created
        // immediately.
        path = ALBUM_PATH + selectSerial + File.separator + contactPictrueDir + File.separator;
        Utils.createDirs(path);// 创建联系人头像目录
        cameraUtils = new CameraUtils(context, path);
        cameraUtils.setFileName(pos + headPic);

        id_edName.setText(name);

        if (pos >= 0) {
            textView_title.setText(R.string.edit_contact);
            file = new File(path + pos + headPic);

            // Only a non-empty existing file is decoded; otherwise photo stays null.
            if (file.exists() && file.length() > 0) {

                photo = BitmapFactory.decodeFile(path + pos + headPic, null);
            }

        } else {
            isAdd = true;
            textView_title.setText(R.string.add_contact);
        }

        // The list is fetched from the server only when the caller passed none; an empty list
        // counts as none and stays null until the phone book arrives. The progress dialog stays
        // open until the response arrives.
        if(addedContacts == null || addedContacts.isEmpty()){
            // An empty list is turned into null so the confirm handler refuses to submit until the
            // fetch fills it.
            addedContacts = null;
            context.showProgressDialog(R.string.on_load_data_wait);
            GetPhoneBook();
        }
    }

    /**
     * Returns a new empty .jpg under the external cache's "temp" folder, named by the current time
     * in milliseconds. Creation errors are only logged, so the returned file may not exist.
     */
    private File getImgFile() {
        File fileDir = new File(getExternalCacheDir(), "temp");
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        File imageFile = new File(fileDir, System.currentTimeMillis() + ".jpg");
        try {
            if (imageFile.exists()) {
                imageFile.delete();
            }
            imageFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imageFile;
    }

    /**
     * Non-OK results return before any state changes, so the three step codes keep their values.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        initCompress();
        Log.e(TAG, "onActivityResult crop=" + mCropRequestCode + ";result=" + resultCode + ";");
        // Crop finished: all codes are reset, the crop output is compressed, and on success the
        // result is decoded with subsampling, Base64-encoded into mBitmapString and shown. A
        // failed compression changes nothing.
        if (mCropRequestCode == PICTURE_CODE_CROP) { //裁剪返回

            Log.e(TAG, "onActivityResult 裁剪");
            mAlbumRequestCode = -1;   //相册获取
            mCropRequestCode = -1;    //裁剪
            mCameraRequestCode = -1;  //相机

            if(mCompressImageUtil == null){
                return;
            }

            mCompressImageUtil.compress(mCropImageUri.getPath(), new CompressImageUtil.CompressListener() {
                @Override
                public void onCompressSuccess(String targetFile) {
                    mCropImageUri = Uri.parse(targetFile);
                    Bitmap bitmap = getSmallBitmap(mCropImageUri.getPath());// 设置头像
                    Log.e(TAG,"onCompressSuccess1 $mImageUri.path");
                    mBitmapString = bitmapToBase64(bitmap);
                    mHeaderUri = Uri.parse(targetFile);
                    id_ivHead.setImageBitmap(bitmap);
                }


                @Override
                public void onCompressFailed(String srcPath, String msg) {
                }
            });

        } else if (mCameraRequestCode == PICTURE_CODE_CAMERA) {   //从相机返回

            mAlbumRequestCode = -1;   //相册获取
            mCameraRequestCode = -1;  //相机
            mCropRequestCode = PICTURE_CODE_CROP;    //裁剪

            mCropImageUri = Uri.fromFile(getImgFile());   //新建一个空白文件

            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(mImageUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 400);
            intent.putExtra("aspectY", 400);
            intent.putExtra("outputX", 400);
            intent.putExtra("outputY", 400);
            intent.putExtra("scale", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropImageUri);
            intent.putExtra("return-data", Utils.isReturnData());
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true); // no face detection
            startActivityForResult(intent, mCropRequestCode);

        } else if (mAlbumRequestCode == PICTURE_CODE_ALBUM) { //从相册返回
            Log.e(TAG, "onActivityResult 相册返回"+data);
            mAlbumRequestCode = -1;   //相册获取
            mCameraRequestCode = -1;  //相机
            mCropRequestCode = PICTURE_CODE_CROP;    //裁剪


            if (data != null) {
                Uri imageUri = data.getData();
                Log.e(TAG, "onActivityResult 相册返回1"+imageUri);
                mImageUri = imageUri;

                mCropImageUri = Uri.fromFile(getImgFile());   //新建一个空白文件

                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(mImageUri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 400);
                intent.putExtra("aspectY", 400);
                intent.putExtra("outputX", 400);
                intent.putExtra("outputY", 400);
                intent.putExtra("scale", true);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropImageUri);
                intent.putExtra("return-data", Utils.isReturnData());
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra("noFaceDetection", true); // no face detection
                startActivityForResult(intent, mCropRequestCode);
            }

        }
    }

    /**
     * 初始化压缩类
     */
    private void initCompress(){
        // The configuration is built only once; later results reuse the same compressor.
        if(mCompressImageUtil == null){
            final CompressConfig config = new CompressConfig.Builder()
                    .setMaxSize(1000)
                    .setMaxPixel(800)
                    .enableReserveRaw(true)
                    .create();

            mCompressImageUtil = new CompressImageUtil(this, config);
        }
    }

    /**
     * 获取电话簿
     */
    private void GetPhoneBook() {

        // Fetches the device's phone book on a new thread, keyed by serial. The response dismisses
        // the progress dialog, rebuilds addedContacts from the "Data" array on success, and shows
        // a load-failure toast otherwise. Parse errors are only logged, and they leave the list as
        // it was.
        Log.e(TAG, "GetPhoneBook()");
        mApiExecutor.executeOnNewThread(Api.SHX4G_PhoneBook, new ApiAction<JSONObject>() {
            @Override
            public JSONObject request(int requestCode) {
                Map<String, Object> args = new HashMap<>();
                args.put("Serialnumber", selectSerial);

                return NetHelper.getInstance().invoke(requestCode, args, JSONObject.class, context);
            }

            @Override
            public void response(ReturnValue returnValue) {

                dismissProgressDialog();
                if (returnValue.isSuccess) {

                    try {
                        JSONObject jsonObject = new JSONObject(returnValue.result.toString());
                        JSONArray jsonArray = jsonObject.optJSONArray("Data");
                        // A missing "Data" array leaves the list unchanged. Otherwise the list is
                        // built anew from the server's entries, so a second request made while the
                        // first was pending does not list them twice.
                        if (jsonArray != null) {
                            addedContacts = new ArrayList<>();
                            for (int index = 0; index < jsonArray.length(); index++) {
                                // Each array element is turned into one ContactsEntity and
                                // appended in server order.
                                JSONObject json = jsonArray.optJSONObject(index);
                                ContactsEntity entity = new ContactsEntity(json);
                                addedContacts.add(entity);
                            }
                        }
                    }catch (JSONException e1){
                        Log.e("contact_dbg","GetPhoneBook==="+e1.toString());
                    }catch (Exception e){
                        Log.e("contact_dbg","GetPhoneBook===e1"+e.toString());
                    }


                } else {

                    ToastUtil.show(context, context.getResources().getString(R.string.load_fail));
                }


            }
        }, null);


    }

    /**
     * 提交电话簿
     */
    private void SetPhoneBook() {
        // Uploads the whole list as {"data":{"_id":serial,"Data":[{"Name":...,"Tel":...}]}}. Only
        // the name and the number of each entry are written. A JSONException is only logged, and
        // whatever was built by then is sent.
        Log.e(TAG, "SetPhoneBook");

        mApiExecutor.executeOnNewThread(Api.SHX4G_PHL, new ApiAction<String>() {
            @Override
            public String request(int requestCode) {
                JSONObject jsonData = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                JSONObject objects;
                try {
                    jsonData.put("_id", selectSerial);
                    for (ContactsEntity entity : addedContacts) {
                        objects = new JSONObject();
                        // accumulate on a fresh object stores a single value, so each key holds a
                        // plain string.
                        objects.accumulate("Name", entity.getContactName());
                        objects.accumulate("Tel", entity.getContactNumber());
                        jsonArray.put(objects);
                    }
                    jsonData.put("Data", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                StringBuilder sb = new StringBuilder();
                sb.append("{");
                sb.append("\"data\":").append(jsonData.toString());
                sb.append("}");

                return mNetHelper.invoke(requestCode, sb.toString(), String.class, context);
            }

            @Override
            public void response(ReturnValue returnValue) {
                Log.e(TAG, "SetPhoneBook response=" + returnValue.toString());
                context.dismissProgressDialog();

                // Success: the avatar directory is deleted, a refresh is posted in edit mode only,
                // and the activity finishes with result code 2. Failure keeps the screen open with
                // a toast.
                if (returnValue.isSuccess) {
                    context.dismissProgressDialog();
                    Utils.deleteFileAll(new File(path));
                    if (!isAdd) {
                        EventBus.getDefault().post(new MainMessage(-1649110271, "Key_FamilyProtectFragment_refreshData"));
                    }
                    setResult(2);
                    finish();

                } else {

                    ToastUtil.show(context, context.getResources().getString(R.string.tips_data_operation_fail));

                }


            }
        }, null);


    }

    /**
     * 按采样率解码图片，减小内存占用
     * @param filePath 图片路径
     * @return bitmap
     */
    private Bitmap getSmallBitmap(String filePath) {
        // Decodes in two passes. The first reads only the size, which picks a sample size for a
        // 480x800 target; the second decodes the pixels. The result is null if the file cannot be
        // decoded.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;//只解析图片边沿，获取宽高
        BitmapFactory.decodeFile(filePath, options);
        // 计算缩放比
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        // 完整解析图片返回bitmap
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * @param options
     * @param requestWidth
     * @param requestHeight
     * @return 通过计算设置BitmapFactory.Options的InSampleSize值，以便能够回去合适的图片样本
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int requestWidth, int requestHeight) {
        // The division is on ints before Math.round, so the ratios are truncated: 1200x2400 gives
        // width 2 and height 3, and the smaller value, 2, is used. A result of 1 means neither
        // side exceeds the target, and BitmapFactory treats values of 1 or less as 1.
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if ((height > requestHeight) || (width > requestWidth)) {
            int heightRatio = Math.round(height / requestHeight);
            int widthRatio = Math.round(width / requestWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }



    /**
     * Compresses as JPEG at quality 100 and encodes with Base64.DEFAULT, which inserts line
     * breaks. A null bitmap returns null.
     */
    private String bitmapToBase64(Bitmap bitmap){
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
           e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    @Override
    protected void onDestroy() {
        // Removes the per-device avatar directory whenever path has been set, which onCreate
        // always does.
        if (!TextUtils.isEmpty(path)) {
            Utils.deleteFileAll(new File(path));
        }

        super.onDestroy();
    }
}
