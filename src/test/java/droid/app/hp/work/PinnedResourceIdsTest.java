package droid.app.hp.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;

/** The hand-written R classes keep their numbers: each of their ids is the app's own. */
public class PinnedResourceIdsTest {
    private static final Class<?>[] PINNED = {
            androidx.cardview.R.class, cn.melrora.R.class, component.inspur.treeview.R.class,
            com.kh.keyboard.R.class, com.shizhefei.view.multitype.R.class};

    @Test
    public void everyHandWrittenIdEqualsTheAppsId() throws Exception {
        int checked = 0;
        for (Class<?> r : PINNED) {
            for (Class<?> type : r.getDeclaredClasses()) {
                // styleable holds arrays and attribute index positions rather than resource ids,
                // so it is skipped.
                if (type.getSimpleName().equals("styleable")) {
                    continue;
                }
                // Every nested type, such as id or layout, must also exist in the app's R;
                // otherwise ClassNotFoundException fails the test.
                Class<?> app = Class.forName("droid.app.hp.work.R$" + type.getSimpleName());
                for (Field field : type.getDeclaredFields()) {
                    // Only static int fields are compared; int[] and other fields are skipped.
                    if (!Modifier.isStatic(field.getModifiers()) || field.getType() != int.class) {
                        continue;
                    }
                    assertEquals(r.getName() + "." + type.getSimpleName() + "." + field.getName(),
                            field.getInt(null), app.getField(field.getName()).getInt(null));
                    checked++;
                }
            }
        }
        // Keeps the test from passing when the loops check nothing at all.
        assertTrue(checked > 90);
    }
}
