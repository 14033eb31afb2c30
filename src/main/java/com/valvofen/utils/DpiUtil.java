/*
 * Converts a fixed set of layout measurements, written as pixel values for a 1920-pixel-wide
 * screen at 160 dpi, into sizes for the current screen. Each value is multiplied by the width
 * ratio (width / 1920) and divided by the density ratio (dpi / 160). setSystemParameter takes
 * width and dpi as arguments and pushes a handful of shared sizes into Constant's setters. Every
 * get...Parame... method instead reads width and dpi from Constant and fills a new screen-specific
 * entity. Callers reach the shared object through getInstance.
 */
package com.valvofen.utils;

import com.valvofen.bean.BookItemParameterAdapterEntity;
import com.valvofen.bean.DeFineParameterAdapterEntity;
import com.valvofen.bean.DialogParameterAdapterEntity;
import com.valvofen.bean.DictateParameterAdapterEntity;
import com.valvofen.bean.LessonGridItemParameterEntity;
import com.valvofen.bean.LessonItemParameterAdapterEntity;
import com.valvofen.bean.LessonListParameterAdapterEntity;
import com.valvofen.bean.LoginParameterAdapterEntity;
import com.valvofen.bean.MainParameterAdapterEntity;
import com.valvofen.bean.PayParameterAdapterEntity;
import com.valvofen.bean.QrcodeParameterAdapterEntity;
import com.valvofen.bean.ShelfParameterAdapterEntity;
import com.valvofen.common.Constant;

/**
 * Holds only constant reference measurements and no per-screen state, so every result depends
 * solely on the width and dpi supplied at call time.
 */
public class DpiUtil {
    /**
     * Lazily created by getInstance on its first call; because the field is public and non-final,
     * any code may also replace or clear it.
     */
    public static DpiUtil instance;
    /*标准  */
    private float ScreenWidth_Normal = 1920;
    /**
     * Paired with the 1920 reference width above, this is the screen the hard-coded sizes were
     * drawn for. At exactly 1920 wide and 160 dpi, both ratios are 1 and every value comes out
     * unchanged.
     */
    private int Dpi_Normal = 160;
    /*所有activity中的Item获得焦点后的边框距离上下左右的距离*/
    private float BookListFocusPadding_Normal = 24;
    /*main */
    private float MainTabTvSize_Normal = 36;
    /**
     * Like the other reference sizes below, these stay in reference pixels. They only take on
     * device meaning after a getter multiplies by widthnum and divides by dpinum.
     */
    private float MainMySize_Normal = 66;
    private float AppNameSize_Normal = 40;
    private float AppLogoSize_Normal = 76;
    /**
     * The operator logo sizes here feed only getMainParameAdapter. Logo 1 and logo 2 share the one
     * height and padding value.
     */
    private float OperatorLogo1WidthSize = 240;
    private float OperatorLogo2WidthSize = 60;
    private float OperatorLogoHeightSize = 50;
    private float OperatorLogoPaddingSize = 32;
    private float OperatorBottomLogoWidthSize = 180;
    private float OperatorBottomLogoHeightSize = 50;
    private float OperatorBottomLogoPaddingRightSize = 120;
    private float OperatorBottomLogoPaddingBottomSize = 30;

    /**
     * The BookItem values that follow feed getItemParameAdapter, not the main-screen entity, even
     * though they sit under the main heading.
     */
    private float MainTitleSize_Normal = 90;
    private float BookItemHintTvPaddingLRSize_Normal = 12;
    private float BookItemHintTvPaddingTBSize_Normal = 2;
    private float BookItemHintTvSize_Normal = 24;
    private float BookItemTvSize_Normal = 26;
    private float BookItemTvTopSize_Normal = 4;
    private float BookItemBgWidthSize_Normal = 40;
    private float BookItemBgHeightSize_Normal = 80;
    private float BookItemBgTopSize_Normal = 40;
    private float BookItemBgBottomSize_Normal = 10;
    private float BookItemIvWidthSize_Normal = 65;
    private float BookItemIvTopSize_Normal = 28;
    private float BookItemIvRightSize_Normal = 44;
    /*shelf */
    private float PersonalTitleSize_Normal = 64;
    private float PersonalTitleTvSize_Normal = 40;
    private float PersonalBtnWidthSize_Normal = 320;
    private float PersonalBtnTvSize_Normal = 36;
    private float PersonalLogoSize_Normal = 64;
    private float PersonalExitTvSize_Normal = 28;
    private float PersonalExitWidthSize_Normal = 160;
    private float PersonalLeftSize_Normal = 200;
    private float PersonalTabLeftSize_Normal = 50;
    private float PersonalExitLeftSize_Normal = 16;

    /**
     * Read by getShelfParameAdapter together with the Personal values above, which share the same
     * shelf entity.
     */
    private float ShelfBtnWidthSize_Normal = 80;
    private float ShelfBtnHeightSize_Normal = 170;
    /*lessonitem */
    private float LessonItemWidthSize_Normal = 224;
    private float LessonItemHeightSize_Normal = 170;
    private float LessonItemNumSize_Normal = 48;
    private float LessonItemIvSize_Normal = 34;
    private float defineItemIvSize_Normal = 24;

    private float LessonItemTvSize_Normal = 30;
    private float LessonItemPaddingSize_Normal = 24;
    private float LessonItemTvHeightSize_Normal = 78;
    private float LessonItemIvPaddingSize_Normal = 8;

    /**
     * The left, top and right offsets are the only values getDefineParameAdapter scales.
     */
    private float DefineLeftSize_Normal = 240;
    private float DefineTopSize_Normal = 40;
    private float DefineRightSize_Normal = 240;

    /*lessonlistitem */
    private float LessonListTvHeightSize = 80;

    private float LessonListTvSize = 32;

    private float LessonListMenuSize = 100;
    private float LessonListBtnWidthSize = 300;
    private float LessonListBtnHeightSize = 60;
    private float LessonListBtnTvSize = 32;
    private float LessonListBtnPaddingSize = 34;
    /*newgrid */
    private float LessonListNewContentHeightSize = 268;
    /**
     * A reference value of 0 scales to 0 on every screen with a non-zero density ratio, because 0
     * × widthnum / dpinum stays 0.
     */
    private float LessonListNewContentMarginSize = 0;
    private float LessonListNewFlowPaddingSize = 57;
    private float LessonListNewFlowSpaceSize = 24;
    private float LessonListNewTvSize = 24;
    private float LessonListNewStarSize = 40;
    private float LessonListNewStarMarginSize = 10;
    /*dictate*/
    private float DictatePbTopSize = 140;
    /**
     * The dictate progress-bar sizes are applied by getDictateParameAdapter along with the menu,
     * name and button sizes below.
     */
    private float DictatePbWidthSize = 520;
    private float DictatePbHeightSize = 32;
    private float DictatePbTvSize = 30;
    private float DictatePbTvLeftSize = 40;

    private float DictateMenuLeftSize = 60;
    private float DictateMenuWidthSize = 200;
    private float DictateMenuHeightSize = 64;
    private float DictateMenuTopSize = 120;
    private float DictateBtnPlayPaddingSize = 46;
    private float DictateBtnLastPaddingSize = 36;
    private float DictateMenuTvSize = 28;
    private float DictateSeeIvWidthSize = 36;
    private float DictateSeeIvHeightSize = 22;
    private float DictateMenuTvLeftSize = 10;
    private float DictateReadIvWidthSize = 26;
    private float DictateReadIvHeightSize = 24;

    private float DictateNameTvSize = 120;
    private float DictateNameWidthSize = 800;
    private float DictateNameHeightSize = 560;
    private float DictateTimeTvSize = 50;

    private float DictateBtnBottomSize = 20;
    private float DictateBtnPlayWidthSize = 230;
    private float DictateBtnPlayHeightSize = 230;
    private float DictateBtnLeftSize = 40;
    private float DictateBtnLastWidthSize = 160;
    private float DictateBtnLastHeightSize = 160;
    private float DictateSpaceTvSize = 50;
    /*login*/
    private float LoginWxTvSize = 50;
    private float LoginWxTvBottomSize = 80;
    private float LoginWxTvLeftSize = 50;
    private float LoginCodeWidthSize = 360;
    private float LoginCodeHeightSize = 360;
    private float LoginContentHeightSize = 440;
    private float LoginContentLeftSize = 80;
    private float LoginContentTvBigSize = 40;
    private float LoginContentTvSmallSize = 30;
    /*qrcode */
    private float QrcodeTitleTvSize = 48;
    private float QrcodeIvWidthSize = 360;
    private float QrcodeIvHeightSize = 360;
    private float QrcodeIvTopSize = 40;
    private float QrcodeInfoTvSize = 36;
    private float QrcodeInfoTvTopSize = 50;

    /*pay */
    private float PayTitleTvSize = 56;
    private float PayTitleTvBottomSize = 40;
    private float PayCodeWidthSize = 440;
    private float PayCodeHeightSize = 440;
    private float PayInfoTvSize = 44;
    private float PayInfoTvTopSize = 40;
    /*finish */
    private float FinishContentWidthSize = 840;
    private float FinishContentHeightSize = 880;
    private float FinishMenuPaddingSize = 80;
    private float FinishBtnWidthSize = 140;
    private float FinishBtnHeightSize = 140;

    /*dialog */
    private float DialogTotalWidthSize = 700;
    private float DialogTotalHeightSize = 480;
    private float DialogTitleHeightSize = 140;
    private float DialogTitleTvHeightSize = 90;
    private float DialogTitleTvSize = 44;
    private float DialogLogoSize = 110;
    private float DialogLogoLeftSize = 60;
    private float DialogContentMarginLeftSize = 40;
    private float DialogContentMarginTopSize = 20;
    private float DialogContentTvSize = 34;
    private float DialogBottomHeightSize = 70;
    private float DialogBottomMarginSize = 20;
    private float DialogViewWidthSize = 20;

    private float HintTvSize = 56;
    private float HintBtnWidthSize = 340;
    private float HintBtnHeightSize = 80;
    private float HintBtnTopSize = 60;
    private float HintBtnTvSize = 36;

    /**
     * Scaled by setSystemParameter into Constant's book-item top margin, not into any entity
     * returned by the getters.
     */
    private float BookItemTopMargin = 36;

    /**
     * Creates the instance on the first call and returns that same object on every later call, as
     * long as the instance field keeps its value.
     */
    public static DpiUtil getInstance() {
        if (instance == null) {
            instance = new DpiUtil();
        }
        return instance;
    }

    /**
     * Takes the screen size as arguments rather than reading it from Constant. It writes the
     * results into Constant through its setters, so later readers of those Constant values see
     * sizes for this width and dpi. Whether Constant's own width and dpi fields, which the getters
     * read, are set here depends on code not in this class.
     */
    public void setSystemParameter(int width, float dpi) {
        // dpi is a float, so this is true division. At 240 dpi dpinum is 1.5, at 320 it is 2.0,
        // and at 0 it is 0, which makes every non-zero result below Infinity.
        float dpinum = dpi / Dpi_Normal;
        // Dividing the int width by the float reference forces float division, so no fraction is
        // lost. For example, 1280 gives 0.6667 rather than 0.
        float widthnum = width / ScreenWidth_Normal;
        // Worked example: width 1280 and dpi 240 give 24 × 0.6667 / 1.5 ≈ 10.67. Width 3840 and
        // dpi 320 give 24 × 2 / 2 = 24, because the two ratios cancel.
        Constant.setBook_item_focus_padding(BookListFocusPadding_Normal * widthnum / dpinum);
        Constant.setHint_tv_size(HintTvSize * widthnum / dpinum);
        Constant.setHint_btn_width_size(HintBtnWidthSize * widthnum / dpinum);
        Constant.setHint_btn_height_size(HintBtnHeightSize * widthnum / dpinum);
        Constant.setHint_btn_top_size(HintBtnTopSize * widthnum / dpinum);
        Constant.setHint_btn_tv_size(HintBtnTvSize * widthnum /dpinum);
        // This is the last of the seven Constant values set here. The order does not matter,
        // because each one depends only on its own reference value and the two ratios.
        Constant.setBook_item_margin_top(BookItemTopMargin * widthnum / dpinum);
    }

    /***
     * main activity
     */
    public MainParameterAdapterEntity getMainParameAdapter() {
        // Every getter reads dpi and width from Constant afresh on each call. A later change to
        // those Constant values therefore shows up in the next entity built, but not in entities
        // built earlier.
        float dpinum = Constant.getDpi() / Dpi_Normal;
        // Same width ratio as in setSystemParameter, with the width taken from Constant. A width
        // of 960 gives 0.5, so the 90-pixel main title becomes 45 at 160 dpi.
        float widthnum = Constant.getWidth() / ScreenWidth_Normal;
        // A new entity is built on each call and nothing is cached, so callers that need the
        // values repeatedly should keep the returned object.
        MainParameterAdapterEntity entity = new MainParameterAdapterEntity();
        entity.setMain_tab_tv_size(MainTabTvSize_Normal * widthnum / dpinum);
        entity.setApplogo_size(AppLogoSize_Normal * widthnum / dpinum);
        entity.setAppname_size(AppNameSize_Normal * widthnum / dpinum);
        entity.setMain_title_size(MainTitleSize_Normal * widthnum / dpinum);
        entity.setMain_my_size(MainMySize_Normal * widthnum / dpinum);
        entity.setOperatorlogo1_width_size(OperatorLogo1WidthSize * widthnum / dpinum);
        entity.setOperatorlogo2_width_size(OperatorLogo2WidthSize * widthnum / dpinum);
        // Both operator logos get this single scaled height. At width 1280 and 160 dpi, 50 becomes
        // about 33.3.
        entity.setOperatorlogo_height_size(OperatorLogoHeightSize  * widthnum / dpinum);
        entity.setOperatorlogo_padding_size(OperatorLogoPaddingSize  * widthnum / dpinum);
        // The bottom logo setters carry a "1" in their names but are fed from the
        // OperatorBottomLogo values that have no number.
        entity.setOperatorbottomlogo1_width_size(OperatorBottomLogoWidthSize * widthnum / dpinum);
        entity.setOperatorbottomlogo1_height_size(OperatorBottomLogoHeightSize * widthnum / dpinum);
        entity.setOperatorbottomlogo1_paddingright_size(OperatorBottomLogoPaddingRightSize * widthnum / dpinum);
        entity.setOperatorbottomlogo1_paddingbottom_size(OperatorBottomLogoPaddingBottomSize * widthnum / dpinum);
        // Every setter in this method receives a value of the form reference × widthnum / dpinum;
        // no value is clamped or rounded here.
        return entity;
    }

    /***
     * Book item
     */
    public BookItemParameterAdapterEntity getItemParameAdapter() {
        // Same two ratios as every other getter. Book-item sizes therefore shrink and grow in step
        // with the main-screen sizes on any given device.
        float dpinum = Constant.getDpi() / Dpi_Normal;
        float widthnum = Constant.getWidth() / ScreenWidth_Normal;
        BookItemParameterAdapterEntity entity = new BookItemParameterAdapterEntity();
        entity.setItem_hint_paddinglr_size(BookItemHintTvPaddingLRSize_Normal * widthnum / dpinum);
        entity.setItem_hint_paddingtb_size(BookItemHintTvPaddingTBSize_Normal * widthnum / dpinum);
        entity.setItem_hint_tv_size(BookItemHintTvSize_Normal * widthnum / dpinum);
        entity.setItem_tv_size(BookItemTvSize_Normal * widthnum / dpinum);
        entity.setItem_tv_top_size(BookItemTvTopSize_Normal * widthnum / dpinum);
        entity.setItem_bg_width_size(BookItemBgWidthSize_Normal * widthnum / dpinum);
        entity.setItem_bg_height_size(BookItemBgHeightSize_Normal * widthnum / dpinum);
        entity.setItem_bg_paddingtop_size(BookItemBgTopSize_Normal * widthnum / dpinum);
        entity.setItem_bg_paddingbottom_size(BookItemBgBottomSize_Normal * widthnum / dpinum);
        // The hint icon's single size comes from the width reference (65), so the icon keeps one
        // scaled size for both sides; BookItemIvTopSize_Normal and BookItemIvRightSize_Normal
        // position it.
        entity.setItem_iv_hint_size(BookItemIvWidthSize_Normal * widthnum / dpinum);
        entity.setItem_iv_hint_right_size(BookItemIvRightSize_Normal * widthnum / dpinum);
        // Set last, but no setter here reads another's result, so the order of these calls has no
        // effect.
        entity.setItem_iv_hint_top_size(BookItemIvTopSize_Normal * widthnum / dpinum);
        return entity;
    }

    /***
     * Shelf
     */
    public ShelfParameterAdapterEntity getShelfParameAdapter() {
        // Only nine of the Personal and Shelf references are applied. Entries such as the personal
        // button width and tab offset are not copied into this entity.
        float dpinum = Constant.getDpi() / Dpi_Normal;
        float widthnum = Constant.getWidth() / ScreenWidth_Normal;
        ShelfParameterAdapterEntity entity = new ShelfParameterAdapterEntity();
        entity.setShelf_btn_width_size(ShelfBtnWidthSize_Normal * widthnum / dpinum);
        entity.setShelf_btn_height_size(ShelfBtnHeightSize_Normal * widthnum / dpinum);
        entity.setPersonal_title_size(PersonalTitleSize_Normal * widthnum / dpinum);
        entity.setPersonal_title_tv_size(PersonalTitleTvSize_Normal * widthnum / dpinum);
        entity.setPersonal_logo_size(PersonalLogoSize_Normal * widthnum / dpinum);
        entity.setPersonal_exit_width_size(PersonalExitWidthSize_Normal * widthnum / dpinum);
        // personal_exit_size takes the exit text size (28), while personal_exit_width_size above
        // takes the separate 160 width.
        entity.setPersonal_exit_size(PersonalExitTvSize_Normal * widthnum / dpinum);
        entity.setPersonal_left_size(PersonalLeftSize_Normal * widthnum / dpinum);
        entity.setPersonal_exit_left_size(PersonalExitLeftSize_Normal * widthnum / dpinum);
        return entity;
    }

    /**
     * Lesson item
     */
    public LessonItemParameterAdapterEntity getLessonItemParameAdapter() {
        // All eight lesson-item values scale by the same factor, so the 224 × 170 cell keeps its
        // aspect ratio on every screen.
        float dpinum = Constant.getDpi() / Dpi_Normal;
        float widthnum = Constant.getWidth() / ScreenWidth_Normal;
        LessonItemParameterAdapterEntity entity = new LessonItemParameterAdapterEntity();
        entity.setItem_width_size(LessonItemWidthSize_Normal * widthnum / dpinum);
        entity.setItem_height_size(LessonItemHeightSize_Normal * widthnum / dpinum);
        entity.setItem_num_size(LessonItemNumSize_Normal * widthnum / dpinum);
        entity.setItem_iv_size(LessonItemIvSize_Normal * widthnum / dpinum);
        entity.setItem_tv_size(LessonItemTvSize_Normal * widthnum / dpinum);
        entity.setItem_padding_size(LessonItemPaddingSize_Normal * widthnum / dpinum);
        entity.setItem_tv_height_size(LessonItemTvHeightSize_Normal * widthnum / dpinum);
        entity.setItem_iv_padding_size(LessonItemIvPaddingSize_Normal * widthnum / dpinum);
        return entity;
    }

    /***
     * Define
     */
    public DeFineParameterAdapterEntity getDefineParameAdapter() {
        // The left and right offsets share the reference value 240, so they stay equal after
        // scaling; at width 1280 and 240 dpi each becomes 240 × 0.6667 / 1.5 ≈ 106.7.
        float dpinum = Constant.getDpi() / Dpi_Normal;
        float widthnum = Constant.getWidth() / ScreenWidth_Normal;
        DeFineParameterAdapterEntity entity = new DeFineParameterAdapterEntity();
        entity.setDefine_left_size(DefineLeftSize_Normal * widthnum / dpinum);
        entity.setDefine_top_size(DefineTopSize_Normal * widthnum / dpinum);
        entity.setDefine_right_size(DefineRightSize_Normal * widthnum / dpinum);
        return entity;
    }

    /***
     * LessonList
     */
    public LessonListParameterAdapterEntity getLessonListParameAdapter() {
        // Scales the lesson list's row height, name text, action button and menu width.
        float dpinum = Constant.getDpi() / Dpi_Normal;
        float widthnum = Constant.getWidth() / ScreenWidth_Normal;
        LessonListParameterAdapterEntity entity = new LessonListParameterAdapterEntity();
        entity.setLessonlist_tv_height_size(LessonListTvHeightSize * widthnum / dpinum);
        // The entity's name size comes from LessonListTvSize, the 32-pixel text reference, not
        // from the 80-pixel row height set just before it.
        entity.setLessonlist_name_size(LessonListTvSize * widthnum / dpinum);
        entity.setLessonlist_btn_width_size(LessonListBtnWidthSize * widthnum / dpinum);
        entity.setLessonlist_btn_height_size(LessonListBtnHeightSize * widthnum / dpinum);
        entity.setLessonlist_btn_tv_size(LessonListBtnTvSize * widthnum / dpinum);
        entity.setLessonlist_btn_padding_size(LessonListBtnPaddingSize * widthnum / dpinum);
        entity.setLessonlist_menu_size(LessonListMenuSize * widthnum / dpinum);
        return entity;
    }

    /***
     * Lesson grid item
     */
    public LessonGridItemParameterEntity getLessonGridItemParame() {
        // Fills the grid-item entity from the newgrid references.
        float dpinum = Constant.getDpi() / Dpi_Normal;
        float widthnum = Constant.getWidth() / ScreenWidth_Normal;
        LessonGridItemParameterEntity entity = new LessonGridItemParameterEntity();
        // content_size takes the 268-pixel content height reference.
        entity.setContent_size(LessonListNewContentHeightSize * widthnum / dpinum);
        // Because the reference is 0, this stays 0 on any screen with a non-zero dpinum; if dpinum
        // were 0 it would become NaN instead.
        entity.setContent_margin_size(LessonListNewContentMarginSize * widthnum / dpinum);
        entity.setContent_flow_padding_size(LessonListNewFlowPaddingSize * widthnum / dpinum);
        // The flow spacing reference (24) goes into the entity's flow margin, while the 57-pixel
        // flow padding goes into the padding above it.
        entity.setContent_flow_margin_size(LessonListNewFlowSpaceSize * widthnum / dpinum);
        entity.setStar_iv_size(LessonListNewStarSize * widthnum / dpinum);
        entity.setStar_ll_margin_size(LessonListNewStarMarginSize * widthnum / dpinum);
        entity.setTv_size(LessonListNewTvSize * widthnum / dpinum);
        return entity;
    }

    /***
     * dictate
     */
    public DictateParameterAdapterEntity getDictateParameAdapter() {
        // The largest mapping in the class. Each dictate reference goes to one entity setter, with
        // no derived or combined values.
        float dpinum = Constant.getDpi() / Dpi_Normal;
        float widthnum = Constant.getWidth() / ScreenWidth_Normal;
        DictateParameterAdapterEntity entity = new DictateParameterAdapterEntity();
        entity.setPb_top_size(DictatePbTopSize * widthnum / dpinum);
        entity.setPb_width_size(DictatePbWidthSize * widthnum / dpinum);
        entity.setPb_height_size(DictatePbHeightSize * widthnum / dpinum);
        entity.setPb_tv_size(DictatePbTvSize * widthnum / dpinum);
        entity.setPb_tv_left_size(DictatePbTvLeftSize * widthnum / dpinum);
        entity.setMenu_left_size(DictateMenuLeftSize * widthnum / dpinum);
        entity.setMenu_width_size(DictateMenuWidthSize * widthnum / dpinum);
        entity.setMenu_height_size(DictateMenuHeightSize * widthnum / dpinum);
        entity.setMenu_tv_size(DictateMenuTvSize * widthnum / dpinum);
        entity.setMenu_tv_left_size(DictateMenuTvLeftSize * widthnum / dpinum);
        entity.setSee_iv_width_size(DictateSeeIvWidthSize * widthnum / dpinum);
        entity.setSee_iv_height_size(DictateSeeIvHeightSize * widthnum / dpinum);
        entity.setRead_iv_width_size(DictateReadIvWidthSize * widthnum / dpinum);
        entity.setRead_iv_height_size(DictateReadIvHeightSize * widthnum / dpinum);
        entity.setName_tv_size(DictateNameTvSize * widthnum / dpinum);
        entity.setName_width_size(DictateNameWidthSize * widthnum / dpinum);
        entity.setName_height_size(DictateNameHeightSize * widthnum / dpinum);
        entity.setTime_tv_size(DictateTimeTvSize * widthnum / dpinum);
        entity.setBtn_bottom_size(DictateBtnBottomSize * widthnum / dpinum);
        // The play button's width and height references are both 230, so it stays square after
        // scaling; the previous-button pair (160 × 160) behaves the same way.
        entity.setBtn_play_width_size(DictateBtnPlayWidthSize * widthnum / dpinum);
        entity.setBtn_play_height_size(DictateBtnPlayHeightSize * widthnum / dpinum);
        // The play button's left offset comes from DictateBtnLeftSize, the only dictate button
        // offset reference.
        entity.setBtn_play_left_size(DictateBtnLeftSize * widthnum / dpinum);
        entity.setBtn_last_width_size(DictateBtnLastWidthSize * widthnum / dpinum);
        entity.setBtn_last_height_size(DictateBtnLastHeightSize * widthnum / dpinum);
        entity.setSpace_tv_size(DictateSpaceTvSize * widthnum / dpinum);
        // The menu top and the two button paddings are set after the rest. Each is independent, so
        // moving these calls changes nothing.
        entity.setMenu_top_size(DictateMenuTopSize * widthnum / dpinum);
        entity.setBtn_play_padding_size(DictateBtnPlayPaddingSize * widthnum / dpinum);
        entity.setBtn_last_padding_size(DictateBtnLastPaddingSize * widthnum / dpinum);
        return entity;
    }

    /***
     * Login
     */
    public LoginParameterAdapterEntity getLoginParameAdapter() {
        // Scales the text, QR code box and content area of the login screen. The code width and
        // height are both 360, so the square stays square.
        float dpinum = Constant.getDpi() / Dpi_Normal;
        float widthnum = Constant.getWidth() / ScreenWidth_Normal;
        LoginParameterAdapterEntity entity = new LoginParameterAdapterEntity();
        entity.setWx_tv_size(LoginWxTvSize * widthnum / dpinum);
        entity.setWx_tv_bottom_size(LoginWxTvBottomSize * widthnum / dpinum);
        entity.setWx_tv_left_size(LoginWxTvLeftSize * widthnum / dpinum);
        entity.setCode_width_size(LoginCodeWidthSize * widthnum / dpinum);
        entity.setCode_height_size(LoginCodeHeightSize * widthnum / dpinum);
        entity.setContent_height_size(LoginContentHeightSize * widthnum / dpinum);
        entity.setContent_left_size(LoginContentLeftSize * widthnum / dpinum);
        entity.setContent_tv_big_size(LoginContentTvBigSize * widthnum / dpinum);
        entity.setContent_tv_small_size(LoginContentTvSmallSize * widthnum / dpinum);
        return entity;
    }

    /***
     * qrcode
     */
    public QrcodeParameterAdapterEntity getQrcodeParameAdapter() {
        // The QR code screen's image (360 × 360), title and info text, each scaled by the same
        // factor.
        float dpinum = Constant.getDpi() / Dpi_Normal;
        float widthnum = Constant.getWidth() / ScreenWidth_Normal;
        QrcodeParameterAdapterEntity entity = new QrcodeParameterAdapterEntity();
        entity.setTitle_tv_size(QrcodeTitleTvSize * widthnum / dpinum);
        entity.setCode_width_size(QrcodeIvWidthSize * widthnum / dpinum);
        entity.setCode_height_size(QrcodeIvHeightSize * widthnum / dpinum);
        entity.setCode_top_size(QrcodeIvTopSize * widthnum / dpinum);
        entity.setInfo_tv_size(QrcodeInfoTvSize * widthnum / dpinum);
        entity.setInfo_tv_top_size(QrcodeInfoTvTopSize * widthnum / dpinum);
        return entity;
    }

    /***
     * pay
     */
    public PayParameterAdapterEntity getPayParameAdapter() {
        // The payment screen's code box is 440 × 440, and stays square at every width and dpi.
        float dpinum = Constant.getDpi() / Dpi_Normal;
        float widthnum = Constant.getWidth() / ScreenWidth_Normal;
        PayParameterAdapterEntity entity = new PayParameterAdapterEntity();
        entity.setTitle_tv_size(PayTitleTvSize * widthnum / dpinum);
        entity.setTitle_tv_bottom_size(PayTitleTvBottomSize * widthnum / dpinum);
        entity.setCode_width_size(PayCodeWidthSize * widthnum / dpinum);
        entity.setCode_height_size(PayCodeHeightSize * widthnum / dpinum);
        entity.setInfo_tv_size(PayInfoTvSize * widthnum / dpinum);
        entity.setInfo_tv_top_size(PayInfoTvTopSize * widthnum / dpinum);
        return entity;
    }

    /***
     * Dialog
     */
    public DialogParameterAdapterEntity getDialogParameAdapter() {
        // Scales the dialog's outer box, title bar, logo, content area and bottom buttons.
        float dpinum = Constant.getDpi() / Dpi_Normal;
        float widthnum = Constant.getWidth() / ScreenWidth_Normal;
        DialogParameterAdapterEntity entity = new DialogParameterAdapterEntity();
        entity.setTotal_width_size(DialogTotalWidthSize * widthnum / dpinum);
        entity.setTotal_height_size(DialogTotalHeightSize * widthnum / dpinum);
        entity.setTitle_height_size(DialogTitleHeightSize * widthnum / dpinum);
        entity.setTitle_tv_height_size(DialogTitleTvHeightSize * widthnum / dpinum);
        entity.setTitle_tv_size(DialogTitleTvSize * widthnum / dpinum);
        // The logo width comes from DialogLogoSize alone; this entity is given no separate logo
        // height.
        entity.setLogo_width_size(DialogLogoSize * widthnum / dpinum);
        entity.setLogo_left_size(DialogLogoLeftSize * widthnum / dpinum);
        entity.setContent_left_size(DialogContentMarginLeftSize * widthnum / dpinum);
        entity.setContent_top_size(DialogContentMarginTopSize * widthnum / dpinum);
        entity.setContent_tv_size(DialogContentTvSize * widthnum / dpinum);
        entity.setBtn_height_size(DialogBottomHeightSize * widthnum / dpinum);
        entity.setBtn_margin_size(DialogBottomMarginSize * widthnum / dpinum);
        // The bottom buttons' left margin comes from DialogViewWidthSize (20), which equals
        // DialogBottomMarginSize, so both margins scale to the same value.
        entity.setBtn_margin_left_size(DialogViewWidthSize * widthnum / dpinum);
        return entity;
    }
}
