/*
 * Shows one network image full screen with a header and a description, and lets the user share it.
 * A caller builds the launch Intent with getIntent from the thumbnail view, packing the URL,
 * measured size, screen position and texts as extras. onCreate reads the texts and URL back,
 * slides the top bar in, and loads the image through HubSpotApi's image loader. Sharing writes the
 * loaded bitmap to a JPEG in private storage and offers it through a FileProvider content URI;
 * onDestroy deletes that file. Tapping the container closes the activity.
 */
package com.hubspot.social;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.toolbox.NetworkImageView;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.utils.DisplayUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ImageViewerActivity extends Activity {

    public static final String IMAGE_URL_KEY = "imageurl";
    public static final String IMAGE_WIDTH_KEY = "width";
    public static final String IMAGE_HEIGHT_KEY = "height";
    public static final String DESCRIPTION_TEXT_KEY = "descriptiontext";
    public static final String HEADER_TEXT_KEY = "headertext";
    public static final String IMAGE_POS = "pos";

    NetworkImageView img;

    @InjectView(R.id.imageviewer_container) RelativeLayout imageViewerContainer;
    @InjectView(R.id.imageviewer_header) RelativeLayout topBar;
    @InjectView(R.id.imageviewer_headertext) TextView header;
    @InjectView(R.id.imageviewer_description) TextView description;
    @InjectView(R.id.imageviewer_share) ImageView shareButton;

    File imageShareFile;

    /**
     * Size and position are read from v when this is called, so v should already be laid out;
     * before layout they are zero. Example: a thumbnail at screen x 40, y 300 stores {40, 300}
     * under "pos".
     */
    public static Intent getIntent(NetworkImageView v, String url, String header, String subHeader) {
        Intent imageViewerIntent = new Intent(v.getContext(), ImageViewerActivity.class);
        imageViewerIntent.putExtra(IMAGE_URL_KEY, url);
        imageViewerIntent.putExtra(IMAGE_WIDTH_KEY, v.getMeasuredWidth());
        imageViewerIntent.putExtra(IMAGE_HEIGHT_KEY, v.getMeasuredHeight());
        imageViewerIntent.putExtra(HEADER_TEXT_KEY, header);
        imageViewerIntent.putExtra(DESCRIPTION_TEXT_KEY, subHeader);
        int[] imgPos = new int[2];
        v.getLocationOnScreen(imgPos);
        imageViewerIntent.putExtra(IMAGE_POS, imgPos);
        return imageViewerIntent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageviewer);
        getWindow().setLayout(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        // Must follow setContentView, because the bound views are looked up in the layout just
        // set, and the listeners below use those fields.
        ButterKnife.inject(this);

        imageViewerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The bar starts 75dp above its place and fully transparent, then slides down to 0 and
        // fades to full opacity over 500 ms.
        topBar.setTranslationY(DisplayUtils.toPx(-75));
        topBar.setAlpha(0);

        topBar.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(500)
                .translationY(0).alpha(1);

        header.setText(getIntent().getStringExtra(HEADER_TEXT_KEY));
        description.setText(getIntent().getStringExtra(DESCRIPTION_TEXT_KEY));

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // getDrawable is null until the network load completes; the resulting
                    // NullPointerException is caught below to show the wait message. A drawable
                    // that is not a BitmapDrawable raises ClassCastException, which the generic
                    // handler reports as a failure.
                    Bitmap imageAsBitmap = ((BitmapDrawable) (img.getDrawable())).getBitmap();
                    // The file name is fixed, so each share overwrites the previous copy.
                    imageShareFile = new File(getFilesDir().getAbsolutePath() + "/share-temp.jpg");
                    if (!imageShareFile.exists()) {
                        imageShareFile.createNewFile();
                    }
                    OutputStream photoStream = new FileOutputStream(imageShareFile);
                    // Full-quality JPEG; the finally block closes the stream even if compression
                    // throws.
                    try {
                        imageAsBitmap.compress(Bitmap.CompressFormat.JPEG, 100, photoStream);
                    } finally {
                        photoStream.close();
                    }

                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    // Private files are lent to the receiving app as a content URI it may read.
                    share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ImageViewerActivity.this, "com.hubspot.fileprovider", imageShareFile));
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(share, getString(R.string.share_prompt)));
                } catch(NullPointerException e){
                    // The image has not finished loading yet
                    Toast.makeText(getApplicationContext(), getString(R.string.share_wait), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.share_failed), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Found here rather than injected; the share listener reads it only on a click, after
        // onCreate has assigned it.
        img = (NetworkImageView)findViewById(R.id.imageviewer_img);

        img.setImageUrl(getIntent().getStringExtra(IMAGE_URL_KEY), HubSpotApi.getImageLoader());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The copy exists only if a share was attempted in this instance.
        if(imageShareFile != null && imageShareFile.exists()) {
            imageShareFile.delete();
        }
    }

}
