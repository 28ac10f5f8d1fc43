/*
 * Collects a star rating, a review text and up to six photos for one ordered product, then posts
 * the review. Photos come either from the camera, written straight to a storage file, or from the
 * gallery, routed through the system crop screen, which hands back a bitmap. setPicToView shows
 * each photo in alternating left and right columns, saveBitmap writes it to one fixed JPEG, and
 * uploadImg posts that file, appending the returned path and name to two "|"-separated buffers. On
 * submit the buffers are read as they stand, so only uploads that have already succeeded travel
 * with the rating, text and order fields.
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

import com.easemob.chat.EMChatManager;
import com.easemob.util.PathUtil;
import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.CommentJsonObject;
import com.norlenia.hiyougo.productsbean.CommentObject;
import com.norlenia.hiyougo.productsbean.OrderInfo;
import com.norlenia.hiyougo.productsbean.SimpleJsonObject;
import com.norlenia.hiyougo.utils.BitmapsUtils;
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
 * 描述：评论的具体后台交互,从该界面进行评论并可添加图片
 */
public class CommentActivity2 extends BaseActivity implements View.OnClickListener
{
    /**
     * Result code paired with the launching intent in setRootView; nothing in this class sets
     * another result afterwards.
     */
    private static final int RESULTCODE = 0x00;

    /**
     * Request codes that onActivityResult uses to tell apart a camera capture, a gallery pick and
     * a crop result.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 裁剪

    /**
     * Base name of the single JPEG that saveBitmap overwrites for every picture before it is
     * uploaded.
     */
    private static final String ID_FILE_NAME = "IDTemp"; // 保存待上传图片的文件名

    Button add_img_bt;
    LinearLayout comment_img_right_ll, comment_img_left_ll;
    TextView comment_commit_tv;
    EditText per_personalizedsignature_et;
    /**
     * Shared between steps: the camera choice points it at a fresh capture file, and saveBitmap
     * later repoints it at the fixed upload file that uploadImg sends.
     */
    private File fileImgTemp;

    private Bitmap photoBitmap;

    /**
     * Number of the next picture, starting at 1: odd numbers go to the left column and even
     * numbers to the right. After six pictures it reads 7, and onClick then refuses further adds.
     */
    int addFlag = 1;

    // 待评论的订单商品
    OrderInfo.OrderDetails orderDetails;
    List<String> list = new ArrayList<String>();
    /**
     * Each successful upload appends one "|"-prefixed entry, so two uploads give "|p1|p2". The
     * buffers are sent as they stand and are empty when no photo was uploaded.
     */
    StringBuffer imagesurlPath = new StringBuffer();
    StringBuffer imagesurlName = new StringBuffer();

    RatingBar comment_rb;

    SimpleJsonObject sjo;
    Gson gson;
    Toast toast;

    @Override
    public void setRootView()
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.comment);

        Intent intentForOrder = getIntent();
        orderDetails = (OrderInfo.OrderDetails) intentForOrder
                .getSerializableExtra("OrderDetails");

        // Set before the user does anything, so the caller gets this code and the same intent back
        // when the screen closes.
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
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.comment_back:
            finish();
            break;
        case R.id.comment_commit_tv:

            // An unrated bar is caught by comparing the helper-formatted rating string with "0".
            if (Utils.subZeroAndDot(String.valueOf(comment_rb.getRating()))
                    .equals("0"))
            {
                toast.showToastShort("请选择星评！");
            } else
            {
                // The untrimmed text must be 10 to 150 characters long: 9 is rejected and 10 is
                // accepted. The text that is sent is trimmed later in onPreExecute.
                if (per_personalizedsignature_et.getText().toString().length() < 10
                        || per_personalizedsignature_et.getText().toString()
                                .length() > 150)
                {
                    toast.showToastShort("评论的字数长度与限制不符");
                } else
                {
                    asynTaskForComment();
                }
            }
            break;
        case R.id.add_img_bt:
            // addFlag is 7 only after six pictures have been added (1 through 6), so a seventh is
            // refused here before the dialog opens.
            if (addFlag >= 7)
            {
                toast.showToastShort("评价照片不能超过6张");
            } else
            {
                showPickDialog();
            }
            break;
        default:
            break;
        }

    }

    /**
     * 处理拍照、相册选取返回的结果
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
            final Intent picdata)
    {
        // resultCode is never checked. The camera branch relies on the output file existing, and
        // the gallery branch relies only on a non-null intent, whose picture address goes to the
        // crop, which returns the bitmap.
        switch (requestCode)
        {

        case PHOTO_REQUEST_CAMERA:
            if (fileImgTemp != null && fileImgTemp.exists())
            {
                setPicToView(null, fileImgTemp);
            } else
            {
                toast.showToastShort("您并未选取照片");
            }
            break;

        case PHOTO_REQUEST_GALLERY:
            if (picdata != null)
            {
                // Gallery picks are not shown directly; they go to the crop screen, and its
                // PHOTO_REQUEST_CUT result brings the bitmap back.
                startPhotoZoom(picdata.getData());

            } else
            {
                toast.showToastShort("您并未选取照片");
            }
            break;

        // A crop result carries the bitmap in its "data" extra, which is shown and uploaded.
        case PHOTO_REQUEST_CUT:
            if (picdata == null)
            {
                toast.showToastShort("您并未选取照片");
            } else
            {
                setPicToView(picdata, null);
            }

            break;
        }
        super.onActivityResult(requestCode, resultCode, picdata);
    }

    /**
     * 上传评价图片
     */
    public void uploadImg()
    {

        AjaxParams params = new AjaxParams();
        try
        {
            // If the file cannot be opened, the trace is printed and the post is still sent
            // without the file.
            params.put("fileImgTemp", fileImgTemp);
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }

        // Uploads go to the image host from Constants, not to the host used for the order API.
        String url = Constants.getAppImgUrl() + "UploadMultipleFileHandler.aspx";
        // FinalHttp:客户端的请求实例
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(url, params, new AjaxCallBack<String>()
        {
            @Override
            public void onFailure(Throwable t, String strMsg)
            {
                super.onFailure(t, strMsg);
                toast.showToastShort("上传失败,请重新选取");
            }

            @Override
            public void onStart()
            {
                super.onStart();
            }

            @Override
            public void onSuccess(String result)
            {

                super.onSuccess(result);
                // An empty body is ignored silently, and parse errors below are only printed, so
                // neither case shows a message.
                if (!TextUtils.isEmpty(result))
                {
                    try
                    {
                        CommentJsonObject cjo = gson.fromJson(result, CommentJsonObject.class);
                        if (cjo.getSuccess().equals("true"))
                        {
                            // The returned path holds a "{0}" placeholder that is filled with the
                            // file name, so a path "img/{0}" and the name "a.jpg" append
                            // "|img/a.jpg".
                            imagesurlPath.append("|"
                                    + cjo.getPath()
                                            .replace("{0}", cjo.getNames()));
                            imagesurlName.append("|" + cjo.getNames());

                            toast.showToastShort("上传成功");
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // 简单评论
    public void asynTaskForComment()
    {

        new AsyncTask<String, Void, String>()
        {

            String per_personalizedsignature;
            float comment_rb_float;

            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();

                // The views are read here on the UI thread, because doInBackground runs off it and
                // must not touch them.
                per_personalizedsignature = per_personalizedsignature_et
                        .getText().toString().trim();
                comment_rb_float = comment_rb.getRating();

            }

            @Override
            protected String doInBackground(String... params)
            {
                JsonUtils ju = new JsonUtils();
                // A missing user id is sent as "0".
                SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);

                Gson gson = new Gson();
                CommentObject co = new CommentObject();
                // The review is built from the product, order and SKU of the OrderDetails passed
                // in by the caller, with an empty attribute.
                co.setPid(orderDetails.getProductId());
                co.setUserId(sp.getString("userid", "0"));
                co.setOrderId(orderDetails.getOrderId());
                co.setAttribute("");
                co.setSku(orderDetails.getSKU());
                co.setContentval(per_personalizedsignature);
                // 当有图片上传时
                co.setImagesurlPath(imagesurlPath.toString());
                co.setImagesurlName(imagesurlName.toString());
                // The score is the helper-formatted string form of the float rating captured in
                // onPreExecute.
                co.setScore(Utils.subZeroAndDot(String
                        .valueOf(comment_rb_float)));

                // The review object is wrapped as a one-element JSON array and posted as the
                // single form field "PReviewjson".
                String dataidjson = ju.getJsonForPost(Constants.getAppImgUrl()
                        + "Api/AjAxPReview", new String[]
                { "PReviewjson" }, new String[]
                { "[" + gson.toJson(co) + "]" });

                return dataidjson;
            }

            @Override
            protected void onPostExecute(String result)
            {
                super.onPostExecute(result);
                // Only the reply "0" counts as success; it shows the moderation notice and closes
                // the screen, and any other reply leaves the user here with no message.
                if (result.equals("0"))
                {
                    toast.showToastShort("评价成功，该评论由示例商城审核后显示");
                    finish();
                }

            };
        }.execute("");

    }

    /**
     * 选择提示对话框
     */
    private void showPickDialog()
    {
        new AlertDialog.Builder(this)
                .setTitle("上传商品图片")
                .setMessage("赶紧晒一晒你买到的商品吧")
                .setNegativeButton("拍照", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        Intent intentForPickPhoto = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE); // 拍照的Action
                        // The capture file is set only when external storage is present; without
                        // it the camera still starts, just with no output file.
                        if (Utils.hasSdcard())
                        {
                            // The name combines the chat library's current user with the current
                            // time in milliseconds, so each capture gets its own file.
                            fileImgTemp = new File(PathUtil.getInstance()
                                    .getImagePath(), EMChatManager.getInstance()
                                    .getCurrentUser()
                                    + System.currentTimeMillis() + ".jpg");

                            // Creates the image directory so the camera app can write into it.
                            fileImgTemp.getParentFile().mkdirs();

                            intentForPickPhoto.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(fileImgTemp));
                        } else
                        {
                            toast.showToastShort("请确认已经插入SD卡");
                        }

                        startActivityForResult(intentForPickPhoto,
                                PHOTO_REQUEST_CAMERA);

                    }
                })
                .setPositiveButton("相册", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.dismiss();

                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                    }
                })
                .show();
    }

    /**
     * 调用系统的裁剪功能,
     * 
     */
    public void startPhotoZoom(Uri uri)
    {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Asks the crop screen for a square selection scaled to 500 by 500 pixels. With
        // "return-data" set, the result comes back as a bitmap in the intent's "data" extra rather
        // than as a file.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 显示选取的图片并上传
     * 
     * @param picdata
     */

    @SuppressLint("NewApi")
    private void setPicToView(Intent picdata, File file)
    {
        Bundle extras = null;
        Drawable drawable;

        if (picdata != null)
        {
            extras = picdata.getExtras();

        }

        // Needs either crop extras or an existing camera file; otherwise nothing is shown or
        // uploaded.
        if (extras != null || (file != null && file.exists()))
        {
            // A camera file takes precedence and is reduced to a 300 by 300 thumbnail; otherwise
            // the cropped bitmap from the extras is used.
            if (file != null && file.exists())
            {
                photoBitmap = BitmapsUtils.createThumbnail(
                        file.getAbsolutePath(), 300, 300);
            } else
            {
                photoBitmap = extras.getParcelable("data");
            }
            drawable = new BitmapDrawable(photoBitmap);

            // Each preview is 300 by 300 pixels with 15 pixels above and below, stacked in its
            // column.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    300, 300);
            params.setMargins(0, 15, 0, 15);

            // Alternates the columns by count: pictures 1, 3 and 5 go left, and 2, 4 and 6 go
            // right.
            if (addFlag % 2 == 1)
            {
                ImageView iv = new ImageView(this);
                iv.setLayoutParams(params);
                iv.setBackground(drawable);
                comment_img_left_ll.addView(iv);
            } else
            {
                ImageView iv = new ImageView(this);
                iv.setLayoutParams(params);
                iv.setBackground(drawable);
                comment_img_right_ll.addView(iv);
            }

            // Incremented before the save, so a failed save or upload still counts toward the
            // six-picture limit.
            addFlag++;
            // 上传图片
            try
            {
                // The displayed bitmap is written to the fixed file and then uploaded, whichever
                // source it came from.
                saveBitmap(photoBitmap);
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    // 将bitmap数据保存为图片并上传
    public void saveBitmap(Bitmap bitmap) throws IOException
    {

        // Every picture is written to the same path, replacing the previous one, and fileImgTemp
        // is repointed at it.
        fileImgTemp = new File(Environment.getExternalStorageDirectory()
                + "/examplemall/" + ID_FILE_NAME + ".jpg");
        // 确保保存目录存在
        fileImgTemp.getParentFile().mkdirs();

        FileOutputStream out;
        try
        {
            out = new FileOutputStream(fileImgTemp);

            // Full-quality JPEG; the stream is flushed and closed and the upload started only when
            // compress reports success.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out))
            {
                out.flush();
                out.close();

                uploadImg();
            }

        } catch (FileNotFoundException e)
        {
            e.printStackTrace();

        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Ends the analytics page session opened in onResume, keeping start and end in pairs.
        MobclickAgent.onPageEnd("评论"); // 统计页面结束
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("评论"); // 统计页面
    }
}
