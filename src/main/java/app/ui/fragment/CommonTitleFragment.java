/*
 * Builds a configurable title bar from one layout and lets the host set its text or image, icons,
 * search field, colours and two menu rows generated from JSON. onCreateView looks up the views,
 * wires click, focus and editor listeners that forward to settable callbacks or to an
 * ICommonTitleListener, and then initData applies any title stored earlier. A title or image set
 * before the views exist is kept in fields and shown once they do; most other setters do nothing
 * until then, and some touch views without a check and so must run after onCreateView. The show
 * and hide methods slide the whole bar 48dp vertically and adjust the host window's alpha.
 */
package app.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.MenuAdapter;
import app.DisplayOptions;
import com.calradex.android.speakout.adapter.base.BaseListAdapter;

import com.calradex.android.speakout.listener.ICommonTitleListener;
import com.calradex.android.speakout.model.navigationbar.TitleBarInfo;
import com.calradex.android.speakout.model.navigationbar.TitleMenuInfo;
import com.calradex.android.speakout.model.navigationbar.TitleStyle;
import com.calradex.android.speakout.view.SearchEditText;
import com.calradex.android.speakout.R;

import java.util.ArrayList;
import java.util.Collections;

import api.ImageLoader;

import app.util.DimenUtils;
import app.util.EmptyChecks;
import app.util.JsonParser;
import app.util.KeyboardUtils;
import app.util.LogUtil;
import app.util.WindowUtils;

public class CommonTitleFragment extends BaseFragment {
    private View titleBarView;
    private RelativeLayout titleBar;
    private TextView titleText;
    private TextView searchActionText;
    private SearchEditText searchEdit;
    private LinearLayout searchEditContainer;
    private ImageView scanIcon;
    private TextView msgCountText;
    private RelativeLayout msgCountContainer;
    private ImageView backIcon;
    private ImageView collectIcon;
    private ImageView shareIcon;
    private ImageView markIcon;
    private ImageView searchIcon;
    private ImageView signIcon;
    private ViewGroup rightContainer;
    private ImageView rightImage;
    private TextView rightTitleText;
    private ImageView titleImage;
    private RecyclerView leftMenuList;
    private RecyclerView rightMenuList;
    private MenuAdapter leftMenuAdapter;
    private MenuAdapter rightMenuAdapter;
    /**
     * Optional delegate for IME actions on the search field; when it is null the field's own
     * handler returns false, so the default editor action behaviour runs.
     */
    private TextView.OnEditorActionListener searchEditorActionListener;

    /**
     * Drawable resource for the title image; any value of zero or below means "no image", and a
     * positive value makes setTitle a no-op.
     */
    private int titleImageRes = -1;
    /**
     * Title text remembered so initData can apply it if setTitle ran before the views were
     * inflated; cleared to "" by setTitleImage.
     */
    private String pendingTitle;
    private ICommonTitleListener titleListener = null;

    private View.OnClickListener backClickListener;
    private View.OnClickListener collectClickListener;
    private View.OnClickListener shareClickListener;
    private View.OnClickListener markClickListener;
    private View.OnClickListener searchIconClickListener;
    private View.OnClickListener scanClickListener;
    private View.OnClickListener msgClickListener;
    private View.OnClickListener signClickListener;

    /**
     * Mirrors whether the search field holds focus, as set by its focus listener;
     * onSearchToggleClick uses it to choose between dropping focus and forwarding the click.
     */
    private boolean searchFocused;

    public static CommonTitleFragment newInstance() {
        return new CommonTitleFragment();
    }

    /**
     * Inflates the bar, wires every view, and only then calls initData, so the title state and the
     * listener's created callback both see fully initialised views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //interactive elements
        titleBarView = inflater.inflate(R.layout.layout_common_title, container, false);
        titleBar = titleBarView.findViewById(R.id.title_bar_rl);
        titleText = titleBarView.findViewById(R.id.text_title);
        collectIcon = titleBarView.findViewById(R.id.collect_iv);
        scanIcon=titleBarView.findViewById(R.id.scan_iv);
        shareIcon = titleBarView.findViewById(R.id.share_iv);
        markIcon = titleBarView.findViewById(R.id.mark_iv);
        searchIcon=titleBarView.findViewById(R.id.search_iv);
        rightImage=titleBarView.findViewById(R.id.right_iv);
        rightTitleText=titleBarView.findViewById(R.id.right_text_title);
        titleImage=titleBarView.findViewById(R.id.image_title);
        backIcon = titleBarView.findViewById(R.id.back);
        signIcon=titleBarView.findViewById(R.id.sign);

        msgCountText = titleBarView.findViewById(R.id.msg_count);
        msgCountContainer=titleBarView.findViewById(R.id.msg_count_rly);
        rightContainer=titleBarView.findViewById(R.id.right_container);
        leftMenuList=titleBarView.findViewById(R.id.rl_left);
        rightMenuList=titleBarView.findViewById(R.id.rl_right);
        // Each adapter is built over the matching item list field, which applyTitleBarInfo later
        // clears and refills in place before calling notifyDataSetChanged; item clicks resolve the
        // name by the same position in that list.
        leftMenuAdapter = new MenuAdapter(R.layout.item_title_bar, leftMenuItems);
        leftMenuAdapter.setOnItemClickListener((adapter, view, position) -> onLeftItemClick(adapter, view,position));
        leftMenuList.setAdapter(leftMenuAdapter);

        rightMenuAdapter = new MenuAdapter(R.layout.item_title_bar, rightMenuItems);
        rightMenuAdapter.setOnItemClickListener((adapter, view, position) -> onRightItemClick(adapter, view,position));
        rightMenuList.setAdapter(rightMenuAdapter);

        searchEdit =  titleBarView.findViewById(R.id.search_et);
        searchEditContainer=titleBarView.findViewById(R.id.search_et_ll_ck);
        searchActionText=titleBarView.findViewById(R.id.search_tv);

        // Reads searchEditorActionListener at event time, so the delegate may be set before or
        // after the view is created.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (searchEditorActionListener != null) {
                    return searchEditorActionListener.onEditorAction(v, actionId, event);
                }
                return false;
            }
        });

        searchEdit.setOnDrawableClickListener(new SearchEditText.OnDrawableClickListener() {
            @Override
            public void onLeftDrawableClick() {
                LogUtil.info("mSearchEdit","onLeftDrawableClick");
            }

            @Override
            public void onRightDrawableClick() {

            }
        });
        // Swaps the action label between the cancel text while focused and the search text when
        // not; searchFocused is only updated when the label view exists.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    if(searchActionText!=null){
                        searchFocused=true;
                        searchActionText.setText("取消");
                    }
                }else{
                    if(searchActionText!=null){
                        searchFocused=false;
                        searchActionText.setText("搜尋");
                    }
                }
            }
        });

        // A tap on the search container, as opposed to typing in the field, is reported through
        // the title listener.
        searchEditContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleListener != null) {
                    titleListener.onSearchEtClick();
                }
            }
        });


        searchActionText.setOnClickListener(v -> onSearchToggleClick(v));


        // Each icon forwards to a field read at click time rather than to a listener bound now, so
        // the set...ClickListener methods work whether they are called before or after
        // onCreateView, and a null field makes the tap do nothing.
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backClickListener != null) {
                    backClickListener.onClick(v);
                }
            }
        });
        collectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collectClickListener != null) {
                    collectClickListener.onClick(v);
                }
            }
        });
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareClickListener != null) {
                    shareClickListener.onClick(v);
                }
            }
        });
        markIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markClickListener != null) {
                    markClickListener.onClick(v);
                }
            }
        });
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchIconClickListener != null) {
                    searchIconClickListener.onClick(v);
                }
            }
        });
        signIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signClickListener != null) {
                    signClickListener.onClick(v);
                }
            }
        });
        scanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scanClickListener != null) {
                    scanClickListener.onClick(v);
                }
            }
        });
        msgCountContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (msgClickListener != null) {
                    msgClickListener.onClick(v);
                }
            }
        });

        initData();
        return titleBarView;
    }

    /**
     * An image resource wins over text: when titleImageRes is positive, pendingTitle is not
     * applied, matching the guard in setTitle.
     */
    private void initData(){
        if(titleImageRes>0){
            setTitleImage(titleImageRes);
        }else if(!EmptyChecks.isCharSequenceEmpty(pendingTitle)){
            setTitle(pendingTitle);
        }
        if (titleListener != null) {
            titleListener.onCommonTitleCreateViewed();
        }
    }

    public void setTitleListener(ICommonTitleListener listener) {
        this.titleListener = listener;
    }

    public void setSearchEditorActionListener(TextView.OnEditorActionListener searchEditorActionListener) {
        this.searchEditorActionListener = searchEditorActionListener;
    }

    /**
     * Clears pendingTitle so a later initData cannot restore old text. A value of zero or below
     * still hides the text but also hides the image, and leaves titleImageRes at that value, so
     * setTitle works again afterwards; for example setTitleImage(0) followed by setTitle("A")
     * shows "A".
     */
    public void setTitleImage(int idRes) {
        pendingTitle="";
        this.titleImageRes = idRes;
        if(titleText!=null&&titleImage!=null){
            titleImage.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.INVISIBLE);
            if(idRes>0){
                titleImage.setImageResource(titleImageRes);
            }else{
                titleImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Does nothing while a positive image resource is set. Otherwise the text is stored for
     * initData and, once views exist, shown unless the search field is visible, in which case the
     * title stays gone so the two do not overlap.
     */
    public void setTitle(String title) {
        if(titleImageRes>0){
            return;
        }
        pendingTitle=title;
        titleImageRes= -1;
        if(titleText!=null&&titleImage!=null){
            titleText.setText(title);
            titleImage.setVisibility(View.INVISIBLE);
            if(searchEdit!=null&&searchEdit.getVisibility()==View.VISIBLE){
                titleText.setVisibility(View.GONE);
            }else{
                titleText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Empty or null text hides the right label rather than showing a blank one; rightTitleText is
     * used without a null check, so this needs onCreateView to have run.
     */
    public void setRightText(String text) {
        if (!EmptyChecks.isCharSequenceEmpty(text)) {
            rightTitleText.setVisibility(View.VISIBLE);
            rightTitleText.setText(text);
        } else {
            rightTitleText.setVisibility(View.GONE);
        }
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
     * IllegalArgumentException for text it cannot parse; empty input is skipped before the call.
     */
    public void setRightTextColor(String color) {
        if(rightTitleText == null){
            return;
        }
        if(TextUtils.isEmpty(color)){
            return;
        }
        rightTitleText.setTextColor(Color.parseColor(color));
    }

    /**
     * The size is always applied; the colour only when the style carries a non-empty string.
     */
    public void setTitleStyle(TitleStyle titleStyle){
        if(titleText == null){
            return;
        }
        titleText.setTextSize(titleStyle.size);
        if(!TextUtils.isEmpty(titleStyle.color)){
            titleText.setTextColor(Color.parseColor(titleStyle.color));
        }
    }

    /**
     * An empty URL hides the image view; otherwise the image is loaded asynchronously with
     * img_default passed as the fallback drawable.
     */
    public void setRightImage(String imageUrl) {

        if (EmptyChecks.isCharSequenceEmpty(imageUrl)) {
            rightImage.setVisibility(View.GONE);
        } else {
            rightImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(imageUrl, rightImage, DisplayOptions.defaultOptions(), R.drawable.img_default);
        }
    }

    public void setTitleColor(int color) {
        if(titleText!=null) {
            titleText.setTextColor(color);
        }
    }

    public void setTitleColorHex(String color) {
        if(titleText == null){
            return;
        }
        if(TextUtils.isEmpty(color)){
            return;
        }
        titleText.setTextColor(Color.parseColor(color));
    }

    public ICommonTitleListener getTitleListener() {
        return titleListener;
    }

    /**
     * These icon setters check for a null view and silently do nothing before onCreateView, unlike
     * the title and image, which are stored and applied later.
     */
    public void setSearchIconRes(int resId) {
        if (searchIcon != null) {
            searchIcon.setImageResource(resId);
        }
    }


    public void setScanVisible(boolean visible) {
        if (scanIcon != null) {
            scanIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setSignVisible(boolean visible) {
        if (signIcon != null) {
            signIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the container keeps its space and the rest of the
     * bar does not shift.
     */
    public void setRightContainerVisible(boolean visible) {
        if (rightContainer != null) {
            if (!visible) {
                rightContainer.setVisibility(View.INVISIBLE);
            } else {
                rightContainer.setVisibility(View.VISIBLE);
            }

        }
    }

    public void setBarBackgroundColor(String color) {
        if(TextUtils.isEmpty(color)){
            return;
        }
        if (!EmptyChecks.isCharSequenceEmpty(color)) {
            if (titleBar != null) {
                titleBar.setBackgroundColor(Color.parseColor(color));
            }
        }
    }

    /**
     * Unlike the icon listeners, this binds directly to the view, so a call made before
     * onCreateView is lost.
     */
    public void setRightContainerClickListener(View.OnClickListener listener) {
        if (rightContainer != null) {
            rightContainer.setOnClickListener(listener);
        }
    }

    public void setSignClickListener(View.OnClickListener signClickListener) {
        this.signClickListener = signClickListener;
    }

    public void setScanClickListener(View.OnClickListener scanClickListener) {
        this.scanClickListener = scanClickListener;
    }
    public void setMsgClickListener(View.OnClickListener onClickListener) {
        msgClickListener = onClickListener;
    }

    public void setSearchHint(String hint) {
        if (searchEdit == null) {
            return;
        }
        searchEdit.setHint(hint);
    }

    public void setSearchText(String text) {
        if (searchEdit == null) {
            return;
        }
        searchEdit.setText(text);
    }

    public void setSearchIconClickListener(View.OnClickListener onClickListener) {
        this.searchIconClickListener = onClickListener;
    }

    public void setSearchActionVisible(boolean visible) {
        if (searchActionText != null) {
            searchActionText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setSearchActionLabel(boolean searchMode) {
        if (searchActionText != null) {
            searchActionText.setText(searchMode ? "搜尋" : "取消");
        }
    }

    public SearchEditText getSearchEditText() {
        return searchEdit;
    }

    /**
     * Has a side effect: when the typed text is blank after trimming and the hint is not empty,
     * the hint is copied into the field and returned. For example, text "  " with hint "news" sets
     * the field to "news" and returns "news".
     */
    public String getSearchText() {

        if (searchEdit == null) {
            return "";
        }
        if(TextUtils.isEmpty(searchEdit.getText().toString().trim())){
            if(!TextUtils.isEmpty(searchEdit.getHint().toString())){
                searchEdit.setText(searchEdit.getHint());
            }
        }
        return searchEdit.getText().toString().trim();

    }

    /**
     * Hides the title text because the search field takes its place; setTitle keeps that choice
     * while the field stays visible.
     */
    public void showSearchEdit() {
        if (searchEdit == null) {
            return;
        }
        searchEdit.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);
    }

    public void hideSearchEdit() {
        if (searchEdit == null) {
            return;
        }
        searchEdit.setVisibility(View.GONE);
    }

    public void setCollectIcon(int resId) {
        if (collectIcon != null) {
            collectIcon.setImageResource(resId);
        }
    }

    public void setBackIcon(int resId) {
        if (backIcon != null) {
            backIcon.setImageResource(resId);
        }
    }

    public void setShareVisible(boolean visible) {
        if (shareIcon != null) {
            shareIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setSearchVisible(boolean visible) {
        if (searchIcon != null) {
            searchIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setShareIconRes(int resId) {
        if (shareIcon != null) {
            shareIcon.setImageResource(resId);
        }
    }

    public void setCollectVisible(boolean visible) {
        if (collectIcon != null) {
            collectIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setMarkVisible(boolean visible) {
        if (markIcon != null) {
            markIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setMarkIcon(int resId) {
        if (markIcon != null) {
            markIcon.setImageResource(resId);
        }
    }

    public void setBackVisible(boolean visible) {
        if (backIcon != null) {
            backIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setShareClickListener(View.OnClickListener onClickListener) {
        this.shareClickListener = onClickListener;
    }

    public void setMarkClickListener(View.OnClickListener onClickListener) {
        this.markClickListener = onClickListener;
    }

    public void setBackClickListener(View.OnClickListener onClickListener) {
        backClickListener = onClickListener;
    }

    public void setCollectClickListener(View.OnClickListener onClickListener) {
        this.collectClickListener = onClickListener;
    }

    /**
     * Both public entry points delegate to the animated versions; neither has a non-animated path.
     */
    public void showTitleBar(Activity activity,final View windowView) {
        animateShowTitleBar(activity,windowView);
    }

    public void hideTitleBar(Activity activity,final View windowView) {
        animateHideTitleBar(activity,windowView);
    }

    /**
     * Resets the bar to its starting look (white background, black back icon) before sliding it
     * from 48dp above its position down to 0 over 500 ms, slowing toward the end.
     */
    public void animateShowTitleBar(final Activity activity, final View windowView){
        titleBarView.setVisibility(View.VISIBLE);
        //設置title bar到初始狀態
        setBackIcon(R.mipmap.ico_back_black);
        titleBarView.setBackgroundColor(Color.parseColor("#ffffff"));

        // The window alpha is set to full (255) before the animation starts, so the area is opaque
        // while the bar slides in.
        if(windowView!=null) {
            WindowUtils.setAlpha(activity, 255, windowView);
        }

        ObjectAnimator transAnimator = ObjectAnimator.ofFloat(titleBarView, "translationY", -DimenUtils.getInstance().dp2px(48), 0f);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(titleBarView, "alpha", 1f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();

        //动画的持续时间，执行多久？
        animatorSet.setDuration(500);
        //Interpolator 是定义一段差值，他告诉系统变化率，根据这些差值，快速的完成从初始状态到最终状态的这个变化；
        // 用他可以实现加速，抖的效果。
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.playTogether(transAnimator, alphaAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Re-asserts visibility at the end in case the view was hidden during the
                // animation.
                titleBarView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Mirrors animateShowTitleBar: the same reset, then a 500 ms slide from 0 up to 48dp above.
     */
    public void animateHideTitleBar(final Activity activity, final View windowView) {
        //設置title bar到初始狀態
        titleBarView.setBackgroundColor(Color.parseColor("#ffffff"));
        setBackIcon(R.mipmap.ico_back_black);

        ObjectAnimator transAnimator = ObjectAnimator.ofFloat(titleBarView, "translationY", 0, -DimenUtils.getInstance().dp2px(48));
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(titleBarView, "alpha", 1f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();

        //动画的持续时间，执行多久？
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.playTogether(transAnimator, alphaAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The bar becomes INVISIBLE and the window alpha drops to 0 only after the slide
                // ends, so the bar stays visible while it moves out.
                titleBarView.setVisibility(View.INVISIBLE);
                if(windowView!=null) {
                    WindowUtils.setAlpha(activity, 0, windowView);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * When focused, hides the keyboard and makes the field unfocusable. That drops its focus, so
     * the focus listener switches the label back to search; it is then made focusable again, so
     * a later tap still lets the user type. Otherwise the click goes to the listener.
     */
    private void onSearchToggleClick(View view) {
        if (searchEdit == null) {
            return;
        }
        if (searchFocused) {
            KeyboardUtils.hideKeyboard(getContext(), searchEdit);
            searchEdit.setFocusable(false);
            searchEdit.setFocusableInTouchMode(true);
        } else if (titleListener != null) {
            titleListener.onSearchTvClick();
        }
    }

    /**
     * These lists are created with the fragment, before onCreateView hands them to the adapters,
     * and stay the same instances for its lifetime.
     */
    private ArrayList<TitleMenuInfo> leftMenuItems = new ArrayList<>();
    private ArrayList<TitleMenuInfo> rightMenuItems = new ArrayList<>();

    /**
     * Reports the tapped menu item's name rather than its position.
     */
    private void onLeftItemClick(BaseListAdapter adapter, View view, int position) {
        if (titleListener != null) {
            titleListener.onCommonTitleIconClick(view,leftMenuItems.get(position).getName());
        }
    }

    private void onRightItemClick(BaseListAdapter adapter, View view, int position) {
        if (titleListener != null) {
            titleListener.onCommonTitleIconClick(view,rightMenuItems.get(position).getName());
        }
    }

    /**
     * Configures the bar from a JSON TitleBarInfo and needs onCreateView to have run, since the
     * views are used without null checks. The disabled block runs after the isSearch block and
     * decides titleText visibility last: when disabled is false the title is gone whatever
     * isSearch says.
     */
    public void applyTitleBarInfo(String json) {
        TitleBarInfo barInfo = JsonParser.fromJson(json, TitleBarInfo.class);
        ArrayList<TitleMenuInfo> left=barInfo.getLeft();
        ArrayList<TitleMenuInfo> right=barInfo.getRight();

        if (barInfo.isSearch) {
            searchEdit.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
        } else {
            searchEdit.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
        }
        if (!barInfo.disabled) {
            searchEditContainer.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
        } else {
            searchEditContainer.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
        }
        // A null or empty side leaves that menu row as it was; it is neither cleared nor hidden.
        if (left != null && left.size() > 0) {
            leftMenuItems.clear();
            leftMenuItems.addAll(left);
            leftMenuList.setVisibility(View.VISIBLE);
            leftMenuList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            leftMenuAdapter.notifyDataSetChanged();
        }
        if (right != null && right.size() > 0) {
            rightMenuItems.clear();
            // Reverses the parsed list in place before copying, so the last JSON entry is shown
            // first in the horizontal row.
            Collections.reverse(right); //反轉菜單順序
            rightMenuItems.addAll(right);
            rightMenuList.setVisibility(View.VISIBLE);
            rightMenuList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            rightMenuAdapter.notifyDataSetChanged();
        }
    }

    public boolean isShareVisible() {
        return shareIcon != null && shareIcon.getVisibility() == View.VISIBLE;
    }

    public boolean isCollectVisible() {
        return collectIcon != null && collectIcon.getVisibility() == View.VISIBLE;
    }

    /**
     * A host context that implements ICommonTitleListener becomes the listener at attach time; a
     * later setTitleListener call replaces it, and one made before attach is replaced by this
     * assignment.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ICommonTitleListener) {
            this.titleListener = (ICommonTitleListener) context;
        }
    }

    /**
     * Shows the message container whenever its views exist; the count text is hidden for null,
     * empty or exactly "0", so "0" leaves the icon with no number while "3" shows "3".
     */
    public void setMsgCount(String num) {
        if(msgCountContainer!=null&&msgCountText!=null){
            msgCountContainer.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(num)&&!num.equals("0")) {
                msgCountText.setVisibility(View.VISIBLE);
                msgCountText.setText(num);
            } else {
                msgCountText.setVisibility(View.GONE);
            }
        }

    }
}
