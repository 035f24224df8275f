/*
 * Shows the saved picture whose file path arrives as "picture_path" and offers a rate button.
 * Unless the static rate_type is -1, it also shows the rate prompt on every create.
 */
package com.pelnovia.shaping.photo.editor.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.pelnovia.shaping.photo.editor.R;
import com.pelnovia.shaping.photo.editor.app.CalledClass;

public class SaveActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by every instance. -1 turns off the automatic prompt in onCreate;
     * any other value leaves it on.
     */
    public static int rate_type = 0;

    ImageView iv_saved_image;
    Button btn_rate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        init();

        String picturePath = getIntent().getStringExtra("picture_path");
        // Without a path the image view stays empty. decodeFile returns null for a file it cannot
        // read, which also leaves the view blank.
        if (picturePath != null)
            iv_saved_image.setImageBitmap(BitmapFactory.decodeFile(picturePath));

        btn_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CalledClass.showRateMe(SaveActivity.this);
            }
        });
        if (rate_type != -1)
            CalledClass.RateUs(this);
    }

    public void init() {
        iv_saved_image = (ImageView) findViewById(R.id.iv_saved_image);
        btn_rate = (Button) findViewById(R.id.btn_rate);
    }
}
