/*
 * Shows a three-choice gender picker that reports the chosen UserGender once and then closes.
 * onCreate binds the three radio buttons, paints the starting choice from the constructor's gender
 * key through updateSelection, and only then starts listening to the RadioGroup. A tap runs
 * onCheckedChanged, which stores the new key, repaints, notifies the optional listener and
 * dismisses. The cancel text instead logs a give-up analytics event and dismisses without
 * notifying anyone. mGender is the state both paths share.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obdario.sj.R;
import com.obdario.sj.account.UserGender;
import com.obdario.sj.common.EventKey;
import kotlin.jvm.internal.Intrinsics;

public final class GenderSelectDialog extends BaseDialog implements RadioGroup.OnCheckedChangeListener {

    /**
     * Context used to inflate the layout, kept apart from the one handed to super.
     */
    public final Context mContext;
    /**
     * These three fields are bound in onCreate. Until then they are null, and any updateSelection
     * call throws UninitializedPropertyAccessException.
     */
    public RadioButton mMaleRb;
    public RadioButton mUnkownRb;
    public RadioButton mFemaleRb;
    /**
     * May stay null; every notify site checks it first.
     */
    public OnGenderSelectedListener mListener;
    /**
     * Holds a UserGender key, not a view id. updateSelection compares it with each key, and
     * onCreate's flow overwrites it on every tap.
     */
    public int mGender;

    /**
     * Receives the enum constant for the tapped choice; it is never called on cancel.
     */
    public interface OnGenderSelectedListener {
        void onGenderSelected(UserGender gender);
    }

    /**
     * Can be set any time before a tap; null turns reporting off.
     */
    public void setOnGenderSelectedListener(@Nullable OnGenderSelectedListener listener) {
        mListener = listener;
    }

    /**
     * gender should be one of the UserGender keys. Any other value makes updateSelection paint
     * nothing, so the buttons stay as the layout defines them.
     */
    public GenderSelectDialog(Context context, int gender) {
        super(context);
        mContext = context;
        mGender = gender;
    }

    @Override
    public View createContentView() {
        return View.inflate(mContext, R.layout.dialog_gender_select, null);
    }

    /**
     * Paints exactly one button as selected: checked, bold and tinted with parseColor. The other
     * two get the C7 color background and normal style. The three branches are mirror images that
     * differ only in which field is selected. For example, mGender equal to FEMALE's key checks
     * mFemaleRb and resets mMaleRb and mUnkownRb.
     */
    public final void updateSelection() {
        // Parsed on every call; only the selected button receives it.
        int parseColor = Color.parseColor("#1A14B9C8");
        if (mGender == UserGender.MALE.getKey()) {
            RadioButton radioButton = mMaleRb;
            // Every field read is checked again. A null field means onCreate has not bound the
            // views yet, and the call throws here instead of failing later with a
            // NullPointerException.
            if (radioButton == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mMaleRb");
                throw null;
            }
            radioButton.setChecked(true);
            RadioButton radioButton2 = mMaleRb;
            if (radioButton2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mMaleRb");
                throw null;
            }
            RadioButton radioButton3 = mMaleRb;
            if (radioButton3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mMaleRb");
                throw null;
            }
            // Passing the button's current typeface with a style changes only the weight and keeps
            // the font family.
            radioButton2.setTypeface(radioButton3.getTypeface(), Typeface.BOLD);
            RadioButton radioButton4 = mMaleRb;
            if (radioButton4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mMaleRb");
                throw null;
            }
            radioButton4.setBackgroundColor(parseColor);
            RadioButton radioButton5 = mFemaleRb;
            if (radioButton5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mFemaleRb");
                throw null;
            }
            // setBackgroundResource replaces a highlight color set by an earlier call, so
            // switching from male to female clears the old tint.
            radioButton5.setBackgroundResource(R.color.C7);
            RadioButton radioButton6 = mFemaleRb;
            if (radioButton6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mFemaleRb");
                throw null;
            }
            RadioButton radioButton7 = mFemaleRb;
            if (radioButton7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mFemaleRb");
                throw null;
            }
            radioButton6.setTypeface(radioButton7.getTypeface(), Typeface.NORMAL);
            RadioButton radioButton8 = mUnkownRb;
            if (radioButton8 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mUnkownRb");
                throw null;
            }
            radioButton8.setBackgroundResource(R.color.C7);
            RadioButton radioButton9 = mUnkownRb;
            if (radioButton9 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mUnkownRb");
                throw null;
            }
            RadioButton radioButton10 = mUnkownRb;
            if (radioButton10 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mUnkownRb");
                throw null;
            }
            radioButton9.setTypeface(radioButton10.getTypeface(), Typeface.NORMAL);
            // Returns so that a single call paints at most one branch.
            return;
        }
        if (mGender == UserGender.FEMALE.getKey()) {
            RadioButton radioButton11 = mFemaleRb;
            if (radioButton11 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mFemaleRb");
                throw null;
            }
            radioButton11.setChecked(true);
            RadioButton radioButton12 = mFemaleRb;
            if (radioButton12 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mFemaleRb");
                throw null;
            }
            radioButton12.setBackgroundColor(parseColor);
            RadioButton radioButton13 = mFemaleRb;
            if (radioButton13 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mFemaleRb");
                throw null;
            }
            RadioButton radioButton14 = mFemaleRb;
            if (radioButton14 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mFemaleRb");
                throw null;
            }
            radioButton13.setTypeface(radioButton14.getTypeface(), Typeface.BOLD);
            RadioButton radioButton15 = mMaleRb;
            if (radioButton15 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mMaleRb");
                throw null;
            }
            radioButton15.setBackgroundResource(R.color.C7);
            RadioButton radioButton16 = mMaleRb;
            if (radioButton16 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mMaleRb");
                throw null;
            }
            RadioButton radioButton17 = mMaleRb;
            if (radioButton17 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mMaleRb");
                throw null;
            }
            radioButton16.setTypeface(radioButton17.getTypeface(), Typeface.NORMAL);
            RadioButton radioButton18 = mUnkownRb;
            if (radioButton18 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mUnkownRb");
                throw null;
            }
            radioButton18.setBackgroundResource(R.color.C7);
            RadioButton radioButton19 = mUnkownRb;
            if (radioButton19 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mUnkownRb");
                throw null;
            }
            RadioButton radioButton20 = mUnkownRb;
            if (radioButton20 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mUnkownRb");
                throw null;
            }
            radioButton19.setTypeface(radioButton20.getTypeface(), Typeface.NORMAL);
            return;
        }
        // No else branch: a key matching none of the three leaves every button untouched.
        if (mGender == UserGender.UNKOWN.getKey()) {
            RadioButton radioButton21 = mUnkownRb;
            if (radioButton21 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mUnkownRb");
                throw null;
            }
            radioButton21.setChecked(true);
            RadioButton radioButton22 = mUnkownRb;
            if (radioButton22 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mUnkownRb");
                throw null;
            }
            radioButton22.setBackgroundColor(parseColor);
            RadioButton radioButton23 = mUnkownRb;
            if (radioButton23 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mUnkownRb");
                throw null;
            }
            RadioButton radioButton24 = mUnkownRb;
            if (radioButton24 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mUnkownRb");
                throw null;
            }
            radioButton23.setTypeface(radioButton24.getTypeface(), Typeface.BOLD);
            RadioButton radioButton25 = mFemaleRb;
            if (radioButton25 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mFemaleRb");
                throw null;
            }
            radioButton25.setBackgroundResource(R.color.C7);
            RadioButton radioButton26 = mFemaleRb;
            if (radioButton26 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mFemaleRb");
                throw null;
            }
            RadioButton radioButton27 = mFemaleRb;
            if (radioButton27 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mFemaleRb");
                throw null;
            }
            radioButton26.setTypeface(radioButton27.getTypeface(), Typeface.NORMAL);
            RadioButton radioButton28 = mMaleRb;
            if (radioButton28 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mMaleRb");
                throw null;
            }
            radioButton28.setBackgroundResource(R.color.C7);
            RadioButton radioButton29 = mMaleRb;
            if (radioButton29 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mMaleRb");
                throw null;
            }
            RadioButton radioButton30 = mMaleRb;
            if (radioButton30 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mMaleRb");
                throw null;
            }
            radioButton29.setTypeface(radioButton30.getTypeface(), Typeface.NORMAL);
        }
    }

    /**
     * Called by the RadioGroup with the checked button's id. Each known id stores the matching
     * key, repaints, notifies the listener with the enum constant and closes the dialog, so a
     * listener gets at most one callback per tap. Ids not listed fall to default and do nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.gender_rb_female:
                // The key is stored before updateSelection so the repaint shows the tapped button.
                // That button is already checked, so setChecked(true) leaves its state as it is.
                mGender = UserGender.FEMALE.getKey();
                updateSelection();
                // Null means the choice is only shown, not reported.
                if (mListener != null) {
                    OnGenderSelectedListener listener = mListener;
                    if (listener != null) {
                        listener.onGenderSelected(UserGender.FEMALE);
                    }
                }
                // Dismisses after notifying, so the listener runs while the dialog is still
                // showing.
                dismiss();
                return;
            case R.id.gender_rb_male:
                mGender = UserGender.MALE.getKey();
                updateSelection();
                if (mListener != null) {
                    OnGenderSelectedListener listener = mListener;
                    if (listener != null) {
                        listener.onGenderSelected(UserGender.MALE);
                    }
                }
                dismiss();
                return;
            case R.id.gender_rb_unkown:
                mGender = UserGender.UNKOWN.getKey();
                updateSelection();
                if (mListener != null) {
                    OnGenderSelectedListener listener = mListener;
                    if (listener != null) {
                        listener.onGenderSelected(UserGender.UNKOWN);
                    }
                }
                dismiss();
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ((TextView) findViewById(R.id.gender_tv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EventBuilder event = Analytics.INSTANCE.newEvent(EventKey.zmsj_my);
                event.setAction("update_persondata");
                event.setItem("sexual");
                event.setResult("fail");
                event.setReason("give_up");
                event.report();
                GenderSelectDialog.this.dismiss();
            }
        });
        // The buttons must be bound before updateSelection below, which reads all three fields.
        mMaleRb = (RadioButton) findViewById(R.id.gender_rb_male);
        mFemaleRb = (RadioButton) findViewById(R.id.gender_rb_female);
        mUnkownRb = (RadioButton) findViewById(R.id.gender_rb_unkown);
        ViewUtilsKt.setAlphaOnTouch(findViewById(R.id.gender_tv_cancel));
        // The initial paint runs before the group listener is attached, so its setChecked does not
        // reach onCheckedChanged. Attaching the listener first would notify it and dismiss the
        // dialog as soon as it opens.
        updateSelection();
        ((RadioGroup) findViewById(R.id.gender_gp)).setOnCheckedChangeListener(this);
    }
}
