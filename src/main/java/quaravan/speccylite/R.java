package quaravan.speccylite;

public final class R {
    public static final class array {
        public static final int bluelake_frameshownames=0x7f050006;
        public static final int bluelake_frameshowprefix=0x7f050007;
        public static final int bluelake_galerianames=0x7f050002;
        public static final int bluelake_galeriaprefix=0x7f050003;
        public static final int bluelake_landscapeviewnames=0x7f05000c;
        public static final int bluelake_landscapeviewprefix=0x7f05000d;
        public static final int bluelake_loadnames=0x7f050004;
        public static final int bluelake_loadprefix=0x7f050005;
        public static final int bluelake_screennames=0x7f05000a;
        public static final int bluelake_screenprefix=0x7f05000b;
        public static final int bluelake_shakenames=0x7f050008;
        public static final int bluelake_shakeprefix=0x7f050009;
        public static final int bluelake_soundnames=0x7f050000;
        public static final int bluelake_soundprefix=0x7f050001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int batmanzx=0x7f020000;
        public static final int belluccizx=0x7f020001;
        public static final int blueangelzx=0x7f020002;
        public static final int boton=0x7f020003;
        public static final int catfacezx=0x7f020004;
        public static final int createdwith=0x7f020005;
        public static final int dogfacezx=0x7f020006;
        public static final int facebook=0x7f020007;
        public static final int homerzx=0x7f020008;
        public static final int icon=0x7f020009;
        public static final int iconolanzador=0x7f02000a;
        public static final int ilove80szx=0x7f02000b;
        public static final int logopeq=0x7f02000c;
        public static final int lwbl=0x7f02000d;
        public static final int lwca=0x7f02000e;
        public static final int lwgl=0x7f02000f;
        public static final int lwlh=0x7f020010;
        public static final int lwoc=0x7f020011;
        public static final int lwre=0x7f020012;
        public static final int lwspeccy=0x7f020013;
        public static final int lwvi=0x7f020014;
        public static final int motozx=0x7f020015;
        public static final int musicazx=0x7f020016;
        public static final int mustangzx=0x7f020017;
        public static final int share=0x7f020018;
        public static final int share_icon_facebook=0x7f020019;
        public static final int shuttlezx=0x7f02001a;
        public static final int sirushozx=0x7f02001b;
        public static final int spectrumzx=0x7f02001c;
        public static final int spongebobzx=0x7f02001d;
        public static final int stars=0x7f02001e;
        public static final int velalatinazx=0x7f02001f;
    }
    public static final class id {
        public static final int imageView1=0x7f070001;
        public static final int imageView2=0x7f070002;
        public static final int layout_root2=0x7f070000;
    }
    public static final class layout {
        public static final int link_apptwotou=0x7f030000;
        public static final int link_bl=0x7f030001;
        public static final int link_ca=0x7f030002;
        public static final int link_face=0x7f030003;
        public static final int link_fileselector=0x7f030004;
        public static final int link_gl=0x7f030005;
        public static final int link_lh=0x7f030006;
        public static final int link_oc=0x7f030007;
        public static final int link_re=0x7f030008;
        public static final int link_share=0x7f030009;
        public static final int link_speccy=0x7f03000a;
        public static final int link_stars=0x7f03000b;
        public static final int link_vi=0x7f03000c;
    }
    public static final class string {
        public static final int bluelake_settings=0x7f060003;
        public static final int bluelake_settings00=0x7f06002f;
        public static final int bluelake_settings15_summary=0x7f060014;
        public static final int bluelake_settings15_title=0x7f060013;
        public static final int bluelake_settings2=0x7f060004;
        public static final int bluelake_settings3=0x7f060015;
        public static final int bluelake_settings3_summary=0x7f060008;
        public static final int bluelake_settings3_title=0x7f060007;
        public static final int bluelake_settings4=0x7f060016;
        public static final int bluelake_settings4_summary=0x7f06000c;
        public static final int bluelake_settings4_title=0x7f06000b;
        public static final int bluelake_settings5_summary=0x7f06000a;
        public static final int bluelake_settings5_title=0x7f060009;
        public static final int bluelake_settings6_summary=0x7f06000e;
        public static final int bluelake_settings6_title=0x7f06000d;
        public static final int bluelake_settings7_summary=0x7f060010;
        public static final int bluelake_settings7_title=0x7f06000f;
        public static final int bluelake_settings8_summary=0x7f060012;
        public static final int bluelake_settings8_title=0x7f060011;
        public static final int summary_app=0x7f060018;
        public static final int summary_face=0x7f06001a;
        public static final int summary_fs=0x7f06001c;
        public static final int summary_intent_preferencebl=0x7f060026;
        public static final int summary_intent_preferenceca=0x7f06001e;
        public static final int summary_intent_preferencegl=0x7f060028;
        public static final int summary_intent_preferencelh=0x7f06002a;
        public static final int summary_intent_preferenceoc=0x7f06002c;
        public static final int summary_intent_preferencere=0x7f060024;
        public static final int summary_intent_preferencespeccy=0x7f060006;
        public static final int summary_intent_preferencevi=0x7f060022;
        public static final int summary_share=0x7f06002e;
        public static final int summary_stars=0x7f060020;
        public static final int title_app=0x7f060017;
        public static final int title_face=0x7f060019;
        public static final int title_fs=0x7f06001b;
        public static final int title_intent_preferencebl=0x7f060025;
        public static final int title_intent_preferenceca=0x7f06001d;
        public static final int title_intent_preferencegl=0x7f060027;
        public static final int title_intent_preferencelh=0x7f060029;
        public static final int title_intent_preferenceoc=0x7f06002b;
        public static final int title_intent_preferencere=0x7f060023;
        public static final int title_intent_preferencespeccy=0x7f060005;
        public static final int title_intent_preferencevi=0x7f060021;
        public static final int title_share=0x7f06002d;
        public static final int title_stars=0x7f06001f;
        public static final int wallpaper_bluelake=0x7f060001;
        public static final int wallpaper_description=0x7f060002;
        public static final int wallpapers=0x7f060000;
    }
    public static final class xml {
        public static final int bluelake=0x7f040000;
        public static final int bluelake_settings=0x7f040001;
    }
}
