/*
 * Shows a chat user menu dialog. Callers set the icon URL, name and sequence code before the
 * dialog is created. onCreate binds the layout's views, fills them from those fields and routes
 * clicks on four items to one handler. The fields are read only in onCreate, so setters called
 * later show nothing unless onCreate runs again. onClick passes the clicked view to the Kotlin
 * function given to setClickListener, and callers tell the items apart by that view.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdario.sj.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ChatUserMenuDialog extends BaseDialog implements View.OnClickListener {
    public TextView userNameView;

    public TextView userIdView;

    public ImageView userIconView;

    public View userInfoItem;

    public View markReadItem;

    public View deleteChatItem;

    public View reportUserButton;

    public String iconUrl;

    public String userName;

    public String userSeqCode;

    /**
     * Receives the clicked view; while it is null, clicks are ignored.
     */
    public Function1<? super View, Unit> clickListener;

    public ChatUserMenuDialog(Context context) {
        super(context);
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final void setUserSeqCode(String userSeqCode) {
        this.userSeqCode = userSeqCode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View iconView = findViewById(R.id.user_icon_iv);
        this.userIconView = (ImageView) iconView;
        View nameView = findViewById(R.id.user_name_tv);
        this.userNameView = (TextView) nameView;
        View idView = findViewById(R.id.user_id_tv);
        this.userIdView = (TextView) idView;
        View infoItem = findViewById(R.id.user_info_item);
        this.userInfoItem = infoItem;
        // findViewById gives null when the id is absent from the inflated layout. The helper then
        // throws UninitializedPropertyAccessException naming the property, and the following throw
        // null is never reached.
        if (infoItem == null) {
            Intrinsics.throwUninitializedPropertyAccessException("userInfoItem");
            throw null;
        }
        // All four items share this dialog as their click listener, so one onClick serves them
        // all.
        infoItem.setOnClickListener(this);
        View readItem = findViewById(R.id.mark_read_item);
        this.markReadItem = readItem;
        if (readItem == null) {
            Intrinsics.throwUninitializedPropertyAccessException("markReadItem");
            throw null;
        }
        readItem.setOnClickListener(this);
        View deleteItem = findViewById(R.id.delete_chat_item);
        this.deleteChatItem = deleteItem;
        if (deleteItem == null) {
            Intrinsics.throwUninitializedPropertyAccessException("deleteChatItem");
            throw null;
        }
        deleteItem.setOnClickListener(this);
        View reportButton = findViewById(R.id.report_user_btn);
        this.reportUserButton = reportButton;
        if (reportButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("reportUserBtn");
            throw null;
        }
        reportButton.setOnClickListener(this);
        // A field left null leaves its view as the layout defines it.
        String url = this.iconUrl;
        if (url != null) {
            ImageView iconImage = this.userIconView;
            if (iconImage == null) {
                Intrinsics.throwUninitializedPropertyAccessException("userIconIv");
                throw null;
            }
            // Glide loads the URL with a circle crop, so the icon shows as a circle; the image
            // view is both the request's scope and its target.
            RequestBuilder<android.graphics.drawable.Drawable> request = Glide.with(iconImage).load(url).apply(RequestOptions.bitmapTransform(new CircleCrop()));
            ImageView targetImage = this.userIconView;
            if (targetImage == null) {
                Intrinsics.throwUninitializedPropertyAccessException("userIconIv");
                throw null;
            }
            request.into(targetImage);
        }
        String name = this.userName;
        if (name != null) {
            TextView nameText = this.userNameView;
            if (nameText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("userNameTv");
                throw null;
            }
            nameText.setText(name);
        }
        String seqCode = this.userSeqCode;
        if (seqCode != null) {
            TextView idText = this.userIdView;
            if (idText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("userSeqCodeTv");
                throw null;
            }
            // Prefixes the code with '#', e.g. "1024" shows as "#1024".
            StringBuilder sb = new StringBuilder();
            sb.append('#');
            sb.append(seqCode);
            idText.setText(sb.toString());
        }
    }

    /**
     * Clicks that arrive before any listener is set are dropped.
     */
    public void onClick(View v) {
        Function1<? super View, Unit> listener = this.clickListener;
        if (listener != null) {
            listener.invoke(v);
        }
    }

    @Override
    public View createContentView() {
        // Inflated with no parent, so the root's own layout_ attributes are not applied here.
        return View.inflate(getContext(), R.layout.dialog_chat_user_menu, null);
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public final void setClickListener(Function1<? super View, Unit> listener) {
        this.clickListener = listener;
    }
}
