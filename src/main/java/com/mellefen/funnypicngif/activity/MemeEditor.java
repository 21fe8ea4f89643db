/*
 * Builds a meme from a picture and two captions drawn in the font asset at fontPath, and uploads
 * the result to Parse. On creation it colors the bars with the user's theme positions, wires the
 * caption fields and sliders to the overlaid text views, and opens the meme library at once.
 * Tapping the picture opens the upload-type chooser. onActivityResult routes each request code:
 * chooser answers start the camera, the gallery or the library, and image results fill the
 * ImageView. The submit button renders memeLayout to a bitmap and saves it as a new Images row in
 * the background.
 */
package com.mellefen.funnypicngif.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mellefen.funnypicngif.R;
import com.mellefen.funnypicngif.application.ParseActivity;
import com.mellefen.funnypicngif.imageChooser.GetImageThumbnail;
import com.mellefen.funnypicngif.imageChooser.GradientOverImageDrawable;
import com.mellefen.funnypicngif.utils.ColorUtil;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.github.clans.fab.FloatingActionButton;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.SaveCallback;
import com.rey.material.widget.Slider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Random;

public class MemeEditor extends AppCompatActivity {
    /**
     * Codes 1 and 2 reach the default branch of onActivityResult. Codes 12 and 13 are matched
     * there as literals, so changing them here or in the calls breaks that routing.
     */
    private int galleryRequestCode = 1;
    private int documentRequestCode = 2;
    /**
     * This must stay a final field with a constant initializer, because onActivityResult uses it
     * as a case label.
     */
    private final int cameraRequestCode = 3;
    /**
     * Set by captureFromCamera before the camera starts, and read back when the camera result
     * returns.
     */
    private Uri imageUri;
    private ImageView imageView;
    private FloatingActionButton submitButton;
    private RelativeLayout memeLayout;
    private String fontPath = "fonts/impact.ttf";
    private Toolbar toolbar;
    private Typeface typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_chooser);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);

        // Colors come from ColorUtil arrays indexed by the positions ScreenSlidePagerActivity
        // reports. Status bar coloring needs API 21, so older devices keep the default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setBackgroundColor(Color.parseColor(ColorUtil.primaryPressedColor[ScreenSlidePagerActivity.getPrimaryPosition()]));
            // System bar backgrounds must be enabled and translucency cleared, or
            // setStatusBarColor has no effect.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(Color.parseColor(ColorUtil.primaryColorDark[ScreenSlidePagerActivity.getPrimaryPosition()]));
        }

        submitButton = (FloatingActionButton) findViewById(R.id.submit_btn);
        submitButton.setColorPressed(Color.parseColor(ColorUtil.secondaryPressedColor[ScreenSlidePagerActivity.getSecondaryPosition()]));
        submitButton.setColorNormal(Color.parseColor(ColorUtil.secondaryColor[ScreenSlidePagerActivity.getSecondaryPosition()]));

        final TextView titleView = (TextView) findViewById(R.id.captionTitleView);
        final TextView captionView = (TextView) findViewById(R.id.captionTextView);

        imageView = (ImageView) findViewById(R.id.imageView);

        typeface = Typeface.createFromAsset(getAssets(), fontPath);
        final EditText topText = (EditText) findViewById(R.id.input_header);
        final EditText bottomText = (EditText) findViewById(R.id.input_footer);
        final AppCompatCheckBox checkBox = (AppCompatCheckBox) findViewById(R.id.checkBox);
        final Slider topSeekBar = (Slider) findViewById(R.id.topseekBar);
        final Slider bottomSeekBar = (Slider) findViewById(R.id.bottomseekBar);
        memeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        // Made once and shared with the submit listener, which shows it before the upload and
        // dismisses it in the save callback.
        final ProgressDialog dialog = new ProgressDialog(this, "Uploading...", R.color.gray_700);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Slider values go straight to setTextSize, which reads them as scaled pixels.
        topSeekBar.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                titleView.setTextSize(newValue);
            }
        });
        bottomSeekBar.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                captionView.setTextSize(newValue);
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUploadChooser();
            }
        });
        titleView.setTextColor(Color.WHITE);
        captionView.setTextColor(Color.WHITE);
        // The shadow has a 5 px blur and is offset 6 px left and 6 px down in a dark color, which
        // matches the checked state of the checkbox below.
        titleView.setShadowLayer(5, -6, 6, getResources().getColor(R.color.cardview_dark_background));
        captionView.setShadowLayer(5, -6, 6, getResources().getColor(R.color.cardview_dark_background));
        titleView.setTypeface(typeface);
        captionView.setTypeface(typeface);
        topText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            // Each change copies the whole field text to the caption, so the caption always
            // mirrors the field.
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                titleView.setText(s);
            }

        });
        bottomText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                captionView.setText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
                // Renders memeLayout as it currently appears. The layout must already be measured,
                // because a zero width or height makes Bitmap.createBitmap throw.
                Bitmap finalBitmap = getBitmapFromView(memeLayout);
                final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 is ignored.
                finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] image_byte = baos.toByteArray();
                final ParseFile parseFile = new ParseFile("dummy1.png", image_byte);
                ParseObject imagesdb = new ParseObject("Images");
                imagesdb.put("username", ScreenSlidePagerActivity.getUserName());
                imagesdb.put("hashnamemail", ScreenSlidePagerActivity.getHashUserEmail());
                imagesdb.put("file", parseFile);
                imagesdb.put("likes", 0);
                imagesdb.put("comments", 0);
                imagesdb.put("username", ScreenSlidePagerActivity.getUserName());
                // A row carries either the uploaded avatar URL with imageid 0, or a built-in icon
                // index with an empty URL, depending on whether ParseActivity reports an updated
                // user image.
                if (ParseActivity.isUserImageUpdated()) {
                    imagesdb.put("isUserImageUpdated", true);
                    imagesdb.put("userImageUrl", ParseActivity.getUserImageUrl());
                    imagesdb.put("imageid", 0);
                } else {
                    imagesdb.put("isUserImageUpdated", false);
                    imagesdb.put("imageid", ScreenSlidePagerActivity.getIcon());
                    imagesdb.put("userImageUrl", "");
                }

                // The save runs in the background and the dialog stays up until this callback
                // arrives.
                imagesdb.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        // A failed save closes the dialog too, and says so.
                        if (e == null) {
                            Toast.makeText(MemeEditor.this, "Image Uploaded", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        } else {
                            Toast.makeText(MemeEditor.this, "Upload failed, please try again", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    }
                });
            }
        });

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked gives light text with a dark shadow, and unchecked gives dark text with
                // a light shadow.
                if (checkBox.isChecked()) {
                    titleView.setTextColor(getResources().getColor(android.R.color.primary_text_dark));
                    captionView.setTextColor(getResources().getColor(android.R.color.primary_text_dark));
                    titleView.setShadowLayer(5, -6, 6, getResources().getColor(R.color.cardview_dark_background));
                    captionView.setShadowLayer(5, -6, 6, getResources().getColor(R.color.cardview_dark_background));
                } else {
                    titleView.setTextColor(getResources().getColor(android.R.color.primary_text_light));
                    captionView.setTextColor(getResources().getColor(android.R.color.primary_text_light));
                    titleView.setShadowLayer(5, -6, 6, getResources().getColor(R.color.cardview_light_background));
                    captionView.setShadowLayer(5, -6, 6, getResources().getColor(R.color.cardview_light_background));
                }
            }
        });
        // The library opens right away with request code 13, so a new meme starts from a library
        // pick unless the user backs out.
        openMemeLibrary();
    }

    /**
     * Request code 12 ties the chooser's answer to the case 12 branch of onActivityResult.
     */
    private void openUploadChooser() {
        Intent intent = new Intent(this, UploadTypeChooserActivity.class);
        startActivityForResult(intent, 12);
    }

    /**
     * Draws the view's background, or plain white if it has none, and then the view itself onto an
     * ARGB_8888 bitmap of the view's current size. For example, a 720x720 layout needs 720 * 720 *
     * 4 = 2,073,600 bytes of pixels.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    private void loadMeme(String url) {
        // Shows one of ten thumbnails, chosen at random, while Glide fetches url.
        // DiskCacheStrategy.ALL caches both the source and the resized image.
        Glide.with(imageView.getContext()).load(url).placeholder(getThumbnailResource(new Random().nextInt(10))).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    /**
     * Maps index modulo 10 to a thumbnail, and the order is not numeric: for example, 2 gives
     * thumb6 and 4 gives thumb3. A negative index leaves a negative remainder, so no case matches
     * and thumb1 is returned.
     */
    private int getThumbnailResource(int index) {
        int drawable = R.drawable.thumb1;
        switch (index % 10) {
            case 0:
                break;
            case 1:
                drawable = R.drawable.thumb2;
                break;
            case 2:
                drawable = R.drawable.thumb6;
                break;
            case 3:
                drawable = R.drawable.thumb4;
                break;
            case 4:
                drawable = R.drawable.thumb3;
                break;
            case 5:
                drawable = R.drawable.thumb5;
                break;
            case 6:
                drawable = R.drawable.thumb7;
                break;
            case 7:
                drawable = R.drawable.thumb8;
                break;
            case 8:
                drawable = R.drawable.thumb9;
                break;
            case 9:
                drawable = R.drawable.thumb10;
                break;
        }
        return drawable;
    }

    private void animateIn(View view) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.show_from_bottom);
        view.startAnimation(animation);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The button animates in on every resume, including each return from the chooser, the
        // camera or the library.
        animateIn(submitButton);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Before KitKat it uses ACTION_GET_CONTENT with request code 1. From KitKat on it uses
     * ACTION_OPEN_DOCUMENT with code 2, and that result also takes a persistable permission. Both
     * ask for image/jpeg only.
     */
    private void pickFromGallery() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent();
            intent.setType("image/jpeg");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "select"), galleryRequestCode);
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/jpeg");
            startActivityForResult(intent, documentRequestCode);
        }
    }

    private void captureFromCamera() {
        // The photo goes to the fixed file FunnyDroid/Camera/test.png on external storage, so each
        // capture replaces the previous one. mkdirs creates any missing folders.
        String imagePath = Environment.getExternalStorageDirectory().toString();
        File folder = new File(imagePath + "/FunnyDroid");
        String folderPath = folder.toString();
        String dir = folderPath + "/Camera";
        File f = new File(dir);
        f.mkdirs();
        imageUri = Uri.fromFile(new File(f, "test.png"));
        imageView.setTag(dir + File.separator + "test.png");
        Intent camera = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full image to imageUri instead of returning a
        // bitmap in data, which is why the camera branch reads imageUri.
        camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(camera, cameraRequestCode);
    }

    /**
     * Code 13 routes the library's answer to the branch that reads MEMEURL.
     */
    private void openMemeLibrary() {
        Intent intent = new Intent(this, MemeActivity.class);
        startActivityForResult(intent, 13);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CANCELED finishes the editor; a picked image (RESULT_OK) keeps it open. finish()
        // does not return, so the switch below still runs. The chooser reports its picks with
        // result code 12, which keeps the editor open too.
        if (resultCode == RESULT_CANCELED) {
            finish();
        }
        Uri selectedImageUri = null;
        String memeUrl;
        switch (requestCode) {
            case cameraRequestCode:
                Bitmap imageBitmap = null;
                try {
                    // Reads a thumbnail of the file the camera wrote. On an I/O error imageBitmap
                    // stays null, and setImageBitmap(null) clears the view.
                    imageBitmap = (new GetImageThumbnail()).getThumbnail(imageUri, MemeEditor.this);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                imageView.setImageBitmap(imageBitmap);
                break;
            case 12:
                int flag;
                try {
                    // Flag 1 opens the camera, 2 the gallery and 3 the library, while 0 or a
                    // missing extra finishes the editor; any other value does nothing. The catch
                    // also covers a null data intent, which counts as 0.
                    flag = data.getIntExtra("CLICKIMAGE", 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    flag = 0;
                }
                if (flag == 1) captureFromCamera();
                else if (flag == 2) pickFromGallery();
                else if (flag == 3) openMemeLibrary();
                else if (flag == 0) this.finish();
                break;
            case 13:
                memeUrl = null;
                try {
                    // If data is null the exception is caught, memeUrl stays null, and loadMeme
                    // receives null.
                    memeUrl = data.getStringExtra("MEMEURL");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadMeme(memeUrl);
                break;
            default:
                // Gallery and document picks carry their URI in data, so without data there is
                // nothing to load.
                if (data == null) {
                    return;
                }
                if (requestCode == galleryRequestCode) {
                    selectedImageUri = data.getData();
                } else if (requestCode == documentRequestCode) {
                    selectedImageUri = data.getData();
                    int takeFlags = data.getFlags();
                    // Only the read and write grant bits are kept, because
                    // takePersistableUriPermission accepts only those flags.
                    takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // Keeps access to the document across restarts.
                    getContentResolver().takePersistableUriPermission(selectedImageUri, takeFlags);
                }
                try {
                    // Decodes the full image at its original size before wrapping it in the
                    // gradient drawable.
                    Bitmap bmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                    showGradientImage(bmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    private void showGradientImage(Bitmap bmap) {
        // Both gradient colors have alpha 0, so the gradient adds nothing visible over the
        // picture.
        int color1 = Color.argb(0, 0, 0, 0);
        int color2 = Color.argb(0, 0, 0, 0);
        GradientOverImageDrawable gradientDrawable = new GradientOverImageDrawable(this.getResources(), bmap);
        gradientDrawable.setGradientColors(color1, color2);
        imageView.setImageDrawable(gradientDrawable);
    }
}
