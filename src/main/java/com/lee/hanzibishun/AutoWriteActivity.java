/*
 * Screen that takes the lesson passed in its launch intent, saves that lesson's id in shared
 * preferences, inflates its layout and then fetches the lesson's words over HTTP. The JSON
 * response is parsed into a word list and handed to the registered ChaBiShunFragment through
 * startWrite. The fragment must therefore be registered through setchabishunFragment before the
 * response arrives. A failed request only shows a toast and is not retried.
 */
package com.lee.hanzibishun;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.valvofen.R;
import com.valvofen.bean.LessonInfoEntity;
import com.valvofen.bean.LessonWord;
import com.valvofen.common.SharePreferencesOperate;
import com.valvofen.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class AutoWriteActivity extends AppCompatActivity {
    public ChaBiShunFragment chabishunFragment;
    /**
     * Registration point for the fragment that receives the fetched words; the activity itself
     * never assigns the field.
     */
    public void setchabishunFragment(ChaBiShunFragment fragment){
        chabishunFragment = fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent must carry a serializable LessonInfoEntity under this key; the next line
        // dereferences it, so a missing extra throws.
        LessonInfoEntity lessonInfoEntity = (LessonInfoEntity) getIntent().getSerializableExtra("LessonInfoEntity");

        //拿到lessonID，并保存起来
        SharePreferencesOperate.getInstance().WriteStringToPreferences(this,"lessonId",lessonInfoEntity.getDictation_user_lesson_id());
        // the layout's ChaBiShunFragment reads the lessonId in its onCreateView
        setContentView(R.layout.activity_auto_write);

        //根据获取字组的lessonId，获取字组对应的汉字
        getWord(lessonInfoEntity);

    }

    //获取字的数据，拿到之后开始显示内容
    private void getWord(LessonInfoEntity lesson){
        // Asynchronous GET with the lesson id as its only query parameter; the callbacks below run
        // after onCreate has returned.
        OkHttpUtils.get()
                .url("https://writing.example/api/Writing/WritingBook/GetWordByLessonId?")
                .addParams("lessonId",lesson.getDictation_user_lesson_id())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showMsg(AutoWriteActivity.this, "初始化失败请稍后重试...");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        //将返回的内容转变为列表形式的数据
                        List<LessonWord> wordList = JSON.parseArray(response,LessonWord.class);
                        // The whole parsed list is passed on as is; ordering and rendering of the
                        // words are left to the fragment.
                        chabishunFragment.startWrite(wordList);

                    }

                });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
