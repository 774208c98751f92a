package component.inspur.treeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tree view as OrganizationalActivity drives it: hang departments and people, show, fold, select. */
@RunWith(RobolectricTestRunner.class)
public class TreeViewTest {
    private TreeView tree;

    @Before
    public void setUp() {
        tree = new TreeView(RuntimeEnvironment.getApplication(), null);
        tree.setFatherRightImageVisiable(true);
        // Leaf checkboxes are hidden, yet a click on a person still selects it, as tested below.
        tree.setLeafNodeCheckBoxVisiable(false);
        // A null parent id and name hang the nodes at the top level.
        tree.hanging(null, null, Arrays.asList(
                new IdNameLeaf("d1", "网络部", false, "", "dept"),
                new IdNameLeaf("u1", "张三", true, "", "user")));
    }

    private View row(int position) {
        // No convertView is passed, so each call inflates a fresh row from the adapter's current
        // state.
        return tree.getAdapter().getView(position, null, tree);
    }

    private void click(int position) {
        // The position is passed as both the position and the row id.
        tree.performItemClick(row(position), position, position);
    }

    @Test
    public void showsDepartmentsAndPeopleFromNodes() {
        assertEquals(2, tree.getAdapter().getCount());
        View dept = row(0);
        assertEquals("网络部", ((TextView) dept.findViewById(R.id.tv_user_name2)).getText().toString());
        assertEquals(View.VISIBLE, dept.findViewById(R.id.partLayout).getVisibility());
        assertEquals(View.GONE, dept.findViewById(R.id.personLayout).getVisibility());
        View person = row(1);
        assertEquals("张三", ((TextView) person.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals(View.VISIBLE, person.findViewById(R.id.personLayout).getVisibility());
    }

    @Test
    public void clickOnDepartmentUnfoldsAndFoldsIt() {
        List<IdNameLeaf> staff = new ArrayList<>();
        staff.add(new IdNameLeaf("u2", "李四", true, "", "user"));
        tree.hanging("d1", "网络部", staff);
        // Hanging children under d1 does not unfold it; only a click on its row does.
        assertEquals("children stay hidden while the department is folded", 2, tree.getAdapter().getCount());

        click(0);
        assertEquals(3, tree.getAdapter().getCount());
        assertEquals("李四", ((Node) tree.getAdapter().getItem(1)).getName());
        assertEquals(2, ((Node) tree.getAdapter().getItem(1)).getLayerIndex());

        click(0);
        assertEquals(2, tree.getAdapter().getCount());
    }

    @Test
    public void clickOnPersonTogglesItsSelectState() {
        // A click on a person selects it instead of unfolding. A second click removes it again,
        // leaving an empty list.
        click(1);
        assertEquals(1, tree.getSelectedNodeList().size());
        assertEquals("u1", tree.getSelectedNodeList().get(0).getId());
        click(1);
        assertTrue(tree.getSelectedNodeList().isEmpty());
    }
}
