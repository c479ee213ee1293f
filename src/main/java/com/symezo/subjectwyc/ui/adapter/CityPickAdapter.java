package com.symezo.subjectwyc.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.symezo.subjectwyc.entity.City;

import java.util.List;

public class CityPickAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<City> cities;
    private City locationCity;

    public CityPickAdapter(Context context, List<City> cities, boolean showLocation) {
        this.cities = cities;
    }

    public void setLocationCity(City city) {
        locationCity = city;
    }

    public City getSelectedCity() {
        return locationCity;
    }

    public void updateData(List<City> cities, boolean showLocation) {
        this.cities = cities;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(cities.get(position).getAreaName());
    }

    @Override
    public int getItemCount() {
        return cities == null ? 0 : cities.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, City city);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(View view);
    }
}
