/*
 * Lets a user review one ordered product with a star rating, a text review and up to six photos,
 * then submits it to the server. Each photo comes from the camera or the gallery and then goes
 * through a crop activity that returns a 500x500 bitmap. The bitmap is shown in one of two
 * columns, written to a fixed JPEG on external storage and uploaded right away. Each successful
 * upload appends its path and name to two shared buffers. On submit, the rating and text are
 * checked, and then an AsyncTask posts a CommentObject that includes those buffers.
 */
package com.norlenia.hiyougo.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.CommentJsonObject;
import com.norlenia.hiyougo.productsbean.CommentObject;
import com.norlenia.hiyougo.productsbean.OrderInfo;
import com.norlenia.hiyougo.productsbean.SimpleJsonObject;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.norlenia.hiyougo.utils.Toast;
import com.norlenia.hiyougo.utils.Utils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * @ClassName: CommentActivity
 * @Description: 评论界面
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Local JPEG that uploadImg posts. saveBitmap writes every new photo to this one path, so each
     * photo replaces the previous one on disk.
     */
    private File fileImgTemp;
    // 用来标识请求照相功能的activity
    private static final int PHOTO_REQUEST_CAMERA = 1;
    // 用来标识请求gallery的activity
    private static final int PHOTO_REQUEST_GALLERY = 2;
    // 用来标识请求裁剪图片后的activity
    private static final int PHOTO_REQUEST_CUT = 3;

    /**
     * Set in setRootView along with the incoming intent, so the caller gets 0 (the value of
     * Activity.RESULT_CANCELED) whether or not the review was sent.
     */
    private static final int RESULTCODE = 0;

    /**
     * Base name of the saved upload file under the "hiyougo" folder. It is separate from
     * "idTemp.jpg", which receives the camera's full-size output.
     */
    private static final String ID_FILE_NAME = "IDTemp";
    /**
     * Holds the most recent cropped bitmap, taken from the crop result's "data" extra.
     */
    private Bitmap photoBitmap;
    // 已添加图片的计数标志位
    int addFlag = 1;
    /**
     * Read from the "OrderDetails" extra. It supplies the product id, order id and SKU for the
     * submitted review.
     */
    OrderInfo.OrderDetails orderDetails;
    // 评论提交按钮
    TextView comment_commit_tv;
    // 评论内容输入框
    EditText per_personalizedsignature_et;
    // 添加图片
    Button add_img_bt;
    // 商品评分栏
    RatingBar comment_rb;
    // 集合
    List<String> list = new ArrayList<String>();

    SimpleJsonObject sjo;
    Gson gson;
    Toast toast;
    /**
     * Each successful upload appends "|" plus a value, so two uploads give "|a|b". The buffer
     * stays empty when no photo was uploaded.
     */
    StringBuffer imagesurlPath = new StringBuffer();
    StringBuffer imagesurlName = new StringBuffer();
    /**
     * Right-hand photo column; it takes the 2nd, 4th and 6th images.
     */
    LinearLayout comment_img_right_ll;
    /**
     * Left-hand photo column; it takes the 1st, 3rd and 5th images.
     */
    LinearLayout comment_img_left_ll;

    @Override
    public void setRootView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.comment);
        Intent intentForOrder = getIntent();
        orderDetails = (OrderInfo.OrderDetails) intentForOrder.getSerializableExtra("OrderDetails");
        // The result is set once here, before any user action, with the original intent as its
        // data.
        setResult(RESULTCODE, intentForOrder);
        sjo = new SimpleJsonObject();
        gson = new Gson();
        toast = new Toast(this);
        add_img_bt = (Button) findViewById(R.id.add_img_bt);
        comment_img_right_ll = (LinearLayout) findViewById(R.id.comment_img_right_ll);
        comment_img_left_ll = (LinearLayout) findViewById(R.id.comment_img_left_ll);
        comment_commit_tv = (TextView) findViewById(R.id.comment_commit_tv);
        per_personalizedsignature_et = (EditText) findViewById(R.id.per_personalizedsignature_et);
        findViewById(R.id.comment_back).setOnClickListener(this);
        comment_rb = (RatingBar) findViewById(R.id.comment_rb);
        add_img_bt.setOnClickListener(this);
        comment_commit_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_back:
                finish();
                break;
            // A rating of 0.0 becomes "0" after subZeroAndDot and is rejected. The length rule
            // accepts 10 to 150 characters inclusive. It counts the raw text including spaces,
            // while the submitted text is trimmed in onPreExecute.
            case R.id.comment_commit_tv:
                // 评论准备提交前判断评论内容规范，若不合格谈Toast并返回
                if (Utils.subZeroAndDot(String.valueOf(comment_rb.getRating())).equals("0")) {
                    toast.showToastShort("请选择星评！");
                } else if (per_personalizedsignature_et.getText().toString().length() < 10 || per_personalizedsignature_et.getText().toString().length() > 150) {
                    toast.showToastShort("评论的字数长度与限制不符");
                } else {
                    // 合格调用上传asyn方法
                    asynTaskForComment();
                }
                break;
            // addFlag starts at 1 and setPicToView raises it once per cropped image, so a value of
            // 7 means six images were already added.
            case R.id.add_img_bt:
                // 每添加一张评价照片加1，最多6张
                if (addFlag >= 7) {
                    toast.showToastShort("评价照片不能超过6张");
                } else {
                    showPickDialog();
                }
                break;

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera → crop, gallery → crop, crop → setPicToView. resultCode is not read, so every
        // branch depends only on requestCode and on whether data is present.
        switch (requestCode) {
            case PHOTO_REQUEST_CAMERA:
                // The camera result carries no image data. The picture is read from the same file
                // passed as EXTRA_OUTPUT in showPickDialog.
                File tempFile = new File(Environment.getExternalStorageDirectory(), "idTemp.jpg");
                startPhotoZoom(Uri.fromFile(tempFile));
                break;
            case PHOTO_REQUEST_GALLERY:
                if (data != null) {
                    startPhotoZoom(data.getData());
                } else {
                    toast.showToastShort("您并未选取照片");
                }
                break;
            case PHOTO_REQUEST_CUT:
                if (data != null) {
                    setPicToView(data);
                } else {
                    toast.showToastShort("您并未选取照片");
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 文件上传
    public void uploadImg() {
        // Sends the current fileImgTemp as the multipart field "fileImgTemp". If the file cannot
        // be opened, the exception is printed and the post goes ahead without it.
        AjaxParams params = new AjaxParams();
        try {
            params.put("fileImgTemp", fileImgTemp);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        String url = Constants.getAppImgUrl() + "UploadMultipleFileHandler.aspx";
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(url, params, new AjaxCallBack<String>() {

            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                toast.showToastShort("上传失败,请重新选取");
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        CommentJsonObject cjo = gson.fromJson(result, CommentJsonObject.class);
                        if (cjo.getSuccess().equals("true")) {
                            // The returned path holds a "{0}" placeholder that is filled with the
                            // returned names. For example, path "/up/{0}" and names "x.jpg" append
                            // "|/up/x.jpg".
                            imagesurlPath.append("|" + (cjo.getPath().replace("{0}", cjo.getNames())));
                            imagesurlName.append("|" + cjo.getNames());
                            toast.showToastShort("上传成功");
                        }
                    } catch (Exception e) {
                        // A malformed response is printed and ignored, so neither buffer changes
                        // and no message is shown.
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Method asynTask
     * 用户评价
     */
    public void asynTaskForComment() {
        // 异步方法
        new AsyncTask <String, Void, String>() {
            // Both fields are captured on the UI thread in onPreExecute, so doInBackground never
            // reads the views.
            String per_personalizedsignature;
            float comment_rb_float;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                per_personalizedsignature = per_personalizedsignature_et.getText().toString().trim();
                comment_rb_float = comment_rb.getRating();
            }

            @Override
            protected String doInBackground(String... params) {
                JsonUtils ju = new JsonUtils();
                //获取保存在SharedPreferences中的UserId
                SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);

                Gson gson = new Gson();
                // The user id comes from the "user" preferences, and "0" is used when no "userid"
                // is stored.
                CommentObject co = new CommentObject();
                // 商品id
                co.setPid(orderDetails.getProductId());
                // 用户id
                co.setUserId(sp.getString("userid", "0"));
                // 订单id
                co.setOrderId(orderDetails.getOrderId());
                co.setAttribute("");
                co.setSku(orderDetails.getSKU());
                co.setContentval(per_personalizedsignature);
                // The buffers are read at submit time, so only uploads that have already reported
                // success are included.
                co.setImagesurlPath(imagesurlPath.toString());
                co.setImagesurlName(imagesurlName.toString());
                // 去掉评分中多余的0和小数点
                co.setScore(Utils.subZeroAndDot(String.valueOf(comment_rb_float)));
                // Posts a single form field "PReviewjson" whose value is a one-element JSON array
                // wrapping the serialized CommentObject. The returned string becomes the
                // onPostExecute argument.
                String dataidjson = ju.getJsonForPost(Constants.getAppImgUrl() + "Api/AjAxPReview", new String[]{"PReviewjson"}, new String[]{"[" + gson.toJson(co) + "]"});
                return dataidjson;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // 根据是否显示成功的数值来判断评论是否成功
                if (result.equals("0")) {
                    // Only a result of exactly "0" counts as success and closes the screen. Any
                    // other result leaves the activity open with no message.
                    toast.showToastShort("评价成功，该评论由星禾商城审核后显示");
                    finish();
                }
            }

        }.execute("");

    }

    /**
     * 选择对话框
     */
    private void showPickDialog() {
        // The negative button starts the camera and the positive button starts the gallery. Either
        // result comes back through onActivityResult.
        new AlertDialog.Builder(this)
                .setTitle("上传商品图片")
                .setMessage("赶紧晒一晒你买到的商品吧")
                // 当点击拍照
                .setNegativeButton("拍照",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                // 调用拍照的方法
                                Intent intentForPickPhoto = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                // 判断存储卡是否可以用，可用进行存储
                                if (Utils.hasSdcard()) {
                                    // With storage available, the camera writes its full image to
                                    // idTemp.jpg. Without it, a toast is shown but the capture
                                    // still starts, with no output file set.
                                    intentForPickPhoto.putExtra(MediaStore.EXTRA_OUTPUT,
                                            Uri.fromFile(new File(Environment
                                                    .getExternalStorageDirectory(),
                                                    "idTemp.jpg")));
                                } else {
                                    toast.showToastShort("请确认已经插入SD卡");
                                }

                                startActivityForResult(intentForPickPhoto,
                                        PHOTO_REQUEST_CAMERA);
                            }
                        })
                // 当点击相册
                .setPositiveButton("相册", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // Picks one item from external image media. The chosen content URI comes
                        // back in data.getData().
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                    }

                }).show();

    }

    /**
     * Requests a square crop scaled to 500x500. Because of "return-data", the bitmap comes back
     * inline in the result's "data" extra rather than as a file, and setPicToView reads it.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例，这里设置的是正方形(长宽比为1:1)
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);
        intent.putExtra("scale", true);
        // return-data为true时,会直接返回bitmap数据
        intent.putExtra("return-data", true);

        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 添加图片按照单数在左边，双数在右边
     */

    @SuppressLint("NewApi")
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            // Reads the bitmap returned inline because of "return-data". Nothing is added when the
            // extras bundle is null.
            photoBitmap = extras.getParcelable("data");
            Drawable drawable = new BitmapDrawable(photoBitmap);

            // Each thumbnail is 300x300 pixels with 15-pixel top and bottom margins.
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(300, 300);
            params.setMargins(0, 15, 0, 15);
            // 单数添加在左边，双数添加在右边
            if (addFlag % 2 == 1) {
                // addFlag 1 → left, 2 → right, 3 → left, alternating by parity.
                ImageView iv = new ImageView(this);
                iv.setLayoutParams(params);
                iv.setBackground(drawable);
                comment_img_left_ll.addView(iv);
            } else {
                ImageView iv = new ImageView(this);
                iv.setLayoutParams(params);
                iv.setBackground(drawable);
                comment_img_right_ll.addView(iv);
            }
            // The counter advances before saving, so a photo counts toward the limit of six even
            // if saving or uploading fails.
            addFlag++;
            try {
                saveBitmap(photoBitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    //根据Bitmap图片保存到本地sd卡
    public  void saveBitmap(Bitmap bitmap) throws IOException {
        fileImgTemp = new File( Environment.getExternalStorageDirectory()+ "/hiyougo/"+ID_FILE_NAME+".jpg");
        // 确保保存目录存在
        fileImgTemp.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(fileImgTemp);
            // Compresses as JPEG at quality 100. uploadImg is called only after compress succeeds
            // and the stream is flushed and closed, so the posted file is complete.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                out.flush();
                out.close();
                uploadImg();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page timing that onResume started under the same page name.
        MobclickAgent.onPageEnd("评论");
    }

    @Override
    public void onResume(){
        super.onResume();
        // Starts analytics page timing each time the screen becomes visible. It is paired with
        // onPageEnd in onPause.
        MobclickAgent.onPageStart("评论");
    }
}
