/*
 * Shows a row of up to three circular member avatars. loadMemberIcons gathers non-null icon URLs
 * from the given users in list order, then walks them by position and loads each of the first
 * three into the user1, user2 and user3 image views with Glide, making each filled slot visible.
 * Each of the four constructors inflates the preview layout into this view first, so those image
 * views exist before any load.
 */
package com.obdario.sj.server.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdario.sj.R;
import com.obdario.sj.bean.UserBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import com.bumptech.glide.Glide;

public final class MemberListPreview extends LinearLayout {
   /**
    * Users without an icon are skipped, so the avatars come from the first icons found, not from
    * the first users; an empty list changes no view.
    */
   public final void loadMemberIcons(List<? extends UserBean> list) {
      List<String> icons = new ArrayList<>();
      Collection<Unit> collected = new ArrayList<>(list.size());
      Iterator<? extends UserBean> userIterator = list.iterator();

      while(userIterator.hasNext()) {
         String icon = userIterator.next().getIcon();
         // The size check allows an add while the list holds zero to three URLs, so at most four
         // are kept; for example, six users with icons give four URLs, and the fourth lands in the
         // default branch below.
         if (icon != null && icons.size() <= 3) {
            icons.add(icon);
         }

         collected.add(Unit.INSTANCE);
      }

      Collection<Object> loadResults = new ArrayList<>(icons.size());
      Iterator<String> iconIterator = icons.iterator();
      int position = 0;

      while(iconIterator.hasNext()) {
         String url = iconIterator.next();
         int index = position++;

         // Only the first three avatars have a slot in the layout
         Object result;
         ImageView view;
         switch (index) {
            case 0:
               view = (ImageView)this.findViewById(R.id.user1);
               // Nothing in this method hides a slot again, so a later call with fewer icons
               // leaves earlier slots as they were.
               view.setVisibility(View.VISIBLE);
               // circleCrop crops the image to a circle before Glide places it in the slot, and
               // the load itself runs asynchronously.
               result = Glide.with(view.getContext()).load(url).circleCrop().into(view);
               break;
            case 1:
               view = (ImageView)this.findViewById(R.id.user2);
               view.setVisibility(View.VISIBLE);
               result = Glide.with(view.getContext()).load(url).circleCrop().into(view);
               break;
            case 2:
               view = (ImageView)this.findViewById(R.id.user3);
               view.setVisibility(View.VISIBLE);
               result = Glide.with(view.getContext()).load(url).circleCrop().into(view);
               break;
            default:
               result = Unit.INSTANCE;
         }

         loadResults.add(result);
      }

   }

   public MemberListPreview(Context context) {
      super(context);
      // attachToRoot is true, so the inflated children become children of this LinearLayout and
      // findViewById on this view can find the avatar slots.
      LayoutInflater.from(this.getContext()).inflate(R.layout.layout_member_list_preview, this, true);
   }

   public MemberListPreview(Context context, AttributeSet attrs) {
      super(context, attrs);
      LayoutInflater.from(this.getContext()).inflate(R.layout.layout_member_list_preview, this, true);
   }

   public MemberListPreview(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      LayoutInflater.from(this.getContext()).inflate(R.layout.layout_member_list_preview, this, true);
   }

   public MemberListPreview(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
      super(context, attrs, defStyle, defStyleRes);
      LayoutInflater.from(this.getContext()).inflate(R.layout.layout_member_list_preview, this, true);
   }
}
