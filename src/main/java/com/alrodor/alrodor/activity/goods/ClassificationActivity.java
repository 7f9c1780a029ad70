/*
 * Shows the category list for editing and lets the user add a new category. onCreate wires the
 * click handlers, reads "catId" from the launching intent and starts loading. initList fetches one
 * page at a time from CategoryAPI and calls itself again until the last page arrives, appending
 * each page to _categoryInfoes and only then building the adapter. A successful add calls initList
 * in refresh mode, which resets the page counter and clears the rows before reloading.
 */
package com.alrodor.alrodor.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alrodor.alrodor.API.CategoryAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseActivity;
import com.alrodor.alrodor.adapter.ClassificationAdapter;
import com.alrodor.alrodor.entity.CategoryInfo;
import com.alrodor.alrodor.entity.PageInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_classification_edit)
public class ClassificationActivity extends BaseActivity implements View.OnClickListener{

    @InjectView(R.id.classification_edit_back_btn) LinearLayout btnBack;

    @InjectView(R.id.classification_item_list_layout) ListView listView;

    @InjectView(R.id.add_new_catelory_item) Button btnAddNew;

    @InjectView(R.id.add_new_name_edit) EditText edtTextNewName;

    @InjectView(R.id.cate_null_layout) LinearLayout cateNullLayout;

    ClassificationAdapter adapter;

    /**
     * Holds rows gathered across every fetched page; it is cleared only by a refresh.
     */
    private List<CategoryInfo> _categoryInfoes = new ArrayList<CategoryInfo>();

    /**
     * Replaced by the server's PageInfo after each successful fetch, so its current page decides
     * which page is requested next.
     */
    private PageInfo page = new PageInfo();

    private final int IS_REFERSH = 1;

    private final int IS_LOAD = 0;

    private String catId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        btnAddNew.setOnClickListener(this);

        btnBack.setOnClickListener(this);

        // Handed to the adapter; getStringExtra gives null if the intent carries no "catId".
        catId = getIntent().getStringExtra("catId");

        initList(IS_LOAD);
    }

    //获取分类列表
    public void initList(int isRefresh){
        // Refresh mode restarts at page 0 so the next request asks for page 1; load mode continues
        // from the last fetched page.
        if(isRefresh == IS_REFERSH){
            page.setCurPage(0);
            _categoryInfoes.clear();
        }
        CustomProgressUtil.show(this, getString(R.string.classification_load), false, null);
        // Requests page curPage + 1; for example, once page 2 of 3 has arrived, getCurPage() is 2
        // and this asks for page 3.
        CategoryAPI.getCategoryList(this, page.getCurPage()+1, new CategoryAPI.OnGetCategoryListListener() {
            @Override
            public void onGetCategoryList(int returncode, List<CategoryInfo> cate_list, PageInfo pageDtae) {
                CustomProgressUtil.dismissProgressDialog();
                if(returncode == 1 && cate_list != null){

                    page = pageDtae;

                    // With zero total rows the empty-state layout is shown in place of the list.
                    if(pageDtae.getTotalRows() == 0){

                        cateNullLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);

                    }else{

                        cateNullLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);

                        // The adapter is built only when the returned page is the last one, so the
                        // list appears once with all rows; with 3 pages, pages 1 and 2 take the
                        // else branch and trigger the next fetch.
                        if(pageDtae.getCurPage() == pageDtae.getTotalPageNumber()){

                            _categoryInfoes.addAll(cate_list);                     //将list中的记录添加到_List中
                            adapter = new ClassificationAdapter(ClassificationActivity.this,_categoryInfoes, catId);
                            listView.setAdapter(adapter);

                        }else{

                            _categoryInfoes.addAll(cate_list);
                            // Continues in load mode so the rows already gathered are kept.
                            initList(IS_LOAD);
                        }
                    }

                }else{
                    // On failure the rows appended so far stay in the list, but no adapter is
                    // built for them.
                    Toast.makeText(ClassificationActivity.this, getString(R.string.classification_fail) , Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void onBackPressed(){
        Intent intent = new Intent();
        // The caller receives result code 400 with an empty intent.
        setResult(400,intent);
        finish();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.classification_edit_back_btn:
                onBackPressed();
                break;
            case R.id.add_new_catelory_item:
                // The text is kept in new_name before the field is cleared, so it can be put back
                // if the add fails.
                final String new_name = edtTextNewName.getText().toString();
                //清空输入框数据
                edtTextNewName.setText("");
                if(new_name.equals("")){ //如果没有填新名称则提示name
                    Toast.makeText(ClassificationActivity.this, getString(R.string.classification_new_name) ,Toast.LENGTH_LONG).show();
                }else{   //有新类别名称

                    CategoryAPI.addCategoryItem(this,new_name, new CategoryAPI.OnAddCategoryItemListener() {
                        @Override
                        public void onAddCategoryList(int returncode) {
                            //重新获取分类列表
                            if(returncode == 1){
                                // Refresh clears the old rows so the reloaded pages replace them
                                // instead of being appended a second time.
                                initList(IS_REFERSH);
                                Toast.makeText(ClassificationActivity.this,getString(R.string.classification_success),Toast.LENGTH_LONG).show();
                            }else{
                                // Puts the typed name back so the user can retry without retyping.
                                edtTextNewName.setText(new_name);
                                Toast.makeText(ClassificationActivity.this,getString(R.string.classification_add_failed),Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
                break;
        }

    }
}
