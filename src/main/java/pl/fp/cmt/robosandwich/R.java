package pl.fp.cmt.robosandwich;

public final class R {

    public static final class layout {
        public static final int v_toast = 2130903136;
    }

    public static final class id {
        public static final int ll_toast_root = 2131493169;
        public static final int toast_tv = 2131493170;
    }

    public static final class color {
        public static final int button_blue = 2131361817;
        public static final int button_green = 2131361818;
        public static final int button_red = 2131361821;

        public static final int toast_blue = 2131362291;
        public static final int toast_green = 2131362292;
        public static final int toast_red = 2131362293;
    }
}
