/*
 * Holds the game's Vietnamese label tables as static arrays, filled by cinitclone from the static
 * initializer after Static.regClass(59), and partly released by clears. Callers index the arrays
 * directly, for example validationMessages from the login and registration forms and errors from
 * the password change form.
 */
package unnamed;

/**
 * The game's label tables.
 */
public final class Strings {
	/** Per-scale resource folder (index SoftKeyScreen.scale - 1). */
	public static String[] resourcePaths;
	/** Item bubbles: time left, (unused), kind. */
	public static String[] labels;
	/** The card and board games: Tiến lên, Phỏm, Chinese chess, caro. */
	public static String[] values;
	/** Settings rows: the two values, then the row's name. */
	public static String[][] settingLabels;
	public static String[] roomGroups;
	public static String[] bonusLabels;
	public static String[] fishLabels;
	public static String[] roomNames;
	public static String[] placeNames;
	public static String[] passwordLabels;
	/**
	 * Password change messages 0..4 in the order SubmitPasswordChangeAction checks them: empty
	 * old, empty new, empty repeat, mismatch, new equal to old.
	 */
	public static String[] errors;
	public static String[] cardErrors;
	/**
	 * Indices 0..3: empty account, empty password, empty repeat, repeat mismatch; Session and
	 * RegisterFormAction pick by that order.
	 */
	public static String[] validationMessages;
	public static String[] menuTexts;
	public static String[] toggleLabels;
	public static String[] rememberLabels;
	public static String[] shopTabLabels;
	public static String[] popupLabels;
	public static String[] itemLabels;
	public static String[] infoLabels;
	public static String[] names;
	public static String[] tabNames;
	public static String[] menuLabels;
	public static String[] tabLabels;
	public static String[] typeNames;
	public static String[] genderNames;

	static {
		Static.regClass(59);
		cinitclone();
	}

	public static void cinitclone() {
		// Two folders, so only scales 1 and 2 have a path.
		resourcePaths = new String[] {"/s1", "/s2"};
		// ShopItemMenuEntry prefixes labels[0] to an AnimatedSprite's hours.
		labels = new String[] {"Hạn dùng: ", "", "Loại"};
		values = new String[] {"Tiến lên", "Phỏm", "Cờ tướng", "Caro"};
		// The volume row leaves both value labels empty, and the title row lists Ẩn before Hiện.
		settingLabels = new String[][] {{"Hiện", "Ẩn", "Tên"},
				{"Hiện", "Ẩn", "Lời nói"}, {"", "", "Âm lượng"},
				{"Ẩn", "Hiện", "Danh hiệu"}, {"Tắt", "Bật", "Bàn phím ảo"}};
		roomGroups = new String[] {"Phòng thường", "Phòng trung bình", "Phòng cao cấp", "Phòng VIP"};
		bonusLabels = new String[] {"Thưởng: ", "Cấp thưởng: "};
		fishLabels = new String[] {"", "", "", "Cấp câu cá: "};
		roomNames = new String[] {"Nhà", "Thành phố", "Khu mua sắm", "Công viên", "Khu câu cá", "Phòng chơi game", "Nông trại"};
		placeNames = new String[] {"Nhà", "Thành phố", "Khu mua sắm", "Công viên", "Khu câu cá", "Phòng chơi game", "Nông trại"};
		passwordLabels = new String[] {"Mật khẩu cũ", "Mật khẩu mới", "Nhập lại"};
		errors = new String[] {"Bạn chưa nhập mật khẩu cũ.", "Bạn chưa nhập mật khẩu mới.",
				"Bạn chưa nhập lại mật khẩu mới.", "Mật khẩu nhập lại không khớp.",
				"Mật khẩu mới phải khác mật khẩu cũ."};
		cardErrors = new String[] {"Bạn chưa nhập số seri.", "Bạn chưa nhập mã thẻ."};
		validationMessages = new String[] {"Bạn chưa nhập tên tài khoản.", "Bạn chưa nhập mật khẩu.",
				"Bạn chưa nhập lại mật khẩu.", "Mật khẩu nhập lại không khớp."};
		menuTexts = new String[] {"Nhỏ", "Vừa", "To"};
		toggleLabels = new String[] {"Nhớ mật khẩu", "Nhớ MK"};
		rememberLabels = new String[] {"Không nhớ mật khẩu"};
		shopTabLabels = new String[] {"Nạp tiền vào TK", "Chuyển tiền", "Tài khoản", "Nhận tiền"};
		popupLabels = new String[] {"", "", "Số seri", "Mã thẻ"};
		itemLabels = new String[] {"TK Chính sang TK Nông trại", "TK Nông trại sang TK Chính"};
		infoLabels = new String[] {"", "Sức mạnh", "Nhanh nhẹn", "Thể lực", "Trí tuệ", "Duyên dáng"};
		names = new String[] {"Áo", "Quần", "Tóc", "Mặt", "Mũ", "Giày"};
		tabNames = new String[] {"Tiến lên", "Phỏm", "Cờ tướng", "Caro"};
		menuLabels = new String[] {"Ngồi", "Nhảy", "Chào", "Múa"};
		tabLabels = new String[] {"2 người", "3 người", "4 người"};
		genderNames = new String[] {"Nam", "Nữ"};
		typeNames = new String[] {"Rác", "Đôi", "Sám", "Sảnh", "Tứ quý", "Ba đôi thông", "Bốn đôi thông"};
	}

	/**
	 * Only the first four tables are set to null; the others keep their arrays until cinitclone
	 * runs again.
	 */
	public static void clears() {
		resourcePaths = null;
		labels = null;
		values = null;
		settingLabels = null;
	}
}
