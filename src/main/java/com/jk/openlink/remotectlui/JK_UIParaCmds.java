/*
 * Holds integer IDs for the commands and requests that the remote-control UI sends, grouped by
 * media source, tuner, Bluetooth, audio settings and preset colours. Most groups start from one
 * base value, and the other members add a fixed offset, so the same key carries the same offset in
 * every source group and only the base differs. For example, every source's play ID is its keyoff
 * value plus 0x80. The values are compile-time constants, so other classes copy them in when they
 * are compiled, and a change here takes effect only after those callers are recompiled.
 */
package com.jk.openlink.remotectlui;

/**
 * <p>
 * This is java class to define UI parameters command ID.<br>
 * </p>
 * 
 */
public class	JK_UIParaCmds {

    public static final int cmd_ol_change_vol		= 0x501102;
    /**
     * These three IDs sit next to cmd_ol_change_vol (0x501102): source change is 0x501101, mute
     * 0x501103 and preset EQ 0x501104.
     */
    public static final int cmd_ol_chg_src		= (cmd_ol_change_vol-1);
    public static final int cmd_ol_mute_vol		= (cmd_ol_change_vol+1);
    public static final int cmd_ol_chg_preEQ		= (cmd_ol_change_vol+2);

    /**
     * Base of the AOA group. Play is 0x9D1180, and the other transport keys are offsets from play,
     * so stop is 0x9D1181 and fskip 0x9D1190.
     */
    public static final int cmd_aoa_keyoff              = 0x9D1100;
    public static final int cmd_aoa_play                = (cmd_aoa_keyoff+0x80);
    public static final int cmd_aoa_stop                = (cmd_aoa_play+1);
    public static final int cmd_aoa_pause               = (cmd_aoa_play+0x2);
    public static final int cmd_aoa_fskip               = (cmd_aoa_play+0x10);
    public static final int cmd_aoa_bskip               = (cmd_aoa_play+0x11);
    public static final int cmd_aoa_fsearch             = (cmd_aoa_play+0x12);	//Hold key
    public static final int cmd_aoa_bsearch             = (cmd_aoa_play+0x13);
    public static final int cmd_aoa_playtime_skip       = (cmd_aoa_play+0x19);
    public static final int cmd_aoa_dirup               = (cmd_aoa_play+0x22);
    public static final int cmd_aoa_dirdn               = (cmd_aoa_play+0x23);
    /**
     * In this group and the iPod group, select and back-to-parent use offsets 0x29 and 0x2B. The
     * USB, SD and CD groups use 0x2C and 0x2D, so these keys cannot be copied from one source to
     * another by offset alone.
     */
    public static final int cmd_aoa_selectitm           = (cmd_aoa_play+0x29);
    public static final int cmd_aoa_backparent          = (cmd_aoa_play+0x2B);
    public static final int cmd_aoa_repeat              = (cmd_aoa_play+0x37);
    public static final int cmd_aoa_random              = (cmd_aoa_play+0x38);

    /**
     * The USB, SD and CD groups below repeat the AOA layout on their own bases, except for the
     * select and back-to-parent offsets.
     */
    public static final int cmd_usb_keyoff              = 0x571100;
    public static final int cmd_usb_play                = (cmd_usb_keyoff+0x80);
    public static final int cmd_usb_stop                = (cmd_usb_play+1);
    public static final int cmd_usb_pause               = (cmd_usb_play+0x2);
    public static final int cmd_usb_fskip               = (cmd_usb_play+0x10);
    public static final int cmd_usb_bskip               = (cmd_usb_play+0x11);
    public static final int cmd_usb_fsearch             = (cmd_usb_play+0x12);	//Hold key
    public static final int cmd_usb_bsearch             = (cmd_usb_play+0x13);
    public static final int cmd_usb_playtime_skip       = (cmd_usb_play+0x19);
    public static final int cmd_usb_dirup               = (cmd_usb_play+0x22);
    public static final int cmd_usb_dirdn               = (cmd_usb_play+0x23);
    public static final int cmd_usb_selectitm           = (cmd_usb_play+0x2C);
    public static final int cmd_usb_backparent          = (cmd_usb_play+0x2D);
    public static final int cmd_usb_repeat              = (cmd_usb_play+0x37);
    public static final int cmd_usb_random              = (cmd_usb_play+0x38);

    public static final int cmd_sd_keyoff               = 0xBB1100;
    public static final int cmd_sd_play                 = (cmd_sd_keyoff+0x80);
    public static final int cmd_sd_stop                 = (cmd_sd_play+1);
    public static final int cmd_sd_pause                = (cmd_sd_play+0x2);
    public static final int cmd_sd_fskip                = (cmd_sd_play+0x10);
    public static final int cmd_sd_bskip                = (cmd_sd_play+0x11);
    public static final int cmd_sd_fsearch              = (cmd_sd_play+0x12);	//Hold key
    public static final int cmd_sd_bsearch              = (cmd_sd_play+0x13);
    public static final int cmd_sd_playtime_skip        = (cmd_sd_play+0x19);
    public static final int cmd_sd_dirup                = (cmd_sd_play+0x22);
    public static final int cmd_sd_dirdn                = (cmd_sd_play+0x23);
    public static final int cmd_sd_selectitm            = (cmd_sd_play+0x2C);
    public static final int cmd_sd_backparent           = (cmd_sd_play+0x2D);
    public static final int cmd_sd_repeat               = (cmd_sd_play+0x37);
    public static final int cmd_sd_random               = (cmd_sd_play+0x38);

    public static final int cmd_cd_keyoff               = 0x811100;
    public static final int cmd_cd_play                 = (cmd_cd_keyoff+0x80);
    public static final int cmd_cd_stop                 = (cmd_cd_play+1);
    public static final int cmd_cd_pause                = (cmd_cd_play+0x2);
    public static final int cmd_cd_fskip                = (cmd_cd_play+0x10);
    public static final int cmd_cd_bskip                = (cmd_cd_play+0x11);
    public static final int cmd_cd_fsearch              = (cmd_cd_play+0x12);	//Hold key
    public static final int cmd_cd_bsearch              = (cmd_cd_play+0x13);
    public static final int cmd_cd_playtime_skip        = (cmd_cd_play+0x19);
    public static final int cmd_cd_dirup                = (cmd_cd_play+0x22);
    public static final int cmd_cd_dirdn                = (cmd_cd_play+0x23);
    public static final int cmd_cd_selectitm            = (cmd_cd_play+0x2C);
    public static final int cmd_cd_backparent           = (cmd_cd_play+0x2D);
    public static final int cmd_cd_repeat               = (cmd_cd_play+0x37);
    public static final int cmd_cd_random               = (cmd_cd_play+0x38);

    /**
     * The iPod group uses the same offsets as the AOA group; for example, iPod play is 0x9C1180.
     */
    public static final int cmd_ipod_keyoff             = 0x9C1100;
    public static final int cmd_ipod_play               = (cmd_ipod_keyoff+0x80);
    public static final int cmd_ipod_stop               = (cmd_ipod_play+1);
    public static final int cmd_ipod_pause              = (cmd_ipod_play+0x2);
    public static final int cmd_ipod_fskip              = (cmd_ipod_play+0x10);
    public static final int cmd_ipod_bskip              = (cmd_ipod_play+0x11);
    public static final int cmd_ipod_fsearch            = (cmd_ipod_play+0x12);	//Hold key
    public static final int cmd_ipod_bsearch            = (cmd_ipod_play+0x13);
    public static final int cmd_ipod_playtime_skip      = (cmd_ipod_play+0x19);
    public static final int cmd_ipod_dirup              = (cmd_ipod_play+0x22);
    public static final int cmd_ipod_dirdn              = (cmd_ipod_play+0x23);
    public static final int cmd_ipod_selectitm          = (cmd_ipod_play+0x29);
    public static final int cmd_ipod_backparent         = (cmd_ipod_play+0x2B);
    public static final int cmd_ipod_repeat             = (cmd_ipod_play+0x37);
    public static final int cmd_ipod_random             = (cmd_ipod_play+0x38);

    /**
     * Standalone request IDs with fixed values rather than offsets.
     */
    public static final int req_ol_src_stat_info        = 0x503B12;
    public static final int req_main_OL_src_status_info = 0x503B02;

    /**
     * Request IDs for each source are built on its monopoly base. The offsets carry the 0x2D10 low
     * part into the 0x3Bxx range: CD character index is 0x812D10 + 0xE8E = 0x813B9E, and CD browse
     * is 0x813B0E.
     */
    public static final int req_cd_monopoly     = 0x812D10;
    public static final int req_cd_charidx              = (req_cd_monopoly+0xE8E);
    public static final int req_cd_charsch_sta  = (req_cd_monopoly+0xE8A);
    public static final int req_cd_browse               = (req_cd_monopoly+0xDFE);
    public static final int req_cd_dirlist              = (req_cd_monopoly+0xE09);

    /**
     * These bases differ from the CD base only in the top byte, so every source's request IDs
     * share the same low 16 bits.
     */
    public static final int req_usb_monopoly    = 0x572D10;
    public static final int req_ipod_monopoly   = 0x9C2D10;
    public static final int req_sd_monopoly             = 0xBB2D10;

    public static final int req_usb_charidx             = (req_usb_monopoly+0xE8E);
    public static final int req_usb_charsch_sta         = (req_usb_monopoly+0xE8A);
    public static final int req_usb_browse              = (req_usb_monopoly+0xDFE);
    public static final int req_usb_dirlist     = (req_usb_monopoly+0xE09);

    public static final int req_sd_charidx      = (req_sd_monopoly+0xE8E);
    public static final int req_sd_charsch_sta  = (req_sd_monopoly+0xE8A);
    public static final int req_sd_browse               = (req_sd_monopoly+0xDFE);
    public static final int req_sd_dirlist              = (req_sd_monopoly+0xE09);

    public static final int req_ipod_charidx    = (req_ipod_monopoly+0xE8E);
    public static final int req_ipod_charsch_sta        = (req_ipod_monopoly+0xE8A);

    /**
     * The iPod group has no browse ID and uses its own offsets: directory list is 0x9C3B15 and
     * search is 0x9C3B0D.
     */
    public static final int req_ipod_dirlist    = (req_ipod_monopoly+0xE05);
    public static final int req_ipod_search     = (req_ipod_monopoly+0xDFD);



    /**
     * Tuner keys are offsets from this base; for example, frequency up is 0x161210 and TP is
     * 0x1612B0.
     */
    public static final int cmd_tuner_keyoff            = 0x161200;
    public static final int cmd_tuner_freq_plus         = (cmd_tuner_keyoff+0x10);
    public static final int cmd_tuner_freq_mins         = (cmd_tuner_keyoff+0x11);
    public static final int cmd_tuner_at_plus           = (cmd_tuner_keyoff+0x15);
    public static final int cmd_tuner_at_mins           = (cmd_tuner_keyoff+0x16);
    public static final int cmd_tuner_hdat_plus         = (cmd_tuner_keyoff+0x17);
    public static final int cmd_tuner_hdat_mins         = (cmd_tuner_keyoff+0x18);
    public static final int cmd_tuner_sel_preset        = (cmd_tuner_keyoff+0x20);
    public static final int cmd_tuner_next_preset       = (cmd_tuner_keyoff+0x21);
    public static final int cmd_tuner_prev_preset       = (cmd_tuner_keyoff+0x22);
    public static final int cmd_tuner_sav_preset        = (cmd_tuner_keyoff+0x25);
    public static final int cmd_tuner_tp                        = (cmd_tuner_keyoff+0xB0);
    public static final int cmd_tuner_tag                       = (cmd_tuner_keyoff+0xB1);

    /**
     * Preset list is 0x161200 + 0x2A40 = 0x163C40, and set list follows it at 0x163C41.
     */
    public static final int req_tuner_prelist   = (cmd_tuner_keyoff+0x2A40);
    public static final int req_tuner_setlist   = (cmd_tuner_keyoff+0x2A41);

    public static final int cmd_bt_key          = 0x4C4A50;
    /**
     * Works out to 0x4C4A5E.
     */
    public static final int cmd_bt_set_playmode         = (cmd_bt_key+0x0E);

    public static final int req_bt_audio_sw     = 0x503B33;
    /**
     * Offsets from the audio-switch ID fill the range 0x503B30 to 0x503B35 in this order: source
     * item, Bluetooth status, mood, audio switch, device feature, then clock sync. This differs
     * from the order in which the lines are written.
     */
    public static final int req_ol_src_itm              = (req_bt_audio_sw-3);
    public static final int req_bt_status               = (req_bt_audio_sw-2);
    public static final int req_set_mood                = (req_bt_audio_sw-1);
    public static final int req_set_syn_clock   = (req_bt_audio_sw+2);
    public static final int req_dev_feature             = (req_bt_audio_sw+1);


    /**
     * Settings IDs run from 0x503D04 for get custom EQ up to 0x503D0F for set preset EQ, each
     * relative to req_get_custom_eq.
     */
    public static final int req_setting_eq      = 0x503D01;
    public static final int req_get_custom_eq   = (req_setting_eq+3);
    public static final int req_set_custom_eq   = (req_get_custom_eq+1);
    public static final int req_setting_hpf_lpf = (req_get_custom_eq+2);
    public static final int req_setting_hpf_lpf_text    = (req_get_custom_eq+3);
    public static final int req_get_hpf_lpf     = (req_get_custom_eq+4);
    public static final int req_set_hpf_lpf     = (req_get_custom_eq+5);
    public static final int req_get_fad_bal     = (req_get_custom_eq+0x07);
    public static final int req_set_fad_bal     = (req_get_custom_eq+0x08);
    /**
     * Offset 6 gives 0x503D0A, which comes just before get fader/balance (0x503D0B) and set
     * fader/balance (0x503D0C), although those lines come first.
     */
    public static final int req_setting_fad_bal = (req_get_custom_eq+6);
    public static final int req_get_pre_eq              = (req_get_custom_eq+0x0a);
    /**
     * Offsets 9, 0x0a and 0x0b give 0x503D0D for the list, 0x503D0E for get and 0x503D0F for set.
     */
    public static final int req_pre_eq_list     = (req_get_custom_eq+0x09);
    public static final int req_set_pre_eq              = (req_get_custom_eq+0x0b);

    /**
     * Continues right after the EQ range: set is 0x503D11, current is 0x503D12 and RGB is
     * 0x503D14.
     */
    public static final int req_preset_color_ver        = 0x503D10;
    public static final int req_set_preset_color        = (req_preset_color_ver+1);
    public static final int req_cur_preset_color        = (req_preset_color_ver+2);
    public static final int req_get_preset_rgb_color    = (req_preset_color_ver+4);

    /**
     * UI connection request, with the preference-setting ID one above it at 0xA1A1A2.
     */
    public static final int req_UI_op_connect   = 0xA1A1A1;
    public static final int req_UI_pref_setting = (req_UI_op_connect+1);
}
