/*
 * Lists question categories in a RecyclerView. Each row shows a one-based index in a coloured oval
 * badge, the category name and its item count. Rows alternate a stripe, and a tap passes the row
 * position to the listener set through setOnItemClickListener.
 */
package com.symezo.subjectwyc.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.entity.SpecialType;
import com.symezo.subjectwyc.util.AppInfo;

import java.util.List;

public class SpecialTypeAdapter extends RecyclerView.Adapter<SpecialTypeAdapter.SpecialTypeHolder> {

    private SpecialItemClickListener listener;
    private List<SpecialType>        types;

    /**
     * Badge fill colours, picked by position modulo the array length, so adding or removing
     * entries changes the cycle.
     */
    private int[] colors = new int[]{
            Color.parseColor("#fab27b"), Color.parseColor("#87CEFA"),
            Color.parseColor("#7DE5CB"), Color.parseColor("#FF9999"),
            Color.parseColor("#DDA0DD"),Color.parseColor("#F4A460")
    };

    public SpecialTypeAdapter(Context context, List<SpecialType> types) {
        this.types = types;
    }

    @Override
    public void onBindViewHolder(SpecialTypeHolder holder, final int position) {
        // Binding needs a non-empty list. A null entry skips the text, badge and click setup but
        // still gets its stripe and divider.
        if (types != null && types.size() != 0) {
            SpecialType type = types.get(position);
            if (type != null) {
                holder.nameView.setText(type.getClassName());
                holder.indexView.setText(String.valueOf(position + 1));
                // Badge colours cycle every six rows: position 7 uses colors[1].
                AppInfo.setShapeBackground(holder.indexView, GradientDrawable.OVAL, 0, 0, 0, colors[position % colors.length]);
                holder.countView.setText(String.valueOf(type.getItemNum()));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reports the bound, zero-based position. The listener has to be set
                        // before rows can be tapped.
                        listener.onItemClick(position);
                    }
                });
            }
            // Even positions (0, 2, 4, ...) show the stripe and odd ones hide it. Both branches
            // set it because holders are recycled between rows.
            if (position % 2 != 0) {
                holder.stripe.setVisibility(View.GONE);
            } else {
                holder.stripe.setVisibility(View.VISIBLE);
            }
            // The divider is shown on every row and is reset on each bind.
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public SpecialTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the parent's context, since the constructor keeps no Context of its own.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_special_type, parent, false);
        return new SpecialTypeHolder(view);
    }

    public void setOnItemClickListener(SpecialItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return types != null ? types.size() : 0;
    }

    public class SpecialTypeHolder extends RecyclerView.ViewHolder {

        private View     divider;
        private View     stripe;
        private TextView indexView;
        private TextView nameView;
        private TextView countView;

        public SpecialTypeHolder(View itemView) {
            super(itemView);
            indexView = itemView.findViewById(R.id.textview_class_index);
            nameView = itemView.findViewById(R.id.textview_class_name);
            countView = itemView.findViewById(R.id.textview_class_num);
            stripe = itemView.findViewById(R.id.stripe);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    public interface SpecialItemClickListener {

        void onItemClick(int position);
    }
}
