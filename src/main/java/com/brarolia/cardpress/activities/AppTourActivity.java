/*
 * Runs a five-page swipeable intro tour over a translucent status bar and closes it by finishing
 * the activity with a fade. ScreenSlidePagerAdapter supplies one AppTourFragment per layout.
 * CrossfadePageTransformer pins each visible page in place and fades it, while sliding its inner
 * views at different speeds. The page-change listener keeps the buttons, the dot indicator and the
 * pager background in step with the page. Only four dots are built because the fifth page is never
 * shown as a step: selecting it ends the tour.
 */
package com.brarolia.cardpress.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nineoldandroids.view.ViewHelper;
import com.brarolia.cardpress.R;
import com.brarolia.cardpress.fragments.AppTourFragment;

public class AppTourActivity extends AppCompatActivity {
    /**
     * Pages 0 to 3 are tour steps and page 4 only triggers endTour. The adapter's switch, the dot
     * count and the hard-coded 3 in the listener all rely on this value being 5.
     */
    private static final int NUMBER_OF_PAGES = 5;

    ViewPager viewPager;
    PagerAdapter pagerAdapter;
    LinearLayout circles;
    Button skipBtn, doneBtn;
    ImageButton nextBtn;
    /**
     * Records whether the pager has its opaque background, so onPageScrolled sets a colour only
     * when the state flips rather than on every scroll frame.
     */
    boolean isOpaque = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the tour layout draw beneath the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.activity_app_tour);

        skipBtn = (Button) findViewById(R.id.skip);
        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endTour();
            }
        });
        nextBtn = (ImageButton) findViewById(R.id.next);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advances one page with animation. The button is hidden on page 3, so it never
                // moves the pager onto the end page.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
        });
        doneBtn = (Button) findViewById(R.id.done);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endTour();
            }
        });

        // Instantiate a ViewPager and a PagerAdapter.
        viewPager = (ViewPager) findViewById(R.id.pager);
        // FragmentStatePagerAdapter can drop off-screen page fragments and later ask getItem for
        // fresh ones.
        pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Passing true draws pages from last to first, so the page coming in from the right lies
        // beneath the one being left.
        viewPager.setPageTransformer(true, new CrossfadePageTransformer());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Position 3 with a positive offset means the user is dragging from the last step
                // toward the end page. The pager then turns transparent, so whatever lies behind
                // it shows through as page 3 fades. Any other scroll state restores the opaque
                // colour.
                if (position == 3 && positionOffset > 0) {
                    if (isOpaque) {
                        viewPager.setBackgroundColor(Color.TRANSPARENT);
                        isOpaque = false;
                    }
                } else {
                    if (!isOpaque) {
                        viewPager.setBackgroundColor(getResources().getColor(R.color.primary_material_light));
                        isOpaque = true;
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                setIndicator(position);

                // The hard-coded 3 equals NUMBER_OF_PAGES - 2, the last real page, where only Done
                // is offered. Change both together.
                if (position == 3) {
                    skipBtn.setVisibility(View.GONE);
                    nextBtn.setVisibility(View.GONE);
                    doneBtn.setVisibility(View.VISIBLE);
                } else if (position < NUMBER_OF_PAGES - 1) {
                    skipBtn.setVisibility(View.VISIBLE);
                    nextBtn.setVisibility(View.VISIBLE);
                    doneBtn.setVisibility(View.GONE);
                } else if (position == NUMBER_OF_PAGES - 1) {
                    // Page 4 can only be reached by swiping past the last step, and landing on it
                    // closes the tour.
                    endTour();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Must run after setContentView, because buildCircles looks up the circles container and
        // setIndicator reads the dots it adds.
        buildCircles();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (viewPager != null) {
            // Drops the anonymous listener, which holds a reference to this activity.
            viewPager.clearOnPageChangeListeners();
        }
    }

    private void buildCircles() {
        circles = (LinearLayout) findViewById(R.id.circles);

        // Converts 5 dp to pixels with rounding. At density 2.0 this gives (int)(10 + 0.5) = 10,
        // and at 1.5 it gives (int)(7.5 + 0.5) = 8.
        float scale = getResources().getDisplayMetrics().density;
        int padding = (int) (5 * scale + 0.5f);

        // Builds one dot for each tour step, four in all, so page 4 has no dot.
        for (int i = 0; i < NUMBER_OF_PAGES - 1; i++) {
            ImageView circle = new ImageView(this);
            circle.setImageResource(R.drawable.ic_swipe_indicator);
            circle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            circle.setAdjustViewBounds(true);
            circle.setPadding(padding, 0, padding, 0);
            circles.addView(circle);
        }

        // Highlights the first dot to match the pager's starting page.
        setIndicator(0);
    }

    private void setIndicator(int index) {
        // Index 4, the end page, passes this check but matches no dot, so all four dots are
        // cleared.
        if (index < NUMBER_OF_PAGES) {
            for (int i = 0; i < NUMBER_OF_PAGES - 1; i++) {
                ImageView circle = (ImageView) circles.getChildAt(i);
                if (i == index) {
                    // The current dot gets a grey tint and every other dot a transparent one.
                    circle.setColorFilter(getResources().getColor(R.color.grey_60));
                } else {
                    circle.setColorFilter(getResources().getColor(android.R.color.transparent));
                }
            }
        }
    }

    private void endTour() {
        // Calling overridePendingTransition right after finish replaces the default closing
        // animation with a fade.
        finish();
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    @Override
    public void onBackPressed() {
        // Back steps one page toward the start and leaves the activity only from page 0.
        if (viewPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            AppTourFragment fragment = null;

            // Each position maps to its own layout. A position above 4 would return null, but
            // getCount keeps requests within 0 to 4.
            switch (position) {
                case 0:
                    fragment = AppTourFragment.newInstance(R.layout.app_tour_fragment1);
                    break;
                case 1:
                    fragment = AppTourFragment.newInstance(R.layout.app_tour_fragment2);
                    break;
                case 2:
                    fragment = AppTourFragment.newInstance(R.layout.app_tour_fragment3);
                    break;
                case 3:
                    fragment = AppTourFragment.newInstance(R.layout.app_tour_fragment4);
                    break;
                case 4:
                    fragment = AppTourFragment.newInstance(R.layout.app_tour_fragment5);
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return NUMBER_OF_PAGES;
        }
    }

    /**
     * The pager calls this for each attached page on every scroll frame. Position is the page's
     * offset from the current page in page widths: 0 is centred, -1 is one page to the left, 1 is
     * one page to the right.
     */
    public class CrossfadePageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();

            // Each lookup returns null on a page whose layout lacks that id, so each effect below
            // applies only to pages that contain the view.
            View tourPage = view.findViewById(R.id.app_tour_fragment);
            View heading = view.findViewById(R.id.heading);
            View content = view.findViewById(R.id.content);

            View a000 = view.findViewById(R.id.a000);
            View a001 = view.findViewById(R.id.a001);
            View a002 = view.findViewById(R.id.a002);
            View a003 = view.findViewById(R.id.a003);
            View a004 = view.findViewById(R.id.a004);
            View a005 = view.findViewById(R.id.a005);
            View a006 = view.findViewById(R.id.a006);

            View a007 = view.findViewById(R.id.a007);
            View a008 = view.findViewById(R.id.a008);
            View a010 = view.findViewById(R.id.a010);
            View a011 = view.findViewById(R.id.a011);

            View a012 = view.findViewById(R.id.a012);
            View a013 = view.findViewById(R.id.a013);

            // Shifting the page by minus position widths cancels the pager's own slide. Visible
            // pages therefore stay put, and the motion comes from fading and from the inner
            // offsets below. With a 1080-pixel page at position 0.4, the page moves by -432.
            if (0 <= position && position < 1) {
                ViewHelper.setTranslationX(view, pageWidth * -position);
            }
            if (-1 < position && position < 0) {
                ViewHelper.setTranslationX(view, pageWidth * -position);
            }

            // Pages fully off screen, and the exactly centred page, are left unchanged.
            if ((position <= -1) || (position >= 1) || (position == 0)) {

            } else {
                if (tourPage != null) {
                    // Alpha falls linearly from 1 at the centre to 0 one page away; at position
                    // -0.25 it is 0.75.
                    ViewHelper.setAlpha(tourPage, 1.0f - Math.abs(position));
                }

                if (heading != null) {
                    // Heading and content slide by the full page width times position, the same
                    // distance the pager itself would have moved them.
                    ViewHelper.setTranslationX(heading, pageWidth * (position));
                    ViewHelper.setAlpha(heading, 1.0f - Math.abs(position));
                }

                if (content != null) {
                    ViewHelper.setTranslationX(content, pageWidth * (position));
                    ViewHelper.setAlpha(content, 1.0f - Math.abs(position));
                }

                if (a000 != null) {
                    ViewHelper.setTranslationX(a000, pageWidth * (position));
                }

                if (a001 != null) {
                    ViewHelper.setTranslationX(a001, pageWidth * (position));
                }

                if (a003 != null) {
                    // Halved offsets make a slower parallax layer. pageWidth / 2 is integer
                    // division, so on a 1081-pixel page these views move 540 pixels per unit of
                    // position.
                    ViewHelper.setTranslationX(a003, (pageWidth / 2) * (position));
                }

                if (a004 != null) {
                    ViewHelper.setTranslationX(a004, (pageWidth / 2) * (position));
                }

                if (a005 != null) {
                    ViewHelper.setTranslationX(a005, (pageWidth / 2) * (position));
                }

                if (a006 != null) {
                    ViewHelper.setTranslationX(a006, (pageWidth / 2) * (position));
                }

                if (a008 != null) {
                    // The divisor here is a double, so nothing is truncated: 1080 / 1.5 = 720
                    // pixels per unit of position.
                    ViewHelper.setTranslationX(a008, (float) ((pageWidth / 1.5) * (position)));
                }

                if (a010 != null) {
                    ViewHelper.setTranslationX(a010, (pageWidth / 2) * (position));
                }

                if (a011 != null) {
                    ViewHelper.setTranslationX(a011, (pageWidth / 2) * (position));
                }

                if (a007 != null) {
                    // Divisors 1.2, 1.3 and 1.8 give further speeds; a smaller divisor moves the
                    // view farther, for example 1080 / 1.2 = 900.
                    ViewHelper.setTranslationX(a007, (float) ((pageWidth / 1.2) * (position)));
                }

                if (a012 != null) {
                    ViewHelper.setTranslationX(a012, (float) ((pageWidth / 1.3) * (position)));
                }

                if (a013 != null) {
                    ViewHelper.setTranslationX(a013, (float) ((pageWidth / 1.8) * (position)));
                }

                if (a002 != null) {
                    ViewHelper.setTranslationX(a002, (float) ((pageWidth / 1.2) * (position)));
                }
            }
        }
    }
}
