/*
 * Runs one timed screen effect at a time, such as a closing square, a black band, widescreen bars,
 * blinds, an alpha fade, a flash, a sleep screen or a choice list. start is ignored while an
 * effect runs; otherwise it sets primary, secondary and step for the chosen type. update moves
 * that state on each frame and clears running when the effect is done. paint draws the current
 * state and, once running is false, releases the list, undoes the waitcount and stopcount
 * increments made by start (except for JALOUSIE1) and resets the type to NOTHING. So the shared
 * counters balance only if paint is still called after update ends the effect.
 */
package com.weltetia.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Manager;

import java.util.Vector;

public class Effect {
    /**
     * Effect type codes; codes 0 to 8 also index the size table, while FLASHSCREEN and LIST lie
     * beyond it and end only through their own update logic.
     */
    public static final int RECT_OUT = 0;
    public static final int RECT_IN = 1;
    public static final int LINE_OUT = 2;
    public static final int LINE_IN = 3;
    public static final int SLEEP = 4;
    public static final int WIDESCREEN = 5;
    public static final int JALOUSIE = 6;
    public static final int ALPHADRAW = 7;
    public static final int JALOUSIE1 = 8;
    public static final int FLASHSCREEN = 10; //黑白交替闪屏
    public static final int NOTHING = -1;
    /**
     * List kinds below are read from param3[1] of a LIST start and select how the remaining
     * entries are parsed.
     */
    public static final int LIST = 20;
    public static final int LIST_STRING = 1;
    public static final int LIST_ITEM = 0;
    public static final int LIST_TILESTRING = 3;
    public static final int LIST_TILEITEMNUMBER = 2;
    public static final int LIST_FIGHTLIST = -1;
    public static final int LIST_ITEMNUMBER = 4;
    public static final int LIST_ITEMPRICE = 5;

    /**
     * Index 0 set to 1 turns off CList auto counting; indices 1 to 5 are passed as-is to
     * CList.paint.
     */
    public static int[] LIST_RECT = new int[]{0, 7, -1, -1, -1, -1};

    public Manager manager;

    /**
     * The meaning of primary, secondary and step depends on the type, for example square centre x,
     * centre y and half size for RECT, or current level, target level and per-frame change for
     * ALPHADRAW.
     */
    private int primary;
    private int secondary;

    /**
     * Frames since start; update ends the effect once this reaches size[type] and any
     * type-specific condition holds.
     */
    private int count;
    private int type;
    private int step;
    /**
     * Minimum frame counts indexed by type code; for example SLEEP lasts at least two seconds of
     * frames, and ALPHADRAW has 0, so it ends as soon as its fade finishes.
     */
    private int[] size = new int[]{10, 10, Info.SCREEN_HEIGHT / Info.TILED_SIZE + 1,
            Info.SCREEN_HEIGHT / Info.TILED_SIZE + 1, Info.FRAMES_PER_SECOND * 2, 1, 1, 0, 1};

    /**
     * alphaDone becomes 1 once the target level is reached; alphaFadeIn is 1 when the level rises
     * toward secondary and 0 when it falls.
     */
    private int alphaDone, alphaFadeIn;

    /**
     * One entry per 16-pixel column, preset to 0 or 16 by start and handed to Tool.DrawJalousie on
     * each paint.
     */
    public int m_Jalousie[] = new int[Info.SCREEN_WIDTH / 16];

    /**********************************************************************************************/
    private Object m_object;
    /**
     * The selected list entry, fetched from tmp_str_list when a string list is confirmed.
     */
    private Object m_listitemobject;
    private Vector m_vector;
    /**
     * Reused across LIST runs; holds a ListItem for each entry kept from param3, with its original
     * position, and is emptied when the list closes.
     */
    private Vector tmp_str_list = null;
    /**
     * 0xFF while a non-list effect runs; for LIST it holds the kind parsed from param3[1].
     */
    private int m_ObjectType;

    /**********************************************************************************************/
    public int sound_index = -1;
    public int sound_loop = -1;
    /**********************************************************************************************/
    public boolean running;

    public Effect(Manager m) {
        manager = m;
        count = 0;
        step = 0;
        type = NOTHING;
    }

    /**
     * param1 and param2 mean different things for each type, and param3 is used only by LIST; a
     * call made while running is dropped entirely.
     */
    public void start(int type, int param1, int param2, String[] param3) {
        if (!running) {
            running = true;

            // JALOUSIE1 leaves the script counters alone, so it does not hold up script progress
            // the way the other types do.
            if (type != JALOUSIE1) {
                Instance.m_instance.smanager.waitcount++;
                Instance.m_instance.smanager.stopcount++;
            }

            count = 0;
            m_ObjectType = 0XFF;
            this.type = type;
            switch (type) {
                // step starts at screen height and update shrinks it by 16 per frame; paint leaves
                // open a square of half-size step around (param1, param2).
                case RECT_OUT: //圆心正方形收缩
                    primary = param1;
                    secondary = param2;
                    step = Info.SCREEN_HEIGHT;
                    break;
                case RECT_IN: //圆心正方形扩张
                    primary = param1;
                    secondary = param2;
                    step = 0;
                    break;
                case LINE_OUT: //水平直线收缩
                    primary = 0;
                    secondary = 0;
                    break;
                case LINE_IN: //水平直线闭合
                    primary = 0;
                    secondary = Info.SCREEN_HEIGHT;
                    break;
                // Remembers the current sound before switching to sound 2, so the old one can be
                // restored when the sleep ends.
                case SLEEP: //休眠
                    sound_index = manager.m_sound.getSoundId();
                    sound_loop = -1;
                    manager.m_sound.play(2, 1);
                    break;
                case WIDESCREEN:
                    primary = param1;
                    // Bar height in tiles is half of (screen tiles / 2 - 1), at least one tile;
                    // for example 10 screen tiles give (5 - 1) >> 1 = 2 tiles. Note that / binds
                    // tighter than >>.
                    secondary = ((Info.SCREEN_HEIGHT / Info.TILED_SIZE >> 1) - 1);
                    if (secondary <= 1) secondary = 2;
                    secondary >>= 1;
                    secondary *= Info.TILED_SIZE;
                    // param1 1 slides the bars in from zero height; any other value starts them at
                    // full height and clears the widescreen flag so they can slide out.
                    if (primary == 1) step = 0;
                    else {
                        step = secondary;
                        Instance.m_instance.mainstage.m_isWideScreen = false;
                    }
                    break;
                case JALOUSIE:
                case JALOUSIE1:
                    primary = param1;
                    secondary = 0;
                    step = 0;
                    // param1 1 starts every column at 0, otherwise at 16; secondary counts frames
                    // for DrawJalousie, and paint sets step to 1 when the blinds finish.
                    if (primary == 1) {
                        for (int i = 0; i < m_Jalousie.length; i++)
                            m_Jalousie[i] = 0;
                    } else {
                        for (int i = 0; i < m_Jalousie.length; i++)
                            m_Jalousie[i] = 16;
                    }
                    break;
                case ALPHADRAW:
                    // If the overlay is already shown at the requested level, the effect ends
                    // keeping that level.
                    if (Instance.m_instance.mainstage.m_isAlphaDraw &&
                            Tool.m_alphaLevel == param1) {
                        secondary = param1;
                        alphaDone = 1;
                        break;
                    }
                    step = param2;
                    alphaDone = 0;
                    // A target below the saved level fades down from the saved level; any other
                    // target fades up from the current level and becomes the new saved level. For
                    // example, saved 100, current 40 and target 160 fade from 40 up to 160.
                    if (param1 < Tool.m_alphaSaveLevel) {
                        primary = Tool.m_alphaSaveLevel;
                        secondary = param1;
                        alphaFadeIn = 0;
                    } else {
                        primary = Tool.m_alphaLevel;
                        secondary = param1;
                        alphaFadeIn = 1;
                        Tool.m_alphaSaveLevel = param1;
                    }
                    // The steady overlay is switched off while this effect draws its own moving
                    // rectangle; update switches it back on at the end.
                    Instance.m_instance.mainstage.m_isAlphaDraw = false;
                    break;
                case FLASHSCREEN:
                    // update raises this to 0 before the first draw; paint then shows black,
                    // white, black and white for 0 to 3, and the effect ends once it passes 3.
                    primary = -1;
                    break;

                // Each param3 entry is plain text, "event[N]:text" shown only if event N has
                // triggered, or "chr[N]" replaced by char_stack[N].
                case LIST:
                    m_object = new CList();
                    m_vector = new Vector();
                    if (tmp_str_list == null)
                        tmp_str_list = new Vector();
                    else
                        tmp_str_list.removeAllElements();
                    int length = param3.length;
                    //setup stringlist
                    for (int i = 0; i < length; i++) {
                        // An index of 0 means the entry starts with the tag.
                        if (param3[i].indexOf("event[") != -1 && param3[i].indexOf("event[") == 0) {
                            int index = param3[i].indexOf(":");
                            if (index == -1)
                                continue;

                            // Takes the text between "event[" and the character before the colon;
                            // "event[12]:Open" has its colon at 9, so substring(6, 8) gives "12".
                            int e_index = Tool.parseInt(param3[i].substring("event[".length(), index - 1));
                            if (!Resource.getEventTriggerd(e_index))
                                continue;

                            // The ListItem keeps the original position i, so a choice can be
                            // mapped back after hidden entries are dropped.
                            ListItem lstItem = new ListItem(param3[i].substring(index + 1, param3[i].length()), i);
                            tmp_str_list.addElement(lstItem);
                        } else if (param3[i].indexOf("chr[") != -1 && param3[i].indexOf("chr[") == 0) {
                            int b1 = param3[i].indexOf("[");
                            int b2 = param3[i].indexOf("]");
                            int no = Integer.parseInt(param3[i].substring(b1 + 1, b2));
                            ListItem lstItem = new ListItem(Instance.m_instance.smanager.char_stack[no], i);
                            tmp_str_list.addElement(lstItem);
                        } else {
                            ListItem lstItem = new ListItem(param3[i], i);
                            tmp_str_list.addElement(lstItem);
                        }
                    }


                    // Rebuilds param3 from the kept entries only, which shifts later entries down;
                    // if nothing was kept, the original param3 stays in use.
                    if (tmp_str_list.size() > 0) {
                        param3 = null;
                        param3 = new String[tmp_str_list.size()];
                        for (int i = 0; i < param3.length; i++) {
                            Object tmp = tmp_str_list.elementAt(i);
                            if (tmp instanceof ListItem) {
                                param3[i] = (String) ((ListItem) tmp).obj;
                            } else {
                                param3[i] = (String) tmp;
                            }
                        }
                        length = param3.length;
                    }

                    //转换文本，列表类型在param3[1].
                    for (int i = 0; i < length; i++) {
                        param3[i] = Tool.transText(param3[i]).toString();
                    }
                    // param3[1] names the list kind; shown entries start at index 2, or at 3 for
                    // tile kinds, whose param3[2] goes to setTileMode.
                    m_ObjectType = Tool.parseInt(param3[1]);

                    // Each entry after the kind is an item index looked up through
                    // Resource.getItem.
                    if (m_ObjectType == LIST_ITEM || m_ObjectType == LIST_ITEMPRICE) { //物品列表。
                        primary = 0;
                        int index;
                        for (int i = 0; i < length - 2; i++) {
                            index = Tool.parseInt(param3[i + 2]);
                            Item temp = Resource.getItem(index);
                            m_vector.addElement(temp);
                        }
                    } else if (m_ObjectType == LIST_STRING || m_ObjectType == LIST_TILESTRING) { //字符串列表。
                        primary = 1;
                        length = length - 2;
                        int index = 2;
                        if (m_ObjectType == LIST_TILESTRING) {
                            length--;
                            index = 3;
                        }
                        for (int i = 0; i < length; i++) {
                            m_vector.addElement(param3[i + index]);
                        }
                    } else if (m_ObjectType == LIST_TILEITEMNUMBER || m_ObjectType == LIST_ITEMNUMBER || m_ObjectType == LIST_FIGHTLIST) {
                        primary = 0;
                        length = 0;
                        int index = 0;
                        if (m_ObjectType == LIST_ITEMNUMBER) {
                            length = (param3.length - 2) / 2;
                            index = 2;
                        } else if (m_ObjectType == LIST_TILEITEMNUMBER || m_ObjectType == LIST_FIGHTLIST) {
                            length = (param3.length - 3) / 2;
                            index = 3;
                        }
                        for (int i = 0; i < length; i++) {
                            int itemIndex = Tool.parseInt(param3[i * 2 + index]);
                            // The count is set on a new Item built from the resource item, not on
                            // the object returned by Resource.getItem.
                            Item temp = new Item(Resource.getItem(itemIndex));
                            temp.count = (byte) Tool.parseInt(param3[i * 2 + 1 + index]);
                            m_vector.addElement(temp);
                        }
                    }
                    ((CList) m_object).setObject(m_vector);
                    // String lists are drawn without icons.
                    if (primary == 1) {
                        ((CList) m_object).setDrawIcon(false);
                    }
                    //如果m_objecttype!=-1，则设置返回值为默认的-1.
                    if (m_ObjectType != -1) {
                        Instance.m_instance.smanager.result = -1;
                    }
                    if (m_ObjectType == LIST_TILEITEMNUMBER ||
                            m_ObjectType == LIST_TILESTRING ||
                            m_ObjectType == LIST_FIGHTLIST)
                        ((CList) m_object).setTileMode(true, param3[2]);
                    ((CList) m_object).setAutoCount(true);
                    ((CList) m_object).setAnimate(true);
                    // param1 1 makes paint set the CList all flag on every frame.
                    if (param1 == 1)
                        secondary = 1;
                    else
                        secondary = 0;
                    int index = Instance.m_instance.smanager.m_stage;
                    // Auto counting was just turned on, and this turns it back off when
                    // LIST_RECT[0] is 1.
                    if (LIST_RECT[0] == 1) {
                        ((CList) m_object).setAutoCount(false);
                    }
                    break;
            }
        }
    }

    public int getEffectType() {
        return this.type;
    }

    public int getObjectType() {
        return this.m_ObjectType;
    }

    /**
     * Returns the CList while a list runs; release sets it to null when the effect is cleaned up.
     */
    public Object getListObject() {
        return this.m_object;
    }

    /**
     * Advances the active effect by one frame, then checks the frame count and the type-specific
     * end condition.
     */
    public void update() {
        if (running) {
            switch (type) {
                case RECT_OUT:
                    step -= 16;
                    break;
                case RECT_IN:
                    step += 16;
                    break;
                case LINE_OUT:
                    secondary += Info.TILED_SIZE;
                    break;
                case LINE_IN:
                    primary += Info.TILED_SIZE;
                    break;
                // Moves 4 pixels per frame until the bars pass the target, so they can overshoot
                // by up to 4; a target of 64 stops at 68, and sliding out stops at -4.
                case WIDESCREEN:
                    if (primary == 1) {
                        if (step <= secondary)
                            step += 4;
                    } else {
                        if (step >= 0)
                            step -= 4;
                    }
                    break;
                case JALOUSIE:
                case JALOUSIE1:
                    secondary++;
                    break;
                case FLASHSCREEN:
                    primary++;
                    if (primary > 3)
                        running = false;
                    break;
                // Checks for arrival before moving, clamping primary at secondary; a fade-up that
                // arrives also turns the steady overlay on.
                case ALPHADRAW:
                    if (alphaDone != 1) {
                        int result = isDrawAlpha();
                        if (result == 1) {
                            alphaDone = 1;
                        } else if (result == 2) {
                            Instance.m_instance.mainstage.m_isAlphaDraw = true;
                            alphaDone = 1;
                        }
                        if (alphaDone != 1) {
                            if (alphaFadeIn == 0) {
                                primary -= step;
                                if (primary < secondary)
                                    primary = secondary;

                            } else {
                                primary += step;
                                if (primary > secondary)
                                    primary = secondary;
                            }
                        }
                    }
                    break;

                case LIST:
                    // A CList result of 2 is treated as a confirmed choice and 3 as closing
                    // without one; both end the list at once, skipping the frame check.
                    int result = ((CList) m_object).update();
                    if (result == 2 && m_ObjectType != -1) {
                        if (primary == 0) {
                            // Item lists return the chosen Item's index field.
                            Instance.m_instance.smanager.result = ((Item) m_vector.elementAt(((CList) m_object).select)).index;
                        } else if (primary == 1) {
                            int index = 2;
                            if (m_ObjectType == LIST_TILESTRING) {
                                index = 3;
                            }
                            // tmp_str_list still includes the header entries, so the row is found
                            // at select + index. The result is the entry's original position minus
                            // index plus 1. For example, with entries a, 1, an untriggered event,
                            // Y, choosing Y (select 0) finds position 3 and returns 3 - 2 + 1 = 2.
                            m_listitemobject = tmp_str_list.elementAt(((CList) m_object).select + index);
                            if (m_listitemobject instanceof ListItem) {
                                Instance.m_instance.smanager.result = ((ListItem) m_listitemobject).index - index;
                                Instance.m_instance.smanager.result += 1;
                            } else {
                                Instance.m_instance.smanager.result = ((CList) m_object).select + 1;
                            }
                        }
                    }
                    if (result == 2 || result == 3) {
                        tmp_str_list.removeAllElements();
                        running = false;
                        return;
                    }
                    break;
            }
            // NOTHING, FLASHSCREEN and LIST have no entry in size, so they never reach the frame
            // check below.
            if (type == NOTHING || type >= size.length)
                return;
            // Post-increment: the end check runs once count, before this frame, has reached
            // size[type].
            if (count++ >= size[type]) {
                switch (type) {
                    case RECT_OUT:
                        // RECT_OUT keeps going past its frame count until the square is smaller
                        // than one 16-pixel step.
                        if (step >= 16)
                            return;
                        break;
                    case SLEEP:
                        manager.m_sound.play(sound_index, sound_loop);
                        break;
                    case WIDESCREEN:
                        // Sliding in waits for the bars to reach full height and then sets the
                        // widescreen flag; sliding out waits until step is no longer positive.
                        if (step < secondary && primary == 1)
                            return;

                        if (step >= secondary && primary == 1)
                            Instance.m_instance.mainstage.m_isWideScreen = true;

                        if (step > 0 && primary == 0)
                            return;
                        break;
                    case JALOUSIE:
                    case JALOUSIE1:
                        // Blinds end only after paint has reported through step that DrawJalousie
                        // is done.
                        if (step == 0)
                            return;
                        break;
                    case ALPHADRAW:
                        // Commits the target as the lasting alpha level; a level of 0 turns the
                        // overlay off, and any other level turns it on.
                        if (alphaDone != 0) {
                            Tool.m_alphaLevel = secondary;
                            if (Tool.m_alphaLevel == 0)
                                Instance.m_instance.mainstage.m_isAlphaDraw = false;
                            else
                                Instance.m_instance.mainstage.m_isAlphaDraw = true;
                        } else
                            return;
                        break;
                }
                running = false;
            }
        }
    }

    /**
     * Draws in black unless a case sets another colour, and performs the end-of-effect cleanup
     * once update has cleared running.
     */
    public void paint(Graphics g) {
        if (this.type == NOTHING)
            return;
        Tool.isShowEffect = true;
        g.setColor(0);

        switch (type) {
            case RECT_OUT:
            case RECT_IN:
                // With Tool.m_NokiaAlpha, the frame count is used as the alpha value. RECT_IN uses
                // size[1] - count, which runs from 10 down.
                if (Tool.m_NokiaAlpha) {
                    if (type == RECT_OUT)
                        Tool.alphaRect(g, 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT, count);
                    else
                        Tool.alphaRect(g, 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT, size[1] - count);
                } else {
                    // Four black rectangles cover everything except the square from (primary -
                    // step, secondary - step) to (primary + step, secondary + step).
                    g.fillRect(0, 0, primary - step, Info.SCREEN_HEIGHT);
                    g.fillRect(primary + step, 0, Info.SCREEN_WIDTH - primary - step, Info.SCREEN_HEIGHT);
                    g.fillRect(primary - step, 0, step * 2, secondary - step);
                    g.fillRect(primary - step, secondary + step, step * 2, Info.SCREEN_HEIGHT - secondary - step);
                }
                break;
            case LINE_OUT:
            case LINE_IN:
                // Fills between primary and secondary: LINE_OUT grows from the top as secondary
                // rises, and LINE_IN narrows as primary moves down toward the fixed bottom.
                g.fillRect(0, primary, Info.SCREEN_WIDTH, secondary - primary);
                break;

            case SLEEP:
                g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                g.setColor(0XFFFFFF);
                // Centres the first text string horizontally, and vertically by one character
                // height.
                Tool.drawString(g, Tool.m_TextInfo[0], (Info.SCREEN_WIDTH - Tool.getStringWidth(Tool.m_TextInfo[0])) / 2, (Info.SCREEN_HEIGHT - Info.UNICHAR_WIDTH) / 2);
                break;
            case WIDESCREEN:
                g.fillRect(0, 0, Info.SCREEN_WIDTH, step);
                g.fillRect(0, Info.SCREEN_HEIGHT - step, Info.SCREEN_WIDTH, step);
                break;
            case JALOUSIE:
            case JALOUSIE1:
                // DrawJalousie returning true marks the blinds as finished for update.
                if (Tool.DrawJalousie(g, primary == 1, secondary, m_Jalousie))
                    step = 1;
                break;
            case ALPHADRAW:
                // Once update has switched the steady overlay on, this effect stops drawing its
                // own rectangle.
                if (Instance.m_instance.mainstage.m_isAlphaDraw)
                    break;
                g.setColor(Tool.m_alphaRGB[0], Tool.m_alphaRGB[1], Tool.m_alphaRGB[2]);
                Tool.alphaRect(g, 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT, primary);
                break;
            case FLASHSCREEN:
                switch (primary) {
                    case 0:
                        g.setColor(0);
                        break;
                    case 1:
                        g.setColor(0XFFFFFF);
                        break;
                    case 2:
                        g.setColor(0);
                        break;
                    case 3:
                        g.setColor(0XFFFFFF);
                        break;
                }
                // Resets the clip so the flash covers the whole screen whatever clip was set
                // before.
                g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                break;
            case LIST:
                if (secondary == 1)
                    ((CList) m_object).all = true;
                ((CList) m_object).paint(Instance.m_instance.mainstage, g, LIST_RECT[1], LIST_RECT[2], LIST_RECT[3], LIST_RECT[4], LIST_RECT[5]);
                break;
        }
        // Cleanup happens here rather than in update, so the final frame is drawn before the type
        // resets and the script counters drop back.
        if (!running) {
            release();
            if (type != JALOUSIE1) {
                Instance.m_instance.smanager.waitcount--;
                Instance.m_instance.smanager.stopcount--;
            }
            Tool.isShowEffect = false;
            this.type = NOTHING;
        }
    }

    /**
     * Drops the list and its entries so the next LIST start begins with a new CList and Vector.
     */
    private void release() {
        if (m_vector != null)
            m_vector.removeAllElements();
        m_vector = null;
        m_object = null;
    }

    /**
     * Returns 1 when a fade down has reached its target, 2 when a fade up has, and 0 while moving.
     * For example, primary 160 with secondary 160 while fading up gives 2.
     */
    private int isDrawAlpha() {
        if (secondary >= primary && alphaFadeIn == 0)
            return 1;
        if (secondary <= primary && alphaFadeIn == 1)
            return 2;
        return 0;
    }
}
