package uz.shift.colorpicker;

public final class R {
	private R() {
	}

	public static final class attr {
		private attr() {
		}

		public static final int colors = 2130903236;
		public static final int orientation = 2130903615;
		public static final int selectedColorIndex = 2130903720;
	}

	public static final class id {
		private id() {
		}

		public static final int horizontal = 2131230951;
		public static final int vertical = 2131231195;
	}

	public static final class styleable {
		private styleable() {
		}

		public static final int[] LineColorPicker = { 2130903236, 2130903615,
				2130903720 };
		public static final int LineColorPicker_colors = 0;
		public static final int LineColorPicker_orientation = 1;
		public static final int LineColorPicker_selectedColorIndex = 2;
	}
}
