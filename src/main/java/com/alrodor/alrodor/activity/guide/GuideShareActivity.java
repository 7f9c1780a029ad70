/*
 * Guide step for sharing the shop. onCreate fetches shop info through UserAPI.getShopInfo, and its
 * callback builds the four share fields (content, image URL, target link and title) from the
 * result. Each share icon passes those fields with a different SHARE_MEDIA value to share(), which
 * is inherited from BaseShareActivity. Until the fetch succeeds the fields stay null, and the
 * icons show an error toast instead of sharing. The next button opens GuideDistributionActivity.
 */
package com.alrodor.alrodor.activity.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.alrodor.alrodor.API.UserAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseShareActivity;
import com.alrodor.alrodor.entity.ShopInfo;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

// 人员指导
@ContentView(R.layout.register_guide_share)
public class GuideShareActivity extends BaseShareActivity implements View.OnClickListener {
    @InjectView(R.id.guide_btn_next3)
    Button btnNext;

    @InjectView(R.id.guide_share_friends)
    ImageView shareFriends;
    @InjectView(R.id.guide_share_qq)
    ImageView shareQQ;
    @InjectView(R.id.guide_share_weibo)
    ImageView shareWeibo;
    @InjectView(R.id.guide_share_weixin)
    ImageView shareWeixin;

    /**
     * All four fields are assigned together in the fetch callback; onClick uses Share_Content
     * alone as the test that they are ready.
     */
    private String Share_Content;
    private String imageURL;
    private String Share_targetURL;
    private String Share_title;
    private ShopInfo _shopInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btnNext.setOnClickListener(this);
        shareFriends.setOnClickListener(this);
        shareQQ.setOnClickListener(this);
        shareWeibo.setOnClickListener(this);
        shareWeixin.setOnClickListener(this);

        //在这里获取分享信息;
        //分享的具体实现在share()方法中;
        UserAPI.getShopInfo(this, null, new UserAPI.OnGetShopInfoListener() {
            @Override
            public void onGetShopInfo(int returnCode, ShopInfo shopInfo) {
                // The progress dialog is dismissed on every result, before any branching.
                dismissProgressDialog();
                // Code 2 restarts the application. Otherwise a non-null shopInfo fills the fields,
                // and a null one leaves them null and shows a toast.
                if (returnCode == 2) {
                    restartApplication();
                }else if (null != shopInfo) {
                    _shopInfo = shopInfo;

                    imageURL = _shopInfo.getShopAvatarPath();
                    // The target link carries the shop id as a query parameter. The share content
                    // is the guide text followed by this same link.
                    Share_targetURL = "http://www.storefront.example/index.php?c=index&shop_id="
                            + _shopInfo.getShopId() + "&isappshared=1";
                    Share_Content = getString(R.string.guide_share) + Share_targetURL;
                    Share_title = _shopInfo.getShopName();
                } else {
                    Toast.makeText(GuideShareActivity.this,
                            getString(R.string.get_shop_info_failed), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    //禁用返回键;
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.guide_share_weixin:
                // Every share branch repeats this null check, so a tap that comes before the fetch
                // callback, or after a failed fetch, only shows the toast.
                if(Share_Content != null) {
                    share(Share_Content, imageURL, Share_title, Share_targetURL, SHARE_MEDIA.WEIXIN);
                }else{
                    Toast.makeText(this,getString(R.string.get_shop_info_failed),Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.guide_share_qq:
                if(Share_Content != null) {
                    // This icon shares to SHARE_MEDIA.QZONE, not to a plain QQ target.
                    share(Share_Content, imageURL, Share_title, Share_targetURL, SHARE_MEDIA.QZONE);
                }else{
                    Toast.makeText(this,getString(R.string.get_shop_info_failed),Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.guide_share_weibo:
                if(Share_Content != null) {
                    share(Share_Content, imageURL, Share_title, Share_targetURL, SHARE_MEDIA.SINA);
                }else{
                    Toast.makeText(this,getString(R.string.get_shop_info_failed),Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.guide_share_friends:
                if(Share_Content != null) {
                    // The friends icon uses WEIXIN_CIRCLE, while the weixin icon above uses
                    // WEIXIN.
                    share(Share_Content, imageURL, Share_title, Share_targetURL, SHARE_MEDIA.WEIXIN_CIRCLE);
                }else{
                    Toast.makeText(this,getString(R.string.get_shop_info_failed),Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.guide_btn_next3:
                // This activity is not finished, so it stays on the back stack under the next
                // step.
                Intent i = new Intent(this, GuideDistributionActivity.class);
                startActivity(i);
                break;
        }
    }
}
