/*
 * Shows one traffic sign category as a three-column grid. newInstance stores the asset path in the
 * arguments; onCreateView reads that asset as text, parses it into signs and uses a bare
 * RecyclerView as the whole view. Each bound cell opens and decodes its image from assets again.
 */
package com.symezo.subjectwyc.ui.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.entity.TrafficSign;
import com.symezo.subjectwyc.ui.base.BaseFragment;
import com.symezo.subjectwyc.util.JsonUtils;
import com.symezo.subjectwyc.util.ResourceUtils;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 一类交通标志：从 assets 中 url 所指的 json 读出标志，三列显示图片和名称
 */
public class TrafficSignFragment extends BaseFragment {

    private List<TrafficSign> signs;

    public static TrafficSignFragment newInstance(String url) {
        TrafficSignFragment fragment = new TrafficSignFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must come from newInstance; without them getArguments() returns null and this
        // line throws.
        String text = ResourceUtils.readAssetText(context, getArguments().getString("url"));
        signs = (List<TrafficSign>) JsonUtils.parseJsonList(text, new TypeToken<ArrayList<TrafficSign>>(){});
        // A null parse result becomes an empty grid, so getItemCount does not throw.
        if (signs == null) {
            signs = new ArrayList<>();
        }
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(new SignAdapter());
        rootView = recyclerView;
        return rootView;
    }

    private class SignAdapter extends RecyclerView.Adapter<SignAdapter.SignHolder> {

        @NonNull
        @Override
        public SignHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SignHolder(LayoutInflater.from(context).inflate(R.layout.item_traffic_sign, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SignHolder holder, int position) {
            TrafficSign sign = signs.get(position);
            holder.nameText.setText(sign.getName());
            // The image is decoded on each bind on the calling thread; try-with-resources closes
            // the stream even when decoding fails.
            try (InputStream in = context.getAssets().open(sign.getImage())) {
                holder.signImage.setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (Exception e) {
                // A missing or unreadable image clears the cell, so a recycled holder does not
                // keep the previous sign's picture.
                holder.signImage.setImageDrawable(null);
            }
        }

        @Override
        public int getItemCount() {
            return signs.size();
        }

        class SignHolder extends RecyclerView.ViewHolder {
            ImageView signImage;
            TextView nameText;

            SignHolder(View itemView) {
                super(itemView);
                signImage = itemView.findViewById(R.id.iv_sign);
                nameText = itemView.findViewById(R.id.tv_sign_name);
            }
        }
    }
}
