/*
 * Fills a grid of video thumbnails with titles from a list of VideoListModel. The constructor
 * derives cell sizes from the system display metrics. getView inflates video_grid_item once per
 * new cell, makes its image square at half the screen width, and keeps the views in a
 * GridViewHolder tag. It then binds the title and loads the thumbnail path through the shared
 * ImageCacheManager loader. mHolder is overwritten on every getView call.
 */
package com.cyranex.activities.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyranex.activities.R;
import com.cyranex.activities.models.VideoListModel;
import com.cyranex.activities.networkimageview.NetworkImageView;
import com.calnotro.managers.ImageCacheManager;

import java.io.File;
import java.util.ArrayList;

public class GridItemViewVideoAdapter extends BaseAdapter implements View.OnClickListener {


    private static final String NULL = "(null)";
    private static final String TAG = GridItemViewVideoAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * mWidth is half the display width in pixels, and mHeight adds a third of that: a
     * 1080-pixel-wide display gives 540 and 720. Only mWidth sizes the image.
     */
    private int density, mWidth, mHeight;
    /**
     * The holder of whichever cell this adapter bound last.
     */
    public GridViewHolder mHolder = null;

    private File thambDir;
    ArrayList<VideoListModel> videoArrayList;

    public GridItemViewVideoAdapter(Context context, ArrayList<VideoListModel> items) {
        this.videoArrayList = items;
        this.mContext = context;

        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Uses the system Resources, so the cell size does not depend on the context passed in.
        Resources resources = Resources.getSystem();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        mWidth = metrics.widthPixels / 2;
        mHeight = mWidth + mWidth / 3;
    }

    @Override
    public int getCount() {
        return videoArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        return (position >= 0 && position < videoArrayList.size()) ? videoArrayList.get(position) : null;

    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only a null convertView is inflated; a non-null one is assumed to carry a GridViewHolder
        // tag.
        if (null == convertView) {
            mHolder = new GridViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.video_grid_item, parent, false);

            mHolder.background = (RelativeLayout) convertView.findViewById(R.id.gridViewItemLayout);
            mHolder.textLayout = (RelativeLayout) convertView.findViewById(R.id.gridViewTextLayout);
            mHolder.gridViewArt = (NetworkImageView) convertView.findViewById(R.id.gridViewImage);
            mHolder.titleText = (TextView) convertView.findViewById(R.id.gridViewTitleText);
            mHolder.overflowButton = (ImageButton) convertView.findViewById(R.id.gridViewOverflowButton);
            // Keeping the overflow button unfocusable lets the grid cell itself still receive item
            // clicks.
            mHolder.overflowButton.setFocusable(false);
            mHolder.overflowButton.setFocusableInTouchMode(false);

            mHolder.gridViewArt.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHolder.gridViewArt.getLayoutParams();
            // Width and height are both mWidth, so the thumbnail is a square half the screen wide.
            params.width = mWidth;
            params.height = mWidth;
            mHolder.gridViewArt.setLayoutParams(params);

            mHolder.gridViewArt.setDefaultImageResId(R.drawable.placeholder_video);
            convertView.setTag(mHolder);
        } else {
            mHolder = (GridViewHolder) convertView.getTag();
        }

        // The image URL is reset before binding, so a recycled cell does not keep the previous
        // video's thumbnail when this item has no path.
        mHolder.gridViewArt.setImageUrl("", ImageCacheManager.getInstance().getImageLoader());

        VideoListModel videoListModel = videoArrayList.get(position);

        if (videoListModel != null) {

            // An empty video name clears the title, so a recycled cell does not keep the previous
            // one.
            if (!TextUtils.isEmpty(videoListModel.getVideoname())) {
                // An empty video name clears the title, so a recycled cell does not keep the
                // previous one.
                mHolder.titleText.setText(videoListModel.getVideoname());
            } else {
                mHolder.titleText.setText("");
            }

            // Logs the thumbnail path at error level on every bind, including when it is empty.
            Log.e(TAG, "image path for video " + videoListModel.getThumbPath());
            if (!TextUtils.isEmpty(videoListModel.getThumbPath())) {
                mHolder.gridViewArt.setImageUrl(videoListModel.getThumbPath(), ImageCacheManager.getInstance().getImageLoader());
            }
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Public so that mHolder, the holder of the last bound cell, can be read from outside the
     * adapter.
     */
    public static class GridViewHolder {
        public RelativeLayout background;
        public RelativeLayout textLayout;
        public NetworkImageView gridViewArt;
        public TextView titleText;
        public TextView subText;
        public ImageButton overflowButton;
    }
}
