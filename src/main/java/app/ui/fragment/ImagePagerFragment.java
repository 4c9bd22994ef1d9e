/*
 * Shows a swipeable gallery of image URLs taken from its arguments, opening at a chosen page, and
 * reports page changes to an ImagePagerListener. onCreateView picks the start position, preferring
 * the saved one over the argument. It then registers the page-change listener before building the
 * ImagePagerAdapter, so the pager and adapter exist before any of the position helpers run. On
 * each selection the page is reported. Near-last and end-reached callbacks are posted for the
 * second-to-last and final pages.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.calradex.android.speakout.R;
import com.calradex.android.speakout.view.pic.FixedTouchViewPager;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerFragment extends BaseFragment {

    private List<String> urls = new ArrayList<>();
    private int currentPos;
    private ImagePagerListener listener;
    FixedTouchViewPager pager;
    private ImagePagerAdapter adapter;
    private PhotoFragment.PhotoActionListener imageListener;

    public interface ImagePagerListener {
        public void onPageSelected(int currentPosition, int pageCount, String url);

        public void onNearLastPage();

        public void onEndReached();
    }

    public ImagePagerFragment() {
    }

    private void notifyFirstPageSelected() {
        if (listener != null && !urls.isEmpty())
            listener.onPageSelected(0, getPageCount(), urls.get(0));
    }

    private void setupAdapter(List<String> imageUrls) {
        adapter = new ImagePagerAdapter(getChildFragmentManager(), imageUrls, imageListener);
        pager.setAdapter(adapter);
        pager.setCurrentItem(currentPos);
        // A fresh adapter already sits at item 0, so setCurrentItem(0) dispatches no selection
        // event and the first page has to be reported by hand. Any other start position is
        // reported through the listener registered earlier.
        if (currentPos == 0)
            notifyFirstPageSelected();
    }

    /**
     * Only the second-to-last page counts, and only when there are more than two pages. For
     * example, a count of 5 flags position 3.
     */
    private boolean isNearLastPage(int position) {
        if (pager.getAdapter() == null) return false;
        if (pager.getAdapter().getCount() > 2)
            return position != pager.getAdapter().getCount()
                    && position == pager.getAdapter().getCount() - 2;
        return false;
    }

    /**
     * With more than two pages only the last one counts: a count of 5 flags position 4. With one
     * or two pages every position reports the end. A count of 0, or no adapter at all, reports
     * false.
     */
    private boolean isEndReached(int position) {
        if (pager.getAdapter() == null) return false;
        if (pager.getAdapter().getCount() > 2 && position == pager.getAdapter().getCount() - 1) {
            return true;
        } else if (pager.getAdapter().getCount() == 2 || pager.getAdapter().getCount() == 1) {
            return true;
        }

        return false;
    }

    /**
     * The start position and URLs go into the arguments so they survive recreation, and
     * onCreateView reads them back under the same keys.
     */
    public static ImagePagerFragment newInstance(ArrayList<String> urls, int startedPosition) {
        ImagePagerFragment fragment = new ImagePagerFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("params_urls", urls);
        args.putInt("params_cur_pos", startedPosition);
        fragment.setArguments(args);
        return fragment;
    }

    private int getPageCount() {
        if (pager.getAdapter() == null) return 0;
        return pager.getAdapter().getCount();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Before onCreateView has run there is no pager, so nothing is saved and a restore falls
        // back to the start position in the arguments.
        if (pager != null) {
            outState.putInt("state_position", pager.getCurrentItem());
        }
    }

    /**
     * This needs pager to be set, and it relies on urls having the same size as the adapter,
     * because onPageSelected indexes urls directly.
     */
    public void registerPageListener() {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                if (listener != null)
                    listener.onPageSelected(position, getPageCount(), urls.get(position));
                if (isNearLastPage(position)) {
                    // pager.post queues the callback on the UI thread, so it runs only after this
                    // onPageSelected call has returned.
                    pager.post(new Runnable() {

                        @Override
                        public void run() {
                            if (listener != null)
                                listener.onNearLastPage();
                        }
                    });
                }
                if (isEndReached(position)) {
                    pager.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null)
                                listener.onEndReached();
                        }
                    });
                }
            }
        });
    }

    public void setImageListener(PhotoFragment.PhotoActionListener imageListener) {
        this.imageListener  = imageListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.im_image_pager_layout, container, false);

        pager = view.findViewById(R.id.pager);

        // The saved position wins, so a recreated fragment reopens on the page that was showing
        // rather than on the starting page.
        if (savedInstanceState != null) {
            currentPos = savedInstanceState.getInt("state_position");
        } else {
            currentPos = getArguments().getInt("params_cur_pos");
        }
        // urls
        ArrayList<String> argumentUrls = getArguments().getStringArrayList("params_urls");
        // A missing list becomes empty, so that isEmpty and the adapter see zero pages instead of
        // a null.
        if (argumentUrls == null){
            urls = new ArrayList<>();
        } else {
            urls = argumentUrls;
        }
        // Registering before setupAdapter matters: a non-zero start position set during the
        // pager's first layout fires onPageSelected, and that event only reaches a listener that
        // is already attached.
        registerPageListener();
        setupAdapter(urls);
        return view;
    }
}
