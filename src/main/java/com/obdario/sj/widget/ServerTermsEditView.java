/*
 * One editable row for a server terms entry, holding a text field, a length counter, an index
 * label and a delete button. The constructor inflates the layout and wires the field's focus and
 * text listeners and the delete click. Each edit clears any shown error and recomputes the counter
 * against a 300-character limit, then reports the result through onEditError. Gaining focus shows
 * the delete button in place of the index label. Deleting asks for confirmation before
 * onDeleteItem is called. Child views are looked up once by id and then kept in a map. The
 * listener is optional, and every callback checks it for null first.
 */
package com.obdario.sj.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obdario.sj.R;

import java.util.Arrays;
import java.util.HashMap;

import unnamed.ConfirmDialog;
import unnamed.ViewIds;

@SuppressLint({"ViewConstructor"})
public final class ServerTermsEditView extends RelativeLayout {
    // Set by setEditTextError or setError. The text watcher reads it so that the next edit clears
    // a shown error.
    public boolean hasError;
    public HashMap viewCache;
    public EditStatusListener listener;
    public final int maxLength;
    // Stays -1 until setIndex or setI assigns a position.
    public int index = -1;

    // Callbacks from one row to its owner, each passing the row so the owner can tell which entry
    // fired.
    public interface EditStatusListener {
        void onDeleteItem(ServerTermsEditView serverTermsEditView);

        void onEditError(boolean error);

        void onFocusChanged(ServerTermsEditView serverTermsEditView, boolean hasFocus);

        void onTextChanged(ServerTermsEditView serverTermsEditView, CharSequence charSequence);
    }

    public ServerTermsEditView(final Context context) {
        super(context);
        this.maxLength = 300;
        LayoutInflater.from(context).inflate(R.layout.layout_terms_edit_view, this, true);
        ((EditText) findCachedView(ViewIds.edit_terms)).clearFocus();
        EditText editText = (EditText) findCachedView(ViewIds.edit_terms);
        if (editText != null) {
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override // android.view.View.OnFocusChangeListener
                public final void onFocusChange(View view, boolean hasFocus) {
                    ServerTermsEditView.applyFocusState(ServerTermsEditView.this, hasFocus);
                    EditStatusListener listener = ServerTermsEditView.this.getMListener();
                    if (listener != null) {
                        listener.onFocusChanged(ServerTermsEditView.this, hasFocus);
                    }
                }
            });
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    EditStatusListener listener = ServerTermsEditView.this.getMListener();
                    if (listener != null) {
                        listener.onTextChanged(ServerTermsEditView.this, editable);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Typing removes the error background and message right away, whatever set
                    // them.
                    if (ServerTermsEditView.this.isError()) {
                        ServerTermsEditView.this.setEditTextError(false);
                    }
                    if (charSequence != null) {
                        ServerTermsEditView.this.setTextLengthError(charSequence.toString());
                    }
                }
            });
        }
        ImageView deleteButton = (ImageView) findCachedView(ViewIds.delete);
        if (deleteButton != null) {
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Clearing focus runs the focus listener, which hides the delete button and
                    // shows the index again while the dialog is open.
                    EditText termsField = (EditText) findCachedView(ViewIds.edit_terms);
                    if (termsField != null) {
                        termsField.clearFocus();
                    }
                    final ConfirmDialog confirmDialog = new ConfirmDialog(context, R.string.server_setting_confirm_delete_terms);
                    confirmDialog.show();
                    // Confirming notifies the owner before dismissing, and cancelling only
                    // dismisses.
                    confirmDialog.setPositiveClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View button) {
                            EditStatusListener listener = ServerTermsEditView.this.getMListener();
                            if (listener != null) {
                                listener.onDeleteItem(ServerTermsEditView.this);
                            }
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.setNegativeClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public final void onClick(View button) {
                            confirmDialog.dismiss();
                        }
                    });
                }
            });
        }
    }

    public static final void applyFocusState(ServerTermsEditView view, boolean focused) {
        view.setButtonsVisible(focused);
    }

    public final SpannableString formatLengthSpan(String text) {
        // Builds "count/max". For a 305-character text this gives "305/300".
        String format = String.format("%s/%s", Arrays.copyOf(new Object[]{String.valueOf(text.length()), String.valueOf(maxLength)}, 2));
        SpannableString spannableString = new SpannableString(format);
        // The number of digits in the count marks where the count ends. In the 305 example that is
        // 3, so only "305" takes the color.
        int length = String.valueOf(text.length()).length();
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.C15));
        // The span is exclusive at both ends, so text inserted at either edge stays uncolored.
        spannableString.setSpan(foregroundColorSpan, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    // The delete button and the index label swap places: focused shows delete, unfocused shows the
    // index.
    public final void setButtonsVisible(boolean isVisible) {
        ImageView deleteButton = (ImageView) findCachedView(ViewIds.delete);
        if (deleteButton != null) {
            deleteButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        TextView indexLabel = (TextView) findCachedView(ViewIds.index);
        if (indexLabel != null) {
            indexLabel.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        }
    }

    // Caches findViewById results by view id.
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    public final String getEditTerms() {
        EditText editText = (EditText) findCachedView(ViewIds.edit_terms);
        // Returns null when the field is not in the layout.
        if (editText == null || editText.getText() == null) {
            return null;
        }
        Editable text = editText.getText();
        return text.toString();
    }

    // Pairs with setI, which stores the index without touching the label.
    public final int getI() {
        return this.index;
    }

    public final EditStatusListener getMListener() {
        return this.listener;
    }

    public final int getMaxLength() {
        return this.maxLength;
    }

    public final boolean isError() {
        return this.hasError;
    }

    public final void setEditStatusListener(EditStatusListener listener) {
        this.listener = listener;
    }

    // Sets the flag and switches the visuals. True gives the error background and shows the error
    // message, and false restores the normal background and hides it. The root and error views are
    // used without null checks, so they must exist in the layout.
    public final void setEditTextError(boolean isError) {
        this.hasError = isError;
        if (isError) {
            RelativeLayout rootLayout = (RelativeLayout) findCachedView(ViewIds.root);
            rootLayout.setBackgroundResource(R.drawable.bg_edit_text_error_corner6);
            TextView errorText = (TextView) findCachedView(ViewIds.edit_error);
            errorText.setVisibility(View.VISIBLE);
            return;
        }
        RelativeLayout rootLayout = (RelativeLayout) findCachedView(ViewIds.root);
        rootLayout.setBackgroundResource(R.drawable.c10_corner6_bg);
        TextView errorText = (TextView) findCachedView(ViewIds.edit_error);
        errorText.setVisibility(View.GONE);
    }

    // Changes only the flag, not the background or the message.
    public final void setError(boolean hasError) {
        this.hasError = hasError;
    }

    public final void setI(int index) {
        this.index = index;
    }

    public final void setIndex(int index) {
        this.index = index;
        TextView indexLabel = (TextView) findCachedView(ViewIds.index);
        if (indexLabel != null) {
            // Shows the index followed by a separator character, so index 3 becomes "3、".
            String format = String.format("%d、", Arrays.copyOf(new Object[]{Integer.valueOf(this.index)}, 1));
            indexLabel.setText(format);
        }
    }

    public final void setMListener(EditStatusListener listener) {
        this.listener = listener;
    }

    // terms must not be null, because setTextLengthError calls length() on it. setText also runs
    // the text watcher, so the owner receives onTextChanged and the length check runs there as
    // well as here.
    public final void setOriginalTerms(String terms) {
        EditText editText = (EditText) findCachedView(ViewIds.edit_terms);
        if (editText != null) {
            editText.setText(terms);
        }
        setTextLengthError(terms);
    }

    // The limit is exclusive. 300 characters shows "300/300" with no error, while 301 shows
    // "301/300" with the count colored and reports onEditError(true).
    public final void setTextLengthError(String text) {
        if (text.length() > this.maxLength) {
            TextView lengthView = (TextView) findCachedView(ViewIds.edit_length);
            if (lengthView != null) {
                lengthView.setText(formatLengthSpan(text));
            }
            EditStatusListener listener = this.listener;
            if (listener != null) {
                listener.onEditError(true);
                return;
            }
            return;
        }
        // Within the limit the counter is plain text with no span, and the owner is told the error
        // has cleared.
        TextView lengthView = (TextView) findCachedView(ViewIds.edit_length);
        if (lengthView != null) {
            String format = String.format("%s/%s", Arrays.copyOf(new Object[]{String.valueOf(text.length()), String.valueOf(this.maxLength)}, 2));
            lengthView.setText(format);
        }
        EditStatusListener listener = this.listener;
        if (listener != null) {
            listener.onEditError(false);
        }
    }
}
