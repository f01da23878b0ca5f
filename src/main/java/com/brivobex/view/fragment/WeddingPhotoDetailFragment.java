/*
 * Shows one wedding photo full size and reports taps on it. The factory stores the photo entity in
 * the fragment's arguments, onCreate reads it back, and onCreateView inflates the layout and keeps
 * the image and progress views. onActivityCreated then asks Universal Image Loader to fetch the
 * large image into that view, showing the progress bar while it loads. Taps on the image go to an
 * optional OnPicClickListener that the host sets.
 */
package com.brivobex.view.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ralderex.invitations.R;
import com.brivobex.entity.WeddingPhotoDetail;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class WeddingPhotoDetailFragment extends Fragment {
    /**
     * Restored from the arguments in onCreate, so it survives recreation of the fragment.
     */
    private WeddingPhotoDetail wepd;
    private ImageView mImageView;
    private ProgressBar progressBar;

    /**
     * A plain field, not part of the arguments, so a recreated fragment has no listener until the
     * host sets it again.
     */
    private OnPicClickListener onPicClickListener;



    public static WeddingPhotoDetailFragment newInstance(WeddingPhotoDetail wepd) {
        WeddingPhotoDetailFragment f = new WeddingPhotoDetailFragment();
        Bundle args = new Bundle();
        // The entity must be Serializable to go into the Bundle, and onCreate reads it back under
        // the same "key".
        args.putSerializable("key", wepd);
        f.setArguments(args);
        return f;
    }

    public void setOnPicClickListener(OnPicClickListener onPicClickListener) {
        this.onPicClickListener = onPicClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wepd = (WeddingPhotoDetail) (getArguments() != null ? getArguments().getSerializable("key") : null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.wedding_photo_detail_fragment, container, false);
        mImageView = (ImageView) v.findViewById(R.id.image);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with no listener set is ignored.
                if(onPicClickListener!=null) onPicClickListener.onPicClicked();
            }
        });
        progressBar = (ProgressBar) v.findViewById(R.id.loading);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mImageView and progressBar are already bound. The request
        // URL is a fixed base plus the entity's large-image path.
        ImageLoader.getInstance().displayImage("http://images.example/" + wepd.getAp_large(), mImageView, new SimpleImageLoadingListener(){
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                String message = null;
                // Each failure type becomes a short user-facing message shown as a toast.
                switch (failReason.getType()) {
                    case IO_ERROR:
                        message = "下载错误";
                        break;
                    case DECODING_ERROR:
                        message = "图片无法显示";
                        break;
                    case NETWORK_DENIED:
                        message = "网络有问题，无法下载";
                        break;
                    case OUT_OF_MEMORY:
                        message = "图片太大无法显示";
                        break;
                    case UNKNOWN:
                        message = "未知的错误";
                        break;
                }
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                // Hidden on failure as well as on success, so the spinner does not stay up after
                // an error.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }


    public interface OnPicClickListener{
        void onPicClicked();
    }
}
