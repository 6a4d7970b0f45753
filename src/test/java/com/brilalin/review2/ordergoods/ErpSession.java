package com.brilalin.review2.ordergoods;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brilalin.review2.AppTestSupport;
import com.brilalin.review2.R;
import com.brilalin.review2.home.HomeActivity;
import com.brilalin.review2.login.LoginActivity;
import com.brilalin.review2.ordergoods.template.TemplateActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps the order goods tests share: the ERP login through LoginActivity type 22, opening started screens, rows. */
public final class ErpSession {
    private ErpSession() {
    }

    /** Logs in on the ERP login screen as a person does and returns the Home it opens. */
    public static HomeActivity login(String name, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("EXTRA_LOGIN_TYPE", LoginActivity.TYPE_ERP);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(name);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return open(next(login), HomeActivity.class);
    }

    /** Logs in, then opens the templates from Home item 1. */
    public static TemplateActivity templates(String name, String password) {
        HomeActivity home = login(name, password);
        AppTestSupport.tapHomeMenu(row(home.findViewById(R.id.mHomeFuncRecyclerView), 1));
        return open(next(home), TemplateActivity.class);
    }

    /** The next activity the screen starts, waiting for it. */
    public static Intent next(Activity from) {
        AppTestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Starts the activity of the intent, checking it is the one expected. */
    public static <A extends Activity> A open(Intent intent, Class<A> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The row view at the position, once the list shows at least that many rows. */
    public static View row(RecyclerView list, int position) {
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() > position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of a TextView under the root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
