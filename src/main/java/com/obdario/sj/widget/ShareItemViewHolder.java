/*
 * A holder that keeps a row view in a public field, next to RecyclerView's own itemView.
 */
package com.obdario.sj.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class ShareItemViewHolder extends RecyclerView.ViewHolder {
  @NonNull
  public final View view;

  /**
   * view and itemView may differ; the adapter passes the same one for both.
   */
  public ShareItemViewHolder(@NonNull View view, @NonNull View itemView) {
    super(itemView);
    this.view = view;
  }
}
