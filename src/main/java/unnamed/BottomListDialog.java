/*
 * Bottom dialog that lists setting items in a RecyclerView and reports the chosen one to a
 * listener. Tapping a row stores that item in selectedItem and dismisses the dialog, while the
 * cancel button dismisses without storing anything. Because dismiss calls the listener after every
 * dismissal, the listener gets null when the dialog is cancelled before any row was picked.
 * saveKey and initialPosition are only handed on to the adapter.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdario.sj.widget.SettingDialogRecyclerAdapter;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class BottomListDialog extends BaseDialog {

    public final String saveKey;
    public final int initialPosition;
    public final List<SettingDialogRecyclerAdapter.SettingItem> listData;

    /**
     * Optional; when it is null, dismissing the dialog reports nothing.
     */
    public OnItemSelectListener listener;

    /**
     * Stays null until a row is clicked, and is passed to the listener on every dismiss.
     */
    public SettingDialogRecyclerAdapter.SettingItem selectedItem;

    public BottomListDialog(Context context, String saveKey, int initialPosition, List<SettingDialogRecyclerAdapter.SettingItem> listData) {
        super(context);
        Intrinsics.checkNotNullParameter(saveKey, "saveKey");
        Intrinsics.checkNotNullParameter(listData, "listData");
        this.saveKey = saveKey;
        this.initialPosition = initialPosition;
        this.listData = listData;
    }

    @Override
    public View createContentView() {
        return View.inflate(getContext(), LayoutConstants.layout_bottom_list_dialog, null);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        OnItemSelectListener onItemSelectListener = this.listener;
        // Runs after super.dismiss on every dismissal through this method, including cancel, so
        // the listener must accept a null item.
        if (onItemSelectListener != null) {
            onItemSelectListener.onItemSelected(this.selectedItem);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        RecyclerView recyclerView = (RecyclerView)findViewById(ViewIdConstants.select_list);
        SettingDialogRecyclerAdapter listAdapter = new SettingDialogRecyclerAdapter(recyclerView.getContext(), this.saveKey, this.initialPosition, this.listData);

        listAdapter.setOnItemClickListener(new SettingDialogRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes listData, the same list that was given to the adapter.
                BottomListDialog.this.selectedItem = BottomListDialog.this.listData.get(position);
                BottomListDialog.this.dismiss();
            }
        });


        recyclerView.setAdapter(listAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));

       TextView cancel = (TextView) findViewById(ViewIdConstants.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BottomListDialog.this.dismiss();
            }
        });

        ViewUtilsKt.setAlphaOnTouch(findViewById(ViewIdConstants.cancel));

    }

    /**
     * Can be set before or after the dialog is shown, because the listener is only read in
     * dismiss.
     */
    public final void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.listener = onItemSelectListener;
    }

    public interface OnItemSelectListener {
        void onItemSelected(SettingDialogRecyclerAdapter.SettingItem settingItem);
    }
    }
