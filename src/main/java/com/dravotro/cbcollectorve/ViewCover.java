/*
 * Fills the screen with one ImageView and has Glide load the given cover URL into it.
 */
package com.dravotro.cbcollectorve;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows one full-size cover, the image at the String extra "Cover URL".
 */
public class ViewCover extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView ivCover = new ImageView(this);
        // FIT_CENTER scales the whole image into the view and keeps its aspect ratio.
        ivCover.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(ivCover);

        Glide.with(this).load(getIntent().getStringExtra(VolumeMain.COVER_URL)).into(ivCover);
    }
}
