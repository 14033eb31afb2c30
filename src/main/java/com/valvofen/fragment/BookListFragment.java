package com.valvofen.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.valvofen.R;
import com.valvofen.activity.LessonListActivity;
import com.valvofen.adapter.BookList_GridView_Adapter;
import com.valvofen.bean.BookEntity;
import com.valvofen.bean.BookInfoEntity;
import com.valvofen.bean.BookItemParameterAdapterEntity;
import com.valvofen.common.SharePreferencesOperate;
import com.valvofen.utils.ToastUtil;
import com.valvofen.view.MyGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * One grade tab of MainActivity ("grade" argument; 全部课程 lists every grade): the grade's books
 * from the server in a grid, marked 已购买 / 已添加 for the logged-in user. A book opens its
 * lesson list; a paid result has MainActivity refresh every tab.
 */
public class BookListFragment extends Fragment {

    /** Callbacks to MainActivity. */
    public interface LossFocus {
        /** The grid gave focus back to the tabs. */
        void lossFocus();

        /** Every grade tab should load its books again. */
        void refresh();
    }

    private MyGridView gridView;
    private BookList_GridView_Adapter adapter;
    private final List<BookInfoEntity> entities = new ArrayList<BookInfoEntity>();
    private String grade;
    private LossFocus lossFocus;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        lossFocus = (LossFocus) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booklist, container, false);
        Bundle bundle = getArguments();
        grade = bundle.getString("grade");
        gridView = (MyGridView) view.findViewById(R.id.booklist_gridview);
        // the tab host re-creates the grid after resetGridView: it keeps no selection from before
        gridView.setSaveEnabled(false);
        adapter = new BookList_GridView_Adapter(getActivity(), entities, bundle.getFloat("viewsize"),
                (BookItemParameterAdapterEntity) bundle.getSerializable("BookItemParameterAdapterEntity"));
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), LessonListActivity.class);
                intent.putExtra("BookInfoEntity", entities.get(position));
                startActivityForResult(intent, 1001);
            }
        });
        // Left from the grid's first column goes back to the tabs.
        gridView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN
                        && gridView.getSelectedItemPosition() % gridView.getNumColumns() == 0) {
                    lossFocus.lossFocus();
                }
                return false;
            }
        });
        requestData();
        return view;
    }

    private void requestData() {
        OkHttpUtils.get()
                .url("https://books.example/api/Writing/WritingBook/GetWritingBookByGrade?")
                .addParams("grade", grade)
                .addParams("uid", SharePreferencesOperate.getInstance().ReadStringFromPreferences(getActivity(), "uid"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (getActivity() != null) {
                            ToastUtil.showMsg(getActivity(), "网络请求失败");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        BookEntity entity = JSON.parseObject(response, BookEntity.class);
                        if (entity != null && entity.isSuccess() && entity.getData() != null) {
                            entities.clear();
                            entities.addAll(entity.getData());
                            if (adapter != null) {
                                adapter.notifyData(entities);
                            }
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1001 && data != null) {
            // PayActivity writes "nopayed" false once a book is paid.
            if (!SharePreferencesOperate.getInstance().ReadBooleanFromPreferences(getActivity(), "nopayed")) {
                lossFocus.refresh();
            }
            SharePreferencesOperate.getInstance().WriteBooleanToPreferences(getActivity(), "nopayed", true);
        }
    }

    /** Back on this tab: the grid starts again from its first book. */
    public void resetGridView() {
        if (gridView != null) {
            gridView.setSelection(0);
        }
    }

    /** After a login: the books again, marked for the new user. */
    public void refreshUI() {
        if (gridView != null) {
            requestData();
        }
    }

    /** After a logout: the books again, with no user's marks. */
    public void resetUI() {
        refreshUI();
    }
}
