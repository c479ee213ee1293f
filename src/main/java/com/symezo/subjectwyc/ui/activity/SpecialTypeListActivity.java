/*
 * Lists the practice categories of one subject for the current vehicle type and, on a tap, opens
 * the exercise screen in special mode with that category's number as the chapter. The subject is
 * read from the exercise screen's own subject key, defaulting to the global subject, and is passed
 * on unchanged.
 */
package com.symezo.subjectwyc.ui.activity;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.config.AppState;
import com.symezo.subjectwyc.db.DatabaseManager;
import com.symezo.subjectwyc.entity.SpecialType;
import com.symezo.subjectwyc.ui.adapter.SpecialTypeAdapter;
import com.symezo.subjectwyc.ui.base.BaseActivity;

import java.util.List;

/**
 * 专项练习：科目的分类及题目数，点击分类练习该分类的题目
 */
public class SpecialTypeListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private int subject;

    @Override
    protected void initArguments() {
        setContentView(R.layout.activity_special_type_list);
        subject = getIntent().getIntExtra(ExerciseWithModeActivity.EXTRA_SUBJECT, AppState.subjectType);
    }

    @Override
    protected void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
        // final so the click listener can read it; list positions match the adapter rows because
        // the adapter receives this same list.
        final List<SpecialType> types = DatabaseManager.getInstance().getSpecialTypes(AppState.vehicleType, subject);
        SpecialTypeAdapter adapter = new SpecialTypeAdapter(context, types);
        adapter.setOnItemClickListener(new SpecialTypeAdapter.SpecialItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(context, ExerciseWithModeActivity.class);
                intent.putExtra(ExerciseWithModeActivity.EXTRA_SUBJECT, subject);
                intent.putExtra(ExerciseWithModeActivity.EXTRA_SOURCE, "special");
                // The category number, not the row position, becomes the chapter filter.
                intent.putExtra(ExerciseWithModeActivity.EXTRA_CHAPTER, types.get(position).getCategory());
                startActivityWithAnimation(intent);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }
}
