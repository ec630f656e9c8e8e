/*
 * Shows a swipeable intro of two full-screen images. On the last page a next button appears; it
 * opens the home screen when a token is stored, or the login screen otherwise. onCreate first
 * clears the need-introduction flag in SpUtil, so the intro counts as seen as soon as it opens. It
 * then binds views, builds the image arrays and sets the ImageAdapter. The adapter builds one
 * ImageView per page once, in its constructor, and reuses it. The page listener makes the button
 * visible only on the last page.
 */
package com.evtatra.eassistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evtatra.eassistant.R;
import com.evtatra.eassistant.util.SpUtil;

/**
 * 功能介绍页
 */
public class FunctionIntroductionActivity extends Activity {
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.iv_next_page)
    ImageView ivNextPage;

    private ImageView[] imageViews;
    private int[] imageResIds;


    /**
     * 初始化引导页集合
     */
    private void initImages() {
        // Must run before new ImageAdapter(): the adapter's constructor fills imageViews by index
        // from imageResIds and would hit null arrays otherwise.
        imageResIds = new int[]{R.drawable.function_finish_test, R.drawable.function_better};
        imageViews = new ImageView[imageResIds.length];
    }

    @OnClick(R.id.iv_next_page)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_next_page:
                // TextUtils.isEmpty treats both null and "" as no token, so either case goes to
                // login; both branches finish so Back does not return to the intro.
                if (!TextUtils.isEmpty(SpUtil.getInstance(FunctionIntroductionActivity.this).getToken())) {
                    startActivity(new Intent(FunctionIntroductionActivity.this, HomeActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(FunctionIntroductionActivity.this, LoginActivity.class));
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SpUtil spUtil = SpUtil.getInstance(getApplicationContext());
        // The flag is cleared before the layout is even shown, so leaving the intro early still
        // marks it as seen.
        spUtil.setNeedFunctionIntroduction(false);

        setContentView(R.layout.activity_function_introduction);
        ButterKnife.bind(this);

        initImages();
        viewPager.setAdapter(new ImageAdapter());

        // 监听当前页数
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With two images the last index is 1: page 1 shows the button and page 0 hides
                // it. INVISIBLE keeps its layout space. The listener does not run for the starting
                // page, so the button's visibility there comes from the layout.
                if (position == imageResIds.length - 1) {
                    // 如果是最后一页
                    ivNextPage.setVisibility(View.VISIBLE);
                } else {
                    ivNextPage.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only delegates to the default key handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 内部类，引导页自定义适配器
     */
    protected class ImageAdapter extends PagerAdapter {
        ImageAdapter() {
            for (int i = 0; i < imageResIds.length; i++) {
                imageViews[i] = new ImageView(FunctionIntroductionActivity.this);
                imageViews[i].setImageResource(imageResIds[i]);
                imageViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Removes the cached view; instantiateItem later adds the same instance back, so each
            // ImageView is in the container at most once.
            container.removeView(imageViews[position]);
        }

        @Override
        public int getCount() {
            return imageResIds.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(imageViews[position]);
            return imageViews[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity check
            // is enough.
            return view == object;
        }
    }
}
