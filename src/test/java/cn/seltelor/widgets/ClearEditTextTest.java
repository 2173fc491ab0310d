/*
 * Runs ClearEditText on the login screen. The right-hand clear icon must appear only while the
 * field has focus and holds text, and a tap just inside the right padding edge must clear the
 * text, while a tap near the left edge must leave it unchanged.
 */
package cn.seltelor.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.MotionEvent;

import com.cyvovik.magazine.R;
import com.cyvovik.magazine.activitys.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** ClearEditText as the login screen's fields. */
@RunWith(RobolectricTestRunner.class)
public class ClearEditTextTest {

    /**
     * Index 2 is the right drawable, and null means the icon is hidden.
     */
    private static Object clearIcon(ClearEditText field) {
        return field.getCompoundDrawables()[2];
    }

    /**
     * Sends a single ACTION_UP at x, centred vertically.
     */
    private static void tapAt(ClearEditText field, float x) {
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, field.getHeight() / 2f, 0);
        field.dispatchTouchEvent(up);
        up.recycle();
    }

    @Test
    public void theClearIconShowsOnlyWhileFocusedWithTextAndATapOnItClears() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ClearEditText account = activity.findViewById(R.id.account);
        ClearEditText password = activity.findViewById(R.id.password);
        // Focusing the password field first means the account field gets its text while unfocused.
        password.requestFocus();
        account.setText("13800000001");
        assertNull(clearIcon(account));

        account.requestFocus();
        assertNotNull(clearIcon(account));
        account.setText("");
        assertNull(clearIcon(account));
        account.setText("13800000001");
        assertNotNull(clearIcon(account));

        tapAt(account, account.getPaddingLeft() + 1);
        assertEquals("13800000001", account.getText().toString());
        // One pixel inside the right padding edge, which is over the clear icon.
        tapAt(account, account.getWidth() - account.getPaddingRight() - 1);
        assertEquals("", account.getText().toString());
        assertNull(clearIcon(account));

        account.setText("1");
        password.requestFocus();
        assertNull(clearIcon(account));
    }
}
