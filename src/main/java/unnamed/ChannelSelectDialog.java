/*
 * An edit dialog whose extra content lets the user pick one of four channel options and records
 * the pick as an int category. onCreate finds the three category views and may hide the voice
 * view. It then selects the text channel by default and wires click listeners that go through
 * static helpers to the select methods. Each select method marks exactly one option selected and
 * clears the rest, like a radio group, then stores 1 for text, 2 for voice, 3 for post, or the
 * value given for the voice host frame. The view fields stay null until onCreate, so a select call
 * before it throws.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.obdario.sj.R;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ChannelSelectDialog extends SimpleEditDialog {
   public View textImgChannel;
   public View voiceChannel;
   public View postChannel;
   public int category;

   /**
    * Static forwarders called by the anonymous click listeners; each delegates to the instance
    * method on the given dialog.
    */
   public static final void onCategoryClicked(ChannelSelectDialog dialog, int category) {
      dialog.selectCategory(category);
   }

   public static final void onPostChannelClicked(ChannelSelectDialog dialog) {
      dialog.selectPostChannel();
   }

   public static final void onTextChannelClicked(ChannelSelectDialog dialog) {
      dialog.selectTextChannel();
   }

   public ChannelSelectDialog(Context context, String title, String content, int maxLength) {
      super(context, title, content, maxLength, "");
      // Stays -1 until onCreate or a click calls one of the select methods.
      this.category = -1;
   }

   // Each bit set in the mask replaces the matching argument with its default value.
   public ChannelSelectDialog(Context context, String title, String content, int maxLength, int defaults, DefaultConstructorMarker marker) {
      // For example, defaults 12 sets both bits, giving empty content and length 16; defaults 4
      // keeps the caller's maxLength.
      this(context, title, (defaults & 4) != 0 ? "" : content, (defaults & 8) != 0 ? 16 : maxLength);
   }

   public ChannelSelectDialog(Context context, String title) {
      // Same as passing empty content and a maximum length of 16.
      this(context, title, "", 16);
   }

   public final int getCategory() {
      return this.category;
   }

   @Override
   public View createContentView() {
      // Inflated with no parent view, so the root's XML layout parameters are not applied at this
      // point.
      return View.inflate(this.getContext(), R.layout.dialog_add_channel, null);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      EditText editContent = (EditText)this.findViewById(R.id.edit_content);
      editContent.setHint(R.string.channel_input_tips);
      editContent.setHintTextColor(editContent.getResources().getColor(R.color.C6));
      View view = this.findViewById(R.id.channel_category_text);
      this.textImgChannel = view;
      view = this.findViewById(R.id.channel_category_voice);
      this.voiceChannel = view;
      view = this.findViewById(R.id.channel_category_post);
      this.postChannel = view;
      // When voice is disabled only the voice view is hidden; the voice host frame below still
      // gets its click listener.
      if (FeatureFlags.INSTANCE.isVoiceDisabled()) {
         View voice = this.voiceChannel;
         if (voice == null) {
            // Kotlin lateinit check: this call always throws, so the throw null after it is never
            // reached; the same pattern guards every view field below.
            Intrinsics.throwUninitializedPropertyAccessException("voiceChannel");
            throw null;
         }

         voice.setVisibility(View.GONE);
      }

      // Runs before any listener is attached, so a freshly created dialog reports category 1.
      this.selectTextChannel();
      view = this.textImgChannel;
      if (view == null) {
         Intrinsics.throwUninitializedPropertyAccessException("textImgChannel");
         throw null;
      }

      view.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View clicked) {
            onTextChannelClicked(ChannelSelectDialog.this);
         }
      });
      view = this.voiceChannel;
      if (view == null) {
         Intrinsics.throwUninitializedPropertyAccessException("voiceChannel");
         throw null;
      }

      view.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View clicked) {
            ChannelSelectDialog.onCategoryClicked(ChannelSelectDialog.this, 2);
         }
      });
      ((FrameLayout)this.findViewById(ViewIds.channel_category_voice_host)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View clicked) {
            ChannelSelectDialog.onCategoryClicked(ChannelSelectDialog.this, 4);
         }
      });
      view = this.postChannel;
      if (view == null) {
         Intrinsics.throwUninitializedPropertyAccessException("postChannel");
         throw null;
      }

      view.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View clicked) {
            onPostChannelClicked(ChannelSelectDialog.this);
         }
      });
   }

   /**
    * Only 2 is matched; any other value highlights the voice host frame and is stored unchanged,
    * e.g. 4 selects the frame and sets category 4.
    */
   public final void selectCategory(int category) {
      if (category == 2) {
         View channel = this.textImgChannel;
         if (channel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textImgChannel");
            throw null;
         }

         channel.setSelected(false);
         // The frame is looked up on each call instead of being cached; if the layout lacks it,
         // setSelected fails with a NullPointerException.
         FrameLayout voiceHost = (FrameLayout)this.findViewById(ViewIds.channel_category_voice_host);
         voiceHost.setSelected(false);
         channel = this.voiceChannel;
         if (channel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("voiceChannel");
            throw null;
         }

         channel.setSelected(true);
         channel = this.postChannel;
         if (channel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("postChannel");
            throw null;
         }

         channel.setSelected(false);
      } else {
         View channel = this.textImgChannel;
         if (channel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textImgChannel");
            throw null;
         }

         channel.setSelected(false);
         channel = this.voiceChannel;
         if (channel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("voiceChannel");
            throw null;
         }

         channel.setSelected(false);
         FrameLayout voiceHost = (FrameLayout)this.findViewById(ViewIds.channel_category_voice_host);
         voiceHost.setSelected(true);
         channel = this.postChannel;
         if (channel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("postChannel");
            throw null;
         }

         channel.setSelected(false);
      }

      // The category is stored only after the views are updated; a lateinit throw above leaves the
      // old value in place.
      this.category = category;
   }

   /**
    * Also clears the voice host frame, so only the text view ends up selected.
    */
   public final void selectTextChannel() {
      View channel = this.textImgChannel;
      if (channel == null) {
         Intrinsics.throwUninitializedPropertyAccessException("textImgChannel");
         throw null;
      }

      channel.setSelected(true);
      channel = this.voiceChannel;
      if (channel == null) {
         Intrinsics.throwUninitializedPropertyAccessException("voiceChannel");
         throw null;
      }

      channel.setSelected(false);
      channel = this.postChannel;
      if (channel == null) {
         Intrinsics.throwUninitializedPropertyAccessException("postChannel");
         throw null;
      }

      channel.setSelected(false);
      FrameLayout voiceHost = (FrameLayout)this.findViewById(ViewIds.channel_category_voice_host);
      voiceHost.setSelected(false);
      this.category = 1;
   }

   /**
    * Leaves only the post view selected and records 3.
    */
   public final void selectPostChannel() {
      View channel = this.textImgChannel;
      if (channel == null) {
         Intrinsics.throwUninitializedPropertyAccessException("textImgChannel");
         throw null;
      }

      channel.setSelected(false);
      channel = this.voiceChannel;
      if (channel == null) {
         Intrinsics.throwUninitializedPropertyAccessException("voiceChannel");
         throw null;
      }

      channel.setSelected(false);
      channel = this.postChannel;
      if (channel == null) {
         Intrinsics.throwUninitializedPropertyAccessException("postChannel");
         throw null;
      }

      channel.setSelected(true);
      FrameLayout voiceHost = (FrameLayout)this.findViewById(ViewIds.channel_category_voice_host);
      voiceHost.setSelected(false);
      this.category = 3;
   }
}
