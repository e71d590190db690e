/*
 * Shows a cropped photo taken from the shared App object and sends it for face detection. Once
 * every detected face has returned landmarks, it builds two result images: a golden-ratio scored
 * image and a face mask. Control runs in a chain: checkNetworkAndDetect checks connectivity,
 * requestAPIFacePlusPlus calls FaceppDetect, one FaceppLandMark request per face fills markList,
 * and the last answer draws both images on the UI thread. The isMask flag, set by the two mode
 * buttons, picks which result bitmap is shown, saved, shared or handed to the sticker and crop
 * screens. Sharing offers saving to a file, Facebook through login and ShareDialog, Twitter by
 * resolving its activity, and a generic chooser.
 */
package com.renroro.goldenratioface.analysis.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.facepp.error.FaceppParseException;
import com.facepp.result.FaceppResult;
import com.renroro.goldenratioface.analysis.App;
import com.renroro.goldenratioface.analysis.R;
import com.renroro.goldenratioface.analysis.Ultils.FontUtil;
import com.renroro.goldenratioface.analysis.faceplusplus.FaceppDetect;
import com.renroro.goldenratioface.analysis.faceplusplus.FaceppLandMark;
import com.renroro.goldenratioface.analysis.gallery.SavePicToFileTask;
import com.renroro.goldenratioface.analysis.objects.BitmapGRFace;
import com.renroro.goldenratioface.analysis.objects.LandMark;
import com.renroro.goldenratioface.analysis.objects.MaskView;
import com.renroro.goldenratioface.analysis.objects.NetworkUtil;
import com.renroro.goldenratioface.analysis.test_editpoint.StickerActivity;
import com.renroro.goldenratioface.analysis.views.TouchImageView;
import com.google.gson.Gson;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Serves as its own click listener for the five toolbar buttons; onClick dispatches on the view
 * id.
 */
public class HomeActivity extends Activity implements View.OnClickListener {
    private TouchImageView mImageView;
    /**
     * Source image read from App in getData; it is the input to detection and to both result
     * builders.
     */
    private Bitmap mBitmapIn;
    /**
     * Scored image from BitmapGRFace; it stays null until the landmark answers have all arrived
     * and at least one of them parsed.
     */
    private Bitmap mBitmapOut;
    /**
     * Mask image from MaskView, built in the same UI-thread step as mBitmapOut.
     */
    private Bitmap mBitmapOutMask;
    private ImageButton mIbtScore, mIbtSticker, mIbtMask, mIbtCrop;
    private TextView mTvFrame, mTvScore, mTvMask, mTvSticker, mTvTitle;
    /**
     * Holds one LandMark per face whose landmark answer parsed. It is filled from the landmark
     * callbacks and read once the number of answers equals the face count.
     */
    private List<LandMark> markList = new ArrayList<LandMark>();
    private static final String TAG = "HomeActivity";
    private static int CODE_PROCCESS = 11;
    /**
     * Uris of the latest saved files. They are reset to null in getData and overwritten by each
     * save or share of the matching image.
     */
    private Uri mUriSaveScore, mUriSaveMask;
    private Button mBtnDone;
    /**
     * Created in shareFacebook and used by both the login callback and the ShareDialog callback,
     * so both results come back through onActivityResult.
     */
    private CallbackManager callbackManager;
    private LoginManager manager;
    private Bitmap mBitmapExample;
    /**
     * False means the scored image is current and true means the mask. It starts false, so the
     * scored image is the default.
     */
    private boolean isMask = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // initView must run before getData, because getData sets the bitmap on the mImageView
        // found there.
        initView();
        // getData also starts the network check and detection, which can put up a dialog before
        // the button listeners are attached.
        getData();
        setListerning();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        mImageView = (TouchImageView) findViewById(R.id.imgView);
        // The score button has the id tvNormal and the mask button has tvPro; onClick matches on
        // these ids, not on the field names.
        mIbtScore = (ImageButton) findViewById(R.id.tvNormal);
        mIbtSticker = (ImageButton) findViewById(R.id.ibtSticker);
        mIbtMask = (ImageButton) findViewById(R.id.tvPro);
        mIbtCrop = (ImageButton) findViewById(R.id.ibtCrop);

        mTvFrame = (TextView) findViewById(R.id.tvFrame);
        mTvScore = (TextView) findViewById(R.id.tvScore);
        mTvSticker = (TextView) findViewById(R.id.tvSticker);
        mTvMask = (TextView) findViewById(R.id.tvMask);
        mTvTitle = (TextView) findViewById(R.id.tvTitle);

        mBtnDone = (Button) findViewById(R.id.btnDone);


        // Applies the Roboto Light font from FontUtil to every label and to the Done button.
        FontUtil.setFontRobotoLight(mTvFrame);
        FontUtil.setFontRobotoLight(mTvMask);
        FontUtil.setFontRobotoLight(mTvScore);
        FontUtil.setFontRobotoLight(mTvSticker);
        FontUtil.setFontRobotoLight(mTvTitle);
        FontUtil.setFontRobotoLight(mBtnDone);

        // The company label only needs its font set, so it is not kept in a field.
        TextView tvCompany = (TextView) findViewById(R.id.tvCompany);
        FontUtil.setFontRobotoLight(tvCompany);
    }

    private void setListerning() {
        // All five buttons share the single onClick in this class.
        mIbtSticker.setOnClickListener(this);
        mIbtScore.setOnClickListener(this);
        mIbtMask.setOnClickListener(this);
        mBtnDone.setOnClickListener(this);
        mIbtCrop.setOnClickListener(this);
    }

    private void getData() {
        // Reads the bitmap from the shared App slot. onClick writes the current result back into
        // that slot before opening StickerActivity, and into the BitmapIn slot before CropActivity.
        mBitmapIn = App.getApp().getBitmapCroped();
        mImageView.setImageBitmap(mBitmapIn);
        // Clearing both Uris means a fresh screen has no saved files from an earlier result.
        mUriSaveScore = null;
        mUriSaveMask = null;

        // Detection starts as soon as the source image is shown; the user sees the raw crop until
        // the scored image replaces it.
        checkNetworkAndDetect();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDone:
                showOnlyContentDialog();
                break;
            case R.id.tvNormal:
                // Both mode buttons set isMask before swapping the image, so later saves, shares
                // and the sticker or crop handoff use the image that is on screen.
                isMask = false;
                clickNormal();
                break;
            case R.id.tvPro:
                isMask = true;
                clickMask();
                break;
            case R.id.ibtSticker:
                if(isMask){
                    // Hands the selected result to the next screen through the App object rather
                    // than through the Intent; the stored value is whatever the result field holds
                    // at that moment.
                    App.getApp().setBitmapCroped(mBitmapOutMask);
                }else{
                    App.getApp().setBitmapCroped(mBitmapOut);
                }
                Intent intent = new Intent(HomeActivity.this, StickerActivity.class);
                startActivity(intent);
                break;
            case R.id.ibtCrop:
                if(isMask){
                    // Same handoff for cropping, but into App's BitmapIn slot instead of the
                    // cropped slot.
                    App.getApp().setBitmapIn(mBitmapOutMask);
                }else{
                    App.getApp().setBitmapIn(mBitmapOut);
                }
                Intent intent2 = new Intent(HomeActivity.this, CropActivity.class);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the Facebook callback manager, which delivers the login and
        // share outcomes registered in shareFacebook and sharePhotoToFacebook.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void clickNormal() {
        // Shows the scored image; before detection has finished this field can still be null.
        mImageView.setImageBitmap(mBitmapOut);
    }

    private void clickMask() {
        // Shows the mask image; like mBitmapOut it is set only after all landmark answers arrive.
        mImageView.setImageBitmap(mBitmapOutMask);
    }

    /**
     * Called from getData and from the retry button of the error dialog. With a network it starts
     * detection; without one it shows a non-cancelable dialog whose two buttons both close this
     * screen.
     */
    private void checkNetworkAndDetect() {
        if (NetworkUtil.isNetworkConnected(this)) {
            requestAPIFacePlusPlus();
        } else {
            final Dialog dialog = new Dialog(HomeActivity.this);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Applies the shared DialogAnimation window style before the content is set.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.setContentView(R.layout.dialog_conection);
            dialog.show();
            // The dialog cannot be dismissed by back or an outside tap, so the user must pick one
            // of its two buttons.
            dialog.setCancelable(false);

            Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
            // The Ok button is relabeled Back here, and pressing it closes this screen.
            btnOk.setText(getString(R.string.back));
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });

            Button btnWifi = (Button) dialog.findViewById(R.id.btnSettingWifi);
            btnWifi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the system Wi-Fi settings and finishes this activity, so the user
                    // returns to the previous screen rather than to this one.
                    startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                    finish();
                }
            });
        }
    }

    private void requestAPIFacePlusPlus() {
        // Does nothing when there is no source image. Otherwise it starts detection, shows a
        // non-cancelable processing dialog, and handles the face count in the callback.
        if (mBitmapIn != null) {
            FaceppDetect faceppDetect = new FaceppDetect(HomeActivity.this);
            faceppDetect.detect(mBitmapIn);
            final Dialog dialog = new Dialog(HomeActivity.this);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_processing);
            dialog.setCancelable(false);
            dialog.show();
            faceppDetect.setDetectCallback(new FaceppDetect.DetectCallback() {
                public void detectResult(FaceppResult faceResult) {
                    Log.d(TAG, faceResult.toString());
                    // count stays 0 when the "face" array cannot be parsed, so a parse failure is
                    // reported the same way as no face found.
                    int count = 0;
                    try {
                        count = faceResult.get("face").getCount();
                        Log.d(TAG, "count=" + count);

                    } catch (FaceppParseException e) {
                        e.printStackTrace();
                    }
                    final int finalCount = count;
                    if (count == 0) {
                        // Dialogs are shown and dismissed inside runOnUiThread, since Android
                        // views must be touched on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showDialogDetectError(getString(R.string.toast_noface));
                                dialog.dismiss();
                            }
                        });
                    } else {

                        // Sends one landmark request per detected face_id. finalCount is copied
                        // into a final so each anonymous callback knows the total, and answered
                        // counts the landmark answers, which may come in any order.
                        final int[] answered = {0};
                        for (int i = 0; i < count; i++) {
                            try {
                                // Reads the face_id of the i-th entry in the face array and starts
                                // a landmark request for that face.
                                String faceId = faceResult.get("face").get(i).get("face_id").toString();
                                Log.d(TAG, "faceId=" + faceId);
                                FaceppLandMark faceLandMark = new FaceppLandMark(HomeActivity.this);

                                faceLandMark.detect(faceId);
                                faceLandMark.setDetectCallback(new FaceppLandMark.DetectCallback() {
                                    @Override
                                    public void detectResult(final FaceppResult landMarkResult) {
                                        Gson gson = new Gson();
                                        // The processing dialog is dismissed on the first landmark
                                        // answer, not on the last one.
                                        dialog.dismiss();
                                        FaceppResult landmarkJson = null;
                                        try {
                                            if (landMarkResult != null) {
                                                // Only the first entry of the "result" array is
                                                // read. A null response or a FaceppParseException
                                                // leaves landmarkJson null, and this face adds
                                                // nothing to markList.
                                                if (landMarkResult.get("result", FaceppResult.JsonType.ARRAY).get(0) != null) {
                                                    landmarkJson = landMarkResult.get("result", FaceppResult.JsonType.ARRAY).get(0).get("landmark", FaceppResult.JsonType.JSON);
                                                }
                                            }
                                        } catch (FaceppParseException e) {
                                            e.printStackTrace();
                                        }
                                        if (landmarkJson != null) {
                                            // Gson maps the landmark JSON onto the LandMark fields
                                            // by name.
                                            LandMark landMark = gson.fromJson(landmarkJson.toString(), LandMark.class);
                                            markList.add(landMark);
                                            Log.d(TAG,"markList.add(landMark);");
                                        }
                                        // Build the output images once every face has answered
                                        if (++answered[0] == finalCount) {
                                            Log.d(TAG, "size=" + markList.size());
                                            // If no face gave a landmark, nothing is built and the
                                            // result fields keep their earlier values. Example:
                                            // with two faces of which one parsed, the second
                                            // answer makes answered 2, markList has size 1, and
                                            // both images are drawn from that one landmark.
                                            if (markList.size() > 0)
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Both builders read the same mBitmapIn and
                                                        // markList, so the mask and the scored image
                                                        // describe the same faces. The scored image is then
                                                        // shown, matching the default isMask of false.
                                                        MaskView maskView = new MaskView(mBitmapIn, markList, getApplicationContext());
                                                        mBitmapOutMask = maskView.getFaceMask();

                                                        BitmapGRFace bitmapGRFace = new BitmapGRFace(markList, mBitmapIn);
                                                        mBitmapOut = bitmapGRFace.getBitmapGRFace();
                                                        mImageView.setImageBitmap(mBitmapOut);
                                                    }
                                                });
                                        }
                                    }

                                    @Override
                                    public void detectTimeout() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.dismiss();
                                                showDialogDetectError(getString(R.string.toast_timeout));
                                                Toast.makeText(HomeActivity.this, R.string.toast_timeout, Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                });
                                Log.d(TAG, faceId);
                            } catch (FaceppParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void detectTimeOut() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            showDialogDetectError(getString(R.string.toast_timeout));
                        }
                    });
                }
            });
        }
    }

    private void showDialogDetectError(String message) {
        // Reuses the connection layout. The button with id btnSettingWifi becomes Try again and
        // the one with id btnOk becomes Back, and the dialog is non-cancelable so one of them must
        // be chosen.
        final Dialog dialog = new Dialog(HomeActivity.this);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_conection);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.message);
        Button btnOk = (Button) dialog.findViewById(R.id.btnSettingWifi);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnOk);

        // Title and message are replaced, so the same layout serves both the no-face and the
        // timeout errors.
        tvTitle.setText(getString(R.string.error));
        tvMessage.setText(message);
        btnOk.setText(getString(R.string.tryagain));
        btnCancel.setText(getString(R.string.back));


        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Retrying goes back through checkNetworkAndDetect, so the network check runs
                // again before a new request.
                checkNetworkAndDetect();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Back dismisses the dialog and closes this screen without retrying.
                finish();
            }
        });
        dialog.show();
    }

    private void saveImage() {
        // Saves the bitmap chosen by isMask with SavePicToFileTask and blocks on get() until the
        // task returns the file path, which is stored as a Uri. A null bitmap saves nothing, and
        // an interrupt or execution failure leaves the Uri unchanged.
        if (isMask) {
            if (mBitmapOutMask != null) {
                SavePicToFileTask savePicToFileTask = new SavePicToFileTask();
                savePicToFileTask.setContext(this);
                try {
                    mUriSaveMask = Uri.fromFile(new File(savePicToFileTask.execute(mBitmapOutMask).get()));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (mBitmapOut != null) {
                SavePicToFileTask savePicToFileTask = new SavePicToFileTask();
                savePicToFileTask.setContext(this);
                try {
                    mUriSaveScore = Uri.fromFile(new File(savePicToFileTask.execute(mBitmapOut).get()));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void showOnlyContentDialog() {

        // Builds a bottom sheet with DialogPlus from the share layout. The sheet is created anew
        // on each Done press, so buttons disabled in one sheet are enabled again in the next.
        Holder holder = new ViewHolder(R.layout.dialog_shareimage);

        final DialogPlus dialog = DialogPlus.newDialog(this)
                .setContentHolder(holder)
                .setGravity(Gravity.BOTTOM)
                .setExpanded(false)
                .setCancelable(true)
                .setContentBackgroundResource(R.color.transparent)
                .create();
        Button btnSave = (Button) dialog.findViewById(R.id.tvSave);
        Button btnFacebook = (Button) dialog.findViewById(R.id.btnFacebook);
        Button btnTwitter = (Button) dialog.findViewById(R.id.btnTwitter);
        Button btnMore = (Button) dialog.findViewById(R.id.btnMore);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button first stops a second tap from starting another save while
                // saveImage blocks. The sheet closes only after the file is written.
                btnSave.setClickable(false);
                saveImage();
                dialog.dismiss();
            }
        });
        btnFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share buttons disable themselves and close the sheet before starting their
                // share flow.
                btnFacebook.setClickable(false);
                dialog.dismiss();
                shareFacebook();
            }
        });
        btnTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnTwitter.setClickable(false);
                dialog.dismiss();
                shareTwitter();
            }
        });
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnMore.setClickable(false);
                dialog.dismiss();
                shareMore();

            }
        });
        dialog.show();
    }

    private void shareFacebook() {
        // Initializes the Facebook SDK and creates the callback manager here, at first use. It
        // then asks for publish_actions; only a successful login goes on to sharePhotoToFacebook,
        // while cancel and error are just logged.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        List<String> permissionNeeds = Arrays.asList("publish_actions");
        manager = LoginManager.getInstance();
        manager.logInWithPublishPermissions(this, permissionNeeds);
        manager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                sharePhotoToFacebook();
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "Login:onCancel");
                // Cancel writes to both the Android log and standard output; no message is shown
                // to the user.
                System.out.println("onCancel");

            }

            @Override
            public void onError(FacebookException exception) {
                exception.printStackTrace();
                Log.d(TAG, "Login:onError" + exception.toString());
                System.out.println("onError");
            }
        });
    }

    private void shareMore() {
        // Builds the caption with a store listing link made from this app's package name.
        String textShare = " Here is my own face rank based on the Golden Ratio\nClick link to download app to find your own beauty score:\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, textShare);
        if (isMask) {
            SavePicToFileTask savePicToFileTask = new SavePicToFileTask();
            savePicToFileTask.setContext(this);

            try {
                // Saves the current result to a file first, because EXTRA_STREAM needs a Uri
                // rather than a bitmap. If saving fails, the intent is sent with only the text and
                // subject.
                mUriSaveMask = Uri.fromFile(new File(savePicToFileTask.execute(mBitmapOutMask).get()));
                intent.putExtra(Intent.EXTRA_STREAM, mUriSaveMask);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

        } else {
            SavePicToFileTask savePicToFileTask = new SavePicToFileTask();
            savePicToFileTask.setContext(this);
            try {
                mUriSaveScore = Uri.fromFile(new File(savePicToFileTask.execute(mBitmapOut).get()));
                intent.putExtra(Intent.EXTRA_STREAM, mUriSaveScore);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

        }
        // The chooser lets the user pick any target app; the result is not read back.
        startActivity(Intent.createChooser(intent, "Share Cover Image"));
    }

    private void shareTwitter() {
        // The Twitter caption uses a shorter text with the same package-based store link.
        String textShare = " Here is my own face rank based on the Golden Ratio\nClick link to download app:\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
        try {
            Intent tweetIntent = new Intent(Intent.ACTION_SEND);
            tweetIntent.putExtra(Intent.EXTRA_TEXT, textShare);
            if (isMask) {
                SavePicToFileTask savePicToFileTask = new SavePicToFileTask();
                savePicToFileTask.setContext(this);

                try {
                    // Uses the same save-then-attach steps as shareMore, with the same fallback to
                    // text only when saving fails.
                    mUriSaveMask = Uri.fromFile(new File(savePicToFileTask.execute(mBitmapOutMask).get()));
                    tweetIntent.putExtra(Intent.EXTRA_STREAM, mUriSaveMask);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }

            } else {
                SavePicToFileTask savePicToFileTask = new SavePicToFileTask();
                savePicToFileTask.setContext(this);
                try {
                    mUriSaveScore = Uri.fromFile(new File(savePicToFileTask.execute(mBitmapOut).get()));
                    tweetIntent.putExtra(Intent.EXTRA_STREAM, mUriSaveScore);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }

            }
            // The type is set before the activity query, since intent matching depends on the MIME
            // type.
            tweetIntent.setType("image/jpeg");

            // Look for an installed Twitter activity that can handle the share intent
            PackageManager pm = getPackageManager();
            List<ResolveInfo> resolveInfos = pm.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);
            boolean resolved = false;
            for (ResolveInfo ri : resolveInfos) {
                // Takes the first match whose activity class name contains lower-case "twitter"
                // and makes the intent explicit for that package and class.
                if (ri.activityInfo.name.contains("twitter")) {
                    tweetIntent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
                    resolved = true;
                    break;
                }
            }
            if (resolved) {
                startActivity(tweetIntent);
            } else {
                // When no activity name matches, only a short toast is shown and nothing is
                // launched.
                Toast.makeText(this, "You don't seem to have twitter installed on this device", Toast.LENGTH_SHORT).show();
            }
        } catch (ActivityNotFoundException ex) {
            // An ActivityNotFoundException from startActivity gets the same toast as the no-match
            // case.
            Toast.makeText(this, "You don't seem to have twitter installed on this device", Toast.LENGTH_SHORT).show();
        }
    }

    private void sharePhotoToFacebook() {
        Bitmap bitmap;
        // Shares the result chosen by isMask directly as a bitmap, so no file is written for
        // Facebook.
        if (isMask)
            bitmap = mBitmapOutMask;
        else
            bitmap = mBitmapOut;


        String textShare = " Here is my own face rank based on the Golden Ratio\nClick link to download app to find your own beauty score:\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .setCaption(textShare)
                .build();
        ShareDialog shareDialog = new ShareDialog(this);
        // Registers on the same callbackManager as the login, so the share outcome also comes back
        // through onActivityResult. All three outcomes are only logged.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d(TAG, "onSuccess");

            }

            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
                Log.d(TAG, "onError");
            }
        });

        // When the share dialog cannot show photo content, nothing is shown and the user gets no
        // message.
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();
            shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
        }


    }


    @Override
    protected void onDestroy() {
        // Only calls super; bitmaps handed to App in onClick stay there after this screen is
        // destroyed.
        super.onDestroy();
    }
}
