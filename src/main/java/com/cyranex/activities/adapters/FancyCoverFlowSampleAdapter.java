/*
 * Supplies cover flow items for a list of tracks, each an ImageView showing the track's image file
 * or the bundled default album art. getCoverFlowItem reuses the view it is given or creates a 600
 * by 600 FIT_CENTER ImageView. It then reads the image path from the model, falls back to the
 * default drawable when the path is empty or no file exists there, and scales the bitmap to 800 by
 * 850 before setting it. updateList replaces the list without notifying, so notifyDataSetChanged
 * is a separate call.
 */
package com.cyranex.activities.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;
import at.technikum.mti.fancycoverflow.FancyCoverFlowAdapter;

import com.cyranex.activities.R;
import com.cyranex.activities.models.AudioListModel;

import java.io.File;
import java.util.ArrayList;

public class FancyCoverFlowSampleAdapter extends FancyCoverFlowAdapter {

    private Context mContext;
    private ImageView[] mImages;
    ArrayList<AudioListModel> model;

    public FancyCoverFlowSampleAdapter(Context c, ArrayList<AudioListModel> model) {
        // Cache the context
        mContext = c;
        this.model = model;
        mImages = new ImageView[model.size()];
    }


    @Override
    public int getCount() {

        int size = 0;
        try {

            // A null or empty list gives zero items.
            if (model != null && model.size() > 0) {
                size = model.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    @Override
    public Integer getItem(int i) {
        // The item is its own position, not the model entry.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getCoverFlowItem(int i, View reuseableView,
                                 ViewGroup viewGroup) {

        ImageView view = null;

        if (reuseableView != null) {
            // The cast assumes every reused view was created by this method as an ImageView.
            view = (ImageView) reuseableView;
        } else {
            // Create an ImageView.
            view = new ImageView(viewGroup.getContext());

            // Set the scale type to scale the image as small as possible, but
            // to fit inside the parent at least in one dimension.
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // Set the layout parameters to be used when the ImageView is added
            // to the parent
            view.setLayoutParams(new FancyCoverFlow.LayoutParams(600, 600));
        }

        String image_url = "";

        try {

            // Any exception while reading the entry, such as an index out of range, leaves
            // image_url empty. The outer catch also sets the list to null, so getCount then
            // returns 0.
            if (model != null && model.get(i) != null) {
                try {
                    image_url = model.get(i).getImage();
                } catch (Exception e) {
                    e.printStackTrace();
                    image_url = "";
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
            model = null;
        }


        Bitmap originalImage;
        if (!TextUtils.isEmpty(image_url)) {
            File imgFile = null;
            try {
                if (!TextUtils.isEmpty(image_url))
                    imgFile = new File(image_url);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A non-empty path with no file behind it still shows the default art.
            if (imgFile != null && imgFile.exists()) {
                originalImage = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            } else {
                originalImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_album_art);
            }
        } else {
            originalImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_album_art);
        }

        if (originalImage != null) {
            originalImage.getWidth();
            originalImage.getHeight();
        }

        Matrix matrix = new Matrix();
        matrix.preScale(1, -1);

        Bitmap scaledImage = null;
        try {

            // If decodeFile returned null for an unreadable file, the default drawable is decoded
            // and scaled instead. Any exception here leaves scaledImage null, which clears the
            // view's bitmap.
            if (originalImage != null) {
                scaledImage = Bitmap.createScaledBitmap(originalImage, 800, 850, false);

            } else {
                scaledImage = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_album_art), 800, 850, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Finally set the result
        view.setImageBitmap(scaledImage);
        return view;
    }

    public void updateList(ArrayList<AudioListModel> model) {
        this.model = model;
        mImages = new ImageView[model.size()];
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
