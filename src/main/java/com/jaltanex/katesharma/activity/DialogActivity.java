package com.jaltanex.katesharma.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.jaltanex.katesharma.R;
import com.squareup.picasso.Picasso;

/**
 * The profile picture at full size, opened from the profile with the picture URL in "image" and
 * animated from the small picture through the shared transition name. A tap closes it.
 */
public class DialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        ImageView ivImage = findViewById(R.id.iv_image);
        ViewCompat.setTransitionName(ivImage, getString(R.string.transition_dialog));

        String image = getIntent().getStringExtra("image");
        if (image != null && image.length() > 0) {
            Picasso.get().load(image).placeholder(R.drawable.user_profile).error(R.drawable.user_profile).into(ivImage);
        } else {
            ivImage.setImageResource(R.drawable.user_profile);
        }
        ivImage.setOnClickListener(v -> supportFinishAfterTransition());
    }
}
