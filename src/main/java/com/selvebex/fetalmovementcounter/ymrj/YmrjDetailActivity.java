/*
 * Lets the user create, view, edit or delete one diary entry with up to four attached pictures.
 * initIntent reads the launch action and picks the mode. New mode shows an editable grid of
 * pictures. Edit mode opens read-only, with saved pictures in four fixed ImageViews, and the right
 * toolbar button first unlocks editing and then saves. Camera or gallery picks come back through
 * onActivityResult into PicAsyncTask, which copies each picture and appends it to the static pics
 * list that the grid draws from. Saving turns pics into a JSON array of path/url objects stored
 * with the entry through ProviderUtil, and onDestroy empties pics for the next instance.
 */
package com.selvebex.fetalmovementcounter.ymrj;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.data.YmrjData;
import com.selvebex.fetalmovementcounter.provider.ProviderUtil;
import com.selvebex.fetalmovementcounter.settings.UserConfig;
import com.selvebex.fetalmovementcounter.util.CommonUtil;
import com.selvebex.fetalmovementcounter.util.ImageUtil;
import com.selvebex.fetalmovementcounter.util.ToastUtils;
import com.selvebex.fetalmovementcounter.views.PopupWindowCompact;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YmrjDetailActivity extends Activity {
    /**
     * Mode markers set by initIntent. type stays -1 when the launch action is missing or
     * unrecognised, and then the right toolbar button matches neither case in MyClickListener and
     * does nothing.
     */
    private static final int TYPE_NEW = 10001;
    private static final int TYPE_EDIT = 10002;

    private int type = -1;

    /**
     * Shown by SaveDiayyAsyncTask while a new entry is written. mPicDialog is shown while
     * PicAsyncTask copies a picture. initDialog makes both non-cancelable, so the user cannot
     * dismiss them by back or by tapping outside.
     */
    private ProgressDialog mProgressDialog;
    private ProgressDialog mPicDialog;
    private MyClickListener listener;
    private TextView ymrj_detail_date_tv, ymrj_detail_duedate_tv;
    private EditText ymrj_detail_content_et;
    private LinearLayout ymrj_parent_ly, ymrj_detail_ivly;
    private View ymrj_detail_line_v;
    private TextView tools_right_tv;
    private ImageView ymrj_detail_iv1, ymrj_detail_iv2, ymrj_detail_iv3, ymrj_detail_iv4;
    private ImageButton ymrj_detail_delete_ib;
    private GridView ymrj_noScrollgridview;
    private SaveDiayyAsyncTask saveDiayyAsyncTask;
    private PicAsyncTask picAsyncTask;
    private YmrjData ymrjData;
    /**
     * Used only in edit mode: false means the entry is shown read-only, the first tap on the right
     * button sets it true, and a tap while true saves.
     */
    private boolean isEdit = false;
    /**
     * Captured once in initViews. In new mode it is both the date shown at the top and the time
     * stored with the entry, so the saved time is when the screen opened, not when the user tapped
     * save.
     */
    private long timeL;

    /**
     * Static so the static clearAllPic and removePic can refresh the grid. It points at the
     * adapter of whichever instance ran initViews most recently, so those two methods must only be
     * called after initViews.
     */
    private static GridAdapter gridAdapter;

    private PopupWindow pop = null;

    DisplayImageOptions options;

    /**
     * Each element is {local file URI string, remote url}, and either part may be empty. List
     * index equals grid position, and position pics.size() is the add tile. Being static, it
     * outlives the activity until onDestroy empties it.
     */
    public static  ArrayList<String[]> pics = new ArrayList<>();

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Fades an image in the first time its URI finishes loading; see AnimateFirstDisplayListener.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Receives the messages posted by setImage: what (0 to 3) picks which of the four fixed
     * ImageViews to fill, and obj is the {path, url} pair. Other values of what match no case, so
     * a fifth stored picture would go into pics but not appear here.
     */
    Handler handle = new Handler() {
        public void handleMessage(android.os.Message msg) {
            String[] paths = (String[]) msg.obj;
            String path = paths[0];
            String url = paths[1];
            boolean exists = false;
            if (!TextUtils.isEmpty(path)) {
                exists = new File(Uri.parse(path).getPath()).exists();
            }
            switch (msg.what) {
                case 0:
                    ymrj_detail_iv1.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(path) || !exists) {
                        imageLoader.displayImage(url, ymrj_detail_iv1, options, animateFirstListener);
                    } else {
                        imageLoader.displayImage(path, ymrj_detail_iv1, options, animateFirstListener);
                    }
                    break;
                case 1:
                    ymrj_detail_iv2.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(path) || !exists) {
                        imageLoader.displayImage(url, ymrj_detail_iv2, options, animateFirstListener);
                    } else {
                        imageLoader.displayImage(path, ymrj_detail_iv2, options, animateFirstListener);
                    }
                    break;
                case 2:
                    ymrj_detail_iv3.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(path) || !exists) {
                        imageLoader.displayImage(url, ymrj_detail_iv3, options, animateFirstListener);
                    } else {
                        imageLoader.displayImage(path, ymrj_detail_iv3, options, animateFirstListener);
                    }
                    break;
                case 3:
                    ymrj_detail_iv4.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(path) || !exists) {
                        imageLoader.displayImage(url, ymrj_detail_iv4, options, animateFirstListener);
                    } else {
                        imageLoader.displayImage(path, ymrj_detail_iv4, options, animateFirstListener);
                    }
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ymrj_detail);

        // DisplayImageOptions是用于设置图片显示的类
        options = new DisplayImageOptions.Builder()
                .considerExifParams(true)
                .showImageForEmptyUri(R.drawable.image_empty)
                .showImageOnLoading(R.drawable.image_loading)
                .showImageOnFail(R.drawable.image_error)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();

        // Order matters: initViews must run before initIntent, which writes into the views and
        // reads timeL. initPop must run before the grid's add tile or back press can touch pop.
        initViews();
        initPop();
        initDialog();
        initIntent();
    }

    /**
     * Builds a full-screen popup with camera, gallery and cancel buttons. Every button dismisses
     * it. The camera and gallery picks return to onActivityResult under ImageUtil's request codes.
     */
    private void initPop() {
        pop = new PopupWindowCompact(this);

        View view = getLayoutInflater().inflate(R.layout.yqrj_pop, null);

        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Because the popup fills the screen and outside touches are off, only its buttons or the
        // back key (see onBackPressed) close it.
        pop.setOutsideTouchable(false);
        // Keeps the keyboard hidden while the chooser is on screen.
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        pop.setContentView(view);

        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.yqrj_pop_parent);
        ImageButton bt1 = (ImageButton) view.findViewById(R.id.item_popupwindows_camera);
        ImageButton bt2 = (ImageButton) view.findViewById(R.id.item_popupwindows_Photo);
        ImageButton bt3 = (ImageButton) view.findViewById(R.id.item_popupwindows_cancel);
        // An empty listener on the root consumes taps on the popup background, so a tap that
        // misses the buttons does nothing.
        parent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // ImageUtil.openCameraImage is expected to set ImageUtil.imageUriFromCamera, which the
        // REQUEST_CAMERA branch of onActivityResult reads back.
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageUtil.openCameraImage(YmrjDetailActivity.this);
                pop.dismiss();
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageUtil.openLocalImageBySystem(YmrjDetailActivity.this);
                pop.dismiss();
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
    }

    /**
     * Creates both progress dialogs once per instance. The async tasks only show and dismiss them,
     * and onDestroy dismisses any that are still showing.
     */
    private void initDialog() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getResources().getString(R.string.ymrj_saveing));
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);

        mPicDialog = new ProgressDialog(this);
        mPicDialog.setMessage(getResources().getString(R.string.ymrj_saveing_pic));
        mPicDialog.setCancelable(false);
        mPicDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or gallery pick leaves pics untouched.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case ImageUtil.REQUEST_CAMERA:// 拍照
                // The camera branch ignores data and uses the URI stored statically in ImageUtil
                // before the camera started. Nothing happens if that URI is null.
                if (ImageUtil.imageUriFromCamera != null) {
                    Uri uri = ImageUtil.imageUriFromCamera;
                    final String path = ImageUtil.getImagePathFromUri(getApplicationContext(), uri);
                    // A copy still in progress is cancelled before the new one starts. A cancelled
                    // AsyncTask gets onCancelled instead of onPostExecute, so only the newer
                    // picture is appended to pics.
                    if ((picAsyncTask != null) && (picAsyncTask.getStatus() == AsyncTask.Status.RUNNING)) {
                        picAsyncTask.cancel(true);
                        picAsyncTask = null;
                    }
                    picAsyncTask = new PicAsyncTask();
                    picAsyncTask.execute(path);
                }
                break;
            case ImageUtil.REQUEST_LOCAL:// 本地图片
                if(data != null ){
                    Uri uri = data.getData();
                    // The gallery branch resolves the returned content URI to a file path before
                    // copying, the same way as the camera branch.
                    final String path = ImageUtil.getImagePathFromUri(getApplicationContext(), uri);
                    if ((picAsyncTask != null) && (picAsyncTask.getStatus() == AsyncTask.Status.RUNNING)) {
                        picAsyncTask.cancel(true);
                        picAsyncTask = null;
                    }
                    picAsyncTask = new PicAsyncTask();
                    picAsyncTask.execute(path);
                }
                break;
        }

    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees: ROTATE_90, ROTATE_180 and ROTATE_270
     * give 90, 180 and 270. Anything else, including a missing tag or a file ExifInterface cannot
     * read (IOException), gives 0. PicAsyncTask uses a non-zero result to choose the rotating
     * copy.
     */
    public int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
            // Orientation values that mirror the image fall to default and count as 0, so such
            // images are copied without rotation.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    //旋转图片
    private static Bitmap rotateBitMap(Bitmap bp, int degree)
    {
        Matrix matrix = new Matrix();
        matrix.reset();
        matrix.postRotate(90);
        Bitmap nowBp = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(), bp.getHeight(), matrix, true);
        if(bp.isRecycled()){
            bp.recycle();  //回收旧Bitmap
        }
        return nowBp;
    }

    /**
     * Looks up and wires the views shared by both modes. The labels and visibility set here are
     * defaults that initIntent overrides per mode.
     */
    private void initViews() {
        // Taken here rather than at save time; see timeL.
        timeL = System.currentTimeMillis();
        listener = new MyClickListener();

        ymrj_parent_ly = (LinearLayout)findViewById(R.id.ymrj_parent_ly);

        TextView tools_title_tv = (TextView)findViewById(R.id.tools_title_tv);
        tools_title_tv.setText(getString(R.string.assistants_yunmariji_tv));

        findViewById(R.id.tools_back_ib).setOnClickListener(listener);

        tools_right_tv = (TextView)findViewById(R.id.tools_right_tv);
        tools_right_tv.setText(getString(R.string.daichanbao_dcbedit_tv));
        tools_right_tv.setOnClickListener(listener);

        ymrj_detail_date_tv = (TextView)findViewById(R.id.ymrj_detail_date_tv);
        ymrj_detail_duedate_tv = (TextView)findViewById(R.id.ymrj_detail_duedate_tv);
        ymrj_detail_line_v = findViewById(R.id.ymrj_detail_line_v);
        ymrj_detail_content_et = (EditText)findViewById(R.id.ymrj_detail_content_et);
        ymrj_detail_delete_ib = (ImageButton)findViewById(R.id.ymrj_detail_delete_ib);
        ymrj_detail_delete_ib.setOnClickListener(listener);

        ymrj_detail_ivly = (LinearLayout)findViewById(R.id.ymrj_detail_ivly);
        ymrj_detail_iv1 = (ImageView)findViewById(R.id.ymrj_detail_iv1);
        ymrj_detail_iv2 = (ImageView)findViewById(R.id.ymrj_detail_iv2);
        ymrj_detail_iv3 = (ImageView)findViewById(R.id.ymrj_detail_iv3);
        ymrj_detail_iv4 = (ImageView)findViewById(R.id.ymrj_detail_iv4);

        ymrj_noScrollgridview = (GridView)findViewById(R.id.ymrj_noScrollgridview);
        gridAdapter = new GridAdapter(this);
        ymrj_noScrollgridview.setAdapter(gridAdapter);
        // Grid taps: the last cell adds a picture and the others open the photo viewer. With 2
        // pictures, positions 0 and 1 open YmrjPhotoActivity with "ID" 0 or 1, and position 2
        // opens the chooser.
        ymrj_noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Once 4 pictures exist, getCount returns 4, so position never equals pics.size()
                // and the add tile cannot be tapped.
                if(position == pics.size()){
                    // The keyboard is closed first so it does not cover the bottom-anchored
                    // chooser.
                    hideInput();
                    pop.showAtLocation(ymrj_parent_ly, Gravity.BOTTOM, 0, 0);
                }else{
                    Intent intent = new Intent(YmrjDetailActivity.this, YmrjPhotoActivity.class);
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Chooses the mode from the intent action, matched exactly. Any other action, or none, leaves
     * type at -1 and the layout as inflated.
     */
    private void initIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        if(!TextUtils.isEmpty(action)){
            // New entry: the date and due-date labels come from timeL, the delete button is
            // hidden, and the editable grid replaces the fixed image row.
            if(action.equals("com.selvebex.fetalmovementcounter.YQRJ_ACTION_NEW")){
                ymrj_detail_date_tv.setText(CommonUtil.LongTime2YmrjTime(timeL));
                ymrj_detail_duedate_tv.setText(CommonUtil.getDueDate(timeL, UserConfig.getUserData().getDuedateString()));

                type = TYPE_NEW;

                ymrj_detail_line_v.setVisibility(View.VISIBLE);
                ymrj_detail_delete_ib.setVisibility(View.GONE);

                tools_right_tv.setText(getString(R.string.cjrl_done));

                // The keyboard opens with the screen so the user can type straight away.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                ymrj_detail_ivly.setVisibility(View.GONE);
                ymrj_noScrollgridview.setVisibility(View.VISIBLE);
            }else if(action.equals("com.selvebex.fetalmovementcounter.YQRJ_ACTION_EDIT")){
                type = TYPE_EDIT;

                // If this extra is absent, ymrjData stays null: the views keep their defaults,
                // saving shows an error toast, and delete does nothing.
                ymrjData = intent.getParcelableExtra("ymrjData");
                ymrj_detail_line_v.setVisibility(View.GONE);

                tools_right_tv.setText(getString(R.string.daichanbao_dcbedit_tv));

                if(ymrjData != null){
                    // The entry stores its time as a decimal string, which is parsed back to
                    // milliseconds for the two labels.
                    ymrj_detail_date_tv.setText(CommonUtil.LongTime2YmrjTime(Long.valueOf(ymrjData.getTime())));
                    ymrj_detail_duedate_tv.setText(CommonUtil.getDueDate(Long.valueOf(ymrjData.getTime()), UserConfig.getUserData().getDuedateString()));

                    ymrj_detail_ivly.setVisibility(View.VISIBLE);
                    ymrj_noScrollgridview.setVisibility(View.GONE);

                    isEdit = false;
                    ymrj_detail_content_et.setText(ymrjData.getContent());
                    // Disabling the EditText is what makes the text read-only until the first tap
                    // on the right button.
                    ymrj_detail_content_et.setEnabled(isEdit);

                    setImage();
                }
            }
        }
    }

    /**
     * Parses the entry's path field as a JSON array of {path, url} objects. It appends each pair
     * to pics and posts it to handle with its index. The entries are appended, not replaced, so
     * this relies on pics being empty on entry, which onDestroy of the previous instance ensures.
     */
    private void setImage() {
        String path = ymrjData.getPath();
        try {
            if(!TextUtils.isEmpty(path)){
                JSONArray jsonArray = new JSONArray(path);
                for(int i=0; i<jsonArray.length(); i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // optString returns "" for a missing key, so an object without "url" yields an
                    // empty url and handle falls back to the local path alone.
                    String[] tpath = {jsonObject.optString("path"),jsonObject.optString("url")};

                    // Filling pics here lets the grid show the same pictures once the user
                    // switches to editing.
                    pics.add(tpath);

                    // The messages are queued on the main thread, so the ImageViews are filled
                    // after initIntent returns, in index order.
                    Message message = handle.obtainMessage();
                    message.what = i;
                    message.obj = tpath;
                    handle.sendMessage(message);
                }

                ymrj_detail_ivly.setVisibility(View.VISIBLE);
                ymrj_noScrollgridview.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties pics and replaces it with a new list, then redraws the grid with only the add tile.
     * Unlike removePic, it deletes no files.
     */
    public static void clearAllPic(){
        if(pics != null && !pics.isEmpty()){
            pics.clear();
            pics = null;
            pics = new ArrayList<>();
        }
        // gridAdapter is used without a null check, so an instance must have run initViews first.
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Deletes the local copy file of one picture, if any, and removes its entry. A position
     * outside 0..size-1 throws IndexOutOfBoundsException from get.
     */
    public static void removePic(int postion){
        String tempF = pics.get(postion)[0];
        if (!TextUtils.isEmpty(tempF)) {
            File file = new File(Uri.parse(tempF).getPath());
            if (file.exists()) {
                file.delete();
            }
        }

        // Later entries shift down by one, so list indexes and grid positions stay aligned:
        // removing index 1 from [a, b, c] leaves [a, c], with c now at position 1.
        pics.remove(postion);
        gridAdapter.notifyDataSetChanged();
    }


    /**
     * Back closes the picture chooser first; only a back press with no popup showing leaves the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (pop.isShowing()){
            pop.dismiss();
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Removes one element from a JSONArray in place by reaching its private "values" list through
     * reflection. An index at or past the end is ignored.
     */
    public void  delete (int index, JSONArray array) throws Exception {
        if (index < 0)
            return;                     // 暂不支持删除第一个元素之前的元素
        // This only works where JSONArray declares a field named values. Otherwise
        // NoSuchFieldException propagates to the caller, as declared by throws Exception.
        Field valuesField = JSONArray.class.getDeclaredField("values");
        valuesField.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<Object> values = (List<Object>) valuesField.get(array);
        if (index < values.size())
            values.remove(index);
    }

    /**
     * Finds the MediaStore image row whose DATA column equals fileName and returns that image's
     * MINI_KIND thumbnail. It returns null when the query yields no cursor or no rows.
     */
    public static Bitmap getBitmap(ContentResolver cr, String fileName) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        String whereClause = MediaStore.Images.Media.DATA + " = ?";
        // A parameterised selection ("= ?") keeps any quotes or special characters in fileName
        // from breaking the query.
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID }, whereClause, new String[] { String.valueOf(fileName) }, null);
        // The cursor is closed in both branches before any thumbnail is fetched.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
        } else {
            cursor.moveToFirst();
            String imageId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            cursor.close();
            if (imageId != null) {
                long imageIdLong = Long.parseLong(imageId);
                // Only the first matching row is used if several rows share the same path.
                bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, imageIdLong, MediaStore.Images.Thumbnails.MINI_KIND, options);
            }
        }
        return bitmap;
    }

    /**
     * A single instance handles the back button, the right toolbar button and the delete button.
     * For the right button it branches on type and isEdit.
     */
    class MyClickListener implements View.OnClickListener {
        private ContentResolver contentResolver;
        private String content;
        public void onClick(View v) {
            // Fetched on every click, so the background update thread and the delete path both use
            // the current resolver.
            contentResolver = getContentResolver();
            switch (v.getId()) {
                case R.id.tools_back_ib:{
                    finish();
                    break;
                }
                case R.id.tools_right_tv:{
                    // type decides what the right button means. A value of -1 matches neither
                    // case.
                    switch (type) {
                        case TYPE_NEW:{
                            content = ymrj_detail_content_et.getEditableText().toString();
                            // An entry with empty text is refused with a toast even when pictures
                            // are attached.
                            if(TextUtils.isEmpty(content)){
                                ToastUtils.showMyToastCenter(getApplicationContext(), getString(R.string.ymrj_error_null));
                            }else{
                                // A save still running is cancelled and replaced, so at most one
                                // SaveDiayyAsyncTask is tracked at a time.
                                if ((saveDiayyAsyncTask != null) && (saveDiayyAsyncTask.getStatus() == AsyncTask.Status.RUNNING)) {
                                    saveDiayyAsyncTask.cancel(true);
                                    saveDiayyAsyncTask = null;
                                }
                                saveDiayyAsyncTask = new SaveDiayyAsyncTask();
                                saveDiayyAsyncTask.execute(content);
                            }
                            break;
                        }
                        // Edit mode is two-step: while isEdit is false, the button unlocks the
                        // editor, and while it is true, it saves.
                        case TYPE_EDIT:{
                            if(isEdit){
                                try {
                                    if(ymrjData != null){
                                    // This local variable shadows the field of the same name; the
                                    // new-mode branch uses the field.
                                    String content = ymrj_detail_content_et.getEditableText().toString();
                                    if(TextUtils.isEmpty(content)){
                                            ToastUtils.showMyToastCenter(getApplicationContext(), getString(R.string.ymrj_error_null));
                                        }else{
                                            hideInput();
                                            ymrj_detail_ivly.setVisibility(View.VISIBLE);
                                            ymrj_noScrollgridview.setVisibility(View.GONE);

                                            ymrjData.setContent(content);

                                            String jsonString = "";
                                            if(pics != null && !pics.isEmpty()){
                                                JSONArray array = new JSONArray();
                                                for(int i=0;i<pics.size();i++){
                                                    JSONObject jsonObject = new JSONObject();
                                                    jsonObject.put("path", pics.get(i)[0]);
                                                    jsonObject.put("url", pics.get(i)[1]);
                                                    array.put(jsonObject);
                                                }
                                                jsonString = array.toString();
                                            }

                                            ymrjData.setPath(jsonString);

                                            // The provider update runs on a worker thread. The
                                            // follow-up work is posted back to the main thread
                                            // only after the update returns, so the caller gets
                                            // the result after the row is written.
                                            new Thread(new Runnable() {
                                                public void run() {
                                                    ProviderUtil.updateYmrj(contentResolver, String.valueOf(ymrjData.getId()), ymrjData);

                                                    runOnUiThread(new Runnable() {
                                                        public void run() {
                                                            // Every save or delete records the current time as
                                                            // the last local diary change.
                                                            UserConfig.getUserData().setLastLocalModifyTimeYmrj(System.currentTimeMillis());
                                                            setResult(15221);
                                                            finish();
                                                        }
                                                    });
                                                }
                                            }).start();
                                        }
                                    }else{
                                        ToastUtils.showMyToastCenter(getApplicationContext(), "日记编辑错误");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                // First tap in edit mode: the fixed image row is swapped for the
                                // grid, which is redrawn because setImage filled pics while the
                                // grid was hidden. Delete is shown, the text becomes editable with
                                // the cursor at the end, and the label changes to done.
                                ymrj_detail_ivly.setVisibility(View.GONE);
                                ymrj_noScrollgridview.setVisibility(View.VISIBLE);
                                gridAdapter.notifyDataSetChanged();
                                isEdit = true;
                                ymrj_detail_delete_ib.setVisibility(View.VISIBLE);
                                ymrj_detail_content_et.setEnabled(isEdit);
                                // Moving the selection to the text length puts the cursor after
                                // the last character, so typing continues the entry.
                                ymrj_detail_content_et.setSelection(ymrj_detail_content_et.getEditableText().toString().length());
                                tools_right_tv.setText(getString(R.string.cjrl_done));
                                showInput();
                            }
                            break;
                        }
                    }
                    break;
                }
                // Delete works only for a loaded entry; new mode hides this button. It removes
                // every local copy file listed in pics, then deletes the row on the main thread.
                // Remote urls are left untouched.
                case R.id.ymrj_detail_delete_ib:{
                    if(ymrjData != null){
                        // Entries with an empty path are skipped; only existing local files are
                        // removed.
                        for(int i=0; i<pics.size(); i++){
                            String t = pics.get(i)[0];
                            if (!TextUtils.isEmpty(t)) {
                                File file = new File(Uri.parse(t).getPath());
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }

                        ProviderUtil.deleteYmqj(contentResolver, String.valueOf(ymrjData.getId()));
                        UserConfig.getUserData().setLastLocalModifyTimeYmrj(System.currentTimeMillis());
                        setResult(15221);
                        finish();
                    }
                }
            }
        }
    }

    /**
     * SHOW_IMPLICIT asks for the keyboard as though the user had not explicitly requested it. It
     * is used when edit mode unlocks the text.
     */
    private void showInput(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(ymrj_detail_content_et, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Closes the keyboard using the EditText's window token before the chooser opens and before an
     * edited entry is saved.
     */
    private void hideInput(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ymrj_detail_content_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Saves a new entry: shows the save dialog, serialises pics and inserts the row in the
     * background, then dismisses the dialog, records the change time, sets the result and
     * finishes.
     */
    class SaveDiayyAsyncTask extends AsyncTask<String, Void, Void>{

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if(isCancelled()){
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The isShowing check stops a second show call when a replacement task starts while
            // the dialog is already up.
            if(!mProgressDialog.isShowing()){
                mProgressDialog.show();
            }
        }
        @Override
        protected Void doInBackground(String... params) {
            try{
                // The entry text is captured on the main thread by MyClickListener and passed in,
                // because the EditText must not be read from the background thread.
                String content = params[0];
                String jsonString = "";
                if(pics != null && !pics.isEmpty()){
                    JSONArray array = new JSONArray();
                    for(int i=0;i<pics.size();i++){
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("path", pics.get(i)[0]);
                        jsonObject.put("url", pics.get(i)[1]);
                        array.put(jsonObject);
                    }
                    jsonString = array.toString();
                }

                // The id comes from UserConfig's adding id. timeL is stored as a decimal string,
                // matching the Long.valueOf parse in initIntent when the entry is reopened.
                YmrjData ymrjData = new YmrjData(UserConfig.getUserData().getAddingId(), jsonString, String.valueOf(timeL), content);

                ProviderUtil.addYmrj(getContentResolver(), ymrjData);
            }catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(mProgressDialog.isShowing()){
                mProgressDialog.dismiss();
            }
            // Same follow-up as the edit save: timestamp, the same result code, then finish.
            UserConfig.getUserData().setLastLocalModifyTimeYmrj(System.currentTimeMillis());
            setResult(15221);
            finish();
        }
    }

    /**
     * Copies the chosen picture into app storage, rotated to match its EXIF orientation, and
     * appends {copy URI, ""} to pics on the main thread, where the grid reads it. The url stays
     * empty because the copy exists only locally.
     */
    class PicAsyncTask extends AsyncTask<String, Void, String[]>{

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if(isCancelled()){
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(!mPicDialog.isShowing()){
                mPicDialog.show();
            }
        }
        @Override
        protected String[] doInBackground(String... params) {
            // The path is the file path resolved in onActivityResult.
            String path = params[0];
            // A non-zero EXIF angle selects the rotating copy: a photo tagged ROTATE_90 passes 90
            // to saveBitmap2fileWithUri. Otherwise a plain copy is made.
            int degree = readPictureDegree(path);
            if(degree != 0){
                // The returned Uri's string form becomes the path element. The url element stays
                // "" until the picture exists remotely.
                return new String[] {ImageUtil.saveBitmap2fileWithUri(getApplicationContext(), path, degree).toString(),""};
            }else{
                return new String[] {ImageUtil.saveBitmap2fileWithUri(getApplicationContext(), path).toString(),""};
            }
        }
        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            if(mPicDialog.isShowing()){
                mPicDialog.dismiss();
            }
            // Runs on the main thread, so pics is changed only there. The refreshed grid shows the
            // new thumbnail before the add tile, and after the fourth picture the add tile
            // disappears.
            pics.add(result);
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds pics to the grid: one cell per picture plus a trailing add tile while there is room.
     */
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Sizes 0 to 3 give 1 to 4 cells (the pictures plus the add tile), and size 4 gives 4
         * cells with no add tile.
         */
        public int getCount() {
            if(pics == null || pics.isEmpty()){
                return pics.size()+1;
            }else if(pics.size() != 4){
                return pics.size()+1;
            }else{
                return 4;
            }
        }

        /**
         * The add tile has no backing item, so getItem returns null and getItemId returns 0 for
         * it.
         */
        public Object getItem(int position) {
            return position >= pics.size() ? null : pics.get(position);
        }

        /**
         * The id is the String[]'s identity hash, which stays stable while the same array remains
         * in pics.
         */
        public long getItemId(int position) {
            return position >= pics.size() ? 0 : pics.get(position).hashCode();
        }

        /**
         * Reuses recycled cells through GridViewHolder. Every bind either sets the add icon or
         * starts a load, so a recycled cell never keeps its old picture.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            GridViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.yqrj_piclistitem, parent, false);
                holder = new GridViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            }else {
                holder = (GridViewHolder) convertView.getTag();
            }
            if(position == pics.size()){
                // Cancelling the pending load matters for recycled cells: a load started for an
                // old picture could otherwise finish later and cover the add icon.
                imageLoader.cancelDisplayTask(holder.image);
                holder.image.setImageResource(R.drawable.yqrj_tianjia_iv);
            }else{
                String path = pics.get(position)[0];
                String url = pics.get(position)[1];
                boolean exists = false;
                if(!TextUtils.isEmpty(path)){
                    exists = new File(Uri.parse(path).getPath()).exists();
                }
                // Same rule as handle: an existing local copy is preferred, and otherwise the url
                // is loaded. An empty url falls to the options' empty-URI image.
                if (!TextUtils.isEmpty(path) && exists) {
                    imageLoader.displayImage(path, holder.image, options, animateFirstListener);
                }else{
                    imageLoader.displayImage(url, holder.image, options, animateFirstListener);
                }
            }

            return convertView;
        }

        public class GridViewHolder {
            public ImageView image;
        }
    }

    /**
     * The two analytics agents are told when this screen gains and loses focus, in step with the
     * lifecycle.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        TCAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        TCAgent.onPause(this);
    }

    /**
     * Per-instance cleanup that the next instance relies on: the fade-in record, any open dialogs,
     * and the static pics list.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clearing the record makes images fade in again when the next diary screen shows them.
        AnimateFirstDisplayListener.displayedImages.clear();

        if(mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
        if(mPicDialog.isShowing()){
            mPicDialog.dismiss();
        }

        // Resets pics so the next instance starts empty; setImage appends to whatever pics already
        // holds.
        if(pics != null && !pics.isEmpty()){
            pics.clear();
            pics = null;
            pics = new ArrayList<>();
        }
    }

    /**
     * Fades in an image the first time its URI finishes loading and shows later loads of the same
     * URI, such as cache hits when cells rebind, without animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and shared by every instance, wrapped as a synchronized list, and emptied in
         * onDestroy.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // A URI seen for the first time fades in over 500 ms and is recorded. The next
                // load of the same URI finds it in the list and skips the animation.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
