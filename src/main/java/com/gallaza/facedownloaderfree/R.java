package com.gallaza.facedownloaderfree;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int greenfoldericon=0x7f020000;
        public static final int iconf=0x7f020001;
    }
    public static final class id {
        public static final int buyButton=0x7f06000a;
        public static final int expireDateText=0x7f060009;
        public static final int galleryslider=0x7f060000;
        public static final int gridView1=0x7f060001;
        public static final int grid_item_image=0x7f060002;
        public static final int help_menu=0x7f06000d;
        public static final int photo_directory=0x7f060004;
        public static final int photo_directory_label=0x7f060003;
        public static final int previewCheckBox=0x7f060007;
        public static final int preview_image=0x7f06000c;
        public static final int shareapp_menu=0x7f06000e;
        public static final int silentCheckBox=0x7f060005;
        public static final int spacer=0x7f060006;
        public static final int status_message=0x7f06000b;
        public static final int trialExpText=0x7f060008;
    }
    public static final class layout {
        public static final int galleryslide=0x7f030000;
        public static final int gallerytab=0x7f030001;
        public static final int imagetile=0x7f030002;
        public static final int main=0x7f030003;
        public static final int settingstab=0x7f030004;
    }
    public static final class menu {
        public static final int mainmenu=0x7f050000;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int buy_button_label=0x7f040005;
        public static final int cancel_button_text=0x7f040008;
        public static final int hello=0x7f040000;
        public static final int no_feature_dialog_body=0x7f040010;
        public static final int no_feature_dialog_title=0x7f04000f;
        public static final int not_yet_button=0x7f04000e;
        public static final int photo_dir_label=0x7f040003;
        public static final int preview_mode_label=0x7f04000a;
        public static final int quit_button=0x7f04000d;
        public static final int select_button_text=0x7f040007;
        public static final int show_all_button_label=0x7f040006;
        public static final int silent_mode_label=0x7f040002;
        public static final int trial_expires_label=0x7f040004;
        public static final int unlicensed_dialog_body=0x7f04000b;
        public static final int unlicensed_dialog_title=0x7f04000c;
        public static final int up_button_text=0x7f040009;
    }
}
