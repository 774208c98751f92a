package component.inspur.treeview.tools;

import android.content.Context;

public class ScreenUtils {

	public static float dpToPx(Context context, float dp) {
		// A null context returns -1 instead of throwing.
		if (context == null) {
			return -1;
		}
		// For example, 10 dp at density 2.0 gives 20 px.
		return dp * context.getResources().getDisplayMetrics().density;
	}
}
