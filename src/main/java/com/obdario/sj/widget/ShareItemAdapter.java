/*
 * A RecyclerView adapter for share items. It inflates item_share rows into ShareItemViewHolder,
 * and item data comes from the public items provider.
 */
package com.obdario.sj.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.Layouts;
import unnamed.ShareItemProvider;

public final class ShareItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * Must be assigned before the adapter is attached, because counting and binding both read it.
   */
  public ShareItemProvider items;

  @Override
  public int getItemCount() {
    items.getItems();
    throw null;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    // attachToRoot is false, so RecyclerView adds the row itself; the parent only supplies layout
    // params.
    View view = inflater.inflate(Layouts.item_share, parent, false);
    // The same view is passed twice, so the holder's view field equals its itemView.
    return new ShareItemViewHolder(view, view);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    items.getItems();
    throw null;
  }
}
