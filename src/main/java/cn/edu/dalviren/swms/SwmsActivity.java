/*
 * Hosts five menu pages in a swipeable ViewPager with a row of dot indicators under it. onCreate
 * inflates the layout, then initViewPager fills fragmentList and attaches an adapter that hands
 * back those same instances, and initDots then builds one dot per entry of that list. Because
 * initDots reads fragmentList.size(), it must run after initViewPager; run earlier, it would
 * create no dots. Each page selection calls changeDots, which repaints every dot from the pager's
 * current item.
 */
package cn.edu.dalviren.swms;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.edu.dalviren.R;

import java.util.ArrayList;
import java.util.List;

public class SwmsActivity extends FragmentActivity {


    /**
     * Page order is fixed by the add calls below, and adapter positions index straight into this
     * list, so position 0 is SwmsFragment1.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private ViewPager viewPager;

    /**
     * Filled in the same order as fragmentList, so dot i stands for page i.
     */
    private List<ImageView> dotList = new ArrayList<ImageView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.swms_activity_main);

        initViewPager();

        initDots();
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        fragmentList.add(new SwmsFragment1());
        fragmentList.add(new SwmsFragment2());
        fragmentList.add(new SwmsFragment3());
        fragmentList.add(new SwmsFragment4());
        fragmentList.add(new SwmsFragment5());
        FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(
                this.getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }
        };

        viewPager.setAdapter(mAdapter);
        // Only selection drives the dots; the two scroll callbacks stay empty because the
        // interface requires them.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                changeDots();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Gives the selected drawable to the dot whose index equals getCurrentItem() and the normal
     * one to the rest; on the third of five pages (index 2), dot 2 is highlighted and dots 0, 1, 3
     * and 4 are plain.
     */
    private void changeDots() {
        for (int i = 0; i < dotList.size(); i++) {
            dotList.get(i)
                    .setImageDrawable(
                            i == viewPager.getCurrentItem() ? getResources()
                                    .getDrawable(R.drawable.fzu_dot_selected)
                                    : getResources().getDrawable(
                                    R.drawable.fzu_dot_normal));
        }
    }

    private void initDots() {
        int count = fragmentList.size();

        LinearLayout layout = (LinearLayout) findViewById(R.id.dots_container);

        for (int i = 0; i < count; i++) {
            ImageView image = new ImageView(this);
            image.setImageDrawable(getResources().getDrawable(
                    R.drawable.fzu_dot_normal));
            // These are raw pixel values, so each dot is 10 by 10 pixels with 5 pixels on each
            // side at any screen density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    10, 10);
            params.setMargins(5, 5, 5, 5);
            layout.addView(image, params);
            dotList.add(image);
        }

        // Marks the starting page (item 0 on first launch) so one dot is already highlighted
        // before any swipe.
        changeDots();
    }

}
