/*
 * Lists channel group titles and their channels as rows that can be reordered by dragging. Each
 * row's view type is the layout resource id of its row kind, so onCreateViewHolder picks the
 * holder from the type alone and onBindViewHolder casts the holder to match the item. Channel rows
 * hand themselves to the OnStartDragListener given at construction whenever they are touched,
 * while title rows only show text and ignore selection.
 */
package com.obdario.sj.server.settings.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdario.sj.R;
import com.obdario.sj.server.settings.entity.ChannelGroupOrderUiModel;
import com.obdario.sj.widget.drag.DragRecyclerAdapter;
import com.obdario.sj.widget.drag.DragViewHolder;

import unnamed.OnStartDragListener;

public final class ChannelGroupOrderAdapter extends DragRecyclerAdapter<ChannelGroupOrderUiModel, DragViewHolder> {
   public final OnStartDragListener dragStartListener;

   /**
    * Using the layout id as the view type keeps type and layout in step; a model that is neither a
    * title nor a channel item throws UnsupportedOperationException instead of getting a row.
    */
   @Override
   public int getItemViewType(int position) {
      ChannelGroupOrderUiModel item = this.getItem(position);
      int viewType;
      if (item instanceof ChannelGroupOrderUiModel.ChannelGroupOrderTitle) {
         viewType = R.layout.item_order_channel_title;
      } else {
         if (!(item instanceof ChannelGroupOrderUiModel.ChannelGroupOrderItem)) {
            throw new UnsupportedOperationException("Unknown view");
         }

         viewType = R.layout.item_order_channel;
      }

      return viewType;
   }

   /**
    * The casts rely on getItemViewType having created the matching holder for each item's class;
    * items of any other class are left unbound.
    */
   @Override
   public void onBindViewHolder(DragViewHolder holder, int position) {
      ChannelGroupOrderUiModel item = this.getItem(position);
      if (item instanceof ChannelGroupOrderUiModel.ChannelGroupOrderTitle) {
         ((TitleViewHolder)holder).bind((ChannelGroupOrderUiModel.ChannelGroupOrderTitle)item);
      } else if (item instanceof ChannelGroupOrderUiModel.ChannelGroupOrderItem) {
         ((OrderViewHolder)holder).bind((ChannelGroupOrderUiModel.ChannelGroupOrderItem)item);
      }

   }

   /**
    * Any view type other than the title layout gets a channel row, and every channel row shares
    * this adapter's drag listener.
    */
   @Override
   public DragViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return viewType == R.layout.item_order_channel_title ? TitleViewHolder.factory.create(parent) : OrderViewHolder.factory.create(parent, this.dragStartListener);
   }

   public ChannelGroupOrderAdapter(Context context, OnStartDragListener mDragStartListener) {
      super(context);
      this.dragStartListener = mDragStartListener;
   }

   public static final class OrderViewHolder extends DragViewHolder {
      public static final OrderViewHolder.Companion factory = new OrderViewHolder.Companion();
      public final View itemView;
      public final OnStartDragListener mDragStartListener;
      public final TextView nameView;
      public final View poundView;

      /**
       * Static accessor that the touch listener in bind uses to reach this holder's listener.
       */
      public static final OnStartDragListener getMDragStartListener(OrderViewHolder holder) {
         return holder.mDragStartListener;
      }

      /**
       * The pound view's background depends on the channel type: text and voice channels each get
       * their own drawable, and any other type hides the view. The touch listener is set again on
       * every bind, replacing the one left from the row's previous item.
       */
      @SuppressLint({"ClickableViewAccessibility"})
      public final void bind(ChannelGroupOrderUiModel.ChannelGroupOrderItem bean) {
         TextView name = this.nameView;
         name.setText(bean.getTitle());
         ChannelGroupOrderUiModel.ChannelGroupOrderType type = bean.getType();
         Integer background;
         switch (type) {
            case TEXT_CHANNEL:
               background = R.drawable.channel_list_text_pound_bg;
               break;
            case VOICE_CHANNEL:
               background = R.drawable.channel_list_voice_bg;
               break;
            default:
               background = null;
         }

         if (background == null) {
            View pound = this.poundView;
            // GONE rather than INVISIBLE, so the hidden pound view takes no space in the row.
            pound.setVisibility(View.GONE);
         } else {
            View pound = this.poundView;
            pound.setVisibility(View.VISIBLE);
            this.poundView.setBackgroundResource(background);
         }

         // Any touch on the row starts dragging it
         this.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
               OrderViewHolder.getMDragStartListener(OrderViewHolder.this).onStartDrag(OrderViewHolder.this);
               // Returning false leaves the touch unconsumed, so the row's other touch handling
               // still receives the event after the drag starts.
               return false;
            }
         });
      }

      /**
       * itemView is kept in its own field and is used for the touch listener and the pound lookup.
       */
      public OrderViewHolder(View v, OnStartDragListener mDragStartListener) {
         super(v);
         this.itemView = v;
         this.mDragStartListener = mDragStartListener;
         this.nameView = (TextView)v.findViewById(R.id.name);
         this.poundView = this.itemView.findViewById(R.id.pound);
      }

      public static final class Companion {
         public final OrderViewHolder create(ViewGroup parent, OnStartDragListener mDragStartListener) {
            // Inflated without attaching, because RecyclerView adds the row to the parent itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_channel, parent, false);
            return new OrderViewHolder(view, mDragStartListener);
         }

         public Companion() {
         }
      }
   }

   /**
    * Section heading row in the reorder list; it binds only a title string.
    */
   public static final class TitleViewHolder extends DragViewHolder {
      public static final TitleViewHolder.Companion factory = new TitleViewHolder.Companion();
      public final View itemView;
      public final TextView titleView;

      public final void bind(ChannelGroupOrderUiModel.ChannelGroupOrderTitle bean) {
         TextView title = this.titleView;
         title.setText(bean.getTitle());
      }

      // Title rows ignore selection
      @Override
      public void onItemSelected() {
      }

      public TitleViewHolder(View v) {
         super(v);
         this.itemView = v;
         this.titleView = (TextView)v.findViewById(R.id.title);
      }

      public static final class Companion {
         public final TitleViewHolder create(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_channel_title, parent, false);
            return new TitleViewHolder(view);
         }

         public Companion() {
         }
      }
   }
}
