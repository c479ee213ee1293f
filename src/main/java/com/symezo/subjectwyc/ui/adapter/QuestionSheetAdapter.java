/*
 * Shows the answer sheet as a grid of question numbers, one cell per question, coloured by how
 * each question was answered and with the current question highlighted. attach wires it to a
 * RecyclerView, a toggle view and a ViewPager. The toggle shows or hides the sheet, and tapping a
 * number hides it and jumps the pager there. Each page change moves the highlight through
 * setSelectedPosition. Cell clicks reach the listener with the bound position, so a listener has
 * to be set before the first tap.
 */
package com.symezo.subjectwyc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.database.entity.ExamQuestions;

import java.util.List;

public class QuestionSheetAdapter extends RecyclerView.Adapter<QuestionSheetAdapter.QuestionViewHolder> {

    private Context  context;
    /**
     * Index of the highlighted cell. It is read at bind time, so a change only shows on rows that
     * are rebound.
     */
    private int              selectedPosition;
    private QuestionItemClickListener listener;
    /**
     * Held by reference. getItemCount reads its current size and treats null as empty.
     */
    private List<ExamQuestions>       questions;


    public QuestionSheetAdapter(Context context, List<ExamQuestions> questions, int selectedPosition) {
        this.context = context;
        this.selectedPosition = selectedPosition;
        this.questions = questions;
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionViewHolder holder, final int position) {
        // The click reports the position this row was bound at, zero-based, while the cell itself
        // shows position + 1.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });
        ExamQuestions question = questions.get(position);
        holder.numberView.setText(String.valueOf(position + 1));

        /**
         * 1.完成且正确 2.完成且不正确 3.已选中的 4.未完成
         */
        if (selectedPosition == position) {
            // The selected cell is drawn bold and uses the selected variants of the three
            // backgrounds. Its text colours are the same as for unselected cells.
            holder.numberView.getPaint().setFakeBoldText(true);
            // A result of 1 in either the exam record or the plain record counts as correct, and
            // it is tested first. If one record holds 1 and the other -1, the cell still shows as
            // correct. Only -1 marks it wrong; any other value, or no record at all, leaves it as
            // not done.
            if ((question.getExamRecord() != null && question.getExamRecord().getResult() == 1)
                    || (question.getRecord() != null && question.getRecord()
                            .getResult() == 1)) {
                holder.numberView.setBackgroundResource(
                        R.drawable.bg_item_question_sheet_selected_yes);

                holder.numberView.setTextColor(
                        context.getResources().getColor(R.color.CheckColorYes));
            } else if ((question.getExamRecord() != null && question.getExamRecord()
                    .getResult() == -1) || (question.getRecord() != null && question
                    .getRecord().getResult() == -1)) {
                holder.numberView.setBackgroundResource(
                        R.drawable.bg_item_question_sheet_selected_no);
                holder.numberView.setTextColor(
                        context.getResources().getColor(R.color.CheckColorNo));
            } else {
                holder.numberView.setBackgroundResource(
                        R.drawable.bg_item_question_sheet_selected);
                holder.numberView.setTextColor(
                        context.getResources().getColor(R.color.CheckColork));
            }
        } else {
            // Bold has to be cleared explicitly, because a recycled view may still carry it from
            // an earlier selected binding.
            holder.numberView.getPaint().setFakeBoldText(false);
            if ((question.getExamRecord() != null && question.getExamRecord().getResult() == 1)
                    || (question.getRecord() != null && question.getRecord()
                            .getResult() == 1)) { //判定过，正确
                holder.numberView.setBackgroundResource(
                        R.drawable.bg_item_question_sheet_normal_yes);
                holder.numberView.setTextColor(
                        context.getResources().getColor(R.color.CheckColorYes));
            } else if ((question.getExamRecord() != null && question.getExamRecord()
                    .getResult() == -1) || (question.getRecord() != null && question
                    .getRecord().getResult() == -1)) { //判定过，不正确
                holder.numberView.setBackgroundResource(
                        R.drawable.bg_item_question_sheet_normal_no);
                holder.numberView.setTextColor(
                        context.getResources().getColor(R.color.CheckColorNo));
            } else {  //未做
                holder.numberView.setBackgroundResource(
                        R.drawable.bg_item_question_sheet_normal);
                holder.numberView.setTextColor(context
                        .getResources()
                        .getColor(R.color.CheckColork));
            }
        }
    }

    @NonNull
    @Override
    public QuestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
            int viewType) {
        // Inflated with the parent for its layout params but not attached, since RecyclerView
        // attaches item views itself.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_question_sheet_bak, parent, false);
        return new QuestionViewHolder(view);
    }

    /**
     * 答题卡：toggle 显示或收起，点击题号跳到该题并收起，选中的题号跟随翻页
     */
    public static QuestionSheetAdapter attach(final RecyclerView sheet, View toggle, final ViewPager pager,
                                              List<ExamQuestions> questions) {
        // Starts with the first question highlighted. The sheet follows the pager only once the
        // pager reports a page change.
        final QuestionSheetAdapter adapter = new QuestionSheetAdapter(sheet.getContext(), questions, 0);
        adapter.setOnItemClickListener(new QuestionItemClickListener() {
            @Override
            public void onItemClick(int position) {
                sheet.setVisibility(View.GONE);
                // Jumps without smooth scrolling. When the page actually changes, the page
                // listener below calls setSelectedPosition, so the highlight follows the tap.
                pager.setCurrentItem(position, false);
            }
        });
        // Six question numbers per row.
        sheet.setLayoutManager(new GridLayoutManager(sheet.getContext(), 6));
        sheet.setAdapter(adapter);
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sheet.setVisibility(sheet.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                adapter.setSelectedPosition(position);
            }
        });
        return adapter;
    }

    public void setOnItemClickListener(QuestionItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 刷新特定position处的item
     */
    public void setSelectedPosition(int position) {
        // Example: moving from 3 to 5 rebinds rows 3 and 5, while choosing 3 again rebinds row 3
        // only once. The field is assigned after the notifications; this works because the rebinds
        // run on a later layout pass and read the new value.
        notifyItemChanged(selectedPosition);
        if (selectedPosition != position) {
            notifyItemChanged(position);
        }
        this.selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        if (questions == null) {
            return 0;
        }
        return questions.size();
    }

    class QuestionViewHolder extends RecyclerView.ViewHolder {

        private TextView numberView;

        public QuestionViewHolder(@NonNull View itemView) {
            super(itemView);
            numberView = itemView.findViewById(R.id.textview_number);
        }
    }

    public interface QuestionItemClickListener {

        void onItemClick(int position);
    }
}
