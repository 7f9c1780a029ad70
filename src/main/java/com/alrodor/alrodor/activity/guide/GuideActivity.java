/*
 * Shows a three-page swipe introduction and leaves it when the user taps the last page. onCreate
 * inflates the three page layouts once, keeps them in a list, and hands that list to the inner
 * adapter that backs the ViewPager. The adapter reuses those same View objects: it attaches a view
 * when its page is needed and detaches it when the page is dropped. Tapping the third page clears
 * the stored first-launch flag through AlrodorStorage and opens LoginActivity.
 */
package com.alrodor.alrodor.activity.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseActivity;
import com.alrodor.alrodor.activity.LoginActivity;
import com.alrodor.alrodor.storage.AlrodorStorage;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;

// 人员指导
@ContentView(R.layout.guide_layout)
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获得viewPager
        ViewPager viewPager = (ViewPager) findViewById(R.id.guide_viewPager);
        LayoutInflater inflater = getLayoutInflater();
        inflater = LayoutInflater.from(this);

        // The views are inflated with a null parent, so none is attached yet; the adapter attaches
        // each one to the pager when its page is instantiated.
        View v1 = inflater.inflate(R.layout.guide1_layout, null);
        View v2 = inflater.inflate(R.layout.guide2_layout, null);
        View v3 = inflater.inflate(R.layout.guide3_layout, null);

        //viewpager中装载的view
        final List<View> viewList = new ArrayList<View>();
        viewList.add(v1);
        viewList.add(v2);
        viewList.add(v3);

        // Only the last page has a tap listener, so the first two pages can only be swiped past.
        v3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is cleared before the login screen opens, and this activity is not
                // finished, so it stays under LoginActivity on the back stack.
                AlrodorStorage.setFirstLaunch(false, GuideActivity.this);
                Intent i =new Intent(GuideActivity.this,LoginActivity.class);
                startActivity(i);
            }
        });
        viewPager.setAdapter(new GuideViewAdaper(viewList));
        viewPager.setCurrentItem(0);
    }

    //禁用返回键;
    @Override
    public void onBackPressed() {

    }

    /**
     * The page count is the list size, three here, and each page's key object is its own View,
     * which is why isViewFromObject compares identity.
     */
    private class GuideViewAdaper extends PagerAdapter{

        private List<View> _viewList;

        private GuideViewAdaper(final List<View> viewList) {
            _viewList = viewList;
        }

        @Override
        public int getCount() {
            return _viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The prebuilt view for this position is added and returned as its key; because the
            // same instance comes back later, destroyItem must detach it first or re-adding it
            // would fail.
            container.addView(_viewList.get(position));
            return _viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(_viewList.get(position));
        }
    }
}
