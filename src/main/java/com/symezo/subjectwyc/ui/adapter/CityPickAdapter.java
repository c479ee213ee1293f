/*
 * RecyclerView adapter for a city picker in which row 0 becomes a location row while showLocation
 * is set. The location row shows locating, failure or the located name from locationCity, and
 * passes taps on its name and retry views to the child-click listener. City rows pass their
 * adapter position and city to the item-click listener. Positions index cities directly, so with
 * showLocation on, cities[0] is a placeholder that the location row covers.
 */
package com.symezo.subjectwyc.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.entity.City;

import java.util.List;

/**
 * 城市列表：显示定位行时第 0 行（"#" 项）是定位行，其余每行一个城市
 */
public class CityPickAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_LOCATION = 0;
    private static final int TYPE_CITY = 1;

    private final LayoutInflater inflater;
    private List<City> cities;
    private boolean showLocation;
    // 定位结果：null 为定位中，名称为空为定位失败
    private City locationCity;
    private OnItemClickListener itemClickListener;
    private OnItemChildClickListener itemChildClickListener;

    public CityPickAdapter(Context context, List<City> cities, boolean showLocation) {
        this.inflater = LayoutInflater.from(context);
        this.cities = cities;
        this.showLocation = showLocation;
    }

    public void setLocationCity(City city) {
        locationCity = city;
        if (showLocation) {
            // Redraws only the location row; when there is no location row nothing needs
            // refreshing.
            notifyItemChanged(0);
        }
    }

    public City getLocationCity() {
        return locationCity;
    }

    public void updateData(List<City> cities, boolean showLocation) {
        this.cities = cities;
        this.showLocation = showLocation;
        // A full refresh, because both the list and the kind of row 0 may change.
        notifyDataSetChanged();
    }

    /**
     * 该行所属分组的首字母（拼音首字母大写），定位行为 null
     */
    public String getInitial(int position) {
        // Out-of-range positions and the location row both give null.
        if (position < 0 || position >= getItemCount() || getItemViewType(position) == TYPE_LOCATION) {
            return null;
        }
        String pinyin = cities.get(position).getPinyin();
        // Pinyin "beijing" gives "B"; null or empty pinyin gives null.
        return TextUtils.isEmpty(pinyin) ? null : pinyin.substring(0, 1).toUpperCase();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        itemChildClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return showLocation && position == 0 ? TYPE_LOCATION : TYPE_CITY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOCATION) {
            View view = inflater.inflate(R.layout.item_city_location, parent, false);
            // One listener serves both child views, and the receiver tells them apart by the view
            // passed in.
            View.OnClickListener childClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemChildClickListener != null) {
                        itemChildClickListener.onItemChildClick(v);
                    }
                }
            };
            view.findViewById(R.id.tv_area_name).setOnClickListener(childClick);
            view.findViewById(R.id.tv_retry_location).setOnClickListener(childClick);
            // The location holder keeps no view references, so onBindViewHolder looks its views up
            // on each bind.
            return new RecyclerView.ViewHolder(view) {
            };
        }
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_city, parent, false)) {
        };
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than bind time, so it is still right
                // after items move; NO_POSITION during a pending layout is ignored.
                int position = holder.getAdapterPosition();
                if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(position, cities.get(position));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_LOCATION) {
            TextView areaName = holder.itemView.findViewById(R.id.tv_area_name);
            // null means locating is in progress, and a city with an empty name means locating
            // failed.
            if (locationCity == null) {
                areaName.setText("定位中...");
            } else if (TextUtils.isEmpty(locationCity.getAreaName())) {
                areaName.setText("定位失败");
            } else {
                areaName.setText(locationCity.getAreaName());
            }
        } else {
            ((TextView) holder.itemView.findViewById(R.id.tv_city_name)).setText(cities.get(position).getAreaName());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return cities == null ? 0 : cities.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, City city);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(View view);
    }
}
