package com.jaltanex.katesharma.activity

import android.widget.ImageView
import com.jaltanex.katesharma.R
import com.jaltanex.katesharma.models.Photo
import com.bumptech.glide.Glide

/**
 * Prefers thumb, then cover. A null photo, or one with neither, shows the grey square placeholder.
 */
fun ImageView.load(photo: Photo?){
    if(photo != null){
        if(photo.thumb != null){
            Glide.with(context).load(photo.thumb).into(this)
        } else if(photo.cover != null){
            Glide.with(context).load(photo.cover).into(this)
        } else {
            Glide.with(context).load(R.drawable.drawable_grey_square).into(this)
        }
    } else {
        Glide.with(context).load(R.drawable.drawable_grey_square).into(this)
    }
}
