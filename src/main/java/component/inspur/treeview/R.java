package component.inspur.treeview;

public final class R {
	private R() {
	};

	public static final class drawable {
		public static final int bbs_chatting_layout_avatar_defaulthed_img22 = 2131230887;
		public static final int icon_aa_chat = 2131231684;
		public static final int icon_aa_person = 2131231690;
		public static final int treeview_jia = 2131232424;
		public static final int treeview_jian = 2131232425;
		public static final int treeview_more = 2131232426;
		public static final int treeview_select = 2131232427;
		public static final int treeview_un_select = 2131232428;

		private drawable() {
		}
	}

	public static final class layout {
		public static final int item_dept_user = 2131493267;

		private layout() {
		}
	}

	public static final class id {
		public static final int img = 2131297225;
		public static final int iv_call = 2131297296;
		public static final int partLayout = 2131297736;
		public static final int personLayout = 2131297747;
		public static final int tv_user_name = 2131298329;
		public static final int tv_user_name2 = 2131298330;

		private id() {
		}
	}
}
