/*
 * Shows a three-page introduction in a ViewPager built from inflated layouts. Tapping the third
 * page records through AlrodorStorage that the first launch is over and opens LoginActivity. The
 * inner adapter serves the prebuilt views directly. The back key is disabled, so the guide can
 * only be left through that last page.
 */
package com.alrodor.alrodor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrodor.alrodor.R;
import com.alrodor.alrodor.storage.AlrodorStorage;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;

@ContentView(R.layout.guide_layout)
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewPager viewPager = (ViewPager)findViewById(R.id.guide_viewPager);

        LayoutInflater inflater = getLayoutInflater();
        // inflater.from is the static LayoutInflater.from called through an instance, so each page
        // is inflated with this activity as context and no parent.
        View guide1View = inflater.from(this).inflate(R.layout.guide1_layout, null);
        View guide2View = inflater.from(this).inflate(R.layout.guide2_layout, null);
        View guide3View = inflater.from(this).inflate(R.layout.guide3_layout, null);
        List<View> viewList = new ArrayList<View>();
        viewList.add(guide1View);
        viewList.add(guide2View);
        viewList.add(guide3View);
        guide3View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlrodorStorage.setFirstLaunch(false,GuideActivity.this);
                Intent i = new Intent(GuideActivity.this,LoginActivity.class);
                startActivity(i);
            }
        });


        viewPager.setAdapter(new GuideViewAdaper(viewList));
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onBackPressed() {

    }

    private class GuideViewAdaper extends PagerAdapter {
        private List<View> _viewList;

        private GuideViewAdaper(List<View> viewList) {
            this._viewList = viewList;
        }

        @Override
        public int getCount() {
            return _viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns each page view as its own key, so comparing identity is
            // enough to match a view to its page.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(_viewList.get(position));
            return _viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is detached but stays in the list, so the same instance is added again when
            // its page returns.
            container.removeView(_viewList.get(position));
        }
    }
}
