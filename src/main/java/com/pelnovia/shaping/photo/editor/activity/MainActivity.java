/*
 * Home screen with three image sources: gallery, camera and the live filter screen. Each is
 * started for a result under its own request code. onActivityResult turns the returned result into
 * one image string, a content uri or a path, and starts CropActivityV2 with it under "imageuri". A
 * result that is not RESULT_OK, or one that yields nothing, starts no screen. The rate-me timer is
 * started on every create.
 */
package com.pelnovia.shaping.photo.editor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.androidsx.rateme.RateMeDialogTimer;
import com.pelnovia.shaping.photo.editor.R;
import com.pelnovia.shaping.photo.editor.libs.AISCommon;

public class MainActivity extends AppCompatActivity {

    /**
     * The three request codes must differ, because onActivityResult uses them alone to tell which
     * source answered.
     */
    public static final int REQUEST_IMAGE_FROM_STORAGE = 1;
    public static final int REQUEST_IMAGE_FROM_CAMERA = 2;
    public static final int REQUEST_LIVE_FILTER = 3;

    AISCommon aisCommon;
    Button btnGallery, btnCamera, btnLiveCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        aisCommon = new AISCommon(this);
        RateMeDialogTimer.onStart(this);
        // init must run before the listeners are set, or the buttons are still null.
        init();

        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aisCommon.getImageFromGallery(REQUEST_IMAGE_FROM_STORAGE);
            }
        });
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startNormalCamera(MainActivity.this, aisCommon);
            }
        });
        btnLiveCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(MainActivity.this, LiveFilterActivity.class), REQUEST_LIVE_FILTER);
            }
        });
    }

    public void init() {
        btnGallery = (Button) findViewById(R.id.btn_gallery);
        btnCamera = (Button) findViewById(R.id.btn_camera);
        btnLiveCamera = (Button) findViewById(R.id.btn_live_camera);
    }

    /**
     * The capture result comes back as REQUEST_IMAGE_FROM_CAMERA and is read from aisCommon in
     * onActivityResult.
     */
    public static void startNormalCamera(Context context, AISCommon aisCommon) {
        aisCommon.getImageFromCamera(REQUEST_IMAGE_FROM_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        String imageUri = null;
        switch (requestCode) {
            case REQUEST_IMAGE_FROM_STORAGE:
                if (data != null && data.getData() != null)
                    imageUri = data.getData().toString();
                break;
            case REQUEST_IMAGE_FROM_CAMERA:
                // In the camera case the uri comes from aisCommon, which made the capture request,
                // and not from data.
                if (aisCommon.getContentUriForCamera() != null)
                    imageUri = aisCommon.getContentUriForCamera().toString();
                break;
            case REQUEST_LIVE_FILTER:
                // The live filter answers with a plain path string under "path". It is passed on
                // as it is, without turning it into a uri.
                if (data != null)
                    imageUri = data.getStringExtra("path");
                break;
        }
        // An unknown request code, or a case that found nothing, leaves imageUri null, and no
        // screen starts.
        if (imageUri != null) {
            Intent i = new Intent(MainActivity.this, CropActivityV2.class);
            i.putExtra("imageuri", imageUri);
            startActivity(i);
        }
    }
}
