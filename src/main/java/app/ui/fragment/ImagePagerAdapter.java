/*
 * Feeds a ViewPager one PhotoFragment per image URL, and every page gets the same action listener.
 * Because the adapter extends FragmentStatePagerAdapter, pages that scroll far off screen have
 * their state saved and their fragment released.
 */
package app.ui.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Image pager adapter. <br/>
 * 
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    public List<String> urls;
    public PhotoFragment currentFragment;
    public PhotoFragment.PhotoActionListener listener;
    public ImagePagerAdapter(FragmentManager fm, List<String> urlsList, PhotoFragment.PhotoActionListener listener) {
        super(fm);
        // Copying the list means later edits to the caller's list cannot change the page count. A
        // null list leaves urls null, and getCount then reports zero pages.
        if (urlsList != null){
            this.urls =  new ArrayList<>(urlsList);
        }
        if (listener != null){
            this.listener = listener;
        }
    }

    @Override
    public Fragment getItem(int position) {
        this.currentFragment = PhotoFragment.newInstance(urls.get(position));
        this.currentFragment.setPhotoActionListener(listener);
        return this.currentFragment;
    }

    @Override
    public int getCount() {
        return urls ==null?0: urls.size();
    }
}
