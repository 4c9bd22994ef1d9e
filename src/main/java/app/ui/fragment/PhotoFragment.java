/*
 * Shows one zoomable photo from a URL passed in its arguments and reports taps and long presses to
 * an optional PhotoActionListener. newInstance stores the URL, onCreate reads it back, and
 * onCreateView chooses the loading path by whether the URL is a GIF.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calradex.android.speakout.R;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import app.DisplayOptions;

import api.ImageLoader;

public class PhotoFragment extends BaseFragment {

    private String imageUrl;
    private PhotoView photoView;
    private PhotoActionListener photoActionListener;

    /**
     * Passes the URL through arguments under the key "url", which onCreate reads back.
     */
    public static PhotoFragment newInstance(String imgurl) {
        PhotoFragment fragment = new PhotoFragment();
        Bundle args = new Bundle();
        args.putString("url", imgurl);
        fragment.setArguments(args);
        return fragment;
    }

    public void setPhotoActionListener(PhotoActionListener photoActionListener) {
        this.photoActionListener = photoActionListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the URL stays null and is still handed to the image loader.
        imageUrl =getArguments()!=null?getArguments().getString("url"):null;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.logoview_item, container, false);
        photoView = root.findViewById(R.id.logo_pic);

        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if(photoActionListener!=null){
                    photoActionListener.onTap();
                }

            }
        });

        photoView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                if(photoActionListener!=null){
                    photoActionListener.onLongPress(imageUrl);
                }

                // Returns false, so the long press is not marked as consumed and other handling of
                // it can still run.
                return false;
            }
        });

        // GIF URLs use loadGif with the context; all others use displayImage with the launcher
        // icon as placeholder.
        if (ImageLoader.isGifUrl(imageUrl)) {
            ImageLoader.getInstance().loadGif(getContext(), imageUrl, photoView);
        } else {
            ImageLoader.getInstance().displayImage(imageUrl, photoView, DisplayOptions.defaultOptions(), R.mipmap.ic_launcher);
        }
        return root;
    }

    public interface PhotoActionListener{
        void onTap();
        void onLongPress(String imageUrl);
    }
}
