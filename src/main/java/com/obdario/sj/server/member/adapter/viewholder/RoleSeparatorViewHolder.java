/*
 * Shows one role separator row in a RecyclerView: the Companion factory inflates
 * item_role_separator for a parent, the constructor finds the role_name text view once, and
 * setDate puts a given string into that view.
 */
package com.obdario.sj.server.member.adapter.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdario.sj.R;

public final class RoleSeparatorViewHolder extends RecyclerView.ViewHolder {
   public static final Companion factory = new Companion();
   public final TextView roleName;

   /**
    * Writes the string as-is into role_name; this is the only way this holder changes what the row
    * shows.
    */
   public final void setDate(String date) {
      TextView roleName = this.roleName;
      roleName.setText(date);
   }

   public RoleSeparatorViewHolder(View itemView) {
      super(itemView);
      this.roleName = (TextView)itemView.findViewById(R.id.role_name);
   }

   public static final class Companion {
      public final RoleSeparatorViewHolder create(ViewGroup parent) {
         View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_role_separator, parent, false);
         return new RoleSeparatorViewHolder(view);
      }

      public Companion() {
      }
   }
}
