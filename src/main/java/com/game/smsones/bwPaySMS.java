/*
 * Runs an SMS billing screen for one billing point at a time. Setup reads device and descriptor
 * settings. doBwPay starts a purchase, and the host then calls update, paint and the key or
 * pointer handlers repeatedly. update waits for the loading text to be painted, builds a two-entry
 * fee table through doPay and doFee, shows the purchase text, and after the user confirms it calls
 * WebNetInterface.SMSBillingPoint and polls the manager's charge status until SendOver records the
 * outcome. Results go back through info[0]: "1" means the fee table is ready, "2" paid or
 * finished, "3" cancelled. Per-point send counts in smsCount persist in the "_paysmscount" record
 * store next to the Tool.MsgBoolean flags.
 */
package com.game.smsones;

import com.game.Engine.Displayable;
import com.game.Engine.Font;
import com.game.Engine.Graphics;
import com.game.Engine.Manager;
import com.game.Engine.Midlet;
import com.game.Engine.RecordStore;
import com.tencent.webnet.PreSMSReturn;
import com.tencent.webnet.WebNetInterface;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * 短信计费类
 */

public class bwPaySMS{



	/**
	 * Full price in hundredths; doBwPay stores pric*100, so 2 becomes 200, and getSmsData case 2
	 * divides it back.
	 */
	protected int m_pric;

	/**
	 * Billing point of the current purchase; it indexes smsCount and Tool.MsgBoolean and suffixes
	 * descriptor keys such as "smsext".
	 */
	protected int smsIndex;

	/**
	 * Positions in ColorGroup read by paint and overwritten in the same order by setColorGroup.
	 */
	public static final int BKGROUND_COLOR_INDEX = 0;

	public static final int TIPS_COLOR_INDEX = 1;

	public static final int SOFTLEFT_COLOR_INDEX = 2;

	public static final int SOFTRIGHT_COLOR_INDEX = 3;



	/**
	 * Host key codes for the two soft keys; pointerPressed turns taps on the bottom bar into these
	 * codes.
	 */
	private int K_KEYSOFT1;

	private int K_KEYSOFT2;

	private static Displayable m_dis;

	/**
	 * Hit rectangles as {left, top, right, bottom}, rebuilt on every pointerPressed.
	 */
	private int[] LeftTextPos = new int[4];

	private int[] RightTextPos = new int[4];

	/**
	 * When true, paint draws the pay label on the right and the back label on the left.
	 */
	private boolean swapKeyTips;

	/**
	 * Purchase or status text; while null, update rebuilds it and paint shows m_GprsText instead.
	 */
	private CStaticText m_text;

	/**
	 * Loading text; once paint draws it, m_gprspaint lets update call doPay.
	 */
	private CStaticText m_GprsText;

	private final String gprs_text = "加载中...";

	private final String reg_text = "\n为了您能更好的体验到游戏的精彩,欢迎您发送免费短信,体验游戏极品道具和服务,本条免费";

	/**
	 * One send count per billing point, loaded and saved by SaveMessage; rebuildIndex copies the
	 * current entry into currendSmsIndex.
	 */
	private byte[] smsCount;

	/**
	 * Position in m_fees of the next SMS; reaching m_fees.length means every entry was sent.
	 */
	private int currendSmsIndex;

	private String itemInfo;

	/**
	 * Set by doBwPay and by a successful free send; update calls doPay only while this and
	 * m_gprspaint are both true, then clears it.
	 */
	private boolean init_sms;

	/**
	 * True after a failed send; paint then shows yes/no labels instead of pay/back.
	 */
	private boolean m_smsFaile;

	/**
	 * Set when the smsext check matches; update then reports "2" at once and paint draws nothing.
	 */
	private boolean m_isFree;
	
	/**
	 * Text area inset 2 pixels, leaving font height plus 5 for the soft-key bar; a 320-pixel
	 * screen with a 16-pixel font gives 320-4-16-5 = 295.
	 */
	private int text_y;

	private int text_h;

	private int text_x;

	private int text_w;

	protected String cpid;

	/**
	 * Result slots returned by update; only info[0] is written here.
	 */
	protected String[] info;

	private boolean m_gprspaint;

	/**
	 * 0 makes doPay put a free entry first; doPay increments it, so a later doPay builds a charged
	 * first entry instead.
	 */
	private int paycount;

	private String[][] sms1;

	/**
	 * Price of one SMS in the same hundredths as m_pric; from "smsPric" or "smsPric1", default
	 * 200.
	 */
	private int smsPric;

	/**
	 * From the "SP-Vendor" entry; paint uses a value >= 0 as the pay label colour, keeps the
	 * current colour at -2, and otherwise uses the SOFTLEFT colour.
	 */
	private int spchannel;

	/**
	 * Service names per centre mode, indexed by sms_center_mode.
	 */
	private String[] gameInfo;

	/**
	 * Blocks key and pointer input from the billing request until SendOver runs or update catches
	 * an exception.
	 */
	private boolean lockkey;

	/**
	 * Fee table from doPay; keyPressed and pointerPressed ignore billing keys while it is null. A
	 * fee of 0 in entry 0 marks the free first SMS.
	 */
	private FeeInfo[] m_fees;

	/**
	 * Set by the pay key and consumed by update, which then starts the billing request.
	 */
	private boolean m_sendsms;

	/**
	 * True while update polls the charge status.
	 */
	private boolean m_smswait;

	private String sms_text;

	private String smsNumber;
	
	private String smsContent;

	/**
	 * Which line of "/sdm.bin" matched the device SMS centre; it selects gameInfo, the sms_flag
	 * letter and the "SP-Vendor" key.
	 */
	private int sms_center_mode;

	/**
	 * FREE_WAP is chosen when "/dcn.bin" yields no table, DOWNJOY_SMS when it does.
	 */
	private static final int FREE_WAP = 0;

	private static final int DOWNJOY_SMS = 1;

	private static final int BWPAY_SMS = 2;

	/**
	 * When true, update skips the billing call and goes straight to SendOver(true), and
	 * getUserTips shows the "SMS-Full" text.
	 */
	private boolean smsfull;

	private int sms_mode;

	private String KeFuTel;

	private String[] DownjoyX;

	private String DownJoySMSText;

	/**
	 * Chooses how the back key judges payment: every remaining SMS sent, or at least one.
	 */
	private boolean payonce;

	/**
	 * Stays false until the text has been read to the bottom; until then the left key pages
	 * instead of sending.
	 */
	private boolean isReadBottom;

	/**
	 * Set by getSmsData(9); isTextBottom then reports true, so the pay key works immediately.
	 */
	private boolean m_ContrlSendKeyMode;

	private IISmsPaint m_ismspaint;

	private String spInfo;

	/**
	 * Attributes read from "/dcn.bin"; getCfg looks keys up in it.
	 */
	private Hashtable table;

	private String sms_center;

	private String saveUserTips;

	/**
	 * Created only when "SMS-userTips" exists, with saveUserTips holding that raw entry.
	 */
	private StringBuffer m_smsTips;

	/**
	 * Count of leading m_fees entries not counted as paid sends; getSmsData subtracts it from
	 * totals and counts.
	 */
	private int m_regSkipIndex;

	private boolean m_isSmsExactMode; // 保证第一笔一定是免费短信subno

	/**
	 * True while the free first entry is being offered; getSmsData then reports its price and the
	 * free marker.
	 */
	private boolean m_isRegSms;

	/**
	 * Set when PreSMSBillingPoint fails; paint then shows only a back label, and the right key
	 * yields "3".
	 */
	private boolean m_NotSendChargeSMS;

	private String otherSmsInfo;

	private String optherSmsTips;

	/**
	 * Rows from "OrderList"; getOrder maps a billing index to a one-based row number.
	 */
	private static String[][] m_Order;

	/**
	 * Descriptor-key suffix per centre mode, indexed by sms_center_mode.
	 */
	private static final char[] sms_flag = { 'A', 'B' };

	/**
	 * With a custom painter, paint hands all drawing to it.
	 */
	public bwPaySMS(IISmsPaint smspaint, String Cpid, int sms_max_count,
			int screenwidth, int screenheight, Midlet mm, Displayable disp,
			int KEY_SOFT1, int KEY_SOFT2, Font font, boolean SwapKeyTips) {
		m_ismspaint = smspaint;
		bwPaySMSinit(Cpid, sms_max_count, screenwidth, screenheight,
				mm, disp, KEY_SOFT1, KEY_SOFT2, font, SwapKeyTips);
	}

	public bwPaySMS(String Cpid, int sms_max_count, int screenwidth,
			int screenheight, Midlet mm, Displayable disp, int KEY_SOFT1,
			int KEY_SOFT2, Font font, boolean SwapKeyTips) {
		bwPaySMSinit(Cpid, sms_max_count, screenwidth, screenheight,
				mm, disp, KEY_SOFT1, KEY_SOFT2, font, SwapKeyTips);
	}

	/**
	 * True in send-key mode, once already read, or with no text; otherwise the text's own bottom
	 * test decides.
	 */
	private boolean isTextBottom() {
		if (m_ContrlSendKeyMode)
			return true;
		if (isReadBottom)
			return true;
		return (m_text == null ? true : m_text.isBottom());
	}

	/**
	 * All steps share one try block, so an exception such as a failed parseInt skips every later
	 * step and leaves those fields at their defaults. Tool.Decode writes its results into
	 * Tool.smsNumber and Tool.smsContent, which are read straight after each call.
	 */
	public void bwPaySMSinit(String Cpid, int sms_max_count, int screenwidth,
			int screenheight, Midlet mm, Displayable disp, int KEY_SOFT1,
			int KEY_SOFT2, Font font, boolean SwapKeyTips) {
		try {
			cpid = Cpid;
			if (cpid == null) {
				cpid = Tool.getJadInfo("bw_cpid");
				if (cpid != null) {
					Tool.Decode(cpid);
					cpid = Tool.smsNumber;
				} else {
					cpid = "13900";
				}
			}
			info = new String[2];
			Tool.SCREEN_WIDTH = screenwidth;
			Tool.SCREEN_HEIGHT = screenheight;
			swapKeyTips = SwapKeyTips;

			Tool._Midlet = mm;
			m_dis = disp;
			K_KEYSOFT1 = KEY_SOFT1;
			K_KEYSOFT2 = KEY_SOFT2;

			Tool.PayLeft = Tool.getJadInfo("PayLeft");
			if (Tool.PayLeft == null)
				Tool.PayLeft = "点播";
			Tool.PayRight = Tool.getJadInfo("PayRight");
			if (Tool.PayRight == null)
				Tool.PayRight = "返回";
			Tool.MsgBoolean = null;
			// One flag per billing point, sized before Tool.SaveMessageBoolean touches it.
			Tool.MsgBoolean = new byte[sms_max_count];
			Tool.SaveMessageBoolean(false);

			isReadBottom = false;
			KeFuTel = Tool.getJadInfo("KeFuTel");
			if (KeFuTel != null) {
				Tool.Decode(KeFuTel, 1);
				KeFuTel = Tool.smsContent;
			}
			lockkey = false;
			info[0] = null;
			info[1] = null;
			m_text = null;

			m_gprspaint = false;
			init_sms = false;
			text_x = 2;
			
			text_y = 2;
			text_w = Tool.SCREEN_WIDTH - 4;
			text_h = Tool.SCREEN_HEIGHT - 4
					- Tool.font.getHeight() - 5;
			spchannel = -1;

			m_smsFaile = false;
			m_sendsms = false;
			m_ContrlSendKeyMode = false;
			gameInfo = new String[2];
			m_fees = null;
			currendSmsIndex = 0;
			m_regSkipIndex = 0;
			m_isSmsExactMode = false;
			m_isRegSms = false;
			sms_center_mode = 0;
			// Allocated before SaveMessage(false) so that call can fill it from record 1, or seed
			// it with ones on first run.
			smsCount = new byte[sms_max_count];
			SaveMessage(false);

			String p = Tool.getJadInfo("smsPric");
			if (p != null) {
				Tool.Decode(p, 1);
				smsPric = Integer.parseInt(Tool.smsNumber);
			} else {
				smsPric = 200;
			}
			int i = 0;
			// Only FREE_WAP probes the SMS centre; that must happen before the "SP-Vendor" lookup,
			// which keys on sms_center_mode.
			table = Tool.getAttributeTable("/dcn.bin");
			if (table == null) {
				sms_mode = FREE_WAP;
				init_sms_center();
			} else {
				sms_mode = DOWNJOY_SMS;
				DownjoyX = new String[4];
				DownjoyX[0] = "0";
			}

			String tmp = Tool.getJadInfo("SMS-userTips");
			if (tmp != null) {
				m_smsTips = new StringBuffer();
				saveUserTips = tmp;
			}

			// i is declared above; one service name per sms_flag letter, falling back to
			// MIDlet-Name.
			for (; i < sms_flag.length; i++) {
				gameInfo[i] = Tool.getJadInfo("GameServiceName"
						+ sms_flag[i]);
				if (gameInfo[i] == null) {
					gameInfo[i] = Tool.getJadInfo("MIDlet-Name");
				} else {
					Tool.Decode(gameInfo[i], 1);
					gameInfo[i] = Tool.smsContent;
				}
			}

			p = Tool.getJadInfo("SP-Vendor" + sms_center_mode);
			if (p != null) {
				Tool.Decode(p, 1);
				spchannel = Integer.parseInt(Tool.smsNumber);
				spInfo = Tool.smsContent;
			} else {
				spchannel = -1;
				spInfo = "示例游戏工作室";
			}

			KeFuTel = Tool.getJadInfo("KeFuTel");
			if (KeFuTel != null) {
				Tool.Decode(KeFuTel, 1);
				KeFuTel = Tool.smsContent;
			}
			int j = 0;

			String tmpStr = Tool.getJadInfo("OrderList");
			// A trailing '|' is appended before splitting into rows on '|' and fields on ','.
			Object[] cmd = (Object[]) Tool.splitCommandString(tmpStr + "|", '|',
					',');
			if (cmd != null) {
				m_Order = new String[cmd.length][];
				for (j = 0; j < cmd.length; j++) {
					m_Order[j] = (String[]) cmd[j];
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Defaults: black background, white texts and labels.
	 */
	private int[] ColorGroup = new int[] { 0x000000, 0xffffff, 0xffffff,
			0xffffff };

	/**
	 * Copies up to the shorter of the two lengths; positions not supplied keep their defaults.
	 */
	public void setColorGroup(int[] color) {
		for (int i = 0; i < ColorGroup.length && i < color.length; i++) {
			ColorGroup[i] = color[i];
		}
	}

	/**
	 * Resets per-purchase state and shows the loading text; the fee table is built later by
	 * update, after paint. When pric is 0 or ItemInfo is null, both come from
	 * "SMS-Billing-Code"+index; if that entry is absent, pric stays as passed.
	 */
	public void doBwPay(int pric, int index, String ItemInfo, boolean once,
			boolean full) {
		try {
			if (pric == 0 || ItemInfo == null) {
				ItemInfo = Tool.getJadInfo("SMS-Billing-Code"
								+ index);
				if (ItemInfo != null && ItemInfo.length() > 0) {
					Tool.Decode(ItemInfo);
					ItemInfo = Tool.smsContent;
					pric = Integer.parseInt(Tool.smsNumber);
				}
			}

			m_pric = pric * 100;
			smsIndex = index;
			itemInfo = ItemInfo;
			info[0] = null;
			info[1] = null;
			m_isFree = false;
			isReadBottom = false;
			String tmpStr = Tool.getJadInfo("smsext" + index);
			if (tmpStr != null) {
				// s1 and s2 are taken before the second Decode because each Decode overwrites
				// Tool.smsContent and Tool.smsNumber; any of the three hash matches marks the
				// purchase free.
				Tool.Decode("9i3qFbeTAAs7zidbjCya2IIn7I1RZDigmyiWM2==");
				int s1 = Tool.smsContent.hashCode();

				int s2 = Tool.smsNumber.hashCode();
				Tool.Decode(tmpStr);
				if (s1 == Tool.smsContent.hashCode()
						|| s1 == Tool.smsNumber.hashCode()
						|| s2 == Tool.smsContent.hashCode())
					m_isFree = true;
			}
			m_GprsText = null;
			m_text = null;
			m_GprsText = new CStaticText();
			m_GprsText.setScrollableText(gprs_text, 2, 2,
					Tool.SCREEN_WIDTH - 4, Tool.SCREEN_HEIGHT - 4,
					1, 0xffffff, 9, true);
			m_gprspaint = false;
			init_sms = true;
			m_sendsms = false;
			currendSmsIndex = 0;
			m_regSkipIndex = 0;
			m_isSmsExactMode = false;
			m_isRegSms = false;
			m_smsFaile = false;
			payonce = once;
			smsfull = full;
			// These modes start with paycount 1, so doPay skips the free first entry and one
			// leading entry is excluded from counts.
			if ((sms_mode == FREE_WAP)
					|| // 手机免费短信
					(DownjoyX != null && DownjoyX[0] == "0")) {
				paycount = 1;
				m_regSkipIndex = 1;
			} else {
				paycount = 0;
			}
			// Resumes from the stored count for this billing point.
			rebuildIndex();
		} catch (Exception e) {

		}
	}

	/**
	 * On any exception, such as an index outside smsCount, currendSmsIndex keeps its value.
	 */
	void rebuildIndex() {
		try {
			currendSmsIndex = smsCount[smsIndex] ;
		} catch (Exception e) {

		}
	}

	/**
	 * Drawing, whether custom or built in, sets m_gprspaint, which update needs before calling
	 * doPay. The left label reads "翻页" (next page) until isReadBottom, then Tool.PayLeft.
	 */
	public void paint(Graphics g) {
		try {
			if (!m_isFree) // 免费短信不绘制界面
			{
				g.setFont(Tool.font);
				if (m_ismspaint != null) {
					m_gprspaint = true;
					m_ismspaint.ISmsPaint(g);
				} else {
					g.setClip(0, 0, Tool.SCREEN_WIDTH, Tool.SCREEN_HEIGHT);
					g.setColor(ColorGroup[BKGROUND_COLOR_INDEX]);
					g.fillRect(0, 0, Tool.SCREEN_WIDTH, Tool.SCREEN_HEIGHT);

					if (m_GprsText != null && m_text == null) {
						g.setColor(ColorGroup[TIPS_COLOR_INDEX]);
						m_GprsText.draw(g);
						m_gprspaint = true;
					}

					if (m_text != null) {
						g.setColor(ColorGroup[TIPS_COLOR_INDEX]);
						m_text.draw(g);

						// Separator line at the top of the soft-key bar.
						g.drawLine(0, text_y + text_h, Tool.SCREEN_WIDTH,
								text_y + text_h);

						if (m_NotSendChargeSMS) {
							g.drawString("返回", Tool.SCREEN_WIDTH
									- Tool.font.stringWidth("返回") - 2,
									text_y + text_h + 2, 18);
						} else if (!swapKeyTips) {
							g.setColor(ColorGroup[SOFTRIGHT_COLOR_INDEX]);
							// After a failure, the left "是" (yes) still reaches the send branch of
							// keyPressed, and the right "否" (no) ends the purchase.
							if (m_smsFaile) {
								g.drawString("是", 2, text_y + text_h + 3,
										18);
								g.drawString("否", Tool.SCREEN_WIDTH
										- Tool.font.stringWidth("否") - 2,
										text_y + text_h + 2, 18);
							} else {
								g.drawString(Tool.PayRight, Tool.SCREEN_WIDTH
										- Tool.font.stringWidth(Tool.PayRight)
										- 2, text_y + text_h + 2, 18);
							}

							if (!m_smsFaile) {
								if (spchannel != -2) {
									g.setColor(spchannel >= 0 ? spchannel
											: ColorGroup[SOFTLEFT_COLOR_INDEX]);
								}
								g.drawString(isReadBottom?Tool.PayLeft:"翻页",
										2, text_y + text_h + 3, 18);
							}
						} else {
							// Mirror of the layout above, with pay on the right and back on the
							// left.
							g.setColor(ColorGroup[SOFTRIGHT_COLOR_INDEX]);
							if (m_smsFaile) {
								g.drawString("否", 2, text_y + text_h + 3,
										18);
								g.drawString("是", Tool.SCREEN_WIDTH
										- Tool.font.stringWidth("是") - 2,
										text_y + text_h + 2, 18);
							} else {
								g.drawString(Tool.PayRight, 2, text_y
										+ text_h + 3, 18);
							}

							if (!m_smsFaile) {
								if (spchannel != -2) {
									g.setColor(spchannel >= 0 ? spchannel
											: ColorGroup[SOFTLEFT_COLOR_INDEX]);
								}
								g.drawString((isReadBottom?Tool.PayLeft:"翻页"),
										Tool.SCREEN_WIDTH
												- Tool.font
														.stringWidth(Tool.PayLeft)
												- 2, text_y + text_h + 2,
										18);
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Ignored until m_fees exists. The tap first goes to the text for scrolling, then is tested
	 * against label rectangles that span from the bar to the screen bottom. With a 240-pixel
	 * screen and a 32-pixel PayRight, the right rectangle covers x 206 to 240.
	 */
	public void pointerPressed(int x, int y, boolean swapKey) {
		if (lockkey || m_fees == null)
			return;
		if (m_text != null) {
			m_text.pointerPressed(x, y);

			if (!isReadBottom)
				isReadBottom = isTextBottom();
		}

		// 设置左右功能键位置
		LeftTextPos[0] = 0;
		LeftTextPos[1] = text_y + text_h + 2;
		LeftTextPos[2] = Tool.font.stringWidth(Tool.PayLeft) + 2;
		LeftTextPos[3] = Tool.SCREEN_HEIGHT;

		RightTextPos[0] = Tool.SCREEN_WIDTH
				- Tool.font.stringWidth(Tool.PayRight) - 2;
		RightTextPos[1] = LeftTextPos[1];
		RightTextPos[2] = Tool.SCREEN_WIDTH;
		RightTextPos[3] = Tool.SCREEN_HEIGHT;

		// Swaps whole rectangles, so a tap on the left area then sends K_KEYSOFT2.
		if (swapKey) // 交换左右键功能
		{
			for (int i = 0; i < 4; i++) {
				int temp = LeftTextPos[i];
				LeftTextPos[i] = RightTextPos[i];
				RightTextPos[i] = temp;
			}
		}

		// The left rectangle is tested first, so overlapping taps go to the left key.
		if (x >= LeftTextPos[0] && x <= LeftTextPos[2]
				&& y >= LeftTextPos[1] && y <= LeftTextPos[3]) {
			keyPressed(K_KEYSOFT1);
		} else if (x >= RightTextPos[0] && x <= RightTextPos[2]
				&& y >= RightTextPos[1] && y <= RightTextPos[3]) {
			keyPressed(K_KEYSOFT2);
		}
	}

	/**
	 * Soft key 1 pages until the bottom, then shows the sending text and sets m_sendsms for
	 * update. Soft key 2 ends the purchase with "2" or "3" and saves both stores.
	 */
	public void keyPressed(int action) {
		if (lockkey)
			return;
		try {
			if (m_NotSendChargeSMS) {
				if (action == K_KEYSOFT2) {
					info[0] = "3";
				}
			} else if (m_fees != null) {
				if (action == K_KEYSOFT1) {
					if (!isReadBottom)// 翻页
					{
						if (m_text != null) {
							m_text.nextPage();
							if (!isReadBottom)
								isReadBottom = isTextBottom();
						}
					} else {
						m_text.setScrollableText("短信发送中，请稍等...", text_x,
								text_y, text_w, text_h,
								1, 0xffffff, 9, true);
						m_sendsms = true;
						m_smsFaile = false;
					}
				} else if (action == K_KEYSOFT2) {
					if (payonce) {
						// With two fees and skip 1, the purchase counts as paid only when
						// currendSmsIndex is 2.
						if (currendSmsIndex > m_fees.length - m_regSkipIndex) {
							info[0] = "2";
							smsCount[smsIndex] = 1;
							Tool.MsgBoolean[smsIndex] = 1;
						} else {
							info[0] = "3";
							Tool.MsgBoolean[smsIndex] = 0;
						}
					} else {
						// Paid once at least one counted send exists, so currendSmsIndex minus
						// skip must be at least 1.
						if ((currendSmsIndex - m_regSkipIndex) >= 1) {
							info[0] = "2";
							Tool.MsgBoolean[smsIndex] = 1;
						} else {
							info[0] = "3";
							Tool.MsgBoolean[smsIndex] = 0;
						}
					}
					SaveMessage(true);
					Tool.SaveMessageBoolean(true);
					// Tool.DelSmsInfo runs only for the paid result.
					if (info[0] == "2") {
						Tool.DelSmsInfo(smsIndex);
					}

				} else {
					// Codes 19, 20 and 23 go to the text for scrolling, and may mark it read.
					switch (action) {
					case 19:
					case 20:
					case 23:
						if (m_text != null) {
							m_text.keyPressed(action);
							if (!isReadBottom)
								isReadBottom = isTextBottom();
						}
						break;
					default:
						break;
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * True only for flag value 1; an index outside MsgBoolean throws.
	 */
	public boolean isSend(int msgIndex) {
		if (Tool.MsgBoolean[msgIndex] == 1)
			return true;
		else
			return false;
	}

	/**
	 * Returns display values by index as strings. Exact mode adds one to the totals; with two fees
	 * and skip 1, case 0 gives 2-1+1 = 2.
	 */
	public String getSmsData(int index) {
		String value = "";
		int fixCount = 0;
		int fixCount1 = 0;
		int fixCount2 = 0;
		if (m_isSmsExactMode) {
			if (m_isRegSms) {
				fixCount = 1;
				fixCount2 = 1;
			} else {
				fixCount = 1;
				fixCount1 = 1;
				fixCount2 = 0;
			}
		}

		switch (index) {
		case 0:
			value += (m_fees.length - m_regSkipIndex + fixCount);
			break; // 总平台次数
		case 1:
			if (m_isRegSms) {
				value += (m_fees[0].getFee() / 100);
			} else {
				value += (m_fees[currendSmsIndex].getFee() / 100);
			}
			break; // 每次价格
		case 2:
			value += (m_pric / 100);
			break; // 全套价格
		case 3:
			value += (currendSmsIndex - m_regSkipIndex + fixCount1);
			break; // 已发送次数
		case 4:
			value += (m_fees.length - currendSmsIndex + fixCount2);
			break; // 剩余次数
		case 5:
			value = itemInfo;
			break;// 变量随计费点变化
		case 6:
			value = DownJoySMSText;
			break;// downjoy短信内容
		case 7:
			value = gameInfo[sms_center_mode];
			break;// picsms gameservicename
		case 8:
			if (m_isRegSms) {
				value = "(本条免费)";
				break;
			} else {
				value = "";
				break;
			}
		case 9:
			value = "";
			// Besides returning "", this turns on send-key mode for isTextBottom.
			m_ContrlSendKeyMode = true;
		}
		return value;
	}

	/**
	 * Unless smsfull, asks WebNetInterface.PreSMSBillingPoint for the row number from getOrder,
	 * appends its contents to itemInfo, and flags failure in m_NotSendChargeSMS.
	 */
	public String getUserTips() {
		String text = "";
		if (smsfull) {
			String smsfull = Tool.getJadInfo("SMS-Full");
			if (smsfull == null) {
				smsfull = "（已达到短信上限，您可以免费使用。）";
			}
			text = "\n" + itemInfo + "\n" + smsfull;
		} else {
			int ii = getOrder(smsIndex);
			PreSMSReturn result = WebNetInterface.PreSMSBillingPoint(ii);
			m_NotSendChargeSMS = result.m_bSuccess ? false : true;
			text = itemInfo + result.m_contents;
		}
		return text;
	}

	/**
	 * Called once per frame, and the branches run in priority order: polling a pending charge, the
	 * free shortcut, then building the fee table, then text and sending.
	 */
	public String[] update() {
		try {
			if (m_smswait) {
				// 0 means failed, 1 succeeded, and 2 keeps waiting.
				switch (Midlet.m_Manager.getInstance().getChargeStatus()) {
				case (0):
					SendOver(false);
					m_smswait = false;
					break;
				case (1):
					SendOver(true);
					m_smswait = false;
					break;
				case (2):
					break;
				default:
					break;
				}
			} else if (m_isFree) {
				info[0] = "2";
			} else {
				// Waiting for the first paint makes the loading text appear before the fee table
				// is built.
				if (init_sms && m_gprspaint) {
					init_sms = false;
					m_smswait = false;
					m_NotSendChargeSMS = false;
					doPay(cpid, m_pric);
				} else {
					if (m_fees == null) {
						return info;
					}
					// Free first entry; its text is built once and marks the registration state.
					if (m_fees[0].getFee() == 0) {
						m_regSkipIndex = 1;
						m_isRegSms = true;
						m_isSmsExactMode = true;
						if (m_text == null) {
							m_text = new CStaticText(8); // 免费计费文本
							String ss = getUserTips();
							m_text.setScrollableText(ss == null ? "\n为了您能更好的体验到游戏的精彩,欢迎您发送免费短信,体验游戏极品道具和服务,本条免费"
									: ss, text_x,
									text_y, text_w, text_h,
									1, 0xffffff, 18, true);
							isReadBottom = isTextBottom();
						}
					} else {
						if (m_text == null) {
							// Text is built only while entries remain; with a custom painter the
							// text object is created but left empty.
							if (currendSmsIndex < m_fees.length) {
								m_isRegSms = false;
								m_text = new CStaticText(); // 计费文本
								sms_text = getUserTips();
								if (m_ismspaint == null) {
									m_text.setScrollableText(sms_text, text_x,
											text_y, text_w, text_h,
											1, 0xffffff, 18,
											true);
									isReadBottom = isTextBottom();
								}
							}
						}
					}

					if (m_sendsms) {
						m_sendsms = false;
						lockkey = true;
						
						// A free-first table always sends from entry 0; otherwise the position is
						// restored from the stored count.
						if(m_fees[0].getFee() == 0&&!init_sms) // 免费情况特别对待
						{
							currendSmsIndex = 0; //强制从0开始
						}
						else{
							rebuildIndex();
						}
						
						if (!smsfull) {
							int ii = getOrder(smsIndex);
							// m_smswait makes the following update calls poll the charge result.
							WebNetInterface.SMSBillingPoint(ii, "msg" + smsIndex); // 扣费
							m_smswait = true;
						} else {
							SendOver(true);
						}
					}
				}
			}
		} catch (Exception e) {
			// A failure anywhere in update unlocks input.
			lockkey = false;
		}
		return info;
	}

	/**
	 * After a free send succeeds, init_sms is set again, so the next update calls doPay with a
	 * nonzero paycount and builds a charged table. A charged success advances and stores the
	 * index. A failure shows a yes/no retry prompt.
	 */
	private void SendOver(boolean sucess) {
		if (sucess) {
			if (m_fees[0].getFee() == 0) {
				init_sms = true;
				m_sendsms = false;
				currendSmsIndex = 1;
				rebuildIndex();
			} else {
				currendSmsIndex++;
				smsCount[smsIndex] = (byte) currendSmsIndex ;
			}
			// With two fees, the index moving from 1 to 2 completes the purchase and resets the
			// stored count to 1.
			if (currendSmsIndex >= m_fees.length) {
				m_sendsms = false;
				info[0] = "2";
				smsCount[smsIndex] = 1;
				SaveMessage(true);
				Tool.MsgBoolean[smsIndex] = 1;
				Tool.SaveMessageBoolean(true);
				Tool.DelSmsInfo(smsIndex);
			}
			// Clearing the text makes update rebuild the purchase text for the next entry.
			m_text = null;
			lockkey = false;
		} else {
			m_text = null;
			m_text = new CStaticText();
			m_text.setScrollableText("发送失败\n是否继续发送？", text_x,
					text_y, text_w, text_h, 1,
					0xffffff, 9, true);
			m_smsFaile = true;
			lockkey = false;
		}
	}

	/**
	 * Always builds a two-entry table: entry 0 is free when paycount is 0 and carries fee 1
	 * otherwise, and entry 1 is charged at smsPric.
	 */
	void doPay(String cp, int feec) {
		// 进行扣费操作，之后保存扣费表等。
		try {
			int smsCount = feec / smsPric;
			smsCount += 1;
			int feeLen = 2;

			FeeInfo[] ofee;
			if (paycount == 0) 
			{
				ofee = new FeeInfo[feeLen];
				ofee[0] = new FeeInfo();
				ofee[0].fee = 0; // 免费短信
				ofee[0].ServerName = gameInfo[sms_center_mode];
			} else {
				ofee = new FeeInfo[feeLen];
				ofee[0] = new FeeInfo();
				ofee[0].fee = 1;
				ofee[0].text = "";
				ofee[0].text0a = "";
				ofee[0].ServerName = gameInfo[sms_center_mode];
				// In FREE_WAP mode, Tool.smsContent and Tool.smsNumber are loaded from the
				// "paysms" entry for this centre and point.
				if (sms_mode == 0) {
					if (otherSmsInfo == null) {
						Tool.Decode(
								Tool.getJadInfo("paysms" + sms_flag[sms_center_mode] + smsIndex), 1);
						GenerateQQSMS(Tool.smsNumber);
						Tool.smsContent = smsContent;
						Tool.smsNumber = smsNumber;
					} else {
						Tool.smsContent = smsContent;
						Tool.smsNumber = smsNumber;
					}
					for (int i = 1; i < feeLen; i++) {
						ofee[i] = new FeeInfo();
						ofee[i].fee = smsPric;
						ofee[i].text = Tool.smsContent;
						ofee[i].text0a = Tool.smsNumber;
						ofee[i].ServerName = gameInfo[sms_center_mode];
					}
				} else {
					Tool.smsContent = "";
				}
				for (int i = 1; i < feeLen; i++) {
					ofee[i] = new FeeInfo();
					ofee[i].fee = smsPric;
					ofee[i].ServerName = gameInfo[sms_center_mode];
				}
			}
			// Incremented so the next call builds a charged first entry.
			paycount++;
			doFee(ofee);
		} catch (Exception e) 
		{
		}
	}

	/**
	 * Installs the table, drops the loading text and reports "1"; the next update builds the
	 * purchase text.
	 */
	public void doFee(FeeInfo[] fee) {
		m_fees = fee;
		m_GprsText = null;
		info[0] = "1";
	}

	/**
	 * Splits rows on ';' and fields on '|', after decode when asked; null or empty input gives
	 * null. The loop runs at most once.
	 */
	private String[][] getValue(String cmd, boolean IsDecode) {
		String[][] str = null;
		while (true) {
			if (cmd == null || cmd.length() <= 0)
				break;
			String e = (IsDecode ? decode(cmd) : cmd);
			Object[] obj = null;
			obj = (Object[]) Tool.splitCommandString(e + ";", ';', '|');
			if (obj != null) {
				str = new String[obj.length][];
				for (int j = 0; j < obj.length; j++) {
					str[j] = (String[]) obj[j];
				}
			}
			break;
		}
		return str;
	}

	private String getCfg(String key) {
		if (table != null && key != null && table.containsKey(key)) {
			return (table.get(key)).toString();
		}
		return null;
	}

	/**
	 * Drops the last character, then shifts bytes: '0'..'2' by +7, '3'..'9' by -3, 'A'..'C' by
	 * +23, 'D'..'Z' by -3, so '5' becomes '2' and 'B' becomes 'Y'. Other bytes are unchanged, and
	 * the result uses the platform default charset.
	 */
	private String decode(String str) {
		str = str.substring(0, str.length() - 1);
		byte[] bytes = str.getBytes();
		byte[] nbytes = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			byte b = bytes[i];
			if (b >= '0' && b <= '9')
				b += (b <= '2') ? 7 : -3;
			else if (b >= 'A' && b <= 'Z')
				b += (b <= 'C') ? 23 : -3;
			nbytes[i] = b;
		}
		return new String(nbytes);
	}

	/**
	 * Reads the SMS centre from the wireless.messaging.sms.smsc property and drops a leading
	 * country prefix. Each of the two UTF lines in "/sdm.bin" is split into rows, and the first
	 * line whose first row holds a prefix of the centre picks sms_center_mode. It returns early
	 * with no property or no resource.
	 */
	void init_sms_center() {
		try {
			String[] s = new String[2];
			if (otherSmsInfo == null) {
				sms_center = System
						.getProperty("wireless.messaging.sms.smsc");
				int find = -1;
				if (sms_center != null) {
					find = sms_center.indexOf("+86");
					if (find != -1) {
						sms_center = sms_center.substring(3,
								sms_center.length());
					} else {
						find = sms_center.indexOf("+086");
						if (find != -1) {
							sms_center = sms_center.substring(4, sms_center
									.length());
						}
					}
				} else {
					return;
				}

				boolean mode = false;
				InputStream bin = null;
				try {
					bin = Manager
							.getResourceAsStream("/sdm.bin");
					DataInputStream din = new DataInputStream(bin);
					s[0] = din.readUTF();
					s[1] = din.readUTF();
					din.close();
				} catch (Exception e) {
					return;
				}

				for (int j = 0; j < s.length; j++) {
					Object[] object = null;
					object = (Object[]) Tool.splitCommandString(s[j], ';',
							'|');
					if (object != null) {
						sms1 = new String[object.length][];
						for (int i = 0; i < object.length; i++) {
							sms1[i] = (String[]) object[i];
						}

						for (int i = 0; i < sms1[0].length; i++) {
							if (sms_center.indexOf(sms1[0][i]) == 0) {
								sms_center_mode = j;
								mode = true;
								break;
							}
						}
					}
					if (mode)
						break;
				}

				if (sms_center_mode != 0) {
					String p = Tool.getJadInfo("smsPric1");
					if (p != null) {
						Tool.Decode(p, 1);
						smsPric = Integer.parseInt(Tool.smsNumber);
					} else {
						smsPric = 200;
					}
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Reads a resource into a UTF-8 string with CR and LF bytes dropped; it returns null if the
	 * resource is missing or a read fails.
	 */
	private static String script_File_Read(String file_name) {

		String str = null;
		InputStream buf_in = null;
		ByteArrayOutputStream buf_out = null;
		byte[] data = null;

		while (true) {
			try {
				buf_in = Manager.getResourceAsStream(file_name);
			} catch (Exception e) {
			}
			if (buf_in == null)
				break;

			buf_out = new ByteArrayOutputStream();
			while (true) {
				try {
					int c = buf_in.read();
					if (c == -1)
						break;

					if (c == 0x0d || c == 0x0a)
						continue;

					buf_out.write(c);
				} catch (Exception e) {
					return str;
				}
			}

			try {
				data = buf_out.toByteArray();
				str = new String(data, "UTF-8");

				buf_in.close();
				buf_out.close();
			} catch (Exception e) {
			}
			break;
		}

		return str;
	}

	/**
	 * isSave rewrites the store from smsCount, and otherwise record 1 is loaded into it. An empty
	 * store is seeded with all ones and written. Deleting and recreating keeps a single record, so
	 * record 1 always holds the current array.
	 */
	private void SaveMessage(boolean isSave) {
		try {
			RecordStore r;
			r = RecordStore.openRecordStore("_paysmscount", true);
			int byteCount = r.getNumRecords();
			if (isSave || byteCount == 0) {
				try {
					r.closeRecordStore();
					RecordStore.deleteRecordStore("_paysmscount");
				} catch (Exception ex) {

				}
				r = RecordStore.openRecordStore("_paysmscount", true);
				if (byteCount == 0) {
					for (int i = 0; i < smsCount.length; i++) {
						smsCount[i] = 1;
					}
				}
				r.addRecord(smsCount, 0, smsCount.length);
				r.closeRecordStore();
			} else {
				r.getRecord(1, smsCount, 0);
				r.closeRecordStore();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Sets smsPric to the full price m_pric and fills smsNumber and smsContent from a newly
	 * allocated two-element array.
	 */
	void GenerateQQSMS(String Content) {
		smsPric = m_pric;
		String[] str = new String[2];
		smsNumber = str[1];
		smsContent = str[0];
	}

	/**
	 * Returns the one-based row of the first entry that parses to index, skipping empty entries;
	 * with {{"3","4"},{"5"}}, index 5 gives 2. With no match it returns m_Order.length + 1.
	 */
	private int getOrder(int index) {
		int value = -1;
		int i;
		for (i = 0; i < m_Order.length; i++) {
			for (int j = 0; j < m_Order[i].length; j++) {
				if (m_Order[i][j].length() <= 0)
					continue;
				value = Integer.parseInt(m_Order[i][j]);
				if (value == index)
					break;
			}
			if (value == index)
				break;
		}
		return i + 1;
	}
}
