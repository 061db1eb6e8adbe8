/*
 * Runs the in-game pause menu as one Framework screen, covering the main menu, party status, bag,
 * equipment, spell upgrades, save and load slots, sound settings, a return-to-title prompt and an
 * SMS shop read from the JAD. keyPressed moves a state machine in m_State and, on each change,
 * also switches the animation of m_UserFaceAni; paint chooses what to draw by that animation index
 * alone, so the two must be changed together. Every on-screen position comes from m_UserFaceAni's
 * frame reference points and collision boxes, offset from the screen centre. The list screens
 * share m_ObjectVec, and the selected entry is always m_ItemShowIndex + m_SmallCursorPos. A
 * non-null m_UseItem marks a second step: choosing a target for a consumable, or confirming a
 * spell upgrade. pointerPressed turns taps into the same key codes that keyPressed handles.
 */
package com.weltetia.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;
import com.game.Engine.Midlet;
import com.tencent.webnet.WebNetInterface;

import java.util.Vector;

/**
 * CreateResource must run before paint, Process or keyPressed, because those methods dereference
 * the animations and images without null checks.
 */
public class S_Menu extends Framework {
    /**
     * Animation indices of m_UserFaceAni, one per screen, going by the branches in paint and
     * Process: 0 main menu, 1 member status, 2 bag, 3 equipment, 4 spell upgrade, 5 save, 6 load,
     * 7 sound, 8 SMS shop.
     */
    private static final byte UI_ANI_0 = 0;
    private static final byte UI_ANI_1 = 1;
    private static final byte UI_ANI_2 = 2;
    private static final byte UI_ANI_3 = 3;
    private static final byte UI_ANI_4 = 4;
    private static final byte UI_ANI_5 = 5;
    private static final byte UI_ANI_6 = 6;
    private static final byte UI_ANI_7 = 7;
    public static final byte UI_ANI_8 = 8;

    /**
     * Values for m_State. keyPressed dispatches on these, while paint dispatches on the animation
     * index. The exception is GS_EXIT, which paint checks to draw its overlay.
     */
    private static final byte GS_SELECTMENU = 0;
    private static final byte GS_PLAYERSTATE = 2;
    private static final byte GS_BAGSTATE = 3;
    private static final byte GS_EQUIPSTATE = 4;
    private static final byte GS_MAGICSTATE = 5;
    private static final byte GS_SAVE = 6;
    private static final byte GS_LOAD = 7;
    private static final byte GS_SETTING = 8;
    public static final byte GS_EXIT = 9;
    public static final byte GS_SMSSHOP = 10;

    /**
     * Passed as the first argument of the "sendmsg" script command queued when a spell upgrade
     * costs more money than the party has.
     */
    private static final byte SMS_MONEY = 21;

    private static final int COLOR_DESCRIPT = 0xffffff;
    private static final int COLOR_RECORD = 0xffffff;
    private static final int COLOR_ITEMCOLOR = 0xffffff;

    /**
     * Matches the shop loader, which reads at most 20 JAD keys, SMS-Intro100 through SMS-Intro119.
     */
    public static final byte MAXCOMMODITYCOUNT = 20;        //短信商品最大数
    /**
     * The shop's visible row count is taken from the height of its collision box, not from this
     * constant.
     */
    public static final byte SHOWCOMMODITYCOUNT = 7;
    /**
     * Each entry is a String[4] of {icon, quality, name, cost} parsed from one JAD value. Entries
     * are appended on entering the shop and removed when the shop is left with key -7.
     */
    public Vector m_commodity = new Vector();
    /**
     * Incremented once per parsed JAD entry, and reset to 0 when the shop is left.
     */
    public byte m_commoditycount = 0;
    /**
     * Number of main-menu entries. m_SelectMenu wraps within 0..8, which matches the nine cases
     * handled on confirm.
     */
    private static final byte MENUCOUNT = 9;
    /**
     * Number of bag tabs. It must equal the number of rows in the itemtype table in keyPressed,
     * because the tab index selects a row of that table.
     */
    private static final byte ITEMTYPECOUNT = 3;//物品类型分类
    /**
     * The icon strip m_IconImg is cut into this many equal cells. One cell is m_IconImg.getWidth()
     * / ITEMICONCOUNT pixels wide.
     */
    private static final byte ITEMICONCOUNT = 15;//小图标总个数（对应图标图片）

    private static final byte JIANGE = 20;
    /**
     * Number of save/load slots. The slot cursor runs 0..2 and is passed to cmdSave and cmdLoad as
     * 1..3.
     */
    private static final int RECORDCOUNT = 3;

    /**
     * The current menu screen. It starts at the main menu and is reset there by CreateResource.
     */
    public byte m_State = GS_SELECTMENU;

    /**
     * The screen centre. Every reference point and collision box read from m_UserFaceAni is
     * relative to this point.
     */
    private int m_UIReferencePosX = Info.SCREEN_WIDTH / 2;
    private int m_UIReferencePosY = Info.SCREEN_HEIGHT / 2;

    /**
     * Main-menu entry under the big cursor. It also names the reference point of the UI_ANI_0
     * frame where the cursor is drawn, so entry i sits at point i.
     */
    private int m_SelectMenu = 0;
    /**
     * Party member shown on the status, equipment and spell screens. It indexes both playerarray
     * and m_ActorHead.
     */
    private int m_SelectPlayer = 0;
    /**
     * Meaning depends on the screen. In the bag it is the tab, 0..2. In equipment it is -1 while a
     * slot is being picked, and otherwise the index of the slot whose candidates are listed.
     */
    private int m_SelectItemType = 0; //0:消耗品 1:装备
    /**
     * Party member who will receive a single-target consumable. The big cursor is drawn on
     * UI_ANI_0 reference point 9 + this index.
     */
    private int m_SelectUseItemActor = 0; //选择用药的对象
    /**
     * Index of the first list entry shown in a list box. Together with the on-screen row
     * m_SmallCursorPos it gives the selected entry; for example, 4 + 2 selects entry 6.
     */
    public int m_ItemShowIndex = 0;//物品显示的开始行号
    /**
     * Row of the small cursor inside the visible window, counted from the box top. Rows are 20 px
     * apart, or 28 px in the shop. On the save, load and equipment-slot screens it holds the slot
     * index instead.
     */
    public int m_SmallCursorPos = 0; //小光标显示的行号
    /**
     * The track that was playing when the menu opened. Raising the volume from mute replays it
     * with sound_loop.
     */
    int sound_index = 0;// 声音的MIDI索引
    int sound_loop = -1;// 循环次数

    /**
     * Money granted by the queued "money" command after a successful SMS exchange. The same figure
     * appears in the success message.
     */
    private static final int SMSMONEY = 50000;

    /**
     * Non-null while a second step is active. In the bag it holds the consumable awaiting a
     * target, shown on the main-menu background. On the spell screen it holds the spell awaiting
     * upgrade confirmation. The equipment handler also sets it briefly.
     */
    private Item m_UseItem = null;

    /**
     * The menu background. Its current animation decides which screen paint draws, and its frames
     * supply all layout points and boxes.
     */
    public Animation m_UserFaceAni = null;
    /**
     * Drawn on menu entries, on bag tabs, or on party members when a consumable target is being
     * chosen.
     */
    private Animation m_BigCursor = null;
    /**
     * Drawn beside the selected row of a list box, or beside a slot on the save and load screens.
     */
    private Animation m_SmallCursor = null;
    /**
     * One portrait per party member, sized for three. CreateResource fills one for each entry of
     * playerarray, and ReleaseResource frees the same count.
     */
    private Animation[] m_ActorHead = new Animation[3];

    /**
     * Full-width bar images. paint clips each one to the filled length instead of scaling it.
     */
    private Image m_HpBar = null;
    private Image m_MpBar = null;
    private Image m_HpMpBoard = null;
    private Image m_HpMpIcon = null;

    /**
     * A horizontal strip of ITEMICONCOUNT equal icon cells, used by the shop rows.
     */
    private Image m_IconImg = null;
    /**
     * Digit strip for levels and stat numbers. paint treats it as 11 equal cells, while
     * m_MoneyNumber is cut into 10 cells.
     */
    private Image m_HpMpNumber = null;
    private Image m_MoneyNumber = null;
    private Image m_ExpBar = null;
    private Image m_ExpBoard = null;
    /**
     * A strip of square cells, each as wide as the image is tall. paint clips to one cell and
     * shifts the image left to pick which cell shows; the arrows use cells 2 and 3.
     */
    private Image m_Cursor = null;
    private Image m_QQGameCenter = null;
    private Image m_OkExit = null;
    private Image m_CancelExit = null;
    private Image m_LevelUp = null;
    /**
     * Holds the list for the current screen and is refilled in place by Resource.getGoodsVector or
     * getMagicVector. On the equipment screen entry 0 is a String[] "unequip" row and every later
     * entry is an Item.
     */
    private Vector m_ObjectVec = null;//存储当前状态的物品、法术、小字符串列表

    /**
     * Vertical pixel offset of the description text scrolled in the info box. Cursor moves set it
     * to -20, so the text starts 20 px low and pauses before scrolling again.
     */
    private int m_InfoY = 0;// 描述的绘制偏移坐标

    /**
     * Loads every image and animation the menu uses and resets the screen to the main menu.
     * Everything runs in one try block, so if one load throws, the fields after it stay null and
     * only a stack trace is printed.
     */
    @Override
    public void CreateResource() {
        try {
            // Remembers the current track id so the sound screen can restart the same music after
            // unmuting. A loop count of -1 is what gets passed to play.
            sound_index = m_Manager.m_sound.getSoundId();
            sound_loop = -1;

            // Resets selection each time the screen is created, so the menu always opens on the
            // main menu with the first entry highlighted.
            m_State = GS_SELECTMENU;
            m_SelectPlayer = 0;
            m_SelectMenu = 0;
            // Animation 0 of the background is the main menu. Later state changes only switch its
            // animation index and never reload it.
            m_UserFaceAni = new Animation("/system/ani/4.sp2", "/system/ani/4", true);

            m_BigCursor = new Animation("/system/ani/1.sp2", "/system/ani/1", true);        //大光标
            m_SmallCursor = new Animation("/system/ani/2.sp2", "/system/ani/2", true);        //小光标
            m_UserFaceAni.SetAnimation(UI_ANI_0);

            m_HpBar = Image.createImage("/system/100.png");
            m_MpBar = Image.createImage("/system/101.png");
            m_HpMpNumber = Image.createImage("/system/102.png");
            m_MoneyNumber = Image.createImage("/system/105.png");

            m_IconImg = Image.createImage("/system/10.png");
            m_HpMpBoard = Image.createImage("/system/99.png");
            m_HpMpIcon = Image.createImage("/system/106.png");
            m_ExpBar = Image.createImage("/system/108.png");
            m_ExpBoard = Image.createImage("/system/107.png");
            m_Cursor = Image.createImage("/system/13.png");

            m_QQGameCenter = Image.createImage("/button/QQGameCenter.png");

            // The three button images share the bottom corners of the screen, and pointerPressed
            // tests taps against their sizes.
            m_OkExit = Tool.createImage("/button/sure.png");
            m_CancelExit = Tool.createImage("/button/cancel.png");
            m_LevelUp = Tool.createImage("/button/levelup.png");

            //更新头像
            for (int i = 0; i < Instance.m_instance.smanager.playerarray.size(); i++) {
                // The portrait file name is built from each member's imagename, so every member
                // needs a matching "/system/ani/3_<imagename>" animation resource.
                String imagename = ((Character) Instance.m_instance.smanager.playerarray.elementAt(i)).imagename;
                m_ActorHead[i] = new Animation("/system/ani/3_" + imagename + ".sp2", "/system/ani/3_" + imagename, true);
                // Portraits are set to their animation 2 once here and are not changed anywhere
                // else in this class.
                m_ActorHead[i].SetAnimation(UI_ANI_2);
            }

            // A fresh empty list. Each screen fills it when keyPressed switches to that screen.
            m_ObjectVec = new Vector();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Frees the animations and drops every image reference. The portrait loop runs over the party
     * size at release time, which must match the count CreateResource built portraits for.
     */
    @Override
    public void ReleaseResource() {
        m_UserFaceAni.Release();
        m_UserFaceAni = null;

        m_BigCursor.Release();
        m_BigCursor = null;

        m_SmallCursor.Release();
        m_SmallCursor = null;

        m_Cursor = null;
        m_HpBar = null;
        m_MpBar = null;
        m_HpMpNumber = null;
        m_MoneyNumber = null;

        m_IconImg = null;
        m_HpMpBoard = null;
        m_HpMpIcon = null;

        m_ExpBar = null;
        m_ExpBoard = null;

        m_ObjectVec = null;

        m_QQGameCenter = null;
        m_OkExit = null;
        m_CancelExit = null;
        m_LevelUp = null;

        for (int i = 0; i < Instance.m_instance.smanager.playerarray.size(); i++) {
            m_ActorHead[i].Release();
            m_ActorHead[i] = null;
        }
    }

    /**
     * Clears the screen to black, draws the background animation, then draws the screen picked by
     * the background's current animation index. The return-to-title prompt is drawn last, over
     * everything else, when m_State is GS_EXIT. Most blocks read positions from numbered reference
     * points of the current frame, so a changed layout needs matching points in the animation
     * data.
     */
    @Override
    public void paint(Graphics g) {
        int i;
        int MaxHp;
        int CurHp;
        int MaxMp;
        int CurMp;
        int MaxExp;
        int CurExp;
        int HpBarLen;
        int MpBarLen;
        int ExpBarLen;

        int rx;
        int ry;
        int rw;
        int rh;
        int linecount;
        int showline;
        int skip;
        String info = null;

        g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
        g.setColor(0x000000);
        g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);

        m_UserFaceAni.DrawAnimation(g, m_UIReferencePosX, m_UIReferencePosY);//菜单背景

        // The switch has only a default arm, so every state takes the same path. The animation
        // checks below are what choose the screen.
        switch (m_State) {
            default:
                //主菜单
                if (m_UserFaceAni.getCurrentAni() == UI_ANI_0) {
                    //绘制游戏内币
                    Tool.DrawNumber(g, m_MoneyNumber, Instance.m_instance.smanager.money,
                            m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 12),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 12),
                            m_MoneyNumber.getWidth() / 10,
                            m_MoneyNumber.getHeight(), 18);

                    // Each member uses eight consecutive reference points starting at 13 + 8 * j:
                    // portrait 13, level 14, HP board 15, MP board 16, HP text 17, MP text 18, exp
                    // board 19, exp text 20. For j = 1 the portrait is at point 21.
                    for (int j = 0; j < Instance.m_instance.smanager.playerarray.size(); j++) {
                        Character pchar = (Character) Instance.m_instance.smanager.playerarray.elementAt(j);
                        skip = j * 8;
                        // Reads attributes through get(index, part). Index 2 with part 3 is used
                        // as the HP cap, 3 with 0 as current HP, 4/3 and 5/0 as the MP pair, 0/0
                        // as the level that indexes Info._Exp, and 1/0 as current experience.
                        MaxHp = pchar.get(2, 3); // 生命值上限
                        CurHp = pchar.get(3, 0);
                        MaxMp = pchar.get(4, 3);
                        CurMp = pchar.get(5, 0);
                        MaxExp = Info._Exp[pchar.get(0, 0)]; //经验值上限
                        CurExp = pchar.get(1, 0);

                        // Truncates to a whole percentage first, then scales to the bar width. For
                        // example, HP 37 of 120 on a 50 px bar gives 37 * 100 / 120 = 30, and 30 *
                        // 50 / 100 = 15 px filled.
                        HpBarLen = (CurHp * 100 / MaxHp) * m_HpBar.getWidth() / 100;
                        MpBarLen = (CurMp * 100 / MaxMp) * m_MpBar.getWidth() / 100;
                        ExpBarLen = (CurExp * 100 / MaxExp) * m_ExpBar.getWidth() / 100;

                        m_ActorHead[j].DrawAnimation(g, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 13 + skip),
                                m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 13 + skip));

                        //绘制游戏内人物等级
                        Tool.DrawNumber(g, m_HpMpNumber, pchar.get(0, 0),
                                m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 14 + skip),
                                m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 14 + skip),
                                m_HpMpNumber.getWidth() / 11,
                                m_HpMpNumber.getHeight(), 18);

                        //绘制Hp MP经验条
                        g.drawImage(m_HpMpBoard,
                                m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 15 + skip),
                                m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 15 + skip),
                                18);
                        g.drawImage(m_HpMpBoard,
                                m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 16 + skip),
                                m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 16 + skip),
                                18);
                        g.drawImage(m_ExpBoard,
                                m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 19 + skip),
                                m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 19 + skip),
                                18);

                        // Clips to the filled length so only the left part of the full bar image
                        // shows. Each bar sets its own clip, because setClip replaces the previous
                        // clip rather than intersecting with it.
                        g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 15 + skip),
                                m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 15 + skip),
                                HpBarLen, m_HpBar.getHeight());
                        g.drawImage(m_HpBar,
                                m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 15 + skip),
                                m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 15 + skip),
                                18);

                        g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 16 + skip),
                                m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 16 + skip),
                                MpBarLen, m_MpBar.getHeight());
                        g.drawImage(m_MpBar,
                                m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 16 + skip),
                                m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 16 + skip),
                                18);

                        g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 19 + skip),
                                m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 19 + skip),
                                ExpBarLen, m_ExpBar.getHeight());
                        g.drawImage(m_ExpBar,
                                m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 19 + skip),
                                m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 19 + skip),
                                18);

                        //绘制游戏内HP MP EXP
                        Tool.DrawMinMaxNumber(g, m_HpMpNumber, CurHp, MaxHp, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 17 + skip),
                                m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 17 + skip), m_HpMpNumber.getWidth() / 11,
                                m_HpMpNumber.getHeight());
                        Tool.DrawMinMaxNumber(g, m_HpMpNumber, CurMp, MaxMp, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 18 + skip),
                                m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 18 + skip), m_HpMpNumber.getWidth() / 11,
                                m_HpMpNumber.getHeight());
                        Tool.DrawMinMaxNumber(g, m_HpMpNumber, CurExp, MaxExp, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 20 + skip),
                                m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 20 + skip), m_HpMpNumber.getWidth() / 11,
                                m_HpMpNumber.getHeight());
                    }
                    // With no consumable pending, the big cursor marks the selected menu entry.
                    // Otherwise it marks target points that start at reference point 9, one per
                    // member.
                    if (m_UseItem == null) {
                        m_BigCursor.DrawAnimation(g, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), m_SelectMenu),
                                m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), m_SelectMenu));
                    } else {
                        int m_ActorCount = Instance.m_instance.smanager.playerarray.size();
                        // Kinds 0 and 2 hit one member, so only the chosen target is marked. Kinds
                        // 1, 3 and 6 are applied to every member in keyPressed, so the cursor is
                        // drawn on all of them.
                        switch (m_UseItem.kind) {
                            case 0:
                            case 2:
                                m_BigCursor.DrawAnimation(g, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), m_SelectUseItemActor + 9),
                                        m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), m_SelectUseItemActor + 9));
                                break;
                            case 3:
                            case 1:
                            case 6:
                                for (int j = 0; j < m_ActorCount; j++) {
                                    m_BigCursor.DrawAnimation(g, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), j + 9),
                                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), j + 9));
                                }
                                break;
                        }
                    }

                    // Restores the full-screen clip left narrowed by the last exp bar, so the logo
                    // is not cut off. The logo sits at (5, 5), which is the same box
                    // pointerPressed tests.
                    g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                    g.drawImage(m_QQGameCenter, 5, 5, 18);
                }
                //绘制游戏内人物状态信息框
                else if (m_UserFaceAni.getCurrentAni() == UI_ANI_1) {
                    // Member status screen. Reference points 0 to 7 hold the portrait, level, bars
                    // and their numbers. Points 8 to 11 hold four stat totals, and 12 and 13 hold
                    // arrow cells.
                    Character pchar = (Character) Instance.m_instance.smanager.playerarray.elementAt(m_SelectPlayer);
                    MaxHp = pchar.get(2, 3); // 生命值上限
                    CurHp = pchar.get(3, 0);
                    MaxMp = pchar.get(4, 3);
                    CurMp = pchar.get(5, 0);
                    MaxExp = Info._Exp[pchar.get(0, 0)]; //经验值上限
                    CurExp = pchar.get(1, 0);

                    // Uses the same truncated-percentage bar length as the main menu; see the
                    // worked example there.
                    HpBarLen = (CurHp * 100 / MaxHp) * m_HpBar.getWidth() / 100;
                    MpBarLen = (CurMp * 100 / MaxMp) * m_MpBar.getWidth() / 100;
                    ExpBarLen = (CurExp * 100 / MaxExp) * m_ExpBar.getWidth() / 100;

                    m_ActorHead[m_SelectPlayer].DrawAnimation(g, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 0),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 0));

                    //绘制游戏内人物等级
                    Tool.DrawNumber(g, m_HpMpNumber, pchar.get(0, 0),
                            m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1),
                            m_HpMpNumber.getWidth() / 11,
                            m_HpMpNumber.getHeight(), 18);

                    //绘制Hp MP经验条
                    g.drawImage(m_HpMpBoard,
                            m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2),
                            18);
                    g.drawImage(m_HpMpBoard,
                            m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 3),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 3),
                            18);
                    g.drawImage(m_ExpBoard,
                            m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 6),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 6),
                            18);

                    g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2),
                            HpBarLen, m_HpBar.getHeight());
                    g.drawImage(m_HpBar,
                            m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2),
                            18);

                    g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 3),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 3),
                            MpBarLen, m_MpBar.getHeight());
                    g.drawImage(m_MpBar,
                            m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 3),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 3),
                            18);

                    g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 6),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 6),
                            ExpBarLen, m_ExpBar.getHeight());
                    g.drawImage(m_ExpBar,
                            m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 6),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 6),
                            18);

                    //绘制HP MP EXP
                    Tool.DrawMinMaxNumber(g, m_HpMpNumber, CurHp, MaxHp, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 4),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 4), m_HpMpNumber.getWidth() / 11,
                            m_HpMpNumber.getHeight());
                    Tool.DrawMinMaxNumber(g, m_HpMpNumber, CurMp, MaxMp, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 5),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 5), m_HpMpNumber.getWidth() / 11,
                            m_HpMpNumber.getHeight());
                    Tool.DrawMinMaxNumber(g, m_HpMpNumber, CurExp, MaxExp, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 7),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 7), m_HpMpNumber.getWidth() / 11,
                            m_HpMpNumber.getHeight());
                    //攻防捷度
                    Tool.DrawNumber(g, m_HpMpNumber, pchar.get(6, 0) + pchar.get(6, 3),
                            m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 8),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 8),
                            m_HpMpNumber.getWidth() / 11,
                            m_HpMpNumber.getHeight(), 18);

                    // Each of stats 6 to 9 is shown as the sum of its part 0 and part 3. The
                    // equipment screen draws those two parts at separate points instead.
                    Tool.DrawNumber(g, m_HpMpNumber, pchar.get(7, 0) + pchar.get(7, 3),
                            m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 9),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 9),
                            m_HpMpNumber.getWidth() / 11,
                            m_HpMpNumber.getHeight(), 18);

                    Tool.DrawNumber(g, m_HpMpNumber, pchar.get(8, 0) + pchar.get(8, 3),
                            m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 10),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 10),
                            m_HpMpNumber.getWidth() / 11,
                            m_HpMpNumber.getHeight(), 18);

                    Tool.DrawNumber(g, m_HpMpNumber, pchar.get(9, 0) + pchar.get(9, 3),
                            m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 11),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 11),
                            m_HpMpNumber.getWidth() / 11,
                            m_HpMpNumber.getHeight(), 18);

                    // Clips a one-cell square at point 12 and draws the strip two cells to the
                    // left, so cell 2 of m_Cursor shows there. Point 13 below shows cell 3 the
                    // same way.
                    g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 12),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 12),
                            m_Cursor.getHeight(), m_Cursor.getHeight());
                    g.drawImage(m_Cursor,
                            m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 12) - m_Cursor.getHeight() * 2,
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 12),
                            18);

                    g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 13),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 13),
                            m_Cursor.getHeight(), m_Cursor.getHeight());
                    g.drawImage(m_Cursor,
                            m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 13) - m_Cursor.getHeight() * 3,
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 13),
                            18);

                    // Spell list in collision box 0. The loop shows at most the first five spells
                    // with no scrolling, even though showline is computed from the box height.
                    if (m_ObjectVec.size() != 0) {
                        rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 0);
                        ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
                        rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 0);
                        rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0);
                        showline = rh / 20;

                        //显示法术名称和等级
                        g.setColor(0xffffff);
                        // Each row then resets the clip to the full screen before drawing, so a
                        // long name is not cut at the box edge.
                        g.setClip(rx, ry, rw, rh);
                        for (i = 0; i < 5 && i < m_ObjectVec.size(); i++) {
                            g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                            Tool.drawString(g, ((Item) m_ObjectVec.elementAt(i)).name, rx, ry);
                            // The number at the right edge of each row is the spell's apply[2].
                            g.drawString(((Item) m_ObjectVec.elementAt(i)).apply[2] + "", rx + rw,
                                    ry,
                                    20);
                            ry += 20;
                        }
                    }
                }
                //绘制游戏内物品信息框
                else if (m_UserFaceAni.getCurrentAni() == UI_ANI_2) {
                    // Bag screen. The big cursor sits on the tab reference point whose number
                    // equals m_SelectItemType (0 to 2).
                    m_BigCursor.DrawAnimation(g, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), m_SelectItemType),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), m_SelectItemType));

                    // With an empty tab, paint ends here, so the list, the description and the
                    // scroll arrows are all skipped.
                    if (m_ObjectVec.size() == 0) {
                        return;
                    }

                    rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 0);
                    ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
                    rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 0);
                    rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0);
                    showline = rh / 20;

                    g.setColor(0xffffff);
                    g.setClip(rx, ry, rw, rh);
                    // Draws only the visible window, from m_ItemShowIndex up to showline rows,
                    // each 20 px high. For example, a 100 px box shows five rows.
                    for (i = m_ItemShowIndex; i < m_ItemShowIndex + showline && i < m_ObjectVec.size(); i++) { //显示物品名称
                        g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                        g.setColor(0xffffff);
                        Tool.drawString(g, ((Item) m_ObjectVec.elementAt(i)).name, rx, ry);
                        g.drawString(((Item) m_ObjectVec.elementAt(i)).count + "", rx + rw, ry,
                                20);
                        ry = ry + 20;
                    }

                    // Measured again from the box top, because m_SmallCursorPos is a row on screen
                    // and not a list index.
                    ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
                    m_SmallCursor.DrawAnimation(g, rx, ry + m_SmallCursorPos * 20);
                    g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);

                    rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 1);
                    ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 1);
                    rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 1);
                    rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 1);
                    // showline is reused here as characters per description line: the box width
                    // divided by the default font width.
                    showline = rw / Manager.deffontw;

                    //显示物品介绍
                    info = ((Item) m_ObjectVec.elementAt(m_ItemShowIndex + m_SmallCursorPos)).info;
                    if (info != null) {
                        // Rounds the line count up. For example, 25 characters at 10 per line
                        // gives 3 lines.
                        if (info.length() % showline == 0) {
                            linecount = info.length() / showline;
                        } else {
                            linecount = info.length() / showline + 1;
                        }
                        // Scrolls only when the lines overflow the box. m_InfoY grows by one each
                        // paint, and once it passes linecount * 20 - rh + 20 it snaps back to -20.
                        // For 6 lines in an 80 px box that limit is 60, so the offset climbs from
                        // -20 to 61 and then restarts.
                        if (linecount > rh / 20) { //滚动显示
                            if (m_InfoY++ > linecount * 20 - rh + 20) {
                                m_InfoY = -20;// 绘制完毕，休息一下重新绘制
                            }
                        } else {//一屏显示完毕
                            m_InfoY = 0;
                        }

                        g.setColor(0xffffff);
                        g.setClip(rx, ry, rw, rh);
                        for (i = 0; i < info.length(); i++) {
                            // Character i goes to column i % showline and row i / showline,
                            // shifted up by m_InfoY. The box clip hides rows that are scrolled
                            // out.
                            g.drawChar(info.charAt(i), i % showline * Manager.deffontw + rx, i / showline * Manager.deffonth + ry - m_InfoY, 18);
                        }
                    }

                    // The up arrow appears once the window has scrolled past the first entry. It
                    // is drawn just above reference point 3.
                    if (m_ItemShowIndex > 0) {
                        g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 3) - m_Cursor.getHeight() / 2,
                                m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 3) - m_Cursor.getHeight(),
                                m_Cursor.getHeight(), m_Cursor.getHeight());
                        g.drawImage(m_Cursor,
                                m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 3) - m_Cursor.getHeight() / 2,
                                m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 3),
                                34);
                    }
                    // The down arrow appears while the selection is not the last entry and the
                    // list has more entries than the box has rows. It is drawn at reference point
                    // 4.
                    if (((m_ItemShowIndex + m_SmallCursorPos) < m_ObjectVec.size() - 1)
                            && m_ObjectVec.size() > m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0) / 20) {
                        g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 4) - m_Cursor.getHeight() / 2,
                                m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 4),
                                m_Cursor.getHeight(), m_Cursor.getHeight());
                        g.drawImage(m_Cursor,
                                m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 4) - m_Cursor.getHeight() / 2 * 3,
                                m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 4),
                                18);
                    }
                }
                //绘制游戏内装备信息框
                else if (m_UserFaceAni.getCurrentAni() == UI_ANI_3) {
                    // Equipment screen. The header matches the status screen, but points 8 to 11
                    // show part 0 of stats 6 to 9, and points 14 to 17 show part 3.
                    Character pchar = (Character) Instance.m_instance.smanager.playerarray.elementAt(m_SelectPlayer);

                    MaxHp = pchar.get(2, 3); // 生命值上限
                    CurHp = pchar.get(3, 0);
                    MaxMp = pchar.get(4, 3);
                    CurMp = pchar.get(5, 0);
                    MaxExp = Info._Exp[pchar.get(0, 0)]; //经验值上限
                    CurExp = pchar.get(1, 0);

                    // Same truncated-percentage bar lengths as the other screens.
                    HpBarLen = (CurHp * 100 / MaxHp) * m_HpBar.getWidth() / 100;
                    MpBarLen = (CurMp * 100 / MaxMp) * m_MpBar.getWidth() / 100;
                    ExpBarLen = (CurExp * 100 / MaxExp) * m_ExpBar.getWidth() / 100;

                    m_ActorHead[m_SelectPlayer].DrawAnimation(g, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 0),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 0));

                    //绘制游戏内人物等级
                    Tool.DrawNumber(g, m_HpMpNumber, pchar.get(0, 0),
                            m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1),
                            m_HpMpNumber.getWidth() / 11,
                            m_HpMpNumber.getHeight(), 18);

                    //绘制Hp MP经验条
                    g.drawImage(m_HpMpBoard,
                            m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2),
                            18);
                    g.drawImage(m_HpMpBoard,
                            m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 3),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 3),
                            18);
                    g.drawImage(m_ExpBoard,
                            m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 6),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 6),
                            18);

                    g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2),
                            HpBarLen, m_HpBar.getHeight());
                    g.drawImage(m_HpBar,
                            m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2),
                            18);

                    g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 3),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 3),
                            MpBarLen, m_MpBar.getHeight());
                    g.drawImage(m_MpBar,
                            m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 3),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 3),
                            18);

                    g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 6),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 6),
                            ExpBarLen, m_ExpBar.getHeight());
                    g.drawImage(m_ExpBar,
                            m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 6),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 6),
                            18);

                    //绘制HP MP EXP
                    Tool.DrawMinMaxNumber(g, m_HpMpNumber, CurHp, MaxHp,
                            m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 4),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 4),
                            m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight());
                    Tool.DrawMinMaxNumber(g, m_HpMpNumber, CurMp, MaxMp, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 5),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 5), m_HpMpNumber.getWidth() / 11,
                            m_HpMpNumber.getHeight());
                    Tool.DrawMinMaxNumber(g, m_HpMpNumber, CurExp, MaxExp, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 7),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 7), m_HpMpNumber.getWidth() / 11,
                            m_HpMpNumber.getHeight());
                    Tool.DrawNumber(g, m_HpMpNumber, pchar.get(6, 0),
                            m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 8),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 8),
                            m_HpMpNumber.getWidth() / 11,
                            m_HpMpNumber.getHeight(), 18);

                    Tool.DrawNumber(g, m_HpMpNumber, pchar.get(7, 0),
                            m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 9),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 9),
                            m_HpMpNumber.getWidth() / 11,
                            m_HpMpNumber.getHeight(), 18);

                    Tool.DrawNumber(g, m_HpMpNumber, pchar.get(8, 0),
                            m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 10),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 10),
                            m_HpMpNumber.getWidth() / 11,
                            m_HpMpNumber.getHeight(), 18);

                    Tool.DrawNumber(g, m_HpMpNumber, pchar.get(9, 0),
                            m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 11),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 11),
                            m_HpMpNumber.getWidth() / 11,
                            m_HpMpNumber.getHeight(), 18);

                    Tool.DrawNumber(g, m_HpMpNumber, pchar.get(6, 3),
                            m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 14),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 14),
                            m_HpMpNumber.getWidth() / 11,
                            m_HpMpNumber.getHeight(), 18);

                    Tool.DrawNumber(g, m_HpMpNumber, pchar.get(7, 3),
                            m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 15),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 15),
                            m_HpMpNumber.getWidth() / 11,
                            m_HpMpNumber.getHeight(), 18);

                    Tool.DrawNumber(g, m_HpMpNumber, pchar.get(8, 3),
                            m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 16),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 16),
                            m_HpMpNumber.getWidth() / 11,
                            m_HpMpNumber.getHeight(), 18);

                    Tool.DrawNumber(g, m_HpMpNumber, pchar.get(9, 3),
                            m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 17),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 17),
                            m_HpMpNumber.getWidth() / 11,
                            m_HpMpNumber.getHeight(), 18);

                    g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 12),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 12),
                            m_Cursor.getHeight(), m_Cursor.getHeight());
                    g.drawImage(m_Cursor,
                            m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 12) - m_Cursor.getHeight() * 2,
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 12),
                            18);

                    g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 13),
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 13),
                            m_Cursor.getHeight(), m_Cursor.getHeight());
                    g.drawImage(m_Cursor,
                            m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 13) - m_Cursor.getHeight() * 3,
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 13),
                            18);

                    //显示当前装备
                    rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 0);
                    ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
                    rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 0);
                    rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0);
                    showline = rh / 20;

                    g.setColor(0xffffff);
                    g.setClip(rx, ry, rw, rh);

                    // One row per slot in collision box 0. A slot value of 0 prints the empty-slot
                    // text; any other value is looked up with Resource.getItem to show its name.
                    for (i = 0; i < Tool.EQUIP_COUNT; i++) {
                        if (pchar.equip[i] == 0) {
                            g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                            g.setColor(0xffffff);
                            g.drawString("无装备", rx, ry, 18);
                            ry += 20;
                        } else {
                            g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                            g.setColor(0xffffff);
                            Tool.drawString(g, Resource.getItem(pchar.equip[i]).name, rx, ry);
                            ry += 20;
                        }
                    }

                    // While a slot is being chosen (value -1), the small cursor marks the slot
                    // row, and box 2 describes the item currently in that slot.
                    if (m_SelectItemType == -1) {
                        //绘制小光标
                        ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
                        m_SmallCursor.DrawAnimation(g, rx, ry + m_SmallCursorPos * 20);
                        //显示介绍
                        rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 2);
                        ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 2);
                        rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 2);
                        rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 2);
                        showline = rw / Manager.deffontw;

                        // info starts as null in paint, so an empty slot leaves it null and no
                        // description is drawn.
                        if (pchar.equip[m_SmallCursorPos] != 0)
                            info = Resource.getItem(pchar.equip[m_SmallCursorPos]).info;

                        if (info != null) {
                            if (info.length() % showline == 0) {
                                linecount = info.length() / showline;
                            } else {
                                linecount = info.length() / showline + 1;
                            }
                            if (linecount > rh / 20) { //滚动显示
                                if (m_InfoY++ > linecount * 20 - rh + 20) {
                                    m_InfoY = -20;// 绘制完毕，休息一下重新绘制
                                }
                            } else {//一屏显示完毕
                                m_InfoY = 0;
                            }

                            g.setColor(0xffffff);
                            g.setClip(rx, ry, rw, rh);
                            for (i = 0; i < info.length(); i++) {
                                g.drawChar(info.charAt(i), i % showline * Manager.deffontw + rx, i / showline * Manager.deffonth + ry - m_InfoY, 18);
                            }
                        }
                    }
                    // Candidate list in collision box 1. Entry 0 is the String[] unequip row and
                    // is drawn from its first string; all other rows are Item names.
                    if (m_ObjectVec.size() != 0) {
                        //显示可装备物品名称
                        rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 1);
                        ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 1);
                        rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 1);
                        rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 1);
                        showline = rh / 20;

                        g.setColor(0xffffff);
                        g.setClip(rx, ry, rw, rh);
                        for (i = m_ItemShowIndex; i < m_ItemShowIndex + showline && i < m_ObjectVec.size(); i++) {
                            if (i == 0) {
                                g.setColor(0xffffff);
                                g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                                g.drawString(((String[]) m_ObjectVec.elementAt(i))[0], rx, ry, 18);
                            } else {
                                g.setColor(0xffffff);
                                g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                                Tool.drawString(g, ((Item) m_ObjectVec.elementAt(i)).name, rx, ry);
                            }
                            ry = ry + 20;
                        }

                        // The cursor and description appear only after a slot has been picked.
                        // Selecting entry 0 shows a fixed hint about removing the current item
                        // instead of an item description.
                        if (m_SelectItemType != -1) {
                            ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 1);
                            m_SmallCursor.DrawAnimation(g, rx, ry + m_SmallCursorPos * 20);
                            g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                            //显示物品介绍

                            rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 2);
                            ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 2);
                            rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 2);
                            rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 2);
                            showline = rw / Manager.deffontw;

                            if ((m_ItemShowIndex + m_SmallCursorPos) == 0)
                                info = "选此功能卸下当前装备";
                            else
                                info = ((Item) m_ObjectVec.elementAt(m_ItemShowIndex + m_SmallCursorPos)).info;

                            if (info != null) {
                                if (info.length() % showline == 0) {
                                    linecount = info.length() / showline;
                                } else {
                                    linecount = info.length() / showline + 1;
                                }
                                if (linecount > rh / 20) { //滚动显示
                                    if (m_InfoY++ > linecount * 20 - rh + 20) {
                                        m_InfoY = -20;// 绘制完毕，休息一下重新绘制
                                    }
                                } else {//一屏显示完毕
                                    m_InfoY = 0;
                                }

                                g.setColor(0xffffff);
                                g.setClip(rx, ry, rw, rh);
                                for (i = 0; i < info.length(); i++) {
                                    g.drawChar(info.charAt(i), i % showline * Manager.deffontw + rx, i / showline * Manager.deffonth + ry - m_InfoY, 18);
                                }
                            }
                        }

                        // The scroll arrows follow the same rules as the bag but use reference
                        // points 18 and 19, and the height of box 1.
                        if (m_ItemShowIndex > 0) {
                            g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 18) - m_Cursor.getHeight() / 2,
                                    m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 18) - m_Cursor.getHeight(),
                                    m_Cursor.getHeight(), m_Cursor.getHeight());
                            g.drawImage(m_Cursor,
                                    m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 18) - m_Cursor.getHeight() / 2,
                                    m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 18),
                                    34);
                        }

                        if (((m_ItemShowIndex + m_SmallCursorPos) < m_ObjectVec.size() - 1)
                                && m_ObjectVec.size() > m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 1) / 20) {
                            g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 19) - m_Cursor.getHeight() / 2,
                                    m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 19),
                                    m_Cursor.getHeight(), m_Cursor.getHeight());
                            g.drawImage(m_Cursor,
                                    m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 19) - m_Cursor.getHeight() / 2 * 3,
                                    m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 19),
                                    18);
                        }
                    }
                }
                //绘制法术升级信息
                else if (m_UserFaceAni.getCurrentAni() == UI_ANI_4) {
                    // Spell upgrade screen. With no spell picked it shows the member header and
                    // the spell list; otherwise it shows the confirmation page.
                    if (m_UseItem == null) {
                        Character pchar = (Character) Instance.m_instance.smanager.playerarray.elementAt(m_SelectPlayer);
                        MaxHp = pchar.get(2, 3); // 生命值上限
                        CurHp = pchar.get(3, 0);
                        MaxMp = pchar.get(4, 3);
                        CurMp = pchar.get(5, 0);
                        MaxExp = Info._Exp[pchar.get(0, 0)]; //经验值上限
                        CurExp = pchar.get(1, 0);

                        // Same truncated-percentage bar lengths as the other screens.
                        HpBarLen = (CurHp * 100 / MaxHp) * m_HpBar.getWidth() / 100;
                        MpBarLen = (CurMp * 100 / MaxMp) * m_MpBar.getWidth() / 100;
                        ExpBarLen = (CurExp * 100 / MaxExp) * m_ExpBar.getWidth() / 100;

                        m_ActorHead[m_SelectPlayer].DrawAnimation(g, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 0),
                                m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 0));

                        //绘制游戏内人物等级
                        Tool.DrawNumber(g, m_HpMpNumber, pchar.get(0, 0),
                                m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1),
                                m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1),
                                m_HpMpNumber.getWidth() / 11,
                                m_HpMpNumber.getHeight(), 18);

                        //绘制Hp MP经验条
                        g.drawImage(m_HpMpBoard,
                                m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2),
                                m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2),
                                18);
                        g.drawImage(m_HpMpBoard,
                                m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 3),
                                m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 3),
                                18);
                        g.drawImage(m_ExpBoard,
                                m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 6),
                                m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 6),
                                18);

                        g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2),
                                m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2),
                                HpBarLen, m_HpBar.getHeight());
                        g.drawImage(m_HpBar,
                                m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2),
                                m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2),
                                18);

                        g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 3),
                                m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 3),
                                MpBarLen, m_MpBar.getHeight());
                        g.drawImage(m_MpBar,
                                m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 3),
                                m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 3),
                                18);

                        g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 6),
                                m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 6),
                                ExpBarLen, m_ExpBar.getHeight());
                        g.drawImage(m_ExpBar,
                                m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 6),
                                m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 6),
                                18);

                        //绘制游戏内HP MP EXP
                        Tool.DrawMinMaxNumber(g, m_HpMpNumber, CurHp, MaxHp,
                                m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 4),
                                m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 4),
                                m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight());
                        Tool.DrawMinMaxNumber(g, m_HpMpNumber, CurMp, MaxMp,
                                m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 5),
                                m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 5), m_HpMpNumber.getWidth() / 11,
                                m_HpMpNumber.getHeight());
                        Tool.DrawMinMaxNumber(g, m_HpMpNumber, CurExp, MaxExp,
                                m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 7),
                                m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 7), m_HpMpNumber.getWidth() / 11,
                                m_HpMpNumber.getHeight());

                        // Arrow cells at points 8 and 9, cut from m_Cursor the same way as on the
                        // status screen.
                        g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 8),
                                m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 8),
                                m_Cursor.getHeight(), m_Cursor.getHeight());
                        g.drawImage(m_Cursor,
                                m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 8) - m_Cursor.getHeight() * 2,
                                m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 8),
                                18);

                        g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 9),
                                m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 9),
                                m_Cursor.getHeight(), m_Cursor.getHeight());
                        g.drawImage(m_Cursor,
                                m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 9) - m_Cursor.getHeight() * 3,
                                m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 9),
                                18);

                        //绘制法术列表
                        if (m_ObjectVec.size() != 0) {
                            rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 0);
                            ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
                            rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 0);
                            rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0);
                            showline = rh / 20;

                            g.setColor(0xffffff);
                            g.setClip(rx, ry, rw, rh);
                            // Each row shows the spell name and apply[5]/apply[6] followed by the
                            // level suffix.
                            for (i = m_ItemShowIndex; i < m_ItemShowIndex + showline && i < m_ObjectVec.size(); i++) {
                                g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                                Tool.drawString(g, ((Item) m_ObjectVec.elementAt(i)).name, rx, ry);
                                g.drawString("" + ((Item) m_ObjectVec.elementAt(i)).apply[5] + "/" + ((Item) m_ObjectVec.elementAt(i)).apply[6] + "级",
                                        rx + rw, ry, 20);
                                ry += 20;
                            }

                            //绘制小光标
                            ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
                            // The small cursor marks the selected row relative to the top of box
                            // 0.
                            m_SmallCursor.DrawAnimation(g, rx, ry + m_SmallCursorPos * 20);

                            //显示介绍
                            rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 1);
                            ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 1);
                            rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 1);
                            rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 1);
                            showline = rw / Manager.deffontw;

                            // Description of the selected spell, wrapped and scrolled in box 1
                            // with the same rules as the bag.
                            info = ((Item) m_ObjectVec.elementAt(m_ItemShowIndex + m_SmallCursorPos)).info;
                            if (info != null) {
                                if (info.length() % showline == 0) {
                                    linecount = info.length() / showline;
                                } else {
                                    linecount = info.length() / showline + 1;
                                }
                                if (linecount > rh / 20) { //滚动显示
                                    if (m_InfoY++ > linecount * 20 - rh + 20) {
                                        m_InfoY = -20;// 绘制完毕，休息一下重新绘制
                                    }
                                } else {//一屏显示完毕
                                    m_InfoY = 0;
                                }
                                g.setColor(0xffffff);
                                g.setClip(rx, ry, rw, rh);
                                for (i = 0; i < info.length(); i++) {
                                    g.drawChar(info.charAt(i), i % showline * Manager.deffontw + rx, i / showline * Manager.deffonth + ry - m_InfoY, 18);
                                }
                            }
                        }
                    }
                    //升级确认
                    else {
                        // The spell's index is the current level's item. apply[length - 2] is the
                        // index of the next level's item, and apply[length - 1] is the upgrade
                        // cost shown below.
                        int currentlevelMagic = m_UseItem.index;
                        int nextlevelMagic = m_UseItem.apply[m_UseItem.apply.length - 2];
                        int offy = 30;
                        Tool.drawRect(g, 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT, Tool.RectRGB1);
                        g.setColor(0xffffff);
                        g.drawString("当前等级：", 5 + 120, 10, 17);
                        //描述
                        info = Resource.getItem(currentlevelMagic).info;
                        // Wraps at (SCREEN_WIDTH - 125) / deffontw characters per line starting at
                        // x = 125, so lines end on the screen.
                        showline = (Info.SCREEN_WIDTH - 125) / Manager.deffontw;
                        for (i = 0; i < info.length(); i++) {
                            g.drawChar(info.charAt(i), i % showline * Manager.deffontw + 5 + 120,
                                    i / showline * Manager.deffonth + offy, 17);
                        }
                        // Moves down by the lines used minus one, times the font height, plus a 20
                        // px gap. For example, 30 characters at 10 per line add 2 * deffonth + 20.
                        offy += (info.length() - 1) / showline * Manager.deffonth + 20;
                        g.drawString("下一等级：", 5 + 120, offy, 17);
                        offy += 20;
                        //描述
                        info = Resource.getItem(nextlevelMagic).info;
                        for (i = 0; i < info.length(); i++) {
                            g.drawChar(info.charAt(i), i % showline * Manager.deffontw + 5 + 120,
                                    i / showline * Manager.deffonth + offy, 17);
                        }
                        offy += (info.length() - 1) / showline * Manager.deffonth + 20;
                        g.drawString("升级所需金钱：" + (int) m_UseItem.apply[m_UseItem.apply.length - 1], 5 + 120, offy, 17);
                        // The upgrade button goes bottom-left and the cancel button bottom-right.
                        // pointerPressed maps taps there to keys -6 and -7.
                        if (m_LevelUp != null || m_CancelExit != null) {
                            g.drawImage(m_LevelUp, 0, SCREEN_HEIGHT - m_LevelUp.getHeight());
                            g.drawImage(m_CancelExit, SCREEN_WIDTH - m_CancelExit.getWidth(), SCREEN_HEIGHT - m_CancelExit.getHeight());
                        }
                    }
                } else if (m_UserFaceAni.getCurrentAni() == UI_ANI_5) {
                    // Save screen. Each slot's text from m_RmsDateInfo is drawn beside reference
                    // point i, and the small cursor sits 65 px left of the selected slot's point.
                    g.setColor(0xffffff);
                    for (i = 0; i < Instance.m_instance.smanager.m_RmsDateInfo.length; i++) {
                        g.drawString(Instance.m_instance.smanager.m_RmsDateInfo[i],
                                m_UIReferencePosX + 8 + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), i + UI_ANI_0),
                                m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), i + UI_ANI_0) - Manager.deffonth / 2,
                                17);
                    }
                    m_SmallCursor.DrawAnimation(g, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), (m_SmallCursorPos + UI_ANI_0)) - 65,
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), (m_SmallCursorPos + UI_ANI_0)) - m_SmallCursor.getFrameheight(m_UserFaceAni.getSequenceFrame()) / 2);
                } else if (m_UserFaceAni.getCurrentAni() == UI_ANI_6) {
                    // Load screen, laid out the same way as the save screen.
                    g.setColor(0xffffff);
                    for (i = 0; i < Instance.m_instance.smanager.m_RmsDateInfo.length; i++) {
                        g.drawString(Instance.m_instance.smanager.m_RmsDateInfo[i],
                                m_UIReferencePosX + 8 + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), i + UI_ANI_0),
                                m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), i + UI_ANI_0) - Manager.deffonth / 2,
                                17);
                    }

                    m_SmallCursor.DrawAnimation(g, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), (m_SmallCursorPos + UI_ANI_0)) - 65,
                            m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), (m_SmallCursorPos + UI_ANI_0)) - m_SmallCursor.getFrameheight(m_UserFaceAni.getSequenceFrame()) / 2);
                } else if (m_UserFaceAni.getCurrentAni() == UI_ANI_7) {
                    // The sound panel is drawn entirely by Tool. pointerPressed's hit boxes use
                    // the same Tool panel coordinates.
                    Tool.drawSoundSetting(g, 0, 0);
                } else if (m_UserFaceAni.getCurrentAni() == UI_ANI_8) {
                    // Shop list in box 0, moved 10 px down. The row count comes from the box
                    // height divided by 20, while rows are drawn 28 px apart.
                    rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 0);
                    ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0) + 10;
                    rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 0);
                    rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0);
                    showline = rh / 20;

                    g.setColor(0xffffff);
                    g.setClip(rx, ry, rw, rh);
                    for (i = m_ItemShowIndex; i < m_ItemShowIndex + showline && i < m_commodity.size(); i++) {
                        // The icon field must parse as an integer; Integer.parseInt throws
                        // NumberFormatException on any other text, and paint has no catch.
                        int icon = Integer.parseInt(((String[]) m_commodity.elementAt(i))[0]);
                        String name = ((String[]) m_commodity.elementAt(i))[2];
                        String cost = ((String[]) m_commodity.elementAt(i))[3];

                        // Clips one icon cell just left of rx, then draws the strip shifted left
                        // by icon cells so that cell lands in the clip. For a 150 px strip, cells
                        // are 10 px; icon 3 puts the strip at rx - 40, so its cell spans rx - 10
                        // to rx.
                        g.setClip(rx - m_IconImg.getWidth() / ITEMICONCOUNT, (20 - m_IconImg.getHeight()) / 2 + ry, m_IconImg.getWidth() / ITEMICONCOUNT,
                                m_IconImg.getHeight());
                        g.drawImage(m_IconImg, rx - m_IconImg.getWidth() / ITEMICONCOUNT - m_IconImg.getWidth() / ITEMICONCOUNT * icon,
                                (20 - m_IconImg.getHeight()) / 2 + ry, 18);

                        g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                        g.drawString(name, rx - 13, ry, 18);
                        g.drawString(cost, rx + rw, ry, 20);

                        ry = ry + 28;
                    }

                    ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0) + 10;
                    // Uses the same 28 px row step and 10 px offset as the rows, so the cursor
                    // lines up with them.
                    m_SmallCursor.DrawAnimation(g, rx - 13, ry + m_SmallCursorPos * 28);
                }

                //是否确认返回主菜单
                if (m_State == GS_EXIT) {
                    g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                    g.setColor(0x000000);
                    g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                    g.setColor(0xffffff);

                    g.drawString("确认返回主菜单吗？", Info.SCREEN_WIDTH / 2, Info.SCREEN_HEIGHT / 2 - Manager.deffonth * 2, 17);
                    if (m_OkExit != null || m_CancelExit != null) {
                        g.drawImage(m_OkExit, 0, SCREEN_HEIGHT - m_OkExit.getHeight());
                        g.drawImage(m_CancelExit, SCREEN_WIDTH - m_CancelExit.getWidth(), SCREEN_HEIGHT - m_CancelExit.getHeight());
                    }
                }
        }
    }

    @Override
    public void Process() {
        // Hides the on-screen keys on the two pages that draw their own tap buttons: the
        // return-to-title prompt and the upgrade confirmation.
        Tool.isHideVkey = m_State == GS_EXIT || (m_UserFaceAni.getCurrentAni() == UI_ANI_4 && m_UseItem != null);
        switch (m_State) {
            default:
                // Advances cursor animations only on the screens that draw them. The status and
                // sound screens draw no cursors.
                switch (m_UserFaceAni.getCurrentAni()) {
                    case UI_ANI_0: //主菜单
                        m_BigCursor.Update();
                        break;
                    case UI_ANI_2: //物品
                        m_BigCursor.Update();
                        m_SmallCursor.Update();
                        break;
                    case UI_ANI_3: //装备
                        m_SmallCursor.Update();
                        break;
                    case UI_ANI_4: //法术升级
                        m_SmallCursor.Update();
                        break;
                    case UI_ANI_5: //存档
                        m_SmallCursor.Update();
                        break;
                    case UI_ANI_6: //读档
                        m_SmallCursor.Update();
                        break;
                    case UI_ANI_8: //短信商城
                        m_SmallCursor.Update();
                        break;
                }

                // Tool.isSendMsging is true only while the shop animation is showing.
                if (m_UserFaceAni.getCurrentAni() == UI_ANI_8) {
                    Tool.isSendMsging = true;
                } else {
                    Tool.isSendMsging = false;
                }

                // These flags tell Tool which special page is showing: the upgrade confirmation,
                // or either the save or the load list.
                Tool.isMagicUp = (m_UserFaceAni.getCurrentAni() == UI_ANI_4 && m_UseItem != null);
                Tool.isLoadRecord = (m_UserFaceAni.getCurrentAni() == UI_ANI_5 || m_UserFaceAni.getCurrentAni() == UI_ANI_6);
                break;
        }
    }

    /**
     * Turns a key into a state change for the current screen. Keys are ignored while the script
     * manager is waiting or still has queued commands, so each info message queued here blocks
     * input until it is processed.
     */
    @Override
    public void keyPressed(int keycode) {
        if (Instance.m_instance.smanager.waitaction) {
            return;
        }

        if (Instance.m_instance.smanager.commandqueue.size() > 0) {
            return;
        }

        // Cases below use the mapped code: 19 and 20 move up and down, 21 and 22 switch tab,
        // member or volume, 23 and -6 confirm, and -7 goes back.
        int maskey = this.getGameAction(keycode);

        // Any exception, such as an index past the end of a list, ends the handler silently
        // through the empty catch at the bottom.
        try {
            Character c;
            switch (m_State) {
                case GS_SELECTMENU: //当前最外的主菜单
                    switch (maskey) {
                        // Back from the main menu does not change state here. It queues a "stage"
                        // script command for the script manager to run.
                        case -7:
                            Instance.m_instance.smanager.appendCommand(
                                    new String[]{"stage", String.valueOf(4), "0"}, false);
                            break;
                        case 23:
                        case -6:
                            switch (m_SelectMenu) {
                                case 0://短信商城
                                    // 从JAD读取商品：图标 品质 名称 价格;
                                    for (int i = 100; i < 120; i++) {
                                        String tmp = Midlet.getJadInfo("SMS-Intro" + i);
                                        if (tmp == null) {
                                            break;
                                        }
                                        m_commoditycount++;
                                        int spiltpoint1 = tmp.indexOf(' ');
                                        int spiltpoint2 = tmp.indexOf(' ', spiltpoint1 + 1);
                                        int spiltpoint3 = tmp.indexOf(' ', spiltpoint2 + 1);
                                        // If a value has no ';' or too few spaces, substring
                                        // throws. The catch then ends the handler before the state
                                        // changes to the shop, keeping the entries already added.
                                        int endpoint = tmp.indexOf(';');
                                        String icon = tmp.substring(0, spiltpoint1);
                                        String quility = tmp.substring(spiltpoint1 + 1, spiltpoint2);
                                        String name = tmp.substring(spiltpoint2 + 1, spiltpoint3);
                                        String cost = tmp.substring(spiltpoint3 + 1, endpoint);
                                        m_commodity.addElement(new String[]{icon, quility, name, cost});
                                    }
                                    m_ItemShowIndex = 0;
                                    m_SmallCursorPos = 0;
                                    m_State = GS_SMSSHOP;
                                    m_UserFaceAni.SetAnimation(UI_ANI_8);
                                    break;
                                // Loads the current member's spells into m_ObjectVec for the
                                // status screen's spell box.
                                case 1://人物
                                    m_ItemShowIndex = 0;
                                    m_SmallCursorPos = 0;
                                    m_State = GS_PLAYERSTATE;
                                    m_UserFaceAni.SetAnimation(UI_ANI_1);
                                    c = (Character) Instance.m_instance.smanager.playerarray.elementAt(m_SelectPlayer);
                                    Resource.getMagicVector(c.skill, m_ObjectVec, 0);
                                    break;
                                // Opens on tab 0, whose kinds 0 to 7 match row 0 of the itemtype
                                // table used when switching tabs.
                                case 2://物品
                                    m_State = GS_BAGSTATE;
                                    m_UseItem = null;
                                    m_SelectItemType = 0;
                                    m_ItemShowIndex = 0;
                                    m_SmallCursorPos = 0;
                                    Resource.getGoodsVector(new short[]{0, 1, 2, 3, 4, 5, 6, 7}, m_ObjectVec, 0);
                                    m_UserFaceAni.SetAnimation(UI_ANI_2);
                                    break;
                                // Opens in slot-choosing mode on slot 0. Kind 10 is what row 0 of
                                // the equip table lists, and the unequip row is put in front of it
                                // as entry 0.
                                case 3://装备
                                    m_State = GS_EQUIPSTATE;
                                    m_UseItem = null;
                                    m_SelectItemType = -1;
                                    m_ItemShowIndex = 0;
                                    m_SmallCursorPos = 0;
                                    Resource.getGoodsVector(new short[]{10}, m_ObjectVec);
                                    m_ObjectVec.insertElementAt(new String[]{"卸下装备"}, 0);
                                    m_UserFaceAni.SetAnimation(UI_ANI_3);
                                    break;
                                // The spell list comes from the selected member's skill array and
                                // is refreshed when the member changes on that screen.
                                case 4://法术升级
                                    c = (Character) Instance.m_instance.smanager.playerarray.elementAt(m_SelectPlayer);

                                    Resource.getMagicVector(c.skill, m_ObjectVec, 0);

                                    m_SelectItemType = -1;
                                    m_ItemShowIndex = 0;
                                    m_SmallCursorPos = 0;
                                    m_State = GS_MAGICSTATE;
                                    m_UserFaceAni.SetAnimation(UI_ANI_4);
                                    break;
                                case 5: //存档
                                    m_ItemShowIndex = 0;
                                    m_SmallCursorPos = 0;
                                    m_State = GS_SAVE;
                                    m_UserFaceAni.SetAnimation(UI_ANI_5);
                                    break;
                                case 6: //读档
                                    m_ItemShowIndex = 0;
                                    m_SmallCursorPos = 0;
                                    m_State = GS_LOAD;
                                    m_UserFaceAni.SetAnimation(UI_ANI_6);
                                    break;
                                // Keeps the current volume so backing out of the sound screen can
                                // restore it.
                                case 7: //声效
                                    Tool.m_nSaveVolume = Tool.m_nVolume;
                                    m_State = GS_SETTING;
                                    m_UserFaceAni.SetAnimation(UI_ANI_7);
                                    break;
                                case 8: //主选单
                                    // Only the state changes; the background stays on the
                                    // main-menu animation and paint covers it with the prompt.
                                    m_State = GS_EXIT;// 是否确认退回主菜单
                                    break;
                            }
                            break;
                        case 19: // UP
                            // Selection wraps in both directions, so up from entry 0 goes to entry
                            // 8.
                            if (--m_SelectMenu < 0) {
                                m_SelectMenu = MENUCOUNT - 1;
                            }
                            break;
                        case 20: // DOWN
                            if (++m_SelectMenu > MENUCOUNT - 1) {
                                m_SelectMenu = 0;
                            }
                            break;
                    }
                    break;
                //人物状态：切换人物
                case GS_PLAYERSTATE:
                    // Switching member reloads the spell list shown in its spell box.
                    switch (maskey) {
                        // Member switching wraps, and the spell box is reloaded for the new
                        // member.
                        case 21: //上一个人物
                            if (--m_SelectPlayer < 0) {
                                m_SelectPlayer = Instance.m_instance.smanager.playerarray.size() - 1;
                            }
                            Character pchar = (Character) Instance.m_instance.smanager.playerarray.elementAt(m_SelectPlayer);
                            Resource.getMagicVector(pchar.skill, m_ObjectVec, 0);
                            break;
                        case 22: //下一个人物
                            if (++m_SelectPlayer > Instance.m_instance.smanager.playerarray.size() - 1) {
                                m_SelectPlayer = 0;
                            }
                            pchar = (Character) Instance.m_instance.smanager.playerarray.elementAt(m_SelectPlayer);
                            Resource.getMagicVector(pchar.skill, m_ObjectVec, 0);
                            break;
                        case -7: //返回状态选择
                            m_State = GS_SELECTMENU;
                            m_UserFaceAni.SetAnimation(UI_ANI_0);
                            break;
                    }
                    break;
                // Bag screen. Row i of itemtype lists the
                // kinds of tab i.
                case GS_BAGSTATE:
                    // Row i lists the item kinds loaded for tab i. The row count must equal
                    // ITEMTYPECOUNT.
                    short[][] itemtype = new short[][]{
                            new short[]{0, 1, 2, 3, 4, 5, 6, 7},
                            new short[]{10, 11, 12, 13, 14},
                            new short[]{30}
                    };

                    if (m_UseItem == null) {
                        switch (maskey) {
                            case -7:
                                m_State = GS_SELECTMENU;
                                m_UserFaceAni.SetAnimation(UI_ANI_0);
                                m_SelectMenu = 2;
                                break;
                            case 23:
                            case -6:
                                // Confirm acts only on tab 0 and only when the list is not empty;
                                // the other tabs just browse.
                                if (m_SelectItemType == 0 && m_ObjectVec.size() > 0) {
                                    // Kinds 4, 5 and 7 aim at enemies, so they are used in a fight
                                    // only.
                                    int kind = ((Item) m_ObjectVec.elementAt(m_ItemShowIndex + m_SmallCursorPos)).kind;
                                    if (kind == 4 || kind == 5 || kind == 7) {
                                        Instance.m_instance.smanager.appendCommand(
                                                new String[]{"info", "无法使用！"}, false);
                                        break;
                                    }
                                    m_SelectUseItemActor = 0;
                                    // Switches the background to the main-menu animation, whose
                                    // paint branch draws party bars and target cursors while
                                    // m_UseItem is set. m_State stays GS_BAGSTATE, so keys still
                                    // reach this case.
                                    m_UserFaceAni.SetAnimation(UI_ANI_0);
                                    m_UseItem = (Item) m_ObjectVec.elementAt(m_ItemShowIndex + m_SmallCursorPos);
                                }
                                break;
                            case 19: //上一个物品
                                // Up from the top visible row scrolls the window if it can;
                                // otherwise the cursor moves up and stops at row 0.
                                if (m_SmallCursorPos == 0 && m_ItemShowIndex > 0) {
                                    m_ItemShowIndex--;
                                } else {
                                    m_SmallCursorPos = --m_SmallCursorPos < 0 ? 0 : m_SmallCursorPos;
                                }
                                m_InfoY = -20;
                                break;
                            case 20: //下一个物品
                                // showline here is the index of the last visible row. With a 100
                                // px box it is 4, so the cursor stops at row 4 and further presses
                                // scroll while entries remain. With only 3 entries the cursor
                                // stops at row 2.
                                int rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0);
                                int showline = rh / 20 - 1;
                                if (m_SmallCursorPos == showline && (m_ItemShowIndex + m_SmallCursorPos) < m_ObjectVec.size() - 1) {
                                    m_ItemShowIndex++;
                                } else {
                                    if (m_ObjectVec.size() > showline) {
                                        m_SmallCursorPos = ++m_SmallCursorPos > showline ? showline : m_SmallCursorPos;
                                    } else {
                                        m_SmallCursorPos = ++m_SmallCursorPos > m_ObjectVec.size() - 1 ? m_ObjectVec.size() - 1 : m_SmallCursorPos;
                                    }
                                }
                                m_InfoY = -20;
                                break;
                            // Changing tab wraps through the three tabs, resets the window and
                            // scroll, and reloads the list for the new tab.
                            case 21: //上一物品品种
                                if (--m_SelectItemType < 0) {
                                    m_SelectItemType = ITEMTYPECOUNT - 1;
                                }
                                m_ItemShowIndex = 0;
                                m_SmallCursorPos = 0;
                                m_InfoY = -20;
                                Resource.getGoodsVector(itemtype[m_SelectItemType], m_ObjectVec, 0);
                                break;
                            case 22: //下一物品品种
                                if (++m_SelectItemType > (ITEMTYPECOUNT - 1)) {
                                    m_SelectItemType = 0;
                                }
                                m_ItemShowIndex = 0;
                                m_SmallCursorPos = 0;
                                m_InfoY = -20;
                                Resource.getGoodsVector(itemtype[m_SelectItemType], m_ObjectVec, 0);
                                break;
                        }
                    } else {
                        // Second step in the bag: choosing who receives m_UseItem, or confirming a
                        // group item.
                        switch (m_UseItem.kind) {
                            case 0: //个人恢复
                            case 2: //宠物恢复
                                switch (maskey) {
                                    case -7:
                                        m_UseItem = null;
                                        m_UserFaceAni.SetAnimation(UI_ANI_2);
                                        break;
                                    case 23:
                                    case -6:
                                        // A dead member can receive only kind 2 items.
                                        Character pchar = (Character) Instance.m_instance.smanager.playerarray.elementAt(m_SelectUseItemActor);
                                        if (pchar.dead && m_UseItem.kind != 2) {
                                            Instance.m_instance.smanager.appendCommand(
                                                    new String[]{"info", "无法使用！"}, false);
                                            break;
                                        }
                                        // Refuses a kind 0 item whose apply[2] is set and apply[3]
                                        // is zero when the target's HP is already at its cap. The
                                        // next two checks do the same for the MP-only case and for
                                        // items with both values set.
                                        if (pchar.get(3, 0) >= pchar.get(2, 3) &&
                                                m_UseItem.apply[2] != 0 && m_UseItem.apply[3] == 0 && m_UseItem.kind == 0) {
                                            Instance.m_instance.smanager.appendCommand(
                                                    new String[]{"info", "无法使用！"}, false);
                                            break;
                                        }
                                        if (pchar.get(5, 0) >= pchar.get(4, 3) &&
                                                m_UseItem.apply[2] == 0 && m_UseItem.apply[3] != 0 && m_UseItem.kind == 0) {
                                            Instance.m_instance.smanager.appendCommand(
                                                    new String[]{"info", "无法使用！"}, false);
                                            break;
                                        }
                                        if (pchar.get(5, 0) >= pchar.get(4, 3) &&
                                                pchar.get(3, 0) >= pchar.get(2, 3) &&
                                                m_UseItem.apply[2] != 0 && m_UseItem.apply[3] != 0 && m_UseItem.kind == 0) {
                                            Instance.m_instance.smanager.appendCommand(
                                                    new String[]{"info", "无法使用！"}, false);
                                            break;
                                        }
                                        // Applies the item to the target, then passes -1 for its
                                        // index to Resource.setGoods.
                                        pchar.useItem(m_UseItem);
                                        Resource.setGoods(m_UseItem.index, -1);

                                        m_UseItem = null;
                                        m_UserFaceAni.SetAnimation(UI_ANI_2);
                                        // Reloads the tab 0 kinds. That is the only tab whose
                                        // items can reach this step.
                                        Resource.getGoodsVector(new short[]{0, 1, 2, 3, 4, 5, 6, 7}, m_ObjectVec, 0);

                                        // If the selected index now lies past the end of the list,
                                        // for example because the last unit was used, the
                                        // selection moves up one: the window scrolls back if it
                                        // was scrolled, otherwise the cursor moves up. For
                                        // example, with 3 entries and the cursor on row 2, losing
                                        // that entry moves the cursor to row 1.
                                        if (m_ObjectVec.size() <= (m_SmallCursorPos + m_ItemShowIndex)) {
                                            if (m_ItemShowIndex != 0) {
                                                m_ItemShowIndex--;
                                            } else {
                                                m_SmallCursorPos--;
                                            }
                                        }
                                        break;
                                    case 19://上一个用药对象
                                        // The target cursor wraps through party members.
                                        if (--m_SelectUseItemActor < 0) {
                                            m_SelectUseItemActor = Instance.m_instance.smanager.playerarray.size() - 1;
                                        }
                                        break;
                                    case 20://下一个用药对象
                                        if (++m_SelectUseItemActor > Instance.m_instance.smanager.playerarray.size() - 1) {
                                            m_SelectUseItemActor = 0;
                                        }
                                        break;
                                }
                                break;
                            case 1: //复苏
                            case 3: //群体恢复
                            case 6: //复活宠物
                                switch (maskey) {
                                    case -7:
                                        m_UseItem = null;
                                        m_UserFaceAni.SetAnimation(UI_ANI_2);
                                        break;
                                    case 23:
                                    case -6:
                                        // Group items go to each member in turn, then setGoods is
                                        // called once with -1 and the list returns to its top.
                                        for (int i = 0; i < Instance.m_instance.smanager.playerarray.size(); i++) {
                                            Character pchar = (Character) Instance.m_instance.smanager.playerarray.elementAt(i);
                                            pchar.useItem(m_UseItem);
                                        }
                                        Resource.setGoods(m_UseItem.index, -1);
                                        m_UseItem = null;
                                        m_UserFaceAni.SetAnimation(UI_ANI_2);
                                        Resource.getGoodsVector(new short[]{0, 1, 2, 3, 4, 5, 6, 7}, m_ObjectVec, 0);
                                        m_ItemShowIndex = 0;
                                        m_SmallCursorPos = 0;
                                        break;
                                }
                                break;
                        }
                    }
                    break;
                // Equipment screen. Row i of equip lists
                // the kind loaded for slot i.
                case GS_EQUIPSTATE:
                    // Row i gives the kind listed for slot i, so slot 2 lists kind 12.
                    short[][] equip = new short[][]{
                            new short[]{10},
                            new short[]{11},
                            new short[]{12},
                            new short[]{13},
                            new short[]{14}
                    };
                    // Slot-choosing mode. Here m_SmallCursorPos is the slot index, and the
                    // candidate list for that slot is already showing in box 1.
                    if (m_SelectItemType == -1) {
                        switch (maskey) {
                            case -7:
                                m_UseItem = null;
                                m_State = GS_SELECTMENU;
                                m_UserFaceAni.SetAnimation(UI_ANI_0);
                                break;
                            case 23://装备
                            case -6:
                                // Picks the slot under the cursor and moves the cursor to row 0,
                                // which is the unequip row.
                                m_SelectItemType = m_SmallCursorPos;
                                m_SmallCursorPos = 0;
                                break;
                            case 19://上一个装备类型
                                // Slot changes wrap over Tool.EQUIP_COUNT and reload the candidate
                                // list at once, because box 1 shows it even before a slot is
                                // picked.
                                if (--m_SmallCursorPos < 0) {
                                    m_SmallCursorPos = Tool.EQUIP_COUNT - 1;
                                }
                                Resource.getGoodsVector(equip[m_SmallCursorPos], m_ObjectVec);
                                m_ObjectVec.insertElementAt(new String[]{"卸下装备"}, 0);
                                break;
                            case 20://下一个装备类型
                                if (++m_SmallCursorPos > Tool.EQUIP_COUNT - 1) {
                                    m_SmallCursorPos = 0;
                                }
                                Resource.getGoodsVector(equip[m_SmallCursorPos], m_ObjectVec);
                                m_ObjectVec.insertElementAt(new String[]{"卸下装备"}, 0);
                                break;
                            // Changing member leaves the candidate list as it is, because the list
                            // depends only on the slot.
                            case 21://上一个人物
                                if (--m_SelectPlayer < 0) {
                                    m_SelectPlayer = Instance.m_instance.smanager.playerarray.size() - 1;
                                }
                                break;
                            case 22://下一个人物
                                if (++m_SelectPlayer > (Instance.m_instance.smanager.playerarray.size() - 1)) {
                                    m_SelectPlayer = 0;
                                }
                                break;
                        }
                    } else {
                        switch (maskey) {
                            case -7:
                                // Backing out returns to slot 0 as well, because the cursor is
                                // zeroed before it picks the row of the equip table.
                                m_SelectItemType = -1;
                                m_ItemShowIndex = 0;
                                m_SmallCursorPos = 0;
                                m_UseItem = null;
                                Resource.getGoodsVector(equip[m_SmallCursorPos], m_ObjectVec);
                                m_ObjectVec.insertElementAt(new String[]{"卸下装备"}, 0);
                                break;
                            case 23://装备
                            case -6:
                                c = (Character) Instance.m_instance.smanager.playerarray.elementAt(m_SelectPlayer);
                                // Row 0 unequips. It acts only when the slot holds an item, calls
                                // equipItem with false, clears the slot, and returns to slot
                                // choosing at slot 0.
                                if (m_ItemShowIndex + m_SmallCursorPos == 0) {
                                    if (c.equip[m_SelectItemType] != 0) {
                                        m_UseItem = Resource.getItem(c.equip[m_SelectItemType]);
                                        c.equipItem(m_UseItem, false);
                                        c.equip[m_SelectItemType] = 0;

                                        m_SelectItemType = -1;
                                        m_ItemShowIndex = 0;
                                        m_SmallCursorPos = 0;
                                        Resource.getGoodsVector(equip[m_SmallCursorPos], m_ObjectVec);
                                        m_ObjectVec.insertElementAt(new String[]{"卸下装备"}, 0);
                                    }
                                } else {
                                    // Any other row is a candidate item. Its apply[1] must equal
                                    // the member's vocation, and the level in apply[length - 5]
                                    // must not exceed the member's level, or an info message is
                                    // queued instead.
                                    m_UseItem = (Item) m_ObjectVec.elementAt(m_ItemShowIndex + m_SmallCursorPos);
                                    if (m_UseItem.apply[1] != c.vocation) {
                                        Instance.m_instance.smanager.appendCommand(
                                                new String[]{"info", "职业错误，无法装备"}, false);
                                    } else if (m_UseItem.apply[m_UseItem.apply.length - 5] > c.get(0, 0)) {
                                        Instance.m_instance.smanager.appendCommand(
                                                new String[]{"info", "等级不足，无法装备"}, false);
                                    } else {
                                        // After equipping, the screen goes back to slot choosing
                                        // at slot 0 with that slot's list reloaded.
                                        c.equipItem(m_UseItem, true);
                                        m_SelectItemType = -1;
                                        m_ItemShowIndex = 0;
                                        m_SmallCursorPos = 0;
                                        Resource.getGoodsVector(equip[m_SmallCursorPos], m_ObjectVec);
                                        m_ObjectVec.insertElementAt(new String[]{"卸下装备"}, 0);
                                    }
                                }
                                break;
                            case 19://上一个装备名称
                                if (m_SmallCursorPos == 0 && m_ItemShowIndex > 0) {
                                    m_ItemShowIndex--;
                                } else {
                                    m_SmallCursorPos = --m_SmallCursorPos < 0 ? 0 : m_SmallCursorPos;
                                }

                                m_InfoY = -20;
                                break;
                            case 20://下一个装备名称
                                // Scrolls like the bag but measures collision box 1, where the
                                // candidates are drawn.
                                int rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 1);
                                int showline = rh / 20 - 1;
                                if (m_SmallCursorPos == showline && (m_ItemShowIndex + m_SmallCursorPos) < m_ObjectVec.size() - 1) {
                                    m_ItemShowIndex++;
                                } else {
                                    if (m_ObjectVec.size() > showline) {
                                        m_SmallCursorPos = ++m_SmallCursorPos > showline ? showline : m_SmallCursorPos;
                                    } else {
                                        m_SmallCursorPos = ++m_SmallCursorPos > m_ObjectVec.size() - 1 ? m_ObjectVec.size() - 1 : m_SmallCursorPos;
                                    }
                                }
                                m_InfoY = -20;
                                break;
                        }
                    }

                    break;
                // Spell upgrade screen. Picking a spell
                // sets m_UseItem, which opens the confirmation page.
                case GS_MAGICSTATE:
                    // Spell list mode. Confirm sets m_UseItem, which makes paint show the
                    // confirmation page and makes Process hide the on-screen keys.
                    if (m_UseItem == null) {
                        switch (maskey) {
                            case -7: //回到状态选择
                                m_State = GS_SELECTMENU;
                                m_UserFaceAni.SetAnimation(UI_ANI_0);
                                break;
                            case 23: //选择要升级的法术
                            case -6:
                                if (m_ObjectVec.size() != 0) {
                                    m_UseItem = (Item) m_ObjectVec.elementAt(m_ItemShowIndex + m_SmallCursorPos);
                                }
                                break;
                            case 19://上一个法术信息
                                if (m_SmallCursorPos == 0 && m_ItemShowIndex > 0) {
                                    m_ItemShowIndex--;
                                } else {
                                    m_SmallCursorPos = --m_SmallCursorPos < 0 ? 0 : m_SmallCursorPos;
                                }
                                m_InfoY = -20;
                                break;
                            case 20://下一个法术信息
                                // Row scrolling uses the height of box 0, the same rule as in the
                                // bag.
                                int rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0);
                                int showline = rh / 20 - 1;
                                if (m_SmallCursorPos == showline && (m_ItemShowIndex + m_SmallCursorPos) < m_ObjectVec.size() - 1) {
                                    m_ItemShowIndex++;
                                } else {
                                    if (m_ObjectVec.size() > showline) {
                                        m_SmallCursorPos = ++m_SmallCursorPos > showline ? showline : m_SmallCursorPos;
                                    } else {
                                        m_SmallCursorPos = ++m_SmallCursorPos > m_ObjectVec.size() - 1 ? m_ObjectVec.size() - 1 : m_SmallCursorPos;
                                    }
                                }
                                m_InfoY = -20;
                                break;
                            case 21://上一个人物
                                // Member switching wraps, reloads that member's spells and resets
                                // the window and scroll.
                                if (--m_SelectPlayer < 0) {
                                    m_SelectPlayer = Instance.m_instance.smanager.playerarray.size() - 1;
                                }
                                c = (Character) Instance.m_instance.smanager.playerarray.elementAt(m_SelectPlayer);
                                Resource.getMagicVector(c.skill, m_ObjectVec, 0);
                                m_SmallCursorPos = 0;
                                m_ItemShowIndex = 0;
                                m_InfoY = -20;
                                break;
                            case 22://下一个人物
                                if (++m_SelectPlayer > Instance.m_instance.smanager.playerarray.size() - 1) {
                                    m_SelectPlayer = 0;
                                }
                                c = (Character) Instance.m_instance.smanager.playerarray.elementAt(m_SelectPlayer);
                                Resource.getMagicVector(c.skill, m_ObjectVec, 0);
                                m_SmallCursorPos = 0;
                                m_ItemShowIndex = 0;
                                m_InfoY = -20;
                                break;
                        }
                    } else {
                        // Confirmation mode. Back clears m_UseItem, which returns paint to the
                        // spell list.
                        switch (maskey) {
                            case -7:
                                m_UseItem = null;
                                break;
                            case 23:
                            case -6:
                                // The tail of a spell's apply array holds, in order: the level
                                // requirement at length - 5, current level at length - 4, top
                                // level at length - 3, the next spell's index at length - 2, and
                                // the cost at length - 1. The requirement is read from the next
                                // spell's own array.
                                int needLevel = Resource.getItem(m_UseItem.apply[m_UseItem.apply.length - 2]).apply[
                                        Resource.getItem(m_UseItem.apply[m_UseItem.apply.length - 2]).apply.length - 5];
                                int curLevel = m_UseItem.apply[m_UseItem.apply.length - 4];
                                int nextLevel = m_UseItem.apply[m_UseItem.apply.length - 3];
                                int nextIndex = m_UseItem.apply[m_UseItem.apply.length - 2];
                                int needMoney = m_UseItem.apply[m_UseItem.apply.length - 1];
                                c = (Character) Instance.m_instance.smanager.playerarray.elementAt(m_SelectPlayer); //要提升法术等级的人物

                                // Equal current and top levels mean the spell cannot go higher, so
                                // nothing is charged.
                                if (curLevel == nextLevel) {
                                    Instance.m_instance.smanager.appendCommand(
                                            new String[]{"info", "已达到最高等级！"}, false);
                                    break;
                                }
                                if (needLevel > c.get(0, 0)) {
                                    Instance.m_instance.smanager.appendCommand(
                                            new String[]{"info", "等级不足！\\n需要" + needLevel + "级"}, false);
                                    break;
                                }
                                // With too little money, a script is queued: a prompt, then an
                                // outer if on result=1 that sends the message. Inside it, one if
                                // on result=1 shows success and grants SMSMONEY, and one if on
                                // result=0 shows failure. The three end commands close the two
                                // inner ifs and then the outer one. m_UseItem stays set, so the
                                // confirmation page remains.
                                if (needMoney > Instance.m_instance.smanager.money) {
                                    // 金钱不足时提示通过短信换取金钱
                                    Instance.m_instance.smanager.appendCommand(
                                            new String[]{"info", "金钱不足，请换取！"}, false);
                                    Instance.m_instance.smanager.appendCommand(
                                            new String[]{"ptext", "1", "41"}, false);
                                    Instance.m_instance.smanager.appendCommand(
                                            new String[]{"if", "result=1"}, false);
                                    Instance.m_instance.smanager.appendCommand(
                                            new String[]{"sendmsg", SMS_MONEY + "", "1", "0"}, false);
                                    Instance.m_instance.smanager.appendCommand(
                                            new String[]{"if", "result=1"}, false);
                                    Instance.m_instance.smanager.appendCommand(
                                            new String[]{"info", "" + "发送成功！\\n得到" + SMSMONEY + "金"}, false);
                                    Instance.m_instance.smanager.appendCommand(
                                            new String[]{"info", "" + "请及时保存游戏。"}, false);
                                    Instance.m_instance.smanager.appendCommand(
                                            new String[]{"money", SMSMONEY + ""}, false);
                                    Instance.m_instance.smanager.appendCommand(
                                            new String[]{"end"}, false);
                                    Instance.m_instance.smanager.appendCommand(
                                            new String[]{"if", "result=0"}, false);
                                    Instance.m_instance.smanager.appendCommand(
                                            new String[]{"info", "" + "短信发送失败\\n无法换取！"}, false);
                                    Instance.m_instance.smanager.appendCommand(
                                            new String[]{"end"}, false);
                                    Instance.m_instance.smanager.appendCommand(
                                            new String[]{"end"}, false);
                                    break;
                                }
                                // The cost is paid before the search. The loop stops at the first
                                // 0 entry in skill, and a matching entry is replaced by the next
                                // level's index and the list is refreshed.
                                Instance.m_instance.smanager.money -= needMoney;
                                for (int i = 0; i < c.skill.length && c.skill[i] != 0; i++) {
                                    if (c.skill[i] == m_UseItem.index) {
                                        c.skill[i] = (short) nextIndex;
                                        Instance.m_instance.smanager.appendCommand(
                                                new String[]{"info", "法术升级成功!"}, false);
                                        Resource.getMagicVector(c.skill, m_ObjectVec, 0);
                                        break;
                                    }
                                }
                                // Clearing the pending spell returns to the list whatever the
                                // outcome of the upgrade.
                                m_UseItem = null;
                                break;
                        }
                    }
                    break;
                case GS_SAVE:
                    switch (maskey) {
                        case -7:
                            m_State = GS_SELECTMENU;
                            m_UserFaceAni.SetAnimation(UI_ANI_0);
                            m_SmallCursorPos = 0;
                            break;
                        case 23:
                        case -6:
                            // Slots are passed as 1 to 3. cmdSave receives the stage's cansave
                            // flag and returns whether saving happened, which picks the message.
                            if (Instance.m_instance.smanager.cmdSave(m_SmallCursorPos + 1, Instance.m_instance.mainstage.cansave)) {
                                Instance.m_instance.smanager.appendCommand(
                                        new String[]{"info", "存档成功"}, false);
                            } else {
                                Instance.m_instance.smanager.appendCommand(
                                        new String[]{"info", "无法存档"}, false);
                            }
                            break;
                        case 19:
                            if (--m_SmallCursorPos < 0) {
                                m_SmallCursorPos = RECORDCOUNT - 1;
                            }
                            break;
                        case 20:
                            if (++m_SmallCursorPos > (RECORDCOUNT - 1)) {
                                m_SmallCursorPos = 0;
                            }
                            break;
                    }
                    break;
                case GS_LOAD:
                    switch (maskey) {
                        case -7:
                            m_State = GS_SELECTMENU;
                            m_UserFaceAni.SetAnimation(UI_ANI_0);
                            m_SmallCursorPos = 0;
                            break;
                        case 23:
                        case -6:
                            // Queues trigger "362" before calling cmdLoad for slot 1 to 3.
                            Instance.m_instance.smanager.appendCommand(
                                    new String[]{"trigger", "362"}, false);
                            Instance.m_instance.smanager.cmdLoad(m_SmallCursorPos + 1);
                            break;
                        case 19:
                            if (--m_SmallCursorPos < 0) {
                                m_SmallCursorPos = RECORDCOUNT - 1;
                            }
                            break;
                        case 20:
                            if (++m_SmallCursorPos > (RECORDCOUNT - 1)) {
                                m_SmallCursorPos = 0;
                            }
                            break;
                    }
                    break;
                case GS_SETTING:
                    switch (maskey) {
                        case -7:
                            // Cancel restores the volume saved on entry, on a 0 to 90 scale (level
                            // times 10). It unmutes and replays the remembered track if sound was
                            // muted but the saved level is above 0, or mutes if the restored level
                            // is 0.
                            Tool.m_nVolume = Tool.m_nSaveVolume;
                            m_Manager.m_sound.SetVolume(Tool.m_nSaveVolume * 10);
                            if (m_Manager.m_sound.getMute() && Tool.m_nSaveVolume > 0) {
                                m_Manager.m_sound.setMute(false);
                                m_Manager.m_sound.play(sound_index, sound_loop);
                            } else if (Tool.m_nVolume <= 0) {
                                m_Manager.m_sound.setMute(true);
                                m_Manager.m_sound.stopSound();
                            }
                            m_State = GS_SELECTMENU;
                            m_UserFaceAni.SetAnimation(UI_ANI_0);
                            break;
                        case 23:
                        case -6: //保存设置
                            // Confirm stores the setting, passing 0 when the volume is 0 and 1
                            // otherwise.
                            if (Tool.m_nVolume == 0) {
                                Tool.SaveSetting(true, m_Manager, 0);
                            } else {
                                Tool.SaveSetting(true, m_Manager, 1);
                            }
                            m_State = GS_SELECTMENU;
                            m_UserFaceAni.SetAnimation(UI_ANI_0);
                            break;
                        case 21:
                            // Left lowers the level, never below 0. Reaching 0 mutes and stops the
                            // sound if it was playing.
                            if (Tool.m_nVolume > 0) {
                                Tool.m_nVolume--;
                                m_Manager.m_sound.SetVolume(Tool.m_nVolume * 10);// 音量
                            }
                            if (Tool.m_nVolume <= 0 && !m_Manager.m_sound.getMute()) {
                                m_Manager.m_sound.setMute(true);
                                m_Manager.m_sound.stopSoundAndReset();
                            }
                            break;
                        case 22:
                            // Right raises the level up to 9, and any press while muted unmutes
                            // and restarts the remembered track.
                            if (Tool.m_nVolume < 9) {
                                Tool.m_nVolume++;
                                m_Manager.m_sound.SetVolume(Tool.m_nVolume * 10);// 音量
                            }
                            if (m_Manager.m_sound.getMute()) {
                                m_Manager.m_sound.setMute(false);
                                m_Manager.m_sound.play(sound_index, sound_loop);
                            }
                            break;
                    }
                    break;
                // The background is still the main-menu animation, so back needs only the state
                // change. Only -6 confirms here; code 23 has no effect.
                case GS_EXIT: // 退出游戏
                    switch (maskey) {
                        case -7:
                            m_State = GS_SELECTMENU;
                            break;
                        case -6:
                            Instance.m_instance.reset();
                            break;
                    }
                    break;
                case GS_SMSSHOP:
                    switch (maskey) {
                        // Leaving clears the parsed goods. GS_SELECTMENU is 0, so the menu
                        // selection and the animation index both return to 0, which is UI_ANI_0.
                        case -7:
                            m_commodity.removeAllElements();
                            m_commoditycount = 0;
                            m_SelectMenu = GS_SELECTMENU;
                            m_ItemShowIndex = 0;
                            m_SmallCursorPos = 0;
                            m_State = GS_SELECTMENU;
                            m_UserFaceAni.SetAnimation(GS_SELECTMENU);
                            break;
                        case 23:
                        case -6:
                            // Stores the selected list index as the script result and queues a
                            // trigger numbered 200 plus that index. For example, entry 3 triggers
                            // "203".
                            Instance.m_instance.smanager.result = m_SmallCursorPos + m_ItemShowIndex;
                            Instance.m_instance.smanager.appendCommand(
                                    new String[]{"trigger", (Instance.m_instance.smanager.result + 200) + ""}, false);
                            break;
                        case 19:
                            if (m_SmallCursorPos == 0 && m_ItemShowIndex > 0) {
                                m_ItemShowIndex--;
                            } else {
                                m_SmallCursorPos = --m_SmallCursorPos < 0 ? 0 : m_SmallCursorPos;
                            }
                            break;
                        case 20:
                            // Scrolls over m_commodity with rows counted as box height / 20,
                            // matching the row count used by the shop's paint.
                            int rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0);
                            int showline = rh / 20 - 1;
                            if (m_SmallCursorPos == showline && (m_ItemShowIndex + m_SmallCursorPos) < m_commodity.size() - 1) {
                                m_ItemShowIndex++;
                            } else {
                                if (m_commodity.size() > showline) {
                                    m_SmallCursorPos = ++m_SmallCursorPos > showline ? showline : m_SmallCursorPos;
                                } else {
                                    m_SmallCursorPos = ++m_SmallCursorPos > m_commodity.size() - 1 ? m_commodity.size() - 1 : m_SmallCursorPos;
                                }
                            }
                            break;
                    }
                    break;
            }

        } catch (Exception e) {
        }
    }

    /**
     * Key releases have no effect on any of these screens.
     */
    @Override
    public void keyReleased(int keycode) { }

    /**
     * Turns taps into the key codes the screens already handle, or acts directly on the
     * title-reset and logo buttons.
     */
    @Override
    public void pointerPressed(int x, int y) {
        if (m_State == GS_SETTING) {
            // Hit boxes on the left and right of the Tool sound panel send 21 and 22, lowering or
            // raising the volume through this class's keyPressed.
            if (x > (Tool.X_SOUNDPANNEL + 5) && x < (Tool.X_SOUNDPANNEL + 5 + Manager.deffontw + 20) && y > (Tool.Y_SOUNDPANNEL + Manager.deffonth - 80) && y < (Tool.Y_SOUNDPANNEL + (Manager.deffonth << 1))) {
                keyPressed(21);
            }

            if (x > (Tool.X_SOUNDPANNEL + Tool.W_SOUNDPANNEL - 5 - Manager.deffontw - 20) && x < (Tool.X_SOUNDPANNEL + Tool.W_SOUNDPANNEL)
                    && y > (Tool.Y_SOUNDPANNEL + Manager.deffonth - 80) && y < (Tool.Y_SOUNDPANNEL + (Manager.deffonth << 1))) {
                keyPressed(22);
            }

            // The panel's OK and cancel boxes send 23 and -7 to the script manager's keyPressed,
            // not to this class.
            if (x > (Tool.X_SOUND_OK) && x < (Tool.X_SOUND_OK + 38) && y > (Tool.Y_SOUND_OK - 20) && y < (Tool.Y_SOUND_OK + 22)) {
                Instance.m_instance.smanager.keyPressed(23);
            }

            if (x > (Tool.X_SOUND_CANCEL) && x < (Tool.X_SOUND_CANCEL + 38) && y > (Tool.Y_SOUND_CANCEL - 20) && y < (Tool.Y_SOUND_CANCEL + 22)) {
                Instance.m_instance.smanager.keyPressed(-7);
            }
        }
        // The logo tap works only in the main-menu state, inside the same box paint draws the logo
        // in, and opens the web page through WebNetInterface.StartWeb.
        if (m_State == GS_SELECTMENU && m_QQGameCenter != null && x > 5 && x < m_QQGameCenter.getWidth() + 5 && y > 5 && y < m_QQGameCenter.getHeight() + 5) {
            //开启QQ游戏中心
            System.out.println("S_Menu---QQGameCenter logo");
            WebNetInterface.StartWeb(Midlet.instance, 1);
            System.out.println("start game center");
        }

        // Both two-button pages share these hit boxes, sized from m_OkExit and m_CancelExit. The
        // left box resets the game on the exit prompt and confirms the upgrade on the spell page.
        if (m_State == GS_EXIT || (m_State == GS_MAGICSTATE && m_UseItem != null)) {
            if (x > 0 && x < m_OkExit.getWidth() && y > SCREEN_HEIGHT - m_OkExit.getHeight()) {
                if (m_State == GS_EXIT) {
                    Instance.m_instance.reset();
                } else {
                    keyPressed(-6);
                }
            }

            // The bottom-right box sends -7, which cancels the exit prompt or the upgrade
            // confirmation.
            if (x > SCREEN_WIDTH - m_CancelExit.getWidth() && y > SCREEN_HEIGHT - m_CancelExit.getHeight()) {
                keyPressed(-7);
            }
        }
    }
}
